/*
 * A Protein whose getName returns the name passed to its constructor, so a protein can be held by
 * name alone.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import jp.garsaza.celldesigner.sbmlExtension.Protein;

/**
 * タンパク質の一時的な置き場（未定義）
 */

public class ProteinHolder extends Protein {

    private String name;

    public ProteinHolder(String n) {
        this.name = n;
    }

    /**
     * @see jp.garsaza.celldesigner.sbmlExtension.Protein#getName()
     */
    public String getName() {
        return this.name;
    }
}
