/*
 * Keeps a map from species name to a visible flag and notifies every registered
 * VisibleChangeListener after each change through addSpeciesVisible, setSpeciesVisible or clear.
 * isVisible returns null both for a null name and for a species with no entry, so callers must
 * handle null as well as true and false.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SpeciesVisible {
	private HashMap speciesVisibleMap;
	
	private Vector listenerVector;
	
	
	public SpeciesVisible() {
		speciesVisibleMap = new HashMap();   
		listenerVector = new Vector();
	}
	
	public Boolean isVisible(String species) {
		if (species == null)
			return null;
		else
			return (Boolean) speciesVisibleMap.get(species);
	}
	
	public void addSpeciesVisible(String species, boolean visible) {
		// The boolean is autoboxed to Boolean, which isVisible casts back.
		speciesVisibleMap.put(species,visible);
		fireStateChanged();
	}
	
	public void setSpeciesVisible(HashMap svMap) {
		// The caller's map is stored by reference and becomes the one that later adds and clear
		// modify.
		speciesVisibleMap = svMap;
		fireStateChanged();
	}
	
	public void clear(){
		speciesVisibleMap.clear();
		fireStateChanged();
	}
	
	/**
	 * 表示/非表示変更のリスナーを追加します。
	 * @param l
	 */
	public void addVisibleChangeListener(VisibleChangeListener l) {
		if (!listenerVector.contains(l)) {
			listenerVector.add(l);
		}
	}
	
	/**
	 * 表示/非表示変更のリスナーを削除します。
	 * @param l
	 */
	public void removeVisibleChangeListener(VisibleChangeListener l) {
		listenerVector.remove(l);
	}
	
	/**
	 * 状態変更のイベントをすべてのリスナーに伝えます。
	 */
	protected void fireStateChanged() {
		Iterator itr = listenerVector.iterator();
		while (itr.hasNext()) {
			VisibleChangeListener vcl = (VisibleChangeListener) itr.next();
			vcl.stateChanged(new VisibleChangeEvent(this));
		}
	}

}
