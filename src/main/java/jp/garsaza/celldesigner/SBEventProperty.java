package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;

/**
 * The before ("old") and after ("new") values of one SBEvent. Which fields are filled depends on
 * the event code; SBEventRecorder.perform applies the new values on redo and the old ones on undo.
 */
public class SBEventProperty {
	// geometry
	public Rectangle2D.Double oldBounds = null;
	/**
	 * Fields the event code does not use keep these defaults. A recorded 0, false or null cannot
	 * be told apart from an unset field.
	 */
	public Rectangle2D.Double newBounds = null;
	public Point2D.Double oldPoint = null;
	public Point2D.Double newPoint = null;
	/** name image positions, each entry a Point2D.Double or an Object[]{alias, position} */
	public Vector oldPoints = null;
	/**
	 * Entries may be of either kind, so each one has to be checked before it is cast.
	 */
	public Vector newPoints = null;
	public Dimension oldSize = null;
	public Dimension newSize = null;

	// general values
	public Vector oldVector = null;
	public Vector newVector = null;
	public Object oldObject = null;
	public Object newObject = null;
	public String oldName = null;
	public String newName = null;
	public String oldType = null;
	public String newType = null;
	/**
	 * Only the before value is kept; there is no matching new field.
	 */
	public String oldPrevId = null;
	public int oldInt = 0;
	public int newInt = 0;
	public double oldDouble = 0.0;
	public double newDouble = 0.0;
	public boolean oldBoolean = false;
	public boolean newBoolean = false;
	public Color oldColor = null;
	public Color newColor = null;

	// species, proteins and their relatives
	public SpeciesProperty oldSpeciesProperty = null;
	public SpeciesProperty newSpeciesProperty = null;
	public Protein oldProtein = null;
	public Protein newProtein = null;
	public Gene oldGene = null;
	public Gene newGene = null;
	public RNA oldRNA = null;
	public RNA newRNA = null;
	public AntiSenseRNA oldAntiSenseRNA = null;
	public AntiSenseRNA newAntiSenseRNA = null;

	// painting
	public SpeciesShapePainting oldSpeciesShapePainting = null;
	public SpeciesShapePainting newSpeciesShapePainting = null;
	public CompartmentShapePainting oldCompartmentShapePainting = null;
	public CompartmentShapePainting newCompartmentShapePainting = null;
	/**
	 * Both values are kept, so undo and redo can each restore their own inner-painting flag.
	 */
	public boolean oldIsPaintInner = false;
	public boolean newIsPaintInner = false;
	/** whether the inner painting of a layer compartment is meant */
	public boolean isInner = false;
	public int oldFontSize = 0;
	public int newFontSize = 0;

	// link handle targets
	public GLinkTarget oldLinkTarget = null;
	public GLinkTarget newLinkTarget = null;

	// objects carrying an angle (auto tag, structural state, information box)
	public Object oldHavingAngleObject = null;
	public Object newHavingAngleObject = null;
	/**
	 * These flags tell which kind of object the oldHavingAngleObject and newHavingAngleObject
	 * fields hold.
	 */
	public boolean bIsSameIDAutoTagObjectProperty = false;
	public boolean bIsMonoSpeciesAliasStructuralStateObjectProperty = false;
	public boolean bIsCompartmentStructuralStateObjectProperty = false;
	public boolean bIsInfoObjectProperty = false;
	public InformationBox oldInfoBox = null;
	public InformationBox newInfoBox = null;

	/** whether an added compartment carries an initial size */
	public boolean bIsCompartmentHasInitSize = false;
}
