package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.table.ModifierTableValue;

/**
 * The name of an external modifier, left of the halo's west edge. From its base point on the
 * edge, one external link per residue runs right to that residue's tail. When its last link is
 * removed, the name goes too.
 */
public class ExternalNameForResidueModel extends NameModelImpl {
	private boolean needToSetNameInitially;
	private EmptyAnchoredShapeModelImpl basem;
	private ModifierTableValue modifierTableValue;
	/** ResidueModel -> ExternalLinkWithCircleModel */
	private TreeMap linkMapByResidueModel = new TreeMap();

	/**
	 * Only a name that is neither predefined nor loaded is asked for when placed.
	 */
	public ExternalNameForResidueModel(boolean predefined, boolean loaded) {
		// RIGHT keeps the right edge, at the base on the halo's west edge, fixed when the text
		// changes.
		super(RIGHT);
		needToSetNameInitially = !(predefined || loaded);
	}

	protected boolean needToSetNameInitially() {
		return needToSetNameInitially;
	}

	public EmptyAnchoredShapeModelImpl getBasemOnHaloWest() {
		return basem;
	}

	public void setBasemOnHaloWest(EmptyAnchoredShapeModelImpl basem) {
		this.basem = basem;
	}

	public ModifierTableValue getModifierTableValue() {
		return modifierTableValue;
	}

	public void setModifierTableValue(ModifierTableValue mtv) {
		modifierTableValue = mtv;
	}

	/**
	 * The residues this name links to, in the order they were created.
	 */
	public Set getKeySetOfRtmMapByResidueModel() {
		return Collections.unmodifiableSet(linkMapByResidueModel.keySet());
	}

	public ExternalLinkWithCircleModel getExternalLinkWithCircleModelByResidueModel(ResidueModel rm) {
		return (ExternalLinkWithCircleModel) linkMapByResidueModel.get(rm);
	}

	public boolean isLinkedTo(ResidueModel rm) {
		return linkMapByResidueModel.containsKey(rm);
	}

	/**
	 * Only the placer adds links. A second link for the same residue replaces the first in the
	 * map.
	 */
	void addExternalLink(ResidueModel rm, ExternalLinkWithCircleModel linkgm) {
		linkMapByResidueModel.put(rm, linkgm);
		linkgm.addObserver(this);
	}

	/**
	 * Forgets a removed link; removes this name with its last link.
	 */
	public void update(Observable observable, Object aspect) {
		if (observable instanceof ExternalLinkWithCircleModel) {
			if (((ModelImpl.AspectWrapper) aspect).getAspectInt() == ASPECT_REMOVED) {
				// Entries are removed through the iterator, so the map can change while it is
				// walked. Every entry that holds the removed group goes.
				for (Iterator it = linkMapByResidueModel.entrySet().iterator(); it.hasNext();) {
					if (((Map.Entry) it.next()).getValue() == observable) {
						it.remove();
					}
				}
				// The name is removed only when no link is left, and only if it is not removed
				// already.
				if (linkMapByResidueModel.isEmpty() && !isRemoved()) {
					ShapeModelImpl.removeWithRelatedShapes(Collections.singleton(this));
				}
			}
			// Link notices stop here; any other notice goes to the name's own handling.
			return;
		}
		super.update(observable, aspect);
	}

	public void setName(String name) {
		super.setName(name);
		((CanvasModel) canvas).setEdited();
	}

	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		((CanvasModel) canvas).setEdited();
	}
}
