package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.ModelDescription;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.LayerManagerBuilder;
import jp.garsaza.celldesigner.symbol.species.Tag;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//--------------------------------------------------------------------------------
/**
 *  The root class to hold Annotation information parsed as DOM Tree.
 */
public class ModelAnnotation implements Any {

    // For GStructure
    private GStructure gStructure = null;

    // For Layers
    private Node nodeLayers = null;
    
    private BlockDiagramAnnotation blockDiagramAnnotation;
    /**
     * Text kept from the read annotation. updateAnnotation appends it unchanged after the
     * CellDesigner extension element.
     */
    private StringBuffer bufAnnotation = new StringBuffer();

    private void createLayerTag(StringBuffer buf) {
        if(gStructure != null) {
            Vector listOfLayersTemp = gStructure.getLayers();
            Vector listOfLayers = null;
            if(listOfLayersTemp != null && listOfLayersTemp.size() > 0) {
                listOfLayers = new Vector();
                LayerManager lm = gStructure.getTaglayer();
                for(int i=0; i < listOfLayersTemp.size(); i++) {
                    // The tag layer is matched by identity and left out of the written list.
                    // buildGStructureByDOMTree saves and restores it separately.
                    if(listOfLayersTemp.get(i) != lm) {
                        listOfLayers.add(listOfLayersTemp.get(i));
                    }
                }
            }

            // An empty list, or one holding only the tag layer, gives a self-closing element. When
            // gStructure is null, nothing is written at all.
            if((listOfLayers == null) || (listOfLayers.size() == 0)){
                buf.append("<celldesigner:listOfLayers/>\n");
                return;
            } else {
                buf.append("<celldesigner:listOfLayers>\n");
                for(int i = 0; i < listOfLayers.size(); i++){
                    LayerManager m = (LayerManager)listOfLayers.get(i);
                    buf.append(m.toSBML());
                }

                buf.append("</celldesigner:listOfLayers>\n");
            }
        }
    }
    
    /**
	 * 
	 * @param node
	 * @throws Exception
	 */
	public void writeDOMTree( final Node node ) throws Exception {
	}
	
    public void updateAnnotation(SBModel sbModel, Model m, XMLNamespaces anntXmlNS) {
        // Miriam data
        Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(m);
        
        if (sbModel != null) {
        	// reset SBOTerm
        	sbModel.setSBOTerm(sbModel.getModel());

        	// vecData is read above, before this reset, so resetModelDescriptionAnnotation below
        	// receives the MIRIAM data as it was before the reset.
        	CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">\n");
        buf.append("<celldesigner:extension>");		// 1st tab
        buf.append("<celldesigner:modelVersion>"+getModelVersion()+"</celldesigner:"+"modelVersion>\n");
        buf.append("<celldesigner:modelDisplay sizeX=\"" + (int) getModelDisplaySize().getWidth() + "\" sizeY=\"" + (int) getModelDisplaySize().getHeight() + "\"/>\n");

        // Compartment, complex, species alias and group lists are written only when a GStructure
        // exists. Otherwise only a debug line is printed.
        if (sbModel.getGStructure() != null) {
            ArrayList includedSpecies = LibSBMLUtil.getListOfIncludedSpecies(m.getListOfSpecies());
            // Unlike the other lists, an empty listOfIncludedSpecies is omitted entirely rather
            // than written as a self-closing element.
            if (includedSpecies.size() != 0) {
	            buf.append("<celldesigner:listOfIncludedSpecies>\n");
                for (int i=0; i < includedSpecies.size(); i++) {
                    Species species = (Species) includedSpecies.get(i);
                    // The name is escaped but the id is not.
                    buf.append("<celldesigner:species id=\"" + species.getId() + "\" name=\"" + StringTool.toEscape(species.getName()) + "\">\n");
                    Notes spNotes = (Notes) sbModel.getHashSpeciesNotes().get(species.getId());
                    if (spNotes != null) {
	                    buf.append("<celldesigner:notes>\n");

	                    buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
	                    buf.append("<!--Notes by CellDesigner-->\n");
	                    buf.append("<body>\n");

	                    // Notes text is appended unescaped inside the XHTML body, so it is parsed
	                    // as markup.
	                    buf.append(spNotes.getText());
	                    buf.append("\n");
	                    buf.append("</body>\n");
	                    buf.append("</html>");

	                    buf.append("</celldesigner:notes>\n");
                    }
                    buf.append("<celldesigner:annotation>\n");

                    // Every included species needs an entry in getHashSpeciesAnnotation().
                    // Otherwise spAnno is null on the next line.
                    SpeciesAnnotation spAnno = (SpeciesAnnotation) sbModel.getHashSpeciesAnnotation().get(species.getId());
                    spAnno.updateAnnotation(buf, spAnno);
                    buf.append("</celldesigner:annotation>\n");
                    buf.append("</celldesigner:species>\n");
                }
                buf.append("</celldesigner:listOfIncludedSpecies>\n");
            }

            Vector caVector = sbModel.getGStructure().getContainers();
            buf.append("<celldesigner:listOfCompartmentAliases>\n");
            // Aliases that are neither opened nor closed compartments are skipped.
            for (int i=0; i < caVector.size(); i++) {
                CompartmentAlias alias = (CompartmentAlias) caVector.elementAt(i);
                if (alias instanceof OpenedCompartmentAlias) {
                    OpenedCompartmentAlias.updateAnnotation(buf, (OpenedCompartmentAlias) alias);
                } else if (alias instanceof ClosedCompartmentAlias) {
                    ClosedCompartmentAlias.updateAnnotation(buf, (ClosedCompartmentAlias) alias);
                }
            }
            buf.append("</celldesigner:listOfCompartmentAliases>\n");

            // Complex species aliases come from the containable atoms and are written before the
            // plain species aliases.
            buf.append("<celldesigner:listOfComplexSpeciesAliases>\n");
            Vector complexAliasVector = sbModel.getGStructure().getContainableAtoms();
            for (int i = 0; i < complexAliasVector.size(); i++) {
                SpeciesAlias alias = (SpeciesAlias) complexAliasVector.elementAt(i);
                if (alias instanceof ElementSpeciesAlias) {
                    ElementSpeciesAlias.updateAnnotation(buf, (ElementSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
                } else if (alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias.updateAnnotation(buf, (ComplexSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
                }
            }
            buf.append("</celldesigner:listOfComplexSpeciesAliases>\n");
            Vector aliasVector = sbModel.getGStructure().getAtoms();
            buf.append("<celldesigner:listOfSpeciesAliases>\n");
            for (int i=0; i < aliasVector.size(); i++) {
                SpeciesAlias alias = (SpeciesAlias) aliasVector.elementAt(i);
                if (alias instanceof ElementSpeciesAlias) {
                    // Element aliases without a shape, or whose symbol is a Tag, are not written.
                    MonoSpeciesShape mshape = (MonoSpeciesShape) alias.getGFramedShape();
                    if (mshape != null) {
		                SpeciesSymbol symb = mshape.getSpeciesSymbol();
		                if (!(symb instanceof Tag)) {
		                    ElementSpeciesAlias.updateAnnotation(buf, (ElementSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
		                }
                    }
                } else if (alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias.updateAnnotation(buf, (ComplexSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
                }
            }
            buf.append("</celldesigner:listOfSpeciesAliases>\n");

            Vector groupVector = sbModel.getGStructure().getGroups();
            if (groupVector != null && groupVector.size() != 0) {
                buf.append("<celldesigner:listOfGroups>\n");
                for (int i = 0; i < groupVector.size(); i++) {
	                GGroup group = (GGroup) groupVector.elementAt(i);
	                String gname = group.getName();
	                String memberStr = "";
	                Vector members = group.getMembers();
	                // Only SpeciesAlias members are listed, by name, joined with commas. For
	                // example, two members named a and b give members="a,b".
	                for (int k = 0; k < members.size(); k++) {
	                    if (members.elementAt(k) instanceof SpeciesAlias) {
	                        SpeciesAlias alias = (SpeciesAlias) members.elementAt(k);
	                        if (k != 0) {
	                            memberStr += ",";
	                        }
	                        memberStr += alias.getName();
	                    }
	                }
	                buf.append("<celldesigner:group id=\"" + gname + "\" members=\""  + memberStr + "\"/>\n");
                }
                buf.append("</celldesigner:listOfGroups>\n");
            } else {
                buf.append("<celldesigner:listOfGroups/>\n");
            }
        } else {
            Debug.println("[ModelAnnotation]writeDOMTree(), gStructure=null" );
        }

        //Protein
        if (sbModel.getListOfProteins().size() != 0 ) {
            buf.append("<celldesigner:listOfProteins>\n");
            for (int i=0; i < sbModel.getListOfProteins().size(); i++) {
                Species sp = (Species)sbModel.getListOfProteins().get(i);
                Protein p = sbModel.getProtein(sp.getId());

                // Stored notes are copied onto the Protein itself, so Protein.updateAnnotation
                // writes them. This changes p, not just the output.
                if(sbModel.getHashProteinNotes().get(sp.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashProteinNotes().get(p.getId());
                    p.setNotes(notes.getText());
                }

                Protein.updateAnnotation(buf, p);
            }
            buf.append("</celldesigner:listOfProteins>\n");
        } else {
            buf.append("<celldesigner:listOfProteins/>\n");
        }

        //Gene
        if (sbModel.getListOfGenes().size() != 0 ) {
            buf.append("<celldesigner:listOfGenes>\n");
            for (int i=0; i < sbModel.getListOfGenes().size(); i++) {
                Species sp = (Species)sbModel.getListOfGenes().get(i);
                Gene p = sbModel.getGene(sp.getId());

                // Stored notes are copied onto the Gene before it is written, as with proteins.
                if(sbModel.getHashGeneNotes().get(sp.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashGeneNotes().get(p.getId());
                    p.setNotes(notes.getText());
                }

                Gene.updateAnnotation(buf, p);
            }
            buf.append("</celldesigner:listOfGenes>\n");
        } else {
            buf.append("<celldesigner:listOfGenes/>\n");
        }

        //RNA
        if (sbModel.getListOfRNAs().size() != 0 ) {
            buf.append("<celldesigner:listOfRNAs>\n");
            for (int i=0; i < sbModel.getListOfRNAs().size(); i++) {
                Species sp = (Species)sbModel.getListOfRNAs().get(i);
                RNA r = sbModel.getRNA(sp.getId());

                if(sbModel.getHashRNANotes().get(r.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashRNANotes().get(r.getId());
                    r.setNotes(notes.getText());
                }

                RNA.updateAnnotation(buf, r);
            }
            buf.append("</celldesigner:listOfRNAs>\n");
        } else {
            buf.append("<celldesigner:listOfRNAs/>\n");
        }

        //AntiSenseRNA
        if (sbModel.getListOfAntiSenseRNAs().size() != 0 ) {
            // The element is spelled listOfAntisenseRNAs, with a lowercase s, both here and in its
            // closing and empty forms.
            buf.append("<celldesigner:listOfAntisenseRNAs>\n");
            for (int i=0; i < sbModel.getListOfAntiSenseRNAs().size(); i++) {
                Species sp = (Species)sbModel.getListOfAntiSenseRNAs().get(i);
                AntiSenseRNA r = sbModel.getAntiSenseRNA(sp.getId());

                if(sbModel.getHashAntiSenseRNANotes().get(r.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashAntiSenseRNANotes().get(r.getId());
                    r.setNotes(notes.getText());
                }

                AntiSenseRNA.updateAnnotation(buf, r);
            }
            buf.append("</celldesigner:listOfAntisenseRNAs>\n");
        } else {
            buf.append("<celldesigner:listOfAntisenseRNAs/>\n");
        }

        // Layer
        createLayerTag(buf);

        // BlockDiagram
        if(blockDiagramAnnotation != null) {
        	// Proteins are passed along so the block diagram annotation can be written against
        	// them.
        	Annotation.updateAnnotation(buf, (Annotation)blockDiagramAnnotation,
                sbModel.getListOfProteins());
        } else {
            buf.append("<celldesigner:listOfBlockDiagrams/>\n");
        }
        // Closing the extension here puts the preserved bufAnnotation text and the model
        // description, appended next, inside annotation but outside celldesigner:extension.
        buf.append("</celldesigner:extension>");			// close 1st tab
        
        // add OriginalAnnotation
        buf.append(bufAnnotation);

        // resetModelDescriptionAnnotation
        resetModelDescriptionAnnotation(m, buf, null, modeldescription, vecData);
        buf.append("</annotation>\n");
        // The whole buffer is parsed at once with anntXmlNS, and the result replaces the model's
        // annotation. Every unescaped fragment appended above, such as notes text, ids and group
        // names, becomes markup here.
        XMLNode annt = XMLNode.convertStringToXMLNode(buf.toString(), anntXmlNS);
        m.setAnnotation(annt);
    }

    /**
	 * Check all of members to see the Annotation cloud keeps them.
	 * If you forget to add codes to release members, let's review them.
	 */
	public void releaseAllMembers() {
        // All four maps are cleared and then set to null. Calling this after itself or after
        // releaseAll therefore fails on a null map.
        size = null;	// Dimension

        // GStrucuture
        if (gStructure != null) {
            gStructure.dispose();
            gStructure = null;
        }

        listOfProteins =  null;

        listOfGenes =  null;
        listOfRNAs =  null;
        listOfAntiSenseRNAs =  null;

        hashProtein.clear();
        hashProtein =  null;

        hashGene.clear();
        hashGene =  null;

        hashRNA.clear();
        hashRNA =  null;

        hashAntiSenseRNA.clear();
        hashAntiSenseRNA =  null;
	}

	/**
	 * Same as releaseAllMembers, but size and gStructure are kept.
	 */
	public void releaseAll() {
        listOfProteins =  null;

        listOfGenes =  null;
        listOfRNAs =  null;
        listOfAntiSenseRNAs =  null;

        hashProtein.clear();
        hashProtein =  null;

        hashGene.clear();
        hashGene =  null;

        hashRNA.clear();
        hashRNA =  null;

        hashAntiSenseRNA.clear();
        hashAntiSenseRNA =  null;
	}

    /**
     * buildGStructureByDOMTree (void)
     */
    public void buildGStructureByDOMTree(SBModel sbModel, Model model) throws Exception {
        gStructure = new GStructure();
        gStructure.setAtomNametag("sa");
        gStructure.setContainableAtomNametag("csa");

        gStructure.setLinkNametag("re");
        gStructure.setContainerNametag("ca");
        gStructure.setGroupNametag("g");
   
        // size must be set before this call. The default 0x0 gives a zero-sized maximum drawing
        // area.
        gStructure.setMaxDrawSize(new Rectangle2D.Double(0, 0, size.width, size.height));

        // MODEL_VERSION
        if (modelVersion < 2.5) {  // model versions before 2.5
        	buildGStructureByDOMTreeOld(sbModel, model);
        } else {  // model version 2.5 and later
        	buildGStructureByDOMTreeNew(sbModel, model);
        }
        // Since taglayer must exist at the end of the layers, we first remember the current taglayer
        LayerManager taglmg = gStructure.getTaglayer();
        buildLayers();

        // We restore the original taglayer
        gStructure.setTaglayer(taglmg);
    }

    private void buildLayers() {
        // When no layers node was read, the layers already in gStructure stay as they are.
        if(nodeLayers == null) {
            return;
        }

        // nodeLayers must be a DOM Element. Its child nodes are handed to LayerManagerBuilder.
        Element elem = (Element) nodeLayers;
        NodeList children = elem.getChildNodes();
        
        Vector listOfLayers = LayerManagerBuilder.build(children, gStructure);
        gStructure.setLayers(listOfLayers);
    }

    private boolean isProgressShowing = true;
    public void setProgressShowing(boolean isProgressShowing) {
        this.isProgressShowing = isProgressShowing;
    }
    
    // Returns the first child of the species' annotation as a string
    private String getOriginalAnnotation(Species sp){
        XMLNode annt = sp.getAnnotation();
        // When the species has no annotation, this returns an empty string. Otherwise only the
        // first child is converted.
        if(annt == null){return "";}
        XMLNode andt = annt.getChild(0);
        String str = XMLNode.convertXMLNodeToString(andt);
        return str;
    }
    
    private ListOf listOfProteins;
	private ListOf listOfGenes;
	private ListOf listOfRNAs;
	private ListOf listOfAntiSenseRNAs;
	
	private ModelDescription modeldescription = new ModelDescription();

	// Hashtables to find annotation objects by sp's id
    private HashMap hashProtein;
	private HashMap hashRNA;
	private HashMap hashGene;
	private HashMap hashAntiSenseRNA;
	
	/**
	 * Selects the reader in buildGStructureByDOMTree. Values below 2.5 use the old layout.
	 */
	private double modelVersion = 0.0;
    private Dimension size = new Dimension(0,0);
}
