package jp.caldatra.graphics.draw;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

public class GMouseInterpreter {

	private GStructure		structure = null;
	private GElementFactory factory = null;
	
	public static int macroCreatedObjCounter = 0;
		
	/**
	 * Records a chosen target with the release point and link position used to attach the link.
	 */
	private class TargetInfo {
		private GLinkTarget target;	
		private double x; 
		private double y;
		private GLinkPositionInfo lpi;

		public GLinkPositionInfo getLpi() {
			return lpi;
		}

		public GLinkTarget getTarget() {
			return target;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public TargetInfo(GLinkTarget target, double x, double y, GLinkPositionInfo lpi ) {
			this.target = target;
			this.x = x;
			this.y = y;
			this.lpi = lpi;
		}

	}


	/**
	 * Builds one generic protein and one catalysis link from it to a clicked reaction.
	 */
	public class GMacroCreater07 {

		 //CATALYSISの場合は プロテイン１個とカタリシスのGLINK１本を作る
	     private String sMacro07Type = "CATALYSIS";
	     private int iMacro07LinktargetSize = 1;
	     String strNamePrefix = "s" ;
	    
	     private GLink creatingMacro07GLink; //カタリシス
	     
	     private Vector skips = new Vector();
	     private GLinkTarget onMouseTarget = null;
	     private GLinkTarget selectedAsTarget = null;
	     private GLinkPositionInfo onMouseTargetLinkPosition = null;
	     private Vector connectingTargets = new Vector();
	     private Vector connectingTargetsInfo = new Vector();
	     double dMacroWidth = 80;
	     double dMacroHeight = 70;
	     private boolean bisUP = true;

	     
	     /**
	      * Hides the anchors of the hovered and chosen targets and clears all selection state. The
	      * link being built is left alone.
	      */
	     private void reset() {
		skips.clear();
		if (onMouseTarget != null) {
		    structure.hideLinkAnchors(onMouseTarget);
		}
		if (connectingTargets != null) {
		    for (int i = 0; i < connectingTargets.size(); i++) {
			GLinkTarget t = (GLinkTarget) connectingTargets.elementAt(i);
			structure.hideLinkAnchors(t);
		    }
		    connectingTargets.clear();
		}
		connectingTargetsInfo.clear();
		onMouseTarget = null;
		onMouseTargetLinkPosition = null;
		selectedAsTarget = null;
		
		if (structure != null) {
		    structure.releaseHighlight();
		}

	    }
	     
	     
	     
	    private void interpret(double pointX, double pointY, int id) {

		GLinkPositionInfo glpiCATALYSISsrcU = new GLinkPositionInfo(8, 0.0);	//上つき
		GLinkPositionInfo glpiCATALYSISsrcD = new GLinkPositionInfo(0, 0.0);	//下つき
	   



		// The link is created on the first event of each macro. If the factory returns null,
		// nothing else happens.
		if (creatingMacro07GLink == null) {
		    structure.deselectAll();
		    creatingMacro07GLink = (GLink) factory.createObject(sMacro07Type);
		    if (creatingMacro07GLink == null) {
			return;
		    }
		    reset();
		}


		// Targets in skips, which are those already chosen, are excluded from hit testing.
		GLinkPositionInfo lpi = structure.getPointedLinkableElement(pointX, pointY, skips, creatingMacro07GLink, iMacro07LinktargetSize);
	    boolean active = false;
		GElement gelement = null;

	    if (lpi != null) {
		gelement = lpi.getElement();
		
		if(gelement instanceof ReactionLink) {
		    if(((ReactionLink)gelement).isBaseLink()) {
			GLinkedShape glinkedshape = ((GLink) gelement).getGLinkedShape();
			if(glinkedshape instanceof GLinkedLineComplex3) {
			    // On a base link drawn as GLinkedLineComplex3 or StateTransition, positions
			    // outside 2..7 are forced to 2. Logic gates and other shapes are rejected by
			    // nulling gelement.
			    if (lpi.getPosition()>= 2 && lpi.getPosition() <= 7) {
				active = lpi.hasActive();
			    } else {
				lpi.setPosition(2);
				active = lpi.hasActive();
			    }
			} else if(glinkedshape instanceof GLogicGate) {
			    gelement = null;
			} else if(glinkedshape instanceof StateTransition) {
			    if (lpi.getPosition()>= 2 && lpi.getPosition() <= 7) {
				active = lpi.hasActive();
			    } else {
				lpi.setPosition(2);
				active = lpi.hasActive();
			    }
			    
			} else {
	
			    gelement = null;
			}
		    }
		} else {
		    gelement = null;		    
		}
	    }


	    if (active) {
		if (onMouseTarget != gelement) {
		    // Anchors of targets already chosen stay visible when the pointer moves away.
		    if (onMouseTarget == null || connectingTargets.contains(onMouseTarget)) {

		    } else {
			structure.hideLinkAnchors(onMouseTarget);
		    }
		    onMouseTarget = (GLinkTarget) gelement;
		    onMouseTargetLinkPosition = lpi;

		    if (!connectingTargets.contains(onMouseTarget)) {
			structure.showLinkAnchors(onMouseTarget, lpi, false);
		    }
		} else {
		    // onMouseTarget == gelement
		    if(!onMouseTargetLinkPosition.equals(lpi)) {
			onMouseTargetLinkPosition = lpi;
			if (!connectingTargets.contains(onMouseTarget)) {
			    structure.showLinkAnchors(onMouseTarget, lpi, false);
			}
		    }		 
		}

		if (id == MouseEvent.MOUSE_PRESSED) {
		    structure.highlightAsTarget(gelement);
		    selectedAsTarget = (GLinkTarget) gelement;
		} else if (id == MouseEvent.MOUSE_RELEASED) {
		    // A target is accepted only when press and release land on the same element. A release
		    // anywhere else only removes the highlight.
		    if (selectedAsTarget == gelement ) { 
			//同じもので２回触るとここに入る作戦



				connectingTargetsInfo.add(new TargetInfo(selectedAsTarget, pointX, pointY, lpi));
			    skips.add(selectedAsTarget);


			connectingTargets.add(selectedAsTarget); //this is for this.reset()
		
			structure.showLinkAnchors(selectedAsTarget, lpi, true);
			
			selectedAsTarget = null;
			
			// we temporary need to fix line create mode

			//まず一時的に線をこの設定にもっていく
			/**
			 * 線のコネクトポリシーを変えるテクニック
			 */
			int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
			// These are static defaults shared by all lines. They are zeroed only so the new
			// catalysis link takes policy 0 and one line segment (0 crease points + 1).
			GLinkedLine.setDefaultConnectPolicy(0);
			int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
			GLinkedLine.setDefaultCreasePointNumber(0);


			int policy = GLinkedLine.getDefaultConnectPolicy();

			Object shape = creatingMacro07GLink.getGLinkedShape();
			
			((GLinkConnectSchemeOwner)shape).setConnectPolicy(policy);

			
			{
			    int n = GLinkedLine.getDefaultCreasePointNumber() + 1;
			    ((GLinkedCreaseLine)shape).resetCreaseLineNumber(n);
			}


	// The finally block restores the global line defaults even if building the macro throws.
	// Without it, every later link drawn anywhere would keep policy 0 and no crease points.
	try {

		    Rectangle2D editSize = getEditSize();
				

			
		 	double x, y; 
		 	
		  x = ((GLink)gelement).getCoordinatesOfLinkPosition(lpi).x ;
		  y = ((GLink)gelement).getCoordinatesOfLinkPosition(lpi).y ;
	  
		  Point2D creatingPos;
		  

		  
		  // If the link point has at least 70 units above it, the protein goes above; otherwise it
		  // goes below. For example, the point (200,150) gives a requested corner of (160,80), and
		  // the point (200,40) gives (160,40).
		  if( y >= dMacroHeight){ //上
			  bisUP = true;
			  creatingPos = adjustmentMacroPosition( editSize, x - ( dMacroWidth/2 ) , y - dMacroHeight , dMacroWidth , dMacroHeight);  
		  }else{
			  bisUP = false;
			  creatingPos = adjustmentMacroPosition( editSize, x - ( dMacroWidth/2 ) , y , dMacroWidth , dMacroHeight);  
		  }

		  
		  x = creatingPos.getX();
		  y = creatingPos.getY();

		  double dPOTEIN01TargetPoint_x , dPOTEIN01TargetPoint_y ;
		  if(bisUP){
			  dPOTEIN01TargetPoint_x = x;
			  dPOTEIN01TargetPoint_y = y;
		  }else{
			  dPOTEIN01TargetPoint_x = x;
			  // Below the link, the protein frame is moved 30 further down from the adjusted
			  // position.
			  dPOTEIN01TargetPoint_y = y + 30;
		  }
		  
		  MainWindow mWin = MainWindow.getLastInstance();
	
		  // The shared static counter is reinitialised first. It is then raised until
		  // prefix+counter names no existing protein.
		  macroCreatedObjCounter = iniMacroCreatedObjCounter();
		  
		  String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
		  String strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++; 
		  while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)){  //被っている限り繰り返す
			  strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
		  }
		  
		  
		  
		  String creatingType = "GENERIC" ;
		  Protein creatingProtein01 = new Protein();      
		  creatingProtein01.setName(strNamecreatingSpecies01);
		  creatingProtein01.setType(creatingType);
		  creatingProtein01.setId(strIDcreatingProtein01);
		  
		  GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
		  creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
		  
		  SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
		  creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
		  
		  //Protein GFramed　からGFramed Shapeを得る
		  MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
		  
		  //Protein GFramed から Speciesのプロパティの参照を得る
		  MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
		    
		  //Species propertyに保持しているProteinの値を更新
		  property01.setProtein(creatingProtein01);  
		  property01.setType("PROTEIN");
		  
		  //ProteinGFramed -> GFramedShapeを更新
		  MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed01).getGFramedShape();
		  monoshape.resetShape();        
		  


		  /**
		   *  macroWrapedGLINK 01の接続先をセットする
		   */
		  //catalisis source1, 下向きか上向きか
		  if(bisUP){
			  // The catalysis source anchors at position 8 when the protein is above and at 0 when
			  // it is below.
			  creatingMacro07GLink.setTargetAt((GLinkTarget)(GElement)creatingGFramed01,0, glpiCATALYSISsrcU);
		  }else{
			  creatingMacro07GLink.setTargetAt((GLinkTarget)(GElement)creatingGFramed01,0, glpiCATALYSISsrcD);		  
		  }
		  
		  
		  //catalisis target1
		  TargetInfo ti = (TargetInfo) connectingTargetsInfo.get(0);
		  GLinkTarget target = ti.getTarget();
		  creatingMacro07GLink.setTargetAt(target, 1, pointX, pointY, ti.getLpi());
		  
		  

		  //ここからPROTEINをマクロのセット
		  
		  Vector vGFrameSet = new Vector();
		
		  //CATALISISを生成
		  vGFrameSet.add(creatingGFramed01);
		  vGFrameSet.add(creatingMacro07GLink);
		  
		 structure.add(vGFrameSet);
		
		
		//macroのProteinにOutSideOfを設定：
		setMacroElementContainer((GElement)(GFramed)creatingGFramed01);
		
		Vector currentInners = new Vector();
   
		 
		currentInners.add((GElement)(GFramed)creatingGFramed01);		

		
		
		mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(
				currentInners);
		 
		 mWin.getCurrentModel().getSBModel().allPanelUpdate();
		 
		 if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
				// Repaint errors are ignored here, so they never reach the outer catch that would
				// discard the link.
				try{
					mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
					mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(
							mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
				}catch(Exception e){
				}
			}
		
			// The link field is cleared before reset, so the next event starts a fresh catalysis
			// link.
			structure.hideLinkAnchors(this.onMouseTarget, false);
		    creatingMacro07GLink = null;
		    reset(); 
		    return;
		
	
	} catch(Exception e) {
	    // Any failure drops the half-built link and all selection state. The finally block still
	    // restores the line defaults.
	    interrupt();
	    return;
	} finally{
		GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
		GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
	}
	    
			
		    }

		    if(selectedAsTarget != null) {
		    	structure.highlightAsTarget((GElement)selectedAsTarget, false);
		    	selectedAsTarget = null;
		    }
		}

	    } else {
		if (onMouseTarget != null) {
		    if (!connectingTargets.contains(onMouseTarget)) {
			structure.hideLinkAnchors(onMouseTarget);
		    }
		    onMouseTarget = null;
		}

		if ( id == MouseEvent.MOUSE_RELEASED) {
		    if (selectedAsTarget == null) {
			;
		    } else {
		    	structure.highlightAsTarget((GElement)selectedAsTarget, false);
			    selectedAsTarget = null;			
		    }
		}
	    }
	}
	   /**
	    * Abandons the current macro and clears its state.
	    */
	   public void interrupt() {
				creatingMacro07GLink = null;
			    reset();
	    
	    }


	    }
	}
