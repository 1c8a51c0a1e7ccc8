/*
 * Callback receiving a referrer's SBase on update, plus removal notice.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import org.sbml.libsbml.SBase;

public interface SBaseReferrerObserver{
	public void update(SBaseReferrer referrer, SBase sbase);
	public void removed();
}
