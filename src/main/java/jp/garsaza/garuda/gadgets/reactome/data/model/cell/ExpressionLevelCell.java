/*
 * A DoubleCell for expression values; getLevel returns the stored value, and emptiness and
 * ordering are inherited.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

public class ExpressionLevelCell extends DoubleCell {
	
	public ExpressionLevelCell() {
		this(null);
	}
	
	public ExpressionLevelCell(Double level) {
		super (level);
	}
	
	public Double getLevel() {
		return this.getValue();
	}

}
