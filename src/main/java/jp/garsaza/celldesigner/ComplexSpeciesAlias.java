/*
 * Represents one species node on the diagram that either stands alone or belongs to a complex, and
 * can itself be a complex that contains other aliases. It holds the SBML Species it draws and
 * tells registered observers whenever that reference changes. readDOMTree builds the shape, the
 * per-view sizes and paints, and the links to proteins, genes and RNAs from a CellDesigner alias
 * element; updateAnnotation writes the same data back as XML text. The view methods switch the
 * alias and its contained aliases between usual and brief views. While a parent complex is brief,
 * each nested complex keeps its previous view and size in backup fields so that
 * restoreComplexParentBriefView can bring them back.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GAtom;
import jp.caldatra.graphics.draw.GContainableAtom;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SBaseReferrerObserver;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents the complexed species alias.
 */
public class ComplexSpeciesAlias extends GContainableAtom implements SpeciesAlias
{
  /**
   * Index of the original species, -1 until set; in this class it is only stored, returned and
   * carried over by duplicate.
   */
  private int prevSpeciesIndex = -1;

  /**
   * The referenced species, written only through setReferringSBase and removeReferringSBase so
   * that observers hear of each change; it is null after removal, and the isMono* checks return
   * false in that case.
   */
  private Species originalSpecies = null;
  /**
   * Kept apart from originalSpecies: setting it notifies no observer, and duplicate does not pass
   * it to the copy.
   */
  private Species historicalSpecies = null;
  /**
   * Mirrored into the shape by setActive and written as the activity element, "active" or
   * "inactive".
   */
  private boolean isActive = false;

  /**
   * Copied by duplicate and otherwise only stored and returned here.
   */
  private String innerId = "";

  /**
   * Created on the first addObserver and set back to null when the last observer is removed, so
   * null means there are no observers.
   */
  private Vector observers = null;

  /**
   * The view this alias had before a parent complex forced it into COMPLEX_BRIEF_VIEW; -1 means no
   * saved view. It is written as the backupView state, and readBackupInnerPosition chooses which
   * view element to read from it.
   */
  private int backupViewStateForParentBrief = -1;
  /**
   * Frame size saved by setComplexParentBriefView and put back by restoreComplexParentBriefView;
   * it is also written and read as the backupSize element.
   */
  private Point2D.Double backupSize = new Point2D.Double(0.0d, 0.0d);

  /**
   * XML element name of backup size of briefView
   */
  final public static String BACKUPSIZE = "backupSize";

  /**
   * XML element name of backup state of Parent complexSpeciesAlias
   */
  final public static String BACKUPVIEW = "backupView";

  /**
   * XML element name of backup innerPotion of briefView
   */
  final public static String BACKUPINNERPOSITION = "innerPosition";

  /**
   * Snapshot of the contained targets taken by backupChildren; restoreChildren does nothing while
   * it is empty.
   */
  private Vector backupChildrenInfo = new Vector();

  /**
   * Layer aliases whose target position follows this alias's frame, refreshed by updateLayerText
   * on each update.
   */
  private Vector listOfLayerText = null;

  /**
   * Creates a new instance of ComplexSpeciesAlias.
   */
  public ComplexSpeciesAlias()
  {
    // Created here because updateLayerText iterates the list without a null check.
    listOfLayerText = new Vector();
  }

  /*
   * (non Javadoc)
   * @see jp.garsaza.celldesigner.GObject2D#getDefaultSize()
   */
  public Point2D.Double getDefaultSize()
  {
    // A size entry in the preference table, keyed by the symbol code, overrides the symbol's own
    // default size.
    GFramedShape shape = super.getGFramedShape();
    if (shape instanceof MonoSpeciesShape)
    {
      SpeciesSymbol symbol = ((MonoSpeciesShape)shape).getSpeciesSymbol();
      if (symbol != null)
      {
        String code = ((SBSymbol)symbol).getCode();
        // A code with no entry in the preference table falls back to the size the symbol reports.
        Dimension d = (Dimension)Preference.defaultSpeciesSize.get(code);
        if (d == null)
        {
          d = symbol.defaultSize();
        }
        return new Point2D.Double(d.width, d.height);
      }
    }
    // A shape that is not a MonoSpeciesShape, or one without a symbol, gives a zero size.
    return new Point2D.Double();
  }

  /**
   * Sets prevSpeciesIndex.
   * @param index An index of the original species.
   */
  public void setPrevSpeciesIndex(int index)
  {
    this.prevSpeciesIndex = index;
  }

  /**
   * Returns prevSpeciesIndex.
   * @return An index of the original species.
   */
  public int getPrevSpeciesIndex()
  {
    return this.prevSpeciesIndex;
  }

  /**
   * Sets a reference of the original species.
   * @param species An original species.
   */
  public void setOriginalSpecies(Species species)
  {
    // Routed through setReferringSBase so that observers are notified of the new species.
    setReferringSBase(species);
  }

  /**
   * Returns a reference of the original species(A castable object to Species class).
   * @return An original species.
   */
  public Species getOriginalSpecies()
  {
    // The cast holds because setReferringSBase stores only Species values.
    return (Species) getReferringSBase();
  }


  /**
   * Stores the species without notifying observers, unlike setOriginalSpecies.
   */
  public void setHistoricalSpecies(Species species)
  {
    historicalSpecies = species;
  }

  public Species getHistoricalSpecies()
  {
    return historicalSpecies;
  }


  /**
   * The shape must already be set, because the active flag is also pushed into it through a
   * SpeciesShape cast.
   */
  public void setActive(boolean isActive) // For species active/inactive
  {
    this.isActive = isActive;

    ((SpeciesShape)super.getGFramedShape()).setActive(isActive);
  }

  public boolean isActive()
  {
    return this.isActive;
  }



  /**
   * Sets an inner id.
   * @param id An inner id.
   */
  public void setInnerId(String id)
  {
    this.innerId = id;
  }

  /**
   * Retures an inner id.
   * @return An inner id.
   */
  public String getInnerId()
  {
    return this.innerId;
  }


  /*
   * (non-Javadoc)
   * @see jp.garsaza.celldesigner.SpeciesAlias#duplicate()
   */
  public SpeciesAlias duplicate()
  {
    // Builds an independent alias from a duplicated shape and a cloned species, then copies
    // innerId, the active flag and the species index. The shape is set before setActive because
    // setActive writes the flag into the shape.
    SpeciesShape shape   = (SpeciesShape)super.getGFramedShape();
    SpeciesShape shape2 = shape.duplicate();
    ComplexSpeciesAlias alias2 = new ComplexSpeciesAlias();
    alias2.setGFramedShape((GFramedShape) shape2);
    // Requires a non-null original species; cloning it means the duplicate never edits the same
    // Species object as this alias.
    Species copyspecies = this.originalSpecies.cloneObject(); // originalSpecies
    alias2.setOriginalSpecies(copyspecies);
    alias2.setInnerId(innerId);
    alias2.setActive(this.isActive);

    alias2.setPrevSpeciesIndex(this.prevSpeciesIndex);

    // The frame position and size are copied only when the source shape has frame bounds; update
    // then recomputes the layout from them.
    Rectangle2D.Double aframebounds = shape.getFrameBounds();
    if (aframebounds != null)
    {
      alias2.setFramePosition(aframebounds.x, aframebounds.y);
      alias2.setFrameSize(aframebounds.width, aframebounds.height);

      // Recomputes the derived geometry after the frame has been moved and resized.
      alias2.update();
    }
    return alias2;
  }


  public GElement createCopy()
  {
    // Adds to the superclass copy: the backup state, a cloned species, cloned species for member
    // aliases, deep-cloned proteins, the active flag, the view and a copied info box.
    ComplexSpeciesAlias alias2 = (ComplexSpeciesAlias)super.createCopy();
    // Vector.clone is shallow, so the copy's backup list holds the same child elements but can be
    // changed without touching this list.
    alias2.backupChildrenInfo = (Vector)this.backupChildrenInfo.clone();
    // A fresh Point2D, so that a later setComplexParentBriefView on one alias cannot change the
    // other's saved size.
    alias2.backupSize = new Point2D.Double(this.backupSize.x , this.backupSize.y);
    alias2.backupViewStateForParentBrief = this.backupViewStateForParentBrief;
    // The copy gets its own Species clone, and setOriginalSpecies notifies the copy's observers.
    Species copyspecies = this.originalSpecies.cloneObject(); // originalSpecies

    alias2.setOriginalSpecies(copyspecies);

    java.lang.Object o = alias2.getGFramedShape();
    // For complex shapes, each member alias listed in the copied property gets a cloned species,
    // so that member edits on the copy stay off the source model.
    if (o instanceof ComplexSpeciesShape)
    {
      // getComplexSpeciesAliases from current Goject
      // and get alias's original species
      // clone original species and set to child
      ComplexSpeciesShape cs = (ComplexSpeciesShape)o;
      ComplexSpeciesProperty cp = (ComplexSpeciesProperty)cs.getProperty();
      Vector vCsas = cp.getSpeciesAliases();
      int size = vCsas.size();
      for (int i = 0; i < size; i++)
      {
        ComplexSpeciesAlias Csa = (ComplexSpeciesAlias)vCsas.elementAt(i);
        Species osCsa = Csa.getOriginalSpecies();
        Species copiedosCsa = osCsa.cloneObject(); // clone original species
        Csa.setOriginalSpecies(copiedosCsa); // clone original species
      }
    }


    // Protein
    try
    {
      // Each distinct protein reference is deep-cloned and swapped into the copy. An exception,
      // such as a protein-type property without a protein, is swallowed and stops further swaps.
      Vector vPros = alias2.getInnerProteinRefs();

      int size = vPros.size();
      for (int i = 0; i < size; i++)
      {
        // Each swap goes through replaceInnerProteinRef, which also resets the modification sizes
        // and rebuilds the shape.
        Protein p = (Protein)vPros.elementAt(i);
        Protein pclone = (Protein)p.deepClone();
        alias2.replaceInnerProteinRef(p, pclone);
      }
    }
    catch (Exception myErr)
    {
    }

    // Applied again after the protein swaps so the rebuilt shape carries the same active state as
    // the source.
    alias2.setActive(this.isActive);

    // Puts the copy, and through the override its shape, into the same view as this alias.
    alias2.changeView(new Integer(getCurrentView()));

    // The info box is copied or explicitly cleared, so that the copy never draws the source's box.
    if (this.getInfoBox() != null)
    {
      alias2.setInfoBox((InformationBox)this.getInfoBox().createCopy());
    }
    else
    {
      alias2.setInfoBox(null);
    }

    // Update InformationBox Parent
    LibSBMLUtil.updateInfoParent(alias2);

    return alias2;
  }


  public Rectangle2D.Double getRepaintBounds()
  {
    // The repaint area is the union of the superclass area, the shape's area and, when present,
    // the info box area.
    Rectangle2D.Double r = super.getRepaintBounds();
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape();

    if (shape == null)
    {
      return r;
    }

    if (infoBox == null)
    {
      return GUtil.union(r, shape.getRepaintBounds());
    }
    else
    {
      Rectangle2D.Double area = null;
      area = GUtil.union(r, shape.getRepaintBounds());
      area = GUtil.union(area, infoBox.getRepaintBounds());
      return area;
    }
  }

  public Rectangle2D.Double getBoundsAsTarget()
  {
    // Widens the bounds by half of (2 + line width), truncated to int, on every side. For example,
    // a line width of 3.0 gives (2 + 3) / 2 = 2, so x and y shrink by 2 and width and height grow
    // by 4.
    Rectangle2D.Double r = getBounds();
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
    if (shape instanceof MonoSpeciesShape)
    {
      // The int cast happens before the halving, so a width of 1.5 gives (2 + 1) / 2 = 1.
      int linewidth = 2 + (int)(((MonoSpeciesShape)shape).getLineWidth());
      linewidth = linewidth / 2;
      r.x -= linewidth;
      r.y -= linewidth;
      r.width += (2 * linewidth);
      r.height += (2 * linewidth);
    }
    return r;
  }


  /**
   * True only when the species annotation holds a MonoSpeciesProperty of type "PROTEIN"; a null
   * species prints a debug line and returns false.
   */
  public boolean isMonoProtein()
  {
    if (this.originalSpecies == null)
    {
      if (Preference.isDebug)
      {
        System.out.println("DEBUG: Original species is null in " + this);
      }
      return false;
    }
    // The annotation is read from the referenced species, not from the shape's property, so the
    // result follows the model data.
    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);
    SpeciesProperty property = annotation.getSpeciesProperty();
    if (property instanceof MonoSpeciesProperty)
    {
      return ((MonoSpeciesProperty)property).getType().equals("PROTEIN");
    }
    return false;
  }
  
  
  /**
   * A complex alias is never treated as a phenotype.
   */
  public boolean isPhenotype() {
	  return false;
  }

  /**
   * Collects protein references. A mono shape gives zero or one protein, and a complex shape gives
   * the distinct proteins of its member aliases. Any other shape gives an empty vector.
   */
  public Vector getInnerProteinRefs() throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape(); //SpeciesShape
    Vector rtn = new Vector();
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      // A protein-type property without a protein is an error, and the exception carries the alias
      // name.
      if (monoProperty.getType().equals("PROTEIN"))
      {
        Protein p = monoProperty.getProtein();
        if (p == null)
        {
          throw new Exception("addProteinReferer(), property.getProtein()==null at alias=" + getName());
        }
        rtn.add(p);
      }
    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      // The members come from the property's alias list, and each member's property is read as a
      // MonoSpeciesProperty.
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("PROTEIN"))
        {
          Protein p = monoProperty.getProtein();
          if (p == null)
          {
            throw new Exception("addProteinReferer(), property.getProtein()==null at alias=" + getName());
          }
          // Vector.contains uses equals, so a protein shared by two members appears once in the
          // result.
          if (rtn.contains(p) == false)
          {
            rtn.add(p);
          }
        }
      }
      return rtn;
    }
    return rtn;
  }

  /**
   * Replaces prev with protein. For a mono shape the current protein must be prev by identity, or
   * an exception is thrown. For a complex shape only members holding prev change, and the rest are
   * skipped.
   */
  public void replaceInnerProteinRef(Protein prev, Protein protein) throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape(); //SpeciesShape
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      if (monoProperty.getType().equals("PROTEIN"))
      {
        Protein p = monoProperty.getProtein();
        if (p == null)
        {
          throw new Exception("replaceInnerProteinRef(), property.getProtein()==null at alias=" + getName());
        }
        if (p != prev)
        {
          throw new Exception("replaceInnerProteinRef(), protein ref is different at alias=" + getName());
        }

        monoProperty.setProtein(protein);
        // The modification sizes are reset after the swap so that they are recomputed for the new
        // protein.
        monoProperty.resetModificationsSize();
      }

    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("PROTEIN"))
        {
          Protein p = monoProperty.getProtein();
          if (p == null)
          {
            throw new Exception("replaceInnerProteinRef(), property.getProtein()==null at alias=" + getName());
          }
          if (p == prev)
          {
            monoProperty.setProtein(protein);
            monoProperty.resetModificationsSize();
          }
        }
      }
    }
    // The shape is rebuilt after any replacement, and also when nothing matched, so that the
    // drawing reflects the new references.
    shape.resetShape(); // !!!
  }

  /**
   * Same test as isMonoProtein, with "GENE" as the type.
   */
  public boolean isMonoGene()
  {
    if (this.originalSpecies == null)
    {
      if (Preference.isDebug)
      {
        System.out.println("DEBUG: Original species is null in " + this);
      }
      return false;
    }
    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);
    SpeciesProperty property = annotation.getSpeciesProperty();
    if (property instanceof MonoSpeciesProperty)
    {
      return ((MonoSpeciesProperty)property).getType().equals("GENE");
    }
    return false;
  }

  /**
   * Same collection as getInnerProteinRefs, for genes; a gene-type property without a gene throws.
   */
  public Vector getInnerGeneRefs() throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape(); //SpeciesShape
    Vector rtn = new Vector();
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      if (monoProperty.getType().equals("GENE"))
      {
        Gene g = monoProperty.getGene();
        if (g == null)
        {
          throw new Exception("addGeneReferer(), property.getGene()==null at alias=" + getName());
        }
        rtn.add(g);
      }
    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("GENE"))
        {
          Gene g = monoProperty.getGene();
          if (g == null)
          {
            throw new Exception("addGeneReferer(), property.getGene()==null at alias=" + getName());
          }
          // Equal genes shared by several members are listed once.
          if (rtn.contains(g) == false)
          {
            rtn.add(g);
          }
        }
      }
      return rtn;
    }
    return rtn;
  }
  
  /**
   * Mirrors replaceInnerProteinRef for genes, but resets modification and transcription sizes
   * instead of only modification sizes.
   */
  public void replaceInnerGeneRef(Gene prev, Gene gene) throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape(); //SpeciesShape
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      if (monoProperty.getType().equals("GENE"))
      {
        Gene g = monoProperty.getGene();
        if (g == null)
        {
          throw new Exception("replaceInnerGeneRef(), property.getGene()==null at alias=" + getName());
        }
        // In a mono shape, a mismatch with prev is an error, whereas in a complex shape
        // non-matching members are skipped.
        if (g != prev)
        {
          throw new Exception("replaceInnerGeneRef(), gene ref is different at alias=" + getName());
        }

        monoProperty.setGene(gene);
        monoProperty.resetModificationsTranscriptionsSize();
      }

    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("GENE"))
        {
          Gene g = monoProperty.getGene();
          if (g == null)
          {
            throw new Exception("replaceInnerGeneRef(), property.getGene()==null at alias=" + getName());
          }
          if (g == prev)
          {
            monoProperty.setGene(gene);
            monoProperty.resetModificationsTranscriptionsSize();
          }
        }
      }
    }
    // Rebuilt after the swap, as in the protein case.
    shape.resetShape(); // !!!
  }


  /**
   * Same test as isMonoProtein, with "RNA" as the type.
   */
  public boolean isMonoRNA()
  {
    if (this.originalSpecies == null)
    {
      if (Preference.isDebug)
      {
        System.out.println("DEBUG: Original species is null in " + this);
      }
      return false;
    }
    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);
    SpeciesProperty property = annotation.getSpeciesProperty();
    if (property instanceof MonoSpeciesProperty)
    {
      return ((MonoSpeciesProperty)property).getType().equals("RNA");
    }
    return false;
  }

  /**
   * Same collection pattern as the gene version, for RNA references; duplicates collapse through
   * equals.
   */
  public Vector getInnerRNARefs() throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
    Vector rtn = new Vector();
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      if (monoProperty.getType().equals("RNA"))
      {
        RNA g = monoProperty.getRNA();
        if (g == null)
        {
          throw new Exception("addRNAReferer(), property.getRNA()==null at alias=" + getName());
        }
        rtn.add(g);
      }
    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("RNA"))
        {
          RNA g = monoProperty.getRNA();
          if (g == null)
          {
            throw new Exception("addGeneReferer(), property.getRNA()==null at alias=" + getName());
          }
          if (rtn.contains(g) == false)
          {
            rtn.add(g);
          }
        }
      }
      return rtn;
    }
    return rtn;
  }

  /**
   * Replaces prev with rna. The mono path requires an identical current reference, and the complex
   * path swaps only matching members before the shape is rebuilt.
   */
  public void replaceInnerRNARef(RNA prev, RNA rna) throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape(); //SpeciesShape
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      if (monoProperty.getType().equals("RNA"))
      {
        RNA g = monoProperty.getRNA();
        if (g == null)
        {
          throw new Exception("replaceInnerRNARef(), property.getRNA()==null at alias=" + getName());
        }
        if (g != prev)
        {
          throw new Exception("replaceInnerRNARef(), rna ref is different at alias=" + getName());
        }

        monoProperty.setRNA(rna);
        monoProperty.resetModificationsTranscriptionsSize();
      }

    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("RNA"))
        {
          RNA g = monoProperty.getRNA();
          if (g == null)
          {
            throw new Exception("replaceInnerRNARef(), property.getRNA()==null at alias=" + getName());
          }
          if (g == prev)
          {
            monoProperty.setRNA(rna);
            monoProperty.resetModificationsTranscriptionsSize();
          }
        }
      }
    }
    shape.resetShape(); // !!!
  }

  /**
   * Same test as isMonoProtein, with "ANTISENSE_RNA" as the type.
   */
  public boolean isMonoAntiSenseRNA()
  {
    if (this.originalSpecies == null)
    {
      if (Preference.isDebug)
      {
        System.out.println("DEBUG: Original species is null in " + this);
      }
      return false;
    }
    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this.originalSpecies, null);
    SpeciesProperty property = annotation.getSpeciesProperty();
    if (property instanceof MonoSpeciesProperty)
    {
      return ((MonoSpeciesProperty)property).getType().equals("ANTISENSE_RNA");
    }
    return false;
  }

  /**
   * Same collection pattern, for antisense RNA references; a null reference on an antisense-type
   * property throws.
   */
  public Vector getInnerAntiSenseRNARefs() throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape();
    Vector rtn = new Vector();
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      if (monoProperty.getType().equals("ANTISENSE_RNA"))
      {
        AntiSenseRNA g = monoProperty.getAntiSenseRNA();
        if (g == null)
        {
          throw new Exception("addAntiSenseRNAReferer(), property.getAntiSenseRNA()==null at alias=" + getName());
        }
        rtn.add(g);
      }
    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("ANTISENSE_RNA"))
        {
          AntiSenseRNA g = monoProperty.getAntiSenseRNA();
          if (g == null)
          {
            throw new Exception("addAntiSenseRNAReferer(), property.getAntiSenseRNA()==null at alias=" + getName());
          }
          if (rtn.contains(g) == false)
          {
            rtn.add(g);
          }
        }
      }
      return rtn;
    }
    return rtn;
  }

  /**
   * Replaces prev with asrna using the same identity rules as the other replace methods, then
   * rebuilds the shape.
   */
  public void replaceInnerAntiSenseRNARef(AntiSenseRNA prev, AntiSenseRNA asrna) throws Exception
  {
    SpeciesShape shape = (SpeciesShape)super.getGFramedShape(); //SpeciesShape
    if (shape instanceof MonoSpeciesShape)
    {
      MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
      if (monoProperty.getType().equals("ANTISENSE_RNA"))
      {
        AntiSenseRNA g = monoProperty.getAntiSenseRNA();
        if (g == null)
        {
          throw new Exception("replaceInnerAntiSenseRNARef(), property.getAntiSenseRNA()==null at alias=" + getName());
        }
        if (g != prev)
        {
          throw new Exception("replaceInnerGeneRef(), antisenserna ref is different at alias=" + getName());
        }

        monoProperty.setAntiSenseRNA(asrna);
        monoProperty.resetModificationsTranscriptionsSize();
      }

    }
    else if (shape instanceof ComplexSpeciesShape)
    {
      ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();
      Vector aliases = complexProperty.getSpeciesAliases();
      for (int i = 0; i < aliases.size(); i++)
      {
        ComplexSpeciesAlias a = (ComplexSpeciesAlias)aliases.elementAt(i);
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)((SpeciesShape)a.getGFramedShape()).getProperty();
        if (monoProperty.getType().equals("ANTISENSE_RNA"))
        {
          AntiSenseRNA g = monoProperty.getAntiSenseRNA();
          if (g == null)
          {
            throw new Exception("replaceInnerAntiSenseRNARef(), property.getAntiSenseRNA()==null at alias=" + getName());
          }
          if (g == prev)
          {
            monoProperty.setAntiSenseRNA(asrna);
            monoProperty.resetModificationsTranscriptionsSize();
          }
        }
      }
    }
    shape.resetShape(); // !!!
  }

  /**
   * Checks whether this species alias is included in any complexed species.
   *
   * @return true when is included in any complexed species, otherwise false.
   */
  public boolean isIncludedInComplex()
  {
    // No container means the alias stands at top level, and a container of any other kind, such as
    // a compartment, also gives false.
    if (container == null)
    {
      return false;
    }
    else
    {
      return (container instanceof ComplexSpeciesAlias);
    }
  }



  /**
   * Read XML DOM Element of the complexed species alias.
   *
   * @param sbModel  A reference of the current model.
   * @param element  An XML DOM Element of the complexed species alias.
   * @param model    An SBML model.
   * @param compartmentAliases A reference of the CompartmentAliases.
   */
  public void readDOMTree(SBModel sbModel, org.w3c.dom.Element element,
      Model model,
      ListOf listOfProteins, ListOf listOfGenes, ListOf listOfRNAs, ListOf listOfAntiSenseRNAs,
      Vector compartmentAliases)
  {
    // A null element leaves the alias untouched.
    if (element == null)
    {
      return;
    }

    // The id becomes the alias name. Container links are resolved by this name, both in
    // buildComplexContainer and through the complexSpeciesAlias attribute that updateAnnotation
    // writes.
    String id = element.getAttributeNS(null, "id");
    super.setName(id);

    Species s = null;
    SpeciesAnnotation sExt = null;

    // The species attribute must name a species in the model; otherwise reading stops here with
    // only the name set and no shape built.
    String speciesId = element.getAttributeNS(null, "species");
    SBase sbase = model.getSpecies(speciesId);
    if (sbase != null)
    {
      s = (Species)sbase;
    }
    else
    {
      return;
    }
    setOriginalSpecies(s);

    // Registers this alias as a referrer of the species annotation.
    sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbModel, s, null);
    if (sExt != null)
    {
      sExt.addReference(this);
    }



    // First pass: records each CellDesigner-namespace child element by local name. Other nodes are
    // ignored, and a later element with the same name replaces an earlier one.
    NodeList childlist = element.getChildNodes();
    int childsize = childlist.getLength();

    org.w3c.dom.Node activityNode = null;
    org.w3c.dom.Node boundsNode = null;
    org.w3c.dom.Node viewNode = null;
    org.w3c.dom.Node briefViewNode = null;
    org.w3c.dom.Node usualViewNode = null;
    org.w3c.dom.Node backupSizeNode = null;
    org.w3c.dom.Node backupViewNode = null;
    org.w3c.dom.Node autotagNode = null;
    org.w3c.dom.Node structuralStateNode = null;
    org.w3c.dom.Element infobox = null;
    org.w3c.dom.Node fontNode = null;

    for (int i = 0; i < childsize; i++)
    {
      org.w3c.dom.Node node = childlist.item(i);
      if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE &&
          node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner"))
      {
        String localName = node.getLocalName();
        if (localName.equals("activity"))
        {
          activityNode = node;
        }
        else if (localName.equals("bounds"))
        {
          boundsNode = node;
        }
        else if (localName.equals("font"))
        {
          fontNode = node;
        }
        else if (localName.equals("view"))
        {
          viewNode = node;
        }
        else if (localName.equals("briefView"))
        {
          briefViewNode = node;
        }
        else if (localName.equals("usualView"))
        {
          usualViewNode = node;
        }
        else if (localName.equals(BACKUPSIZE))
        {
          backupSizeNode = node;
        }
        else if (localName.equals(BACKUPVIEW))
        {
          backupViewNode = node;
        }
        else if (localName.equals("AutoTag"))
        {
          autotagNode = node;
        }
        else if (localName.equals("structuralState"))
        {
          structuralStateNode = node;
        }
        else if (localName.equals("info"))
        {
          infobox = (org.w3c.dom.Element)node;
        }
      }
    }


    // The shape, views and references are built only when the annotation exists and holds a
    // MonoSpeciesProperty.
    if (sExt != null)
    {
      SpeciesProperty property = sExt.getSpeciesProperty();
      if (property instanceof MonoSpeciesProperty)
      {
        MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)property;
        String type = monoProperty.getType();
        // A pending id from reading is resolved once against the model's protein, gene, RNA or
        // antisense RNA list, chosen by type, and then cleared.
        String someId = monoProperty.getReadingSomeId();
        if (!someId.equals(""))
        {
          if (type.equals("PROTEIN"))
          {
            Protein p = sbModel.getProtein(someId);
            monoProperty.setProtein(p);
          }
          else if (type.equals("GENE"))
          {
            Gene g = sbModel.getGene(someId);
            monoProperty.setGene(g);
          }
          else if (type.equals("RNA"))
          {
            RNA r = sbModel.getRNA(someId);
            monoProperty.setRNA(r);
          }
          else if (type.equals("ANTISENSE_RNA"))
          {
            AntiSenseRNA asr = sbModel.getAntiSenseRNA(someId);
            monoProperty.setAntiSenseRNA(asr);
          }
          monoProperty.clearReadingSomeId();
        }

        // This alias registers with each referenced protein, gene, RNA or antisense RNA.
        Protein   tProtein = monoProperty.getProtein();
        Protein   protein = null;
        if (tProtein != null)
        {
          protein = tProtein;

          protein.addReference(this);
        }

        Gene      tGene = monoProperty.getGene();
        Gene      gene = null;
        if (tGene != null)
        {
          gene = tGene;

          gene.addReference(this);
        }


        RNA tRNA = monoProperty.getRNA();
        RNA rna = null;
        if (tRNA != null)
        {
          rna = tRNA;
          rna.addReference(this);
        }

        AntiSenseRNA tAsRNA = monoProperty.getAntiSenseRNA();
        AntiSenseRNA asrna = null;
        if (tAsRNA != null)
        {
          asrna = tAsRNA;
          asrna.addReference(this);
        }


        // An unnamed species takes a name generated from the property.
        if (s.getName().equals(""))
        {
          s.setName(monoProperty.createSpeciesName());
        }

        // The shape gets a deep clone of the property, so later edits to the shape do not change
        // the annotation's property.
        MonoSpeciesProperty usualProperty = (MonoSpeciesProperty)monoProperty.deepClone();
        MonoSpeciesShape usualShape = new MonoSpeciesShape();
        usualShape.setProperty(usualProperty);
        setGFramedShape(usualShape);

        // The paint code starts as the property type and is overridden by each non-null
        // reference's type in turn, so antisense RNA wins over RNA, RNA over gene, and gene over
        // protein. For example, a "GENE" property with a gene attached uses gene.getType().
        String code = usualProperty.getType();
        if (protein != null)
        {
          code = protein.getType();
        }
        if (gene != null)
        {
          code = gene.getType();
        }

        if (rna != null)
        {
          code = rna.getType();
        }
        if (asrna != null)
        {
          code = asrna.getType();
        }

        usualShape.buildPaintingsForType(code);
        usualShape.changeView(new Integer(currentView));


        // The brief-view frame size comes from the preference table for the brief type, or else
        // from a symbol created for that type.
        String briefType = SBFactory.getBriefViewType(code);
        Dimension d = (Dimension)Preference.defaultSpeciesSize.get(briefType);
        if (d == null)
        {
          SpeciesSymbol briefSymbol = (SpeciesSymbol)SBFactory.createSymbol(briefType);
          d = briefSymbol.defaultSize();
        }
        setFrameSize(GraphicsRoutines.BRIEF_VIEW, d.width, d.height);
        // Sub for View
        int[] views = new int[] { GraphicsRoutines.USUAL_VIEW, GraphicsRoutines.BRIEF_VIEW };
        // Second pass: each child element named getViewString(view) + "View" for the usual or
        // brief view fills that view's box size, line width and paint.
        for (int i = 0; i < childsize; i++)
        {
          org.w3c.dom.Node node = childlist.item(i);
          if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE &&
              node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner"))
          {
            String localName = node.getLocalName();
            for (int j = 0; j < views.length; j++)
            {
              if (localName.equals(getViewString(views[j]) + "View"))
              {
                buildViewByDOMTree(node, views[j]);
              }
            }
          }
        }

        try
        {
          // If reading the sub-nodes fails, the tag alias and tag link lists gathered while
          // reading are cleared.
          readSubXmlNodeOfDOMTreeFromAppVer4(this, childlist);
        }
        catch (Exception myErr)
        {
          clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
          clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree();
        }
      }
    }

    // State and Angle
    String viewString = ((org.w3c.dom.Element)viewNode).getAttributeNS(null, "state");
    // The view is assigned straight to the field here, with no changeView call.
    int view = getViewConstant(viewString);
    currentView = view; // for ComplexSpeciesShape only

    // AutoTag
    if (autotagNode != null)
    {
      // An angle that is missing or unparsable falls back to PI / 8.
      String strAutotagangle = ((org.w3c.dom.Element)autotagNode).getAttributeNS(null, "angle");
      double dAutotagangle = 0.0;
      try
      {
        dAutotagangle = Double.parseDouble(strAutotagangle);
      }
      catch (Exception myErr)
      {
        dAutotagangle = Math.PI / 8.0; // Default Value is 22.5 deg(will be changed by System or User)
      }
      MonoSpeciesShape shape = (MonoSpeciesShape)this.getGFramedShape();
      shape.getSameIDAutoTag().setAngle(dAutotagangle);
    }

    // StructuralState
    if (structuralStateNode != null)
    {
      // A blank angle leaves the structural state angle unchanged.
      String angle = ((org.w3c.dom.Element)structuralStateNode).getAttributeNS(null, "angle");
      if ((angle != null) && !angle.trim().equals(""))
      {
        MonoSpeciesShape shape = (MonoSpeciesShape)this.getGFramedShape();
        shape.setStructuralStateAngle(Double.parseDouble(angle));
      }

    }


    // Backup
    if (backupSizeNode != null)
    {
      // The w and h attributes of backupSize become the saved size; a missing attribute makes
      // parseDouble throw out of this method.
      org.w3c.dom.Element e = (org.w3c.dom.Element)backupSizeNode;
      String str_w = e.getAttributeNS(null, "w");
      String str_h  = e.getAttributeNS(null, "h");
      double w = Double.parseDouble(str_w);
      double h = Double.parseDouble(str_h);
      Point2D.Double backupSize = new Point2D.Double(w, h);
      setBackupSize(backupSize);
    }
    if (backupViewNode != null)
    {
      org.w3c.dom.Element e = (org.w3c.dom.Element)backupViewNode;
      // Restores the saved view. When the alias is read in COMPLEX_BRIEF_VIEW, the saved complex
      // view is mapped to its plain view, for example COMPLEX_USUAL_VIEW to USUAL_VIEW. The inner
      // position for that plain view is read from its view element, and the shape is shown in that
      // view.
      int backViewState = getViewConstant(e.getAttributeNS(null, "state"));
      setBackupState(backViewState);
      // innerPosition for Brief
      if (getCurrentView() == GraphicsRoutines.COMPLEX_BRIEF_VIEW)
      {
        int tempView = backViewState;
        if (tempView == GraphicsRoutines.COMPLEX_USUAL_VIEW)
        {
          tempView = GraphicsRoutines.USUAL_VIEW;
        }
        else if (tempView == GraphicsRoutines.COMPLEX_BRIEF_VIEW)
        {
          tempView = GraphicsRoutines.BRIEF_VIEW;
        }
        setInnerPosition(tempView, readBackupInnerPosition(element));
        ((MonoSpeciesShape)getGFramedShape()).changeView(new Integer(tempView));
      }
    }

    // Bounds are applied after the per-view data, so they set the position and size of the current
    // view.
    Rectangle2D.Double readBounds = readBoundsDOMTree((org.w3c.dom.Element)boundsNode);
    setFramePosition(readBounds.x, readBounds.y);
    setFrameSize(readBounds.width, readBounds.height);

    // for FontSize
    if (fontNode != null)
    {
      // A font size that does not parse, or that fails the dialog's range check, becomes 12.
      String str_size = ((org.w3c.dom.Element)fontNode).getAttributeNS(null, "size");
      MonoSpeciesShape moshape = (MonoSpeciesShape)this.getGFramedShape();
      try
      {
        int size = Integer.parseInt(str_size);
        // for free size
        if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(size) == false)
        {
          throw new Exception();
        }
        moshape.setNameFontSize(size);
      }
      catch (Exception ex)
      {
        // set default value
        moshape.setNameFontSize(12);
      }
    }


    // Only compartment containers are linked here, by the first name match in the given list; an
    // unmatched id is just logged. Links to a parent complex are made later by
    // buildComplexContainer.
    String caId = element.getAttributeNS(null, "compartmentAlias");
    if (!caId.equals(""))
    {
      GElement matched = null;
      for (int i = 0; i < compartmentAliases.size(); i++)
      {
        GElement ca = (GElement)compartmentAliases.elementAt(i);
        if (ca.getName().equals(caId))
        {
          matched = ca;
          break;
        }
      }
      if (matched != null)
      {
        GStructure.setContainerTarget((GContainer)matched, this);
      }
      else
      {
        Debug.println("[ElementSpeciesAlias]readDOMTree(), compartmentAlias==null, compartmentAliasID=" + caId);
      }
    }
    if (activityNode != null)
    {
      // Any activity text other than "active" makes the alias inactive.
      org.w3c.dom.Node nnode = activityNode.getFirstChild();
      String activity = nnode.getNodeValue();
      this.setActive(activity.equals("active"));
    }
    // Read InfoBox
    if (infobox != null)
    {
      // An info box is created only for a mono shape with a symbol and valid state and labels;
      // otherwise any existing box has its state string reset.
      GFramedShape shape = super.getGFramedShape(); //SpeciesShapes
      if (shape instanceof MonoSpeciesShape)
      {
        SpeciesSymbol symbol = ((MonoSpeciesShape)shape).getSpeciesSymbol();
        if (symbol != null)
        {
          String state = infobox.getAttributeNS(null, "state");
          String label1 = infobox.getAttributeNS(null, "prefix");
          String label2 = infobox.getAttributeNS(null, "label");
          String angle = infobox.getAttributeNS(null, "angle");
          try
          {
            if (InformationBox.isValidForInfo(state, label1, label2) == true)
            {
              infoBox = new InformationBox(state, label1, label2, this);
              try
              {
                // An unparsable angle becomes -PI / 2, or the symbol's default angle when there is
                // a symbol.
                infoBox.setAngle(Double.valueOf(angle).doubleValue());
              }
              catch (Exception ex)
              {
                // Set Default Value
                infoBox.setAngle(-Math.PI / 2.0d);
                SpeciesSymbol speciesSymbol = getSpeciesSymbol();
                if (speciesSymbol != null)
                {
                  infoBox.setAngle(speciesSymbol.getDefaultAngle());
                }
              }
            }
            else
            {
              if (infoBox != null)
              {
                infoBox.resetStateString();
              }
            }
          }
          catch (Exception ex)
          {
            if (infoBox != null)
            {
              infoBox.resetStateString();
            }
          }
        }
      }
    }

  }

  /**
   * Describes the attributes of this species and its alias
   * into the XML format.
   *
   * @param buf  A buffer the XML is appended to.
   * @param alias  A complexed species alias you want to describe.
   * @param vTagLinks Tag links to describe, or null.
   */
  public static void updateAnnotation(StringBuffer buf, ComplexSpeciesAlias alias, Vector vTagLinks)
  {
    // Appends one complexSpeciesAlias element for alias. An alias without a species writes nothing
    // and is only logged.
    if (alias.getOriginalSpecies() == null)
    {
      Debug.println("[ComplexSpecieAlias]printXML(), originalSpecies=null, id=" + alias.getName());
      return;
    }
    // Attributes of Alias
    String myId = alias.getName();
    String speciesId = alias.getOriginalSpecies().getId();
    GElement ca = (GElement)alias.getContainer(); // In class in FramedObject

    buf.append("<celldesigner:complexSpeciesAlias id=\"" + myId + "\" species=\"" + speciesId + "\"");

    // The container attribute is chosen by container type: complexSpeciesAlias for a parent
    // complex, compartmentAlias for a compartment.
    if (ca != null)
    {
      if (ca instanceof ComplexSpeciesAlias)
      {
        buf.append(" complexSpeciesAlias=\"" + ca.getName() + "\">\n");
      }
      else if (ca instanceof CompartmentAlias)
      {
        buf.append(" compartmentAlias=\"" + ca.getName() + "\">\n");
      }
    }
    else
    {
      buf.append(">\n");
    }
    buf.append("<celldesigner:activity>"); // For species'Active/Inactive
    if (alias.isActive)
    {
      buf.append("active");
    }
    else
    {
      buf.append("inactive");
    }
    buf.append("</celldesigner:activity>\n");
    // Bounds are written only when the shape has frame bounds.
    Rectangle2D.Double length = ((SpeciesShape)alias.getGFramedShape()).getFrameBounds();
    if (length != null)
    {
      buf.append("<celldesigner:bounds x=\"" + length.x + "\" y=\"" + length.y + "\" w=\"" + length.width + "\" h=\"" +
          length.height + "\"/>\n");
    }
    // for FontSize
    MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();
    buf.append("<celldesigner:font size=\"" + shape.getNameFontSize() + "\"/>\n");

    buf.append("<celldesigner:view state=\"" + alias.getCurrentViewString() + "\"/>\n");
    // Backup
    buf.append("<celldesigner:backupSize w=\"" + alias.getBackupSize().x + "\" h=\"" + alias.getBackupSize().y + "\"/>\n");
    buf.append("<celldesigner:backupView state=\"" + alias.getViewString(alias.getBackupState()) + "\"/>\n");

    // AutoTag
    Vector shapes = shape.getMShapes();
    if (shapes != null)
    {
      ModificationShape mAutoTagShape = null;
      for (int k = 0; k < shapes.size(); k++)
      {
        ModificationShape mShape = (ModificationShape)shapes.get(k);
        if (mShape.getSameIDAutoTag() != null)
        {
          mAutoTagShape = mShape;
          break;
        }
      }

      // StructuralState
      ModificationShape structuralStateShape = null;
      // Only the first modification shape with a structural state is written, as one angle.
      for (int k = 0; k < shapes.size(); k++)
      {
        ModificationShape mShape = (ModificationShape)shapes.get(k);
        if (mShape.getStructuralState() != null)
        {
          structuralStateShape = mShape;
          break;
        }
      }

      if (structuralStateShape != null)
      {
        double angle = structuralStateShape.getStructuralState().getAngle();
        buf.append("<celldesigner:structuralState angle=\"" + angle + "\"/>\n");
      }
    }

    // innerPosition, boxSize, singleLine, paint
    //store states
    MonoSpeciesShape monoShape = (MonoSpeciesShape)alias.getGFramedShape();
    // The view and symbol bounds are saved first, because the loop below switches the shape's view
    // to read each view's painting.
    int icurrviewBak = alias.currentView;
    Rectangle2D.Double currsymbolboundsBak = monoShape.getSpeciesSymbol().getSymbolBounds();

    int[] views = new int[] { GraphicsRoutines.USUAL_VIEW, GraphicsRoutines.BRIEF_VIEW };
    // For each of the usual and brief views, writes the inner position (if any), the box size, the
    // line width and the paint, inside a view-named element.
    for (int i = 0; i < views.length; i++)
    {
      buf.append("<celldesigner:" + alias.getViewString(views[i]) + "View>\n");
      Point2D.Double position = alias.getInnerPosition(views[i]);
      if (position != null)
      {
        buf.append("<celldesigner:innerPosition x=\"" + position.x + "\" y=\"" + position.y + "\"/>\n");
      }
      Point2D.Double size = alias.getFrameSize(views[i]);
      buf.append("<celldesigner:boxSize width=\"" + size.x + "\" height=\"" + size.y + "\"/>\n");
      monoShape.changeView(new Integer(views[i]));
      buf.append("<celldesigner:singleLine width=\"" + monoShape.getSpeciesShapePainting().getLineWidth() + "\"/>\n");
      // getRGB includes alpha, so the hex colour can have 8 digits, for example "ffff0000" for
      // opaque red; buildViewByDOMTree parses it as a long for that reason.
      buf.append("<celldesigner:paint color=\"" + Integer.toHexString(monoShape.getSpeciesShapePainting().getColor().getRGB()) + "\" scheme=\"" +
          monoShape.getSpeciesShapePainting().getPaintScheme().getCode() + "\"/>\n");
      buf.append("</celldesigner:" + alias.getViewString(views[i]) + "View>\n");
    }

    // Tag links are written only when the list is non-null and not empty.
    if (vTagLinks != null && vTagLinks.size() > 0)
    {
      appendXMLTagOfTagLink(buf, vTagLinks);
    }

    // Write InfoBox
    InformationBox ib = alias.getInfoBox();
    try
    {
      // The info element is written only for a valid box, with label2 escaped; any exception drops
      // the element without affecting the rest of the output.
      if (InformationBox.isValidForInfo(ib) == true)
      {
        String state = ib.getStateString();
        String label1 = ib.getLabel1String();
        String label2 = ib.getLabel2String();
        double angle = ib.getAngle();

        buf.append("<celldesigner:info state=\"" + state + "\" " +
            "prefix" + "=\"" + label1 + "\" " +
            "label" + "=\"" + StringTool.toEscape(label2) + "\" " +
            "angle" + "=\"" + Double.toString(angle) + "\" " +
            "/>\n");
      }
    }
    catch (Exception e)
    {
      ;
    }

    buf.append("</celldesigner:complexSpeciesAlias>\n");

    //restore and recovery states
    monoShape.changeView(new Integer(icurrviewBak));
    // The saved view and symbol bounds are put back so that writing XML leaves the drawing as it
    // was.
    if (currsymbolboundsBak != null)
    {
      monoShape.getSpeciesSymbol().setSymbolBounds(currsymbolboundsBak.x, currsymbolboundsBak.y,
          currsymbolboundsBak.width, currsymbolboundsBak.height);
    }
  }

  /**
   * Read XML DOM Element of the bounds.
   *
   * @param boundsElement An XML DOM Element of the bounds.
   */
  private Rectangle2D.Double readBoundsDOMTree(org.w3c.dom.Element boundsElement)
  {
    // Returns null if any of x, y, w or h is missing or not a number.
    String str_x = boundsElement.getAttributeNS(null, "x");
    String str_y = boundsElement.getAttributeNS(null, "y");
    String str_w = boundsElement.getAttributeNS(null, "w");
    String str_h = boundsElement.getAttributeNS(null, "h");
    try
    {
      double x = Double.parseDouble(str_x);
      double y = Double.parseDouble(str_y);
      double w = Double.parseDouble(str_w);
      double h = Double.parseDouble(str_h);
      return new Rectangle2D.Double(x, y, w, h);
    }
    catch (Exception e)
    {
      return null;
    }
  }



  private void buildViewByDOMTree(org.w3c.dom.Node node, int view)
  {
    // The shape is switched to the target view so that the setters below act on that view, and
    // switched back to currentView at the end.
    MonoSpeciesShape shape = (MonoSpeciesShape)getGFramedShape();
    shape.changeView(new Integer(view));

    NodeList childlist = node.getChildNodes();
    int childsize = childlist.getLength();

    for (int i = 0; i < childsize; i++)
    {
      org.w3c.dom.Node n = childlist.item(i);
      if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE &&
          n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner"))
      {
        String localName = n.getLocalName();
        if (localName.equals("boxSize"))
        {
          Point2D.Double boxSize = readBoxSizeDOMTree((org.w3c.dom.Element)n);
          setFrameSize(view, boxSize.x, boxSize.y);
        }
        else if (localName.equals("singleLine"))
        {
          org.w3c.dom.Element selem = (org.w3c.dom.Element)n;
          String str_width = selem.getAttributeNS(null, "width");
          double width = Double.parseDouble(str_width);
          // Line widths below 1.0 are clamped, so 0.5 is stored as 1.0.
          if (width < 1.0)
          {
            width = 1.0;
          }
          shape.setLineWidth(width);
        }
        else if (localName.equals("paint"))
        {
          org.w3c.dom.Element pelem = (org.w3c.dom.Element)n;
          String str_color = pelem.getAttributeNS(null, "color");
          String str_scheme = pelem.getAttributeNS(null, "scheme");
          // parsed as long to accept 32bit ARGB colors
          long l = Long.parseLong(str_color, 16);
          shape.setColor(new Color( (int)l, true));
          shape.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));

        }
      }
    }
    shape.changeView(new Integer(currentView));
  }

  /**
   * Read XML DOM Element of the innerPosition.
   *
   * @param positionElement An XML DOM Element of the innerPosition.
   */
  private Point2D.Double readInnerPositionDOMTree(org.w3c.dom.Element positionElement)
  {
    // Returns null when either coordinate is missing or unparsable.
    String str_x = positionElement.getAttributeNS(null, "x");
    String str_y = positionElement.getAttributeNS(null, "y");
    try
    {
      double x = Double.parseDouble(str_x);
      double y = Double.parseDouble(str_y);
      return new Point2D.Double(x, y);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Read XML DOM Element of the boxSize.
   *
   * @param boxSizeElement An XML DOM Element of the boxSize.
   */
  private Point2D.Double readBoxSizeDOMTree(org.w3c.dom.Element boxSizeElement)
  {
    // Returns null when either dimension is missing or unparsable.
    String str_width = boxSizeElement.getAttributeNS(null, "width");
    String str_height = boxSizeElement.getAttributeNS(null, "height");
    try
    {
      double width = Double.parseDouble(str_width);
      double height = Double.parseDouble(str_height);
      return new Point2D.Double(width, height);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private void writeBoundsDOMTree(org.w3c.dom.Node node, Rectangle2D.Double bounds)
  {
    // Creates a prefixed bounds element in the parent's namespace, with unqualified x, y, w and h
    // attributes.
    String ns = ModelAnnotation.getOutputNamespace();
    org.w3c.dom.Document doc = node.getOwnerDocument();
    String URI = node.getNamespaceURI();

    org.w3c.dom.Element elem = doc.createElementNS(URI, ns + ":bounds");
    node.appendChild(elem);
    elem.setAttributeNS(null, "x", Double.toString(bounds.x));
    elem.setAttributeNS(null, "y", Double.toString(bounds.y));
    elem.setAttributeNS(null, "w", Double.toString(bounds.width));
    elem.setAttributeNS(null, "h", Double.toString(bounds.height));
  }

  private void writeInnerPositionDOMTree(org.w3c.dom.Node node, Point2D.Double position)
  {
    // A null position adds nothing.
    if (position == null)
    {
      return;
    }
    String ns = ModelAnnotation.getOutputNamespace();
    org.w3c.dom.Document doc = node.getOwnerDocument();
    String URI = node.getNamespaceURI();

    // Here the prefix is set through setPrefix instead of being written into the qualified name.
    Element elem = doc.createElementNS(URI, "innerPosition");
    elem.setPrefix(ns);
    node.appendChild(elem);
    elem.setAttributeNS(null, "x", Double.toString(position.x));
    elem.setAttributeNS(null, "y", Double.toString(position.y));
  }



  private void writeBoxSizeDOMTree(org.w3c.dom.Node node, Point2D.Double size)
  {
    String ns = ModelAnnotation.getOutputNamespace();
    org.w3c.dom.Document doc = node.getOwnerDocument();
    String URI = node.getNamespaceURI();

    Element elem = doc.createElementNS(URI, "boxSize");
    elem.setPrefix(ns);
    // Memo:setPrefix is needed for naming that doesn't carry out addition output
    // by default.
    node.appendChild(elem);
    elem.setAttributeNS(null, "width", Double.toString(size.x));
    elem.setAttributeNS(null, "height", Double.toString(size.y));
  }

  private void writePaintingDOMTree(org.w3c.dom.Node node, SpeciesShapePainting painting)
  {
    // Appends a singleLine element with the line width and a paint element with the ARGB hex
    // colour and the scheme code.
    String ns = ModelAnnotation.getOutputNamespace();
    org.w3c.dom.Document doc = node.getOwnerDocument();
    String URI = node.getNamespaceURI();

    org.w3c.dom.Element lelem = doc.createElementNS(URI, ns + ":singleLine");
    node.appendChild(lelem);
    lelem.setAttributeNS(null, "width", Double.toString(painting.getLineWidth()));

    org.w3c.dom.Element pelem = doc.createElementNS(URI, ns + ":paint");
    node.appendChild(pelem);
    pelem.setAttributeNS(null, "color", Integer.toHexString(painting.getColor().getRGB()));
    pelem.setAttributeNS(null, "scheme", painting.getPaintScheme().getCode());
  }


  /* (non Javadoc)
   * @see jp.caldatra.graphics.draw.GContainableAtom#update()
   */
  public Rectangle2D update()
  {
    // In COMPLEX_BRIEF_VIEW the alias takes its parent's symbol bounds as its frame, so it covers
    // the brief parent. This step assumes the container is a ComplexSpeciesAlias.
    if (currentView == GraphicsRoutines.COMPLEX_BRIEF_VIEW)
    {
      ComplexSpeciesAlias parent = (ComplexSpeciesAlias)this.getContainer();
      if (parent != null)
      {
        SpeciesSymbol pSymbol = ((MonoSpeciesShape)parent.getGFramedShape()).getSpeciesSymbol();
        Rectangle2D.Double psBounds = pSymbol.getSymbolBounds();
        this.setFramePosition(psBounds.x, psBounds.y);
        this.setFrameSize(psBounds.width, psBounds.height);
      }
    }
    // The redraw area covers the superclass area, the name image, and the info box after it is
    // re-centred by its angle.
    Rectangle2D redrawArea = super.update();


    // Layer texts are moved to the new frame origin on every update.
    updateLayerText();


    /*  with InformationBox */
    Rectangle2D.Double rtn3 = null;
    if (infoBox != null)
    {
      infoBox.resetCenterPointByAngle();
      rtn3 = infoBox.getRepaintBounds();
    }

    MonoSpeciesShape mono = (MonoSpeciesShape)super.getGFramedShape();
    if (mono.getNameImage() != null)
    {
      Rectangle2D bouds = mono.getNameImage().update();
      redrawArea = GUtil.union(redrawArea, bouds);
    }

    return GUtil.union(redrawArea, rtn3);
  }

  /*
   * (non Javadoc)
   * @see jp.caldatra.graphics.draw.GElement#changeView(java.lang.Integer)
   */
  public void changeView(java.lang.Integer viewInt)
  {
    // Forwards the view to the shape so that the alias and its drawing stay in the same view.
    super.changeView(viewInt);
    ((MonoSpeciesShape)this.framedShape).changeView(viewInt);
  }

  public void changeView()
  {
    // Re-applies the current view to the shape after the superclass has changed it.
    super.changeView();
    ((MonoSpeciesShape)this.framedShape).changeView(new Integer(this.currentView));
  }


  public void setReferringSBase(SBase sbase)
  {
    // Every change of the referenced species goes through here and notifies each observer.
    this.originalSpecies = (Species)sbase;
    notifyObserver();
  }

  public SBase removeReferringSBase()
  {
    // Returns the species that was removed, and notifies observers with null.
    SBase sbase = this.originalSpecies;
    this.originalSpecies = null;
    notifyObserver();
    return sbase;
  }

  public SBase getReferringSBase()
  {
    return originalSpecies;
  }

  public void notifyObserver()
  {
    if (observers == null)
    {
      return;
    }
    // Each observer receives this alias and the current species, which may be null.
    for (int i = 0; i < observers.size(); i++)
    {
      SBaseReferrerObserver obs = (SBaseReferrerObserver)observers.elementAt(i);
      obs.update(this, this.originalSpecies);
    }
  }

  public void addObserver(SBaseReferrerObserver observer)
  {
    if (this.observers == null)
    {
      this.observers = new Vector();
    }
    // Duplicates are not filtered, so an observer added twice is notified twice.
    observers.addElement(observer);
  }

  public void removeObserver(SBaseReferrerObserver observer)
  {
    if (observers == null)
    {
      return;
    }
    // removed() is called on the argument before it is taken off the list.
    observer.removed();
    observers.removeElement(observer);
    if (observers.size() == 0)
    {
      observers = null;
    }

  }
  public void removeAllObservers()
  {
    if (observers == null)
    {
      return;
    }
    // Each observer's removed() is called before the list is dropped.
    for (int i = 0; i < observers.size(); i++)
    {
      ((SBaseReferrerObserver)observers.elementAt(i)).removed();
    }
    observers.removeAllElements();
    observers = null;
  }

  public boolean popupAvailable()
  {
    return true;
  }
  public void showPopup(java.awt.event.MouseEvent e, double x, double y, GStructure structure)
  {
    // Reuses a shared popup menu, so every item is made visible again and the labels are reset for
    // each alias.
    SpeciesAliasPopupMenu popup = SpeciesAliasPopupMenu.getInstance();

    int menucount = popup.getComponentCount();

    for (int i = 0; i < menucount; i++)
    {
      java.awt.Component com2 = (java.awt.Component)popup.getComponent(i);
      com2.setVisible(true);
    }

    // Edit Species is enabled only when the species has a compartment
    boolean enbl = false;
    // Edit Species is enabled only for a non-blank compartment; a failure such as a null species
    // disables it.
    try
    {
      String cmp = originalSpecies.getCompartment();
      if ((cmp != null) && !cmp.trim().equals(""))
      {
        enbl = true;
      }
    }
    catch (Exception myErr)
    {
      enbl = false;
    }
    popup.changeEditSpeciesActionEnable(enbl);

    String edittext = "";
    String notestext = "Notes...";

    edittext = "Edit...";

    // The first matching type sets the labels, checked in the order protein, gene, RNA, antisense
    // RNA; other species keep "Edit..." and "Notes...".
    if (isMonoProtein())
    {
      edittext = "Edit Protein...";
      notestext = "Protein Notes...";

    }
    else if (isMonoGene())
    {
      edittext = "Edit Gene...";
      notestext = "Gene Notes...";
    }
    else if (isMonoRNA())
    {
      edittext = "Edit RNA...";
      notestext = "RNA Notes...";
    }
    else if (isMonoAntiSenseRNA())
    {

      edittext = "Edit asRNA...";
      notestext = "asRNA Notes...";
    }

    popup.setItemText(MainWindow.OpenProteinEtcEditDialogAction.class, edittext);
    popup.setItemText(MainWindow.ProteinNotesAction.class, notestext);

    popup.show(e.getComponent(), e.getX(), e.getY());
  }


  public void changeComplexView(Integer viewInt) {
		// A request for COMPLEX_BRIEF_VIEW is ignored, because that view is set only through a
		// parent.
		int icurrview = viewInt.intValue();
		if (icurrview == GraphicsRoutines.COMPLEX_BRIEF_VIEW) {
			return;
		}
		super.changeView(viewInt);
		Vector contains = super.getTargets();
		Vector childComplexes = new Vector();
		if (contains != null && contains.size() != 0) {
			// Plain children get the requested view, with COMPLEX_USUAL_VIEW mapped to USUAL_VIEW;
			// nested complexes are gathered for the recursive step below.
			int tempView = icurrview;
			if (tempView == GraphicsRoutines.COMPLEX_USUAL_VIEW) {
				tempView = GraphicsRoutines.USUAL_VIEW;
			}
			int size = contains.size();
			for (int index = 0; index < size; index++) {

				if (contains.get(index) instanceof ComplexSpeciesAlias) {
					childComplexes.add((ComplexSpeciesAlias) contains.get(index));
				} else {
					GAtom element = (GAtom) contains.get(index);
					//GAtom(Complex以外)はこのメソッドで直接ｃｈａｎｇｅＶｉｅｗする
					element.changeView(new Integer(tempView));

				}

			}

		}

		((MonoSpeciesShape) framedShape).changeView(viewInt);

		if (childComplexes.size() > 0) {

			// Going to BRIEF_VIEW forces each nested complex not already in COMPLEX_BRIEF_VIEW
			// into it, saving its view and size. Any other view restores the nested complexes that
			// are in COMPLEX_BRIEF_VIEW. For example, a nested complex in USUAL_VIEW under a
			// parent switched to BRIEF_VIEW saves USUAL_VIEW and its size.
			if (icurrview == GraphicsRoutines.BRIEF_VIEW) {

				for (int index = 0; index < childComplexes.size(); index++) {

					if (((ComplexSpeciesAlias) childComplexes.elementAt(index)).getCurrentView() != GraphicsRoutines.COMPLEX_BRIEF_VIEW) {
						((ComplexSpeciesAlias) childComplexes.elementAt(index)).setComplexParentBriefView();

					}

				}

			} else {
				for (int index2 = 0; index2 < childComplexes.size(); index2++) {
					if (((GAtom) childComplexes.elementAt(index2)).getCurrentView() ==
							GraphicsRoutines.COMPLEX_BRIEF_VIEW) {
						((ComplexSpeciesAlias) childComplexes.elementAt(index2)).restoreComplexParentBriefView();
					}

				}

			}

		}
}
  public void buildComplexContainer(Element element, Vector createdComplexes)
  {
    // check contained complexSpeciesAlias
    String csaId = element.getAttributeNS(null, "complexSpeciesAlias");
    // Links this alias into the parent complex named by the attribute, using the first match among
    // the complexes already created; an empty or unmatched id links nothing.
    if (!csaId.equals(""))
    {
      GElement matched = null;
      for (int i = 0; i < createdComplexes.size(); i++)
      {
        GElement csa = (GElement)createdComplexes.elementAt(i);
        if (csa.getName().equals(csaId))
        {
          matched = csa;
          break;
        }
      }
      if (matched != null)
      {
        // COMPLEX_USUAL_VIEW is treated as USUAL_VIEW only while setContainerTarget runs, and the
        // field is restored afterwards.
        int tempView = this.getCurrentView();
        if (tempView == GraphicsRoutines.COMPLEX_USUAL_VIEW)
        {
          this.currentView = GraphicsRoutines.USUAL_VIEW;
        }
        GStructure.setContainerTarget((GContainer)matched, this);
        this.currentView = tempView;
      }
    }
  }

  /**
   * update inner position for changeView
   *
   */
  public Vector changeViewUpdate(GStructure gStructure)
  {
    // Places each target at this frame's position plus the target's inner position; for example, a
    // parent at (100, 50) and an inner position of (10, 20) give (110, 70).
    Point2D.Double parentPosition = (Point2D.Double)this.getFramePosition();

    Vector targets = (Vector)this.getTargets();
    // The size is fixed before the loop, so descendants appended below are returned to the caller
    // but not placed again by this loop.
    int size = targets.size();
    for (int j = 0; j < size; j++)
    {
      GAtom element = (GAtom)targets.elementAt(j);

      Point2D.Double innerPosition = element.getInnerPosition();
      element.setFramePosition(parentPosition.x + innerPosition.x, parentPosition.y + innerPosition.y);
      element.update();

      if (element instanceof ComplexSpeciesAlias)
      {

        // Nested complexes are updated recursively, and after each one the structure reorders the
        // complexes for this alias.
        targets.addAll(((ComplexSpeciesAlias)element).changeViewUpdate(gStructure));


        // Complex上記でChangeViewを呼んだタイミングで細胞感覚で縮小する
        gStructure.changeComplexOrder(this);


      }
    }
    return targets;
  }

  /**
   * Saves the current view and frame size, marks this alias COMPLEX_BRIEF_VIEW, puts plain
   * children into BRIEF_VIEW, and recurses into nested complexes not already brief.
   */
  private void setComplexParentBriefView()
  {
    // complexchildrenをこのメソッドで再帰的にＢｒｉｅｆ化
    backupViewStateForParentBrief = getCurrentView();
    backupSize = new Point2D.Double(this.getFrameSize().x, this.getFrameSize().y);
    this.currentView = GraphicsRoutines.COMPLEX_BRIEF_VIEW;
    Vector targets = getTargets();
    int size = targets.size();
    for (int i = 0; i < size; i++)
    {
      if (targets.elementAt(i) instanceof ComplexSpeciesAlias)
      {
        ((MonoSpeciesShape)framedShape).changeView(new Integer(GraphicsRoutines.BRIEF_VIEW));
        // This alias's own shape is switched to BRIEF_VIEW inside the loop, once for each nested
        // complex.
        if ( ((ComplexSpeciesAlias)targets.elementAt(i)).getCurrentView()
            != GraphicsRoutines.COMPLEX_BRIEF_VIEW)
        {
          ((ComplexSpeciesAlias)targets.elementAt(i)).setComplexParentBriefView();
        }
      }
      else
      {
        ( (GAtom)targets.elementAt(i)).changeView(new Integer(GraphicsRoutines.BRIEF_VIEW));
      }
    }
  }

  /**
   * Reverses setComplexParentBriefView: the saved view and size come back, and the frame size and
   * inner position are taken from the plain form of the saved view, for example USUAL_VIEW for
   * COMPLEX_USUAL_VIEW.
   */
  private void restoreComplexParentBriefView()
  {
    // complexchildrenをこのメソッドで再帰的に元のViewへ戻す
    currentView = backupViewStateForParentBrief;
    this.size = backupSize;
    int tempView = this.currentView;
    if (tempView == GraphicsRoutines.COMPLEX_USUAL_VIEW)
    {
      tempView = GraphicsRoutines.USUAL_VIEW;
    }
    setFrameSize(tempView, backupSize.x, backupSize.y);
    this.innerPosition = this.getInnerPosition(tempView);

    ((MonoSpeciesShape)framedShape).changeView(new Integer(this.currentView));


    Vector targets = this.getTargets();
    int size = targets.size();
    for (int i = 0; i < size; i++)
    {
      if (targets.elementAt(i) instanceof ComplexSpeciesAlias)
      {
        // When the restored view is BRIEF_VIEW, nested complexes stay in COMPLEX_BRIEF_VIEW under
        // it; plain children get the mapped view either way.
        if (this.currentView != GraphicsRoutines.BRIEF_VIEW)
        {
          ( (ComplexSpeciesAlias)targets.elementAt(i)).restoreComplexParentBriefView();
        }
      }
      else
      {
        ( (GAtom)targets.elementAt(i)).changeView(new Integer(tempView));
      }
    }
  }

  public boolean isContains(GElement element)
  {
    // Searches direct targets first, then each nested complex depth-first.
    Vector targets = getTargets();
    if (targets.contains(element))
    {
      return true;
    }
    int size = targets.size();
    for (int i = 0; i < size; i++)
    {
      if (targets.elementAt(i) instanceof ComplexSpeciesAlias)
      {
        if ( ( (ComplexSpeciesAlias)targets.elementAt(i)).isContains(element))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sets backupSize.
   * @param size A backup size.
   */
  public void setBackupSize(Point2D.Double size)
  {
    backupSize = size;
  }

  /**
   * Retures backupSize.
   * @return A backup size.
   */
  public Point2D.Double getBackupSize()
  {
    return backupSize;
  }

  /**
   * Sets backupState.
   * @param backupState A backup state.
   */
  public void setBackupState(int backupState)
  {
    backupViewStateForParentBrief = backupState;
  }

  /**
   * Retures backupState.
   * @return A backup state.
   */
  public int getBackupState()
  {
    return backupViewStateForParentBrief;
  }


  /**
   * Returns the first innerPosition inside the view element chosen by the backup state: briefView
   * for the brief views, usualView for the usual views. It returns (0, 0) when the view element or
   * innerPosition is absent, and unparsable coordinates throw.
   */
  public Point2D.Double readBackupInnerPosition(Element complexElement)
  {
    Point2D.Double innerPosition = new Point2D.Double(0.0d, 0.0d);
    NodeList childlist = complexElement.getChildNodes();
    int childsize = childlist.getLength();
    // readBackup Vew
    String backupViewString = "";

    switch (backupViewStateForParentBrief)
    {
      case GraphicsRoutines.BRIEF_VIEW:
        backupViewString = "briefView";
        break;
      case GraphicsRoutines.COMPLEX_BRIEF_VIEW:
        backupViewString = "briefView";
        break;
      case GraphicsRoutines.COMPLEX_USUAL_VIEW:
        backupViewString = "usualView";
        break;
      case GraphicsRoutines.USUAL_VIEW:
        backupViewString = "usualView";
        break;
    }

    org.w3c.dom.Node backupViewInnerposition = null;
    for (int i = 0; i < childsize; i++)
    {
      org.w3c.dom.Node node = childlist.item(i);
      if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE &&
          node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner"))
      {
        String localName = node.getLocalName();
        if (localName.equals(backupViewString))
        {
          backupViewInnerposition = node;
          break;
        }
      }
    }
    if (backupViewInnerposition != null)
    {
      NodeList backupChildList = backupViewInnerposition.getChildNodes();
      int size = backupChildList.getLength();
      for (int i = 0; i < size; i++)
      {
        org.w3c.dom.Node node = backupChildList.item(i);
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE &&
            node.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")
            && node.getLocalName().equals("innerPosition"))
        {
          org.w3c.dom.Element innerPotisionElement = (org.w3c.dom.Element)node;
          double x = Double.parseDouble(innerPotisionElement.getAttributeNS(null, "x"));
          double y = Double.parseDouble(innerPotisionElement.getAttributeNS(null, "y"));
          innerPosition = new Point2D.Double(x, y);
          return innerPosition;
        }
      }
      return innerPosition;
    }
    else
    {
      return innerPosition;
    }
  }


  /**
   * Get Vector of GElements contained in me, even Child compartmentAliases, complexSpeciesAliases.
   * @return A Vector of GElements contained in me.
   */
  public Vector getAllTargetsInMe(boolean isAsc)
  {
    // With isAsc, the order is direct complexes, then direct plain elements, then each complex's
    // descendants. Without it, descendants come first, then plain elements, then complexes. For A
    // holding complex B and p, with B holding q, isAsc gives [B, p, q] and otherwise [q, p, B].
    Vector allTargets = new Vector();
    Vector targets = getTargets();
    Vector childComplexes = new Vector();
    Vector childElements = new Vector();
    int size = targets.size();
    for (int i = 0; i < size; i++)
    {
      if (targets.elementAt(i) instanceof ComplexSpeciesAlias)
      {
        childComplexes.add((ComplexSpeciesAlias)targets.elementAt(i));
      }
      else
      {
        childElements.add(targets.elementAt(i));
      }
    }
    if (isAsc == true)
    {
      allTargets.addAll(childComplexes);
      allTargets.addAll(childElements);
      size = childComplexes.size();
      for (int i = 0; i < size; i++)
      {
        allTargets.addAll( ( (ComplexSpeciesAlias)childComplexes.elementAt(i)).getAllTargetsInMe(isAsc));
      }
    }
    else
    {
      size = childComplexes.size();
      for (int i = 0; i < size; i++)
      {
        allTargets.addAll( ( (ComplexSpeciesAlias)childComplexes.elementAt(i)).getAllTargetsInMe(isAsc));
      }
      allTargets.addAll(childElements);
      allTargets.addAll(childComplexes);
    }
    return allTargets;
  }

  /**
   * Find brief view parent above actual parent.
   * When not in complex brief view, or without a parent, returns Me(=this).
   * Otherwise returns the nearest ancestor in brief view.
   * @return A parent whose view is briefView.
   */
  public ComplexSpeciesAlias findBriefParent()
  {
    // Climbs while the alias is in COMPLEX_BRIEF_VIEW and stops at the first ancestor in
    // BRIEF_VIEW. A parent in neither view is returned by its own call, and a top-level alias
    // returns itself.
    if (this.getCurrentView() != GraphicsRoutines.COMPLEX_BRIEF_VIEW)
    {
      return this;
    }
    else
    {
      ComplexSpeciesAlias parent = (ComplexSpeciesAlias)this.getContainer();
      if (parent == null)
      {
        return this;
      }
      if (parent.getCurrentView() == GraphicsRoutines.BRIEF_VIEW)
      {
        return parent;
      }
      return parent.findBriefParent();
    }
  }

  public void backupChildren()
  {
    // Takes a shallow snapshot of the current targets, then recurses so every nested complex
    // records its own.
    backupChildrenInfo = (Vector)this.getTargets().clone();
    int size = this.getTargets().size();
    for (int i = 0; i < size; i++)
    {
      if (this.getTargets().elementAt(i) instanceof ComplexSpeciesAlias)
      {
        ( (ComplexSpeciesAlias)this.getTargets().elementAt(i)).backupChildren();
      }
    }
  }

  public void restoreChildren(GStructure structure)
  {
    // With an empty snapshot nothing changes; otherwise the targets are cleared and each structure
    // element found in the snapshot is linked again, containable atoms first and then atoms, in
    // structure order.
    if (backupChildrenInfo.size() == 0)
    {
      return;
    }
    this.clearTargets();
    Vector containAtoms = structure.getContainableAtoms();
    int containAtomsSize = containAtoms.size();
    for (int i = 0; i < containAtomsSize; i++)
    {
      if (backupChildrenInfo.contains(containAtoms.elementAt(i)))
      {
        GStructure.setContainerTarget(this, (GContainerTarget)containAtoms.elementAt(i));
      }
    }
    Vector atoms = structure.getAtoms();
    int atomsSize = atoms.size();
    for (int i = 0; i < atomsSize; i++)
    {
      if (backupChildrenInfo.contains(atoms.elementAt(i)))
      {
        GStructure.setContainerTarget(this, (GContainerTarget)atoms.elementAt(i));
      }
    }

    Vector targets = this.getTargets();
    int targetSize = targets.size();
    for (int i = 0; i < targetSize; i++)
    {
      if (targets.elementAt(i) instanceof ComplexSpeciesAlias)
      {
        ( (ComplexSpeciesAlias)targets.elementAt(i)).restoreChildren(structure);
      }
    }
    // If this alias's container is now one of its own descendants, it is moved to the structure's
    // outside container, which breaks the cycle.
    Vector allTargets = this.getAllTargetsInMe(true);
    targetSize = allTargets.size();
    for (int i = 0; i < targetSize; i++)
    {
      if (this.getContainer() == allTargets.elementAt(i))
      {
        this.setContainer(structure.getOutside(this));
        break;
      }
    }
  }


  /**
   * The list is recreated here if it was nulled, so adding never fails on a null list.
   */
  public void addLayerText(LayerSpeciesAlias alias)
  {
    if (listOfLayerText == null)
    {
      listOfLayerText = new Vector();
    }

    listOfLayerText.addElement(alias);
  }

  public void removeLayerText(LayerSpeciesAlias alias)
  {
    if (listOfLayerText == null)
    {
      listOfLayerText = new Vector();
    }

    listOfLayerText.removeElement(alias);
  }

  /**
   * Each layer text is positioned at this frame's origin truncated to int, so 10.7 becomes 10.
   */
  public void updateLayerText()
  {
    GFramedShape shape = super.getGFramedShape();
    for (int i = 0; i < listOfLayerText.size(); i++)
    {
      LayerSpeciesAlias alias = (LayerSpeciesAlias)listOfLayerText.get(i);
      ((LayerMonoSpeciesShape)alias.getGFramedShape()).setTargetPosition(
          (int)((MonoSpeciesShape)shape).getFrameBounds().x,
          (int)((MonoSpeciesShape)shape).getFrameBounds().y
          );
    }
  }

  /**
   * Null until first set; setTempNotesStr stores null as "".
   */
  private String strTempNotesStr = null;
  public void setTempNotesStr(String strnode)
  {
    if (strnode == null)
    {
      strTempNotesStr = "";
    }
    else
    {
      strTempNotesStr = strnode;
    }
  }
  public String getTempNotesStr()
  {
    return strTempNotesStr;
  }



  /* InformationBox Method */

  /*
   * @return infoBox
   */
  public InformationBox getInfoBox()
  {
    return infoBox;
  }

  /*
   * @param infoBox InformationBox
   */
  public void setInfoBox(InformationBox infoBox)
  {
    this.infoBox = infoBox;
  }

  /*
   * calculate InformationBox center position
   * on the edge of the species symbol shape
   * @param agl angle
   * @return InformationBox Center Point
   */
  public Point2D.Double getInfoBoxCenterPointByAngle(double agl)
  {
    // Normalises the angle, then projects a point from the frame centre along it at a distance
    // equal to the diagonal of the symbol outline's bounds, which lies outside the outline. The
    // edge search runs between that point and the outline. For a 30 by 40 outline the distance is
    // 50, so angle 0 gives a point 50 right of the centre.
    double inputangle = LibSBMLUtil.changetoStandandAngle(agl);
    SpeciesSymbol symbol = getSpeciesSymbol();
    if (symbol != null)
    {

      Area areaSearching = new Area(symbol.getOutterShape());
      Rectangle2D.Double myBounds = this.getFrameBounds();
      double dWidthOfInputArea = areaSearching.getBounds2D().getWidth();
      double dHeightOfInputArea = areaSearching.getBounds2D().getHeight();
      double dRofInputArea = Math.sqrt(dWidthOfInputArea * dWidthOfInputArea +
          dHeightOfInputArea * dHeightOfInputArea);
      double dNewX = Math.cos(inputangle) * dRofInputArea + myBounds.getCenterX();
      double dNewY = Math.sin(inputangle) * dRofInputArea + myBounds.getCenterY();
      Point2D.Double pnt01 = new Point2D.Double(dNewX, dNewY);

      return LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null, pnt01, 0.5d, 1);

    }
    // Without a symbol no position can be found and null is returned.
    return null;
  }

  /*
   * @param pos Point2D.Double
   * @return center position of infomatin box
   */
  public Point2D.Double recalInfoBoxDisplayPostion(Point2D.Double pos)
  {
    // Moves the given point onto the symbol outline edge with the same search as the angle-based
    // method, or returns null without a symbol.
    SpeciesSymbol symbol = getSpeciesSymbol();
    if (symbol != null)
    {
      Area areaSearching = new Area(symbol.getOutterShape());

      return LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null, new Point2D.Double(pos.x, pos.y), 0.5d, 1);
    }
    return null;
  }

  /*
   * @return the species symbol, or null if there is none.
   */

  public SpeciesSymbol getSpeciesSymbol()
  {
    // Null for a non-mono shape and for a mono shape that has no symbol.
    GFramedShape shape = super.getGFramedShape(); //SpeciesShapes
    if (shape instanceof MonoSpeciesShape)
    {
      SpeciesSymbol symbol = ((MonoSpeciesShape)shape).getSpeciesSymbol();

      if (symbol != null)
      {
        return symbol;
      }else{
    	  return null;
      }
    }
    else
    {
      return null;
    }
  }


  /*
   * @return species included information rectangle
   */
  public Rectangle2D.Double getMaxRepaintBounds()
  {
    // Returns a clone of the frame bounds, or their union with the info box area, so callers can
    // change the result without moving the alias.
    Rectangle2D.Double rectUnBounds = null;
    if (infoBox != null)
    {
      rectUnBounds = GUtil.union(this.getFrameBounds(), infoBox.getRepaintBounds());

    }
    else
    {
      rectUnBounds = (Rectangle2D.Double)this.getFrameBounds().clone();
    }

    return rectUnBounds;
  }



  /**
   * @param obj
   * @return
   */
  public final static String getMembersRelationStr(Object obj)
  {
    // Gives "" for anything that is not a complex alias, and also when the instance method returns
    // null.
    String rtn = "";
    if (!(obj instanceof ComplexSpeciesAlias))
    {
      return "";
    }
    else
    {
      rtn = ( (ComplexSpeciesAlias)obj).getMembersRelationStr("");
      if (rtn == null)
      {
        rtn = "";
      }
      return rtn;
    }
  }



  /**
   * Builds "id(member member ...)" recursively by threading the prefix through nested calls. For
   * c1 holding s1 and c2, with c2 holding s3, the result is "c1(s1 c2(s3))". It returns null when
   * this alias or a plain member has no species.
   */
  public String getMembersRelationStr(String pfx)
  {
    String prefix = "";
    if (pfx != null)
    {
      prefix = pfx;
    }

    if (getOriginalSpecies() == null)
    {
      return null;
    }

    prefix += getOriginalSpecies().getId() + "(";

    Vector targets = getTargets();
    if (targets == null || targets.size() <= 0)
    {
      prefix += ")";
      return prefix;
    }
    int size = targets.size();
    String space = "";
    for (int i = 0; i < size; i++)
    {
      if (i > 0)
      {
        space = " ";
      }
      if (targets.elementAt(i) instanceof ComplexSpeciesAlias)
      {
        // The nested call receives the text built so far plus the separating space, and returns it
        // extended with the nested complex's group.
        prefix = ( (ComplexSpeciesAlias)targets.elementAt(i)).getMembersRelationStr(prefix + space);
      }
      else
      {
        if ( ( (SpeciesAlias)targets.elementAt(i)).getOriginalSpecies() == null)
        {
          return null;
        }
        prefix += space + ( (SpeciesAlias)targets.elementAt(i)).getOriginalSpecies().getId();
      }
    }
    prefix += ")";
    return prefix;
  }

}
