/*
 * Builds a complex species alias from species aliases clicked one after another. Each doCreate
 * call takes one alias. The first is only remembered. The second yields a new complex alias built
 * from copies of both. Each later alias is attached to a copy of the current complex, which then
 * replaces it. The counter and the two alias fields carry this state between calls, and interrupt
 * clears them. attachTo sets each new part next to the existing shape along the line between their
 * target points.
 */
package jp.garsaza.celldesigner.symbol.creator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import jp.caldatra.graphics.draw.GCreater;
import jp.caldatra.graphics.draw.GCreaterResult;
import jp.caldatra.graphics.draw.GElement;
import jp.garsaza.celldesigner.ComplexSpeciesShape;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.SpeciesSymbolCreater;

public class CreateHeterodimer implements SBSymbol, SpeciesSymbolCreater, GCreater
{

// -------------------------------------------------------	getCode
// (ソースのmodeを返す）
public static final String CODENAME = "CREATE_HETEROMULTIMER";

/**
 * Returns the fixed CODENAME string that identifies this creator.
 */
public String getCode()
{
	return CODENAME;
}

// internal parameter

private int			selectedCount = 0;
/**
 * firstAlias keeps the first clicked alias until the second click. creatingAlias is the complex
 * built so far and is replaced at every later step.
 */
private SpeciesAlias	firstAlias = null;
private SpeciesAlias	creatingAlias = null;



/**
 * Accepts only species aliases whose frame shape is a MonoSpeciesShape with a property type other
 * than "DEGRADED", so complex aliases cannot be picked.
 */
public boolean isSelectable(GElement elem)
{
	boolean rslt = false;
	if (elem instanceof SpeciesAlias)
	{
		SpeciesShape shape = (SpeciesShape)(((SpeciesAlias)elem).getGFramedShape());
		if (shape instanceof MonoSpeciesShape)
		{
			String type = ((MonoSpeciesProperty)shape.getProperty()).getType();
			if (!(type.equals("DEGRADED")))
			{
				rslt = true;
			}
		}
	}
	return rslt;
}



public GCreaterResult doCreate(GElement elem)
{
	// err handaling
	if (((MainWindow
					.getLastInstance() != null) && (MainWindow
									.getLastInstance().getTargetControlPanelWindow() != null)))
	{
		// While a control panel window is open, any answer other than 0 ends creation with an
		// empty result and leaves the counter unchanged. Confirming removes the panel first.
		int result = JOptionPane
					.showConfirmDialog(null,
										"It becomes impossible to take ControlPanel and adjustment. Is it all right?");
		if (result != 0)
		{
			GCreaterResult rslt = new GCreaterResult();
			rslt.setEndOfCreation(true);
			return rslt;
		}
		MainWindow win = MainWindow.getLastInstance();
		win.removeListOfCP(win.getTargetControlPanelWindow());
	}
	// selected two Species, attach second to first
	GCreaterResult rslt = new GCreaterResult();
	// Every step keeps creation open, so only interrupt ends it.
	rslt.setEndOfCreation(false);
	selectedCount++;
	// The first click only stores the alias, so the result holds no changes.
	if (selectedCount == 1)
	{
		// first
		firstAlias = (SpeciesAlias)elem;
	}
	else if (selectedCount == 2)
	{
		// second
		SpeciesAlias alias1 = firstAlias.duplicate();
		// Both aliases are duplicated so attachTo moves the copies, not the originals. The result
		// then swaps the two originals for the new complex.
		SpeciesAlias alias2 = ((SpeciesAlias)elem).duplicate();
		attachTo(alias1, alias2);
		// combine alias - start
		ComplexSpeciesShape complex = new ComplexSpeciesShape();
		complex.add(alias1);
		// The rectangle returned by the second add sets the new alias's frame position and size.
		Rectangle2D.Double complexBounds = complex.add(alias2);
		creatingAlias = new ElementSpeciesAlias();
		creatingAlias.setGFramedShape(complex);
		creatingAlias
					.setFramePosition(complexBounds.x, complexBounds.y);
		creatingAlias
					.setFrameSize(complexBounds.width, complexBounds.height);
		creatingAlias.update();
		creatingAlias.setHighlighted(true);
		// combine alias - end
		rslt.add(creatingAlias);
		rslt.remove(firstAlias);
		rslt.remove(elem);
	}
	else
	{
		// third and over
		SpeciesAlias alias3 = ((SpeciesAlias)elem).duplicate();
		// The new part is attached to the current complex. The complex is then copied and the copy
		// extended, so the result can remove the old complex and add the copy.
		attachTo(creatingAlias, alias3);

		//	combine alias - start
		SpeciesAlias alias4 = creatingAlias.duplicate();
		alias4.setOriginalSpecies(null);
		ComplexSpeciesShape complex = (ComplexSpeciesShape)alias4
					.getGFramedShape();
		Rectangle2D.Double complexBounds = complex.add(alias3);
		alias4.setFramePosition(complexBounds.x, complexBounds.y);
		alias4.setFrameSize(complexBounds.width, complexBounds.height);
		alias4.update();
		alias4.setHighlighted(true);
		// combine alias - end
		rslt.add(alias4);
		rslt.remove(creatingAlias);
		rslt.remove(elem);
		// The extended copy becomes current, so the next click extends it.
		creatingAlias = alias4;
	}
	return rslt;
}



/**
 * Moves alias2 until it lies just outside alias1's shape, along the direction from alias1's target
 * point to alias2's. Each of the three stepping loops stops after at most 1001 steps.
 */
private void attachTo(SpeciesAlias alias1, SpeciesAlias alias2)
{
	// calcurate vector
	Point2D.Double p1 = alias1.targetPoint();
	Point2D.Double p2 = alias2.targetPoint();
	// dx and dy are the signs (+1 or -1) of the direction, and s is its slope. For p1=(0,0) and
	// p2=(10,5): dx=1, dy=1, s=0.5. Since |s|<1, each step adds 1 to x and 0.5 to y.
	double dx = (p2.x - p1.x) / java.lang.Math.abs(p2.x - p1.x);
	double dy = (p2.y - p1.y) / java.lang.Math.abs(p2.y - p1.y);
	double s = (p2.y - p1.y) / (p2.x - p1.x);
	if ((p1.x == p2.x) && (p1.y == p2.y))
	{
		// coincident target points give no direction, so step along the x axis
		dx = 1.0;
		dy = 1.0;
		s = 0.0;
	}
	// calcurate position between frame2 targetPoint and alias1's frame edge

	int cnt = 0;
	String tmp = "DEBUG CAUTION! [CreateHeterodimer] seems to be forever-loop. p1=" + p1.toString() + " p2=" + p2.toString();

	Point2D.Double end1 = new Point2D.Double(p1.x, p1.y);
	Rectangle2D.Double r1 = alias1.getFrameBounds();

tmp = tmp + " bounds1=" + r1.toString();

	// Walks outward from p1 until the point leaves alias1's frame rectangle.
	while ((r1.contains(end1.x, end1.y) == true) && (cnt <= 1000))
	{
		if (java.lang.Math.abs(s) < 1.0)
		{
			end1.x += dx;
			end1.y += s * dx;
		}
		else
		{
			end1.y += dy;
			end1.x += dy / s;
		}
		cnt++;
	}
	
	cnt = 0;
	// Steps back until the point lies inside alias1's actual shape, which gives a touch point on
	// its edge.
	while ((alias1.inShapeAsTarget(end1.x, end1.y) == false) && (cnt <= 1000))
	{
		if (java.lang.Math.abs(s) < 1.0)
		{
			end1.x -= dx;
			end1.y -= s * dx;
		}
		else
		{
			end1.y -= dy;
			end1.x -= dy / s;
		}
		cnt++;
	}
		
	// move alias2 along the vector until it no longer covers the touch point
	Point2D.Double p3 = alias2.getFrameSize();
	
tmp = tmp + " size2=" + p3.toString();

	cnt = 0;
	// alias2 starts centred on the touch point, then shifts outward until its shape no longer
	// contains that point.
	double x = end1.x - p3.x / 2.0;
	double y = end1.y - p3.y / 2.0;
	while (cnt <= 1000)
	{
		alias2.setFramePosition(x, y);
		alias2.update();
		if (alias2.inShapeAsTarget(end1.x, end1.y) == false)
		{
			break;
		}
		if (java.lang.Math.abs(s) < 1.0)
		{
			x += dx;
			y += s * dx;
		}
		else
		{
			y += dy;
			x += dy / s;
		}
		cnt++;
	}
}



/**
 * Resets all selection state so the next doCreate begins a new complex.
 */
public GCreaterResult interrupt()
{
	// clear parameters
	selectedCount = 0;
	firstAlias = null;
	creatingAlias = null;
	// set end-of-creation
	GCreaterResult rslt = new GCreaterResult();
	rslt.setEndOfCreation(true);
	return rslt;
}


}
