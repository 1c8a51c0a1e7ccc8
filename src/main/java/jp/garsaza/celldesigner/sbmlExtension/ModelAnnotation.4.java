package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.ShapeUtil;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Species;

public class ModelAnnotation
implements Any
{
    /**
     * Looked up with keys "pr" followed by a one-based species index. Values are Protein.
     */
    private java.util.HashMap hashProtein;

    /**
     * Normalizes anchor positions of reaction links in place. Modifications and logic gates get 2
     * or 3 on a state transition, reactants get 0 and products get 1.
     */
    private void resetLinksPositionForVersion4(java.util.Vector links){
        int size = links.size();

        for ( int i=0;i<size;i++) {
            ReactionLink link =(ReactionLink)links.elementAt(i);
            if ( GLogicGate.isModification(link.getGLinkedShape())   ||
            link.getGLinkedShape() instanceof GLogicGate){
                LinkedCreaseLine line = null;
                if ( GLogicGate.isModification(link.getGLinkedShape())){
                    line = (LinkedCreaseLine)link.getGLinkedShape();
                    // A modification that is not a single line is skipped completely.
                    if (!line.isSingleLine())
                    continue;
                }else {
                    line = ((GLogicGate)link.getGLinkedShape()).getRealLine();
                }
                // Only an end on a reaction link whose anchor position is missing or outside 2..7
                // is recomputed. A position already in 2..7 is left as it is.
                if(line.getEndTarget() instanceof ReactionLink &&
                    (line.getEndLinkPositionInfo() ==null ||
                        line.getEndLinkPositionInfo().getPosition() < 2 ||
                        line.getEndLinkPositionInfo().getPosition() > 7)
                ){
                    GLinkedShape shape = ((ReactionLink)line.getEndTarget()).getGLinkedShape();
                    if ( shape instanceof StateTransition ){
                        StateTransition  stateTransition = (StateTransition)shape;
                        Point2D.Double arrDouble[] ;

                        arrDouble = ((StateTransition)stateTransition).getOmittedShape().getAnchors(true);
                        // Anchors 2..7 are read by index, so anything other than exactly eight
                        // anchors leaves the link untouched.
                        if ( arrDouble != null && arrDouble.length ==8 ){
                            Point2D.Double startPoint = line.getLines()[line.getLineSize()-1].getStartPoint();

                            double dist = Math.pow(
                                Math.pow(startPoint.x-arrDouble[2].x,2) +
                                Math.pow(startPoint.y-arrDouble[2].y,2),
                                0.5);
                            double distTemp=0.0;
                            int indexDistMin =2;
                            // Picks the anchor among indices 2..7 that is closest to the start of
                            // the line's last segment. A tie keeps the lower index, because only a
                            // strictly smaller distance replaces it.
                            for (int k=3;k<8;k++){
                                distTemp = Math.pow(
                                    Math.pow(startPoint.x-arrDouble[k].x,2) +
                                    Math.pow(startPoint.y-arrDouble[k].y,2),
                                    0.5);
                                if ( distTemp <dist ){
                                    indexDistMin = k;
                                    dist=distTemp;
                                }
                            }
                            // Folds the nearest anchor onto 2 or 3. For example, nearest k=5 gives
                            // 2 and k=6 gives 3. Only 2 and 3 ever reach the new position info.
                            if ( indexDistMin == 2 || indexDistMin == 3 ){
                                // 2 and 3 are kept as they are
                            }else if ( indexDistMin == 4 || indexDistMin ==5 ){
                                indexDistMin = 2;
                            }else if ( indexDistMin == 6 || indexDistMin ==7 ){
                                indexDistMin = 3;
                            }else {
                                indexDistMin = 2;
                            }
                            // Any failure while retargeting is ignored, and the link keeps its
                            // previous target info.
                            try {
                                GLinkPositionInfo gPosInf = new GLinkPositionInfo(indexDistMin,0.0);
                                gPosInf.setElement((GElement)line.getEndTarget());
                                link.setTargetAt(line.getEndTarget(),1,gPosInf);
                            }catch(Exception ex){

                            }
                        }
                    }
                }
            }else if ( link.getGLinkedShape() instanceof AddReactant  ){
                boolean bMustresetPostionInfo = false;
                ReactionLink reactant = link;
                if ( reactant.getLinkPositionInfos()  == null || reactant.getLinkPositionInfos()[1] == null ){
                    bMustresetPostionInfo=true;
                }else {
                    // A reactant must end on position 0 at index 1. A missing array, a missing
                    // entry or any other position resets it.
                    if ( reactant.getLinkPositionInfos()[1].getPosition( ) != 0  ){
                        bMustresetPostionInfo=true;
                    }else {
                        bMustresetPostionInfo=false;
                    }
                }
                if (bMustresetPostionInfo){
                    try {
                        GLinkPositionInfo  pInfo = new GLinkPositionInfo(0,0.0) ;
                        pInfo.setElement((GElement)link.getTargetAt(1));
                        reactant.setTargetAt(link.getTargetAt(1),1,pInfo);
                        reactant.update();
                    }catch(Exception ex){
                    }
                }
            }else if ( link.getGLinkedShape() instanceof AddProduct){
                boolean bMustresetPostionInfo = false;
                ReactionLink productor = link;
                if ( productor.getLinkPositionInfos()==null ||  productor.getLinkPositionInfos()[0] == null ){
                    bMustresetPostionInfo=true;
                }else {
                    // A product must start on position 1 at index 0. A missing array, a missing
                    // entry or any other position resets it.
                    if ( productor.getLinkPositionInfos()[0].getPosition() != 1 ){
                        bMustresetPostionInfo=true;
                    }else {
                        bMustresetPostionInfo=false;
                    }
                }
                if ( bMustresetPostionInfo){
                    try {
                        GLinkPositionInfo  pInfo = new GLinkPositionInfo(1,0.0) ;
                        pInfo.setElement((GElement)link.getTargetAt(0));
                        productor.setTargetAt(link.getTargetAt(0),0,pInfo);
                        productor.update();
                    }catch(Exception ex){
                    }
                }

            }
        }
    }

    /**
     * Brings reactant, product and modification anchors of base complex links into the ranges used
     * here. Position infos that already fit are left alone.
     */
    private void autoCalcPositionInfoFormVer4(java.util.Vector links,GStructure gstructure){
        for (int i=0;i<links.size();i++){
            ReactionLink link =(ReactionLink)links.elementAt(i);
            // Only base links are examined. Reactants, products and modifications are found
            // through the base link instead of being visited on their own.
            if ( ! link.isBaseLink())
            continue;
            if ( link.getGLinkedShape() instanceof GLinkedLineComplex3 ){
                // Reactants are attached to the base link at index 1 with position 0, and products
                // at index 0 with position 1. These are the same rules that
                // resetLinksPositionForVersion4 applies to AddReactant and AddProduct.
                Vector vReactants = gstructure.getReactantsWhichislinkingtoME(link);
                for (int iReactant = 0;iReactant < vReactants.size();iReactant++ ){
                    ReactionLink reactant = (ReactionLink)vReactants.elementAt(iReactant);
                    boolean bMustresetPostionInfo = false;
                    if ( reactant.getLinkPositionInfos()  == null || reactant.getLinkPositionInfos()[1] == null ){
                        bMustresetPostionInfo=true;
                    }else {
                        if ( reactant.getLinkPositionInfos()[1].getPosition( ) != 0  ){
                            bMustresetPostionInfo=true;
                        }else {
                            bMustresetPostionInfo=false;
                        }
                    }
                    if (bMustresetPostionInfo){
                        GLinkPositionInfo pInfo = new GLinkPositionInfo(0,0.0);
                        pInfo.setElement(link);
                        try {
                            reactant.setTargetAt(link,1,pInfo);
                            reactant.update();
                        }catch(Exception ex){
                        }
                    }
                }
                Vector vProductors  =  gstructure.getProductorWhichislinkingtoME(link);
                for ( int iProductor = 0;iProductor < vProductors.size();iProductor++ ){
                    ReactionLink productor = ( ReactionLink)vProductors.elementAt(iProductor);
                    boolean bMustresetPostionInfo = false;
                    if ( productor.getLinkPositionInfos()==null ||  productor.getLinkPositionInfos()[0] == null ){
                        bMustresetPostionInfo=true;
                    }else {
                        if ( productor.getLinkPositionInfos()[0].getPosition() != 1 ){
                            bMustresetPostionInfo=true;
                        }else {
                            bMustresetPostionInfo=false;
                        }
                    }
                    if ( bMustresetPostionInfo){
                        GLinkPositionInfo pInfo = new GLinkPositionInfo(1,0.0);
                        pInfo.setElement(link);
                        try {
                            productor.setTargetAt(link,0,pInfo);
                            productor.update();
                        }catch(Exception ex){
                        }
                    }
                }
                Vector vModifications = gstructure.getModificationsWhichislinkingtoME(link);
                for (int iModification = 0;iModification <vModifications.size();iModification++ ){
                    ReactionLink modification  = (ReactionLink)vModifications.elementAt(iModification);
                    boolean bMustresetPostionInfo  = false;
                    if ( modification.getLinkPositionInfos()==null || modification.getLinkPositionInfos()[1] == null ){
                        bMustresetPostionInfo = true;
                    }else {
                        // A modification is accepted when its position at index 1 lies in 2..7.
                        // Any other value, or a missing info, forces a reset.
                        if ( modification.getLinkPositionInfos()[1].getPosition()  >=2  &&
                            modification.getLinkPositionInfos()[1].getPosition( ) <= 7){
                            bMustresetPostionInfo = false;
                        }else {
                            bMustresetPostionInfo = true;
                        }
                    }
                    if (bMustresetPostionInfo)    {
                        GLinkedLine lnklineModification = (GLinkedLine)modification.getGLinkedShape();
                        if ( lnklineModification.getEndLinkPositionInfo()!=null ){
                            try {
                                // Before computing a position, the line's own end position is
                                // reused if it lies in 2..7. The clone keeps the line's info
                                // object separate from the one handed to the link.
                                GLinkPositionInfo glpiClone =(GLinkPositionInfo)  lnklineModification.getEndLinkPositionInfo().clone();
                                if ( glpiClone.getPosition() >=2 && glpiClone.getPosition() <= 7){
                                    modification.setTargetAt(link,1,glpiClone);
                                    bMustresetPostionInfo  =false;
                                }else {
                                    bMustresetPostionInfo  =true;
                                }
                            }catch(Exception ex){
                                bMustresetPostionInfo  =true;
                            }
                        }
                    }
                    if (bMustresetPostionInfo)    {
                        try {
                            GLinkPositionInfo    pInfo = new GLinkPositionInfo(2,0.0);
                            GLinkedLineComplex3  compx3 = (GLinkedLineComplex3)link.getGLinkedShape();
                            Point2D.Double arrAll[] = compx3.setupLinkAnchorCoord();
                            Point2D.Double arrModifications [] = new Point2D.Double[6];
                            // With fewer than eight anchors, pInfo keeps its initial position 2.
                            if ( arrAll.length >= 8 ){
                                for ( int n=0;n< arrModifications.length;n++){
                                    // Anchors 2..7 of the complex line become slots 0..5 here. The
                                    // nearest slot is shifted back by 2 below, so slot 3 becomes
                                    // position 5 and then folds to 2.
                                    arrModifications[n]  = arrAll[n+2];
                                }
                                Point2D.Double pointLineStart = ((GLinkedCreaseLine)modification.getGLinkedShape()).getStartPoint();
                                pInfo= ShapeUtil.getNearLinkAnchorPositionForLink(arrModifications,pointLineStart.x,pointLineStart.y);
                                pInfo.setPosition(pInfo.getPosition() +2);
                                if ( pInfo.getPosition() == 2 || pInfo.getPosition() == 3  ) ;
                                else if ( pInfo.getPosition() == 4 || pInfo.getPosition() == 5  ){
                                    pInfo.setPosition(2);
                                }else if ( pInfo.getPosition() == 6 || pInfo.getPosition() == 7 ){
                                    pInfo.setPosition(3);
                                }else {
                                    pInfo.setPosition(2);
                                }
                            }
                            pInfo.setElement(link);
                            modification.setTargetAt(link,1,pInfo);
                        }catch(Exception ex){
                            // If computing the anchor fails, the modification still ends on
                            // position 2, but that info has no element set.
                            try {
                                modification.setTargetAt(link,1,new GLinkPositionInfo(2,0.0));
                            }catch(Exception e){
                            }
                        }
                        // update runs even when every setTargetAt attempt above has failed.
                        modification.update();
                    }
                }
            }
        }
    }

    /**
     * Returns the first element whose name equals id, or null when none matches.
     */
    private GElement getGElement(String id, java.util.Vector elements)
    {
        GElement rtn = null;

        for (int j = 0; j < elements.size(); j++) {
            GElement elem = (GElement) elements.elementAt(j);

            if (elem.getName().equals(id)) {
                rtn = elem;
                break;
            }
        }

        return rtn;
    }

    /**
     * Builds one square compartment alias per compartment except "default" and registers it with
     * the compartment's annotation.
     */
    private Vector createCompartmentAliases(SBModel sbModel,
    String tagName,
    ListOf  listOfCompartments,
    Vector cBounds)
    {
        Vector        createdAliases = new Vector();
        for (int i = 0; i < listOfCompartments.size(); i++) {
            Compartment    c              = (Compartment) listOfCompartments.get(i);
            if ( c.getId().equals("default")) continue;
            CompartmentAnnotation    cExt           = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbModel,c,null);
            // cBounds is read with the same index as listOfCompartments, so the two must be
            // parallel. The skipped "default" entry still uses up its index.
            Rectangle2D.Double         bounds         = (Rectangle2D.Double) cBounds.elementAt(i);
            ClosedCompartmentAlias alias          = new ClosedCompartmentAlias();

            // The alias name uses the list index, so skipping "default" leaves a gap in the
            // numbering.
            alias.setName(tagName + i);
            alias.setOriginalCompartment(c);

            String name = c.getName();
            // An empty name is replaced by the id and written back to the compartment, so the
            // alias and the annotation see the same name.
            if (name.equals("")) {
                name = c.getId();
                c.setName(name);
            }
            alias.setCompartmentName(name);
            cExt.setCompartmentName(name);

            SBSymbol    symbol = SBFactory.createSymbol("SQUARE");

            // A symbol that cannot be created or set is logged, and the alias is still placed and
            // registered.
            if (symbol != null) {
                try {
                    alias.setSymbol(symbol);
                }
                catch (Exception e) {
                    Debug.println("[ModelAnnotaion]createCompartmentAliases()," + e.getMessage());
                }
            }
            alias.setFramePosition((double) bounds.x, (double) bounds.y);
            alias.setFrameSize((double) bounds.width, (double) bounds.height);
            alias.update();

            cExt.addReference(alias);
            createdAliases.add(alias);
        }
        return  createdAliases;
    }

    /**
     * Creates one species alias for each species and places it in its compartment alias.
     *
     * @return Vector of the created species aliases
     */
    private   Vector createSpeciesAliases(SBModel sbModel,
    String    tagName,
    ListOf    listOfSpecies,
    Vector    compartmentAliases,
    Vector    sBounds)
    {
        Vector         createdAliases = new Vector();

        for (int i = 0; i < listOfSpecies.size(); i++) {

            Species       s          = (Species) listOfSpecies.get(i);
            SpeciesAnnotation        sExt       = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel,s,null);
            // sBounds must run parallel to listOfSpecies, one bounds entry per species index.
            Rectangle2D.Double       bounds = (Rectangle2D.Double) sBounds.elementAt(i);
            SpeciesAlias    alias  = new ElementSpeciesAlias();
            alias.setName(tagName + i);
            alias.setOriginalSpecies(s);
            String         name = s.getName();

            if (name.equals("")) {
                name = s.getId();
                s.setName(name);
            }

            MonoSpeciesProperty         property = new MonoSpeciesProperty();
            java.util.HashMap     hashRepairSpecies = sbModel.getHashRepairSpecies();
            // Species listed in the repair map become DEGRADED and are never matched to a protein.
            // All other species start as PROTEIN.
            if ( s.getId() != null  && hashRepairSpecies != null && hashRepairSpecies.containsKey(s.getId()) ){
                property.setType("DEGRADED");
            }else {
                property.setType("PROTEIN");
            }
            property.setName(name);
            property.setHomodimer(1);

            MonoSpeciesShape    mono = new MonoSpeciesShape();
            mono.setProperty(property);
            alias.setGFramedShape(mono);
            alias.setFramePosition((double) bounds.x, (double) bounds.y);
            alias.setFrameSize((double) bounds.width, (double) bounds.height);
            String type = property.getType();
            if ( s.getId() == null || hashRepairSpecies == null || ! hashRepairSpecies.containsKey(s.getId()) ){
                // Protein keys are one-based, so species index 0 looks up "pr1". When no protein
                // is found, the type stays PROTEIN.
                Protein protein = (Protein)hashProtein.get("pr"+ (i+1) );
                property.setProtein(protein);
                if ( property.getProtein() != null ){
                    type = property.getProtein().getType();
                }
            }
            mono.buildPaintingsForType(type);
            mono.changeView(new Integer(0));

            String btype = SBFactory.getBriefViewType(type);
            // The preferred size for the brief type wins, and the symbol's default size is used
            // only when no preference exists.
            Dimension   displayDimension = (Dimension) Preference.defaultSpeciesSize.get(btype);

            if (displayDimension == null) {
                SpeciesSymbol    bsymbol = (SpeciesSymbol) SBFactory.createSymbol(btype);
                displayDimension = bsymbol.defaultSize();
            }

            alias.setFrameSize(1,displayDimension.width, displayDimension.height);

            alias.update();

            // ###     Link  Species to compartment
            String         compartment = s.getCompartment();
            // Position 4 is used when the species has no compartment, sits in "default", matches
            // no compartment alias, or includes reports 0.
            int            position = 4;

            if (!compartment.equals("") && !compartment.equals("default")) {

                GElement    matched = null;
                for (int k = 0; k < compartmentAliases.size(); k++) {
                    ClosedCompartmentAlias calias = (ClosedCompartmentAlias) compartmentAliases.elementAt(k);
                    Compartment  c = calias.getOriginalCompartment();

                    if (c.getId().equals(compartment)) {
                        matched = (GElement) calias;
                        break;
                    }
                }

                if (matched != null) {
                    // The alias must be set into the container before includes is asked where it
                    // lies.
                    GStructure.setContainerTarget((GContainer) matched, alias);
                    position = ((GContainer) matched).includes(alias);

                    if ( position == 0 ){
                        position = 4;
                    }
                }
            }

            sExt.addReference(alias);
            // The annotation receives deepClone's result rather than the property object attached
            // to the shape.
            sExt.setSpeciesProperty(property.deepClone());
            sExt.setPositionToCompartment(position);

            createdAliases.add(alias);
        }

        return  createdAliases;
    }

}
