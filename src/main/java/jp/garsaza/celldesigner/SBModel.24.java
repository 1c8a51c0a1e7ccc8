package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.caldatra.graphics.draw.GAtom;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * Bridges the SBML model, its drawn structure and the undo recorder. Each change method captures
 * the old values, applies the new ones to the shapes, records an event, then asks for a repaint of
 * the affected area.
 */
public class SBModel implements GStructureListener {
	private SBModelFrame sbframe;

	private SBMLPanelLists sbmlPanelLists;
	private Model model;
	/**
	 * GMLの表現
	 */
	private GStructure gStructure;

	/**
	 * do, undo,  を管理する
	 */
	private SBEventRecorder recorder;

	private SBModelNamespace namespace;

    /**
     * When false, changeSpeciesShapePainting skips refreshing the SBase list panels and the tree.
     */
    private boolean isInCellDesignerApplication = true;
    
	/**
	 * リンクの線の属性を変更する
	 */
	public void changeLinkPainting(ReactionLink link,
			double newLineWidth,
            Color newColor,
			int newLineType,
             SBSymbol historicalSymbol) {
		Reaction reaction = link.getParentReaction();
		if (reaction == null) {
			sbframe.showErrorMessage("[SBModel]changeLinkProperty(), getParentReaction()==null, at link=" + link.getName());
			return;
		}



        // Old values are read before any setter runs; the event needs them to undo the change.
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color  oldColor = link.getGLinkedShape().getColor();
        int  oldLineType = link.getGLinkedShape().getLineType();

		// Bounds are taken before the shape changes, so the union below repaints both the old area
		// and the new one.
		Rectangle2D rect = link.getRepaintBounds();
		
		
		SBEventProperty property = new SBEventProperty();
		property.oldDouble = oldLineWidth;
		property.oldColor = oldColor;
		
        property.oldInt = oldLineType;
        property.oldObject = link.getSymbol();
        
		property.newDouble = newLineWidth;
		property.newColor = newColor;

		if (oldLineWidth != newLineWidth) {
			link.getGLinkedShape().setLineWidth(newLineWidth);
		}
		// Colors are compared by reference, so an equal but distinct Color instance is still
		// applied.
		if (oldColor != newColor) {
			link.getGLinkedShape().setColor(newColor);
		}
		if (oldLineType!= newLineType){
			link.getGLinkedShape().setLineType(newLineType); 
		}
		property.newInt = newLineType;
		property.newObject = link.getSymbol();
		
        // Recorded only after the shape already holds the new values.
        SBEvent event = new SBEvent(21, link, property);
		recorder.record(event);

		rect = GUtil.union(gStructure.updateLinks(link), rect);
		sbframe.needsRepaint(rect);
		MainWindow.getLastInstance().SBaseChanged(reaction);
	}

    /**
     * リンクの線の属性を変更する
     */
    public void changeLinkPainting(LayerReactionLink link,
                                   double newLineWidth,
                                   Color newColor,
                                   boolean isDotted,
                                   SBSymbol historicalSymbol) {
        //firstly, get the old value
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color  oldColor = link.getGLinkedShape().getColor();


        Rectangle2D rect = link.getRepaintBounds();
       
        
        // create an event
        SBEventProperty property = new SBEventProperty();
        property.oldDouble = oldLineWidth;
        property.oldColor = oldColor;
        property.oldObject = link.getSymbol();
        // The link's symbol must be a LayerReactionSymbol or this cast throws. The dotted flag
        // lives on the symbol, not on the shape.
        property.oldBoolean = ((LayerReactionSymbol)link.getSymbol()).isDotted();
        
        property.newDouble = newLineWidth;
        property.newColor = newColor;
        property.newBoolean = isDotted;
        
        if (oldLineWidth != newLineWidth) {
            link.getGLinkedShape().setLineWidth(newLineWidth);
        }
        if (oldColor != newColor) {
            link.getGLinkedShape().setColor(newColor);
        }

        ((LayerReactionSymbol)link.getSymbol()).setIsDotted(isDotted);
		property.newObject = link.getSymbol();
		
		
        SBEvent event = new SBEvent(21, link, property);
        recorder.record(event);

        rect = GUtil.union(gStructure.updateLinks(link), rect);
        // Unlike the ReactionLink variants, this one sends no SBaseChanged notice.
        sbframe.needsRepaint(rect);
    }

    /**
	 * リンクの線の属性を変更する
	 */
	public void changeLinkPainting(ReactionLink link,
									double newLineWidth,
									Color newColor,
									int newLineType,
									SBSymbol historicalSymbol,
                                          boolean doFlg,
									Vector oldObjectes,
									Vector newObjectes,
									Vector linkes) {
		Reaction reaction = link.getParentReaction();
		if (reaction == null) {
			sbframe.showErrorMessage("[SBModel]changeLinkProperty(), getParentReaction()==null, at link=" + link.getName());
			return;
		}
		
        //firstly, get the old value
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color  oldColor = link.getGLinkedShape().getColor();
        int  oldType = link.getGLinkedShape().getLineType();
		
		Rectangle2D rect = link.getRepaintBounds();
	
        //create an event
		SBEventProperty property = new SBEventProperty();
		property.oldDouble = oldLineWidth;
		property.oldColor = oldColor;
        property.oldObject = link.getSymbol();
		property.oldInt = oldType;
		
		property.newDouble = newLineWidth;
		property.newColor = newColor;
		property.newInt = newLineType;

		if (oldLineWidth != newLineWidth) {
			link.getGLinkedShape().setLineWidth(newLineWidth);
		}
		if (oldColor != newColor) {
			link.getGLinkedShape().setColor(newColor);
		}
		if (oldType!=newLineType){
			link.getGLinkedShape().setLineType(newLineType);
		}
		property.newObject = link.getSymbol();
		// Batch mode: every call appends its property and link to the caller's vectors. Only the
		// call with doFlg true records one event covering everything gathered so far. The caller
		// must pass the same vectors on each call and set doFlg on the last one.
		oldObjectes.add(property);
		linkes.add(link);
		if (doFlg){
			SBEventProperty properties=new SBEventProperty();
			properties.oldObject = oldObjectes;
			properties.newObject = oldObjectes;
			SBEvent event = new SBEvent(31, linkes, properties);
			recorder.record(event);
		}
		
            
		// Repaint and notification happen on every call, whether or not an event was recorded.
		rect = GUtil.union(gStructure.updateLinks(link), rect);
		sbframe.needsRepaint(rect);
		MainWindow.getLastInstance().SBaseChanged(reaction);
	}
	
	/**
	 * モデルの名前,サイズを変更する 
	 */
	public void changeModelInformation(String newName, Dimension newSize) {
		String oldName = getModelName();
		Dimension oldSize = getModelSize();

		SBEventProperty property = new SBEventProperty();
		property.oldName = oldName;
		property.newName = newName;
		property.oldSize = oldSize;
		property.newSize = newSize;
        
		// The name is set first. If it is rejected, the method returns before the size changes and
		// before anything is recorded.
		try {
			setModelName(newName);
		} catch (SIdFormatException e) {
			sbframe.showErrorMessage(namespace.badIdMessage(newName) + "\nChange skipped.");
			return;
		}
		setModelSize(newSize);
        fireModelInformationChanged();

		Debug.println("changeModelInformation(), oldName=" + oldName + ", newName=" + newName);
		
		SBEvent event = new SBEvent(16, null, property);
		recorder.record(event);	
		MainWindow.getLastInstance().SBaseChanged(model);
	}
    /**
     * flag 1 applies the change to every alias of the same species; any other value changes only
     * this alias. ifs -1 keeps each alias's current font size; a size the font dialog rejects
     * falls back to Preference.speciesNameFont.
     */
    public void changeSpeciesShapePainting(SpeciesAlias alias, Dimension dimension, 
                                            SpeciesShapePainting painting, int ifs, int flag, boolean isChangedW, boolean isChangedH, boolean isChangedLW, boolean isChangedC, boolean isChangedP) {
        // Only MonoSpeciesShape aliases are handled; others are ignored silently.
        if (!(alias.getGFramedShape() instanceof MonoSpeciesShape)) return;
		
		Species species = alias.getOriginalSpecies();
		
		if (species == null) {
		    sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") not found");
		    return;
		}
		
        Vector aliases = new Vector();
        Vector olddimensions = new Vector();
        Vector oldpaintings = new Vector();
        Vector newdimensions = new Vector();
        Vector newpaintings = new Vector();
        Vector oldfntsizes = new Vector();
        Vector newfntsizes = new Vector();
        SBEventProperty ev_property = new SBEventProperty();
        SBEvent event = null;

		if (flag == 1) {
        	SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, species, null);
		    Vector tmpAliases = sExt.getReferingAliases();
       
			for (int i = 0; i < tmpAliases.size(); i++) {
				SpeciesAlias sa = (SpeciesAlias)tmpAliases.elementAt(i);
				// For a complex alias, only aliases in the same current view are included.
				if (alias instanceof ComplexSpeciesAlias) {
					if(alias.getCurrentView() != sa.getCurrentView()) continue;
				}
				
				aliases.add(sa);
////// record old values ////////////////
                Point2D.Double size = sa.getFrameSize();
                // The frame size is truncated to int, e.g. 80.7 x 40.2 becomes 80 x 40.
                olddimensions.addElement(new Dimension((int)size.x, (int)size.y));
				
				MonoSpeciesShape mono = (MonoSpeciesShape)sa.getGFramedShape();
				
				oldpaintings.addElement(mono.getSpeciesShapePainting());
				oldfntsizes.addElement(mono.getNameFontSize()+"");
/////////////////////////////////////////
///// set new values /////////////////////
				newdimensions.addElement(getNewDimension(sa, dimension, isChangedW, isChangedH));
				newpaintings.addElement(  getNewPainting( sa, painting, isChangedLW, isChangedC, isChangedP)  );
				
				if (ifs == -1){
				    MonoSpeciesShape shape = (MonoSpeciesShape)sa.getGFramedShape();
                    newfntsizes.addElement(shape.getNameFontSize()+"");
				}else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(ifs)){
                    newfntsizes.addElement(ifs+"");
                }else{
                    newfntsizes.addElement(Preference.speciesNameFont+"");
                }
//////////////////////////////////////////
			}//end of the for loop
////////// create an event /////////////////////
            ev_property.oldObject = new Object[]{olddimensions, oldpaintings, oldfntsizes};
            ev_property.newObject = new Object[]{newdimensions, newpaintings, newfntsizes};
    
            event = new SBEvent(18, aliases, ev_property);
		}else{
			aliases.addElement(alias);
////// record old values ////////////////
			Point2D.Double size = alias.getFrameSize();	
			MonoSpeciesShape mono = (MonoSpeciesShape)alias.getGFramedShape();
			
			ev_property.oldSize = new Dimension((int)size.x, (int)size.y);
			ev_property.oldSpeciesShapePainting = mono.getSpeciesShapePainting();
			ev_property.oldFontSize = mono.getNameFontSize();
/////////////////////////////////////////
///// set new values /////////////////////
			newdimensions.addElement(dimension);
			newpaintings.addElement(painting);
			// This default of 12 is always overwritten by one of the three branches.
			int temfs = 12;
			if (ifs == -1){
			    newfntsizes.addElement(mono.getNameFontSize()+"");
			    temfs = mono.getNameFontSize();
			}else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(ifs)){
			    newfntsizes.addElement(ifs+"");
			    temfs = ifs;
			}else{
			    newfntsizes.addElement(Preference.speciesNameFont+"");
			    temfs = Preference.speciesNameFont;
			}
			
			ev_property.newFontSize = temfs;			
			ev_property.newSize = dimension;
			ev_property.newSpeciesShapePainting = painting;
			
			event = new SBEvent(17, alias, ev_property);			
		}
        // Changes are applied before recording, and the histories produced by the element resets
        // are attached to the event.
        Vector histories = changeSpeciesShapePainting(aliases, newdimensions, newpaintings, newfntsizes);
        event.addReferenceHistories(histories);		
        recorder.record(event);
        
        gStructure.select(alias);
		
		MainWindow.getLastInstance().SBaseChanged(species);
	}
	
    /**
     * Only fills the caller's vectors with aliases and their old and new values. It applies and
     * records nothing; doChange does that later with the same vectors. Unlike the single-alias
     * branch above, this one merges its branch through getNewDimension and getNewPainting.
     */
    public void changeSpeciesShapePainting(SpeciesAlias alias, Dimension dimension, SpeciesShapePainting painting, int fs, int flag, 
             Vector aliases, Vector olddimensions, Vector oldpaintings, Vector oldFntsizes, Vector newdimensions, Vector newpaintings, Vector newFntsizes, boolean isChangedW, boolean isChangedH, boolean isChangedLW, boolean isChangedC, boolean isChangedP) {
        if (!(alias.getGFramedShape() instanceof MonoSpeciesShape)) return;
        
        Species species = alias.getOriginalSpecies();
        
        if (species == null) {
            sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") not found");
            return;
        }
        
        Vector aliasesL=new Vector();
        if (flag == 1) {
        	SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, species, null);
            aliasesL = sExt.getReferingAliases();
            
            for (int i = 0; i < aliasesL.size(); i++) {
                SpeciesAlias sa = (SpeciesAlias)aliasesL.elementAt(i);
                if (alias instanceof ComplexSpeciesAlias) {
                    if(alias.getCurrentView() != sa.getCurrentView()) continue;
                }
                aliases.addElement(sa);
                ////// record old values ////////////////
                Point2D.Double size = sa.getFrameSize();
                int x=(int)size.x;
                int y=(int)size.y;
            
                olddimensions.addElement(new Dimension(x, y));
                MonoSpeciesShape mono = (MonoSpeciesShape)sa.getGFramedShape();
                
                oldpaintings.addElement(mono.getSpeciesShapePainting());
				/////////////////////////////////////////
                ///// set new values /////////////////////
                newdimensions.addElement(getNewDimension(sa,dimension, isChangedW, isChangedH));
                newpaintings.addElement(  getNewPainting( sa,painting, isChangedLW, isChangedC, isChangedP)  );
                oldFntsizes.addElement(mono.getNameFontSize()+"");
                if (fs == -1){
                    newFntsizes.addElement(mono.getNameFontSize()+"");
                }else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(fs)){
                    newFntsizes.addElement(fs+"");
                }else{
                    newFntsizes.addElement(Preference.speciesNameFont+"");
                }
                //////////////////////////////////////////
            }//end of the for loop
        }else{
            aliases.addElement(alias);
            ////// record old values ////////////////
            Point2D.Double size = alias.getFrameSize();
            int x=(int)size.x;
            int y=(int)size.y;
        
            olddimensions.addElement(new Dimension(x, y));
            MonoSpeciesShape mono = (MonoSpeciesShape)alias.getGFramedShape();
            
            oldpaintings.addElement(mono.getSpeciesShapePainting());
			/////////////////////////////////////////
            ///// set new values /////////////////////
            newdimensions.addElement(getNewDimension(alias,dimension, isChangedW, isChangedH));
            newpaintings.addElement(  getNewPainting( alias,painting, isChangedLW, isChangedC, isChangedP)  );
            oldFntsizes.addElement(mono.getNameFontSize()+"");
            if (fs == -1){
                newFntsizes.addElement(mono.getNameFontSize()+"");
            }else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(fs)){
                newFntsizes.addElement(fs+"");
            }else{
                newFntsizes.addElement(Preference.speciesNameFont+"");
            }
            
		}//end of turn flag
	MainWindow.getLastInstance().SBaseChanged(species);
	}
	/**
	 * A null dimension yields the current size; otherwise only the flagged axes are replaced.
	 * Example: current 80x40, dimension 100x60, only width flagged, result 100x40.
	 */
	private Dimension getNewDimension(GAtom sa, Dimension dimension, boolean isChangedW, boolean isChangedH){
		if (sa==null){
			return null;
		}
		Point2D.Double size = sa.getFrameSize();
		int x=(int)size.x;
		int y=(int)size.y;
		
		if (dimension==null){
			return new Dimension(x, y);
		}
		if (isChangedW==true){
			x=(int)dimension.getWidth();
		}
		if (isChangedH==true){
			y=(int)dimension.getHeight();
		}
		return new Dimension(x,y);
	}
	/**
	 * Same rule as getNewDimension: a null painting copies the current line width, color and paint
	 * scheme, and only the flagged fields come from painting.
	 */
	private SpeciesShapePainting getNewPainting(SpeciesAlias sa, 
			SpeciesShapePainting painting, boolean isChangedLW, boolean isChangedC, boolean isChangedP){
		if (sa==null){
			return null;
		}
		MonoSpeciesShape mono = (MonoSpeciesShape)sa.getGFramedShape();		
        double lineWidth = mono.getLineWidth();
        Color color = mono.getColor();
        PaintScheme painter = mono.getPaintScheme();
        if (painting==null){
        	return new SpeciesShapePainting(lineWidth, color, painter);
        }
        if (isChangedLW == true){
        	lineWidth = painting.getLineWidth();
        }
        if (isChangedC == true){
        	color = painting.getColor();
        }
        if (isChangedP == true){
        	painter = painting.getPaintScheme();
        }
		return new SpeciesShapePainting(lineWidth, color, painter);
	}
    /**
     * Applies vectors gathered by the accumulating changeSpeciesShapePainting and records them as
     * one event.
     */
    public void doChange(Vector aliases, Vector olddimensions, Vector oldpaintings, Vector oldFntsizes, Vector newdimensions, Vector newpaintings, Vector newFntsizes){
        SBEventProperty ev_property = new SBEventProperty();
        ev_property.oldObject = new Object[]{olddimensions, oldpaintings, oldFntsizes};
        ev_property.newObject = new Object[]{newdimensions, newpaintings, newFntsizes};
 
        // The selection is captured before the change and selected again afterwards.
        Object[] selected = gStructure.getSelecteds().toArray();

        Vector histories = changeSpeciesShapePainting(aliases, newdimensions, newpaintings, newFntsizes);

        SBEvent event = new SBEvent(18, aliases, ev_property);
        event.addReferenceHistories(histories);      
        recorder.record(event); 
        
        if (selected!=null){
            for (int i=0;i<selected.length;i++){
                gStructure.select((GElement)selected[i]);
            }
        }
    }
    
	/**
	 * All four vectors are parallel by index and font sizes are strings. Elements that are neither
	 * alias type are skipped, but the index still advances.
	 */
	protected Vector changeSpeciesShapePainting(Vector aliases,
						                        Vector dimensions,
						                        Vector paintings, Vector fntsize_vec) {
		
		Vector histories = new Vector();
		Vector shapes = new Vector();
		Rectangle2D rect = null;
		for (int i = 0; i < aliases.size(); i++) {
            if (aliases.elementAt(i) instanceof SpeciesAlias){
                SpeciesAlias sa = (SpeciesAlias)aliases.elementAt(i);
                shapes.addElement(sa);
    			int ifs;
    			try{
    			    // A size that cannot be parsed or that the font dialog rejects falls back to
    			    // Preference.speciesNameFont.
    			    ifs = Integer.valueOf((String)fntsize_vec.elementAt(i)).intValue();
    			    if (!PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(ifs)){
    			        throw new Exception();
    			    }
    			}catch (Exception ex){
    			    ifs = Preference.speciesNameFont;
    			}
    			
    			Dimension d = (Dimension)dimensions.elementAt(i);
    
                SpeciesShapePainting p = (SpeciesShapePainting)paintings.elementAt(i);		
                rect = GUtil.union(setSpeciesNewPainting(sa, d, p, ifs), rect);
                Vector hist = resetElement(sa, 4);
                // Species ids are reconfirmed for SpeciesAlias entries only.
                histories.addAll(reconfirmSpeciesID(4)); 
                if (hist.size() > 0) histories.addAll(hist);           
            }else if (aliases.elementAt(i) instanceof LayerSpeciesAlias){
            	
            	LayerSpeciesAlias sa = (LayerSpeciesAlias)aliases.elementAt(i);
        
                int ifs;
                try{
                    // Layer aliases get no validity check on the font size; only a parse failure
                    // falls back to 11.
                    ifs = Integer.valueOf((String)fntsize_vec.elementAt(i)).intValue();
                }catch (Exception ex){
                    ifs = 11;
                }

                shapes.addElement(sa);
    			
    			Dimension d = (Dimension)dimensions.elementAt(i);
    
                SpeciesShapePainting p = (SpeciesShapePainting)paintings.elementAt(i);      
                rect = GUtil.union(setSpeciesNewPainting(sa, d, p, ifs), rect);
                Vector hist = resetElement(sa, 4); 
                if (hist.size() > 0) histories.addAll(hist);           
            	
            }
		}// end of for loop

        boolean repaint = false;
		// Links are updated once for all shapes, and a single repaint covers the union of every
		// changed area.
		rect = GUtil.union(gStructure.updateLinksAfterShapesMoving(shapes, repaint), rect);  
		sbframe.needsRepaint(rect);	

        if(isInCellDesignerApplication){
		    sbmlPanelLists.getSBaseListPanel(3).updateDialog();
		    sbmlPanelLists.getSBaseListPanel(6).updateDialog();  
		    setTreeNode();
        }
        return histories;
	}
	/**
	 * Returns the area to repaint, or null when the shape is not a MonoSpeciesShape; in that case
	 * nothing is changed.
	 */
	private Rectangle2D setSpeciesNewPainting(SpeciesAlias alias, 
                                              Dimension newDimension, 
                                              SpeciesShapePainting newPainting, int ifs){
	
		SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();
		if (!(shape instanceof MonoSpeciesShape)) {
		    return null;
		}

		MonoSpeciesShape mono = (MonoSpeciesShape)shape;
		
		// newDimension must not be null.
		alias.setFrameSize(newDimension.width, newDimension.height);
		mono.setSpeciesShapePainting(newPainting);
		
		Rectangle2D rect = alias.update();
		mono.setNameFontSize(ifs);
		gStructure.reset(alias); 
		
		// Updated again after the font size change and the structure reset, so the returned bounds
		// cover the final state as well as the resized one.
		alias.update();
		rect = GUtil.union(alias.getRepaintBounds(), rect);
				
		return rect;
	}

}
