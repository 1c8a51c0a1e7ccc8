package jp.garsaza.celldesigner.sbmlExtension;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.ComplexProperty;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the model-level CellDesigner annotation. It keeps the DOM nodes and libSBML lists that are
 * needed later to bind species properties and rebuild compartment and complex species aliases.
 */
public class ModelAnnotation implements Any {

	/**
	 * May be null. The compartment builders check for this, but tag registration for complex
	 * aliases does not.
	 */
	private GStructure gStructure=null;

    /**
     * These lists are passed unchanged to ComplexSpeciesAlias.readDOMTree.
     */
    private ListOf listOfProteins;
    private ListOf listOfGenes;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;

    // Retained so that ComplexSpeciesAliases can be reconstructed later
    // from this node's children.
    private Node nodeListOfComplexSpeciesAliases = null;


    /**
     * Its children are the compartmentAlias elements. Null means no compartment aliases are built.
     */
    private Node nodeListOfCompartmentAliases = null;


    // Build whole SpeciesProperty from SpeciesAnnotation
    private void buildSpeciesProperty(SBModel sbModel, Model model)
        throws Exception {
            // first pass: check for complex property values
            HashMap complexToElements= new HashMap();
            ListOf listOfSpecies = model.getListOfSpecies();
            for (int i = 0;i < listOfSpecies.size();i++) {
                Species s = (Species)(listOfSpecies.get(i));
                SpeciesAnnotation sa = (SpeciesAnnotation)
                    LibSBMLUtil.getAnnotation(sbModel, s, null);
                if(sa==null) throw new Exception("["+this +".buildSpeciesProperty()]: SpeciesAnnotation is null "
                        +"for Species (id="+s.getId()+")");
                MonoSpeciesProperty sp = (MonoSpeciesProperty)
                    sa.getSpeciesProperty();
                String type = sp.getType();
                // mapping between complex and elements
                if (type.equals("COMPLEX")) {
                    // Every COMPLEX species gets an entry, even one with no elements. Such a
                    // complex ends up with an empty mono-property list rather than none.
                    Vector complexElements = new Vector();
                    complexToElements.put(s.getId(),complexElements);
                }
            }
            // second pass: check for elements property values and bind complexes
            for (int i = 0;i < listOfSpecies.size();i++) {
                Species s = (Species)(listOfSpecies.get(i));
                // This pass does not check for a null annotation again. It relies on the first
                // pass, which throws for any species without one.
                SpeciesAnnotation sa = (SpeciesAnnotation)
                    LibSBMLUtil.getAnnotation(sbModel, s, null);
                // update mapping between complex and elements
                String complexId = sa.getComplexSpecies();
                if (!complexId.equals("")) {
                    Vector v = (Vector) complexToElements.get(complexId);
                    // The element names a complex that the first pass never saw. In debug mode the
                    // species is only logged, and continue also skips the property binding below,
                    // so its reading id is left unbound and uncleared. Outside debug mode the
                    // whole build fails.
                    if (v == null) {
                    	if(Preference.isDebug==true)
                    	{
                    		System.err.println("["+this +".buildSpeciesProperty()]: Complex (id="+complexId
    							+") does not exist for "
    							+ "element Species (id="+s.getId()+")");
                    		continue;
                    	}
                    	else
                    	{
                    		throw new Exception("["+this +".buildSpeciesProperty()]: Complex (id="+complexId
                            		+") does not exist for "
                            		+ "element Species (id="+s.getId()+")");
                    	}
            		}
                    v.addElement(s);
                }
                // update properties
                MonoSpeciesProperty sp = (MonoSpeciesProperty)
                    sa.getSpeciesProperty();
                String type = sp.getType();
                String someId = sp.getReadingSomeId();
                // For these four types an empty reading id is fatal. Other types may leave it
                // empty and are not bound to anything.
                if (someId.equals("") && (
                        type.equals("PROTEIN") ||
                        type.equals("GENE") ||
                        type.equals("RNA") ||
                        type.equals("ANTISENSE_RNA") ))
                    throw new Exception("["+this
                            +".buildSpeciesProperty()]: Reading (protein, gene, RNA, or asRNA) "
                            +"reference is null for Species(id="+s.getId()+")");
                if (type.equals("PROTEIN")) {
                    Protein p = sbModel.getProtein(someId);
                    sp.setProtein(p);
                }
                else if (type.equals("GENE")) {
                    Gene g = sbModel.getGene(someId);
                    sp.setGene(g);
                }
                else if (type.equals("RNA")) {
                    RNA r = sbModel.getRNA(someId);
                    sp.setRNA(r);
                }
                else if (type.equals("ANTISENSE_RNA")) {
                    AntiSenseRNA asr = sbModel.getAntiSenseRNA(someId);
                    sp.setAntiSenseRNA(asr);
                }
                // The reading id is cleared for every species once this pass has used it, whatever
                // its type.
                sp.clearReadingSomeId();
            }

            // build complex's MonoProperties
            HashMap tmpComplexToElements=(HashMap)complexToElements.clone();
            int i=0;
            while(tmpComplexToElements.keySet().isEmpty()==false)
            {
                Iterator it = tmpComplexToElements.keySet().iterator();
                String id = (String)it.next();
                updateComplexMonoProperties(sbModel,model,tmpComplexToElements,id);
            }
        }

    // update the complesMonoProperty according to the current elements properties.
    private void updateComplexMonoProperties(SBModel sbModel,Model model,HashMap tmpElements,String id){
        ComplexProperty sp;
        Vector elements;
        Vector monoProps = new Vector();
        Species s = model.getSpecies(id);
        SpeciesAnnotation sa = (SpeciesAnnotation)
            LibSBMLUtil.getAnnotation(sbModel, s, null);
        sp = (ComplexProperty)
            sa.getSpeciesProperty();
        elements = (Vector)tmpElements.get(id);
        for (int j = 0;j < elements.size();j++) {
            Species selem = (Species)elements.elementAt(j);
            // A nested complex that is still in the map is built first. This way the deepClone
            // below copies an inner complex property whose mono properties are already filled in,
            // whatever order the ids come from the iterator.
            if(tmpElements.keySet().contains(selem.getId()))
            {
                updateComplexMonoProperties(sbModel,model,tmpElements,selem.getId());
            }
            SpeciesAnnotation selema = (SpeciesAnnotation) 
                LibSBMLUtil.getAnnotation(sbModel, selem, null);
            MonoSpeciesProperty msp = (MonoSpeciesProperty)
                selema.getSpeciesProperty().deepClone();
            monoProps.addElement(msp);
        }
        sp.setMonoProperties(monoProps);
        // Removing the id marks this complex as built. The outer loop and later recursive calls
        // then skip it, so no complex is built twice.
        if(tmpElements.keySet().contains(id)) tmpElements.remove(id);
    }


    /**
     * Creates one compartment alias per compartmentAlias element and copies each compartment's
     * MIRIAM annotation onto it.
     */
    private Vector buildCompartmentAliasesByDOMTree(
            SBModel sbModel,Model model ){
        Vector createdAliases = new Vector();
        // With no compartment-alias list node, the result is an empty vector, not null.
        if ( nodeListOfCompartmentAliases == null ) return createdAliases;
        NodeList children = nodeListOfCompartmentAliases.getChildNodes();
        for( int i = 0; i < children.getLength(); i++ ){
            Node n = children.item( i );
            // Only element children in the CellDesigner namespace are considered. Text nodes and
            // foreign elements are ignored.
            if ( n.getNodeType() == Node.ELEMENT_NODE
                    && n.getNamespaceURI().equals(
                        "http://www.sbml.org/2001/ns/celldesigner" )){
                if ( n.getLocalName().equals( "compartmentAlias" ) ) {
                    NodeList nchild = n.getChildNodes();
                    Node boundsNode   = null;
                    for( int j = 0; j < nchild.getLength(); j++ ){
                        Node temp = nchild.item( j );
                        if ( temp.getNodeType() != Node.ELEMENT_NODE ){
                            continue;
                        }
                        if ( !temp.getNamespaceURI().equals(
                                    "http://www.sbml.org/2001/ns/celldesigner" )){
                            continue;
                        }
                        if      ( temp.getLocalName().equals( "bounds" ) )
                            boundsNode   = temp;
                    }
                    // Whether a bounds child is present decides the alias kind. With bounds the
                    // alias is closed; without bounds it is opened.
                    if ( boundsNode != null ) { //closed aliasse shape
                        ClosedCompartmentAlias alias = new ClosedCompartmentAlias();
                        // With no gStructure, or no max draw size, the alias keeps its own default
                        // max area. The same rule holds for the opened branch.
                        if(gStructure!=null)
                        {
                        	Rectangle2D.Double maxarea
                            = gStructure.getMaxDrawSize();
                        	if(maxarea!=null) alias.setMaxArea(maxarea);
                        }

                        alias.readDOMTree( sbModel, (Element) n, model );
                        // standard-annotation read
                        String strSID=alias.getOriginalCompartment().getId();
                        CompartmentAnnotation cm = (CompartmentAnnotation)sbModel.getHashCompartmentAnnotation().get(strSID);
                        if (cm !=null)
                        {
                            Node annotationNode = cm.getNodeForMiriam();
                            if (annotationNode != null)
                            {
                                Element elem0 = (Element)annotationNode;
                                Vector veRealation = new Vector();
                                veRealation = LibSBMLUtil.getMiriamsFromNode
                                (veRealation, elem0 ,null);
                                StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams
                                (new StringBuffer(), alias.getOriginalCompartment() , veRealation ,true);
                                // The same MIRIAM text is stored both as an XMLNode and as a
                                // string, and the string form is set last.
                                XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
                                alias.getOriginalCompartment().setAnnotation( annt );
                                alias.getOriginalCompartment().setAnnotation( bufMiriam.toString() );
                            }
                        }
                        createdAliases.add( alias );
                    }else { //opened aliasse shape
                        OpenedCompartmentAlias alias = new OpenedCompartmentAlias();
                        if(gStructure!=null)
                        {
                        	Rectangle2D.Double maxarea
                            = gStructure.getMaxDrawSize();
                        	if(maxarea!=null) alias.setMaxArea(maxarea);
                        }
                        alias.readDOMTree( sbModel, (Element)n, model );
                        // standard-annotation read
                        String strSID=alias.getOriginalCompartment().getId();
                        CompartmentAnnotation cm = (CompartmentAnnotation)sbModel.getHashCompartmentAnnotation().get(strSID);
                        if ( cm !=null)
                        {
                            Node annotationNode = cm.getNodeForMiriam();
                            if ( annotationNode != null )
                            {
                                Element elem0 = (Element)annotationNode;
                                Vector veRealation = new Vector();
                                veRealation = LibSBMLUtil.getMiriamsFromNode
                                (veRealation, elem0 ,null);
                                StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams
                                (new StringBuffer(), alias.getOriginalCompartment() , veRealation ,true );
                                XMLNode annt = XMLNode.convertStringToXMLNode( bufMiriam.toString() );
                                alias.getOriginalCompartment().setAnnotation( annt );
                                alias.getOriginalCompartment().setAnnotation(bufMiriam.toString());
                            }
                        }
                        createdAliases.add(alias);
                    }
                }
            }
        }
        return createdAliases;
    }


    /**
     * Creates the complex species aliases, moves their tags into the tag layer, and then links
     * each complex to its contents.
     */
    private Vector buildComplexSpeciesAliasesByDOMTree(
            SBModel sbModel, Model model, Vector compartmentAliases,Vector createdTagsWhichLinkingToComplexSpeciesAlias) {
        Vector createdAliases = new Vector();
        if ( nodeListOfComplexSpeciesAliases == null ) return createdAliases;
        NodeList children =
            nodeListOfComplexSpeciesAliases.getChildNodes();
        int childsize = children.getLength();
        // This list stays index-aligned with createdAliases. Both get exactly one entry per
        // complexSpeciesAlias element, and buildComplexContainer below depends on that pairing.
        Vector elementVector = new Vector();
        for( int i = 0; i < childsize; i++ ){
            Node n = children.item(i);
            if ( n.getNodeType() == Node.ELEMENT_NODE
                    && n.getNamespaceURI().equals(
                        "http://www.sbml.org/2001/ns/celldesigner" )) {
                if ( n.getLocalName().equals( "complexSpeciesAlias" ) ) {
                    ComplexSpeciesAlias alias = new ComplexSpeciesAlias();
                    alias.readDOMTree( sbModel, (Element) n, model,
                            listOfProteins,listOfGenes,listOfRNAs,
                            listOfAntiSenseRNAs,compartmentAliases );
                    // tag
                    Vector vTmpTags=alias.getVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
                    // standard-annotation read
                    String strSID=alias.getOriginalSpecies().getId();
                    SpeciesAnnotation speciesAnnotation = (SpeciesAnnotation)sbModel.getHashSpeciesAnnotation().get(strSID);
                    if (speciesAnnotation !=null)
                    {
                        Node annotationNode = speciesAnnotation.getNodeForMiriam();
                        if (annotationNode != null)
                        {
                            Element elem0 = (Element)annotationNode;
                            Vector veRealation = new Vector();
                            veRealation = LibSBMLUtil.getMiriamsFromNode
                            (veRealation, elem0 ,null);
                            StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams
                            (new StringBuffer(), alias.getOriginalSpecies() , veRealation ,true);
                            XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
                            alias.getOriginalSpecies().setAnnotation( annt );
                            alias.getOriginalSpecies().setAnnotation(bufMiriam.toString());
                        }
                    }
                    createdAliases.add(alias);

                    // registered tag
                    if((vTmpTags!=null)&&(vTmpTags.size()>0))
                    {
                        gStructure.getTaglayer().getListOfTexts().addAll(vTmpTags);
                        gStructure.getTaglayer().getListOfFreeLines().addAll(
                                alias.getVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree());
                        // The temporary tag and link lists are cleared once they are moved to the
                        // tag layer, so the same tags are not registered twice.
                        alias.clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
                        alias.clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree();
                    }
                    elementVector.add((Element)n);
                }
            }
        }
        // build lists in the created ComplexSpeciesAliases.
        for (int i = 0;i < createdAliases.size();i++) {
            ((ComplexSpeciesAlias)createdAliases.elementAt(i)).
                buildComplexContainer((Element)elementVector.elementAt(i),createdAliases);
        }
        // Once all complex species aliases exist, reapply the current view
        // of each complex whose view is not 3 and update it.
        for (int i = 0; i < createdAliases.size(); ++i) {
            ComplexSpeciesAlias complex = (ComplexSpeciesAlias) createdAliases.elementAt(i);
                if (complex.getCurrentView() != 3) {
                    complex.changeComplexView(new Integer(complex.getCurrentView()));
                    complex.update();
                }
        }
        return createdAliases;
    }

}
