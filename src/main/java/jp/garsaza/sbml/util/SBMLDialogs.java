/*
 * Holds twelve list dialogs, one per kind of model list and indexed 0 to 11, each with an
 * element-editing dialog created by reflection from a class name in this package. The constructors
 * build every dialog up front with an optional Frame or Dialog owner. setModel then binds each
 * list dialog to the matching libSBML Model list, or clears all of them when given null. Index 5,
 * the rules list, is a RuleListDialogLevel1 holding four rule dialogs instead of one, so
 * elementDialogs[5] stays null. After releaseAllDialogs nulls the arrays, no other method may be
 * called.
 */
package jp.garsaza.sbml.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.lang.reflect.Constructor;

import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.Model;

/**
 * リスト形式のダイアログおよびリスト要素ダイアログを保持する。
 * リスト形式のダイアログはすべてModelessで表示される。
 * @see jp.garsaza.sbml.util.ListDialog
 * @see jp.garsaza.sbml.util.RuleListDialogLevel1
 */
public class SBMLDialogs {
	/**
	 * One flag per list dialog; it stays true until that dialog has been centered once.
	 */
	private boolean[] isFirstShowing;
	/**
	 * The slot index must agree with dialogClassName, with the index passed to LibSBMLUtil, and
	 * with the branch chosen in setListDialogs.
	 */
	private SBaseListDialog listDialog[] = new SBaseListDialog[12];
	private SBaseDialog elementDialogs[] = new SBaseDialog[12];
	/**
	 * Matched to list dialogs by index; the entry at index 5 is never read, because that index
	 * takes the rule branch.
	 */
	private static String[] dialogClassName = {
		"FunctionDefinitionDialog",
		"UnitDefinitionDialog",
		"CompartmentDialog",
		"SpeciesDialog",
		"ParameterDialog",
		"RuleDialog",
		"ReactionDialog",
		"EventDialog",
        "SpeciesTypeDialog",
        "CompartmentTypeDialog",
        "InitialAssignmentDialog",
        "ConstraintDialog",
	};
	/**
	 * Parallel to elementClassNameForRule: the j-th dialog class gets the j-th title and is
	 * registered at position j.
	 */
	private static String[] dialogClassNameForRule = {
		"AlgebraicRuleDialog",
		"SpeciesConcentrationRuleDialog",
		"CompartmentVolumeRuleDialog",
		"ParameterRuleDialog",
	};
	private static String[] elementClassNameForRule = {
		"AlgebraicRule",
		"SpeciesConcentrationRule",
		"CompartmentVolumeRule",
		"ParameterRule",
	};
	/**
	 * Null disables centering on first show.
	 */
	private Component positioningTarget;
	
	/**
	 * These three values are only compared with one another to select which owner cast and
	 * constructor to use.
	 */
	private final int NONE = 501; 
	private final int FRAME = 502; 
	private final int DIALOG = 503; 
	
	// メソッド****************************************************************
	public SBMLDialogs() {
        initListDialogs(null, NONE);
		initIsFirstShowing();
		positioningTarget = null;
	}
	public SBMLDialogs(Frame owner) {
		initListDialogs(owner, FRAME);
		initIsFirstShowing();
		positioningTarget = owner;
	}
	public SBMLDialogs(Dialog owner) {
		initListDialogs(owner, DIALOG);
		initIsFirstShowing();
		positioningTarget = owner;
	}
	
	private void initListDialogs(Component listOwner, int flag) {
        // Class names are prefixed with this package's name, so each element dialog class must
        // live here and have a public constructor taking a java.awt.Dialog.
        Package packg = this.getClass().getPackage();
        SBaseDialog elementDialog = null;
        Component owner = null;
        Class c = null;
        Constructor con = null;
		for (int i = 0; i < 12; i++) {
			// 5: ListOfRules
			if (i == 5) {
				if (flag == FRAME) {
					listDialog[i] = new RuleListDialogLevel1((Frame) listOwner);
	            } else if (flag == DIALOG){
					listDialog[i] = new RuleListDialogLevel1((Dialog) listOwner);
				}else{
					listDialog[i] = new RuleListDialogLevel1();
				}
				listDialog[i].setTitle(
						LibSBMLUtil.getListTagName(
							"Model",
							i));
				for (int j = 0; j < dialogClassNameForRule.length; j++) {
                    elementDialog = null;
                    String dialogName = packg.getName() + "." + dialogClassNameForRule[j];
                    owner = listDialog[i];
                    try{
                        c = Class.forName(dialogName);
                        con = c.getConstructor(Class.forName("java.awt.Dialog"));
                        // The list dialog is passed as the owner, so each element dialog belongs
                        // to its list dialog.
                        elementDialog = (SBaseDialog) con.newInstance(
                            owner);
                    }catch(Exception e){
                        // Any failure (class not found, no such constructor, constructor throwing,
                        // failed cast) is logged and that rule dialog is skipped, leaving its
                        // position unregistered.
                        DebugPrinter.println(1,"SBMLDialogs-initListDialogs-cannnot construct:"+dialogClassNameForRule[j]+" ,skip");
                        continue;
                    }
					if (elementDialog != null) {
						elementDialog.setTitle(elementClassNameForRule[j]);
						listDialog[i].setElementDialog(
								elementDialog, j);
					}
				}
			} else {
				if (flag == FRAME) {
					listDialog[i] = new ListDialog((Frame) listOwner);
	            } else if (flag == DIALOG){
					listDialog[i] = new ListDialog((Dialog) listOwner);
				}else{
					listDialog[i] = new ListDialog();
				}
				listDialog[i].setTitle(
						LibSBMLUtil.getListTagName(
							"Model",
							i));
                    elementDialog = null;
                    String dialogName = packg.getName() + "." + dialogClassName[i];
                    owner = listDialog[i];
                    try{
                        c = Class.forName(dialogName);
                        con = c.getConstructor(Class.forName("java.awt.Dialog"));
                        elementDialog = (SBaseDialog) con.newInstance(
                            owner);
                    }catch(Exception e){
                        // For ordinary lists, a failure leaves that list with no element dialog
                        // and elementDialogs[i] null.
                        DebugPrinter.println(1,"SBMLDialogs-initListDialogs-cannnot construct:"+dialogClassName[i]+" ,skip");
                        continue;
                    }
				if (elementDialog != null) {
					elementDialog.setTitle(
							LibSBMLUtil.getElementClassName(
									"Model",
									i));
					listDialog[i].setElementDialog(
							elementDialog);
					elementDialogs[i] = elementDialog;
				}
			}
		}
		for (int i = 0; i < 12; i++) {
            listDialog[i].setModal(false);  // 親, SBaseXXXDialog はlistDialogがModeless前提
        }
	}
	/**
	 * A null model clears all twelve list dialogs; otherwise index i gets the model list whose
	 * kind matches slot i.
	 */
	private void setListDialogs(Model model) {
		for (int i = 0; i < 12; i++) {
			if (model != null) {
				if (i == 0) {
					listDialog[i].setSBaseList(model.getListOfFunctionDefinitions());
				} else if (i == 1) {
					listDialog[i].setSBaseList(model.getListOfUnitDefinitions());
				} else if (i == 2) {
					listDialog[i].setSBaseList(model.getListOfCompartments());
				} else if (i == 3) {
					listDialog[i].setSBaseList(model.getListOfSpecies());
				} else if (i == 4) {
					listDialog[i].setSBaseList(model.getListOfParameters());
				} else if (i == 5) {
					listDialog[i].setSBaseList(model.getListOfRules());
				} else if (i == 6) {
					listDialog[i].setSBaseList(model.getListOfReactions());
				} else if (i == 7) {
					listDialog[i].setSBaseList(model.getListOfEvents());
				} else if (i == 8) {
					listDialog[i].setSBaseList(model.getListOfSpeciesTypes());
				} else if (i == 9) {
					listDialog[i].setSBaseList(model.getListOfCompartmentTypes());
				} else if (i == 10) {
					listDialog[i].setSBaseList(model.getListOfInitialAssignments());
				} else if (i == 11) {
					listDialog[i].setSBaseList(model.getListOfConstraints());
				}
			} else {
				listDialog[i].setSBaseList(null);
			}
		}
    }
	private void initIsFirstShowing() {
        isFirstShowing = new boolean[12];
		for (int i = 0; i < 12; i++) {
			isFirstShowing[i] = true;
		}
	}
   /**
    * Centers on the target, e.g. target at (100,50) sized 800x600 and dialog 400x300 give
    * (300,200); negative results are clamped to 0, and this runs only on a dialog's first show.
    */
   private void setListDialogPosition(int i) {
		if (listDialog[i] != null
				&& isFirstShowing[i]
				&& positioningTarget != null) {
			Point p = positioningTarget.getLocation();	// 親の左上座標
			Dimension mysize = positioningTarget.getSize();	// 親のサイズ
			Dimension dlgsize = listDialog[i].getSize();		// 子のサイズ
			int x = p.x + (mysize.width - dlgsize.width)/2;
			int y = p.y + (mysize.height - dlgsize.height)/2;
			if (x < 0) x = 0;
			if (y < 0) y = 0;
			listDialog[i].setLocation(x, y);
			isFirstShowing[i] = false;
		}
	}
	/**
	 * The null check skips slots that are unset, including after release.
	 */
	protected void updateChildDialog() {
		SBaseListDialog listDlg;
		for (int i = 0; i < 12; i++) {
			listDlg = listDialog[i];
			if (listDlg != null) {
				listDlg.updateDialog();
			}
		}
	}
	public void setModel(Model model) {
		setListDialogs(model);
	}
	public void setInitialLocationTarget(Component target) {
		positioningTarget = target;
	}
	/**
	 * Needs all twelve list dialogs, so it must not be called after releaseAllDialogs.
	 */
	public void setListElementDialogMode(int mode) {
        for (int i = 0; i < 12; i++) {
            listDialog[i].setElementDialogMode(mode);
        }
	}
	/**
	 * Indices outside 0 to 11 return null instead of throwing.
	 */
	public SBaseListDialog getSBaseListDialog(int list_const){
		if (list_const < 0 || 12-1 < list_const){
			return null;
        }
		return listDialog[list_const];
    }
	/**
	 * Also returns null for index 5 and for any slot whose reflective construction failed.
	 */
	public SBaseDialog getElementDialog(int list_const){
		if (list_const < 0 || 12-1 < list_const){
			return null;
        }
		return elementDialogs[list_const];
    }
	/**
	 * Each list dialog releases its own resources before its reference is dropped.
	 */
	public void releaseAllDialogs(){
        for(int i=0, n=12; i < n; i++){
            listDialog[i].releaseAll();
			listDialog[i] = null;
			elementDialogs[i] = null;
		}
		listDialog = null;
		elementDialogs = null;
	}
	/**
	 * No bounds check: an index outside 0 to 11 throws from setListDialogPosition.
	 */
	public void showListDialog(int i) {
		setListDialogPosition(i);
		listDialog[i].show();
	}
}
