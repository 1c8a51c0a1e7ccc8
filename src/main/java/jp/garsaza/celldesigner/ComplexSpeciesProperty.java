/*
 * Represents a complex species as an ordered list of species aliases, each with its own shape and
 * species property. Aliases added through addSpeciesAlias get an inner id derived from their
 * position. Those ids, with each alias's original species id, are what the DOM writer and the text
 * annotation writer emit as heterodimer entries. readDOMTree only parses entries into raw triples
 * kept in readingEntries, which stay there until clearReadingEntries resets them.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;

import org.sbml.libsbml.Species;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComplexSpeciesProperty implements SpeciesProperty{

	private Vector speciesAliases;
	/**
	 * Null until readDOMTree finds a listOfHeterodimerEntries; after that, a Vector of Object[]
	 * {innerId String, originalSpecies String, MonoSpeciesProperty}.
	 */
	private Vector readingEntries = null;
	
	public ComplexSpeciesProperty(){
		speciesAliases = new Vector();
	}
	
	public void setSpeciesAliases(Vector speciesAliases){
		this.speciesAliases = speciesAliases;
	}

	public synchronized void addSpeciesAlias(SpeciesAlias alias){
		// The id comes from the list size before the add, so the first alias gets inner0 and the
		// third gets inner2.
		String innerId = "inner"+speciesAliases.size();
		alias.setInnerId(innerId);
		speciesAliases.add(alias);
	}
	
	public Vector getSpeciesAliases(){
		return speciesAliases;
	}

	public SpeciesProperty deepClone(){
		ComplexSpeciesProperty clone = new ComplexSpeciesProperty();
		for(int i=0; i<speciesAliases.size(); i++){
			SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
			SpeciesAlias copy = alias.duplicate();
			// Adding through addSpeciesAlias gives each copy the inner id of its position in the
			// clone.
			clone.addSpeciesAlias(copy);
		}
		return clone;
	}

	/**
	 * Unlike ComplexProperty, this comparison depends on order: aliases are paired by index and
	 * their shape properties compared, so the same components in a different order compare
	 * unequal.
	 */
	public boolean equals(SpeciesProperty property){
		if(property instanceof ComplexSpeciesProperty){
			ComplexSpeciesProperty target = (ComplexSpeciesProperty)property;
			Vector targetSpeciesAliases = target.getSpeciesAliases();
			if(targetSpeciesAliases.size() != speciesAliases.size()){
				return false;
			}
			for(int i=0; i<speciesAliases.size(); i++){
				SpeciesAlias targetAlias = (SpeciesAlias)targetSpeciesAliases.elementAt(i);
				SpeciesAlias thisAlias = (SpeciesAlias)speciesAliases.elementAt(i);
				SpeciesProperty targetProperty = ((SpeciesShape)targetAlias.getGFramedShape()).getProperty();
				SpeciesProperty thisProperty = ((SpeciesShape)thisAlias.getGFramedShape()).getProperty();
				if(!(targetProperty.equals(thisProperty))){
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public void readDOMTree(Element element){
		if(element == null) return;
		NodeList childlist = element.getChildNodes();
		int childsize = childlist.getLength();
		for(int i=0; i<childsize; i++){
			Node node = childlist.item(i);
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;
			// Only element children in the CellDesigner namespace are considered; text nodes and
			// nodes from other namespaces are skipped.
			if(!node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
			if(node.getLocalName().equals("listOfHeterodimerEntries")){
				// Only the first listOfHeterodimerEntries is read, and it replaces any earlier
				// entries; if none exists, readingEntries keeps its previous value.
				readingEntries = new Vector();
				NodeList grandchild = node.getChildNodes();
				int grandchildsize = grandchild.getLength();
				for(int j=0; j<grandchildsize; j++){
					Node gn = grandchild.item(j);
					if(gn.getNodeType() != Node.ELEMENT_NODE) continue;
					if(!gn.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")) continue;
					Element elem = (Element)gn;
					if(!elem.getLocalName().equals("heterodimerEntry")) continue;
					String innerId = elem.getAttributeNS(null, "innerId");
					String originalSpecies = elem.getAttributeNS(null, "originalSpecies");
					MonoSpeciesProperty property = new MonoSpeciesProperty();
					// Each entry element also carries the component's own property data, parsed
					// here as a plain MonoSpeciesProperty.
					property.readDOMTree(elem);
					readingEntries.add(new Object[]{innerId, originalSpecies, property});
				}
				return;
			}
		}
	}
	
	public void clearReadingEntries(){
		readingEntries=null;
	}

	public Vector getReadingEntries(){
		return readingEntries;
	}

	public void dump(){
		for(int i=0; i<speciesAliases.size(); i++){
			SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
		}
	}

	/**
	 * The list element is created in the parent's namespace URI with the configured output prefix,
	 * and it is appended even when no entry is written.
	 */
	public void writeDOMTree(Node node){
		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		String ns = ModelAnnotation.getOutputNamespace();
		Element listelem = doc.createElementNS(URI, ns+":listOfHeterodimerEntries");
		node.appendChild(listelem);
		for(int i=0; i<speciesAliases.size(); i++){
			SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
			Species species = alias.getOriginalSpecies();
			// Aliases without an original species are skipped, so there can be fewer entries than
			// aliases.
			if(species!=null){
				String innerId = alias.getInnerId();
				String speciesId = species.getId();
				Element elem = doc.createElementNS(URI, ns+":heterodimerEntry");
				listelem.appendChild(elem);
				elem.setAttributeNS(null, "innerId", innerId);
				elem.setAttributeNS(null, "originalSpecies", speciesId);
				SpeciesProperty property = ((SpeciesShape)alias.getGFramedShape()).getProperty();
				// The component property writes its children inside the entry element.
				property.writeDOMTree(elem);
			}
		}
	}
	
	/**
	 * Builds the same entries as text, but each heterodimerEntry here is self-closing and the
	 * component's annotation is appended after it rather than inside it.
	 */
	public void updateAnnotation(StringBuffer buf) {
		buf.append("<celldesigner:heterodimerIdentity>\n");
		buf.append("<celldesigner:listOfHeterodimerEntries>\n");
    	for(int k=0;k<getSpeciesAliases().size();k++){
    		SpeciesAlias alias = (SpeciesAlias)getSpeciesAliases().elementAt(k);
    		Species sp = alias.getOriginalSpecies();
    		if (sp!=null) {
				String innerId = alias.getInnerId();
				String speciesId = sp.getId();
				buf.append("<celldesigner:heterodimerEntry innerId=\""+innerId+"\" originalSpecies=\""+speciesId+"\"/>\n");
    			SpeciesProperty spProperty = ((SpeciesShape)alias.getGFramedShape()).getProperty();
				if(spProperty instanceof MonoSpeciesProperty){
					MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)spProperty;
					monoProperty.updateAnnotation(buf);
	    		}else{
	    			// Any property that is not a MonoSpeciesProperty is cast to
	    			// ComplexSpeciesProperty, which nests a full heterodimerIdentity block.
	    			ComplexSpeciesProperty comProperty= (ComplexSpeciesProperty)spProperty;
	    			comProperty.updateAnnotation(buf);
	    		}
    		}
    	}
		buf.append("</celldesigner:listOfHeterodimerEntries>\n");
		buf.append("</celldesigner:heterodimerIdentity>\n");
	}

	/**
	 * Joins component names with slashes, so components named A and B give Complex(A/B); with no
	 * aliases the loop never runs and the result is just Complex(.
	 */
	public String createSpeciesName(){
		String name = "Complex(";
		for(int i=0; i<speciesAliases.size(); i++){
			SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
			SpeciesProperty property = ((SpeciesShape)alias.getGFramedShape()).getProperty();
			name+=property.createSpeciesName();
			if(i+1 < speciesAliases.size()){
				name+="/";
			} else {
				name+=")";
			}
		}
		return name;
	}

}
