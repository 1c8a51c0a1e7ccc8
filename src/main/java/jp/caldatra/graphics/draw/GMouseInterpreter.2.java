package jp.caldatra.graphics.draw;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import org.sbml.libsbml.SBase;

public class GMouseInterpreter {
  private GStructure structure = null;

  private boolean isMultiSelectMode = false;

  private Line2D line = new Line2D.Double();

  
  /**
   * Holds the drag state of a single mouse press. Each press clears every target field, then sets
   * at most one of the resizing, moving-point or moving-element targets, and records the start
   * positions the drag is measured from.
   */
  private class ElementSelector {

    private GFramed resizingGFramed = null; //鉄則　Sizingは必ずGFramedTypeをさすもの

    private GPointed resizingGPointed = null; //鉄則　Sizingは必ずGPointedTypeをさすもの

    private GResizeHandle resizingHandle = null; //鉄則　HandleまたはhandleTypeをさす

    private GEditPoint movingGEditPoint = null; //鉄則　editPointsTypeをさす

    private GElement movingGElement = null; //鉄則　pressedObject

    //鉄則　マウスを押された点
    private double mouseDownX = 0;

    //鉄則　マウスを押された点
    private double mouseDownY = 0;

    //鉄則　移動するときのマウスを押された点、 framepoisitoin
    //鉄則 点移動すれば最新点をStartPointとてくる
    private double startX = 0;

    //鉄則　移動するときのマウスを押された点、 framepoisitoin
    private double startY = 0;

    //鉄則　幅の移動は最初は必要
    private double startWidth = 0;

    //鉄則　高さの移動は最初は必要
    private double startHeight = 0;

    private Rectangle2D.Double selectRect = null;

    //鉄則 curror reactangleのcenterPoint
    private Point2D.Double pntPressedGElementFrameBoundCenterPosBak = null;

    private GEditPoint movingGEditPoint2 = null;

    private GElement pressedGElement = null;

    /**
     * Start positions of everything the current drag moves, as ElementAndPosition entries. It is
     * cleared each time a press starts a new move, so entries from an earlier drag never mix in.
     */
    private Vector startXYVec = new Vector();
	private GMouseInterpreter interpreter;
	private GLinkHandleMover linkHandleMover;
	private GStructure structure;

    /**
     *
     * @param x
     *@param y @param e AWTIvent
     *
     *鉄則　WrongClickでRightClickだとgElementのくるsubclass のpopupMemuに投げ
     *エリアとしては、space複数Compartmentselectして、SelectRectangleだし、点移動する
     *
     *
     */
    private Rectangle2D mousePressed(double x, double y, MouseEvent e) {
		// Locks on the selector so that two presses cannot interleave their resets and the start
		// values they record.
		synchronized (this) {
		
			// A press that opens a popup returns null before any reset, so the selection and the
			// previous drag targets stay as they were.
			if (showPopup(x, y, e)) {
		        return null;
		    }
        Rectangle2D r = null;

        this.mouseDownX = x;
        this.mouseDownY = y;

        // Clear every target from the previous press, so a later drag cannot move an element that
        // this press did not hit.
        this.resizingGFramed = null;
        this.resizingHandle = null;
        this.resizingGPointed = null;
        this.movingGEditPoint = null;
        this.movingGEditPoint2 = null;
        this.movingGElement = null;

        this.pressedGElement = null;
        this.pntPressedGElementFrameBoundCenterPosBak = null;

        GElement gelement = structure.getElement(x, y);
        if (gelement != null) {
          GElement temp = getGelementForInformationBox(gelement, x, y);
          if (temp != null) {
            gelement = temp;
          } //endif

        } else {
            // Pressing empty space clears the selection. Compartment name images and information
            // boxes are then checked here, because getElement did not return them.
            structure.deselectAll();
            Vector container = structure.getContainers();
            int size = container.size();
            for(int i = 0; i < size; i++) {
                if(container.elementAt(i) instanceof CompartmentAlias) {
                    CompartmentAlias compartmentAlias = (CompartmentAlias)container.elementAt(i);
                    NameImage nameImage = compartmentAlias.getCompartmentNameImage();
                    if(nameImage.inShape(x, y)) {
                        
                        this.movingGElement = nameImage;
                        this.movingGElement.setHighlighted(true);
                        r = structure.select(nameImage, false, false, false);
                        Point2D point = structure.getPosition(nameImage);
                        startX = point.getX();
                        startY = point.getY();

                        startXYVec.clear();

                        startXYVec.add(new ElementAndPosition(nameImage, -1, point));

                        this.selectRect = null;

                        return r;
                    }
                }
            }
            InformationBox informationBox = getInformationBoxFromStructure(x, y);
            if(informationBox != null) {
                this.movingGElement = informationBox;

                
                this.movingGElement.setHighlighted(true);
                r = structure.select(informationBox, false, false, false);
                Point2D point = structure.getPosition(informationBox);
                startX = point.getX();
                startY = point.getY();

                startXYVec.clear();

                startXYVec.add(new ElementAndPosition(informationBox, -1, point));
                this.pntPressedGElementFrameBoundCenterPosBak = ((InformationBox)this.movingGElement).getCenterPoint();
                informationBox.backupAngleBeforeChangeInfo();
                this.selectRect = null;

                return r;
            }

            // A zero-size rubber-band rectangle anchored at the press point. The drag grows it,
            // and r stays null.
            this.selectRect = new Rectangle2D.Double(this.mouseDownX, this.mouseDownY, 0,0);
          structure.setSelectRect(selectRect);
            return r;
        }
        // Back up the name image positions of the pressed compartment and of every selected
        // compartment before anything moves, so that all of them share the same baseline.
        this.pressedGElement = gelement;
        if (pressedGElement instanceof CompartmentAlias) {
          CompartmentAlias compartment = (CompartmentAlias) pressedGElement;
          compartment.backupNameImagePositionBeforeChangeCompartment();
        }
        List l = this.structure.getSelecteds();
        for (int i = 0; l != null && i < l.size(); i++) {
          GElement element = (GElement) l.get(i);
          if (element instanceof CompartmentAlias) {
            CompartmentAlias compartment = (CompartmentAlias) element;
            compartment.backupNameImagePositionBeforeChangeCompartment();
          }
        }
        // An information box is always selected alone, even in multi-select mode. Its center and
        // angle are backed up as the baseline for moving or turning it.
        if (pressedGElement instanceof InformationBox) {
          InformationBox ib = null;
          structure.deselectAll();
          ib = (InformationBox) this.pressedGElement;
          this.movingGElement = ib;
          this.movingGElement.setHighlighted(true);
          r = structure.select(ib, false, false, false);
          Point2D point = structure.getPosition(ib);
          this.startX = point.getX();
          this.startY = point.getY();

          this.startXYVec.clear();

          this.startXYVec.add(new ElementAndPosition(ib, -1, point));
          this.pntPressedGElementFrameBoundCenterPosBak = ( (
              InformationBox) this.movingGElement).getCenterPoint();
          ib.backupAngleBeforeChangeInfo();
          this.selectRect = null;
          return r;
        }
        if (gelement instanceof GLink) {
          GLinkedShape glinkedshape = ( (GLink) gelement).getGLinkedShape();
          if (glinkedshape instanceof GLogicGate) {
            glinkedshape = ( (GLogicGate) glinkedshape).getRealLine();
          }
          if (glinkedshape.isMovable()) {
            if (glinkedshape instanceof GLinkedCreaseLine) {
              GLinkedLineIndex index = ( (GLinkedCreaseLine) glinkedshape).
                  getLineIndex(x,
                               y);
              int size = ( (GLinkedCreaseLine) glinkedshape).
                  getCreasePointsSize();
              GEditPoint[] points = ( (GLinkedCreaseLine) glinkedshape).
                  getEditPoints();
              // Segments run from 0 to size, where size is the number of crease points. An end
              // segment moves one point; an inner segment k moves points k-1 and k. Example: with
              // size = 3, segment 2 moves points[1] and points[2], and segment 3 moves only
              // points[2].
              if (index != null && index.line >= 0 && index.line <= size) {
                if (index.line == 0) {
                  gelement = (GElement) points[0];
                } else if (index.line == size) {
                  gelement = (GElement) points[size - 1];
                } else {
                  gelement = (GElement) points[index.line - 1];
                  movingGEditPoint2 = (GEditPoint) points[index.line];
                }
              }
            } else if (glinkedshape instanceof GLinkedLineComplex3) {
              GLinkedLineIndex index = ( (GLinkedLineComplex3) glinkedshape).
                  getLineIndex(x,
                               y);
              GEditPoint[] points = ( (GLinkedLineComplex3) glinkedshape).
                  getEditPoints();
              int addIndex = 0;
              // offset of the pressed arm's edit points within the combined array
              for (int i = 0; i < 3 && i < index.arm; i++) {
                GLinkedLine line = ( (GLinkedLineComplex3) glinkedshape).getLine(i);
                int size = ( (GEditable) line).getEditPoints().length;
                addIndex += size;
              }
              GLinkedLine line = ( (GLinkedLineComplex3) glinkedshape).getLine(index.
                  arm);
              int size = ( (GEditable) line).getEditPoints().length;
              if (index != null && index.line >= 0 && index.line <= size) {
                if (index.line == 0) {
                  // Segment 0 of an arm pairs the last entry of the combined array with the arm's
                  // first point, so both move together.
                  gelement = (GElement) points[points.length - 1];
                  movingGEditPoint2 = (GEditPoint) points[addIndex + 0];
                } else if (index.line == size) {
                  gelement = (GElement) points[addIndex + size - 1];
                } else {
                  gelement = (GElement) points[addIndex + index.line - 1];
                  movingGEditPoint2 = (GEditPoint) points[addIndex + index.line];
                }
              }

            }
          } // endif
          if (gelement instanceof LayerReactionLink) {
            GLinkedCreaseLine line = (GLinkedCreaseLine) glinkedshape;
            // Clone the first segment's end points so that moving the line later does not change
            // the saved copies. The cast assumes that this shape is a crease line.
            line.starttemp = (Point2D.Double) line.lines[0].start.clone();
            line.endtemp = (Point2D.Double) line.lines[0].end.clone();
          }
        } // ここまでLink点をいどう編集endif

        //点移動を開始する

        if (gelement instanceof GResizeHandle) {
          // Frame position and size at the press are the baseline that the resize is measured
          // from. A compartment's name image is backed up as well, because it follows the frame.
          this.resizingHandle = (GResizeHandle) gelement;
          if (gelement instanceof GFrameHandle) {
            this.resizingGFramed = ( (GFrameHandle) resizingHandle).getOwner();
            Point2D pos = this.resizingGFramed.getFramePosition();
            this.startX = pos.getX();
            this.startY = pos.getY();

            this.startXYVec.clear();

            this.startXYVec.add(new ElementAndPosition(gelement, -1, pos));

            Point2D frameSize = this.resizingGFramed.getFrameSize();

            this.startWidth = frameSize.getX();
            this.startHeight = frameSize.getY();

            if (resizingGFramed instanceof CompartmentAlias) {
              NameImage nameImage = ( (CompartmentAlias) resizingGFramed).
                  getCompartmentNameImage();
              if (nameImage != null) {
                nameImage.backupPosition();
              }
            }

          } else {
            if (gelement instanceof GPointHandle) {
              this.resizingGPointed = ( (GPointHandle) resizingHandle).getOwner();
              Point2D pos = this.resizingGPointed.getPoint();
              this.startX = pos.getX();
              this.startY = pos.getY();

              this.startXYVec.clear();

              this.startXYVec.add(new ElementAndPosition(gelement, -1, pos));

              if (resizingGPointed instanceof CompartmentAlias) {
                NameImage nameImage = ( (CompartmentAlias) resizingGPointed).
                    getCompartmentNameImage();
                if (nameImage != null) {
                  nameImage.backupPosition();
                }
              }

            }

          } //endelseif
        }else if (gelement instanceof GEditPoint) {
          this.movingGEditPoint = (GEditPoint) gelement;
          this.structure.setMovingElement(movingGEditPoint);

          Point2D pos = this.movingGEditPoint.getPosition();
          this.startX = pos.getX();
          this.startY = pos.getY();

          this.startXYVec.clear();

          // Two points are appended when an inner segment was pressed; otherwise the point's
          // additional points are appended instead.
          this.movingGEditPoint.appendMovingPointAndPosition(this.startXYVec);
          if (movingGEditPoint2 != null) {
            pos = this.movingGEditPoint2.getPosition();
            movingGEditPoint2.appendMovingPointAndPosition(this.startXYVec);
          } else {
            this.movingGEditPoint.appendAdditionalMovingPointAndPosition(this.
                startXYVec);
          }
          GLink glink = this.structure.getOwnerLink(this.movingGEditPoint);
          // a crease point of a logic gate line belongs to the link of its logic gate
          if (glink == null) {
            // If the lookup fails on any exception, glink stays null and the select and deselect
            // calls below receive null.
            try {
              if (movingGEditPoint != null
                  && movingGEditPoint instanceof GCreasePoint
                  && ( (GCreasePoint) this.movingGEditPoint).getOwner() != null
                  && ( (GCreasePoint) this.movingGEditPoint).
                  getOwner() instanceof LinkedCreaseLine) {
                LinkedCreaseLine memberodificationLine = (LinkedCreaseLine) ( (
                    GCreasePoint) this.movingGEditPoint)
                    .getOwner();
                glink = this.structure.getOwnerLink(memberodificationLine.
                    getLogicGate());
              }
            }
            catch (Exception myErr) {
              glink = null;
            }
          }
          // In multi-select mode, pressing a link that is already selected toggles it off. Outside
          // that mode, other selections are cleared first.
          if (isMultiSelectMode && this.structure.isSelected(glink)) {
            r = this.structure.deselect(glink);
          } else {
            if (!isMultiSelectMode && !this.structure.isSelected(glink)) {
              this.structure.deselectAll();
            }
            if (!this.structure.isSelected(glink)) {
              r = this.structure.select(glink);
            }
          }

          if (movingGEditPoint instanceof GLinkHandlePoint) {
            // The area changed by the link handle mover is joined with the selection's area, so
            // both get repainted.
            r = GUtil.union(linkHandleMover.init(this.structure,
                (GLinkHandlePoint) movingGEditPoint, x, y),
                            r);
          } // ifend

        } else if (interpreter.isMultiSelectMode() && this.structure.isSelected(gelement)) {
            r = this.structure.deselect(gelement);
            this.structure.resetList();
        } else {
            if (!interpreter.isMultiSelectMode() && !this.structure.isSelected(gelement)) {
              this.structure.deselectAll();
            }
            if (!this.structure.isSelected(gelement)) {
              r = this.structure.select(gelement);
            } else {
              // Pressing an element that is already selected refreshes the notes panel and the
              // MIRIAM panel from the current selection. A null note clears the panel, and an
              // empty note does not fire componentSelectionChanged.
              MainWindow.getLastInstance().getGeneralNotesAction().setEnabled(false);
              MainWindow.getLastInstance().getProteinNotesAction().setEnabled(false);
              String strNote = MainWindow.getLastInstance().getCurrentModel().
                  getSelectedObjectsInfomation();
              SBase selectedsbase = MainWindow.getLastInstance().
                  getCurrentModel().
                  getSelectedSBase();
              MainWindow.getMiriamMainPanel().setDialogFromObject(selectedsbase);
              if (strNote != null) {
                MainWindow.getLastInstance().getNotesDisplayPanel().
                    setInformation(strNote);
                if (! (strNote.equals(""))) {
                  MainWindow.getLastInstance().componentSelectionChanged();
                }
              } else {
                MainWindow.getLastInstance().getNotesDisplayPanel().
                    setInformation("");
              }

              if ( (gelement !=
                  null) && (gelement instanceof SpeciesAlias)) {
                SpeciesAlias sa = (SpeciesAlias) gelement;
                // Highlighting happens only when the species has an original species, the event is
                // not a right-button event, and it is not a release.
                if (sa.getOriginalSpecies() != null &&
                    ! (SwingUtilities.isRightMouseButton(e)) &&
                    MouseEvent.MOUSE_RELEASED != e.getID()) {
                  MainWindow.getLastInstance().
                      getCurrentModel().getSBModel()
                      .reNotifyModelHighlighter(
                      1,
                      sa.getOriginalSpecies());
                }
              }
            }
            // Position at the press is the baseline for moving the element. The selection
            // rectangle is dropped, because this is a move and not a rubber-band select.
            this.movingGElement = gelement;

            this.structure.setMovingElement(this.movingGElement);

            if (gelement instanceof CompartmentAlias) {
              selectHeaderPointBySelectingCompartment( (CompartmentAlias)
                  gelement);
            }
            Point2D point = structure.getPosition(gelement);
            startX = point.getX();
            startY = point.getY();

            this.startXYVec.clear();

            this.startXYVec.add(new ElementAndPosition(gelement, -1, point));
            if (this.movingGElement instanceof OpenedCompartmentAlias) {
              ( (OpenedCompartmentAlias) this.movingGElement).
                  backupNameImagePosition();
            }

          this.selectRect = null;
        } //endelseif
        return r;
		}
	}
	}
}
