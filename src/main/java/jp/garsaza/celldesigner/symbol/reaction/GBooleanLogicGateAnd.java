/*
 * A boolean logic gate symbol that adds only its code string and a logic type to GLogicGate; both
 * constructors pass straight through to the superclass.
 */
package jp.garsaza.celldesigner.symbol.reaction;

public class GBooleanLogicGateAnd extends GLogicGate {
    /*******************************************************************
     *　　CODENAME
     *******************************************************************/
    public static final String CODENAME = "BOOLEAN_LOGIC_GATE_AND";

    public GBooleanLogicGateAnd() {
        super();
    }

    public GBooleanLogicGateAnd(int modificationType) {
        super(modificationType);
    }

    /*******************************************************************
     * 
     * 継承先で実装：ここでCODENAMEを返すようにする。
     *******************************************************************/
    public String getCode() {
        return CODENAME;
    }

    /**
     * AND is type 1; the sibling gates return OR 2, UNKNOWN 3 and NOT 4.
     */
    public int getLogicType() {
        return 1;
    }

}
