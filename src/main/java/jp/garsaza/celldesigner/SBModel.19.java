package jp.garsaza.celldesigner;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Vector;
import jp.caldatra.graphics.draw.GAtom;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GPointed;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {

	private SBModelFrame sbframe;

	private SBMLPanelLists sbmlPanelLists;

	private GStructure gStructure;

	// lists handed to the species property dialog
	private ListOf listOfProteins;

	private ListOf listOfGenes;

	private ListOf listOfRNAs;

	private ListOf listOfAntiSenseRNAs;

	private SBEventRecorder recorder;

	private GStructureEditor editor;

	private boolean isInCellDesignerApplication = true;

	//----  Alias (Species) ------------------------------------------

	/**
	 * Rebuilds the list of mono species properties of a complex from its children.
	 * @param alias ComplexSpeciesAlias to be updated monoSpeciesList(RNA, etc) and classType 
	 */
	private void updateMonoSpeciesPropertiesOf(ComplexSpeciesAlias alias) {
		if (alias == null)
			return;
		if (!(alias instanceof ComplexSpeciesAlias))
			return;

		// update childrens of alias
		Vector children = alias.getTargets();
		// Nested complexes are rebuilt first, so the clones taken below already carry their
		// children's updated lists.
		for (int i = 0; (children != null) && (i < children.size()); i++) {
			if (children.get(i) instanceof ComplexSpeciesAlias) {
				updateMonoSpeciesPropertiesOf((ComplexSpeciesAlias)children.get(i));
			}
		}

		// update monospecieslist
		MonoSpeciesShape monoshapeComplex = (MonoSpeciesShape) alias.getGFramedShape();
		ComplexProperty oldProperty =
			(ComplexProperty) monoshapeComplex.getProperty();
		// The new property is built on a deep clone and set as a whole at the end, so the old
		// property object is never modified.
		ComplexProperty newProperty = (ComplexProperty) oldProperty.deepClone();

		Vector properties = new Vector();
		// get Macro
		Vector targets;
		// During macro processing the macro targets replace the complex's own targets as the
		// source of the list.
		if (gStructure.getInMacroProcessingFlg()) {
			targets = gStructure.getMacroTargets();
		} else {
			targets = alias.getTargets();
		}

		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof ElementSpeciesAlias) {
				ElementSpeciesAlias elem =
					(ElementSpeciesAlias) targets.elementAt(i);
				// Each contributing child loses its target highlight while its property is copied.
				elem.setHighlightedAsTarget(false);
				MonoSpeciesShape monoshape =
					(MonoSpeciesShape) elem.getGFramedShape();
				MonoSpeciesProperty monopro =
					(MonoSpeciesProperty) monoshape.getProperty();

				properties.addElement(monopro.deepClone());

			} else if (targets.elementAt(i) instanceof ComplexSpeciesAlias) {
				ComplexSpeciesAlias elem =
					(ComplexSpeciesAlias) targets.elementAt(i);
				elem.setHighlightedAsTarget(false);
				MonoSpeciesShape monoshape =
					(MonoSpeciesShape) elem.getGFramedShape();
				ComplexProperty cmpxpro =
					(ComplexProperty) monoshape.getProperty();

				properties.addElement((ComplexProperty)cmpxpro.deepClone());
			}
		}
		newProperty.setMonoProperties(properties);

		monoshapeComplex.setProperty(newProperty);
	}

	/**
	 * get previous inner alias 
	 * need to search val and cmpx of this SBModel
	 * @param alias sourece alias
	 * @return  Vector of target alias 
	 */

	private Vector getPreviousInners(ComplexSpeciesAlias alias) {
		Vector v = new Vector();
		Species original = (Species) alias.getOriginalSpecies();
		if (original == null)
			return v;
		String sid = original.getId();
		Vector atoms = gStructure.getAtoms();
		for (int i = 0; i < atoms.size(); i++) {
			SpeciesAlias a = (SpeciesAlias) atoms.elementAt(i);
			Species s = (Species) a.getOriginalSpecies();
			if (s != null) {
				SpeciesAnnotation ann =
					(SpeciesAnnotation) LibSBMLUtil.getAnnotation(
						this,
						s,
						null);
				if (ann != null) {
					String id = ann.getComplexSpecies();
					if (id.equals(sid)) {
						v.add(a);
					}
				}
			}
		}
		return v;
	}
	
	/**
	 * get the complexes that were recorded as parents of the current targets of ComplexSpeciesAlias
	 * need to search val and cmpx of this SBModel
	 * @param alias  source alias 
	 * @return Vector ret alias Vector
	 */
	private Vector getPreviousParentComplexesOfCurrentChildrenOf(ComplexSpeciesAlias alias) {
		Vector v = new Vector();
		Vector childAlias = alias.getTargets();
		// A set, so each recorded parent id is matched once. Empty or null ids mean the child was
		// not recorded in any complex.
		HashSet parentIDs = new HashSet();

		for(int i = 0; i < childAlias.size(); i++) {
			SpeciesAlias sa = (SpeciesAlias) childAlias.elementAt(i);
			Species s = (Species)sa.getOriginalSpecies();
			SpeciesAnnotation annot = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, s, null);
			String pID = annot.getComplexSpecies();
			if(pID != null && !pID.equals("")) {
				parentIDs.add(pID);
			}
		}

		Vector complexAliases = gStructure.getContainableAtoms();
		for(int i = 0; i < complexAliases.size();i++) {
			SpeciesAlias complex = (SpeciesAlias) complexAliases.elementAt(i);
			Species sp = (Species)complex.getOriginalSpecies();
			String spID = sp.getId();
			if(parentIDs.contains(spID)) {
				v.addElement(complex);
			}
		}
		return v;
	}
	/**
	 * get current parent complex
	 * need to search val and cmpx of this SBModel
	*/
	private Vector getCurrentParentComplexesOfPreviousChildrenOf(ComplexSpeciesAlias alias) {
		Vector v = new Vector();
		Vector prevInners = getPreviousInners(alias);
		// ElementSpeciesAlias inner
		for (int i = 0; i < prevInners.size(); i++) {
			ElementSpeciesAlias inner = (ElementSpeciesAlias) prevInners.elementAt(i);
			GContainer parent = inner.getContainer();
			if(parent instanceof ComplexSpeciesAlias) {
				// Several previous inners may now sit in the same complex, so each parent is added
				// only once.
				if(!v.contains(parent)) {
					v.addElement(parent);
				}
				else {
					// already added parent 
				}
			}
			else {
				// when parent is not complex skip
			}
		}
		return v;		
	}	
	

	/**
	 * get aliases previously placed in the compartment of the alias,
	 * including compartments whose outside is that compartment
	  * need to search val and cmpx of this SBModel
	 * @param alias CompartmentAlias
	 * @return Vector of target alias
	 */
	private Vector getPreviousInners(CompartmentAlias alias) {
		Vector v = new Vector();
		Compartment original =
			(Compartment) alias.getOriginalCompartment();
		if (original == null)
			return v;
		String cid = original.getId();
		
		// Check SpeciesAlias
		Vector atoms = gStructure.getAtoms();
		for (int i = 0; i < atoms.size(); i++) {
			SpeciesAlias a = (SpeciesAlias) atoms.elementAt(i);
			Species s = (Species) a.getOriginalSpecies();
			if (s != null) {
				String id = s.getCompartment();
				if (id.equals(cid)) {
					v.add(a);
				}
			}
		}
		
		// check ComplexSpeciesAlias
		Vector containeratoms = gStructure.getContainableAtoms();
		for (int i = 0; i < containeratoms.size(); i++) {
			SpeciesAlias a = (SpeciesAlias) containeratoms.elementAt(i);
			Species s = (Species) a.getOriginalSpecies();
			if (s != null) {
				String id = s.getCompartment();
				if (id.equals(cid)) {
					v.add(a);
				}
			}
		}
		

		// search outside Compartment
		Vector containers = gStructure.getContainers();
		for (int i = 0; i < containers.size(); i++) {
			CompartmentAlias a = (CompartmentAlias) containers.elementAt(i);
			Compartment c = (Compartment)a.getOriginalCompartment();
			if(c != null) {
				String id = c.getOutside();
				if(id.equals(cid)) {
					v.add(a);
				}
			}
		}
		return v;
	}

	/**
	 * getPreviousOuterComplexesOf
	 * @param alias ElementSpeciesAlias
	 * @return Vector
	 */
	private Vector getPreviousOuterComplexesOf(ElementSpeciesAlias alias) {
		Vector previousOuter = new Vector();
		Species species = (Species) alias.getOriginalSpecies();
		if (species == null)
			return previousOuter;
		SpeciesAnnotation sAnnot =
			(SpeciesAnnotation) LibSBMLUtil.getAnnotation(
				this,
				species,
				null);
		String complexId = sAnnot.getComplexSpecies();
		// when complex
		if (!complexId.equals("")) {
			Vector complexes = gStructure.getContainableAtoms();
			for (int i = 0; i < complexes.size(); i++) {
				ComplexSpeciesAlias csa =
					(ComplexSpeciesAlias) complexes.elementAt(i);
				Species s = (Species) csa.getOriginalSpecies();
				if (complexId.equals(s.getId())) {
					previousOuter.addElement(csa);
				}
			}
			return previousOuter;
		} else {
			return previousOuter;
		}
	}

	/**
	 * get selected alias which can be Activated
	 * @return if no alias is selected or an unique selected alias cannot activate,  null will be returned.
	 */
	public SpeciesAlias getSelectedActivatableSpeciesAlias() {
		// check exactry one alias was selected
		if (editor.getSelecteds().size() != 1)
			return null;
		// check if the selected alias was a species alias
		if (!(editor.getSelecteds().elementAt(0) instanceof SpeciesAlias))
			return null;

		SpeciesAlias alias = (SpeciesAlias) editor.getSelecteds().elementAt(0);

		// all complexes can be active, eventhough its macroproteinRefs is empty
		if (alias instanceof ComplexSpeciesAlias) {
			return alias;
		}

		try {
			Vector prefs = alias.getInnerProteinRefs();
			if (prefs.size() <= 0)
				return null;
			return alias;
		} catch (Exception e) {
			sbframe.showErrorMessage(e.getMessage());
			return null;
		}
	}

	/**
	 * change Activity for selected species alias.
	 * @return if the selected species alias is activated, return value will be true, or false.
	 */
	public boolean changeSelectedActivity() {
		SpeciesAlias alias = getSelectedActivatableSpeciesAlias();
		if (alias != null) {
			// The toggle is applied first. The event (code 10) is recorded only when a selected
			// alias qualified.
			boolean  newstate = changeSpeciesAliasActivity(alias);
			// SBEvent create 
			SBEvent event = new SBEvent(10, alias, null);
			recorder.record(event);
			return newstate;
		}
		return false;
	}

	/**
	 * change Activity for selected species alias.
	 * @param alias
	 */
	public boolean changeSpeciesAliasActivity(SpeciesAlias alias) {
		// Returns the state after toggling, not the previous one.
		boolean current = alias.isActive();
		alias.setActive(!current);
		alias.update();
		gStructure.updateLinks();
		sbframe.repaintFrameContents();
		return !current;
	}

	/**
	 * change view complex selected by user.
	 * @param viewInt
	 */
	public void changeSelectedComplexView(int viewInt) {
		// get complex alias with changable view
		Vector complexes = getComplexWithChangableView();
		if (complexes.size() == 0)
			return;

		// old view
		int[] oldViews = new int[complexes.size()];
		int[] newViews = new int[complexes.size()];
		for (int i = 0; i < complexes.size(); i++) {
			oldViews[i] = ((GAtom) complexes.elementAt(i)).getCurrentView();
		}
		// new view
		for (int i = 0; i < complexes.size(); i++) {
			newViews[i] = viewInt;
		}

		Vector histories = changeComplexView(complexes, newViews);

		// create SBEvents
		SBEventProperty ev_property = new SBEventProperty();
		ev_property.oldObject = oldViews; 
		ev_property.newObject = newViews; 
		SBEvent event =
			new SBEvent(
				25,
				complexes,
				ev_property);

		event.addReferenceHistories(histories);
		recorder.record(event);
	}

	/**
	 * change view of complexes  without SBEvent creation
	 * @param aliases Vector of ComplexSpeciesAlias
	 * @param newViews  Array of int of corresponding complex aliase
	 * @return Vector of reference histories
	 */
	protected Vector changeComplexView(Vector aliases, int[] newViews) {
		// Nothing is added to this vector here. Callers attach it to the recorded event as it is.
		Vector histories = new Vector();
		Vector moved = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			ComplexSpeciesAlias alias =
				(ComplexSpeciesAlias) aliases.elementAt(i);
			Point2D.Double position = alias.getFramePosition();
			Point2D.Double oldsize = alias.getFrameSize();
			// Activity is read before the view change and set again afterwards, so the alias keeps
			// the active state it had.
			boolean activity = alias.isActive();

			alias.changeComplexView(new Integer(newViews[i]));

			Point2D.Double newsize = alias.getFrameSize();

			// Keeps the complex centred on its old centre after the view changes its size. For
			// example, a frame at (10,20) sized 100x60 that becomes 40x40 moves to (10+30, 20+10)
			// = (40,30).
			alias.setFramePosition(
				position.x + (oldsize.x - newsize.x) / 2.0d,
				position.y + (oldsize.y - newsize.y) / 2.0d);

			alias.setActive(activity);
			alias.update();

			GContainer container = gStructure.getOutside(alias);

			// The inner position is stored relative to the enclosing container's origin. A complex
			// container takes the alias as a target, after the alias is removed from its previous
			// parent, so it is never listed under two parents.
			if (container != null) {
				Point2D.Double containerpos = null;
				if (container instanceof GFramedContainer)
					containerpos = ((GFramed) container).getFramePosition();
				else if (container instanceof ComplexSpeciesAlias) {
					// remove target from old parents
					if (alias.getContainer() != null) {
						alias.getContainer().removeTarget(alias);
					}
					GStructure.setContainerTarget(container, alias);

					containerpos =
						((ComplexSpeciesAlias) container).getFramePosition();
				} else
					containerpos = ((GPointed) container).getPoint();
				Point2D.Double targetpos = alias.getFramePosition();
				Point2D.Double innerPosition =
					new Point2D.Double(
						targetpos.x - containerpos.x,
						targetpos.y - containerpos.y);
				alias.setInnerPosition(innerPosition);
			}

			// The alias and every element moved with it go into one list, so links are re-sorted
			// once, after all complexes have changed.
			Vector targets = alias.changeViewUpdate(gStructure);

			moved.addElement(alias);
			moved.addAll(targets);
		}
		// resort targets of alied alias if necessary
		gStructure.updateLinksAfterShapesMoving(moved, false);

		// SameID Need to be Recalculated
		if (gStructure != null) {
			try {
				gStructure.reconfirmSameIDAutoTagNeedToPaint();
				sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
			} catch (Exception e) {
			}
		}

		if(isInCellDesignerApplication) {
			    sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			    sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			    setTreeNode();
		}

		return histories;
	}

	/**
	 * get complex aliase with Changeble view selected by user
	 * @return complexes : Vector of ComplexSpeciesAlias
	 */
	protected Vector getComplexWithChangableView() {
		Vector complexes = new Vector();
		Vector selecteds = editor.getSelecteds();
		for (int i = 0; i < selecteds.size(); i++) {
			GElement element = (GElement) selecteds.elementAt(i);
			// Only complexes with at least one target can change view.
			if (element instanceof ComplexSpeciesAlias
				&& ((GContainer) element).getTargets().size() > 0) {
				complexes.addElement(element);
			}
		}
		return complexes;
	}

	/**
	 * showSpeciesPropertyDialog 
	 * @param monoDialog MonoSpeciesPropertyDialog
	 */
	protected void showSpeciesPropertyDialog(MonoSpeciesPropertyDialog monoDialog) {
		// exactly one alias should be selected
		if (editor.getSelecteds().size() != 1)
			return;
		// SelectALias should be SpeciesALias
		if (!(editor.getSelecteds().elementAt(0) instanceof SpeciesAlias))
			return;

		SpeciesAlias alias =
			(SpeciesAlias) editor.getSelecteds().elementAt(0);
		SpeciesShape shape =
			(SpeciesShape) alias.getGFramedShape();
		boolean isValid;
		// when complexSpeciesShape
		if (shape instanceof ComplexSpeciesShape) {
			return;
		}
		// when MacroAtomShape
		else {
			monoDialog.setListOfProteins(listOfProteins);
			monoDialog.setListOfGenes(listOfGenes);
			monoDialog.setListOfRNAs(listOfRNAs);
			monoDialog.setListOfAntiSenseRNAs(listOfAntiSenseRNAs);
			isValid = monoDialog.setTarget((SpeciesAlias) alias);

			if (isValid) {
				monoDialog.updateDialog();
				monoDialog.show();
			}
		}
	}

	/**
	 * change property
	 * @param alias SpeciesAlias
	 * @param newSpeciesProperty SpeciesProperty new value 
	 * @param flag : for 3 and 1 all aliases referring to the species are changed too
	 */
	public void changeSpeciesProperty(
		SpeciesAlias alias,
		SpeciesProperty newSpeciesProperty,
		int flag) {

		Species species = (Species) alias.getOriginalSpecies();
		if (species == null) {
			sbframe.showErrorMessage(
				"original species of alias("
					+ alias.getName()
					+ ") not found");
			return;
		}

		SpeciesAnnotation sExt =
			(SpeciesAnnotation) LibSBMLUtil.getAnnotation(
				this,
				species,
				null);

		// The old property is read from the species annotation before anything changes.
		SBEventProperty ev_property = new SBEventProperty();
		ev_property.oldSpeciesProperty = sExt.getSpeciesProperty();
		ev_property.newSpeciesProperty = newSpeciesProperty;

		// historical property
		boolean currentActive = alias.isActive();
		ev_property.oldBoolean = currentActive;

		// referring aliases become targets of the event too
		if ((flag == 3)
			|| (flag == 1)) {
			Vector aliases = sExt.getReferingAliases();

			Vector histories =
				changeSpeciesProperty(
					alias,
					species,
					aliases,
					newSpeciesProperty,
					currentActive);

			SBEvent event =
				new SBEvent(
					11,
					alias,
					species,
					aliases,
					ev_property);
			event.addReferenceHistories(histories);
			recorder.record(event);
		} else {
			Vector histories =
				changeSpeciesProperty(
					alias,
					species,
					null,
					newSpeciesProperty,
					currentActive);

			SBEvent event =
				new SBEvent(
					11,
					alias,
					species,
					null,
					ev_property);
			event.addReferenceHistories(histories);
			recorder.record(event);
		}

		// a species without protein references cannot stay active
		if (currentActive) {
			try {
				Vector prefs = alias.getInnerProteinRefs();
				if (prefs.size() == 0) {
					changeSpeciesAliasActivity(alias);
				}
			} catch (Exception e) {
				sbframe.showErrorMessage(e.getMessage());
			}
		}
		
		// Set last, so it holds the state after the possible deactivation above.
		ev_property.newBoolean = alias.isActive();			
	}

	/**
	 * change SpeciesProperty
	 * @param alias SpeciesAlias typically user selected one
	 * @param species Species corresponding to the alias
	 * @param aliases  targets of the alias 
	 * @param property new Property
	 * @param historicalActive boolean for alias.isActive flag
	 * @return Vector of reference histories
	 */
	protected Vector changeSpeciesProperty(
		SpeciesAlias alias,
		Species species,
		Vector aliases,
		SpeciesProperty property,
		boolean historicalActive) {

		Vector histories = new Vector();

		// Previous references are recorded before any change. Next references are filled in at the
		// end from the same history entries.
		SBEventReferenceHistory history = new SBEventReferenceHistory();
		history.setAlias(alias);
		history.setPrevReference((Species) alias.getOriginalSpecies());
		histories.add(history);

		// when ElementSpeciesAlias
		if (alias instanceof ElementSpeciesAlias) {
			speciesAliasRemovedAndChangeComplexProperty(
				(ElementSpeciesAlias) alias);
		} 
		// when ComplexSpeciesAlias
		else {
			complexSpeciesAliasRemoved((ComplexSpeciesAlias) alias);
		}

		if (aliases != null) {
			for (int i = 0; i < aliases.size(); i++) {
				SpeciesAlias a = (SpeciesAlias) aliases.elementAt(i);
				// The selected alias was handled above. Skipping it here keeps it from being
				// processed twice.
				if (a != alias) {
					SBEventReferenceHistory h =
						new SBEventReferenceHistory();
					h.setAlias(a);
					h.setPrevReference((Species) a.getOriginalSpecies());
					histories.add(h);

					if (a instanceof ElementSpeciesAlias) {
						speciesAliasRemovedAndChangeComplexProperty(
							(ElementSpeciesAlias) a);
					} else {
						complexSpeciesAliasRemoved((ComplexSpeciesAlias) a);
					}
				}
			}
		}

		// setNewProperty
		setNewProperty(alias, property);

		// The historical species is set only for the first change, and cleared again at the end
		// only in that case, so an earlier value is kept.
		boolean isFirstChange = (alias.getHistoricalSpecies() == null);

		// The species is written from the alias profile only when referring aliases are shared. If
		// the profile cannot be built, an empty history is returned and the remaining steps do not
		// run.
		if (aliases != null) {
			SpeciesProfile a_profile;
			try {
				a_profile = SpeciesProfile.createProfile(alias);
			} catch (Exception e) {
				sbframe.showErrorMessage(e.getMessage());
				return new Vector();
			}
			setSpeciesTo(species, a_profile);
			if (isFirstChange)
				alias.setHistoricalSpecies(species);
		}

		if (alias instanceof ElementSpeciesAlias) {
			speciesAliasAddedAndChangeComplexProperty(
				(ElementSpeciesAlias) alias);
		} else {
			complexSpeciesAliasAdded((ComplexSpeciesAlias) alias);
		}

		// when multi alias need to set
		if (aliases != null) {
			for (int i = 0; i < aliases.size(); i++) {
				SpeciesAlias a = (SpeciesAlias) aliases.elementAt(i);
				if (a != alias) {
					setNewProperty(a, property);
					if (a instanceof ElementSpeciesAlias) {
						speciesAliasAddedAndChangeComplexProperty(
							(ElementSpeciesAlias) a);
					} else {
						complexSpeciesAliasAdded((ComplexSpeciesAlias) a);
					}
				}
			}
		}

		for (int i = 0; i < histories.size(); i++) {
			SBEventReferenceHistory h =
				(SBEventReferenceHistory) histories.elementAt(i);
			SpeciesAlias a = (SpeciesAlias) h.getAlias();
			h.setNextReference((Species) a.getOriginalSpecies());
		}

		if (isFirstChange)
			alias.setHistoricalSpecies(null);

		// Histories from reconfirming species ids are appended after the reference histories.
		histories.addAll(reconfirmSpeciesID(0));

		// restore the activity the alias had before the change
		alias.setActive(historicalActive);
		alias.update();
		gStructure.updateLinks();
		sbframe.repaintFrameContents();


		if(isInCellDesignerApplication) {
			    sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			    sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			    setTreeNode();
		}
		return histories;

	}

	/**
	 * only need to invoke setProperty and paint with reset(shape);
	 * @param alias SpeciesAlias
	 * @param newProperty SpeciesPrperty
	 */
	private void setNewProperty(
		SpeciesAlias alias,
		SpeciesProperty newProperty) {

		SpeciesShape shape = (SpeciesShape) alias.getGFramedShape();
		// A deep clone is handed to each shape, so aliases never share one property object. The
		// alias frame follows the bounds the shape computes for the new property.
		Rectangle2D.Double newBounds = shape.setProperty(newProperty.deepClone());

		// get bounds
		alias.setFramePosition(newBounds.x, newBounds.y);
		alias.setFrameSize(newBounds.width, newBounds.height);
		alias.update();
		
		// The structure is reset after the frame changes, and the alias is updated again
		// afterwards so it reflects the reset.
		gStructure.reset(alias);
		sbframe.needsRepaint(alias.getRepaintBounds());
		alias.update();

		sbframe.repaintFrameContents();

	}
	
	/**
	 * get alias of current selected compartment Alias
	 * @return CompartmentAlias(CompartmentAlias) if single compartment is selected, or null
	 */
	public CompartmentAlias getSelectedClosedCompartmentAlias() {
		// check no more or less than one
		if (editor.getSelecteds().size() != 1)
			return null;
		// check it's conpartment
		if (!(editor.getSelecteds().elementAt(0) instanceof ClosedCompartmentAlias))
			return null;

		CompartmentAlias alias =
			(CompartmentAlias) editor.getSelecteds().elementAt(0);
		// Only closed compartments with a symbol qualify.
		if (alias.getSymbol() != null)
			return alias;

		return null;
	}

	/**
	 * change selected compartment
	 *
	 */
	public void changeSelectedCompartmentAliasType() {
		CompartmentAlias alias = getSelectedClosedCompartmentAlias();
		if (alias != null) {
			SBEventProperty property = new SBEventProperty();
			Point2D.Double oldPoint = null;
			
			// The name image position is taken before and after the type change, so the event
			// keeps both. Either may be null when there is no name image.
			NameImage nameImage = alias.getCompartmentNameImage();
			if(nameImage != null) oldPoint = (Point2D.Double)nameImage.getFramePosition();
			
			property.oldPoint = oldPoint;

			SBEvent event =
				new SBEvent(12, alias, property);
			Vector histories = changeCompartmentAliasType(alias);
			
			Point2D.Double newPoint = null;
			nameImage = alias.getCompartmentNameImage();
			if(nameImage != null) newPoint = (Point2D.Double)nameImage.getFramePosition();
			property.newPoint = newPoint;
			
			event.addReferenceHistories(histories);
			recorder.record(event);
		}
	}

	/**
	 * change compartmentAlias Type
	 * @param alias selected CompartmentAlias
	 * @return Vector Historical of compartmentalias
	 */
	protected Vector changeCompartmentAliasType(CompartmentAlias alias) {

		String type = alias.getSymbol().getCode();
		// Toggles between SQUARE and OVAL. Any code other than SQUARE becomes SQUARE.
		String newType = "SQUARE";
		if (type.equals(newType))
			newType = "OVAL";

		SBSymbol newSymbol = SBFactory.createSymbol(newType);

		// for preserve compartmentshapepainting
		CompartmentSymbol newCSymbol = (CompartmentSymbol) newSymbol;
		CompartmentSymbol oldSymbol = (CompartmentSymbol) alias.getSymbol();
		newCSymbol.getMembrane().setThickness(
			oldSymbol.getMembrane().getThickness());
		newCSymbol.getMembrane().setOuterLineWidth(
			oldSymbol.getMembrane().getOuterLineWidth());
		newCSymbol.getMembrane().setInnerLineWidth(
			oldSymbol.getMembrane().getInnerLineWidth());
		newCSymbol.setCompartmentShapePainting(
			oldSymbol.getComparmentShapePainting());

		if (newSymbol != null) {
			try {
				alias.setSymbol(newSymbol);
				((GElement) alias).update();
				NameImage nameImage = alias.getCompartmentNameImage();
				if(nameImage != null) nameImage.resetPosition();
			} catch (Exception e) {
				sbframe.showErrorMessage(
					e.getMessage() + "\nChange skipped");
				return new Vector();
			}
		}

		// recalcurate position and size!!
		gStructure.reset((GElement) alias);

		// isOuter should be recalcuratd!
		resetOutsideOf(alias);

		// A clone, so adding previous inners does not change the container's own target list.
		// Entries already present are not added twice.
		Vector currentAndPrevInners =
			(Vector) ((GContainer) alias).getTargets().clone();
		Vector prevInners = getPreviousInners(alias);

		for (int i = 0; i < prevInners.size(); i++) {
			Object obj = prevInners.elementAt(i);
			if (!currentAndPrevInners.contains(obj))
				currentAndPrevInners.add(obj);
		}

		//-- link recalcurated 
		Vector histories = resetCompartmentOrOutsideOf(currentAndPrevInners);

		sbframe.repaintFrameContents();

		return histories;
	}

}
