package jp.garsaza.celldesigner;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GPointed;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.MappingArrayMassShowerMainWinFrm;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

public class SBModel
implements GStructureListener
 {

	/** count of working method. to check performance of SBModel methods.*/
	private long					cnt						= 0;

	/** SBModelFrame that shows this SBModel. */
	private SBModelFrame			sbframe;

	/** SBMLPanelLists that manages Models Dialog. */
	private SBMLPanelLists			sbmlPanelLists;

	/**
	 * GStrucure structure of the GEditor to be controlled by this SBModel.
	 */
	private GStructure				gStructure;

	/** recorder of the events of this model. */
	private SBEventRecorder			recorder;

	/**
	 * SBModelHighligher of this model. this object manages model object
	 * highlighter and resize handle.
	 */
	private SBModelHighlighter		modelHighlighter;

	private boolean isInCellDesignerApplication = true;
	/** observable notified after species ids have been reconfirmed*/
	private SpeciesTypeChangedObservable speciestypeChangedObservable = new SpeciesTypeChangedObservable();

	/** swap SpeciesAlias observer of SpeciesReference to other SpeciesAlias.*/
	private void changeSpeciesReference(Reaction r,
			ListOf list,
			SpeciesAlias oldAlias,
			SpeciesAlias newAlias, String type) {

		Vector debugVec = new Vector();

		for (int i = 0; i < list.size(); i++) {
			SpeciesReference ref = (SpeciesReference) list.get(i);
			if (ref == null) {
				continue;
			}
			SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil
					.getAnnotation(r, ref, type,
							i, null);
			SpeciesAlias alias = anno.getSpecieAlias();

			debugVec.addElement(alias.getName());

			Vector vecContainers = CelldUtil
					.foundAllParentComplexNodes(oldAlias);

			// A species inside a complex is drawn through the complex, so a reference annotated
			// with any enclosing complex also counts as a match. Only the first match is moved,
			// and then the method returns.
			if ((oldAlias == alias)
					|| (oldAlias.isIncludedInComplex() && (vecContainers
					.contains(alias)))) {

				// The observer is removed before it is added so the annotation is never registered
				// on both aliases. The notify then pushes newAlias's state to it at once.
				oldAlias.removeObserver(anno);
				newAlias.addObserver(anno);
				newAlias.notifyObserver();
				return;
			}
		}

		String debugList = "";
		for (int i = 0; i < debugVec.size(); i++) {
			debugList += (i == 0) ? "" : " ";
			debugList += debugVec.elementAt(i);
		}

		throw new RuntimeException("[" + this
				+ ".changeSpeciesReference()]: \n" + "   " + //$NON-NLS-1$
				"Cannot find SpeciesReference to change.\n" + "   " + //$NON-NLS-1$ //$NON-NLS-2$
				"oldAlias="
				+ oldAlias + //$NON-NLS-1$
				"  newAlias=" + newAlias + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
				"   " + list.toString()); //$NON-NLS-1$
	}

	/** swap SpeciesAlias observer of ModifierSpeciesReference.*/
	private void changeModifierSpeciesReference(Reaction r,
			ListOf list,
			SpeciesAlias oldAlias,
			SpeciesAlias newAlias) {

		Vector debugVec = new Vector();
		for (int i = 0; i < list.size(); i++) {
			ModifierSpeciesReference ref = (ModifierSpeciesReference) list
					.get(i);
			if (ref == null) {
				continue;
			}
			SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil
					.getAnnotation(r, ref, null,
							i, null);
			SpeciesAlias alias = anno.getSpecieAlias();

			debugVec.addElement(alias.getName());

			Vector vecContainers = CelldUtil
					.foundAllParentComplexNodes(oldAlias);

			if ((oldAlias == alias)
					|| (oldAlias.isIncludedInComplex() && (vecContainers
					.contains(alias)))) {

				oldAlias.removeObserver(anno);
				newAlias.addObserver(anno);
				newAlias.notifyObserver();
				return;
			}
		}
		throw new RuntimeException("[" + this //$NON-NLS-1$
				+ ".changeModifierSpeciesReference()]: " + //$NON-NLS-1$
				"Cannot find ModifierSpeciesReference to change."); //$NON-NLS-1$
	}

	/**
	 * check duplication of id.
	 * 
	 * @param list contains SpeciesAlias objects; GLink objects are skipped.
	 * @param speciesId id of species object
	 * @param aliasId alias id of SpeciesAlias object.
	 * @return if list contains, return true.
	 */
	private boolean isIncluded(Vector list, String speciesId, String aliasId) {
		int n = list.size();
		for (int i = 0; i < n; i++) {

			Object obj = list.get(i);

			if (obj instanceof GLink) {
				// links are skipped
			} else {
				SpeciesAlias alias = (SpeciesAlias) list.get(i);
				Species s = alias.getOriginalSpecies();
				String speciesId1 = s.getId();
				String aliasId1 = alias.getName();

				if (speciesId.equals(speciesId1) && aliasId.equals(aliasId1)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Records one undoable move event for the whole batch of moved elements.
	 */
	public void elementsMoved(Vector elements, Vector prevpoints) {
		synchronized (this) {
			
			int size = elements.size();
			
			SBEventProperty property = new SBEventProperty();
			property.oldVector = prevpoints;
			// Holds one position per element, in the order of elements.
			property.newVector = new Vector(size);
			property.oldPoints = new Vector();
			property.newPoints = new Vector();
			
	
			SBEvent event = new SBEvent(8, elements,
					property);
	
			// to avoid duplication, use LinkedHashMap to store SBEventReferenceHistory objects.
			LinkedHashMap historiesMap = new LinkedHashMap();
			          
			// Both flags are lowered while the loop resets elements. They are set back to true
			// afterwards rather than to their earlier values.
			isInCellDesignerApplication = false;
			 treeReset =false;
			 
	        Vector histories = new Vector();
	        
			for (int i = 0; i < size; i++) {
	
				
	
				GElement element = (GElement) elements.get(i);
				Point2D.Double newPoint = GStructure.getPosition(element);
	
				property.newVector.add(newPoint);
	
				if (element instanceof OpenedCompartmentAlias) {
					OpenedCompartmentAlias compartment = (OpenedCompartmentAlias) element;
					NameImage nameImage = compartment.getCompartmentNameImage();
					if (nameImage != null) {
	
						Vector allTargets = compartment
								.getAllChildrenOpenedCompartment();
						int allSize = allTargets.size();
	
						for (int k = 0; k < allSize; k++) {
							OpenedCompartmentAlias open = (OpenedCompartmentAlias) allTargets
									.elementAt(k);
	
							boolean isAdded = false;
	
							// Each nested opened compartment's name image is recorded once, even
							// when several moved compartments contain it.
							for (int j = 0; j < property.oldPoints.size(); j++) {
								Object[] added = (Object[]) property.oldPoints.elementAt(j);
	
								if (added[0].equals(open)) {
									isAdded = true;
								}
	
							}
	
							if (!isAdded) {
								NameImage openNameImage = open
										.getCompartmentNameImage();
	
								if (openNameImage != null) {
									// The backup position is the name image's place before the
									// move, and the frame position is its place after it.
									Object[] oldCompartmentAndPosition = {open,
											openNameImage.getBackupPosition()};
									Object[] newCompartmentAndPosition = {open,
											openNameImage.getFramePosition()};
	
									property.oldPoints.add(oldCompartmentAndPosition);
									property.newPoints.add(newCompartmentAndPosition);
								}
							}
	
						}
					}
				}
	
				
	
	
				if(element instanceof InformationBox){
					InformationBox informationBox = (InformationBox)element;
					
					SBEventProperty ev_property = new SBEventProperty();
						
						ev_property.bIsInfoObjectProperty = true;
						ev_property.oldHavingAngleObject = new Double(informationBox.getBackupAngleBeforeChangeInfo());
						ev_property.newHavingAngleObject = new Double(informationBox.getAngle());
					
					event = new SBEvent(34, element, informationBox.getInfoParent(), null, ev_property);
			
				}
	
	
				// This runs after the event is built, so it sees the element at its new position.
				Vector v = resetElement(element, 3);
	
				Iterator it = v.iterator();
				while (it.hasNext()) {
					SBEventReferenceHistory history = (SBEventReferenceHistory) it
							.next();
					historiesMap.put(history.getAlias(), history);
				}
			}
	
			 histories = new Vector(historiesMap.values());
        
        // The combined histories must be attached before the event is recorded, so that undo can
        // restore them.
        histories.addAll(reconfirmSpeciesID(3));
			event.addReferenceHistories(histories);
				
			isInCellDesignerApplication = true;
			// Dialogs and the tree are refreshed once here, after the loop.
			sbmlPanelLists.updateAllDialog();
		    treeReset=true;
			setTreeNode();
	
			recorder.record(event);
		}
	}

	/**isprivateReconfirmSpeciesIDinProcessing should be true*/
	private void reconfirmSpeciesIDofComplexSpeciesAlias(ComplexSpeciesAlias complex)
	{

		if (! isprivateReconfirmSpeciesIDinProcessing )
		{
			return;
		}
		
		
		
		
		historiesWhichusedbyprivateReconfirmSpeciesID.add(   resetSpeciesOf(complex)  );


		Vector targets = complex.getTargets();
		int size = targets.size();

		for (int n = 0; n < size; n++) {

		    if(targets.get(n) instanceof ComplexSpeciesAlias) // if nested complex
		    {
		        reconfirmSpeciesIDofComplexSpeciesAlias((ComplexSpeciesAlias)targets.get(n));
		    }
		    else if(targets.get(n) instanceof ElementSpeciesAlias)
		    {
		        historiesWhichusedbyprivateReconfirmSpeciesID.add(   resetSpeciesOf((ElementSpeciesAlias)targets.get(n))  );
		    }
		}
	
		
		return;

	}
	
	private boolean bFlghavebeenBackuped  = false;  
	private boolean bisInCellDesignerApplicationBak = true;
	private boolean btreeResetBak = true;
	
	
	public static final int iUpdateAllDialogAndTreeviewActionBACKFLAG = 10;
	public static final int iUpdateAllDialogAndTreeviewActionREFRESH = 20;
	public static final int iUpdateAllDialogAndTreeviewActionRESTOREFLAG = 30;
	public static final int iUpdateAllDialogAndTreeviewActionDISABLE = 40;
	public static final int iUpdateAllDialogAndTreeviewActionENABLE = 41;
	
	/**
	 * Save and restore of the dialog and tree flags. BACKFLAG saves them only once until
	 * RESTOREFLAG runs, so nested passes keep the outermost values. DISABLE and ENABLE do nothing
	 * unless a backup exists. REFRESH forces both flags on for one update, then puts back whatever
	 * values were current.
	 */
	public void updateAllDialogANDtreeview (int action)
	{
		if (action == iUpdateAllDialogAndTreeviewActionBACKFLAG )
		{
			// The saved state is already held, so it must not be overwritten with values a
			// surrounding pass has changed.
			if(bFlghavebeenBackuped)
			{
				return;
			}
			
			bisInCellDesignerApplicationBak =  isInCellDesignerApplication;    
			btreeResetBak  = treeReset; 	
				
			bFlghavebeenBackuped  = true; 
		}
		else if (action == iUpdateAllDialogAndTreeviewActionREFRESH )
		{
			boolean bisInCDA = isInCellDesignerApplication;
			boolean bTree = treeReset;
			
			isInCellDesignerApplication = true;
			treeReset = true;
			sbmlPanelLists.updateAllDialog();
			setTreeNode();
			isInCellDesignerApplication = bisInCDA;
			treeReset = bTree;
		}
		else if (action == iUpdateAllDialogAndTreeviewActionRESTOREFLAG)
		{

			if (!bFlghavebeenBackuped)
			{
				return;
			}		
			isInCellDesignerApplication = bisInCellDesignerApplicationBak;
			treeReset = btreeResetBak;
			bFlghavebeenBackuped  = false;
			
		}
		else if (action == iUpdateAllDialogAndTreeviewActionDISABLE)
		{

			if (! bFlghavebeenBackuped)
			{
				return;
			}	
			isInCellDesignerApplication = false;
			treeReset = false;
		}
		else if ( action == iUpdateAllDialogAndTreeviewActionENABLE )
		{

			if (! bFlghavebeenBackuped)
			{
				return;
			}	
			isInCellDesignerApplication = true;
			treeReset = true;
		}
		
	}

	private boolean isprivateReconfirmSpeciesIDinProcessing = false;
	private boolean bgiveNewIDbyUser = false;
	private Vector historiesWhichusedbyprivateReconfirmSpeciesID; 
	
	private Vector vReconfirmedSpeciesList;
	
	/**
	 * Recomputes species ids for the whole model and returns the reference histories of the
	 * species it reset. In UI type 2, or if reading the UI type throws, it returns an empty vector
	 * without any change.
	 */
	public Vector reconfirmSpeciesID(int action) {
		synchronized (this) {
		
		
		try{
		if  ( sbframe.getUIType() == 2)
		{
			//in this UI type do nothing.
			return   new Vector();
		}
		}
		catch (Exception ex)
		{
			//do nothing.
			return   new Vector();
		}
		Vector vectRtn = new Vector();
		
		
	
		 // The private overload returns an empty vector unless this flag is set.
		 isprivateReconfirmSpeciesIDinProcessing = true;
	historiesWhichusedbyprivateReconfirmSpeciesID = new Vector(); 
		vReconfirmedSpeciesList = new Vector();
		
		
	try{
		
	updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionBACKFLAG );	
		
		
	vectRtn = this.reconfirmSpeciesID(action , true);
	
	}
	catch (Exception myErr)
	{
		//Do nothing 
		return   new Vector();
	}
	
	finally
	{
		//ensure to give back the flag.
		isprivateReconfirmSpeciesIDinProcessing = false;
		vReconfirmedSpeciesList=null;
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionREFRESH );
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionRESTOREFLAG );
			}
	
	
	
	
	if( gStructure != null)
	{
		try{
			//exceptions while repainting are ignored.
		gStructure.reconfirmSameIDAutoTagNeedToPaint();
		// Any exception thrown while repainting or refreshing the shower, including a shower of
		// another type, is swallowed. In that case the histories are still returned.
		sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
		MappingArrayMassShowerMainWinFrm shower = (MappingArrayMassShowerMainWinFrm)gStructure.getCurrentInformationShowersControlFrame();
		if  (shower != null  )
		{
			if(shower.isVisible() && shower.isEnabled() )
			{
				shower.doStateChanged();
			}
			
		}



		
		
		}
		catch(Exception e)
		{
			//do nothing
		}
	}
	
	
	return vectRtn;
		}
	}

	
	/**
	 * reconfirm species id like reconfirmSpeciesID(int), without checking the UI type.
	 * @param action
	 * @return the reference histories of the reset species
	 */
	
	public Vector reconfirmSpeciesIDafterSBModelhavebeenbuilded(int action) {
		synchronized (this) {
		
	Vector vectRtn = new Vector();
	
	
	 isprivateReconfirmSpeciesIDinProcessing = true;
	historiesWhichusedbyprivateReconfirmSpeciesID = new Vector(); 
		vReconfirmedSpeciesList = new Vector();
		
		
	try{
		
	updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionBACKFLAG );	
		
		
	vectRtn = this.reconfirmSpeciesID(action , true);
	
	}
	catch (Exception myErr)
	{
		//Do nothing 
		return   new Vector();
	}
	
	finally
	{
		//ensure to give back the flag.
		isprivateReconfirmSpeciesIDinProcessing = false;
		vReconfirmedSpeciesList=null;
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionREFRESH );
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionRESTOREFLAG );
			}
	
	
	
	
	if( gStructure != null)
	{
		try{
			//exceptions while repainting are ignored.
		gStructure.reconfirmSameIDAutoTagNeedToPaint();
		sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
		
		}
		catch(Exception e)
		{
			//do nothing
		}
	}
	
	
	
	return vectRtn;
		}
	}
	
	
	
	
	
    
    
    
	public boolean isprivateReconfirmSpeciesIDinProcessing ()
    {
    	return isprivateReconfirmSpeciesIDinProcessing;
    }
	private Vector reconfirmSpeciesID(int action  , boolean bResetElement) {
		synchronized (this) {		
		if (! isprivateReconfirmSpeciesIDinProcessing  )
		{
			//このメソッドの中へ入るにはフラグが必要
			return new Vector();
		}
		
		
		long t = cnt;
		
		long ms;
		long startTime;
		long endTime;
		
		startTime = System.currentTimeMillis();
	Debug.outputDebugMessage("f" , "\t\tstartTime @ SBModel reconfirmSpeciesID(): " +  startTime , 0);
		// Returns the shared history vector, which is empty at this point.
		if ( gStructure == null )
		{
			return historiesWhichusedbyprivateReconfirmSpeciesID;
		}
		
		
		Vector containersofmodel;
		Vector atomsofthismodel;
		
	    containersofmodel= gStructure.getContainableAtoms();
	    
	    
	    if (containersofmodel == null)
	    {
	    	containersofmodel = new Vector();
	    }
		
	    //許容されるノード
	    Vector vbottomcomplexs = new Vector();
	    
	    // When the model has complexes that sit at top level or directly inside a compartment,
	    // only those are processed, and nested complexes are reached through them. Otherwise all
	    // containable atoms are scanned, and any that are not complexes are skipped.
	    for (int c = 0 ;  c < containersofmodel.size() ; c++)
	    {
	    	if(   (containersofmodel.get(c) instanceof ComplexSpeciesAlias  )         )
	    	{
	    	ComplexSpeciesAlias cmpx = ((ComplexSpeciesAlias)containersofmodel.get(c));
	    		
	    	if  (cmpx.getContainer() == null || cmpx.getContainer() instanceof ClosedCompartmentAlias || cmpx.getContainer() instanceof OpenedCompartmentAlias    )
	    	{
		    	vbottomcomplexs.add(cmpx);
	    		
	    	}	
	    	
	    		
	    		
	    	}
	    }
	    if (vbottomcomplexs.size()>0)
	    {
		    	
		    containersofmodel = vbottomcomplexs;
		    
	    }
		
	    for ( int m = 0  ; m< containersofmodel.size()  ;  m++ )
	    {
	    	if (containersofmodel.get(m) instanceof ComplexSpeciesAlias)
	    	{
	    		ComplexSpeciesAlias cmp = (ComplexSpeciesAlias)containersofmodel.get(m);
	    		
	    		
	    		 // vReconfirmedSpeciesList keeps a complex from being processed twice in one pass.
	    		 if (vReconfirmedSpeciesList != null && vReconfirmedSpeciesList.contains(cmp))
	    		 {
	    			 continue;
	    		 }
	    		
	    		
	    		 long cntA = cnt;
	    		 
	    		 if (   bResetElement  )
	    		 {
			    	    int size = cmp.getTargets().size();
			    	    
			    	    if (  Preference.isDebug)
			    	    {
			    	    	Debug.outputDebugMessage("f" , "cnt 11 @ SBModel private Vector reconfirmSpeciesID(int action, boolean bResetElement): " +  cnt , 0);
			    	    	System.out.println();
			    	    } 
			    	    historiesWhichusedbyprivateReconfirmSpeciesID.addAll(  resetElement(cmp, action));
			    	    
			    	    if (  Preference.isDebug)
			    	    {
			    	    Debug.outputDebugMessage("f" , "cnt 99 @ SBModel private Vector reconfirmSpeciesID(int action, boolean bResetElement): " +  cnt , 0);
			    	    long cntB = cnt;
			    	    // This is a debug-only check. The counter is expected to rise by one for
			    	    // the complex plus one for each target.
			    	    if (  (cntB - cntA)  != size+1 )
			    	    {
			    	    	 Debug.outputDebugMessage("f" , "????????????????????" , 0);
			    	    }
			    	    }
			    	    
			    	    
		    	 }
	    		 else
	    		 {
	    			 this.reconfirmSpeciesIDofComplexSpeciesAlias(cmp);
	    		 }
	    		 
	    		 if (vReconfirmedSpeciesList != null && !vReconfirmedSpeciesList.contains(cmp))
	    		 {
	    			 vReconfirmedSpeciesList.add(cmp);
	    		 }
	    		
	    	}
	    		
   
	    }
	    
	    
	    
	    long t1 = cnt;
	
	    atomsofthismodel = gStructure.getAtoms();
	    
	    
	    if (atomsofthismodel == null)
	    {
	    	atomsofthismodel = new Vector();
	    }
		
	    for ( int j = 0  ; j< atomsofthismodel.size()  ;  j++ )
	    {
	    	if (atomsofthismodel.get(j) instanceof ElementSpeciesAlias)
	    	{
	    		ElementSpeciesAlias atom = (ElementSpeciesAlias)atomsofthismodel.get(j);
	    		
	    		// In reset-element mode, atoms are left untouched. Only complexes were reset
	    		// above.
	    		if (  bResetElement  )
	    		{
	    			// atoms are not reset in this mode
	    			if (  (atom.getContainer()) != null )
		    		{

	    			if (!(atom.getContainer() instanceof ClosedCompartmentAlias)  )
	    			{
	    				if ( (atom.getContainer()) instanceof OpenedCompartmentAlias    )
	    				{
	    				}
	    			
	    				
	    			}
		    		}

	    		}
	    		else
	    		{
			    // Only atoms outside any complex are reset here. Members of a complex were handled
			    // along with their complex.
			    if (    (atom.getContainer()  ) == null
			    		|| (atom.getContainer()) instanceof ClosedCompartmentAlias
			    		|| (atom.getContainer()) instanceof OpenedCompartmentAlias    )
		    	{
			    	// only atoms outside complexes; complex members are reset with their complex
	    			     historiesWhichusedbyprivateReconfirmSpeciesID.add(  resetSpeciesOf(atom) ); 			  			           
		    	}
			    
			    
	    		}
	    	}
	    		
	    	
	    	
	    	
	    	
	    }
	    
	    
	    if (  Preference.isDebug )
	    {
	    Debug.outputDebugMessage("f" , "\t\tgStructure.getContainableAtoms().size():" +  gStructure.getContainableAtoms().size() , 0);
	    Debug.outputDebugMessage("f" , "\t\tgStructure.getAtoms().size():" +  gStructure.getAtoms().size() , 0);
	    Debug.outputDebugMessage("f" , "\t\tbefore SBModel reconfirmSpeciesID(int action) cnt: " +  t , 0);
	    Debug.outputDebugMessage("f" , "\t\tafter  SBModel ContainableAtoms . reconfirmSpeciesID(int action) cnt: " +  (t1 -t ) , 0);
	    Debug.outputDebugMessage("f" , "\t\tafter  SBModel reconfirmSpeciesID(int action) cnt: " +  (cnt -t) , 0);
	    }
	    
	    
	    
	    if (  Preference.isDebug )
	    {

		 endTime = System.currentTimeMillis();
		
	    ms = endTime - startTime;
		
	    Debug.outputDebugMessage("f" , "\t\tendTime   @ SBModel reconfirmSpeciesID(): " +  endTime , 0);
	    Debug.outputDebugMessage("f" , "\t\telapsed   @ SBModel reconfirmSpeciesID(): " +  ms + " ms   <<========" , 0);
	    };
	    
	    // Observers are told only after every id in this pass has been settled.
	    this.speciestypeChangedObservable.notifyChange(this);
	    return historiesWhichusedbyprivateReconfirmSpeciesID;
		}
	}
	/**
	 * find lowest complex of alias that contains the given element.
	 * 
	 * @param element
	 *            GElement
	 * @return the lowest complex of alias or null if not exists.
	 */
	private GElement findLowestComplexContainerOf(GElement element) {

		try {
			GElement element1 = element;

			if (((SpeciesAlias) element1).getContainer() == null) {
				return null;
			}

			element1 = (GElement) ((SpeciesAlias) element1).getContainer();

			while ((((SpeciesAlias) element1).getContainer() != null)
					&& (((SpeciesAlias) element1).getContainer() != null)
					&& (((SpeciesAlias) element1).getContainer() instanceof ComplexSpeciesAlias)) {
				element1 = (GElement) ((SpeciesAlias) element1)
						.getContainer();
			}

			return element1;
		} catch (Exception myErr) {
			return null;
		}

	}

	/**
	 * Set when a zero-sized resize is being undone. The next elementResized call then returns
	 * without recording, so the undoing resize does not become an event.
	 */
	private boolean isCancelingResize = false;

	private boolean treeReset = true;
	
	private boolean isAdded;

	/** SBO Term Value for Model = 231*/
	public static final int intSBOTermForModel = 231;

	/** SBO Term Value for FunctionDefinition = 64*/
	public static final int intSBOTermForFunctionDefinition = 64;

	/** SBO Term Value for CompartmentType = 240*/
	public static final int intSBOTermForCompartmentType = 240;
	/** SBO Term Value for SpeciesType = 240*/
	public static final int intSBOTermForSpeciesType = 240;

	/** SBO Term Value for Compartment = 240*/
	public static final int intSBOTermForCompartment = 240;
	/** SBO Term Value for Species = 240*/
	public static final int intSBOTermForSpecies = 240;
	/** SBO Term Value for Reaction = 231*/
	public static final int intSBOTermForReaction = 231;

	/** SBO Term Value for Parameter = 2*/
	public static final int intSBOTermForParameter = 2;
	/** SBO Term Value for SpeciesReference = 3*/
	public static final int intSBOTermForSpeciesReference = 3;
	/** SBO Term Value for ModifierSpeciesReference = 3*/
	public static final int intSBOTermForModifierSpeciesReference = 3;

	/** SBO Term Value for KineticLaw = 1*/
	public static final int intSBOTermForKineticLaw = 1;

	/** SBO Term Value for InitialAssignment = 64*/
	public static final int intSBOTermForInitialAssignment = 64;

	/** SBO Term Value for AlgebraicRule = 64*/
	public static final int intSBOTermForAlgebraicRule = 64;
	/** SBO Term Value for AssignmentRule = 64*/
	public static final int intSBOTermForAssignmentRule = 64;
	/** SBO Term Value for RateRule = 64*/
	public static final int intSBOTermForRateRule = 64;

	/** SBO Term Value for Constraint = 64*/
	public static final int intSBOTermForConstraint = 64;

	/** SBO Term Value for Event = 231*/
	public static final int intSBOTermForEvent = 231;
	/** SBO Term Value for Trigger = 64*/
	public static final int intSBOTermForTrigger = 64;
	/** SBO Term Value for Delay = 64*/
	public static final int intSBOTermForDelay = 64;
	/** SBO Term Value for EventAssignment = 64*/
	public static final int intSBOTermForEventAssignment = 64;


	/** No SBO Term Value  = -1*/
	public static final int intNoSBOTermValue = -1;


		/**
		 * called when an element resized.
		 * 
		 * @see jp.caldatra.graphics.draw.GStructureListener#elementResized(
		 *      jp.caldatra.graphics.draw.GElement, java.awt.geom.Rectangle2D.Double)
		 */
	public void elementResized(GElement element, Rectangle2D.Double prevbounds) {
		synchronized (this) {
			if (isCancelingResize) {
				isCancelingResize = false;
				return;
			}
	
			if (element instanceof GFramed) {
	
				Rectangle2D.Double b = ((GFramed) element).getFrameBounds();
				if ((b.getWidth() == 0) || (b.getHeight() == 0)) {
					// The flag is set before the resize back to prevbounds, so that the resulting
					// callback is swallowed.
					isCancelingResize = true;
					this.gStructure.resize(element, prevbounds.x, prevbounds.y,
							prevbounds.width, prevbounds.height);
					sbframe.repaintFrameContents();
					return;
				}
			}
	
			SBEventProperty property = new SBEventProperty();
	
			property.oldBounds = prevbounds;
	
			if (element instanceof GFramed) {
				property.newBounds = ((GFramed) element).getFrameBounds();
			}
	
			// A pointed element's new bounds are its point with zero size. If the element is also
			// framed, this replaces the frame bounds.
			if (element instanceof GPointed) {
				Point2D.Double point = ((GPointed) element).getPoint();
				property.newBounds = new Rectangle2D.Double(
						point.x, 
						point.y,
						0, 
						0);
			}
	
			if (element instanceof CompartmentAlias) {
				NameImage nameImage = ((CompartmentAlias) element)
						.getCompartmentNameImage();
				if (nameImage != null) {
					property.oldPoint = nameImage.getBackupPosition();
					property.newPoint = nameImage.getFramePosition();
				}
			}
	
			SBEvent event = new SBEvent(9, element,
					property);
		    
		    
		    
			// Histories from the element's own reset come first, and histories from the model-wide
			// reconfirmation are appended after them.
			Vector histories = resetElement(element, 4);
			histories.addAll( reconfirmSpeciesID(4) );
		
			event.addReferenceHistories(histories);
			modelHighlighter.elementSelected(element);
	
			recorder.record(event);

		}

	}

	}
