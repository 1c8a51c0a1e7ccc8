/*
 * Prints a console line for each structure event it receives while reporting is on. The
 * constructor creates one inner listener and registers it on the given GStructure through
 * setReportingListener. dispose detaches it through removeStructureListener and drops both
 * references. The listener is a non-static inner class that reads the outer isReportPrintON flag
 * on every callback, so setReportON takes effect from the next event without registering again.
 * Most messages give the event name and each element's getName(), while a few callbacks print
 * nothing.
 */
package jp.caldatra.graphics.draw;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class GStructureReporter {
    private GStructure structure;
    private MyStructureListener myListener;
    /**
     * Starts true, so events are printed from construction until setReportON(false) is called.
     */
    private boolean isReportPrintON = true;

    public GStructureReporter(GStructure structure) {
        this.structure = structure;
        myListener = new MyStructureListener();
        structure.setReportingListener(myListener);
    }

    /**
     * structure is nulled at the end, so a second call throws NullPointerException; the reporter
     * cannot be reused after this.
     */
    public void dispose() {
        structure.removeStructureListener(myListener);
        myListener = null;
        structure = null;
    }

    public void setReportON(boolean b) {
        isReportPrintON = b;
    }

    /**
     * Each callback checks the flag first and does nothing when it is off. Arguments are
     * dereferenced without null checks, except in elementSelected and elementsSelected.
     */
    private class MyStructureListener implements GStructureListener {
        public void elementAdded(GElement ge) {
            if (isReportPrintON) {
                System.out
                    .println("elementAdded, element=" + ge.getName());
            }
        }

        public void elementCreated(GElement ge) {
            if (isReportPrintON) {
                System.out.println(
                    "elementCreated, element class=" + ge.getClass().getName());
            }
        }

        public void elementDeselected(GElement ge) {
            if (isReportPrintON) {
                System.out
                    .println("elementDeselected, element=" + ge.getName());
            }
        }

        /**
         * The selected vector is never read; one fixed line is printed whenever reporting is on.
         */
        public void resetList(Vector selected) {
            if (isReportPrintON) {
                System.out.println("elementDeselected, element=");
            }
        }

        public void elementMoved(GElement movedElement, Point2D.Double prevPoint) {

	    if (isReportPrintON) {
                String message = "elementMoved, moved="+movedElement.getName()+" ";
                // The new position stays at (0,0) for an element that is none of the four checked
                // types.
                Point2D.Double newPoint = new Point2D.Double(0.0,0.0);
                // These are independent ifs, not else-if, so when an element matches several types
                // the last match wins, in the order GFramed, GPointed, GLink, GEditPoint.
                if(movedElement instanceof GFramed) {
                    newPoint = ((GFramed)movedElement).getFramePosition();
                }
		if(movedElement instanceof GPointed) {
                    newPoint = ((GPointed)movedElement).getPoint();
                }
		if(movedElement instanceof GLink) {
                    newPoint = ((GLink)movedElement).getRepresentPosition(false);
                }
		if(movedElement instanceof GEditPoint) {
                    newPoint = ((GEditPoint)movedElement).getPosition();
                }
                message += "prevpoint=" + prevPoint.toString() + " newPoint=" + newPoint.toString();
                System.out.println(message);
            }
        }

	/**
	 * Drag-anchor moves produce no output, even with reporting on.
	 */
	public void elementMoved(GElement movedElement, Vector draganchors) {
	}

        public void elementRemoved(GElement ge) {
            if (isReportPrintON) {
                System.out.println(
                    "elementRemoved, element=" + ge.getName());
            }
        }

	public void elementResized(GElement resizedElement, Rectangle2D.Double prevBounds) {
	    if (isReportPrintON) {
                String message = "elementResized, resized="+resizedElement.getName()+" ";
                // A zero rectangle is printed for elements that are neither GFramed nor GPointed.
                // A GPointed element is shown as a zero-size rectangle at its point, and this
                // overrides the GFramed bounds when both match.
                Rectangle2D.Double newBounds = new Rectangle2D.Double(0,0,0,0);
		if(resizedElement instanceof GFramed) {
                    newBounds = ((GFramed)resizedElement).getFrameBounds();
                }
		if(resizedElement instanceof GPointed) {
		    Point2D.Double apoint = ((GPointed)resizedElement).getPoint();
                    newBounds = new Rectangle2D.Double(apoint.x, apoint.y, 0, 0);
                }
                message += "prevbounds=" + prevBounds.toString() + " newBounds=" + newBounds.toString();
                System.out.println(message);
            }
        }

        public void elementSelected(GElement ge) {
            // A null element is skipped without output.
            if (ge != null && isReportPrintON) {
                System.out
                    .println("elementSelected, element=" + ge.getName());
            }
        }

        public void elementsSelected(Vector gev) {
            // A null vector returns without output. Each element is printed with the singular
            // elementSelected label, so in the log a batch looks like several single selections.
            if (gev != null && isReportPrintON) {
                for(int i=0; i<gev.size(); i++) {
                    GElement ge = (GElement)gev.elementAt(i);
                    System.out
                        .println("elementSelected, element=" + ge.getName());
                }
            } else {
                return;
            }
        }

        public void elementsAdded(Vector gev) {
            if (isReportPrintON) {
                // Each line carries the element's position in the vector; for example, a
                // two-element vector prints elements(0)= and then elements(1)=.
                for(int i=0; i<gev.size(); i++) {
                    GElement ge = (GElement)gev.elementAt(i);
                    System.out
                        .println("elementsAdded, elements("+i+")=" + ge.getName());
                }
            }
        }

        public void elementsAddedAndRemoved(Vector addedgev, Vector removedgev) {
            if (isReportPrintON) {
                int i,size;
                GElement ge;
                
                // All added elements are listed before any removed ones, and each list is indexed
                // from 0, so removed(0) follows the last added line.
                size = addedgev.size();
                for(i=0; i<size; i++) {
                    ge = (GElement)addedgev.elementAt(i);
                    System.out
                        .println("elementsAddedAndRemoved, added("+i+")=" + ge.getName());
                }
                size = removedgev.size();
                for(i=0; i<size; i++) {
                    ge = (GElement)removedgev.elementAt(i);
                    System.out
                        .println("elementsAddedAndRemoved, removed("+i+")=" + ge.getName());
                }
            }
        }

        public void elementsMoved(Vector moved, Vector ghostelements) {
            if (isReportPrintON) {
                GElement ge;
                Point2D.Double godto;
                for(int i=0; i<moved.size(); i++) {
                    ge = (GElement)moved.elementAt(i);
                    // ghostelements is read as a parallel list of Point2D.Double targets at the
                    // same index. It needs at least moved.size() entries, or elementAt throws
                    // ArrayIndexOutOfBoundsException.
                    godto = (Point2D.Double)ghostelements.elementAt(i);
                    System.out
                        .println("elementsMoved, elements("+i+")=" + ge.getName()+", "+godto.toString());
                }
            }
        }

        public void elementsPasted(Vector gev) {
            if (isReportPrintON) {
                for(int i=0; i<gev.size(); i++) {
                    GElement ge = (GElement)gev.elementAt(i);
                    System.out
                        .println("elementsPasted, elements("+i+")=" + ge.getName());
                }
            }
        }

        public void elementsRemoved(Vector gev) {
            if (isReportPrintON) {
                for(int i=0; i<gev.size(); i++) {
                    GElement ge = (GElement)gev.elementAt(i);
                    System.out.println("elementsRemoved, elements("+i+")=" + ge.getName());
                }
            }
        }

        /**
         * These four begin/end callbacks only print the element name; nothing checks that Began
         * and Ended calls come in pairs.
         */
        public void reformSquareLinesBegan(GElement startedge) {
            if (isReportPrintON) {
                System.out.println("reformSquareLinesBegan, element=" + startedge.getName());
            }
        }
        public void reformSquareLinesEnded(GElement endedge) {
            if (isReportPrintON) {
                System.out.println("reformSquareLinesEnded, element=" + endedge.getName());
            }
        }
        public void eventGroupBegan(GElement startedge) {
            if (isReportPrintON) {
                System.out.println("eventGroupBegan, element=" + startedge.getName());
            }
        }
        public void eventGroupEnded(GElement endedge) {
            if (isReportPrintON) {
                System.out.println("eventGroupEnded, element=" + endedge.getName());
            }
        }
        public void squareLinesDirectionChanged(GElement edge, Vector oldnewdirections) {
            if (isReportPrintON) {
                Integer it;
                System.out.println("squareLinesDirectionChanged, element=" + edge.getName());
                for(int i=0; i<oldnewdirections.size(); i++) {
                    // Each entry is cast to Integer and printed with its index. The element-name
                    // line is printed first, even when the vector is empty.
                    it = (Integer)oldnewdirections.elementAt(i);
                    System.out.println("squareLinesDirectionChanged, direction("+i+")=" + it.intValue());
                }
            }
        }

	/**
	 * This overload and elementsAutoLayout below are empty, so these paste and auto-layout events
	 * never print anything.
	 */
	public void elementsPasted(Vector pastedproviders, Dimension newcanvassize) {
	}

	public void elementsAutoLayout(Dimension newsize, Vector elementsv, Vector prevpositionsv, Vector nextpositionsv, Vector ghostelementsv) {
	}
    }
}
