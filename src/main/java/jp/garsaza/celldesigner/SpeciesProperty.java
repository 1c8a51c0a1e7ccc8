/*
 * Defines the drawing property of a species. It can deep-copy itself, compare itself with another,
 * read and write itself as DOM, and build a species name.
 */
package jp.garsaza.celldesigner;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 種のプロパティを保持する
 * 溶存or分子種or粒子,
 * 薬を描画するためのプロパティ等を表現する.
 * 親はあるがあくまでもcopyであり、それがかわることはない
 */
public interface SpeciesProperty {
	
	public abstract SpeciesProperty deepClone();
	/**
	 * This overloads Object.equals rather than overriding it. Callers holding a SpeciesProperty
	 * reference, such as SpeciesProfile.corresponds, get this version.
	 */
	public abstract boolean equals(SpeciesProperty anotherProperty);
	public abstract void readDOMTree(Element elem);
	public abstract void writeDOMTree(Node parent);
	
	
	public abstract String createSpeciesName();
}
