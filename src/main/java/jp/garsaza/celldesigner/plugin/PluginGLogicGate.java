/*
 * Keeps the members of one logic gate inside a reaction: the gate type (AND unless given), a
 * modification type (CATALYSIS unless given), the species aliases feeding it and the modifier
 * references made for them. The constructors build modifier references from the passed aliases or
 * species. The gate's own references are found lazily by matching the gate link's child links
 * against the reaction annotation's modification links, and the alias list is rebuilt from them
 * when it is empty. Event start and end wrap edits in one model event group, so callers pair them.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

public class PluginGLogicGate extends PluginSBase
{
	private ArrayList al_modifiers;
	private String modificationType;
	private String gLogicGateType;
	private Vector vctSpeciesAliases = new Vector();
	/**
	 * Must be set before getRefsOfGateInReaction can find anything. While it is null, the lookup
	 * throws inside its try block and the reference list stays empty.
	 */
	private ReactionLink gateLink = null;
	private PluginModifierSpeciesReference[] modRef = null;
	private Color gateColor;
	private double lineWidth;
	private PluginReaction parent;
	
	private boolean isStarted = false;
	private SBModel sbml;
	/**
	 * Filled lazily by getRefsOfGateInReaction and never cleared here.
	 */
	private PluginListOf refsOfGateInReaction = new PluginListOf();
	
	public PluginGLogicGate(PluginReaction parent, Vector vctSpecs) {
		this(parent,vctSpecs,"BOOLEAN_LOGIC_GATE_AND","CATALYSIS");
	}

	public PluginGLogicGate(PluginReaction parent, Vector vctSpecs, String strGateType) {
		this(parent,vctSpecs,strGateType,"CATALYSIS");
	}

	/**
	 * Each element of vctSpecs is either an alias, used as is, or a species, replaced by its first
	 * alias. For [alias A, species S], modRef gets a reference for A and one for S's alias 0. Both
	 * get sModType and go into both al_modifiers and vctSpeciesAliases.
	 */
	public PluginGLogicGate(PluginReaction pParent, Vector vctSpecs, String strGateType, String sModType)
	{
		MainWindow mw= MainWindow.getLastInstance();
		// The model is taken from the main window's current model at construction. Every later
		// lookup in this gate uses that model.
		sbml=mw.getCurrentModel().getSBModel();
		al_modifiers=new ArrayList();
		parent = pParent;
		modificationType= sModType ;
		gLogicGateType = strGateType ;
		if (vctSpecs!=null) {
			vctSpeciesAliases.clear();
			modRef = new PluginModifierSpeciesReference[vctSpecs.size()];
			for(int i=0; i<vctSpecs.size(); i++){
				if (vctSpecs.get(i) instanceof PluginSpeciesAlias) {
					modRef[i] = new PluginModifierSpeciesReference(parent,(PluginSpeciesAlias)vctSpecs.get(i));
					vctSpeciesAliases.add((PluginSpeciesAlias)vctSpecs.get(i));
				}
				else if (vctSpecs.get(i) instanceof PluginSpecies) {
					modRef[i] = new PluginModifierSpeciesReference(parent,((PluginSpecies)vctSpecs.get(i)).getSpeciesAlias(0));
					vctSpeciesAliases.add(((PluginSpecies)vctSpecs.get(i)).getSpeciesAlias(0));
				}
				modRef[i].setModificationType(modificationType);
				addModifiers(modRef[i]);
			}

		}
		gateColor = Color.BLACK;
		lineWidth = 1.0d;
	}
	
	public void setGLogicGateType(String gLogicGateType) {
		this.gLogicGateType = gLogicGateType;
	}
	public String getGLogicGateType() {
		return gLogicGateType;
	}
	
	public Color getColor() {
		return gateColor;
	}
	
	public void setColor(Color gateColor) {
		this.gateColor = gateColor;
	}
	
	public double getLineWidth() {
		return lineWidth;
	}
	
	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	public PluginReaction getParentReaction()
	{
		return parent;
	}
	
	public void setParentReaction(PluginReaction parent)
	{
		this.parent=parent;
	}
	
	public void setGateLink(ReactionLink link) {
		gateLink = link;
	}
 	
	/**
	 * Replaces the alias list with the aliases of the gate's references. It adopts a modification
	 * type only while none is set and only one that GLogicGate.isModificationType accepts, so the
	 * first such reference wins. An exception stops the scan silently and keeps the aliases
	 * gathered so far.
	 */
	public void setGateSpeciesAliasesAndModificationType()
	{
		try {
			if (vctSpeciesAliases==null) {
				vctSpeciesAliases = new Vector();
			}
			else {
				vctSpeciesAliases.clear();
			}
			
			PluginListOf refs = getRefsOfGateInReaction();
			for (int i=0; i<refs.size(); i++) {
				PluginModifierSpeciesReference ref = (PluginModifierSpeciesReference)refs.get(i);
				addSpeciesAlias(ref.getAlias());
				if (modificationType==null && GLogicGate.isModificationType(ref.getModificationType())) {
					modificationType = ref.getModificationType();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * For each child link of the gate shape, finds the first annotation link with the same name
	 * and takes its first target as the source alias. It then appends the first reaction modifier
	 * whose resolved alias has that name. The reaction comes from pGate, but the gate link and the
	 * target list come from this object. Results are appended without clearing, and any exception
	 * ends the search silently.
	 */
	public void setRefsOfGateInReaction(SBModel sbml, PluginGLogicGate pGate)
	{
		Model model = sbml.getModel();
		try {
			PluginReaction pRet = pGate.getParentReaction();
			Reaction target = model.getReaction(pRet.getId());
			ReactionAnnotation rannotation = (ReactionAnnotation)LibSBMLUtil.getAnnotation(target, null);
			List list = rannotation.getModificationLinks();
			PluginListOf refs = pRet.getListOfModifiers();
			
			ReactionLink link = getGateLink();
			GLinkedShape shape = link.getGLinkedShape();
			Vector children = ((GLogicGate)shape).getChildrenLink();
			for (int i=0; i<children.size(); i++) {
				ReactionLink mlink = (ReactionLink)children.get(i);
				for (int j=0; j<list.size(); j++) {
					ReactionLink tmpLink = (ReactionLink)list.get(j);
					if (mlink.getName().equals(tmpLink.getName())) {
						SpeciesAlias source = (SpeciesAlias)tmpLink.getTargetAt(0);
						for (int k=0; k<refs.size(); k++) {
							PluginModifierSpeciesReference ref = (PluginModifierSpeciesReference)refs.get(k);
							Species targetSpecies = model.getSpecies(ref.getSpecies());
							SpeciesAlias tmpSrc = sbml.getSpeciesAliasByRefAndSpecies(ref, targetSpecies);
							if (tmpSrc.getName().equals(source.getName())) {
								refsOfGateInReaction.append(ref);
								break;
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Recomputes only while the list is empty, so a gate with no matches searches again on every
	 * call.
	 */
	public PluginListOf getRefsOfGateInReaction()
	{
		if (refsOfGateInReaction.size()==0) {
			setRefsOfGateInReaction(sbml, this);
		}
		return refsOfGateInReaction;
	}
	
	public ReactionLink getGateLink()
	{
		return gateLink;
	}
		
	public void addSpecies(PluginSpecies species)
	{
		vctSpeciesAliases.add(species.getSpeciesAlias(0));
	}
	
	public void addSpeciesAlias(PluginSpeciesAlias alias)
	{
		vctSpeciesAliases.add(alias);
	}
	
	/**
	 * Returns false when an existing alias already belongs to species id, or when fetching the
	 * species' first alias throws. Otherwise it appends that alias and returns true. An empty
	 * alias list is first refilled from the gate's references, so the duplicate check sees them.
	 */
	public boolean addSpecies(String id)
	{
		if (vctSpeciesAliases==null || vctSpeciesAliases.size()==0) {
			setGateSpeciesAliasesAndModificationType();
		}

		for (int i=0; i<vctSpeciesAliases.size(); i++) {
			String tmpId = ((PluginSpeciesAlias)vctSpeciesAliases.get(i)).getSpecies().getId();
			if (tmpId.equals(id)) {
				return false;
			}
		}
		Model model = sbml.getModel();
		Species targetSpecies = model.getSpecies(id);
		PluginSpecies pSpecies = (PluginSpecies) PluginSBaseConverter.convertToPluginSBase(targetSpecies);
		try {
			addSpeciesAlias(pSpecies.getSpeciesAlias(0));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public Vector getSpeciesAliases()
	{
		return vctSpeciesAliases;
	}
	
	public void removeSpeciesAlias(int index)
	{
		if (vctSpeciesAliases!=null && index>=0 && index < vctSpeciesAliases.size()) {
			vctSpeciesAliases.remove(index);
		}
	}
	
	/**
	 * Rebuilds the list without every alias of species id, so duplicates all go. It returns
	 * whether any were dropped. The field then points to a new Vector, and a Vector returned
	 * earlier by getSpeciesAliases no longer follows changes.
	 */
	public boolean removeSpecies(String id)
	{
		boolean flag = false;
		if (vctSpeciesAliases==null || vctSpeciesAliases.size()==0) {
			setGateSpeciesAliasesAndModificationType();
		}
		Vector tmpVct = new Vector();
		for (int i=0; i<vctSpeciesAliases.size(); i++) {
			String tmpId = ((PluginSpeciesAlias)vctSpeciesAliases.get(i)).getSpecies().getId();
			if (!tmpId.equals(id)) {
				tmpVct.add(vctSpeciesAliases.get(i));
			}
			else {
				flag = true;
			}
		}
		vctSpeciesAliases = tmpVct;
		return flag;
	}
	
	public void removeSpecies(PluginSpecies species)
	{
		if (vctSpeciesAliases==null || species==null) {
			return;
		}
		String id = species.getId();
		removeSpecies(id);
	}

	public void addModifiers(PluginModifierSpeciesReference pmsr1)
	{
		if (al_modifiers==null) {
			al_modifiers = new ArrayList();
		}
		al_modifiers.add(pmsr1);
	}

	public ArrayList getModifiers()
	{
		return al_modifiers;
	}
	
	public void setModificationType(String _modificationType) {
		this.modificationType = _modificationType;
	}
	
	public String getModificationType() {
		return modificationType;
	}

	/**
	 * Opens a model event group on every call. The flag only records that a group is open.
	 */
	public void setPluginGLogicGateEventStart()
	{
		synchronized(this)
		{
			sbml.eventGroupBegan(null);
			if (!isStarted) {
				isStarted = true;
			}
		}
	}

	/**
	 * Clears the flag even when closing the event group throws.
	 */
	public void setPluginGLogicGateEventEnd()
	{
		synchronized (this)
		{
			try {
				sbml.eventGroupEnded(null);
				if(isStarted) {
					isStarted = false;
				}
			} catch (Exception ex) {
				isStarted = false;
			}
		}
	}
}
