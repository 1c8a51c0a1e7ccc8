/*
 * Declares one contract: implementers return a string code.
 */
package jp.garsaza.celldesigner;

public interface SBSymbol {
    public String getCode();
}
