/*
 * Recomputes the verification status of the table cells tied to output sites on the canvas.
 * actionPerformed gathers one output model from each top-level composite shape: an effect site
 * with a protein activity, or a degrade triangle with an activity list. For each activity it
 * evaluates the diagram once per species in the table, compares the result with the expected
 * boolean and stores an error level on the matching table cell. It then refreshes that reaction's
 * table row. The canvas controller and its table values are the only shared state.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractAction;

import jp.co.bridelio.star.gui.gef.ViewControllerImpl;
import jp.co.bridelio.star.gui.gef.swing.CompositeShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.DegradeTriangleModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.DegradeTriangleVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.EffectSiteModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.EffectSiteVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalOperationalException;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalOperationalModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalOperatorTraceStack;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinActivity;
import jp.garsaza.celldesigner.blockDiagram.table.TableColumnValue;

public class VerifyAction extends AbstractAction {
	private CanvasVC canvasvc;
	public VerifyAction(CanvasVC canvasvc) {
		super();
		this.canvasvc = canvasvc;
	}

	/**
	 * The species set is read once and reused for every output site, so every species cell in a
	 * reaction's row is rewritten, not only the column of the activity's own species.
	 */
	public void actionPerformed(ActionEvent e) {
		
		//全てのOutputSiteに対して、データを整合する
		//Get items of Species in the table first
		Set speciesIdSet = canvasvc.getTableValues().getSpeciesIdSet();
		
		
		//For each output site
		Collection shapes = getOutputSiteShapes();
		for(Iterator it = shapes.iterator(); it.hasNext();) {
			ShapeModelImpl shape = (ShapeModelImpl)it.next();
			doVerify(speciesIdSet, shape);
		}
	}
	
	
	/**
	 * Any shape that is not an EffectSiteModel is cast to DegradeTriangleModel, so the collected
	 * list must hold only these two types, which getOutputSiteModel ensures; a triangle yields one
	 * check per activity in its list, an effect site one check.
	 */
	private void doVerify(Set speciesIdSet, ShapeModelImpl shape) {
		if(!(shape instanceof EffectSiteModel)) {
			DegradeTriangleModel dtm = (DegradeTriangleModel)shape;
			InternalOperationalModel iom = dtm;
			for(Iterator it = dtm.getProteinActivityList().iterator(); it.hasNext();) {
				ProteinActivity pa = (ProteinActivity)it.next();
				doVerify(speciesIdSet, iom, pa);
			 }
		} else {
			EffectSiteModel esm = (EffectSiteModel)shape;
			InternalOperationalModel iom = esm;
			ProteinActivity pa = esm.getProteinActivity();
			doVerify(speciesIdSet, iom, pa);
		}
	}


	/**
	 * The expected result is the activity's expected boolean only in its own species column and
	 * false in every other column; e.g. with species {s1, s2} and an activity on s1 expecting
	 * true, s1 must come out positive and s2 exactly zero.
	 */
	private void doVerify(Set speciesIdSet, InternalOperationalModel iom, ProteinActivity pa) {
		String speciesId = pa.getSpeciesId();
		String reactionId = pa.getReactionId();
		for(Iterator it = speciesIdSet.iterator(); it.hasNext();) {
			String sid = (String)it.next();
			boolean expected;
			if(sid.equals(speciesId) ) {
				expected = pa.getExpectedBooleanValue();
		 	} else {
		 		expected = false;
		 	}
			doVerifyCell(iom, expected, sid, reactionId);
		}
		// Only the reaction's row is fired as updated, after all its cells have their new levels.
		int irow = canvasvc.getTableValues().getTableRowIndexForReaction(reactionId);
		canvasvc.getTableValues().fireTableRowsUpdated(irow, irow);

	}

	
	private void doVerifyCell(InternalOperationalModel iom, boolean expected, String speciesId, String reactionId) {
		//2: error, 1: illegal (NaN) value, 0: verified
		int verified = 2;
		try{
			double value = iom.getOperatedValue(new InternalOperatorTraceStack(speciesId));
			if(Double.isNaN(value) ) {
				verified = 1;
			} else {
				// && binds tighter than ||, so the cell is verified when true is expected and the
				// value is positive, or false is expected and the value is exactly zero; expected
				// true with 0.0 or a negative value stays at 2.
				if(expected && value > 0.0 || !expected && 0.0 == value) {
					verified = 0;
				}
			}
		}catch(InternalOperationalException exc) {}
		// The cell is found by species column and then by reaction id, and the level is stored on
		// that column's ProteinActivity.
		TableColumnValue tcv = canvasvc.getTableValues().getTalbeColumnValue(speciesId);
		ProteinActivity pa = tcv.getProteinActivity(reactionId);
		pa.setTableCellErrorLevel(verified);
	}
	
	
	/**
	 * Only direct children of the canvas that are composite shapes are searched, each adding at
	 * most one model, in canvas iteration order.
	 */
	private LinkedList getOutputSiteShapes() {
		LinkedList list = new LinkedList();
		for (Iterator it = canvasvc.getSubsIterator(); it.hasNext();) {
			ViewControllerImpl child = (ViewControllerImpl) it.next();
			if (child instanceof CompositeShapeVCImpl) {
				ShapeModelImpl m = getOutputSiteModel(child);
				if(null != m)
					list.addLast(m);
			}
		}
		return list;
	}
	
	
	/**
	 * Returns the first qualifying child and skips children whose activity or list is null; an
	 * empty but non-null list still qualifies, and null comes back when no child qualifies.
	 */
	private ShapeModelImpl getOutputSiteModel(ViewControllerImpl vc) {
		for (Iterator it = vc.getSubsIterator(); it.hasNext();) {
			ViewControllerImpl child = (ViewControllerImpl) it.next();
			if (child instanceof EffectSiteVC) {
				EffectSiteModel esm  = (EffectSiteModel)child.getModel();
				if(null != esm.getProteinActivity()) {
					return esm;
				}
			} else if (child instanceof DegradeTriangleVC) {
				DegradeTriangleModel dtm  = (DegradeTriangleModel)child.getModel();
				if(null != dtm.getProteinActivityList()) {
					return dtm;
				}
			}
		}
		return null;
	}

}
