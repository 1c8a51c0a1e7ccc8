package jp.caldatra.graphics.draw;
import java.awt.Color;
import java.awt.Frame;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerNameInputDialog;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.MappingArrayMassShowerMainWinFrm;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;

public class GStructure {

	private Vector atoms = new Vector();
	private Vector containeratoms = new Vector();
	private Vector links=new Vector();
	private Vector layers = new Vector();


	/** structureListeners*/
	private Vector listeners = new Vector();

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
		// percent is clamped into 1..100 here, so the range check in the validator can never
		// reject it.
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
		double lMin = minControlValue;
		double lDeltaOfMaxAndMin = lMax - lMin;

		//step 3. for every row, find current color and display it
		for(int i = 1;i < strInputDataFromFile.length;i++){
			// Column 6 of the aux row holds the species id. It is compared with
			// getOriginalSpecies().getId() of each alias.
			String strInputSID = strAuxDatas[i][6];
			double lCurrQuant = 0;
			try{
				lCurrQuant = Double.parseDouble(strInputDataFromFile[i][iPtr]);
			}
			catch(Exception myErr){
				// A row whose value does not parse is skipped. Its aliases keep whatever color
				// they already had.
				continue;
			}
			double lDeltaOfCurrQuantAndMin = lCurrQuant - lMin;
			double dPercentOfQuant = 0;
			// When max equals min the ratio stays 0, so every row gets its start color.
			if(lDeltaOfMaxAndMin != 0){
				dPercentOfQuant = lDeltaOfCurrQuantAndMin / lDeltaOfMaxAndMin;
			}
			// Values outside [min, max] are clamped. For example, with min 0 and max 10, a value
			// of 12 paints as the end color and -3 as the start color.
			if(dPercentOfQuant < 0){
				dPercentOfQuant = 0;
			}else if(dPercentOfQuant > 1){
				dPercentOfQuant = 1;
			}

			Color colorCurr = null;
			// The ratio is split at 0.5 and each half is rescaled to 0..1 for getGradientColor.
			// For example, with min 0 and max 10, 2.5 gives 0.25, which is start→mid at 0.5. A
			// value of 7.5 gives 0.75, which is mid→end at 0.5.
			if(dPercentOfQuant <= 0){
				// Colors are indexed by row, which is why the validator requires each color array
				// to be as long as the data array.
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
			// Only ElementSpeciesAlias entries of atoms and ComplexSpeciesAlias entries of
			// containeratoms are matched. Every alias sharing the id gets the same color.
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
				// Each matching alias must carry a MonoSpeciesShape whose symbol is a
				// SpeciesSymbolImpl. Otherwise the cast throws out of this method.
				SpeciesAlias alisa = (SpeciesAlias) vectSameAsThisIDSpeciesList.get(j);
				MonoSpeciesShape monoshape = (MonoSpeciesShape) alisa.getGFramedShape();
				SpeciesSymbolImpl symbol = (SpeciesSymbolImpl) monoshape.getSpeciesSymbol();
				symbol.setPaintSymbolFrameUsingSpecifiedColorFlg(true);
				symbol.setUserSpecifiedColor(colorCurr);
			}
		}//for i, next row

		// Nothing is added to vectRtn, so the caller gets an empty Vector on both paths.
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
		// Rejects input with a single row or a single column in row 1.
		if(strInputDataFromFile == null || 
				strInputDataFromFile.length == 1 || 
				strInputDataFromFile[1].length == 1){
			return false;
		}
		if(percent < 0 || percent > 100){
			return false;
		}
		// iPtr must point at a column of row 1 other than column 0.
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
		// Any out-of-range or reversed bounds give null rather than an exception. iFrom and iTo
		// are both inclusive.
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
			// A type other than Long or Double leaves rtn null.
			if(type instanceof Long){
				try{
					long input = Long.parseLong(strNum[i]);
					if(rtn == null){
						rtn = new Long(input);
					}
					else if(bMax){
						// The strict comparison keeps the earliest of equal values. For example,
						// {"3","7","5"} with a Double type and bMax gives 7.0.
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
					// One unparseable entry makes the whole result null, not just that entry
					// skipped.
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
		try{
			// Hides the mass-shower frame of every other model and shows this structure's frame.
			// The shown frame is iconified when the main window is not active.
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
		if(layers == null){
			layers = new Vector();
		}
		// Id -99 marks the tag layer. If none exists one is created and appended, so this never
		// returns null.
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
		// A null layer or one whose id is not -99 is ignored. Only the first existing -99 layer is
		// replaced.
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
				// Target 0 is taken as the tag (source) and target 1 as the linked alias. A link
				// that cannot supply both is treated as not matching.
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
		// Returns before showing the dialog if a tag layer already exists.
		if (bHave) {
			return false;
		}
		//Existence is false
		String strLayername = "LayerForTag";
		LayerNameInputDialog d = new LayerNameInputDialog(null, strLayername);

		// The layer name is whatever text the dialog returns. The default offered is
		// "LayerForTag".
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
		LayerSpeciesAlias linksource = null;
		try{
			// A null argument, a non-LayerReactionLink, a failed lookup or a non-LayerSpeciesAlias
			// source all yield null.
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
		if(colorstart == null || colorend == null){
			return null;
		}
		// Returns null outside 0..1. Callers in this class rescale each half of the range to stay
		// within it.
		if(dPercent < 0 || dPercent > 1){
			return null;
		}

		// Each channel delta is truncated toward zero. For example, black to white at 0.5 gives
		// (int)127.5 = 127 per channel, so (127,127,127).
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
		if (element instanceof GEditPoint) {
			GEditable geditable = ((GEditPoint) element).getOwner();
			if(geditable instanceof GLogicGate){
				GLogicGate gate = (GLogicGate) geditable;
				// The element must be the very object returned by getHeaderPoint.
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
		Rectangle2D redrawArea = null;

			for(int i=0;i<links.size();i++){
				// Every element of links is cast to ReactionLink.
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
		Rectangle2D redrawArea = null;
		Rectangle2D tempRedrawArea = null;
		
		// Only base links are handled. For any other link this returns null.
		if (lnk!=null && lnk.isBaseLink()){
			Vector alllnks = this.getReactionLinksWhichislinkingtoME(lnk);
			if (alllnks == null) return redrawArea;
			// Of the grouped result, index 0 holds gate links, 3 modifier links and 4 other links.
			// Indexes 1 and 2 are not adjusted here.
			Vector gts = (Vector)alllnks.get(0);
			Vector mds = (Vector)alllnks.get(3);
			Vector ots = (Vector)alllnks.get(4);

			if(gts!=null){
				for(int j=0;j<gts.size();j++){
					tempRedrawArea = null;
					GLogicGate gt = (GLogicGate) ((ReactionLink)gts.get(j)).getGLinkedShape();
					if (gt!=null && gt.getRealLine()!=null){
						LinkedCreaseLine	csln=gt.getRealLine();            
						// Policy 0 recalculates a straight line and 1 re-creases it. Any other
						// policy leaves the line untouched and contributes no area.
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
								// Gate children follow the gate's connect policy, not their own.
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
