/*
 * Copies, cuts, pastes, groups and deletes elements of a GStructure diagram, and mirrors the
 * structure's selection through a listener registered in the constructor. A copy clones the
 * selection into static vectors shared by every editor instance: the clones, the members of
 * selected groups and containers, the tag lines, and the links whose targets all have clones. It
 * also snapshots the source SBModel's species, protein/gene/RNA and reaction notes into parallel
 * arrays. A paste clones those clones again, rewires links and tag lines by index in parallel
 * original/clone vectors, restores notes when pasting into another model, centers the result in
 * the paste area and selects it. pasteSBModel must be set before pasteCopies runs, for example by
 * checkNotesBeforePast, because pasteCopies writes a flag on it.
 */
package jp.caldatra.graphics.draw;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.Notes;

import org.sbml.libsbml.Species;

/**
 * コピー＆ペーストを受け持つエディタ。
 */

public class GStructureEditor {

	/**
	 * Diagram being edited; the listener keeps selecteds in step with its selection, and paste,
	 * group and remove act on it.
	 */
	private GStructure structure;
	/**
	 * Mirror of the structure's selection. Each select event replaces it wholesale; copySelecteds
	 * may also append logic-gate header points to it.
	 */
	private java.util.Vector selecteds = new java.util.Vector();
	/**
	 * Static so a copy made in one editor can be pasted in another. Holds the clones made by the
	 * last copy; pasteCopies clones these again, so the same clipboard can be pasted any number of
	 * times.
	 */
	private static java.util.Vector copiedSelecteds = new java.util.Vector();

	/**
	 * Link clones wired to the clones in copiedSelecteds. pasteCopies uses them as templates, and
	 * copySelectedReactionNotes indexes its array by their positions.
	 */
	private static java.util.Vector copiedLinks = new java.util.Vector();
	/**
	 * Tag-line clones connecting a cloned tag to its cloned target; built only when both ends were
	 * selected.
	 */
	private static java.util.Vector copiedTagLines =  new java.util.Vector();
	/**
	 * Members of groups among the clones, collected from the clones themselves. Their position in
	 * the paste-time element list must match the position of the members of the freshly cloned
	 * groups.
	 */
	private static java.util.Vector copiedGroupTargets = new java.util.Vector();
	/**
	 * Members of complexes and containers among the clones; copyContainerTargetNotes and
	 * copySelectedProteinNotes build arrays parallel to this vector.
	 */
	private static java.util.Vector copiedContainerTargets = new java.util.Vector();

	/**
	 * Species notes indexed like copiedSelecteds (or copiedContainerTargets for the second array).
	 * Entries are null for non-species elements. The whole array is null when the source model has
	 * no species notes, and pasteCopies then leaves notes untouched.
	 */
	private static Notes[] copiedSpeciesNotes=null;	
	private static Notes[] copiedContainerTargetsNotes=null;

	/**
	 * Protein, gene, RNA or antisense-RNA notes indexed like copiedSelecteds or
	 * copiedContainerTargets; null where the element has no such entity or its kind has no notes
	 * map.
	 */
	private static Notes[] copiedProteinNotes=null;
	private static Notes[] copiedContainerTargetsProteinNotes=null;

	/**
	 * Reaction notes indexed like copiedLinks; non-reaction links have null entries.
	 */
	private static Notes[] copiedReactionNotes=null;

	//コピー元のSBModelを保持する変数
	private static SBModel copySBModel=null;

	//ペースト先のSBModel
	public static SBModel pasteSBModel=null;

	/**
	 * Area of the last paste, used to detect repeated pastes into the same spot. Copy and cut
	 * clear it, so the first paste of new content is not shifted.
	 */
	private Rectangle2D.Double prevPasteArea = null;
	/**
	 * Number of consecutive pastes into an equal area, not counting the first; multiplied by
	 * SAME_PASTE_OFFSET in pasteCopies.
	 */
	private int samePasteAreaCnt = 0;
	/**
	 * Example: the third paste into the same area has samePasteAreaCnt 2, so it lands 20 units
	 * right and 20 units down of the first.
	 */
	private final double SAME_PASTE_OFFSET = 10.0;

	/**
	 * Keeps selecteds equal to the structure's selection and reports every select event to the
	 * main window.
	 */
	private class MyStructureListener extends GStructureAdapter{
		public void elementDeselected(GElement gelement){
			// Only deselection of a single element is handled here; if the element is absent,
			// selecteds is unchanged.
			selecteds.remove(gelement);
		}
		public void elementSelected(GElement gelement){
			// A single selection replaces the whole mirror; a null element just clears it.
			if(selecteds.size()>0)
				selecteds.removeAllElements();
			if(gelement!=null)
				selecteds.add(gelement);
			//ネットワークビュー選択時：PluginSideへ選択情報を受け渡す
			MainWindow pluginSide=MainWindow.getLastInstance();
			// The plugin side receives the live vector itself, after it has been updated.
			pluginSide.noticeSelectedInfoToPluginSide(selecteds);
		}
		public void elementsSelected(Vector gelements){
			// The mirror is rebuilt from gelements in their given order.
			if(selecteds.size()>0)
				selecteds.removeAllElements();
			for(int i=0;i<gelements.size();i++)
				selecteds.add((GElement)gelements.elementAt(i));	
			//ネットワークビュー選択時：PluginSideへ選択情報を受け渡す
			MainWindow pluginSide=MainWindow.getLastInstance();
			pluginSide.noticeSelectedInfoToPluginSide(selecteds);
		}
	}

	/**
	 * Kept so dispose can unregister the same listener object.
	 */
	private MyStructureListener myListener;

	/**
	 * The listener is registered immediately, so selecteds stays empty until the structure fires a
	 * select event.
	 */
	public GStructureEditor(GStructure gstructure){
		this.structure = gstructure;
		this.myListener = new MyStructureListener();
		gstructure.addStructureListener(this.myListener);
	}

	/**
	 * 選択された要素のコピーを作成する。
	 *
	 */

	public void copySelecteds(SBModel sbmodel){
		// With an empty selection the previous clipboard, its notes and copySBModel stay as they
		// were.
		if(selecteds.size()<1)
			return;
		//グループとコンテナの内部要素もリンクの対応付けのために保持しておく
		java.util.Vector groupTarget=getGroupTargets(selecteds);
		java.util.Vector containerTarget=getContainerTargets(selecteds);

		// Clearing here, before the loop, means a copy that throws midway leaves a partly filled
		// clipboard.
		copiedSelecteds.clear();
		//コピーの作成
		//HashMapには選択された要素とそのコピーを対で保存する
		java.util.HashMap selectedAndCopy= new java.util.HashMap();
		//copiedSelectedsと同じ順序でコピー元の要素を保持する
		java.util.Vector copiedOriginals = new java.util.Vector();
		// Every selected element is cloned and put into selectedAndCopy, including tags that are
		// then skipped, so the tag-line pass below can still look them up.
		for(int i = 0;i<selecteds.size();i++){
			GElement gelement = (GElement) selecteds.get(i);
			GElement copy = gelement.createCopy();
			selectedAndCopy.put(gelement, copy);
			//タグはターゲットも選択されている場合のみコピーする
			if(gelement instanceof LayerSpeciesAlias){
				// A tag whose target alias is null or unselected stays out of copiedSelecteds and
				// copiedOriginals, so it is never pasted.
				Object target=((LayerSpeciesAlias)gelement).getTargetAlias();
				if(target==null||!selecteds.contains(target)) continue;
				setTagProperties(gelement,copy);
			}
			if(copy instanceof ComplexSpeciesAlias  ){
				((ComplexSpeciesAlias)copy).backupChildren();
			}
			// copiedSelecteds and copiedOriginals grow together, so index i in one names the clone
			// of index i in the other.
			copiedSelecteds.add(copy);
			copiedOriginals.add(gelement);
		}
		//タグとターゲットの両方が選択されている場合はタグラインもコピーする
		try{
			copiedTagLines.clear();
			// For each selected tag, each tag line ending at it is cloned when the line's other
			// end (target index 1) also has a clone. Any exception abandons the rest of this pass
			// silently.
			Iterator it=selectedAndCopy.keySet().iterator();
			while(it.hasNext()){
				Object key=it.next();
				if(key instanceof LayerSpeciesAlias){

					LayerSpeciesAlias lsa=(LayerSpeciesAlias)key;
					java.util.Vector layerTagLink=structure.getLayerTagLinkLinesWhichLinksToTag(lsa);
					for(int ti=0;ti<layerTagLink.size();ti++){
						LayerReactionLink lrl=(LayerReactionLink)layerTagLink.get(ti);
						Object target=lrl.getTargetAt(1);
						Object copySource=selectedAndCopy.get(key);
						Object copyTarget=selectedAndCopy.get(target);
						if(copySource!=null&&copySource instanceof LayerSpeciesAlias
								&&copyTarget!=null&&copyTarget instanceof SpeciesAlias){
							LayerReactionLink copyLink=createSurroundedTagLineCopies((LayerSpeciesAlias)copySource,(SpeciesAlias)copyTarget,lrl);
							copiedTagLines.add(copyLink);
						}
					}
				}
			}
		}catch(Exception e){
		}
		copiedGroupTargets.clear();
		// Collected from the clones, so each entry belongs to a cloned group rather than to an
		// original.
		copiedGroupTargets=getGroupTargets(copiedSelecteds);
		copiedContainerTargets.clear();
		copiedContainerTargets=getContainerTargets(copiedSelecteds);
		// Every link in the diagram is a candidate; createSurroundedLinksCopies filters them down
		// to those fully covered by the copied elements.
		java.util.Vector links = structure.getLinks();
		// Header points of logic gates whose target elements are all among the copied elements are
		// added to selecteds and to the copies in matching positions, so gate links can find their
		// start point.
		java.util.Vector gateScope = new java.util.Vector(copiedOriginals);
		gateScope.addAll(groupTarget);
		gateScope.addAll(containerTarget);
		// Example: a gate whose two target elements are both copied, directly or as group or
		// container members, gets its header point copied. If one target is outside gateScope the
		// point is skipped, and the gate link cannot map its first target later.
		for(int i=0;i<links.size();i++){
			ReactionLink link = (ReactionLink)links.elementAt(i);
			if(link.getGLinkedShape() instanceof GLogicGate ){
				//論理ゲートのヘッダーポイントもコピー対象に加える
				GLogicGate gate = (GLogicGate)link.getGLinkedShape();
				GCreasePoint point=gate.getHeaderPoint();
				// The contains check stops the point being added twice when it was already
				// selected or when two links share the gate. The point also joins the live
				// selection list.
				if(!selecteds.contains(point)&&gateScope.containsAll(gate.getTargetElement())){
					selecteds.add(point);
					copiedSelecteds.add(point.createCopy());
					copiedOriginals.add(point);
				}
			}
		}

		//オリジナル:
		java.util.Vector originals = new java.util.Vector();
		// originals and copies are concatenated in the same order (selected, group members,
		// container members), so indexOf in originals gives the position of the matching clone in
		// copies.
		originals.addAll(copiedOriginals);
		originals.addAll(groupTarget);
		originals.addAll(containerTarget);
		//コピー:
		java.util.Vector copies = new java.util.Vector();
		copies.addAll(copiedSelecteds);
		copies.addAll(copiedGroupTargets);
		copies.addAll(copiedContainerTargets);

		//コピーした要素をつなぐリンクのコピーを作成
		copiedLinks.clear();
		// A link is copied only when each of its targets is one of the originals or an already
		// copied link.
		copiedLinks = createSurroundedLinksCopies(originals, copies, structure.getLinks());

		// New clipboard content starts a fresh repeated-paste count.
		releasePrevPasteArea();

		// The notes snapshots run after copiedLinks and copiedContainerTargets are rebuilt,
		// because their arrays are indexed by those vectors.
		if((sbmodel!=null)){
			//ペースト時のためにコピー元のノート情報を取得しておく
			copySelectedNotes(sbmodel);
			copyContainerTargetNotes(sbmodel);
			copySelectedProteinNotes(sbmodel);
			copySelectedReactionNotes(sbmodel);
			//コピー元のSBModelを保存
			setCopySBModel(sbmodel);
		}
	}



	/**
	 * Toggles grouping. A lone selected GGroup is dissolved and its members are selected. Two or
	 * more selected GGroupTargets, none inside a containable atom, become a new group that
	 * replaces them in the selection. Any other selection returns without change.
	 */
	public void createOrReleaseGroup(){
		if(selecteds.size()<1)
			return;
		Rectangle2D redrawArea = null;
		// Dissolving: the group is deselected and removed first, then each member is selected, and
		// all dirty rectangles are merged into one repaint.
		if(selecteds.size()==1 && selecteds.elementAt(0) instanceof GGroup){
			GGroup ggroup = (GGroup)selecteds.elementAt(0);
			java.util.Vector vector = ggroup.getMembers();
			redrawArea = GUtil.union(structure.deselect(ggroup),redrawArea);
			structure.remove(ggroup);
			for(int i=0;i<vector.size();i++){
				GElement gelement = (GElement)vector.elementAt(i);
				redrawArea = GUtil.union(structure.select(gelement),redrawArea);
			}
			structure.notifyRepaint(redrawArea);
			return;
		}
		// A single element that is not a group cannot be grouped.
		if(selecteds.size()==1)
			return;
		//GGroupTarget以外はグループ化の対象にならない。
		for(int i=0;i<selecteds.size();i++){
			GElement gelement = (GElement)selecteds.elementAt(i);
			if(!(gelement instanceof GGroupTarget)){
				return;
			}
			if( gelement instanceof GBasicAtom){
				if( ((GBasicAtom)gelement).getContainer() instanceof GContainableAtom) return;//ComplexSpeciesAlias内の要素はグループ化しない
			}
			if( gelement instanceof GContainableAtom){
				if( ((GContainableAtom)gelement).getContainer() instanceof GContainableAtom) return;//ComplexSpeciesAlias内の要素はグループ化しない
			}
		}
		// The group is built from the live selection vector, before any deselect events change it.
		GGroup ggroup = new GGroup( selecteds);
		structure.add(ggroup);
		// The loop walks a clone because each deselect fires elementDeselected, which removes from
		// selecteds while the loop is running.
		java.util.Vector copySelecteds = (java.util.Vector)selecteds.clone();
		for(int i=0;i<copySelecteds.size();i++){
			GElement gelement = (GElement)copySelecteds.elementAt(i);
			redrawArea = GUtil.union(structure.deselect(gelement),redrawArea);
		}
		// Selecting the group fires elementSelected, which resets selecteds to the group alone.
		redrawArea = GUtil.union(structure.select(ggroup),redrawArea);
		structure.notifyRepaint(redrawArea);
	}

	/**
	 * Clones each link whose targets all map. A target found in elements becomes the element at
	 * the same index in copiedElements; a target that is itself a link in links becomes that
	 * link's earlier clone. indices holds, for each clone k, the position in links of its
	 * original. A link pointing at a link later in the list, or at one not cloned, is skipped. Any
	 * exception skips just that link.
	 */
	private java.util.Vector createSurroundedLinksCopies(java.util.Vector elements,java.util.Vector copiedElements,java.util.Vector links){
		java.util.Vector linkCopies = new java.util.Vector();
		java.util.Vector indices = new java.util.Vector();
		for(int i=0;i<links.size();i++){
			try{
				GLink glink = (GLink)links.elementAt(i);
				int linkTargetSize = glink.targetSize();
				GLinkTarget[] glinktargets = new GLinkTarget[linkTargetSize];
				boolean exist = true;
				for(int j=0;j<linkTargetSize;j++){
					GLinkTarget glinktarget = glink.getTargetAt(j);
					// elements and copiedElements must be parallel; indexOf returns the first
					// match, so duplicates map to the first clone.
					int index = elements.indexOf(glinktarget);
					//target indexがelementsに存在しない場合はlinkをコピーしない
					if(index>-1){
						glinktargets[j] = (GLinkTarget)copiedElements.elementAt(index);
					}else{
						// A target that is neither a copied element nor a link drops the link at
						// once.
						index = links.indexOf(glinktarget);
						if(index>-1){//ターゲットがリンクの場合は、既にコピーされたリンクを使う

							int copiedLinkIndex = -1;
							// Example: if links[3] was the second link cloned, indices holds 3 at
							// position 1, so a target equal to links[3] resolves to linkCopies[1].
							for(int k=0;k<indices.size();k++){
								int tempIndex = ((Integer)indices.elementAt(k)).intValue();
								if(tempIndex==index){
									copiedLinkIndex = k;
									break;
								}
							}
							// When the target link was not cloned the loop goes on, but exist
							// stays false, so the link is still dropped.
							if(copiedLinkIndex>-1) glinktargets[j] = (GLinkTarget)linkCopies.elementAt(copiedLinkIndex);
							else exist = false;
						}else{
							exist = false;
							break;
						}
					}
				}
				if(exist){
					GLinkedShape shape = glink.getGLinkedShape();

					// For a modification drawn through a multi-segment line that ends on a gate
					// link, the gate checks below use the shape of that gate link instead.
					if (glink instanceof ReactionLink && ((ReactionLink)glink).isPartOfBaseLinkGate() ==false && GLogicGate.isModification(shape) == true && !((LinkedCreaseLine) shape).isSingleLine())
					{
						GLink gateLink = (GLink)((LinkedCreaseLine)shape).getEndTarget();
						shape = gateLink.getGLinkedShape();
					}

					// A base-link gate is copied only when the gate's end element and all of its
					// base gate sources are among the originals.
					if(glink instanceof ReactionLink && ((ReactionLink)glink).isBaseLinkGate()){
						GLogicGate baseLinkGate=(GLogicGate)shape;
						//ゲートの終点の要素とゲートのソースが全てelementsに存在する場合のみコピーする
						GElement baseSpecies=(GElement)baseLinkGate.getRealLine().getEndTarget();
						if(!elements.contains(baseSpecies)||!elements.containsAll(((ReactionLink)glink).getBaseLinkGateSource())){

							exist = false;
						}
					}else{
						// Other gate links need every source of the gate's base link and every
						// gate target element among the originals.
						if(shape instanceof GLogicGate){
							GLogicGate gate = (GLogicGate)shape;
							GLink baseLink = (GLink)gate.getRealLine().getEndTarget();
							if(!elements.containsAll(baseLink.getSources())||!elements.containsAll(gate.getTargetElement())){

								exist = false;
							}
						}
					}

					if(exist){

						// Targets are set on the clone one by one: through the clone's own line
						// index where the shape has one, otherwise through its link position info.
						GLink copy = (GLink)glink.createCopy();
						GLinkedShape glinkedshape = copy.getGLinkedShape();
						for(int j=0;j<linkTargetSize;j++){
							GLinkedLineIndex glinkedlineindex = glinkedshape.getGLinkedLineIndexAt(j);
							if(glinkedlineindex!=null)
								copy.setTargetAt(glinktargets[j], j, glinkedlineindex);
							else{
								GLinkPositionInfo lpi = glinkedshape.getTargetLinkPositionInfoAt(j);
								copy.setTargetAt(glinktargets[j], j, lpi);
							}
						}

						//論理ゲートのヘッダーポイントと終点の初期化
						if( glinkedshape instanceof GLogicGate){

							// For gate clones, target 0 must be the header point's clone. The real
							// line starts at a copy of its position, and target 1 is reattached at
							// the original gate's end coordinates and position info.
							GCreasePoint point = (GCreasePoint)glinktargets[0];
							GLogicGate newGate = (GLogicGate)glinkedshape;
							Point2D.Double pos = (Point2D.Double)point.getPosition().clone();
							newGate.getRealLine().setStartPoint(pos);
							newGate.setHeaderPoint(point);

							GLogicGate oldGate = (GLogicGate)glink.getGLinkedShape();
							double x = oldGate.getRealLine().getEndPoint().x;
							double y = oldGate.getRealLine().getEndPoint().y;
							GLinkPositionInfo linkInfo = oldGate.getRealLine().getEndLinkPositionInfo() ;

							copy.setTargetAt(glinktargets[1],1, x, y,linkInfo);
						}
						// Called only after every target is in place.
						copy.setupAfterAllTargetsSetted();
						// Carrying over the reaction id lets copySelectedReactionNotes look up
						// notes for the clone by id.
						if(glink instanceof ReactionLink ){
							((ReactionLink)copy).getParentReaction().setId(((ReactionLink)glink).getParentReaction().getId());
						}
						linkCopies.add(copy);
						// Recorded in step with linkCopies so later links can resolve link
						// targets.
						indices.add(new Integer(i));
					}

				}
			}catch(Exception e){
			}
		}
		return linkCopies;
	}

	/**
	 * 選択された要素のコピーを作成後、削除する。
	 */

	public void cutSelecteds(SBModel sbmodel){
		// The copy runs first because it reads links and tag lines from the structure, which
		// removal would take away.
		if(selecteds.size()<1)
			return;
		copySelecteds(sbmodel);
		removeSelecteds();
		releasePrevPasteArea();
	}

	/**
	 * Unregisters the listener and drops references; any later call that reads selecteds fails
	 * with a NullPointerException. The static clipboard is kept.
	 */
	public void dispose(){
		structure.removeStructureListener(myListener);
		myListener = null;
		structure = null;
		selecteds.clear();
		selecteds = null;
		prevPasteArea = null;
	}

	/**
	 * Complexes contribute all nested targets through getAllTargetsInMe(true); other containers
	 * contribute their direct targets. Results follow the order of elements, and duplicates are
	 * not removed, since callers match positions.
	 */
	private java.util.Vector getContainerTargets(java.util.Vector elements){
		java.util.Vector targets = new java.util.Vector();
		for(int i = 0;i<elements.size();i++){
			GElement gelement = (GElement) elements.elementAt(i);
			if(gelement instanceof ComplexSpeciesAlias){
				java.util.Vector target =((ComplexSpeciesAlias)gelement).getAllTargetsInMe(true);
				targets.addAll(target);
			}else if(gelement instanceof GContainer){
				java.util.Vector target = ((GContainer)gelement).getTargets();
				targets.addAll(target);
			}
		}
		return targets;
	}

	/**
	 * Vector.clone is shallow: callers can reorder the result, but its elements are the clipboard
	 * objects themselves.
	 */
	public static java.util.Vector getCopies(){
		return (java.util.Vector)copiedSelecteds.clone();
	}

	/**
	 * For each GGroup, adds its members, then for each member adds either all nested complex
	 * targets or a containable atom's direct targets. Non-group elements add nothing.
	 */
	private java.util.Vector getGroupTargets(java.util.Vector elements){
		java.util.Vector targets = new java.util.Vector();
		for(int i = 0;i<elements.size();i++){
			GElement gelement = (GElement) elements.elementAt(i);
			if(gelement instanceof GGroup){
				java.util.Vector member = ((GGroup)gelement).getMembers();
				targets.addAll(member);
				for(int j=0;j<member.size();j++){
					GElement gel  =(GElement) member.elementAt(j);
					if(gel instanceof ComplexSpeciesAlias){

						java.util.Vector gctargets = ((ComplexSpeciesAlias)gel).getAllTargetsInMe(true);
						targets.addAll(gctargets);
					}else if(gel instanceof GContainableAtom){
						java.util.Vector gctargets = ((GContainableAtom)gel).getTargets();
						targets.addAll(gctargets);
					}
				}
			}
		}
		return targets;
	}

	/**
	 * Shallow copy, so callers cannot change the mirror's contents but share its elements.
	 */
	public java.util.Vector getSelecteds(){
		return (java.util.Vector)selecteds.clone();
	}

	/**
	 * Moves each element by (x, y) through every interface it implements, so one element can be
	 * shifted by more than one branch, then calls update.
	 */
	private void offset(java.util.Vector elements,double x,double y){
		for(int i=0;i<elements.size();i++){
			GElement gelement = (GElement)elements.elementAt(i);
			if(gelement instanceof GFramed){
				GFramed gframed = (GFramed)gelement;
				java.awt.geom.Point2D.Double position = (java.awt.geom.Point2D.Double)gframed.getFramePosition();
				gframed.setFramePosition((double)(position.x+x),(double)(position.y+y));
			}
			if(gelement instanceof GPointed){
				GPointed gpointed = (GPointed)gelement;
				java.awt.geom.Point2D.Double point = (java.awt.geom.Point2D.Double)gpointed.getPoint();
				gpointed.setPoint((double)(point.x+x),(double)(point.y+y));
			}
			// For tag lines, only the first straight segment and the two handle points are moved.
			if(gelement instanceof LayerReactionLink){
				//タグラインは直線とハンドルポイントを移動する
				GLink glink = (GLink)gelement;
				GLinkedCreaseLine shape = (GLinkedCreaseLine)glink.getGLinkedShape();
				GLinkedStraightLine line = shape.getLines()[0];
				line.start=new Point2D.Double(line.start.x+x,line.start.y+y);
				line.end=new Point2D.Double(line.end.x+x,line.end.y+y);
				shape.getStartHandlePoint().setPosition(new Point2D.Double(line.start.x,line.start.y));
				shape.getEndHandlePoint().setPosition(new Point2D.Double(line.end.x,line.end.y));

			}
			//LogicGate
			if (gelement instanceof GCreasePoint)
			{
				// Only logic-gate header points move here; both the position and the local
				// position are set to the new point.
				if (((GCreasePoint)gelement).isLogicGateHeaderPoint())
				{
					GCreasePoint point = (GCreasePoint)gelement;
					Point2D.Double pos=point.getPosition();
					Point2D.Double newPos=new Point2D.Double((double)(pos.x+x),(double)(pos.y+y));
					point.setPosition(newPos);
					point.setLocalPosition( newPos);
				}
			}

			gelement.update();
		}
	}

	public void pasteCopies(Rectangle2D.Double pasteArea){
		// The flag is set before the empty check, so it is updated even when nothing gets pasted.
		// An unknown copy model counts as another model.
		if(copySBModel!=null&&copySBModel==pasteSBModel){
			pasteSBModel.isPastedFromOtherSBModel=false;
		}else{
			pasteSBModel.isPastedFromOtherSBModel=true;
		}
		if(copiedSelecteds.size()<1)
			return;
		// The pasted elements become the new selection, so the old one is cleared first.
		structure.deselectAll();
		// Example: pasting twice into an equal rectangle gives counts 0 then 1. A different
		// rectangle, or the first paste after a copy or cut, resets the count to 0.
		if(prevPasteArea==null){
			samePasteAreaCnt = 0;
		}else{
			if(prevPasteArea.equals(pasteArea))
				samePasteAreaCnt++;
			else
				samePasteAreaCnt = 0;
		}
		// Fresh clones of the clipboard, so the clipboard itself is never placed in the diagram.
		java.util.Vector copiedCopiedSelecteds = new java.util.Vector();

		//ComplexSpeciesAlias以外を先に、ComplexSpeciesAliasを後にコピーする
		for(int j=0;j<2;j++){
			// Non-complex elements are cloned in the first pass and complexes in the second, so
			// copiedCopiedSelecteds differs from copiedSelecteds whenever a complex precedes other
			// elements.
			for(int i=0;i<copiedSelecteds.size();i++){
				GElement gelement = (GElement)copiedSelecteds.get(i);

				if( j == 0 && (gelement instanceof ComplexSpeciesAlias )) continue;

				if( j == 1 && !(gelement instanceof ComplexSpeciesAlias )) continue;
				GElement copy = gelement.createCopy();

				// Unlike copySelecteds, every tag clone here gets its properties set.
				if(gelement instanceof LayerSpeciesAlias){
					setTagProperties(gelement,copy);
				}
				if(copy instanceof ComplexSpeciesAlias ){
					((ComplexSpeciesAlias)copy).backupChildren();
				}
				//別のモデルへペーストする場合はコピー元のノートを設定する
				if(copySBModel==null||copySBModel!=pasteSBModel){
					// Notes are indexed by i, the position in copiedSelecteds, matching how
					// copySelectedNotes filled the array. They are applied only when the lengths
					// agree, and set on both the species and the temp notes string.
					if(copy instanceof SpeciesAlias){
						if(copiedSpeciesNotes!=null&&copiedSpeciesNotes.length>=0
								&&copiedSelecteds.size()==copiedSpeciesNotes.length){
							((SpeciesAlias)copy).getOriginalSpecies().setNotes(copiedSpeciesNotes[i].getText());
							((SpeciesAlias)copy).setTempNotesStr(copiedSpeciesNotes[i].getText());
						}
						SpeciesAlias sa = (SpeciesAlias) copy;
						// The protein/gene/RNA notes go to whichever entity matches the symbol
						// kind; other kinds get nothing.
						if (sa.getGFramedShape() instanceof MonoSpeciesShape) {
							MonoSpeciesShape monoShape =(MonoSpeciesShape)sa.getGFramedShape();
							MonoSpeciesProperty mono  = ( MonoSpeciesProperty ) monoShape.getProperty();
							if( copiedProteinNotes!=null &&copiedProteinNotes.length>=0
									&&copiedSelecteds.size()==copiedProteinNotes.length
									&&copiedProteinNotes[i]!=null){
								if( monoShape.getSpeciesSymbol().isProtein())
								{
									mono.getProtein().setNotes( copiedProteinNotes [i].getText());
								}else if( monoShape.getSpeciesSymbol().isGene() ){
									mono.getGene().setNotes( copiedProteinNotes [i].getText());
								}else if( monoShape.getSpeciesSymbol().isRNA() )
								{
									mono.getRNA().setNotes( copiedProteinNotes [i].getText());
								}
								else if( monoShape.getSpeciesSymbol().isAntiSenseRNA() )
								{
									mono.getAntiSenseRNA().setNotes( copiedProteinNotes [i].getText());
								}
							}
						}
					}else if(copy instanceof GGroup){
						// Group members have their notes re-read by id from the source model;
						// resetCopiedSBaseNotes also clears reaction ids for reaction members.
						java.util.Vector v = ((GGroup)copy).getMembers();
						for(int k=0;k<v.size();k++){
							GElement gel = (GElement)v.elementAt(k);
							resetCopiedSBaseNotes(copySBModel,gel);
						}
					}
				}
				copiedCopiedSelecteds.add(copy);
			}

		}

		// Members of the new clones, gathered in the same order as copiedGroupTargets and
		// copiedContainerTargets were gathered from the clipboard.
		java.util.Vector groupTargets = getGroupTargets(copiedCopiedSelecteds);
		java.util.Vector containerTargets = getContainerTargets(copiedCopiedSelecteds);

		//別のモデルへペーストする場合はコンテナ内の要素にもコピー元のノートを設定する
		if((copySBModel==null||copySBModel!=pasteSBModel)&&containerTargets!=null){
			// Indexed by position in containerTargets, which must equal the length of the arrays
			// built by copyContainerTargetNotes; otherwise species notes are left alone.
			for(int i=0;i<containerTargets.size();i++){
				if( containerTargets.get(i) instanceof SpeciesAlias){
					if(copiedContainerTargetsNotes!=null&&copiedContainerTargetsNotes.length>=0
							&&containerTargets.size()==copiedContainerTargetsNotes.length){
						((SpeciesAlias)containerTargets.get(i)).getOriginalSpecies().setNotes(copiedContainerTargetsNotes[i].getText());
						((SpeciesAlias) containerTargets.get(i)).setTempNotesStr(copiedContainerTargetsNotes[i].getText());
					}

					SpeciesAlias sa = (SpeciesAlias) containerTargets.get(i);
					if (sa.getGFramedShape() instanceof MonoSpeciesShape) {
						MonoSpeciesShape monoShape =(MonoSpeciesShape)sa.getGFramedShape();
						MonoSpeciesProperty mono  = ( MonoSpeciesProperty ) monoShape.getProperty();
						if( copiedContainerTargetsProteinNotes!=null &&copiedContainerTargetsProteinNotes.length>=0
								&&containerTargets.size()==copiedContainerTargetsProteinNotes.length
								&&copiedContainerTargetsProteinNotes[i]!=null){
							if( monoShape.getSpeciesSymbol().isProtein())
							{
								mono.getProtein().setNotes( copiedContainerTargetsProteinNotes [i].getText());

							}else if( monoShape.getSpeciesSymbol().isGene() ){
								mono.getGene().setNotes( copiedContainerTargetsProteinNotes [i].getText());
							}else if( monoShape.getSpeciesSymbol().isRNA() )
							{
								mono.getRNA().setNotes( copiedContainerTargetsProteinNotes [i].getText());
							}
							else if( monoShape.getSpeciesSymbol().isAntiSenseRNA() )
							{
								mono.getAntiSenseRNA().setNotes( copiedContainerTargetsProteinNotes [i].getText());
							}
						}
					}
				}else if(containerTargets.get(i) instanceof GGroup)
				{
					// Same treatment as groups in the selected loop above.
					java.util.Vector v = ((GGroup)containerTargets.get(i)).getMembers();
					for(int k=0;k<v.size();k++){
						GElement gel = (GElement)v.elementAt(k);
						resetCopiedSBaseNotes( copySBModel,gel);
					}
				}
			}
		}


		java.util.Vector copiedElements = new java.util.Vector();
		java.util.Vector newcopiedSelecteds = new java.util.Vector();

		//コピーと同じ順序で並べ直す
		for(int j=0;j<2;j++){
			// Lists the clipboard in the same two passes, so position i here pairs with position i
			// in copiedCopiedSelecteds. Example: clipboard [complex C, species S] gives clones
			// [S', C'] and this list [S, C].
			for(int i=0;i<copiedSelecteds.size();i++){
				GElement gelement = (GElement)copiedSelecteds.get(i);

				if( j == 0 && (gelement instanceof ComplexSpeciesAlias )) continue;

				if( j == 1 && !(gelement instanceof ComplexSpeciesAlias )) continue;
				newcopiedSelecteds.add(gelement);

			}
		}

		// copiedElements (clipboard) and copiedCopiedElements (new clones) are parallel: selected,
		// group members, container members.
		copiedElements.addAll(newcopiedSelecteds);
		copiedElements.addAll(copiedGroupTargets);
		copiedElements.addAll(copiedContainerTargets);

		java.util.Vector copiedCopiedElements = new java.util.Vector();
		copiedCopiedElements.addAll(copiedCopiedSelecteds);
		copiedCopiedElements.addAll(groupTargets);
		copiedCopiedElements.addAll(containerTargets);


		java.util.Vector copiedCopiedTagLines=new java.util.Vector();
		// copiedTagLines is a vector even when empty, so the free-line fallback applies only if it
		// is null.
		copiedCopiedTagLines=createSurroundedTagLineCopies(copiedElements, copiedCopiedElements,copiedTagLines);

		// The clipboard links target clipboard elements, so they map straight onto the new clones
		// by position.
		java.util.Vector copiedCopiedLinks=createSurroundedLinksCopies(copiedElements, copiedCopiedElements,copiedLinks);

		//反応のノートを設定し、IDは空にする
		for(int k=0;k<copiedCopiedLinks.size();k++){

			// Reaction notes are indexed by k in the new link clones and applied, with the id
			// cleared, only when their count equals the snapshot length.
			GElement copy = (GElement)copiedCopiedLinks.get(k);
			if(copy instanceof ReactionLink&&copiedReactionNotes!=null&&copiedReactionNotes.length>=0
					&&copiedCopiedLinks.size()==copiedReactionNotes.length){
				((ReactionLink)copy).getParentReaction().setNotes(copiedReactionNotes[k].getText());
				((ReactionLink)copy).getParentReaction().setId("");
			}
		}


		// Group members go first in the list handed to structure.paste, then the clones, container
		// members, links and tag lines.
		java.util.Vector pasteElements = new java.util.Vector();
		pasteElements.addAll(groupTargets);
		pasteElements.addAll(copiedCopiedSelecteds);
		pasteElements.addAll(containerTargets);
		pasteElements.addAll(copiedCopiedLinks);
		pasteElements.addAll(copiedCopiedTagLines);
		// Bounds come from the clipboard elements, which sit where the originals did, plus the new
		// links and tag lines.
		Rectangle2D.Double boundsUnion = null;
		for(int i=0;i<copiedSelecteds.size();i++){
			GElement gelement = (GElement)copiedSelecteds.get(i);
			boundsUnion = GUtil.union(boundsUnion,gelement.getRepaintBounds());
		}
		for(int i=0;i<copiedCopiedLinks.size();i++){
			GLink link = (GLink)copiedCopiedLinks.get(i);
			boundsUnion = GUtil.union(boundsUnion,link.getRepaintBounds());
		}
		for(int i=0;i<copiedCopiedTagLines.size();i++){
			LayerReactionLink tagLine = (LayerReactionLink)copiedCopiedTagLines.get(i);

			boundsUnion = GUtil.union(boundsUnion,tagLine.getRepaintBounds());
		}
		//同じ場所へ繰り返しペーストする場合は少しずつずらす
		double offset = samePasteAreaCnt*SAME_PASTE_OFFSET;

		// Example: paste area (100,100,400,300), bounds (50,20,200,100), count 1: pointX =
		// 100+(400-200)/2-50+10 = 160 and pointY = 100+(300-100)/2-20+10 = 190, so the block's
		// top-left lands at (210,210).
		double pointX = (pasteArea.x+(pasteArea.width-boundsUnion.width)/2d-boundsUnion.x)+offset;
		double pointY = (pasteArea.y+(pasteArea.height-boundsUnion.height)/2d-boundsUnion.y)+offset;

		// Only the new clones and container members are moved; links and tag lines follow through
		// update below.
		offset(copiedCopiedSelecteds,pointX,pointY);
		offset(containerTargets,pointX,pointY);

		// Bounds are recomputed after the move, from the moved clones and refreshed links.
		boundsUnion = null;
		for(int i=0;i<copiedCopiedSelecteds.size();i++){
			GElement gelement = (GElement)copiedCopiedSelecteds.get(i);
			boundsUnion = GUtil.union(boundsUnion,gelement.getRepaintBounds());
		}
		for(int i=0;i<copiedCopiedLinks.size();i++){
			GLink link = (GLink)copiedCopiedLinks.get(i);
			// update and setupAfterAllTargetsSetted recompute link geometry from the moved
			// targets.
			link.update();
			link.setupAfterAllTargetsSetted();
			boundsUnion = GUtil.union(boundsUnion,link.getRepaintBounds());
		}
		for(int i=0;i<copiedCopiedTagLines.size();i++){
			LayerReactionLink tagLine = (LayerReactionLink)copiedCopiedTagLines.get(i);
			tagLine.update();
			boundsUnion = GUtil.union(boundsUnion,tagLine.getRepaintBounds());
		}

		//描画領域からはみ出す場合はサイズを広げ、負の座標は正の位置へずらす
		Dimension size = null;
		java.awt.geom.Rectangle2D area = structure.getMaxDrawSize();
		if (!area.contains(boundsUnion)) {
			// Example: bounds (-30,40,100,50) in an 800x600 area gives size 810x610 and a shift of
			// (35,0), placing the left edge at x=5.
			double x = boundsUnion.x>=0d ? boundsUnion.x : 0d;
			double y = boundsUnion.y>=0d ? boundsUnion.y : 0d;
			double w = Math.max(area.getWidth(),boundsUnion.width+x);
			double h = Math.max(area.getHeight(),boundsUnion.height+y);
			size = new Dimension((int)(w+10),(int)(h+10));
			if (boundsUnion.x<0d) {
				x = -boundsUnion.x+5d;
			} else {
				x = 0d;
			}
			if (boundsUnion.y<0d) {
				y = -boundsUnion.y+5d;
			} else {
				y = 0d;
			}
			offset(copiedCopiedSelecteds,x,y);
			offset(containerTargets,x,y);
		}

		// A null size leaves the drawing area as it is.
		structure.paste(pasteElements, size,false);

		Rectangle2D rect = null;
		for(int i=0;i<copiedCopiedSelecteds.size();i++){
			GElement gelement = (GElement)copiedCopiedSelecteds.get(i);
			// Each new element is added to the selection, and its repaint area is merged in.
			rect = GUtil.union(structure.select(gelement,false,false,false),rect);
			// Header points are moved to the end of the structure's selection vector, with any
			// earlier entry removed so each appears once.
			if(gelement instanceof GCreasePoint && ((GCreasePoint)gelement).isLogicGateHeaderPoint()){
				if(structure.getSelecteds().contains(gelement)){
					structure.getSelecteds().remove(gelement);
				}
				structure.getSelecteds().add(gelement);
			}
		}
		rect = GUtil.union(structure.highlightChainedLinks(),rect);

		structure.notifyRepaint(rect);
		structure.notifyChangeSelected();
		// A clone is stored so later changes to the caller's rectangle do not affect the
		// repeated-paste check.
		prevPasteArea = (Rectangle2D.Double)pasteArea.clone();
	}

	public void releasePrevPasteArea(){
		prevPasteArea = null;
	}

	/**
	 * 選択された要素を削除する。
	 */

	public void removeSelecteds(){

		// An empty selection removes nothing.
		if(selecteds.size()==0)
			return;

		// The work list is a copy, so the live selection is not reordered.
		java.util.Vector selectedCopy = (java.util.Vector)selecteds.clone();
		java.util.Vector vectSortedSelecteds=new java.util.Vector();
		// The loop runs backward so removal by index does not skip entries. Crease points are
		// dropped, and phenotype species are set aside.
		for(int i=selectedCopy.size()-1;i>=0;i--){
			if (selectedCopy.get(i) instanceof GCreasePoint){
				selectedCopy.remove(i);
			}
			else if ( selectedCopy.get(i) instanceof SpeciesAlias)	{
				SpeciesAlias alias  =  (SpeciesAlias)selectedCopy.get(i);
				if( alias.isPhenotype() ) {
					vectSortedSelecteds.add(alias);
					selectedCopy.remove(i);
				}
			}
		}
		// Example: selection [A, P1, B, P2] with phenotypes P1 and P2 becomes [P2, P1, A, B] and
		// then, reversed, [B, A, P1, P2]. Phenotypes go last, the rest in reverse selection order.
		vectSortedSelecteds.addAll(selectedCopy);
		selectedCopy.clear();
		for( int i=vectSortedSelecteds.size()-1;i>=0;i--){
			selectedCopy.add( vectSortedSelecteds.get(  i) );
		}

		//コンテナの内部要素をコンテナの直前に挿入する
		ListIterator it = selectedCopy.listIterator();
		while(it.hasNext()){
			GElement gel = (GElement)it.next();
			if(gel instanceof ComplexSpeciesAlias){
				ComplexSpeciesAlias complex = (ComplexSpeciesAlias)gel;
				java.util.Vector targets = complex.getAllTargetsInMe(false);
				it.previous();
				for(int i =0;i<targets.size();i++){
					it.add(targets.elementAt(i));
				}
				it.next();
			}else if(gel instanceof GContainableAtom){
				java.util.Vector targets = ((GContainableAtom)gel).getTargets();
				it.previous();
				for(int i =0;i<targets.size();i++){
					it.add(targets.elementAt(i));
				}
				it.next();
			}
		}
		//グループのメンバーも削除対象に加える
		for(int i=0;i<selecteds.size();i++){
			GElement gel = (GElement)selecteds.elementAt(i);
			if(gel instanceof GGroup){
				java.util.Vector v = ((GGroup)gel).getMembers();
				for(int j=0;j<v.size();j++){
					GElement gel2 = (GElement)v.elementAt(j);
					if(gel2 instanceof ComplexSpeciesAlias){
						selectedCopy.addAll(((ComplexSpeciesAlias)gel2).getAllTargetsInMe(false));
						selectedCopy.addElement(gel2);
					}else {
						if(gel2 instanceof GContainableAtom){
							selectedCopy.addAll(((GContainableAtom)gel2).getTargets());

						}
						selectedCopy.addElement(gel2);
					}
				}
			}
		}
		//DirectSingleLineのソースも削除対象に加える
		java.util.Vector vDirectSingleLines=new java.util.Vector();
		java.util.Vector vTags=new java.util.Vector();
		// For each DirectSingleLine link, its first source is added to the removal list once.
		for(int i=0;i<selectedCopy.size();i++) {
			GElement gel = (GElement)selectedCopy.elementAt(i);
			if(gel instanceof GLink) {
				GLinkedShape lnkshp = ((GLink)gel).getGLinkedShape();
				if(lnkshp instanceof DirectSingleLine) {
					vDirectSingleLines.add(gel);
					vTags.add(((GLink)gel).getSources().get(0));
				}
			}
		}
		for(int i=0;i<vTags.size();i++) {
			if(!selectedCopy.contains(vTags.get(i))){
				selectedCopy.add(vTags.get(i));
			}
		}


		//関連するタグラインとタグも削除対象に加える
		java.util.Vector vTagWithLinks=new java.util.Vector();
		// Species bring the tag lines linking to them, tags bring the lines linking to them, and
		// tag lines bring themselves. Each line's source tag is added too.
		for(int i=0;i<selectedCopy.size();i++){
			GElement gel = (GElement)selectedCopy.elementAt(i);
			Vector removelines=null;
			if(gel instanceof SpeciesAlias) {
				removelines=structure.getLayerTagLinkLinesWhichLinksTo(gel);
			}
			else if(gel instanceof LayerSpeciesAlias){
				removelines=structure.getLayerTagLinkLinesWhichLinksToTag(gel);
			}
			else if(gel instanceof LayerReactionLink) {
				removelines = new Vector();
				removelines.add(gel);
			}
			if( removelines !=null ) {
				for(int k=0;k<removelines.size();k++) {
					LayerReactionLink taglink=(LayerReactionLink)removelines.get(k);
					vTagWithLinks.add(taglink);
					LayerSpeciesAlias lsa=structure.getTagLineSource(taglink);
					if(lsa!=null) vTagWithLinks.add(lsa);
				}
			}
		}
		// Appended only if not already listed, after all the iteration above.
		for(int i=0;i<vTagWithLinks.size();i++){
			if( !selectedCopy.contains(vTagWithLinks.get(i)) ){
				selectedCopy.add(vTagWithLinks.get(i));
			}
		}

		// The whole ordered list goes to structure.remove in one call.
		structure.remove(selectedCopy);
	}



	//コピー元のSBModelをセットする
	public void setCopySBModel(SBModel sbmodel){
		copySBModel=  sbmodel;
	}


	/**
	 * Builds species notes parallel to copiedSelecteds, using the model's map by species id, with
	 * an empty Notes when an id has none. The reset to null comes first, so notes from an earlier
	 * copy never survive a copy that bails out.
	 */
	public void copySelectedNotes(SBModel sbmdl){
		HashMap refHashModelNotes;


		copiedSpeciesNotes=null;

		if (sbmdl == null)
			return;
		if (sbmdl.getHashSpeciesNotes() == null)
			return;
		int iHashSpeciesNotesSize = sbmdl.getHashSpeciesNotes().size();
		if (iHashSpeciesNotesSize <= 0)
			return;
		if (copiedSelecteds == null)
			return;
		int iSelectedSize = copiedSelecteds.size();
		if (iSelectedSize <= 0)
			return;
		refHashModelNotes = sbmdl.getHashSpeciesNotes();

		// The array holds the map's own Notes objects, so edits made to those notes before pasting
		// are what get pasted.
		copiedSpeciesNotes = new Notes[iSelectedSize];
		for ( int i=0; i < iSelectedSize ; i++)
		{
			GElement gelement = (GElement) copiedSelecteds.get(i);
			if (gelement instanceof SpeciesAlias) {
				String sid = ((SpeciesAlias) gelement).getOriginalSpecies().getId();
				Notes notes = (Notes)refHashModelNotes.get(sid);
				if(notes== null)
					notes = new Notes();
				copiedSpeciesNotes[i] = notes;
			}else {
				copiedSpeciesNotes[i] = null;
			}
		}
	}

	/**
	 * Same as copySelectedNotes, but parallel to copiedContainerTargets.
	 */
	public void copyContainerTargetNotes(SBModel sbmdl){
		HashMap refHashModelNotes;


		copiedContainerTargetsNotes=null;

		if (sbmdl == null)
			return;
		if (sbmdl.getHashSpeciesNotes() == null)
			return;
		int iHashSpeciesNotesSize = sbmdl.getHashSpeciesNotes().size();
		if (iHashSpeciesNotesSize <= 0)
			return;
		if (copiedContainerTargets == null)
			return;
		int iSelectedSize = copiedContainerTargets.size();
		if (iSelectedSize <= 0)
			return;
		refHashModelNotes = sbmdl.getHashSpeciesNotes();

		copiedContainerTargetsNotes = new Notes[iSelectedSize];
		for ( int i=0; i < iSelectedSize ; i++)
		{
			GElement gelement = (GElement) copiedContainerTargets.get(i);
			if (gelement instanceof SpeciesAlias) {
				String sid = ((SpeciesAlias) gelement).getOriginalSpecies().getId();
				Notes notes = (Notes)refHashModelNotes.get(sid);
				if(notes== null)
					notes = new Notes();
				copiedContainerTargetsNotes[i] = notes;
			}
			else {
				copiedContainerTargetsNotes[i] = null;
			}
		}
	}

	/**
	 * Fills both protein-notes arrays from the same model, for the selected clones and for the
	 * container members.
	 */
	public void copySelectedProteinNotes(SBModel sbmdl)
	{

		copiedProteinNotes = copySelectedProteinNotes(sbmdl,copiedSelecteds);

		copiedContainerTargetsProteinNotes= copySelectedProteinNotes(sbmdl,copiedContainerTargets);

	}


	/**
	 * The parameter shadows the field. An ElementSpeciesAlias with a mono shape gets notes from
	 * the map for its symbol kind, or an empty Notes when its id is missing. Other elements, or
	 * kinds whose map is null or empty, get null. When all four maps are empty, the method returns
	 * null.
	 */
	public Notes[] copySelectedProteinNotes(SBModel sbmdl,java.util.Vector selecteds)
	{
		if( selecteds == null)
			return null;
		int iSelectedSize = selecteds.size();
		if (iSelectedSize <= 0)
			return null;

		boolean doProtein = true;
		boolean doGene = true;
		boolean doRNA = true;
		boolean doAntiSenseRNA = true;
		HashMap refHashProteinNotes;
		HashMap refHashGeneNotes;
		HashMap refHashRNANotes;
		HashMap refHashAntiSenseRNANotes;

		if (sbmdl == null)
			return null;
		if (sbmdl.getHashProteinNotes() == null || sbmdl.getHashProteinNotes().size() <= 0)
			doProtein = false;
		if (sbmdl.getHashGeneNotes() == null || sbmdl.getHashGeneNotes().size() <= 0)
			doGene = false;
		if (sbmdl.getHashRNANotes() == null || sbmdl.getHashRNANotes().size() <= 0)
			doRNA = false;
		if (sbmdl.getHashAntiSenseRNANotes() == null || sbmdl.getHashAntiSenseRNANotes().size() <= 0)
			doAntiSenseRNA = false;


		Notes[] proteinNotes=null;


		if ( doProtein || doGene || doRNA || doAntiSenseRNA )
		{
			refHashProteinNotes = sbmdl.getHashProteinNotes();
			refHashGeneNotes = sbmdl.getHashGeneNotes();
			refHashRNANotes = sbmdl.getHashRNANotes();
			refHashAntiSenseRNANotes = sbmdl.getHashAntiSenseRNANotes();

			proteinNotes = new Notes[iSelectedSize];
			for (int i = 0; i < iSelectedSize; i++)
			{
				Notes notes = null;
				GElement gelement = (GElement) selecteds.get(i);
				if (gelement instanceof ElementSpeciesAlias)
				{
					ElementSpeciesAlias sa = (ElementSpeciesAlias) gelement;
					if (sa.getGFramedShape() instanceof MonoSpeciesShape) {
						MonoSpeciesShape monoShape =(MonoSpeciesShape)sa.getGFramedShape();
						MonoSpeciesProperty mono  = ( MonoSpeciesProperty ) monoShape.getProperty();
						if( doProtein&&monoShape.getSpeciesSymbol().isProtein())
						{
							notes = (Notes)refHashProteinNotes.get( mono.getProtein().getId() );
						}else if( doGene&&monoShape.getSpeciesSymbol().isGene() )
						{
							notes = (Notes)refHashGeneNotes.get( mono.getGene().getId() );
						}else if( doRNA&&monoShape.getSpeciesSymbol().isRNA() )
						{
							notes = (Notes)refHashRNANotes.get( mono.getRNA().getId() );
						}
						else if( doAntiSenseRNA&&monoShape.getSpeciesSymbol().isAntiSenseRNA() )
						{
							notes = (Notes)refHashAntiSenseRNANotes.get( mono.getAntiSenseRNA().getId() );
						}else
						{
							// Reached when the symbol is none of the four kinds, or its kind's map
							// was empty.
							proteinNotes[i] = null;
							continue;
						}
					}
					else{
						proteinNotes[i] = null;
						continue;
					}
					if( notes == null)
						notes = new Notes();
					proteinNotes[i] = notes;

				}else {
					proteinNotes[i] = null;
				}
			}
		}
		return proteinNotes;
	}

	/**
	 * Parallel to copiedLinks; the reaction ids are present because createSurroundedLinksCopies
	 * copied them onto the clones.
	 */
	public void copySelectedReactionNotes(SBModel sbmdl){
		HashMap refHashModelNotes;

		copiedReactionNotes=null;

		if (sbmdl == null)
			return;
		if (sbmdl.getHashReactionNotes() == null)
			return;
		int iHashReactionNotesSize = sbmdl.getHashReactionNotes().size();
		if (iHashReactionNotesSize <= 0)
			return;
		if (copiedLinks == null)
			return;
		int iSelectedSize = copiedLinks.size();
		if (iSelectedSize <= 0)
			return;
		refHashModelNotes = sbmdl.getHashReactionNotes();

		copiedReactionNotes = new Notes[iSelectedSize];
		for ( int i=0; i < iSelectedSize ; i++)
		{
			GElement gelement = (GElement) copiedLinks.get(i);
			if( gelement instanceof ReactionLink){
				String sid = ((ReactionLink)gelement).getParentReaction().getId();
				Notes notes = (Notes)refHashModelNotes.get(sid);
				if(notes== null)
					notes = new Notes();
				copiedReactionNotes[i] = notes;
			}else {
				copiedReactionNotes[i] = null;
			}
		}
	}


	/**
	 * Records the paste target model, then warns when pasted species would carry non-empty notes
	 * for ids the target model already has notes for. Container members are checked only if the
	 * selected clones found no duplicate.
	 */
	public void checkNotesBeforePast(SBModelFrame sbframe,boolean showmsg){
		boolean duplicateNotes= false;
		if (sbframe == null)
			return;
		if (sbframe.getSBModel() == null)
			return;
		pasteSBModel=sbframe.getSBModel();

		// When pasting into the copy's own model, nothing is checked; pasteCopies then does not
		// touch notes either.
		if((copySBModel!=null&&pasteSBModel!=null)&&copySBModel==pasteSBModel){ return;}

		if (copiedSelecteds.size() >= 1)
		{
			duplicateNotes = checkNotesBeforePastSelecteds(copiedSelecteds,copiedSpeciesNotes,copiedProteinNotes);
		}

		if ( duplicateNotes == false )
		{

			if ( copiedContainerTargets.size() >= 1)
			{
				duplicateNotes = checkNotesBeforePastSelecteds(copiedContainerTargets,copiedContainerTargetsNotes,copiedContainerTargetsProteinNotes);
			}
		}

		if(duplicateNotes && showmsg){
			String msg = "Species in current model have the same ID as pasted species.\nThe notes of pasted species will be changed.";
			JOptionPane.showMessageDialog(sbframe,msg,"Duplicate SpeciesID",JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Returns true at the first species whose id already has an entry in the paste model's
	 * species-notes map and whose copied notes are non-empty. The same holds for protein/gene/RNA
	 * ids with the matching maps. The arrays are indexed by position in selecteds.
	 */
	private boolean checkNotesBeforePastSelecteds(java.util.Vector selecteds,Notes[] speciesNotes,Notes[] proteinNotes)
	{
		String sid;
		boolean duplicateNotes = false;

		for(int i = 0;i<selecteds.size();i++)
		{
			GElement gelement = (GElement) selecteds.get(i);
			if (gelement instanceof SpeciesAlias) {
				Species s = ((SpeciesAlias) gelement).getOriginalSpecies();
				sid = s.getId();

				if (speciesNotes != null && speciesNotes[i] != null && pasteSBModel.getHashSpeciesNotes().containsKey(sid) )
				{
					if( speciesNotes[i].getText() != null && !speciesNotes[i].getText().equals("") )
					{
						duplicateNotes = true;
						return duplicateNotes;
					}

				}

				SpeciesAlias sa = (SpeciesAlias) gelement;
				if (sa.getGFramedShape() instanceof MonoSpeciesShape) {
					MonoSpeciesShape monoShape =(MonoSpeciesShape)sa.getGFramedShape();
					MonoSpeciesProperty mono  = ( MonoSpeciesProperty ) monoShape.getProperty();
					// Only the branch for the symbol's kind is tested, and only that entity's id.
					boolean isExistID = false;
					if( monoShape.getSpeciesSymbol().isProtein() && pasteSBModel.getHashProteinNotes().containsKey(mono.getProtein().getId()) )
					{
						isExistID = true;
					}
					else if( monoShape.getSpeciesSymbol().isGene() && pasteSBModel.getHashGeneNotes().containsKey(mono.getGene().getId() ))
					{
						isExistID = true;
					}
					else if( monoShape.getSpeciesSymbol().isRNA() && pasteSBModel.getHashRNANotes().containsKey(mono.getRNA().getId() ) )
					{
						isExistID = true;
					}
					else if( monoShape.getSpeciesSymbol().isAntiSenseRNA() && pasteSBModel.getHashAntiSenseRNANotes().containsKey(mono.getAntiSenseRNA().getId() ) )
					{
						isExistID = true;
					}
					if(isExistID && proteinNotes != null && proteinNotes[i] != null) {
						if( proteinNotes[i].getText() != null && !proteinNotes[i].getText().equals("") ){
							duplicateNotes = true;
							return duplicateNotes;}
						}

					}
			}
			else if(gelement instanceof GGroup)
			{
				// A group member counts when its species exists in the paste model and has
				// non-empty notes in the copy source model.
				java.util.Vector v = ((GGroup)gelement).getMembers();
				for(int k=0;k<v.size();k++)
				{
					//グループのメンバーがペースト先のモデルに存在するか
					if( sbaseExistenceInPasteModel((GElement)v.elementAt(k),pasteSBModel) ==true)
					{
						if( checkNotesBeforePastSelecteds(copySBModel,(GElement)v.elementAt(k)) == true){
							duplicateNotes = true;
							return duplicateNotes;}
					}
				}
			}
		}
		return duplicateNotes;
	}



	//mapにkeyのノートが無いか、空であればtrueを返す
	public static final boolean canSeeAsNoNotes(HashMap map,String key)
	{
		// A null map, a null or empty key, a missing key or a non-Notes value all count as no
		// notes. Example: with {"s1": notes "abc"}, key "s1" gives false and "s2" gives true.
		if(map == null)
			return true;
		if (key == null || "".equals(key))
			return true;
		else if(map.containsKey(key) && map.get(key) instanceof Notes)
		{
			Notes notes = (Notes)map.get(key);
			String txt = notes.getText();
			if (txt != null && !txt.equals(""))
			{
				return false;
			}
		}
		return true;
	}

	//コピー元のモデルにあるノートを要素に設定し直す
	public static final void resetCopiedSBaseNotes(SBModel copysbmodel,GElement gelem){
		// Only non-empty source text overwrites; otherwise the clone keeps its notes. Any
		// exception, such as a null source model, is swallowed and the element stays as it was.
		try{


			HashMap refHashSpeciesNotes = copysbmodel.getHashSpeciesNotes();
			HashMap refHashReactionNotes = copysbmodel.getHashReactionNotes();
			HashMap refHashProteinNotes= copysbmodel.getHashProteinNotes();
			HashMap refHashGeneNotes = copysbmodel.getHashGeneNotes();
			HashMap refHashRNANotes = copysbmodel.getHashRNANotes();
			HashMap refHashAntiSenseRNANotes = copysbmodel.getHashAntiSenseRNANotes();

			if(gelem instanceof SpeciesAlias){
				SpeciesAlias sa = (SpeciesAlias) gelem;
				Notes notes;
				String key = sa.getOriginalSpecies().getId();
				if(refHashSpeciesNotes.get(key)!= null){
					notes = (Notes)refHashSpeciesNotes.get(key);
					String txt = notes.getText();
					if(txt!=null&&!txt.equals(""))
					{
						sa.getOriginalSpecies().setNotes(txt);
						sa.setTempNotesStr(txt);
					}
				}
				if(sa.getGFramedShape() instanceof MonoSpeciesShape) {
					MonoSpeciesShape monoShape =(MonoSpeciesShape)sa.getGFramedShape();
					MonoSpeciesProperty mono  = ( MonoSpeciesProperty ) monoShape.getProperty();
					if( monoShape.getSpeciesSymbol().isProtein() ){
						key = mono.getProtein().getId();
						if(refHashProteinNotes.get(key)!= null){
							notes = (Notes)refHashProteinNotes.get(key);
							String txt = notes.getText();
							if(txt!=null&&!txt.equals(""))
							{
								mono.getProtein().setNotes(txt);
							}
						}
					}else if(monoShape.getSpeciesSymbol().isGene()) {
						key = mono.getGene().getId();
						if(refHashGeneNotes.get(key)!= null) {
							notes = (Notes)refHashGeneNotes.get(key);
							String txt = notes.getText();
							if(txt!=null&&!txt.equals("")) {
								mono.getGene().setNotes(txt);
							}
						}
					}else if(monoShape.getSpeciesSymbol().isRNA()) {
						key = mono.getRNA().getId();
						if(refHashRNANotes.get(key)!= null) {
							notes = (Notes)refHashRNANotes.get(key);
							String txt = notes.getText();
							if(txt!=null&&!txt.equals("")) {
								mono.getRNA().setNotes(txt);

							}
						}
					}else if(monoShape.getSpeciesSymbol().isAntiSenseRNA()) {
						key = mono.getAntiSenseRNA().getId();
						if(refHashAntiSenseRNANotes.get(key)!= null) {
							notes = (Notes)refHashAntiSenseRNANotes.get(key);
							String txt = notes.getText();
							if(txt!=null&&!txt.equals(""))	{
								mono.getAntiSenseRNA().setNotes(txt);
							}
						}
					}
				}
			}else if(gelem instanceof ReactionLink){
				ReactionLink glink = (ReactionLink) gelem;
				Notes notes;
				String key = glink.getParentReaction().getId();
				if(refHashReactionNotes.get(key)!= null){
					notes = (Notes)refHashReactionNotes.get(key);
					String txt = notes.getText();
					if(txt!=null&&!txt.equals(""))
					{
						glink.getParentReaction().setNotes(txt);
					}
				}
				// The reaction id is cleared even when no notes were found.
				glink.getParentReaction().setId("");

			}
		}catch(Exception e){

		}
	}

	//コピー元のモデルで要素が空でないノートを持つかを調べる
	public static final boolean checkNotesBeforePastSelecteds(SBModel srcSbmodel,GElement gelem){
		// Species notes are checked first; the entity notes only for mono shapes, and only for the
		// symbol's kind. Any exception yields false.
		try{
			HashMap srcHashSpeciesNotes = srcSbmodel.getHashSpeciesNotes();
			HashMap srcHashProteinNotes= srcSbmodel.getHashProteinNotes();
			HashMap srcHashGeneNotes = srcSbmodel.getHashGeneNotes();
			HashMap srcHashRNANotes = srcSbmodel.getHashRNANotes();
			HashMap srcHashAntiSenseRNANotes = srcSbmodel.getHashAntiSenseRNANotes();

			if(!(gelem instanceof SpeciesAlias)) return false;
			SpeciesAlias sa = (SpeciesAlias) gelem;
			String key = sa.getOriginalSpecies().getId();
			if(!canSeeAsNoNotes(srcHashSpeciesNotes, key)) return true;
			if(!(sa.getGFramedShape() instanceof MonoSpeciesShape))
				return false;
			MonoSpeciesShape monoShape =(MonoSpeciesShape)sa.getGFramedShape();
			MonoSpeciesProperty mono  = ( MonoSpeciesProperty ) monoShape.getProperty();
			if( monoShape.getSpeciesSymbol().isProtein() ){
				key = mono.getProtein().getId();
				if(!canSeeAsNoNotes(srcHashProteinNotes, key)) return true;
				else return false;
			}else if(monoShape.getSpeciesSymbol().isGene()) {
				key = mono.getGene().getId();
				if(!canSeeAsNoNotes(srcHashGeneNotes, key)) return true;
				else return false;

			}else if(monoShape.getSpeciesSymbol().isRNA()) {
				key = mono.getRNA().getId();
				if(!canSeeAsNoNotes(srcHashRNANotes, key)) return true;
				else return false;
			}else if(monoShape.getSpeciesSymbol().isAntiSenseRNA()) {
				key = mono.getAntiSenseRNA().getId();
				if(!canSeeAsNoNotes(srcHashAntiSenseRNANotes, key)) return true;
				else return false;
			}else return false;
		}catch (Exception myErr){
			return false;
		}
	}

	/**
	 * A species exists when its id is in the paste model's species list. A group exists when any
	 * member does, checked recursively. Every other element gives false.
	 */
	private static final boolean sbaseExistenceInPasteModel(GElement gelement,SBModel pasteModel){

		if(pasteModel == null || pasteModel.getModel() == null ) return false;
		if(gelement ==null ) return false;

		if (gelement instanceof SpeciesAlias) {
			Species s = ((SpeciesAlias) gelement).getOriginalSpecies();
			String sid = s.getId();

			Species sp= pasteModel.getModel().getListOfSpecies().get(sid);
			if( sp !=null )					return true;
		}
		else if(gelement instanceof GGroup)
		{
			java.util.Vector v = ((GGroup)gelement).getMembers();
			for(int k=0;k<v.size();k++)
			{
				if( sbaseExistenceInPasteModel((GElement)v.elementAt(k),pasteModel) ==true)
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}


	//タグラインのコピーを作成し、コピーしたタグとターゲットにつなぐ
	private LayerReactionLink createSurroundedTagLineCopies(LayerSpeciesAlias copysource,SpeciesAlias copytarget,LayerReactionLink tagLine){

		// Clones tagLine between copysource (index 0) and copytarget (index 1), with attachment
		// positions chosen from the tag's direction. Returns null when the line has no target or
		// the tag's shape is not a layer tag symbol.
		try{
			LayerReactionLink layerLink=(LayerReactionLink)tagLine;
			LayerSpeciesAlias linkSource=(LayerSpeciesAlias)layerLink.getTargetAt(0);
			Object linkTarget=layerLink.getTargetAt(1);
			if(linkTarget==null) return null;
			String direct="";
			try{
				LayerMonoSpeciesShape monoTagShape=(LayerMonoSpeciesShape)linkSource.getGFramedShape();
				LayerTagSymbol tag=(LayerTagSymbol)monoTagShape.getSpeciesSymbol();
				direct=tag.getTagDirect();
			}catch(Exception myErr){ return null;}
			//タグの向きから接続位置を決める
			GLinkPositionInfo linkPosition=new GLinkPositionInfo(4, 0d);
			// An unrecognized direction keeps this default pair; UP/DOWN and RIGHT/LEFT each swap
			// their pair.
			GLinkPositionInfo posinfTargetTmp=new GLinkPositionInfo(4, 0d);

			if(direct.equals("UP")){
				linkPosition=new GLinkPositionInfo(8, 0d);
				posinfTargetTmp=new GLinkPositionInfo(0, 0d);
			}else if(direct.equals("DOWN")){
				linkPosition=new GLinkPositionInfo(0, 0d);
				posinfTargetTmp=new GLinkPositionInfo(8, 0d);
			}else if(direct.equals("RIGHT")){
				linkPosition=new GLinkPositionInfo(12, 0d);
				posinfTargetTmp=new GLinkPositionInfo(4, 0d);
			}
			else if(direct.equals("LEFT")){
				linkPosition=new GLinkPositionInfo(4, 0d);
				posinfTargetTmp=new GLinkPositionInfo(12, 0d);
			}

			LayerReactionLink copy=(LayerReactionLink)layerLink.createCopy();
			// The -99 layer id is carried over; any other id is left as createCopy set it.
			if(layerLink.getBelong_layer_id()==-99){
				copy.setBelong_layer_id(-99);
			}


			// The cloned tag is pointed at the cloned target before the line is attached.
			copysource.setTargetAlias(copytarget);
			copy.setTargetAt(copysource,0, posinfTargetTmp);


			// The target is cast by the class of the original target; if it is neither class,
			// index 1 stays unset.
			if(linkTarget instanceof ElementSpeciesAlias){
				copy.setTargetAt((ElementSpeciesAlias)copytarget,1, linkPosition);
			}else if(linkTarget instanceof ComplexSpeciesAlias){
				copy.setTargetAt((ComplexSpeciesAlias)copytarget,1, linkPosition);
			}

			return copy;
		}catch(Exception e){
			return null;
		}
	}


	//タグのレイヤーIDと向きをコピーに設定する
	private void setTagProperties(GElement gelement,GElement copy){

		// Acts only on tags whose layer id is -99: the copy gets that id and the original's
		// direction. If the shape is not a layer tag symbol, the id is still set and the exception
		// is swallowed.
		if(gelement instanceof LayerSpeciesAlias){
			if(((LayerSpeciesAlias)gelement).getBelong_layer_id()==-99){
				((LayerSpeciesAlias) copy).setBelong_layer_id(-99);
				try{
					LayerMonoSpeciesShape monoTagShape=(LayerMonoSpeciesShape)((LayerSpeciesAlias)gelement).getGFramedShape();
					LayerTagSymbol tag=(LayerTagSymbol)monoTagShape.getSpeciesSymbol();
					String direct=tag.getTagDirect();



					LayerMonoSpeciesShape monoTagShapeCopy=(LayerMonoSpeciesShape)((LayerSpeciesAlias)copy).getGFramedShape();
					LayerTagSymbol tagCopy=(LayerTagSymbol)monoTagShapeCopy.getSpeciesSymbol();
					tagCopy.setTagDirect(direct);

				}catch(Exception e){}


			}
		}

	}


	//タグとターゲットの両方がコピーされたタグラインのコピーを作成する
	private java.util.Vector createSurroundedTagLineCopies(java.util.Vector elements,java.util.Vector copiedElements,java.util.Vector tagLines){
		// Clones each tag line whose source tag and target both appear in elements, connecting the
		// clones at the same positions in copiedElements. An unreadable tag direction skips only
		// that line, but any other exception ends the loop and returns the lines done so far.
		java.util.Vector copiedTagLine = new java.util.Vector();
		//tagLinesが無い場合はタグレイヤーのフリーラインを使う
		if(tagLines==null){
			tagLines= new Vector();
			LayerManager tagLayer=structure.getTaglayer();
			ArrayList layerTagFreeLines=tagLayer.getListOfFreeLines();
			for(int i=0;i<layerTagFreeLines.size();i++)
				tagLines.add(layerTagFreeLines.get(i));

		}

		try{
			for(int i=0;i<tagLines.size();i++){
				boolean exist = false;
				LayerReactionLink layerLink=(LayerReactionLink)tagLines.get(i);
				
				LayerSpeciesAlias linkSource=(LayerSpeciesAlias)layerLink.getTargetAt(0);
				Object linkTarget=layerLink.getTargetAt(1);
				
				LayerSpeciesAlias copiedSource=null;
				Object copiedTarget=null;
				int indexSource=elements.indexOf(linkSource);
				int indexTarget=elements.indexOf(linkTarget);

				
				
				if(indexSource>-1&&indexTarget>-1){
					// The target clone is taken as is, while the source clone is used only if it
					// is a layer tag.
					if(copiedElements.elementAt(indexSource) instanceof LayerSpeciesAlias) copiedSource=(LayerSpeciesAlias) copiedElements.elementAt(indexSource);
					copiedTarget=copiedElements.elementAt(indexTarget);
					exist=true;

					
				}
				if(exist){
					String direct="";
					try{
						LayerMonoSpeciesShape monoTagShape=(LayerMonoSpeciesShape)linkSource.getGFramedShape();
						LayerTagSymbol tag=(LayerTagSymbol)monoTagShape.getSpeciesSymbol();
						direct=tag.getTagDirect();
					}catch(Exception myErr){
						continue;
					}
					//タグの向きから接続位置を決める
					GLinkPositionInfo linkPosition=new GLinkPositionInfo(4, 0d);
					GLinkPositionInfo posinfTargetTmp=new GLinkPositionInfo(4, 0d);

					if(direct.equals("UP")){
						linkPosition=new GLinkPositionInfo(8, 0d);
						posinfTargetTmp=new GLinkPositionInfo(0, 0d);
					}else if(direct.equals("DOWN")){
						linkPosition=new GLinkPositionInfo(0, 0d);
						posinfTargetTmp=new GLinkPositionInfo(8, 0d);
					}else if(direct.equals("RIGHT")){
						linkPosition=new GLinkPositionInfo(12, 0d);
						posinfTargetTmp=new GLinkPositionInfo(4, 0d);
					}
					else if(direct.equals("LEFT")){
						linkPosition=new GLinkPositionInfo(4, 0d);
						posinfTargetTmp=new GLinkPositionInfo(12, 0d);
					}
					LayerReactionLink copy=(LayerReactionLink)layerLink.createCopy();
					if(layerLink.getBelong_layer_id()==-99){
						copy.setBelong_layer_id(-99);
					}


					// The tag clone points at the target clone before the line is attached, so
					// both ends refer to new objects.
					copiedSource.setTargetAlias(copiedTarget);
					copy.setTargetAt(copiedSource,0, posinfTargetTmp);


					if(linkTarget instanceof ElementSpeciesAlias){
						copy.setTargetAt((ElementSpeciesAlias)copiedTarget,1, linkPosition);
					}else if(linkTarget instanceof ComplexSpeciesAlias){
						copy.setTargetAt((ComplexSpeciesAlias)copiedTarget,1, linkPosition);
					}
					// Unlike the single-line version, the clone is set up here; pasteCopies calls
					// update again after moving elements.
					copy.setupAfterAllTargetsSetted();

					copiedTagLine.add(copy);
				}


			}
		}
		catch(Exception e){
		}

		return copiedTagLine;

	}


}
