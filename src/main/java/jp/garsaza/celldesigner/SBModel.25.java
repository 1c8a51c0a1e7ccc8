package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.Compartment;

public class SBModel implements GStructureListener {

	
	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;
	private GStructure gStructure;
	private SBEventRecorder recorder;
	private boolean isInCellDesignerApplication = true;

	
	/**
	 *  Changes the property of an existing compartment alias
	 */
	public void changeCompartmentShapePainting(CompartmentAlias alias,
	        CompartmentShapePainting painting, int flag) {

		// Without the compartment behind the alias there are no sibling aliases to look up, so the
		// method reports the error and stops before anything is recorded.
		Compartment compartment = alias.getOriginalCompartment();
		if (compartment == null) {
			sbframe.showErrorMessage("original compartment of alias("
			        + ((GElement) alias).getName() + ") not found");
			return;
		}

		Vector aliases = new Vector();
		Vector oldpaintings = new Vector();
		Vector newpaintings = new Vector();
		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;
		// With flag 1 every alias that refers to the same compartment gets the painting, each
		// through its own copy. Any other flag changes only this alias and records a type 19 event
		// instead of type 20.
		if (flag == 1) {
			CompartmentAnnotation sExt = (CompartmentAnnotation) LibSBMLUtil
					.getAnnotation(this, compartment, null);
			aliases = sExt.getReferingAliases();
			for (int i = 0; i < aliases.size(); i++) {
				CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
				CompartmentSymbol symbol = (CompartmentSymbol) ca.getSymbol();
				oldpaintings
				        .addElement(symbol.getComparmentShapePainting());
				newpaintings.addElement(new CompartmentShapePainting(painting));
			}
			ev_property.oldVector = oldpaintings;
			ev_property.newVector = newpaintings;
			event = new SBEvent(20, aliases,
			        ev_property);
		} else {
			aliases.addElement(alias);
			CompartmentSymbol symbol = (CompartmentSymbol) alias.getSymbol();
			ev_property.oldCompartmentShapePainting = symbol
			        .getComparmentShapePainting();
			newpaintings.addElement(painting);
			ev_property.newCompartmentShapePainting = painting;
			event = new SBEvent(19, alias, ev_property);
		}

		// save old compartment name image positions
		Vector oldpoints = new Vector();
		// Name image positions are taken before and after the change because a new painting can
		// move the name image. The event stores both lists so the move can be undone.
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			oldpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.oldPoints = oldpoints;

		// change
		Vector histories = changeCompartmentShapePainting(aliases, newpaintings);

		// save new compartment name image positions
		Vector newpoints = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			newpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.newPoints = newpoints;

		// add histories & put into buffer
		event.addReferenceHistories(histories);
		recorder.record(event);

		// notify the main window of the changed compartment
		MainWindow.getLastInstance().SBaseChanged(compartment);
	}

	/**
	 *  Changes the size, painting and font size of a layer species alias
	 */
	public void changeSpeciesShapePainting(LayerSpeciesAlias alias,
	        Dimension dimension, SpeciesShapePainting painting, int iFs, int flag) {

		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;
		Point2D.Double size = alias.getFrameSize();
		// This cast assumes every species alias given here has a mono species shape.
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) alias
		        .getGFramedShape();
		// The old size is cut to whole pixels, so a 40.7 x 25.3 frame is stored as 40 x 25.
		ev_property.oldSize = new Dimension((int) size.x, (int) size.y);
		ev_property.oldSpeciesShapePainting = mono
		        .getSpeciesShapePainting();
		ev_property.oldFontSize = mono.getLayerTextFontSize();
		ev_property.newSize = dimension;
		ev_property.newSpeciesShapePainting = painting;
		ev_property.newFontSize = iFs;
		// The event is built from the values taken above before the change is applied, so it holds
		// the pre-change state.
		event = new SBEvent(17, alias, ev_property);
		Rectangle2D rect = setSpeciesNewPainting(alias, dimension, painting,
				iFs);
		sbframe.needsRepaint(rect);
		recorder.record(event);

	}

	/**
	 *  Changes the size and painting of the given tag aliases
	 */
	public void changeTagShapePainting(LayerSpeciesAlias[] sas,
	        Dimension dimension, SpeciesShapePainting painting,
	        boolean isChangedW, boolean isChangedH, boolean isChangedLW,
	        boolean isChangedC, boolean isChangedP) {
		// Only the first alias decides whether anything is done. Later aliases that are not tag
		// symbols are skipped in the loop, so tmpAliases and the four vectors always stay
		// index-aligned.
		if (sas == null || sas.length < 1) {
			return;
		}
		// symbol must be kind of TagSymbol
		if (!(sas[0].getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) sas[0]
		        .getGFramedShape();
		if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return;
		}
		Vector olddimensions = new Vector();
		Vector oldpaintings = new Vector();
		Vector newdimensions = new Vector();
		Vector newpaintings = new Vector();

		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;
		Vector tmpAliases = new Vector();

		for (int i = 0; i < sas.length; i++) {

			LayerSpeciesAlias sa = sas[i];
			if (!(sa.getGFramedShape() instanceof LayerMonoSpeciesShape)) {
				continue;
			}
			mono = (LayerMonoSpeciesShape) sa.getGFramedShape();
			// symbol must be kind of TagSymbol
			if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
				continue;
			}
			tmpAliases.add(sa);
			Point2D.Double size = sa.getFrameSize();
			olddimensions.addElement(new Dimension((int) size.x,
			        (int) size.y));
			oldpaintings.addElement(
			        mono.getSpeciesShapePainting());
			// Dimension and painting are worked out per alias, so unchanged parts keep each
			// alias's own values rather than the dialog's.
			newdimensions.addElement(getNewDimension(sa, dimension,
			        isChangedW, isChangedH));
			newpaintings.addElement(getNewPainting(sa, painting,
			        isChangedLW, isChangedC, isChangedP));
		}

		// Old and new state are each stored as a pair of parallel vectors, dimensions first and
		// paintings second.
		ev_property.oldObject = new Object[] { olddimensions, oldpaintings };
		ev_property.newObject = new Object[] { newdimensions, newpaintings };

		changeTagShapePainting(tmpAliases, newdimensions,
		        newpaintings);
		event = new SBEvent(35,
		        tmpAliases, ev_property);
		recorder.record(event);

		// set selected status
		Object[] selected = gStructure.getSelecteds().toArray();
		if (selected == null) {
			return;
		}
		for (int i = 0; i < selected.length; i++) {
			gStructure.select((GElement) selected[i]);
		}
	}

	private Rectangle2D setTagNewPainting(LayerSpeciesAlias alias,
	        Dimension newDimension, SpeciesShapePainting newPainting) {
		if (!(alias.getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return null;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) alias
		        .getGFramedShape();
		// The first update gives the bounds at the new size. The second, after the structure
		// reset, gives the repaint bounds. Their union covers both areas.
		alias.setFrameSize(newDimension.width, newDimension.height);
		mono.setSpeciesShapePainting(newPainting);
		Rectangle2D rect = alias.update();
		gStructure.reset(alias);
		alias.update();
		rect = GUtil.union(alias.getRepaintBounds(), rect);
		return rect;
	}

	/**
	 *  Changes the painting of tag aliases
	 */
	public void changeTagShapePainting(Vector aliases, Vector dimensions,
	        Vector paintings) {

		Vector shapes = new Vector();
		Rectangle2D rect = null;

		// symbol must be kind of TagSymbol
		if (aliases == null || aliases.size() == 0
		        || !(aliases.get(0) instanceof LayerSpeciesAlias)) {
			return;
		}
		if (!(((LayerSpeciesAlias) aliases.get(0)).getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) aliases
		        .get(0)).getGFramedShape();
		if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return;
		}

		// aliases
		for (int i = 0; i < aliases.size(); i++) {
			LayerSpeciesAlias sa = (LayerSpeciesAlias) aliases.elementAt(i);
			shapes.addElement(sa);

			// new Dimension
			Dimension d = (Dimension) dimensions.elementAt(i);

			// new Paintings
			SpeciesShapePainting p = (SpeciesShapePainting) paintings
			        .elementAt(i);

			// set new style
			rect = GUtil.union(setTagNewPainting(sa, d, p), rect);

			resetElement(sa, 4);
		}

		// update (re-route) connecting links
		boolean repaint = false;
		rect = GUtil.union(gStructure.updateLinksAfterShapesMoving(shapes, repaint), rect);
		sbframe.needsRepaint(rect);
	}

	/**
	 *  Changes the text of a tag alias
	 */
	public void changeTagText(LayerSpeciesAlias alias, String text) {

		// selected aliases
		if (alias == null) {
			return;
		}

		// new text
		if (text == null) {
			return;
		}

		// symbol must be kind of TagSymbol
		if (!(alias.getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return;
		}
		LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) alias
		        .getGFramedShape();
		if (!(shape.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return;
		}
		// Any exception here is swallowed. Because the event is recorded before the text is set, a
		// failure after recording leaves the event in the recorder.
		try {
			SBEventProperty ev_property = new SBEventProperty();
			ev_property.oldObject = alias.getText();
			ev_property.newObject = text;
			SBEvent event = new SBEvent(36, alias,
			        null, null, ev_property);
			recorder.record(event);

			alias.setText(text);
			alias.update();
			// The shape is rebuilt at the alias's current frame bounds so its outline fits the new
			// text.
			alias.getGFramedShape().updateShape(alias.getFrameBounds().x,
					alias.getFrameBounds().y,
					alias.getFrameBounds().width,
					alias.getFrameBounds().height
					);
			// repaint for immediate response
			sbframe.repaintLogicalArea(alias.getRepaintBounds());
		} catch (Exception e) {
		}

	}

	/**
	 *  Builds the new painting of a tag alias from its current painting,
	 *  taking only the changed parts from the given painting
	 */
	private SpeciesShapePainting getNewPainting(LayerSpeciesAlias sa,
	        SpeciesShapePainting painting, boolean isChangedLW,
	        boolean isChangedC, boolean isChangedP) {
		if (sa == null) {
			return null;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) sa
		        .getGFramedShape();
		if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return null;
		}
		double lineWidth = mono.getLineWidth();
		Color color = mono.getColor();
		PaintScheme painter = mono.getPaintScheme();
		if (painting == null) {
			return  new SpeciesShapePainting(lineWidth,color,painter);
		}
		if (isChangedLW) {
			lineWidth = painting.getLineWidth();
		}
		if (isChangedC) {
			color = painting.getColor();
		}
		if (isChangedP) {
			painter = painting.getPaintScheme();
		}
		return new SpeciesShapePainting(lineWidth,color,painter);
	}

	/**
	 *  Changes a species alias
	 */
	private Rectangle2D setSpeciesNewPainting(LayerSpeciesAlias alias,
	        Dimension newDimension, SpeciesShapePainting newPainting, int ifs) {
		LayerSpeciesShape shape = (LayerSpeciesShape) alias.getGFramedShape();

		// set new size
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) shape;
		alias.setFrameSize(newDimension.width, newDimension.height);

		// set new painting
		mono.setSpeciesShapePainting(newPainting);
		// The species text takes the painting's color as its font color.
		mono.getSpeciesSymbol().setFontColor(newPainting
		        .getColor());
		mono.setLayerTextFontSize(ifs);
		Rectangle2D rect = alias.update();

		// apply geometry to logical object
		gStructure.reset(alias);
		alias.update();
		rect = GUtil.union(alias.getRepaintBounds(), rect);
		return rect;
	}
	
	

	/**
	 * Changes the property of an existing layer compartment alias,
	 * outer or inner painting
	 */
	public void changeCompartmentShapePainting(LayerCompartmentAlias alias,
	        CompartmentShapePainting painting, int flag, boolean inner,
	        boolean paintinner) {

		Vector aliases = new Vector();
		Vector oldpaintings = new Vector();
		Vector newpaintings = new Vector();
		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;

		if (flag == 1) {
			LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
			        .getSymbol();
			oldpaintings.addElement(symbol
			        .getCompartmentShapePainting());
			newpaintings.addElement(new CompartmentShapePainting(painting));
			ev_property.oldVector = oldpaintings;
			ev_property.newVector = newpaintings;
			event = new SBEvent(20, aliases,
			        ev_property);
		} else {

			aliases.addElement(alias);
			LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
			        .getSymbol();
			ev_property.oldCompartmentShapePainting = symbol
			        .getCompartmentShapePainting(inner);
			newpaintings.addElement(painting);
			ev_property.newCompartmentShapePainting = painting;
			if (symbol instanceof LayerCompartmentSymbol) {
				LayerCompartmentSymbol smb = symbol;
				ev_property.isInner = inner;
				// The old paint-inner flag is read before the change so the event can restore it.
				ev_property.oldIsPaintInner = smb.isPaintInner();
				ev_property.newIsPaintInner = paintinner;
			}
			event = new SBEvent(19, alias, ev_property);
		}

		// change
		Vector histories = changeLayerCompartmentShapePainting(aliases,
		        newpaintings, inner, paintinner);

		// add histories & put into buffer
		event.addReferenceHistories(histories);
		recorder.record(event);
	}

	/**
	 *  Applies the new paintings to the layer compartment aliases
	 */
	protected Vector changeLayerCompartmentShapePainting(Vector aliases,
	        Vector paintings, boolean inner, boolean paintinner) {
		if ((aliases == null) || (aliases.size() <= 0)) {
			return null;
		}
		if ((paintings == null) || (paintings.size() <= 0)) {
			return null;
		}

		Rectangle2D rectAll = null;
		Rectangle2D rect = null;
		for (int i = 0; i < aliases.size(); i++) {
			LayerCompartmentAlias alias = (LayerCompartmentAlias) aliases
			        .elementAt(i);
			CompartmentShapePainting newpainting = (CompartmentShapePainting) paintings
			        .elementAt(i);
			LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
			        .getSymbol();
			symbol.setCompartmentShapePainting(newpainting, inner);
			symbol.setPaintInnerFlg(paintinner);
			rect = ((GElement) alias).update();
			rectAll = GUtil.union(rectAll, rect);
		}

		// repaint
		gStructure.callbyuserRepaint(rectAll);
		return null;
	}

	/**
	 * Applies the new line width, color and dotted style to a layer
	 * reaction link
	 */
	public void changeLayerLinkPainting(LayerReactionLink link,
	        double newLineWidth, Color newColor, boolean isDotted,
	        SBSymbol historicalSymbol) {

		// keep old value
		double oldLineWidth = link.getGLinkedShape()
		        .getLineWidth();
		Color oldColor = link.getGLinkedShape()
		        .getColor();
		Rectangle2D rect = link.getRepaintBounds();
		boolean oldBoolean = ((LayerReactionSymbol) link.getSymbol())
		        .isDotted();

		// event
		SBEventProperty property = new SBEventProperty();
		property.oldDouble = oldLineWidth;
		property.oldColor = oldColor;
		property.oldObject = link.getSymbol();
		property.oldBoolean = oldBoolean;
		property.newDouble = newLineWidth;
		property.newColor = newColor;
		property.newBoolean = isDotted;

		// apply new value
		if (oldLineWidth != newLineWidth) {
			link.getGLinkedShape()
			        .setLineWidth(newLineWidth);
		}
		// Colors are compared by reference, so an equal color given as a different object is still
		// set.
		if (oldColor != newColor) {
			link.getGLinkedShape()
			        .setColor(newColor);
		}
		((LayerReactionSymbol) link.getSymbol()).setIsDotted(isDotted);
		property.newObject = link.getSymbol();

		SBEvent event = new SBEvent(21, link, property);
		recorder.record(event);

		// The old bounds are joined with the re-routed link bounds so both the old and the new
		// drawing are repainted.
		rect = GUtil.union(gStructure.updateLinks(link), rect);
		sbframe.needsRepaint(rect);
	}

	/**
	 *  Changes the property of an existing compartment alias
	 */
	public void changeCompartmentShapePainting(CompartmentAlias alias,
	        CompartmentShapePainting painting, int flag, boolean doFlg,
	        Vector aliases, Vector oldpaintings, Vector newpaintings,
	        boolean isChangedM, boolean isChangedC, boolean isChangedP,
	        boolean isChangedMt, boolean isChangedMo, boolean isChangedMi) {

		Compartment compartment = alias.getOriginalCompartment();
		if (compartment == null) {
			sbframe.showErrorMessage("original compartment of alias("
			        + ((GElement) alias).getName() + ") not found");
			return;
		}

		Vector aliasesL = new Vector();
		SBEvent event = null;
		// With flag 1 every alias of the compartment is included. Each alias keeps its own
		// membrane, color and scheme except for the parts flagged as changed.
		if (flag == 1) {
			CompartmentAnnotation sExt = (CompartmentAnnotation) LibSBMLUtil
					.getAnnotation(this, compartment, null);
			aliasesL = sExt.getReferingAliases();
			for (int i = 0; i < aliasesL.size(); i++) {
				CompartmentAlias ca = (CompartmentAlias) aliasesL.elementAt(i);
				aliases.addElement(ca);
				CompartmentSymbol symbol = (CompartmentSymbol) ca.getSymbol();
				oldpaintings
				        .addElement(symbol.getComparmentShapePainting());
				Membrane membrane = symbol
				        .getComparmentShapePainting().getMembrane();
				Color color = symbol.getComparmentShapePainting()
				        .getColor();
				PaintScheme p = symbol.getComparmentShapePainting()
				        .getPaintScheme();
				// Membrane parts are written into the membrane object returned by the alias's
				// current painting. The new painting is built around that same object.
				if (isChangedM) {
					if (isChangedMt) {
						membrane.setThickness(painting.getMembrane()
						        .getThickness());
					}
					if (isChangedMo) {
						membrane.setOuterLineWidth(painting.getMembrane()
						        .getOuterLineWidth());
					}
					if (isChangedMi) {
						membrane.setInnerLineWidth(painting.getMembrane()
						        .getInnerLineWidth());
					}
				}
				if (isChangedC) {
					color = painting.getColor();
				}
				if (isChangedP) {
					p = painting.getPaintScheme();
				}
				newpaintings.addElement(new CompartmentShapePainting(
				        membrane, color, p));
			}
		} else {
			aliases.addElement(alias);
			CompartmentSymbol symbol = (CompartmentSymbol) alias
			        .getSymbol();
			oldpaintings
			        .addElement(symbol.getComparmentShapePainting());

			Membrane membrane = symbol.getComparmentShapePainting()
			        .getMembrane();
			Color color = symbol.getComparmentShapePainting()
			        .getColor();
			PaintScheme p = symbol.getComparmentShapePainting()
			        .getPaintScheme();
			if (isChangedM) {
				if (isChangedM) {
					if (isChangedMt) {
						membrane.setThickness(painting.getMembrane()
						        .getThickness());
					}
					if (isChangedMo) {
						membrane.setOuterLineWidth(painting.getMembrane()
						        .getOuterLineWidth());
					}
					if (isChangedMi) {
						membrane.setInnerLineWidth(painting.getMembrane()
						        .getInnerLineWidth());
					}
				}
			}
			if (isChangedC) {
				color = painting.getColor();
			}
			if (isChangedP) {
				p = painting.getPaintScheme();
			}
			newpaintings.addElement(new CompartmentShapePainting(
			        membrane, color, p));
		}

		SBEventProperty ev_property = new SBEventProperty();

		// set old naming point to event
		Vector oldpoints = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			oldpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.oldPoints = oldpoints;

		// The name positions are read before the change so undo can move the name images back.
		if (doFlg) {

			ev_property.oldVector = oldpaintings;
			ev_property.newVector = newpaintings;

			// change
			Vector histories = changeCompartmentShapePainting(aliases,
			        newpaintings);

			// add histories & put into buffer
			event = new SBEvent(20, aliases,
			        ev_property);
			event.addReferenceHistories(histories);
			recorder.record(event);
		}

		// set new name image point to event
		Vector newpoints = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			newpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.newPoints = newpoints;

		// notify the main window of the changed compartment
		MainWindow.getLastInstance().SBaseChanged(compartment);
	}

	/**
	 * Applies the new paintings to the compartment aliases and returns the
	 * collected histories
	 */
	protected Vector changeCompartmentShapePainting(Vector aliases,
	        Vector paintings) {
		Vector histories = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			if (aliases.elementAt(i) instanceof CompartmentAlias) {
				CompartmentAlias sa = (CompartmentAlias) aliases
				        .elementAt(i);
				CompartmentShapePainting p = (CompartmentShapePainting) paintings
				        .elementAt(i);
				setCompartmentNewPainting(sa, p);
				Vector hist = resetElement((GElement) sa,
				        3);
				if(hist != null && hist.size()>0)histories.addAll(hist);
			} else if (aliases.elementAt(i) instanceof LayerCompartmentAlias) {
				LayerCompartmentAlias sa = (LayerCompartmentAlias) aliases
				        .elementAt(i);
				CompartmentShapePainting p = (CompartmentShapePainting) paintings
				        .elementAt(i);
				setCompartmentNewPainting(sa, p);
				Vector hist = resetElement((GElement) sa,
				        3);
				if(hist != null && hist.size()>0)histories.addAll(hist);
			}
		}
		gStructure.updateLinks();
		sbframe.repaintFrameContents();

		// List panels and the tree are refreshed only inside the full application.
		if (isInCellDesignerApplication) {
			sbmlPanelLists
			        .getSBaseListPanel(3).updateDialog();
			sbmlPanelLists
			        .getSBaseListPanel(2).updateDialog();
			sbmlPanelLists
		            .getSBaseListPanel(6).updateDialog();
			setTreeNode();
		}
		return histories;
	}

	/** 
	 * Sets the new compartment shape painting
	 */
	private void setCompartmentNewPainting(CompartmentAlias alias,
	        CompartmentShapePainting newpainting) {
		// The alias is updated, reset into the structure, repainted, then updated again, because
		// the reset can change the geometry the first update produced.
		CompartmentSymbol symbol = (CompartmentSymbol) alias.getSymbol();

		symbol.setCompartmentShapePainting(newpainting);
		((GElement) alias).update();

		// apply geometry to logical object
		gStructure.reset((GElement) alias);

		// repaint for immediate response
		sbframe.needsRepaint(((GElement) alias).getRepaintBounds());
		// reset the painting
		((GElement) alias).update();
		sbframe.repaintFrameContents();
	}

	/**
	 *  Sets the new compartment shape painting
	 */
	private void setCompartmentNewPainting(LayerCompartmentAlias alias,
	        CompartmentShapePainting newpainting) {
		LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
		        .getSymbol();
		symbol.setCompartmentShapePainting(newpainting);
		((GElement) alias).update();

		// apply geometry to logical object
		gStructure.reset((GElement) alias);

		// repaint for immediate response
		sbframe.needsRepaint(((GElement) alias).getRepaintBounds());
		// reset painting
		((GElement) alias).update();
		sbframe.repaintFrameContents();
	}

	public void setChanged(boolean flag) {
		sbframe.setChanged(flag);
	}      
}
