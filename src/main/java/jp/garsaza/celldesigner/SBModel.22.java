package jp.garsaza.celldesigner;

import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {
	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;

	private SBaseListPanel antisensernaListPanel;

	private GStructure gStructure;

	private SBEventRecorder recorder;
	private HashMap hashSpeciesAnnotation;

	private boolean isAdded;

	/**
	 * Collects the mono shapes that show this antisense RNA. A mono alias must itself be of type
	 * ANTISENSE_RNA and hold this exact instance, or an exception is thrown. A complex alias must
	 * contain at least one matching inner mono, and all matching inner monos are returned.
	 */
	private Vector getReferingMonoSpeciesShapes(AntiSenseRNA asrna) throws Exception{
		Vector rtn = new Vector();
		Vector aliases = asrna.getReferences();
		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();
			if(shape instanceof MonoSpeciesShape){
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
				if(!monoProperty.getType().equals("ANTISENSE_RNA"))
					throw new Exception("getReferingMonoSpeciesShapes(), type is not AntiSenseRNA at alias="+alias.getName());
				AntiSenseRNA p = monoProperty.getAntiSenseRNA();
				if(p!=asrna)
					throw new Exception("getReferingMonoSpeciesShapes(), property.getAntiSenseRNA()"
							+"!=AntiSenseRNA at alias="+alias.getName());
				rtn.add(shape);
			}else if(shape instanceof ComplexSpeciesShape){
				ComplexSpeciesProperty complexProperty
					= (ComplexSpeciesProperty)shape.getProperty();
				Vector InnerAliases = complexProperty.getSpeciesAliases();
				// Per complex alias. It records whether any inner mono matched, so a complex that
				// lists the RNA without showing it is reported as an error.
				boolean isAdded = false;
				for(int k=0; k<InnerAliases.size(); ++k){
					SpeciesAlias a=(SpeciesAlias)InnerAliases.elementAt(k);
					SpeciesShape mono = (SpeciesShape)a.getGFramedShape();
					MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)mono.getProperty();
					if(monoProperty.getType().equals("ANTISENSE_RNA")){
						AntiSenseRNA p = monoProperty.getAntiSenseRNA();
						if(p==asrna){
							rtn.add(mono);
							isAdded = true;
						}
					}
				}
				if(!isAdded)
					throw new Exception("getReferingMonoSpeciesShapes(), complex contains "
							+"no refering AntiSenseRNA at alias="+alias.getName());
			}
		}
		return rtn;
	}

	public void antisensernaUpdated(AntiSenseRNA asrna, final AntiSenseRNA newAntiSenseRNA){

		// if there is the same name
		if(rejectSameName(newAntiSenseRNA.getName(), asrna))
			return;

		// prepare data for events
		Vector aliases = asrna.getReferences();
		Vector monos;
		try{
			monos = getReferingMonoSpeciesShapes(asrna);
		}catch(Exception e){
			sbframe.showErrorMessage(e.getMessage());
			return;
		}
		SBEventProperty property = new SBEventProperty();
		// Cloned before the update so the recorded event still holds the pre-update values after
		// asrna is overwritten in place.
		property.oldAntiSenseRNA = asrna.deepClone();
		property.newAntiSenseRNA = newAntiSenseRNA;

		//prepare history of references of aliases
		Vector histories = new Vector();
		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			Species s = alias.getOriginalSpecies();
			SBEventReferenceHistory history = new SBEventReferenceHistory();
			history.setAlias(alias);
			history.setPrevReference(s);
			histories.add(history);
			// The previous species is captured before the update, and the next species is captured
			// after it.
			alias.setHistoricalSpecies(s);
		}


		Vector oldProperties = new Vector();
		for(int i=0; i<monos.size(); ++i){
			MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
			// Deep copies, taken before updateAntiSenseRNA replaces the shapes' properties, form
			// the "before" state of the event.
			oldProperties.add(mono.getProperty().deepClone());
		}
		Vector newProperties = new Vector();
		//Declare vector of transcription
		Vector newTranscriptions;
		newTranscriptions = newAntiSenseRNA.getListOfRegions();
		for(int i=0; i<oldProperties.size(); ++i){
			MonoSpeciesProperty oldProperty = (MonoSpeciesProperty)oldProperties.elementAt(i);
			MonoSpeciesProperty newProperty = (MonoSpeciesProperty)oldProperty.deepClone();
			//Declare vector of modifications(before update asRNA)
			Vector oldModifications;
			//Declare vector of modifications(after update asRNA)
			Vector newModifications;
			//Declare vector of original modifications
			oldModifications = oldProperty.getModifications();
			//Instance vector of modifications(after update asRNA
			newModifications = new Vector();
			// Keeps, in new-region order, the first old modification whose residue equals each
			// region id. Modifications on removed regions are dropped. For example, regions [r1,
			// r3] and old residues [r3, r2, r1] give [mod on r1, mod on r3].
			for(int k=0;k<newTranscriptions.size();k++){
				// Get new transcription
				ModificationRegion rs = (ModificationRegion)newTranscriptions.get(k);
				String rsId=rs.getId();
				//Select modification
				for(int s=0;s<oldModifications.size();++s){
					Modification m = (Modification)oldModifications.elementAt(s);
					if(m.getResidue().equals(rsId)==true){
						newModifications.add(m);
						break;
					}
				}
			}
			// Reset modifications
			newProperty.setModifications(newModifications);
			// Copy updated Monoproperty
			newProperties.add(newProperty);
		}

		// newProperties is index-aligned with monos; updateAntiSenseRNA pairs them by position.
		updateAntiSenseRNA(asrna, aliases, monos, newAntiSenseRNA, newProperties);
		// record the species each alias refers to after the update
		for(int i=0; i<histories.size(); ++i){
			SBEventReferenceHistory history = (SBEventReferenceHistory)histories.elementAt(i);
			SpeciesAlias alias = (SpeciesAlias)history.getAlias();
			history.setNextReference(alias.getOriginalSpecies());
		}
		// set reference to null
		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			alias.setHistoricalSpecies(null);
		}

		property.oldVector = oldProperties;
		property.newVector = newProperties;
		SBEvent event
			= new SBEvent(28, asrna, aliases, monos, property);
		event.addReferenceHistories(histories);
		recorder.record(event);

		if(gStructure!=null){
			try{
				gStructure.reconfirmSameIDAutoTagNeedToPaint();
				sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
			}catch(Exception e){}
		}
		MainWindow.getLastInstance().SBaseChanged(asrna);
	}

	public void updateAntiSenseRNA(AntiSenseRNA a, Vector aliases, Vector monos, AntiSenseRNA newValue, Vector newProperties){
		if(a==null)
			return;
		if(aliases==null)
			return;
		if(monos==null)
			return;
		if(newValue==null)
			return;
		if(newProperties==null)
			return;

		// If the copy fails, no names, shapes or panels are touched.
		if(!changeAntiSenseRNAToNewValue(a, newValue))
			return;

		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias	alias = (SpeciesAlias)aliases.elementAt(i);
			alias.getOriginalSpecies().setName(a.getName());
		}
		for(int i=0; i<monos.size(); ++i){
			MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
			SpeciesProperty property = (SpeciesProperty)newProperties.elementAt(i);
			((MonoSpeciesProperty)property).setName(a.getName());
			// The shape receives a clone rather than the instance held in newProperties for the
			// event.
			mono.setProperty(property.deepClone());
			mono.resetShape();
				try{
					SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
					// Mono i is paired with alias i. Any failure here, such as no annotation for
					// the species id, is ignored.
					SpeciesAnnotation spanno = (SpeciesAnnotation)hashSpeciesAnnotation.get(alias.getOriginalSpecies().getId());
					spanno.setSpeciesProperty(mono.getProperty());
				}catch(Exception e){}
		}

		if(this.sbframe!=null)this.sbframe.repaintFrameContents();

		if(antisensernaListPanel!=null)antisensernaListPanel.updateDialog();
		if((sbmlPanelLists!=null)&&(sbmlPanelLists.getSBaseListPanel(3)!=null))
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
		if((antisensernaListPanel!=null)&&(antisensernaListPanel.getElementDialog()!=null))
			antisensernaListPanel.getElementDialog().repaint();

	}

	public static final boolean changeAntiSenseRNAToNewValue(AntiSenseRNA someone, AntiSenseRNA newValue){
		return changeAntiSenseRNAToNewValue(someone, newValue,true);
	}

	public static final boolean changeAntiSenseRNAToNewValue(AntiSenseRNA someone, AntiSenseRNA newValue, boolean DoCheckBeforeChange){
		try{
			if(DoCheckBeforeChange){
				// Dry run on a throwaway object, so a value that makes a setter throw leaves
				// someone unchanged.
				if(!changeAntiSenseRNAToNewValue(new AntiSenseRNA(), newValue,false))
				return false;
			}
			someone.setId(newValue.getId());
			someone.setName(newValue.getName());
			someone.setType(newValue.getType());
			Vector pList = someone.getListOfRegions();
			Vector newList = newValue.getListOfRegions();
			pList.clear();
			for(int i=0;i<newList.size();i++){
				// The region objects themselves are shared with newValue, not copied.
				pList.add(newList.get(i));
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

}
