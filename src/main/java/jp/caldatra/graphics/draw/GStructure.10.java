package jp.caldatra.graphics.draw;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.species.Tag;

/**
 * An GStructure instance has all information on CellDesigner data structure used in the Graphics.
 */
public class GStructure {
   private Vector containeratoms = new Vector();
   private Vector links = new Vector();
   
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
      
      // For connect policy 1 the caller's creasePoint list is reversed in place before the points
      // are added back, so the caller sees it reversed afterwards.
      if(connectPolicy == 1){
         Collections.reverse(creasePoint);
      }
      GLinkedShape linkedLine = link.getGLinkedShape();
      if(linkedLine instanceof GLinkedCreaseLine){
         GLinkedCreaseLine creaseLine = (GLinkedCreaseLine)linkedLine;
         // The current crease points are dropped first; the saved ones are added back below.
         creaseLine.removeCreasePoint(this);
         // Any exception ends the restore silently, leaving whatever targets and crease points
         // were already set.
         try{
            // Each positionInfo entry restores target i. A GLinkPositionInfo or GLinkedLineIndex
            // keeps the link's current target at i; a GLinkTarget replaces the target and clears
            // its position info. Other entry types are skipped.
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
            // A null or unusable ME only skips the mid crease point; targets and crease points are
            // still restored.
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
         // For a curve link only targets are restored; its connect policy and crease points are
         // not touched.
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
            // The gate header follows the real line's start point, read only after the targets
            // have been restored.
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
      // headPoint must be a Point2D.Double, since any other Point2D subclass fails this cast.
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
      // Swaps when exactly one of two things holds: cmplxAlias1 is no larger in area, or
      // cmplxAlias1 already sits at or after cmplxAlias2. Afterwards the smaller complex always
      // has the higher index. Example: areas 100 and 400 at positions 2 and 5 give B1 true and B2
      // false, so they swap to positions 5 and 2. Equal areas leave cmplxAlias1 after cmplxAlias2.
      if(B1 ^ B2){
         // Each insert at a position, followed by removing the entry pushed to position + 1,
         // replaces that slot in place. The size never changes, so pos1 and pos2 stay valid for
         // the second pair.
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
      if(!(element instanceof ComplexSpeciesAlias)) return;
      if(containeratoms == null) return;
      if(!containeratoms.contains(element)) return;
      Vector cmParing = new Vector();
      // size stays valid for the whole scan because swaps never change the vector's length.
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
            // A swap changes the order, so the scan restarts from index 0. cmParing records each
            // complex already compared, so each is swapped at most once and the restarts are
            // finite.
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
      // Swaps when the flag and "complex1 already after complex2" disagree, so afterwards complex1
      // has the higher index exactly when complex1AboveComplex2 is true. Example: positions 3 and
      // 6 with the flag true give B2 false, so complex1 moves to 6 and complex2 to 3.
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
       Vector children = new Vector();
       Vector grandChildren = parent.getTargets();
       int grandChildnum = grandChildren.size();
       int i=0;
       // Entries that are not complexes, or not in getContainableAtoms(), are removed from the
       // vector getTargets returned. i advances only when nothing was removed, because a removal
       // shifts the next entry into slot i.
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
       // For views 1 and 3 the parent precedes its descendants; in any other view the descendants
       // come first and the parent last. With the reversed write-back in
       // changeComplexOrder(ComplexSpeciesAlias), a parent in view 1 or 3 gets the highest index
       // of its subtree and any other parent the lowest.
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
      Vector complexes = getChildrenComplexesWithOrder(parent);
      int numComplex = complexes.size();
      int[] complexIndexes = new int[numComplex];
      for(int i=0;i<numComplex;i++){
         // Every complex must be found here, since an index of -1 would be used as an insert
         // position below.
         complexIndexes[i] = this.getContainableAtoms().indexOf(complexes.elementAt(i));
      }
      Arrays.sort(complexIndexes);
      // The subtree keeps exactly the slots it already held; only which complex sits in which slot
      // changes. The list is written in reverse, so its first entry lands in the highest slot.
      // Example: [A, B, P] at indexes 7, 2, 4 sort to 2, 4, 7 and become P at 2, B at 4, A at 7.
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
      // A null rectangle is ignored, so an empty union can be passed straight through.
      if(rect == null) return;
      notifyRepaint(rect);
   }
   /**
    * @see repaintLinkandAllLinksWhichlinkingtome(GLink ,boolean ,boolean ) 
    */
   public Rectangle2D repaintLinkandAllLinksWhichlinkingtome(GLink ME,boolean bPaint){
      // Always uses each linker's update() result rather than getRepaintBounds().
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
      // Arguments that are not a ReactionLink return null, not an empty rectangle.
      if(ME instanceof ReactionLink == false) return null;
      // Any exception returns an empty rectangle and skips the repaint.
      try{
   // ME's own update() is always included. Links attached to the linkers found here are not
   // visited, so only one level is repainted.
   Rectangle2D updateRect = ME.update();
   // For a link that is not a base link this yields an empty vector, and only ME's bounds are
   // used.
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
       Vector v_target1 = new Vector();
       Vector v_target2 = new Vector();
       Vector v_target3 = new Vector();      
       Vector v_target4 = new Vector();      
       Vector v_target5 = new Vector();      
       Vector v_resultOfReply = new Vector();

      // A null or non-base ME yields an empty vector rather than five groups, so the get(0) to
      // get(3) accessors below require a non-null base link.
      if(ME == null) return v_resultOfReply;
      if(ME.isBaseLink() == false) return v_resultOfReply;
      Vector combinations = this.getLinks();
      int combination_Size = combinations.size();
      for(int k=0;k<combination_Size;k++){
        GLink link = (GLink)combinations.get(k);
        GLinkedShape mapInfoOne = link.getGLinkedShape();
        // Each link goes into the first group it matches, checked in this order: gates,
        // AddReactant, AddProduct, modifications, then everything else. The results sit at indexes
        // 0 to 4.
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
      try{
    Object target = null;
    boolean flag = false;
      // Targets are compared by identity. A link is added once even if ME appears at several
      // target indexes, and a link whose targets cannot be read is skipped.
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
      if(rlink == null)
         return null;
      // A base link is its own base link.
      if(rlink.isBaseLink())
         return rlink;
      try{
   ReactionLink rlinktemp;
   Vector subLinks;
   Vector vObjs;
   // Every entry of links is cast to ReactionLink, and any exception ends the search with null.
   // Only links attached directly to a base link are found.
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
   // Null when no base link has rlink among its direct linkers.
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
      if(gelement == null)
         return gelement;
      // Null, and anything other than an element or complex species alias, comes back unchanged.
      // So does an alias whose container is missing or not a complex.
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
      parentNodes = new Vector();
      parentNodes.add((ComplexSpeciesAlias)temp);
      foundAllParentComplexNodes((ComplexSpeciesAlias)temp, parentNodes);
      // parentNodes runs outward from the immediate container to the outermost enclosing complex.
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
      // With no enclosing complex in view -1, 1 or 3, the element itself is returned.
      if(parentMonoCmpCnt == 0){
         //In this case all parent complex nodes are showed.
         return gelement;   
      }
      // Returns the innermost enclosing complex in view 0, 1 or 2, or null when every enclosing
      // complex is in view -1 or 3.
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
      // Appends enclosing complexes from the nearest outward, stopping at the first container that
      // is missing or not a complex. complex itself is not added.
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
            // Only target index 1 is compared, by identity. A link whose target 1 cannot be read
            // counts as not matching.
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
      try{
          // With no direct single lines, updateRect stays null and is returned as null;
          // callbyuserRepaint ignores a null rectangle.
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
      if(alias == null)
         return false;
      if(links == null)
         return false;
      GFramedShape gfshp = alias.getGFramedShape();
      SpeciesSymbol sbm = null;
      // True only for a MonoSpeciesShape whose symbol is a Tag and that is target 0 of some
      // DirectSingleLine, compared by identity.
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
     Vector sameIDAndViewComplex = new Vector() ;
     Vector sameIDComplexAlias = getSameIDComplex(csa);     
     ComplexSpeciesAlias tmpCsa ;
     for(int i=0 ;i<sameIDComplexAlias .size() ;i++){
       tmpCsa = (ComplexSpeciesAlias)sameIDComplexAlias .get(i);
       // Keeps only the same-id complexes whose current view equals csa's.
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
     Vector sameIDComplex = new Vector() ;
     for(int i=0 ;i<containeratoms.size() ;i++){
       if (containeratoms.get(i) instanceof ComplexSpeciesAlias){
         ComplexSpeciesAlias tmpCsa = (ComplexSpeciesAlias)containeratoms.get(i);
         // Matches on the original species id with equals, so csa itself is included when it is in
         // containeratoms. Non-complex entries are skipped.
         if (tmpCsa.getOriginalSpecies().getId().equals(csa.getOriginalSpecies().getId()))
           sameIDComplex.add(tmpCsa);
       }
     }
     return sameIDComplex ;
   }
}
