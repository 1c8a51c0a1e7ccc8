/*
 * Mutable holder pairing a String with a java.awt.Point; the getters return the stored objects
 * themselves, so callers share the same Point instance.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Point;

public class ScaleData {
	private String s = null;
	private Point p = null;
	
	public ScaleData(String s, Point p) {
		this.s = s;
		this.p = p;
	}
	
	public String getString() {
		return this.s;
	}
	
	public Point getPoint() {
		return this.p;
	}
	
	public void setString(String s) {
		this.s = s;
	}
	
	public void setPoint(Point p) {
		this.p = p;
	}
}
