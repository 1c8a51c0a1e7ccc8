/*
 * Draws, lays out and hit-tests one species node on a diagram. It holds the symbol for the current
 * view, per-view color, stroke, paint scheme and symbol maps keyed by view number, and a list of
 * modification shapes placed around the symbol: same-ID tag, residues, binding regions, structural
 * states and regions. Setting a property discards the symbol. The next updateShape lazily rebuilds
 * the symbol and its modification shapes through rebuildShape, fits them into the given frame and
 * works out the repaint area. drawShape then paints one copy per homodimer unit, each offset by
 * HO, and finally the name label. changeView swaps the symbol and paintings from the maps, and
 * views 2 and 3 reuse the entries stored under keys 0 and 1.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.ShapeUtil;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.BindingRegion;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.GenePanel;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.celldesigner.symbol.species.Complex;
import jp.garsaza.celldesigner.symbol.species.Degraded;
import jp.garsaza.celldesigner.symbol.species.GeneralBrief;
import jp.garsaza.celldesigner.symbol.species.IonChannel;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;
import jp.garsaza.celldesigner.symbol.species.Tag;

/**
 * The shape of a single species.
 * 
 * Acts as a Facade for the underlying species symbol and its
 * modification shapes.
 *
 */
public class MonoSpeciesShape
    implements GFramedShape, GColoredShape, SpeciesShape
{
    /**
     * Species data that decides which symbol and modification shapes are built. Most methods
     * return early while it is null, and setProperty ignores any value that is not a
     * MonoSpeciesProperty.
     */
    private MonoSpeciesProperty property = null;
    //whether the shape is active
    private boolean isActive = false;
    //display mode of representative EdgePoints
    //0: not displayed Edgepoints
    //1: displayed Edgepoints
    //2: displayed active EdgePoints.
    protected int showLinkAnchorMode = 0;
    //coordinate of Edge Point in a legal position
    protected GLinkPositionInfo linkPositionInfo = null;

    //line color and thickness
    private Color color = new Color(0, 0, 0);
    /**
     * Current view's stroke, replaced from strokeReservoir by changePaintingsForView.
     * getLineWidth, updateShape and getHypotheticalStroke cast it to BasicStroke, so it has to
     * stay one.
     */
    private Stroke stroke = new BasicStroke((float)1.0, BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND);
    /**
     * Applied to g2 by drawInner just before it draws the modification shapes of proteins,
     * complexes, genes, RNAs and antisense RNAs.
     */
    public final static Color residueColor = Color.BLACK;
    /**
     * Bevel-joined one-unit stroke paired with residueColor for the modification shapes.
     */
    public final static Stroke residueStroke = new BasicStroke( (float) 1.0,
        BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL);

    //rendering method of symbol
    private PaintScheme painter = null;
    //rendering character string
    private NameImage nameImage = new NameImage();

    //graphics of shape
    private SpeciesSymbol symbol = null;
    /**
     * Filled by rebuildShape when the property type is PROTEIN. It supplies the residues and
     * binding regions, and updateShape and drawInner take the displayed name from it.
     */
    private Protein protein = null;
    /**
     * Filled by rebuildShape when the narrowed type is GENE. Its regions become modification
     * shapes and its name is shown.
     */
    private Gene gene = null;
    /**
     * Filled by rebuildShape when the narrowed type is RNA. It plays the same role as gene for
     * regions and name.
     */
    private RNA rna;
    /**
     * Filled by rebuildShape when the narrowed type is ANTISENSE_RNA. It plays the same role as
     * gene for regions and name.
     */
    private AntiSenseRNA asrna;
    //graphics of modification site
    private Vector mShapes = null;
    /**
     * Set by inShape only when the hit lands on a modification residue of the front copy. It is
     * cleared at the start of every inShape call, so it reflects only the latest hit test.
     */
    private ModificationShape selectedModificationResidueShape = null;
    //offset of drawing
    private final static double HO = 6.0;
    //coordinate of shape for drawing
    private Rectangle2D.Double frameBounds = null;
    /**
     * Computed by updateShape. getPointedLinkPosition calls contains on it, so updateShape has to
     * have run before link positions are queried.
     */
    private Rectangle2D.Double repaintBounds = null;

    //size of symbol name
    private Dimension nameImageSize = null;
    //Bounds of symbol name
    private Rectangle2D.Double nameImageBounds = null;

    /**
     * Dash pattern of 6 units drawn and 3 skipped, shared by STROKE_HYPOTHETICAL and
     * getHypotheticalStroke.
     */
    private static float[] PATTERN_HYPOTHETICAL = new float[]  {
        6, 3
    };
    /**
     * Set by the three-argument drawShape. drawInner draws complex modification shapes only while
     * it is true, and it keeps its last value for later two-argument calls.
     */
    private boolean drawFlg = true;

    /**
     * Fixed one-unit dashed stroke built from PATTERN_HYPOTHETICAL, with miter limit 10 and dash
     * phase 0.
     */
    private static BasicStroke STROKE_HYPOTHETICAL = new BasicStroke(1,
        BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, PATTERN_HYPOTHETICAL,
        0);

    /**
     * Key into the per-view maps. changeView and changePaintingsForView map view 2 to key 0 and
     * view 3 to key 1, while other views use their own number.
     */
    private int currentView = 0;

    /**
     * Static set holding the view keys 0 and 1, filled once when the class is loaded.
     */
    private static HashSet viewSet = null;
    static {
        viewSet = new HashSet();
        viewSet.add(new Integer(0));
        viewSet.add(new Integer(1));
    }

    /**
     * Symbols per view key. buildShape fills keys 0 and 1; rebuildShape, resetShape and
     * setPaintScheme write the current view's entry; changeView reads from it.
     */
    private HashMap symbolReservoir = new HashMap();
    /**
     * Strokes per view key, filled by buildPaintingsForType, updated by setLineWidth, read by
     * changePaintingsForView and copied by copyReservoirsTo.
     */
    private HashMap strokeReservoir = new HashMap();
    /**
     * Colors per view key, filled by buildPaintingsForType, updated by setColor, read by
     * changePaintingsForView and copied with their alpha by copyReservoirsTo.
     */
    private HashMap colorReservoir = new HashMap();
    /**
     * Paint schemes per view key. rebuildShape, setColor, setLineWidth and setPaintScheme store
     * the current painter here under the current view key.
     */
    private HashMap painterReservoir = new HashMap();
    //AutoTag of SameID
    private SameIDAutoTag autotag = new SameIDAutoTag();
    //Angle to decide the position of structural state shape
    private double structuralStateAngle = Math.PI / 2;
    //show as active residue in SBGNViewer
    private StructuralState activedStateShowOnlyInSBGNViewer = new StructuralState("Active",
        3 * Math.PI / 2, true);
    /**
     * Holds the "Active" structural state at 3π/2 radians. drawInner draws it only while the shape
     * is active and its symbol is in the SBGN viewer, and getRepaintBounds merges its bounds in
     * that case.
     */
    private ModificationShape activedStatemShapeShowOnlyInSBGNViewer = new ModificationShape();

    /**
     * Sort order that drawInner passes to GenePanel.sortModificationShapes for gene, RNA and
     * antisense RNA symbols shown in the SBGN viewer.
     */
    public static String[] typesSBGN = new String[]{"CodingRegion","RegulatoryRegion","proteinBindingDomain","transcriptionStartingSiteL","transcriptionStartingSiteR","Modification Site"};
    /**
     * Dummy Constructor.
     */
    public MonoSpeciesShape ()
    {
        // Only a blank property is installed here. The maps stay empty and no symbol exists, so
        // callers such as duplicate have to supply paintings and a property afterwards.
        MonoSpeciesProperty property = new MonoSpeciesProperty();
        setProperty(property);
    }

    /**
     * Builds a ready shape for a type; the type must not be null because equals is called on it.
     */
    public MonoSpeciesShape(String type)
    {
        MonoSpeciesProperty property = new MonoSpeciesProperty();
        // Complex types need a ComplexProperty; every other type gets a plain MonoSpeciesProperty.
        if(type.equals("COMPLEX") || type.equals("COMPLEX_PACKED")){
            property = new ComplexProperty();
        }
        property.setType(type);
        // setProperty runs resetShape here. With no frame bounds yet, no symbol is built at this
        // point.
        setProperty(property);
        // The maps have to be filled before changeView reads them below; otherwise color, stroke
        // and painter would come back null.
        buildPaintingsForType(type);
        buildShape();
        // View 0 selects the key-0 symbol made by buildShape and paints it with the key-0 scheme
        // built above.
        changeView(new Integer(0));
    }

    public SpeciesSymbol getSpeciesSymbol(){
        return symbol;
    }

    /**
     * Key 0 gets the color, line width and scheme of the full type, and key 1 those of its
     * brief-view type. Existing entries for those keys are overwritten.
     */
    public void buildPaintingsForType(String type){
        Integer uInt = new Integer(0);
        colorReservoir.put(uInt, SpeciesColorScheme.getColor(type));
        Stroke st = new BasicStroke((float) SpeciesColorScheme.getLineWidth(type),
                                    BasicStroke.CAP_BUTT,
                                    BasicStroke.JOIN_ROUND);
        strokeReservoir.put(uInt, st);
        painterReservoir.put(uInt, SpeciesColorScheme.getScheme(type));
        String briefType = SBFactory.getBriefViewType(type);
        Integer bInt = new Integer(1);
        colorReservoir.put(bInt, SpeciesColorScheme.getColor(briefType));
        Stroke bst = new BasicStroke((float) SpeciesColorScheme.getLineWidth(
            briefType),
                                     BasicStroke.CAP_BUTT,
                                     BasicStroke.JOIN_ROUND);
        strokeReservoir.put(bInt, bst);
        painterReservoir.put(bInt, SpeciesColorScheme.getScheme(briefType));
    }

    /**
     * Creates one symbol for the full type under key 0 and one for the brief type under key 1. It
     * reads property, so it must run after setProperty.
     */
    private void buildShape ()
    {
        Integer uInt = new Integer(0);
        Integer bInt = new Integer(1);
        String type = property.getType();
        String briefType = SBFactory.getBriefViewType(type);

        symbolReservoir.put(uInt, SBFactory.createSymbol(type));
        symbolReservoir.put(bInt, SBFactory.createSymbol(briefType));
    }

    private void rebuildShape()
    {
        // Recreates the current view's symbol and, depending on its kind, its modification shapes.
        // It returns early, leaving symbol unchanged, when the property or the protein, gene, RNA
        // or antisense RNA data the type needs is missing.
        Integer viewInt = new Integer(currentView);
        if (property == null) {
            return;
        }
        String type = property.getType();
        // normalType keeps the property's own type for the category checks further down, while
        // type is narrowed step by step below.
        String normalType = type;

        // A PROTEIN property is narrowed to the protein's own type, and each later check tests the
        // already narrowed value, so the narrowing can continue through gene, RNA and antisense
        // RNA.
        if (type.equals("PROTEIN")) {
            protein = property.getProtein();
            if (protein == null) {
                return;
            }
            type = protein.getType();
        }
        if (type.equals("GENE")){
            gene = property.getGene();
            if (gene == null){
                return;
            }
            type = gene.getType();
        }
        if (type.equals("RNA")){
            rna = property.getRNA();
            if (rna== null){
                return;
            }
            type = rna.getType();
        }
        if (type.equals("ANTISENSE_RNA")){
        	asrna = property.getAntiSenseRNA();
            if (asrna == null){
                return;
            }
            type = asrna.getType();
        }
        // In the brief views, both the symbol type and the paint scheme are taken from the brief
        // type.
        if (currentView == GraphicsRoutines.BRIEF_VIEW || currentView == GraphicsRoutines.COMPLEX_BRIEF_VIEW) {
            type = SBFactory.getBriefViewType(type);
        }
        //paint settting
        if (painter == null) {
            if (Preference.isDebug) {
                System.err.println(
                    "MonoSpeciesShape.rebuildShape() painter==null; " +
                    property.getType() + " " + this);
            }
            painter = SpeciesColorScheme.getScheme(type);
            painter.setColor(color);
            painter.setStroke(stroke);
            painterReservoir.put(viewInt, painter);
        }
        //species
        symbol = (SpeciesSymbol) SBFactory.createSymbol(type);
        symbol.setPaintScheme(painter);
        symbolReservoir.put(viewInt, symbol);

        String code = ( (SBSymbol) symbol).getCode();
        // Complexes get the same-ID tag shape first, then one shape per structural state. Each
        // state is a new StructuralState carrying only the state text and the shared angle.
        if ("COMPLEX".equals(code) || "COMPLEX_PACKED".equals(code)) {
            mShapes = new Vector();
            // set SameIDAutoTag
            ModificationShape tagShape = new ModificationShape();
            tagShape.setSpeciesSymbol(symbol);
            tagShape.setSameIDAutoTag(autotag);
            mShapes.add(tagShape);
            // state
            Vector structuralStates = property.getStructuralStates();
            // complex
            if (structuralStates != null && structuralStates.size() > 0) {
                for (int i = 0; i < structuralStates.size(); i++) {
                    StructuralState structuralState = new StructuralState();
                    structuralState.setState( ( (StructuralState)
                                               structuralStates.elementAt(i)).
                                             getState());
                    structuralState.setAngle(structuralStateAngle);
                    ModificationShape mShape = new ModificationShape();
                    mShape.setSpeciesSymbol(symbol);
                    mShape.setStructuralState(structuralState);
                    mShapes.add(mShape);
                }
            }
        }
        // Species that are neither protein, gene, RNA nor antisense RNA, by symbol or by original
        // type, stop here; mShapes is left as built above or as it was before.
        if (!symbol.isProtein() && !symbol.isGene() && !symbol.isRNA() && !symbol.isAntiSenseRNA() && !"PROTEIN".equals(normalType) && !"GENE".equals(normalType) && !"RNA".equals(normalType) && !"ANTISENSE_RNA".equals(normalType)) {
            return;
        }

        // Protein and GENEs and RNAs and ANTISENSERNAs do share some carachteristics
        if (symbol.isProtein() || "PROTEIN".equals(normalType)) {
            Vector residues = protein.getListOfModificationResidues();
            Vector modifications = property.getModifications();
            mShapes = new Vector();
            // set SameIDAutoTag
            ModificationShape tagShape = new ModificationShape();
            tagShape.setSpeciesSymbol(symbol);
            tagShape.setSameIDAutoTag(autotag);
            mShapes.add(tagShape);
            // modification
            for (int i = 0; i < residues.size(); i++) {
                ModificationResidue residue = (ModificationResidue) residues.
                    get(i);
                String residueId = residue.getId();
                Modification m = null;
                // Takes the first modification whose residue id matches. A residue with no match
                // gets an empty Modification, so 3 residues and 1 modification still yield 3
                // residue shapes after the tag.
                for (int k = 0; k < modifications.size(); k++) {
                    Modification modification = (Modification) modifications.
                        elementAt(k);
                    if (modification.getResidue().equals(residueId)) {
                        m = modification;
                        break;
                    }
                }
                if (m == null) {
                    m = new Modification();
                }
                ModificationShape mShape = new ModificationShape();
                mShape.setSpeciesSymbol(symbol);
                mShape.setModificationResidue(residue);
                mShape.setModification(m);
                mShapes.add(mShape);
            }
            // binding regions
            Vector bindingRegiones = ( (Protein) protein).
                getListOfBindingRegiones();
            for (int i = 0; i < bindingRegiones.size(); i++) {
                BindingRegion bindingRegion = (BindingRegion)
                    bindingRegiones.get(i);
                String bindingRegionId = bindingRegion.getId();
                Modification m = null;
                for (int k = 0; k < modifications.size(); k++) {
                    Modification modification = (Modification) modifications.
                        elementAt(k);
                    if (modification.getBindingRegion().equals(bindingRegionId)) {
                        m = modification;
                        break;
                    }
                }
                if (m == null) {
                    m = new Modification();
                }
                ModificationShape mShape = new ModificationShape();
                mShape.setSpeciesSymbol(symbol);
                mShape.setBindingRegion(bindingRegion);
                mShape.setModification(m);
                mShapes.add(mShape);
            }
            // state
            Vector structuralStates = property.getStructuralStates();
            // Each state keeps only its text and is placed at structuralStateAngle, so a later
            // setStructuralStateAngle plus updateShape moves them all.
            for (int i = 0; i < structuralStates.size(); i++) {
                StructuralState structuralState = new StructuralState();
                structuralState.setState( ( (StructuralState)
                                           structuralStates.elementAt(i)).
                                         getState());
                structuralState.setAngle(structuralStateAngle);
                ModificationShape mShape = new ModificationShape();
                mShape.setSpeciesSymbol(symbol);
                mShape.setStructuralState(structuralState);
                mShapes.add(mShape);
            }
            return;
        }

        // Genes, RNAs and antisense RNAs share this path. It adds no same-ID tag shape, only one
        // shape per region.
        Vector regions = null;
        if(symbol.isGene() || "GENE".equals(normalType)){
        	regions = gene.getListOfRegions();
        }else if(symbol.isRNA() || "RNA".equals(normalType)){
        	regions = rna.getListOfRegions();
        }else if (symbol.isAntiSenseRNA() || "ANTISENSE_RNA".equals(normalType)){
        	regions= asrna.getListOfRegions();
        }
        Vector modifications = property.getModifications();
        mShapes = new Vector();
        // Region
        for (int i = 0; i < regions.size(); i++) {
            ModificationRegion region = (ModificationRegion)
                regions.get(i);
            String regionId = region.getId();
            Modification m = null;
            for (int k = 0; k < modifications.size(); k++) {
                Modification modification = (Modification) modifications.
                    elementAt(k);
                // Regions are matched against the modification's residue id; unmatched regions get
                // an empty Modification.
                if (modification.getResidue().equals(regionId)) {
                    m = modification;
                    break;
                }
            }
            if (m == null) {
                m = new Modification();
            }
            ModificationShape mShape = new ModificationShape();
            mShape.setSpeciesSymbol(symbol);
            mShape.setModificationRegion(region);
            mShape.setModification(m);
            mShapes.add(mShape);
        }
    }


    /**
     * Set the property of the ShapeElement
     * @param property a SpeciesProperty object
     * @return the frame bounds resized for the change of homodimer, or null
     */
    public Rectangle2D.Double setProperty (SpeciesProperty property)
    {
        // Returns null and changes nothing for any property that is not a MonoSpeciesProperty.
        if (property instanceof MonoSpeciesProperty) {
           String sMonoDirect = "";
            boolean isTag = false;
            // For tags, the direction is read from the incoming property before resetShape so it
            // can be reapplied to the rebuilt symbol below.
            if( property != null && ((MonoSpeciesProperty)property).type.equals("TAG")){
                isTag = true;
                sMonoDirect = ((MonoSpeciesProperty)property).getMonoDirect();
            }

            MonoSpeciesProperty oldProperty = this.property;
            this.property = (MonoSpeciesProperty) property;
            // resetShape runs with the new property already installed, so a shape that has frame
            // bounds is rebuilt in place from the new data.
            resetShape();

            // Cached name size and bounds are dropped only when the name changes, which makes
            // updateShape and drawInner measure the label again.
            if (oldProperty != null) {
                if (!oldProperty.getName().equals(this.property.getName())) {
                    nameImageBounds = null;
                    nameImageSize = null;
                }
            }
            int oldHomodimer;
            // A shape that had no property yet counts as one copy, so the first real property can
            // still widen the frame.
            if (oldProperty == null) {
                oldHomodimer = 1;
            }
            else {
                oldHomodimer = oldProperty.getHomodimer();
            }
            int newHomodimer = this.property.getHomodimer();

            // Complexes also get fresh key-0 and key-1 symbols from buildShape for the new type.
            if("COMPLEX".equals(this.property.type) || "COMPLEX_PACKED".equals(this.property.type)){
            	buildShape();
            }

            try{
                if( isTag && symbol != null && symbol instanceof Tag ){
                    if( frameBounds != null){
                    ((Tag)symbol).resetSymbolBounds( frameBounds.x, frameBounds.y, frameBounds.width, frameBounds.height, sMonoDirect );
                    }else{
                        ((Tag)symbol).resetSymbolBounds( 0, 0, 0, 0, sMonoDirect );
                    }
                }
            }catch(Exception e ){}

            // A shape that was never laid out has no frame to resize.
            if (frameBounds == null) {
                return null;
            }
            // Each extra copy adds HO in both directions. Going from 1 to 3 copies gives dw = 6 ×
            // 2 = 12, so a 40×20 frame becomes 52×32; fewer copies give a negative dw.
            double dw = HO * (newHomodimer - oldHomodimer);
            return new Rectangle2D.Double(frameBounds.x, frameBounds.y,
                                          frameBounds.width + dw,
                                          frameBounds.height + dw);
        }
        return null;
    }

    /**
     * Get the property of the ShapeElement
     *
     * @return property of the ShapeElement
     */
    public SpeciesProperty getProperty ()
    {
        return property;
    }
    /**
     * Set the activestate of the ShapeElement
     * @param isActive whether the shape is active
     */
    public void setActive (boolean isActive)
    {
        this.isActive = isActive;
    }
    /**
     * Whether the SpeciesShape is active.
     * @return <code>true</code> if active
     */
    public boolean isActive ()
    {
        return isActive;
    }
    /**
     * Clone the current MonoSpeciesShape.
     * @return MonoSpeciesShape
     * @see MonoSpeciesShape
     */
    public SpeciesShape duplicate ()
    {
        // The copy is built in this order: empty shape, copied maps, this view's paintings
        // selected, then a deep-cloned property. The copy's currentView stays 0; only its color,
        // stroke and painter follow this shape's view.
        MonoSpeciesShape mono = new MonoSpeciesShape();
        copyReservoirsTo(mono);
        mono.changePaintingsForView(new Integer(currentView));
        String sMonoDirect = "";
        boolean isTag = false;
        // A tag symbol's current direction is written back into this property when it differs, so
        // the deep clone below carries it.
        if(symbol != null && symbol instanceof Tag ){
            isTag = true;
            sMonoDirect = ((Tag)symbol).getTagDirect();
            if( property != null && (property.getMonoDirect()== null || !property.getMonoDirect().equals(sMonoDirect)) ){
                    property.setMonoDirect(new Tag(), sMonoDirect);
            }
        }else if( property != null && property.type.equals("TAG") ){
            isTag = true;
            sMonoDirect = property.getMonoDirect();
        }

        // Property must not be null here. Because the copy has no frame bounds, its resetShape
        // builds no symbol.
        mono.setProperty(property.deepClone());

		try{
            if( isTag && mono.symbol != null && mono.symbol instanceof Tag ){
                if( frameBounds != null){
                ((Tag)mono.symbol).resetSymbolBounds( frameBounds.x, frameBounds.y, frameBounds.width, frameBounds.height, sMonoDirect );
                }else{
                    ((Tag)mono.symbol).resetSymbolBounds( 0, 0, 0, 0, sMonoDirect );
                }
            }
        }catch(Exception e ){}

        //reset SBGNViewer
        if(symbol !=null && ((SpeciesSymbolImpl)symbol).isInSBGNViewer() && mono.symbol == null){
        	mono.rebuildShape();
            ((SpeciesSymbolImpl)mono.symbol).setIsInSBGNViewer(((SpeciesSymbolImpl)symbol).isInSBGNViewer());
        }
        //Angle of SameIdTag
        mono.getSameIDAutoTag().setAngle(this.autotag.getAngle());
        //Location of Structural State
        mono.setStructuralStateAngle(structuralStateAngle);
        if(nameImage != null)
            mono.setNameFontSize(nameImage.getNameFontSize());
        return mono;
    }

    /**
     * Get the boundary of the ShapeElement. Appropriate for repainting
     * @return a rectangle
     */
    public Rectangle2D.Double getRepaintBounds ()
    {
        // In the SBGN viewer this also repositions the Active state shape and merges its bounds
        // into the result.
        if(symbol !=null && symbol instanceof SpeciesSymbolImpl && ((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
            return GUtil.union(repaintBounds, updateActivedStatemShapeShowOnlyInSBGNViewer());
        }
        return repaintBounds;
    }
    /**
     * Get the boundary of the ShapeElement. Appropriate for drawing.
     * @return a rectangle
     */
    public Rectangle2D.Double getFrameBounds ()
    {
        return frameBounds;
    }

    /**
     * Reset the shapeElement from the MonoSpeciesProperty.
     * @see MonoSpeciesProperty
     */
    public void resetShape()
    {
        // The tag direction is saved from the symbol or, without one, from the property, since the
        // symbol is discarded below.
        String sMonoDirect = "";
        boolean isTag = false;
        if( symbol != null && symbol instanceof Tag ){
            isTag = true;
            sMonoDirect = ((Tag)symbol).getTagDirect();
            if( property != null && (property.getMonoDirect()== null || !property.getMonoDirect().equals(sMonoDirect)) ){
                property.setMonoDirect(new Tag(), sMonoDirect);
            }
        }else if( property != null && property.type.equals("TAG") ){
            isTag = true;
            sMonoDirect = property.getMonoDirect();
        }
        // The old symbol is kept only so its user-specified color can be copied onto the rebuilt
        // one.
        SpeciesSymbol oldsymbol = symbol;
        symbol = null;
        // Clearing the current view's map entry stops changeView from picking up the discarded
        // symbol.
        symbolReservoir.put(new Integer(currentView), symbol);
        // With mShapes null, updateShape rebuilds the modification shapes from the new property.
        mShapes = null;
        // Only a shape that has already been laid out is rebuilt now; otherwise symbol stays null
        // until the next updateShape call.
        if (frameBounds != null) {
            updateShape(frameBounds.x, frameBounds.y, frameBounds.width,
                        frameBounds.height);
        }
        try {
            setSymbolUserSpecifiedColorFormOtherSymbolView(symbol,oldsymbol);
        }catch(Exception e){}
		try{
            if( isTag && symbol != null && symbol instanceof Tag ){

                if( frameBounds != null){
                ((Tag)symbol).resetSymbolBounds( frameBounds.x, frameBounds.y, frameBounds.width, frameBounds.height, sMonoDirect );
                }else{
                    ((Tag)symbol).resetSymbolBounds( 0, 0, 0, 0, sMonoDirect );
                }
            }
        }catch(Exception e ){}

    }

    /**
     * Get points of EdgePoint.
     * @return EdgePoint Point2D.Double
     */
    public Point2D.Double[] getEdgePoints ()
    {
        // Returns null when no symbol has been built yet.
        if (symbol == null) {
            return null;
        }
        return symbol.getEdgePoints();
    }
    /**
     * Detect the ShapeElement see whether the Given coordinate is in the ShapeElement.
     * @param x the x-coordinate of the specified point
     * @param y the y-coordinate of the specified point
     * @return <code>true</code> if x and y are in ShapeElement; <code>false</code> otherwise.
     */
    public boolean inShape (double x, double y)
    {
        // Cleared first so a miss, or a hit anywhere but a front residue, leaves no stale
        // selection.
        selectedModificationResidueShape = null;
        if (property == null) {
            return false;
        }
        if (symbol == null) {
            return false;
        }
        // Copy i is drawn HO·i to the right and down, so the point is shifted back before copy i
        // is tested. With homodimer 2, (106, 56) is tested as (106, 56) and (100, 50).
        int homodimer = property.getHomodimer();
        if (symbol.isProtein()) {
            if (mShapes != null) {
                // Protein modification shapes are tested last to first and before the body, so a
                // residue lying on the outline takes the hit.
                for (int k = mShapes.size() - 1; k >= 0; k--) {
                    ModificationShape mShape = (ModificationShape) mShapes.
                        elementAt(k);
                    for (int i = 0; i < homodimer; i++) {
                        boolean isIn = mShape.inShape(x - i * HO, y - i * HO);
                        if (isIn) {
                            if (i == 0 && mShape.getModificationResidue() != null) {
                                selectedModificationResidueShape = mShape;
                            }
                            return true;
                        }
                    }
                }
            }
        }

        // Gene, RNA and antisense RNA region shapes count as hits before the body only in the SBGN
        // viewer.
        if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
            if((symbol.isGene() || symbol.isRNA() || symbol.isAntiSenseRNA())){
                if (mShapes != null) {
                    for (int k = mShapes.size() - 1; k >= 0; k--) {
                    ModificationShape mShape = (ModificationShape) mShapes.
                        elementAt(k);

                        for (int i = 0; i < homodimer; i++) {
                            boolean isIn = mShape.inShape(x - i * HO, y - i * HO);
                            if (isIn) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // The body test receives isActive, so the symbol can use its active outline when deciding
        // a hit.
        for (int i = 0; i < homodimer; i++) {
            boolean isIn = symbol.inShape(x - i * HO, y - i * HO, isActive);
            if (isIn) {
                return true;
            }
        }
        String code = ( (SBSymbol) symbol).getCode();
        // Complex modification shapes are tested only after the body misses, front to back.
        if ("COMPLEX".equals(code) || "COMPLEX_PACKED".equals(code)) {
            if (mShapes == null) {
                return false;
            }
            for (int k = 0; k < mShapes.size(); k++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    k);
                for (int i = 0; i < homodimer; i++) {
                    boolean isIn = mShape.inShape(x - i * HO, y - i * HO);
                    if (isIn) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Vector getMShapes() {
		return mShapes;
	}

	public ModificationShape getSelectedModificationResidueShape() {
		return selectedModificationResidueShape;
	}


	/**
     * This will reset the symbol name size and the symbol.
     */
    public void resetNameImageSize() {
        // Clearing symbol makes the next updateShape call rebuildShape; mShapes is left as it was.
        this.nameImageSize =null;
        this.symbol=null;
    }
    /**
     * This will calculate the coordinate of species symbols and residues shape in specifed boundary.
     * @param x x-coordinate of shape
     * @param y y-coordinate of shape
     * @param w width of shape
     * @param h height of shape
     * @return <code>Rectangle2D.Double</code> Boundary of shape want to repaint.
     */
    public Rectangle2D.Double updateShape(double x,
        double y,
        double w,
        double h)
    {
        // Fits the symbol and modification shapes into the frame and returns a copy of the area to
        // repaint, or null when there is no property or no symbol can be built.
        if (property == null)
        {
        	return null;
        }
        // The tag direction is taken from the current symbol when it is a Tag, and otherwise from
        // a TAG property.
        String sMonoDirect = "";
        boolean isTag = false;
        if( symbol != null && symbol instanceof Tag ){
            isTag = true;
            sMonoDirect = ((Tag)symbol).getTagDirect();
        }else if( property.type.equals("TAG") ){
            isTag = true;
            sMonoDirect = property.getMonoDirect();
        }

        // Rebuild when there is no symbol, or when a protein, gene, RNA or antisense RNA with data
        // has no modification shapes.
        if (symbol == null
            || (mShapes == null && ((symbol.isProtein() && protein != null)||(symbol.isGene() && gene!=null) || (symbol.isRNA() && rna!=null) || (symbol.isAntiSenseRNA() && asrna!=null)) ))
        {
            rebuildShape();
        }
        if (symbol == null)
        {
            return null;
        }
		// frameBounds is reassigned only further down, so a tag is reset with the previous frame
		// when one exists and with the new one on first layout.
		try{
            if( isTag && symbol != null && symbol instanceof Tag ){
                if( frameBounds != null){
                ((Tag)symbol).resetSymbolBounds( frameBounds.x, frameBounds.y, frameBounds.width, frameBounds.height, sMonoDirect );
                }else{
                    ((Tag)symbol).resetSymbolBounds( x, y, w, h, sMonoDirect );
                }
            }
        }catch(Exception e ){}

        String code = ( (SBSymbol) symbol).getCode();
        // Complexes without modification shapes are rebuilt so that the tag and state shapes exist
        // before layout.
        if (("COMPLEX".equals(code) || "COMPLEX_PACKED".equals(code)) && mShapes == null)
        {
            rebuildShape();
        }
        // An ion channel is drawn open while the shape is active.
        if (symbol != null && symbol instanceof IonChannel)
        {
        	((IonChannel) symbol).setOpen(isActive);
        }
        int homodimer = property.getHomodimer();
        frameBounds = new Rectangle2D.Double(x, y, w, h);

        // The symbol gets the frame minus the room needed for the extra copies.
        Rectangle2D.Double symbolBounds = createSymbolBounds(x, y, w, h, homodimer);
        symbol.setSymbolBounds(symbolBounds.x,symbolBounds.y,symbolBounds.width, symbolBounds.height);

        //  reload the name and its size
        String name = "";
        // The label comes from the protein, gene, RNA or antisense RNA data when present, and
        // otherwise from the property name.
        if (symbol.isProtein() && protein != null) {
        	name = protein.getName();
        } else if(symbol.isGene() && gene!=null){
        	name = gene.getName();
        }else if(symbol.isRNA() && rna!=null){
        	name = rna.getName();
        }else if(symbol.isAntiSenseRNA() && asrna!=null){
        	name = asrna.getName();
        } else {
        	name = property.getName();
        }
        nameImage.setString(name);
        nameImageSize = nameImage.getNameImageSize();
        if (nameImageSize != null){
        	if (symbolBounds != null) {
	        	 // An ion channel's label is centered on its left part rather than on the whole
	        	 // symbol.
	        	 if (symbol instanceof IonChannel) {
	        		nameImageBounds = createLabelBounds(((IonChannel) symbol).getLeftBounds(), nameImageSize);
	        	 } else {
	            		nameImageBounds = createLabelBounds(symbolBounds, nameImageSize);
	        	 }
        	}
        }

        // Protein and complex shapes are re-attached to the current symbol and given the shared
        // state angle before their circles are recomputed. Gene-family shapes are only re-attached
        // and recomputed.
        if (symbol.isProtein() && mShapes != null) {
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                mShape.setSpeciesSymbol(symbol);
                if (mShape.getStructuralState() != null)
                {
                    mShape.getStructuralState().setAngle(structuralStateAngle);
                }
                mShape.updateCircleBounds();
            }
        }


        code = ( (SBSymbol) symbol).getCode();

        if (("COMPLEX".equals(code) || "COMPLEX_PACKED".equals(code)) && mShapes != null) {
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                mShape.setSpeciesSymbol(symbol);
                if (mShape.getStructuralState() != null)
                {
                    mShape.getStructuralState().setAngle(structuralStateAngle);
                }
                mShape.updateCircleBounds();
            }
        }

        if(((symbol.isGene()||symbol.isRNA()||symbol.isAntiSenseRNA())) && mShapes != null){
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                mShape.setSpeciesSymbol(symbol);
                mShape.updateCircleBounds();
            }
        }

        // The repaint area starts from the symbol and adds the active outline only while an
        // activable symbol is active.
        repaintBounds = symbolBounds;
        if (symbol.isActivable())
        {
            if (isActive)
            {
                repaintBounds = GUtil.union(repaintBounds, symbol
                    .getActiveSymbolBounds());
            }
        }
        // Tag shapes add their rebuilt tag outline; other shapes add their circle and name bounds,
        // which depend on nameImageBounds computed above.
        if (symbol.isProtein() && mShapes != null) {
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                if (mShape.getSameIDAutoTag() != null)
                {
                    mShape.setSpeciesSymbol(symbol);
                   	 repaintBounds = GUtil.union(repaintBounds,
                         mShape.rebulidTagShape());
                }
                else
                {
                    repaintBounds = GUtil.union(repaintBounds,
                        mShape.getCircleBounds());
                    repaintBounds = GUtil.union(repaintBounds,
                        mShape.getNameBounds(nameImageBounds));
                }
            }


        }
        code = ( (SBSymbol) symbol).getCode();
        if (("COMPLEX".equals(code) || "COMPLEX_PACKED".equals(code)) && mShapes != null) {
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                if (mShape.getSameIDAutoTag() != null)
                {
                    mShape.setSpeciesSymbol(symbol);
                   repaintBounds = GUtil.union(repaintBounds,
                        mShape.rebulidTagShape());
                }
                else
                {
                    repaintBounds = GUtil.union(repaintBounds,
                        mShape.getCircleBounds());
                    repaintBounds = GUtil.union(repaintBounds,
                        mShape.getNameBounds(nameImageBounds));
                }
            }
        }
        if((symbol.isGene()||symbol.isRNA()||symbol.isAntiSenseRNA()) && mShapes != null){
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                repaintBounds = GUtil.union(repaintBounds,
                    mShape.getCircleBounds());
                repaintBounds = GUtil.union(repaintBounds,
                    mShape.getNameBounds(nameImageBounds));
            }
        }

        // getRepaintBounds also adds the SBGN Active shape. Cloning makes the growth below apply
        // only to this new rectangle.
        repaintBounds = (Rectangle2D.Double) (getRepaintBounds()).clone();
        // Grows by HO per extra copy: homodimer 3 adds 12 to width and height.
        for (int i = 1; i < homodimer; i++) {
            repaintBounds.width += HO;
            repaintBounds.height += HO;
        }
        // The padding per side is (2 + line width) / 2 in integer arithmetic after truncating the
        // width. A 1.0 line gives 1 and a 3.0 line gives 2, so the width grows by 2 or 4.
        int linewidth = 2 +
            (int) ( (BasicStroke) stroke).getLineWidth();
        linewidth = linewidth / 2;
        repaintBounds.x -= linewidth;
        repaintBounds.y -= linewidth;
        repaintBounds.width += 2 * linewidth;
        repaintBounds.height += 2 * linewidth;
        if (nameImageBounds != null) {
            repaintBounds = GUtil.union(repaintBounds, nameImageBounds);
        }
        // A clone is returned so callers cannot alter the stored repaintBounds.
        return (Rectangle2D.Double) repaintBounds.clone();
    }
    /**
     * Anchored at the top-left and shrunk by HO per extra copy: a 60×40 frame with homodimer 3
     * gives 48×28, and homodimer 1 leaves the frame unchanged.
     */
    private Rectangle2D.Double createSymbolBounds(double x, double y, double w, double h, int homodimer) {
    	return new Rectangle2D.Double(x, y, w - (homodimer - 1) * HO, h -  (homodimer - 1) * HO);
    }
    /**
     * Returns null without a symbol. The label is centered horizontally; complexes put it on the
     * bottom edge and all others center it vertically. A 40×10 label in a 100×50 target at (0,0)
     * lands at x 30, y 20, or y 40 for a complex.
     */
    private Rectangle2D.Double createLabelBounds(Rectangle2D.Double targetBounds, Dimension labelSize) {
    	if(symbol==null){
			return null;
		}
		double x = targetBounds.x +
				(targetBounds.width - labelSize.width) / 2.0; // centering
		double y = 0.0;
		if (symbol instanceof Complex) {
			y = targetBounds.y + targetBounds.height - labelSize.height;
		} else {
			y  = targetBounds.y + (targetBounds.height - labelSize.height) / 2.0; // centering
		}
    	return new Rectangle2D.Double(x, y, labelSize.width, labelSize.height);
    }
    /**
     * Get the boundary of the specified ShapeElement for display.
     * This considers the active symbol bounds and the modification shapes,
     * enlarged for homodimers.
     * @return a rectangle of active ShapeElement
     */
    protected Rectangle2D.Double getActiveShapeBounds ()
    {
        // Merges the active outline with every modification-shape circle, then widens the result
        // by HO per extra copy; it returns null when there is no property or symbol.
        if ( (property == null) || (symbol == null)) {
            return null;
        }
        int homodimer = property.getHomodimer();
        Rectangle2D.Double activeBounds = symbol.getActiveSymbolBounds();
        if (symbol.isProtein() && mShapes != null) {
            // For proteins, mShapes is checked for null, as in the complex branch that
            // follows.
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                activeBounds = GUtil.union(activeBounds,
                                           mShape.getCircleBounds());
            }
        }
        String code = ( (SBSymbol) symbol).getCode();
        if (("COMPLEX".equals(code) || "COMPLEX_PACKED".equals(code)) && mShapes != null) {
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                activeBounds = GUtil.union(activeBounds,
                                           mShape.getCircleBounds());
            }
        }
        if((symbol.isGene() || symbol.isRNA() || symbol.isAntiSenseRNA()) && mShapes != null){
            for (int i = 0; i < mShapes.size(); i++) {
                ModificationShape mShape = (ModificationShape) mShapes.elementAt(
                    i);
                activeBounds = GUtil.union(activeBounds,
                                           mShape.getCircleBounds());
            }
        }
        for (int i = 1; i < homodimer; i++) {
            activeBounds.width += HO;
            activeBounds.height += HO;
        }
        return activeBounds;
    }

    /**
     * Draw the ShapeElement onto Graphics2D
     * @param g2 Graphics2D to draw the shape
     * @param isSymbolVisible flag passed on to the symbol drawing
     */
    public void drawShape(Graphics2D g2, int isSymbolVisible)
    {
        // Draws in layers: the active edge in black and then its white fill, except for ion
        // channels, followed by the symbol, shapes and name, and finally link anchors when shown.
        if ( (property == null) || (symbol == null)) {
            return;
        }

        if (isActive && ! (symbol instanceof IonChannel)) {
            g2.setStroke(STROKE_ACTIVE);
            g2.setColor(Color.BLACK);
            drawActiveEdge(g2);
            g2.setColor(Color.white);
            fillActiveEdge(g2);
        }
        drawInner(g2, isSymbolVisible);
        if (showLinkAnchorMode != 0) {
            boolean drawOnlyActive = (showLinkAnchorMode == 2);
            drawLinkAnchors(g2, drawOnlyActive);
        }
    }

    public void drawShape(Graphics2D g2, int isSymbolVisible,boolean drawFlg)
    {
        // drawFlg persists after this call and also affects later two-argument drawShape calls.
        this.drawFlg=drawFlg;
        drawShape(g2, isSymbolVisible);
    }

    protected Point2D.Double[] setupLinkAnchorCoord ()
    {
        // Requires a built symbol.
        return symbol.setupLinkAnchorCoord();
    }

    /**
     * Draw EdgePoints onto the Graphics2D
     * @param g2 Graphics2D to draw EdgePoints
     * @param lpi points in legal coordinate
     * @param drawOnlyActive <code>true</code> : draw only active edgepoints; Otherwise, draw all edgepoints.
     */
    protected void drawLinkAnchors (Graphics2D g2, GLinkPositionInfo lpi,
                                    boolean drawOnlyActive)
    {
        if (symbol != null) {
            symbol.drawLinkAnchors(g2, lpi, drawOnlyActive);
        }
    }

    /**
     * Draw edgePoints onto the Graphics2D
     * @param g2 Graphics2D to draw EdgePoints
     * @param drawOnlyActive <code>true</code> : draw only active edgepoints; Otherwise, draw all edgepoints.
     */
    private void drawLinkAnchors(Graphics2D g2, boolean drawOnlyActive) {
        // Uses the anchor info stored by showLinkAnchors.
        drawLinkAnchors(g2, linkPositionInfo, drawOnlyActive);
    }

    protected void drawActiveEdge(Graphics2D g2)
    {
        if ( (property == null) || (symbol == null)) {
            return;
        }
        int homodimer = property.getHomodimer();
        // Copies are drawn from the last to the front one, each translated by i·HO and translated
        // back, so g2 ends with its original transform.
        for (int i = homodimer - 1; i >= 0; i--) {
            g2.translate(i * HO, i * HO);
            symbol.drawActiveEdge(g2);
            g2.translate( -i * HO, -i * HO);
        }
    }

    protected void fillActiveEdge(Graphics2D g2)
    {
        if ( (property == null) || (symbol == null)) {
            return;
        }
        int homodimer = property.getHomodimer();
        // Same back-to-front order and translation as drawActiveEdge, so each fill lines up with
        // its edge.
        for (int i = homodimer - 1; i >= 0; i--) {
            g2.translate(i * HO, i * HO);
            symbol.fillActiveEdge(g2);
            g2.translate( -i * HO, -i * HO);
        }
    }

    protected void drawInner(Graphics2D g2, int showState)
    {
        if ( (property == null) || (symbol == null)) {
            return;
        }
        // Copies are drawn back to front. With homodimer 2, copy 1 at (+6, +6) is drawn first and
        // copy 0 at the origin overlaps it.
        boolean isHypothetical = property.getHypothetical();
        int homodimer = property.getHomodimer();
        for (int i = homodimer - 1; i >= 0; i--)
        {
            g2.translate(i * HO, i * HO);
            // The painter's stroke is swapped for a dashed one only while the symbol is drawn and
            // restored right after, so later copies and other users see the normal stroke.
            if (isHypothetical)
            {
                //  hypothetical is drawn with a dashed line
                painter.setStroke(getHypotheticalStroke());
            }
            symbol.drawInner(g2, showState);
            if (isHypothetical) {
                painter.setStroke(stroke);
            }
            if (symbol.isProtein() && mShapes != null) {
                g2.setColor(residueColor);
                g2.setStroke(residueStroke);
                for (int k = 0; k < mShapes.size(); k++) {
                    ModificationShape mShape = (ModificationShape) mShapes.
                        elementAt(k);
                    // A solo highlight is shown only on the front copy; back copies draw with it
                    // switched off and then restore the flag.
                    if (mShape.isSoloHighlighted() && i > 0)
                    {
                        mShape.setSoloHighlighted(false);
                        mShape.draw(g2);
                        mShape.setSoloHighlighted(true);
                    }
                    else
                    {
                        mShape.draw(g2);
                    }
                }
            }
            String code = ( (SBSymbol) symbol).getCode();
            // Complex shapes are skipped while drawFlg is false.
            if (("COMPLEX".equals(code) || "COMPLEX_PACKED".equals(code)) && (mShapes != null) &&(drawFlg==true)) {
                g2.setColor(residueColor);
                g2.setStroke(residueStroke);

                for (int k = 0; k < mShapes.size(); k++) {
                    ModificationShape mShape = (ModificationShape) mShapes.
                        elementAt(k);
                    mShape.draw(g2);
                }
            }

            if( symbol.isGene() && mShapes !=null){
                g2.setColor(residueColor);
                g2.setStroke(residueStroke);
                // Gene shapes are sorted in place before drawing, by typesSBGN order in the SBGN
                // viewer and by the default order otherwise. Tag shapes are never drawn for genes.
                if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
                    GenePanel.sortModificationShapes(typesSBGN, mShapes);
                }else{
                    GenePanel.sortModificationShapes(mShapes);
                }
                for (int k = 0; k < mShapes.size(); k++) {
                    ModificationShape mShape = (ModificationShape) mShapes.elementAt(k);
            		if (mShape.getSameIDAutoTag()==null){
                        mShape.draw(g2);
                    }
                }
            }

            if( symbol.isRNA() && mShapes !=null){
            	// RNA shapes are drawn only when the symbol reports usable bounds, and they are
            	// sorted only in the SBGN viewer.
            	if(!((jp.garsaza.celldesigner.symbol.species.RNA)symbol).symbolBoundsIsNG()){
                g2.setColor(residueColor);
                g2.setStroke(residueStroke);
                if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
                	GenePanel.sortModificationShapes(typesSBGN, mShapes);
                }
                for (int k = 0; k < mShapes.size(); k++) {
                    ModificationShape mShape = (ModificationShape) mShapes.elementAt(k);
                    if (mShape.getSameIDAutoTag()==null){
                    mShape.draw(g2);
                    }
                }
            	}
            }

            if( symbol.isAntiSenseRNA() && mShapes !=null){
           	 // Antisense RNA follows the same rules as RNA: usable bounds are required and sorting
           	 // happens only in the SBGN viewer.
           	 if(!((jp.garsaza.celldesigner.symbol.species.AntiSenseRNA)symbol).symbolBoundsIsNG()){
                g2.setColor(residueColor);
                g2.setStroke(residueStroke);
                if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
                	GenePanel.sortModificationShapes(typesSBGN, mShapes);
                }
                for (int k = 0; k < mShapes.size(); k++) {
                    ModificationShape mShape = (ModificationShape) mShapes.elementAt(k);
                    if (mShape.getSameIDAutoTag()==null){
                    mShape.draw(g2);
                    }
                }
            	}
            }
            // The Active state shape is refreshed and drawn on every copy while the shape is
            // active in the SBGN viewer.
            if(symbol instanceof SpeciesSymbolImpl && isActive && ((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
                getActivedStatemShapeShowOnlyInSBGNViewer().draw(g2);
            }

            g2.translate( -i * HO, -i * HO);

        }

        // if symbol is 'General Brief', don't draw name image.
        if(symbol instanceof GeneralBrief) {
            return;
        }

        //  make nameImageSize when it is missing or the name is empty
        if (nameImageSize == null || nameImage.getString().length() == 0) {
            String name = "";
            if (symbol.isProtein() && protein != null) {
            	name = protein.getName();
            } else if(symbol.isGene() && gene != null){
            	name = gene.getName();
            } else if(symbol.isRNA() && rna != null){
            	name = rna.getName();
            } else if(symbol.isAntiSenseRNA() && asrna != null){
            	name = asrna.getName();
            } else {
            	name = property.getName();
            }
        	nameImage.setString(name);
            nameImageSize = nameImage.getNameImageSize();
        }

        // In case of Ion Channel, put names to the outside of the bounds
        if (symbol instanceof IonChannel) {
            nameImageBounds = createLabelBounds(((IonChannel) symbol).getLeftBounds(), nameImageSize);
        } else {
            nameImageBounds = createLabelBounds(symbol.getSymbolBounds(), nameImageSize);
        }

        // to suppress (Degraded Symbol) name string print
        if (symbol instanceof Degraded){
            nameImage.setString("");

        }
        nameImage.draw(g2, (int) nameImageBounds.x, (int) nameImageBounds.y);

    }

    public void setNameFontSize(int s) {
        nameImage.setNameFontSize(s);
    }

    /** Get the font size of the name.
     * @return the current font size.
     */
    public int getNameFontSize() {
        return nameImage.getNameFontSize();
    }

    /**
     * Get a copy of a geometric shape
     * @return a geometric shape
     */
    public GFramedShape createCopy ()
    {
        // Copies through duplicate, so the same copying rules apply.
        return (GFramedShape) duplicate();
    }
    /**
     * Get the color of the MonoSpeciesShape.
     * @return a Color
     */
    public Color getColor ()
    {
        return color;
    }

    /**
     * Set the color of the MonoSpeciesShape.
     * @param color the color to be set
     */
    public void setColor (Color color)
    {
        // Stored under the current view key and pushed into the current painter, which is stored
        // under the same key.
        this.color = color;
        colorReservoir.put(new Integer(currentView), color);
        if (painter != null)
        {
            painter.setColor(color);
            painterReservoir.put(new Integer(currentView), painter);
        }
    }
    /**
     * Get the paint scheme
     * @return PaintScheme
     * @see PaintScheme
     */
    public PaintScheme getPaintScheme ()
    {
        return painter;
    }

    /**
     * Set the paint scheme
     * @param painterin PaintScheme to be set
     * @see PaintScheme
     */
    public void setPaintScheme (PaintScheme painterin)
    {
        // painterin must not be null. The scheme receives this shape's current color and stroke
        // and is handed to the current symbol.
        this.painter = painterin;
        painter.setColor(color);
        painter.setStroke(stroke);
        painterReservoir.put(new Integer(currentView), painter);
        if (symbol != null)
        {
            symbol.setPaintScheme(painter);
            symbolReservoir.put(new Integer(currentView), symbol);
        }
    }

    /**
     * Get the line width
     * @return line width
     */
    public double getLineWidth ()
    {
        return ( (BasicStroke) stroke).getLineWidth();
    }

    /**
     * Set the line width
     * @param linewidth the width to be set
     */
    public void setLineWidth (double linewidth)
    {
        // Always rebuilt as a butt-capped, round-joined BasicStroke, which keeps the casts
        // elsewhere valid.
        stroke = new BasicStroke((float) linewidth, BasicStroke.CAP_BUTT,
                                 BasicStroke.JOIN_ROUND);
        strokeReservoir.put(new Integer(currentView), stroke);
        if (painter != null)
        {
            painter.setStroke(stroke);
            painterReservoir.put(new Integer(currentView), painter);
        }
    }
    /**
     * Dashed variant of the current stroke that keeps its width, using the 6-on, 3-off pattern.
     */
    private Stroke getHypotheticalStroke() {
        return new BasicStroke( ( (BasicStroke) stroke).getLineWidth(),
                               BasicStroke.CAP_BUTT,
                               BasicStroke.JOIN_MITER, 10, PATTERN_HYPOTHETICAL, 0);
    }
    /**
     * Get the shape painting
     * @return SpeciesShapePainting
     */
    public SpeciesShapePainting getSpeciesShapePainting ()
    {
        // Bundles the current width, color and painter for the current view.
        return new SpeciesShapePainting( (float) ( (BasicStroke) stroke).
                                        getLineWidth(), color, painter);
    }

    /**
     * Set the shape painting
     * @param painting to be set
     * @see SpeciesShapePainting
     */
    public void setSpeciesShapePainting (SpeciesShapePainting painting)
    {
        // The scheme is set last, so it picks up the width and color just applied.
        setLineWidth(painting.getLineWidth());
        setColor(painting.getColor());
        setPaintScheme(painting.getPaintScheme());
    }

    public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
        // lpi must not be null; it is cloned so later changes by the caller do not affect drawing.
        this.showLinkAnchorMode = (drawOnlyActive ? 2 : 1);
        this.linkPositionInfo = (GLinkPositionInfo) lpi.clone();
    }
    /**
     * Hide the link anchors.
     */
    public void hideLinkAnchors() {
        this.showLinkAnchorMode = 0;
        this.linkPositionInfo = null;
    }
    /**
     * get the coordinates of an active EdgePoint
     * @param x x-coordinate of specifed point
     * @param y y-coordinate of specifed point
     * @return GLinkPositionInfo
     * @see GLinkPositionInfo
     */
    public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
        // Points outside the last computed repaint area return null; otherwise the nearest anchor
        // is found.
        if (!repaintBounds.contains(x,y)) {
            return null;
        }
        Point2D.Double[] array = setupLinkAnchorCoord();
        return ShapeUtil.getNearLinkAnchorPosition(array, x, y);
    }
    /**
     * Get the coordinates of the given link position.
     * @param lpi GLinkPositionInfo
     * @return of Point2D.Double
     * @see GLinkPositionInfo
     */
    public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
        // Requires a built symbol.
        return symbol.getCoordinatesOfLinkPosition(lpi);
    }

    public void changeView(Integer viewInt)
    {
        // The symbol shown before the switch is kept so its user-specified color can carry over to
        // the new one.
        SpeciesSymbol oldsymbol = symbol;
        currentView = viewInt.intValue();
        changePaintingsForView(viewInt);

        // Views 2 and 3 reuse the key-0 and key-1 symbols; when that entry is missing, the old
        // symbol stays and is repainted with the new painter.
        if (currentView == 2)
        {
            if (symbolReservoir != null && symbolReservoir.get(new Integer(0)) != null)
            {
                symbol = (SpeciesSymbol) symbolReservoir.get(new Integer(0));
                symbol.setPaintScheme(painter);
            }
            setSymbolUserSpecifiedColorFormOtherSymbolView(symbol,oldsymbol);
        }
        else if (currentView == 3)
        {
            if (symbolReservoir != null && symbolReservoir.get(new Integer(1)) != null)
            {
                symbol = (SpeciesSymbol) symbolReservoir.get(new Integer(1));
                symbol.setPaintScheme(painter);
            }
           setSymbolUserSpecifiedColorFormOtherSymbolView(symbol,oldsymbol);
        }
        else
        {
            // Other views use their own entry and fall back to the key-0 symbol; if both are
            // missing, symbol becomes null.
            if (symbolReservoir != null && symbolReservoir.get(viewInt) != null)
            {
                symbol = (SpeciesSymbol) symbolReservoir.get(viewInt);
            }
            else
            {
                symbol = (SpeciesSymbol) symbolReservoir.get(new Integer(0));
            }
            if (symbol != null)
            {
                symbol.setPaintScheme(painter);
                setSymbolUserSpecifiedColorFormOtherSymbolView(symbol,oldsymbol);
            }
        }
    }

    /**
     * Views 2 and 3 read keys 0 and 1. A missing entry yields a null color, stroke or painter, and
     * the painter is updated only when present.
     */
    private void changePaintingsForView(Integer viewInt) {

        if (viewInt.intValue() == 2) {
            color = (Color) colorReservoir.get(new Integer(0));
            stroke = (Stroke) strokeReservoir.get(new Integer(0));
            painter = (PaintScheme) painterReservoir.get(new Integer(0));
            if (painter != null) {
                painter.setColor(color);
                painter.setStroke(stroke);
            }
            return;
        }
        if (viewInt.intValue() == 3) {
            color = (Color) colorReservoir.get(new Integer(1));
            stroke = (Stroke) strokeReservoir.get(new Integer(1));
            painter = (PaintScheme) painterReservoir.get(new Integer(1));
            if (painter != null) {
                painter.setColor(color);
                painter.setStroke(stroke);
            }
            return;
        }
        color = (Color) colorReservoir.get(viewInt);
        stroke = (Stroke) strokeReservoir.get(viewInt);
        painter = (PaintScheme) painterReservoir.get(viewInt);
        if (painter != null) {
            painter.setColor(color);
            painter.setStroke(stroke);
        }
    }

    private void copyReservoirsTo(MonoSpeciesShape copy) {
        Stroke st;
        Stroke stcopy;
        Color cl;
        Color clcopy;
        PaintScheme ps;
        PaintScheme pscopy;
        Integer key;
        Iterator it;

        // Strokes are rebuilt keeping only their width, as butt-capped and round-joined
        // BasicStrokes.
        it = strokeReservoir.keySet().iterator();
        while (it.hasNext()) {
            key = (Integer) it.next();
            st = (Stroke) strokeReservoir.get(key);
            stcopy = new BasicStroke( ( (BasicStroke) st).getLineWidth(),
                                     BasicStroke.CAP_BUTT,
                                     BasicStroke.JOIN_ROUND);
            copy.strokeReservoir.put(key, stcopy);
        }

        it = colorReservoir.keySet().iterator();
        while (it.hasNext()) {
            key = (Integer) it.next();
            cl = (Color) colorReservoir.get(key);
            // Colors are copied with their alpha.
            clcopy = new Color(cl.getRed(), cl.getGreen(), cl.getBlue(), cl.getAlpha());
            copy.colorReservoir.put(key, clcopy);
        }

        it = painterReservoir.keySet().iterator();
        while (it.hasNext()) {
            key = (Integer) it.next();
            ps = (PaintScheme) painterReservoir.get(key);
            try {
                // Paint schemes become fresh instances of the same class made by the no-argument
                // constructor, so their settings are not copied. A class that cannot be
                // instantiated is left out of the copy.
                pscopy = (PaintScheme) ps.getClass().newInstance();
                copy.painterReservoir.put(key, pscopy);
            }
            catch (Exception e) {}
        }
    }

    /**
     * ShapeId String
     * @param id String
     */
    public void setIDString(String id) {
        // Passed straight to the name label.
        nameImage.setIDString(id);
    }

    /**
     * NameImage set x y position.
     * @param x int
     * @param y int
     * @see NameImage
     */
    public void setIDStringPosition(int x, int y) {
        // Both coordinates are passed to the name label.
        nameImage.setId_x(x);
        nameImage.setId_y(y);
    }

    /**
     * get SameIDAutoTag
     * @return SameIDAutoTag
     */
    public SameIDAutoTag getSameIDAutoTag()
    {
        return autotag;
    }
    /**
     * set Vector
     * @param newShapes Vector
     */
    public void setMShapes(Vector newShapes)
    {
        // Replaces the list without copying it. While it is non-null, updateShape does not rebuild
        // the shapes of a protein or complex.
        mShapes = newShapes;
    }
    /**
     * add Member to mShapes
     * @param member ModificationShape
     */
    public void addMShapesMember(ModificationShape member)
    {
        // Null members are ignored, and the list is created on first use.
        if (member == null)
            return;
        if (mShapes == null)
        {
            mShapes = new Vector();
        }
        mShapes.add(member);
    }

    /**
     * get StructuralState's Angle
     * @return structuralStateAngle
     */
    public double getStructuralStateAngle()
    {
        return structuralStateAngle;
    }

    /**
     * set StructuralState's Angle
     * @param structuralStateAngle double
     */
    public void setStructuralStateAngle(double structuralStateAngle)
    {
        // Applied to the state shapes on the next updateShape.
        this.structuralStateAngle = structuralStateAngle;
    }


/**
 * Carries the frame-color flag and the user-specified color from the previous symbol, but only
 * when both are SpeciesSymbolImpl instances.
 */
private void setSymbolUserSpecifiedColorFormOtherSymbolView(SpeciesSymbol symbol,SpeciesSymbol oldsymbol) {
	if( symbol != null && symbol instanceof SpeciesSymbolImpl && oldsymbol !=null && oldsymbol instanceof SpeciesSymbolImpl){
		((SpeciesSymbolImpl)symbol).setPaintSymbolFrameUsingSpecifiedColorFlg(((SpeciesSymbolImpl)oldsymbol).isPaintSymbolFrameUsingSpecifiedColor());
		((SpeciesSymbolImpl)symbol).setUserSpecifiedColor(((SpeciesSymbolImpl)oldsymbol).getUserSpecifiedColor());
	}
}


public ModificationShape getActivedStatemShapeShowOnlyInSBGNViewer() {
	// Refreshed before it is returned so it follows the current symbol and layout.
	this.updateActivedStatemShapeShowOnlyInSBGNViewer();
	return activedStatemShapeShowOnlyInSBGNViewer;
}

public Rectangle2D.Double updateActivedStatemShapeShowOnlyInSBGNViewer() {
    // Re-attached to the current symbol on every call. getNameBounds(null) runs before
    // updateCircleBounds, whose result is returned.
    activedStatemShapeShowOnlyInSBGNViewer.setSpeciesSymbol(this.symbol);
    activedStatemShapeShowOnlyInSBGNViewer.setStructuralState(activedStateShowOnlyInSBGNViewer);
	activedStatemShapeShowOnlyInSBGNViewer.getNameBounds(null);
    return activedStatemShapeShowOnlyInSBGNViewer.updateCircleBounds();
}

public ModificationShape getModificationShapeOfSpeciesInformatBoxWhithPoint( double x, double y)
{
    // Convenience overload that wraps the coordinates in a point.
    return this.getModificationShapeOfSpeciesInformatBoxWhithPoint(new Point2D.Double(x,y));
}

public ModificationShape getModificationShapeOfSpeciesInformatBoxWhithPoint( Point2D pointA )
{
    // Returns null for a null point, for no shapes, when nothing matches, or when the search
    // throws.
    if( pointA == null)
        return null;
    ModificationShape msp;
    try{
        if( mShapes == null)
            return null;

        // Searched last to first, so the shape added latest wins when shapes overlap.
        for( int i = mShapes.size()-1; i >= 0; i--){
            msp = (ModificationShape)mShapes.get(i);
            if( msp.isDotInShapeOfSpeciesInformatBox(pointA) ){
                return msp;
            }
        }
        return null;
    }catch( Exception myErr){
        return null;
    }
}

public NameImage getNameImage() {
	return nameImage;
}

}
