package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkHandlePointForUndo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.Truncation;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * This listens to GStructure edits and turns each into an SBEvent for the recorder, keeping
 * species references, the tree and the list panels in step. Every handler locks on this instance.
 */
public class SBModel implements GStructureListener {

  private SBModelFrame sbframe;
  private SBMLPanelLists sbmlPanelLists;
  private SBaseListPanel proteinListPanel;
  private SBaseListPanel geneListPanel;
  private SBaseListPanel rnaListPanel;
  private SBaseListPanel antisensernaListPanel;

  private Model model;

  private SBEventRecorder recorder;
  private SBModelHighlighter modelHighlighter;

  private boolean isInCellDesignerApplication = true;

  private HashMap map;
  private boolean treeReset = true;

  /**
   * Called when multiple elements are added to the GStructure.
   */
  public void elementsAdded(Vector elements) {
    synchronized (this) {
      SBEvent event = new SBEvent(2, elements, null);
      // treeReset stays false while the batch is processed and is set back to true only just
      // before the single setTreeNode call at the end.
      treeReset = false;

      Vector histories = new Vector();
      for (int i = 0; i < elements.size(); i++) {
        GElement element = (GElement) elements.elementAt(i);

        histories = new Vector();
        histories = setElement(element, 1);
        event.addReferenceHistories(histories);
      }
      // On add, parent reactions are reset after every element is registered. On removal, below,
      // the reset runs before any element is processed.
      resetNullParentReactionInPerformingUndoOrRedo(elements);

      histories = new Vector();
      histories.addAll(reconfirmSpeciesID(1));
      event.addReferenceHistories(histories);

      treeReset = true;
      setTreeNode();

      recorder.record(event);
    }

    // The layout menu is updated outside the lock, and only when a main window exists.
    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  public void elementsPasted(Vector elements) {
    elementsPasted(elements, null);
  }

  /**
   * This is true only while elementsPasted runs.
   */
  private boolean bInelementsPasting = false;

  public boolean isInelementsPasting() {
    return bInelementsPasting;
  }

  /**
   * Called when multiple elements are pasted into the GStructure.
   */
  public void elementsPasted(Vector elements, Dimension newCanvasSize) {
    synchronized (this) {

      try {
        bInelementsPasting = true;

        SBEvent event = new SBEvent(3, elements, null);

        treeReset = false;

        // This flag stays false through registration and ID reconfirmation, and is set back before
        // the dialogs are updated.
        isInCellDesignerApplication = false;

        Species sp;
        // This maps species ID to Species from the model as it stands before any pasted element is
        // registered. The field is dropped again once the paste is recorded.
        map = new HashMap();
        for (int i = 0; i < model.getNumSpecies(); i++) {
          sp = model.getSpecies(i);
          map.put(sp.getId(), sp);
        }

        Vector histories = new Vector();
        for (int i = 0; i < elements.size(); i++) {
          GElement element = (GElement) elements.elementAt(i);

          // The historical species is set to the original species only for the setElement call
          // below and cleared right after it, so it never outlives one pasted element.
          if (element instanceof SpeciesAlias) {
            ((SpeciesAlias) element)
                .setHistoricalSpecies(((SpeciesAlias) element)
                    .getOriginalSpecies());
          }

          histories = new Vector();
          histories = setElement(element, 1);
          event.addReferenceHistories(histories);

          if (element instanceof SpeciesAlias) {
            ((SpeciesAlias) element).setHistoricalSpecies(null);
          }
        }

        // There is one slot per pasted element, in the same order as elements, and null where the
        // element is not a SpeciesAlias. The clones are taken after setElement has run for every
        // element.
        Vector oldVector = new Vector(elements.size());

        for (int i = 0; i < elements.size(); i++) {
          GElement ge = (GElement) elements.elementAt(i);
          Species sel = null;
          if (ge instanceof SpeciesAlias) {
            sel = ((SpeciesAlias) ge).getOriginalSpecies().cloneObject();
          }
          oldVector.addElement(sel);
        }

        histories = new Vector();
        histories.addAll(reconfirmSpeciesID(1));
        event.addReferenceHistories(histories);

        isInCellDesignerApplication = true;

        sbmlPanelLists.updateAllDialog();

        treeReset = true;
        setTreeNode();

        SBEventProperty property = new SBEventProperty();
        property.newVector = oldVector;
        event.setSBEventProperty(property);
        recorder.record(event);

        if (newCanvasSize != null) {
          // The current size is read before setModelSize, so oldSize holds the size from before
          // the paste.
          property.oldSize = getModelSize();
          property.newSize = newCanvasSize;
          setModelSize(newCanvasSize);
          fireModelInformationChanged();
        }
        map = null;
      } catch (Exception ex) {
      } finally {
        // The pasting flag and the default list panel are reset even when pasting fails partway.
        bInelementsPasting = false;
        resetListPanelOf("default");
      }
    }
  }

  /**
   * Called when a single element of the GStructure is removed.
   */
  public void elementRemoved(GElement element) {
    synchronized (this) {

      SBEvent event = new SBEvent(4, element, null);

      Vector histories = setElement(element, 2);
      event.addReferenceHistories(histories);

      recorder.record(event);
    }

    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  /**
   * Called when multiple elements of the GStructure are removed.
   */
  public void elementsRemoved(Vector elements) {
    synchronized (this) {

      SBEvent event = new SBEvent(5, elements, null);

      treeReset = false;

      Vector histories = new Vector();
      resetNullParentReactionInPerformingUndoOrRedo(elements);

      for (int i = 0; i < elements.size(); i++) {
        GElement element = (GElement) elements.elementAt(i);

        histories = new Vector();
        histories = setElement(element, 2);
        event.addReferenceHistories(histories);
      }

      histories = new Vector();
      histories.addAll(reconfirmSpeciesID(2));
      event.addReferenceHistories(histories);

      treeReset = true;
      setTreeNode();

      recorder.record(event);
    }

    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  /**
   * Called when elements are added to and removed from the GStructure in one step.
   */
  public void elementsAddedAndRemoved(Vector added, Vector removed) {
    synchronized (this) {

      SBEvent event = new SBEvent(6, added, removed, null);

      treeReset = false;

      if (added != null) {
        for (int i = 0; i < added.size(); i++) {
          GElement element = (GElement) added.elementAt(i);

          // Unlike the batch add and remove methods, species IDs are reconfirmed after each
          // element here. A null added or removed vector is simply skipped.
          Vector histories = setElement(element, 1);
          histories.addAll(reconfirmSpeciesID(1));
          event.addReferenceHistories(histories);
        }
      }

      if (removed != null) {
        for (int i = 0; i < removed.size(); i++) {
          GElement element = (GElement) removed.elementAt(i);

          Vector histories = setElement(element, 2);
          histories.addAll(reconfirmSpeciesID(2));
          event.addReferenceHistories(histories);
        }
      }

      treeReset = true;
      setTreeNode();
      recorder.record(event);
    }

    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  public void reformSquareLinesBegan(GElement element) {
    synchronized (this) {
      SBEvent event = new SBEvent(22, element, null);
      recorder.record(event);
    }
  }

  public void reformSquareLinesEnded(GElement element) {
    synchronized (this) {
      SBEvent event = new SBEvent(23, element, null);
      recorder.record(event);
    }
  }

  public void squareLinesDirectionChanged(GElement element, Vector directions) {
    synchronized (this) {
      SBEventProperty prop = new SBEventProperty();
      prop.oldVector = directions;
      SBEvent event = new SBEvent(24, element, prop);
      recorder.record(event);
    }
  }

  public void eventGroupBegan(GElement element) {
    synchronized (this) {
      // The group-begin marker stores the process node index of a GLinkedLineComplex3, reached
      // directly or through a ReactionLink, so the index can be compared with the one stored at
      // group end. Other elements get a marker with no target.
      SBEvent event = new SBEvent(-1);
      GLinkedLineComplex3 compx3 = null;
      if (element instanceof ReactionLink) {
        GLinkedShape shape = ((ReactionLink) element).getGLinkedShape();
        if (shape instanceof GLinkedLineComplex3) {
          compx3 = (GLinkedLineComplex3) shape;
        }
      } else if (element instanceof GLinkedLineComplex3) {
        compx3 = (GLinkedLineComplex3) element;
      }
      if (compx3 != null) {
        event.setTarget(element);
        SBEventProperty property = new SBEventProperty();
        property.oldInt = compx3.getPorcessNodeIndex();
        event.setSBEventProperty(property);
      }
      recorder.record(event);
    }
  }

  public void eventGroupEnded(GElement element) {
    synchronized (this) {
      // The group-end marker stores the process node index as newInt, pairing with oldInt at group
      // begin.
      SBEvent event = new SBEvent(-2);
      GLinkedLineComplex3 compx3 = null;
      if (element instanceof ReactionLink) {
        GLinkedShape shape = ((ReactionLink) element).getGLinkedShape();
        if (shape instanceof GLinkedLineComplex3) {
          compx3 = (GLinkedLineComplex3) shape;
        }
      } else if (element instanceof GLinkedLineComplex3) {
        compx3 = (GLinkedLineComplex3) element;
      }
      if (compx3 != null) {
        event.setTarget(element);
        SBEventProperty property = new SBEventProperty();
        property.newInt = compx3.getPorcessNodeIndex();
        event.setSBEventProperty(property);
      }
      recorder.record(event);
    }
  }

  public final static String strBuildingGateFromOneModification = "BuildingGateFromOneModification";

  public final static String strChangeReactionConnectionPolicy = "ChangeReactionConnectionPolicy";

  public void eventGroupBegan(GElement mainObject, String strAction, Object oldobj, Object newobj) {
    synchronized (this) {
      if (mainObject != null && strAction != null || oldobj != null
          && newobj != null) {
        if (mainObject instanceof GLink
            && strAction.equals(strBuildingGateFromOneModification)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-1);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          event.setSBEventProperty(property);
          GLinkedShape shape = ((GLink) mainObject).getGLinkedShape();
          GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shape;
          Vector target2 = new Vector();
          // The link's connect policy is stored boxed in target2 together with the marker. The
          // linked shape must implement GLinkConnectSchemeOwner, or the cast fails.
          target2.add(new Integer(cso.getConnectPolicy()));
          event.setTarget2(target2);
          recorder.record(event);
        } else if (mainObject instanceof GLink
            && strAction.equals(strChangeReactionConnectionPolicy)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-1);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          // A StateTransition stores its omitted shape index and a GLinkedLineComplex3 its process
          // node index. Any other shape leaves oldInt and newInt unset.
          if (oldobj instanceof StateTransition) {
            property.oldInt = ((StateTransition) oldobj)
                .getOmittedShapeIndex();
          } else if (oldobj instanceof GLinkedLineComplex3) {
            property.oldInt = ((GLinkedLineComplex3) oldobj)
                .getPorcessNodeIndex();
          }
          if (newobj instanceof StateTransition) {
            property.newInt = ((StateTransition) newobj)
                .getOmittedShapeIndex();
          } else if (newobj instanceof GLinkedLineComplex3) {
            property.newInt = ((GLinkedLineComplex3) newobj)
                .getPorcessNodeIndex();
          }
          event.setSBEventProperty(property);
          recorder.record(event);
        }
      }
    }
  }

  public void eventGroupEnd(GElement mainObject, String strAction, Object oldobj, Object newobj) {
    synchronized (this) {
      if (mainObject != null && strAction != null || oldobj != null
          && newobj != null) {
        if (mainObject instanceof GLink
            && strAction.equals(strBuildingGateFromOneModification)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-2);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          event.setSBEventProperty(property);
          GLinkedShape shape = ((GLink) mainObject).getGLinkedShape();
          GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shape;
          Vector target2 = new Vector();
          target2.add(new Integer(cso.getConnectPolicy()));
          event.setTarget2(target2);
          recorder.record(event);
        } else if (mainObject instanceof GLink
            && strAction.equals(strChangeReactionConnectionPolicy)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-2);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          if (oldobj instanceof StateTransition) {
            property.oldInt = ((StateTransition) oldobj)
                .getOmittedShapeIndex();
          } else if (oldobj instanceof GLinkedLineComplex3) {
            property.oldInt = ((GLinkedLineComplex3) oldobj)
                .getPorcessNodeIndex();
          }
          if (newobj instanceof StateTransition) {
            property.newInt = ((StateTransition) newobj)
                .getOmittedShapeIndex();
          } else if (newobj instanceof GLinkedLineComplex3) {
            property.newInt = ((GLinkedLineComplex3) newobj)
                .getPorcessNodeIndex();
          }
          event.setSBEventProperty(property);
          recorder.record(event);
        }
      }
    }
  }

  public void elementSelected(GElement element) {
    synchronized (this) {
      modelHighlighter.elementSelected(element);
      if (Preference.isDebug)
        System.out.println("DEBUG: SBModel.elementSelected()");
    }
  }

  public void elementsSelected(Vector elements) {
    synchronized (this) {
      modelHighlighter.elementsSelected(elements);
      if (Preference.isDebug)
        System.out.println("DEBUG: SBModel.elementsSelected()");
    }
  }

  /**
   * Deselection needs no bookkeeping here.
   */
  public void elementDeselected(GElement element) {
  } // DO_NOTHING

  public void resetList(Vector selectedVector) {
    synchronized (this) {
      // All twelve list panels, indexes 0 to 11, are flagged as driven by the canvas before their
      // selections are cleared.
      for (int i = 0; i < 12; i++) {
        SBaseListPanel lpanel = sbmlPanelLists.getSBaseListPanel(i);
        lpanel.setFromCanvasEvent(true);
        lpanel.clearSelectElement();
      }

      // Species panels are reselected only when the first selected item is a SpeciesAlias. Later
      // items that are not aliases are skipped.
      if (selectedVector.size() > 0
          && selectedVector.elementAt(0) instanceof SpeciesAlias) {
        Vector indexs = new Vector();
        Vector ids = new Vector();
        SBaseListPanel lpanel = sbmlPanelLists.getSBaseListPanel(3);
        lpanel.setFromCanvasEvent(true);
        for (int j = 0; j < selectedVector.size(); j++) {
          if (selectedVector.elementAt(j) instanceof SpeciesAlias) {
            SpeciesAlias alias = (SpeciesAlias) selectedVector.elementAt(j);
            Species species = alias.getOriginalSpecies();
            if (species != null) {
              ListOf list = model.getListOfSpecies();
              // The panel index is the species' position in the model's species list, and only the
              // first ID match counts. Two aliases of one species add the same index twice.
              for (int k = 0; k < list.size(); k++) {
                Species s = (Species) list.get(k);
                if (species.getId().equals(s.getId())) {
                  indexs.add(new Integer(k));
                  ids.add(s.getId());
                  break;
                }
              }
            }
          }
        }
        if (ids.size() > 0) {
          // indexs and ids always grow together, so the array is sized to match the loop over ids.
          int[] idarray = new int[indexs.size()];
          for (int m = 0; m < ids.size(); m++) {
            Integer id = (Integer) indexs.elementAt(m);
            idarray[m] = id.intValue();
          }
          lpanel.setFromCanvasEvent(true);
          lpanel.selectElement(idarray);
        }

        proteinListPanel.setFromCanvasEvent(true);
        proteinListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("Protein"));
        geneListPanel.setFromCanvasEvent(true);
        geneListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("Gene"));
        rnaListPanel.setFromCanvasEvent(true);
        rnaListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("RNA"));
        antisensernaListPanel.setFromCanvasEvent(true);
        antisensernaListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("AntiSenseRNA"));
      }
    }
  }

  /**
   * Records the move of an element and updates the references it affects.
   * @param element   the moved element
   * @param prevpoint the position before the move
   */
  public void elementMoved(GElement element, Point2D.Double prevpoint) {
    synchronized (this) {

      // The species references are switched to the new alias before resetElement and
      // reconfirmSpeciesID run below, so the histories recorded for this move already see the new
      // reference.
      if (element instanceof GLinkHandlePointForUndo) {
        elementMovedForGLinkHandlePointForUndo(
            (GLinkHandlePointForUndo) element, prevpoint);
      }

      SBEventProperty property = new SBEventProperty();
      property.oldPoint = prevpoint;
      property.newPoint = GStructure.getPosition(element);

      if (element instanceof GLinkHandlePointForUndo) {
        GLinkHandlePointForUndo glhp = (GLinkHandlePointForUndo) element;

        property.oldLinkTarget = glhp.getOldTarget();
        property.newLinkTarget = glhp.getNewTarget();
        property.oldObject = glhp.getOldLpi();
        property.newObject = glhp.getNewLpi();
      }

      SBEvent event = new SBEvent(7, element, property);

      // Mode 3 is the one used for moves, as 1 is used on add paths and 2 on removal paths.
      Vector histories = resetElement(element, 3);

      histories.addAll(reconfirmSpeciesID(3));
      event.addReferenceHistories(histories);

      if (element instanceof GLinkHandlePointForUndo) {
        // For a handle point the owning link is highlighted, not the handle itself.
        GLink link = ((GLinkHandlePointForUndo) element).getTargetGLink();
        modelHighlighter.elementSelected(link);
      } else {
        modelHighlighter.elementSelected(element);
      }

      recorder.record(event);
    }
  }

  public void elementMoved(GElement element, Vector prevpoint) {
    synchronized (this) {

      SBEventProperty property = new SBEventProperty();
      // Element 0 of prevpoint holds the old positions and element 1 the new ones.
      property.oldVector = (Vector) prevpoint.get(0);
      property.newVector = (Vector) prevpoint.get(1);

      SBEvent event = new SBEvent(7, element, property);

      Vector histories = resetElement(element, 3);
      event.addReferenceHistories(histories);

      if (element instanceof GLinkHandlePointForUndo) {
        GLink link = ((GLinkHandlePointForUndo) element).getTargetGLink();
        modelHighlighter.elementSelected(link);
      } else {
        modelHighlighter.elementSelected(element);
      }

      recorder.record(event);
    }
  }

  /**
   * For undo/redo: change FROM oldtarget TO newtarget.
   */
  private void elementMovedForGLinkHandlePointForUndo(
                                                      GLinkHandlePointForUndo hp,
                                                      Point2D.Double prevpoint) {

    ReactionLink link = (ReactionLink) hp.getTargetGLink();
    GLinkTarget oldTarget = hp.getOldTarget();
    GLinkTarget newTarget = hp.getNewTarget();
    int targetIndex = hp.getTargetIndex();

    // ignore ReactionLink to ReactionLink link.
    if (oldTarget instanceof ReactionLink && newTarget instanceof ReactionLink) {
    } else if (oldTarget instanceof SpeciesAlias && newTarget instanceof SpeciesAlias) {
      SpeciesAlias oldAlias = (SpeciesAlias) oldTarget;
      oldAlias.notifyObserver();
      SpeciesAlias newAlias = (SpeciesAlias) newTarget;
      newAlias.notifyObserver();

      // A base link has no add-reactant or add-product role, so which end moved decides the list.
      // For DimerFormation only index 2 is on the product side, so indexes 0 and 1 both edit
      // reactants. For Dissociation and Truncation, and for every other shape, only index 0 edits
      // reactants. For example, index 1 on a Dissociation edits products.
      if (link.isBaseLink()) {
        // true when the moved end is on the reactant side of the base link
        boolean sourceChange = true;
        GLinkedShape shape = link.getGLinkedShape();
        if (shape instanceof DimerFormation) {
          if (targetIndex == 2)
            sourceChange = false;
        } else if (shape instanceof Dissociation || shape instanceof Truncation) {
          if (targetIndex != 0)
            sourceChange = false;
        } else if (targetIndex != 0)
          sourceChange = false;

        Reaction r = link.getParentReaction();

        // change reference: between old alias and new alias.
        ListOf list = null;
        if (sourceChange) {
          list = r.getListOfReactants();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Reactants");
        } else {
          list = r.getListOfProducts();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Products");
        }

        MainWindow.getLastInstance().SBaseChanged(r);
      } else {
        Reaction r = link.getParentReaction();

        // change reference: between old alias and new alias.
        ListOf list = null;
        // On a non-base link, add-reactant links and links in a base-link gate edit reactants and
        // add-product links edit products. Every other link is treated as a modifier.
        if (link.isAddReactantLink() || link.isPartOfBaseLinkGate()) {
          list = r.getListOfReactants();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Reactants");
        } else if (link.isAddProductLink()) {
          list = r.getListOfProducts();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Products");
        } else {
          list = r.getListOfModifiers();
          changeModifierSpeciesReference(r, list, oldAlias, newAlias);
        }
        MainWindow.getLastInstance().SBaseChanged(r);
      }
    } else {
      throw new RuntimeException("[SBModel.elementMovedForGLinkHandlPointForUndo(): invalid states. Target(s) is not SpeciesAlias(s).");
    }
  }

}
