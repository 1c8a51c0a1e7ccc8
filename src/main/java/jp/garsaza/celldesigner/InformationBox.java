/*
 * Maintains and paints a small labelled frame attached to a compartment or species alias. It holds
 * a state ("empty" or "open") plus two labels checked against fixed vocabularies. setInfoAll
 * validates the three strings, falls back to the empty state on any failure, and precomputes the
 * display text that getLabelStr later pads and shortens to fit the frame width. The frame's
 * position comes from the parent: setCenterPointByAngle or setFramePosition must set centerpos
 * before draw, the bounds queries or the hit tests return anything. Every repaint-bounds call
 * unions the previous and current frame and text rectangles, then remembers the current ones for
 * the next call.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import jp.caldatra.graphics.draw.GColor;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GResizeHandle;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.sbml.util.LibSBMLUtil;

/**
 * Serves as a drawable, framed element with no resize handles or popup; its size follows H and the
 * parent's width, and only its position can be moved.
 */
public class InformationBox implements GElement, GFramed {

	/**
	 * First-label keys: "pc", "mt" and "ct" restrict the second label to their own arrays below,
	 * "N" needs a positive integer and "free input" takes any text.
	 */
	public static final String strpcInputKey = "pc";
	public static final String strmtInputKey = "mt";
	public static final String strctInputKey = "ct";
	public static final String strNInputKey = "N";
	public static final String strFreeInputKey = "free input";

	/**
	 * Joins label1 and label2 for display, e.g. "mt" and "prot" become "mt:prot".
	 */
	public static final String strConnect = ":";

	/**
	 * Appended to a label that was cut, either at a '~' or to fit the frame width.
	 */
	public static final String buffer = "... ";
	
	/**
	 * Upper bound in pixels both for the frame width and for the measured label width; a narrower
	 * parent lowers both.
	 */
	public static final int maxLength = 70;

	/**
	 * Thrown by checkInput for a bad "N" value; the "[label]" text is literal and never
	 * substituted.
	 */
	public static final String message = "[label] value should be a positive integer.";

	/**
	 * Index 0 is the empty state that defaultstateStr and emptystateStr take.
	 */
	public static final String[] InformationBoxtateStrSystemVect = {
		"empty",
		"open"
	};
	public static final String[] InformationBoxLabel1StrSystemVect = {
		strpcInputKey,
		strmtInputKey,
		strctInputKey,
		strNInputKey,
		strFreeInputKey
	};
	public static final String[] InformationBoxLabel2ForPcStrSystemVect = {
		"T",
		"V",
		"pH"
	};
	public static final String[] InformationBoxLabel2ForMtStrSystemVect = {
		"ion",
		"rad",
		"rna",
		"dna",
		"prot",
		"psac"
	};
	public static final String[] InformationBoxLabel2ForCtStrSystemVect = {
		"gene",
		"tss",
		"coding",
		"grr",
		"mRNA"
	};
	/**
	 * Parallel to InformationBoxLabel1StrSystemVect: isCanFreeInput reads the flag at the same
	 * index, so the two arrays must keep the same order and length; "N" and "free input" are true.
	 */
	public static final boolean[] InformationBoxCanFreeInputSystemVect = {
		false,
		false,
		false,
		true,
		true
	};
	/**
	 * resetStateString stores this state through setInfoAll, which only terminates because an
	 * empty state passes validation at once; a non-empty default would make the two methods call
	 * each other without end.
	 */
	public static String defaultstateStr = InformationBoxtateStrSystemVect[0];
	public static String emptystateStr = InformationBoxtateStrSystemVect[0];
	
	/**
	 * Fixed frame height in pixels.
	 */
	public final static double H = 16;
	/**
	 * Starting angle handed to the parent to place the box.
	 */
	public final static double dDefaultAngle = -Math.PI*0.5;
	
	private String strSTATE = "";
	private  String strLabel1 = "";
	private  String strLabel2 = "";

	private double angle = dDefaultAngle;

	/**
	 * Frame and text rectangles from the last draw or repaint-bounds call, unioned with the
	 * current ones so the area the box left is repainted too.
	 */
	private Rectangle2D.Double oldBound = null;
	private Rectangle2D.Double oldNameBound = null;
	/**
	 * Null until positioned through the parent; while null, draw does nothing and the bound
	 * queries return null.
	 */
	private Point2D.Double centerpos = null;
	
	private GElement parent = null;
	/**
	 * Off-screen graphics built lazily, used to measure the label text when no paint graphics is
	 * at hand.
	 */
	private Graphics2D labelGraphics2d = null;
	protected boolean isHighlighted = false;
	
	/**
	 * Translated, '~'-cut and '$'-replaced label produced by getShowLabelStr; getLabelStr pads and
	 * shortens it on every measure or paint.
	 */
	private String strShowLabel = "";
	boolean changeflag = false;//whether the label has been shortened
	
	/**
	 * Angle saved before an edit so restoreAngleAfterChangeInfoCancled can put the box back.
	 */
	private double backupAngleWhenBeforeChangeInfo = 0;

	public static final Color infoColor = Color.BLACK;
	/**
	 * Stroke for the frame outline, one pixel wide.
	 */
	public static final Stroke infoStroke = new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
	
	public InformationBox(GElement parent) {
		resetStateString();
		this.parent = parent;
	}
	
	/**
	 * Goes through setInfoAll, so invalid input yields an empty box rather than an exception.
	 */
	public InformationBox(String strstate,String labelstr1,String labelstr2,GElement parent) {
		setInfoAll(strstate,labelstr1,labelstr2);
		this.parent = parent;
	}
	
	/**
	 * Null counts as empty, so callers may pass an unset state.
	 */
	public static final boolean isEmptyState(String state){
		if(state == null)return true;
		if (state.equals(emptystateStr))return true;
		return false;
	}
	
	
	/**
	 * Returns the flag at the matching index of InformationBoxCanFreeInputSystemVect; unknown or
	 * null keys give false.
	 */
	public static final boolean isCanFreeInput(String state){
		if (!isValidLabel1Str(state))return false;
		for(int i=0;i<InformationBoxLabel1StrSystemVect.length;i++){
			if(state.equals(InformationBoxLabel1StrSystemVect[i])){
				return InformationBoxCanFreeInputSystemVect[i];
			}
		}
		return false;
	}
	
	public static final boolean isValidForInfo(InformationBox informationBox) throws Exception{
		if (informationBox == null) return false;
		return isValidForInfo(informationBox.getStateString(),informationBox.getLabel1String(),informationBox.getLabel2String());
	}
	
	/**
	 * A null state or label1 is invalid; an empty state is then valid whatever label2 holds, and
	 * any other state, label1 and label2 are checked in that order. May throw when label1 is "N"
	 * and label2 is not a positive integer.
	 */
	public static final boolean isValidForInfo(String state,String label1,String label2) throws Exception{
		if (state == null || label1 == null) return false;
		if (isEmptyState(state))return true;
		if (!isValidStateStr(state))return false;
		if (!isValidLabel1Str(label1))return false;
		if (!isValidLabel2Str(label1,label2))return false;
		return true;
	}
	
	private static final boolean isValidStateStr(String str){
		if(str == null)return false;
		for(int i=0;i<InformationBoxtateStrSystemVect.length;i++){
			if(str.equals(InformationBoxtateStrSystemVect[i])){
				return true;
			}
		}
		return false;
	}
	
	private static final boolean isValidLabel1Str(String str){
		if(str == null)return false;
		for(int i=0;i<InformationBoxLabel1StrSystemVect.length;i++){
			if(str.equals(InformationBoxLabel1StrSystemVect[i])){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * "free input" accepts any non-null label2, including an empty string; a label1 outside the
	 * key list gives false.
	 */
	private static final boolean isValidLabel2Str(String label1, String label2) throws Exception{
		if(label1 == null || label1.equals("")  || label2 == null)return false;
		if(label1.equals(strpcInputKey)) {
			for(int i=0;i<InformationBoxLabel2ForPcStrSystemVect.length;i++){
				if(label2.equals(InformationBoxLabel2ForPcStrSystemVect[i])){
					return true;
				}
			}
			return false;
		}
		else if(label1.equals(strmtInputKey)) {
			for(int i=0;i<InformationBoxLabel2ForMtStrSystemVect.length;i++){
				if(label2.equals(InformationBoxLabel2ForMtStrSystemVect[i])){
					return true;
				}
			}
			return false;
		}
		else if(label1.equals(strctInputKey)) {
			for(int i=0;i<InformationBoxLabel2ForCtStrSystemVect.length;i++){
				if(label2.equals(InformationBoxLabel2ForCtStrSystemVect[i])){
					return true;
				}
			}
			return false;
		}
		else if(label1.equals(strNInputKey)) {
			// Throws instead of returning false, so an invalid count reaches isValidForInfo's
			// callers as an exception.
			checkInput(label1,label2);
			return true;
		}
		else if(label1.equals(strFreeInputKey)) {
			return true;
		}
		return false;
	}
	
	private static final void checkInput(String strLabel1,String strLabel2) throws Exception{
		if("N".equals(strLabel1)) {
			if (strLabel2 == null || strLabel2.equals(""))throw new Exception(message);
			// Parse failures and values below 1 both end in the catch and are rethrown with the
			// same message, e.g. "0", "-2" and "x" all fail and "3" passes.
			try{
				Integer usc = new Integer(strLabel2);
			    int intusc = usc.intValue();
			    if (intusc < 1)throw new Exception(message);
			}
			catch (Exception ex) {
				throw new Exception(message);
			}
		}
		else if("free input".equals(strLabel1)) {
			//no restriction on free input
		}
	}
	
	public void resetStateString(){
		setInfoAll(defaultstateStr,"","");
	}
	
	private void setStateString(String str){
		strSTATE = str;
	}
	public String getStateString(){
		return strSTATE;
	}
	public void setAngle(double angle){
		this.angle = angle;
	}
	
	public double getAngle(){
		return angle;
	}
	
	/**
	 * Any exception from validation is swallowed and treated as invalid, so a bad "N" value resets
	 * the box to the empty state with blank labels.
	 */
	public void setInfoAll(String strState,String strLabel1,String strLabel2){
		try{
			if (!isValidForInfo(strState,strLabel1,strLabel2)){ resetStateString(); return; }
		}
		catch (Exception ex) {
			resetStateString();
			return;
		}
		// Only a state that passed validation is stored here; after a failed validation the reset
		// above has already stored the default.
		setStateString(strState);
		// Labels are blanked for an empty state even if the caller passed some.
		if (isEmptyState(strState)){
			setLabelString("","");
		}
		else{
			setLabelString(strLabel1,strLabel2);
		}
		// Called for its side effect: it rebuilds strShowLabel and may set changeflag; the
		// returned string is ignored.
		getShowLabelStr(getLabel(this));
	}
	
	private void setLabelString(String str1,String str2){
		setLabel1String(str1);
		setLabel2String(str2);
	}
	private void setLabel1String(String str){
		strLabel1 = str;
	}
	public String getLabel1String(){
		return strLabel1;
	}
	private void setLabel2String(String str){
		strLabel2 = str;
	}
	public String getLabel2String(){
		return strLabel2;
	}
	/**
	 * The copy is revalidated by the constructor and gets the same angle and parent, but no centre
	 * point, so it draws nothing until setCenterPointByAngle or resetCenterPointByAngle runs on
	 * it.
	 */
	public GElement createCopy(){
		InformationBox ctbInformationBox = new InformationBox(strSTATE,strLabel1,strLabel2,parent);
		ctbInformationBox.setAngle(angle);
		return ctbInformationBox;
	}
	/**
	 * Paints the frame, then walks the label one character at a time, treating '~' as a line
	 * break, '^' and '%' as superscript and subscript toggles and '$' as a flag that the next
	 * character is drawn as its NameExpressionDictionary entry. Original color, stroke and
	 * rendering hints are restored at the end.
	 */
	public void draw(Graphics2D graphics2d){
		if(isEmptyState(strSTATE))return;
		if(parent == null)return;
		if(centerpos == null)return;
		RenderingHints backup = graphics2d.getRenderingHints();
		graphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Get Size of Label.
		FontMetrics fm = graphics2d.getFontMetrics();
		boolean isHigh = false;
		boolean isLow = false;
		boolean isGreek = false;
		// Baseline sits 4 px below the ascent; superscript is drawn 4 px higher and subscript 4 px
		// lower, e.g. ascent 12 gives baselines 12, 16 and 20.
		int y_base  = fm.getAscent() + 4;
		int y_upper = y_base - 4;
		int y_lower = y_base + 4;
		int x = 0;
		int w = 0;
		int h = 0;
		double xpos = centerpos.x;
		double ypos = centerpos.y;
		String label = getShowStrOfInformationBox(this);
		label = getLabelStr(fm);
		char[] array = label.toCharArray();
		Color originalcolor = graphics2d.getColor();
		graphics2d.setColor(infoColor);
		Stroke orginalStroke = graphics2d.getStroke();
		graphics2d.setStroke(infoStroke);
		// Get Size of frame.
		Point2D.Double size = getFrameSize();
		
		Rectangle2D.Double frame = getInfoRectangle2DBounds();
		// Draw frame.
		if (frame != null) {
			if(isHighlighted)graphics2d.setColor(Color.LIGHT_GRAY);
			else graphics2d.setColor(Color.WHITE);
			graphics2d.fill(frame);
			if(isHighlighted)graphics2d.setColor(GColor.HIGHLIGHTED_COLOR);
			else graphics2d.setColor(Color.BLACK);
			graphics2d.draw(frame);
		}
		// Text starts half the measured text size left of and above the centre; e.g. centre (100,
		// 200) and size (52, 23) start the text at (74, 188.5) before the int casts.
		xpos = centerpos.x - size.x/2.0;
		ypos = centerpos.y - size.y/2.0;
		int iCharacterCounter = 0;
		for (int i = 0; i < array.length; i++) {
			char c = array[i];
			if (c == '~') {
				x = 0;
				h += y_base;
			} else if (c == '^') {
				isHigh = !isHigh;
			} else if (c == '%') {
				isLow = !isLow;
			} else if (c == '$') {
				isGreek = true;
			} else {
				String str = "";
				// A Greek character with no dictionary entry draws nothing but still advances x by
				// its own width.
				if (isGreek){
					NameExpression exp = NameExpressionDictionary.getEntry(c);
					if (exp != null){
						str = exp.printExp;
					}
				} else {
					str = String.valueOf(c);
				}
				// When both toggles are on, superscript wins because it is tested first.
				if (isHigh) {
					graphics2d.drawString(str, (int) (xpos + x) , (int) (ypos + h + y_upper));
				} else if (isLow) {
					graphics2d.drawString(str, (int) (xpos + x) , (int) (ypos + h + y_lower));
				} else {
					graphics2d.drawString(str, (int) (xpos  + x), (int) (ypos +  h + y_base));
				}
				// Created here with the paint font only if getNameBounds has not already created
				// it with the ModificationShape font.
				if (labelGraphics2d == null) {
					labelGraphics2d = getGraphics2D();
					labelGraphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					labelGraphics2d.setFont(graphics2d.getFont());
				}
				iCharacterCounter++;
				x += fm.charWidth(c);
				isGreek = false;
				if (x > w)
					w = x;
			}
		}
		
		// Remembered so the next getRepaintBounds also covers where the box was painted now.
		Rectangle2D.Double newFrame = getInfoRectangle2DBounds();
		if (newFrame != null) {
			oldBound = (Rectangle2D.Double) newFrame.getBounds2D().clone();
			if(getNameBounds() != null)oldNameBound = (Rectangle2D.Double) getNameBounds().clone();
		} else {
			oldBound = null;
			oldNameBound = null;
		}
		graphics2d.setStroke(orginalStroke);
		graphics2d.setColor(originalcolor);
		graphics2d.setRenderingHints(backup);
	
	}
	
	
	public Point2D.Double resetCenterPointByAngle(){
		return setCenterPointByAngle(angle);
		
	}
	/**
	 * Asks the parent for the centre at this angle; a parent of any other type leaves centerpos as
	 * it was, and a null parent clears it. The angle field itself is not changed.
	 */
	public Point2D.Double setCenterPointByAngle(double agl){
		if(parent == null){
			centerpos = null;
		}
		else if(parent instanceof CompartmentAlias) {
			centerpos =  ((CompartmentAlias)parent).getInfoBoxCenterPointByAngle(agl);
		}
		else if(parent instanceof SpeciesAlias) {
			centerpos =  ((SpeciesAlias)parent).getInfoBoxCenterPointByAngle(agl);
		}
		return centerpos;
	}
	
	/**
	 * Null when the box is unplaced, detached or empty; otherwise a frame of fixed height centred
	 * on centerpos.
	 */
	public Rectangle2D.Double getInfoRectangle2DBounds(){
		if(centerpos == null)return null;
		if(parent == null)return null;
		if(isEmptyState(strSTATE))return null;;
		return getOutterRectangle2DSize(parent,centerpos);
	}
	
	/**
	 * Empty-state boxes give "", others the joined label from getLabel.
	 */
	public static final String getShowStrOfInformationBox(InformationBox ib){
		String label = "";
		if (!isEmptyState(ib.strSTATE)){
			label = getLabel(ib);
		}
		if (label == null)label = "";
		return label;
	}
	
	/**
	 * Frame width is maxLength capped at the parent's width (for a compartment, the bounds of its
	 * symbol's outer shape), height H, centred on the given point or on (0, 0). E.g. a 50 px wide
	 * parent and centre (100, 200) give x 75, y 192, width 50, height 16. Any exception, such as a
	 * failed cast, yields null.
	 */
	public static final Rectangle2D.Double getOutterRectangle2DSize(GElement parentGelm,Point2D.Double pntCenterPntOfBounds){
		try{
			if (pntCenterPntOfBounds == null)pntCenterPntOfBounds = new Point2D.Double(0.0,0.0);
			Rectangle2D.Double rect = new Rectangle2D.Double();
			Rectangle2D.Double rectParentBounds = null;
			if (parentGelm instanceof CompartmentAlias){
				rectParentBounds = 
					(Rectangle2D.Double)((CompartmentSymbol)((CompartmentAlias)parentGelm).getSymbol()).getOutterShape().getBounds2D();
			}
			else{
				rectParentBounds = parentGelm.getBounds();
			}
			double w2 = maxLength ;
			double h2 = H;
			if(w2 > rectParentBounds.getWidth())w2 = rectParentBounds.getWidth();
			double xpos = pntCenterPntOfBounds.x;
			double ypos = pntCenterPntOfBounds.y;
			rect.setFrame(xpos - w2 / 2.0, ypos - h2/2.0, w2,h2);
			return rect;
		}
		catch(Exception myErr){
			return null;
		}
	}
	
	
	/**
	 * 1x1 image whose graphics only serve for font metrics.
	 */
	private Graphics2D getGraphics2D() {
		BufferedImage img = new BufferedImage(1, 1,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(ModificationShape.getOutterLableFont_Size10(g2));
		return g2;
	}
	
	/**
	 * Rectangle of the displayed text, centred in the frame with the labelGraphics2d font; null
	 * when there is no frame or no text.
	 */
	public Rectangle2D.Double getNameBounds() {
		if (labelGraphics2d == null) {
			labelGraphics2d = getGraphics2D();
		}
		// 'name' is what is currently displayed as the label of the
		// info box.
		FontMetrics fmOutside = labelGraphics2d.getFontMetrics();
		String name = new String();
		if (! isEmptyState(strSTATE)){
			name = getShowStrOfInformationBox(this);
			name = getLabelStr(fmOutside);
		}
		int x, y, w, h;
		Rectangle2D.Double frame = getInfoRectangle2DBounds();
		if (frame != null && !name.equals("")){
			w = fmOutside.stringWidth(name);
			// With the frame at y 192, height 16, ascent 12 and descent 3, h is 9, y becomes 195
			// and the rectangle's top is 186, one h above the centred y.
			h = fmOutside.getAscent() - fmOutside.getDescent();
			x = (int) (frame.getX() + (frame.getWidth() - w) / 2.0);
			y = (int) (frame.getY() + (frame.getHeight() - h) / 2.0);

			return new Rectangle2D.Double(x, y - h , w, h );
		}
		else{
			return null;
		}
	}
	
	public Rectangle2D.Double getBounds() {
		return getRepaintBounds();
	}

	/**
	 * Union of the previous and current frame and text rectangles; each call then stores the
	 * current ones, so a second call without movement returns only the current area. getBounds,
	 * update and getFrameBounds all route here, so every one of them advances that stored state.
	 */
	public Rectangle2D.Double getRepaintBounds() {
		Rectangle2D.Double newBound = null; 
		Rectangle2D.Double frame = getInfoRectangle2DBounds();
		if (frame != null) {
			newBound = (Rectangle2D.Double) frame.getBounds2D().clone();
		}
		//Painting old and new frame position.
		Rectangle2D.Double paintBound = GUtil.union(oldBound, newBound);
	
		paintBound = GUtil.union(paintBound, oldNameBound);
		paintBound = GUtil.union(paintBound, getNameBounds());
		if (newBound != null)	oldBound = newBound;	
		if (getNameBounds() != null)	oldNameBound = (Rectangle2D.Double) getNameBounds().clone();	
		return paintBound;
	}

	/**
	 * Hit tests use the frame only; an unplaced or empty box is never hit.
	 */
	public boolean inShape(double x, double y) {
		Rectangle2D.Double frame = getInfoRectangle2DBounds();
		if (frame != null){
			return frame.contains(x, y);
		}
		return false;
	}

	public boolean intersects(Rectangle2D.Double selectArea) {
		Rectangle2D.Double frame = getInfoRectangle2DBounds();
		if (frame != null){
			return frame.intersects(selectArea);
		}
		return false;
	}

	/**
	 * The interface members from here that the box does not use return fixed answers: no edge,
	 * popup, name, resize or handles.
	 */
	public boolean onEdge(double x, double y) {
		return false;
	}

	public boolean popupAvailable() {
		return false;
	}

	/**
	 * Highlighting only sticks when the parent is a compartment or species alias; otherwise it is
	 * forced off.
	 */
	public void setHighlighted(boolean highlight) {
		if (parent != null && (parent instanceof CompartmentAlias || parent instanceof SpeciesAlias)) {
			isHighlighted = highlight;
		} else {
			isHighlighted = false;
		}

	}
	public boolean isHighlighted(){
		return isHighlighted;
	}
	public void setName(String name) {
	}

	public void showPopup(MouseEvent e, double x, double y,GStructure structure) {
	}

	public Rectangle2D update() {
		return getRepaintBounds();
	}
	

	public Rectangle2D.Double getFrameBounds() {
		return getRepaintBounds();
	}

	public Point2D.Double getFramePosition() {
		Rectangle2D.Double frame = getInfoRectangle2DBounds();
		if (frame != null)
			return new Point2D.Double(frame.getX(), frame.getY());
		return null;
	}

	/**
	 * Measures the label with the default font of a 1x1 image, skipping the markup characters.
	 * Width is the widest line plus 2; height is the lines above the last plus the subscript
	 * baseline plus the descent. E.g. ascent 12, descent 3 and one 50 px line give (52, 23).
	 */
	public Point2D.Double getFrameSize() {
		Point2D.Double size = new Point2D.Double(0, 0);
		// Attempt to draw the label onto a small image buffer that is then
		// quizzed about the size of the string.
		BufferedImage img = new BufferedImage(1, 1,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics fm = g2.getFontMetrics();

		// Get Size of Label.
		
		int y_base  = fm.getAscent() + 4;
		int y_lower = y_base + 4;
		int x = 0;
		int w = 0;
		int h = 0;
		String label = getShowStrOfInformationBox(this);
		label = getLabelStr(fm);
		char[] array = label.toCharArray();
		int iCharacterCounter = 0;
		for (int i = 0; i < array.length; i++) {
			char c = array[i];
			if (c == '~') {
				x = 0;
				h += y_base;
			} else if (c == '^' || c == '%' || c == '$') {
			} else {
				iCharacterCounter++;
				x += fm.charWidth(c);
				if (x > w)
					w = x;
			}
		}
		
		size.setLocation(w+2, h + y_lower + fm.getDescent());
		// Return size.
		return size;
	}

	/**
	 * The parent turns the requested point into a display position, and the angle is then derived
	 * from that position with the old angle passed along; other parent types leave the box
	 * untouched.
	 */
	public void setFramePosition(double x, double y) {
		if(parent instanceof CompartmentAlias){
			CompartmentAlias p = (CompartmentAlias)parent;
			centerpos = p.recalInfoBoxDisplayPostion(new Point2D.Double(x,y));
			angle = LibSBMLUtil.getAngleByInfoCenterPoint(p, centerpos, angle);
		}
		else if(parent instanceof SpeciesAlias){
			SpeciesAlias sp = (SpeciesAlias)parent;
			centerpos = sp.recalInfoBoxDisplayPostion(new Point2D.Double(x,y));
			angle = LibSBMLUtil.getAngleByInfoCenterPoint(sp, centerpos, angle);
		}
		//else - do nothing.
	}

	public void setFrameSize(double width, double height) {
		// Do nothing.
	}

	public void activateHandle(boolean activated) {
		// No handles for the info box.
	}

	public GResizeHandle getHandle(double x, double y) {
		return null;
	}

	public void setInfoParent(GElement gElement){
		parent = gElement;
	}
	
	public Object getInfoParent(){
		return parent;
	}
	
	public void backupAngleBeforeChangeInfo(){
		backupAngleWhenBeforeChangeInfo = angle;
	}

	/**
	 * Puts back the saved angle and centre and returns the area to repaint.
	 */
	public Rectangle2D restoreAngleAfterChangeInfoCancled(){
		angle = backupAngleWhenBeforeChangeInfo;
		setCenterPointByAngle(backupAngleWhenBeforeChangeInfo);
		return update();
	}

	public double getBackupAngleBeforeChangeInfo(){
		return backupAngleWhenBeforeChangeInfo;
	}
	
	public Point2D.Double getCenterPoint(){
		if(centerpos == null)return null;
		return (Point2D.Double)centerpos.clone();
	}

	/**
	 * Stored and handed back as a copy for callers; nothing here reads it for drawing or bounds.
	 */
	private Point2D.Double deltaPoint2DUsingOnlyByMoving = null;
	public void setDeltaPoint2DUsingOnlyByMoving(double deltax, double deltay){
		deltaPoint2DUsingOnlyByMoving = new Point2D.Double(deltax,deltay);
	}
	
	public void clearDeltaPoint2DUsingOnlyByMoving(){
		deltaPoint2DUsingOnlyByMoving = null;
	}
	public Point2D.Double getDeltaPoint2DUsingOnlyByMoving(){
		if(deltaPoint2DUsingOnlyByMoving == null)return null;
		return (Point2D.Double)deltaPoint2DUsingOnlyByMoving.clone();
	}

	public String getName() {
		return "";
	}
	
	 /**
	  * "free input" shows label2 alone; other keys show "label1:label2", e.g. "N:3".
	  */
	 public static final String getLabel(InformationBox informationBox){
	    	if(informationBox == null)return "";
			String strLabel1 = informationBox.getLabel1String();
			String strLabel2 = informationBox.getLabel2String();
			String strState = informationBox.getStateString();
			
			if(isEmptyState(strState))return "";
			if(strLabel1.equals(strFreeInputKey))return strLabel2;
			return strLabel1 + strConnect + strLabel2;
	    }
	
	/**
	 * Returns null unchanged for null input; otherwise translation through NameTranslator comes
	 * first, so the '~' and '$' handling applies to the translated text.
	 */
	private String getShowLabelStr(String strLabel)
	{
		if (strLabel == null) return strLabel;
		strLabel = NameTranslator.translate(strLabel,2, 1);
		if (strLabel == null) {
			strLabel = "";
		}
		// Keeps only the text before the first '~' and flags it so getLabelStr appends "... ".
		if( strLabel.contains("~") )
		{
			changeflag = true;
			strLabel = strLabel.substring(0,strLabel.indexOf("~"));
		}
		// Every '$' becomes the dictionary's text for "$", or is removed when there is no such
		// entry.
		if( strLabel.contains("$") )
		{
			NameExpression exp = NameExpressionDictionary.getEntry("$");
			String strReplace = "";
			if (exp != null)strReplace = exp.printExp;
			strLabel = strLabel.replace("$", strReplace);
		}
		strShowLabel = new String(strLabel);
		return strShowLabel;
	}

	/**
	 * Pads the stored label with a leading space and a trailing space, or with "... " if it was
	 * cut. If the result is as wide as the limit or wider, it keeps characters while their running
	 * width stays within the limit minus the width of "... ", then appends "... ".
	 */
	private String getLabelStr(FontMetrics fm)
	{
		if (fm == null) {
			return "";
		}
		if (strShowLabel == null) {
			return "";
		}
		
		String tempShow;
		if (changeflag)
		{
			tempShow = new String(new StringBuffer(" ").append(strShowLabel).append(buffer));
		}
		else
		{
			tempShow = new String(new StringBuffer(" ").append(strShowLabel).append(" "));
		}
		StringBuffer strShow = new StringBuffer("");
		
		
		String temp = new String(tempShow);
		// '^' and '%' are removed only for measuring, since they are not drawn.
		if (temp.contains("^"))
		{
			temp = temp.replace("^", "");
		}
		
		if (temp.contains("%"))
		{
			temp = temp.replace("%", "");
		}
		
		int stringWidth = fm.stringWidth(temp);
		
		// The limit is maxLength, or the parent's width if smaller; a compartment whose outer
		// shape cannot be read gives width 0, which forces the shortening path.
		int Length = maxLength;
		Object obparent = getInfoParent();
		if(obparent != null){
			Rectangle2D.Double rectParentBounds = null;
			if (obparent instanceof CompartmentAlias){
				try{
					rectParentBounds = 
						(Rectangle2D.Double)((CompartmentSymbol)((CompartmentAlias)obparent).getSymbol()).getOutterShape().getBounds2D();
				}
				catch(Exception ex){
					rectParentBounds = new Rectangle2D.Double();
				}
			}
			else if (obparent instanceof GElement){
				rectParentBounds = ((GElement)obparent).getBounds();
			}
			int wid = (int) rectParentBounds.getWidth();
			if(wid < maxLength)Length = wid;
		}
		
		if (stringWidth >= Length)
		{
			// E.g. limit 70, "... " 16 px wide and 6 px characters leave 54 px, so nine characters
			// fit and the tenth (60 px) stops the loop.
			int maxLengthTemp = Length - fm.stringWidth(buffer);
			char[] array = tempShow.toCharArray();
			int x = 0;
			for (int i = 0; i < array.length; i++) {
				char c = array[i];
				// Markup characters are kept without counting width, so super- and subscript
				// toggles survive the cut.
				if (c == '^' || c == '%')
				{	
					strShow.append(c);
				}
				else
				{
					x += fm.charWidth(c);
					if(x > maxLengthTemp)break;
					strShow.append(c);
				}
			}
			strShow = new StringBuffer(strShow).append(buffer);

			return strShow.toString();
		}
		else
		{
			return tempShow;
		}
	}
}
