/*
 * Sets a tab as the separator, producing tab-separated text.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.serializer;

public class ToTsv extends ToCharacterSeparatedValue {

	public ToTsv() {
		setSeparator("\t");
	}
}
