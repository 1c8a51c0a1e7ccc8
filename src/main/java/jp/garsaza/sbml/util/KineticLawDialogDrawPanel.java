/*
 * Shows a GStructure scaled to the panel inside the kinetic-law dialog and turns mouse presses
 * into selections. setDrawScale fixes drawScale. paintComponent applies that factor to the
 * graphics, and mousePressed divides it out to get model coordinates. mousePressed hit-tests
 * through getElement, which searches in a fixed priority order. It then selects the result in the
 * structure and passes the picked species, or null, to the parent's setText. The structure g is
 * shared by painting and hit testing and stays null until setGStructure is called.
 */
package jp.garsaza.sbml.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JPanel;

import jp.caldatra.graphics.draw.GAtom;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GGroupTarget;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GResizable;
import jp.caldatra.graphics.draw.GResizeHandle;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.SpeciesAlias;

import org.sbml.libsbml.SBase;

/**
 * This class displays the given graphical structure. 
 */
public class KineticLawDialogDrawPanel extends JPanel implements MouseListener {
	/**
	 * Structure being shown; while it is null, painting shows only the white background and mouse
	 * presses are ignored.
	 */
	private GStructure g;
	private KineticLawDialog parent;

	/**
	 * Factor from model to panel coordinates; it stays 0.0 until setDrawScale runs.
	 */
	private double drawScale;

	/**
	 * create an instance of this class
	 */
	public KineticLawDialogDrawPanel(KineticLawDialog parent) {
		this.parent = parent;
	}
	
	/**
	 * set the GStructure to display 
	 */
	public void setGStructure(GStructure g) {
		this.g = g;
		// Mouse handling starts only once a structure has been supplied.
		this.addMouseListener(this);
	}
	
	/**
	 * set the scale so that a 364 x 160 image fits into the given panel size
	 */
	public void setDrawScale(double thisPanelWidth, double thisPanelHeight){
		BigDecimal sum = new BigDecimal("0.00");
		// Each axis factor defaults to 1.0, so an axis whose panel size is at most its reference
		// size (364 wide, 160 high) leaves its factor at 1.0.
		double scale = 1.0;
		double scale1 = 1.0;
		double scale2 = 1.0;
		
		if(364.0 / thisPanelWidth < 1.0){
			BigDecimal cents = new BigDecimal(364);
			BigDecimal dwidth = new BigDecimal(thisPanelWidth);
			// The ratio is rounded to three decimals, e.g. a width of 500 gives 364/500 = 0.728.
			sum = sum.add(cents.divide(dwidth, 3, BigDecimal.ROUND_HALF_DOWN));
			scale1 = sum.doubleValue();
		}
		
		if(160.0 / thisPanelHeight < 1.0){
			sum = new BigDecimal("0.00");
			BigDecimal cents = new BigDecimal(160);
			BigDecimal dheight = new BigDecimal(thisPanelHeight);
			sum = sum.add(cents.divide(dheight, 3, BigDecimal.ROUND_HALF_DOWN));
			scale2 = sum.doubleValue();
		}
		
		// The smaller factor wins: a width of 728 and a height of 200 give 0.5 and 0.8, so
		// drawScale becomes 0.5.
		if(scale1 >= scale2){
			scale = scale2;
		}else{
			scale = scale1;
		}
		
		this.drawScale = scale;
	}
	
	/**
	 * draw the scaled structure 
	 */
	public void paintComponent(Graphics gr) {
		Graphics2D gr2 = (Graphics2D) gr;
		gr2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color col = gr2.getColor();
		gr2.setColor(Color.white);
		// The background is filled before scaling so it covers the whole panel in device pixels,
		// and the previous color is restored for the structure drawing.
		gr2.fillRect(0, 0, this.getWidth(), this.getHeight());
		gr2.setColor(col);
		if (this.g != null) {
			// Scaling the Graphics lets the structure draw itself in model coordinates.
			gr2.scale(this.drawScale, this.drawScale);
			this.g.draw(gr2);
		}
        gr2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	/**
	 * no process
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * After a mouse is pressed, display the text and input of the selected species 
	 */
	public void mousePressed(MouseEvent e) {
		if (this.g == null) { return; }
		g.deselectAll();
		Point2D.Double lp = new Point2D.Double();
		// Panel coordinates are divided by drawScale to reach model coordinates, e.g. a press at
		// (100, 40) with scale 0.5 tests (200, 80); with a zero scale the point stays at (0, 0).
		if (this.drawScale != 0.0) {
			lp.x = e.getX() / this.drawScale;
			lp.y = e.getY() / this.drawScale;
		}
		// Coordinates are truncated to whole model units before hit testing.
		int x = (int)lp.x;
		int y = (int)lp.y;
		GElement gelement = getElement(x, y, null);
		if (gelement != null) {
			g.select(gelement, true, true, true);
		} else {
 			g.deselectAll();
		}
		SBase selectedSBase = null;
		// Only a species alias yields an SBase; any other hit, or empty space, sends null to
		// setText.
		if (gelement instanceof SpeciesAlias) {
			SpeciesAlias alias = (SpeciesAlias)gelement;
			// A species inside a complex leaves the dialog text unchanged and skips the repaint
			// below.
			if (alias.isIncludedInComplex()) return; //pressed Group
			selectedSBase = alias.getOriginalSpecies();
		}
		parent.setText(selectedSBase);
		repaint();
	}
	
	/**
	 * no process
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * no process
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * no process
	 */
	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * get a GElement at a clicked position
	 * @param x the x coordinates of a clicked position
	 * @param y the y coordinates of a clicked position
	 * @param skipElements the selected elements which are not subject to check
	 * @return GElement at the clicked position
	 */
	protected GElement getElement(double x, double y, Vector skipElements) {
		GElement gelement = null;
		
		// Edit points and resize handles of elements that are already selected take precedence
		// over every other kind of hit.
		for (int i=0;i<g.getSelecteds().size();i++) {
			GElement selected = (GElement)g.getSelecteds().elementAt(i);
			if (selected instanceof GLink) {
				GLinkedShape linkedShape = ((GLink)selected).getGLinkedShape();
				if (linkedShape instanceof GEditable) {
					GEditPoint geditpoint = ((GEditable)linkedShape).getEditPoint(x,y);
					if (geditpoint != null) {
						gelement = geditpoint;
						break;
					}
				}
			}
			if (selected instanceof GResizable) {
				GResizeHandle gresizehandle =
					((GResizable)selected).getHandle(x, y);
				if (gresizehandle != null) {
					gelement = gresizehandle;
					break;
				}
			}
		}
		if (gelement != null) return gelement;
		
		// Links are scanned from the end of the list, so the last link added is tested first.
		for (int i=g.getLinks().size()-1;i>=0;i--) {
			GElement link = (GElement)g.getLinks().elementAt(i);
			boolean skip = false;
			if (skipElements != null) {
				for (int j=0;j<skipElements.size();j++) {
					GElement temp = (GElement)skipElements.elementAt(j);
					if (link == temp) {
						skip = true;
						break;
					}
				}
			}
			if (!skip && gelement == null){
				if (link.inShape(x,y)) {
					gelement = link;
					// A link whose targets all share one parent group selects that group;
					// otherwise an edit point under the cursor replaces the link.
					GGroup ggroup = this.getSurroundingGroup(((GLink)gelement));
					if (ggroup != null){
						gelement = ggroup;
					} else {
						GLinkedShape glinkedshape = ((GLink)link).getGLinkedShape();
						if (glinkedshape instanceof GEditable) {
							GEditPoint geditpoint = ((GEditable)glinkedshape).getEditPoint(x,y);
							if (geditpoint != null) {
								gelement = geditpoint;
							}
						}
					}
					break;
				}
			}
		}
		if (gelement != null) return gelement;
		
		for (int i=g.getAtoms().size()-1;i>=0;i--) {
			GElement atom = (GElement)g.getAtoms().elementAt(i);
			
			// atoms shown in view 1 are not subject to selection
			if(((GAtom)atom).getCurrentView() == 1){
				continue;
			}
			
			boolean skip = false;
			if (skipElements != null) {
				for (int j=0;j<skipElements.size();j++) {
					GElement temp = (GElement)skipElements.elementAt(j);
					if (atom == temp) {
						skip = true;
						break;
					}
				}
			}
			// The first atom hit, scanning backwards, ends the search.
			if (!skip && gelement == null && atom.inShape(x,y)) {
				gelement = atom;
				break;
			}
		}
		if(gelement!=null) {
			return gelement;
		}
		
		for (int i=g.getContainableAtoms().size()-1;i>=0;i--) {
			GElement containeratom = (GElement)g.getContainableAtoms().elementAt(i);
			
			boolean skip = false;
			if (skipElements != null) {
				for (int j=0;j<skipElements.size();j++) {
					GElement temp = (GElement)skipElements.elementAt(j);
					if (containeratom == temp) {
						skip = true;
						break;
					}
				}
			}
			if (!skip && gelement == null) {
				if(containeratom.inShape(x,y)) {
					gelement = containeratom;
					// A hit on a containable atom is promoted to its parent group, but only when
					// that group is listed among the structure's groups.
					GGroup ggroup = g.getParentGroup(containeratom);
					if (ggroup != null) {
						if(g.getGroups().contains(ggroup)){
							gelement = ggroup;
						}
					}
					break;
				}
			}
		}
		if (gelement != null) return gelement;
		
		// Containers count as hit only on their edges, and this loop visits all of them without
		// breaking.
		for (int i=g.getContainers().size()-1;i>=0;i--) {
			GElement container = (GElement)g.getContainers().elementAt(i);
			boolean skip = false;
			if (skipElements != null) {
				for (int j=0;j<skipElements.size();j++) {
					GElement temp = (GElement)skipElements.elementAt(j);
					if (container == temp) {
						skip = true;
						break;
					}
				}
			}
			if (skip) continue;
			if (container.onEdge(x,y)) {
				if (gelement == null) {
					gelement = container;
				} else {
					// A later hit replaces the current one when the current container reports that
					// it includes it, so nested containers win over the ones around them.
					if (((GContainer)gelement).includes((GContainerTarget)container) > 0) {
						gelement = container;
					}
				}
			}
		}
		// Null when nothing in any category lies under the point.
		return gelement;
	}

	/**
	 * get a GGroup having the given GLink 
	 * @param glink a GLink subject to search
	 * @return a GGroup having the given GLink
	 */
	private GGroup getSurroundingGroup(GLink glink) {
		// The result is the single parent group shared by every target; it stays null for a link
		// with no targets.
		GGroup ggroup = null;
		for (int i=0;i<glink.targetSize();i++) {
			// A target that throws while being read or looked up is skipped and does not affect
			// the result.
			try {
				GLinkTarget glinktarget = glink.getTargetAt(i);
				// A target that is not a group target, has no parent group, or has a different
				// parent group than earlier targets makes the result null.
				if(!(glinktarget instanceof GGroupTarget)) return null;
				GGroup group = g.getParentGroup((GElement)glinktarget);
				if (group == null) {
					return null;
				} else {
					if (ggroup == null) {
						ggroup = group;
					} else {
						if (ggroup == group) {
						} else {
							return null;	
						}
					}
				}
			} catch(Exception e) {
			}
		}
		return ggroup;
	}
	
}
