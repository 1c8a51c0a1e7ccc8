/*
 * Wraps an ArrayList of PluginSBase items that is created on the first append and set back to null
 * whenever removal or clear empties it. Reads such as get, size and toArray treat a null list as
 * empty. getArray, however, returns null for an empty list. When the list has a parent, append
 * makes that parent the parent of each added item.
 */
package jp.garsaza.celldesigner.plugin;

import java.util.ArrayList;

/**
 * As PluginListOf is a wrapper class for 
 * ArrayList, "associating" variable refers
 * to a "collection" of objects!!! 
 */

public class PluginListOf extends PluginSBase
{
	private ArrayList listOf;
	
	public PluginListOf() {
		super();
	}
	
	protected PluginListOf(PluginSBase parent)
	{
		super();
		this.setParentSBase(parent);
	}
	
	public PluginSBase getParentSBase()
	{
		return super.getParentSBase();
	}

	/**
	 * Overwrites the item's own parent only when this list has one.
	 */
	public boolean append(PluginSBase sbase) {
		if (this.listOf == null )
			this.listOf = new ArrayList();

		if (this.getParentSBase() != null)
			sbase.setParentSBase(this.getParentSBase());

		return this.listOf.add(sbase);
	}

	public PluginSBase get(int i) {
		if (i < 0)
			return null;

		if (this.listOf != null) {
			if (this.listOf.size() <= i)
				return null;

			return ( PluginSBase ) this.listOf.get(i);
		}
		return null;
	}

	/**
	 * Returns null for a negative or too-large index, for example remove(3) on a list of size 3.
	 */
	public PluginSBase remove(int i) {
		Object obj = null;

		if (i < 0) {
			return null;
		}

		if (this.listOf != null) {
			if (this.listOf.size() <= i) {
				return null;
			}

			obj = this.listOf.remove(i);

			if (obj != null) {
				if (this.listOf.size() == 0) {
					this.listOf = null;
				}
				return (PluginSBase)obj;
			}

			return null;

		}
		return null;
	}
	
	public boolean remove(PluginSBase sbase)
	{
		if (sbase == null)
			return false;
		
		if (this.listOf != null) {
			boolean result = this.listOf.remove(sbase);

			if (result) {
				if (this.listOf.size() == 0) {
					this.listOf = null;
				}

				return true;
			}

			return false;
		}
		return false;
	}

	public int size() {
		if (this.listOf == null)
			return 0;

		return this.listOf.size();
	}
	
	public int getNumItems()
	{
		return this.size();
	}

	/**
	 * Returns a new array each call, sized 0 when the list is empty.
	 */
	public PluginSBase[] toArray() {
		if (this.listOf == null) {
			return new PluginSBase[0];
		}

		PluginSBase[] array = new PluginSBase[this.listOf.size()];
		for (int i=0; i<this.listOf.size(); i++) {
			array[i] = (PluginSBase)this.listOf.get(i);
		}
		return array;
	}

	public boolean contains(PluginSBase sbase) {
		if (this.listOf != null) {
			return this.listOf.contains(sbase);
		}
		return false;
	}

	public void clear() {
		if (this.listOf != null) {
			this.listOf.clear();
			this.listOf = null;
		}
	}

	/**
	 * Returns the live backing list, or null whenever the list is empty.
	 */
	public ArrayList getArray() {
		return this.listOf;
	}
}
