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

/**
 * 描画データの構造を表す
 * 
 */
public class GStructure
{
	private static boolean moveLinkMode = false;

	private Logger log = LogFactory.getLogger(GStructure.class);

	private Vector atoms = new Vector();

	private Vector containeratoms = new Vector();

	private Vector containers = new Vector();

	private Vector links = new Vector();

	private Vector groups = new Vector();

	private Vector layers = new Vector();

	private Vector informationShowers = new Vector();

	private javax.swing.JFrame currentInformationShowersControlFrame = null;

	private int atomCnt = 0;

	private int containerAtomCnt = 0;

	private int containerCnt = 0;

	private int linkCnt = 0;

	private int groupCnt = 0;

	private String atomTag = "atom";

	private String containerAtomTag = "complexAtom";

	private String containerTag = "container";

	private String linkTag = "link";

	private String groupTag = "group";

	/* 選択された図形(GElement)を表現するVector */
	private Vector selectedVector = new Vector();

	private GElement tmp = null;

	// このデータ構造に含まれるObjectの最大領域を保持。
	// 移動や拡大などで領域が変化したときは、必ず変更しなければならない。
	private Rectangle2D.Double maxArea = new Rectangle2D.Double(0, 0, 0, 0);

	private Rectangle2D selectRect = null;

	private Vector sortedLinks = new Vector();

	private boolean isClossLineON = true;

	// ==========================================//
	// Event
	// ==========================================//
	private jp.caldatra.graphics.draw.event.GEventRecorder recorder = null;

	private Vector listeners = new Vector();

	private Vector painters = new Vector();

	/**
	 * Dashed one-pixel line with 4-unit dashes and 4-unit gaps.
	 */
	public static final BasicStroke XOR_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10.0f, new float[]
			{
					4.0f, 4.0f
			}, 0.0f);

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
	 * The group markers are negative so they never clash with the change kinds 0 to 14.
	 */
	protected static final int EVENT_GROUP_BEGAN = -1;

	protected static final int EVENT_GROUP_ENDED = -2;

	private GElement movingElement = null;

	public void setMovingElement(GElement elm)
	{
		this.movingElement = elm;
	}

	public GElement getMovingElement()
	{
		return movingElement;
	}
	
	private boolean moveMode = false;
	private boolean linkMoveMode = false;
	private boolean selectMode = false;
	private java.util.ArrayList moveLinkList = new java.util.ArrayList();
	private java.awt.geom.Rectangle2D repaintArea;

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
		// A copy is stored, so later changes to the caller's vector do not reach it. The copy is
		// shallow, so the elements themselves are shared.
		vctMacroTargets = (Vector)vTargets.clone();
	}
	
	public Vector getMacroTargets()
	{
		if (vctMacroTargets == null) return null;
		// A copy is returned, so callers cannot change the stored list.
		return (Vector)vctMacroTargets.clone();
	}

	/**
	 * Vectorに含まれるオブジェクトをこのデータ構造に追加する。
	 * 
	 * @param elements
	 */
	public synchronized void add(Vector elements)
	{
		if (elements == null || elements.size() == 0) return;

		Rectangle2D redrawArea = null;
		Vector addElements = new Vector();

		for (int i = 0; i < elements.size(); i++)
		{
			// An element whose addElement throws (for example a link that fails isAbleToAdd) is
			// skipped and left out of addElements, so listeners are never told about it.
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
			// Children are restored only after every element in the batch is registered, so a
			// complex can pick up children that arrive in the same vector.
			if (!(elements.elementAt(i) instanceof ComplexSpeciesAlias)) continue;

			ComplexSpeciesAlias alias = (ComplexSpeciesAlias) elements.elementAt(i);

			alias.restoreChildren(this);
		}

		/*
		 * BriefView内に入っているComplexSpeciesAliasはその親を集め、順序を整えてから親の表示を切り替える。
		 * それ以外のComplexSpeciesAliasは順序だけを整える。
		 */
		Vector hasFoundBriefParents = new Vector();

		Vector otherComplexes = new Vector();

		for (int i = 0; i < elements.size(); i++)
		{
			if (!(elements.elementAt(i) instanceof ComplexSpeciesAlias)) continue;

			ComplexSpeciesAlias alias = (ComplexSpeciesAlias) elements.elementAt(i);

			// A complex in view 3 hands the work to its brief parent. Each parent is collected
			// once, and if it was already queued as an ordinary complex it is moved here, so
			// changeComplexOrder never runs twice for the same alias.
			if (alias.getCurrentView() == 3)
			{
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
				if (otherComplexes.contains(alias) || hasFoundBriefParents.contains(alias)) continue;

				otherComplexes.addElement(alias);
			}
		}

		for (int i = 0; i < hasFoundBriefParents.size(); i++)
		{
			ComplexSpeciesAlias parent = (ComplexSpeciesAlias) hasFoundBriefParents.elementAt(i);
			changeComplexOrder(parent);
			// The parent is reordered first and only then switched to view 1 and updated, so its
			// children are in order when it is drawn.
			parent.changeComplexView(new Integer(1));
			parent.update();
		}

		for (int i = 0; i < otherComplexes.size(); i++)
		{
			ComplexSpeciesAlias alias = (ComplexSpeciesAlias) otherComplexes.elementAt(i);
			changeComplexOrder(alias);
		}

		// Complex ordering above runs even if nothing was added, but links are refreshed and
		// listeners notified only when at least one element got in.
		if (addElements.size() != 0)
		{
			Rectangle2D updateRect1 = updateLinks();
			redrawArea = GUtil.union(redrawArea, updateRect1);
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
		if (gelement == null) return;

		Rectangle2D redrawArea = null;
		try
		{
			redrawArea = addElement(gelement, false);
		}
		catch (Exception ex)
		{
			// If registration throws, nothing is notified or repainted.
			return;
		}

		if (gelement instanceof GLink)
		{
			// A single link is also updated here so its new shape is part of the repaint.
			redrawArea = GUtil.union(redrawArea, ((GLink) gelement).update());
		}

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
		Rectangle2D redrawArea = null;
		boolean bAdded = false;
		boolean bRemoved = false;

		if (addvector != null && addvector.size() != 0)
		{
			// The add and remove flags are set when the vectors are non-empty, not when an element
			// succeeds. Listeners are notified even if every element threw and was ignored.
			bAdded = true;
			for (int i = 0; i < addvector.size(); i++)
			{
				try
				{
					GElement g = (GElement) addvector.elementAt(i);
					if (g == null) continue;
					redrawArea = GUtil.union(redrawArea, addElement(g, false));
				}
				catch (Exception e)
				{
				}
			}
		}

		// removeElement fills this with the elements actually removed, and it is sent to listeners
		// in place of removevector.
		Vector removedElemns = new Vector();

		if (removevector != null && removevector.size() != 0)
		{
			bRemoved = true;
			for (int i = 0; i < removevector.size(); i++)
			{
				try
				{
					GElement g = (GElement) removevector.elementAt(i);
					if (g == null) continue;
					redrawArea = GUtil.union(redrawArea, removeElement(g, removedElemns));
				}
				catch (Exception e)
				{
				}
			}
		}

		if (bAdded || bRemoved)
		{
			Rectangle2D updateRect2 = updateLinks();
			redrawArea = GUtil.union(redrawArea, updateRect2);
			notifyChange(addvector, ADDED_AND_REMOVED, removedElemns);
			notifyRepaint(redrawArea);
		}
	}

	/**
	 * Each call advances the same counter used to name atoms, so two calls return two different
	 * numbers.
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
		Rectangle2D.Double redrawArea = element.getRepaintBounds();
		if (element instanceof GBasicAtom)
		{
			if (element instanceof LayerSpeciesAlias)
			{
				LayerSpeciesAlias alias = (LayerSpeciesAlias) element;
				// A layer id of -99 needs the tag layer, so it is created before the lookup.
				// Otherwise getSelectedLayerManager would have no layer to return for that id.
				if (alias.getBelong_layer_id() == -99)
				{
					// タグ用のレイヤーを用意してから登録する
					addLayerForTag();
					LayerManager layer = LayerManager.getSelectedLayerManager(layers, alias.getBelong_layer_id());
					layer.addTexts(element);
				}
				else if (alias.getBelong_layer_id() != -1)
				{
					LayerManager layer = LayerManager.getSelectedLayerManager(layers, alias.getBelong_layer_id());
					layer.addTexts(element);
				}
				else
				{
					// 所属レイヤーが未定なら選択中のレイヤーに入れる
					LayerManager layer = MainWindow.getLastInstance().getSelectedLayer();
					layer.addTexts(element);
					((LayerSpeciesAlias) element).setBelong_layer_id(layer.getId());
				}
			}
			else
			{
				// An empty name becomes the kind's tag plus the next counter value. For example,
				// with atomCnt at 2 the atom is named "atom3". Names already set are kept and do
				// not move the counter.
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
			if (element.getName().equals(""))
			{
				groupCnt++;
				element.setName(new StringBuilder(String.valueOf(groupNametag())).append(groupCnt).toString());
			}
			groups.add(element);
		}
		else if (element instanceof GContainer)
		{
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
				// A non-layer link that isAbleToAdd rejects throws. The caller then skips it, and
				// it is put in no list.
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
				// The link must be in links before sortLinks and changeLinkOrder run, because both
				// work with it as a member. The logic-gate change also widens the redraw area.
				links.add(element);
				sortLinks((GLink) element);
				redrawArea = GUtil.union(redrawArea, GLogicGate.changeLinkBecauseGLogicGate((GLink) element, true));
				GLogicGate.changeLinkOrder(links, (GLink) element);
			}
		}
		else
		{
			// Any other kind except an undo crease point returns null at once, so none of the
			// steps after this branch run for it.
			if (!(element instanceof GCreasePointForUndo)) return null;

			// 取り消し用の折れ点を元の線に戻す
			GCreasePoint cp = ((GCreasePointForUndo) element).getOriginal();
			GEditable owner = cp.getOwner();
			if (owner instanceof GLinkedCreaseLine)
			{
				// The crease point is put back into its owner line at the saved index with the
				// saved parameters. For a logic gate it goes into the gate's real line.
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

		if (element instanceof GPointed)
		{
			((GPointed) element).setMaxArea(maxArea);
		}
		// Every shown caller passes false here, so a container that can hold elements always has
		// its targets worked out again when it is added.
		if (inContainableState(element) && !keepInclusionRelation)
		{
			resetContainer((GContainer) element);
		}
		if (element instanceof GContainerTarget)
		{
			resetContainerOf((GContainerTarget) element);
		}
		element.update();
		return redrawArea;
	}

	public void addStructureListener(GStructureListener structurelistener)
	{
		// Locking the vector keeps adds from overlapping each other without taking the structure's
		// own lock.
		synchronized (listeners)
		{
			listeners.add(structurelistener);
		}
	}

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
		Rectangle2D.Double redrawArea = null;
		// An element in both lists but not marked is marked again. Elements only in the old list
		// are cleared, and those only in the new list are marked. The result is null if nothing
		// changed.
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
		// Complex aliases use their own clearing rules.
		if (container instanceof ComplexSpeciesAlias)
		{
			clearComplexContainer((ComplexSpeciesAlias) container);
			return;
		}
		Vector targets = container.getTargets();
		for (int i = 0; i < targets.size(); i++)
		{
			GContainerTarget target = (GContainerTarget) targets.elementAt(i);
			GContainer outside = getOutside(target);
			// A target with no outer container is detached completely. One whose outer container
			// is another container moves there. One whose outer container is this container stays.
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
		GContainer container = target.getContainer();
		// A target with no container is left unchanged.
		if (container == null) return;

		if (container instanceof ComplexSpeciesAlias)
		{
			ComplexSpeciesAlias complexAlias = (ComplexSpeciesAlias) container;
			// 折りたたまれた表示の複合体からは外さない
			if (complexAlias.getCurrentView() == 1 || complexAlias.getCurrentView() == 3) return;
		}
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
		if (gelement instanceof GBasicAtom)
		{
			if (gelement instanceof LayerSpeciesAlias)
			{
				LayerManager m;
				// Layer-held kinds are found only through the layers, searched from last to first,
				// never through the plain lists.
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
			// A name image counts as contained only as the name image of a compartment alias in
			// containers.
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
				// An information box whose state is empty is treated as not in the structure.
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

	public synchronized Rectangle2D deselect(GElement gelement)
	{
		// This defaults to no repaint, with notification and de-highlighting.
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
		// An element that is null or not in the structure gives an empty rectangle and no
		// notification.
		Rectangle2D redrawArea = new Rectangle2D.Double();
		if (gelement != null && contains(gelement))
		{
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

	private synchronized Rectangle2D doDeselect(GElement gelement)
	{
		return doDeselect(gelement, true);
	}

}
