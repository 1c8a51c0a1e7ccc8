/*
 * A boolean logic gate symbol that adds only its code string and a logic type to GLogicGate; both
 * constructors pass straight through to the superclass.
 */
package jp.garsaza.celldesigner.symbol.reaction;

public class GBooleanLogicGateUnknown extends GLogicGate {
    /*******************************************************************
     *　　CODENAME
     *******************************************************************/
    public static final String CODENAME = "BOOLEAN_LOGIC_GATE_UNKNOWN";

    public GBooleanLogicGateUnknown() {
        super();
    }

    public GBooleanLogicGateUnknown(int modificationType) {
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
     * UNKNOWN is type 3; the sibling gates return AND 1, OR 2 and NOT 4.
     */
    public int getLogicType() {
        return 3;
    }

}
