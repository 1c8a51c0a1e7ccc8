package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.species.Tag;

/**
 * 
 * This class describes the components of a canvas that is drawn at canvas
 * frame.<br>
 * 
 */
public class GStructure {

	/** Vector for GAtom object */
	private Vector atoms = new Vector();

	/** Vector for GContainableAtom object */
	private Vector containeratoms = new Vector();

	/** Vector for GContainer object */
	private Vector containers = new Vector();

	/** Vector for GLink object */
	private Vector links = new Vector();

	/** Vector for GGroup object */
	private Vector groups = new Vector();

	/** Vector for LayerManager object */
	private Vector layers = new Vector();

	private Vector informationShowers = new Vector();

	private Vector selectedVector = new Vector();

	private GElement tmp = null;

	private Rectangle2D selectRect = null;
	
	private Vector sortedLinks=new Vector();

	private boolean isClossLineON=true;

	/**
	 * One-pixel dashed stroke with 4-unit dashes and 4-unit gaps, used for the selection
	 * rectangle.
	 */
	public static final BasicStroke XOR_STROKE = new BasicStroke(1.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {
					4.0f, 4.0f }, 0.0f);

	private boolean moveMode = false;

	private boolean linkMoveMode = false;

	/**
	 * Links painted by drawLink while moveMode is on. draw skips them.
	 */
	private ArrayList moveLinkList = new ArrayList();

	public void draw(Graphics2D g2) {

		// Mode 2 asks for a full re-sort of containers, atoms and groups before painting. The mode
		// is then reset to 0 so the sort runs once, not on every repaint.
		int nOrderType = GPaintOrder.checkOrderMode();
		if (nOrderType == 2) {

			// order all shapes
			this.reOrderShapes(this.containers);
			this.reOrderShapes(this.atoms);
			this.reOrderShapes(this.groups);

			GPaintOrder.setOrderMode(0);

		}
		// This runs before the clip is read and anything is painted.
		doingSomethingBeforeDraw();

		Rectangle2D clip = g2.getClipBounds();

		// draw all shapes
		draw(g2, clip, containers);
		
		// complex aliases that are not nested in another complex
		Vector vBaseContaineratoms=new Vector();
		// Every entry in containeratoms is cast to ComplexSpeciesAlias, so anything else stored
		// there throws ClassCastException.
		for(int i=0;i<containeratoms.size();i++){
			
			GContainer container= ((ComplexSpeciesAlias)containeratoms.get(i)).getContainer();
			if(container==null || !(container instanceof ComplexSpeciesAlias)){
				vBaseContaineratoms.add(containeratoms.get(i));
			}
		}
		
		// Each top-level complex is followed by all of its nested targets, so an outer complex is
		// painted before the ones inside it.
		Vector vAllMembersofBaseContaineratoms=new Vector();
		for(int i=0;i<vBaseContaineratoms.size();i++){
			vAllMembersofBaseContaineratoms.add(vBaseContaineratoms.get(i));
			vAllMembersofBaseContaineratoms.addAll(((ComplexSpeciesAlias) vBaseContaineratoms.get(i)).getAllTargetsInMe(true));
		}
		
		Vector vNeedsDrawContaineratoms=new Vector();
		for(int i=0;i<vAllMembersofBaseContaineratoms.size();i++){
			if(vAllMembersofBaseContaineratoms.get(i) instanceof ComplexSpeciesAlias){
				vNeedsDrawContaineratoms.add(vAllMembersofBaseContaineratoms.get(i));
			}
		}
		
		Vector vAllSelectedSpecies=new Vector();
		if(selectedVector!=null && selectedVector.size()!=0){
			for(int i=0;i<selectedVector.size();i++){
				GElement ge=(GElement) selectedVector.get(i);
				if(ge instanceof ComplexSpeciesAlias 
						&& !vAllSelectedSpecies.contains(ge)){
					vAllSelectedSpecies.add(((ComplexSpeciesAlias) ge).getAllTargetsInMe(true));
					
				}
			}
		}
		// Only the complexes not found in vAllSelectedSpecies are painted in this pass.
		Vector vNeedsDrawContaineratoms_notbeenselected=new Vector();
		Vector vNeedsDrawContaineratoms_havebeenselected=new Vector();
		for(int i=0;i<vNeedsDrawContaineratoms.size();i++){
			if(!vAllSelectedSpecies.contains(vNeedsDrawContaineratoms.get(i))){
				vNeedsDrawContaineratoms_notbeenselected.add(vNeedsDrawContaineratoms.get(i));
			}else {
				vNeedsDrawContaineratoms_havebeenselected.add(vNeedsDrawContaineratoms.get(i));
			}
		}
		
		draw(g2, clip, vNeedsDrawContaineratoms_notbeenselected);
		
		// Atoms come after complexes and before groups, layers and information showers, which
		// keeps them above their enclosing shapes.
		draw(g2, clip, atoms);
		
		draw(g2, clip, groups);

		drawLayers(g2, clip, layers);

		drawShowers(g2, clip, informationShowers);

		// In this mode links are painted one sortedLinks group at a time. Each entry of
		// sortedLinks must be a List of GLink.
		if(isClossLineON){
			List linkList = new ArrayList();
			for (int i = 0; i < sortedLinks.size(); i++) {
					List list = (List) sortedLinks.get(i);
					// linkList is reused for each group and holds only the links of the current
					// group.
					linkList.clear();
					for (int j = 0; j < list.size(); j++) {
						GLink glink = (GLink) list.get(j);
						// A link is skipped when it is outside the clip, or when it is being moved
						// in moveMode or selected in linkMoveMode, since drawLink paints those. A
						// null clip paints no links here.
						if (clip != null
								&& clip.intersects(glink.getBounds())
								&& (!moveMode||(moveMode&&!moveLinkList.contains(glink)))
								&&(!linkMoveMode ||(linkMoveMode&&!selectedVector.contains(glink)))){
							// All white bases of a group are painted before any of its links, so a
							// link is never covered by the base of a link in the same group.
							glink.drawWhiteBase(g2);
							linkList.add(glink);
						}
					}
					if (linkList.size() == 0)
						continue;
					// Within a group, unhighlighted curves go first, then straight links and
					// highlighted curves, then logic gates last so gates sit on top.
					Vector vOther = new Vector();
					for (int j = 0; j < linkList.size(); j++) {
						GLink glink = (GLink) linkList.get(j);
						if (!(glink.getGLinkedShape() instanceof GLinkedCurveLine)
								&& !(glink.getGLinkedShape() instanceof GLinkedCurveAndLine)) {
							vOther.add(glink);
						} else {
							if (!glink.isHighlighted()) {
								glink.draw(g2);
							} else {
								vOther.add(glink);
							}
						}
					}
					Vector vGate = new Vector();
					for (int j = 0; j < vOther.size(); j++) {
						GLink glink = (GLink) vOther.get(j);
						if (glink.getGLinkedShape() instanceof GLogicGate) {
							vGate.add(glink);
						} else {
							glink.draw(g2);
						}
					}
					for (int j = 0; j < vGate.size(); j++) {
						GLink glink = (GLink) vGate.get(j);
						glink.draw(g2);
					}

				}


		}else{
			// Without grouping, the same three layers are used for all links: unhighlighted
			// curves, then everything else, then logic gates.
			Vector vPaintA = new Vector();
			Vector vOther = new Vector();
			Vector vGate = new Vector();
			for (int j = 0; j < links.size(); j++) {
				GLink glink = (GLink) links.get(j);
				if (glink.getGLinkedShape() instanceof GLinkedCurveLine||glink.getGLinkedShape() instanceof GLinkedCurveAndLine) {
					if(!glink.isHighlighted()){
					vPaintA.add(glink);
					}else{
						vOther.add(glink);
					}
				} else {
					if (glink.getGLinkedShape() instanceof GLogicGate) {
						vGate.add(glink);
					} else {
						vOther.add(glink);
					}
				}
			}
			draw(g2, clip, vPaintA);
			draw(g2, clip, vOther);
			draw(g2, clip, vGate);
		}
		// The element being created or dragged is painted after everything else so it is never
		// hidden.
		if (tmp != null) {
			tmp.draw(g2);

		}
		
		// Debug overlay: each frame gets a blue outline, a translucent grey fill and its index.
		// The last index is red and the others are orange.
		if(this.vectOutputingImgInDebug!=null){// debug overlay of the output image frames
			Color colorBak=g2.getColor();
			for(int i=0;i<vectOutputingImgInDebug.size();i++){
				// A bad entry is skipped so the remaining frames are still drawn.
				try {
					
				
				Rectangle2D recFrame=(Rectangle2D) vectOutputingImgInDebug.get(i);
				g2.setColor(Color.BLUE);
				g2.draw(recFrame);
				g2.setColor(new Color(192, 192, 192, 112));
				g2.fill(recFrame);
				if(i==vectOutputingImgInDebug.size()-1){
					g2.setColor(Color.RED);
				}else{
					g2.setColor(Color.ORANGE);
				}
				g2.drawString(i+"", (int)recFrame.getX(), (int)(recFrame.getY()+recFrame.getHeight()));
				} catch (Exception e) {
				}
			}
			// The caller's color is restored after the overlay.
			g2.setColor(colorBak);
		}
	}

	
	private Vector vectOutputingImgInDebug=null;

	private double temp_dx;

	private double temp_dy;

	private static boolean isTemp=false;
	
	private double temp_startx;

	private double temp_starty;
	
	public void setVectOutputingImgInDebug(Vector vectInput){
		this.vectOutputingImgInDebug=vectInput;
	}

	public void draw(Graphics2D g2, List elementList) {

		draw(g2, g2.getClipBounds(), elementList);

	}

	/**
	 * Throws IllegalArgumentException when clip is null. An element is painted only if its repaint
	 * bounds intersect the clip.
	 */
	public void draw(Graphics2D g2, Rectangle2D clip, List elementList) {

		if (clip == null) {

			throw new IllegalArgumentException("clip bounds is null");

		}
		double x = clip.getX();
		double y = clip.getY();
		double w = clip.getWidth();
		double h = clip.getHeight();

		int size = elementList.size();
		for (int i = 0; i < size; i++) {
			GElement element = (GElement) elementList.get(i);
			if (element.getRepaintBounds().intersects(x, y, w, h)) {
				element.draw(g2);
			}
		}

	}

	/**
	 * Invisible layers are skipped. Visible ones paint texts, then free lines, then squares, so
	 * squares end up on top.
	 */
	public void drawLayers(Graphics2D g2, Rectangle2D clip, List elementList) {
		if (clip == null) {

			throw new IllegalArgumentException("clip bounds is null");

		}

		int size = elementList.size();
		for (int i = 0; i < size; i++) {
			LayerManager layer = (LayerManager) elementList.get(i);
			if (layer.isVisible()) {
				draw(g2, clip, layer.getListOfTexts());
				draw(g2, clip, layer.getListOfFreeLines());
				draw(g2, clip, layer.getListOfSquares());

			}
		}
	}

	/**
	 * Draws nothing unless select mode is on and a rectangle is set. The stroke is restored
	 * afterwards.
	 */
	public void drawSelectRect (Graphics2D g2) {
		if (isSelectMode()== false || selectRect == null) {
			return;
		}
		g2.setColor(Color.BLUE);
		Stroke sBackup = g2.getStroke();
		g2.setStroke(XOR_STROKE);
		g2.draw(selectRect);
		g2.setPaintMode();

		g2.setStroke(sBackup);
	}

	// logic gates are drawn after the other moving links
	public void drawLink(Graphics2D g2, Rectangle2D clip) {
		Vector vGate = new Vector();
		int size = moveLinkList.size();
		for (int i = 0; i < size; i++) {
			GLink link = (GLink) moveLinkList.get(i);
			if (link.getGLinkedShape() instanceof GLogicGate) {
				vGate.add(link);
			} else {
				link.draw(g2);
			}
		}
		for (int j = 0; j < vGate.size(); j++) {
			GLink glink = (GLink) vGate.get(j);
			glink.draw(g2);
		}
	}

	public void drawLoupeSymbol(Graphics2D graphics2d, double ratio) {
		// Each symbol is a filled circle 40 units across, centred on the element's bounds.
		int radius = 20;
		Color originalcolor = graphics2d.getColor();
		for (int i = 0; i < atoms.size(); i++) {
			GElement gelement = (GElement) atoms.elementAt(i);
			Rectangle2D.Double bounds = gelement.getBounds();
			float cx = (float) bounds.getCenterX();
			float cy = (float) bounds.getCenterY();
			if (gelement.isHighlighted()) {
				graphics2d.setColor(GColor.HIGHLIGHTED_COLOR);
				graphics2d.fillOval((int) (cx - radius), (int) (cy - radius), radius * 2, radius * 2);
				graphics2d.setColor(originalcolor);
			} else {
				graphics2d.fillOval((int) (cx - radius), (int) (cy - radius), radius * 2, radius * 2);
			}
		}
		for (int i = 0; i < groups.size(); i++) {
			GElement gelement = (GElement) groups.elementAt(i);
			Rectangle2D.Double bounds = gelement.getBounds();
			float cx = (float) bounds.getCenterX();
			float cy = (float) bounds.getCenterY();
			if (gelement.isHighlighted()) {
				graphics2d.setColor(GColor.HIGHLIGHTED_COLOR);
				graphics2d.fillOval((int) (cx - radius), (int) (cy - radius), radius * 2, radius * 2);
				graphics2d.setColor(originalcolor);
			} else {
				graphics2d.fillOval((int) (cx - radius), (int) (cy - radius), radius * 2, radius * 2);
			}
		}
	}

	public void drawLoupeSymbol(Graphics2D graphics2d, AffineTransform transform) {
		// The radius follows the horizontal scale and never drops below 1. For example, scaleX 0.5
		// gives 10, and scaleX 0.02 gives 0, which is raised to 1.
		int radius = (int) (20.0 * transform.getScaleX());
		if (radius < 1) {
			radius = 1;
		}
		Vector[] allatoms = { containeratoms, atoms };
		Color originalcolor = graphics2d.getColor();
		for (int a = 0; a < allatoms.length; a++) {
			for (int i = 0; i < allatoms[a].size(); i++) {
				GElement gelement = (GElement) allatoms[a].elementAt(i);
				// atoms whose current view is 1 get no symbol
				if (a == 1 && ((GAtom) gelement).getCurrentView() == 1) {
					continue;
				}
				Rectangle2D.Double bounds = gelement.getBounds();
				// The centre is mapped to device space, while the radius comes only from scaleX.
				Point2D.Double p = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
				transform.transform(p, p);
				int cx = (int) p.x;
				int cy = (int) p.y;
				if (gelement.isHighlighted()) {
					graphics2d.setColor(GColor.editAssistFG);
					graphics2d.fillOval(cx - radius, cy - radius, radius * 2, radius * 2);
					graphics2d.setColor(originalcolor);
				} else {
					graphics2d.fillOval(cx - radius, cy - radius, radius * 2, radius * 2);
				}
			}
		}
	}

	/*
	 * Debug method for dump information of object in the vectors
	 */
	public void dump(PrintStream out) {
		out.println("[GStructure] start dump------------");
		int size = 0;

		// dump of GAtom information
		for (size = 0; size < atoms.size(); size++) {
			GElement elm = (GElement) atoms.elementAt(size);
			String infoStr = "atoms(" + size + ") name=" + elm.getName();
			// Every atom and container must implement GContainerTarget, or the cast throws.
			GContainer cnt = ((GContainerTarget) elm).getContainer();
			if (cnt != null) {
				infoStr += " parentContainer="
						+ ((GElement) cnt).getName();
			}

			GGroup grp = getParentGroup(elm);
			if (grp != null) {
				infoStr += " parentGroup=" + grp.getName();
			}

			out.println(infoStr);
		}
		out.println("atoms size = " + size);

		// dump of GContainer information
		for (size = 0; size < containers.size(); size++) {
			GElement elm = (GElement) containers.elementAt(size);
			String infoStr = "containers(" + size + ") name=" + elm.getName();
			GContainer cnt = ((GContainerTarget) elm).getContainer();
			if (cnt != null) {
				infoStr += " parentContainer="
						+ ((GElement) cnt).getName();
			}

			GContainer gcon = (GContainer) elm;
			Vector con = gcon.getTargets();
			int consize = con.size();
			infoStr += " targetSize=" + consize + " target=";
			for (int i = 0; i < con.size(); i++) {
				GElement elmi = (GElement) con.elementAt(i);
				infoStr += " " + elmi.getName();
			}

			out.println(infoStr);
		}
		out.println("containers size = " + size);

		// dump of GLink information
		for (size = 0; size < links.size(); size++) {
			GLink elm = (GLink) links.elementAt(size);
			int targetSize = elm.targetSize();
			String infoStr = "links(" + size + ") name=" + elm.getName()
					+ " targetSize=" + targetSize + " target=";
			for (int i = 0; i < targetSize; i++) {
				try {
					GElement targat = (GElement) elm.getTargetAt(i);
					infoStr += " " + targat.getName();
				} catch (Exception ex) {
					infoStr += " " + ex.getMessage();
				}
			}

			out.println(infoStr);
		}
		out.println("links size = " + size);

		// dump of GGroup information
		for (size = 0; size < groups.size(); size++) {
			GElement elm = (GElement) groups.elementAt(size);
			String infoStr = "groups(" + size + ") name=" + elm.getName();
			GGroup ggrp = (GGroup) elm;
			Vector members = ggrp.getMembers();
			int membersize = members.size();
			infoStr += " membersSize=" + membersize + " member=";
			for (int i = 0; i < members.size(); i++) {
				GElement elmi = (GElement) members.elementAt(i);
				infoStr += " " + elmi.getName();
			}

			out.println(infoStr);
		}
		out.println("groups size = " + size);

		out.println("[GStructure] end dump------------");
	}

	public Vector getAtoms() {
		return atoms;
	}

	public Vector getContainableAtoms() {
		return containeratoms;
	}

	public Vector getContainers() {
		return containers;
	}

	/**
	 * Finds the element at (x, y) with a null third argument, then passes it to
	 * getEventAvailableNeastNodeFrom.
	 */
	protected GElement getElement(double x, double y) {
		
		return getEventAvailableNeastNodeFrom(getElement(x, y, null));

	}

	/**
	 * creatingGLink is dereferenced for every candidate that is not ignored, so it must not be
	 * null. Atoms are searched before containable atoms, and each list is scanned from last to
	 * first. The first element with a pointed link position wins.
	 */
	private GLinkPositionInfo getPointedLinkableGAtom(double x, double y,
			Vector ignoreElementVec, GLink creatingGLink, int linkedCnt) {
		GLinkedShape shape = null;
		if (creatingGLink != null) {

			shape = creatingGLink.getGLinkedShape();

		}

		Vector oneatoms;
		Vector[] allatoms = { this.atoms, this.containeratoms };

		GLinkPositionInfo lpi = null;

		for (int j = 0; j < allatoms.length; j++) {
			oneatoms = allatoms[j];
			for (int i = oneatoms.size() - 1; i >= 0; i--) {

				GElement ge = (GElement) oneatoms.elementAt(i);

				if (ge instanceof GLinkTarget
						&& !ignoreElementVec.contains(ge)
						&& creatingGLink.isLinkable((GLinkTarget) ge,
								linkedCnt)) {

					// Atoms whose current view is 1 cannot be link targets.
					if ((ge instanceof GBasicAtom)
							&& ((GBasicAtom) ge).getCurrentView() == 1) {

						continue;

					}

					if (shape != null && ge instanceof SpeciesAlias) {

						SpeciesAlias alias = (SpeciesAlias) ge;

						// An alias the reaction shape cannot use is still accepted if it is
						// already part of the link being created.
						if (!creatingGLink.isLinkOf(alias)
								&& GMouseInterpreter
										.aliasCanNotBeUsedByReaction(shape,
												alias)) {

							continue;

						}

					}

					// tags are never link targets
					try {
						if (ge instanceof ElementSpeciesAlias) {
							ElementSpeciesAlias selected = (ElementSpeciesAlias) ge;
							GFramedShape gfshp = selected.getGFramedShape();
							if (gfshp instanceof MonoSpeciesShape) {
								SpeciesSymbol sbm = ((MonoSpeciesShape) gfshp)
										.getSpeciesSymbol();
								if (sbm instanceof Tag) {
									continue;
								}
							}
						}
					} catch (Exception e) {
					}

					lpi = ((GLinkTarget) ge).getPointedLinkPosition(x, y);
					if (lpi != null) {
						lpi.setElement(ge);
						return lpi;

					}
				}
			}
		}
		return null;

	}

	/**
	 * Links are scanned from last to first. The first one that accepts the link and returns a
	 * pointed position is returned with its element set.
	 */
	private GLinkPositionInfo getPointedLinkableGLink(double x, double y,
			Vector ignoreElementVec, GLink creatingGLink, int linkedCnt) {

		GElement gelement = null;
		GLinkPositionInfo lpi = null;

		int count = 0;
		for (int i = links.size() - 1; i >= 0; i--) {

			GElement ge = (GElement) links.elementAt(i);

			if (ge instanceof GLinkTarget
					&& !ignoreElementVec.contains(ge)
					&& creatingGLink.isLinkable((GLinkTarget) ge, linkedCnt)) {

				GLinkPositionInfo lpi1 = ((GLinkTarget) ge)
						.getPointedLinkPosition(x, y);
				if (lpi1 != null) {

					boolean set = false;

					gelement = ge;
					if (count++ == 0) {
						set = true;
					} else {

						if (lpi1.getDistanceSq() < lpi.getDistanceSq()) {

							set = true;

						}

					}
					if (set) {

						lpi = lpi1;
						lpi.setElement(gelement);
						return lpi;

					}
				}
			}
		}
		if (lpi != null) {
			return lpi;
		}
	
		return null;
	}

	protected GLinkPositionInfo getPointedLinkableElement(double x, double y,
			Vector ignoreElementVec, GLink creatingGLink, int linkedCnt) {

		// A null ignore list is treated as empty.
		if (ignoreElementVec == null) {
			ignoreElementVec = new Vector(0);

		}

		// links take precedence over atoms
		GLinkPositionInfo lpi = this.getPointedLinkableGLink(x, y,
				ignoreElementVec, creatingGLink, linkedCnt);
		if (lpi != null) {
			return lpi;

		}
		GLinkPositionInfo lpi1 = this.getPointedLinkableGAtom(x, y,
				ignoreElementVec, creatingGLink, linkedCnt);
		if (lpi1 != null) {
			return lpi1;

		}

		return null;
	}

}
