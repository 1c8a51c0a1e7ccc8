package jp.caldatra.graphics.draw;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionTargetDialog;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

public class GMouseInterpreter {
	private GStructure structure = null;
	private GElementFactory factory = null;
	private String currentType;
    private boolean isGridSnapON = false;
    
    /**
     * Mouse handler that, on press, builds a row of species joined by STATE_TRANSITION reactions.
     * On release it clears the temporary element and the hovered target.
     */
    private class GMacroCreater15{
    	String strNamePrefix="s";
    	double Distance = 150;
    	MainWindow mWin = MainWindow.getLastInstance();
    	private GLinkTarget onMouseTarget = null;
    	private GLinkPositionInfo onMouseTargetLinkPosition = null;

    	private double x, y;
    	private GMouseInterpreter interpreter;
    	
    	public GMacroCreater15(GMouseInterpreter interpreter){
    		this.interpreter = interpreter;
    	}
    	
    	
    	private void interpret(double pointX, double pointY, int eventId){ 		
    		if(isGridSnapON){
    			 x = interpreter.snapX(pointX);
    	         y = interpreter.snapY(pointY);
    		}else{
    			this.x = pointX;
    			this.y = pointY;
    		}
    		
    		
            Rectangle2D editSize = interpreter.getEditSize();
            ReactionTargetDialog reactionTarget = mWin.getReactionTargetDialog();
            String strSelectedSpeciesType = reactionTarget.getSelectedSpeciesType().toUpperCase();
            String strSelectedReactionCount = reactionTarget.getSelectedReactionCount();

            // In getAngleFromPosition, position 4 gives angle 0 and position 12 gives PI, so
            // sources and destinations attach on opposite sides.
            GLinkPositionInfo glpiSTATE_TRANSITIONsrc =  new GLinkPositionInfo( 4, 0.0 );  
            GLinkPositionInfo glpiSTATE_TRANSITIONdest=  new GLinkPositionInfo(12, 0.0 ); 
            
            GLinkPositionInfo lpiOld = null;
            // The hit test uses the raw pointer, not the snapped coordinates.
            GElement geOld = structure.getElement( pointX, pointY );
            
            MonoSpeciesShape monoshapeSelected=null;
            // Tracks the species under the pointer. Anchors of the previous target are hidden when
            // the pointer moves onto another species.
            if( geOld !=null && geOld instanceof SpeciesAlias ){
            	try{
            		lpiOld= ((GLinkTarget)geOld).getPointedLinkPosition( pointX, pointY );
            		monoshapeSelected= (MonoSpeciesShape) ((SpeciesAlias) geOld).getGFramedShape();
            		if( onMouseTarget != geOld ){
            			if( onMouseTarget != null ){
            				structure.hideLinkAnchors( onMouseTarget );
            			}
            			onMouseTarget=(GLinkTarget)geOld;
            			onMouseTargetLinkPosition=lpiOld;
            		}else if( onMouseTargetLinkPosition != null && !onMouseTargetLinkPosition.equals(lpiOld) ){
            			onMouseTargetLinkPosition = lpiOld;
            		}
            	}catch (Exception e) {
            		  
            	}
            } 
            
            // Leaving all species hides the anchors but keeps onMouseTarget.
            if (monoshapeSelected==null){               
            	if( onMouseTarget != null ){
            		structure.hideLinkAnchors(onMouseTarget);
            	}
            }else{ 
            	structure.showLinkAnchors(onMouseTarget,lpiOld,false); 
            }
    		if (eventId == MouseEvent.MOUSE_PRESSED){ 
    			boolean fromPoint =false;
    			// Pressing on an anchor of an existing species moves the start point to that
    			// anchor's coordinates. The new species then continue from it.
    			if (lpiOld!=null) {
    			Point2D.Double co = monoshapeSelected.getCoordinatesOfLinkPosition(lpiOld);
    			x = co.getX();
    			y = co.getY();
                fromPoint =true;
                } 
    			MainWindow mWin = MainWindow.getLastInstance();
                // The counter restarts on every press from the model's next species id, with its
                // first character dropped. If that does not parse, it starts at 1. The loop then
                // skips names already used by a protein. The post-increment leaves the counter one
                // past the chosen name.
                macroCreatedObjCounter=iniMacroCreatedObjCounter(); 
                String strIDcreatingProtein01=mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId(); 
                String strNamecreatingSpecies01= strNamePrefix + macroCreatedObjCounter++;
                while (chkHavingCorrespondingProtein(strNamecreatingSpecies01)){
                    strNamecreatingSpecies01= strNamePrefix + macroCreatedObjCounter++;
                }  
                
                // A count that does not parse stays 0. Then no reactions are made, and one species
                // is created, or none when starting from an anchor.
                int reactioncount =0;
                try{
                	reactioncount = Integer.parseInt(strSelectedReactionCount);
                }catch (Exception ex){    
                }
                
                SpeciesSymbol tem = (SpeciesSymbol)SBFactory.createSymbol( strSelectedSpeciesType );
                double width = tem.defaultSize().getWidth();
                double hight= tem.defaultSize().getHeight();
                // Shifts y up by half the default height, so the new species are centred
                // vertically on the anchor.
                if (lpiOld!=null){
                	y -= tem.defaultSize().getHeight()/2;                	
                }  
        			// A free click must lie inside the edit area. A click from an anchor only
        			// needs its y range checked, because x comes from a species already on the
        			// canvas.
        			if(!fromPoint && ((x < 0) || (y < 0) ||(x >editSize.getWidth()  ) || (y > editSize.getHeight() ))) {
        				cancelSelectedTarget();
                        mWin.resetComboBox();
                        JOptionPane.showMessageDialog( mWin, "Please click in the Drawing Area. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}else if (fromPoint) {
        				if ((y < 0) ||(y + hight >  editSize.getHeight() )){
        					cancelSelectedTarget();
        					mWin.resetComboBox();
            				JOptionPane.showMessageDialog( mWin, "The height is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                            return;
        			  }                               
        			} else if(!fromPoint && ( (y + hight > editSize.getHeight() ))) {
        				cancelSelectedTarget();
        				mWin.resetComboBox();
        				JOptionPane.showMessageDialog( mWin, "The height is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}                    
                
        			// The last species starts at x + Distance*reactioncount, so its right edge
        			// must fit. For example, width 80, 2 reactions and x 100 need 80 + 300 + 100 =
        			// 480 units of width or less.
        			if (fromPoint && !(((width + (Distance*reactioncount)) + x )<= editSize.getWidth() )){
        				cancelSelectedTarget();
    					mWin.resetComboBox();
        				JOptionPane.showMessageDialog( mWin, "The length is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}else if(!fromPoint && !(((width + (Distance*reactioncount)) + x )<= editSize.getWidth() )) {
        				cancelSelectedTarget();
    					mWin.resetComboBox();
        				JOptionPane.showMessageDialog( mWin, "The length is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}
        	
                double dPOTEIN01TargetPoint_x = x;
                double dPOTEIN01TargetPoint_y = y;

                Vector frames =new Vector();
                // Creates reactioncount+1 species spaced Distance apart, all with the same name
                // and protein id. When fromPoint, slot 0 is skipped because the clicked species
                // takes its place. For example, with reactioncount 2 and x 100, new species go at
                // x 100, 250 and 350, or only at 250 and 350 from an anchor.
                for( int i=0 ;i<reactioncount+1;i++){
                	
                	if (i==0 && fromPoint) {
                		continue;
                	}
                
                	GFramed gframe = creatSpecies( strSelectedSpeciesType, strNamecreatingSpecies01
                			, strIDcreatingProtein01, dPOTEIN01TargetPoint_x + Distance * i ,dPOTEIN01TargetPoint_y );               	
                	frames.add(gframe);
                }
                
                // Each new shape is reset only after all species exist, before any reaction is
                // attached.
                if (frames.size() >0 ){
               	 MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias)frames.get(0)).getGFramedShape();
                    monoshape.resetShape();
                    for(int ui=1;ui<frames.size();ui++ ){
               		monoshape = (MonoSpeciesShape) ((SpeciesAlias)frames.get(ui)).getGFramedShape();
	        		monoshape.resetShape();
               	 }
                } 
                Vector reactions = new Vector();
               
                // Connect policy and crease point number are static defaults shared by every link
                // made later. They are set to 0 only for the links created and added below, and
                // are put back at line 211.
                int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
                GLinkedLine.setDefaultConnectPolicy( 0 );
                int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
                GLinkedLine.setDefaultCreasePointNumber( 0 );
               
                int cntFrame=0;
                for(int tu=0;tu < reactioncount;tu ++){
                	 Reaction creatingReaction = new Reaction();                
                	 ReactionLink rlSTATE_TRANSITION = (ReactionLink)factory.createObject("STATE_TRANSITION"); 
                	 rlSTATE_TRANSITION.setParentReaction( creatingReaction );
                	 // The first reaction from an anchor uses the clicked species and its pointed
                	 // position as source.
                	 if (tu==0 && fromPoint){
                		 rlSTATE_TRANSITION.addSource( (SpeciesAlias)geOld, lpiOld );
                	 }else {
                		 rlSTATE_TRANSITION.addSource( (SpeciesAlias)frames.get(cntFrame++), glpiSTATE_TRANSITIONsrc );
                	 }
                     
                     rlSTATE_TRANSITION.addDestination( (SpeciesAlias)frames.get(cntFrame++), glpiSTATE_TRANSITIONdest );
                     reactions.add(rlSTATE_TRANSITION);
                }

                // Species come before reactions in the vector given to add.
                Vector vGFrameSet = new Vector();
                for (int cnt = 0 ; cnt < frames.size(); cnt++ ){
                	vGFrameSet.add((SpeciesAlias)frames.get(cnt));
                } 
                for (int cut = 0 ; cut < reactions.size();cut++ ){
                	vGFrameSet.add((ReactionLink) reactions.get(cut));
                } 
                 
                mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
                GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
                GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );
                // Containers are assigned only after the species and links are in the structure.
                for (int cnt1 = 0; cnt1 < frames.size(); cnt1++){
                	setMacroElementContainer((GElement) frames.get(cnt1));
                } 
                Vector currentInners = new Vector();
                for (int cnt2 = 0; cnt2 < frames.size(); cnt2++){
                	currentInners.add(frames.get(cnt2));
                } 
                
               // Only the new species are passed in, not the reactions.
               mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
               mWin.getCurrentModel().getSBModel().allPanelUpdate(); 
               if(mWin.getCurrentModel().getSBModel().getGStructure()!=null){
              	  try{
              		  mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
          	          mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea( mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea() );
          		  }catch(Exception ex){
          			 
          		  } 
          	  }
        		return;
        	}else if (eventId == MouseEvent.MOUSE_RELEASED){
        		structure.setTemporalGElement(null);
        		cancelSelectedTarget();
        		return;
        	}
    	}
    		 

    	
    	/**
    	 * Hides the hovered species' anchors and forgets it.
    	 */
    	private void cancelSelectedTarget(){
        	if( onMouseTarget != null ){
        		structure.hideLinkAnchors(onMouseTarget);
        	}
        	onMouseTarget=null;
    	}
		public void interrupt() {
		}
    }
    
    
    /**
     * Holds a link target with a point and its link position.
     */
    private class TargetInfo{
    	private GLinkTarget target; 
    	private double x, y; 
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

    	public TargetInfo( GLinkTarget target, double x, double y, GLinkPositionInfo lpi ){
    		this.target = target;
    		this.x = x;
    		this.y = y;
    		this.lpi = lpi;
    	}
    }
    
    
    /**
     * Clamps a width x height box into editSize. The left and top edges win when the box is larger
     * than the area. For example, in 0..500 a box 100 wide at x 450 moves to 400, and one 600 wide
     * moves to 0.
     */
    private Point2D adjustmentMacroPosition( Rectangle2D editSize, double x, double y, double width, double height ){

    	if(!( editSize.contains(x, y, width, height) ) ){
    		if( x < editSize.getX()){
    			x=editSize.getX();
    		}else if( (x+width) > editSize.getMaxX()){
    			x=editSize.getMaxX() - width;
    			if( x < editSize.getX() ){
    				x = editSize.getX();
    			}				
    		}
    		if (y < editSize.getY()){
    			y=editSize.getY();
    		}else if( (y+height) > editSize.getMaxY()){
    			y=editSize.getMaxY() - height;
    			if( y < editSize.getY()){
    				y = editSize.getY();
    			}
    		}
    	}
    	return new Point2D.Double(x,y);
    }
    
    /**
     * Static, so the counter is shared by every interpreter.
     */
    public static int macroCreatedObjCounter = 0;
    /**
     * Returns the number after the first character of the next species id, or 1 on any failure.
     */
    private  int iniMacroCreatedObjCounter (){
    	int iNextSpeciesId;
    	MainWindow mWin = MainWindow.getLastInstance();
    	try{
    		iNextSpeciesId = Integer.parseInt( mWin.getCurrentModel().getSBModel().getNextSpeciesId().substring( 1 ) );			
    	} catch( Exception ex ){
    		iNextSpeciesId = 1;
    	}
    	return iNextSpeciesId;
    }
    
	/**
	 * Matches on protein name only. Unlike the RNA and gene checks, exceptions reach the caller.
	 */
	public  boolean chkHavingCorrespondingProtein( String name ){ 
		boolean having=false;
		ListOf list = ( (ModelAnnotation)LibSBMLUtil.getAnnotation( MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel(), null ) ).getListOfProteins();
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
        Species s;
		Protein p;  
		for( int i= 0; i < list.size(); i++ ){ 	 
			s = (Species)(list.get( i ));  
			p = sbModel.getProtein( s.getId() );  
			if(p.getName().equals(name)){
				having=true;
				break;
			}
		} 
		return having;
	} 
	
	/**
	 * Matches RNA name or species id. Entries that throw are skipped, and any other failure
	 * returns false.
	 */
	public  boolean chkHavingCorrespondingRNA( String name ){   
		try{			
			boolean having=false;
			ListOf list = ( (ModelAnnotation)LibSBMLUtil.getAnnotation( MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel(), null ) ).getListOfRNAs();
			SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
	        Species s;
			RNA r;
			 
			for( int i= 0; i < list.size(); i++ ){ 
				try{	
					s = (Species)(list.get( i ));  
					r = sbModel.getRNA( s.getId() );   
					if(r.getName().equals(name) || s.getId().equals(name) ){
						having=true;
						break;
					}
				}catch (Exception ex){				 
				}
			} 
			return having;
		}catch (Exception e){
			return false;
		} 
	} 
	
	/**
	 * Matches gene name or species id. Entries that throw are skipped, and any other failure
	 * returns false.
	 */
	public  boolean chkHavingCorrespondingGene( String name ){   
		try{			
			boolean having=false;
			ListOf list = ( (ModelAnnotation)LibSBMLUtil.getAnnotation( MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel(), null ) ).getListOfGenes();
			SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
	        Species s;
			Gene g;
			 
			for( int i= 0; i < list.size(); i++ ){ 
				try{	
					s = (Species)(list.get( i ));  
					g = sbModel.getGene( s.getId() );   
					if(g.getName().equals(name) || s.getId().equals(name) ){
						having=true;
						break;
					}
				}catch (Exception ex){				 
				}
			} 
			return having;
		}catch (Exception e){
			return false;
		}
	} 
			
	/**
	 * Both the name or original species id and the symbol code must match. Atoms that are not
	 * species aliases are skipped through the caught exception.
	 */
	public boolean chkHavingCorrespondingSpecies( String name, String symbolCode ){     
		try{
		boolean having=false; 
		Vector atom =  structure.getAtoms();
		SpeciesAlias sa;
		SpeciesSymbol symbol;
		for( int i= 0; i < atom.size(); i++ ){ 
			try{	
			sa = (SpeciesAlias)( atom.get( i ) );  
			symbol=((MonoSpeciesShape)sa.getGFramedShape()).getSpeciesSymbol();
			if((sa.getName().equals(name) || sa.getOriginalSpecies().getId().equals(name))
					&& ((SBSymbol)symbol).getCode().equals(symbolCode)
					){
				having=true;
				break;
			}
			}catch (Exception ex){		
			}
		} 
		return having;
		}catch (Exception e){
			return false;
		}
	} 
	
	/**
	 * Returns false for null, for anything that is neither a GBasicAtom nor a GContainableAtom, or
	 * when any step throws. A species joins its outside container only when that container is in
	 * view 0 or 2, or is a compartment alias whose includes() returns 4. Otherwise its compartment
	 * becomes "default" with position 4.
	 */
	private boolean setMacroElementContainer( GElement target ){
		try{
		if ( target==null ){
			return false;
		}		
		if( target instanceof GBasicAtom || target instanceof  GContainableAtom ){	
			GContainer gct01 = structure.getOutside( (GContainerTarget)target );
			if ( gct01 != null ){
				if ( gct01 instanceof  GContainableAtom ){
					if (( (GContainableAtom)gct01 ).currentView == 0 || ((GContainableAtom)gct01 ).currentView == 2){
					  GStructure.setContainerTarget(gct01,(GContainerTarget)target);	
					}else {
						((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
						SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
						sExt.setPositionToCompartment(4);
					}
				}else if(gct01 instanceof OpenedCompartmentAlias){
					if ( gct01.includes((GContainerTarget)target) == 4 ){
						  GStructure.setContainerTarget(gct01,(GContainerTarget)target);
					}else {
						((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
						SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
						sExt.setPositionToCompartment(4); 
					}
				}else if (gct01 instanceof ClosedCompartmentAlias){
					if ( gct01.includes((GContainerTarget)target) == 4 ){
						  GStructure.setContainerTarget(gct01,(GContainerTarget)target);
					}else {
						((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
						SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
						sExt.setPositionToCompartment(4); 
					}					
				}								
			}else {
				((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
				SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
				sExt.setPositionToCompartment(4); 
			}
			return true;
		}
		return false;
		}catch (Exception e){
			return false;
		}
	}
	
	/**
	 * Maps the 16 link positions to angles in steps of PI/8, going down from PI/2. Position 5
	 * gives PI/2 - 5PI/8 = -PI/8, stored as 1.875PI. Any position outside 0..15 gives PI, the same
	 * as position 12.
	 */
	private double getAngleFromPosition(GLinkPositionInfo lpi){
		double angle=Math.PI;
		if(lpi.getPosition()==0){
			angle=Math.PI*0.5;
		}else if(lpi.getPosition()==1){
			angle=Math.PI*0.375;
		}else if(lpi.getPosition()==2){
			angle=Math.PI*0.25;
		}else if(lpi.getPosition()==3){
			angle=Math.PI*0.125;
		}else if(lpi.getPosition()==4){
			angle=0.0;
		}else if(lpi.getPosition()==5){
			angle=Math.PI*1.875;
		}else if(lpi.getPosition()==6){
			angle=Math.PI*1.75;
		}else if(lpi.getPosition()==7){
			angle=Math.PI*1.625;
		}else if(lpi.getPosition()==8){
			angle=Math.PI*1.5;
		}else if(lpi.getPosition()==9){
			angle=Math.PI*1.375;
		}else if(lpi.getPosition()==10){
			angle=Math.PI*1.25;
		}else if(lpi.getPosition()==11){
			angle=Math.PI*1.125;
		}else if(lpi.getPosition()==12){
			angle=Math.PI;
		}else if(lpi.getPosition()==13){
			angle=Math.PI*0.875;
		}else if(lpi.getPosition()==14){
			angle=Math.PI*0.75;
		}else if(lpi.getPosition()==15){
			angle=Math.PI*0.625;
		}
		return angle;
	}
    
	 /**
	  * Press creates and highlights a temporary element, drag resizes it at the pointer, and
	  * release commits it through notifyChange.
	  */
	 private class GPointedCreater{
	    	private GPointed creatingGPointed;
	    	private double x, y;
	    	private GMouseInterpreter interpreter;
	    	public GPointedCreater(GMouseInterpreter interpreter){
	    		this.interpreter = interpreter;
	    	}
	    	
	    	
	    	private void interpret(double pointX, double pointY, int eventId){
	    		

	    		if(isGridSnapON){
	    			 x = interpreter.snapX(pointX);
	    	         y = interpreter.snapY(pointY);
	    		}else{
	    			this.x = pointX;
	    			this.y = pointY;
	    		}
	    		
	            Rectangle2D editSize = interpreter.getEditSize();
	    		if (eventId == MouseEvent.MOUSE_PRESSED){ 
	    			if (!editSize.contains(x, y)){
	    				return;            // outside the drawing area: create nothing
	    			}
	    			structure.deselectAll();
	    			this.creatingGPointed = (GPointed)factory.createObject(currentType);
		        	if(creatingGPointed != null){
		            	creatingGPointed.setPoint(x, y);
		            	creatingGPointed.setMaxArea( structure.getMaxDrawSize() );
		            	((GElement)creatingGPointed).setHighlighted(true);
		            	structure.setTemporalGElement((GElement)creatingGPointed);
		            	Rectangle2D redrawArea = structure.resizeElement((GElement)creatingGPointed, x , y, 0, 0 );
		            	structure.notifyRepaint( redrawArea );
		            }
		        	return;
	    		}else if (eventId == MouseEvent.MOUSE_DRAGGED){ 
	    			if (creatingGPointed != null){
	    				Rectangle2D redrawArea = structure.resizeElement((GElement)creatingGPointed, x , y, 0, 0 );
		            	structure.notifyRepaint( redrawArea );
	    			}
	            	return;
	    		}else if (eventId == MouseEvent.MOUSE_RELEASED){
	    			if (creatingGPointed!= null){
						((GElement)creatingGPointed).setHighlighted(false);
						structure.notifyChange((GElement)creatingGPointed,0,null); 
						structure.setTemporalGElement(null);
			        	creatingGPointed = null;
					}
	    			return;
	    		}
	    	}

			/**
			 * Drops the element being created without notifyChange, so nothing is committed.
			 */
			public void interrupt() {
				if (creatingGPointed != null){
	    			creatingGPointed = null;
					structure.setTemporalGElement(null);
	    		}
			}
	    }
    
   
}
