/*
 * Declares a holder of one referring SBase that can be set, read or removed, and that notifies its
 * registered observers through notifyObserver.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import org.sbml.libsbml.SBase;

public interface SBaseReferrer{
		public void setReferringSBase(SBase sbase);
		public SBase removeReferringSBase();
		public SBase getReferringSBase();
		public void notifyObserver();
		
		public void addObserver(SBaseReferrerObserver referrerObserver);
		public void removeObserver(SBaseReferrerObserver referrerObserver);
		public void removeAllObservers();
}
