/*
 * A state transition whose start and end arrows use type 3 instead of the type 1 set by
 * StateTransition.init1.
 */
package jp.garsaza.celldesigner.symbol.reaction;

/**
 * 輸送のクラス。
 *
 */
public class Transport extends StateTransition
{
    /** コード名 */
    public static final String CODENAME = "TRANSPORT";

    @Override
    protected void init1(int newCreaseLineNumber)
    {
       super.init1(newCreaseLineNumber);
       
       // The types are changed only after super.init1 has created both arrows.
       arrowShape1.setType(3);
       arrowShape3.setType(3);
    }

    /** コード名を返す */
    @Override
    public String getCode()
    {
        return CODENAME;
    }
}
