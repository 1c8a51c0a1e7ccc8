/*
 * A base table cell wrapping any object; setUpEmpty, which subclasses override, computes an empty
 * flag at construction, and by default cells are ordered by their text forms.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

public class Cell implements Comparable {

	private Object contents = "";
	private boolean empty;

	public Cell() {
		this(null);
	}

	public Cell(Object contents) {
		this.contents = contents;
		// Subclass overrides run here before their own fields are set, so they call setUpEmpty
		// again themselves.
		setUpEmpty();
	}

	/**
	 * Return whether the cell is empty.
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		return this.empty;
	}


	public void setEmpty(boolean empty) {
		this.empty = empty;
	}	


	protected void setUpEmpty() {
		if (this.contents == null || (this.contents.getClass().isAssignableFrom(String.class)) && ((String)this.contents).isEmpty()) {
			this.setEmpty(true);
		}
		else {
			this.setEmpty(false);
		}
	}


	@Override
	public int compareTo(Object o) {
		// Lexicographic, so "10" sorts before "9".
		return this.toString().compareTo(o.toString());
	}


	@Override
	public String toString() {
		if (contents == null) {
			System.err.println("TableModelCell.toString: WARNING - contents == null, returning empty string ");
			return "";
		}
		return this.contents.toString();
	}
}
