/*
 * Models a modified-residue circle that feeds an internal operation and keeps its related tail,
 * base and name models in step. The type code picks the label drawn in the circle and the string
 * used by getTypeString and getTypeFromString. getOperatedValue reads the canvas table for the
 * current species to decide a 0 or 1 initial value for this residue before handing off to
 * InternalOperation. initialize, move and remove mark the canvas edited unless the model was
 * created for dragging. The name model is observed so that its removal clears the reference here.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.swing.AnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CircleModel;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinInstanceState;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinState;
import jp.garsaza.celldesigner.blockDiagram.table.ResidueState;
import jp.garsaza.celldesigner.blockDiagram.table.TableColumnValue;

public abstract class ResidueModel extends CircleModel implements InternalOperationalModel {

	/**
	 * Type codes 1 to 8; checkType accepts exactly these eight values.
	 */
	public static final int PHOSPHORYLATED = 1;
	public static final int ACETYLATED = 2;
	public static final int UBIQUITINATED = 3;
	public static final int METHYLATED = 4;
	public static final int HYDROXYLATED = 5;
	public static final int EMPTY = 6;
	public static final int DONTCARE = 7;
	public static final int UNKNOWN = 8;

	/**
	 * Stays 0 until setType runs, and getTypeString reports 0 as unknown.
	 */
	private int type;

	private ResidueWithTailModel rtm;
	private ResidueTailModel tailm;
	private AnchoredShapeModelImpl tailbasem;
	private ResidueNameModel nameModel;

	private ResidueState residueState;
	private CanvasModel canvasModel;

	//入出力のLinkSet
	private Set outputLinkSet;
	private Set inputLinkSet;

	private boolean editableForName = false;//Name部編集可能かのフラグ
	
	public ResidueModel() {

		super();
		// Default label before setType; each subclass constructor calls setType, which overwrites
		// it.
		name = "P";

		outputLinkSet = new HashSet();
		inputLinkSet = new HashSet();
	}

	/**
	 * 出力リンクセットに、パラメータのリンク追加します。
	 * @param model
	 */
	public void addOutputLink(InternalLinkModel model) {
		outputLinkSet.add(model);
	}

	/**
	 * 出力リンクセットから、パラメータのリンク削除します。
	 * @param model
	 */
	public void removeOutputLink(InternalLinkModel model) {
		outputLinkSet.remove(model);
	}

	/**
	 *  入力リンクセットに、パラメータのリンク追加します。
	 * @param model
	 */
	public void addInputLink(InternalLinkModel model) {
		inputLinkSet.add(model);
	}

	/**
	 * 入力リンクセットから、パラメータのリンク削除します。
	 * @param model
	 */
	public void removeInputLink(InternalLinkModel model) {
		inputLinkSet.remove(model);
	}

	/**
	 * @return InternalLinkModel
	 */
	public Set getInputLinkSet() {
		return Collections.unmodifiableSet(inputLinkSet);
	}

	/**
	 * @return InternalLinkModel
	 */
	public Set getOutputLinkSet() {
		return Collections.unmodifiableSet(outputLinkSet);
	}

	protected int getDefaultHeight() {
		return getDefaultHeightStatic();
	}

	protected int getDefaultWidth() {
		return getDefaultWidthStatic();
	}

	protected static int getDefaultWidthStatic() {
		return 16;
	}

	protected static int getDefaultHeightStatic() {
		return 16;
	}

	/**
	 * Must be called before setRemovable, which dereferences all three models.
	 */
	public void setRelatedModels(ResidueWithTailModel rtm, ResidueTailModel tailm, AnchoredShapeModelImpl tailbasem) {
		this.rtm = rtm;
		this.tailm = tailm;
		this.tailbasem = tailbasem;
	}

	public void setNameModel(ResidueNameModel namem) {
		this.nameModel = namem;
		// Registers as observer so update learns when the name model sends aspect 3 and drops it.
		namem.addObserver(this);
	}

	protected void setRemovable(boolean flag) {
		// Applies the same removability to this circle and its three related models.
		setDirectRemovable(flag);
		rtm.setDirectRemovable(flag);
		tailm.setDirectRemovable(flag);
		tailbasem.setDirectRemovable(flag);
	}

	public int getType() {
		return type;
	}

	public void setType(int newType) {
		// Validated first, so an invalid code throws IllegalArgumentException with type and name
		// unchanged; UNKNOWN reaches the default branch and shows "?".
		checkType(newType);
		this.type = newType;
		switch (newType) {
		case PHOSPHORYLATED:
			name = "P";
			break;
		case ACETYLATED:
			name = "Ac";
			break;
		case UBIQUITINATED:
			name = "Ub";
			break;
		case METHYLATED:
			name = "Me";
			break;
		case HYDROXYLATED:
			name = "OH";
			break;
		case EMPTY:
			name = "";
			break;
		case DONTCARE:
			name = "*";
			break;
		default:
			name = "?";
		}
	}

	/**
	 * @param type
	 * @throws IllegalArgumentException type が定数以外のとき
	 */
	public static void checkType(int type) {
		if ((type != PHOSPHORYLATED)
				&& (type != ACETYLATED)
				&& (type != UBIQUITINATED)
				&& (type != METHYLATED)
				&& (type != HYDROXYLATED)
				&& (type != EMPTY)
				&& (type != DONTCARE)
				&& (type != UNKNOWN)) {
			throw new IllegalArgumentException("unknown type:" + type);
		}
	}

	public void setResidueState(ResidueState rs) {
		this.residueState = rs;
	}

	public void setCanvasModel(CanvasModel cm) {
		this.canvasModel = cm;
	}

	/**
	 * Requires setCanvasModel and setResidueState to have been called. The initial value is 1.0
	 * only when the species column holds a protein state for this residue's protein, its first
	 * instance has an nmer above 0, and one of that instance's residue states compares equal to
	 * this residue's state; every other case gives 0. For example, a first instance with nmer 2
	 * that lists a matching residue yields 1.0, while nmer 0 yields 0 even if the residue is
	 * listed.
	 */
	public double getOperatedValue(InternalOperatorTraceStack parent) throws InternalOperationalException {

		//まずtableから現在のregulatorごとの値を求める。
		//デフォルト値として、regulatorの要素を決める。
		//そのregulatorが含まれているなら1をセット、なければ0をセット。
		//要素がない場合は0をセット

		String sid = parent.getSpeciesId();

		TableColumnValue tcv = canvasModel.getTableValues().getTalbeColumnValue(sid);
		//regulatorの要素の名前から、tcv内を検索する

		String pid = residueState.getProteinId();
		ProteinState ps = tcv.getProteinState(pid);

		double initialValue = 0;

		if (ps != null) {
			List list = ps.getProteinInstanceStateList();
			if (!list.isEmpty()) {
				// Only the first instance in the list is examined.
				ProteinInstanceState pis = (ProteinInstanceState) list.iterator().next();
				if (pis.getNmer() > 0) {
					List rslist = pis.getResidueStateList();
					boolean find = false;
					for (Iterator it = rslist.iterator(); it.hasNext();) {
						ResidueState rs = (ResidueState) it.next();
						int cmp = rs.compareTo(this.residueState);
						if (cmp == 0) {
							find = true;
							break;
						}
					}
					if (find) {
						initialValue = 1.0;
					}
				}
			}
		}
		double outputValue = 1.0;

		return InternalOperation.getOperatedValueOrWithInitialValue(this, parent, initialValue, outputValue);
	}

	public ResidueState getResidueState() {
		return this.residueState;
	}

	public ResidueNameModel getNameModel() {
		return this.nameModel;
	}

	public void clearNameModel() {
		this.nameModel = null;

	}


	//string table
	private static String STR_PHOSPHORYLATED = "phosphorylated";
	private static String STR_ACETYLATED = "acetylated";
	private static String STR_UBIQUITINATED = "ubiquitinated";
	private static String STR_METHYLATED = "methylated";
	private static String STR_HYDROXYLATED = "hydroxylated";
	private static String STR_EMPTY = "empty";
	private static String STR_DONTCARE = "dontcare";

	public String getTypeString() {
		switch (this.type) {
		case PHOSPHORYLATED:
			return STR_PHOSPHORYLATED;
		case ACETYLATED:
			return STR_ACETYLATED;
		case UBIQUITINATED:
			return STR_UBIQUITINATED;
		case METHYLATED:
			return STR_METHYLATED;
		case HYDROXYLATED:
			return STR_HYDROXYLATED;
		case EMPTY:
			return STR_EMPTY;
		case DONTCARE:
			return STR_DONTCARE;
		default:
			return "unknown";
		}
	}

	public static int getTypeFromString(String str) {
		// A null argument throws NullPointerException from the first equals call.
		if (str.equals(STR_PHOSPHORYLATED)) {
			return PHOSPHORYLATED;
		} else if (str.equals(STR_ACETYLATED)) {
			return ACETYLATED;
		} else if (str.equals(STR_UBIQUITINATED)) {
			return UBIQUITINATED;
		} else if (str.equals(STR_METHYLATED)) {
			return METHYLATED;
		} else if (str.equals(STR_HYDROXYLATED)) {
			return HYDROXYLATED;
		} else if (str.equals(STR_EMPTY)) {
			return EMPTY;
		} else if (str.equals(STR_DONTCARE)) {
			return DONTCARE;
		} else {
			return UNKNOWN;
		}
	}

	public ResidueTailModel getTailModel() {
		return this.tailm;
	}

	/**
	 * Models created with forDrag set leave the canvas unedited; the same check guards move and
	 * remove.
	 */
	public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h, boolean forDrag) {
		super.initialize(canvas, x, y, w, h, forDrag);
		if (!this.forDrag) {
			((CanvasModel) this.canvas).setEdited();
		}
	}

	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		if (!this.forDrag) {
			((CanvasModel) canvas).setEdited();
		}
	}

	/**
	 * 値を削除した時。
	 */
	public void remove() {
		if (!this.forDrag) {
			((CanvasModel) this.canvas).setEdited();
		}
		super.remove();
	}
	
	public boolean checkValue(String str) {
		if ((str != null) && (str.length() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	public void update(Observable observable, Object aspect) {

		// Events from the name model stop here rather than reaching super.update; only aspect 3
		// has an effect, clearing the reference.
		if (this.nameModel == observable) {
			switch (((ModelImpl.AspectWrapper) aspect).getAspectInt()) {
			case 3:
				this.nameModel = null;
				break;
			}
		} else {
			super.update(observable, aspect);
		}

	}

	public void setEditableForName(boolean editable) {
		this.editableForName = editable;
	}
	
	public boolean isEditableForName() {
		return this.editableForName;
	}
	
	public boolean isPredefined(){
		// A residue counts as predefined exactly when a residue state has been assigned.
		if(this.residueState != null){
			//residueStateがnullでないということは、proteinが選択されていることということなので。
			return true;
		}
		return false;
	}
}
