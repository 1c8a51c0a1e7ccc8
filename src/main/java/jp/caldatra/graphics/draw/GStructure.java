/*
 * Holds the editable diagram behind a drawing canvas. It keeps separate Vectors for atoms,
 * containable atoms (complexes), containers, links, groups and layer managers, plus the current
 * selection. Adds, removes, moves, resizes and selection changes go through methods that file each
 * element in the list for its type, rebuild container membership with resetContainer and
 * resetContainerOf, refresh dependent links and build up a repaint rectangle. Changes leave
 * through notifyChange, which fans events out to GStructureListeners and an optional
 * GEventRecorder, and through notifyRepaint, which asks GStructurePainters to redraw an area. draw
 * paints the lists in a fixed order, and further helpers handle complex ordering, tag layers,
 * same-ID shading and data-mapping colors.
 */
package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import jp.caldatra.util.LogFactory;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerClosedCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.ListIterator;
import javax.swing.JFrame;
import jp.caldatra.graphics.draw.event.GEventRecorder;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.io.PrintStream;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.species.Tag;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import java.util.Iterator;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import java.awt.Dimension;
import jp.caldatra.graphics.draw.event.GEventProperty;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.SBEvent;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import java.util.Arrays;
import java.util.Collections;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoShower.InformationShowerImpl;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoShower.InformationShowerMappingArrayMass;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.MappingArrayMassShowerMainWinFrm;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;
import java.awt.Frame;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.layer.swing.LayerNameInputDialog;

/**
 * 描画データの構造を表す
 * 
 */
public class GStructure
{
    /**
     * Static, so every GStructure reads the same value. The move and resize paths copy it into
     * their updateLinks flag; when it is false they skip the per-element updateLinks pass and
     * refresh only the affected links once, through updateLinksAfterShapesMoving. decideMoveLinks
     * also copies it into every link as that link's default move-link mode.
     */
    private static boolean moveLinkMode = false;

	private Logger log = LogFactory.getLogger(GStructure.class);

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

	/**
	 * InformationShowerImpl entries that drawShowers paints after the layers. addInformationShower
	 * creates the Vector again if setInformationShowers has replaced it with null.
	 */
	private Vector informationShowers = new Vector();

	/**
	 * Controller window for the current data mapping. resetPaintSymbolFrameUsingSpecifiedColorFlg
	 * checks whether it is visible and enabled to decide whether mapping colors stay on, and
	 * dispose closes it.
	 */
	private javax.swing.JFrame currentInformationShowersControlFrame = null;

	/**
	 * Serial counters behind generated names. addElement increments the matching counter and names
	 * an unnamed element tag+counter. The list setters raise each counter to the largest serial
	 * found in the loaded names, so new names do not reuse a serial.
	 */
	private int atomCnt = 0;

	private int containerAtomCnt = 0;

	private int containerCnt = 0;

	private int linkCnt = 0;

	private int groupCnt = 0;

	/**
	 * Name prefixes joined with the counters above; for example, atomTag "atom" and atomCnt 3 give
	 * "atom3". The set...Nametag methods replace them, which also changes how the list setters
	 * parse serials out of names.
	 */
	private String atomTag = "atom";

	private String containerAtomTag = "complexAtom";

	private String containerTag = "container";

	private String linkTag = "link";

	private String groupTag = "group";

	/* 選択された図形(GElement)を表現するVector */
	private Vector selectedVector = new Vector();

	/**
	 * Temporary element that draw paints after everything else and that setTemporalGElement
	 * manages; it sits in none of the element lists.
	 */
	private GElement tmp = null;

	// このデータ構造に含まれるObjectの最大領域を保持。
	// 移動や拡大などで領域が変化したときは、必ず変更しなければならない。
	private Rectangle2D.Double maxArea = new Rectangle2D.Double(0, 0, 0, 0);

	/**
	 * Rubber-band rectangle; drawSelectRect paints it only while selectMode is on.
	 */
	private Rectangle2D selectRect = null;

	/**
	 * Vector of Vectors built by sortLinks. Each inner Vector begins with a link that has no link
	 * among its targets, followed by links whose first link target is already in that group. This
	 * lets draw paint a reaction and the links attached to it together.
	 */
	private Vector sortedLinks = new Vector();

	/**
	 * Selects one of the two link-painting paths in draw: true paints per sortedLinks group with
	 * white bases, false makes one flat pass over links.
	 */
	private boolean isClossLineON = true;

	// ==========================================//
	// Event
	// ==========================================//
	private jp.caldatra.graphics.draw.event.GEventRecorder recorder = null;
    /**
     * GStructureListenerを格納するベクタ
     */
    private Vector listeners = new Vector();
    /**
     * GStructureについて描画予約をするGStructurePainterを格納するベクタ
     */
    private Vector painters = new Vector();

	/**
	 * One-pixel stroke dashed four units on and four off; drawSelectRect uses it for the selection
	 * rectangle.
	 */
	public static final BasicStroke XOR_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10.0f, new float[]
			{
					4.0f, 4.0f
			}, 0.0f);

	/**
	 * Event codes that notifyChange switches on. Several callers pass the literal numbers instead,
	 * such as 7 for DESELECTED, 6 for SELECTED and 9 for VECTOR_MOVED, so the values must not
	 * change.
	 */
	protected static final int CREATED = 0;

	protected static final int ADDED = 1;

	protected static final int REMOVED = 2;

	protected static final int VECTOR_ADDED = 3;

	protected static final int VECTOR_REMOVED = 4;

	protected static final int ADDED_AND_REMOVED = 5;

	protected static final int SELECTED = 6;

	protected static final int DESELECTED = 7;

	protected static final int MOVED = 8;

	protected static final int VECTOR_MOVED = 9;

	protected static final int RESIZED = 10;

	protected static final int VECTOR_PASTED = 11;

	protected static final int REFORM_SQUARE_LINES_BEGAN = 12;

	protected static final int REFORM_SQUARE_LINES_ENDED = 13;

	protected static final int SQUARE_LINES_DIRECTION_CHANGED = 14;

	/**
	 * The negative codes mark the start and end of an event group. notifyChange forwards them to
	 * listeners, but the recorder switch has no case for them, so they are not recorded.
	 */
	protected static final int EVENT_GROUP_BEGAN = -1;

	protected static final int EVENT_GROUP_ENDED = -2;

	/**
	 * Element being dragged, kept for callers and reached through the accessor pair below.
	 */
	private GElement movingElement = null;

	public void setMovingElement(GElement elm)
	{
		this.movingElement = elm;
	}

	public GElement getMovingElement()
	{
		return movingElement;
	}
	
	/**
	 * Interaction modes set from outside. moveMode makes draw skip links in moveLinkList and makes
	 * updateLinksAfterShapesMoving reuse that list. linkMoveMode makes draw skip selected links.
	 * selectMode lets drawSelectRect paint.
	 */
	private boolean moveMode = false;
	private boolean linkMoveMode = false;
	private boolean selectMode = false;

	/**
	 * Links that decideMoveLinks chose to follow the current move. drawLink paints them apart from
	 * the rest, and deselectAll and setMoveMode(false) empty the list.
	 */
	private java.util.ArrayList moveLinkList = new java.util.ArrayList();
	/**
	 * Link-update area last computed in moveMode by updateLinksAfterShapesMoving, read back
	 * through getRepaintArea.
	 */
	private java.awt.geom.Rectangle2D repaintArea;

	/**
	 * Macro state kept for callers. The target list is stored and handed out as shallow Vector
	 * copies, so later changes to the caller's Vector do not reach the stored one, and changes to
	 * the stored one do not reach the caller's.
	 */
	private boolean bInMacroProcessingFlg = false;
	private Vector vctMacroTargets = new Vector();
	public void setInMacroProcessingFlg(boolean bFlg)
	{
		bInMacroProcessingFlg = bFlg;
	}
	
	public boolean getInMacroProcessingFlg()
	{
		return bInMacroProcessingFlg;
	}
	
	public void setMacroTargets(Vector vTargets)
	{
		vctMacroTargets = (Vector)vTargets.clone();
	}
	
	public Vector getMacroTargets()
	{
		// A null list comes back as null; otherwise the caller gets a fresh shallow copy.
		if (vctMacroTargets == null) return null;
		return (Vector)vctMacroTargets.clone();
	}

	/**
	 * Vectorに含まれるオブジェクトをこのデータ構造に追加する。
	 * 
	 * @param elements
	 */
	public synchronized void add(Vector elements)
	{
		// A null or empty batch ends here with no event and no repaint.
		if (elements == null || elements.size() == 0) return;

		// Union of the repaint areas of every element registered in this call; it starts as null
		// and is widened with GUtil.union.
		Rectangle2D redrawArea = null;
		Vector addElements = new Vector();

		for (int i = 0; i < elements.size(); i++)
		{
			// Null entries are skipped. An element whose addElement throws, such as a link
			// rejected by isAbleToAdd, stays out of addElements and so out of the VECTOR_ADDED
			// event.
			GElement g = (GElement) elements.elementAt(i);
			if (g == null) continue;
			try
			{
				redrawArea = GUtil.union(redrawArea, addElement(g, false));
				addElements.add(g);
			}
			catch (Exception e)
			{
				continue;
			}
		}

		// complexSpeciesAliasの子要素を復元する
		for (int i = 0; i < elements.size(); i++)
		{
			// This loop starts only after the first loop has registered the whole batch, so a
			// complex restoring its children can find elements that appear later in the Vector.
			if (!(elements.elementAt(i) instanceof ComplexSpeciesAlias)) continue;

			ComplexSpeciesAlias alias = (ComplexSpeciesAlias) elements.elementAt(i);

			// restoreChildren receives this structure so the complex can attach its saved children
			// to registered elements.
			alias.restoreChildren(this);
		}

		/*
		 * BriefView内に入っているComplexSpeciesAliasはその親を集め、順序を整えてから親の表示を切り替える。
		 * それ以外のComplexSpeciesAliasは順序だけを整える。
		 */
		Vector hasFoundBriefParents = new Vector();

		// Complexes in view 3 are represented by their brief parent in hasFoundBriefParents. Every
		// other complex goes to otherComplexes, each one at most once.
		Vector otherComplexes = new Vector();

		for (int i = 0; i < elements.size(); i++)
		{
			if (!(elements.elementAt(i) instanceof ComplexSpeciesAlias)) continue;

			ComplexSpeciesAlias alias = (ComplexSpeciesAlias) elements.elementAt(i);

			if (alias.getCurrentView() == 3)
			{
				// A brief parent first queued in otherComplexes is moved to hasFoundBriefParents.
				// Example: for the batch [A (view 0), B (view 3, brief parent A)], A first lands
				// in otherComplexes and is then moved, so it is handled only as a brief parent.
				ComplexSpeciesAlias parent = alias.findBriefParent();

				if (!hasFoundBriefParents.contains(parent))
				{
					// 親はhasFoundBriefParents側で扱う
					if (otherComplexes.contains(parent))
					{
						otherComplexes.remove(parent);
					}
					hasFoundBriefParents.addElement(parent);
				}
			}
			else
			{
				// A complex already queued on either side is not queued again.
				if (otherComplexes.contains(alias) || hasFoundBriefParents.contains(alias)) continue;

				otherComplexes.addElement(alias);
			}
		}

		// Each brief parent is reordered together with its nested complexes, then switched to view
		// 1 and updated, in that order.
		for (int i = 0; i < hasFoundBriefParents.size(); i++)
		{
			ComplexSpeciesAlias parent = (ComplexSpeciesAlias) hasFoundBriefParents.elementAt(i);
			changeComplexOrder(parent);
			parent.changeComplexView(new Integer(1));
			parent.update();
		}

		// Other complexes are only reordered; their view is left as it is.
		for (int i = 0; i < otherComplexes.size(); i++)
		{
			ComplexSpeciesAlias alias = (ComplexSpeciesAlias) otherComplexes.elementAt(i);
			changeComplexOrder(alias);
		}

		// Link update, event and repaint happen only if at least one element was registered.
		if (addElements.size() != 0)
		{
			// Every link and layer link is refreshed, because new elements may be targets of links
			// already in the structure.
			Rectangle2D updateRect1 = updateLinks();
			redrawArea = GUtil.union(redrawArea, updateRect1);
			// Listeners receive only the elements that were actually registered, not the whole
			// input batch.
			notifyChange(addElements, VECTOR_ADDED, null);
			notifyRepaint(redrawArea);
		}
	}

	/**
	 * 図形要素をこのデータ構造に追加する。
	 * 
	 * @param gelement
	 */
	public synchronized void add(GElement gelement)
	{
		// Null is ignored without an event.
		if (gelement == null) return;

		Rectangle2D redrawArea = null;
		try
		{
			// A rejected element, such as a link whose targets are missing, returns silently, so
			// no ADDED event or repaint follows.
			redrawArea = addElement(gelement, false);
		}
		catch (Exception ex)
		{
			return;
		}

		if (gelement instanceof GLink)
		{
			// A new link is updated once more so the repaint covers the route it has just
			// computed.
			redrawArea = GUtil.union(redrawArea, ((GLink) gelement).update());
		}

		// The recorder, when set, records this as an add of a single element.
		notifyChange(gelement, ADDED, null);
		notifyRepaint(redrawArea);
	}

	/**
	 * Vector内のGElementをこの構造に追加し、Vector内のGElementをこの構造から削除する。
	 * 
	 * @param addvector
	 * @param removevector
	 */
	public synchronized void addAndRemove(Vector addvector, Vector removevector)
	{
		// Additions run before removals, and errors for single elements are swallowed in both
		// loops.
		Rectangle2D redrawArea = null;
		boolean bAdded = false;
		boolean bRemoved = false;

		if (addvector != null && addvector.size() != 0)
		{
			bAdded = true;
			for (int i = 0; i < addvector.size(); i++)
			{
				try
				{
					// Null entries are skipped and a failing addElement only drops that element.
					GElement g = (GElement) addvector.elementAt(i);
					if (g == null) continue;
					redrawArea = GUtil.union(redrawArea, addElement(g, false));
				}
				catch (Exception e)
				{
				}
			}
		}

		// removeElement fills this with everything it takes out, including dependent links and
		// layer texts. It becomes the detail of the ADDED_AND_REMOVED event.
		Vector removedElemns = new Vector();

		if (removevector != null && removevector.size() != 0)
		{
			bRemoved = true;
			for (int i = 0; i < removevector.size(); i++)
			{
				try
				{
					// Each removal can cascade to links chained to the removed element, and those
					// land in removedElemns too.
					GElement g = (GElement) removevector.elementAt(i);
					if (g == null) continue;
					redrawArea = GUtil.union(redrawArea, removeElement(g, removedElemns));
				}
				catch (Exception e)
				{
				}
			}
		}

		// One link update and one event cover both sides. It is sent when either Vector was
		// non-empty, even if none of its entries succeeded, and addvector is passed on as given.
		if (bAdded || bRemoved)
		{
			Rectangle2D updateRect2 = updateLinks();
			redrawArea = GUtil.union(redrawArea, updateRect2);
			notifyChange(addvector, ADDED_AND_REMOVED, removedElemns);
			notifyRepaint(redrawArea);
		}
	}

	/**
	 * Increments before returning, so each call uses up a serial: with atomCnt at 4 the call
	 * returns 5 and the next call returns 6.
	 */
	public int getAtomCnt()
	{
		atomCnt++;
		return atomCnt;
	}

	/**
	 * 図形要素を種類ごとの一覧（またはレイヤー）に登録し、再描画が必要な領域を返す。
	 * 
	 * @param element
	 * @param keepInclusionRelation
	 * @return
	 * @throws Exception
	 *             追加できないGLinkの場合
	 */
	private Rectangle2D.Double addElement(GElement element, boolean keepInclusionRelation) throws Exception
	{
		// The result starts as the element's current repaint bounds; some branches widen it.
		Rectangle2D.Double redrawArea = element.getRepaintBounds();
		// GBasicAtom is tested before GContainableAtom, GGroup, GContainer and GLink, so an
		// element of several types goes into the first list it matches.
		if (element instanceof GBasicAtom)
		{
			if (element instanceof LayerSpeciesAlias)
			{
				LayerSpeciesAlias alias = (LayerSpeciesAlias) element;
				// Layer id -99 is the tag layer. addLayerForTag creates it when it is missing (and
				// returns false otherwise), and then the text is filed under it.
				if (alias.getBelong_layer_id() == -99)
				{
					// タグ用のレイヤーを用意してから登録する
					addLayerForTag();
					LayerManager layer = LayerManager.getSelectedLayerManager(layers, alias.getBelong_layer_id());
					layer.addTexts(element);
				}
				else if (alias.getBelong_layer_id() != -1)
				{
					// A text that names an existing layer id is filed under that layer's texts.
					LayerManager layer = LayerManager.getSelectedLayerManager(layers, alias.getBelong_layer_id());
					layer.addTexts(element);
				}
				else
				{
					// 所属レイヤーが未定なら選択中のレイヤーに入れる
					LayerManager layer = MainWindow.getLastInstance().getSelectedLayer();
					// With id -1 the text joins the layer selected in the main window and takes on
					// that layer's id, so later calls find it through its own id.
					layer.addTexts(element);
					((LayerSpeciesAlias) element).setBelong_layer_id(layer.getId());
				}
			}
			else
			{
				// An empty name becomes the atom tag plus the next serial, for example "atom" with
				// atomCnt 7 gives "atom8"; names already given are kept.
				if (element.getName().equals(""))
				{
					atomCnt++;
					element.setName(new StringBuilder(String.valueOf(atomNametag())).append(atomCnt).toString());
				}
				atoms.add(element);
			}
		}
		else if (element instanceof GContainableAtom)
		{
			if (element.getName().equals(""))
			{
				containerAtomCnt++;
				element.setName(new StringBuilder(String.valueOf(containerAtomtag())).append(containerAtomCnt)
						.toString());
			}
			containeratoms.add(element);
		}
		else if (element instanceof GGroup)
		{
			// Groups get the group tag and counter and join groups.
			if (element.getName().equals(""))
			{
				groupCnt++;
				element.setName(new StringBuilder(String.valueOf(groupNametag())).append(groupCnt).toString());
			}
			groups.add(element);
		}
		else if (element instanceof GContainer)
		{
			// Layer compartments join the squares of their layer, or with id -1 the squares of the
			// layer selected in the main window. Unlike texts, there is no tag-layer case.
			if (element instanceof LayerCompartmentAlias)
			{
				LayerCompartmentAlias alias = (LayerCompartmentAlias) element;
				if (alias.getBelong_layer_id() != -1)
				{
					LayerManager layer = LayerManager.getSelectedLayerManager(layers, alias.getBelong_layer_id());
					layer.addSquares(element);
				}
				else
				{
					LayerManager layer = MainWindow.getLastInstance().getSelectedLayer();
					layer.addSquares(element);
					((LayerCompartmentAlias) element).setBelong_layer_id(layer.getId());
				}
			}
			else
			{
				// Ordinary containers are named with the container tag and counter and join
				// containers.
				if (element.getName().equals(""))
				{
					containerCnt++;
					element.setName(new StringBuilder(String.valueOf(containerNametag())).append(containerCnt)
							.toString());
				}
				containers.add(element);
			}
		}
		else if (element instanceof GLink)
		{
			// Layer reaction links follow the same three cases as layer texts, including the tag
			// layer for id -99, but are filed as free lines.
			if (element instanceof LayerReactionLink)
			{
				LayerReactionLink alias = (LayerReactionLink) element;
				if (alias.getBelong_layer_id() == -99)
				{
					// タグ用のレイヤーを用意してから登録する
					addLayerForTag();
					LayerManager layer = LayerManager.getSelectedLayerManager(layers, alias.getBelong_layer_id());
					layer.addFreeLines(element);
				}
				else if (alias.getBelong_layer_id() != -1)
				{
					LayerManager layer = LayerManager.getSelectedLayerManager(layers, alias.getBelong_layer_id());
					layer.addFreeLines(element);
				}
				else
				{
					LayerManager layer = MainWindow.getLastInstance().getSelectedLayer();
					layer.addFreeLines(element);
					((LayerReactionLink) element).setBelong_layer_id(layer.getId());
				}
			}
			else
			{
				// An ordinary link whose targets are not all in this structure makes addElement
				// throw; callers catch this to skip the element.
				if (!isAbleToAdd((GLink) element))
				{
					System.out.println("CAUTION !isAbleToAdd");
					throw new Exception();
				}
				if (element.getName().equals(""))
				{
					linkCnt++;
					element.setName(new StringBuilder(String.valueOf(linkNametag())).append(linkCnt).toString());
				}
				// After the link is listed, sortLinks files it into sortedLinks. GLogicGate then
				// adjusts the links tied to logic gates (passing true) and reorders links; the
				// area that adjustment touches joins the result.
				links.add(element);
				sortLinks((GLink) element);
				redrawArea = GUtil.union(redrawArea, GLogicGate.changeLinkBecauseGLogicGate((GLink) element, true));
				GLogicGate.changeLinkOrder(links, (GLink) element);
			}
		}
		else
		{
			// Elements of any other type, apart from undo crease points, return null here and skip
			// the container and update steps below.
			if (!(element instanceof GCreasePointForUndo)) return null;

			// 取り消し用の折れ点を元の線に戻す
			GCreasePoint cp = ((GCreasePointForUndo) element).getOriginal();
			// An undo crease point is put back into its owner's crease line at its saved index
			// with its saved parameters, without notifying. For a GLogicGate owner, the point goes
			// into the gate's real line.
			GEditable owner = cp.getOwner();
			if (owner instanceof GLinkedCreaseLine)
			{
				int index = ((GCreasePointForUndo) element).getIndex();
				Map paramMap = ((GCreasePointForUndo) element).getParamMap();
				Rectangle2D updateRect1 = ((GLinkedCreaseLine) owner)
						.addCreasePointWithoutNotify(cp, this, index, paramMap);
				if (updateRect1 != null)
				{
					redrawArea = GUtil.union(redrawArea, updateRect1);
				}
			}
			else if (owner instanceof GLogicGate)
			{
				int index = ((GCreasePointForUndo) element).getIndex();
				Map paramMap = ((GCreasePointForUndo) element).getParamMap();
				Rectangle2D updateRect1 = ((GLogicGate) owner).getRealLine()
						.addCreasePointWithoutNotify(cp, this, index, paramMap);
				if (updateRect1 != null)
				{
					redrawArea = GUtil.union(redrawArea, updateRect1);
				}
			}
		}

		// Pointed elements receive this structure's maxArea object, which they use as their
		// movement limit.
		if (element instanceof GPointed)
		{
			((GPointed) element).setMaxArea(maxArea);
		}
		// A container in a containable state re-collects the elements inside it unless
		// keepInclusionRelation is true. paste passes true so pasted containers keep the
		// memberships they were copied with.
		if (inContainableState(element) && !keepInclusionRelation)
		{
			resetContainer((GContainer) element);
		}
		// A container target is detached from its old container and attached to the innermost
		// container that now encloses it.
		if (element instanceof GContainerTarget)
		{
			resetContainerOf((GContainerTarget) element);
		}
		// The final update runs after membership is settled, so the element updates against its
		// new container.
		element.update();
		return redrawArea;
	}

	/**
	 * Synchronizes on listeners so registration does not interleave with another synchronized
	 * change of the Vector.
	 */
	public void addStructureListener(GStructureListener structurelistener)
	{
		synchronized (listeners)
		{
			listeners.add(structurelistener);
		}
	}

	/**
	 * Synchronizes on painters, as removeStructurePainter does.
	 */
	public void addStructurePainter(GStructurePainter structurepainter)
	{
		synchronized (painters)
		{
			painters.add(structurepainter);
		}
	}

	public String atomNametag()
	{
		return atomTag;
	}

	public String containerAtomtag()
	{
		return containerAtomTag;
	}

	/**
	 * ハイライト対象を以前の一覧から新しい一覧に切り替え、変化した部分の再描画領域を返す。
	 * 
	 * @param prevHighlighteds
	 * @param newHighlighteds
	 * @return
	 */
	private Rectangle2D.Double changeTargetHighlights(Vector prevHighlighteds, Vector newHighlighteds)
	{
		// Returns the union of the bounds of elements whose target highlight changed, or null when
		// none did.
		Rectangle2D.Double redrawArea = null;
		// Elements in the old list but not the new one lose the target highlight; elements in both
		// regain it if it was lost. Example: prev [A,B] and new [B,C] turn A off, turn B on only
		// if it was off, and in the second loop turn C on.
		for (int i = 0; i < prevHighlighteds.size(); i++)
		{
			GContainerTarget target = (GContainerTarget) prevHighlighteds.elementAt(i);
			if (!newHighlighteds.contains(target))
			{
				target.setHighlightedAsTarget(false);
				redrawArea = GUtil.union(redrawArea, ((GElement) target).getRepaintBounds());
			}
			else if (!target.isHighlightedAsTarget())
			{
				target.setHighlightedAsTarget(true);
				redrawArea = GUtil.union(redrawArea, ((GElement) target).getRepaintBounds());
			}
		}
		// Only elements new to the inside set are switched on here; the first loop already covered
		// the rest.
		for (int i = 0; i < newHighlighteds.size(); i++)
		{
			GContainerTarget target = (GContainerTarget) newHighlighteds.elementAt(i);
			if (!prevHighlighteds.contains(target))
			{
				target.setHighlightedAsTarget(true);
				redrawArea = GUtil.union(redrawArea, ((GElement) target).getRepaintBounds());
			}
		}
		return redrawArea;
	}

	/**
	 * containerの中身を、外側のcontainerへ移すか、どこにも属さない状態にする。
	 * 
	 * @param container
	 */
	private void clearContainer(GContainer container)
	{
		// Complexes are cleared by clearComplexContainer, which skips collapsed complexes and
		// recurses into nested containers.
		if (container instanceof ComplexSpeciesAlias)
		{
			clearComplexContainer((ComplexSpeciesAlias) container);
			return;
		}
		Vector targets = container.getTargets();
		// Each member moves to the innermost other container that encloses it. With no enclosing
		// container it is fully detached; a member whose innermost enclosing container is still
		// this one stays.
		for (int i = 0; i < targets.size(); i++)
		{
			GContainerTarget target = (GContainerTarget) targets.elementAt(i);
			GContainer outside = getOutside(target);
			if (outside == null)
			{
				clearContainerOf(target);
				container.removeTarget(target);
			}
			else if (outside != container)
			{
				setContainerTarget(outside, target);
				container.removeTarget(target);
			}
		}
	}

	private void clearContainerOf(GContainerTarget target)
	{
		// An element with no container is left as it is.
		GContainer container = target.getContainer();
		if (container == null) return;

		// A complex in view 1 or 3 keeps its members; the check below returns before anything is
		// detached.
		if (container instanceof ComplexSpeciesAlias)
		{
			ComplexSpeciesAlias complexAlias = (ComplexSpeciesAlias) container;
			// 折りたたまれた表示の複合体からは外さない
			if (complexAlias.getCurrentView() == 1 || complexAlias.getCurrentView() == 3) return;
		}
		// Both sides of the relation are cleared, and the stored inner offset is dropped so a
		// later attach recomputes it.
		container.removeTarget(target);
		target.setContainer(null);
		target.setInnerPosition(null);
	}

	public String containerNametag()
	{
		return containerTag;
	}

	/**
	 * 構造内に、gelementが含まれるかどうか判定する。
	 * 
	 * @param gelement
	 * @return
	 */
	public boolean contains(GElement gelement)
	{
		// Looks only in the list, or the layer lists, that match the element's type, using
		// Vector.contains, which compares with equals.
		if (gelement instanceof GBasicAtom)
		{
			if (gelement instanceof LayerSpeciesAlias)
			{
				LayerManager m;
				// Layer texts are searched in every layer, last layer first.
				for (int i = layers.size() - 1; i >= 0; i--)
				{
					m = (LayerManager) layers.get(i);
					ArrayList listOfTexts = m.getListOfTexts();
					if (listOfTexts.contains(gelement))
					{
						return true;
					}
				}
				return false;
			}
			else
			{
				// Other basic atoms count only when they are in atoms.
				if (atoms.contains(gelement))
				{
					return true;
				}
			}
		}
		else if (gelement instanceof GContainableAtom)
		{
			if (containeratoms.contains(gelement))
			{
				return true;
			}
		}
		else if (gelement instanceof GContainer)
		{
			// Layer closed compartments are searched among the squares of every layer.
			if (gelement instanceof LayerClosedCompartmentAlias)
			{
				LayerManager m;
				for (int i = layers.size() - 1; i >= 0; i--)
				{
					m = (LayerManager) layers.get(i);
					ArrayList listOfSquares = m.getListOfSquares();
					if (listOfSquares.contains(gelement))
					{
						return true;
					}
				}
				return false;
			}
			else
			{
				if (containers.contains(gelement))
				{
					return true;
				}
			}
		}
		else if (gelement instanceof GLink)
		{
			// Layer reaction links are searched among the free lines of every layer; ordinary
			// links only in links.
			if (gelement instanceof LayerReactionLink)
			{
				LayerManager m;
				for (int i = layers.size() - 1; i >= 0; i--)
				{
					m = (LayerManager) layers.get(i);
					ArrayList listOfFreeLines = m.getListOfFreeLines();
					if (listOfFreeLines.contains(gelement))
					{
						return true;
					}
				}
				return false;
			}
			else
			{
				if (links.contains(gelement))
				{
					return true;
				}
			}
		}
		else if (gelement instanceof GGroup)
		{
			if (groups.contains(gelement))
			{
				return true;
			}
		}
		else if (gelement instanceof NameImage)
		{
			int size = containers.size();
			for (int i = 0; i < size; i++)
			{
				if (containers.elementAt(i) instanceof CompartmentAlias)
				{
					CompartmentAlias compartmentAlias = (CompartmentAlias) containers.elementAt(i);
					if (compartmentAlias.getCompartmentNameImage().equals(gelement))
					{
						return true;
					}
				}
			}
			return false;
		}
		else if (gelement instanceof InformationBox)
		{
			for (int cnt = atoms.size() - 1; cnt >= 0; cnt--)
			{
				ElementSpeciesAlias elementSpeciesAlias = (ElementSpeciesAlias) atoms.elementAt(cnt);
				if (elementSpeciesAlias.getInfoBox() == null) continue;
				if (InformationBox.isEmptyState(elementSpeciesAlias.getInfoBox().getStateString())) continue;

				if (elementSpeciesAlias.getInfoBox().equals(gelement))
				{
					return true;
				}

			}
			for (int cnt = 0; cnt < containeratoms.size(); cnt++)
			{
				ComplexSpeciesAlias complexSpeciesAlias = (ComplexSpeciesAlias) containeratoms.elementAt(cnt);
				if (complexSpeciesAlias.getInfoBox() == null) continue;
				if (InformationBox.isEmptyState(complexSpeciesAlias.getInfoBox().getStateString())) continue;

				if (complexSpeciesAlias.getInfoBox().equals(gelement))
				{
					return true;
				}

			}
			int size = containers.size();
			for (int i = 0; i < size; i++)
			{
				if (containers.elementAt(i) instanceof CompartmentAlias)
				{
					CompartmentAlias compartmentAlias = (CompartmentAlias) containers.elementAt(i);
					if (compartmentAlias.getInfoBox() == null) continue;
					if (InformationBox.isEmptyState(compartmentAlias.getInfoBox().getStateString())) continue;

					if (compartmentAlias.getInfoBox().equals(gelement))
					{
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Defaults: no repaint, notify listeners, and recompute chained link highlights.
	 */
	public synchronized Rectangle2D deselect(GElement gelement)
	{
		return deselect(gelement, false);
	}

	public synchronized Rectangle2D deselect(GElement gelement, boolean needrepaint)
	{
		return deselect(gelement, needrepaint, true);
	}

	public synchronized Rectangle2D deselect(GElement gelement, boolean needrepaint, boolean needNotify)
	{
		return deselect(gelement, needrepaint, needNotify, true);
	}

	public synchronized Rectangle2D deselect(GElement gelement, boolean needrepaint, boolean needNotify,
			boolean needDeHighLight)
	{
		// An element that is null or not in this structure gives an empty rectangle rather than
		// null, and nothing is notified.
		Rectangle2D redrawArea = new Rectangle2D.Double();
		if (gelement != null && contains(gelement))
		{
			// doDeselect does the state change; the flags below only control the event and the
			// repaint.
			redrawArea = doDeselect(gelement, needDeHighLight);
			if (needNotify)
			{
				notifyChange(gelement, DESELECTED, null);
			}
			if (needrepaint)
			{
				notifyRepaint(redrawArea);
			}
		}
		return redrawArea;
	}

	/**
	 * Defaults highlight to true, so chained link highlights are recomputed.
	 */
	private synchronized Rectangle2D doDeselect(GElement gelement)
	{
		return doDeselect(gelement, true);
	}


  private synchronized Rectangle2D doDeselect( GElement gelement, boolean highlight ){
    Rectangle2D redrawArea = null;
    // Collects the complexes enclosing the element: for a complex, its ancestors; for an element
    // species inside a complex, that complex and its ancestors.
    Vector parentNodes = new Vector();
    if( gelement instanceof ComplexSpeciesAlias )
    	foundAllParentComplexNodes( (ComplexSpeciesAlias)gelement, parentNodes );
    else if( gelement instanceof ElementSpeciesAlias ){
    	final GContainer container = ((ElementSpeciesAlias)gelement).getContainer();
      if( container != null && container instanceof ComplexSpeciesAlias ){
      	parentNodes.add( container );
      	foundAllParentComplexNodes( (ComplexSpeciesAlias)container, parentNodes );
      }
    }
    // stays selected while any parent complex is selected
    if( parentNodes != null && parentNodes.size() > 0 ){
    	// If any enclosing complex is selected, the element is left untouched and null is
    	// returned, because its selection follows that complex.
    	for( int c = 0; c < parentNodes.size(); c++ )
    		if( selectedVector.contains( parentNodes.get( c )) )
    			return null;
    }
    // Turns off the highlight, the resize handles and, for links, the edit points of the linked
    // shape.
    gelement.setHighlighted( false );
    if (gelement instanceof GResizable) {
      ((GResizable)gelement).activateHandle( false );
    }
    if (gelement instanceof GLink) {
      GLinkedShape glinkedshape = ((GLink)gelement).getGLinkedShape();
      if( glinkedshape instanceof GEditable ){
        ((GEditable)glinkedshape).activateEditPoints(false);
      }
    }
    redrawArea = gelement.getRepaintBounds();
    // With highlight true, every other link's highlight is recomputed now that this element is no
    // longer highlighted.
    if( highlight ){
      Rectangle2D chainArea = this.highlightChainedLinks( gelement );
      redrawArea = GUtil.union( redrawArea, chainArea );
    }
    // A container clears the target highlight on every element nested in it, at any depth.
    if( gelement instanceof GContainer ){
      Rectangle2D targetArea = this.highlightContainerTargets((GContainer) gelement, false );
      redrawArea = GUtil.union( redrawArea, targetArea );
    }
    // Removal happens before resetSelectedContainers, which restores the target highlight for
    // elements nested in containers that are still selected.
    selectedVector.remove( gelement );
    Rectangle2D r = null;
    if( ( r = this.resetSelectedContainers()) != null )
      redrawArea = GUtil.union( redrawArea, r );
    // Sends the DESELECTED code.
    notifyChange( gelement, 7, null );
    return redrawArea;
  }

  public synchronized void resetList() {
    // Iterates a copy of the listener Vector, so a listener that adds or removes listeners during
    // resetList does not disturb the loop.
    Vector vector = (Vector)listeners.clone();
    for( int i = 0; i < vector.size(); i++ ) {
      GStructureListener gstructurelistener = (GStructureListener)vector.elementAt( i );
      gstructurelistener.resetList( selectedVector );
    }
  }


  /**
   * Clears the whole selection, then sweeps all links and the tag layer's lines for leftover
   * highlights. It repaints once and finally sends a SELECTED event with no subject.
   */
  public synchronized void deselectAll(){
    Rectangle2D.Double redrawArea = null;
    // Walks backward while removing. Each element loses its highlight, handles, edit points and
    // target highlight, and gets its own DESELECTED event.
    for( int i = selectedVector.size() - 1; i >= 0; i-- ){
      GElement gelement = (GElement)selectedVector.remove( i );
      gelement.setHighlighted(false);
      if (gelement instanceof GResizable) {
        ((GResizable)gelement).activateHandle( false );
      }
      if (gelement instanceof GLink) {
        GLinkedShape glinkedshape = ((GLink)gelement).getGLinkedShape();
        if( glinkedshape instanceof GEditable ){
          ((GEditable)glinkedshape).activateEditPoints(false);
        }
      }
      redrawArea = GUtil.union( redrawArea, gelement.getRepaintBounds() );
      if( gelement instanceof GContainer ){
        final Rectangle2D targetArea = this.highlightContainerTargets( (GContainer)gelement, false );
        redrawArea = GUtil.union( redrawArea, targetArea );
      }
      if( gelement instanceof GContainerTarget )
        ((GContainerTarget)gelement).setHighlightedAsTarget( false );
      notifyChange( gelement, 7, null );
    }
    selectedVector.clear();
    // LayerがlistOfFreeLinesを保持しているのでそれを参照してdeselectする。
    moveLinkList.clear();
    // Links highlighted only through chaining are not in selectedVector, so the private list sweep
    // clears them here.
    redrawArea = GUtil.union(deselect(links), redrawArea);
    for ( int i=0;i<layers.size();i++ ) {
        LayerManager layer = (LayerManager)layers.get(i);
    		// Only the first layer with id -99, the tag layer, has its free lines swept.
    		if( layer.getId() == -99 ) {
    			ArrayList  layerTagFreeLines = layer.getListOfFreeLines();
			    redrawArea = GUtil.union(deselect(layerTagFreeLines), redrawArea);
    			break;
    		}
    }
    notifyRepaint( redrawArea );
    // The selection is now empty, so notifyChange routes this to elementSelected(null).
    notifyChange( null, 6, null );
  }

  /**
   * Clears the highlight, the handles or edit points, and the target highlight of each listed
   * element. Returns the union of areas that changed, or null.
   */
  private Rectangle2D deselect( List elements ){
    Rectangle2D rect = null;
    for( int i = 0; i < elements.size(); i++ ){
      GElement element = (GElement)elements.get( i );
      if( element.isHighlighted() ){
        element.setHighlighted(false);
        if (element instanceof GResizable) {
          ((GResizable)element).activateHandle( false );
        } else if (element instanceof GLink) {
          GLinkedShape linkedShape = ((GLink)element).getGLinkedShape();
          if( linkedShape instanceof GEditable ){
            ((GEditable)linkedShape).activateEditPoints(false);
          }
        }
        rect = GUtil.union( element.getRepaintBounds(), rect );
      }
      if( element instanceof GContainerTarget ){
        final GContainerTarget containerTarget = (GContainerTarget)element;
        if( containerTarget.isHighlightedAsTarget() ){
          containerTarget.setHighlightedAsTarget( false );
          rect = GUtil.union( element.getRepaintBounds(), rect );
        }
      }
    }
    return rect;
  }

  /**
   * Deselects every selected link that depends on the element, directly or through other links.
   * Links are walked back to front, and the method recurses into each dependent link whether or
   * not it was selected.
   */
  private Rectangle2D deselectLowerChains( GElement gelement ){
    Rectangle2D redrawArea = null;
    for( int i = links.size() - 1; i >= 0; i-- ){
      final GLink glink = (GLink)links.get( i );
      if( gelement instanceof GLinkTarget && glink.isLinkOf((GLinkTarget)gelement) ){
        if( selectedVector.contains( glink ) ){
          Rectangle2D r = doDeselect( glink );
          redrawArea = GUtil.union( redrawArea, r );
        }
        Rectangle2D r = deselectLowerChains( glink );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }


  /**
   * Deselects everything nested in a container, at any depth, plus the selected groups of grouped
   * members, so a container and its contents are not selected together.
   */
  private Rectangle2D deselectLowerTargets( GContainer gcontainer ){
    Rectangle2D redrawArea = null;
    Vector vector = gcontainer.getTargets();
    for( int i = 0; i < vector.size(); i++ ){
      GElement gelement = (GElement)vector.get( i );
      if (selectedVector.contains(gelement)) {
        Rectangle2D r = doDeselect( gelement );
        redrawArea = GUtil.union( redrawArea, r );
      }
      if( gelement instanceof GGroupTarget ){
        GGroup ggroup = getParentGroup( gelement );
        if( ggroup != null && selectedVector.contains(ggroup) ){
          Rectangle2D r = doDeselect( ggroup );
          redrawArea = GUtil.union( redrawArea, r );
        }
      }
      if( gelement instanceof GContainer ){
        final Rectangle2D r = deselectLowerTargets( (GContainer)gelement );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }

  /**
   * Deselects the link's targets and, recursively, the targets of any target that is itself a
   * link.
   */
  private Rectangle2D deselectUpperChains( GLink glink ){
    Rectangle2D redrawArea = null;
    GLinkTarget[] targets = glink.getTargets();
    for( int i = 0; i < targets.length; i++ ){
      final GLinkTarget glinktarget = targets[i];
      if( selectedVector.contains(glinktarget) ){
        Rectangle2D r = doDeselect( (GElement)glinktarget );
        redrawArea = GUtil.union( redrawArea, r );
      }
      if( glinktarget instanceof GLink ){
        Rectangle2D r = deselectUpperChains( (GLink)glinktarget );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }

  /**
   * Climbs the container chain above the element and deselects every selected container on it.
   */
  private Rectangle2D deselectUpperContainers( GContainerTarget gcontainertarget ){
    Rectangle2D redrawArea = null;
    GContainer gcontainer = gcontainertarget.getContainer();
    if( gcontainer != null ){
      if( selectedVector.contains(gcontainer) ){
        Rectangle2D r = doDeselect( (GElement)gcontainer );
        redrawArea = GUtil.union( redrawArea, r );
      }
      if( gcontainer instanceof GContainerTarget ){
        final Rectangle2D r = deselectUpperContainers( (GContainerTarget)gcontainer );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }

  /**
   * Empties and nulls the collections, and closes the mapping controller window. Afterwards,
   * methods that touch these fields throw NullPointerException, so dispose must be the last call
   * on this structure.
   */
  public void dispose(){
    painters.clear();
    painters = null;
    listeners.clear();
    listeners = null;
    recorder = null;
    selectedVector.clear();
    selectedVector = null;
    groups.clear();
    groups = null;
    links.clear();
    links = null;
    sortedLinks.clear();
    sortedLinks = null;
    containers.clear();
    containers = null;
    containeratoms.clear();
    containeratoms = null;
    atoms.clear();
    atoms = null;
    tmp = null;
    selectRect = null;
    maxArea = null;
    layers.clear();
    layers = null;
    if (currentInformationShowersControlFrame != null) {
    	currentInformationShowersControlFrame.dispose();
    	currentInformationShowersControlFrame = null;
    }
  }


  /**
   * Returns the live Vector, so callers that add layers change this structure directly.
   */
  public Vector getLayers() {
	  return layers;
  }


/**
 * Moves one element to (x, y) without notifying anyone and without a full updateLinks pass.
 */
protected Rectangle2D doMoveMain(GElement element, double x, double y) {
	return doMoveMain(element, x, y, false);

}

  /**
   * Places the element according to its kind (frame position, point, representative position, or
   * edit point through its owner). A container also moves its members. Layer links are refreshed
   * and the repaint area is returned; updateLinks adds a full updateLinks pass.
   */
  protected Rectangle2D doMoveMain(GElement element, double x, double y,boolean updateLinks) {

	  // Only edit-point moves use xNew and yNew. They differ from x and y only when a logic gate
	  // header is clamped.
	  double xNew = x;
      double yNew = y;

      // A gate header is clamped only when it moves on its own, meaning the only selection is the
      // ReactionLink whose shape is that gate. It is then kept inside maxArea by half the gate
      // diameter; diameter 11 keeps it 5.5 from the left and top edges.
      GLogicGate gate = this.isGLogicGateHeaderPoint( element );
      if( gate != null ) {
          //  単独の場合だけ範囲内か判定する。
          boolean isMoveOne = false;
          if( selectedVector != null && selectedVector.size()==1 ) {
              if( selectedVector.get(0) instanceof ReactionLink ) {
                  ReactionLink rl = (ReactionLink)selectedVector.get(0);
                  if( rl.getGLinkedShape() == gate ) {
                      isMoveOne = true;
                  }
              }
          }
          if( isMoveOne ) {
              double size = this.getGLogicGateDIAMETER( gate );
              Point2D.Double newPnt = this.givePntInValidArea( maxArea, size, size, x, y );
              if( newPnt != null ) {
            	  xNew = newPnt.x;
            	  yNew = newPnt.y;
              }
          }
      }
    // Records the container's inside elements before the move so target highlights can be compared
    // afterwards.
    Vector insidesBefore = null;
    final boolean containableState = inContainableState( element );
    if( containableState )
        insidesBefore = getInsides( (GContainer)element );
    if( element instanceof GFramed ) {
        // A name image is pulled to the nearest point inside its parent and clamped to
        // non-negative coordinates.
        if(element instanceof NameImage){
            //欠けた時は、パレントエレメントに合わせる。
            Point2D.Double nearestPoint =
                ((NameImage)element).getNearestPointInParent(new Point2D.Double(x,y));

            x=nearestPoint.x;
            y=nearestPoint.y;
            
            if(x < 0) x =0;
            if(y < 0) y =0;
        }

        
        //InformationBoxの場合には位置の補正をかける。
        if(element instanceof InformationBox) {
        	// An information box ignores x and y. Its position is its center point plus the
        	// pending move delta, for example center (10,20) and delta (3,-2) give (13,18), and
        	// the delta is cleared afterwards.
        	double newX = x;
        	double newY = y;
        	Point2D.Double posTmp = ((InformationBox)element).getCenterPoint();
        	Point2D.Double deltaPoint = ((InformationBox)element).getDeltaPoint2DUsingOnlyByMoving();
		    if( posTmp != null && deltaPoint != null ){
		    	newX = posTmp.x + deltaPoint.x;
		    	newY = posTmp.y + deltaPoint.y;
		    } else if( posTmp != null) {
		    	newX = posTmp.x;
		    	newY = posTmp.y;
		    }
		    ((InformationBox)element).setFramePosition(newX, newY);
		    ((InformationBox)element).clearDeltaPoint2DUsingOnlyByMoving();
        } else {
            ( (GFramed)element ).setFramePosition(x, y);
        }
    } else if( element instanceof GPointed ){

        // Moving an opened compartment puts its name image back at its saved place during undo or
        // redo, and otherwise resets it.
        if(element instanceof OpenedCompartmentAlias){
        	OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)element;
            NameImage nameImage = compartment.getCompartmentNameImage();
            if(nameImage != null){
            	// restore the saved name position on undo/redo, otherwise reset it
            	if(nameImage.getUndoRedoFlg())
            		compartment.restoreNameImagePosition();
            	else 
            		compartment.resetNameImagePosition();
            }
        }
        
        ((GPointed)element).setPoint( x, y );
    } else if( element instanceof GLink ) {
        ( (GLink)element ).setRepresentPosition( x, y );
    }
    // Falls back to the repaint bounds when update reports no area.
    Rectangle2D redrawArea = element.update();
    if( redrawArea == null )
      redrawArea = element.getRepaintBounds();
    // A moved complex is reordered against the complexes its new frame overlaps.
    if( element instanceof ComplexSpeciesAlias ){
    	changeComplexOrder( element, ((GFramed)element).getFrameBounds() );
    }
    // Members follow a containable container through their stored inner offsets. A pointed
    // container also clamps framed members into maxArea.
    if( containableState ){
      final boolean gpointed = element instanceof GPointed;
      Rectangle2D tempRedrawArea = moveTargetsOf( (GContainer)element, x, y, gpointed );
      redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    }
    // An undo handle point applies its own move, and then only its target link is updated, so the
    // general updateLinks pass is switched off.
    if( element instanceof GLinkHandlePointForUndo ){
      final GLinkHandlePointForUndo paramHandle = (GLinkHandlePointForUndo)element;
      paramHandle.processForMove( x, y );
      // the target link is updated here instead of by updateLinks()
      updateLinks = false;
      Vector v = new Vector();
      v.addElement( ((GLinkHandlePointForUndo)element).getTargetGLink() );
      Rectangle2D tempRedrawArea = updateLinksAfterShapesMoving( v, false );
      redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    } else if( element instanceof GEditPoint ){
    	GEditable geditable = ((GEditPoint)element).getOwner();
    	if( geditable != null ){
    		Rectangle2D.Double tempRedrawArea = geditable.moveEditPoint( (GEditPoint)element, xNew, yNew );
    		redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    	}
    }
    // Layer text links and tag-layer links are refreshed on every move, whatever updateLinks says.
    Rectangle2D tempLayerRedrawArea = updateLayerTextLinks();
    redrawArea = GUtil.union( redrawArea, tempLayerRedrawArea );
    Rectangle2D tempLayerSpeciesRedrawArea = updateLayerSpeciesLinks();
    redrawArea = GUtil.union( redrawArea, tempLayerSpeciesRedrawArea );

    if( updateLinks ){
      Rectangle2D tempRedrawArea = updateLinks();
      redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    }
    // For a highlighted containable container, target highlights follow the new inside set. A
    // containable atom in view 1 skips this.
    if( containableState && element.isHighlighted() ){
    	  
      final boolean isOn = !(element instanceof GContainableAtom) || ((GAtom)element).getCurrentView() != 1;
      if( isOn ){
        final Vector insidesAfter = getInsides( (GContainer)element );
        final Rectangle2D tempRedrawArea = changeTargetHighlights( insidesBefore, insidesAfter );
        redrawArea = GUtil.union( redrawArea, tempRedrawArea );
      }
    }
    return redrawArea;
  }

  /**
   * Applies the order change requested through GPaintOrder to one list. Flag 2 moves each listed
   * element to index 0 and any other flag moves it to the end; draw paints lists in index order.
   */
  private void reOrderShapes( Vector elementvec ){
	    //選択したシェイプを一番上、一番下に回す時は,相対順番は維持する。
	    Vector elvec = GPaintOrder.getOrderedElements();
	    for( int ii=0;ii<elvec.size();ii++ ){
	        // オーダー変更される要素
	        GElement element = (GElement)elvec.elementAt( ii );
	        // どちらを一番上にあげるか。
	        int flg          = GPaintOrder.getOrderFlg();
	        // 要素がグループの場合は,分解して処理する
	        if( element instanceof GGroup ){
	            // Group members are pulled out by scanning backward, then reversed so their
	            // relative order survives. Example: [a,m1,b,m2] with members m1 and m2 collects
	            // m2,m1, reverses that to [m1,m2], and flag 2 gives [m1,m2,a,b].
	            GGroup group = (GGroup)element;
	        // グループ成分
	            Vector menbers      = group.getMembers();
	            Vector membersFound = new Vector();
	            ListIterator li = elementvec.listIterator( elementvec.size() );
	            while( li.hasPrevious() ){
	                GElement el = (GElement)li.previous();
	                for( int j = 0; j < menbers.size(); j++ ){
	                    if( menbers.elementAt( j ) == el ){
	                        li.remove();
	                        membersFound.addElement( el );
	                        break;
	                    }
	                }
	            }
	            Vector addvector = new Vector( membersFound.size() );
	            /* addvectorの要素順番を逆にする */
	            for( int k = membersFound.size() - 1; k >= 0; k-- )
	                addvector.addElement( membersFound.elementAt( k ) );
	        // 最前面
                    if( flg == 2 )
                      elementvec.addAll( 0, addvector );
	            else
                      elementvec.addAll( addvector );
	        } else {
	            // A single element is moved only once, at its first match.
	            for( int i = 0; i < elementvec.size(); i++ ){
	                final GElement el = (GElement)elementvec.elementAt( i );
	                if( el == element ){
                          elementvec.removeElementAt( i );
	                  // 最前面
                          if( flg == 2 ){
	                      elementvec.insertElementAt( el, 0 );
                              break;
	                  }
                          elementvec.addElement( el );
	                    break;
	                }
	            }
	      }
	  }
    return ;
  }

	/**
	 * Paints in a fixed order: containers, top-level complexes, atoms, groups, visible layers,
	 * information showers, links, the temporary element and the debug frames. Later kinds
	 * therefore cover earlier ones.
	 */
	public void draw(Graphics2D g2) {

		// A pending order request is applied to containers, atoms and groups and then cleared, so
		// it runs only once.
		int nOrderType = GPaintOrder.checkOrderMode();
		if (nOrderType == 2) {

			// order all shapes
			this.reOrderShapes(this.containers);
			this.reOrderShapes(this.atoms);
			this.reOrderShapes(this.groups);

			GPaintOrder.setOrderMode(0);

		}
		// Resets the mapping controller window and the species color flags before anything is
		// painted.
		doingSomethingBeforeDraw();

		// A null clip makes the list painter below throw IllegalArgumentException.
		Rectangle2D clip = g2.getClipBounds();

		// draw all shapes
		draw(g2, clip, containers);
		
		// complex aliases that are not nested in another complex
		Vector vBaseContaineratoms=new Vector();
		// Only complexes not nested in another complex start the complex pass.
		for(int i=0;i<containeratoms.size();i++){
			
			GContainer container= ((ComplexSpeciesAlias)containeratoms.get(i)).getContainer();
			if(container==null || !(container instanceof ComplexSpeciesAlias)){
				vBaseContaineratoms.add(containeratoms.get(i));
			}
		}
		
		// Each top-level complex is followed by everything nested in it, so parents come before
		// their children in painting order.
		Vector vAllMembersofBaseContaineratoms=new Vector();
		for(int i=0;i<vBaseContaineratoms.size();i++){
			vAllMembersofBaseContaineratoms.add(vBaseContaineratoms.get(i));
			vAllMembersofBaseContaineratoms.addAll(((ComplexSpeciesAlias) vBaseContaineratoms.get(i)).getAllTargetsInMe(true));
		}
		
		// Only the complexes of that flattened list are kept for painting; nested species are
		// painted with atoms.
		Vector vNeedsDrawContaineratoms=new Vector();
		for(int i=0;i<vAllMembersofBaseContaineratoms.size();i++){
			if(vAllMembersofBaseContaineratoms.get(i) instanceof ComplexSpeciesAlias){
				vNeedsDrawContaineratoms.add(vAllMembersofBaseContaineratoms.get(i));
			}
		}
		
		// Collects the nested targets of each selected complex.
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
		// Complexes that vAllSelectedSpecies contains are left out of the painted list.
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
		
		draw(g2, clip, atoms);
		
		draw(g2, clip, groups);

		drawLayers(g2, clip, layers);

		drawShowers(g2, clip, informationShowers);

		// Each sortedLinks group is painted together. Visible links first get a white base, then
		// unhighlighted curves are painted, then the other non-gate links, and gates last so they
		// lie over the lines. A link is visible when it meets the clip and is not being moved in
		// moveMode or selected in linkMoveMode.
		if(isClossLineON){
			List linkList = new ArrayList();
			for (int i = 0; i < sortedLinks.size(); i++) {
					List list = (List) sortedLinks.get(i);
					linkList.clear();
					for (int j = 0; j < list.size(); j++) {
						GLink glink = (GLink) list.get(j);
						if (clip != null
								&& clip.intersects(glink.getBounds())
								&& (!moveMode||(moveMode&&!moveLinkList.contains(glink)))
								&&(!linkMoveMode ||(linkMoveMode&&!selectedVector.contains(glink)))){
							glink.drawWhiteBase(g2);
							linkList.add(glink);
						}
					}
					if (linkList.size() == 0)
						continue;
					// Highlighted curves join the straight links so they are painted after the
					// unhighlighted curves.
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
					// Gates are held back and painted after every other link of the same group.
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
			// Without cross lines, links are split into unhighlighted curves, others and gates,
			// and painted in that order, each filtered by the clip.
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
		// The temporary element is painted last, with no clip test.
		if (tmp != null) {
			tmp.draw(g2);

		}
		
		// Debug overlay: each frame is outlined in blue, filled with translucent grey and labelled
		// with its index, red for the last frame and orange for the others. Drawing errors are
		// swallowed and the original color is restored.
		if(this.vectOutputingImgInDebug!=null){// debug overlay of the output image frames
			Color colorBak=g2.getColor();
			for(int i=0;i<vectOutputingImgInDebug.size();i++){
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
			g2.setColor(colorBak);
		}
	}

	
	/**
	 * Frames for the debug overlay in draw; null turns the overlay off.
	 */
	private Vector vectOutputingImgInDebug=null;

	/**
	 * Offset used when a LayerReactionLink moves as part of the selection; callers set it through
	 * setTemp_dx and setTemp_dy.
	 */
	private double temp_dx;

	private double temp_dy;

	/**
	 * Static, so every structure shares it. getPosition passes it to GLink.getRepresentPosition,
	 * and moveSelecteds uses it to replay the negated start offset.
	 */
	private static boolean isTemp=false;
	
	/**
	 * Delta stored by the last moveSelectedElements call whose dragged element was a
	 * LayerReactionLink.
	 */
	private double temp_startx;

	private double temp_starty;
	
	public void setVectOutputingImgInDebug(Vector vectInput){
		this.vectOutputingImgInDebug=vectInput;
	}

	/**
	 * Uses the clip of the graphics context.
	 */
	public void draw(Graphics2D g2, List elementList) {

		draw(g2, g2.getClipBounds(), elementList);

	}

	/**
	 * Paints each element whose repaint bounds meet the clip, in list order. A null clip throws
	 * IllegalArgumentException.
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
	 * Paints texts, then free lines, then squares of each visible layer, in list order. Hidden
	 * layers are skipped and a null clip throws.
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
	 * Paints the selection rectangle in blue with XOR_STROKE and then restores the stroke; the
	 * color stays blue.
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
		// Paints every link in moveLinkList without consulting the clip, holding gates back to
		// paint them last.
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

	/**
	 * Paints a disc of radius 20 at the center of each atom and group, in untransformed
	 * coordinates. Highlighted ones use HIGHLIGHTED_COLOR and the previous color is restored.
	 */
	public void drawLoupeSymbol(Graphics2D graphics2d, double ratio) {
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
		// The radius follows the x scale with a floor of 1. For example, scale 0.5 gives 10, and
		// scale 0.02 truncates to 0 and becomes 1.
		int radius = (int) (20.0 * transform.getScaleX());
		if (radius < 1) {
			radius = 1;
		}
		// Complexes come first (index 0) and atoms second, so the view test below applies to atoms
		// only.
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
				Point2D.Double p = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
				// Centers are mapped through the transform in place, so the discs are drawn in
				// device coordinates.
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
		// Prints the names, containers, groups, targets and members of each list. The casts expect
		// atoms and containers to implement GContainerTarget.
		out.println("[GStructure] start dump------------");
		int size = 0;

		// dump of GAtom information
		for (size = 0; size < atoms.size(); size++) {
			GElement elm = (GElement) atoms.elementAt(size);
			String infoStr = "atoms(" + size + ") name=" + elm.getName();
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
			// A target that cannot be read adds the exception message in place of a name.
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
	 * Hit-tests with no skipped elements and maps the hit to its nearest visible node, so a
	 * species hidden in a collapsed complex resolves to that complex.
	 */
	protected GElement getElement(double x, double y) {
		
		return getEventAvailableNeastNodeFrom(getElement(x, y, null));

	}

	/**
	 * Finds the first atom, then complex, scanning each list back to front, that accepts the link
	 * being created and reports a link position at (x, y). The element is stored in the returned
	 * info.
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

				// Skipped candidates: ignored elements, targets the link rejects, basic atoms in
				// view 1, species aliases the link's shape cannot use unless they are already its
				// targets, and species whose symbol is a Tag.
				if (ge instanceof GLinkTarget
						&& !ignoreElementVec.contains(ge)
						&& creatingGLink.isLinkable((GLinkTarget) ge,
								linkedCnt)) {

					if ((ge instanceof GBasicAtom)
							&& ((GBasicAtom) ge).getCurrentView() == 1) {

						continue;

					}

					if (shape != null && ge instanceof SpeciesAlias) {

						SpeciesAlias alias = (SpeciesAlias) ge;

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

					// The first candidate that reports a position wins; no distance comparison is
					// made between atoms.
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
	 * Returns the first link, scanning back to front, that accepts the link being created and
	 * reports a position at (x, y).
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

	/**
	 * A null ignore list is replaced by an empty one, and links are tried before atoms.
	 */
	protected GLinkPositionInfo getPointedLinkableElement(double x, double y,
			Vector ignoreElementVec, GLink creatingGLink, int linkedCnt) {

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

    /**
     * Hit-test with a fixed precedence: handles and edit points of selected elements, then links,
     * atoms, complexes, container edges, and finally items of unlocked visible layers. Skipped
     * elements are compared by identity.
     */
    protected GElement getElement(double x, double y, Vector skipElements) {
        GElement gelement = null;
        // Handles and edit points of the current selection win over any shape under the point.
        for (int i = 0; i < selectedVector.size(); i++) {
            GElement selected = (GElement) selectedVector.elementAt(i);
            if (selected instanceof GLink) {
                GLinkedShape linkedShape = ((GLink) selected).getGLinkedShape();
                if (linkedShape instanceof GEditable) {
                    GEditPoint geditpoint = ((GEditable) linkedShape).getEditPoint(x, y);
                    if (geditpoint != null) {
                        gelement = (GElement) geditpoint;
                        break;
                    }
                }
            }
            if (selected instanceof GResizable) {
                GResizeHandle gresizehandle = ((GResizable) selected).getHandle(x, y);
                if (gresizehandle != null) {
                    gelement = (GElement) gresizehandle;
                    break;
                }
            }
        }
        if (gelement != null) return gelement;
// The labelled block lets the link, atom and complex passes stop at the first hit and go on to the
// container pass.
search:
        {
            int i;
            for (i = links.size() - 1; i >= 0; i--) {
                GElement link = (GElement) links.elementAt(i);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (link == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && link.inShape(x, y)) {
                    gelement = link;
                    // A link whose targets all belong to one group selects that group. Otherwise
                    // an edit point under the point wins over the link itself.
                    GGroup ggroup = getSurroundingGroup((GLink) gelement);
                    if (ggroup != null) {
                        gelement = (GElement) ggroup;
                        break;
                    } else {
                        GLinkedShape glinkedshape = ((GLink) link).getGLinkedShape();
                        if (glinkedshape instanceof GEditable) {
                            GEditPoint geditpoint = ((GEditable) glinkedshape).getEditPoint(x, y);
                            if (geditpoint != null) {
                                gelement = (GElement) geditpoint;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            if (gelement != null) break search;
            for (i = atoms.size() - 1; i >= 0; i--) {
                GElement atom = (GElement) atoms.elementAt(i);
                // Atoms in view 1 cannot be hit.
                if (((GAtom) atom).getCurrentView() == 1) {
                    continue;
                }
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (atom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && atom.inShape(x, y)) {
                    gelement = atom;
                    GGroup ggroup = null;
                    // An atom inside a containable atom maps to that container's group, otherwise
                    // to its own group; only groups still listed here are used.
                    if (((GBasicAtom) atom).getContainer() instanceof GContainableAtom) {
                        ggroup = getParentGroup((GContainableAtom) ((GBasicAtom) atom).getContainer());
                    } else {
                        ggroup = getParentGroup(atom);
                    }
                    if (ggroup != null) {
                        if (groups.contains(ggroup)) gelement = (GElement) ggroup;
                    }
                    break;
                }
            }
            if (gelement != null) break search;
            for (i = containeratoms.size() - 1; i >= 0; i--) {
                GElement containeratom = (GElement) containeratoms.elementAt(i);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (containeratom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && containeratom.inShape(x, y)) {
                    gelement = containeratom;
                    // A complex nested in a complex shown in view 1 or 3 is passed over, so the
                    // search continues to other complexes.
                    if (gelement instanceof ComplexSpeciesAlias) {
                        GContainer container = ((ComplexSpeciesAlias) gelement).getContainer();
                        if ((container != null) && (container instanceof ComplexSpeciesAlias)) {
                            if ((((ComplexSpeciesAlias)container).getCurrentView() == 1)
                             || (((ComplexSpeciesAlias)container).getCurrentView() == 3)) {
                                gelement = null;
                                continue;
                            }
                        }
                    }
                    GGroup ggroup = getParentGroup(containeratom);
                    if (ggroup != null) {
                        if (groups.contains(ggroup)) gelement = (GElement) ggroup;
                    }
                    break;
                }
            }
        }
        if (gelement != null) return gelement;
        for (int i = containers.size() - 1; i >= 0; i--) {
            GElement container = (GElement) containers.elementAt(i);
            boolean skip = false;
            if (skipElements != null) {
                for (int j = 0; j < skipElements.size(); j++) {
                    GElement temp = (GElement) skipElements.elementAt(j);
                    if (container == temp) skip = true;
                }
            }
            if (skip) continue;
            // Containers are hit on their edge. A later candidate replaces the current one when
            // the current one includes it, so the innermost edge under the point wins.
            if (container.onEdge(x, y)) {
                if (gelement == null) {
                    gelement = container;
                } else if (((GContainer) gelement).includes((GContainerTarget) container) > 0) {
                    gelement = container;
                }
            }
        }

        // レイヤー部品のヒット判定
        for (int i = layers.size() - 1; i >= 0; i--) {
            LayerManager m = (LayerManager) layers.get(i);
            // Locked or hidden layers cannot be hit.
            if (m.isLock() || !m.isVisible()) continue;
            // LayerText
            ArrayList listOfTexts = m.getListOfTexts();
            for (int k = 0; k < listOfTexts.size(); k++) {
                GElement atom = (GElement) listOfTexts.get(k);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (atom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && atom.inShape(x, y)) {
                    gelement = atom;
                    GGroup ggroup = null;
                    if (((GBasicAtom) atom).getContainer() instanceof GContainableAtom) {
                        ggroup = getParentGroup((GContainableAtom) ((GBasicAtom) atom).getContainer());
                    } else {
                        ggroup = getParentGroup(atom);
                    }
                    if (ggroup != null) {
                        if (groups.contains(ggroup)) gelement = (GElement) ggroup;
                    }
                    break;
                }
            }
            // LayerSquare
            ArrayList listOfSquares = m.getListOfSquares();
            for (int k = 0; k < listOfSquares.size(); k++) {
                GElement container = (GElement) listOfSquares.get(k);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (container == temp) skip = true;
                    }
                }
                if (skip) continue;
                // A layer square takes the hit only when nothing has been found yet.
                if (container.onEdge(x, y) && (gelement == null)) {
                    gelement = container;
                }
            }

            ArrayList listOfFreeLines = m.getListOfFreeLines();
            for (int k = 0; k < listOfFreeLines.size(); k++) {
                GElement link = (GElement) listOfFreeLines.get(k);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (link == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && link.inShape(x, y)) {
                    gelement = link;
                    GGroup ggroup = getSurroundingGroup((GLink) gelement);
                    if (ggroup != null) {
                        gelement = (GElement) ggroup;
                        break;
                    } else {
                        GLinkedShape glinkedshape = ((GLink) link).getGLinkedShape();
                        if (glinkedshape instanceof GEditable) {
                            GEditPoint geditpoint = ((GEditable) glinkedshape).getEditPoint(x, y);
                            if (geditpoint != null) {
                                gelement = (GElement) geditpoint;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return gelement;
    }

    /**
     * Collects elements meeting the selection area: links, atoms, complexes, containers and items
     * of unlocked visible layers, skipping elements in skips by identity. Grouped atoms and
     * complexes are replaced by their group, added once.
     */
    protected Vector getElements(Rectangle2D.Double selectArea, List skips) {
        Vector overwraps = new Vector();
        int i;
        for (i = links.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) links.elementAt(i);
            // When a gate's header point lies in the area, the header is also moved to the end of
            // selectedVector without duplicating it; this changes the selection as a side effect.
            if (((GLink) gelement).getGLinkedShape() != null &&
                    ((GLink) gelement).getGLinkedShape() instanceof GLogicGate &&
                    selectArea.contains(((GLogicGate) ((GLink) gelement).getGLinkedShape()).getHeaderPoint().getPosition())
                    ) {
                selectedVector.remove(((GLogicGate) ((GLink) gelement).getGLinkedShape()).getHeaderPoint());
                selectedVector.add(((GLogicGate) ((GLink) gelement).getGLinkedShape()).getHeaderPoint());
            }
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) overwraps.add(gelement);
        }
        for (i = atoms.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) atoms.elementAt(i);
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) {
                boolean inGroup = false;
                if (gelement instanceof GGroupTarget) {
                    GGroup group = getParentGroup(gelement);
                    if (group != null && groups.contains(group)) {
                        inGroup = true;
                        if (!overwraps.contains(group)) {
                            if (skips == null || !skips.contains(group)) {
                                overwraps.add(group);
                            }
                        }
                    }
                }
                if (!inGroup) {
                    overwraps.add(gelement);
                }
            }
        }
        for (i = containeratoms.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) containeratoms.elementAt(i);
            // Each complex is first replaced by its nearest visible node, so a complex nested in a
            // collapsed one is reported as that outer complex.
            GElement ge = getEventAvailableNeastNodeFrom(gelement);
            gelement = ge;
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) {
                boolean inGroup = false;
                if (gelement instanceof GGroupTarget) {
                    GGroup group = getParentGroup(gelement);
                    if (group != null && groups.contains(group)) {
                        inGroup = true;
                        if (!overwraps.contains(group)) {
                            if (skips == null || !skips.contains(group)) {
                                overwraps.add(group);
                            }
                        }
                    }
                }
                if (!inGroup) {
                    overwraps.add(gelement);
                }
            }
        }
        for (i = containers.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) containers.elementAt(i);
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) overwraps.add(gelement);
        }

        // レイヤー追加
        for (int i2 = layers.size() - 1; i2 >= 0; i2--) {
            LayerManager m = (LayerManager) layers.get(i2);
            if (m.isLock() || !m.isVisible()) continue;
            // LayerText
            ArrayList listOfTexts = m.getListOfTexts();
            for (int k = 0; k < listOfTexts.size(); k++) {
                GElement atom = (GElement) listOfTexts.get(k);
                boolean skip = false;
                if (skips != null) {
                    for (int j = 0; j < skips.size(); j++) {
                        GElement temp = (GElement) skips.get(j);
                        if (atom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (atom.intersects(selectArea)) overwraps.add(atom);
            }
            // LayerSquare
            ArrayList listOfSquares = m.getListOfSquares();
            for (int k = 0; k < listOfSquares.size(); k++) {
                GElement container = (GElement) listOfSquares.get(k);
                boolean skip = false;
                if (skips != null) {
                    for (int j = 0; j < skips.size(); j++) {
                        GElement temp = (GElement) skips.get(j);
                        if (container == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (container.intersects(selectArea)) overwraps.add(container);
            }
            ArrayList listOfFreeLines = m.getListOfFreeLines();
            for (int k = 0; k < listOfFreeLines.size(); k++) {
                GElement link = (GElement) listOfFreeLines.get(k);
                boolean skip = false;
                if (skips != null) {
                    for (int j = 0; j < skips.size(); j++) {
                        GElement temp = (GElement) skips.get(j);
                        if (link == temp) skip = true;
                    }
                }
                if (skip) continue;
                // Non-tag layer lines copy the ends of their first segment into starttemp and
                // endtemp, the origin that later moves are measured from. The cast expects a
                // GLinkedCreaseLine.
                if (link.intersects(selectArea)) {
                    GLinkedShape glinkedshape = ((GLink) link).getGLinkedShape();
                    GLinkedCreaseLine line = (GLinkedCreaseLine)glinkedshape;
                    if (!(glinkedshape instanceof LayerTagFreeLineSymbol)) {
                        line.starttemp = (Point2D.Double) line.lines[0].start.clone();
                        line.endtemp = (Point2D.Double) line.lines[0].end.clone();
                        overwraps.add(link);
                    }
                }
            }
        }
        return overwraps;
    }

    public Vector getGroups() {
        return groups;
    }

    /**
     * A collapsed complex (view 1 or 3) reports its own target list. Any other container reports
     * the listed containers, complexes and atoms it includes geometrically, excluding itself.
     */
    public Vector getInsides(GContainer container) {

        if((container instanceof ComplexSpeciesAlias) &&
            ((((GAtom)container).getCurrentView() == 1) ||
             (((GAtom)container).getCurrentView() == 3))){
            return ((ComplexSpeciesAlias)container).getTargets();
        }

        Vector contained = new Vector();
        for (int i = 0; i < containers.size(); i++) {
            GContainerTarget target = (GContainerTarget) containers.elementAt(i);
            if (container != target && container.includes(target) != 0) contained.add(target);
        }
        for (int i = 0; i < containeratoms.size(); i++) {
            GContainerTarget target = (GContainerTarget) containeratoms.elementAt(i);
            if (container != target && container.includes(target) != 0) contained.add(target);
        }
        for (int i = 0; i < atoms.size(); i++) {
            GContainerTarget target = (GContainerTarget) atoms.elementAt(i);
            if (container.includes(target) != 0) contained.add(target);
        }
        return contained;
    }

    public Vector getLinks() {
        return links;
    }

    /**
     * Flattens nested targets depth-first, with each parent before its contents; for example C
     * holding [a, D] with D holding [b] gives [a, D, b].
     */
    protected static Vector getLowerTargets(GContainer gcontainer) {
        Vector lowers = new Vector();
        Vector targets = gcontainer.getTargets();
        for (int i = 0; i < targets.size(); i++) {
            GElement gelement = (GElement) targets.get(i);
            lowers.add(gelement);
            if (gelement instanceof GContainer) {
                lowers.addAll(getLowerTargets((GContainer) gelement));
            }
        }
        return lowers;
    }

    public Rectangle2D.Double getMaxDrawSize() {
        return maxArea;
    }

    /**
     * Finds the innermost container enclosing the target. Complexes first try
     * getOutsideForComplex, basic atoms then try complexes not in view 1 or 3, and finally plain
     * containers are tried.
     */
    public GContainer getOutside(GContainerTarget gcontainertarget) {
        GContainer gcontainer = null;
        // Complex専用処理
        if (gcontainertarget instanceof ComplexSpeciesAlias) {
            gcontainer = getOutsideForComplex((ComplexSpeciesAlias) gcontainertarget);
        }

        // 既存アルゴリズム処理
        if (gcontainer != null) {
            // Complex専用処理でContainerが見つかった場合、処理終了
            return gcontainer;
        } else {
            // Complex以外の場合、または見つからない場合
            if(gcontainertarget instanceof GBasicAtom) {
                for (int i = containeratoms.size() - 1; i >= 0; i--) {
                    GContainer containeratom = (GContainer) containeratoms.elementAt(i);
    
                    // 表示状態が1または3のComplexSpeciesAliasは処理対象から外す
                    if ((!(containeratom instanceof ComplexSpeciesAlias)) ||
                        (((GAtom) containeratom).getCurrentView() != 1 &&
                        ((GAtom) containeratom).getCurrentView() != 3)) {
    
                        // A candidate replaces the current one when the current one includes it,
                        // so the innermost enclosing complex remains. A complex found here ends
                        // the search before containers are tried.
                        if (containeratom != gcontainertarget && containeratom.includes(gcontainertarget) != 0) {
                            if (gcontainer == null) {
                                gcontainer = containeratom;
                            } else if (gcontainer.includes((GContainerTarget) containeratom) != 0) {
                                gcontainer = containeratom;
                            }
                        }
                    }
                }
                if (gcontainer != null) return gcontainer;
            }
            // The same innermost rule over plain containers.
            for (int i = containers.size() - 1; i >= 0; i--) {
                GContainer container = (GContainer) containers.elementAt(i);
                if (container != gcontainertarget && container.includes(gcontainertarget) != 0) {
                    if (gcontainer == null) {
                        gcontainer = container;
                    } else if (gcontainer.includes((GContainerTarget) container) != 0) {
                        gcontainer = container;
                    }
                }
            }
    
            return gcontainer;
        }
    }
    
    /**
     * The local containers Vector holds candidates only and shadows the field of the same name.
     */
    private GContainer getOutsideForComplex(ComplexSpeciesAlias containertarget) {
        Vector containers = new Vector();
        for (int i = 0; i < containeratoms.size(); i++) {
            GContainer containeratom = (GContainer) containeratoms.elementAt(i);
            if (containeratom.equals(containertarget)) continue;
            // complex以外の処理であれば既存処理（includeだけで判定）
            if (containeratom.includes(containertarget) != 0) {
                if ((containeratom instanceof ComplexSpeciesAlias)) {
                    // complexの場合に、入れ子の場合を判定
                    // 入れ子になっている場合はスキップ
                    if (checkComplexInComplex(containertarget,
                                   (ComplexSpeciesAlias) containeratom)) continue;
                }
                containers.add(containeratom);
            }
        }

        if (containers.size() == 0) return null;

        // 複数個ある場合に最も内側のコンテナを返す
        GContainer minContainer = (GContainer)containers.elementAt(0);
        for (int i = 1; i < containers.size(); i++) {
            if (containers.elementAt(i)instanceof GContainerTarget) {
                if (minContainer.includes((GContainerTarget) containers.elementAt(i)) != 0) {
                    minContainer = (GContainer) containers.elementAt(i);
                }

            }
        }
        if (minContainer != null) return minContainer;
        return null;
    }

    /**
     * True when containerTarget appears among container's targets at any depth; for example A
     * holding B holding C gives true for (A, C).
     */
    private boolean checkComplexInComplex(ComplexSpeciesAlias container,
                                          ComplexSpeciesAlias containerTarget) {
        // 入れ子構造になっている場合はtrue
        Vector targets = container.getTargets();
        if (targets.contains(containerTarget)) return true;

        for (int i = 0; i < targets.size(); i++) {
            if (targets.elementAt(i) instanceof ComplexSpeciesAlias) {
                if (checkComplexInComplex(
                    (ComplexSpeciesAlias) targets.elementAt(i),
                    containerTarget)) return true;
            }
        }
        return false;
    }

    /**
     * Finds the link whose shape owns the edit point, or one of whose GLinkedLineComplex3
     * sub-lines owns it. Links are searched first, then the free lines of every layer.
     */
    public GLink getOwnerLink(GEditPoint geditpoint) {
        if (geditpoint == null) return null;
        GEditable geditable = geditpoint.getOwner();
        for (int i = 0; i < links.size(); i++) {
            GLink glink = (GLink) links.elementAt(i);
            GLinkedShape glinkedshape = glink.getGLinkedShape();
            if (glinkedshape == geditable) {
                return glink;
            }
            if (glinkedshape instanceof GLinkedLineComplex3) {
                GLinkedLine lines[] = ((GLinkedLineComplex3) glinkedshape).getLines();
                for (int j = 0; j < lines.length; j++) {
                    if (lines[j] == geditable) {
                        return glink;
                    }
                }
            }
        }

        for (int i = 0; i < layers.size(); i++) {
            LayerManager m = (LayerManager) layers.get(i);
            ArrayList listOfLines = m.getListOfFreeLines();
            for (int k = 0; k < listOfLines.size(); k++) {
                GLink glink = (GLink) listOfLines.get(k);
                GLinkedShape glinkedshape = glink.getGLinkedShape();
                if (glinkedshape == geditable) {
                    return glink;
                }
                if (glinkedshape instanceof GLinkedLineComplex3) {
                    GLinkedLine lines[] = ((GLinkedLineComplex3) glinkedshape).getLines();
                    for (int j = 0; j < lines.length; j++) {
                        if (lines[j] == geditable) {
                            return glink;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same match, using equals, over links only.
     */
    public GLink getOwnerLink(GLinkedShape shape) {
        for (int i = 0; i < links.size(); i++) {
            GLink link = (GLink) links.get(i);
            GLinkedShape shape2 = link.getGLinkedShape();
            if (shape.equals(shape2)) return link;
            if (shape2 instanceof GLinkedLineComplex3) {
                GLinkedLine lines[] = ((GLinkedLineComplex3) shape2).getLines();
                for (int j = 0; j < lines.length; j++) {
                    if (shape.equals(lines[j])) return link;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first group listing the element; elements that are not group targets get null.
     */
    public GGroup getParentGroup(GElement gelement) {
        if (!(gelement instanceof GGroupTarget)) return null;
        GGroup ggroup = null;
        for (int i = 0; i < groups.size(); i++) {
            GGroup group = (GGroup) groups.elementAt(i);
            Vector vector = group.getMembers();
            if (vector.contains(gelement)) {
                ggroup = group;
                break;
            }
        }
        return ggroup;
    }

    /**
     * Returns a copy of the position, so callers can keep it as the old position for move events.
     * GFramed is tested first, then GPointed, GLink and GEditPoint; other types give null.
     */
    public static Point2D.Double getPosition(GElement gelement) {
        if (gelement instanceof GFramed) {
            return (Point2D.Double) ((GFramed) gelement).getFramePosition().clone();
        }
        if (gelement instanceof GPointed) {
            return (Point2D.Double) ((GPointed) gelement).getPoint().clone();
        }
        if (gelement instanceof GLink) {
            return (Point2D.Double) ((GLink) gelement).getRepresentPosition(isTemp).clone();
        }
        if (gelement instanceof GEditPoint) {
            return (Point2D.Double) ((GEditPoint) gelement).getPosition().clone();
        }
        return null;
    }

    /**
     * Returns the live selection Vector.
     */
    public Vector getSelecteds() {
        return selectedVector;
    }

    /**
     * Returns the group shared by every target of the link. A target outside any group, or targets
     * in different groups, give null; unreadable targets are skipped.
     */
    private GGroup getSurroundingGroup(GLink glink) {
        GGroup ggroup = null;
        for (int i = 0; i < glink.targetSize(); i++) {
            try {
                GLinkTarget glinktarget = glink.getTargetAt(i);
                if (!(glinktarget instanceof GGroupTarget)) return null;
                GGroup group = this.getParentGroup((GElement) glinktarget);
                if (group == null) return null;
                if (ggroup == null) {
                    ggroup = group;
                } else if (ggroup != group) return null;
            } catch (Exception exception) {
            }
        }
        return ggroup;
    }

    /**
     * Returns the first target that is itself a link; sortLinks uses it as the link's parent.
     */
    private GLink getTargetLink(GLink glink)
    {
        Object object = null;
        for(int i = 0; i < glink.targetSize(); i++)
            try {
                GLinkTarget glinktarget = glink.getTargetAt(i);
                if(!(glinktarget instanceof GLink))
                    continue;
                return (GLink)glinktarget;
            } catch(Exception exception) { }
        return null;
    }

    public String groupNametag()
    {
        return groupTag;
    }

    protected Rectangle2D showLinkAnchors(GLinkTarget target, GLinkPositionInfo lpi, boolean drawOnlyActive)
    {
        return showLinkAnchors(target, lpi, drawOnlyActive, true);
    }

    /**
     * Shows the anchors on the target, returns the target's repaint bounds and repaints them when
     * asked.
     */
    protected Rectangle2D showLinkAnchors(
                        GLinkTarget target, GLinkPositionInfo lpi,
                        boolean drawOnlyActive, boolean repaint)
    {
        target.showLinkAnchors(lpi, drawOnlyActive);
        Rectangle2D redrawArea = ((GElement)target).getRepaintBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    protected Rectangle2D hideLinkAnchors(GLinkTarget target)
    {
        return hideLinkAnchors(target, true);
    }

    /**
     * Hides the target's anchors and returns its bounds, repainting when asked.
     */
    protected Rectangle2D hideLinkAnchors(GLinkTarget target, boolean repaint)
    {
        target.hideLinkAnchors();
        Rectangle2D redrawArea = ((GElement)target).getRepaintBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    /**
     * Highlights only the modification's circle, whose bounds are returned.
     */
    protected Rectangle2D highlightModification(ModificationShape mShape, boolean highlight, boolean repaint){
        mShape.setSoloHighlighted(highlight);
        Rectangle2D redrawArea = mShape.getCircleBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    protected Rectangle2D highlightAsTarget(GElement gelement)
    {
        return highlightAsTarget(gelement, true);
    }

    protected Rectangle2D highlightAsTarget(GElement gelement, boolean flag)
    {
        return highlightAsTarget(gelement, flag, true);
    }

    /**
     * Sets the plain highlight, not the target highlight.
     */
    protected Rectangle2D highlightAsTarget(GElement element, boolean highlight, boolean repaint)
    {
        element.setHighlighted(highlight);
        Rectangle2D redrawArea = element.getRepaintBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    /**
     * Recomputes the highlight of every link except the given element. Selected links are
     * highlighted; others are highlighted when a target is highlighted, or when a basic-atom
     * target sits in a highlighted containable atom. Only links whose state changes add their
     * area.
     */
    private Rectangle2D highlightChainedLinks(GElement gelement)
    {
        Rectangle2D redrawArea = null;
        boolean highlightLinkTarget;
        for(int i = 0; i < links.size(); i++)
        {
            GLink glink = (GLink)links.get(i);
            if(glink == gelement)
                continue;
            boolean highlight = glink.isHighlighted();
            highlightLinkTarget = false;

            if(!selectedVector.contains(glink)){
                GLinkTarget[] targets = glink.getTargets();
                for(int j = 0; j < targets.length; j++){
                    GElement linkTarget = (GElement)targets[j];
                    if(linkTarget.isHighlighted()){
                        highlightLinkTarget = true;
                        break;
                    }
                    else{
                        if(linkTarget instanceof GBasicAtom){
                            GContainer containable = ((GBasicAtom)linkTarget).getContainer();
                            if (containable instanceof GContainableAtom) {
                                if(((GElement)containable).isHighlighted()){
                                    highlightLinkTarget = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // if glink is in selectedVector
            else{
                highlightLinkTarget = true;
            }

            if(highlightLinkTarget != highlight)
            {
                glink.setHighlighted(highlightLinkTarget);
                redrawArea = GUtil.union(redrawArea, glink.getRepaintBounds());
            }
        }
        return redrawArea;
    }

    /**
     * Same recomputation without the selection rule. Tag-layer lines are then highlighted only
     * when both the source tag and the target species or complex are highlighted; errors in that
     * pass are swallowed.
     */
    public Rectangle2D highlightChainedLinks()
    {
        Rectangle2D rect=null;
        for(int i = 0; i < links.size(); i++)
        {
            GLink link = (GLink)links.get(i);
            GLinkTarget[] targets = link.getTargets();
            boolean highlight = link.isHighlighted();
            boolean highlightLinkTarget = false;

            for(int j = 0; j < targets.length; j++) {
                GElement element = (GElement)targets[j];
                if(element.isHighlighted()) {
                    highlightLinkTarget = true;
                    break;
                } else  {
                    if(element instanceof GBasicAtom) {
                        GContainer containable = ((GBasicAtom)element).getContainer();
                        if (containable instanceof GContainableAtom) {
                            if(((GElement)containable).isHighlighted()) {
                                highlightLinkTarget = true;
                                break;
                            }
                        }
                    }
                }
            }

            if(highlightLinkTarget != highlight) {
                link.setHighlighted(highlightLinkTarget);
                rect = GUtil.union(rect, link.getRepaintBounds());
            }
        }

        try {
            for (int i = 0; i < layers.size(); i++) {
                LayerManager layer = (LayerManager)layers.get(i);
                if (layer.getId() == -99) {
                    java.util.ArrayList layerTagFreeLines = layer.getListOfFreeLines();
                    for (int j = 0; j < layerTagFreeLines.size(); j++) {
                        LayerReactionLink layerLink = (LayerReactionLink)layerTagFreeLines.get(j);
                        boolean highlight = layerLink.isHighlighted();
                        boolean highlightLinkTarget = false;

                        Object linkSource = layerLink.getTargetAt(0);
                        Object linkTarget = layerLink.getTargetAt(1);

                        if ((linkSource instanceof LayerSpeciesAlias) &&
                            ((linkTarget instanceof ElementSpeciesAlias) || (linkTarget instanceof ComplexSpeciesAlias))) {
                                if (linkTarget instanceof ElementSpeciesAlias) {
                                    if (((LayerSpeciesAlias)linkSource).isHighlighted && (((ElementSpeciesAlias)linkTarget).isHighlighted)) {highlightLinkTarget = true;}
                                } else if (linkTarget instanceof ComplexSpeciesAlias) {
                                    if ((((LayerSpeciesAlias)linkSource).isHighlighted) && (((ComplexSpeciesAlias)linkTarget).isHighlighted)) {highlightLinkTarget = true;}
                                }
                        }

                        if(highlightLinkTarget != highlight) {
                            layerLink.setHighlighted(highlightLinkTarget);
                            rect = GUtil.union(rect, layerLink.getRepaintBounds());
                        }
                    }
                }
            }
        }catch (Exception e) {
        }

         return rect;
    }

    /**
     * Applies the target highlight to every element nested at any depth.
     */
    private Rectangle2D highlightContainerTargets(GContainer gcontainer, boolean flag)
    {
        Vector vector = getLowerTargets(gcontainer);
        return highlightContainerTargets(vector, flag);
    }

    /**
     * Sets the target highlight on each listed element and returns the union of their bounds,
     * whether or not they changed.
     */
    private Rectangle2D highlightContainerTargets(List targetList, boolean highlight)
    {
        Rectangle2D redrawArea = null;
        for(int i = 0; i < targetList.size(); i++)
        {
            GContainerTarget containertarget = (GContainerTarget)targetList.get(i);
            containertarget.setHighlightedAsTarget(highlight);
            Rectangle2D containerBounds = ((GElement)containertarget).getRepaintBounds();
            redrawArea = GUtil.union(redrawArea, containerBounds);
        }
        return redrawArea;
    }

    /**
     * Ordinary links need every target already in this structure. Modification links and gates are
     * accepted without the check, and an unreadable target rejects the link.
     */
    private boolean isAbleToAdd(GLink glink) {
        if (!GLogicGate.isModification(glink.getGLinkedShape()) && !(glink.getGLinkedShape() instanceof GLogicGate)) {
            for (int i = 0; i < glink.targetSize(); i++)
            try {
                GElement gelement = (GElement)glink.getTargetAt(i);
                if(!contains(gelement))
                    return false;
            } catch(Exception exception) {
                return false;
            }
        }
        return true;
    }

    public boolean isClossLineON() {return this.isClossLineON;}
    /**
     * True when the link targets the element directly or through a chain of link targets; for
     * example L2 targeting L1, which targets atom A, is chained to A.
     */
    private boolean isLowerChainedLink(GLinkTarget glinktarget, GLink glink)
    {
        if(glink.isLinkOf(glinktarget))
            return true;
        boolean lower = false;
        for(int i = 0; i < glink.targetSize(); i++)
            try {
                GLinkTarget templinktarget = glink.getTargetAt(i);
                if(templinktarget == glinktarget) {
                    lower = true;
                    return lower;
                }
                if(templinktarget instanceof GLink) {
                    lower = isLowerChainedLink(glinktarget, (GLink)templinktarget);
                    if(lower)
                        return lower;
                }
            } catch(Exception exception) { }
        return lower;
    }
    protected boolean isSelected(GElement gelement)
    {
        return selectedVector.contains(gelement);
    }
    public String linkNametag()
    {
        return linkTag;
    }

    /**
     * Repaints by default.
     */
    public Rectangle2D move(List elements, List positions) {
        return move(elements, positions, true);
    }

    /**
     *
     * @param elements List of GElement
     * @param positions List of Point2D.Double offsets
     * @param repaint boolean
     * @return Rectangle2D
     */
    public Rectangle2D move(List elements, List positions, boolean repaint)
    {
        {
            Debug.outputDebugMessage("f", "\tcurrentTimeMillis 111 @ GStructure move(List elements, List positions, boolean repaint): " + System.currentTimeMillis(), 0);
        }
        Rectangle2D redrawArea = null;
        // Lists of different length move nothing and return null.
        if(elements.size() == positions.size())
        {
            // With moveLinkMode off, each element skips the full link update, and links are
            // refreshed once after the loop.
            boolean updateLinks = moveLinkMode;
            Vector moveElements = new Vector();
            Vector movePositions = new Vector();
            Object[] objects;
            int size = elements.size();
            for(int i = 0; i < size; i++)
            {
                GElement gelement = (GElement)elements.get(i);
                java.awt.geom.Point2D.Double temppos = (java.awt.geom.Point2D.Double)positions.get(i);
                 // Layer lines treat the position as an offset. The temp ends and the segment's
                 // current ends are recorded as the event detail, the line is moved, and the temp
                 // ends advance by the offset; for example starttemp (10,10) with offset (5,-2)
                 // becomes (15,8).
                 if(gelement instanceof LayerReactionLink)
                {
                    GLink link = (GLink)gelement;
                    GLinkedCreaseLine shape = (GLinkedCreaseLine) link.getGLinkedShape();
                    Vector listOfPoint = new Vector();
                    Vector oldPoint = new Vector();
                    oldPoint.addElement(((Point2D)shape.starttemp).clone());
                    oldPoint.addElement(((Point2D)shape.endtemp).clone());
                    Vector newPoint = new Vector();
                    newPoint.addElement(((Point2D)shape.lines[0].start).clone());
                    newPoint.addElement(((Point2D) shape.lines[0].end).clone());
                    listOfPoint.add(oldPoint);
                    listOfPoint.add(newPoint);
                    moveLayerLine(gelement, temppos.x, temppos.y, 502, false) ;
                    shape.starttemp = new Point2D.Double(shape.starttemp.x + temppos.x, shape.starttemp.y + temppos.y);
                    shape.endtemp = new Point2D.Double(shape.endtemp.x + temppos.x, shape.endtemp.y + temppos.y);
                    moveElements.add(gelement);
                    movePositions.add(listOfPoint);
                }
                else
                {
                    // moveElement returns {element or Vector, old position or Vector, area}.
                    // Vectors appear when a container gained or lost members, and their contents
                    // join the event lists.
                    objects = moveElement(gelement, temppos.x, temppos.y, updateLinks);
                    if(redrawArea == null)
                    {
                        // The first area found is copied into a new Rectangle2D.Double before
                        // later areas are unioned into it.
                        Rectangle2D r = (Rectangle2D)objects[2];
                        if(r != null)
                            redrawArea =
                                    new Rectangle2D.Double(
                                        r.getX(),
                                        r.getY(),
                                        r.getWidth(),
                                        r.getHeight());
                    }
                    else
                    {
                        redrawArea = GUtil.union(redrawArea, (Rectangle2D)objects[2]);
                    }
                    if(objects[0] instanceof Vector)
                    {
                        moveElements.addAll((Vector)objects[0]);
                        movePositions.addAll((Vector)objects[1]);
                    }
                    else
                    {
                        moveElements.add(objects[0]);
                        movePositions.add(objects[1]);
                    }
                }
            }

            // With moveLinkMode off, links touching the moved elements are refreshed here once for
            // the whole batch.
            if(!updateLinks)
            {
                Rectangle2D tempArea = updateLinksAfterShapesMoving(elements, repaint);
                redrawArea = GUtil.union(redrawArea, tempArea);
            }
            {
                long ms = System.currentTimeMillis();
                if (Preference.isDebug) {
                    Debug.outputDebugMessage("f", "\tcurrentTimeMillis 222 @ GStructure move(List elements, List positions, boolean repaint): " + System.currentTimeMillis(), 0);
                    if (redrawArea != null) {
                        Debug.outputDebugMessage("f", "\tredrawArea.x @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getX(), 0);
                        Debug.outputDebugMessage("f", "\tredrawArea.y @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getY(), 0);
                        Debug.outputDebugMessage("f", "\tredrawArea.w @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getWidth(), 0);
                        Debug.outputDebugMessage("f", "\tredrawArea.h @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getHeight(), 0);
                    }
                }

                // The repaint happens before the event.
                if(repaint)
                    notifyRepaint(redrawArea);

                {
                    long ms2 = System.currentTimeMillis();
                    if (Preference.isDebug) {
                        Debug.outputDebugMessage("f", "\telapsed   @ GStructure repaint . move(List elements, List positions, boolean repaint): " + (ms2 - ms) + " ms   <<========", 0);
                    }
                }
            }
            {
                long ms = System.currentTimeMillis();
                // Sends VECTOR_MOVED with the old positions; the recorder reads the new positions
                // itself.
                notifyChange(moveElements, 9, movePositions);
                {
                    long ms2 = System.currentTimeMillis();
                    if (Preference.isDebug) {
                        Debug.outputDebugMessage("f", "\telapsed   @ GStructure move(List elements, List positions, boolean repaint): " + (ms2 - ms) + " ms   <<========", 0);
                    }
                }
            }
        }
        return redrawArea;
    }


    /**
     * Moves one element, repaints, and sends MOVED, or VECTOR_MOVED when container membership
     * changed.
     */
    public void move(GElement gelement, double x, double y)
    {
        boolean updateLinks = moveLinkMode;
        Object[] objects = moveElement(gelement, x, y, updateLinks);
        notifyRepaint((Rectangle2D)objects[2]);
        if(objects[0] instanceof Vector)
            notifyChange((Vector)objects[0], 9, (Vector)objects[1]);
        else
            notifyChange((GElement)objects[0], 8, (Point2D.Double)objects[1]);
    }

     /**
      * Moves a layer line by an offset from its temp ends. Id 502 also moves both end handles,
      * using 506 so their temp ends stay, and with event true sends MOVED with the old and new
      * ends. Other ids only reposition the segment and the handles directly.
      */
     public Rectangle2D moveLayerLine(GElement gelement, double xpos, double ypos, int id, boolean event)
    {

        GLink link = (GLink)gelement;
        GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();

        Rectangle2D rect1;
        try{
            if(gelement instanceof LayerReactionLink){
                // The temp ends are taken from the first segment's temp points on first use.
                if(shape.starttemp == null){
                    shape.starttemp = (Point2D.Double)shape.getLine(0).starttemp.clone();
                    shape.endtemp = (Point2D.Double)shape.getLine(0).endtemp.clone();
                }
            }
            // Any failure here returns null before the segment changes.
            rect1 = doMoveMain(gelement, shape.starttemp.x+xpos, shape.endtemp.y+ypos, false);
        }
        catch(Exception ex){
            return null;
        }
        if(id == 502)
        {
            if(event){
                shape.lines[0].start = new Point2D.Double(shape.starttemp.x+xpos, shape.starttemp.y+ypos);
                shape.lines[0].end = new Point2D.Double(shape.endtemp.x+xpos, shape.endtemp.y+ypos);
                Vector listOfPoint = new Vector();
                Vector oldPoint = new Vector();
                oldPoint.addElement(((Point2D)shape.starttemp).clone());
                oldPoint.addElement(((Point2D)shape.endtemp).clone());
                Vector newPoint = new Vector();
                newPoint.addElement(((Point2D)shape.lines[0].start).clone());
                newPoint.addElement(((Point2D)shape.lines[0].end).clone());
                listOfPoint.add(oldPoint);
                listOfPoint.add(newPoint);
                // line start
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.sHandlePoint,
                                                                          shape.lines[0].start.x,
                                                                          shape.lines[0].start.y,
                                                                          506);
                // line end
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.eHandlePoint,
                                                                          shape.lines[0].end.x,
                                                                          shape.lines[0].end.y,
                                                                          506);

                // The Vector detail reaches listeners; the recorder skips MOVED events whose
                // detail is a Vector.
                notifyChange(gelement, 8, listOfPoint);
            }
            else
            {
                shape.lines[0].start = new Point2D.Double(shape.starttemp.x+xpos, shape.starttemp.y+ypos);
                shape.lines[0].end = new Point2D.Double(shape.endtemp.x+xpos, shape.endtemp.y+ypos);
                // line start
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.sHandlePoint,
                                                                          shape.lines[0].start.x,
                                                                          shape.lines[0].start.y,
                                                                          506);
                // line end
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.eHandlePoint,
                                                                          shape.lines[0].end.x,
                                                                          shape.lines[0].end.y,
                                                                          506);
            }

        }
        else
        {
            // Other ids store the previous start in starttempX and starttempY before moving.
            shape.starttempX = shape.lines[0].start.x;
            shape.starttempY = shape.lines[0].start.y;
            shape.lines[0].start = new Point2D.Double(shape.starttemp.x+xpos, shape.starttemp.y+ypos);
            shape.lines[0].end = new Point2D.Double(shape.endtemp.x+xpos, shape.endtemp.y+ypos);
            shape.sHandlePoint.setPosition(shape.lines[0].start);
            shape.eHandlePoint.setPosition(shape.lines[0].end);
        }
        Rectangle2D rect = null;
        rect = GUtil.union(rect, rect1);
        notifyRepaint(rect);

        // The line and both handles are updated after the repaint request.
        shape.updateLine();
        shape.sHandlePoint.update();
        shape.eHandlePoint.update();

        return rect;
    }


    /**
     * Puts a layer line at exact ends for undo or redo. It sends MOVED with the temp ends as old
     * points and the new ends, then moves both handles with id 506.
     */
    public Rectangle2D moveLayerLineForUndoRedo(GElement gelement, java.awt.geom.Point2D.Double start, java.awt.geom.Point2D.Double end)
    {

        GLink link = (GLink)gelement;
        GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();


            Rectangle2D rect1 = doMoveMain(gelement, start.x-5, end.y+5, false);

            shape.lines[0].start = new Point2D.Double(start.x, start.y);
            shape.lines[0].end = new Point2D.Double(end.x, end.y);
            Vector listOfPoint = new Vector();
            Vector oldPoint = new Vector();
            oldPoint.addElement(((Point2D)shape.starttemp).clone());
            oldPoint.addElement(((Point2D)shape.endtemp).clone());
            Vector newPoint = new Vector();
            newPoint.addElement(((Point2D)shape.lines[0].start).clone());
            newPoint.addElement(((Point2D)shape.lines[0].end).clone());
            listOfPoint.add(oldPoint);
            listOfPoint.add(newPoint);
            notifyChange(gelement, 8, listOfPoint);

            // line start
            moveLayerLineTarget((GLink)gelement,
                                                                      shape.sHandlePoint,
                                                                      shape.lines[0].start.x,
                                                                      shape.lines[0].start.y,
                                                                      506);
            // line end
            moveLayerLineTarget((GLink)gelement,
                                                                      shape.eHandlePoint,
                                                                      shape.lines[0].end.x,
                                                                      shape.lines[0].end.y,
                                                                      506);

        Rectangle2D rect = null;
        rect = GUtil.union(rect, rect1);
        notifyRepaint(rect);

        shape.sHandlePoint.update();
        shape.eHandlePoint.update();

        return rect;
    }

    /**
     * Moves one end handle to the absolute point (xpos, ypos) and moves the matching end of the
     * first segment with it. With id 502 it sends MOVED with the previous temp end and makes the
     * new point the temp end for the next move.
     */
    public Rectangle2D moveLayerLineTarget(GLink gelement, GLinkHandlePoint handlepoint, double xpos, double ypos, int id)
    {
        Rectangle2D rect1 = doMoveMain(handlepoint, handlepoint.getPosition().x+xpos, handlepoint.getPosition().y+ypos, false);

        handlepoint.setPosition(new Point2D.Double(xpos, ypos));
        GLinkedCreaseLine shape = (GLinkedCreaseLine)gelement.getGLinkedShape();
        java.awt.geom.Point2D.Double oldPoint=null;
        if(shape.sHandlePoint == handlepoint){
            shape.lines[0].start = new Point2D.Double(xpos, ypos);
            oldPoint=(Point2D.Double)shape.starttemp.clone();
        }
        else if(shape.eHandlePoint == handlepoint){
            shape.lines[0].end = new Point2D.Double(xpos, ypos);
            oldPoint=(Point2D.Double)shape.endtemp.clone();
        }


        Rectangle2D rect = new Rectangle2D.Double(shape.lines[0].start.x, shape.lines[0].start.y, shape.lines[0].end.x, shape.lines[0].end.y);
        rect = GUtil.union(rect, rect1);
        notifyRepaint(rect);
        if(id == 502){
            notifyChange(handlepoint, 8, oldPoint);
            if(shape.sHandlePoint == handlepoint){
                shape.starttemp = new Point2D.Double(xpos, ypos);
            }
            else if(shape.eHandlePoint == handlepoint){
                shape.endtemp = new Point2D.Double(xpos, ypos);
            }
        }
        return rect;

    }

    /**
     * Same as above for a shape without its link; the event detail is the handle's new position.
     */
    public Rectangle2D moveLayerLineTarget(GLinkedCreaseLine shape, GLinkHandlePoint handlepoint, double xpos, double ypos, int id)
    {
        Rectangle2D rect1 = doMoveMain(handlepoint, handlepoint.getPosition().x+xpos, handlepoint.getPosition().y+ypos, false);

        handlepoint.setPosition(new Point2D.Double(xpos, ypos));
        if(shape.sHandlePoint == handlepoint){
            shape.lines[0].start = new Point2D.Double(xpos, ypos);
        }
        else if(shape.eHandlePoint == handlepoint){
            shape.lines[0].end = new Point2D.Double(xpos, ypos);
        }

        Rectangle2D rect = new Rectangle2D.Double(shape.lines[0].start.x, shape.lines[0].start.y, shape.lines[0].end.x, shape.lines[0].end.y);
        rect = GUtil.union(rect, rect1);
        notifyRepaint(rect);
        if(id == 502){
            notifyChange(handlepoint, 8, handlepoint.getPosition());
            if(shape.sHandlePoint == handlepoint){
                shape.starttemp = new Point2D.Double(xpos, ypos);
            }
            else if(shape.eHandlePoint == handlepoint){
                shape.endtemp = new Point2D.Double(xpos, ypos);
            }
        }
        return rect;

    }

    /**
     * Notifies but does not repaint, and returns the area.
     */
    public Rectangle2D move(GElement element, double x, double y, boolean updateLinks) {
        Object[] objects = moveElement(element, x, y, updateLinks);

        if(objects[0] instanceof Vector)
            notifyChange((Vector)objects[0], 9, (Vector)objects[1]);
        else
            notifyChange((GElement)objects[0], 8, (Point2D)objects[1]);

        return (Rectangle2D)objects[2];
    }

    /**
     * Appends the moved elements and their old positions to the caller's lists instead of
     * notifying.
     */
    public Rectangle2D move(GElement element, double x, double y, boolean updateLinks, Vector elementList, Vector pointList) {
        Object[] objects = moveElement(element, x, y, updateLinks);

        if(objects[0] instanceof Vector) {
            elementList.addAll((Vector)objects[0]);
            pointList.addAll((Vector)objects[1]);
        } else  {
            elementList.add(objects[0]);
            pointList.add(objects[1]);
        }

        return (Rectangle2D)objects[2];
    }

    /**
     * Core of the move methods: records the old position, moves the element, re-collects
     * membership and reports members that joined or left a container.
     */
    private Object[] moveElement( GElement element, double x, double y,boolean updateLinks )
    {
        Point2D position = getPosition( element );
        boolean movingContainerWithElem = false;

        Vector elementVector = null ;
        Vector positionVector = null;
        Vector contained = null ;
        Vector containedPosition = null ;

        // Keeps the container's targets and their positions from before the move.
        if( element instanceof GContainer ){
            elementVector = new Vector() ;
            positionVector = new Vector() ;
            contained = ((GContainer)element).getTargets() ;
            containedPosition = new Vector();
            
            for( int i = 0 ; i < contained.size() ; i++ ){
                containedPosition.add( getPosition( (GElement)contained.elementAt(i) ) ) ;
            }
        }

        Rectangle2D redrawArea = null ;
        if(element instanceof LayerReactionLink ){

          redrawArea = moveLayerLine( element , x , y , 502 , true );
        }else{

        redrawArea = doMoveMain( element , x , y ,updateLinks)   ;
        }

        // Containers re-collect the elements inside them, and elements re-home to their new
        // innermost container.
        if( inContainableState( element ) ) resetContainer( (GContainer)element );

        if( element instanceof GContainerTarget ) resetContainerOf( (GContainerTarget)element ) ;

        // Group members are re-homed as well, because moving a group moves them.
        if( element instanceof GGroup ){
            Vector groupmember = ((GGroup)element).getMembers();

            for( int i = 0 ; i < groupmember.size() ; i++ ){
                GElement groupelem = (GElement)groupmember.elementAt( i ) ;

                if( groupelem instanceof GContainerTarget )
                    resetContainerOf( (GContainerTarget)groupelem ) ;

                
            }

        }

        // Members that left carry their old position; members that joined carry their current one.
        if( element instanceof GContainer ){

            Vector containerTarget = ((GContainer)element).getTargets() ;

            for( int i = 0 ; i < contained.size() ;i++ ){
                GElement prevContained = (GElement)contained.elementAt(i);
                if( ! containerTarget.contains( prevContained ) ){
                    elementVector.add( prevContained ) ;
                    positionVector.add( containedPosition.elementAt(i));
                }
            }

            for( int i = 0 ; i < containerTarget.size() ; i++ ){
                GElement containedElem = (GElement)containerTarget.elementAt( i ) ;
                if( ! contained.contains( containedElem ) ){
                    elementVector.add( containedElem ) ;
                    positionVector.add( getPosition( containedElem )) ;
                }
            }

            // Any change adds the container itself last, and the result becomes a pair of Vectors.
            if( elementVector.size() > 0 ) {
                movingContainerWithElem = true ;
                elementVector.add( element ) ;
                positionVector.add( position ) ;
            }
        }

        if( movingContainerWithElem ){
            return new Object[]{ elementVector , positionVector , redrawArea    } ;
        }else{
            return new Object[]{ element , position , redrawArea    } ;
        }
    }


    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean b) {
        isTemp = b;
    }

    public double getTemp_dx() {
        return this.temp_dx;
    }

    public double getTemp_dy() {
        return this.temp_dy;
    }

    public void setTemp_dx(double d) {
        this.temp_dx = d;
    }

    public void setTemp_dy(double d) {
        this.temp_dy = d;
    }

    /**
     * Moves every selected element by the delta that takes the dragged element to (x, y). Example:
     * the dragged element at (100,50) moved to (110,45) gives (10,-5), so another selection at
     * (20,20) goes to (30,15).
     */
    protected Rectangle2D.Double moveSelectedElements( GElement element, double x, double y )
    {
        Point2D pos = getPosition( element );

        double dx = x - pos.getX();
        double dy = y - pos.getY();
        
        // Dragging a layer line stores the delta, which moveSelecteds replays when isTemp is set.
        if(element instanceof LayerReactionLink )
        {
       
           this.temp_startx=dx;
           this.temp_starty=dy;
         
        }
        

        Rectangle2D rect = null;
        boolean updateLinks = moveLinkMode ;
        for (int i = 0; i < selectedVector.size(); i++)
		{
            GElement e = ((GElement)selectedVector.get( i ));
			pos = getPosition( e );
			Rectangle2D rect1 = null;
            if(e instanceof LayerReactionLink )
            {
           
                // Layer lines use temp_dx and temp_dy with mode 506, which moves the handles
                // without saving temp ends.
                rect1 = moveLayerLine( e , this.temp_dx , this.temp_dy, 506 , true );
                 
            }else{
                
                Debug.outputDebugMessage("f", "currentTimeMillis 111 @ GStructure protected Rectangle2D.Double moveSelectedElements(GElement element,: " + System.currentTimeMillis(), 0);
                rect1 = doMoveMain( e, pos.getX() + dx, pos.getY() + dy ,updateLinks);
                
            }
			rect = GUtil.union( rect, rect1 );
        }
        
        Debug.outputDebugMessage("f", "currentTimeMillis 222 @ GStructure protected Rectangle2D.Double moveSelectedElements(GElement element,: " + System.currentTimeMillis(), 0);
        // In moveMode, updateLinksAfterShapesMoving keeps the link area through setRepaintArea
        // instead of it being added here.
        if ( ! updateLinks )
		{
			Rectangle2D redrawArea;
			redrawArea = updateLinksAfterShapesMoving( selectedVector, false );
            if( ! moveMode )
			{
                rect = GUtil.union( rect, redrawArea );
            }
        }
		return (Rectangle2D.Double)rect;
    }

    /**
     * Moves the selection and repaints.
     */
    public Rectangle2D notifyMoveSelecteds( GElement element, double x, double y )
    {
        return moveSelecteds( element, x, y ,true );
    }

    protected Rectangle2D moveSelecteds( GElement element, double x, double y )
    {
        return moveSelecteds( element,x,y,true);
    }


    /**
     * The delta comes from the element's position. With isTemp set it is the negated stored start
     * offset; for example (10,-5) replays as (-10,5).
     */
    protected Rectangle2D moveSelecteds( GElement element, double x, double y,boolean repaint )
    {
        Point2D.Double position = getPosition( element );

        double dx = x - position.x ;
        double dy = y - position.y ;
        if( this.isTemp() ){
            dx = temp_startx*-1;
            dy = temp_starty*-1;
        }

        return   moveSelecteds2( dx , dy ,repaint);
    }

    public Rectangle2D moveSelecteds2( double dx, double dy )
    {
        return moveSelecteds2( dx , dy ,true);
    }

    /**
     * Turns the delta into an absolute target for each selected element (layer lines get the
     * offset pair) and moves them through move, so one VECTOR_MOVED event covers them all.
     */
    public Rectangle2D moveSelecteds2( double dx, double dy ,boolean repaint)
    {
        Vector vector = new Vector() ;

        for( int i = 0 ; i < selectedVector.size() ; i++ ){
            GElement element = (GElement)selectedVector.get( i ) ;
            Point2D pos = getPosition(element);

            if(element instanceof LayerReactionLink )
            {
                vector.add( new Point2D.Double( this.temp_dx, this.temp_dy ) );
            }else{
                vector.add( new Point2D.Double( pos.getX()+dx , pos.getY()+dy ) ) ;
            }
            
        }

        return move( selectedVector , vector ,repaint)  ;
    }

    /**
     * Moves the selection by (x, y) only if every element stays inside maxArea; one failing
     * element cancels the whole move. Example: with maxArea (0,0,500,500), a frame at x 490 with
     * width 20 moved by +5 reaches 495+20 = 515 > 500, so nothing moves.
     */
    public void moveSelectedElements( double x, double y )
    {
        Rectangle2D redrawArea = null ;
        boolean updateLinks = moveLinkMode ;
        boolean move = true ;

        List elementList = new Vector();
        List posList = new Vector();

        for( int i = 0 ; i < selectedVector.size() ; i++ ){
            GElement element = (GElement)selectedVector.get( i ) ;
            if( element instanceof GLink ){
                if( element instanceof jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink  ) {
                    elementList.add(element );
                    posList.add(  new Point2D.Double( x,y ) );
				}else {
					// Ordinary links move through their edit points, each checked against maxArea.
					// A link with no edit points cancels the move.
					GLinkedShape linkedShape = (( GLink )element).getGLinkedShape();
					if( linkedShape != null && (linkedShape instanceof GEditable) ){
						GEditPoint[] editPoints = (( GEditable )linkedShape).getEditPoints();
						if( editPoints == null ){
							move = false ;
							break ;
						}
						for( int j = 0 ; j < editPoints.length ; j++ ){
							Point2D pos = editPoints[j].getPosition();
							double xx = pos.getX() + x ;
							double yy = pos.getY() + y ;
							if( xx < maxArea.getX() || xx > maxArea.getMaxX() ||
								yy < maxArea.getY() || yy > maxArea.getMaxY() ){
								move = false ;
								break ;
							}
							elementList.add(editPoints[j]);
							posList.add( new Point2D.Double( pos.getX()+x , pos.getY()+y ) ) ;


                        }


                     }
                }
            }else if( element instanceof GPointed ){
                Point2D pos = (( GPointed )element).getPoint() ;

                Point2D posPosBak = (Point2D)pos.clone();

                // An opened compartment is checked with its compartment bounds but moved by its
                // own point.
                if( element instanceof OpenedCompartmentAlias ){

                    Rectangle2D rect = ((OpenedCompartmentAlias)element).getCompartmentMaxRepaintBoundsWithoutOpenedCompartmentAliasBounds();

                    if( rect != null ){
                        pos = new Point2D.Double( rect.getX() , rect.getY() ) ;
                        double xx = pos.getX() + x ;
                        double yy = pos.getY() + y ;

                        if( xx < maxArea.getX() || xx+rect.getWidth() > maxArea.getMaxX() ||
                            yy < maxArea.getY() || yy+rect.getHeight() > maxArea.getMaxY() ){
                            move = false ;
                            break ;
                        }

                        // -- Restore original position --
                        pos = posPosBak ;
                        // -----------------

                    }
                }

                elementList.add(element );
                posList.add( new Point2D.Double( pos.getX()+x , pos.getY()+y ) ) ;

            }
            else {
                Point2D pos = getPosition( element );
                Rectangle2D rect;

                if( element instanceof GFramed ){
                    rect = ((GFramed)element).getFrameBounds() ;
                }
                else
                {
	                // Crease points are updated first so that getBounds is current.
	                if (element instanceof GCreasePoint) {
	                	element.update();
	                }
                    rect = element.getBounds() ;
                }

                Point2D posPosBak = (Point2D)pos.clone();

                // A compartment is checked with its maximum repaint bounds, which include its
                // name.
                if( element instanceof CompartmentAlias ){
                    rect = ((CompartmentAlias)element).getCompartmentMaxRepaintBounds();
                    pos = new Point2D.Double( rect.getX() , rect.getY() ) ;
                }

                double xx = pos.getX() + x ;
                double yy = pos.getY() + y ;

                if( xx < maxArea.getX() || xx+rect.getWidth() > maxArea.getMaxX() ||
                    yy < maxArea.getY() || yy+rect.getHeight() > maxArea.getMaxY() ){

                    move = false ;
                    break ;
				}

				// -- Restore original position --
				pos = posPosBak ;
				// -----------------


				elementList.add(element );
				posList.add( new Point2D.Double( pos.getX()+x , pos.getY()+y ) ) ;
            }

        }

           if( move ){
               redrawArea = move( elementList , posList  );
           }

    }


    /**
     * Decides which links follow the moved shapes and whether each one moves as a whole. The
     * chosen links are stored in moveLinkList and the union of their areas is returned.
     */
    private Rectangle2D decideMoveLinks( List shapesOrig )
    {
        // The shapes list is widened with nested container contents and group members, including
        // the targets of containable-atom members.
        Vector shapes = new Vector( shapesOrig );
        Iterator it = shapesOrig.iterator();
        while(it.hasNext())
        {
            GElement gelement = (GElement)it.next();
            if( gelement instanceof GContainer )
            {
                Vector vec1 = getLowerTargets( (GContainer)gelement );
                shapes.addAll( vec1 );
            }
            else if( gelement instanceof GGroup )
            {
                Vector members = ((GGroup)gelement).getMembers();
                for(int i=0;i<members.size();i++)
                {
                    GElement mem = (GElement)members.get(i);
                    if( mem instanceof GContainableAtom )
                    {
                        shapes.addAll( ((GContainableAtom)mem).getTargets() );
                    }
                    shapes.add( mem );
                }
            }
        }

        moveLinkList.clear();

        Rectangle2D redrawArea = null;

        List moveLinks = new ArrayList();
        // Every link first gets the default mode. Highlighted links, moved links, and links with a
        // moved or already chosen target are chosen.
        for( int i = 0 ; i < links.size() ; i++ )
        {
            GLink link = (GLink)links.get(i) ;

            link.setMoveLinkMode( moveLinkMode );

            if( ! link.isHighlighted() && ! shapes.contains(link) )
            {
                GLinkTarget targets[] = link.getTargets();

                for(int j = 0 ; j < targets.length ; j++ )
                {
                    if( shapes.contains(targets[j])
                        ||  moveLinks.contains(targets[j])
                    )
                    {
                        moveLinks.add(link) ;
                        break ;
                    }
                }
            }
            else
            {
                moveLinks.add( link ) ;
            }
        }

        // A second pass adds links whose target is a link chosen in the first pass.
        for( int i = 0 ; i < links.size() ; i++ )
        {
            // links that target a moving link move as well
            GLink link = (GLink)links.get(i) ;


            if( ! moveLinks.contains( link ) )
            {
                GLinkTarget targets[] = link.getTargets();

                for(int j = 0 ; j < targets.length ; j++ )
                {
                    if( moveLinks.contains(targets[j]) )
                    {
                        moveLinks.add(link) ;
                        break ;
                    }
                }
            }
        }

        // A chosen link starts in move mode true and falls back to the default when a target
        // neither moves nor is a chosen link in move mode. Example: L targets A and B and only A
        // moves, so L gets moveLinkMode; if both move, L stays true.
        for(int i=0;i<moveLinks.size();i++)
        {
            GLink link = (GLink)moveLinks.get(i);
            link.setMoveLinkMode( true );

            GLinkTarget targets[] = link.getTargets();

            for(int j=0;j<targets.length;j++)
            {

                // a boolean logic gate's result line keeps move mode when its targets move with it
                LinkedCreaseLineModification modificationLine;
                if( link.getGLinkedShape() instanceof LinkedCreaseLineModification && 
                    (modificationLine = (LinkedCreaseLineModification)link.getGLinkedShape()).isMemberofBooleanLogicGate() &&
                               shapes.contains( targets[0] ) && ( shapes.contains( targets[1] ) || moveLinks.contains( targets[1] )  )
                ) {
                    break;
                }

                int index = moveLinks.indexOf(targets[j]);
                if( index != -1 ){
                    if( ! ((GLink)moveLinks.get( index )).isMoveLinkMode() ){
                        link.setMoveLinkMode( moveLinkMode );
                        break;
                    }
                }else{
                if( shapes.contains( targets[j] ) || moveLinks.contains( targets[j] ))
                    continue;
                link.setMoveLinkMode( moveLinkMode );
                    break;
                }
            }

            // update Point After All : Targets said "I Want to Move" or "I Want to Stay Here"
            Rectangle2D   r = link.update( link.isMoveLinkMode() );
            // Each link is updated with its decided mode, and both its update area and its bounds
            // join the result.
            redrawArea = GUtil.union(r,redrawArea);
            redrawArea = GUtil.union(link.getRepaintBounds(),redrawArea);
        }

        // The chosen links become moveLinkList, which draw and drawLink use.
        moveLinkList.addAll( moveLinks );

        return redrawArea;
    }

    /**
     * Re-updates the links chosen earlier with each link's stored mode, without deciding again.
     */
    private Rectangle2D updateLinksWithMoveLinks( List moveLinks )
    {
        Rectangle2D redrawArea = null;
        for( int i = 0 ; i < moveLinks.size() ; i++ ) {
            GLink link = (GLink)moveLinks.get(i) ;
            Rectangle2D r = link.update( link.isMoveLinkMode() );
            redrawArea = GUtil.union( redrawArea, r );
            if( r == null )
            {
                redrawArea = GUtil.union( redrawArea, link.getRepaintBounds() );
            }
        }
        return redrawArea;
    }

    /**
     * Outside moveMode the moving links are decided again, and the lines of gates, state
     * transitions and modification lines are refreshed. In moveMode the previous list is reused
     * and its area is stored through setRepaintArea. Layer links are refreshed either way.
     */
    public Rectangle2D updateLinksAfterShapesMoving( List shapes , boolean repaint  )
    {
        Rectangle2D rect = null;
        Rectangle2D rect20 = null;

        if( ! isMoveMode() )
        {
            rect = decideMoveLinks( shapes  );

            if( moveLinkList != null )
            {
                for(int i=0;i<moveLinkList.size();i++)
                {
                    Debug.outputDebugMessage("f", "\tcurrentTimeMillis 111 @ GStructure public Rectangle2D updateLinksAfterShapesMoving(List shapes, boolean repaint): " + System.currentTimeMillis(), 0);
                    GLink link = (GLink)moveLinkList.get(i);
                    
                    if(   link.getGLinkedShape() instanceof GLogicGate  )
                    {
                        GLogicGate gate = (GLogicGate)link.getGLinkedShape();
                        gate.getRealLine().updateLine( false );
                    
                    }else if(   link.getGLinkedShape() instanceof StateTransition   ){
                    	
                        ((StateTransition)link.getGLinkedShape()).updateLine( false );
                        // A state transition also updates the links attached to it, without
                        // painting.
                        rect20 = GUtil.union(rect20,this.repaintLinkandAllLinksWhichlinkingtome((ReactionLink)link ,false));
                    
                    }else if( link.getGLinkedShape() instanceof LinkedCreaseLineModification ){
                    	
                        ((LinkedCreaseLineModification)link.getGLinkedShape()).updateLine( false  );
                    }
                }
                
                if( rect20 != null )
                    rect = GUtil.union( rect , rect20 ) ;
            }
        }
        else
        {
            rect = updateLinksWithMoveLinks( moveLinkList );

            this.setRepaintArea( rect ) ;
        }
        Debug.outputDebugMessage("f", "\tcurrentTimeMillis 222 @ GStructure public Rectangle2D updateLinksAfterShapesMoving(List shapes, boolean repaint): " + System.currentTimeMillis(), 0);
        Rectangle2D tempLayerRedrawArea = this.updateLayerTextLinks();
        rect = GUtil.union(rect,tempLayerRedrawArea);
        
        Rectangle2D tempLayerSpeciesRedrawArea = this.updateLayerSpeciesLinks();
        rect = GUtil.union(rect,tempLayerSpeciesRedrawArea);
        
        
      
        Debug.outputDebugMessage("f", "\tcurrentTimeMillis 333 @ GStructure public Rectangle2D updateLinksAfterShapesMoving(List shapes, boolean repaint): " + System.currentTimeMillis(), 0);
        return rect;
    }

    /**
     * Places each member at the container position plus its inner offset, recursing into nested
     * containers.
     */
    private Rectangle2D moveTargetsOf( GContainer container , double x , double y , boolean gpointed)
    {
        Rectangle2D redrawArea = null ;
        Vector contained = container.getTargets() ;

        for( int i = 0 ; i < contained.size() ; i++ )
        {
            GElement element = (GElement)contained.get( i ) ;
			Point2D.Double relativePosition = ((GContainerTarget)element).getInnerPosition();
            boolean fit = false ;
            if( element instanceof GFramed )
            {
                GFramed framed = (GFramed)element;
                framed.setFramePosition( x+relativePosition.x  , y+relativePosition.y );

                if( gpointed )
                {
                    Rectangle2D r = framed.getFrameBounds() ;

                    // With gpointed, a framed member that leaves maxArea is pushed back along each
                    // axis; for example with maxArea (0,0,200,200), a frame at x 190 with width 30
                    // moves to x 170.
                    if( ! maxArea.contains( r ) )
                    {
                        double xx = r.getX() ;
                        double yy = r.getY();
                        double ww = r.getWidth();
                        double hh = r.getHeight();

                        if( xx < maxArea.getX() ){
                            xx = maxArea.getX() ;
                        }
                        else if( xx + ww > maxArea.getMaxX() ){
                            xx = maxArea.getMaxX() - ww ;
                        }

                        if( yy < maxArea.getY() ){
                            yy = maxArea.getY() ;
                        }
                        else if( yy + hh > maxArea.getMaxY() ){
                            yy = maxArea.getMaxY() - hh;
                        }

                        framed.setFramePosition( xx , yy ) ;
                        fit = true ;
                    }
                }
            }
            else if( element instanceof GPointed )
            {
                ((GPointed)element).setPoint( x+relativePosition.x  , y+relativePosition.y );
            }

            redrawArea = GUtil.union( element.update() , redrawArea );

            // Groups of moved members refresh their positions and bounds.
            if( element instanceof GGroupTarget )
            {
                GGroup ggroup = getParentGroup( element ) ;
                if( ggroup != null ){
                    ggroup.updatePositions() ;
                    ggroup.update() ;
                }
            }

            if( element instanceof GContainer )
            {
                double x2 = x + relativePosition.x ;
                double y2 = y + relativePosition.y ;

                // A clamped containable atom passes its clamped position to its own members, so
                // they follow the clamp.
                if( fit  && element instanceof GContainableAtom)
                {
                    x2 = ((GFramed)element).getFramePosition().x ;
                    y2 = ((GFramed)element).getFramePosition().y ;
                }

                Rectangle2D innerRedrawArea = moveTargetsOf( (GContainer)element , x2 , y2 , gpointed ) ;
                redrawArea = GUtil.union( innerRedrawArea ,redrawArea );
            }
        }

        return redrawArea ;
    }


	/**
	 * Sends SELECTED with no subject, which listeners receive as the whole selection when one
	 * exists.
	 */
	public void notifyChangeSelected()
	{
		notifyChange( null, 6, null );
	}


	/**
	 * Sends VECTOR_MOVED with the given elements and old positions.
	 */
	public void notifyChagenVectorMove( Vector elements, Vector positions )
	{
		notifyChange( elements, 9, positions );
	}

    //-----------------------------------------------------------------
    // protected methods
    //-----------------------------------------------------------------
    /**
     * listener にeventを通知します。
     * また複合体に含まれる種のオブザーバへの通知と、recorderへの記録も行います。
     * @param subject GElementかVector
     * @param eventType イベントの種類
     * @param detail 詳細を格納したオブジェクト
     */
    protected void notifyChange(Object subject, int eventType, Object detail){
        // Listeners are called in list order, so one registered through setReportingListener hears
        // each event first.
        for(int i=0;i<listeners.size();i++){
            GStructureListener listener=(GStructureListener)listeners.get(i);
            switch(eventType){
            case -1: // group began
                listener.eventGroupBegan((GElement)subject);
                break;
            case -2: // group ended
                listener.eventGroupEnded((GElement)subject);
                break;
            case 0: // created
                listener.elementCreated((GElement) subject);
                break;
            case 1: // added
                listener.elementAdded((GElement) subject);
                break;
            case 2: // removed
                listener.elementRemoved((GElement) subject);
                break;
            case 3: // multiple added
                listener.elementsAdded((Vector) subject);
                break;
            case 4: // multiple removed
                listener.elementsRemoved((Vector) subject);
                break;
            case 5: // multiple added and removed
                listener.elementsAddedAndRemoved((Vector) subject,
                                                 (Vector) detail);
                break;
            case 6: // selected
                // With a non-empty selection, listeners get the whole selection; otherwise they
                // get the subject, which may be null.
                if( selectedVector.size() >= 1)
                    listener.elementsSelected(selectedVector);
                else
                    listener.elementSelected((GElement) subject);
                break;
            case 7: // deselected
                listener.elementDeselected((GElement) subject);
                break;
            case 8: // moved
                // Moves carry a Point2D.Double or a Vector; other detail types reach no listener.
                if(detail instanceof Point2D.Double){
                    listener.elementMoved((GElement) subject,
                                          (Point2D.Double) detail);
                } else if(detail instanceof Vector) {
                    
                    listener.elementMoved((GElement) subject, (Vector) detail);
                }
                break;
            case 9: // multiple moved
                listener.elementsMoved((Vector) subject,
                                       (Vector) detail);
                break;
            case 10: // resized
                listener.elementResized((GElement) subject,
                                        (Rectangle2D.Double) detail);
                break;
            case 11: // pasted
                listener.elementsPasted((Vector) subject, (Dimension)detail);
                break;
            case 12: // reform square lines began
                listener.reformSquareLinesBegan((GElement) subject);
                break;
            case 13: // reform square lines ended
                listener.reformSquareLinesEnded((GElement) subject);
                break;
            case 14: // square lines direction changed
                listener.squareLinesDirectionChanged((GElement) subject, (Vector)detail);
                break;
            default:
                // do nothing
                break;
            }
        }
        /* 
         * 複合体に含まれるSpeciesAliasのオブザーバに通知する
         */
        if(atoms!=null)
        for (int i=0;i<atoms.size();i++){
            // After every event, species included in a complex notify their observers. The casts
            // expect every atom and containable atom to be a SpeciesAlias, and errors are
            // swallowed.
            SpeciesAlias alias=(SpeciesAlias)atoms.get(i);
            if(alias.isIncludedInComplex()==true){
                try {
                    alias.notifyObserver();
                } catch(Exception e){}
            }
        }
        if(containeratoms!=null)
        for (int i=0;i<containeratoms.size();i++){
            SpeciesAlias alias=(SpeciesAlias)containeratoms.get(i);
            if(alias.isIncludedInComplex()==true){
                try {
                    alias.notifyObserver();
                } catch(Exception e){}
            }
        }
        // The recorder receives its own codes, which differ from the event codes; for example
        // REMOVED is recorded as 3 and VECTOR_ADDED as 2. Events not listed are not recorded.
        if(recorder !=null){
            switch(eventType){
                case 1:
                    recorder.record(1, (GElement) subject, null);
                    break;
                case 2:
                    recorder.record(3, (GElement) subject, null);
                    break;
                case 4:
                    recorder.record(4, (Vector) subject, null);
                    break;
                case 3:
                    recorder.record(2, (Vector) subject, null);
                    break;
                case 5:
                    recorder.record(5, (Vector) subject, (Vector) detail, null);
                    break;
                // Resizes are recorded with the old bounds and the new bounds read now; pointed
                // elements get a zero-size rectangle at their point.
                case 10: {
                    GElement element = (GElement)subject;
                    Rectangle2D.Double oldarea = (Rectangle2D.Double)detail;
                    GEventProperty property = new GEventProperty();
                    property.oldBounds = oldarea;
                    if(element instanceof GFramed)
                        property.newBounds = ((GFramed)element).getFrameBounds();
                    if(element instanceof GPointed){
                        Point2D.Double p = ((GPointed)element).getPoint();
                        property.newBounds = new Rectangle2D.Double(p.x, p.y, 0.0, 0.0);
                    }
                    recorder.record(8, element, property);
                    break;
                }
                case 8: {
                    // A Vector detail from a layer line move is passed to listeners only.
                    if(detail instanceof Vector)
                        break;
                    // The new position is read when the event is recorded, so notification must
                    // come after the element has moved.
                    GElement element = (GElement)subject;
                    Point2D.Double p = (Point2D.Double)detail;
                    GEventProperty property = new GEventProperty();
                    property.oldPoint = p;
                    property.newPoint = getPosition(element);
                    recorder.record(6, element, property);
                    break;
                }
                // For several moves, the new positions are read now, one per moved element, in
                // order.
                case 9: {
                    Vector v1 = (Vector)subject;
                    Vector v2 = (Vector)detail;
                    GEventProperty property = new GEventProperty();
                    property.oldVector = v2;
                    property.newVector = new Vector();
                    for(int j=0; j<v1.size(); j++){
                        GElement e = (GElement)v1.elementAt((j));
                        Point2D.Double p = getPosition(e);
                        property.newVector.add(p);
                    }
                    recorder.record(7, v1, property);
                    break;
                }
                case 11: {
                    recorder.record(9, (Vector)subject, null);
                    break;
                }
                default:
                    break;
            }
        }
    }
    //----------------------------------------------------------------
    /**
     * 登録されたGStructurePainterに再描画を要求します。
     *
     * @param logicalbounds 再描画する領域。nullなら何もしない
     */
    protected void notifyRepaint(Rectangle2D logicalbounds){
        // Nothing is requested for a null area.
        if(logicalbounds!=null){
            Iterator it = painters.iterator();
            while(it.hasNext()){
                GStructurePainter painter = (GStructurePainter) it.next();
                painter.needsRepaint(logicalbounds);
            }
        }
    }
    
    /**
     * Same as above but passes drawselected to each painter.
     */
    protected void notifyRepaint(Rectangle2D logicalbounds, boolean drawselected){
        if(logicalbounds!=null){
            Iterator it = painters.iterator();
            while(it.hasNext()){
                GStructurePainter painter = (GStructurePainter)it.next();
                painter.needsRepaint(logicalbounds, drawselected);
            }
        }
    }

    

    /**
     * Pastes with no size and repaints.
     */
    public synchronized void paste(Vector v){
        paste(v, null, true);
    }
    
    /**
     * Like add(Vector), but memberships copied with the elements are kept, gate header points are
     * skipped, and VECTOR_PASTED carries size. notify false skips only the repaint.
     */
    public synchronized void paste(Vector v, Dimension size, boolean notify){
        if(v == null || v.size()==0)
            return;
        Rectangle2D.Double bounds = null;
        // 実際に追加された要素
        Vector reals = new Vector();
        for(int i=0; i<v.size(); i++) {
            GElement br = (GElement)v.get(i);
            if(br==null)
                continue;
            try {
                if(br instanceof GCreasePoint && ((GCreasePoint)br).isLogicGateHeaderPoint()){
                    // logic gate header points are not added
                } else {
                    Rectangle2D.Double r = addElement(br, true); //add selected object
                    bounds = GUtil.union(bounds, r);
                    reals.add(br);
                }
            } catch(Exception e){
                continue;
            }
        }
        // Children are restored only after the whole batch is registered.
        for(int cx=0; cx<v.size(); cx++) {
            if( v.elementAt(cx) instanceof ComplexSpeciesAlias){
                ComplexSpeciesAlias comp = (ComplexSpeciesAlias)  v.elementAt(cx);
                comp.restoreChildren(this);
            }
        }
        // brief表示の複合体はその親をまとめ、他の複合体と分けて並べ替える
        Vector brcxv = new Vector();
        Vector brfcxv = new Vector();
        // Complexes in view 3 contribute their brief parent, which moves out of brcxv if it was
        // queued there, so each complex is reordered once.
        for(int cx=0; cx<v.size(); cx++) {
            if( v.elementAt(cx) instanceof ComplexSpeciesAlias){
                ComplexSpeciesAlias br = (ComplexSpeciesAlias) v.elementAt(cx);
                if(br.getCurrentView() == 3){
                    ComplexSpeciesAlias broot = br.findBriefParent();
                    if(!brfcxv.contains(broot)){
                        if(brcxv.contains(broot)){
                            brcxv.remove(broot);
                        }
                        brfcxv.addElement(broot);
                    }
                } else {
                    if(!brcxv.contains(br) && !brfcxv.contains(br))
                        brcxv.addElement(br);
                }
            }
        }
        // Brief parents are reordered, switched to view 1 and updated, as in add(Vector).
        for(int i=0; i<brfcxv.size(); i++){
            ComplexSpeciesAlias broot = (ComplexSpeciesAlias)brfcxv.elementAt(i);
            changeComplexOrder(broot);
            
            broot.changeComplexView(new Integer(1));
            broot.update();
        }
        for(int i=0; i<brcxv.size(); i++){
            ComplexSpeciesAlias br = (ComplexSpeciesAlias)brcxv.elementAt(i);
            changeComplexOrder(br);
        }
        // If nothing was pasted, there is no link update, event or repaint.
        if(reals.size()==0) return;
        bounds =GUtil.union(bounds, updateLinks());
        
        notifyChange(reals, 11, size);
        if(notify)
            notifyRepaint(bounds);
    }
    
    
    // clears the highlight of all links and elements and repaints them
    protected void releaseHighlight(){
        Rectangle2D r = null;
        // Clears the plain highlight on links, atoms, complexes and containers, repainting only
        // those that were highlighted. Groups and layer items are left as they are.
        for(int i=links.size()-1; i>=0; i--){
            GLink l = (GLink)links.elementAt(i);
            if(l.isHighlighted())
                r = GUtil.union(r, l.getRepaintBounds());
            l.setHighlighted(false);
        }
        for(int i=atoms.size()-1; i>=0; i--){
            GElement e = (GElement)atoms.elementAt(i);
            if(e.isHighlighted())
                r = GUtil.union(r, e.getRepaintBounds());
            e.setHighlighted(false);
        }
        for(int i=containeratoms.size()-1; i>=0; i--){
            GElement e = (GElement)containeratoms.elementAt(i);
            if(e.isHighlighted())
                r = GUtil.union(r, e.getRepaintBounds());
            e.setHighlighted(false);
        }
        for(int i=containers.size()-1; i>=0; i--){
            GElement e = (GElement)containers.elementAt(i);
            if(e.isHighlighted())
                r = GUtil.union(r, e.getRepaintBounds());
            e.setHighlighted(false);
        }
        notifyRepaint(r);
    }
    
    /**
     * Removes a batch and sends one VECTOR_REMOVED with every removed element, including dependent
     * links and layer texts.
     */
    public synchronized void remove(Vector v){
        if(v==null || v.size()==0) return;
        Vector removed = new Vector();
        Rectangle2D.Double bounds = null;

        // Complexes back up their children before any element is removed, while those children are
        // still attached.
        for(int i=0; i<v.size(); i++){
            if( v.elementAt(i) instanceof ComplexSpeciesAlias){
                ComplexSpeciesAlias comp = (ComplexSpeciesAlias)  v.elementAt(i);
                comp.backupChildren(); //backup children before removing
            }
        }
        for(int i=0; i<v.size(); i++){
            GElement e= (GElement)v.elementAt(i);
            if(e==null)
                continue;
            bounds = GUtil.union(bounds, removeElement(e, removed));
        }
        int size = removed.size();
        //if a logic gate's single child link follows its base link, put the child link first
        for(int i = 0; i < size; i ++)
            if(removed.elementAt(i) instanceof ReactionLink){
                // Example: removed [G, C, X], where G's gate has the single child link C, becomes
                // [C, G, X].
                ReactionLink rl = (ReactionLink)removed.elementAt(i);
                if(rl.isBaseLinkGate()){
                    GLogicGate baseLink = (GLogicGate)rl.getGLinkedShape();
                    Vector children = baseLink.getChildrenLink();
                    if(children != null && children.size() == 1){
                        if(i + 1 < size && children.get(0) == removed.elementAt(i + 1)){
                            removed.remove(i + 1);
                            removed.add(i, children.get(0));
                        }
                    }
                }
            }

        notifyChange(removed, 4 , null);
        notifyRepaint(bounds);
    }
    
    /**
     * Removes one element; the event still uses a Vector because dependent links may go too.
     */
    public synchronized void remove(GElement e){
        if(e==null)
            return;
        Vector v = new Vector();
        Rectangle2D bounds  = removeElement(e, v);
        notifyChange(v, 4, null);
        notifyRepaint(bounds);
    }
    
    /**
     * Removes an element and the links depending on it from the structure. <br>
     * Removed elements are added to the given vector.
     * @return the area to repaint
     */
    private Rectangle2D.Double removeElement(GElement e,Vector removed) {
  
        // Builds the union of removed areas; elements are appended to removed as they go.
        Rectangle2D.Double bounds = null;
        /* remove all linked Glinks */
        for(int i=links.size()-1; i>=0; i--) {
            // Scans links from the end and stops if it reaches e itself. Each scanned link chained
            // to e, directly or through other links, is removed with its layer texts and dropped
            // from the selection.
            GLink link=(GLink)links.elementAt(i);
            if(link==e)
                break;
            if(e instanceof GLinkTarget)
                if(isLowerChainedLink((GLinkTarget)e, link)){
                    links.remove(link);
                    removed.add(link);
                    Rectangle2D linclude = deleteLayerTextReference(link, removed);
                    bounds = GUtil.union(linclude, bounds);
                    bounds = GUtil.union(bounds, link.getRepaintBounds());
                    if(selectedVector.remove(link))//if link was selected,remove from selection region.
                        notifyChange(e, 7, null);
                }
        }
        // Deselects e while its relations are still in place.
        if(selectedVector.contains(e))
            doDeselect(e);
        // Each kind leaves the list it was filed in; layer kinds leave their layer through
        // layerRemove.
        if(e instanceof GBasicAtom ) {
            if(e instanceof LayerSpeciesAlias){
                this.layerRemove(e, removed);
                bounds  =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
            } else {
                atoms.remove(e);
                removed.add(e);
                bounds  = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                // Layer texts pointing at a removed atom or container go with it.
                Rectangle2D linclude = deleteLayerTextReference(e, removed);
                bounds = GUtil.union(linclude, bounds);
            }
        } else if(e instanceof GContainableAtom ) {
            containeratoms.remove(e);
            removed.add(e);
            bounds  =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
        } else if(e instanceof GGroup ) {
            groups.remove(e);
            removed.add(e);
            bounds  = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
        } else if(e instanceof GContainer ) {
            if(e instanceof LayerCompartmentAlias){
                this.layerRemove(e, removed);
                bounds  =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
            } else {
                containers.remove(e);
                removed.add(e);
                bounds  = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                Rectangle2D linclude = deleteLayerTextReference(e, removed);
                bounds = GUtil.union(linclude, bounds);
            }
        }else if(e instanceof GLink){
            // An ordinary link is removed once, gates adjust to its loss (passing false), and a
            // gate that must go is removed recursively. A layer line leaves its layer and the
            // whole drawing area is repainted.
            if(!(e instanceof LayerReactionLink)){
                if(removed.contains(e) == false){
                    links.remove(e);
                    removed.add(e);
                    bounds = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                    Rectangle2D linclude = deleteLayerTextReference(e, removed);
                    bounds = GUtil.union(linclude, bounds);
                    //if there is a single modification link remove, should check some gate to remove
                    GLink gate = GLogicGate.getShouldBeRemovedGate((GLink)e);
                    Rectangle2D r = GLogicGate.changeLinkBecauseGLogicGate((GLink)e, false);
                    bounds = GUtil.union(bounds, r);
                    if(gate != null && removed.contains(gate) == false){
                        r = removeElement(gate, removed);
                        bounds = GUtil.union(bounds, r);
                    }
                }
            } else {
                layerRemove(e, removed);
                bounds =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                Rectangle2D.Double maxar = this.getMaxDrawSize();
                if(maxar!=null)
                    notifyRepaint((Rectangle2D.Double)maxar.clone());
            }
        }
        
        // Members of a removed container are handed to their next container, and a removed member
        // leaves its container.
        if(e instanceof GContainer)
            clearContainer((GContainer)e);
        if(e instanceof GContainerTarget)
            clearContainerOf((GContainerTarget)e);
        
        // An undo crease point is removed from its owner's line at its saved index.
        if(e instanceof GCreasePointForUndo){
            GCreasePointForUndo ghost = (GCreasePointForUndo)e;
            GCreasePoint origin = ghost.getOriginal();
            GEditable owner = origin.getOwner();
            Rectangle2D b = null;
            if(owner instanceof GLinkedCreaseLine){
                int index = ((GCreasePointForUndo)e).getIndex();
                b = ((GLinkedCreaseLine)owner).removeCreasePointWithoutNotify(origin, this, index);
                if(b != null)
                    bounds = GUtil.union(bounds, b);
            } else if(owner instanceof GLogicGate){
                int index = ((GCreasePointForUndo)e).getIndex();
                GLinkedCreaseLine line = ((GLogicGate)owner).getRealLine();
                b = line.removeCreasePointWithoutNotify(origin, this, index);
                if(b != null)
                    bounds = GUtil.union(bounds, b);
            }
        }
        
        // For a removed node, each removed modification link that is not a single line and starts
        // at the node updates its gate, which may remove the gate as well.
        if(e instanceof GLinkTarget && !(e instanceof GLink)){
            //update logic gates of removed modification links starting at this element
            int k = removed.size();
            // The count is fixed before the loop, so links added by those recursive removals are
            // not revisited.
            for(int i = 0; i < k; i ++)
                if(removed.elementAt(i) instanceof GLink){
                    GLink l = (GLink)removed.elementAt(i);
                    if(GLogicGate.isModification(l.getGLinkedShape()) && ((LinkedCreaseLine)l.getGLinkedShape()).isSingleLine() == false) {
                        LinkedCreaseLine line = (LinkedCreaseLine)l.getGLinkedShape();
                        if(line.getStartTarget() == e){
                            GLink gate = GLogicGate.getShouldBeRemovedGate((GLink)l);
                            Rectangle2D r = GLogicGate.changeLinkBecauseGLogicGate((GLink)l, false);
                            bounds = GUtil.union(bounds, r);
                            if(gate != null && removed.contains(gate) == false){
                                r = removeElement(gate, removed);
                                bounds = GUtil.union(bounds, r);
                            }
                        }
                    }
                }

        }
        // sortedLinks is rebuilt from the remaining links.
        sortLinks();
        return bounds;
    }
    
    /**
     * Removes, from every layer, the layer texts whose target alias has the same name as e
     * (compartments compare compartment names) and adds them to removed. Matching is by name, not
     * identity.
     */
    private Rectangle2D.Double deleteLayerTextReference(GElement e, Vector removed){
        Rectangle2D.Double bounds=null;
        for(int i=0;i<layers.size();i++){
            LayerManager laym=(LayerManager)layers.get(i);
            ArrayList listOfTexts =  laym.getListOfTexts();
            if(e instanceof SpeciesAlias){
                SpeciesAlias comp = (SpeciesAlias) e;
                Vector removeVector = new Vector();
                for(int k=0; k < listOfTexts.size(); k++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias)listOfTexts.get(k);
                    if( text.getTargetAlias() instanceof SpeciesAlias){
                       SpeciesAlias s = (SpeciesAlias) text.getTargetAlias();
                       if(s.getName().equals(comp.getName())){
                           Rectangle2D.Double b=text.getRepaintBounds();
                           bounds = GUtil.union(bounds, b);
                           removeVector.add(text);
                           removed.add(text);
                       }
                    }
                }
                for(int k = 0; k < removeVector.size(); k ++)
                    listOfTexts.remove(removeVector.get(k));
            } else if(e instanceof CompartmentAlias){
                CompartmentAlias comp = (CompartmentAlias) e;
                Vector removeVector = new Vector();
                for(int k=0; k < listOfTexts.size(); k++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias)listOfTexts.get(k);
                    if( text.getTargetAlias() instanceof CompartmentAlias){
                       CompartmentAlias s = (CompartmentAlias) text.getTargetAlias();
                       if(s.getCompartmentName().equals(comp.getCompartmentName())){
                           Rectangle2D.Double b=text.getRepaintBounds();
                           bounds = GUtil.union(bounds, b);
                           removeVector.add(text);
                           removed.add(text);
                       }
                    }
                }
                for(int k = 0; k < removeVector.size(); k ++)
                    listOfTexts.remove(removeVector.get(k));
            } else if(e instanceof ReactionLink){
                ReactionLink comp = (ReactionLink)e;
                Vector removeVector = new Vector();
                for(int k=0; k < listOfTexts.size(); k++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias)listOfTexts.get(k);
                    if( text.getTargetAlias() instanceof ReactionLink){
                       ReactionLink s = (ReactionLink) text.getTargetAlias();
                       if(s.getName().equals(comp.getName())){
                           Rectangle2D.Double b=text.getRepaintBounds();
                           bounds = GUtil.union(bounds, b);
                           removeVector.add(text);
                           removed.add(text);
                       }
                    }
                }
                for(int k = 0; k < removeVector.size(); k ++)
                    listOfTexts.remove(removeVector.get(k));
            }
        }
        return bounds;
    }
    
    /**
     * Removes a layer element from the first layer holding it, matched by identity, and adds it to
     * removed.
     */
    private void layerRemove(GElement e,Vector removed){
        LayerManager laym = null;
        for(int i=0;i<layers.size();i++){
            laym=(LayerManager)layers.get(i);
            if(e instanceof LayerSpeciesAlias){
                for(int k = 0; k < laym.getListOfTexts().size(); k ++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias) laym.getListOfTexts().get(k);
                    if(text == e){
                        laym.removeTexts(e);
                        removed.add(e);
                        return;
                    }
                }
            } else if(e instanceof LayerCompartmentAlias){
                for(int k = 0; k < laym.getListOfSquares().size(); k ++){
                    LayerCompartmentAlias text = (LayerCompartmentAlias) laym.getListOfSquares().get(k);
                    if(text == e){
                        laym.removeSquares(e);
                        removed.add(e);
                        return;
                    }
                }
            } else if(e instanceof LayerReactionLink){
                for(int k = 0; k < laym.getListOfFreeLines().size(); k ++){
                    LayerReactionLink text = (LayerReactionLink) laym.getListOfFreeLines().get(k);
                    if(text == e){
                        laym.removeFreeLines(e);
                        removed.add(e);
                        return;
                    }
                }
            }
        }
    }

	/**
	 * Removes a layer, repaints the whole drawing area, and records an SBEvent with code 33 in the
	 * recorder of the main window's current model.
	 */
	public void removeLayer(LayerManager layer) {
		Rectangle2D.Double redrawArea = null;

		layers.removeElement(layer);
		Rectangle2D.Double maxAr = this.getMaxDrawSize();
		if (maxAr != null) {
			notifyRepaint((Rectangle2D.Double) maxAr.clone());
		}

		SBEvent event = new SBEvent(33, layer, null);
		MainWindow.getLastInstance().getCurrentModel().getSBModel()
				.getRecorder().record(event);
	}
	
	public void removeStructureListener(GStructureListener gstructurelistener) {
		listeners.remove(gstructurelistener);
	}

	/**
	 * Removes the first painter equal to the given one.
	 */
	public void removeStructurePainter(GStructurePainter gstructurepainter) {
		synchronized (painters) {
			for (int i = 0; i < painters.size(); i++) {
				GStructurePainter structurepainter = (GStructurePainter) painters
						.elementAt(i);

				if (structurepainter.equals(gstructurepainter)) {
					painters.remove(structurepainter);
					break;
				}
			}
			return;
		}
	}
	/**
	 * Re-collects a container's members and re-homes the element. A highlighted container updates
	 * target highlights from its before and after lists.
	 */
	public void reset(GElement gelement) {
		if (inContainableState(gelement)) {
			Vector targetsBefore = (Vector) ((GContainer) gelement)
					.getTargets().clone();

			if (gelement.isHighlighted()) {
				targetsBefore = ((GContainer) gelement).getTargets();
			}

			resetContainer((GContainer) gelement);

			if (gelement.isHighlighted()) {
				Vector targetAfter = (Vector) ((GContainer) gelement)
						.getTargets().clone();

				changeTargetHighlights(targetsBefore, targetAfter);
			}
		}
		if (gelement instanceof GContainerTarget) {
			resetContainerOf((GContainerTarget) gelement);
		}
	}

	/**
	 * Hands off the old members first, then adopts by geometry whatever is inside and not held by
	 * another included container.
	 */
	private void resetContainer(GContainer gcontainer) {
		clearContainer(gcontainer);

		// A complex adopts the atoms and complexes it encloses. An atom of a view 1 or 3 complex
		// that already holds it is left alone, and an atom whose parent is one of the included
		// complexes stays there. Example: complex P encloses complex C holding atom a, so a stays
		// in C and C joins P.
		if (gcontainer instanceof GContainableAtom) {
			Vector includeElements = new Vector();

			for (int i = 0; i < containeratoms.size(); i++) {
				GElement container = (GElement) containeratoms.elementAt(i);

				if (container != gcontainer) {
					if (gcontainer.includes((GContainerTarget) container) != 0) {
						includeElements.add(container);
					}
				}
			}

			for (int i = 0; i < atoms.size(); i++) {
				GElement atom = (GElement) atoms.elementAt(i);

				ComplexSpeciesAlias complex;

				// atoms of a complex shown in view 1 or 3 are left as they are
				if ((!(gcontainer instanceof ComplexSpeciesAlias)
						|| !(complex = (ComplexSpeciesAlias) gcontainer)
								.isContains(atom)
						|| complex.getCurrentView() != 1
						&& complex.getCurrentView() != 3)
						&& gcontainer.includes((GContainerTarget) atom) != 0) {
					GContainer parent = ((GContainerTarget) atom).getContainer();

					if (parent == null) {
						setContainerTarget(gcontainer,
								(GContainerTarget) atom);
					} else if (!includeElements.contains(parent)) {
						parent.removeTarget((GContainerTarget) atom);
						setContainerTarget(gcontainer,
								(GContainerTarget) atom);
					}
				}
			}

			for (int i = 0; i < includeElements.size(); i++) {
				if (includeElements.elementAt(i) instanceof ComplexSpeciesAlias) {
					ComplexSpeciesAlias complex = (ComplexSpeciesAlias) includeElements
							.elementAt(i);
					GContainer parent = complex.getContainer();

					if (parent == null) {
						setContainerTarget(gcontainer, complex);
					} else if (!includeElements.contains(parent)) {
						parent.removeTarget(complex);
						setContainerTarget(gcontainer, complex);
					}
				}
			}
		} else {
			// A plain container adopts enclosed containers whose parent is not also enclosed,
			// complexes not nested in a complex, and atoms not inside a containable atom.
			Vector includeElements = new Vector();

			for (int i = 0; i < containers.size(); i++) {
				GElement container = (GElement) containers.elementAt(i);

				if (container != gcontainer) {
					if (gcontainer.includes((GContainerTarget) container) != 0) {
						includeElements.add(container);
					}
				}
			}

			for (int i = 0; i < includeElements.size(); i++) {
				GContainerTarget gcontainertarget = (GContainerTarget) includeElements
						.elementAt(i);
				GContainer parent = gcontainertarget.getContainer();

				if (!includeElements.contains(parent)) {
					if (parent != null) {
						parent.removeTarget(gcontainertarget);
					}

					setContainerTarget(gcontainer, gcontainertarget);
				}
			}

			for (int i = 0; i < containeratoms.size(); i++) {
				GElement containeratom = (GElement) containeratoms.elementAt(i);

				GContainer parent;

				if (!(containeratom instanceof ComplexSpeciesAlias)
						|| ((parent = ((ComplexSpeciesAlias) containeratom)
								.getContainer()) == null)
						|| !(parent instanceof ComplexSpeciesAlias)) {

					if (gcontainer.includes((GContainerTarget) containeratom) != 0) {
						GContainer parent1 = ((GContainerTarget) containeratom).getContainer();

						if (parent1 == null) {
							setContainerTarget(gcontainer,
									(GContainerTarget) containeratom);
						} else if (!includeElements.contains(parent1)) {
							parent1.removeTarget((GContainerTarget) containeratom);
							setContainerTarget(gcontainer,
									(GContainerTarget) containeratom);
						}
					}
				}
			}

			for (int i = 0; i < atoms.size(); i++) {
				GElement atom = (GElement) atoms.elementAt(i);
				GContainer parent = ((GContainerTarget) atom).getContainer();

				if (!(parent instanceof GContainableAtom)) {
					if (gcontainer.includes((GContainerTarget) atom) != 0) {
						if (parent == null) {
							setContainerTarget(gcontainer,
									(GContainerTarget) atom);
						} else if (!includeElements.contains(parent)) {
							parent.removeTarget((GContainerTarget) atom);

							setContainerTarget(gcontainer,
									(GContainerTarget) atom);
						}
					}
				}
			}
		}
	}

	/**
	 * Detaches the target, then attaches it to the innermost container now enclosing it, if there
	 * is one.
	 */
	private void resetContainerOf(GContainerTarget gcontainertarget) {
		clearContainerOf(gcontainertarget);

		GContainer gcontainer = getOutside(gcontainertarget);

		if (gcontainer != null) {
			setContainerTarget(gcontainer, gcontainertarget);
		}
	}

	/**
	 * Same steps as resetContainerOf.
	 */
	private void resetContainerOfForResetGroupMember(
			GContainerTarget gcontainertarget) {
		clearContainerOf(gcontainertarget);

		GContainer gcontainer = getOutside(gcontainertarget);

		if (gcontainer != null) {
			setContainerTarget(gcontainer, gcontainertarget);
		}
	}

	/**
	 * Gives each pointed container in containers the current maxArea object and updates it.
	 */
	private void resetMaxArea() {
		for (int i = 0; i < containers.size(); i++) {
			GElement container = (GElement) containers.elementAt(i);

			if (container instanceof GPointed) {
				((GPointed) container).setMaxArea(maxArea);
				container.update();
			}
		}
	}
	/**
	 * Resizes, repaints, re-collects memberships, reorders a complex, and sends RESIZED with the
	 * bounds from before the change.
	 */
	public void resize(GElement element, double x, double y, double width,
			double height) {

		Rectangle2D prevbounds = null;

		if (element instanceof GFramed) {
			prevbounds = ((GFramed) element).getFrameBounds();
		}
		// Pointed elements record a zero-size rectangle at their old point.
		if (element instanceof GPointed) {
			Point2D.Double prevpoints = ((GPointed) element).getPoint();
			prevbounds = new Rectangle2D.Double(prevpoints.x, prevpoints.y, 0,
					0);

		}

		Rectangle2D redrawArea = resizeElement(element, x, y, width, height);

		// The repaint request comes before memberships are rebuilt.
		notifyRepaint(redrawArea);

		if (inContainableState(element)) {
			resetContainer((GContainer) element);
		}

		if (element instanceof GContainerTarget) {
			resetContainerOf((GContainerTarget) element);
		}

		if (element instanceof GGroup) {
			Vector memeber = ((GGroup) element).getMembers();

			for (int i = 0; i < memeber.size(); i++) {
				GElement elem = (GElement) memeber.elementAt(i);

				if (elem instanceof GContainerTarget) {
					resetContainerOf((GContainerTarget) elem);
				}
			}
		}

		if (element instanceof ComplexSpeciesAlias) {
			changeComplexOrder((ComplexSpeciesAlias) element);
		}
		notifyChange(element, 10, prevbounds);
	}

	/**
	 * Applies position and size, updates links and target highlights, and returns the area.
	 * Elements in a locked layer return null unchanged.
	 */
	protected Rectangle2D resizeElement(GElement element, double x, double y,
			double width, double height) {
		
		if (element instanceof LayerSpeciesAlias
				|| element instanceof LayerCompartmentAlias
				|| element instanceof LayerReactionLink) {
			int id = -1;
			if (element instanceof LayerSpeciesAlias)
				id = ((LayerSpeciesAlias) element)
						.getBelong_layer_id();
			else if (element instanceof LayerCompartmentAlias)
				id = ((LayerCompartmentAlias) element)
						.getBelong_layer_id();
			else if (element instanceof LayerReactionLink)
				id = ((LayerReactionLink) element)
						.getBelong_layer_id();

			LayerManager m = LayerManager.getSelectedLayerManager(layers,
					id);
			if (m != null && m.isLock()) {
				return null;
			}
		}
		
		boolean updateLinks = GStructure.moveLinkMode;

		Vector insideElements = null;

		if (inContainableState(element)) {
			insideElements = getInsides((GContainer) element);
		}

		if (element instanceof GFramed) {

			// The name image position of a closed compartment is saved before the frame changes;
			// other elements fail the cast and keep null.
			Point2D.Double pnt = null;
			try {
				pnt = (Point2D.Double) ((ClosedCompartmentAlias) element)
						.getCompartmentNameImage().getFramePosition().clone();
			} catch (Exception myErr) {
				pnt = null;
			}

			((GFramed) element).setFramePosition(x, y);
			((GFramed) element).setFrameSize(width, height);

			if (element instanceof ClosedCompartmentAlias && pnt != null) {
				((ClosedCompartmentAlias) element)
						.recalCompartmentNameDisplayPostion(new Point2D.Double(
								pnt.x, pnt.y));
			}
		}

		if (element instanceof GPointed) {
			((GPointed) element).setPoint(x, y);
		}

		Rectangle2D elementUpdatedArea = element.update();

		if (element instanceof CompartmentAlias) {
			CompartmentAlias compartent = (CompartmentAlias) element;
			NameImage nameImage = compartent.getCompartmentNameImage();
			if (nameImage != null) {
				Rectangle2D nameImageRectangle = null;
				// A name image flagged for undo or redo returns to its saved place and the flag is
				// cleared; otherwise it is reset.
				if (nameImage.getUndoRedoFlg() == true) {
					nameImageRectangle = nameImage.restorePosition();
					nameImage.setUndoRedoFlg(false);
				} else {
					nameImageRectangle = nameImage.resetPosition();
				}

				elementUpdatedArea = GUtil.union(elementUpdatedArea,
						nameImageRectangle);
			}
		}

		Rectangle2D redrawArea;

		if (updateLinks) {
			Rectangle2D linkUpdateArea = updateLinks();
			redrawArea = GUtil.union(elementUpdatedArea, linkUpdateArea);
		} else {
			redrawArea = elementUpdatedArea;
		}

		if ((element instanceof GContainer) && element.isHighlighted()
				&& inContainableState(element)) {
			Vector insideElementsAfter = getInsides((GContainer) element);

			Rectangle2D containerUpdateArea = changeTargetHighlights(
					insideElements, insideElementsAfter);
			redrawArea = GUtil.union(redrawArea, containerUpdateArea);
		}

		// With moveLinkMode off, only the links touching this element are refreshed.
		if (!updateLinks) {
			boolean repaint = false;
			Vector v = new Vector();
			v.add(element);
			Rectangle2D rect1 = updateLinksAfterShapesMoving(v, repaint);
			return GUtil.union(redrawArea, rect1);
		}
		return redrawArea;
	}

	/**
	 * Selects everything at top level without repainting and sends SELECTED, which listeners
	 * receive as the whole selection.
	 */
	public synchronized void selectAll() {
		deselectAll();
		List deselectList = new ArrayList();
		// Groups are selected first, and their members are excluded from individual selection.
		for (int i = 0; i < groups.size(); i++) {
			GElement element = (GElement) groups.get(i);

			Vector members = ((GGroup) element).getMembers();
			deselectList.addAll(members);

			element.setHighlighted(true);

			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(true);
			}

			selectedVector.add(element);
		}

		for (int i = 0; i < containeratoms.size(); i++) {
			GElement element = (GElement) containeratoms.get(i);
			GContainer container;

			// Only complexes not inside another complex are selected, with every nested element
			// target-highlighted and excluded. A grouped complex only has its contents excluded.
			if (!(element instanceof ComplexSpeciesAlias)
					|| ((container = ((ComplexSpeciesAlias) element)
							.getContainer()) == null)
					|| !(container instanceof ComplexSpeciesAlias)) {
				if (!deselectList.contains(element)) {
					element.setHighlighted(true);

					if (element instanceof GResizable) {
						((GResizable) element).activateHandle(true);
					}

					List targetList = getLowerTargets((GContainer) element);

					highlightContainerTargets(targetList, true);
					deselectList.addAll(targetList);

					selectedVector.add(element);
				} else {
					deselectList.addAll(getLowerTargets((GContainer) element));
				}
			}
		}

		for (int i = 0; i < atoms.size(); i++) {
			GElement element = (GElement) atoms.get(i);

			if (!deselectList.contains(element)) {
				element.setHighlighted(true);

				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(true);
				}
				selectedVector.add(element);
			}
		}

		// Links are highlighted but not selected; a gate's header point is added once, at the end.
		for (int i = 0; i < links.size(); i++) {
			GLink link = (GLink) links.get(i);
			if (link.getGLinkedShape() != null
					&& link.getGLinkedShape() instanceof GLogicGate) {
				GLogicGate gate = ((GLogicGate) link.getGLinkedShape());
				selectedVector.remove(gate.getHeaderPoint());
				selectedVector.add(gate.getHeaderPoint());
			}
			link.setHighlighted(true);
		}

		selectAllLayer();
		notifyChange(null, 6, null);
	}

	/**
	 * Selects the texts and squares of every layer, whatever its lock or visibility, plus its
	 * non-tag free lines. Tag lines are only highlighted.
	 */
	private synchronized void selectAllLayer() {
		for (int k = 0; k < layers.size(); k++) {
			LayerManager selectedLayer = (LayerManager) layers.get(k);
			for (int i = 0; i < selectedLayer.getListOfTexts().size(); i++) {
				GElement element = (GElement) selectedLayer.getListOfTexts()
						.get(i);
				element.setHighlighted(true);
				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(true);
				}
				selectedVector.add(element);
			}
			for (int i = 0; i < selectedLayer.getListOfSquares().size(); i++) {
				GElement element = (GElement) selectedLayer.getListOfSquares()
						.get(i);
				element.setHighlighted(true);
				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(true);
				}
				selectedVector.add(element);
			}
			for (int i = 0; i < selectedLayer.getListOfFreeLines().size(); i++) {
				GLink link = (GLink) selectedLayer.getListOfFreeLines().get(i);
				link.setHighlighted(true);
				GLinkedShape glinkedshape = link.getGLinkedShape();
				if (!(glinkedshape instanceof LayerTagFreeLineSymbol)) {
					selectedVector.add(link);
				}
			}
		}
	}

	/**
	 * Selects only the given layer's items, including all its free lines, and repaints them.
	 */
	public synchronized void selectAll(LayerManager selectedLayer) {
		deselectAll();
		Rectangle2D redrawArea = null;
		for (int i = 0; i < selectedLayer.getListOfTexts().size(); i++) {
			GElement element = (GElement) selectedLayer.getListOfTexts()
					.get(i);
			element.setHighlighted(true);
			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(true);
			}

			Rectangle2D redrawArea2 = element.getRepaintBounds();
			redrawArea = GUtil.union(redrawArea, redrawArea2);

			selectedVector.add(element);
		}

		for (int i = 0; i < selectedLayer.getListOfSquares().size(); i++) {
			GElement element = (GElement) selectedLayer.getListOfSquares()
					.get(i);
			element.setHighlighted(true);
			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(true);
			}

			Rectangle2D redrawArea2 = element.getRepaintBounds();
			redrawArea = GUtil.union(redrawArea, redrawArea2);

			selectedVector.add(element);
		}

		for (int i = 0; i < selectedLayer.getListOfFreeLines().size(); i++) {
			GLink link = (GLink) selectedLayer.getListOfFreeLines().get(i);
			link.setHighlighted(true);
			Rectangle2D redrawArea2 = link.getRepaintBounds();
			redrawArea = GUtil.union(redrawArea, redrawArea2);

			selectedVector.add(link);
		}

		notifyChange(null, 6, null);
		notifyRepaint(redrawArea);
	}

	public synchronized Rectangle2D select(GElement gelement) {
		return select(gelement, false);
	}

	public synchronized Rectangle2D select(GElement gelement, boolean repaint) {
		return select(gelement, repaint, true);
	}

	public synchronized Rectangle2D select(GElement gelement, boolean repaint,
			boolean change) {
		return select(gelement, repaint, change, true);
	}

	/**
	 * Overloads above default to no repaint, notifying, and highlighting chained links.
	 */
	public synchronized Rectangle2D select(GElement element, boolean repaint,
			boolean change, boolean linkHighlight) {

		Rectangle2D redrawArea = null;
		// Elements not in this structure are ignored and give null.
		if (element != null && contains(element)) {
			redrawArea = doSelect(element, linkHighlight);

			if (change) {
				notifyChange(element, 6, null);
			}

			if (repaint) {
				notifyRepaint(redrawArea);
			}
		}
		return redrawArea;
	}

	private synchronized Rectangle2D doSelect(GElement gelement) {
		return doSelect(gelement, true);
	}

	/**
	 * Each selected container deselects the elements nested in it and shows them
	 * target-highlighted instead.
	 */
	private synchronized Rectangle2D resetSelectedContainers() {
		Rectangle2D redrawArea = null;
		if (selectedVector != null) {
			for (int i = 0; i < selectedVector.size(); i++) {
				if (selectedVector.get(i) instanceof GContainer) {
					GContainer container = ((GContainer) selectedVector.get(i));
					Rectangle2D r = deselectLowerTargets(container);
					redrawArea = GUtil.union(redrawArea, r);
					r = highlightContainerTargets(container, true);
					redrawArea = GUtil.union(redrawArea, r);
				}
			}
			return redrawArea;
		} else {
			return redrawArea;
		}
	}

	/**
	 * Keeps the selection exclusive: enclosing containers, nested contents, upstream and
	 * downstream link chains, and the containers of group members are deselected before the
	 * element is selected.
	 */
	private synchronized Rectangle2D doSelect(GElement gelement,
			boolean linkHighlight) {

		Rectangle2D redrawArea = null;
		Vector parentNodes = new Vector();

		if (gelement instanceof ComplexSpeciesAlias) {
			foundAllParentComplexNodes((ComplexSpeciesAlias) gelement,
					parentNodes);
		} else if (gelement instanceof ElementSpeciesAlias) {
			GContainer container = ((ElementSpeciesAlias) gelement)
					.getContainer();
			if (container != null && container instanceof ComplexSpeciesAlias) {
				parentNodes.add(container);
				foundAllParentComplexNodes((ComplexSpeciesAlias) container,
						parentNodes);

			}
		}

		// nothing is selected when an enclosing complex is already selected
		if (parentNodes != null && parentNodes.size() > 0) {
			for (int c = 0; c < parentNodes.size(); c++) {
				if (selectedVector.contains(parentNodes.get(c))) {
					return null;
				}
			}
		}

		// Basic atoms in view 1 cannot be selected; null is returned.
		if (gelement instanceof GContainerTarget) {
			if ((gelement instanceof GBasicAtom)
					&& (((GAtom) gelement).getCurrentView() == 1)) {
				return redrawArea;

			}

			Rectangle2D r = deselectUpperContainers((GContainerTarget) gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		if (gelement instanceof GContainer) {
			Rectangle2D r = deselectLowerTargets((GContainer) gelement);
			redrawArea = GUtil.union(redrawArea, r);
		} else if ((gelement instanceof GLink)
				&& !(gelement instanceof LayerReactionLink)) {
			// Layer lines are excluded from the upstream chain step.
			Rectangle2D r = deselectUpperChains((GLink) gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		if (gelement instanceof GLinkTarget) {
			Rectangle2D r = deselectLowerChains(gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		if (gelement instanceof GGroup) {
			Vector member = ((GGroup) gelement).getMembers();

			for (int i = 0; i < member.size(); i++) {
				GElement element = (GElement) member.get(i);
				if (element instanceof GContainerTarget) {
					Rectangle2D r = deselectUpperContainers((GContainerTarget) element);
					redrawArea = GUtil.union(redrawArea, r);
				}
			}
		}

		gelement.setHighlighted(true);

		if (gelement instanceof GResizable) {
			((GResizable) gelement).activateHandle(true);
		}

		Rectangle2D r = gelement.getRepaintBounds();
		redrawArea = GUtil.union(redrawArea, r);

		if (linkHighlight) {
			r = highlightChainedLinks(gelement);
			redrawArea = GUtil.union(redrawArea, r);
		}

		// A selected link is updated and its edit points are activated; a container
		// target-highlights its contents.
		if (gelement instanceof GLink) {
			r = ((GLink) gelement).update();
			redrawArea = GUtil.union(redrawArea, r);
			GLinkedShape glinkedshape = ((GLink) gelement).getGLinkedShape();
			if (glinkedshape instanceof GEditable) {
				((GEditable) glinkedshape).activateEditPoints(true);
			}
		} else if (gelement instanceof GContainer) {
			r = highlightContainerTargets((GContainer) gelement, true);
			redrawArea = GUtil.union(redrawArea, r);
		}

		// Each element is held in the selection at most once.
		if (!selectedVector.contains(gelement)) {
			selectedVector.add(gelement);
		}

		if ((r = resetSelectedContainers()) != null) {
			redrawArea = GUtil.union(redrawArea, r);
		}

		return redrawArea;
	}
	
	public void setAtomNametag(String name) {
		atomTag = name;
	}

	public void setContainableAtomNametag(String name) {
		containerAtomTag = name;
	}

	/**
	 * Replaces atoms while holding a lock on the Vector, updates each element, and sets the
	 * counter to at least the highest serial found in the names. Example: tag "atom" with names
	 * atom2, atom9 and foo gives count 3 and serial 9, so the next generated name is atom10.
	 */
	public void setAtoms(Vector elements) {
		synchronized (atoms) {

			int countMax = 0;
			atoms.clear();
			atomCnt = 0;

			for (int i = 0; i < elements.size(); i++) {
				GElement gelement = (GElement) elements.elementAt(i);
				atoms.add(gelement);
				gelement.update();
				atomCnt++;

				// the counter continues from the highest serial number found in the names
				String name = gelement.getName();
				try {
					String serialNumber = name.substring(atomNametag().length());
					int number = Integer.parseInt(serialNumber);

					if (number > countMax) {
						countMax = number;
					}
				} catch (Exception e) {
				}
			}

			if (atomCnt < countMax) {
				atomCnt = countMax;
			}

			resetMaxArea();
		}
	}

 /**
  * Same as setAtoms for containable atoms and their tag.
  */
 public void setContainableAtoms(Vector elements)
 {
  int i, countMax = 0;
  synchronized(containeratoms) {
   containeratoms.clear();
   containerAtomCnt = 0;
   for(i = 0; i < elements.size();i++){
    GElement gelement = (GElement)elements.elementAt(i);
    containeratoms.add(gelement);
    gelement.update();
    containerAtomCnt++;
    String name = gelement.getName();
    String serialNumber;
    try{
     serialNumber = name.substring(containerAtomtag().length());
     int number = Integer.parseInt(serialNumber);
     if(number > countMax){
      countMax = number;
     }
    }
    catch(Exception e){
    }
   }
   if(containerAtomCnt < countMax)
    containerAtomCnt = countMax;
   resetMaxArea();
  }
 }

 public void setClossLineON(boolean crosslineon)
 {
  isClossLineON = crosslineon;
 }

 public void setContainerNametag(String name)
 {
  containerTag = name;
 }

 /**
  * Layer texts and squares are never attached.
  */
 public static void setContainerTarget(GContainer gcontainer, GContainerTarget gcontainertarget) {
     if (gcontainertarget instanceof LayerSpeciesAlias || gcontainertarget instanceof LayerCompartmentAlias) {
         return;
     }
     gcontainer.addTarget(gcontainertarget);
     gcontainertarget.setContainer(gcontainer);

     Point2D.Double containerPosition = null;
     if (gcontainer instanceof GFramed) {
         containerPosition = ((GFramed)gcontainer).getFramePosition();
     }
     if (gcontainer instanceof GPointed) {
         containerPosition = ((GPointed)gcontainer).getPoint();
     }
     Point2D.Double targetPosition = null;
     if (gcontainertarget instanceof GFramed) {
         targetPosition = ((GFramed)gcontainertarget).getFramePosition();
     }
     if (gcontainertarget instanceof GPointed) {
         targetPosition = ((GPointed)gcontainertarget).getPoint();
     }

     if (containerPosition!=null && targetPosition!=null) {
         // The inner offset is the target position minus the container position; for example
         // container (100,100) and target (130,110) give (30,10). moveTargetsOf adds it back.
         // Missing positions leave the old offset.
         Point2D.Double innerPosition = new Point2D.Double(targetPosition.x - containerPosition.x, targetPosition.y - containerPosition.y);
         gcontainertarget.setInnerPosition(innerPosition);
     }
 }

 /**
  * Recomputes the stored offset for an existing membership.
  */
 public void setContainerTargetInnerPoint(GContainerTarget target)
 {
     GContainer container = target.getContainer();
     if (container != null) {
         Point2D containerPosition = null;
         if (container instanceof GFramed) {
             containerPosition = ((GFramed)container).getFramePosition();
         } else if (container instanceof GPointed) {
             containerPosition = ((GPointed)container).getPoint();
         }
         Point2D targetPosition = null;
         if (target instanceof GFramed) {
             targetPosition = ((GFramed)target).getFramePosition();
         } else if (target instanceof GPointed) {
             targetPosition = ((GPointed)target).getPoint();
         }

         if (containerPosition!=null && targetPosition!=null) {
             Point2D.Double innerPosition = new Point2D.Double(targetPosition.getX() - containerPosition.getX(),
                     targetPosition.getY() - containerPosition.getY());
             target.setInnerPosition(innerPosition);
         }
     }
 }

 /**
  * Same as setAtoms for containers and their tag.
  */
 public void setContainers(Vector elements)
 {
  int i, countMax = 0;
  synchronized(containers) {
   containers.clear();
   String serialNumber;
   containerCnt = 0;
   for(i = 0; i < elements.size(); i++){
    GElement gelement = (GElement)elements.elementAt(i);
    containers.add(gelement);
    gelement.update();
    containerCnt++;
    String name = gelement.getName();
    try{
     serialNumber = name.substring(containerNametag().length());
     int number = Integer.parseInt(serialNumber);
     if(number > countMax){
      countMax = number;
     }
    }
    catch(Exception e){
    }
   }
   if(containerCnt < countMax)
    containerCnt = countMax;
    resetMaxArea();
  }
 }

 public void setGroupNametag(String name)
 {
  groupTag = name;
 }

 /**
  * Same for groups; unlike the others, this setter does not call resetMaxArea.
  */
 public void setGroups(Vector groupVector)
 {
  int currentMax = 0;
  synchronized (groups) {
   groups.clear();
   groupCnt = 0;
   String numberString;
   for (int i = 0; i < groupVector.size(); i++) {
    GElement gelement = (GElement)groupVector.elementAt(i);
    groups.add(gelement);
    gelement.update();
    groupCnt++;
    String name = gelement.getName();
    try {
     numberString = name.substring(groupNametag().length());
     int numberInt = Integer.parseInt(numberString);
     if (numberInt > currentMax) {
      currentMax = numberInt;
     }
    }
    catch (Exception e) {
    }
   }
   if (groupCnt < currentMax)
    groupCnt = currentMax;
  }
 }

 public void setLinkNametag(String name)
 {
  linkTag = name;
 }

 /**
  * Same for links, and also rebuilds sortedLinks.
  */
 public void setLinks(Vector linksVector)
 {
  int currentMax = 0;
  synchronized(links) {
   links.clear();
   linkCnt = 0;
   String numberString;
   for(int i = 0; i < linksVector.size(); i++){
    GElement gelement = (GElement)linksVector.elementAt(i);
    links.add(gelement);
    gelement.update();
    linkCnt++;
    String name = gelement.getName();
    try{
     numberString = name.substring(linkNametag().length());
     int numberInt = Integer.parseInt(numberString);
     if(numberInt > currentMax){
      currentMax = numberInt;
     }
    }
    catch(Exception e){
    }
   }
   if(linkCnt < currentMax)
    linkCnt = currentMax;
   sortLinks();
   resetMaxArea();
  }
 }

 /**
  * Replaces the area and hands it to the pointed containers.
  */
 public void setMaxDrawSize(Rectangle2D.Double area)
 {
  maxArea = area;
  resetMaxArea();
 }

 public void setRecorder(GEventRecorder geventrecorder)
 {
  recorder = geventrecorder;
 }

 /**
  * Inserted at index 0 so it hears each event before the other listeners.
  */
 protected void setReportingListener(GStructureListener gstructurelistener)
 {
  synchronized(listeners){
   listeners.insertElementAt(gstructurelistener, 0);
  }
 }

 protected void setSelectRect(Rectangle2D.Double area)
 {
  selectRect = area;
 }

 public Rectangle2D getSelectRect()
 {
  return selectRect;
 }

 /**
  * A non-null element becomes the temporary one. Null clears it, removes target highlights inside
  * a temporary container, and repaints.
  */
 public void setTemporalGElement(GElement gelement)
 {
  if(gelement != null)
   tmp = gelement;
  else if(tmp != null){
   Rectangle2D.Double redrawArea = tmp.getRepaintBounds();
   if(tmp instanceof GContainer){
    Vector insideElems = getInsides((GContainer)tmp);
    Rectangle2D.Double changeHLArea = changeTargetHighlights(insideElems, new Vector());
    redrawArea = GUtil.union(redrawArea, changeHLArea);
   }
   tmp = null;
   notifyRepaint(redrawArea);
  }
 }

 /**
  * Rebuilds every group, in list order.
  */
 private void sortLinks()
 {
  sortedLinks.removeAllElements();
  for(int i = 0; i < links.size(); i++){
   GLink glink = (GLink)links.elementAt(i);
   sortLinks(glink);
  }
 }

 /**
  * Example: L1 targets atoms and opens [L1]; L2 targeting L1 joins as [L1, L2]; L3 targeting L2
  * joins the same group.
  */
 private void sortLinks(GLink link)
 {
  GLink targetLink = getTargetLink(link);
  if(targetLink != null){
   Vector v;
   for(int i = 0;i < sortedLinks.size();i++){
    v = (Vector)sortedLinks.get(i);
    if(v.contains(targetLink)){
     v.add(link);
     return ;
    }
   }
   return ;
  }else{
   Vector v = new Vector();
   v.add(link);
   sortedLinks.add(v);
  }
 }

 public Rectangle2D updateLinks()
 {
   return updateLinks(false);
 }

 /**
  * With ajustLinkLineConn, base reaction links also re-route the links attached to them.
  */
 public Rectangle2D updateLinks(boolean ajustLinkLineConn)
 {
   Rectangle2D redrawArea = null;
   for (int i = 0; i < links.size(); i++) {
     GElement gelement = (GElement)links.get(i);
     Rectangle2D tempRedrawArea = gelement.update();
     redrawArea = GUtil.union(redrawArea, tempRedrawArea);
     
     if (ajustLinkLineConn) {
       if (gelement instanceof ReactionLink) {
           ReactionLink lnk = (ReactionLink)gelement;
           Rectangle2D ar = autoAjustLinkLineConn(lnk);
           redrawArea = GUtil.union(redrawArea, ar);
       }
     }
   }
   Rectangle2D tempLayerRedrawArea = updateLayerTextLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerRedrawArea);

   Rectangle2D tempLayerSpeciesRedrawArea = updateLayerSpeciesLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerSpeciesRedrawArea);

   return redrawArea;
 }
 
 /**
  * Updates each layer text's link, in every layer.
  */
 public Rectangle2D updateLayerTextLinks()
 {
  Rectangle2D redrawArea = null;
  for (int i = 0; i < layers.size(); i++) {
	   LayerManager m = (LayerManager)layers.get(i);
	   ArrayList listOfTexts = m.getListOfTexts();
	   for (int k = 0; k < listOfTexts.size(); k++) {
		   LayerSpeciesAlias alias = (LayerSpeciesAlias)listOfTexts.get(k);
		   Rectangle2D tempRedrawArea = alias.updateLink();
		   redrawArea = GUtil.union(redrawArea, tempRedrawArea);
		   
	   }
   }

	return redrawArea;
 }

 /**
  * Replaces the Vector without copying it.
  */
 public void setLayers(Vector layers)
 {
	 this.layers = layers;
 }

 /**
  * Updates the link and every link that targets it directly, then the layer links.
  */
 public Rectangle2D updateLinks(GLink link)
 {
   Rectangle2D redrawArea = null;
   redrawArea = link.update();
   if (redrawArea==null) {
     redrawArea = link.getRepaintBounds();
   }
   for (int i=0; i<links.size(); i++) {
     GLink link2 = (GLink)links.get(i);
     GLinkTarget[] targets = link2.getTargets();
     for (int j=0; j<targets.length; j++) {
       if (link.equals(targets[j])) {
         redrawArea = GUtil.union(link2.update(), redrawArea);
       }
     }
   }
   
   Rectangle2D tempLayerRedrawArea = updateLayerTextLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerRedrawArea);

   Rectangle2D tempLayerSpeciesRedrawArea = updateLayerSpeciesLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerSpeciesRedrawArea);

   return redrawArea;
 }

 /**
  * Sends CREATED only; the element is not registered.
  */
 public synchronized void create(GElement gelement)
 {
  if(gelement != null){
   notifyChange(gelement, 0, null);
  }
 }

 /**
  * A container holds members geometrically unless it is a layer compartment or a complex in a view
  * other than 0 or 2. An error reading the view counts as not containable.
  */
 private static boolean inContainableState(GElement element)
 {
     if(element instanceof GContainer){
    	if(element instanceof LayerCompartmentAlias) return false;
      ComplexSpeciesAlias selectedAlias = null;
      if (element instanceof ComplexSpeciesAlias) {
          selectedAlias = (ComplexSpeciesAlias)element;
          try {
            int iview = selectedAlias.getCurrentView();
            if (iview == 0 || iview == 2) return true;
            return false;
          } catch (Exception myErr) {
            return false;
          }
        } else {
          return true;
        }
      }
      return false;
}

  /**
   * Collects nested members depth-first with their positions, each child container's contents
   * before the child; for example C[a, D[b]] gives a, b, D.
   */
  private void setContainerTarget(GContainer container, List elementList, List positionList) {
    List targets = container.getTargets();
    for (int i=0; i<targets.size(); i++) {
      GElement element = (GElement)targets.get(i);
      Point2D point = getPosition(element);
      if (element instanceof GContainer) {
        setContainerTarget((GContainer)element, elementList, positionList);
      }
      elementList.add(element);
      positionList.add(point);
    }
  }

  public Rectangle2D getSelectedVectorRepaint() {
    Rectangle2D rect = null;
    for (int i=0; i<selectedVector.size(); i++) {
      GElement element = (GElement)selectedVector.get(i);
      rect = GUtil.union(element.getRepaintBounds(), rect);
    }
    return rect;
  }

  public Rectangle2D getRepaintArea() {
    return repaintArea;
  }
  public void setRepaintArea(Rectangle2D repaintArea) {
    this.repaintArea = repaintArea;
  }

  public boolean isMoveMode() {
    return moveMode;
  }
  /**
   * Leaving move mode empties moveLinkList.
   */
  public void setMoveMode(boolean moveMode) {
    this.moveMode = moveMode;
    if (moveMode == false) {
      moveLinkList.clear();
    }
  }
  public boolean isLinkMoveMode() {
    return linkMoveMode;
  }
  public void setLinkMoveMode(boolean linkMoveMode) {
    this.linkMoveMode = linkMoveMode;
  }
  public boolean isSelectMode() {
    return selectMode;
  }
  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
  }
  public List getMoveLinkList() {
    return moveLinkList;
  }

  /**
   * Union of the bounds of containers, complexes, atoms and links. Groups and layer items are not
   * included, and an empty structure gives null.
   */
  public Rectangle2D getBoundingBox() {
      Rectangle2D bounds = null;
      bounds = GUtil.union(getBoundingBox(containers), bounds);
      bounds = GUtil.union(getBoundingBox(containeratoms), bounds);
      bounds = GUtil.union(getBoundingBox(atoms), bounds);
      bounds = GUtil.union(getBoundingBox(links), bounds);

      return bounds;
  }

  private Rectangle2D getBoundingBox(List list) {
      Rectangle2D bounds = null;
      for (int i=0; i<list.size(); i++) {
          GElement e = (GElement)list.get(i);
          bounds = GUtil.union(e.getBounds(), bounds);
      }
      return bounds;
  }
  
  /**
   * Only framed elements change. Groups re-apply their members, and containable atoms use update2
   * instead of update.
   */
  public void setElementBounds(GElement element, Rectangle2D bounds) {
      if (element instanceof GFramed) {
          GFramed framed = (GFramed) element;
          framed.setFramePosition(bounds.getX(), bounds.getY());
          framed.setFrameSize(bounds.getWidth(), bounds.getHeight());
          if (element instanceof GGroup) {
              Vector v = ((GGroup)element).getMembers();
              ((GGroup)element).setMembers(v);
          }
          if (element instanceof GContainableAtom) {
          	((GContainableAtom)element).update2();
          }else{
          element.update();
          }
      }
  }
  /**
   * Re-applies connection info after auto layout. For LinkedLineComplex3, lst0[0] goes to target
   * 0; a second lst0 entry goes to target 1 with lst1[0] to target 2, or else a two-entry lst1
   * fills targets 1 and 2. Other shapes take lst0[0] and lst1[0] for targets 0 and 1. Any error
   * abandons the rest silently.
   */
  public void updateReactionTargetsCallbyAutoLayerout(ReactionLink l, List lst0, List lst1){
	  try{
	  if(l.getGLinkedShape() instanceof LinkedLineComplex3){

		  if(lst0.get(0) instanceof GLinkPositionInfo){
			  GLinkPositionInfo gInfo0= (GLinkPositionInfo)lst0.get(0);
			  l.setTargetAt(l.getTargetAt(0), 0, gInfo0);
		  }else if(lst0.get(0) instanceof GLinkedLineIndex){
			  GLinkedLineIndex gIdx0= (GLinkedLineIndex)lst0.get(0);
			  l.setTargetAt(l.getTargetAt(0), 0, gIdx0);
		  }else{
			 	l.setTargetAt(l.getTargetAt(0), 0, (GLinkPositionInfo) null);
		  }

		  if(lst0.size()==2){

			  if(lst0.get(1) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst0.get(1);
				  l.setTargetAt(l.getTargetAt(1), 1, gInfo1);
			  }else if(lst0.get(1) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst0.get(1);
				  l.setTargetAt(l.getTargetAt(1), 1, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(1), 1, (GLinkPositionInfo) null);
			  }

			  if(lst1.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(2), 2, gInfo1);
			  }else if(lst1.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(2), 2, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(2), 2, (GLinkPositionInfo) null);
			  }

		  }else if(lst1.size()==2){

			  if(lst1.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo0= (GLinkPositionInfo)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gInfo0);
			  }else if(lst1.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx0= (GLinkedLineIndex)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gIdx0);
			  }else{
				 	l.setTargetAt(l.getTargetAt(1), 1, (GLinkPositionInfo) null);
			  }

			  if(lst1.get(1) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst1.get(1);
				  l.setTargetAt(l.getTargetAt(2), 2, gInfo1);
			  }else if(lst1.get(1) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst1.get(1);
				  l.setTargetAt(l.getTargetAt(2), 2, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(2), 2, (GLinkPositionInfo) null);
			  }

		  }
	  }else{
		  if(lst0!=null){
			  if(lst0.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo0= (GLinkPositionInfo)lst0.get(0);
				  l.setTargetAt(l.getTargetAt(0), 0, gInfo0);
			  }else if(lst0.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx0= (GLinkedLineIndex)lst0.get(0);
				  l.setTargetAt(l.getTargetAt(0), 0, gIdx0);
			  }else{
				 	l.setTargetAt(l.getTargetAt(0), 0, (GLinkPositionInfo) null);
			  }
		  }
		  if(lst1!=null){
			  if(lst1.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gInfo1);
			  }else if(lst1.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(1), 1, (GLinkPositionInfo) null);
			  }
		  }
	  }
		l.update();
	  }catch(Exception e){
	  }
  }
   
   /**
    * When link's connect point is changed by user, link crease point also be reset.
    * Then this method is called to rebuild link information if undo action is done. 
    * @param link The link whose position info is changed.
    * @param connectPolicy ReactionLink's connection policy.
    * @param creasePoint Undo crease point info before it is set.
    * @param positionInfo Undo POsition info before it is set.
    * @param ME Undo midcrease Point info before it is set.
    * @see GLinkPositionInfo
    */
   public void setLinkPosition(GLink link,int connectPolicy,List creasePoint,List positionInfo,Point2D ME){
      
      // Policy 1 reverses the caller's crease point list in place before it is re-added.
      if(connectPolicy == 1){
         Collections.reverse(creasePoint);
      }
      GLinkedShape linkedLine = link.getGLinkedShape();
      // A crease line drops its crease points and re-applies target info per index; a bare
      // GLinkTarget replaces the target with no position info. It then sets the policy, re-adds
      // the undo crease points and, for policy 1, re-initialises its line directions.
      if(linkedLine instanceof GLinkedCreaseLine){
         GLinkedCreaseLine creaseLine = (GLinkedCreaseLine)linkedLine;
         creaseLine.removeCreasePoint(this);
         try{
            for(int i=0;i<positionInfo.size();i++){
               Object obj = positionInfo.get(i);
               if(obj instanceof GLinkPositionInfo){
                  creaseLine.setTargetAt(link.getTargetAt(i),i,
                        (GLinkPositionInfo)obj);
               }else if(obj instanceof GLinkedLineIndex){
                  creaseLine.setTargetAt(link.getTargetAt(i),i,
                        (GLinkedLineIndex)obj);
               }else if(obj instanceof GLinkTarget){
                  creaseLine.setTargetAt((GLinkTarget)obj,i,(GLinkPositionInfo)null);
               }
            }
            creaseLine.setConnectPolicy(connectPolicy);
            for(int i=0;i<creasePoint.size();i++){
               GCreasePointForUndo crease = (GCreasePointForUndo)creasePoint.get(i);
               addElement(crease, false);
            }
            if(connectPolicy == 1){
               creaseLine.initLinesDirection();
            }           
         }catch(Exception inner){
            
         }
      }else if(linkedLine instanceof GLinkedLineComplex3){
         // Complex lines also restore the mid crease point; a failure there is ignored.
         GLinkedLineComplex3 line = (GLinkedLineComplex3)linkedLine;
         line.removeCreasePoint(this);
         try{
            for(int i=0;i<positionInfo.size();i++){
               Object obj = positionInfo.get(i);
               if(obj instanceof GLinkPositionInfo){
                  line.setTargetAt(link.getTargetAt(i),i,
                        (GLinkPositionInfo)obj);
               }else if(obj instanceof GLinkedLineIndex){
                  line.setTargetAt(link.getTargetAt(i),i,
                        (GLinkedLineIndex)obj);
               }else if(obj instanceof GLinkTarget){
                  line.setTargetAt((GLinkTarget)obj,i,(GLinkPositionInfo)null);
               }
            }
            try{
               line.setMidCreasePoint(ME.getX(),ME.getY());
            }catch(Exception myErr){
               
            }
            for(int i=0;i<creasePoint.size();i++){
               GCreasePointForUndo crease = (GCreasePointForUndo)creasePoint.get(i);
               addElement(crease,false);
            }
            line.setConnectPolicy(connectPolicy);
            if(connectPolicy == 1){
               line.initLinesDirection();
            }          
         }catch(Exception myErr){
            
         }
      }else if(linkedLine instanceof GLinkedCurveAndLine){
         // Curves only re-apply target info.
         GLinkedCurveAndLine curveLine = (GLinkedCurveAndLine)linkedLine;
         try{            
            for(int i=0;i<positionInfo.size();i++){
               Object obj = positionInfo.get(i);
               if(obj instanceof GLinkPositionInfo){
                  curveLine.setTargetAt(link.getTargetAt(i),i,
                        (GLinkPositionInfo)obj);
               }else if(obj instanceof GLinkedLineIndex){
                  curveLine.setTargetAt(link.getTargetAt(i),i,
                        (GLinkedLineIndex)obj);
               }else if(obj instanceof GLinkTarget){
                  curveLine.setTargetAt((GLinkTarget)obj,i,(GLinkPositionInfo)null);
               }
            }
            
         }catch(Exception curveLineErr){
            
         }         
      }else if(linkedLine instanceof GLogicGate){
         // Gates work on their real line, setting the policy and crease points before the targets,
         // then moving the header to the line's start.
         GLogicGate gate = (GLogicGate)linkedLine;
         GLinkedCreaseLine creaseLine = gate.getRealLine();
         creaseLine.removeCreasePoint(this);
         try{
            creaseLine.setConnectPolicy(connectPolicy);
            for(int i=0;i<creasePoint.size();i++){
               GCreasePointForUndo crease = (GCreasePointForUndo)creasePoint.get(i);
               addElement(crease,false);
            }
            if(connectPolicy == 1){
               creaseLine.initLinesDirection();
            }
            for(int i=0;i<positionInfo.size();i++){
               Object obj = positionInfo.get(i);
               if(obj instanceof GLinkPositionInfo){
                  creaseLine.setTargetAt(link.getTargetAt(i),i,
                        (GLinkPositionInfo)obj);
               }else if(obj instanceof GLinkedLineIndex){
                  creaseLine.setTargetAt(link.getTargetAt(i),i,
                        (GLinkedLineIndex)obj);
               }else if(obj instanceof GLinkTarget){
                  creaseLine.setTargetAt((GLinkTarget)obj,i,(GLinkPositionInfo)null);
               }
            }
            Point2D.Double start_point = new Point2D.Double(creaseLine.start.x,
                  creaseLine.start.y);
            setGateHeadPosition(gate,start_point);
         }catch(Exception myErr){
            
         }         
      }
   }
   /**
    * When GLogicGate.start point Position is changed,
    * its header has to be changed consequently.
    * This method will be used when Gate's LinkCrease 's position is changed
    *
    * @param gate The GLogicGate whose Header is changed.
    * @param headPoint The point GLGHeader has to be set
    * @see GLogicGate
    */
   public void setGateHeadPosition(GLogicGate gate,Point2D headPoint){
      // Sets both the position and the local position; the cast expects a Point2D.Double.
      gate.getHeaderPoint().setPosition((Point2D.Double)headPoint);
      gate.getHeaderPoint().setLocalPosition((Point2D.Double)headPoint);

   }
   
   /**
    * Refer to changeComplexOrder(GElement ,Rectangle2D ).
    * @param cmplxAlias1 ComplexSpeciesAlias to be changed to be added forward.
    * @param cmplxAlias2 ComplexSpeicesAlias to be changed to be added backward.
    * @see changeComplexOrder(GElement ,Rectangle2D )
    */
   private void changeComplexOrder(ComplexSpeciesAlias cmplxAlias1,ComplexSpeciesAlias cmplxAlias2){
      // Swaps the two complexes when their order disagrees with their areas: B1 means the first is
      // no larger, B2 that it comes later. Example: area 100 at index 2 and area 400 at index 5
      // are swapped, leaving the smaller one later; area 100 at index 5 stays put.
      if(containeratoms == null) return;
      if(!containeratoms.contains(cmplxAlias1)) return;
      if(!containeratoms.contains(cmplxAlias2)) return;
      Point2D.Double cmlp1_size = cmplxAlias1.getFrameSize();
      Point2D.Double cmlp2_size = cmplxAlias2.getFrameSize();
      
      int pos1 = containeratoms.indexOf(cmplxAlias1);
      int pos2 = containeratoms.indexOf(cmplxAlias2);
      boolean B1 = false;
      if(cmlp1_size.x*cmlp1_size.y <= cmlp2_size.x*cmlp2_size.y){
         B1 = true;
      } else{
         B1 = false;
      }
      boolean B2 = false;
      if(pos1 >= pos2){
         B2 = true;
      }else{
         B2 = false;
      }
      if(B1 ^ B2){
         // Inserting and then removing the next slot replaces the element at each index, which
         // swaps the two.
         containeratoms.insertElementAt(cmplxAlias2, pos1);
         containeratoms.removeElementAt(pos1 + 1);
         containeratoms.insertElementAt(cmplxAlias1, pos2);
         containeratoms.removeElementAt(pos2 + 1);         
      }
   }
   /**
    * When ComplexSpeciesias that are added to containeratoms already 
    * has areas covered with other ComplexeSpeciesAlias ,it will be needed to change
    * order of ComplexSpeciesAlias array of containeratoms to make CellDesigner system 
    * work properly.
    * This method will do the follwoing.
    * 1.check if GElement is ComplexSpeciesias and containeratoms has GElement.
    * 2.check Rectangle2D intersects with GElement's framebounds.
    * 3.If 2. true then compare wether GElement's framesize is smaller then size of Rectangle2D. If true then GElement's
    * position in containeratoms should  become front.
    * 
    * @param element ComplexSpeicesias whose size is modified.
    * @param targetBounds Rectangle with size = GElement's FrameSize and GElement.localposition as left corner
    * @see changeComplexOrder(ComplexSpeciesAlias ,ComplexSpeicesAlias )
    */
   public void changeComplexOrder(GElement element,Rectangle2D targetBounds){
      // Restarts the scan after each swap and records partners so each pair is compared once.
      // Complexes in view 3 and the element itself are skipped.
      if(!(element instanceof ComplexSpeciesAlias)) return;
      if(containeratoms == null) return;
      if(!containeratoms.contains(element)) return;
      Vector cmParing = new Vector();
      int size = containeratoms.size();
      int i=0;
      while(i<size){
         ComplexSpeciesAlias cmplx = (ComplexSpeciesAlias)containeratoms.get(i);
         if(cmplx.equals(element)){
            i++;
         }
         else if(cmParing.contains(cmplx)){
            i++;            
            continue;
         }else if(cmplx.getCurrentView() == 3){
           i++;
           continue;
         }else if(cmplx.getFrameBounds().intersects(targetBounds)){            
            changeComplexOrder((ComplexSpeciesAlias)element,cmplx);
            cmParing.add(cmplx);//add cmplx to vector already checked.
            i=0;            
            continue;
         }else{
            i++;
         }
      }      
   }       
    /** Compare between complex1 and complex2 and Change order of complex1 and complex2 
    * if necessity.
    * Namely,if the size of complex1 is smaller than complex2 ,then containeratoms.indexOf(complex1) 
    * should be bigger than containeratoms .indexOf(complex2)to make CellDesignr system work propery 
    * ,otherwise complex1 will be hided by complex2.
    * complex1AboveComplex2 indicates wether complex2 locate above of complex1 or not.
    * @param complex1 Complex whose location is above or under Complex2.
    * @param complex2 Complex whose location is above or under Complex1.
    * @param complex1AboveComplex2 true if complex2 is located above Complex1 otherwise false.
    */
    public void changeComplexOrder(ComplexSpeciesAlias complex1,
            ComplexSpeciesAlias complex2,boolean complex1AboveComplex2) {
      // Afterwards complex1 comes after complex2 exactly when complex1AboveComplex2 is true; for
      // example true with complex1 at 2 and complex2 at 5 swaps them.
      if(containeratoms == null) return;
      if(!containeratoms.contains(complex1)) return;
      if(!containeratoms.contains(complex2)) return;
      int pos1 = containeratoms.indexOf(complex1);
      int pos2 = containeratoms.indexOf(complex2);
      boolean B2 = false;
      if(pos1 > pos2){
         B2 = true;
      }else{
         B2 = false;
      }
      if(complex1AboveComplex2 ^ B2){
         containeratoms.insertElementAt(complex2, pos1);
         containeratoms.removeElementAt(pos1 + 1);
         containeratoms.insertElementAt(complex1, pos2);
         containeratoms.removeElementAt(pos2 + 1);         
      }
   }
    /**
     * Drops the targets of parent that are not containable complexes and returns
     * parent together with its nested complexes in painting order.
     */
    private Vector getChildrenComplexesWithOrder(ComplexSpeciesAlias parent){
       // For a collapsed parent (view 1 or 3) the parent comes first, then its descendants.
       // Otherwise descendants come first and the parent last; for example expanded P holding Q
       // holding R gives [R, Q, P].
       Vector children = new Vector();
       Vector grandChildren = parent.getTargets();
       int grandChildnum = grandChildren.size();
       int i=0;
       while(i < grandChildnum){
          boolean qualitified = false;
          if(!(grandChildren.elementAt(i) instanceof ComplexSpeciesAlias)){
             qualitified = true;
          }
          else if(!getContainableAtoms().contains(grandChildren.elementAt(i))){
             qualitified = true;
          }
          if(qualitified){
             grandChildren.removeElementAt(i);
             grandChildnum = grandChildren.size();
          }else{
             i++;
          }
       }
       if(parent.getCurrentView() == 1 ||
          parent.getCurrentView() == 3){
          children.add(parent);
          for(i=0;i<grandChildnum;i++){
             Vector grandChild = getChildrenComplexesWithOrder((ComplexSpeciesAlias)grandChildren.elementAt(i));
             children.addAll(grandChild);
          }  
          return children;
       }
       for(i=0;i<grandChildnum;i++){
          Vector grandChild = getChildrenComplexesWithOrder((ComplexSpeciesAlias)grandChildren.elementAt(i));
          children.addAll(grandChild);
       }
       children.add(parent);
       return children;
    }
    /**
     * set order of Complex which has all its targets with higher priority than parent,in 
     * containerAtoms Vector.
     * priority(order) of containerAtoms member is increased as its index increase.
     * @param parent
     */
    public void changeComplexOrder(ComplexSpeciesAlias parent){
      // Reuses the slots the complexes already occupy: their indexes are sorted and filled with
      // the list in reverse. Example: [R, Q, P] at indexes 7, 2, 4 puts P at 2, Q at 4 and R at 7.
      Vector complexes = getChildrenComplexesWithOrder(parent);
      int numComplex = complexes.size();
      int[] complexIndexes = new int[numComplex];
      for(int i=0;i<numComplex;i++){
         complexIndexes[i] = this.getContainableAtoms().indexOf(complexes.elementAt(i));
      }
      Arrays.sort(complexIndexes);
      for(int i=0;i<numComplex;i++){
         this.getContainableAtoms().insertElementAt(complexes.elementAt(numComplex - i -1),complexIndexes[i]);
         this.getContainableAtoms().removeElementAt(complexIndexes[i] + 1);
      }
    }
   /**
    * Checked.
    * 　　　ComplexSpeciesAliasの包含関係を全てクリアにして最も外側にあるコンテナから包含
    * 　　　関係を再構築する．
    * 　　　この関係は，各ComplexSpeciesAliasが，各々のコンテナにコンテナターゲットとして
    * 　　　登録されることによって作られるようになっている．
    *
    */
   private void clearComplexContainer(ComplexSpeciesAlias complex){
      // Collapsed complexes keep their members. Otherwise each member is handed to its innermost
      // other container or detached, and nested containers are cleared recursively.
      if(complex.getCurrentView() == 1 ||
         complex.getCurrentView() == 3){
         return;
      }
      Vector v = complex.getTargets();
      int size = v.size();
      for(int i=0;i<size;i++){
         GContainerTarget gct = (GContainerTarget)v.elementAt(i);
         GContainer iContainer = getOutside(gct);
         if(iContainer == null){
            clearContainerOf(gct);
            complex.removeTarget(gct);
         }else if(iContainer != complex){
            setContainerTarget(iContainer,gct);
            complex.removeTarget(gct);
         }
         if(v.elementAt(i) instanceof ComplexSpeciesAlias){
            clearComplexContainer((ComplexSpeciesAlias)v.elementAt(i));
         }else if(v.elementAt(i) instanceof GContainer){
            clearContainer((GContainer)v.elementAt(i));
         }         
      }
   }
   
   /**
    * 
    * 取り消し，ﾔり直し，コピペ等のAction以外は
    * 全てこのメソッドを通して再描画を行う．
    * 
    * 注意<BR>
    * ContainerAtom（ComplexSpecies等）についてtargetのupdate等を行う時は，
    * 必ずlinkの再描画等についても上記メソッドと同じことを行わなければ
    * 不整合が起こる．
    * 
    * callby : Painting Methods
    * @param rect The rectangle found by getRepaintBounds(); 
    */
   public void callbyuserRepaint(Rectangle2D rect){
      // Null is ignored.
      if(rect == null) return;
      notifyRepaint(rect);
   }
   /**
    * @see repaintLinkandAllLinksWhichlinkingtome(GLink ,boolean ,boolean ) 
    */
   public Rectangle2D repaintLinkandAllLinksWhichlinkingtome(GLink ME,boolean bPaint){
      // Uses the results of update.
      return repaintLinkandAllLinksWhichlinkingtome(ME,true,bPaint);
   }   
   /**
    * ReactionLinkをリピントすると自動的にそれにリンクを貼り付けているLinkも再描画する．
    * この処理を行わないとReactionLinkの再描画では，接続先が移動して，AddReactionが共通して
    * 利用しているCREASE型の代表しんかくがうごいたも一切影響がないため，再描画のたびに
    * 異常が発生する．
    * あるReactionLinkと，その에にリンクを貼っているReactionLinkを探しだして，Updateする．
    * 
    * @param ME                          --リンピングノードとなっている先
    * @param useUpdateMethod  trueの場合はUpdateメメザッドの返り値をそのまま使う.
    *                                         falseの場合はgetRepaintBounds()の返り値を使う．
    * @return   Repaint するために必要となる矩形領域を返す．
    * @see GUtil.union()
    * @pre                                 ME != null && (ME instanceof ReactionLink) == true
    * @post                              Update which ME links and ME link to all update method. 
    */
   public Rectangle2D repaintLinkandAllLinksWhichlinkingtome(GLink ME,boolean useUpdateMethod,boolean bPaint){
      // Non-ReactionLinks give null, and any error gives an empty rectangle.
      if(ME instanceof ReactionLink == false) return null;
      try{
   Rectangle2D updateRect = ME.update();
   // Updates every link, in all five categories, that targets the given link.
   Vector musttoUpdateLinks = getReactionLinksWhichislinkingtoME((ReactionLink)ME);
   Vector vObjs;
   for(int k = 0; k<musttoUpdateLinks.size();k++){
       vObjs = (Vector)musttoUpdateLinks.get(k);
       for(int m = 0; m<vObjs.size();m++){
         ReactionLink sonLink = (ReactionLink)vObjs.get(m);
         if(useUpdateMethod){
            updateRect = GUtil.union(updateRect,sonLink.update());
         }else{
            updateRect = GUtil.union(updateRect,sonLink.getRepaintBounds());
         }                  
      }      
   }
   if(bPaint)
      callbyuserRepaint(updateRect);
  
   return updateRect;
      }catch(Exception myErr){
   return new Rectangle2D.Double();
      }
   }      
  
  /**
   * repaintLinkandAllLinksWhichlinkingtome(GLink ME,boolean useUpdateMethod,boolean bPaint)
   * の内部parameter　useUpdateMethod = true　的な使い方．
   * repaintLinkandAllLinksWhichlinkingtome(ReactionLink)の場合は
   * targetGateのlinkのUpdateの際もUpdateの返り値を使い矩形を算出する．
   * @see repaintLinkandAllLinksWhichlinkingtome(GLink ME,boolean useUpdateMethod,boolean bPaint)
   *
   */
   public void repaintLinkandAllLinksWhichlinkingtome(ReactionLink ME){
      repaintLinkandAllLinksWhichlinkingtome(ME,true,true);
   }
   
   /**
    * リンピングノードとなるAddRectionLink（GLinkedLineComplex3）からその先につながるReactionLinkを
    * 貼り付けるための orverloadなメソッド．
    * @see repaintLinkandAllLinksWhichlinkingtome(ReactionLink ME)
    */
   public void repaintLinkandAllLinksWhichlinkingtome(GLinkedLineComplex3 cmp){
      // Resolves the complex line to its reaction link first.
      if(cmp == null) return;
      if((cmp instanceof GLinkedLineComplex3) == false) return;
      repaintLinkandAllLinksWhichlinkingtome((ReactionLink)cmp.getReactionLink(this));      
   }   
   
    /**
     * ReactionLinkへの返り値がVectorのバージョン．
　リンクアンドポイントとなっているCREASEおよびCOMPLEX型をもつAddReactionを探し出す．
重要！
探し方はCREASE型を利用しているが，(AddReactionLink.lineのcreasePointの座標を使うことにより)同一の座標に2点以上存在しないので，
Reactionリンクは必ずCREASE型による代表値をVRectionLinkが共有していることになる．
     * もし接続先がGLogicGateならば，そのReactionLinkも返り値には寄っているので，必要なら其の先も呼び出す必要あり．
     * AddModifyingLinkには，Productリンクはない．
　 * @param ME
     * @return  v_resultOfReply.get(n)の回答の型 ---------> Vector
      v_resultOfReply.get(0)      ----------》GLogicGate  ＜－－－－－－＞ ReactionLink← ここから再帰的に出力するとよい．
v_resultOfReply.get(1)      作用 ＜－－－＞ reaction
      v_resultOfReply.get(2)      〃   　 ＜－－－＞ product
　　　v_resultOfReply.get(3)     modificationStateTargets
      v_resultOfReply.get(4)「その他 」

     */
    public Vector getReactionLinksWhichislinkingtoME(ReactionLink ME){
       // A null or non-base link returns an empty Vector without the five sublists; otherwise the
       // result has five entries. Each link directly targeting the given one goes to the first
       // category it matches: gate, AddReactant, AddProduct, modification, other.
       Vector v_target1 = new Vector();
       Vector v_target2 = new Vector();
       Vector v_target3 = new Vector();      
       Vector v_target4 = new Vector();      
       Vector v_target5 = new Vector();      
       Vector v_resultOfReply = new Vector();

      if(ME == null) return v_resultOfReply;
      if(ME.isBaseLink() == false) return v_resultOfReply;
      Vector combinations = this.getLinks();
      int combination_Size = combinations.size();
      for(int k=0;k<combination_Size;k++){
        GLink link = (GLink)combinations.get(k);
        GLinkedShape mapInfoOne = link.getGLinkedShape();
        if(mapInfoOne instanceof GLogicGate){
            addLinkWhenTargetisME(v_target1,link,ME);
         }
         else if(mapInfoOne instanceof  AddReactant){
            addLinkWhenTargetisME(v_target2,link,ME);            
         }
         else if(mapInfoOne instanceof AddProduct){
            addLinkWhenTargetisME(v_target3,link,ME);
         }
         else if(GLogicGate.isModification(mapInfoOne)){
            addLinkWhenTargetisME(v_target4,link,ME);            
         }
         else{
            addLinkWhenTargetisME(v_target5,link,ME);
         }
      }
      v_resultOfReply.add(v_target1);
      v_resultOfReply.add(v_target2);
      v_resultOfReply.add(v_target3);
      v_resultOfReply.add(v_target4);
      v_resultOfReply.add(v_target5);
      return v_resultOfReply;
    }
    
   /**
   * とりあえずここだけはever#TrialError安全にしとくわ．このメソッドだけね．原則We save at point of Try
   * 
   * private method (internaly used by public AddXXX question Mehodes)
   * @param vect
   * @param link
   * @param ME
   */
   private void addLinkWhenTargetisME(Vector vect,GLink link,ReactionLink ME){
      // Compares targets by identity; errors while reading targets leave the link out.
      try{
    Object target = null;
    boolean flag = false;
      for(int j=0;j<link.getTargets().length;j++){
          target = link.getTargetAt(j);
          if(target == ME){
             flag = true;
             break;
          }
      }
      if(flag)
         vect.add(link);
      }catch(Exception MYERR)
      {
    }
    }

   /**
    * @see getReactionLinksWhichislinkingtoME(ReactionLink ME).
    * @param ME
    * @return v_result
    */
   public Vector getGatesWhichislinkingtoME(ReactionLink ME){
      Vector v_result = null;
      // Returns sublist 0.
      v_result = (Vector)(getReactionLinksWhichislinkingtoME(ME).get(0));
      return v_result;
   }
   /**
    * @see getReactionLinksWhichislinkingtoME(ReactionLink ME).
    * @param ME
    * @return v_result
    */
   public Vector getReactantsWhichislinkingtoME(ReactionLink ME){
      Vector v_result =null;
      v_result = (Vector)(getReactionLinksWhichislinkingtoME(ME).get(1));
      return v_result;
   }
   /**
    * @see getReactionLinksWhichislinkingtoME(ReactionLink ME).
    * @param ME
    * @return v_result
    */
   public Vector getProductorWhichislinkingtoME(ReactionLink ME){
      Vector v_result = null;
      v_result = (Vector)(getReactionLinksWhichislinkingtoME(ME).get(2));
      return v_result;
   }   

   /**
    * @see getReactionLinksWhichislinkingtoME(ReactionLink ME).
    * @param ME
    * @return v_result
    */
   public Vector getModificationsWhichislinkingtoME(ReactionLink ME){
      Vector v_result = null;
      v_result = (Vector)(getReactionLinksWhichislinkingtoME(ME).get(3));
      return v_result;
   }
   /**
    * rlinkの先にあるGLogicGateのgetRealLine()が返す
    * ReactionLinkの先にあるBaseLinkを返す．
    * BaseLinkをgetReactionLinksWhichislinkingtoME(ReactionLink rlink)
    * についてすべて調べて，この値のなかにrlinkが含まれていれば，そのBaseLinkを返す．
    * @param rlink target must be reactionLink
    * @return BaseLink
    * @see GLogicGate
    */   
   public ReactionLink getBaseLinkOf(ReactionLink rlink){
      // A base link is its own base. Otherwise the first base link listing rlink as a direct
      // dependent is returned, or null; a non-ReactionLink entry ends the search with null.
      if(rlink == null)
         return null;
      if(rlink.isBaseLink())
         return rlink;
      try{
   ReactionLink rlinktemp;
   Vector subLinks;
   Vector vObjs;
   for(int l=0;l<links.size();l++){
       rlinktemp = (ReactionLink)links.get(l);
       if(rlinktemp.isBaseLink()){
           subLinks = getReactionLinksWhichislinkingtoME(rlinktemp);
         for(int m=0;m<subLinks.size();m++){
            vObjs = (Vector)subLinks.get(m);
            for(int n=0;n<vObjs.size();n++){
                 ReactionLink sonLink = (ReactionLink)vObjs.get(n);
                 if(sonLink == rlink){
                    return rlinktemp;
                 }
            }
           }
      }
   }
   return null;
      }catch(Exception myErr){
   
      }
      return null;
   }
   
   /**
    * 
    * @param gelement
    * @return 現在の表示形式によってはcontainerがComplexであっても，
    * 実際に衛星として配置されているNodeが別のcontainerの中にあったりするため，
    * この関数はある距離の中にある最終的に表示されているノードを返す．
    * complexが複数重なっている場合には深い方にあるcomplexのinsideのノードを探す．
    */
   public GElement getEventAvailableNeastNodeFrom(GElement gelement){
      // Only species aliases inside a complex can change; others come back unchanged.
      if(gelement == null)
         return gelement;
      if(!(gelement instanceof ElementSpeciesAlias)
            &&
            !(gelement instanceof ComplexSpeciesAlias)){
         return gelement;
      }
      GContainer temp = null;
      Vector parentNodes = null;
      if(gelement instanceof ComplexSpeciesAlias){
         temp = ((ComplexSpeciesAlias)gelement).getContainer();
      }else if(gelement instanceof ElementSpeciesAlias){
         temp = ((ElementSpeciesAlias)gelement).getContainer();
      }
      ComplexSpeciesAlias cmp;
      if(temp == null) return gelement;
      if((temp instanceof ComplexSpeciesAlias) == false)
         return gelement;      
      // Ancestors are collected nearest first.
      parentNodes = new Vector();
      parentNodes.add((ComplexSpeciesAlias)temp);
      foundAllParentComplexNodes((ComplexSpeciesAlias)temp, parentNodes);
      // Counts ancestors in view -1, 1 or 3. None means every ancestor is expanded, so the element
      // itself is returned.
      int parentMonoCmpCnt = 0;
      GElement rtn = null;
      for(int i=0;i<parentNodes.size();i++){
         cmp = (ComplexSpeciesAlias)parentNodes.get(i);
         if(cmp.getCurrentView() == -1||
             cmp.getCurrentView() == 1 || 
             cmp.getCurrentView() == 3){
            parentMonoCmpCnt = parentMonoCmpCnt + 1;
         }
      }
      if(parentMonoCmpCnt == 0){
         //In this case all parent complex nodes are showed.
         return gelement;   
      }
      // Otherwise the nearest ancestor in view 0, 1 or 2 is returned, or null when there is none.
      // Example: a species in Q (view 1) inside P (view 0) gives Q.
      for(int i=0;i<parentNodes.size();i++){
         //In this case gelement is already hided.
         //so containing complex node has to be returned.
         cmp = (ComplexSpeciesAlias)parentNodes.get(i);
         if(cmp.getCurrentView() == 0 ||
             cmp.getCurrentView() == 1 ||
             cmp.getCurrentView() == 2){
            rtn = cmp;
            break;
         }
      }      
      return rtn;
   }
   
   /**
    * Children Alias of excute complex has to be added for repaint.
    * But Alias is parent class of ElementSpeciesAlias and ComplexSpeciesAlias.
    * this method find out all children complex node from excute complex.
    * 
    * @param complex
    * @param v
    * @return complexes which contain in excut complex's complex node.
    */
   public Vector foundAllParentComplexNodes(ComplexSpeciesAlias complex,Vector v){
      // Appends ancestors nearest first to v and returns v; stops at a container that is not a
      // complex.
      if(complex.getContainer() == null) return v;
      if((complex.getContainer() instanceof ComplexSpeciesAlias)==false) return v;
      v.add((ComplexSpeciesAlias)complex.getContainer());
      return foundAllParentComplexNodes((ComplexSpeciesAlias)complex.getContainer(),v);
   }
   /**
    * 
    * @return 現在作成されている全ての直接線を返す．
    * callby : Painting Methods
    */
   public Vector getAllDirectSingleLineLinks(){
      Vector rtn = new Vector();
      if(links == null)
         return rtn;
      for(int i=0;i<links.size();i++){
         GLinkedShape lnkshp = ((GLink)links.get(i)).getGLinkedShape();
         if(lnkshp instanceof DirectSingleLine){
            rtn.add((GLink)links.get(i));
         }
      }
      return rtn;
   }
   /**
    * 
    * @return every DirectSingleLine of mono species which has targetAlias as target.(targetIndex ==1).
    * callby : Mouse Events
    */
   public Vector getAllDirectSingleLineLinksTo(Object targetAlias){
      // Matches the link's target at index 1 by identity; only species and complex aliases are
      // accepted.
      Vector rtn = new Vector();
      if(links == null){return rtn;}
      if(targetAlias == null){return rtn;}
      if((targetAlias instanceof ElementSpeciesAlias) ==  false 
            &&
            (targetAlias instanceof ComplexSpeciesAlias) == false){
         return rtn;
      }
      Vector allDirectSingleLineLinks = getAllDirectSingleLineLinks();
      GLink link = null;
      Object linktarget = null;
      for(int i=0;i<allDirectSingleLineLinks.size();i++){
         link = (GLink)allDirectSingleLineLinks.get(i);
         try{
            linktarget = link.getTargetAt(1);
         }catch(Exception myErr){
            linktarget = null;
         }
         if(linktarget != null 
               && 
               linktarget == targetAlias){
            rtn.add(link);
         }
      }
      return rtn;
   }   
   /**
    * catch system exception
    * @see getAllDirectSingleLineLinks()
    */   
   public Rectangle2D repaintAllDirectSingleLineLinks(boolean bPaint){
      // Updates every direct single line and repaints when asked; errors give an empty rectangle.
      try{
          Rectangle2D updateRect = null;
          Vector allLinks = getAllDirectSingleLineLinks();
          if(allLinks == null) return new Rectangle2D.Double();
          ReactionLink aLink = null;
          for(int i=0;i<allLinks.size();i++){
            aLink = (ReactionLink)(allLinks.get(i));
            updateRect = (Rectangle2D)GUtil.union(updateRect,aLink.update());
          }
          if(bPaint)
             callbyuserRepaint(updateRect);
          return updateRect;
      }catch(Exception myErr){
         return new Rectangle2D.Double();
      }      
   }   
   /**
    * 
    * @param alias ElementSpeciesAlias.
    * @return  wheter alias has direct single line link by its target index = 0.
    */
   public boolean isSourceOfDirectSingleLine(ElementSpeciesAlias alias){
      // True only for a species whose symbol is a Tag and which is target 0 of a DirectSingleLine.
      if(alias == null)
         return false;
      if(links == null)
         return false;
      GFramedShape gfshp = alias.getGFramedShape();
      SpeciesSymbol sbm = null;
      if(gfshp instanceof MonoSpeciesShape){
         sbm = ((MonoSpeciesShape)gfshp).getSpeciesSymbol();
         if(sbm instanceof Tag){
            for(int i=0;i<links.size();i++){
               GLinkedShape lnkshp = ((GLink)links.get(i)).getGLinkedShape();
               if(lnkshp instanceof DirectSingleLine){
                  try{
                     if(((GLink)links.get(i)).getTargetAt(0) == alias)
                        return true;
                  }catch(Exception E){                     
                  }
               }
            }
            return false;
         }else{
            return false;
         }
      }
      else{
         return false;
      }
   }
   /**
    * @param csa The ComplexSpeciesAlias whose members are to be found.
    * @return same id and view complexes with csa.
    */
   public Vector getSameIDAndViewComplexAlias(ComplexSpeciesAlias csa){
     // Filters getSameIDComplex by the current view of csa.
     Vector sameIDAndViewComplex = new Vector() ;
     Vector sameIDComplexAlias = getSameIDComplex(csa);     
     ComplexSpeciesAlias tmpCsa ;
     for(int i=0 ;i<sameIDComplexAlias .size() ;i++){
       tmpCsa = (ComplexSpeciesAlias)sameIDComplexAlias .get(i);
       if(tmpCsa.getCurrentView() == csa.getCurrentView())
         sameIDAndViewComplex.add(tmpCsa);
     }
     return sameIDAndViewComplex ;
   }
   /**
    * 
    * @param csa The ComplexSpeciesAlias whose members are to be found.
    * @return All same id complexes with csa.
    */
   public Vector getSameIDComplex(ComplexSpeciesAlias csa){
     // Matches original species ids with equals.
     Vector sameIDComplex = new Vector() ;
     for(int i=0 ;i<containeratoms.size() ;i++){
       if (containeratoms.get(i) instanceof ComplexSpeciesAlias){
         ComplexSpeciesAlias tmpCsa = (ComplexSpeciesAlias)containeratoms.get(i);
         if (tmpCsa.getOriginalSpecies().getId().equals(csa.getOriginalSpecies().getId()))
           sameIDComplex.add(tmpCsa);
       }
     }
     return sameIDComplex ;
   }

	public Vector getSameIDElementSpeciesAliases(ElementSpeciesAlias alias) {
		Vector rtn = new Vector();
		for (int i = 0;i < atoms.size();i++) {
			if (atoms.get(i) instanceof ElementSpeciesAlias) {
				ElementSpeciesAlias tmp = (ElementSpeciesAlias)atoms.get(i);
				if (tmp.getOriginalSpecies().getId().equals(alias.getOriginalSpecies().getId())) {
					rtn.add(tmp);
				}
			}
		}
		return rtn;
	}

	/**
	 * Clamps the top-left point so a name image or closed compartment fits inside dimsion at its
	 * full size. Any null argument or other element type returns the input. Example: 800x600 with
	 * a 120x20 image at (750, -5) gives (680, 0).
	 */
	public static final java.awt.geom.Point2D.Double makeGElementLeftTopPointInDrawAreaDimension(Dimension dimsion,
			GElement gElement, Point2D.Double inputPnt,Dimension drawareaDimsion) {
		if (dimsion == null) return inputPnt;
		if (gElement == null) return inputPnt;
		if (inputPnt == null) return inputPnt;
		if (drawareaDimsion == null) return inputPnt;

		double newX = inputPnt.x;
		double newY = inputPnt.y;

		Dimension imageSize = null;
		try {	if (gElement instanceof NameImage) {
					imageSize = ((NameImage) gElement).getNameImageSize();
				} else if (gElement instanceof ClosedCompartmentAlias) {
					Rectangle2D.Double myBounds = ((ClosedCompartmentAlias) gElement).getFrameBounds();
					imageSize = new Dimension((int)myBounds.width,(int)myBounds.height);
				} else {
					return inputPnt;
				}
			}
			catch (Exception myErr) {
				return inputPnt;
			}

		Dimension realImageSize = (Dimension) imageSize.clone();
		if (gElement instanceof NameImage) {
			if (imageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
				imageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
			}
		} else if (gElement instanceof ClosedCompartmentAlias) {
		}
		Dimension movableImageSize = (Dimension) imageSize.clone();

		double dMinX = 0;
		double dMaxX = dimsion.getWidth() - realImageSize.width;

		double dMinY = 0;
		double dMaxY = dimsion.getHeight() - realImageSize.height;

		if (newX > dMaxX) newX = dMaxX;
		if (newX < dMinX) newX = dMinX;
		if (newY > dMaxY) newY = dMaxY;
		if (newY < dMinY) newY = dMinY;

		return new java.awt.geom.Point2D.Double(newX, newY);
	}

	/**
	 * Clamps into [0, width] by [0, height]; for example (900, 10) in 800x600 gives (800, 10).
	 */
	public static final java.awt.geom.Point2D.Double makePointInDrawAreaDimension(Dimension dimsion,Point2D.Double inputPnt) {
		if (dimsion == null) return inputPnt;
		if (inputPnt == null) return inputPnt;

		double newX = inputPnt.x;
		double newY = inputPnt.y;

		double dMinX = 0;
		double dMaxX = dimsion.getWidth();

		double dMinY = 0;
		double dMaxY = dimsion.getHeight();

		if (newX > dMaxX) newX = dMaxX;
		if (newX < dMinX) newX = dMinX;

		if (newY > dMaxY) newY = dMaxY;
		if (newY < dMinY) newY = dMinY;

		return new java.awt.geom.Point2D.Double(newX, newY);
	}

	// true when a moved compartment (the moving element or a selected one) would leave the edit area
	public  boolean isHaveCannotbeMovedCompartment(Rectangle2D editSize, GElement movingelement, double mouseDownX, double mouseDownY, double newX, double newY){
		// Each closed compartment among the moving element and the selection has its maximum
		// repaint bounds, rounded out to integers, shifted by the drag delta; the result must stay
		// inside editSize. Example: delta (20, 0) and bounds at x 390 with width 100 exceed an
		// editSize width of 500.
		boolean rtn = false;

		Point2D pos = this.getPosition(movingelement);
		double dNewDX = newX - pos.getX();
		double dNewDY = newY - pos.getY();

		Vector vecSelecteds = new Vector();
		if (movingelement!=null) {vecSelecteds.add(movingelement);}
		if (this.getSelecteds() != null) {vecSelecteds.addAll(this.getSelecteds());}
		for (int i = 0; i < vecSelecteds.size(); i++) {
			if (vecSelecteds.elementAt(i) instanceof ClosedCompartmentAlias) {
				ClosedCompartmentAlias cmpt = (ClosedCompartmentAlias)vecSelecteds.elementAt(i);

			Rectangle2D.Double oldfrmpos = cmpt.getCompartmentMaxRepaintBounds();
			Rectangle2D.Double newmaxfrmpos =
				new Rectangle2D.Double(oldfrmpos.getBounds().getX() + dNewDX,
										oldfrmpos.getBounds().getY() + dNewDY,
										oldfrmpos.getBounds().getWidth(),
										oldfrmpos.getBounds().getHeight());

			if(!editSize.contains(newmaxfrmpos))	{

				rtn = true;
				return rtn;
			}

			}

		}

		return rtn;
	}


	/**
	 * Runs before each paint.
	 */
	private void doingSomethingBeforeDraw() {
			resetCurrentInformationShowersControlFrameStatus();
			resetPaintSymbolFrameUsingSpecifiedColorFlg(false);
	}


	/**
	 * Groups species by id and type, sets shades for atom groups and complex groups, then turns
	 * shade off for species inside complexes. That last step must follow the atom pass, which
	 * would otherwise turn those shades back on.
	 */
	public void reconfirmSameIDAutoTagNeedToPaint() {

		Vector vectMembersgroup = divideSpeciesIntoGroupsBySameSID();
		confirm25PercentShadeNeedToDraw((Vector)vectMembersgroup.get(0));
		confirm25PercentShadeNeedToDraw((Vector)vectMembersgroup.get(1));
		confirm25PercentShadeInComplexNeedNotToDraw((Vector)vectMembersgroup.get(1));
	}

		/**
		 * Holder keyed by species id and type; setMEMBERS and addMember replace a null list with a
		 * new Vector.
		 */
		public class GroupOfSameSpeciesID {

		private String SID = "";
		private String TYPE = "";
		private Vector MEMBERS = new Vector();
		public String getSID() {
			return SID;
		}
		public void setSID(String sid) {
			SID = sid;
		}
		public String getTYPE() {
			return TYPE;
		}
		public void setType(String type) {
			TYPE = type;
		}
		public Vector getMEMBERS() {
			return MEMBERS;
		}
		public void setMEMBERS(Vector members) {
			MEMBERS = members;
			if (MEMBERS == null) {
				MEMBERS = new Vector();
			}
		}
		public void addMember(GElement ge) {
			if (MEMBERS == null) {
				MEMBERS = new Vector();
			}
			MEMBERS.add(ge);
		}
		public void removeMember(GElement ge) {
			if (MEMBERS == null) {
				return;
			}
			MEMBERS.remove(ge);
		}
	}

	// 各種子を同じSIDとTYPEのものでグループ化する（atoms と containeratoms の2グループを返す）
	private Vector divideSpeciesIntoGroupsBySameSID() {
		// Returns [atom groups, complex groups]; the casts expect SpeciesAlias elements.
		Vector vectMembersgroup = new Vector();

		Vector vectAtomMembersgroup = new Vector();
		Vector vectContaineratomMembersgroup = new Vector();

		{
				if (atoms != null) {
					for (int i = 0; i < atoms.size(); i++){
						SpeciesAlias alias = (SpeciesAlias)atoms.get(i);
						joinintoGroupOfSameSpeciesID(vectAtomMembersgroup, alias);

					}
				}
				if (containeratoms != null) {
					for (int i = 0; i < containeratoms.size(); i++){
						SpeciesAlias alias = (SpeciesAlias)containeratoms.get(i);
						joinintoGroupOfSameSpeciesID(vectContaineratomMembersgroup, alias);

					}
				}

		}

		vectMembersgroup.add(vectAtomMembersgroup);
		vectMembersgroup.add(vectContaineratomMembersgroup);
		return vectMembersgroup;
	}

	/**
	 * Skips aliases with no original species, or with a null id or type. Otherwise the alias joins
	 * the group with equal id and type, which is created when missing.
	 */
	private void joinintoGroupOfSameSpeciesID(Vector groups, SpeciesAlias alias) {
		if (groups == null) return;
		if (alias == null) return ;
		if (alias.getOriginalSpecies() == null) return ;

		SpeciesShape shape = (SpeciesShape)(alias.getGFramedShape());
		String strCurrOrgID = alias.getOriginalSpecies().getId();
		String strCurrType = ((MonoSpeciesProperty)(shape.getProperty())).getType();
		if (strCurrOrgID == null || strCurrType == null) {
			return ;
		}

		GroupOfSameSpeciesID group = null;
		for (int j = 0; j < groups.size(); j++) {
			GroupOfSameSpeciesID groupTmp = (GroupOfSameSpeciesID)groups.get(j);
			if (groupTmp.getSID().equals(strCurrOrgID) && groupTmp.getTYPE().equals(strCurrType)) {
				group = groupTmp;
				break;
			}
		}
		if (group == null) {
			GroupOfSameSpeciesID newgroup = new GroupOfSameSpeciesID();
			newgroup.setSID(strCurrOrgID);
			newgroup.setType(strCurrType);
			newgroup.addMember(alias);
			groups.add(newgroup);
		} else {
			group.getMEMBERS().add(alias);
		}
	}

	// a group with several members gets the SID tag; a single member has its tag cleared
	@SuppressWarnings("unchecked")
	private void confirmSpeciesTagNeedToDraw(Vector groups) {
		// Only PROTEIN, COMPLEX and COMPLEX_PACKED groups are handled.
		for (int i = 0; i < groups.size(); i++) {
			GroupOfSameSpeciesID group = (GroupOfSameSpeciesID)groups.get(i);
			String type = group.getTYPE();

			if ("PROTEIN".equals(type) || "COMPLEX".equals(type) || "COMPLEX_PACKED".equals(type)) {
				String strSID = group.getSID();
				Vector members = group.getMEMBERS();
				if (members.size() > 0) {
					if (members.size() == 1) {
						SpeciesAlias alias = (SpeciesAlias)members.get(0);
						MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();

						Vector shapes = shape.getMShapes();
						if (shapes != null) {
							ModificationShape mAutoTagShape = null;
							for (int k = 0; k < shapes.size(); k++) {
								ModificationShape mShape = (ModificationShape)shapes.get(k);
								if (mShape.getSameIDAutoTag() != null) {
									mAutoTagShape = mShape;
									break;
								}
							}
							if (mAutoTagShape != null) {
								mAutoTagShape.getSameIDAutoTag().setSID("");
								mAutoTagShape.rebulidTagShape();
							}

						}

					} else {
						// In a group of two or more, every member's same-ID tag gets the group
						// SID. A member without a tag shape gets a new ModificationShape built
						// from its species symbol and auto tag.
						for (int j = 0; j < members.size(); j++) {
							SpeciesAlias alias = (SpeciesAlias)members.get(j);
							MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();

							Vector shapes = shape.getMShapes();
							if (shapes != null) {
								ModificationShape mAutoTagShape = null;
								for (int k = 0; k < shapes.size(); k++) {
									ModificationShape mShape = (ModificationShape)shapes.get(k);
									if (mShape.getSameIDAutoTag() != null) {
										mAutoTagShape = mShape;
										break;
									}
								}
								if (mAutoTagShape == null) {
									ModificationShape mShape = new ModificationShape();
									mShape.setSpeciesSymbol(shape.getSpeciesSymbol());
									shape.getSameIDAutoTag().setSID(strSID);
									mShape.setSameIDAutoTag(shape.getSameIDAutoTag());
									mShape.rebulidTagShape();
									shape.addMShapesMember(mShape);

								} else {
									mAutoTagShape.getSameIDAutoTag().setSID(strSID);
									mAutoTagShape.rebulidTagShape();
								}
							} else {
								ModificationShape mShape = new ModificationShape();
								mShape.setSpeciesSymbol(shape.getSpeciesSymbol());
								shape.getSameIDAutoTag().setSID(strSID);
								mShape.setSameIDAutoTag(shape.getSameIDAutoTag());
								mShape.rebulidTagShape();
								shape.addMShapesMember(mShape);
							}
						}
					}
				}
			}
		}
	}

	// 同じ種の子が２つ以上あるときだけ影を描く
	private void confirm25PercentShadeNeedToDraw(final Vector groups) {
		// Shade is on for every member of a group with more than one member and off for a single
		// member; three aliases of one species all get shade. Only SpeciesShadeSymbol symbols are
		// touched.
		for (int i = 0; i < groups.size(); i++) {
			Vector members = ((GroupOfSameSpeciesID)groups.get(i)).getMEMBERS();
			int speciesNum = members.size();
			boolean isShade = false;
			if (speciesNum > 1) {
				isShade = true;
			}

			for (int j = 0; j < speciesNum; j++) {
				SpeciesSymbol sSymbol = ((MonoSpeciesShape)((SpeciesAlias)members.get(j)).getGFramedShape()).getSpeciesSymbol();
				if (sSymbol instanceof SpeciesShadeSymbol) {
					if (isShade) {
						((SpeciesShadeSymbol)sSymbol).setIsDrawShade(true);
					} else {
						((SpeciesShadeSymbol)sSymbol).setIsDrawShade(false);
					}
				}
			}
		}
	}


	// Complex の中にある子には影を描かない
	@SuppressWarnings("unchecked")
	private void confirm25PercentShadeInComplexNeedNotToDraw(final Vector groups) {
		// An error stops the pass silently.
		try {
			for (int i = 0; i < groups.size(); i++) {
				Vector members = ((GroupOfSameSpeciesID)groups.get(i)).getMEMBERS();
				int speciesNum = members.size();
				for (int j = 0; j < speciesNum; j++) {
					if (members.get(j) instanceof ComplexSpeciesAlias) {
						SpeciesSymbol sSymbol = ((MonoSpeciesShape)((ComplexSpeciesAlias)members.get(j)).getGFramedShape()).getSpeciesSymbol();
						Vector innerSpecies = ((ComplexSpeciesAlias)members.get(j)).getTargets();
						if (innerSpecies != null) {
							for (int k = 0; innerSpecies.size() > 0 && k < innerSpecies.size(); k++) {
								SpeciesSymbol innerSymbol = ((MonoSpeciesShape)((SpeciesAlias)innerSpecies.get(k)).getGFramedShape()).getSpeciesSymbol();
								if (innerSymbol instanceof SpeciesShadeSymbol) {
									((SpeciesShadeSymbol)innerSymbol).setIsDrawShade(false);
								}
							}
						}
					}
				}
			}
		}catch(Exception e) {
		}
	}


	/**
	 * Looks up by the reaction's id.
	 */
	@SuppressWarnings("unchecked")
	public Vector getReactionLinksWhichislinkingtoME(PluginReaction ME) {
		@SuppressWarnings("rawtypes")
		Vector rtn = new Vector();
		if(ME == null) {
			return rtn;
		}
		return this.getReactionLinksWhichislinkingtoME(ME.getId());
	}

	/**
	 * Finds the base link whose name equals the given id; when none matches, the result is an
	 * empty Vector rather than five sublists.
	 */
	@SuppressWarnings("unchecked")
	public Vector getReactionLinksWhichislinkingtoME(String ME) {
		@SuppressWarnings("rawtypes")
		Vector rtn = new Vector();
		if(ME == null) {
			return rtn;
		}

		Vector vLinks = this.getLinks();
		if (vLinks == null || vLinks.size() == 0) {
			return rtn;
		}
		ReactionLink rlinkMe = null;
		{
			for(int i=0; i<vLinks.size(); i++) {
				ReactionLink link = (ReactionLink)vLinks.get(i);
				if(!link.isBaseLink())	continue;
				if(link.getName().equals(ME)) {
					rlinkMe = link;
					break;
				}
			}
		}
		if (rlinkMe == null) {
			return rtn;
		}
		else {
			return getReactionLinksWhichislinkingtoME(rlinkMe);
		}
	}

	public ReactionLink getReactionLinkUsingPluginReaction(PluginReaction reaction){
		if(reaction == null) {
			return null;
		}
		return this.getReactionLinkUsingPluginReaction(reaction.getId());
	}

	/**
	 * Returns the first base link whose parent reaction id equals reactionID; links that fail the
	 * cast or the lookup are skipped.
	 */
	public ReactionLink getReactionLinkUsingPluginReaction(String reactionID){
		if(reactionID == null) {
			return null;
		}
		try {
			for(int i=0; i<links.size(); i++){
				try {
					ReactionLink link = (ReactionLink)links.get(i);
					if(!link.isBaseLink())	continue;
					if (link.getParentReaction().getId().equals(reactionID)) {
							return link;
					}
				}
				catch (Exception linkerr) {
				}
			}
		}
		catch (Exception reactionerr) {
			return null;
		}
		return null;
	}
	/**
	 * Unlike draw, null arguments or an empty list simply return.
	 */
	public void drawShowers(Graphics2D g2, Rectangle2D clip, List elementList) {
		if (clip == null) {
			return;
		}
		if (g2 == null) {
			return;
		}
		if (elementList == null || elementList.size() == 0) {
			return;
		}

		int size = elementList.size();
		for (int i = 0; i < size; i++) {
			InformationShowerImpl shower = (InformationShowerImpl)elementList.get(i);
			if (shower.isVisible(null, this)) {
				Vector vectDisplayers = shower.getListOfDisplayers();
				if (vectDisplayers != null && vectDisplayers.size() > 0) {
					draw(g2, clip, vectDisplayers);
				}
			}
		}

	}


	/**
	 * Mapping colors are switched off on every species when forced, or when no visible, enabled
	 * controller frame exists. A mapping frame also needs input data to keep them on.
	 */
	public void resetPaintSymbolFrameUsingSpecifiedColorFlg(boolean resetToNormalStateAndColor) {
		boolean bControlledByCurrentInformationShowersControlFrame = currentInformationShowersControlFrame != null &&
				currentInformationShowersControlFrame.isVisible() && currentInformationShowersControlFrame.isEnabled();
		if (currentInformationShowersControlFrame instanceof MappingArrayMassShowerMainWinFrm) {
			boolean flag = ((MappingArrayMassShowerMainWinFrm)currentInformationShowersControlFrame).haveInputedData();
			bControlledByCurrentInformationShowersControlFrame = bControlledByCurrentInformationShowersControlFrame && flag;
		}

		if ((resetToNormalStateAndColor ||
				(!bControlledByCurrentInformationShowersControlFrame))) {
			{
				if (atoms != null) {
					for (int j = 0; j < atoms.size(); j++) {
						MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)atoms.get(j)).getGFramedShape();
						SpeciesSymbolImpl symbol = (SpeciesSymbolImpl)monoshape.getSpeciesSymbol();
						symbol.setPaintSymbolFrameUsingSpecifiedColorFlg(false);
					}
				}

				if (containeratoms != null) {
					for (int j = 0; j < containeratoms.size(); j++) {
						MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)containeratoms.get(j)).getGFramedShape();
						SpeciesSymbolImpl symbol = (SpeciesSymbolImpl)monoshape.getSpeciesSymbol();
						symbol.setPaintSymbolFrameUsingSpecifiedColorFlg(false);
					}
				}
			}

		}
	}

	public JFrame getCurrentInformationShowersControlFrame() {
		return currentInformationShowersControlFrame;
	}

	public void setCurrentInformationShowersControlFrame(JFrame frame) {
		currentInformationShowersControlFrame = frame;
	}

	public Vector getInformationShowers() {
		return informationShowers;
	}

	/**
	 * Creates the Vector when it is null.
	 */
	public void addInformationShower(InformationShowerImpl shower) {
		if (informationShowers == null) {
			informationShowers = new Vector();
		}
		informationShowers.add(shower);
	}

	public void removeInformationShower(InformationShowerImpl shower) {
		if (informationShowers == null || informationShowers.size() == 0) {
			return ;
		}
		informationShowers.removeElement(shower);
	}

	// removes the first mapping shower whose controller frame is the given one
	public void removeInformationShower(JFrame jfrmShowerUIController) {
		// A null or empty list returns at once.
		if (informationShowers == null || informationShowers.size() == 0) {
			return ;
		}
		for (int i = 0;i < informationShowers.size();i++) {
			if (informationShowers.get(i) instanceof InformationShowerMappingArrayMass) {
				JFrame controller = ((InformationShowerMappingArrayMass)informationShowers.get(i)).getFrmController();
				if (controller != null && controller == jfrmShowerUIController) {
					informationShowers.removeElementAt(i);
					return ;
				}
			}
		}
	}

	public void setInformationShowers(Vector vect) {
		informationShowers = vect;
	}


	/**
	 * Compares the id's decimal string with each shower's read-only key.
	 */
	public boolean havehadInformationShowerID(long id){
		return this.havehadInformationShowerID(id + "");
	}

	public boolean havehadInformationShowerID(String id){
		if (informationShowers == null || informationShowers.size() == 0) {
			return false;
		}

		String strInformationShowerUUID = id;

		for (int i = 0; i < informationShowers.size();i++) {
			if (((InformationShowerImpl)informationShowers.get(i))
					.getInformationShowerReadOnlyPK().equals(strInformationShowerUUID)) {
				return true;
			}
		}
		return false;
	}

	///////////////////////Mapping 関係のやつ///////////////////////
		// single colours are spread into per-row arrays (index 0 is left empty)
		public Vector recreateMappingArrayMassDisplayers(
			String[][] strInputDataFromFile, String[][] strAuxDatas, int percent,
			int iPtr, Color colorstart, Color colormid, Color colorend,
			double minControlValue,double maxControlValue) {

			// Validates first, then copies each single color into per-row arrays. Index 0 stays
			// null because rows are read from 1.
			Vector vectRtn = new Vector();
			if (!isRecreateMappingArrayMassDisplayersInputParaValidate(strInputDataFromFile,  percent,
				iPtr, colorstart, colormid, colorend)) {
				return vectRtn;
			}

			Color[] colorStart = new Color[strInputDataFromFile.length];
			for (int i=1;i<colorStart.length;i++){
				colorStart[i] = colorstart;
			}
			Color[] colorMid = new Color[strInputDataFromFile.length];
			for (int i=1;i<colorMid.length;i++){
				colorMid[i] = colormid;
			}
			Color[] colorEnd = new Color[strInputDataFromFile.length];
			for (int i=1;i<colorEnd.length;i++){
				colorEnd[i] = colorend;
			}

			vectRtn = recreateMappingArrayMassDisplayers(
					strInputDataFromFile, strAuxDatas, percent, iPtr,
					colorStart, colorMid, colorEnd, minControlValue,maxControlValue);
			return vectRtn;
		}

	public Vector getStructureListeners() {
		return listeners;
	}
	
	public void setStructureListeners(Vector vct) {
		listeners = vct;
	}

	/**
	 * Recreate Mapping for data array mass displayers
	 * */
	public Vector recreateMappingArrayMassDisplayers(String[][] strInputDataFromFile,
			String[][] strAuxDatas,
			int percent,
			int iPtr,
			Color[] colorstart,
			Color[] colormid,
			Color[] colorend,
			double minControlValue,
			double maxControlValue){
		// percent is clamped to 1..100 before validation.
		if(percent <= 1){
			percent = 1;
		}else if(percent >= 100){
			percent = 100;
		} 

		Vector vectRtn = new Vector();

		//verify input parameters
		if(!this.isRecreateMappingArrayMassDisplayersInputParaValidate(
				strInputDataFromFile,
				percent,
				iPtr,
				colorstart,
				colormid,
				colorend)){

			return vectRtn;
		}

		//Recreate Mapping, as following steps:
		//step 1. paint mapping symbol frame using specified color
		this.resetPaintSymbolFrameUsingSpecifiedColorFlg(true);

		//step 2. use the given min and max control values as the range
		double lMax = maxControlValue;
		// The given limits form the range; mapping colors were first switched off everywhere, so
		// species with no data row lose old colors.
		double lMin = minControlValue;
		double lDeltaOfMaxAndMin = lMax - lMin;

		//step 3. for every row, find current color and display it
		for(int i = 1;i < strInputDataFromFile.length;i++){
			String strInputSID = strAuxDatas[i][6];
			double lCurrQuant = 0;
			try{
				// Rows whose value at column iPtr does not parse are skipped.
				lCurrQuant = Double.parseDouble(strInputDataFromFile[i][iPtr]);
			}
			catch(Exception myErr){
				continue;
			}
			double lDeltaOfCurrQuantAndMin = lCurrQuant - lMin;
			double dPercentOfQuant = 0;
			// The value is placed on the min..max range and clamped to [0,1], and a zero range
			// gives 0. Example: min 0, max 10 and value 7.5 give 0.75, a color halfway from mid to
			// end.
			if(lDeltaOfMaxAndMin != 0){
				dPercentOfQuant = lDeltaOfCurrQuantAndMin / lDeltaOfMaxAndMin;
			}
			if(dPercentOfQuant < 0){
				dPercentOfQuant = 0;
			}else if(dPercentOfQuant > 1){
				dPercentOfQuant = 1;
			}

			Color colorCurr = null;
			if(dPercentOfQuant <= 0){
				colorCurr = colorstart[i];
			}else if(dPercentOfQuant > 0 && dPercentOfQuant < 0.5){
				colorCurr = this.getGradientColor(
						colorstart[i],
						colormid[i],
						dPercentOfQuant * 2);
			}else if(dPercentOfQuant == 0.5){
				colorCurr = colormid[i];
			}
			else if(dPercentOfQuant > 0.5 && dPercentOfQuant < 1){
				colorCurr = this.getGradientColor(
						colormid[i],
						colorend[i],
						(dPercentOfQuant - 0.5) * 2);
			}
			else if(dPercentOfQuant >= 1){
				colorCurr = colorend[i];
			}

			//step 3.1 find the aliases whose species id matches SID
			Vector vectSameAsThisIDSpeciesList = new Vector();
			// Each element or complex alias whose original species id equals the row's id, taken
			// from column 6 of the aux row, gets the row's color.
			if(this.atoms != null){
				for(int j = 0;j < this.atoms.size();j++){
					if(this.atoms.get(j) instanceof ElementSpeciesAlias){
						ElementSpeciesAlias alisa = (ElementSpeciesAlias) this.atoms.get(j);
						if(alisa.getOriginalSpecies().getId().equals(strInputSID)){
							vectSameAsThisIDSpeciesList.add(alisa);
						}
					}
				}
			}

			if(this.containeratoms != null){
				for(int j = 0;j < this.containeratoms.size();j++){
					if(this.containeratoms.get(j) instanceof ComplexSpeciesAlias){
						ComplexSpeciesAlias alisa = (ComplexSpeciesAlias) this.containeratoms.get(j);
						if(alisa.getOriginalSpecies().getId().equals(strInputSID)){
							vectSameAsThisIDSpeciesList.add(alisa);
						}
					}
				}
			}

			//step 3.2 modify color
			for(int j = 0;j < vectSameAsThisIDSpeciesList.size();j++){
				SpeciesAlias alisa = (SpeciesAlias) vectSameAsThisIDSpeciesList.get(j);
				MonoSpeciesShape monoshape = (MonoSpeciesShape) alisa.getGFramedShape();
				SpeciesSymbolImpl symbol = (SpeciesSymbolImpl) monoshape.getSpeciesSymbol();
				symbol.setPaintSymbolFrameUsingSpecifiedColorFlg(true);
				symbol.setUserSpecifiedColor(colorCurr);
			}
		}//for i, next row

		// The returned Vector is the empty one created above.
		return vectRtn;
	}

	/**
	 * Function for returned recreateMappingArrayMassDisplayers's input parameters' validate logic.
	 * */
	private boolean isRecreateMappingArrayMassDisplayersInputParaValidate(
			String[][] strInputDataFromFile,
			int percent,
			int iPtr,
			Object colorstart,
			Object colormid,
			Object colorend){
		// Requires row 1 with more than one column, iPtr inside row 1 but not 0, and either three
		// Colors or three Color arrays as long as the data, with no null from index 1.
		if(strInputDataFromFile == null || 
				strInputDataFromFile.length == 1 || 
				strInputDataFromFile[1].length == 1){
			return false;
		}
		if(percent < 0 || percent > 100){
			return false;
		}
		if(iPtr <= 0 || iPtr >= strInputDataFromFile[1].length){
			return false;
		}
		if(colorstart == null || colormid == null || colorend == null){
			return false;
		}

		//check color type
		if((colorstart instanceof Color)
				&& (colormid instanceof Color)
				&& (colorend instanceof Color)){

		}
		else if((colorstart instanceof Color[])
				&& (colormid instanceof Color[])
				&& (colorend instanceof Color[])){

			Color[] colorTmp = (Color[]) colorstart;
			if(strInputDataFromFile.length != colorTmp.length){
				return false;
			}
			else{//validate every color
				for(int i = 1;i < colorTmp.length;i++){
					if(colorTmp[i] == null){
						return false;
					}
				}
			}

			colorTmp = (Color[]) colormid;
			if(strInputDataFromFile.length != colorTmp.length){
				return false;
			}
			else{//validate every color
				for(int i = 1;i < colorTmp.length;i++){
					if(colorTmp[i] == null){
						return false;
					}
				}
			}

			colorTmp = (Color[]) colorend;
			if(strInputDataFromFile.length != colorTmp.length){
				return false;
			}
			else{//validate every color
				for(int i = 1;i < colorTmp.length;i++){
					if(colorTmp[i] == null){
						return false;
					}
				}
			}//end of else for validating every color in the color array

		}else{//end of array color type validate
			return false;
		}

		return true;
	}

	/**
	 * find Max or Min number in strString[iFrom,iTo] array
	 * @param strNum
	 * @param iFrom --index in strNum array
	 * @param iTo --index in strNum array
	 * @param type --Long or Double obj
	 * @return max or min Object(Long or Double)
	 */
	public static Object findMaxOrMinInArray(
			String[] strNum,
			Object type,
			int iFrom,
			int iTo,
			boolean bMax){
		// Parses strNum[iFrom..iTo] inclusive as Long or Double according to type. A bad index, an
		// unparseable entry or another type gives null. Example: ["3","9","4"] as Long over 0..2
		// with bMax gives 9.
		if(strNum == null){
			return null;
		}
		if(iFrom < 0){
			return null;
		}
		if(iTo >= strNum.length){
			return null;
		}
		if(iFrom > iTo){
			return null;
		}

		Object rtn = null;
		for(int i = iFrom; i <= iTo;i++){
			if(type instanceof Long){
				try{
					long input = Long.parseLong(strNum[i]);
					if(rtn == null){
						rtn = new Long(input);
					}
					else if(bMax){
						if(((Long)rtn) < input){
							rtn = new Long(input);
						}
					}
					else{
						if(((Long)rtn) > input){
							rtn = new Long(input);
						}
					}
				}
				catch(Exception myErr){
					return null;
				}
			}
			else if(type instanceof Double){
				try{
					double input = Double.parseDouble(strNum[i]);
					if(rtn == null){
						rtn = new Double(input);
					}
					else if(bMax){
						if(((Double)rtn) < input){
							rtn = new Double(input);
						}
					}
					else{
						if(((Double)rtn) > input){
							rtn = new Double(input);
						}
					}
				}
				catch(Exception myErr){
					return null;
				}
			}
		}

		return rtn;
	}


	/**
	 * Try to reset current information showers control's frame status
	 * */
	public void resetCurrentInformationShowersControlFrameStatus(){
		// Across every model window, mapping controllers of other structures are hidden and this
		// structure's controller is shown: normal when the main window is active, iconified
		// otherwise. Errors are ignored.
		try{
			MainWindow mainwin = MainWindow.getLastInstance();
			Vector sbmodelFrames = mainwin.getModels();
			for (int i = 0; i < sbmodelFrames.size(); i++) {
				try{
					SBModelFrame sbf = (SBModelFrame) sbmodelFrames.get(i);
					GStructure gs = sbf.getSBModel().getGStructure();
					if(gs.getCurrentInformationShowersControlFrame() instanceof MappingArrayMassShowerMainWinFrm){
						MappingArrayMassShowerMainWinFrm massShower = (MappingArrayMassShowerMainWinFrm)gs.getCurrentInformationShowersControlFrame();
						if(gs != this){//UnVisibility
							if(massShower.isVisible()){
								massShower.setVisible(false);
							}
						}//end of if(gs != this)
						else{//show this structure's controller
							if(!massShower.isVisible()){//Visibility
								massShower.setVisible(true);
								
								if(mainwin.isActive()){
									massShower.setExtendedState(Frame.NORMAL);
								}else{
									massShower.setExtendedState (Frame.ICONIFIED) ;
								}
							}//end of if UnVisibility
						}
					}
				}catch(Exception myErr){
				}
			}
		}
		catch(Exception myErr){
			return;
		}
	}

	/** get Tag layer*/
	public LayerManager getTaglayer() {
		// Creates and adds a tag layer named LayerForTag with id -99 when none exists, so calling
		// it can change the layer list.
		if(layers == null){
			layers = new Vector();
		}
		if (layers.size() > 0) {
			for (int i = 0; i < layers.size(); i++) {
				LayerManager lm = (LayerManager) layers.get(i);
				if (lm != null && lm.getId() == -99) {
					return lm;
				}
			}
		}
		LayerManager newlayer = new LayerManager("LayerForTag", -99);
		layers.addElement(newlayer);
		return newlayer;
	}
	/** 
	 * set Tag layer
	 * @param lmg : LayerManager (with id = -99)
	 */
	public void setTaglayer(LayerManager lmg) {
		// Replaces an existing layer with id -99; layers with other ids are ignored.
		if(lmg != null && lmg.getId() == -99){
			if (layers == null) {
				layers = new Vector();
			}
			else if (layers.size() > 0) {
				for (int i = 0; i < layers.size(); i++) {
					LayerManager lm = (LayerManager) layers.get(i);
					if (lm != null && lm.getId() == -99) {
						layers.remove(lm);
						break;
					}
				}
			}
			layers.addElement(lmg);
		}
	}
	/**
	 * Returns a Vector of LayerReactionLink which connects to a specified Target, 
	 * from Layer for Tag
	 * @param targetAlias
	 */
	public Vector getLayerTagLinkLinesWhichLinksTo(Object targetAlias){
		// Returns tag lines whose target 0 is a tag and whose target 1 is the given alias, by
		// identity. It goes through getTaglayer, which may create the layer.
		Vector rtn = new Vector();

		if(targetAlias == null){
			return rtn;
		}
		if((! (targetAlias instanceof ElementSpeciesAlias)) 
				&& (! (targetAlias instanceof ComplexSpeciesAlias))){
			return rtn;
		}

		LayerManager tagLayer = this.getTaglayer();

		ArrayList allLayerTagLinks = tagLayer.getListOfFreeLines();

		for(int i = 0;i < allLayerTagLinks.size();i++){
			LayerReactionLink link = (LayerReactionLink) allLayerTagLinks.get(i);
			Object linksource = null;
			Object linktarget = null;
			try{
				linksource = link.getTargetAt(0);
				linktarget = link.getTargetAt(1);
			}
			catch(Exception e){
				linksource = null;
				linktarget = null;
			}
			if(linksource != null && linksource instanceof LayerSpeciesAlias
					&& linktarget != null && linktarget == targetAlias){
				rtn.add(link);
			}
		}
		return rtn;
	}

	/** 
	 * Creates a new Layer for tags (id -99), named through a LayerNameInputDialog
	 * Returns false if Layer with the id already exists 
	 */
	private boolean addLayerForTag() {
		// Unlike getTaglayer, the name comes from a LayerNameInputDialog seeded with LayerForTag.
		Vector vlstLayers = this.getLayers();
		boolean bHave = false;
		int iLayerid = -99;//to create a new Layer "LayerForTag"

		if(vlstLayers == null){
			vlstLayers = new Vector();
		}
		for (int j = 0; j < vlstLayers.size(); j++) {
			LayerManager m = (LayerManager) vlstLayers.get(j);
			if (iLayerid == m.getId()) {
				bHave = true;
				break;
			}
		}
		if (bHave) {
			return false;
		}
		//Existence is false
		String strLayername = "LayerForTag";
		LayerNameInputDialog d = new LayerNameInputDialog(null, strLayername);

		LayerManager newlayer = new LayerManager(d.getText(), iLayerid);

		Vector listOfLayers = this.getLayers();
		listOfLayers.addElement(newlayer);
		return true;
	}
	/**
	 * Updates the links of the Layer for Tag
	 * @return Rectangle
	 */
	public Rectangle2D updateLayerSpeciesLinks() {
		// Goes through getTaglayer, so a refresh creates the tag layer when it is missing; the
		// move and update paths call this every time.
		Rectangle2D redrawArea=null;
		LayerManager m = this.getTaglayer();
		ArrayList listOfLink = m.getListOfFreeLines();
		for (int k = 0; k < listOfLink.size(); k++) {
			LayerReactionLink alias = (LayerReactionLink) listOfLink.get(k);
			Rectangle2D tempRedrawArea = alias.update();
			redrawArea = GUtil.union(redrawArea, tempRedrawArea);
		}
		return redrawArea;
	}
	
	/**
	 * Returns a Vector of LayerReactionLink whose source is the specified tag
	 * in the Layer for Tag
	 * @param tagAlias
	 */
	public Vector getLayerTagLinkLinesWhichLinksToTag(Object tagAlias){
		// Returns tag lines whose target 0 is the given tag, by identity.
		Vector rtn = new Vector();
		if(tagAlias == null){
			return rtn;
		}
		if(! (tagAlias instanceof LayerSpeciesAlias)){
			return rtn;
		}
		LayerManager tagLayer = this.getTaglayer();
		if(tagLayer == null){
			return rtn;
		}
		ArrayList allLayerTagLinks = tagLayer.getListOfFreeLines();
		for(int i = 0;i < allLayerTagLinks.size();i++){
			LayerReactionLink link = (LayerReactionLink) allLayerTagLinks.get(i);
			Object linksource = null;
			try{
				linksource = link.getTargetAt(0);
			}
			catch(Exception e){
				linksource = null;
			}
			if(linksource != null && linksource == tagAlias){
				rtn.add(link);
			}

		}
		return rtn;
	}

	/**
	 * Returns the source tag of a tag line, or null
	 */
	public LayerSpeciesAlias getTagLineSource(Object tagLine) {
		// A wrong type or missing target gives null.
		LayerSpeciesAlias linksource = null;
		try{
			linksource = (LayerSpeciesAlias)((LayerReactionLink) tagLine).getTargetAt(0);
		}
		catch(Exception e){
			linksource = null;
		}
		return linksource;
	}

	/**
	 * Returns the color at dPercent (0~1) of the gradient from colorstart to colorend
	 * @param colorstart
	 * @param colorend
	 * @param dPercent (0~1)
	 * @return
	 */
	public static Color getGradientColor(Color colorstart, Color colorend, double dPercent){
		// Blends each channel linearly and truncates toward zero; values outside [0,1] or null
		// colors give null. Example: (0,0,255) to (255,0,0) at 0.5 gives (127,0,128).
		if(colorstart == null || colorend == null){
			return null;
		}
		if(dPercent < 0 || dPercent > 1){
			return null;
		}

		int iDeltaStartRed = (int)((colorend.getRed() - colorstart.getRed()) * dPercent);
		int iDeltaStartGreen = (int)((colorend.getGreen() - colorstart.getGreen()) * dPercent);
		int iDeltaStartBlue = (int)((colorend.getBlue() - colorstart.getBlue()) * dPercent);
		int iNewRed = colorstart.getRed() + iDeltaStartRed;
		int iNewGreen = colorstart.getGreen() + iDeltaStartGreen;
		int iNewBlue = colorstart.getBlue() + iDeltaStartBlue;

		return new Color(iNewRed,iNewGreen,iNewBlue);
	}


	/**
	 * This method returns a GLogicGate whose header point is the given element, 
	 * null otherwise.
	 * @param element
	 * @return 
	 */
	public static final GLogicGate isGLogicGateHeaderPoint(GElement element) {		
		// True only when the element is the gate's header point, compared by identity.
		if (element instanceof GEditPoint) {
			GEditable geditable = ((GEditPoint) element).getOwner();
			if(geditable instanceof GLogicGate){
				GLogicGate gate = (GLogicGate) geditable;
				if (element == gate.getHeaderPoint()){
					return gate;
				}
			}
		}
		return null;
	}	

	/**
	 * This method returns the display size of a GlogicGate
	 * @param  
	 * @return  DIAMETER
	 */
	public static final double getGLogicGateDIAMETER(GLogicGate gate) {		
		// 11 normally and 24 in the SBGN viewer.
		double size = 11; //for the normal views 
		if(gate != null && gate.isInSBGNViewer()){
			size = 24; //for the SBGN view
		}		
		return size;

	}

	/**
	 * Returns (x, y) moved into mxArea shrunk by half of excludeW and excludeH
	 */
	public static final Point2D.Double givePntInValidArea(Rectangle2D.Double mxArea, 
	double excludeW, double excludeH, double x, double y){

		//Gets the tolerant position of x and y
		double xNew = x;
		// The valid rectangle is inset by half the excluded size. Lower limits use its x and y;
		// upper limits use its width and height values. Example: area (0,0,500,400) with size 11
		// gives x in 5.5..494.5 and y in 5.5..394.5, so (-3, 600) becomes (5.5, 394.5).
		double yNew = y;

		// The valid area of GStructure 
		Rectangle2D.Double recValide = new Rectangle2D.Double(
		mxArea.x + excludeW/2,
		mxArea.y + excludeH/2, 
		mxArea.width-excludeW/2,
		mxArea.height-excludeH/2);

		//If the pnt is not in the valid area,
		//Gets reliable value
		if(! recValide.contains(new Point2D.Double(x, y))){
			//Gets the reliable x
			if(xNew < recValide.x){
				xNew = recValide.x;
			}
			if(xNew > recValide.width){
				xNew = recValide.width;
			}
			//Gets the reliable y
			if(yNew < recValide.y){
				yNew = recValide.y;
			}
			if(yNew > recValide.height){
				yNew = recValide.height;
			}

		}		
		Point2D.Double pntResult = new Point2D.Double(xNew, yNew);

		return pntResult;
	}

	/**
	 * Readjusts the lines connected to every link of the structure
	 * @return A rectangle needed to regenerate(redraw) the model
	 */
	public Rectangle2D autoAjustLinksLineConn(){
		// Casts every link to ReactionLink.
		Rectangle2D redrawArea = null;

			for(int i=0;i<links.size();i++){
				ReactionLink lnk=(ReactionLink)links.get(i);
				Rectangle2D tempRedrawArea = autoAjustLinkLineConn(lnk);
				redrawArea = GUtil.union(redrawArea, tempRedrawArea);

			}
		return redrawArea;
	}
	
	/**
	 * Readjusts the lines of the links connected to the given base link
	 * @return A rectangle needed to regenerate(redraw) the model
	 * @param lnk the base ReactionLink
	 */
	public Rectangle2D autoAjustLinkLineConn(ReactionLink lnk){
		// Only base links are handled. Gate real lines and their child lines, modification lines
		// and other crease lines are recomputed straight for policy 0 or with creases for policy
		// 1. Other shapes only update, and their area is not collected; reactant and product links
		// are not touched.
		Rectangle2D redrawArea = null;
		Rectangle2D tempRedrawArea = null;
		
		if (lnk!=null && lnk.isBaseLink()){
			Vector alllnks = this.getReactionLinksWhichislinkingtoME(lnk);
			if (alllnks == null) return redrawArea;
			Vector gts = (Vector)alllnks.get(0);
			Vector mds = (Vector)alllnks.get(3);
			Vector ots = (Vector)alllnks.get(4);

			if(gts!=null){
				for(int j=0;j<gts.size();j++){
					tempRedrawArea = null;
					GLogicGate gt = (GLogicGate) ((ReactionLink)gts.get(j)).getGLinkedShape();
					if (gt!=null && gt.getRealLine()!=null){
						LinkedCreaseLine	csln=gt.getRealLine();            
						if(gt.getConnectPolicy() == 0){
							//straight line
							//--realLine      	
							tempRedrawArea = csln.recalLocalPositions(csln.start, csln.getEndTargetPoint());
						} else if(gt.getConnectPolicy() == 1){
							//crease line
							//--realLine
							tempRedrawArea = csln.autoAjustCreasePointUsingNewStartEndPnt(csln.start, csln.getEndTargetPoint());
						}
						redrawArea = GUtil.union(redrawArea, tempRedrawArea);        		
						//--children

						Vector children = gt.getChildrenLink();
						if(children!=null){
							for(int k=0; k<children.size(); k++){
								tempRedrawArea = null;
								GLinkedCreaseLine gcsln = (GLinkedCreaseLine)((ReactionLink)children.get(k)).getGLinkedShape();
								if (gt.getConnectPolicy() == 0){
									tempRedrawArea = gcsln.recalLocalPositions(gcsln.start, gcsln.getEndTargetPoint());
								} else if(gt.getConnectPolicy() == 1){
									tempRedrawArea = gcsln.autoAjustCreasePointUsingNewStartEndPnt(gcsln.start, gcsln.getEndTargetPoint());
								} 

								redrawArea = GUtil.union(redrawArea, tempRedrawArea);
							}
						}
					}
				}
			}
			if(mds!=null){
				for(int j=0;j<mds.size();j++){
					tempRedrawArea = null;
					GLinkedCreaseLine gcsln = (GLinkedCreaseLine)((ReactionLink)mds.get(j)).getGLinkedShape();
					if (gcsln!=null){

						if (gcsln.getConnectPolicy() == 0){
							tempRedrawArea = gcsln.recalLocalPositions(gcsln.start, gcsln.getEndTargetPoint());
						} else if(gcsln.getConnectPolicy() == 1){
							tempRedrawArea = gcsln.autoAjustCreasePointUsingNewStartEndPnt(gcsln.start, gcsln.getEndTargetPoint());
						}
						redrawArea = GUtil.union(redrawArea, tempRedrawArea);
					}
				}
			}
			if(ots!=null){
				for(int j=0;j<ots.size();j++){
					tempRedrawArea = null;

					ReactionLink rlk = (ReactionLink)ots.get(j);
					if(rlk != null){
						if(rlk.getGLinkedShape() instanceof GLinkedCreaseLine){
							GLinkedCreaseLine gcsln = (GLinkedCreaseLine)rlk.getGLinkedShape();
							if (gcsln!=null){

								if (gcsln.getConnectPolicy() == 0){
									tempRedrawArea = gcsln.recalLocalPositions(gcsln.start, gcsln.getEndTargetPoint());
								} else if(gcsln.getConnectPolicy() == 1){
									tempRedrawArea = gcsln.autoAjustCreasePointUsingNewStartEndPnt(gcsln.start, gcsln.getEndTargetPoint());
								}
								redrawArea = GUtil.union(redrawArea, tempRedrawArea);
							}
						}else {
							//other shapes just update themselves
							rlk.update();								
						}

					}					
				}
			}
			
		}
		return redrawArea;
	}

}
