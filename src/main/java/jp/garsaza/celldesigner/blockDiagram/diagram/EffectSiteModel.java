package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.co.bridelio.star.gui.gef.swing.AnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;
import jp.co.bridelio.star.gui.gef.swing.RectangleModel;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinActivity;

/**
 * An effect site on the block's south edge: an output of the block, the protein's activity in a
 * reaction. Its name hangs below it at a corner point; verify compares its value with the
 * activity the table expects.
 */
public class EffectSiteModel extends RectangleModel implements InternalOperationalModel {
	private static final int DEFAULT_WIDTH = 16;
	private static final int DEFAULT_HEIGHT = 16;

	private EffectSiteInvisibleLinkModel linkm;
	private ExternalNameForEffectSiteModel namem;
	private EffectSiteWithLinkModel groupm;
	private AnchoredShapeModelImpl cornerm;

	private ProteinActivity proteinActivity;

	/**
	 * Links that end or start at this site. The getters hand out read-only views.
	 */
	private Set outputLinkSet = new HashSet();
	private Set inputLinkSet = new HashSet();

	public void addOutputLink(InternalLinkModel link) {
		outputLinkSet.add(link);
	}

	public void removeOutputLink(InternalLinkModel link) {
		outputLinkSet.remove(link);
	}

	public void addInputLink(InternalLinkModel link) {
		inputLinkSet.add(link);
	}

	public void removeInputLink(InternalLinkModel link) {
		inputLinkSet.remove(link);
	}

	public Set getInputLinkSet() {
		return Collections.unmodifiableSet(inputLinkSet);
	}

	public Set getOutputLinkSet() {
		return Collections.unmodifiableSet(outputLinkSet);
	}

	/**
	 * Both sizes come from the static getters, so the placer and the model agree on 16 by 16.
	 */
	protected int getDefaultWidth() {
		return getDefaultWidthStatic();
	}

	protected int getDefaultHeight() {
		return getDefaultHeightStatic();
	}

	/**
	 * Static so the placer can size a site before one exists.
	 */
	protected static int getDefaultWidthStatic() {
		return DEFAULT_WIDTH;
	}

	protected static int getDefaultHeightStatic() {
		return DEFAULT_HEIGHT;
	}

	protected void setRelatedModels(EffectSiteInvisibleLinkModel linkm, ExternalNameForEffectSiteModel namem,
			EffectSiteWithLinkModel groupm, AnchoredShapeModelImpl cornerm) {
		this.linkm = linkm;
		this.namem = namem;
		this.groupm = groupm;
		this.cornerm = cornerm;
	}

	/**
	 * setRelatedModels must run first. The flag applies to the site, its link, its name, its
	 * corner and its group together.
	 */
	protected void setRemovable(boolean flag) {
		setDirectRemovable(flag);
		linkm.setDirectRemovable(flag);
		namem.setDirectRemovable(flag);
		groupm.setDirectRemovable(flag);
		cornerm.setDirectRemovable(flag);
	}

	/**
	 * The point below the site where its name hangs.
	 */
	public AnchoredShapeModelImpl getCornerm() {
		return cornerm;
	}

	public NameModelImpl getNameModel() {
		return namem;
	}

	/**
	 * Null makes the site user-made, so isPredefined turns false.
	 */
	public void setProteinActivity(ProteinActivity pa) {
		proteinActivity = pa;
	}

	public ProteinActivity getProteinActivity() {
		return proteinActivity;
	}

	/**
	 * A site made from an activity of the table is predefined.
	 */
	public boolean isPredefined() {
		return proteinActivity != null;
	}

	/**
	 * 1 when a link coming in switches the site on, otherwise 0.
	 */
	public double getOperatedValue(InternalOperatorTraceStack parent) throws InternalOperationalException {
		return InternalOperation.getOperatedValueOr(this, parent, 1.0);
	}

	/**
	 * Creating, moving or removing a site marks the diagram edited, and UpdateAction keeps that
	 * flag across a rebuild.
	 */
	public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h, boolean forDrag) {
		super.initialize(canvas, x, y, w, h, forDrag);
		((CanvasModel) this.canvas).setEdited();
	}

	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		((CanvasModel) canvas).setEdited();
	}

	public void remove() {
		((CanvasModel) canvas).setEdited();
		super.remove();
	}
}
