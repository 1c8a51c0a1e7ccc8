/*
 * A boolean logic gate symbol that adds only its code string and a logic type to GLogicGate; both
 * constructors pass straight through to the superclass.
 */
package jp.garsaza.celldesigner.symbol.reaction;

public class GBooleanLogicGateNot extends GLogicGate {
    /*******************************************************************
     *　　CODENAME
     *******************************************************************/
    public static final String CODENAME = "BOOLEAN_LOGIC_GATE_NOT";

    public GBooleanLogicGateNot() {
        super();
    }

    public GBooleanLogicGateNot(int modificationType) {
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
     * NOT is type 4; the sibling gates return AND 1, OR 2 and UNKNOWN 3.
     */
    public int getLogicType() {
        return 4;
    }

}
