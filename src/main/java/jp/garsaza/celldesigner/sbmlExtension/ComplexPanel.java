/*
 * Edits the structural states of a complex species symbol inside a dialog: a label sits beside an
 * MCShapesPanel that draws the symbol, its structural-state shapes and a same-ID auto tag.
 * setComplexProperty must be called after construction; it builds the symbol from the property's
 * type, wraps each given StructuralState in a ModificationShape and picks up the auto tag. The
 * inner mouse listener lets the user press on a state shape or on the auto tag and drag it around
 * the symbol. The drag writes an angle into that item and repaints the owning dialog.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.ComplexProperty;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;

/**
 * ComplexSpecies symbol properties edit panel.
 */
public class ComplexPanel extends JPanel implements ActionListener
{

	Dialog pDialog;

	ComplexPanelListener listener = null;

	public ComplexPanel(JDialog pDialog)
	{
		super();
		this.pDialog = pDialog;
		this.setLayout(null);
		JLabel labelStructualState = new JLabel("structuralstate");
		int maxLabelWidth = (int) labelStructualState.getPreferredSize().getWidth();
		// The shapes panel starts 31 pixels past the label width; e.g. a 90-pixel label puts it at
		// x=121 and makes this panel 321 by 105.
		int PanelStructureWidth = maxLabelWidth + 31;
		// setSize初期化 membrane default size + label幅
		this.setSize(PanelStructureWidth + 200, 105);
		labelStructualState.setBounds(new Rectangle(10, 5, maxLabelWidth, 20));
		this.add(labelStructualState, null);
		mShapesPanel = new MCShapesPanel(200, 100);
		mShapesPanel.setBounds(new Rectangle(PanelStructureWidth, 5, 200, 100));
		this.add(mShapesPanel, null);

		myMouseListener = new MyMouseListener(mShapesPanel);
		mShapesPanel.addMouseListener(myMouseListener);
		mShapesPanel.addMouseMotionListener(myMouseListener);
	}

	private PaintScheme painter = null;

	public void setPaintScheme(PaintScheme painter)
	{
		this.painter = painter;
		mShapesPanel.setPaintScheme(painter);
	}

	public void releaseAll()
	{
		// Detaches the listener and drops every reference; the panel cannot be reused afterwards
		// because mShapesPanel becomes null.
		mShapesPanel.removeMouseListener(myMouseListener);
		mShapesPanel.removeMouseMotionListener(myMouseListener);
		myMouseListener = null;

		selected = null;
		autotagselected = null;
		editingComplexProperty = null;

		mShapesPanel.releaseAll();
		mShapesPanel = null;
		pDialog = null;
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public void setComplexPanelListener(ComplexPanelListener listener)
	{
		this.listener = listener;
	}

	public void setSymbolBounds(Rectangle2D.Double r2d)
	{
		mShapesPanel.buildSymbolBounds(r2d);
	}

	private MCShapesPanel mShapesPanel;
	private ComplexProperty editingComplexProperty = null;
	private Vector editingStructuralStates = new Vector();
	private ModificationShape selected = null;
	private MyMouseListener myMouseListener;

	public void setComplexProperty(ComplexProperty in_cProp, Vector initial_structuralStates, SameIDAutoTag in_sameIDAutoTag)
	{
		this.editingComplexProperty = in_cProp;
		// reset structural states.
		initPanel(initial_structuralStates, in_sameIDAutoTag);
	}

	private void initPanel(Vector initial_structuralStates, SameIDAutoTag in_sameIDAutoTag)
	{
		// Without a property there is nothing to draw, so the previous shapes stay.
		if (editingComplexProperty == null)
		{
			return;
		}

		String type = editingComplexProperty.getType();
		SpeciesSymbol sSymbol = (SpeciesSymbol) SBFactory.createSymbol(type);
		// A scheme given earlier through setPaintScheme is kept; only when there is none is the
		// default color scheme for the type used.
		if (painter == null)
		{
			Color color = SpeciesColorScheme.getColor(type);
			painter = SpeciesColorScheme.getScheme(type);
			painter.setColor(color);
			mShapesPanel.setPaintScheme(painter);
		}
		mShapesPanel.setSpeciesSymbol(sSymbol);

		//-------------------------------------------------------------
		// set structuralState.(initial value)
		//-------------------------------------------------------------
		Vector mShapes = new Vector();
		// editingStructuralStates collects the StructuralState objects passed in, in their order,
		// not the shapes that wrap them.
		this.editingStructuralStates = new Vector();
		if ((initial_structuralStates != null) && (initial_structuralStates.size() > 0))
		{
			for (int i = 0; i < initial_structuralStates.size(); i++)
			{
				StructuralState structuralState = (StructuralState) initial_structuralStates.get(i);

				ModificationShape mShape = new ModificationShape();
				mShape.setStructuralState(structuralState);
				mShapes.add(mShape);

				editingStructuralStates.add(structuralState);
			}
		}
		mShapesPanel.setStructuralStateShapes(mShapes);

		//-------------------------------------------------------------
		//set autotag flag(initial value)
		//-------------------------------------------------------------
		mShapesPanel.setSameIDAutoTag(sSymbol, in_sameIDAutoTag);
		autotag = mShapesPanel.getSameIDAutoTag();

		// Old selections refer to replaced shapes, so they are cleared.
		selected = null;
		autotagselected = null;
	
		pDialog.repaint();
	}

	public Vector getStructuralStates()
	{
		return editingStructuralStates;
	}

	public void setStructuralStateShapes(Vector ss)
	{
		// Replaces only the drawn shapes; editingStructuralStates is not updated.
		mShapesPanel.setStructuralStateShapes(ss);
	}

	public SameIDAutoTag getSameIDAutoTag()
	{

		return autotag;
	}
	private SameIDAutoTag autotag=null;
	private SameIDAutoTag autotagselected=null;


	private class MyMouseListener extends MouseInputAdapter
	{
		int downX = 0;

		int downY = 0;

		MCShapesPanel mShapesPanel;

		public MyMouseListener(MCShapesPanel mShapesPanel)
		{
			this.mShapesPanel = mShapesPanel;
		}

		public void mousePressed(MouseEvent e)
		{
			// The auto tag is tested first, so it wins over any state shape under the same point.
			downX = e.getX();
			downY = e.getY();
			selected = null;
			autotagselected=null;
			if (mShapesPanel.getSameIDAutoTag() != null && mShapesPanel.getSameIDAutoTag().getPaintPath().getBounds2D().contains(downX, downY))
			{
				autotagselected = mShapesPanel.getSameIDAutoTag();
				pDialog.repaint();
				return;
			}
			// Shapes are scanned from the end of the list and the first hit is selected. Meeting a
			// shape whose state is empty before a hit clears the selection and returns without a
			// repaint.
			for (int i = mShapesPanel.structuralStateShapes.size() - 1; i >= 0; i--)
			{
				ModificationShape mShape = (ModificationShape) mShapesPanel.structuralStateShapes.elementAt(i);
				if (mShape.getStructuralState().getState().equals("empty")){
					selected=null;
					return;
				}
				if (mShape.inShape(downX, downY))
				{
					selected = mShape;
					break;
				}
			}
			pDialog.repaint();
		}

		public void mouseDragged(MouseEvent e)
		{
			if (selected == null && autotagselected == null)
				return;
			// Converts the pointer position, relative to the symbol center, into an angle
			// counterclockwise from the right, in half-turns from 0 up to 2, then scales it by PI.
			// Width and height normalize each side, so each side of the frame between its
			// diagonals spans a quarter turn. E.g. with w=200 and h=100, the point x=50, y=-25
			// lies on the upper-right diagonal, takes the second branch and gives 5000 / -20000 +
			// 0.5 = 0.25, so PI/4.
			Point2D.Double center = mShapesPanel.getSymbolCenter();
			double x = e.getX() - center.x;
			double y = e.getY() - center.y;
			Rectangle2D.Double rect = mShapesPanel.getSymbolFrame();
			double w = rect.width;
			double h = rect.height;
			double angle = 0.0;
			double offset_of_angle = 0.0;
			// The exact center has no direction and would divide by zero below.
			if (x == 0 && y == 0)
				return;
			if (x > 0 && y <= 0 && -y * w < x * h)
				angle = ((-y * w) / (4 * x * h)) + offset_of_angle;
			else if (y < 0 && y * w < x * h && x * h <= -y * w)
				angle = ((x * h) / (4 * y * w)) + offset_of_angle + 0.5;
			else if (x < 0 && x * h <= y * w && y * w < -x * h)
				angle = ((-y * w) / (4 * x * h)) + offset_of_angle + 1.0;
			else if (y > 0 && -y * w <= x * h && x * h < y * w)
				angle = ((x * h) / (4 * y * w)) + offset_of_angle + 1.5;
			else if (x > 0 && x >= 0 && y * w <= x * h)
				angle = ((-y * w) / (4 * x * h)) + offset_of_angle + 2.0;
			else
				return;

			angle = angle * Math.PI;
			if (selected != null && selected.getStructuralState() != null)
			{
				selected.getStructuralState().setAngle(angle);
			} else
			if (autotagselected != null)
			{
				autotagselected.setAngle(angle);
			}

			pDialog.repaint();
		}

	}

}
