/*
 * Takes a comparable snapshot of a species: its drawing property, compartment id, position code
 * relative to that compartment and enclosing complex species id, plus notes and annotation. One
 * factory reads it from an alias on the canvas, using its shape and the container it sits in. The
 * other reads it from an SBML Species through that species' annotation. corresponds compares only
 * the first four values, and createSpeciesWith builds a new Species from those same four, so notes
 * and annotation only travel along.
 */
package jp.garsaza.celldesigner;

import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNode;

/**
 * SpeciesPropertyとSpeciesAnnotationのサブセットで
 * SpeciesProfileはSpeciesAnnotationから4つを抽出したもの
 * 
 * 
 */
public class SpeciesProfile {
	private SpeciesProperty property = null;
	/**
	 * Empty rather than null by default, so equals works on it when the container case does not
	 * set it.
	 */
	private String compartment = "";
	private int positionToCompartment = 0;		// positionToCompartment 区画の内側・境界・外側
	private String complexSpecies = "";
	private Notes notes = null;
	private XMLNode annotation = null;
	
	
	/**
	 * Profiles are only made through the static factories.
	 */
	private SpeciesProfile(){
		
	}
	
	public static SpeciesProfile createProfile(SpeciesAlias alias) throws Exception{
		
		SpeciesProfile profile = new SpeciesProfile();

		// The alias's framed shape must be a SpeciesShape, or this cast fails.
		SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();
		profile.property = shape.getProperty();

		GContainer container = alias.getContainer();
		// An alias with no container is recorded in compartment "default" with position code 4.
		if(container == null){
			profile.compartment = "default";
			profile.positionToCompartment = 4;
		}
		else if(container instanceof CompartmentAlias){
			CompartmentAlias outsideAlias = (CompartmentAlias)container;
			Compartment c =
				outsideAlias.getOriginalCompartment();
			if(c == null){
				throw new Exception("[SpeciesProfile]createProfile(), original compartment is null, alias="+((GElement)outsideAlias).getName());
			}
			else{
				profile.compartment = c.getId();
			}
			// The position code is whatever the compartment alias's includes() returns for this
			// alias. A missing original compartment throws rather than falling back to a default.
			profile.positionToCompartment = ((GContainer)outsideAlias).includes(alias);
		}
		else if(container instanceof ComplexSpeciesAlias){
			ComplexSpeciesAlias complex = (ComplexSpeciesAlias)container;
			
			Species s = complex.getOriginalSpecies();
			if(s == null){
				throw new Exception(
					"[SpeciesProfile]createProfile(), original species is null, alias="+
						complex.getName());
			}
			else{
				profile.complexSpecies = s.getId();
			}
		}
		
		// set notes
		Species sp = alias.getOriginalSpecies();
		// Notes and annotation are only read when the alias has an original species. The
		// annotation string is parsed into a new XMLNode.
		if(sp != null){
			profile.notes = (Notes)LibSBMLUtil.getNotes(sp, null);
			if(sp.getAnnotationString() != null){
				XMLNode node = XMLNode.convertStringToXMLNode(sp.getAnnotationString());
				profile.annotation = node;
			}
		}
		
		return profile;
	}
	
	public static SpeciesProfile createProfile(Species species) {
		SpeciesProfile profile = new SpeciesProfile();
      
		SpeciesAnnotation sExt = 
			(SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);

		// All four compared values come from the species' annotation object, except the
		// compartment, which is read from the Species itself.
		profile.property           = sExt.getSpeciesProperty();
		profile.compartment        = species.getCompartment();
		profile.positionToCompartment  = sExt.getPositionToCompartment();
		profile.complexSpecies         = sExt.getComplexSpecies();
		
		profile.notes = (Notes)LibSBMLUtil.getNotes(species, null);
		
		if(species != null && species.getAnnotationString() != null){
			XMLNode node = XMLNode.convertStringToXMLNode(species.getAnnotationString());
			profile.annotation = node;
		}
		
		return profile;
	}
	
	public void setSpeciesProperty(SpeciesProperty property){
		this.property = property;
	}
	
	public SpeciesProperty getSpeciesProperty(){
		return property;
	}
	
	public void setCompartment(String compartment){
		this.compartment = compartment;
	}
	
	public String getCompartment(){
		return compartment;
	}
	
	public void setPositionToCompartment(int i){
		positionToCompartment = i;
	}
	public int getPositionToCompartment(){
		return positionToCompartment;
	}
	
	public String toString(){
		
		
		String s = "";
		
		s += "SpeciesProfile: Compartment(" + compartment + ":" + SpeciesAnnotation.getPositionString(positionToCompartment) + ")/ ";
		s += "ComplexSpecies(" + complexSpecies + ")/";
		
		if(property == null){
			s += "property==null";
		}
		else{
			s += property.toString();
		}
		
		return s;
	}
	/**
	 * 比較メソッド。SpeciesIDを無視
	 * 
	 * 
	 * @param profile
	 * @return
	 */
	public boolean corresponds(SpeciesProfile profile){
		
		// Checks property, compartment, position and complex in that order and returns false at
		// the first mismatch, printing which one when Preference.isDebug is set. For example, the
		// same property and compartment "c1" but positions 0 and 4 print "positionToCompartment
		// not equals" and return false. property must be non-null on this side.
		if(property.equals(profile.property)){
			if(compartment.equals(profile.compartment)){
				if(positionToCompartment == profile.positionToCompartment){
					if(complexSpecies.equals(profile.complexSpecies)){
							
					}
					else{
						if(Preference.isDebug){
							System.out.println("complexSpecies not equals");
						}
						return false;
					}
				}
				else{
					if(Preference.isDebug){
						System.out.println("positionToCompartment not equals");
					}
					return false;
				}
			}
			else{
				if(Preference.isDebug){
					System.out.println("compartment not equals");
				}
				return false;
			}
		}
		else{
			if(Preference.isDebug){
				System.out.println("property not equals");
			}
			return false;
		}
		
		return true;
	}
	
	public String getComplexSpecies(){
		return complexSpecies;
	}
	public void setComplexSpecies(String complexSpecies){
		this.complexSpecies = complexSpecies;
	}
	
	public Notes getNotes(){
		return notes;
		// Notesは好きに使ってね,Noteを参考に他のSpeciesAliasをもとめちゃいけない
	}
	
	public static Species createSpeciesWith(SpeciesProfile profile)
		throws Exception{
		// The new Species has no id, notes or annotation text copied in. It gets its own deep copy
		// of the property, so later edits to the profile do not reach it.
		Species s = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
		
		SpeciesAnnotation sa = 
			(SpeciesAnnotation)LibSBMLUtil.getAnnotation(s, null); 
		
		s.setCompartment(profile.compartment);
		sa.setPositionToCompartment(profile.positionToCompartment);
		sa.setComplexSpecies(profile.complexSpecies);
		sa.setSpeciesProperty ( (SpeciesProperty)profile.property.deepClone() );

		return s;
	}

	
	public void setNotes(Notes newnotes) {
		this.notes = newnotes;
	}
	public XMLNode getAnnotation() {
		return annotation;
	}
	public void setAnnotation(XMLNode annotation) {
		this.annotation = annotation;
	}
	
}
