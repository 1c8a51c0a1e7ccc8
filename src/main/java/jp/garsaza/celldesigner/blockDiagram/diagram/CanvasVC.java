/*
 * Builds and maintains a block diagram canvas for one protein. The diagram has a halo rectangle
 * around a block rectangle, binding sites on the block's left edge, residues along its top, effect
 * sites below it, a degrade triangle on the halo's right edge, external modifier names above it,
 * and operators and internal links between them. setupBlock drives everything. It reads
 * TableValues from the CanvasModel and sizes the block and halo from the item counts or from
 * loaded BlockDiagramInfo. It then builds the frame shapes and edges, and either restores the
 * loaded items and adds what is missing or lays out every item from scratch. Each item is created
 * by a placer that is first passed to canvasVC.setPlacer, and maps keyed by XML id or by
 * residue/state strings carry loaded shapes into later steps. The edited flag set at the end is
 * what update uses to enable the update button.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractButton;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.swing.AnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyLinkModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyLinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.XYAnchorImpl;
import jp.garsaza.celldesigner.blockDiagram.table.ComparableProteinSet;
import jp.garsaza.celldesigner.blockDiagram.table.ModificationWrapper;
import jp.garsaza.celldesigner.blockDiagram.table.ModifierTableValue;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinActivity;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinState;
import jp.garsaza.celldesigner.blockDiagram.table.ResidueState;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.sbmlExtension.Modification;

public class CanvasVC extends CanvasVCImpl implements AspectConstants {

	/** ブロック図のVCのインスタンス */
	private HaloWestEdgeVC haloWestvc;
	/**
	 * These VCs of the frame shapes are set by setupBlock's helpers through getFromShapeVCByModel,
	 * and they stay null until setupBlock has run.
	 */
	private HaloEastEdgeVC haloEastvc;
	private HaloVC halovc;
	/**
	 * This is the VC of the empty link from the halo's top-left corner to a point above the block.
	 * Its model's centre y is the reference point for loaded external names, so it must exist
	 * before those are built.
	 */
	private LinkVCImpl haloNorthWestvc;
	private BlockVC blockvc;
	private BlockSouthEdgeVC blockSouthvc;
	
	/** 初期サイズ */
	private int initialPreferredWidth;
	/**
	 * These are filled by setInitialPreferredSize each time setupBlock runs, and are zero before
	 * that.
	 */
	private int initialPreferredHeight;
	
	/** 更新ボタン */
	private AbstractButton updateButton;
	
	/**
	 * super.initializevc runs first so that getModel returns the CanvasModel, which setupBlock
	 * then reads its TableValues from. The button is stored before setupBlock, so update can use
	 * it as soon as the model changes.
	 */
	public void initializevc(ModelImpl model, Annotation annotation, AbstractButton updateButton) {
		super.initializevc(model);
		this.updateButton = updateButton;
		
		try {
			setupBlock(annotation);
		} catch (Exception e) {
		}

	}

	/**
	 * Registers which VC class each model class gets. The casts to HaloVC, BlockVC and the edge
	 * VCs after each getFromShapeVCByModel rely on this registration, which is why setupBlock
	 * calls this before adding any model.
	 */
	private void setupMVCMap() {
		HashMap map = new HashMap();
		map.put(HaloModel.class.getName(), HaloVC.class.getName());
		map.put(BlockModel.class.getName(), BlockVC.class.getName());
		map.put(HaloWestEdgeModel.class.getName(), HaloWestEdgeVC.class.getName());
		map.put(HaloWestEdgeModel.class.getName(), HaloWestEdgeVC.class.getName());
		map.put(HaloEastEdgeModel.class.getName(), HaloEastEdgeVC.class.getName());
		map.put(BlockSouthEdgeModel.class.getName(), BlockSouthEdgeVC.class.getName());
		map.put(EmptyAnchoredShapeModelImpl.class.getName(),
				EmptyAnchoredShapeVCImpl.class.getName());
		map.put(BlockNameModel.class.getName(),BlockNameVC.class.getName());
		map.put(EmptyLinkModelImpl.class.getName(),EmptyLinkVCImpl.class.getName());
		
		setShapeMVCClassNames(map,null);
	}

	/**
	 * setupBlock reads these values back through the model, so they must be set on the CanvasModel
	 * before setupBlock runs.
	 */
	public void setTableValues(TableValues values) {
		CanvasModel cm = (CanvasModel) getModel();
		cm.setTableValues(values);
	}

	public TableValues getTableValues() {
		CanvasModel cm = (CanvasModel) getModel();
		return cm.getTableValues();
	}
	
	/**
	 * Declares CanvasModel as the model type that every cast of getModel() in this class depends
	 * on.
	 */
	@Override
	protected Class getExpectedModelClass() {
		return CanvasModel.class;
	}
	
	/* ブロック図を設定する　*/
	private void setupBlock(Annotation annotation) {
		// Looks up the stored diagram info by the SBase id from the table values. The info may
		// report isLoaded as false, and the public setupBlock then computes the whole layout.
		TableValues values = getTableValues();
		String id = values.getSBaseId();
		Annotation.BlockDiagramInfo bdinfo = annotation.createBlockDiagramFromDOMForProtein(id);
		
		setupBlock(bdinfo);
	}
	
	/**
	 * Clears only the model side; the VC fields set by setupBlock keep their last values.
	 */
	public void clearBlock() {
		CanvasModel cm = (CanvasModel) getModel();
		cm.clearBlock();
	}
	
	public void setupBlock(Annotation.BlockDiagramInfo bdinfo) {
		// Registration must come before every addLast below, because each VC lookup casts to the
		// class registered here.
		setupMVCMap();
		setInitialPreferredSize(bdinfo);
		
		CanvasModel cm = (CanvasModel) getModel();
		TableValues values = cm.getTableValues();

		List bsList = values.getProteinStateListForBinding();
		List esList = values.getProteinActivityListForEffectSite();
		Map rMap = values.getResidueStateMapForResidueSite();
		List dList = values.getProteinActivityListForDegraded();
		Map mtvMap = values.getMtvMapByMpset();
		// This is the same map re-keyed by each protein set's string id, so it can be matched
		// against the protein strings stored in the loaded external-name info.
		Map mtvMapByString = createMtvMapByString(mtvMap);

		int nbs = bsList.size();
		int nes = esList.size();
		// An empty residue state is counted only for a residue that has no other state, which
		// matches what createPredefinedResidues draws when no info is loaded.
		int nr = calcNumberOfCreateResidueModel(rMap,false);
		int nmtvKey = mtvMapByString.size();

		// ブロック部分の座標（矩形）の計算。位置は(bx,by), サイズは(bw,bh)
		int bx = 100;
		int by = 50;
		int bw = 140;
		// The width grows to fit one 30-pixel slot per residue or effect site, plus one. With nr =
		// 5 and nes = 2, w1 is 180 and then 90, so bw becomes 180. With no items, bw stays at the
		// 140 minimum.
		int w1 = (nr + 1) * 30;
		if (bw < w1)
			bw = w1;
		w1 = (nes + 1) * 30;
		if (bw < w1)
			bw = w1;

		int bh = 90;
		// The height fits one 30-pixel slot per binding site, plus one. Four binding sites give
		// 150, which is above the 90 minimum.
		int h1 = (nbs + 1) * 30;
		if (bh < h1)
			bh = h1;

		// マージンの計算。mxは左右、my1は上、my2は下のマージン。
		int mx = 30;
		int my1 = 30;
		// The top margin must hold one 16-pixel row per modifier name, plus one row, and half a
		// residue, because residues sit centred on the block's top edge.
		int my1temp = (nmtvKey + 1) * 16 + ResidueModel.getDefaultHeightStatic() / 2;
		if (my1 < my1temp)
			my1 = my1temp;

		int my2 = 30;
		// The bottom margin is sized the same way from the effect-site count, plus half an effect
		// site for the band below the block.
		int my2temp = (nes + 1) * 16 + EffectSiteModel.getDefaultHeightStatic() / 2;
		if (my2 < my2temp)
			my2 = my2temp;

		// ハローの位置と座標を求める。
		int hx = bx - mx;
		// With by = 50 and a top margin of 70, hy is -20. The check below then pushes the block
		// down by 25 to by = 75 and sets hy to 5, so the full margin is kept.
		int hy = by - my1;

		// ハローの上端が5以上となるように
		if (hy < 5) {
			by += 5 - hy;
			hy = 5;
		}
		// The halo size is computed after that shift, so it wraps the block plus both margins.
		int hw = bw + 2 * mx;
		int hh = bh + my1 + my2;

		// 読み込まれた情報がある場合は、(bx,by,bw,bh,hx,hy,hw,hh)のすべてを再設定する。
		if (bdinfo.isLoaded()) {
			// The computed rectangles are discarded here. A loaded block is therefore not resized
			// for items added later; those new items are placed in whatever range the
			// createPredefined methods find left inside the loaded rectangles.
			bx = bdinfo.getBlockX();
			by = bdinfo.getBlockY();
			bw = bdinfo.getBlockWidth();
			bh = bdinfo.getBlockHeight();
			hx = bdinfo.getHaloX();
			hy = bdinfo.getHaloY();
			hw = bdinfo.getHaloWidth();
			hh = bdinfo.getHaloHeight();
		}
		
		// ハローを作成する。
		HaloModel hm = new HaloModel();
		// The halo is added before the block, and each VC is looked up right after its model's
		// addLast.
		hm.initialize((CanvasModelImpl) getModel(), hx, hy, hw, hh);
		((CanvasModelImpl) getModel()).addLast(hm);
		halovc = (HaloVC) getFromShapeVCByModel(hm);

		// ブロックを作成する。
		BlockModel bm = new BlockModel();
		bm.initialize((CanvasModelImpl) getModel(), bx, by, bw, bh);
		((CanvasModelImpl) getModel()).addLast(bm);
		blockvc = (BlockVC) getFromShapeVCByModel(bm);
		
		// 相互参照させる。
		halovc.setBlockVC(blockvc);
		blockvc.setHaloVC(halovc);
		
		// ハロー左上に、ハローにアンカーされた空の形状を作成する。
		int hmx = hm.getX();
		int hmy = hm.getY();
		// This corner shape is shared by the west edge and the north-west link, so it must exist
		// before either of them is built.
		EmptyAnchoredShapeModelImpl hmnw = new EmptyAnchoredShapeModelImpl();
		hmnw.initialize((CanvasModelImpl) getModel(),hmx,hmy);
		((CanvasModelImpl) getModel()).addLast(hmnw);
		hmnw.addLastShape(hm,new SimpleAnchorImpl(5));

		// ブロック名を作成する。
		createBlockName(bdinfo,bm);
		
		//　ハローの西端のエッジを生成する。
		createHaloWestEdge(hm,hmnw);
		
		// ハローの東端のエッジを生成する。		
		createHaloEastEdge(hm);
		
		// ブロックの南端のエッジを生成する。		
		createBlockSouthEdge(bm);

		//	ハロー北西端からブロック上方の点までをつなぐエッジを生成する。
		createHaloNorthWestLink(bm,hm,hmnw);
		
		// Becomes true when any shape not described by the loaded info is created, and decides the
		// edited flag at the end.
		boolean added = false;

		// 読み込まれた情報がある場合はbdinfoから作成し、不足分を追加する。
		if (bdinfo.isLoaded()) {
			// Each loaded-info step returns a map from XML id to the created model. Internal links
			// can point at any of these shapes, so links are built after all of the maps are
			// filled.
			Map bsmMap = createPredefinedBindingSitesWithBDInfo(bdinfo, bm, hm, bsList);
			Map dtmMap = createPredefinedDegradedShapeWithBDInfo(bdinfo, bm, hm, dList);
			Map esmMap = createPredefinedEffectSitesWithBDInfo(bdinfo, bm, hm, esList);
			// residueMaps[0] is keyed by XML id and residueMaps[1] by residueId:state. The
			// external names use the first map to find the residue each connection points to.
			Map[] residueMaps = createPredefinedResiduesWithBDInfo(bdinfo, bm, hm, nr, rMap);
			Map[] extNameMaps = createPredefinedExtNamesForResidueWithBDInfo(bdinfo, bm, hm,
					residueMaps[0], mtvMapByString);
			Map omMap = createPredefinedOperatorsWithBDInfo(bdinfo, bm, hm);
			createPredefinedInternalLinksWithBDInfo(bdinfo, bm, hm, bsmMap, dtmMap, esmMap,
					residueMaps[0], omMap);

			// 残りのバインディングサイトの作成。
			List restOfBsList = createRestOfBsList(bsmMap, bsList);
			if (restOfBsList.size() > 0) {
				added = true;
				createPredefinedBindingSites(bm, hm, restOfBsList, bsmMap);
			}

			// デグラデッドシェープの作成。
			boolean restOfDtm = createRestOfDtm(dtmMap, dList);
			if (restOfDtm) {
				added = true;
				createPredefinedDegradedShape(bm, hm, dList);
			}

			// 残りのエフェクトサイトの作成。
			List restOfEsList = createRestOfEsList(esmMap, esList);
			if (restOfEsList.size() > 0) {
				added = true;
				createPredefinedEffectSites(bm, hm, restOfEsList, esmMap);
			}

			// 残りの残基の作成。
			Map restOfRMap = createRestOfRMap(residueMaps[0], rMap);
			Map residueModelsByKey;
			if (restOfRMap.size() > 0) {
				added = true;
				// Every state left in restOfRMap is counted here, because createRestOfRMap already
				// kept an empty state only for residues with no non-empty state.
				// createPredefinedResidues, given the loaded maps, draws the same set.
				int nr1 = calcNumberOfCreateResidueModel(restOfRMap,true);
				residueModelsByKey = createPredefinedResidues(bm, hm, nr1, restOfRMap, residueMaps[0],
						residueMaps[1]);
			} else {
				// No residues were added, so only the state-keyed map of the loaded residues is
				// used.
				residueModelsByKey = residueMaps[1];
			}
			
			// 残基の外部モディファイア名を作成する。
			Map restOfMtvMap = createRestOfMtvMap(extNameMaps, mtvMapByString);
			if (restOfMtvMap.size() > 0) {
				createPredefinedExternalNamesForResidue(bm, hm, restOfMtvMap, rMap,
						residueModelsByKey);
			}

		}
		else {
			
			// 読み込まれた情報がない場合。
			createPredefinedBindingSites(bm, hm, bsList, null);
			createPredefinedDegradedShape(bm, hm, dList);
			createPredefinedEffectSites(bm, hm, esList, null);

			Map residueModelsByKey = createPredefinedResidues(bm, hm, nr, rMap, null, null);
			createPredefinedExternalNamesForResidue(bm, hm, mtvMapByString, rMap,
					residueModelsByKey);
			
			added = true;
		}

		// 編集・未編集の判定
		if (added) {
			// The edited flag is what update reads to enable or disable the update button.
			cm.setEdited();
		} else {
			cm.clearEdited();
		}
	}

	/**
	 * Re-keys the map by each protein set's string id in a TreeMap. Keys therefore iterate in
	 * sorted string order, and two sets with the same string collapse into one entry, with the
	 * later one winning.
	 */
	private Map createMtvMapByString(Map mtvMap) {
		Map map = new TreeMap();

		Iterator it = mtvMap.keySet().iterator();
		while (it.hasNext()) {
			ComparableProteinSet set = (ComparableProteinSet) it.next();
			map.put(set.toStringOfId(), mtvMap.get(set));
		}
		return map;
	}

	// まだリンクが作成されていない修飾を、キーごとのModifierTableValueにまとめる。
	private Map createRestOfMtvMap(Map[] extNameMaps, Map mtvMap) {
		// Maps each modifier key to a new ModifierTableValue that has the same modifiers but holds
		// only the activate and deactivate residues whose link was not loaded. Keys with nothing
		// missing are left out of the result.
		Map map = new TreeMap();

		Iterator it = mtvMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			ModifierTableValue mtv = (ModifierTableValue) mtvMap.get(key);

			Set activateSet = mtv.getActivateResidueSet();
			Iterator activateIt = activateSet.iterator();
			while (activateIt.hasNext()) {
				ModificationWrapper mw = (ModificationWrapper) activateIt.next();
				Modification m = mw.getModification();
				// The key has the form key:1:residue:state for activation, or key:3:... for
				// deactivation below. This is the same shape that
				// createPredefinedExtNamesForResidueWithBDInfo uses to key loaded links by protein
				// string, connection type and the residue's state.
				String residueKey = getStringForKey(key, 1, m.getResidue(),
						m.getState());
				Object obj = extNameMaps[1].get(residueKey);
				// まだ作成されていなければ登録する。
				if (obj == null) {
					ModifierTableValue restMtv = (ModifierTableValue) map.get(key);
					if (restMtv == null) {
						restMtv = new ModifierTableValue(mtv.getModifiers());
						map.put(key, restMtv);
					}
					restMtv.appendActivateResidue(mw);
				}
			}

			Set deactivateSet = mtv.getDeactivateResidueSet();
			Iterator deactivateIt = deactivateSet.iterator();
			while (deactivateIt.hasNext()) {
				ModificationWrapper mw = (ModificationWrapper) deactivateIt.next();
				Modification m = mw.getModification();
				String residueKey = getStringForKey(key, 3,
						m.getResidue(), m.getState());
				Object obj = extNameMaps[1].get(residueKey);
				// まだ作成されていなければ登録する。
				if (obj == null) {
					ModifierTableValue restMtv = (ModifierTableValue) map.get(key);
					if (restMtv == null) {
						restMtv = new ModifierTableValue(mtv.getModifiers());
						map.put(key, restMtv);
					}
					restMtv.appendDeactivateResidue(mw);
				}
			}

		}
		return map;

	}

	/*
	 * 残基の外部モディファイア名を作成する。
	 */
	private void createPredefinedExternalNamesForResidue(BlockModel bm, HaloModel hm,
			Map mtvMapByString, Map rMap, Map residueModelsByKey) {
		// Names are spread between the halo top y1 and y2, which is half a residue above the block
		// top. offsetY starts at y1 - cy, so the first step lands at y1 + dy. With y1 = 5, y2 = 65
		// and two names, cy is 35, dy is 20, and the names get y = 25 and y = 45.
		final int y1 = hm.getY();
		final int y2 = bm.getY() - ResidueModel.getDefaultHeightStatic() / 2;
		final double y2_y1 = y2 - y1;
		final int cy = (int) (y2_y1 * 0.5 + y1);
		final int nNames = mtvMapByString.size();
		final double dy = (double) (y2 - y1) / (nNames + 1);

		double offsetY = -(cy - y1); // dyを加える前はy1の位置に相当する．
		// preId is passed as both the name's predefined flag and the link's predefined flag.
		// loaded is false, and every offset argument is 0.0.
		final boolean preId = true;
		final boolean loaded = false;
		Iterator it = mtvMapByString.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			offsetY += dy;
			int y = (int) (cy + offsetY);

			ModifierTableValue mtv = (ModifierTableValue) mtvMapByString.get(key);
			String name = mtv.getModifiersProteinName();

			// 最初のリンクではnull、以降は作成済みの名前モデルを使う。
			ExternalNameForResidueModel namem = null;

			// namem is shared by both loops for one key, so all activating and deactivating links
			// of one modifier hang off a single name model.
			Set activateResidueSet = mtv.getActivateResidueSet();
			if (!activateResidueSet.isEmpty()) {
				int type = 1;

				// Type 1 is used for activating residues and type 3 for deactivating ones, the
				// same codes that createRestOfMtvMap puts into its keys.
				ExternalLinkPlacer placer = new ExternalLinkPlacer(canvasVC, type);
				canvasVC.setPlacer(placer);

				Iterator activateIt = activateResidueSet.iterator();
				while (activateIt.hasNext()) {
					ModificationWrapper mw = (ModificationWrapper) activateIt.next();
					Modification m = mw.getModification();
					String residueId = m.getResidue();
					String state = m.getState();

					// A residue missing from rMap gets no link. The residue model is looked up by
					// residueId:state, so that state must already have been drawn.
					Set residueStates = (Set) rMap.get(residueId);
					// 接続先の残基がない場合は作成しない。
					if (residueStates != null) {
						String residueKey = getStringForKey(residueId, state);
						ResidueModel rm = (ResidueModel) residueModelsByKey
								.get(residueKey);
						ResidueTailModel tailm = rm.getTailModel();

						ExternalLinkModel linkm = (ExternalLinkModel) placer.createLink(namem,
								preId, tailm, y, preId, loaded, 0.0, name, 0.0, 0.0);
						// After the first link, later links pass this name model to createLink
						// instead of null.
						namem = linkm.getNameModel();
						namem.setModifierTableValue(mtv);
					}
					
				}
			}

			Set deactivateResidueSet = mtv.getDeactivateResidueSet();
			if (!deactivateResidueSet.isEmpty()) {
				int type = 3;

				ExternalLinkPlacer placer = new ExternalLinkPlacer(canvasVC, type);
				canvasVC.setPlacer(placer);

				Iterator deactivateIt = deactivateResidueSet.iterator();
				while (deactivateIt.hasNext()) {
					ModificationWrapper mw = (ModificationWrapper) deactivateIt.next();

					Modification m = mw.getModification();
					String residueId = m.getResidue();
					String state = m.getState();

					Set residueStates = (Set) rMap.get(residueId);
					// 接続先の残基がない場合は作成しない。
					if (residueStates != null) {
						String residueKey = getStringForKey(residueId, state);
						ResidueModel rm = (ResidueModel) residueModelsByKey
								.get(residueKey);
						ResidueTailModel tailm = rm.getTailModel();

						ExternalLinkModel linkm = (ExternalLinkModel) placer.createLink(namem,
								preId, tailm, y, preId, loaded, 0.0, name, 0.0, 0.0);
						namem = linkm.getNameModel();
						namem.setModifierTableValue(mtv);
					}
					
				}
			}
		}
	}

	/*
	 * 作成する残基モデルの数を求める。createAllEmptyResiduesがfalseの場合、
	 * 空の残基状態は、同じ残基に他の状態がないときだけ1つと数える。
	 */
	private int calcNumberOfCreateResidueModel(Map rMap, boolean createAllEmptyResidues) {
		// Example: residue A with {empty, s1} and residue B with {empty} give 1 + 1 = 2 when
		// createAllEmptyResidues is false, and 2 + 1 = 3 when it is true. A residue whose state
		// set is empty adds 0.
		int nr = 0;
		Iterator it = rMap.keySet().iterator();
		while (it.hasNext()) {
			String residueId = (String) it.next();
			Set residueStates = (Set) rMap.get(residueId);
			int count = 0; 
			boolean findEmpty = false;
			Iterator stateIt = residueStates.iterator();
			while(stateIt.hasNext()){
				ResidueState rs = (ResidueState) stateIt.next();
				if(!createAllEmptyResidues){
					if(rs.isEmptyResidue()){
						findEmpty = true;
						continue;
					}
				}
				count++;
			}
			if(count==0&&findEmpty){
				count = 1;
			}
			nr += count;
		}
		return nr;
	}

	/**
	 * Returns, for each residue id, the states in rMap that no model in residueModels holds, using
	 * the same empty-state rule as calcNumberOfCreateResidueModel. Residues with nothing left are
	 * left out. Example: if A has {empty, s1} and s1 was loaded, A is dropped, because its empty
	 * state is ignored while s1 exists. Membership is decided by the TreeSet's ordering of
	 * ResidueState.
	 */
	private Map createRestOfRMap(Map residueModels, Map rMap) {

		// 使用済の残基状態(ResidueState)のセットを求める。
		TreeSet usedStates = new TreeSet();
		Iterator it = residueModels.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			ResidueModel rm = (ResidueModel) residueModels.get(key);
			ResidueState rs = rm.getResidueState();
			if (rs != null)
				usedStates.add(rs);
		}

		Map map = new TreeMap(); // 残基IDごとの未使用の状態のマップ
		Iterator residueIt = rMap.keySet().iterator();
		while (residueIt.hasNext()) {
			String residueId = (String) residueIt.next();
			Set allStates = (Set) rMap.get(residueId);
			Set restStates = new TreeSet();
			
			// allStatesの中で空でないものの数
			int count = 0;
			ResidueState rsForEmpty = null;
			
			Iterator stateIt = allStates.iterator();
			while (stateIt.hasNext()) {
				ResidueState rs = (ResidueState) stateIt.next();
				if (rs.isEmptyResidue()) {
					rsForEmpty = rs;
				}
				else {
					if (!usedStates.contains(rs))
						restStates.add(rs);
					count++;
				}
			}
			// 空でない状態がなければ、未使用の空の状態を登録する。
			if (count == 0 && rsForEmpty != null) {
				if (!usedStates.contains(rsForEmpty)) {
					restStates.add(rsForEmpty);
				}
			}

			// 残りがあれば登録。
			if (!restStates.isEmpty()) {
				map.put(residueId, restStates);
			}
		}
		return map;
	}

	/**
	 * Returns the activities in esList that no loaded effect site holds, in esList's order. The
	 * comparison uses the TreeSet's ordering of ProteinActivity.
	 */
	private List createRestOfEsList(Map esmMap, List esList) {
		// 使用済の活性形状(ProteinActivity)のセットを求める。
		TreeSet usedActivities = new TreeSet();

		Iterator it = esmMap.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			EffectSiteModel esm = (EffectSiteModel) esmMap.get(key);
			ProteinActivity pa = esm.getProteinActivity();
			if (pa != null)
				usedActivities.add(pa);
		}

		// 使用済のセットに含まれないものをリストに集めていく。
		List list = new LinkedList();
		Iterator esIt = esList.iterator();
		while (esIt.hasNext()) {
			ProteinActivity pa = (ProteinActivity) esIt.next();
			if (!usedActivities.contains(pa))
				list.add(pa);
		}
		return list;
	}

	/**
	 * A loaded triangle counts as covering the whole degraded list.
	 */
	private boolean createRestOfDtm(Map dtmMap, List dList) {
		if (dtmMap.isEmpty() && !dList.isEmpty())
			return true;
		return false;
	}

	/**
	 * Unlike the other rest lists, this one compares protein ids, not ProteinState objects. If a
	 * loaded site holds any state of protein P, every state of P in bsList is treated as used.
	 */
	private List createRestOfBsList(Map bsmMap, List bsList) {
		// 使用済のタンパク質IDのセットを求める。
		TreeSet usedIds = new TreeSet();
		Iterator it = bsmMap.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			BindingSiteModel bsm = (BindingSiteModel) bsmMap.get(key);
			ProteinState ps = bsm.getProteinState();
			if (ps != null) {
				String id = ps.getProtein().getId();
				usedIds.add(id);
			}
		}

		// 使用済のセットに含まれないものをリストに集めていく。
		List list = new LinkedList();

		Iterator bsIt = bsList.iterator();
		while (bsIt.hasNext()) {
			ProteinState ps = (ProteinState) bsIt.next();
			String id = ps.getProtein().getId();
			if (!usedIds.contains(id))
				list.add(ps);
		}
		return list;
	}

	/**
	 * Loaded links are built in repeated passes. A link whose start or end is not yet in one of
	 * the maps, including another internal link that appears later in the list, is left for the
	 * next pass. Passes stop once a pass finds nothing pending or builds no new link, and links already in ilmMap are
	 * skipped so none is built twice.
	 */
	private void createPredefinedInternalLinksWithBDInfo(Annotation.BlockDiagramInfo bdinfo, BlockModel bm,
			HaloModel hm, Map bsmMap, Map dtmMap, Map esmMap, Map residueModelsById, Map omMap) {
		// 始点か終点がまだ作成されていないリンクは後回しにし、
		// すべてのリンクが作成されるまで繰り返す。
		TreeMap ilmMap = new TreeMap();
		while (true) {
			// Every pass that repeats has built at least one new link, so there are at most as
			// many passes as links, plus one.
			boolean loop = false;
			boolean progress = false;
			Iterator it = bdinfo.getInternalLinkInfoList().iterator();
			while (it.hasNext()) {
				Annotation.InternalLinkInfo ili = (Annotation.InternalLinkInfo) it.next();
				int type = ili.getType();
				String id = ili.getId();

				// 作成済みの場合
				if (ilmMap.get(id) != null)
					continue;

				InternalLinkPlacer placer = new InternalLinkPlacer(canvasVC, type);
				canvasVC.setPlacer(placer);

				Annotation.LinkPointInfo s = ili.getStartPoint();
				Annotation.LinkPointInfo e = ili.getEndPoint();

				// A null result means the target has not been built yet. A target class outside
				// the six handled ones throws IllegalArgumentException out of setupBlock.
				InternalOperationalModel start = getTargetInstance(s.getIdRef(), s.getTarget(),
						bsmMap, dtmMap, esmMap, residueModelsById, omMap, ilmMap);
				InternalOperationalModel end = getTargetInstance(e.getIdRef(), e.getTarget(),
						bsmMap, dtmMap, esmMap, residueModelsById, omMap, ilmMap);

				// 始点・終点とも作成済みの場合
				if (start != null && end != null) {
					double sdx = s.getOffsetX();
					double sdy = s.getOffsetY();
					double edx = e.getOffsetX();
					double edy = e.getOffsetY();
					// The stored end offsets are passed to the placer. The new link is keyed by
					// its XML id, both so the next pass skips it and so later links can target it.
					LinkModelImpl linkm = (LinkModelImpl) placer.createLinkWhenLoaded(start, end,
							sdx, sdy, edx, edy);
					ilmMap.put(id, linkm);
					progress = true;
				}

				// 未作成のリンクが残っていることを記録
				else {
					loop = true;
				}
			}

			// すべて作成したか、作成できるリンクがなくなった場合
			if (!loop || !progress)
				break;
		}
	}

	// clazzに対応するマップから、idrefの形状を返す。
	private InternalOperationalModel getTargetInstance(String idref, Class clazz, Map bsmMap,
			Map dtmMap, Map esmMap, Map residueModelsById, Map omMap, Map ilmMap) {
		// Classes are compared with equals, so only these exact classes are accepted, not their
		// subclasses.
		if (clazz.equals(BindingSiteModel.class)) {
			return (InternalOperationalModel) bsmMap.get(idref);
		} else if (clazz.equals(DegradeTriangleModel.class)) {
			return (InternalOperationalModel) dtmMap.get(idref);
		} else if (clazz.equals(EffectSiteModel.class)) {
			return (InternalOperationalModel) esmMap.get(idref);
		} else if (clazz.equals(ResidueModel.class)) {
			return (InternalOperationalModel) residueModelsById.get(idref);
		} else if (clazz.equals(OperatorModel.class)) {
			return (InternalOperationalModel) omMap.get(idref);
		} else if (clazz.equals(InternalLinkModel.class)) {
			return (InternalOperationalModel) ilmMap.get(idref);
		}

		throw new IllegalArgumentException("invalid class=" + clazz.getName());
	}

	private Map createPredefinedOperatorsWithBDInfo(Annotation.BlockDiagramInfo bdinfo, BlockModel bm,
			HaloModel hm) {
		// Each operator is placed at the block centre plus its stored offsets, truncated to int,
		// and the unrounded offsets go to anchorToTheTarget as well. Operators are keyed by XML id
		// so that internal links can find them.
		TreeMap map = new TreeMap();

		// 基準点はブロックの中心
		int cx = bm.getCenterX();
		int cy = bm.getCenterY();

		Iterator it = bdinfo.getOperatorInfoList().iterator();
		while (it.hasNext()) {

			Annotation.OperatorInfo oi = (Annotation.OperatorInfo) it.next();
			int type = oi.getType();
			String id = oi.getId();

			OperatorPlacer placer = new OperatorPlacer(canvasVC, type);
			canvasVC.setPlacer(placer);
			
			double offsetX = oi.getOffsetX();
			double offsetY = oi.getOffsetY();
			int x = (int) (cx + offsetX);
			int y = (int) (cy + offsetY);
			String value = oi.getValue();
			double valueOffsetX = oi.getValueOffsetX();
			double valueOffsetY = oi.getValueOffsetY();
			int subType = oi.getSubType();

			OperatorModel om = placer.createOperatorModel(x, y);
			map.put(id, om);
			ShapeModelImpl shape = (ShapeModelImpl) placer.createShape(om);
			placer.anchorToTheTarget(shape, true, offsetX, offsetY, value, valueOffsetX,
					valueOffsetY, subType);

		}
		return map;
	}

	// EffectSite
	private Map createPredefinedEffectSitesWithBDInfo(Annotation.BlockDiagramInfo bdinfo, BlockModel bm,
			HaloModel hm, List esList) {
		TreeMap map = new TreeMap(); // id,effect Site Model

		// A single placer serves every effect site here, unlike residues and operators, which get
		// one placer per item type.
		EffectSitePlacer placer = new EffectSitePlacer(canvasVC);
		canvasVC.setPlacer(placer);

		// y座標の設定・中心の値を特定するだけ．
		final int y1 = bm.getY() + bm.getHeight() + EffectSiteModel.getDefaultHeightStatic() / 2;
		// Offsets are measured from the middle of the band between half an effect site below the
		// block and the halo bottom. For example, a block bottom of 200, an effect site height of
		// 10 and a halo bottom of 260 give y1 = 205 and cy = 232.5.
		final int y2 = hm.getY() + hm.getHeight();

		final double cy = (y1 + y2) * 0.5; // オフセットの基準となる中心のy座標

		Iterator it = bdinfo.getEffectSiteInfoList().iterator();
		while (it.hasNext()) {
			Annotation.EffectSiteInfo esi = (Annotation.EffectSiteInfo) it.next();
			double offsetX = esi.getOffsetX();
			double offsetY = esi.getOffsetY();
			String name = esi.getName();
			double nameOffsetX = esi.getNameOffsetX();
			double nameOffsetY = esi.getNameOffsetY();
			String id = esi.getId();

			int x = (int) (bm.getCenterX() + offsetX);
			int y = (int) (cy + offsetY);

			// pa is null when no activity in esList has the stored species and reaction ids. The
			// site is still created, and createRestOfEsList then treats it as holding no activity.
			ProteinActivity pa = getProteinActivityBySpeciesIdAndReactionId(esList, esi
					.getSpeciesId(), esi.getReactionId());
			 
			EffectSiteInvisibleLinkModel linkm = (EffectSiteInvisibleLinkModel) placer.createLink(x,
					y, pa, true, offsetX, offsetY, name, nameOffsetX, nameOffsetY);

			// The effect site is shape 0 of the invisible link that the placer returns. The
			// internal links and createRestOfEsList use this shape, not the link.
			EffectSiteModel esm = (EffectSiteModel) linkm.getShapeOf(0);
			map.put(id, esm);
		}
		return map;
	}
	
	/**
	 * Linear search that returns the first activity matching both ids, or null if none does.
	 */
	private ProteinActivity getProteinActivityBySpeciesIdAndReactionId(List esList,
			String speciesId, String reactionId) {
		Iterator it = esList.iterator();
		while(it.hasNext()){
			ProteinActivity pa = (ProteinActivity)it.next();
			if(pa.getReactionId().equals(reactionId) && pa.getSpeciesId().equals(speciesId)){
				return pa;
			}
		}
			
		return null;
	}

	private Map createPredefinedDegradedShapeWithBDInfo(Annotation.BlockDiagramInfo bdinfo, BlockModel bm,
			HaloModel hm, List dList) {
		// id,DegradeTriangleModelを格納する。(要素は１つ,キーは"0"とする。)
		TreeMap map = new TreeMap();

		// Returning an empty map lets createRestOfDtm add a computed triangle when the degraded
		// list is non-empty.
		if (!bdinfo.hasDegraded())
			return map;

		DegradePlacer placer = new DegradePlacer(canvasVC, null);
		canvasVC.setPlacer(placer);

		double dtmOffsetY = bdinfo.getDegradedOffsetY();
		int dsmWidth = bdinfo.getDegradedShapeWidth();
		int dsmHeight = bdinfo.getDegradedShapeHeight();
		double dsmOffsetX = bdinfo.getDegradedShapeOffsetX();
		double dsmOffsetY = bdinfo.getDegradedShapeOffsetY();

		// In x, the triangle is centred on the halo's right edge. Its y is the block centre plus
		// the stored offset, moved up by half the triangle height.
		int x = hm.getX() + hm.getWidth() - DegradeTriangleModel.getDefaultWidthStatic() / 2;
		int y = (int) (bm.getCenterY() + dtmOffsetY - DegradeTriangleModel
				.getDefaultHeightStatic()
				/ 2);
		DegradeTriangleModel dtm = (DegradeTriangleModel) placer.createDegradeTriangleModel(x, y);
		ShapeModelImpl shape = (ShapeModelImpl) placer.createShape(dtm);
		placer.anchorToTheTarget(shape, dList, true, dtmOffsetY, dsmWidth, dsmHeight, dsmOffsetX,
				dsmOffsetY);

		map.put("0", dtm);
		return map;
	}

	// BindingSiteModel
	private Map createPredefinedBindingSitesWithBDInfo(Annotation.BlockDiagramInfo bdinfo, BlockModel bm,
			HaloModel hm, List bsList) {
		TreeMap map = new TreeMap(); // id,BindingSiteModel

		BindingSitePlacer placer = new BindingSitePlacer(canvasVC);
		canvasVC.setPlacer(placer);

		// Every binding site is centred on the block's left edge. Only y comes from the info, as
		// the block centre plus the offset minus half a site height.
		int x = bm.getX() - BindingSiteModel.getDefaultWidthStatic() / 2;

		Iterator it = bdinfo.getBindingSiteInfoList().iterator();
		while (it.hasNext()) {
			Annotation.BindingSiteInfo bsi = (Annotation.BindingSiteInfo) it.next();
			String id = bsi.getId();
			String name = bsi.getName();
			double nameOffsetX = bsi.getNameOffsetX();
			double nameOffsetY = bsi.getNameOffsetY();
			double offsetY = bsi.getOffsetY();
			String proteinId = bsi.getProteinId();

			int y = (int) (bm.getCenterY() + offsetY - BindingSiteModel.getDefaultHeightStatic() / 2);

			// BDInfoのタンパク質IDに対応するProteinStateをTableValues内のリストから求める。
			ProteinState ps = (proteinId == null) ? null : getProteinStateForBSByProteinId(bsList,
					proteinId);

			// ps is null when the info has no protein id or when no state in bsList has that id;
			// the site is created either way.
			BindingSiteModel bsm = (BindingSiteModel) placer.createBindingSiteModel(x, y);
			map.put(id, bsm);
			ShapeModelImpl shape = (ShapeModelImpl) placer.createShape(bsm);
			placer.anchorToTheTarget(shape, ps, true, offsetY, name, nameOffsetX, nameOffsetY);
		}
		return map;
	}

	/**
	 * Returns the first state whose protein id equals proteinId, or null.
	 */
	private ProteinState getProteinStateForBSByProteinId(List bsList, String proteinId) {

		Iterator it = bsList.iterator();
		while (it.hasNext()) {
			ProteinState ps = (ProteinState) it.next();
			if (proteinId.equals(ps.getProtein().getId()))
				return ps;
		}
		return null;
	}

	/*
	 * BDInfoからResidueModelを作成する。
	 * 
	 * @return マップ配列。[0]はXML上のID→ResidueModel、[1]は残基ID:修飾状態→ResidueModel
	 */
	private Map[] createPredefinedResiduesWithBDInfo(Annotation.BlockDiagramInfo bdinfo, BlockModel bm,
			HaloModel hm, int nr, Map rMap) {

		Map[] result = new Map[2];
		result[0] = new TreeMap(); // XML上のID,ResidueModel
		result[1] = new TreeMap(); // 残基ID:修飾状態,ResidueModel

		Iterator it = bdinfo.getResidueInfoList().iterator();
		while (it.hasNext()) {
			Annotation.ResidueInfo ri = (Annotation.ResidueInfo) it.next();

			String id = ri.getId();
			int type = ri.getType();
			String name = ri.getName();
			double nameOffsetX = ri.getNameOffsetX();
			double nameOffsetY = ri.getNameOffsetY();
			double offsetX = ri.getOffsetX();
			String residueId = ri.getResidueId();

			// residueIdに対応する状態の集合から、typeが一致するResidueStateを求める。
			// BDInfoにresidueIdがなければnullとする。
			Set set = (residueId == null) ? null : (Set) rMap.get(residueId);

			// Each residue gets a placer for its own type. x is the block centre plus the stored
			// offset, shifted left by half a residue, and y centres the residue on the block top.
			ResiduePlacer placer = new ResiduePlacer(canvasVC, type);
			canvasVC.setPlacer(placer);

			// 座標の設定
			int x = (int) (bm.getCenterX() + offsetX - ResidueModel.getDefaultWidthStatic() / 2);
			int y = bm.getY() - ResidueModel.getDefaultHeightStatic() / 2;

			ResidueModel rm = (ResidueModel) placer.createResidueModel(x, y, type);

			result[0].put(id, rm);
			ShapeModelImpl shape = (ShapeModelImpl) placer.createShape(rm);
			// The state is the first one in the residue's set whose type equals the stored type.
			// With no residue id or no match it is null, and the model then appears only in
			// result[0].
			ResidueState rs = getResidueStateByType(set, type);
			placer.anchorToTheTarget(shape, rs, true, offsetX, name, nameOffsetX, nameOffsetY);
			if (rs != null) {
				String key = getStringForKey(rs.getResidueId(), rs.getModificationState());
				result[1].put(key, rm);
			}
		}
		return result;
	}

	/*
	 * BDInfoから残基の外部名とリンクを作成する。
	 * 
	 * @return マップ配列。[0]は名前→ExternalNameForResidueModel、[1]はキー→ExternalLinkModel
	 */
	private Map[] createPredefinedExtNamesForResidueWithBDInfo(Annotation.BlockDiagramInfo bdinfo,
			BlockModel bm, HaloModel hm, Map residueModelMapByIdOfXML, Map mtvMapByString) {
		final boolean loaded = true;
		Map[] result = new Map[2];
		result[0] = new TreeMap(); // 名前,ExternalNameForResidueModel
		result[1] = new TreeMap(); // キー,ExternalLinkModel

		// y座標の基準はハロー北西のリンクの中心
		final LinkVCImpl hnwevc = ((CanvasVC)canvasVC).getHaloNorthWestvc();
		// The north-west link must already exist; setupBlock ensures this by building it before
		// any loaded item.
		final LinkModelImpl hnwem = (LinkModelImpl)hnwevc.getModel();
		final int cy = hnwem.getCenterY();
		
		Iterator it = bdinfo.getExternalNameInfoList().iterator();
		while (it.hasNext()) {
			Annotation.ExternalNameInfo eni = (Annotation.ExternalNameInfo) it.next();

			final String name = eni.getName();
			String getProteinForMtv = eni.getProteinForMtv();
			double nameOffsetX = eni.getNameOffsetX();
			double nameOffsetY = eni.getNameOffsetY();
			double offsetY = eni.getOffsetY();
			
			final String proteinForMtv = eni.getProteinForMtv();
			
			// mtv is found by the stored protein string among mtvMapByString's keys. When it is
			// found, the name counts as predefined and is recorded by name in result[0].
			ModifierTableValue mtv = (proteinForMtv != null) ? 
					(ModifierTableValue)mtvMapByString.get(proteinForMtv) : null;
					
			int count = 0;
			// A name can connect to several residues. The first createLink call receives a null
			// name model and creates one, and later connections of the same name attach to it.
			ExternalNameForResidueModel namem = null;
			Iterator it1 = eni.getConnectionList().iterator();
			while (it1.hasNext()) {
				Annotation.ExternalConnectionInfo eci = (Annotation.ExternalConnectionInfo) it1.next();
				int type = eci.getType();
				ExternalLinkPlacer placer = new ExternalLinkPlacer(canvasVC, type);
				canvasVC.setPlacer(placer);

				final String idref = eci.getIdref();
				ResidueModel rm = (ResidueModel) residueModelMapByIdOfXML.get(idref);
				ResidueTailModel tailm = rm.getTailModel();
				// Every connection of one name gets the same y: the link centre plus the stored
				// offset.
				final int y = (int) (cy + offsetY);
				

				final boolean predefinedOfNamem = (mtv == null) ? false:true;
				final boolean predefine = eci.isPredefined();
				ExternalLinkModel linkm = (ExternalLinkModel) placer.createLink(namem,
						predefinedOfNamem, tailm, y, predefine, loaded, offsetY, name, nameOffsetX,
						nameOffsetY);

				namem = linkm.getNameModel();
				if(predefinedOfNamem){
					result[0].put(namem.getName(), namem);
					namem.setModifierTableValue(mtv);
				}
				// Only predefined links to residues that hold a state are keyed, as
				// proteinForMtv:type:residueId:state. createRestOfMtvMap looks up these keys to
				// decide which modifier links still need drawing.
				if(predefine && rm.getResidueState() != null){
					String key  = getStringForKey(getProteinForMtv, type, rm);
					result[1].put(key, linkm);
				}
				count++;
			}// end of while it1
		}
		return result;
	}
	
	/**キーを作成する。*/
	private static String getStringForKey(String proteinIds,int type,ResidueModel rm){
		// Builds protein:type:residueId:state, for example "P:1:r:s". The four-argument overload
		// produces the same shape, so keys from loaded links and from table values can be
		// compared.
		return proteinIds + ":" + type + ":" + getStringForKey(rm);
	}
	private static String getStringForKey(String proteinIds,int type,String residueId,String state){
		return proteinIds + ":" + type + ":" + getStringForKey(residueId,state);
	}
	private static String getStringForKey(ResidueModel rm){
		// The model must hold a residue state.
		return getStringForKey(rm.getResidueState().getResidueId(),rm.getResidueState().getModificationState());
	}
	/**
	 * This base residueId:modificationState key is the key of every residueModelsByKey map.
	 */
	private static String getStringForKey(String residueId,String modificationState){
		return residueId + ":" + modificationState;
	}

	/**
	 * Returns the first state in the set with the given type, or null for a null set or no match.
	 */
	private ResidueState getResidueStateByType(Set set, int type) {
		if (set != null) {
			Iterator it = set.iterator();
			while (it.hasNext()) {
				ResidueState rs = (ResidueState) it.next();
				if (rs.getResidueType() == type)
					return rs;
			}
		}
		return null;
	}

	private Map createPredefinedResidues(BlockModel bm, HaloModel hm, int nr, Map rMap,
			Map residueModelsById, Map residueModelsByKey) {
		
		// Starts from a copy of the loaded state-keyed map, so the result covers both loaded and
		// new residues while the caller's map stays unchanged.
		Map map = (residueModelsByKey != null) ? (Map)new TreeMap(residueModelsByKey): (Map)new TreeMap();
		
		if (nr == 0)
			return map;

		// Residues are spaced along the block top between x1 and x2, with slots of dx = (x2 - x1)
		// / (nr + 1). With a block width of 180 and nr = 5, dx is 30, and the residues land 30,
		// 60, …, 150 to the right of x1.
		int x1 = bm.getX() - ResidueModel.getDefaultWidthStatic() / 2;
		int x2 = x1 + bm.getWidth();

		// With loaded residues, x1 moves to the rightmost loaded residue's x, capped at x2, so new
		// residues fill the space to its right. If x1 reaches x2, dx is 0 and all new residues
		// share x2.
		if (residueModelsById != null) {
			Iterator it = residueModelsById.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				ResidueModel rm = (ResidueModel) residueModelsById.get(key);
				int xtemp = rm.getX();
				if (xtemp > x1)
					x1 = xtemp;
			}

			if (x1 > x2)
				x1 = x2;
		}

		final double dx = (double) (x2 - x1) / (nr + 1);
		final int y = bm.getY() - ResidueModel.getDefaultHeightStatic() / 2;

		// ir counts across all residue ids, so positions continue from one residue to the next
		// instead of restarting.
		int ir = 0;
		Iterator it = rMap.keySet().iterator();
		while (it.hasNext()) {
			String residueId = (String) it.next();
			Set set = (Set) rMap.get(residueId);

			boolean needToCreateEmptyResidue;
			
			// Without loaded info, an empty state is drawn only for a residue with no other state.
			// This is the rule nr was counted with, so nr matches the number of residues drawn.
			if (residueModelsById == null) {
				needToCreateEmptyResidue = false;
				int count = 0;
				boolean findEmpty = false;
				Iterator countIt = set.iterator();
				while(countIt.hasNext()){
					ResidueState rs = (ResidueState)countIt.next();
					if(rs.isEmptyResidue()){
						findEmpty = true;
						continue;
					}
					count++;
				}
				
				if(count==0&&findEmpty){
					needToCreateEmptyResidue = true;
				}
			}else{
				// BDInfoから作成済みの場合は、空の状態の残基も作成する。
				needToCreateEmptyResidue = true;
			}

			Iterator stateIt = set.iterator();
			while (stateIt.hasNext()) {
				ResidueState rs = (ResidueState) stateIt.next();
				if(!needToCreateEmptyResidue){
					if(rs.isEmptyResidue()){
						continue;
					}
				}
				int type = rs.getResidueType();

				ResiduePlacer placer = new ResiduePlacer(canvasVC, type);
				canvasVC.setPlacer(placer);

				ir++;
				// Math.floor(v + 0.5) rounds to the nearest pixel; for example, ir = 2 and dx =
				// 22.5 give 45.
				int x = x1 + (int) (Math.floor(ir * dx + 0.5));

				ResidueModel rm = (ResidueModel) placer.createResidueModel(x, y, type);
				ShapeModelImpl shape = (ShapeModelImpl) placer.createShape(rm);
				placer.anchorToTheTarget(shape, rs, false, 0.0, null, 0.0, 0.0);
				

				String key = getStringForKey(rm);
				map.put(key,rm);
			}
		}
		return map;
	}

	/**
	 * An empty list returns before any placer is registered.
	 */
	private void createPredefinedEffectSites(BlockModel bm, HaloModel hm, List esList, Map esmMap) {
		if (esList.isEmpty())
			return;

		EffectSitePlacer placer = new EffectSitePlacer(canvasVC);
		canvasVC.setPlacer(placer);

		// 作成可能な範囲を設定する。
		int x1 = bm.getX();
		// Sites run on a diagonal in the band below the block: x grows from x1 while y rises from
		// the halo bottom y2. With x from 100 to 280, y1 = 205, y2 = 265 and two sites, dx = 60
		// and dy = 20, which gives (160, 245) and (220, 225).
		int x2 = x1 + bm.getWidth();
		int y1 = bm.getY() + bm.getHeight() + EffectSiteModel.getDefaultHeightStatic() / 2;
		final int y2 = hm.getY() + hm.getHeight();

		// 作成済みのエフェクトサイトを避けるように範囲を狭める。
		if (esmMap != null) {
			// Loaded sites shrink the range. x2 drops to the leftmost loaded site's x and y1 rises
			// to the largest getCornerm y among them, and both are clamped so the range never
			// inverts.
			Iterator it = esmMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				EffectSiteModel esm = (EffectSiteModel) esmMap.get(key);
				int xtemp = esm.getX();
				int ytemp = esm.getCornerm().getY();

				if (xtemp < x2)
					x2 = xtemp;
				if (ytemp > y1)
					y1 = ytemp;
			}

			if (y1 > y2)
				y1 = y2;
			if (x2 < x1)
				x2 = x1;
		}

		final double dx = (double) (x2 - x1) / (esList.size() + 1);
		final double dy = (double) (y2 - y1) / (esList.size() + 1);

		int i = 0; // 現在のインデックス
		Iterator it = esList.iterator();
		while (it.hasNext()) {
			ProteinActivity pa = (ProteinActivity) it.next();

			i++;

			int x = x1 + (int) (Math.floor(i * dx + 0.5));
			int y = y2 - (int) (Math.floor(i * dy + 0.5));

			placer.createLink(x, y, pa, false, 0.0, 0.0, null, 0.0, 0.0);
		}
	}

	private void createPredefinedBindingSites(BlockModel bm, HaloModel hm, List bsList, Map bsmMap) {

		if (bsList.isEmpty())
			return;

		BindingSitePlacer placer = new BindingSitePlacer(canvasVC);
		canvasVC.setPlacer(placer);

		// Sites are spread down the block's left edge with dy = block height / (count + 1). For
		// example, a height of 150 and 4 sites give dy = 37.5 and offsets of 38, 75, 113 and 150
		// below y1.
		int y1 = bm.getY() - BindingSiteModel.getDefaultHeightStatic() / 2;
		final int y2 = y1 + bm.getHeight();

		// With loaded sites, y1 drops to the lowest loaded site's y, capped at y2, so new sites go
		// below them.
		if (bsmMap != null) {
			Iterator it = bsmMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				BindingSiteModel bsm = (BindingSiteModel) bsmMap.get(key);
				int ytemp = bsm.getY();
				if (ytemp > y1)
					y1 = ytemp;
			}

			if (y1 > y2)
				y1 = y2;
		}

		final double dy = (double) (y2 - y1) / (bsList.size() + 1);
		final int x = bm.getX() - BindingSiteModel.getDefaultWidthStatic() / 2;

		int i = 0; // 現在のインデックス
		Iterator it = bsList.iterator();
		while (it.hasNext()) {
			ProteinState ps = (ProteinState) it.next();

			i++;

			int y = y1 + (int) (Math.floor(i * dy + 0.5));
			BindingSiteModel bsm = (BindingSiteModel) placer.createBindingSiteModel(x, y);
			ShapeModelImpl shape = (ShapeModelImpl) placer.createShape(bsm);
			placer.anchorToTheTarget(shape, ps, false, 0.0, null, 0.0, 0.0);

		}
	}

	private void createPredefinedDegradedShape(BlockModel bm, HaloModel hm, List dList) {
		// The computed triangle sits on the halo's right edge, centred vertically on the block,
		// and the placer is given zero offsets and zero sizes.
		if (dList.isEmpty())
			return;
		DegradePlacer placer = new DegradePlacer(canvasVC, null);
		canvasVC.setPlacer(placer);
		
		int x = hm.getX() + hm.getWidth() - DegradeTriangleModel.getDefaultWidthStatic() / 2;
		int y = bm.getCenterY() - DegradeTriangleModel.getDefaultHeightStatic() / 2;

		DegradeTriangleModel dtm = (DegradeTriangleModel) placer.createDegradeTriangleModel(x, y);
		ShapeModelImpl shape = (ShapeModelImpl) placer.createShape(dtm);
		placer.anchorToTheTarget(shape, dList, false, 0.0, 0, 0, 0.0, 0.0);
	}
	
	/** ハローの北西の点から、ブロック上方の点までを空のリンクで接続する。
	 */
	private void createHaloNorthWestLink(BlockModel bm,HaloModel hm,EmptyAnchoredShapeModelImpl hmnw){
		final int marginY = 10;
		
		int x = hm.getX();
		int y = bm.getY() - marginY;
		
		// blockNorth takes its x from the halo's left side and its y from marginY above the block,
		// through an XYAnchor built from one anchor on each shape. It therefore follows whichever
		// of the two shapes moves.
		EmptyAnchoredShapeModelImpl blockNorth = new EmptyAnchoredShapeModelImpl();
		blockNorth.initialize((CanvasModelImpl) getModel(),x,y);
		((CanvasModelImpl) getModel()).addLast(blockNorth);
		
			// x座標はハローに、y座標はブロックに合わせる。
			int dx = 0;
			int dy = 0;
			SimpleAnchorImpl xAnchor =new SimpleAnchorImpl(4,10,dx,dy);
			xAnchor.initialize(hm);
			
			dx = 0;
			dy = -marginY;
			SimpleAnchorImpl yAnchor = new SimpleAnchorImpl(1,10,dx,dy);
			yAnchor.initialize(bm);
			
		XYAnchorImpl xyAnchor = new XYAnchorImpl(xAnchor,yAnchor);
		blockNorth.addLastAnchor(xyAnchor);
		
		EmptyLinkModelImpl edgem = new EmptyLinkModelImpl();
		edgem.initialize((CanvasModelImpl)getModel(),hmnw.getCenterX(),hmnw.getCenterY(),
						0,blockNorth.getCenterX()-hmnw.getCenterX());
		edgem.addLastShape(hmnw,new SimpleAnchorImpl(0,11));
		edgem.addLastShape(blockNorth,new SimpleAnchorImpl(0,11));
		((CanvasModelImpl)getModel()).addLast(edgem);
		// Stored so that createPredefinedExtNamesForResidueWithBDInfo can read the link's centre y
		// through getHaloNorthWestvc.
		haloNorthWestvc = (LinkVCImpl) getFromShapeVCByModel(edgem);
	}
	
	private void createBlockName(Annotation.BlockDiagramInfo bdinfo,BlockModel bm){
		BlockNameModel namem = new BlockNameModel();
		
		int x = bm.getX()+bm.getWidth();
		int y = bm.getY();

		namem.initialize((CanvasModelImpl) getModel(), x, y);
		
		// The name text comes from the CanvasModel and is applied after the model has been added
		// to the canvas.
		String str = ((CanvasModel)getModel()).getBlockName();
		 
		((CanvasModelImpl) getModel()).addLast(namem);
		namem.setName(str);
		
		
		// When loaded, the name is anchored with the stored offsets and setLocationByShape
		// positions it. Otherwise the name is moved so that its right edge meets the block's right
		// edge and its bottom meets the block top. The anchor offset is then its centre relative
		// to the block's top-right corner, so a 40 by 12 name gives (-20, -6).
		if(bdinfo.isLoaded()){
			double dx = bdinfo.getBlockNameOffsetX();
			double dy = bdinfo.getBlockNameOffsetY();
			AnchorImpl a = new SimpleAnchorImpl(6,10,dx,dy);			
			namem.addLastShape(bm, a);
			namem.setLocationByShape(bm);
		}else{
			int w = namem.getWidth();
			int h = namem.getHeight();
			
			// ブロックの右上の角の左上に名前を置く。
			int dx = x-namem.getX() - w;
			int dy = -h;
			
			namem.move(dx,dy);
			
			int cx = namem.getCenterX();
			int cy = namem.getCenterY();
			AnchorImpl a = new SimpleAnchorImpl(6,10,cx-x,cy-y);			
			namem.addLastShape(bm, a);
		}
		// The block keeps a reference to its name model.
		bm.setBlockNameModel(namem);
	}

	/** ハローの西端のエッジを生成する。北西と南西のアンカー型形状をリンクで繋ぐ。
	 * @param hm
	 * @param hmnw
	 */
	private void createHaloWestEdge(HaloModel hm,EmptyAnchoredShapeModelImpl hmnw){
		// The edge runs from the shared north-west corner shape to a new south-west shape, both
		// anchored to the halo, so it follows the halo's left side. It is created with width 0 and
		// height h.
		int x = hm.getX();
		int y = hm.getY();
		int h = hm.getHeight(); // 縦の長さ
		
		// ハロー左下に、ハローにアンカーされた空の形状を作成する。
		EmptyAnchoredShapeModelImpl hmsw = new EmptyAnchoredShapeModelImpl();
		hmsw.initialize((CanvasModelImpl) getModel(),x,y+h);
		((CanvasModelImpl) getModel()).addLast(hmsw);
		hmsw.addLastShape(hm,new SimpleAnchorImpl(7));
		
		HaloWestEdgeModel edgem = new HaloWestEdgeModel();
		edgem.initialize((CanvasModelImpl) getModel(), x,y, 0, h);
		edgem.addLastShape(hmnw, new SimpleAnchorImpl(0,11));
		edgem.addLastShape(hmsw, new SimpleAnchorImpl(0,11));
		((CanvasModelImpl) getModel()).addLast(edgem);
		haloWestvc = (HaloWestEdgeVC) getFromShapeVCByModel(edgem);
	}

	/** ハローの東端のエッジを生成する。
	 * ハローにアンカーされた北東および南東の形状をリンクで繋ぐ。
	 * @param hm
	 */
	private void createHaloEastEdge(HaloModel hm){
		// Same pattern on the halo's right side, except that both corner shapes are created here.
		int x = hm.getX()+hm.getWidth();
		int y = hm.getY();
		int h = hm.getHeight();
		
		// ハロー右上と右下に空の形状を作成する。
		EmptyAnchoredShapeModelImpl hmne = new EmptyAnchoredShapeModelImpl();
		hmne.initialize((CanvasModelImpl) getModel(),x,y);
		((CanvasModelImpl) getModel()).addLast(hmne);
		
		EmptyAnchoredShapeModelImpl hmse = new EmptyAnchoredShapeModelImpl();
		hmse.initialize((CanvasModelImpl) getModel(),x,y+h);
		((CanvasModelImpl) getModel()).addLast(hmse);

		hmne.addLastShape(hm,new SimpleAnchorImpl(6));
		hmse.addLastShape(hm,new SimpleAnchorImpl(8));

		HaloEastEdgeModel edgem = new HaloEastEdgeModel();
		edgem.initialize((CanvasModelImpl) getModel(), x,y, 0, h);
		edgem.addLastShape(hmne, new SimpleAnchorImpl(0,11));
		edgem.addLastShape(hmse, new SimpleAnchorImpl(0,11));
		((CanvasModelImpl) getModel()).addLast(edgem);
		haloEastvc = (HaloEastEdgeVC) getFromShapeVCByModel(edgem);
	}
	
	/** ブロックの南端のエッジを生成する。
	 * ブロックにアンカーされた南西および南東の形状をリンクで繋ぐ。
	 *  @param bm
	 */
	private void createBlockSouthEdge(BlockModel bm){
		//生成するエッジのパラメータを設定する。
		int x = bm.getX();					//左端のx座標
		int y = bm.getY()+bm.getHeight();	//下端のy座標

		int w = bm.getWidth();				//生成するエッジの幅

		// エッジの両端にアンカー型形状を作成する。
		EmptyAnchoredShapeModelImpl southWest = new EmptyAnchoredShapeModelImpl();
		// Same pattern under the block: a corner shape at each bottom corner of the block, and an
		// edge of width w and height 0 between them.
		southWest.initialize((CanvasModelImpl) getModel(),x,y);
		((CanvasModelImpl) getModel()).addLast(southWest);
		
		EmptyAnchoredShapeModelImpl southEast = new EmptyAnchoredShapeModelImpl();
		southEast.initialize((CanvasModelImpl) getModel(),x+w,y);
		((CanvasModelImpl) getModel()).addLast(southEast);

		southWest.addLastShape(bm,new SimpleAnchorImpl(7));
		southEast.addLastShape(bm,new SimpleAnchorImpl(8));
		
		BlockSouthEdgeModel edgem = new BlockSouthEdgeModel();
		edgem.initialize((CanvasModelImpl) getModel(), x,y, w, 0);
		edgem.addLastShape(southWest, new SimpleAnchorImpl(0,11));
		edgem.addLastShape(southEast, new SimpleAnchorImpl(0,11));
		((CanvasModelImpl) getModel()).addLast(edgem);
		blockSouthvc = (BlockSouthEdgeVC) getFromShapeVCByModel(edgem);

	}
	



	/** サブVC用に用意されたゲッタ */
	public BlockVC getBlockvc() {
		return blockvc;
	}

	public HaloVC getHalovc() {
		return halovc;
	}

	public HaloWestEdgeVC getHaloWestEdgevc() {
		return haloWestvc;
	}

	public HaloEastEdgeVC getHaloEastEdgevc() {
		return haloEastvc;
	}
	
	public BlockSouthEdgeVC getBlockSouthEdgevc(){
		return blockSouthvc;
	}
	
	/**
	 * Returns null until setupBlock has built the north-west link.
	 */
	public LinkVCImpl getHaloNorthWestvc(){
		return haloNorthWestvc;
	}

	/**
	 * Called at the start of each setupBlock. The size comes from the info whenever the info is
	 * non-null, whether or not it reports isLoaded, and 300 by 200 is used only for a null info.
	 */
	private void setInitialPreferredSize(Annotation.BlockDiagramInfo bdinfo) {
		// bdinfoがある場合は、その中のキャンバスサイズを設定する。
		if (bdinfo != null) {
			initialPreferredWidth = bdinfo.getCanvasWidth();
			initialPreferredHeight = bdinfo.getCanvasHeight();
		} 
		
		// ない場合は既定のサイズを設定する。
		else {
			initialPreferredWidth = 300;
			initialPreferredHeight = 200;
		}
	}

	/**
	 * Returns a new Dimension on each call, so callers may change it freely.
	 */
	public Dimension getInitialPreferredSize() {
		return new Dimension(initialPreferredWidth, initialPreferredHeight);
	}

	/**
	 * Only aspect 101 is handled here, and every other aspect goes to super.update. updateButton
	 * must have been set by initializevc before aspect 101 arrives.
	 */
	@Override
	public void update(Observable observable, Object aspect) {
		switch (((ModelImpl.AspectWrapper) aspect).getAspectInt()) {
		
		// 情報更新時に編集済フラグで更新ボタンのenable/disableを切り替える。
		case 101:
			CanvasModel cm = (CanvasModel)getModel();
			updateButton.setEnabled(cm.isEdited());
			break;
		
		default:
			super.update(observable, aspect);
			break;
		}
	}
}
