package jp.caldatra.graphics.draw;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.SBEvent;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

public class GStructure {
	/**
	 * Static, so this setting is shared by every structure. When false, resizing updates only the
	 * resized element's own links.
	 */
	private static boolean moveLinkMode = false;
	
	private Vector atoms = new Vector();

	private Vector containeratoms = new Vector();

	private Vector containers = new Vector();
	private Vector links = new Vector();
	private Vector groups = new Vector();
	private Vector layers = new Vector();
	
	private int atomCnt = 0;
	private String atomTag = "atom";
	private String containerAtomTag = "complexAtom";
	private Vector selectedVector = new Vector();
	private Rectangle2D.Double maxArea = new Rectangle2D.Double(0, 0, 0, 0);

	private Vector listeners = new Vector();

	private Vector painters = new Vector();

	public void removeLayer(LayerManager layer) {
		Rectangle2D.Double redrawArea = null;

		layers.removeElement(layer);
		// The whole drawing area is repainted from a copy, so listeners cannot alter the stored
		// size.
		Rectangle2D.Double maxAr = this.getMaxDrawSize();
		if (maxAr != null) {
			notifyRepaint((Rectangle2D.Double) maxAr.clone());
		}

		// The removal is recorded with the current model's recorder as event 33.
		SBEvent event = new SBEvent(33, layer, null);
		MainWindow.getLastInstance().getCurrentModel().getSBModel()
				.getRecorder().record(event);
	}
	
	public void removeStructureListener(GStructureListener gstructurelistener) {
		listeners.remove(gstructurelistener);
	}

	public void removeStructurePainter(GStructurePainter gstructurepainter) {
		synchronized (painters) {
			// Only the first equal painter is removed. The break ends the loop right after the
			// removal, which shifts the indices.
			for (int i = 0; i < painters.size(); i++) {
				GStructurePainter structurepainter = (GStructurePainter) painters
						.elementAt(i);

				if (structurepainter.equals(gstructurepainter)) {
					painters.remove(structurepainter);
					break;
				}
			}
			return;
		}
	}
	public void reset(GElement gelement) {
		if (inContainableState(gelement)) {
			Vector targetsBefore = (Vector) ((GContainer) gelement)
					.getTargets().clone();

			if (gelement.isHighlighted()) {
				targetsBefore = ((GContainer) gelement).getTargets();
			}

			resetContainer((GContainer) gelement);

			if (gelement.isHighlighted()) {
				Vector targetAfter = (Vector) ((GContainer) gelement)
						.getTargets().clone();

				changeTargetHighlights(targetsBefore, targetAfter);
			}
		}
		if (gelement instanceof GContainerTarget) {
			resetContainerOf((GContainerTarget) gelement);
		}
	}

	private void resetContainer(GContainer gcontainer) {
		// Containment is rebuilt from scratch. The old targets are cleared before the geometry
		// tests run again over every container, containable atom and atom.
		clearContainer(gcontainer);

		if (gcontainer instanceof GContainableAtom) {
			Vector includeElements = new Vector();

			for (int i = 0; i < containeratoms.size(); i++) {
				GElement container = (GElement) containeratoms.elementAt(i);

				if (container != gcontainer) {
					// includes() counts as a hit for any non-zero result.
					if (gcontainer.includes((GContainerTarget) container) != 0) {
						includeElements.add(container);
					}
				}
			}

			for (int i = 0; i < atoms.size(); i++) {
				GElement atom = (GElement) atoms.elementAt(i);

				ComplexSpeciesAlias complex;

				// atoms of a complex shown in view 1 or 3 are left as they are
				if ((!(gcontainer instanceof ComplexSpeciesAlias)
						|| !(complex = (ComplexSpeciesAlias) gcontainer)
								.isContains(atom)
						|| complex.getCurrentView() != 1
						&& complex.getCurrentView() != 3)
						&& gcontainer.includes((GContainerTarget) atom) != 0) {
					// An atom only moves here if it has no container, or if its current container
					// is not itself inside this one. An atom already in an included inner
					// container keeps that nearer parent.
					GContainer parent = ((GContainerTarget) atom).getContainer();

					if (parent == null) {
						setContainerTarget(gcontainer,
								(GContainerTarget) atom);
					} else if (!includeElements.contains(parent)) {
						parent.removeTarget((GContainerTarget) atom);
						setContainerTarget(gcontainer,
								(GContainerTarget) atom);
					}
				}
			}

			// Complexes found inside this one are re-parented by the same rule after the atoms, so
			// nested complexes end up under their innermost enclosing complex.
			for (int i = 0; i < includeElements.size(); i++) {
				if (includeElements.elementAt(i) instanceof ComplexSpeciesAlias) {
					ComplexSpeciesAlias complex = (ComplexSpeciesAlias) includeElements
							.elementAt(i);
					GContainer parent = complex.getContainer();

					if (parent == null) {
						setContainerTarget(gcontainer, complex);
					} else if (!includeElements.contains(parent)) {
						parent.removeTarget(complex);
						setContainerTarget(gcontainer, complex);
					}
				}
			}
		} else {
			Vector includeElements = new Vector();

			for (int i = 0; i < containers.size(); i++) {
				GElement container = (GElement) containers.elementAt(i);

				if (container != gcontainer) {
					if (gcontainer.includes((GContainerTarget) container) != 0) {
						includeElements.add(container);
					}
				}
			}

			for (int i = 0; i < includeElements.size(); i++) {
				GContainerTarget gcontainertarget = (GContainerTarget) includeElements
						.elementAt(i);
				GContainer parent = gcontainertarget.getContainer();

				// A null parent is never in the list, so top-level containers fall through and are
				// attached without a removeTarget call.
				if (!includeElements.contains(parent)) {
					if (parent != null) {
						parent.removeTarget(gcontainertarget);
					}

					setContainerTarget(gcontainer, gcontainertarget);
				}
			}

			for (int i = 0; i < containeratoms.size(); i++) {
				GElement containeratom = (GElement) containeratoms.elementAt(i);

				GContainer parent;

				// Complexes nested in another complex are skipped; their parent complex keeps
				// them.
				if (!(containeratom instanceof ComplexSpeciesAlias)
						|| ((parent = ((ComplexSpeciesAlias) containeratom)
								.getContainer()) == null)
						|| !(parent instanceof ComplexSpeciesAlias)) {

					if (gcontainer.includes((GContainerTarget) containeratom) != 0) {
						GContainer parent1 = ((GContainerTarget) containeratom).getContainer();

						if (parent1 == null) {
							setContainerTarget(gcontainer,
									(GContainerTarget) containeratom);
						} else if (!includeElements.contains(parent1)) {
							parent1.removeTarget((GContainerTarget) containeratom);
							setContainerTarget(gcontainer,
									(GContainerTarget) containeratom);
						}
					}
				}
			}

			for (int i = 0; i < atoms.size(); i++) {
				GElement atom = (GElement) atoms.elementAt(i);
				GContainer parent = ((GContainerTarget) atom).getContainer();

				// Atoms held by a containable atom are left with it; a compartment never takes
				// them over directly.
				if (!(parent instanceof GContainableAtom)) {
					if (gcontainer.includes((GContainerTarget) atom) != 0) {
						if (parent == null) {
							setContainerTarget(gcontainer,
									(GContainerTarget) atom);
						} else if (!includeElements.contains(parent)) {
							parent.removeTarget((GContainerTarget) atom);

							setContainerTarget(gcontainer,
									(GContainerTarget) atom);
						}
					}
				}
			}
		}
	}

	private void resetContainerOf(GContainerTarget gcontainertarget) {
		clearContainerOf(gcontainertarget);

		// A null result means nothing encloses the target, so it stays without a container after
		// being cleared.
		GContainer gcontainer = getOutside(gcontainertarget);

		if (gcontainer != null) {
			setContainerTarget(gcontainer, gcontainertarget);
		}
	}

	private void resetContainerOfForResetGroupMember(
			GContainerTarget gcontainertarget) {
		clearContainerOf(gcontainertarget);

		GContainer gcontainer = getOutside(gcontainertarget);

		if (gcontainer != null) {
			setContainerTarget(gcontainer, gcontainertarget);
		}
	}

	private void resetMaxArea() {
		for (int i = 0; i < containers.size(); i++) {
			GElement container = (GElement) containers.elementAt(i);

			if (container instanceof GPointed) {
				((GPointed) container).setMaxArea(maxArea);
				container.update();
			}
		}
	}
	public void resize(GElement element, double x, double y, double width,
			double height) {

		Rectangle2D prevbounds = null;

		if (element instanceof GFramed) {
			prevbounds = ((GFramed) element).getFrameBounds();
		}
		// For an element that is both framed and pointed, the point overrides the frame bounds as
		// the previous bounds.
		if (element instanceof GPointed) {
			Point2D.Double prevpoints = ((GPointed) element).getPoint();
			prevbounds = new Rectangle2D.Double(prevpoints.x, prevpoints.y, 0,
					0);

		}

		// Steps run in this order: geometry first, then repaint, then containment rebuild, then
		// group members, then complex order. The change event goes out last, carrying the bounds
		// from before the resize.
		Rectangle2D redrawArea = resizeElement(element, x, y, width, height);

		notifyRepaint(redrawArea);

		if (inContainableState(element)) {
			resetContainer((GContainer) element);
		}

		if (element instanceof GContainerTarget) {
			resetContainerOf((GContainerTarget) element);
		}

		if (element instanceof GGroup) {
			Vector memeber = ((GGroup) element).getMembers();

			for (int i = 0; i < memeber.size(); i++) {
				GElement elem = (GElement) memeber.elementAt(i);

				if (elem instanceof GContainerTarget) {
					resetContainerOf((GContainerTarget) elem);
				}
			}
		}

		if (element instanceof ComplexSpeciesAlias) {
			changeComplexOrder((ComplexSpeciesAlias) element);
		}
		notifyChange(element, 10, prevbounds);
	}

	protected Rectangle2D resizeElement(GElement element, double x, double y,
			double width, double height) {
		
		if (element instanceof LayerSpeciesAlias
				|| element instanceof LayerCompartmentAlias
				|| element instanceof LayerReactionLink) {
			int id = -1;
			if (element instanceof LayerSpeciesAlias)
				id = ((LayerSpeciesAlias) element)
						.getBelong_layer_id();
			else if (element instanceof LayerCompartmentAlias)
				id = ((LayerCompartmentAlias) element)
						.getBelong_layer_id();
			else if (element instanceof LayerReactionLink)
				id = ((LayerReactionLink) element)
						.getBelong_layer_id();

			LayerManager m = LayerManager.getSelectedLayerManager(layers,
					id);
			// Elements on a locked layer are not resized, and null is returned as the redraw area.
			if (m != null && m.isLock()) {
				return null;
			}
		}
		
		boolean updateLinks = GStructure.moveLinkMode;

		Vector insideElements = null;

		// The contents are captured before the geometry changes. Highlights can then be compared
		// against the contents found afterwards.
		if (inContainableState(element)) {
			insideElements = getInsides((GContainer) element);
		}

		if (element instanceof GFramed) {

			Point2D.Double pnt = null;
			// The name position is copied before resizing so it can be recalculated against the
			// new frame. Any exception, such as a non-closed compartment or a missing name image,
			// leaves pnt null and skips that step.
			try {
				pnt = (Point2D.Double) ((ClosedCompartmentAlias) element)
						.getCompartmentNameImage().getFramePosition().clone();
			} catch (Exception myErr) {
				pnt = null;
			}

			((GFramed) element).setFramePosition(x, y);
			((GFramed) element).setFrameSize(width, height);

			if (element instanceof ClosedCompartmentAlias && pnt != null) {
				((ClosedCompartmentAlias) element)
						.recalCompartmentNameDisplayPostion(new Point2D.Double(
								pnt.x, pnt.y));
			}
		}

		if (element instanceof GPointed) {
			((GPointed) element).setPoint(x, y);
		}

		Rectangle2D elementUpdatedArea = element.update();

		if (element instanceof CompartmentAlias) {
			CompartmentAlias compartent = (CompartmentAlias) element;
			NameImage nameImage = compartent.getCompartmentNameImage();
			if (nameImage != null) {
				Rectangle2D nameImageRectangle = null;
				// After an undo or redo, the saved name position is restored once and the flag is
				// cleared. Otherwise the name is repositioned from the new bounds.
				if (nameImage.getUndoRedoFlg() == true) {
					nameImageRectangle = nameImage.restorePosition();
					nameImage.setUndoRedoFlg(false);
				} else {
					nameImageRectangle = nameImage.resetPosition();
				}

				elementUpdatedArea = GUtil.union(elementUpdatedArea,
						nameImageRectangle);
			}
		}

		Rectangle2D redrawArea;

		if (updateLinks) {
			Rectangle2D linkUpdateArea = updateLinks();
			redrawArea = GUtil.union(elementUpdatedArea, linkUpdateArea);
		} else {
			redrawArea = elementUpdatedArea;
		}

		if ((element instanceof GContainer) && element.isHighlighted()
				&& inContainableState(element)) {
			Vector insideElementsAfter = getInsides((GContainer) element);

			Rectangle2D containerUpdateArea = changeTargetHighlights(
					insideElements, insideElementsAfter);
			redrawArea = GUtil.union(redrawArea, containerUpdateArea);
		}

		// With link mode off, only the links attached to this element are updated, without a
		// repaint. Their area is still merged into the returned redraw area.
		if (!updateLinks) {
			boolean repaint = false;
			Vector v = new Vector();
			v.add(element);
			Rectangle2D rect1 = updateLinksAfterShapesMoving(v, repaint);
			return GUtil.union(redrawArea, rect1);
		}
		return redrawArea;
	}

	public synchronized void selectAll() {
		deselectAll();
		List deselectList = new ArrayList();
		// Group members go into deselectList so they are selected through their group and not one
		// by one.
		for (int i = 0; i < groups.size(); i++) {
			GElement element = (GElement) groups.get(i);

			Vector members = ((GGroup) element).getMembers();
			deselectList.addAll(members);

			element.setHighlighted(true);

			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(true);
			}

			selectedVector.add(element);
		}

		for (int i = 0; i < containeratoms.size(); i++) {
			GElement element = (GElement) containeratoms.get(i);
			GContainer container;

			if (!(element instanceof ComplexSpeciesAlias)
					|| ((container = ((ComplexSpeciesAlias) element)
							.getContainer()) == null)
					|| !(container instanceof ComplexSpeciesAlias)) {
				if (!deselectList.contains(element)) {
					element.setHighlighted(true);

					if (element instanceof GResizable) {
						((GResizable) element).activateHandle(true);
					}

					// The lower targets of a selected container are highlighted but kept out of
					// selectedVector.
					List targetList = getLowerTargets((GContainer) element);

					highlightContainerTargets(targetList, true);
					deselectList.addAll(targetList);

					selectedVector.add(element);
				} else {
					// Even when the container is itself a group member, its lower targets stay
					// excluded from individual selection.
					deselectList.addAll(getLowerTargets((GContainer) element));
				}
			}
		}

		for (int i = 0; i < atoms.size(); i++) {
			GElement element = (GElement) atoms.get(i);

			if (!deselectList.contains(element)) {
				element.setHighlighted(true);

				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(true);
				}
				selectedVector.add(element);
			}
		}

		for (int i = 0; i < links.size(); i++) {
			GLink link = (GLink) links.get(i);
			if (link.getGLinkedShape() != null
					&& link.getGLinkedShape() instanceof GLogicGate) {
				GLogicGate gate = ((GLogicGate) link.getGLinkedShape());
				// The header point is removed before it is added, so a gate shared by several
				// links appears only once.
				selectedVector.remove(gate.getHeaderPoint());
				selectedVector.add(gate.getHeaderPoint());
			}
			// Links are highlighted but not added to selectedVector; only gate header points are.
			link.setHighlighted(true);
		}

		selectAllLayer();
		notifyChange(null, 6, null);
	}

	private synchronized void selectAllLayer() {
		for (int k = 0; k < layers.size(); k++) {
			LayerManager selectedLayer = (LayerManager) layers.get(k);
			for (int i = 0; i < selectedLayer.getListOfTexts().size(); i++) {
				GElement element = (GElement) selectedLayer.getListOfTexts()
						.get(i);
				element.setHighlighted(true);
				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(true);
				}
				selectedVector.add(element);
			}
			for (int i = 0; i < selectedLayer.getListOfSquares().size(); i++) {
				GElement element = (GElement) selectedLayer.getListOfSquares()
						.get(i);
				element.setHighlighted(true);
				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(true);
				}
				selectedVector.add(element);
			}
			for (int i = 0; i < selectedLayer.getListOfFreeLines().size(); i++) {
				GLink link = (GLink) selectedLayer.getListOfFreeLines().get(i);
				link.setHighlighted(true);
				GLinkedShape glinkedshape = link.getGLinkedShape();
				// Free lines whose shape is a LayerTagFreeLineSymbol are highlighted but not
				// selected.
				if (!(glinkedshape instanceof LayerTagFreeLineSymbol)) {
					selectedVector.add(link);
				}
			}
		}
	}

	/**
	 * Unlike selectAll(), this variant collects the repaint bounds of every element on the layer
	 * and repaints them itself.
	 */
	public synchronized void selectAll(LayerManager selectedLayer) {
		deselectAll();
		Rectangle2D redrawArea = null;
		for (int i = 0; i < selectedLayer.getListOfTexts().size(); i++) {
			GElement element = (GElement) selectedLayer.getListOfTexts()
					.get(i);
			element.setHighlighted(true);
			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(true);
			}

			Rectangle2D redrawArea2 = element.getRepaintBounds();
			redrawArea = GUtil.union(redrawArea, redrawArea2);

			selectedVector.add(element);
		}

		for (int i = 0; i < selectedLayer.getListOfSquares().size(); i++) {
			GElement element = (GElement) selectedLayer.getListOfSquares()
					.get(i);
			element.setHighlighted(true);
			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(true);
			}

			Rectangle2D redrawArea2 = element.getRepaintBounds();
			redrawArea = GUtil.union(redrawArea, redrawArea2);

			selectedVector.add(element);
		}

		for (int i = 0; i < selectedLayer.getListOfFreeLines().size(); i++) {
			GLink link = (GLink) selectedLayer.getListOfFreeLines().get(i);
			link.setHighlighted(true);
			Rectangle2D redrawArea2 = link.getRepaintBounds();
			redrawArea = GUtil.union(redrawArea, redrawArea2);

			selectedVector.add(link);
		}

		notifyChange(null, 6, null);
		notifyRepaint(redrawArea);
	}

	public synchronized Rectangle2D select(GElement gelement) {
		// Defaults are no repaint, change notification on, and chained links highlighted.
		return select(gelement, false);
	}

	public synchronized Rectangle2D select(GElement gelement, boolean repaint) {
		return select(gelement, repaint, true);
	}

	public synchronized Rectangle2D select(GElement gelement, boolean repaint,
			boolean change) {
		return select(gelement, repaint, change, true);
	}

	public synchronized Rectangle2D select(GElement element, boolean repaint,
			boolean change, boolean linkHighlight) {

		Rectangle2D redrawArea = null;
		// Elements not held by this structure are ignored. The result is null and no listener is
		// notified.
		if (element != null && contains(element)) {
			redrawArea = doSelect(element, linkHighlight);

			if (change) {
				notifyChange(element, 6, null);
			}

			if (repaint) {
				notifyRepaint(redrawArea);
			}
		}
		return redrawArea;
	}

	private synchronized Rectangle2D doSelect(GElement gelement) {
		return doSelect(gelement, true);
	}

	private synchronized Rectangle2D resetSelectedContainers() {
		Rectangle2D redrawArea = null;
		if (selectedVector != null) {
			for (int i = 0; i < selectedVector.size(); i++) {
				if (selectedVector.get(i) instanceof GContainer) {
					GContainer container = ((GContainer) selectedVector.get(i));
					Rectangle2D r = deselectLowerTargets(container);
					redrawArea = GUtil.union(redrawArea, r);
					r = highlightContainerTargets(container, true);
					redrawArea = GUtil.union(redrawArea, r);
				}
			}
			return redrawArea;
		} else {
			return redrawArea;
		}
	}

	private synchronized Rectangle2D doSelect(GElement gelement,
			boolean linkHighlight) {

		Rectangle2D redrawArea = null;
		Vector parentNodes = new Vector();

		if (gelement instanceof ComplexSpeciesAlias) {
			foundAllParentComplexNodes((ComplexSpeciesAlias) gelement,
					parentNodes);
		} else if (gelement instanceof ElementSpeciesAlias) {
			GContainer container = ((ElementSpeciesAlias) gelement)
					.getContainer();
			if (container != null && container instanceof ComplexSpeciesAlias) {
				parentNodes.add(container);
				foundAllParentComplexNodes((ComplexSpeciesAlias) container,
						parentNodes);

			}
		}

		// nothing is selected when an enclosing complex is already selected
		if (parentNodes != null && parentNodes.size() > 0) {
			for (int c = 0; c < parentNodes.size(); c++) {
				if (selectedVector.contains(parentNodes.get(c))) {
					return null;
				}
			}
		}

		if (gelement instanceof GContainerTarget) {
			if ((gelement instanceof GBasicAtom)
					&& (((GAtom) gelement).getCurrentView() == 1)) {
				return redrawArea;

			}

			// Selecting a target deselects its enclosing containers, and selecting a container
			// deselects its lower targets. This keeps a container and its contents from being
			// selected at the same time.
			Rectangle2D r = deselectUpperContainers((GContainerTarget) gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		if (gelement instanceof GContainer) {
			Rectangle2D r = deselectLowerTargets((GContainer) gelement);
			redrawArea = GUtil.union(redrawArea, r);
		} else if ((gelement instanceof GLink)
				&& !(gelement instanceof LayerReactionLink)) {
			Rectangle2D r = deselectUpperChains((GLink) gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		if (gelement instanceof GLinkTarget) {
			Rectangle2D r = deselectLowerChains(gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		if (gelement instanceof GGroup) {
			Vector member = ((GGroup) gelement).getMembers();

			for (int i = 0; i < member.size(); i++) {
				GElement element = (GElement) member.get(i);
				if (element instanceof GContainerTarget) {
					Rectangle2D r = deselectUpperContainers((GContainerTarget) element);
					redrawArea = GUtil.union(redrawArea, r);
				}
			}
		}

		gelement.setHighlighted(true);

		if (gelement instanceof GResizable) {
			((GResizable) gelement).activateHandle(true);
		}

		Rectangle2D r = gelement.getRepaintBounds();
		redrawArea = GUtil.union(redrawArea, r);

		if (linkHighlight) {
			r = highlightChainedLinks(gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		if (gelement instanceof GLink) {
			r = ((GLink) gelement).update();
			redrawArea = GUtil.union(redrawArea, r);
			GLinkedShape glinkedshape = ((GLink) gelement).getGLinkedShape();
			if (glinkedshape instanceof GEditable) {
				((GEditable) glinkedshape).activateEditPoints(true);
			}
		} else if (gelement instanceof GContainer) {
			r = highlightContainerTargets((GContainer) gelement, true);
			redrawArea = GUtil.union(redrawArea, r);
		}

		// Selecting an already selected element again must not add it a second time.
		if (!selectedVector.contains(gelement)) {
			selectedVector.add(gelement);
		}

		// Runs after the element is added, so every selected container, including this one, gets
		// its targets deselected and highlighted again.
		if ((r = resetSelectedContainers()) != null) {
			redrawArea = GUtil.union(redrawArea, r);
		}

		return redrawArea;
	}
	
	public void setAtomNametag(String name) {
		atomTag = name;
	}

	public void setContainableAtomNametag(String name) {
		containerAtomTag = name;
	}

	public void setAtoms(Vector elements) {
		synchronized (atoms) {

			int countMax = 0;
			atoms.clear();
			atomCnt = 0;

			for (int i = 0; i < elements.size(); i++) {
				GElement gelement = (GElement) elements.elementAt(i);
				atoms.add(gelement);
				gelement.update();
				atomCnt++;

				// the counter continues from the highest serial number found in the names
				String name = gelement.getName();
				try {
					String serialNumber = name.substring(atomNametag().length());
					int number = Integer.parseInt(serialNumber);

					if (number > countMax) {
						countMax = number;
					}
				} catch (Exception e) {
				}
			}

			if (atomCnt < countMax) {
				atomCnt = countMax;
			}

			// Runs after all atoms are loaded. Only containers that are GPointed receive maxArea
			// and are updated.
			resetMaxArea();
		}
	}

}
