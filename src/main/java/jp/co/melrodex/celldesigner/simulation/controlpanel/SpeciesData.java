/*
 * Wraps one libSBML Species and decides how it is labelled in lists: its ID when the name is null
 * or empty, "ID:name" when another species in the given list has the same name, otherwise just the
 * name. The two-argument constructor runs the no-argument one first to reset the fields, then
 * stores the species and scans the list.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Species;

public class SpeciesData {

	/**
	 * 種名情報クラス
	 * 
	 * <p> 同一種名存在フラグがtrueの場合はID:種名の表記を行う。
	 */
	
		//-- variable
	
		private Species species;
	
		private boolean isExistSameSpeciesName;
		
		private boolean isExistSameSpeciesNameandCompartent;
	
	
		//-- constructor
	
			public SpeciesData(){
				initialize();
			}
	
			public SpeciesData(Species species , ListOf sbaseList) {
				this();
				this.species = species;
				setExistSameSpeciesName(sbaseList);
			}
	
	
		//-- method
	
			private void setExistSameSpeciesName(ListOf sbaseList){
				int i;
				// Every entry is cast to Species and skipped when its ID equals this one, so the
				// species never matches itself; the first other entry with an equal name sets the
				// flag and ends the scan, also setting the compartment flag when compartments
				// match.
				for(i=0;i<sbaseList.size();i++){
					Species target = (Species) sbaseList.get(i);
					if(species.getId().equals(target.getId())) continue;
					if(species.getName().equals(target.getName()) && species.getCompartment().equals(target.getCompartment())){
						isExistSameSpeciesNameandCompartent = true;
						isExistSameSpeciesName = true;
						return;	
					}
					if(species.getName().equals(target.getName()) && !(species.getCompartment().equals(target.getCompartment()))){
						isExistSameSpeciesName = true;
						return;
					}
					if(species.getName().equals(target.getName())){
						isExistSameSpeciesName = true;
						return;
					}
				}
				isExistSameSpeciesName = false;
				return;
			}
	
			private void initialize(){
				species = null;
				isExistSameSpeciesName = false;
				isExistSameSpeciesNameandCompartent = false;
			}
	
			public Species getSpecies() {
				return species;
			}
	
			public String toString(){
				if(species.getName() == null || species.getName().equals("")){
					return species.getId();
				} else {
					if(isExistSameSpeciesName){
						return species.getId()+":"+species.getName();
					}else {
						return species.getName();
					}
				}
			}
	
	
			/**
			 * Returns ID and name joined by ":" in both branches, even when the name is empty.
			 */
			public String toStringID_Name(){
	
				if(species.getName() == null || species.getName().equals("")){
					return species.getId()+":"+species.getName();			
				} else {
					return species.getId()+":"+species.getName();			
				}
	
		}
	}
