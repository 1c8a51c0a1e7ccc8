package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.SwingUtilities;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.util.PopupSettingDialog;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Singleton that routes canvas mouse events to the selector or to the creation tool for the
 * current type. It also holds the grid settings and the edit area size.
 */
public class GMouseInterpreter{
	private GStructure structure = null;
	private GElementFactory factory = null;
	private Rectangle2D.Double allArea;
	private String currentType;
	private boolean hasContext = false;
	private int currentMode = 1;
	private boolean isGridSnapON = false;
	private double gridWidth = 10.0, gridHeight = 10.0;
	private boolean isMultiSelectMode = false;
	private ElementSelector elementSelector;
	private GLinkCreater linkCreator = new GLinkCreater();
	private GFramedCreater frameCreater;
	private GMacroCreater01 macroCreater01;
	private GMacroCreater02 macroCreater02;
	private GMacroCreater03 macroCreater03;
	private GMacroCreater04 macroCreater04;
	private GMacroCreater05 macroCreater05;
	private GMacroCreater06 macroCreater06;
	private GMacroCreater07 macroCreater07;
	private GMacroCreater08 macroCreater08;
	private GMacroCreater09 macroCreater09;
	private GMacroCreater10 macroCreater10;
	private GMacroCreater11 macroCreater11;
	private GMacroCreater12 macroCreater12;
	private GMacroCreater13 macroCreater13;
	private GMacroCreater14 macroCreater14;
	private GMacroCreater15 macroCreater15;
	private GPointedCreater pointCreater;
	private GCreaterDriver createrDriver;
	/**
	 * One instance is reused for every grid segment drawn.
	 */
	private Line2D line = new java.awt.geom.Line2D.Double();

	public static final Color GRID_COLOR = new Color(0.8F, 0.8F, 0.8F);
	/**
	 * A 1-pixel stroke with butt caps and miter joins.
	 */
	public static final Stroke GRID_STROKE = new BasicStroke(1F, 0, 0);
	
	int cursorstate = 0;
	private String tooltipString = null;
	
	private boolean isContinueMode = false;
	
	private static GMouseInterpreter mouseInterpreter;
	
	/**
	 * Created on first call and shared by all callers, including the static adjustmentPosition.
	 */
	public static GMouseInterpreter getInstance(){
		if(mouseInterpreter == null)	mouseInterpreter = new GMouseInterpreter();
		return mouseInterpreter;
	}

	private GMouseInterpreter(){
		elementSelector = new ElementSelector(this);
		createrDriver = new GCreaterDriver(this);
		frameCreater = new GFramedCreater(this);
		macroCreater01 = new GMacroCreater01(this);
		macroCreater02 = new GMacroCreater02(this);
		macroCreater03 = new GMacroCreater03(this);
		macroCreater04 = new GMacroCreater04(this);
		macroCreater05 = new GMacroCreater05(this);
		macroCreater06 = new GMacroCreater06(this);
		macroCreater07 = new GMacroCreater07();
		macroCreater08 = new GMacroCreater08();
		macroCreater09 = new GMacroCreater09(this);
		macroCreater10 = new GMacroCreater10();
		macroCreater11 = new GMacroCreater11(this);
		macroCreater12 = new GMacroCreater12(this);
		macroCreater13 = new GMacroCreater13(this);
		macroCreater14 = new GMacroCreater14(this);
		macroCreater15 = new GMacroCreater15(this);
		pointCreater = new GPointedCreater(this);
		currentType = "";
		allArea = new java.awt.geom.Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
	}
	
	/**
	 * Returns the element being moved only when it is a complex species alias, and null otherwise
	 * or on any error.
	 */
	public GElement getComplexForChangeView(){
		try{
			if(!(this.elementSelector.movingGElement instanceof ComplexSpeciesAlias)){
				return null;
			} else {
				return this.elementSelector.movingGElement;
			}
		} catch (Exception myErr){
			return null;
		}
	}

	public void setStartXStartYForChangeView(Point2D.Double point){
		this.elementSelector.startX = point.getX();
		this.elementSelector.startY = point.getY();
	}

	
	public void deselectAll(){
		structure.deselectAll();
	}
	
	public void drawGrids(Graphics2D graphics2d){
		Rectangle2D rect = graphics2d.getClipBounds();
		// Widens the clip by 10 on each side: a clip at x=15, w=100 becomes x=5, w=120.
		rect.setRect(rect.getX() - 10D, rect.getY() - 10D, rect.getWidth() + 20D, rect.getHeight() + 20D);
		double maxX = allArea.width, maxY = allArea.height;
		// The int cast rounds toward zero to a grid multiple. With a grid of 10, x=37 starts at
		// 30. Negative starts are then clamped to 0.
		double gridOriginX = gridWidth * (int)((rect.getX()) / gridWidth);
		if(gridOriginX < 0.0D)
			gridOriginX = 0.0D;
		double gridOriginY = gridHeight * (int)((rect.getY()) / gridHeight);
		if(gridOriginY < 0.0D)
			gridOriginY = 0.0D;
		// Grid lines never extend past the edit area.
		maxX = rect.getMaxX() <= maxX ? rect.getMaxX() : allArea.width;
		maxY = rect.getMaxY() <= maxY ? rect.getMaxY() : allArea.height;
		graphics2d.setStroke(GRID_STROKE);
		graphics2d.setColor(GRID_COLOR);
		double startY = rect.getY() > 0.0D ? rect.getY() : 0.0D;
		double endY = rect.getMaxY() >= maxY ? maxY : rect.getMaxY();
		// The bound is inclusive, so a line lying exactly on maxX is still drawn.
		for(double stepX = gridOriginX; stepX <= maxX; stepX += gridWidth){
			line.setLine(stepX, startY, stepX, endY);
			graphics2d.draw(line);
		}

		double startX = rect.getX() > 0.0D ? rect.getX() : 0.0D;
		double endX = rect.getMaxX() >= maxX ? maxX : rect.getMaxX();
		for(double stepY = gridOriginY; stepY <= maxY; stepY += gridHeight){
			line.setLine(startX, stepY, endX, stepY);
			graphics2d.draw(line);
		}

	}
	
	public double getGridHeight(){
		return gridHeight;
	}
	
	public double getGridWidth(){
		return gridWidth;
	}
	
	/**
	 * Cancels every creation tool. The element selector is cancelled separately through
	 * elementSelectorInterrupt.
	 */
	private void interruptTools(){
		linkCreator.interrupt();
		createrDriver.interrupt();
		frameCreater.interrupt();
		pointCreater.interrupt();
		macroCreater01.interrupt();
		macroCreater02.interrupt();
		macroCreater03.interrupt();
		macroCreater04.interrupt();
		macroCreater05.interrupt();
		macroCreater06.interrupt();
		macroCreater07.interrupt();
		macroCreater08.interrupt();
		macroCreater09.interrupt();
		macroCreater10.interrupt();
		macroCreater11.interrupt();
		macroCreater12.interrupt();
		macroCreater13.interrupt();
		macroCreater14.interrupt();
		macroCreater15.interrupt();
	}
	
	public void elementSelectorInterrupt(){
		elementSelector.interrupt();
	}
	
	public boolean isGridSnapON(){
		return isGridSnapON;
	}
	
	public boolean isMultiSelectMode(){
		return isMultiSelectMode;
	}
	
	/**
	 * Mode 1 sends every event to the element selector, and mode 2 sends it to a creation tool
	 * chosen by currentType. Other modes, or no context, ignore the event. The factory tests run
	 * in order, so a type that passes more than one goes to the first match only.
	 */
	public void mouseDrived(double x, double y, int i, MouseEvent e, boolean popupPreTrigger) {

		if(hasContext){
			
			switch(currentMode){
				case 1:
					elementSelector.interpret(x, y, e);
					break;
				case 2:
					if(!SwingUtilities.isRightMouseButton(e)){
						if(factory.isLinkable(currentType)) {
							linkCreator.interpret(x, y, i);
						} else if (factory.isFramed(currentType)) {
							frameCreater.interpret(x, y, i);
						} else if (factory.isPointed(currentType)) {
							pointCreater.interpret(x, y, i);
						} else if (factory.isCreater(currentType)){
							createrDriver.interpret(x, y, i);
						} else if (currentType != null && currentType.length() >= 5 && currentType.substring(0, 5).toLowerCase().equals("macro")){
							if(currentType.substring(5).equals("01")) {
								macroCreater01.interpret(x, y, i);
							} else if (currentType.substring(5).equals("02")) {  
								macroCreater02.interpret(x, y, i);
							} else if (currentType.substring(5).equals("03")) {
								macroCreater03.interpret(x, y, i);
							} else if (currentType.substring(5).equals("04")) {
								macroCreater04.interpret(x, y, i);
							} else if (currentType.substring(5).equals("05")) {
								macroCreater05.interpret(x, y, i);
							} else if (currentType.substring(5).equals("06")) {
								macroCreater06.interpret(x, y, i);
							} else if (currentType.substring(5).equals("07")) { 
								macroCreater07.interpret(x, y, i);
							} else if (currentType.substring(5).equals("08")) {
								macroCreater08.interpret(x, y, i);
							} else if (currentType.substring(5).equals("09")) {
								macroCreater09.interpret(x, y, i);
							} else if (currentType.substring(5).equals("10")) {
								macroCreater10.interpret(x, y, i);
							} else if (currentType.substring(5).equals("11")) {
								macroCreater11.interpret(x, y, i);
							} else if (currentType.substring(5).equals("12")) {
								macroCreater12.interpret(x, y, i);
							} else if (currentType.substring(5).equals("13")) {
								macroCreater13.interpret(x, y, i);
							} else if (currentType.substring(5).equals("14")) {
								macroCreater14.interpret(x, y, i);
							} else if (currentType.substring(5).equals("15")) {
								macroCreater15.interpret(x, y, i);
							}
							
							// This runs on every release for any macro type, even one whose suffix
							// matched no tool.
							if(e.getID() == MouseEvent.MOUSE_RELEASED){
								MainWindow mWin = MainWindow.getLastInstance();
								mWin.resetComboBox();
							}
						}
					} else {
						// right button cancels a creation in progress
						if(factory.isLinkable(currentType))
							linkCreator.interrupt();
						else if (currentType != null && currentType.length() >= 5 && currentType.substring(0, 5).toLowerCase().equals("macro")){
							if(currentType.substring(5).equals("07")) { 
								macroCreater07.interrupt();
							} else if (currentType.substring(5).equals("08")) {
								macroCreater08.interrupt();
							} else if (currentType.substring(5).equals("10")) {
								macroCreater10.interrupt();
							} 
						}
					}
					break;
				default :
					break;
			}
		}
	}

	public int getCorsorState(){
		return cursorstate;
	}
	
	public void setCursorstate(int cursorstate){
			this.cursorstate = cursorstate;
	}
	
	public String getTooltipString(){
		return tooltipString;
	}

	/**
	 * The allArea object is kept and only zeroed, so rectangles already returned by getEditSize
	 * see the change. No tool is interrupted here.
	 */
	public synchronized void releaseContext(){
		structure = null;
		factory = null;
		allArea.width = 0.0D;
		allArea.height = 0.0D;
		hasContext = false;
		elementSelector.setStructure(null);
	}
	
	/**
	 * The structure is assigned before setEditSize, so the new structure gets the max draw size.
	 * The dimension must not be null. hasContext becomes true only if both structure and factory
	 * are non-null.
	 */
	public synchronized void setContext(GStructure structure, GElementFactory factory, Dimension dimension){
		this.structure = structure;
		this.factory = factory;
		setEditSize(dimension);
		hasContext = false;
		if(this.structure != null && this.factory != null)
			hasContext = true;
		elementSelector.setStructure(this.structure);
		interruptTools();
	}
	
	public Rectangle2D getEditSize(){
		return allArea;
	}
	
	/**
	 * Mutates allArea in place, and x and y stay 0. Callers holding the result of getEditSize see
	 * the new size.
	 */
	public void setEditSize(Dimension dimension){
		allArea.width = dimension.width;
		allArea.height = dimension.height;
		if(structure != null)
			structure.setMaxDrawSize(new Rectangle2D.Double(0.0D, 0.0D, dimension.width, dimension.height));
	}
	
	/**
	 * Non-positive sizes are ignored, which keeps the grid loops advancing.
	 */
	public void setGridHeight(double newHeight){
		if(newHeight > 0.0D)
			gridHeight = newHeight;
	}
	
	public void setGridSnapON(boolean on){
		isGridSnapON = on;
	}
	
	/**
	 * Non-positive sizes are ignored, which keeps the grid loops advancing.
	 */
	public void setGridWidth(double newWidth){
		if(newWidth > 0.0D)
			gridWidth = newWidth;
	}
	
	/**
	 * Values above 100 select continuous processing: 102 gives mode 2 with isContinueMode set. Any
	 * mode change cancels every creation tool.
	 */
	public void setMode(int newMode){
		if (newMode > 100){ 
			/** In the case of continuous processing **/
			currentMode = newMode - 100;
			isContinueMode = true;
		} else {
			currentMode = newMode;
			isContinueMode = false;
		}
		interruptTools();
	}
	
	public int checkMode(){
		return currentMode;
	}
	
	public void setMultiSelectMode(boolean multiSelectOn){
		isMultiSelectMode = multiSelectOn;
	}
	
	/**
	 * Switching type cancels any creation in progress. When a context exists it also clears the
	 * selection.
	 */
	public void setType(String type){
		currentType = type;
		interruptTools();
		if(hasContext)
			structure.deselectAll();
	}

	private double snapX(double x){
		double adjust = x % gridWidth;
		if(adjust == 0.0D)
			return x;
		if(adjust < gridWidth / 2.0D)
			return x - adjust;
		else
			return x + (gridWidth - adjust);
	}

	private double snapY(double y){
		double adjust = y % gridHeight;
		if(adjust == 0.0D)
			return y;
		if(adjust < gridHeight / 2.0D)
			return y - adjust;
		else
			return y + (gridHeight - adjust);
	}

	/**
	 * Creates a layer text box tied to the selected alias or reaction and points it at the target.
	 */
	public void addLayerTextSymbol(Object selectedObj, LayerManager layer){
		structure.deselectAll();
		LayerSpeciesAlias creatingGFramed = (LayerSpeciesAlias)factory.createObject("LAYER_TEXT");
		
		double x = 0;
		double y = 0;
		double width = 0;
		double height = 0;

		// Other selection types leave the bounds at 0, so the box starts at (0,20).
		if (selectedObj instanceof SpeciesAlias) {
			// aliasを取得
			SpeciesAlias alias = (SpeciesAlias) selectedObj;
			// monoSpeciesShapeを取得
			MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
			x = mono.getFrameBounds().x;
			y = mono.getFrameBounds().y;
			width = mono.getFrameBounds().width;
			height = mono.getFrameBounds().height;
		} else if (selectedObj instanceof CompartmentAlias) {
			// aliasを取得
			CompartmentAlias alias = (CompartmentAlias) selectedObj;
			if (alias instanceof ClosedCompartmentAlias) {
				// closed
				ClosedCompartmentAlias cAlias = (ClosedCompartmentAlias) alias;
				x = cAlias.getFrameBounds().x;
				y = cAlias.getFrameBounds().y;
				width = cAlias.getFrameBounds().width;
				height = cAlias.getFrameBounds().height;
			} else if (alias instanceof OpenedCompartmentAlias) {
				// opened
				OpenedCompartmentAlias cAlias = (OpenedCompartmentAlias) alias;
				x = cAlias.getBounds().x;
				y = cAlias.getBounds().y;
				width = cAlias.getBounds().width;
				height = cAlias.getBounds().height;
			}
		} else if (selectedObj instanceof ReactionLink) {
			// reaction linkを取得
			ReactionLink link =  (ReactionLink) selectedObj;
			x = link.getBounds().x;
			y = link.getBounds().y;
			width = link.getBounds().width;
			height = link.getBounds().height;
		}
		
		
		creatingGFramed.setTargetAlias(selectedObj);
		// アクティブ領域からはみ出さない位置に補正
		Point2D position = adjustmentPosition(x, y + height + 20, 100, 40);
		
		creatingGFramed.setFramePosition(position.getX(), position.getY());
		creatingGFramed.setFrameSize(100, 40);
		
		if (selectedObj instanceof ReactionLink) {
			Point2D.Double target = ((ReactionLink)selectedObj).getTargetPoint();
			if (target != null) {
				((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) target.getX(), (int) target.getY());
			}else {
				GLinkedShape linkShape = ((ReactionLink)selectedObj).getGLinkedShape();
				Point2D.Double point = null;
				// Any failure falls back to the centre of the bounds plus 10. That includes a link
				// shape matching none of the branches, where point stays null.
				try {
					
					if (linkShape instanceof GLinkedLine) {
						if (linkShape instanceof StateTransition) {
							StateTransition shape = (StateTransition) linkShape;
							point =  (java.awt.geom.Point2D.Double) shape.getLines()[shape.getOmittedShapeIndex()].targetPoint().clone();
						} else if (linkShape instanceof AddReactant || linkShape instanceof AddProduct) {
							point = ((GLinkedCurveAndLine) linkShape).getLinkPoint();
						} else {
							GLinkedLine shape = (GLinkedLine) linkShape;
							point = ((java.awt.geom.Point2D.Double) shape.targetPoint().clone());
						}
					} else if (linkShape instanceof GLinkedLineComplex3) {
						GLinkedLineComplex3 shape = (GLinkedLineComplex3) linkShape;
						point = ((java.awt.geom.Point2D.Double) shape.getMidPoint().clone());
					} else if (linkShape instanceof GLogicGate) {
						GLogicGate shape = (GLogicGate) linkShape;
						point = ((java.awt.geom.Point2D.Double)shape.getHeaderPoint().getPosition().clone());
					}
					((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) point.x, (int) point.y);
				} catch (Exception e) {
					((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) x + ((int)(width / 2)),(int) y + ((int)(height / 2)) + 10);
				}
			}
		} else {
			((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) x + ((int)(width / 2)),(int) y + ((int)(height / 2)) + 10);
		}
		
		
			
		// updateShape below reads the frame bounds as they stand after update().
		creatingGFramed.update();
		
		((LayerMonoSpeciesShape) creatingGFramed.framedShape).updateShape(creatingGFramed.getFrameBounds().x,
                                                                           creatingGFramed.getFrameBounds().y,
		                                                                   creatingGFramed.getFrameBounds().width,
		                                                                   creatingGFramed.getFrameBounds().height);

		
		// The change is announced before the repaint of the shape's bounds.
		structure.notifyChange(creatingGFramed, 0, null);
		structure.notifyRepaint(((LayerMonoSpeciesShape) creatingGFramed.framedShape).getRepaintBounds());
		
	}
	
	/**
	 * Moves the given rectangle inside the edit area, if it sticks out.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return the adjusted position
	 */
	public static Point2D adjustmentPosition(double x, double y, double width, double height) {
		// The edit area always starts at 0,0 and is shared through the singleton. Each axis is
		// corrected once, and the left or top edge wins. A box wider than the area ends up at a
		// negative x: with width 80, w=100 and x=10, x becomes -20.
		GMouseInterpreter interpreter = GMouseInterpreter.getInstance();
		Rectangle2D editSize = interpreter.getEditSize();
		// With no context the area is 0 by 0, so every box fails this test and is moved to -width,
		// -height.
		if (!editSize.contains(x, y, width, height)) {
			if (x < editSize.getX()) {
				x = editSize.getX();
			} else if (x + width > editSize.getMaxX()) {
				x = editSize.getMaxX() - width;
			} 
			if (y < editSize.getY()) {
				y = editSize.getY();
			}else if (y + height > editSize.getMaxY()) {
				y = editSize.getMaxY() - height;
			}
		}
		return new Point2D.Double(x, y);
	}
	
	/**
	 * Unlike the other overload, this one never returns a negative coordinate. A box larger than
	 * the document is pinned to 0. For document width 200: x=150, w=100 gives 100, and w=300 gives
	 * 0.
	 */
	public static Point2D adjustmentPosition(Dimension documentSize, double x, double y, double width, double height) {

		/*************************************************************************************
		 * Ｘ座標の補正
		 ************************************************************************************/
		if (x < 0) {
			x = 0;
		} else if (x + width > documentSize.getWidth()) {
			/***********************************************************************************
			 * このとき変更後のX+WIDTHが下限値より大きい場合は、下限値からX座標を差し引い
			 * たものをXから引きます。これにより画像は、はみ出去ないように移動されます。
			 **********************************************************************************/
			x = documentSize.getWidth() - width;
			if (x < 0) {
				x = 0;
			}
		}

		/*************************************************************************************
		 * Ｙ座標の補正
		 ************************************************************************************/
		if (y < 0) {
			y = 0;
		} else if (y + height > documentSize.getHeight()) {
			/**********************************************************************************
			 * このとき変更後のY+HEIGHTが下限値より大きい場合は、下限値からY座標を差し引い たものを
			 * Yから引きます。これにより画像は、はみ出去ないように移動されます。
			 *********************************************************************************/
			y = documentSize.getHeight() - height;
			if (y < 0) {
				y = 0;
			}
		}

		
		Point2D decidePoint = new Point2D.Double(x ,y);
		return decidePoint;
	}
	
	/**
	 * Tells whether the species of the alias may not be used by the given reaction shape.
	 * @param shape
	 * @param alias
	 * @return
	 */
	public static final boolean aliasCanNotBeUsedByReaction(GLinkedShape shape, SpeciesAlias alias)
    {
        boolean bCanNotBeUsed = true;
        boolean bUnknow = false;
        if(shape == null || alias == null) return false;
        Species species = alias.getOriginalSpecies();
        if(species == null) return false;
        boolean bBoundaryCondition = species.getBoundaryCondition();
        boolean bConstant = species.getConstant();
        if(!isModification(shape) && !bBoundaryCondition && bConstant) return true;
        if(!bBoundaryCondition && !bConstant)
        {
            SBModel sbmd = CelldUtil.getAimSBModel(species);
            if(SBModel.isSpeciesBeUsedAsVariableByRule(sbmd, species)) return true;
        }
        return false;
    }
	
	/**
	 * 
	 * @param ibox
	 * @param sBase
	 */
	public void setTooltipString(InformationBox ibox, SBase sBase) {
		// Null input leaves the previous tooltip in place.
		if (ibox == null || sBase == null)	return;
		
		this.tooltipString = PopupSettingDialog.getPopupString(sBase);
		
		String info = InformationBox.getLabel(ibox);
		
		// The label is escaped before it is wrapped in HTML.
		this.tooltipString = CelldUtil.getHtmlText("&nbsp;" +  StringTool.toEscape(info) + "&nbsp;");
	}
}
