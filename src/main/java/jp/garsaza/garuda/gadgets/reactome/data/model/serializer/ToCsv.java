package jp.garsaza.garuda.gadgets.reactome.data.model.serializer;

/**
 * Outputs csv data to a file.
 */
public class ToCsv extends ToCharacterSeparatedValue {

	public ToCsv() {
		// Commas inside values are written as "." so each row keeps one cell per column.
		setSeparator(",");
	}
}
