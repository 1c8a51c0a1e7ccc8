/*
 * Represents one SBML species as a graphical alias on the diagram. Each alias ties together a
 * libSBML Species, a framed shape and its display state. The shape is a MonoSpeciesShape for a
 * single entity or a ComplexSpeciesShape that holds duplicated inner aliases, and the display
 * state covers activity, inner id, info box and the layer-text aliases that track its position.
 * Two DOM readers build that state from an annotation element: readDOMTree for the older flat
 * layout and readDOMTreeNew for the per-view layout. The static updateAnnotation writes the state
 * back as XML text into a StringBuffer. Changes to the referred Species go through
 * setReferringSBase or removeReferringSBase, which push the new value to every registered
 * SBaseReferrerObserver. The copy paths clone the Species, and createCopy also deep-clones
 * protein, gene, RNA and antisense RNA references so the copy holds its own objects.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GBasicAtom;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SBaseReferrerObserver;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.species.IonChannel;
import jp.garsaza.celldesigner.symbol.species.Phenotype;
import jp.garsaza.celldesigner.symbol.species.Tag;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A species alias drawn on the canvas. Nearly every method casts the framed shape to SpeciesShape,
 * and most go further to MonoSpeciesShape or ComplexSpeciesShape, so a shape of one of these kinds
 * must be set before the alias is used.
 */
public class ElementSpeciesAlias extends GBasicAtom implements SpeciesAlias {

	/**
	 * Starts at -1. It is only written and read through its accessors in this class, and duplicate
	 * copies it onto the new alias.
	 */
	private int prevSpeciesIndex = -1;
	/**
	 * Written only by setReferringSBase and removeReferringSBase, and each of them notifies
	 * observers. The public setOriginalSpecies and getOriginalSpecies go through those methods
	 * rather than touching this field.
	 */
	private Species originalSpecies = null;
	/**
	 * Set only in readDOMTree's complex branch. Each inner entry overwrites it and hands the same
	 * object to that entry's inner alias, so after the loop this alias holds the last entry's
	 * annotation.
	 */
	protected SpeciesAnnotation originalSpeciesAnnotation = null;
	/**
	 * A plain holder with a getter and setter. Neither duplicate nor createCopy carries it over to
	 * the copy.
	 */
	private Species historicalSpecies = null;
	/**
	 * Mirrored into the shape by setActive. updateAnnotation writes it as active or inactive, and
	 * getValidAngleForIonChannel moves info box points only while it is true.
	 */
	private boolean isActive = false;
	/**
	 * Names an inner alias within a complex. readDOMTree matches it against the heterodimerEntry
	 * attribute of innerAlias elements to find that alias's saved geometry.
	 */
	private String innerId = "";
	/**
	 * Created lazily on the first addObserver. removeObserver and removeAllObservers set it back
	 * to null once it is empty, so a null field means no observers are registered.
	 */
	private Vector observers = null;

	/**
	 * Holds LayerSpeciesAlias followers. updateLayerText moves their shapes to this alias's frame
	 * origin.
	 */
	private Vector listOfLayerText;

	/**
	 * Creates the layer-text list up front because updateLayerText iterates it without a null
	 * check. All other fields keep their declared defaults.
	 */
	public ElementSpeciesAlias() {
		this.listOfLayerText = new Vector();
	}

	/**
	 * Asks for the preferred size only when the shape is a mono shape with a symbol. Example: if
	 * the symbol's code has no entry in the preference table and defaultSize gives 80x40, the
	 * result is (80.0, 40.0).
	 */
	public Point2D.Double getDefaultSize() {
		GFramedShape shape = super.getGFramedShape();
		if(shape instanceof MonoSpeciesShape){
			SpeciesSymbol symbol = ((MonoSpeciesShape)shape).getSpeciesSymbol();
			if(symbol != null){
				String code = ((SBSymbol)symbol).getCode();
				// The static preference table is keyed by symbol code. A miss returns null, and
				// the symbol's own default size is used instead.
				Dimension d = (Dimension)Preference.defaultSpeciesSize.get(code);
				if (d == null) {
					d = symbol.defaultSize();
				}
				return new Point2D.Double(d.width, d.height);
			}
		}
		// Complex shapes and mono shapes without a symbol get a zero-size point, not null.
		return new Point2D.Double();
	}

	public void setPrevSpeciesIndex(int index){ this.prevSpeciesIndex = index;}
	public int getPrevSpeciesIndex(){ return this.prevSpeciesIndex; }

	/**
	 * Goes through setReferringSBase so that observers hear about every change of the referred
	 * species.
	 */
	public void setOriginalSpecies(Species species){
		this.setReferringSBase(species);
	}
	public Species getOriginalSpecies(){
		return (Species)getReferringSBase();
	}

	/**
	 * Only stores the reference. Nothing here notifies observers or copies the object.
	 */
	public void setHistoricalSpecies(Species species){
		this.historicalSpecies = species;
	}
	public Species getHistoricalSpecies(){
		return this.historicalSpecies;
	}

	/**
	 * Keeps the flag and the shape's active state in step. The cast requires a SpeciesShape to be
	 * set already, so this must not run before setGFramedShape.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;

		((SpeciesShape)super.getGFramedShape()).setActive(isActive);
	}
	public boolean isActive() {
		return this.isActive;
	}

	public void setInnerId(String innerId){
		this.innerId = innerId;
	}
	public String getInnerId(){
		return this.innerId;
	}

	/**
	 * Returns the annotation assigned in readDOMTree's complex branch, which is shared between the
	 * outer alias and its inner aliases. It stays null for aliases built any other way.
	 */
	public SpeciesAnnotation getOriginSpeciesAnnotation() {
		return this.originalSpeciesAnnotation;
	}

	/**
	 * Builds a standalone alias from a duplicated shape, a cloned Species and the same inner id,
	 * activity, previous index and frame bounds. readDOMTree uses it to make the copies of inner
	 * aliases that are actually placed into the complex shape.
	 */
	public SpeciesAlias duplicate() {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
			SpeciesShape shape2 = shape.duplicate();

		ElementSpeciesAlias alias2 = new ElementSpeciesAlias();
		alias2.setGFramedShape((GFramedShape)shape2);

		// cloneObject gives the new alias its own Species, so renaming or editing one alias's
		// species does not change the other's.
		Species copy = this.originalSpecies.cloneObject();
		alias2.setOriginalSpecies(copy);

		alias2.setInnerId(this.innerId);

		// Must come after setGFramedShape, because setActive pushes the flag into the shape it
		// casts.
		alias2.setActive(this.isActive);

		alias2.setPrevSpeciesIndex(this.prevSpeciesIndex);

		// Reads bounds from the source shape. update then recomputes derived geometry, layer-text
		// positions and the info box placement on the copy.
		Rectangle2D.Double bounds = shape.getFrameBounds();
		if(bounds != null){
			alias2.setFramePosition(bounds.x, bounds.y);
			alias2.setFrameSize(bounds.width, bounds.height);
			alias2.update();
		}

		return alias2;
	}

	/**
	 * Starts from the generic copy and then replaces every shared model object with a clone. This
	 * covers the Species, the Species of each inner alias of a complex, and the biological
	 * references. Activity, view and info box are copied last, before
	 * LibSBMLUtil.updateInfoParent.
	 */
	public GElement createCopy(){
		ElementSpeciesAlias alias = (ElementSpeciesAlias)super.createCopy();

		// original species object
		Species copy = this.originalSpecies.cloneObject();
		alias.setOriginalSpecies(copy);

		// complex species alias
		GFramedShape shape = alias.getGFramedShape();
		// For a complex, each inner alias in the copied shape's property gets its own Species
		// clone, replacing the reference it shared with the source.
		if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)((SpeciesShape)shape).getProperty();
			Vector speciesAliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < speciesAliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)speciesAliases.elementAt(i);
				Species s = a.getOriginalSpecies();
				Species s_copy = s.cloneObject();
				a.setOriginalSpecies(s_copy);
			}
		}

		// Each getInner*Refs call lists each distinct reference once, and the matching
		// replaceInner*Ref swaps it for a deep clone in the mono property or in every inner alias
		// that points at it. An exception stops the remaining replacements and is swallowed, so
		// kinds not yet processed stay as super.createCopy left them.
		try {
			Vector proteins = alias.getInnerProteinRefs();
			for (int i = 0; i < proteins.size(); i++) {
				Protein p = (Protein) proteins.elementAt(i);
				Protein p_copy = p.deepClone();
				alias.replaceInnerProteinRef(p, p_copy);
			}

			Vector genes = alias.getInnerGeneRefs();
			for (int i = 0; i < genes.size(); i++) {
				Gene g = (Gene) genes.elementAt(i);
				Gene g_copy = g.deepClone();
				alias.replaceInnerGeneRef(g, g_copy);
			}

			Vector rnas = alias.getInnerRNARefs();
			for (int i = 0; i < rnas.size(); i++) {
				RNA r = (RNA) rnas.elementAt(i);
				RNA r_copy = r.deepClone();
				alias.replaceInnerRNARef(r, r_copy);
			}

			Vector asrnas = alias.getInnerAntiSenseRNARefs();
			for (int i = 0; i < asrnas.size(); i++) {
				AntiSenseRNA a = (AntiSenseRNA) asrnas.elementAt(i);
				AntiSenseRNA a_copy = a.deepClone();
				alias.replaceInnerAntiSenseRNARef(a, a_copy);
			}

		}catch (Exception e){
			// if it goes wrong, nothing to do.
		}

		// active
		alias.setActive(this.isActive);

		// paint
		alias.changeView(new Integer(getCurrentView()));
		// The info box is copied through its own createCopy. With no box, the copy's box is set to
		// null explicitly.
		if(getInfoBox() != null){
			alias.setInfoBox((InformationBox)this.getInfoBox().createCopy());
		}else{
			alias.setInfoBox(null);
		}

		// Runs only after the info box has been set on the copy.
		LibSBMLUtil.updateInfoParent(alias);
		

		// The copy keeps the view number of this alias, as applied through changeView above.
		return alias;
	}

	/**
	 * Unites the atom's own repaint area with the shape's and, when present, the info box's.
	 * Without a shape it returns the super bounds unchanged.
	 */
	public Rectangle2D.Double getRepaintBounds(){
		 Rectangle2D.Double r = super.getRepaintBounds();
		 SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		 // A null shape also skips the info box, even if one is set.
		 if(shape == null) return r;
		 if (infoBox == null)
		 	return GUtil.union(r, shape.getRepaintBounds());
		Rectangle2D.Double area=null;
		
			area=GUtil.union(r, shape.getRepaintBounds());
		area=GUtil.union(area, infoBox.getRepaintBounds());
		return area;
	}

	/**
	 * Widens the hit area by half of (2 + line width), using integer division. Example: line width
	 * 3.0 gives (2+3)/2 = 2, so x and y move by -2 and width and height grow by 4.
	 */
	public Rectangle2D.Double getBoundsAsTarget() {
		 Rectangle2D.Double r = getBounds();
		 SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		 if(shape instanceof MonoSpeciesShape){
			// The fraction of the line width is dropped by the int cast before halving. For
			// example, 2.9 becomes 2, and (2+2)/2 = 2.
			int linewidth = 2 + (int)((MonoSpeciesShape)shape).getLineWidth();
			linewidth /= 2;
			r.x -= linewidth;
			r.y -= linewidth;
			r.width += 2 * linewidth;
			r.height += 2 * linewidth;
		}
		return r;
	}

	/**
	 * Reads the property from the Species annotation, not from this alias's shape. It is true only
	 * for a mono property typed PROTEIN, and a missing Species gives false with a debug message.
	 */
	public boolean isMonoProtein(){
		if(this.originalSpecies == null){
			if (Preference.isDebug) System.out.println("DEBUG: Original species is null in "+this);
			return false;
		}

		// Looks the annotation up through LibSBMLUtil each time, so the answer follows the current
		// model data.
		SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);

		SpeciesProperty property = annotation.getSpeciesProperty();
		if(property instanceof MonoSpeciesProperty){
			return ((MonoSpeciesProperty)property).getType().equals("PROTEIN");
		}
		return false;
	}

	/**
	 * Collects the Protein objects this alias draws. A mono shape gives at most one, a complex
	 * scans every inner alias, and any other shape gives an empty vector. A PROTEIN-typed property
	 * without a protein makes it throw.
	 */
	public Vector getInnerProteinRefs() throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		Vector rtn = new Vector();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			// A mono shape of another type produces an empty result without an error.
			if(monoProperty.getType().equals("PROTEIN")){
				Protein p = monoProperty.getProtein();
				if(p == null) throw new Exception("addProteinReferer(), property.getProtein()==null at alias="+ this.getName());
				rtn.add(p);
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				// Every inner alias of a complex must carry a MonoSpeciesProperty, because the
				// cast is unconditional.
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("PROTEIN")){
					Protein p = monoProperty.getProtein();
					if(p == null)
					throw new Exception("addProteinReferer(), property.getProtein()==null at alias="+ this.getName());
					// contains compares with equals, so a complex of two copies of protein P plus
					// gene G yields just [P].
					if(!rtn.contains(p)){
						rtn.add(p);
					}
				}
			}
			return rtn;
		}
		return rtn;
	}

	/**
	 * Replaces prev with protein. For a mono shape the current protein must be the very object
	 * prev, otherwise it throws. For a complex, every inner alias holding prev is switched and the
	 * others are left alone, and the complex path accepts a prev that matches nothing.
	 */
	public void replaceInnerProteinRef(Protein prev, Protein protein) throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			if(monoProperty.getType().equals("PROTEIN")){
				Protein p = monoProperty.getProtein();
				if(p == null) throw new Exception("replaceInnerProteinRef(), property.getProtein()==null at alias="+ this.getName());
				// Compares identity, not equals, so a clone that equals the stored protein counts
				// as a different reference.
				if(p != prev)
					throw new Exception("replaceInnerProteinRef(), protein ref is different at alias="+ this.getName());

				monoProperty.setProtein(protein);
				// Called right after each swap, in both branches.
				monoProperty.resetModificationsSize();
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("PROTEIN")){
					Protein p = monoProperty.getProtein();
					if(p == null)
						throw new Exception("replaceInnerProteinRef(), property.getProtein()==null at alias="+ this.getName());
					// An inner alias whose protein equals prev but is a different object is not
					// replaced.
					if(p == prev){
						monoProperty.setProtein(protein);
						monoProperty.resetModificationsSize();
					}
				}
			}
		}
		// Runs after either branch, whether or not any reference was swapped.
		shape.resetShape();
	}


	/**
	 * Same test as isMonoProtein, for properties typed GENE.
	 */
	public boolean isMonoGene(){
		if(this.originalSpecies == null){
			if (Preference.isDebug) System.out.println("DEBUG: Original species is null in "+this);
			return false;
		}

		SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);

		SpeciesProperty property = annotation.getSpeciesProperty();
		if(property instanceof MonoSpeciesProperty){
			return ((MonoSpeciesProperty)property).getType().equals("GENE");
		}
		return false;
	}
	/**
	 * Gene counterpart of getInnerProteinRefs, with the same mono, complex and error rules.
	 */
	public Vector getInnerGeneRefs() throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		Vector rtn = new Vector();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			if(monoProperty.getType().equals("GENE")){
				Gene g = monoProperty.getGene();
				if(g == null) throw new Exception("addGeneReferer(), property.getGene()==null at alias="+ this.getName());
				rtn.add(g);
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("GENE")){
					Gene g = monoProperty.getGene();
					if(g == null)
						throw new Exception("addGeneReferer(), property.getGene()==null at alias="+ this.getName());
					if(!rtn.contains(g)){
						rtn.add(g);
					}
				}
			}
			return rtn;
		}

		return rtn;
	}

	/**
	 * Gene counterpart of replaceInnerProteinRef. After each swap it calls
	 * resetModificationsTranscriptionsSize instead of resetModificationsSize.
	 */
	public void replaceInnerGeneRef(Gene prev, Gene gene) throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			if(monoProperty.getType().equals("GENE")){
				Gene g = monoProperty.getGene();
				if(g == null) throw new Exception("replaceInnerGeneRef(), property.getGene()==null at alias="+ this.getName());
				if(g != prev)
					throw new Exception("replaceInnerGeneRef(), gene ref is different at alias="+ this.getName());

				monoProperty.setGene(gene);
				// Gene, RNA and antisense RNA swaps share this reset call. Only protein swaps use
				// resetModificationsSize.
				monoProperty.resetModificationsTranscriptionsSize();
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("GENE")){
					Gene g = monoProperty.getGene();
					if(g == null)
						throw new Exception("replaceInnerGeneRef(), property.getGene()==null at alias="+ this.getName());
					if(g == prev){
						monoProperty.setGene(gene);
						monoProperty.resetModificationsTranscriptionsSize();
					}
				}
			}
		}
		shape.resetShape();
	}


	/**
	 * Same test as isMonoProtein, for properties typed RNA.
	 */
	public boolean isMonoRNA(){
		if(this.originalSpecies == null){
			if (Preference.isDebug) System.out.println("DEBUG: Original species is null in "+this);
			return false;
		}

		SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);

		SpeciesProperty property = annotation.getSpeciesProperty();
		if(property instanceof MonoSpeciesProperty){
			return ((MonoSpeciesProperty)property).getType().equals("RNA");
		}
		return false;
	}
	/**
	 * RNA counterpart of getInnerProteinRefs. Identical RNA objects across inner aliases are
	 * listed once.
	 */
	public Vector getInnerRNARefs() throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		Vector rtn = new Vector();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			if(monoProperty.getType().equals("RNA")){
				RNA g = monoProperty.getRNA();
				if(g == null) throw new Exception("addRNAReferer(), property.getRNA()==null at alias="+ this.getName());
				rtn.add(g);
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("RNA")){
					RNA g = monoProperty.getRNA();
					if(g == null)
						throw new Exception("addRNAReferer(), property.getRNAe()==null at alias="+ this.getName());
					if(!rtn.contains(g)){
						rtn.add(g);
					}
				}
			}
			return rtn;
		}

		return rtn;
	}

	/**
	 * RNA counterpart of replaceInnerProteinRef. The mono path requires identity with prev, and
	 * the complex path swaps every identical match.
	 */
	public void replaceInnerRNARef(RNA prev, RNA rna) throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			if(monoProperty.getType().equals("RNA")){
				RNA g = monoProperty.getRNA();
				if(g == null) throw new Exception("replaceInnerRNARef(), property.getRNA()==null at alias="+ this.getName());
				if(g != prev)
					throw new Exception("replaceInnerRNARef(), RNA ref is different at alias="+ this.getName());

				monoProperty.setRNA(rna);
				monoProperty.resetModificationsTranscriptionsSize();
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("RNA")){
					RNA g = monoProperty.getRNA();
					if(g == null)
						throw new Exception("replaceInnerRNARef(), property.getRNA()==null at alias="+ this.getName());
					if(g == prev){
						monoProperty.setRNA(rna);
						monoProperty.resetModificationsTranscriptionsSize();
					}
				}
			}
		}
		shape.resetShape();
	}


	/**
	 * Same test as isMonoProtein, for properties typed ANTISENSE_RNA.
	 */
	public boolean isMonoAntiSenseRNA(){
		if(this.originalSpecies == null){
			if (Preference.isDebug) System.out.println("DEBUG: Original species is null in "+this);
			return false;
		}

		SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);

		SpeciesProperty property = annotation.getSpeciesProperty();
		if(property instanceof MonoSpeciesProperty){
			return ((MonoSpeciesProperty)property).getType().equals("ANTISENSE_RNA");
		}
		return false;
	}
	/**
	 * Antisense RNA counterpart of getInnerProteinRefs.
	 */
	public Vector getInnerAntiSenseRNARefs() throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		Vector rtn = new Vector();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			if(monoProperty.getType().equals("ANTISENSE_RNA")){
				AntiSenseRNA g = monoProperty.getAntiSenseRNA();
				if(g == null) throw new Exception("addAntiSenseRNAReferer(), property.getAntiSenseRNA()==null at alias="+ this.getName());
				rtn.add(g);
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("ANTISENSE_RNA")){
					AntiSenseRNA g = monoProperty.getAntiSenseRNA();
					if(g == null)
						throw new Exception("addAntiSenseRNAReferer(), property.getAntiSenseRNA()==null at alias="+ this.getName());
					if(!rtn.contains(g)){
						rtn.add(g);
					}
				}
			}
			return rtn;
		}

		return rtn;
	}

	/**
	 * Antisense RNA counterpart of replaceInnerProteinRef, ending with the shape reset like the
	 * others.
	 */
	public void replaceInnerAntiSenseRNARef(AntiSenseRNA prev, AntiSenseRNA asrna) throws Exception {
		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
		if(shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
			if(monoProperty.getType().equals("ANTISENSE_RNA")){
				AntiSenseRNA g = monoProperty.getAntiSenseRNA();
				if(g == null) throw new Exception("replaceInnerAntiSenseRNARef(), property.getAntiSenseRNA()==null at alias="+ this.getName());
				if(g != prev)
					throw new Exception("replaceInnerAntiSenseRNARef(), AntiSenseRNA ref is different at alias="+ this.getName());

				monoProperty.setAntiSenseRNA(asrna);
				monoProperty.resetModificationsTranscriptionsSize();
			}
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty) shape.getProperty();
			Vector aliases = complexProperty.getSpeciesAliases();
			for(int i = 0; i < aliases.size(); i++){
				ElementSpeciesAlias a = (ElementSpeciesAlias)aliases.elementAt(i);
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
				if(monoProperty.getType().equals("ANTISENSE_RNA")){
					AntiSenseRNA g = monoProperty.getAntiSenseRNA();
					if(g == null)
						throw new Exception("replaceInnerAntiSenseRNARef(), property.getAntiSenseRNA()==null at alias="+ this.getName());
					if(g == prev){
						monoProperty.setAntiSenseRNA(asrna);
						monoProperty.resetModificationsTranscriptionsSize();
					}
				}
			}
		}
		shape.resetShape();
	}

	/**
	 * True only when the container is a ComplexSpeciesAlias. A container that is a compartment
	 * gives false.
	 */
	public boolean isIncludedInComplex(){
		if(this.container == null) return false;
		return (this.container instanceof ComplexSpeciesAlias);
	}


	/**
	 * Reader for the older layout. It names the alias, attaches the Species whose id is in the
	 * species attribute, and builds a mono or complex shape from the Species annotation's
	 * property. It then reads the saved appearance from child elements in the extension namespace,
	 * and finally the compartment container and activity. The ListOf parameters are not read by
	 * this method.
	 */
	public void readDOMTree(
		SBModel sbModel, Element element,
		Model model, ListOf listOfProteins, ListOf listOfGenes, ListOf listOfRNAs, ListOf listOfAntiSenseRNAs,
		Vector compartmentAliases)
	{
		// A null element leaves the alias untouched.
		if(element == null) return;

		String id = element.getAttributeNS(null, "id");
		// The name is set before the species lookup, so even an alias whose species is missing
		// keeps its id.
		super.setName(id);

		// get species
		Species s = null;
		SpeciesAnnotation sExt = null;
		String speciesId = element.getAttributeNS(null, "species");
		// libSBML's Model.getSpecies returns null for an unknown id, and the method then returns
		// with only the name set.
		SBase sbase = model.getSpecies(speciesId);
		if(sbase != null){
			s = (Species)sbase;
			this.setOriginalSpecies(s);
			sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbModel, s, null);
			if(sExt != null){
				// Registers this alias with the species annotation as one of its referrers.
				sExt.addReference(this);
			}

			NodeList childlist = element.getChildNodes();
			int childsize = childlist.getLength();

			// if the contents of <extension>, which is the incomplete data of LibSBMLUtil.getAnnotation() method,
			// is read, the object of SpeciesProperty can be used.
			if(sExt != null){
				SpeciesProperty property = (SpeciesProperty)sExt.getSpeciesProperty();
				if(property instanceof MonoSpeciesProperty){
					MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)property;
					String type = monoProperty.getType();
					// A non-empty reading id is a reference read from the file but not yet
					// resolved. It is looked up in sbModel by the property's type and then
					// cleared, so a second pass finds nothing pending.
					String someId = monoProperty.getReadingSomeId();
					if(!someId.equals("")){
						if(type.equals("PROTEIN")){
							Protein p = sbModel.getProtein(someId);
							monoProperty.setProtein(p);
						}else if(type.equals("GENE")){
							Gene g = sbModel.getGene(someId);
							monoProperty.setGene(g);
						}else if(type.equals("RNA")){
							RNA r = sbModel.getRNA(someId);
							monoProperty.setRNA(r);
						}else if(type.equals("ANTISENSE_RNA")){
							AntiSenseRNA asr = sbModel.getAntiSenseRNA(someId);
							monoProperty.setAntiSenseRNA(asr);
						}
						monoProperty.clearReadingSomeId();
					}
					// Each reference the property now holds records this alias as a referrer,
					// whichever type set it.
					Protein protein = (Protein)monoProperty.getProtein();
					if(protein != null) protein.addReference(this);
					Gene gene = (Gene)monoProperty.getGene();
					if(gene != null) gene.addReference(this);
					RNA rna = (RNA)monoProperty.getRNA();
					if(rna != null) rna.addReference(this);
					AntiSenseRNA antisenserna = (AntiSenseRNA)monoProperty.getAntiSenseRNA();
					if(antisenserna != null) antisenserna.addReference(this);
					// A species with an empty name takes one generated from the property.
					if(s.getName().equals("")){
						s.setName(monoProperty.createSpeciesName());
					}
					// The shape receives the deepClone result rather than the annotation's
					// property object itself.
					MonoSpeciesProperty myProperty = (MonoSpeciesProperty)monoProperty.deepClone();
					MonoSpeciesShape mono = new MonoSpeciesShape();
					mono.setProperty(myProperty);
					this.setGFramedShape(mono);

					// The painting code starts as the property type. Each present reference then
					// overrides it in the order protein, gene, RNA, antisense RNA, so a later one
					// wins.
					String code = myProperty.getType();
					if (protein != null) code = protein.getType();
					if (gene != null) code = gene.getType();
					if (rna != null) code = rna.getType();
					if (antisenserna != null) code = antisenserna.getType();
					mono.buildPaintingsForType(code);

					// The new shape is put into this alias's current view before any per-child
					// geometry is applied.
					mono.changeView(new Integer(this.currentView));

					// default size
					String briefType = SBFactory.getBriefViewType(code);

					// for speed up, using static table
					Dimension d1 = (Dimension)Preference.defaultSpeciesSize.get(briefType);
					if (d1 == null) {
						SpeciesSymbol briefSymbol = (SpeciesSymbol)SBFactory.createSymbol(briefType);
						d1 = briefSymbol.defaultSize();
					}

					// Stores the brief-view default size for view 1. The table is tried first and
					// a freshly created symbol for the brief type is the fallback. This size stays
					// unless a later bounds element replaces it.
					this.setFrameSize(1, d1.width, d1.height);
					// default size : end

					// every view information is stored in XML data
					for(int i = 0; i < childsize; i++){
						Node node = childlist.item(i);
						// Whitespace text and comment nodes are skipped before the namespace
						// check.
						if(node.getNodeType() != Node.ELEMENT_NODE) continue;
						if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;

						if(node.getLocalName().equals("bounds")){
							Element belem = (Element)node;
							String str_x = belem.getAttributeNS(null, "x");
							String str_y = belem.getAttributeNS(null, "y");
							String str_w = belem.getAttributeNS(null, "w");
							String str_h = belem.getAttributeNS(null, "h");
							try{
								double x = Double.parseDouble(str_x);
								double y = Double.parseDouble(str_y);
								double w = Double.parseDouble(str_w);
								double h = Double.parseDouble(str_h);
								this.setFramePosition(x, y);
								this.setFrameSize(w, h);
								this.update();
							}catch(Exception e){
								System.out.println("[ElementSpeciesAlias]readDOMTree(), bounds cannot set, speciesID="+ speciesId);
							}
						}
						else if(node.getLocalName().equals("font")){
							Element fontNode = (Element)node;
							String str_size = fontNode.getAttributeNS(null, "size");
							try{
								int size = Integer.parseInt(str_size);
								// A size rejected by the font dialog's checker is handled the same
								// way as a non-numeric size, falling back to 12.
								if(!PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(size)) throw new Exception();
								mono.setNameFontSize(size);
							}catch(Exception ex){
								mono.setNameFontSize(12);
							}
						}
						else if(node.getLocalName().equals("singleLine")){
							Element selem = (Element)node;
							String str_width = selem.getAttributeNS(null, "width");
							double width = Double.parseDouble(str_width);
							mono.setLineWidth(width);
						}
						else if(node.getLocalName().equals("paint")){
							Element pelem = (Element)node;
							String str_color = pelem.getAttributeNS(null, "color");
							String str_scheme = pelem.getAttributeNS(null, "scheme");
							// Parsed as a long because an ARGB value with a high alpha exceeds
							// int. Example: "ff0000ff" gives 4278190335, the int cast gives
							// -16776961, and Color(..., true) reads that as opaque blue.
							long l = Long.parseLong(str_color, 16);
							mono.setColor(new Color((int)l, true));
							mono.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));
						}
						else if( node.getLocalName().equals("info") ){
							// An info child builds a box only for a mono shape with a symbol.
							// Valid state and labels create a new InformationBox. Invalid ones, or
							// an exception, only reset the state string of an existing box.
							GFramedShape shape = super.getGFramedShape();
							if(shape instanceof MonoSpeciesShape){
								SpeciesSymbol symbol = ((MonoSpeciesShape)shape).getSpeciesSymbol();
								if(symbol != null){
									Element elem = (Element)node;
									String state = elem.getAttributeNS(null, "state");
									String label1 = elem.getAttributeNS(null, "prefix");
									String label2 = elem.getAttributeNS(null, "label");
									String angle = elem.getAttributeNS(null, "angle");
									try{
										if(InformationBox.isValidForInfo(state, label1, label2)){
											this.infoBox = new InformationBox(state, label1, label2, this);
											try{
												// set Information Unit Box angle
												infoBox.setAngle(Double.valueOf(angle).doubleValue());
											}catch(Exception ex){
												// -π/2 is set first so the box has an angle even
												// when getSpeciesSymbol returns null.
												infoBox.setAngle(-Math.PI/2);
												SpeciesSymbol speciesSymbol = getSpeciesSymbol();
												if(speciesSymbol!=null)	infoBox.setAngle(speciesSymbol.getDefaultAngle());
											}
										}else if(this.infoBox!=null){
											this.infoBox.resetStateString();
										}
									}
									catch(Exception ex){
										if(this.infoBox!=null){
											this.infoBox.resetStateString();
										}
									}
								}
							}
						}
					}
				}

				// Each reading entry is an Object[] whose index 0 is the inner id and index 2 the
				// MonoSpeciesProperty. Each entry becomes a new inner alias registered in the
				// complex property.
				if(property instanceof ComplexSpeciesProperty){
					ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)property;
					Vector entries = complexProperty.getReadingEntries();
					if(entries != null){
						for(int i = 0; i < entries.size(); i++){
							Object[] entry = (Object[])entries.elementAt(i);
							String innerId = (String)entry[0];
							MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)entry[2];
							String type = monoProperty.getType();
							String someId = monoProperty.getReadingSomeId();
							if(!someId.equals("")){
								if(type.equals("PROTEIN")){
									Protein p = sbModel.getProtein(someId);
									monoProperty.setProtein(p);
								}else if(type.equals("GENE")){
									Gene g = sbModel.getGene(someId);
									monoProperty.setGene(g);
								}else if(type.equals("RNA")){
									RNA r = sbModel.getRNA(someId);
									monoProperty.setRNA(r);
								}else if(type.equals("ANTISENSE_RNA")){
									AntiSenseRNA asr = sbModel.getAntiSenseRNA(someId);
									monoProperty.setAntiSenseRNA(asr);
								}
								monoProperty.clearReadingSomeId();
							}
							// The inner alias shares monoProperty directly, unlike the mono
							// branch, which clones it.
							ElementSpeciesAlias alias = new ElementSpeciesAlias();
							MonoSpeciesShape mono = new MonoSpeciesShape();
							mono.setProperty(monoProperty);
							alias.setGFramedShape(mono);
							alias.setInnerId(innerId);
							// A fresh Species at the model's level and version stands in for the
							// inner alias's species.
							Species original = new Species(model.getLevel(), model.getVersion());
							// Overwritten for every entry. The same annotation object is also
							// given to the inner alias two lines below.
							this.originalSpeciesAnnotation = (SpeciesAnnotation)SBMLControl.factory.createAny(original.getClass().getName(), 1002);
							this.originalSpeciesAnnotation.setSpeciesProperty((SpeciesProperty)monoProperty.deepClone());
							alias.originalSpeciesAnnotation = this.originalSpeciesAnnotation;
							// IDが設定されていないことがわかるように敢えてIDを設定しない
							original.setId("unknown");
							alias.setOriginalSpecies(original);
							complexProperty.addSpeciesAlias(alias);
						}
						// Entries are cleared after use, so re-running the reader does not add the
						// inner aliases twice.
						complexProperty.clearReadingEntries();
					}
					if(s.getName().equals("")){
						s.setName(complexProperty.createSpeciesName());
					}
					// The complex shape starts empty. Every inner alias is added to it below
					// through complex.add.
					ComplexSpeciesShape complex = new ComplexSpeciesShape();
					this.setGFramedShape(complex);

					// analyze XML panel
					Node listOfAliasesNode = null;
					// Only the first listOfInnerAliases child is used.
					for(int i = 0; i < childsize; i++){
						Node node = childlist.item(i);
						if(node.getNodeType() != Node.ELEMENT_NODE) continue;
						if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
						if(node.getLocalName().equals("listOfInnerAliases")){
							listOfAliasesNode = node;
							break;
						}
					}

					// get node of every alias
					NodeList aliasNodes = null;
					int aliasNodesSize = 0;
					if(listOfAliasesNode != null){
						aliasNodes = listOfAliasesNode.getChildNodes();
						aliasNodesSize = aliasNodes.getLength();
					}

					Rectangle2D.Double r = null;
					Vector innerAliases = complexProperty.getSpeciesAliases();
					Vector referingProteins = new Vector();
					// The duplicate of each inner alias goes into the shape, while the property
					// keeps the original. Only proteins are registered as referrers in this
					// branch, and each distinct protein once, as tracked by referingProteins.
					for(int i = 0; i < innerAliases.size(); i++){
						ElementSpeciesAlias innerAlias = (ElementSpeciesAlias)innerAliases.elementAt(i);
						SpeciesAlias myInnerAlias = innerAlias.duplicate();
						MonoSpeciesShape mono = (MonoSpeciesShape)myInnerAlias.getGFramedShape();
						MonoSpeciesProperty innerProperty = (MonoSpeciesProperty)((SpeciesShape)innerAlias.getGFramedShape()).getProperty();

						// met protein reference,
						// so the protein shift an observer
						Protein protein = (Protein)innerProperty.getProtein();
						if(protein != null){
							if(!referingProteins.contains(protein)){
								protein.addReference(this);
								referingProteins.add(protein);
							}
						}
						// Only a protein overrides the type code here. Genes and RNAs of inner
						// aliases keep the property's type.
						String code = innerProperty.getType();
						if (protein != null) code = protein.getType();
						mono.buildPaintingsForType(code);

						mono.changeView(new Integer(this.currentView));

						// When listOfInnerAliases exists, every inner alias needs an innerAlias
						// element whose heterodimerEntry equals its inner id, because the child
						// loop below reads that element's children.
						if(listOfAliasesNode != null){
							String tempInnerId = myInnerAlias.getInnerId();
							Node innerAiasNode = null;
							for(int j = 0; j < aliasNodesSize; j++){
								Node node = aliasNodes.item(j);
								if(node.getNodeType() != Node.ELEMENT_NODE) continue;
								if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
								if(node.getLocalName().equals("innerAlias")){
									String tempId = ((Element)node).getAttributeNS(null, "heterodimerEntry");
									if(tempId.equals(tempInnerId)){
										innerAiasNode = node;
										break;
									}
								}
							}
							NodeList childOfAlias = innerAiasNode.getChildNodes();
							int childOfAliasSize = childOfAlias.getLength();

							for(int k = 0; k < childOfAliasSize; k++){
								Node node = childOfAlias.item(k);
								if(node.getNodeType() != Node.ELEMENT_NODE) continue;
								if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
								if(node.getLocalName().equals("activity")){
									// The activity element must contain a text child. Exactly
									// "active" turns it on, and any other text turns it off.
									String str = node.getFirstChild().getNodeValue();
									myInnerAlias.setActive(str.equals("active"));
								}
								else if(node.getLocalName().equals("bounds")){
									Element belem = (Element)node;
									String str_x = belem.getAttributeNS(null, "x");
									String str_y = belem.getAttributeNS(null, "y");
									String str_w = belem.getAttributeNS(null, "w");
									String str_h = belem.getAttributeNS(null, "h");
									try{
										double x = Double.parseDouble(str_x);
										double y = Double.parseDouble(str_y);
										double w = Double.parseDouble(str_w);
										double h = Double.parseDouble(str_h);
										myInnerAlias.setFramePosition(x, y);
										myInnerAlias.setFrameSize(w, h);
										myInnerAlias.update();
									}catch(Exception e){
										System.out.println("[ElementSpeciesAlias]readDOMTree(), bounds cannot set, innerID="+ tempInnerId);
									}
								}
								else if(node.getLocalName().equals("singleLine")){
									Element selem = (Element)node;
									String str_width = selem.getAttributeNS(null, "width");
									double width = Double.parseDouble(str_width);
									mono.setLineWidth(width);
								}
								else if(node.getLocalName().equals("paint")){
									Element pelem = (Element)node;
									String str_color = pelem.getAttributeNS(null, "color");
									String str_scheme = pelem.getAttributeNS(null, "scheme");
									long l = Long.parseLong(str_color, 16);
									mono.setColor(new Color((int)l, true));
									mono.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));
								}
							}
						}
						// complex.add returns a rectangle per added alias. Only the last one is
						// kept and used for this alias's frame.
						r = complex.add(myInnerAlias);
					}
					// With no inner aliases r stays null, and the frame keeps whatever size was
					// set before.
					if( r!=null){
						this.setFramePosition(r.x, r.y);
						this.setFrameSize(r.width, r.height);
						this.update();
					}
				}
			}

			// The compartment is matched by name with a linear search. The first match becomes the
			// container, and no match only logs a debug line.
			String caId = element.getAttributeNS(null, "compartmentAlias");
			if( ! caId.equals("") ){
				GElement matched= null;
				for(int i=0; i<compartmentAliases.size(); i++){
					GElement ca = (GElement)compartmentAliases.elementAt(i);
					if (ca.getName().equals(caId)){
						matched= ca;
						break;
					}
				}
				if (matched!=null){
					GStructure.setContainerTarget( (GContainer) matched, this);
				}else
					Debug.println("[ElementSpeciesAlias]readDOMTree(), compartmentAlias==null, compartmentAliasID="+ caId);
			}

			// read activity
			Node activityNode = null;
			// Activity is read after the shape exists, because setActive pushes the flag into the
			// shape.
			for(int i = 0; i < childsize; i++){
				Node node = childlist.item(i);
				if(node.getNodeType() != Node.ELEMENT_NODE) continue;
				if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
				if(node.getLocalName().equals("activity")){
					activityNode = node;
					break;
				}
			}
			if(activityNode != null){
				String str = activityNode.getFirstChild().getNodeValue();
				this.setActive(str.equals("active"));
			}

		}else{
			return;
		}
	}

	/**
	 * Reader for the per-view layout. It first indexes the child elements by local name, then
	 * builds a mono shape from the annotation's property and applies each view block. After that
	 * it restores the saved current view and reads the remaining elements. Only a mono property
	 * builds a shape here, and the later casts to MonoSpeciesShape rely on that.
	 */
	public void readDOMTreeNew(
		SBModel sbModel, Element element,
		Model model, ListOf listOfProteins, ListOf listOfGenes, ListOf listOfRNAs, ListOf listOfAntiSenseRNAs,
		Vector compartmentAliases, Vector complexSpeciesAliases)
	{
		if(element == null) return;

		String id = element.getAttributeNS(null, "id");
		super.setName(id);

		// get species
		Species s = null;
		SpeciesAnnotation sExt = null;
		String speciesId = element.getAttributeNS(null, "species");
		SBase sbase = model.getSpecies(speciesId);
		if(sbase != null){
			s = (Species)sbase;
			this.setOriginalSpecies(s);

			sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbModel, s, null);
			if(sExt != null){
				sExt.addReference(this);
			}

			NodeList childlist = element.getChildNodes();
			int childsize = childlist.getLength();
			// if the contents of <extension>, which is the incomplete data of LibSBMLUtil.getAnnotation() method,
			// is read, the object of SpeciesProperty can be used.
			// <view>あたりを引っかける
			Node activityNode = null;
			Node boundsNode = null;

			Node viewNode = null;
			Node briefViewNode = null;
			Node usualViewNode = null;
			Node tagdirectNode = null;
			Node autotagNode = null;
			Node structuralStateNode = null;
			Element infobox = null;
			Node fontNode = null;

			// When a name repeats, the later element overwrites the earlier, so the last
			// occurrence is used.
			for(int i = 0; i < childsize; i++){
				Node node = childlist.item(i);
				if(node.getNodeType() != Node.ELEMENT_NODE) continue;
				if(!(node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner"))) continue;
					String localName = node.getLocalName();
					if(localName.equals("activity")) activityNode = node;
					else if(localName.equals("bounds")) boundsNode = node;
					else if(localName.equals("font")) fontNode = node;
					else if(localName.equals("view")) viewNode = node;
					else if(localName.equals("briefView")) briefViewNode = node;
					else if(localName.equals("usualView")) usualViewNode = node;
					else if(localName.equals("TagDirect")) tagdirectNode = node;
					else if(localName.equals("AutoTag")) autotagNode = node;
					else if(localName.equals("structuralState")) structuralStateNode = node;
					else if(node.getLocalName().equals("info")) infobox = (Element)node;
			}

			if(sExt != null){
				SpeciesProperty property = (SpeciesProperty)sExt.getSpeciesProperty();
				if(property instanceof MonoSpeciesProperty){
					MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)property;
					String type = monoProperty.getType();
					String someId = monoProperty.getReadingSomeId();
					if(!someId.equals("")){
						if(type.equals("PROTEIN")){
							Protein p = sbModel.getProtein(someId);
							monoProperty.setProtein(p);
						}else if(type.equals("GENE")){
							Gene g = sbModel.getGene(someId);
							monoProperty.setGene(g);
						}else if(type.equals("RNA")){
							RNA r = sbModel.getRNA(someId);
							monoProperty.setRNA(r);
						}else if(type.equals("ANTISENSE_RNA")){
							AntiSenseRNA asr = sbModel.getAntiSenseRNA(someId);
							monoProperty.setAntiSenseRNA(asr);
						}
						monoProperty.clearReadingSomeId();
					}
					Protein protein = (Protein)monoProperty.getProtein();
					if(protein != null) protein.addReference(this);
					Gene gene = (Gene)monoProperty.getGene();
					if(gene != null) gene.addReference(this);
					RNA rna = (RNA)monoProperty.getRNA();
					if(rna != null) rna.addReference(this);
					AntiSenseRNA antisenserna = (AntiSenseRNA)monoProperty.getAntiSenseRNA();
					if(antisenserna != null) antisenserna.addReference(this);
					if(s.getName().equals("")){
						s.setName(monoProperty.createSpeciesName());
					}
					// view個別のpropertyという訳ではなくsharedプロパティとする。
					MonoSpeciesProperty usualProperty = (MonoSpeciesProperty)monoProperty.deepClone();
					MonoSpeciesShape usualShape = new MonoSpeciesShape();
					usualShape.setProperty(usualProperty);
					this.setGFramedShape(usualShape);

					String code = usualProperty.getType();
					if (protein != null) code = protein.getType();
					if (gene != null) code = gene.getType();
					if (rna != null) code = rna.getType();
					if (antisenserna != null) code = antisenserna.getType();
					usualShape.buildPaintingsForType(code);

					usualShape.changeView(new Integer(this.currentView));

					String briefType = SBFactory.getBriefViewType(code);
					Dimension d1 = (Dimension)Preference.defaultSpeciesSize.get(briefType);
					if (d1 == null) {
						SpeciesSymbol briefSymbol = (SpeciesSymbol)SBFactory.createSymbol(briefType);
						d1 = briefSymbol.defaultSize();
					}

					this.setFrameSize(1, d1.width, d1.height);
					// default size : end

					// every view information is stored in XML data
					int[] viewIds = new int[]{ 0, 1 };
					int[] views= viewIds;

					for(int i = 0; i < childsize; i++){
						Node node = childlist.item(i);
						if(node.getNodeType() != Node.ELEMENT_NODE) continue;
						if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;

						String localName = node.getLocalName();
						// buildViewByDOMTree leaves the shape in the view it last built. The view
						// element read below switches it back to the saved state.
						for(int j=0; j<views.length; j++){
							if(localName.equals(getViewString(views[j])+ "View")){
								this.buildViewByDOMTree(node, views[j]);
							}
						}
					}
					// A failure in the sub-node reader clears the two temporary tag vectors filled
					// while building tags from the DOM.
					try {
						readSubXmlNodeOfDOMTreeFromAppVer4(this, childlist);
					} catch (Exception myErr) {
						clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
						clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree();
					}
				}
			}

			// XML data which is not changed by view
			// read state
			String viewString = ((Element)viewNode).getAttributeNS(null, "state");
			// A view element is required here. Its state attribute selects the view that both the
			// alias and its mono shape switch to.
			int view = getViewConstant(viewString);
			this.changeView(new Integer(view));

			// read autotag
			if (autotagNode != null) {
				// DOM returns "" for a missing attribute, which fails to parse, so both a missing
				// and a malformed angle become π/8.
				String strAutotagangle = ((Element)autotagNode).getAttributeNS(null, "angle");
				double dAutotagangle = 0.0;
				try {
					dAutotagangle = Double.parseDouble(strAutotagangle);
				} catch (Exception myErr) {
					dAutotagangle = Math.PI / 8;
				}
				MonoSpeciesShape shape = (MonoSpeciesShape)this.getGFramedShape();
				shape.getSameIDAutoTag().setAngle(dAutotagangle);
			}

			// The angle is applied only when the attribute is non-blank. A non-numeric value is
			// not caught here.
			if (structuralStateNode != null) {
				String angle = ((Element)structuralStateNode).getAttributeNS(null, "angle");
				if (angle != null && !angle.trim().equals("")) {
					MonoSpeciesShape shape = (MonoSpeciesShape)this.getGFramedShape();
					shape.setStructuralStateAngle(Double.parseDouble(angle));
				}
			}

			// read bounds
			Rectangle2D.Double readBounds = this.readBoundsDOMTree((Element)boundsNode);

			// A bounds element with four numeric attributes is required, because readBoundsDOMTree
			// returns null when any of them fails to parse. The bounds are applied after the views
			// so the frame ends at the saved position.
			this.setFramePosition(readBounds.x, readBounds.y);
			this.setFrameSize(readBounds.width, readBounds.height);
			this.update();

			// read font
			if(fontNode != null){
				// Same font rule as the older reader: an unparsable or rejected size falls back to
				// 12.
				String str_size = ((Element)fontNode).getAttributeNS(null, "size");
				MonoSpeciesShape moshape = (MonoSpeciesShape)this.getGFramedShape();

				try{
					int size = Integer.parseInt(str_size);
					if(!PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(size)) throw new Exception();
					moshape.setNameFontSize(size);
				}catch(Exception ex){
					moshape.setNameFontSize(12);
				}
			}

			// read compartment
			String caId = element.getAttributeNS(null, "compartmentAlias");
			if( ! caId.equals("") ){
				GElement matched= null;
				for(int i=0; i<compartmentAliases.size(); i++){
					GElement ca = (GElement)compartmentAliases.elementAt(i);
					if (ca.getName().equals(caId)){
						matched= ca;
						break;
					}
				}
				if (matched!=null){
					GStructure.setContainerTarget( (GContainer) matched, this);
				}else{
					Debug.println("[ElementSpeciesAlias]readDOMTree(), compartmentAlias==null, compartmentAliasID="+ caId);
				}
			}

			// read complexSpecies
			String csaId = element.getAttributeNS(null, "complexSpeciesAlias");
			// An alias placed inside a complex names it here. It is matched by name among
			// complexSpeciesAliases and set as the container, which isIncludedInComplex and update
			// then depend on.
			if( ! csaId.equals("") ){
				GElement matched= null;
				for(int i=0; i<complexSpeciesAliases.size(); i++){
					GElement csa = (GElement)complexSpeciesAliases.elementAt(i);
					if (csa.getName().equals(csaId)){
						matched= csa;
						break;
					}
				}
				if (matched!=null){
					GStructure.setContainerTarget( (GContainer) matched, this);
				}else{
					Debug.println("[ElementSpeciesAlias]readDOMTree(), compartmentAlias==null, compartmentAliasID="+ caId);
				}
			}

			// read activity
			if(activityNode != null){
				// The activity element must contain a text child. Only "active" switches the alias
				// on.
				String str = activityNode.getFirstChild().getNodeValue();
				this.setActive(str.equals("active"));
			}

			// read infobox
			if( infobox!=null ){
				// Same info box rules as readDOMTree, now applied after bounds and view are set.
				GFramedShape shape = super.getGFramedShape();
				if(shape instanceof MonoSpeciesShape){
					SpeciesSymbol symbol = ((MonoSpeciesShape)shape).getSpeciesSymbol();
					if(symbol != null){
						String state = infobox.getAttributeNS(null, "state");
						String label1 = infobox.getAttributeNS(null, "prefix");
						String label2 = infobox.getAttributeNS(null, "label");
						String angle = infobox.getAttributeNS(null, "angle");
						try{
							if(InformationBox.isValidForInfo(state, label1, label2)){
								this.infoBox = new InformationBox(state, label1, label2, this);
								try{
									// set Information Unit Box angle
									infoBox.setAngle(Double.valueOf(angle).doubleValue());
								}catch(Exception ex){
									infoBox.setAngle(-Math.PI/2);
									SpeciesSymbol speciesSymbol = getSpeciesSymbol();
									if(speciesSymbol!=null)	infoBox.setAngle(speciesSymbol.getDefaultAngle());
								}
							}else if(this.infoBox!=null){
								this.infoBox.resetStateString();
							}
						}
						catch(Exception ex){
							if(this.infoBox!=null){
								this.infoBox.resetStateString();
							}
						}
					}
				}
			}


			// tagに関してはここで直し
			try{
				// For a Tag symbol with a TagDirect element, a missing or unlisted direct
				// attribute becomes RIGHT. The symbol's bounds are then rebuilt from the read
				// bounds, and the direction is stored in the property. Any exception in this step
				// is ignored.
				GFramedShape gfshp= this.getGFramedShape();
				if( gfshp instanceof MonoSpeciesShape ){
					SpeciesSymbol sbm= ((MonoSpeciesShape)gfshp).getSpeciesSymbol();
					if( sbm instanceof Tag   &&   tagdirectNode != null ){
						String tagdirect= ((Element)tagdirectNode).getAttributeNS(null, "direct");
						if(tagdirect == null) tagdirect= "RIGHT";
						else if( ! Tag.AllAagDirect.contains(tagdirect))  tagdirect= "RIGHT";
						((Tag)sbm).resetSymbolBounds(readBounds.x, readBounds.y, readBounds.width, readBounds.height, tagdirect);
						((MonoSpeciesProperty)((MonoSpeciesShape)gfshp).getProperty()).setMonoDirect(new Tag(), tagdirect);
						this.update();
					}
				}
			}catch(Exception e){}
		}else{
			// when species element has no information, this object won't be used,
			// so doesn't process any more.
			return;
		}
	}

	/**
	 * Appends the speciesAlias element text for a mono alias. It writes the container attribute,
	 * activity, bounds, font, view state, structural state, a block per view, tag links and info.
	 * A missing Species logs a message and appends nothing.
	 */
	public static void updateAnnotation(StringBuffer buf, ElementSpeciesAlias alias, Vector vTagLinks) {
		if(alias.getOriginalSpecies() == null){
			Debug.println("[ElementSpecieAlias]printXML(), originalSpecies=null, id="+ alias.getName());
			return;
		}

		String myId = alias.getName();
		String speciesId = alias.getOriginalSpecies().getId();
		// The container decides which attribute is written: compartmentAlias or
		// complexSpeciesAlias.
		GElement ca= (GElement)alias.getContainer();

		buf.append("<celldesigner:speciesAlias id=\""+ myId +"\" species=\""+ speciesId + "\"");

		if( ca!=null ){
			if( ca instanceof CompartmentAlias )
				buf.append(" compartmentAlias=\""+ ca.getName() +"\">\n");
			else if( ca instanceof ComplexSpeciesAlias )
				buf.append(" complexSpeciesAlias=\""+ ca.getName() +"\">\n");
		}else
			buf.append(">\n");
		// Written as the text active or inactive, matching what the readers compare with "active".
		buf.append("<celldesigner:activity>");
		if(alias.isActive) buf.append("active");
		else buf.append("inactive");
		buf.append("</celldesigner:activity>\n");

		// Bounds come from the shape's frame and are omitted when the frame bounds are null.
		Rectangle2D.Double bounds = ((SpeciesShape)alias.getGFramedShape()).getFrameBounds();
		if(bounds != null)
	  	buf.append("<celldesigner:bounds x=\""+bounds.x+ "\" y=\""+bounds.y+ "\" w=\""+bounds.width+ "\" h=\""+bounds.height+ "\"/>\n");

		// The cast requires a mono shape. Complex aliases cannot be written by this method.
		MonoSpeciesShape monoShape = (MonoSpeciesShape)alias.getGFramedShape();
		buf.append("<celldesigner:font size=\""+ monoShape.getNameFontSize() +"\"/>\n");

		buf.append("<celldesigner:view state=\""+ alias.getCurrentViewString() +"\"/>\n");

		
		// structuralState
		MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();
		java.util.Vector shapes = shape.getMShapes();

		if (shapes != null) {
			ModificationShape mAutoTagShape = null;
			for (int k = 0; k < shapes.size(); k++) {
				ModificationShape mShape = (ModificationShape)shapes.get(k);
				if (mShape.getSameIDAutoTag() != null){
					mAutoTagShape = mShape;
					break;
				}
			}

			// The first modification shape that has a structural state supplies the angle, so at
			// most one structuralState element is written.
			ModificationShape structuralStateShape = null;
			for (int k = 0; k < shapes.size(); k++) {
				ModificationShape mShape = (ModificationShape)shapes.get(k);
				if (mShape.getStructuralState() != null){
					structuralStateShape = mShape;
					break;
				}
			}

			if (structuralStateShape != null){
				double angle = structuralStateShape.getStructuralState().getAngle();
				buf.append("<celldesigner:structuralState angle=\""+angle+"\"/>\n");
			}

		}

        // 大きさと色以外が出力されていない点に注意する。
        int[] viewIds = new int[]{ 0, 1 };
        // Each view block contains innerPosition when one is set, then boxSize, singleLine and
        // paint, the same children buildViewByDOMTree reads back.
        int[] views = viewIds;

        for (int i = 0; i < views.length; i++) {
            buf.append("<celldesigner:" + alias.getViewString(views[i]) + "View>\n");
            Point2D.Double position = alias.getInnerPosition(views[i]);
            if (position != null)
                buf.append("<celldesigner:innerPosition x=\"" + position.x + "\" y=\"" + position.y + "\"/>\n");
            Point2D.Double size = alias.getFrameSize(views[i]);
            buf.append("<celldesigner:boxSize width=\"" + size.x + "\" height=\"" + size.y + "\"/>\n");

            // The shape is switched to each view so its painting reflects that view's line and
            // colours.
            monoShape.changeView(new Integer(views[i]));
            buf.append("<celldesigner:singleLine width=\"" + monoShape.getSpeciesShapePainting().getLineWidth() + "\"/>\n");
            // Example of the colour round trip: opaque blue has RGB -16776961, which prints as
            // "ff0000ff" and parses back through Long.parseLong to the same colour. A fully
            // transparent 0x000000ff prints as "ff" and also reads back to the same int.
            buf.append("<celldesigner:paint color=\"" + Integer.toHexString(monoShape.getSpeciesShapePainting().getColor().getRGB()) + "\" scheme=\"" + monoShape.getSpeciesShapePainting().getPaintScheme().getCode() + "\"/>\n");
            buf.append("</celldesigner:" + alias.getViewString(views[i]) + "View>\n");
        }
        // Restores the shape to the alias's own view after the loop left it in the last view
        // written.
        monoShape.changeView(new Integer(alias.currentView));
        // Tag links are appended only when the vector is non-empty.
        if(vTagLinks!=null && vTagLinks.size() > 0)
            appendXMLTagOfTagLink(buf, vTagLinks);

		InformationBox ib = alias.getInfoBox();
		try{
			// The info element is written only for a valid box, and the label passes through
			// StringTool.toEscape. Exceptions are ignored so the closing tag is still appended.
			if(InformationBox.isValidForInfo(ib)){
				String state = ib.getStateString();
				String label1 = ib.getLabel1String();
				String label2 = ib.getLabel2String();
				double angle = ib.getAngle();
				buf.append("<celldesigner:info state=\"" + state + "\" "
										+ "prefix" + "=\"" + label1 + "\" "
										+ "label" + "=\"" + StringTool.toEscape(label2) + "\" "
										+ "angle" + "=\"" + Double.toString(angle) + "\" "
										+ "/>\n");
			}
		}catch(Exception e) {}
        buf.append("</celldesigner:speciesAlias>\n");
    }

	/**
	 * Returns null when any of x, y, w or h fails to parse. A missing attribute counts as a
	 * failure because DOM returns "".
	 */
	private Rectangle2D.Double readBoundsDOMTree(Element boundElement){
		String str_x = boundElement.getAttributeNS(null, "x");
		String str_y = boundElement.getAttributeNS(null, "y");
		String str_w = boundElement.getAttributeNS(null, "w");
		String str_h = boundElement.getAttributeNS(null, "h");
		try{
			double x = Double.parseDouble(str_x);
			double y = Double.parseDouble(str_y);
			double w = Double.parseDouble(str_w);
			double h = Double.parseDouble(str_h);
			return new Rectangle2D.Double(x, y, w, h);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Applies one view block. The shape is switched to that view so line width and colours land on
	 * that view's painting, while innerPosition and boxSize are stored on the alias per view.
	 */
	private void buildViewByDOMTree(Node node, int view){
		MonoSpeciesShape shape = (MonoSpeciesShape)this.getGFramedShape();
		shape.changeView(new Integer(view));

		NodeList childlist = node.getChildNodes();
		int childsize = childlist.getLength();

		for(int i = 0; i < childsize; i++){
			Node n = childlist.item(i);
			if(n.getNodeType() != Node.ELEMENT_NODE) continue;
			if(!n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;

			String localName = n.getLocalName();
			// A position that fails to parse arrives as null and is passed on to setInnerPosition.
			if(localName.equals("innerPosition")){
				Point2D.Double position = this.readInnerPositionDOMTree((Element)n);
				this.setInnerPosition(view, position);
			}
			else if(localName.equals("boxSize")){
				// boxSize needs both width and height to parse, because the returned point is
				// dereferenced directly.
				Point2D.Double boxSize = this.readBoxSizeDOMTree((Element)n);
				this.setFrameSize(view, boxSize.x, boxSize.y);
			}
			else if(localName.equals("singleLine")){
				Element selem = (Element)n;
				String str_width = selem.getAttributeNS(null, "width");
				double width = Double.parseDouble(str_width);
				// Widths below 1 are raised to 1, so 0.5 becomes 1.0. Non-numeric widths throw.
				if( width < 1 ) width = 1;
				shape.setLineWidth(width);
			}
			else if(localName.equals("paint")){
				Element pelem = (Element)n;
				String str_color = pelem.getAttributeNS(null, "color");
				String str_scheme = pelem.getAttributeNS(null, "scheme");
				// Same ARGB parsing as readDOMTree: a hex string read as long and cast to int with
				// alpha kept.
				long l = Long.parseLong(str_color, 16);
				shape.setColor(new Color((int)l, true));
				shape.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));
			}
		}
	}

	/**
	 * Returns null when either coordinate fails to parse.
	 */
	private Point2D.Double readInnerPositionDOMTree(Element positionElement){
		String str_x = positionElement.getAttributeNS(null, "x");
		String str_y = positionElement.getAttributeNS(null, "y");
		try{
			double x = Double.parseDouble(str_x);
			double y = Double.parseDouble(str_y);
			return new Point2D.Double(x, y);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Returns null when either dimension fails to parse.
	 */
	private Point2D.Double readBoxSizeDOMTree(Element boxSizeElement){
		String str_width = boxSizeElement.getAttributeNS(null, "width");
		String str_height = boxSizeElement.getAttributeNS(null, "height");
		try{
			double width = Double.parseDouble(str_width);
			double height = Double.parseDouble(str_height);
			return new Point2D.Double(width, height);
		}catch(Exception e){
			return null;
		}
	}


	/**
	 * Appends a bounds child in the parent's namespace, with the output prefix in the qualified
	 * name and unqualified x, y, w and h attributes.
	 */
	private void writeBoundsDOMTree(Node node, Rectangle2D.Double bounds){
		String ns = ModelAnnotation.getOutputNamespace();
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();

		Element elem = doc.createElementNS(URI, ns+ ":bounds");
		node.appendChild(elem);
		elem.setAttributeNS(null, "x", Double.toString(bounds.x));
		elem.setAttributeNS(null, "y", Double.toString(bounds.y));
		elem.setAttributeNS(null, "w", Double.toString(bounds.width));
		elem.setAttributeNS(null, "h", Double.toString(bounds.height));
	}

	/**
	 * A null position appends nothing.
	 */
	private void writeInnerPositionDOMTree(Node node, Point2D.Double position){
		if(position == null) return;

		String ns = ModelAnnotation.getOutputNamespace();
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		// The element is created by local name and the prefix is set afterwards, so the result is
		// still prefixed.
		Element elem = doc.createElementNS(URI, "innerPosition");
		elem.setPrefix(ns);
		node.appendChild(elem);
		elem.setAttributeNS(null, "x", Double.toString(position.x));
		elem.setAttributeNS(null, "y", Double.toString(position.y));
	}

	private void writeBoxSizeDOMTree(Node node, Point2D.Double size){
		String ns = ModelAnnotation.getOutputNamespace();
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		Element elem = doc.createElementNS(URI, "boxSize");
		elem.setPrefix(ns);
		node.appendChild(elem);
		elem.setAttributeNS(null, "width", Double.toString(size.x));
		elem.setAttributeNS(null, "height", Double.toString(size.y));
	}

	/**
	 * Appends singleLine then paint in the same attribute formats that buildViewByDOMTree reads.
	 */
	private void writePaintingDOMTree(Node node, SpeciesShapePainting painting){
		String ns = ModelAnnotation.getOutputNamespace();
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		Element lelem = doc.createElementNS(URI, ns+ ":singleLine");
		node.appendChild(lelem);
		lelem.setAttributeNS(null, "width", Double.toString(painting.getLineWidth()));
		Element pelem = doc.createElementNS(URI, ns+ ":paint");
		node.appendChild(pelem);
		pelem.setAttributeNS(null, "color", Integer.toHexString(painting.getColor().getRGB()));
		pelem.setAttributeNS(null, "scheme", painting.getPaintScheme().getCode());
	}

	// when view changed
	public void changeView(Integer viewInt) {
		// Keeps the alias and its shape in the same view. The cast requires the framed shape to be
		// a MonoSpeciesShape.
		super.changeView(viewInt);
		((MonoSpeciesShape)this.framedShape).changeView( viewInt);
	}
    /**
     * Lets the superclass pick the next view, then moves the shape to the resulting currentView.
     */
    public void changeView(){
        super.changeView();
        ((MonoSpeciesShape)this.framedShape).changeView( new Integer(this.currentView));
    }

	public Rectangle2D update(){
		// In view 1, an alias inside a complex takes its frame from the parent's symbol bounds
		// before anything else is recomputed.
		if(this.currentView == 1){
			// usual view
			ComplexSpeciesAlias parent  = (this.getContainer() instanceof ComplexSpeciesAlias) ? (ComplexSpeciesAlias) this.getContainer() : null;
			// Requires the parent's shape to be a MonoSpeciesShape with a symbol.
			if(parent != null){
				SpeciesSymbol pSymbol = ((MonoSpeciesShape)parent.getGFramedShape()).getSpeciesSymbol();
				Rectangle2D.Double psBounds = pSymbol.getSymbolBounds();
				this.setFramePosition(psBounds.x,psBounds.y);
				this.setFrameSize(psBounds.width, psBounds.height);
			}
		}
		// Layer-text followers are moved to this alias's current frame origin.
		updateLayerText();
		Rectangle2D updatearea = super.update();
		// update infobox position if there is
		Rectangle2D.Double rtn3 = null;
		// The info box is re-centred from its stored angle, and its area joins the returned
		// repaint region.
		if (infoBox != null){
			infoBox.resetCenterPointByAngle();
			rtn3 = infoBox.getRepaintBounds();
		}


        // A name image that reports bounds widens the update area so the label is repainted too.
        if( super.getGFramedShape() instanceof MonoSpeciesShape ){
            MonoSpeciesShape mono = (MonoSpeciesShape)super.getGFramedShape();
            if( mono.getNameImage() != null ){
                Rectangle2D bounds = mono.getNameImage().update();
                if( bounds != null ){
                    updatearea = GUtil.union( updatearea, bounds );
                }
            }
        }
        return GUtil.union(updatearea, rtn3);
	}

	/**
	 * The cast means only a Species or null is accepted. Observers are then told of the new value.
	 */
	public void setReferringSBase(SBase sbase){
		this.originalSpecies = (Species)sbase;
		notifyObserver();
	}

	/**
	 * Clears the reference, notifies observers with null and hands back the previous Species.
	 */
	public SBase removeReferringSBase(){
		SBase sbase = originalSpecies;
		originalSpecies= null;
		notifyObserver();
		return sbase;
	}

	public SBase getReferringSBase(){
		return this.originalSpecies;
	}


	/**
	 * Calls update on each observer in registration order, passing this alias and the current
	 * Species, which may be null.
	 */
	public void notifyObserver(){
		if(this.observers == null) return;
		for(int i = 0; i < this.observers.size(); i++){
			SBaseReferrerObserver obs = (SBaseReferrerObserver)this.observers.elementAt(i);
			obs.update(this, this.originalSpecies);
		}
	}

	/**
	 * Adding the same observer twice notifies it twice.
	 */
	public void addObserver(SBaseReferrerObserver observer){
		if(this.observers == null) this.observers = new Vector();
		this.observers.addElement(observer);
	}

	public void removeObserver(SBaseReferrerObserver observer){
		if(this.observers == null) return;
		// removed() is called on the given observer before it is taken out, whether or not it was
		// in the list.
		observer.removed();
		this.observers.removeElement(observer);
		if(this.observers.size() == 0){
			this.observers = null;
		}
	}

	/**
	 * Every registered observer gets removed() before the list is cleared and dropped.
	 */
	public void removeAllObservers(){
		if(this.observers == null) return;
		for(int i = 0; i < this.observers.size(); i++){
			((SBaseReferrerObserver)this.observers.elementAt(i)).removed();
		}
		this.observers.removeAllElements();
		this.observers = null;
	}


	// override
	public boolean popupAvailable(){
		return true;
	}

	/**
	 * Prepares and shows the shared popup for this alias. It sets the visibility and texts of all
	 * items on each call, because the singleton still holds whatever the previous alias set.
	 */
	public void showPopup(MouseEvent e, double x, double y, GStructure structure){

		// The same popup instance is shared by every species alias.
		SpeciesAliasPopupMenu popup = SpeciesAliasPopupMenu.getInstance();

		// some of species alias symbols can't show Infomation Unit
		SpeciesSymbol speciesSymbol=getSpeciesSymbol();

		// The unit info action is only switched off here, for symbols that cannot show an
		// information unit.
		if (!LibSBMLUtil.canShowUnitInfoAction(speciesSymbol) ) popup.changeUnitInfoBoxActionShow(false);

		// setAllItemsVisible(true)
		int menucount = popup.getComponentCount();
		for (int i=0; i< menucount; i++){
			popup.getComponent(i).setVisible(true);
		}

		boolean enbl = false;
		// The edit-species action is enabled only when the Species has a non-blank compartment. A
		// null Species throws inside the try and leaves it disabled.
		try{
			String cmp = originalSpecies.getCompartment();
			if(cmp != null && ! cmp.trim().equals("")) enbl = true;
		}catch(Exception myErr){
			enbl = false;
		}
		popup.changeEditSpeciesActionEnable(enbl);

		String edittext = "";
		String notestext = "Notes...";
		edittext = "Edit...";
		// Checked in order protein, gene, RNA, antisense RNA, and the first match picks both
		// labels. Any other alias keeps the generic Edit... and Notes... labels.
		if(this.isMonoProtein()){
			edittext = "Edit Protein...";
			notestext = "Protein Notes...";
		}
		else if(this.isMonoGene()){
			edittext = "Edit Gene...";
			notestext = "Gene Notes...";
		}
		else if(this.isMonoRNA()){
			edittext = "Edit RNA...";
			notestext = "RNA Notes...";
		}
		else if(this.isMonoAntiSenseRNA()){
			edittext = "Edit asRNA...";
			notestext = "asRNA Notes...";
		}

		popup.setItemText(MainWindow.OpenProteinEtcEditDialogAction.class, edittext);
		popup.setItemText(MainWindow.ProteinNotesAction.class, notestext);

		boolean isSourceOfDirectSingleLine = structure.isSourceOfDirectSingleLine(this);
		// When this alias is the source of a direct single line, every item is hidden. Then only
		// the JMenuItems whose action is ChangeColorAndShapeAction are shown again.
		if (isSourceOfDirectSingleLine) {
			 //  setAllMenuItemsVisible(false)
			 for (int i=0; i< menucount; i++){
				 popup.getComponent(i).setVisible(false);
			 }
			 // Only menu items whose action is the colour-and-shape action are made visible again.
			 MenuElement[] senuElement=popup.getSubElements();
			 for (int i=0; i< senuElement.length; i++){
				 if (senuElement[i] instanceof JMenuItem) {
					 Action action = ((JMenuItem)senuElement[i]).getAction();
					 if (action instanceof MainWindow.ChangeColorAndShapeAction) {
						 ((JMenuItem)senuElement[i]).setVisible(true);
					 }
				 }
			 }
		 }
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Recreates the list if it has become null. Adding the same follower twice keeps both entries.
	 */
	public void addLayerText(LayerSpeciesAlias alias) {
		if (this.listOfLayerText == null) {
			this.listOfLayerText = new Vector();
		}
		this.listOfLayerText.addElement(alias);
	}

	/**
	 * removeElement drops only the first equal occurrence.
	 */
	public void removeLayerText(LayerSpeciesAlias alias) {
		if (this.listOfLayerText == null) {
			this.listOfLayerText = new Vector();
		}
		this.listOfLayerText.removeElement(alias);
	}

	/**
	 * Moves each follower to this frame's origin with fractions dropped, so x 10.7 becomes 10. The
	 * cast requires a MonoSpeciesShape.
	 */
	public void updateLayerText() {
		GFramedShape shape = super.getGFramedShape();
		for(int i = 0; i < this.listOfLayerText.size(); i++){
			LayerSpeciesAlias alias = (LayerSpeciesAlias) this.listOfLayerText.get(i);
			((LayerMonoSpeciesShape)alias.getGFramedShape()).setTargetPosition((int)((MonoSpeciesShape)shape).getFrameBounds().x,(int)((MonoSpeciesShape)shape).getFrameBounds().y);
		}
	}


	// temporary notes string for the notes dialog
	private String strTempNotesStr=null;
	/**
	 * A null argument is stored as "". The getter returns null until this is first called.
	 */
	public void setTempNotesStr(String strnode){
		if ( strnode == null )
			strTempNotesStr="";
		else
			strTempNotesStr=strnode;
	}
	public String getTempNotesStr(){
		return strTempNotesStr;
	}

	// show Infomation Unit on alias shape
	public InformationBox getInfoBox(){
		return infoBox;
	}

	/**
	 * Accepts null, which removes the box from repaint and update calculations.
	 */
	public void setInfoBox(InformationBox infoBox){
		this.infoBox = infoBox;

	}

	/**
	 * Finds where an info box at angle agl should touch the symbol. It normalises the angle,
	 * projects a point from the frame centre by the diagonal of the symbol's outer-shape bounds,
	 * and asks LibSBMLUtil for the edge point. It returns null when there is no symbol.
	 */
	public Point2D.Double getInfoBoxCenterPointByAngle(double agl){
		double inputangle=LibSBMLUtil.changetoStandandAngle(agl);
		SpeciesSymbol symbol=getSpeciesSymbol();
		if( symbol!=null  ){

			// calculate every time of angle changed
			Area areaSearching=new Area(symbol.getOutterShape());

			// plus width and height for new point
			Rectangle2D.Double myBounds = super.getFrameBounds();
			double dWidthOfInputArea=areaSearching.getBounds2D().getWidth();
			double dHeightOfInputArea=areaSearching.getBounds2D().getHeight();
			// Example: an outer shape 30 wide and 40 high gives a distance of 50. At angle 0 the
			// probe is (centerX + 50, centerY).
			double dRofInputArea=Math.sqrt(dWidthOfInputArea*dWidthOfInputArea+dHeightOfInputArea*dHeightOfInputArea);
			double dNewX=Math.cos(inputangle)*dRofInputArea+ myBounds.getCenterX();
			double dNewY=Math.sin(inputangle)*dRofInputArea+ myBounds.getCenterY();
			Point2D.Double pnt01 =new Point2D.Double(dNewX, dNewY);

			// The edge search uses the outer shape's area with the fixed arguments 0.5 and 1.
			return LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null, pnt01, 0.5, 1);
		}
		return null;
	}

    // check if the Infobox position is on the outer of species symbol
    public Point2D.Double recalInfoBoxDisplayPostion(Point2D.Double pos){
        // Projects pos onto the edge of the symbol's outer shape, then lets
        // getValidAngleForIonChannel adjust it. It returns null when there is no symbol.
        SpeciesSymbol symbol=getSpeciesSymbol();
		if( symbol!=null  ){
			Area areaSearching=new Area(symbol.getOutterShape());
			Point2D.Double pntBy1Pnts = LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null, new Point2D.Double(pos.x, pos.y), 0.5, 1);
			Point2D.Double pnt = getValidAngleForIonChannel(getSpeciesSymbol(), pos, pntBy1Pnts);
			return pnt;
		}
		return null;
    }

	// get speciessymbol for infounitbox
	public SpeciesSymbol getSpeciesSymbol(){
		// Returns null for complex shapes and for mono shapes without a symbol.
		GFramedShape shape = super.getGFramedShape();
		if(shape instanceof MonoSpeciesShape){
			SpeciesSymbol symbol = ((MonoSpeciesShape)shape).getSpeciesSymbol();
			if(symbol != null){
				return symbol;
			}
		}
		return null;
	}

	// change the Infobox postion with the modification of Channel
	public Point2D.Double getValidAngleForIonChannel(SpeciesSymbol speciesSymbol, Point2D.Double pos, Point2D.Double pntBy1Pnts){
        	// Adjusts the point only for an active IonChannel symbol. Any other symbol, or an
        	// inactive alias, gets pntBy1Pnts back unchanged.
        	if ( speciesSymbol!=null && speciesSymbol instanceof IonChannel){
        		IonChannel ionChannel = (IonChannel)speciesSymbol;
                // The four points are the right corners of inner1 and the left corners of inner2,
                // the corners where the two inner rectangles face each other.
                if(isActive){
                         RoundRectangle2D.Double inner1= ionChannel.getInner1();
                         RoundRectangle2D.Double inner2= ionChannel.getInner2();
                         Point2D.Double inner1pos1=new Point2D.Double(inner1.x+inner1.width, inner1.y);
                         Point2D.Double inner1pos2=new Point2D.Double(inner1.x+inner1.width, inner1.y+inner1.height);
                         Point2D.Double inner2pos1=new Point2D.Double(inner2.x, inner2.y);
                         Point2D.Double inner2pos2=new Point2D.Double(inner2.x, inner2.y+inner2.height);
                         double angle1 = LibSBMLUtil.getAngleByInfoCenterPoint(this, inner1pos1, 0.0);
                         double angle2 = LibSBMLUtil.getAngleByInfoCenterPoint(this, inner2pos1, 0.0);
                         double angle3 = LibSBMLUtil.getAngleByInfoCenterPoint(this, inner1pos2, 0.0);
                         double angle4 = LibSBMLUtil.getAngleByInfoCenterPoint(this, inner2pos2, 0.0);
                         double angle = LibSBMLUtil.getAngleByInfoCenterPoint(this, pntBy1Pnts, 0.0);
                         // A point whose angle lies strictly between angle4 and angle3 snaps to
                         // the nearer of the two bottom facing corners, and a tie goes to inner1.
                         if(angle>angle4 && angle < angle3) {
                                 double distance1 = Math.abs(pntBy1Pnts.distance(inner1pos2));
                                 double distance2 = Math.abs(pntBy1Pnts.distance(inner2pos2));
                                 if (distance1<=distance2) return inner1pos2;
                                 else return inner2pos2;
                        }else if(angle>angle1 && angle < angle2) {
                                 double distance3 = Math.abs(pntBy1Pnts.distance(inner1pos1));
                                 double distance4 = Math.abs(pntBy1Pnts.distance(inner2pos1));
                                 if (distance3<=distance4) return inner1pos1;
                                 else return inner2pos1;
                        } else return pntBy1Pnts;
                }
                else return pntBy1Pnts;
        	}
        	return pntBy1Pnts;
		}

	/**
	 * Returns the frame bounds united with the info box's repaint bounds when a box is set.
	 */
	public Rectangle2D.Double getMaxRepaintBounds(){
		Rectangle2D.Double rectUnBounds = null;
		if(infoBox != null){
			rectUnBounds = (Rectangle2D.Double)GUtil.union(super.getFrameBounds(), this.infoBox.getRepaintBounds());
		}
		else {
			// Without a box it returns a clone of the frame bounds rather than the frame rectangle
			// itself.
			rectUnBounds = (Rectangle2D.Double)super.getFrameBounds().clone();
		}
		return rectUnBounds;
	}

	// return if it is a phenotype alias, using instanceof operator
	public boolean isPhenotype(){
		// False for complex shapes, because their symbol lookup yields null.
		SpeciesSymbol symbol=getSpeciesSymbol();
		return symbol instanceof Phenotype;
	}

}
