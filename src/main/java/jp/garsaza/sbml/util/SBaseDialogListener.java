/*
 * Callbacks an element dialog fires when an SBML element is created, updated or canceled.
 */
package jp.garsaza.sbml.util;

import org.sbml.libsbml.SBase;

public interface SBaseDialogListener{
	public void objectCreated( SBase element );
	public void objectUpdated( SBase element, String[] key );
	public void dialogCanceled(  SBase element  );
}
