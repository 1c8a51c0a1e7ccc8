package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesShadeSymbol;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoShower.InformationShowerImpl;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoShower.InformationShowerMappingArrayMass;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.MappingArrayMassShowerMainWinFrm;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;

public class GStructure {

	/**
	 * Every entry is cast to SpeciesAlias when it is read; containeratoms is read the same way,
	 * and links holds ReactionLink entries.
	 */
	private Vector atoms = new Vector();
	private Vector containeratoms = new Vector();
	private Vector links = new Vector();

	/**
	 * Only atoms are searched, not containeratoms. The given alias is included when it is in
	 * atoms, because matching is by original species id.
	 */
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
	 * Clamps the top-left point so the element's full image fits inside dimsion. For example, an
	 * 800x600 area, a 100x40 image and input (750, -5) give (700, 0). Any null argument, an
	 * element that is neither a NameImage nor a ClosedCompartmentAlias, or an exception while
	 * reading the size returns inputPnt itself, not a copy.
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

		// The copy keeps the uncapped size, because the NameImage branch below narrows imageSize
		// in place. The clamp uses this uncapped size.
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

		// The max clamp runs before the min clamp. When the image is larger than the area, dMaxX
		// is negative and the second clamp pulls the value back to 0, so the left or top edge
		// wins.
		if (newX > dMaxX) newX = dMaxX;
		if (newX < dMinX) newX = dMinX;
		if (newY > dMaxY) newY = dMaxY;
		if (newY < dMinY) newY = dMinY;

		return new java.awt.geom.Point2D.Double(newX, newY);
	}

	/**
	 * The point is clamped to the closed range from 0 to width and from 0 to height, so a point on
	 * the far edge is kept as it is. A null argument returns inputPnt itself.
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
		boolean rtn = false;

		// The offset is taken from the moving element alone and applied to every selected
		// compartment.
		Point2D pos = this.getPosition(movingelement);
		double dNewDX = newX - pos.getX();
		double dNewDY = newY - pos.getY();

		Vector vecSelecteds = new Vector();
		// The moving element may also be among the selecteds and then is tested twice, with the
		// same result.
		if (movingelement!=null) {vecSelecteds.add(movingelement);}
		if (this.getSelecteds() != null) {vecSelecteds.addAll(this.getSelecteds());}
		for (int i = 0; i < vecSelecteds.size(); i++) {
			if (vecSelecteds.elementAt(i) instanceof ClosedCompartmentAlias) {
				ClosedCompartmentAlias cmpt = (ClosedCompartmentAlias)vecSelecteds.elementAt(i);

			// The max repaint bounds, not the frame bounds, are shifted and must stay wholly
			// inside editSize. The first compartment that does not fit ends the check.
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


	private void doingSomethingBeforeDraw() {
			resetCurrentInformationShowersControlFrameStatus();
			// Passing false clears the frame colour flags only when no information control frame
			// is in charge.
			resetPaintSymbolFrameUsingSpecifiedColorFlg(false);
	}


	/**
	 * Index 0 holds the groups built from atoms and index 1 those from containeratoms. The complex
	 * pass runs last so that the shade pass, which sets the same flag, cannot set inner species
	 * back to shaded.
	 */
	public void reconfirmSameIDAutoTagNeedToPaint() {

		Vector vectMembersgroup = divideSpeciesIntoGroupsBySameSID();
		confirm25PercentShadeNeedToDraw((Vector)vectMembersgroup.get(0));
		confirm25PercentShadeNeedToDraw((Vector)vectMembersgroup.get(1));
		confirm25PercentShadeInComplexNeedNotToDraw((Vector)vectMembersgroup.get(1));
	}

		public class GroupOfSameSpeciesID {

		/**
		 * These start as empty strings rather than null, so the equals calls in the grouping
		 * search never see a null receiver.
		 */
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
	 * Groups are keyed by the pair (original species id, shape type). A null alias, a null
	 * original species, or a null id or type joins no group. The frame shape must be a
	 * SpeciesShape whose property is a MonoSpeciesProperty.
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
		for (int i = 0; i < groups.size(); i++) {
			GroupOfSameSpeciesID group = (GroupOfSameSpeciesID)groups.get(i);
			String type = group.getTYPE();

			// Only these three types get a tag. Groups of any other type are left unchanged.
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
							// Only the first modification shape that carries a SameIDAutoTag is
							// updated. Any later ones are left as they are.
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
									// The new modification shape shares the species shape's own
									// SameIDAutoTag object, so setting its SID also changes the
									// shape's tag.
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
		for (int i = 0; i < groups.size(); i++) {
			Vector members = ((GroupOfSameSpeciesID)groups.get(i)).getMEMBERS();
			int speciesNum = members.size();
			boolean isShade = false;
			// Shade is drawn only when two or more aliases share the same SID and type. Symbols
			// that are not SpeciesShadeSymbol are never touched.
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
		// Any exception ends the pass silently. Inner species handled before it keep their cleared
		// flag.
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


	@SuppressWarnings("unchecked")
	public Vector getReactionLinksWhichislinkingtoME(PluginReaction ME) {
		@SuppressWarnings("rawtypes")
		Vector rtn = new Vector();
		if(ME == null) {
			return rtn;
		}
		return this.getReactionLinksWhichislinkingtoME(ME.getId());
	}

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
				// Only base links are searched, and the first one whose name equals the id is
				// used.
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
			// This call goes to the ReactionLink overload, not back into this method.
			return getReactionLinksWhichislinkingtoME(rlinkMe);
		}
	}

	public ReactionLink getReactionLinkUsingPluginReaction(PluginReaction reaction){
		if(reaction == null) {
			return null;
		}
		return this.getReactionLinkUsingPluginReaction(reaction.getId());
	}

	public ReactionLink getReactionLinkUsingPluginReaction(String reactionID){
		if(reactionID == null) {
			return null;
		}
		try {
			for(int i=0; i<links.size(); i++){
				// A link whose cast or parent lookup throws is skipped and the search goes on. The
				// result is the first base link with a matching parent reaction id, or null.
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


	private JFrame currentInformationShowersControlFrame = null;
	private Vector informationShowers = new Vector();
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
			// Every entry must be an InformationShowerImpl. Only visible showers with a non-empty
			// displayer list are drawn, each with the same clip.
			InformationShowerImpl shower = (InformationShowerImpl)elementList.get(i);
			if (shower.isVisible(null, this)) {
				Vector vectDisplayers = shower.getListOfDisplayers();
				if (vectDisplayers != null && vectDisplayers.size() > 0) {
					draw(g2, clip, vectDisplayers);
				}
			}
		}

	}


	public void resetPaintSymbolFrameUsingSpecifiedColorFlg(boolean resetToNormalStateAndColor) {
		boolean bControlledByCurrentInformationShowersControlFrame = currentInformationShowersControlFrame != null &&
				currentInformationShowersControlFrame.isVisible() && currentInformationShowersControlFrame.isEnabled();
		if (currentInformationShowersControlFrame instanceof MappingArrayMassShowerMainWinFrm) {
			boolean flag = ((MappingArrayMassShowerMainWinFrm)currentInformationShowersControlFrame).haveInputedData();
			bControlledByCurrentInformationShowersControlFrame = bControlledByCurrentInformationShowersControlFrame && flag;
		}

		// Flags are cleared when forced, or when no control frame is visible and enabled. A
		// mapping frame also counts as in control only once it has input data. Otherwise the flags
		// set for mapping are kept.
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
		if (informationShowers == null || informationShowers.size() == 0) {
			return ;
		}
		for (int i = 0;i < informationShowers.size();i++) {
			if (informationShowers.get(i) instanceof InformationShowerMappingArrayMass) {
				JFrame controller = ((InformationShowerMappingArrayMass)informationShowers.get(i)).getFrmController();
				// Controllers are compared by identity. Removing one entry and returning at once
				// means no index shift can skip an element.
				if (controller != null && controller == jfrmShowerUIController) {
					informationShowers.removeElementAt(i);
					return ;
				}
			}
		}
	}

	/**
	 * A null vector is accepted, because the add and remove methods handle a null list.
	 */
	public void setInformationShowers(Vector vect) {
		informationShowers = vect;
	}


	public boolean havehadInformationShowerID(long id){
		// The long is compared in its decimal string form. For example, 42 is matched against the
		// key "42".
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

			Vector vectRtn = new Vector();
			if (!isRecreateMappingArrayMassDisplayersInputParaValidate(strInputDataFromFile,  percent,
				iPtr, colorstart, colormid, colorend)) {
				return vectRtn;
			}

			// Each array has one slot per input row, and slot 0 stays null.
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

			// The Color[] arguments select the per-row overload, so this is not a recursive call.
			vectRtn = recreateMappingArrayMassDisplayers(
					strInputDataFromFile, strAuxDatas, percent, iPtr,
					colorStart, colorMid, colorEnd, minControlValue,maxControlValue);
			return vectRtn;
		}

}
