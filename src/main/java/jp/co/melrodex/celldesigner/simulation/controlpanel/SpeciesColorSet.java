/*
 * Keeps a map from species name to Color and notifies every registered ColorChangeListener after
 * each change made through addSpeciesColor, setSpeciesColors or clear. The map starts null, so
 * setSpeciesColors must be called before getColor, addSpeciesColor or clear; the given map is
 * stored by reference, so later outside edits to it show through without an event.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SpeciesColorSet {
	private HashMap speciesColorMap;
	
	private Vector listenerVector;
	
	
	public SpeciesColorSet() {
		speciesColorMap = null;   
		listenerVector = new Vector();
	}
	
	public Color getColor(String species) {
		if (species == null)
			return null;
		else
			return (Color) speciesColorMap.get(species);
	}
	
	public void addSpeciesColor(String species, Color color) {
		speciesColorMap.put(species,color);
		fireStateChanged();
	}
	
	public void setSpeciesColors(HashMap speciesColorMap) {
		this.speciesColorMap = speciesColorMap;
		fireStateChanged();
	}
	
	public void clear(){
		speciesColorMap.clear();
		fireStateChanged();
	}
	
	/**
	 * カラー変更のリスナーを追加します。
	 * @param l
	 */
	public void addColorChangeListener(ColorChangeListener l) {
		// A listener already in the list is not added again, so it gets each event once.
		if (!listenerVector.contains(l)) {
			listenerVector.add(l);
		}
	}
	
	/**
	 * カラー変更のリスナーを削除します。
	 * @param l
	 */
	public void removeColorChangeListener(ColorChangeListener l) {
		listenerVector.remove(l);
	}
	
	/**
	 * 状態変更のイベントをすべてのリスナーに伝えます。
	 */
	protected void fireStateChanged() {
		Iterator itr = listenerVector.iterator();
		while (itr.hasNext()) {
			ColorChangeListener ccl = (ColorChangeListener) itr.next();
			ccl.stateChanged(new ColorChangeEvent(this));
		}
	}

}
