/*
 * Keeps one prototype of every known symbol kind in a static list built once when the class loads,
 * and answers queries by scanning that list in order and matching each prototype's code string.
 * createSymbol resolves a code to a prototype, falling back to a few extra prototypes and alias
 * codes, then returns a fresh instance made by reflection from that prototype's class.
 * createObject builds on createSymbol to wrap the new symbol in the alias or link object that
 * matches its type. The palette, toolbar, type-query and compatibility methods all filter the same
 * list, so the order in which the static block adds prototypes decides both lookup precedence and
 * the order of every returned code list.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Vector;

import jp.caldatra.graphics.draw.GCreater;
import jp.caldatra.graphics.draw.GElementFactory;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerClosedCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentSymbol;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerOvalSymbol;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerSquareSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineArrowSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTextSymbol;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentOval;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquare;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareE;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareN;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareNE;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareNW;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareS;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareSE;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareSW;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareW;
import jp.garsaza.celldesigner.symbol.creator.CreateHeterodimer;
import jp.garsaza.celldesigner.symbol.creator.CreateLayerTagWithLine;
import jp.garsaza.celldesigner.symbol.creator.Degradation;
import jp.garsaza.celldesigner.symbol.creator.HomodimerFormation;
import jp.garsaza.celldesigner.symbol.creator.ReleaseHeterodimer;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.Catalysis;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateAnd;
import jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateNot;
import jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateOr;
import jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateUnknown;
import jp.garsaza.celldesigner.symbol.reaction.Inhibition;
import jp.garsaza.celldesigner.symbol.reaction.KnownTransitionOmitted;
import jp.garsaza.celldesigner.symbol.reaction.Modulation;
import jp.garsaza.celldesigner.symbol.reaction.PhysicalStimulation;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.Transcription;
import jp.garsaza.celldesigner.symbol.reaction.Translation;
import jp.garsaza.celldesigner.symbol.reaction.Transport;
import jp.garsaza.celldesigner.symbol.reaction.Trigger;
import jp.garsaza.celldesigner.symbol.reaction.Truncation;
import jp.garsaza.celldesigner.symbol.reaction.UnknownCatalysis;
import jp.garsaza.celldesigner.symbol.reaction.UnknownInhibition;
import jp.garsaza.celldesigner.symbol.reaction.UnknownTransition;
import jp.garsaza.celldesigner.symbol.species.AntiSenseRNA;
import jp.garsaza.celldesigner.symbol.species.Complex;
import jp.garsaza.celldesigner.symbol.species.ComplexBrief;
import jp.garsaza.celldesigner.symbol.species.Degraded;
import jp.garsaza.celldesigner.symbol.species.Drug;
import jp.garsaza.celldesigner.symbol.species.Gene;
import jp.garsaza.celldesigner.symbol.species.GeneralBrief;
import jp.garsaza.celldesigner.symbol.species.Generic;
import jp.garsaza.celldesigner.symbol.species.Ion;
import jp.garsaza.celldesigner.symbol.species.IonChannel;
import jp.garsaza.celldesigner.symbol.species.Phenotype;
import jp.garsaza.celldesigner.symbol.species.RNA;
import jp.garsaza.celldesigner.symbol.species.Receptor;
import jp.garsaza.celldesigner.symbol.species.SimpleMolecule;
import jp.garsaza.celldesigner.symbol.species.Truncated;
import jp.garsaza.celldesigner.symbol.species.Unknown;

/**
 * This factory class manages SBSymbol objects.
 */
public class SBFactory implements GElementFactory {
	/**
	 * Returned by nullcode; getCompatibleSymbolCodes returns an empty Vector for this code without
	 * looking anything up.
	 */
	public static final String NONE = "";
	public static final String PROTEIN = "PROTEIN";
	/**
	 * codenameToExplanation special-cases this value as "Generic Protein". DEFAULT_GENE and GENE,
	 * DEFAULT_ANTISENSERNA and ANTISENSERNA, and DEFAULT_RNA and NRNA each hold equal strings, so
	 * comparing against either constant of a pair gives the same result.
	 */
	public static final String DEFAULT_PROTEIN = "GENERIC";
	public static final String DEFAULT_GENE = "GENE";
	public static final String GENE = "GENE";
	public static final String DEFAULT_ANTISENSERNA = "ANTISENSE_RNA";
	public static final String ANTISENSERNA = "ANTISENSE_RNA";
	public static final String DEFAULT_RNA = "RNA";
	public static final String NRNA = "RNA";

	public static final String AUTO_LAYOUT_DEFAULT_SPECIES = "UNKNOWN"; // Used when species under auto layout.
	public static final String AUTO_LAYOUT_DEFAULT_REACTION = "STATE_TRANSITION"; // Used when reaction under auto
																					// layout.
	public static final String AUTO_LAYOUT_DEFAULT_MODIFIER = "CATALYSIS"; // Used when modifier under auto layout.
	public static final String AUTO_LAYOUT_DEFAULT_COMPARTMENT = "SQUARE"; // Used when compartment under auto layout.

	/**
	 * Maps old codenames to their current synonyms; other codes are returned unchanged.
	 */
	public static String filterSynonym(String code) {
		// The code must be non-null, since equals is called on it. Each mapping is one step and
		// its result is not mapped again; for example "DIMER_FORMATION" becomes
		// "HETERODIMER_ASSOCIATION", and "STATE_TRANSITION" comes back unchanged.
		if (code.equals("DIMER_FORMATION")) {
			return "HETERODIMER_ASSOCIATION";
		} else if (code.equals("HETERODIMER_FORMATION")) {
			return "HETERODIMER_ASSOCIATION";
		} else if (code.equals("CREATE_HETERODIMER")) {
			return "CREATE_HETEROMULTIMER";
		} else if (code.equals("RELEASE_HETERODIMER")) {
			return "RELEASE_HETEROMULTIMER";
		} else if (code.equals("ANTI_SENSE_RNA")) {
			return "ANTISENSE_RNA";
		}
		return code;
	}

	/**
	 * Prototypes scanned by every lookup in this class. createSymbol takes the first entry whose
	 * code matches, and each listing method returns codes in this order. Every element is cast to
	 * SBSymbol when read.
	 */
	private static Vector list = null;
	/**
	 * These fields hold fallback prototypes. createSymbol consults them only after no list entry
	 * matches. The direct single line and tag free line prototypes are never added to list, so the
	 * listing and type-query methods never see them.
	 */
	private static Degraded degraded = null;
	private static DirectSingleLine directsingleline = null;
	private static LayerTagFreeLineSymbol tagfreeline = null;
	private static Catalysis catalysis = null;
	private static Inhibition inhibition = null;
	static {
		// Runs once when the class is initialised; an exception from any constructor here makes
		// the class fail to initialise.
		list = new Vector();
		list.add(new Generic());
		list.add(new Receptor());
		list.add(new IonChannel());
		list.add(new Truncated());
		list.add(new Gene());
		list.add(new RNA());
		list.add(new AntiSenseRNA());
		list.add(new Phenotype());
		list.add(new Ion());
		list.add(new SimpleMolecule());
		list.add(new Drug());
		list.add(new Unknown());
		list.add(new Complex());
		list.add(new ComplexBrief());
		list.add(new GeneralBrief());
		list.add(new CreateHeterodimer());
		list.add(new ReleaseHeterodimer());
		list.add(new CompartmentSquare());
		list.add(new CompartmentOval());
		list.add(new CompartmentSquareNW());
		list.add(new CompartmentSquareNE());
		list.add(new CompartmentSquareSW());
		list.add(new CompartmentSquareSE());
		list.add(new CompartmentSquareN());
		list.add(new CompartmentSquareE());
		list.add(new CompartmentSquareW());
		list.add(new CompartmentSquareS());
		list.add(new StateTransition());
		list.add(new KnownTransitionOmitted());
		list.add(new UnknownTransition());
		list.add(new Transcription());
		list.add(new Translation());
		list.add(new Transport());
		list.add(new DimerFormation());
		list.add(new Dissociation());
		list.add(new Truncation());
		list.add(new AddReactant());
		list.add(new AddProduct());
		list.add(new Catalysis());
		list.add(new UnknownCatalysis());
		list.add(new Inhibition());
		list.add(new UnknownInhibition());
		list.add(new PhysicalStimulation());
		list.add(new Modulation());
		list.add(new Trigger());
		list.add(new GBooleanLogicGateAnd());
		list.add(new GBooleanLogicGateOr());
		list.add(new GBooleanLogicGateNot());
		list.add(new GBooleanLogicGateUnknown());
		list.add(new HomodimerFormation());
		list.add(new Degradation());
		list.add(new Degraded());
		list.add(new CreateLayerTagWithLine());

		// Created after the main group so that createSymbol can fall back to them. The layer
		// symbols below are added to list and therefore take part in lookups and listings.
		degraded = new Degraded();
		directsingleline = new DirectSingleLine();
		list.add(new LayerTextSymbol());
		list.add(new LayerOvalSymbol());
		list.add(new LayerSquareSymbol());
		list.add(new LayerFreeLineSymbol());
		list.add(new LayerFreeLineArrowSymbol());
		list.add(new LayerTagSymbol());
		tagfreeline = new LayerTagFreeLineSymbol();
		catalysis = new Catalysis();
		inhibition = new Inhibition();

	}

	/** Returns the empty code. */
	public String nullcode() {
		return NONE;
	}

	/** This method returns true if the element has a framed shape(rectangular shape). */
	public boolean isFramed(String code) {
		// Keeps scanning while an entry's code matches but its type does not qualify. It returns
		// true at the first matching entry that is a species, framed shape, layer species or layer
		// compartment symbol. Unknown codes and null give false, because getCode().equals(null) is
		// false.
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof SpeciesSymbol) {
				rtn = true;
				break;
			} else if (s.getCode().equals(code) && s instanceof GFramedShape) {
				rtn = true;
				break;
			} else if (s.getCode().equals(code) && s instanceof LayerSpeciesSymbol) {
				rtn = true;
				break;
			} else if (s.getCode().equals(code) && s instanceof LayerCompartmentSymbol) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	/** This method returns true if the element is a protein. */
	public static boolean isProtein(String code) {
		// The first SpeciesSymbol with this code decides the result by its own isProtein. Codes
		// that belong only to non-species symbols, or to no symbol, give false. The gene, RNA and
		// antisense RNA checks below follow the same pattern.
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof SpeciesSymbol) {
				rtn = ((SpeciesSymbol) s).isProtein();
				break;
			}
		}
		return rtn;
	}

	/** This method returns true if the element is a gene. */
	public static boolean isGene(String code) {
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof SpeciesSymbol) {
				rtn = ((SpeciesSymbol) s).isGene();
				break;
			}
		}
		return rtn;
	}

	/** This method returns true if the element is a rna. */
	public static boolean isRNA(String code) {
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof SpeciesSymbol) {
				rtn = ((SpeciesSymbol) s).isRNA();
				break;
			}
		}
		return rtn;
	}

	/** This method returns true if the element is a antisencerna. */
	public static boolean isAntiSenseRNA(String code) {
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof SpeciesSymbol) {
				rtn = ((SpeciesSymbol) s).isAntiSenseRNA();
				break;
			}
		}
		return rtn;
	}

	/** This method returns true if the element has an arrow shape. */
	public boolean isPointed(String code) {
		// Only entries in list are checked, so codes that resolve only through createSymbol's
		// fallbacks give false.
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof GPointedShape) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	/** This method returns true if the element has a link connection ability. */
	public boolean isLinkable(String code) {
		// DIRECT_SINGLE_LINE is rejected by name even when its entry is a GLinkedShape, and the
		// scan then continues past it.
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof GLinkedShape) {
				if (!s.getCode().equals("DIRECT_SINGLE_LINE")) {
					rtn = true;
					break;
				}
			}
		}
		return rtn;
	}

	/** This method returns true if the element has a creator ability. */
	public boolean isCreater(String code) {
		// True only for list entries implementing GCreater; the result depends on type, not on any
		// state of the prototype.
		boolean rtn = false;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code) && s instanceof GCreater) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	/**
	 * Returns corresponding object with the GSymbol.
	 * 
	 * @param code
	 *            the code of the GSymbol.
	 * @return primary newly created instance of the GSymbol.
	 */
	public Object createObject(String code) {
		// Order of the instanceof branches matters: ComplexBrief and GeneralBrief are tested
		// first, so they yield null even if they would also satisfy a later branch. Unknown codes
		// yield null from createSymbol, and so does any symbol type not handled below.
		SBSymbol symbol = createSymbol(code);
		if (symbol == null) {
			return null;
		}
		if (symbol instanceof ComplexBrief) {
			return null;
		} else if (symbol instanceof GeneralBrief) {
			return null;
		} else if (symbol instanceof SpeciesSymbol) {
			// Species get a MonoSpeciesShape for the code wrapped in an alias. COMPLEX gets a
			// complex alias and every other species code gets an element alias.
			MonoSpeciesShape mono = new MonoSpeciesShape(code);
			SpeciesAlias alias;
			if (code.equals("COMPLEX")) {
				alias = new ComplexSpeciesAlias();
			} else {
				alias = new ElementSpeciesAlias();
			}

			alias.setGFramedShape(mono);
			// set default size
			String briefType = getBriefViewType(code);
			Dimension d = (Dimension) Preference.defaultSpeciesSize.get(briefType);

			if (d == null) {
				SpeciesSymbol briefSymbol = (SpeciesSymbol) createSymbol(briefType);
				d = briefSymbol.defaultSize();
			}
			// Frame and inner position are set for index 1, with the shape placed at the origin of
			// the alias.
			alias.setFrameSize(1, d.width, d.height);
			alias.setInnerPosition(1, new Point2D.Double(0.0, 0.0));
			return alias;
		} else if (symbol instanceof CompartmentSymbol) {
			// returns an Alias object corresponding to the symbol
			CompartmentAlias alias;
			// Framed compartment symbols get a closed alias and all others get an opened alias.
			if (symbol instanceof GFramedShape) {
				alias = new ClosedCompartmentAlias();
			} else {
				alias = new OpenedCompartmentAlias();
			}
			// Any exception from setSymbol is swallowed, and the alias is returned anyway.
			try {
				alias.setSymbol(symbol);
			} catch (Exception e) {
			}
			return alias;
		} else if (symbol instanceof ReactionSymbol) {
			// The link is sized from the symbol's source and destination counts. Colour, width and
			// line type come from ReactionColorScheme keyed by the symbol's code, and they are
			// applied to the symbol after it has been attached to the link.
			int s = ((ReactionSymbol) symbol).sourceSize();
			int t = ((ReactionSymbol) symbol).destinationSize();
			ReactionLink link = new ReactionLink(s, t);
			try {
				link.setSymbol(symbol);
			} catch (Exception e) {
			}
			((GLinkedShape) symbol).setColor(ReactionColorScheme.getColor(symbol.getCode()));
			((GLinkedShape) symbol).setLineWidth(ReactionColorScheme.getLineWidth(symbol.getCode()));
			((GLinkedShape) symbol).setLineType(ReactionColorScheme.getLineType(symbol.getCode()));
			return link;
		} else if (symbol instanceof SpeciesSymbolCreater) {
			return symbol;
		} else if (symbol instanceof ReactionSymbolCreater) {
			return symbol;
		} else if (symbol instanceof LayerSpeciesSymbol) {
			LayerMonoSpeciesShape mono = new LayerMonoSpeciesShape(code);
			LayerSpeciesAlias alias = new LayerSpeciesAlias();
			alias.setGFramedShape(mono);
			// set default size
			LayerSpeciesSymbol briefSymbol = (LayerSpeciesSymbol) createSymbol(code);
			Dimension d = briefSymbol.defaultSize();
			alias.setFrameSize(1, d.width, d.height);
			alias.setInnerPosition(1, new Point2D.Double(0.0, 0.0));
			return alias;
		} else if (symbol instanceof LayerCompartmentSymbol) {
			LayerCompartmentAlias alias = new LayerClosedCompartmentAlias();
			try {
				alias.setSymbol(symbol);
			} catch (Exception e) {
			}
			return alias;
		} else if (symbol instanceof LayerReactionSymbol) {
			int s = ((LayerReactionSymbol) symbol).sourceSize();
			int t = ((LayerReactionSymbol) symbol).destinationSize();
			LayerReactionLink link = new LayerReactionLink(s, t);
			try {
				link.setSymbol(symbol);
			} catch (Exception e) {
			}
			((GLinkedShape) symbol).setColor(ReactionColorScheme.getColor(symbol.getCode()));
			((GLinkedShape) symbol).setLineWidth(ReactionColorScheme.getLineWidth(symbol.getCode()));
			return link;
		}

		return null;
	}

	/**
	 * Returns corresponding type symbol with the GSymbol.
	 * 
	 * @param code
	 *            the code of the GSymbol.
	 * @return a newly created instance of the matching SBSymbol class, or null.
	 */
	public static SBSymbol createSymbol(String code) {
		// Resolution order is: the first list entry with the code, then the degraded, direct
		// single line and tag free line fallbacks, then alias codes. A null code matches nothing
		// and returns null.
		SBSymbol symbol = null;
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			if (s.getCode().equals(code)) {
				symbol = s;
				break;
			}
		}
		if (symbol == null && degraded.getCode().equals(code)) {
			symbol = degraded;
		}
		if (symbol == null && directsingleline.getCode().equals(code)) {
			symbol = directsingleline;
		}
		if (symbol == null && tagfreeline.getCode().equals(code)) {
			symbol = tagfreeline;
		}
		// The activation codes resolve to the catalysis prototype and the inhibition codes to the
		// inhibition prototype. The returned instance is a new Catalysis or Inhibition, so its
		// getCode reports that class's own code, not the alias that was requested.
		if (symbol == null && ("TRANSCRIPTIONAL_ACTIVATION".equals(code) || "TRANSLATIONAL_ACTIVATION".equals(code))) {
			symbol = catalysis;
		}
		if (symbol == null && ("TRANSCRIPTIONAL_INHIBITION".equals(code) || "TRANSLATIONAL_INHIBITION".equals(code))) {
			symbol = inhibition;
		}
		if (symbol == null) {
			return null;
		}
		try {
			// For the three free-line codes, GLinkedLine's static connect policy and crease point
			// count are set to 0 while the instance is built and then restored. This makes the new
			// line straight without changing the defaults other lines see afterwards.
			if (code != null && code.equals("LAYER_ARROW") ||
					code != null && code.equals("TAG_LINE") ||
					code != null && code.equals("LAYER_LINE")) {
				// free lines are created straight and without crease points
				int policy = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iCreasePointNumber = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0);
				SBSymbol rtn = (SBSymbol) symbol.getClass().newInstance();
				GLinkedLine.setDefaultCreasePointNumber(iCreasePointNumber);
				GLinkedLine.setDefaultConnectPolicy(policy);
				return rtn;
			}
			// Every other code gets a new instance of the prototype's class through its
			// no-argument constructor; any reflection failure returns null, the same as an unknown
			// code.
			return (SBSymbol) symbol.getClass().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the list of the available species symbol, for the tool bar.
	 * 
	 * @return Vector which includes codenames for species symbol, for the tool bar.
	 */
	public static Vector getSpeciesCodesOnToolbar() {
		// Toolbar species omit both brief symbols and the layer tag symbol, and keep only
		// SpeciesSymbol entries.
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (!(symbol instanceof ComplexBrief) && !(symbol instanceof GeneralBrief) && (!(symbol instanceof LayerTagSymbol))
					&& symbol instanceof SpeciesSymbol) {
				rtn.add(symbol.getCode());
			}
		}
		return rtn;
	}

	/**
	 * Lists codes of species creators in list order.
	 */
	public static Vector getSpeciesSymbolCreator() {
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof SpeciesSymbolCreater) {
				rtn.add(symbol.getCode());
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available species symbols and species creators.
	 * 
	 * @return Vector which includes codenames of species symbols and species creators.
	 */
	public static Vector getSpeciesCodesForPalette() {
		// Unlike the toolbar list, this one keeps brief symbols and adds species creators.
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof SpeciesSymbol || symbol instanceof SpeciesSymbolCreater) {
				rtn.add(symbol.getCode());
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available species codenames as proteins.
	 * 
	 * @return Vector which includes the codenames about proteins.
	 */
	public static Vector getProteinCodes() {
		// Each species prototype's own isProtein decides membership.
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof SpeciesSymbol) {
				if (((SpeciesSymbol) symbol).isProtein()) {
					rtn.add(symbol.getCode());
				}
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available species codenames but proteins.
	 * 
	 * @return Vector which includes the codenames without proteins.
	 */
	public static Vector getSpeciesCodesExceptProtein() {
		// Only GeneralBrief is filtered out here, in addition to proteins; the gene variant below
		// uses the same rule with isGene.
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof SpeciesSymbol) {
				if (!((SpeciesSymbol) symbol).isProtein()) {
					if (!(symbol instanceof GeneralBrief)) {
						rtn.add(symbol.getCode());
					}
				}
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available species codenames as genes.
	 * 
	 * @return Vector which includes the codenames about genes.
	 */
	public static Vector getGeneCodes() {
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof SpeciesSymbol) {
				if (((SpeciesSymbol) symbol).isGene()) {
					rtn.add(symbol.getCode());
				}
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available species codenames but genes.
	 * 
	 * @return Vector which includes the codenames without genes.
	 */
	public static Vector getSpeciesCodesExceptGene() {
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof SpeciesSymbol) {
				if (!((SpeciesSymbol) symbol).isGene()) {
					if (!(symbol instanceof GeneralBrief)) {
						rtn.add(symbol.getCode());
					}
				}
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available compartment symbols.
	 * 
	 * @return Vector which includes codenames of the compartment symbols.
	 */
	public static Vector getCompartmentCodes() {
		// Open and closed compartments are both listed here.
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof CompartmentSymbol) {
				rtn.add(symbol.getCode());
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available reaction symbols.
	 * 
	 * @return Vector which includes codenames of the reaction symbols.
	 */
	public static Vector getReactionCodes() {
		// Only ReactionSymbol entries are listed; reaction creators are listed separately.
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof ReactionSymbol) {
				rtn.add(symbol.getCode());
			}
		}
		return rtn;
	}

	public static Vector getReactionSymbolCreator() {
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof ReactionSymbolCreater) {
				rtn.add(symbol.getCode());
			}
		}
		return rtn;
	}

	/**
	 * Combines reaction symbols and reaction creators in a single pass, keeping list order.
	 */
	public static Vector getReactionCodesForPalette() {
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof ReactionSymbol || symbol instanceof ReactionSymbolCreater) {
				rtn.add(symbol.getCode());
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the available layer symbols (species, compartment and reaction kinds, except tags).
	 * 
	 * @return Vector which includes codenames of the layer symbols.
	 */
	public static Vector getLayerSymbolCodes() {
		// Layer tags are excluded even when they match one of the three layer types.
		Vector rtn = new Vector();
		for (int i = 0; i < list.size(); i++) {
			SBSymbol symbol = (SBSymbol) list.elementAt(i);
			if (symbol instanceof LayerSpeciesSymbol || symbol instanceof LayerCompartmentSymbol
					|| (symbol instanceof LayerReactionSymbol)) {
				if (!(symbol instanceof LayerTagSymbol)) {
					rtn.add(symbol.getCode());
				}
			}
		}
		return rtn;
	}

	/**
	 * Returns the list of the codenames compatible with the specified symbol code.
	 * 
	 * @param code
	 *            the codename of the symbol
	 * @return Vector which includes compatible codenames with the specified code.
	 */
	public static Vector getCompatibleSymbolCodes(String code) {
		// The code must be non-null. ADD_REACTANT and ADD_PRODUCT return only themselves before
		// any lookup, and unknown codes return an empty Vector.
		Vector rtn = new Vector();
		if (code.equals(NONE)) {
			return rtn;
		} else if (code.equals("ADD_REACTANT") || code.equals("ADD_PRODUCT")) {
			rtn.add(code);
			return rtn;
		}
		SBSymbol symbol = createSymbol(code);
		if (symbol == null) {
			return rtn;
		}
		// TAG is answered only after createSymbol succeeds, so it returns itself only while a TAG
		// symbol resolves.
		if (code.equals("TAG")) { // TAG is compatible only with itself.
			rtn.add(code);
			return rtn;
		}
		// A compartment that is not closed returns only itself, without scanning list.
		if (symbol instanceof CompartmentSymbol) {
			boolean isClosed = ((CompartmentSymbol) symbol).isClosed();
			if (!isClosed) {
				rtn.add(code); // OpenCompartment cannot convert to other symbol
				return rtn;
			}
		}
		// TAG entries are skipped in every family. Complex and ComplexBrief form one group, and
		// GeneralBrief entries form another. Plain species map to every other plain species, and
		// closed compartments map to closed compartments. The input code appears in the result
		// whenever its own entry passes the same filter.
		for (int i = 0; i < list.size(); i++) {
			SBSymbol s = (SBSymbol) list.elementAt(i);
			String scode = s.getCode();
			if (!scode.equals("TAG")) {
				if (symbol instanceof Complex || symbol instanceof ComplexBrief) {
					// Complex symbol can convert to each other at all
					if (s instanceof Complex || s instanceof ComplexBrief) {
						rtn.add(scode);
					}
				} else if (symbol instanceof GeneralBrief) {
					// GeneralBrief symbol can convert to each other at all
					if (s instanceof GeneralBrief) {
						rtn.add(scode);
					}
				} else if (symbol instanceof SpeciesSymbol) {
					if (s instanceof SpeciesSymbol) {
						if (!(s instanceof Complex) && !(s instanceof ComplexBrief) && !(s instanceof GeneralBrief)) {
							rtn.add(scode);
						}
					}
				} else if (symbol instanceof CompartmentSymbol) {
					if (s instanceof CompartmentSymbol) {
						boolean isClosed = ((CompartmentSymbol) s).isClosed();
						if (isClosed) {
							rtn.add(scode); // OpenCompartment cannot convert to other symbol
						}
					}
				} else if (symbol instanceof ReactionSymbol) {
					// Reactions match only when both source and destination counts are equal. For
					// example, a symbol with 2 sources and 1 destination lists only reactions that
					// also have 2 and 1. Add reactant, add product and direct single line are
					// never offered.
					if (s instanceof ReactionSymbol) {
						if (!(s instanceof AddReactant) && !(s instanceof AddProduct)
								&& !(s instanceof DirectSingleLine)) {
							int src1 = ((ReactionSymbol) symbol).sourceSize();
							int dist1 = ((ReactionSymbol) symbol).destinationSize();
							int src2 = ((ReactionSymbol) s).sourceSize();
							int dist2 = ((ReactionSymbol) s).destinationSize();
							if (src1 == src2 && dist1 == dist2) {
								rtn.add(scode);
							}
						}
					}
				}
			}
		}
		return rtn;
	}

	/** Converts internal codename to the more understandable description. */
	public static String codenameToExplanation(String codename) {
		// Codes carrying the tooltip prefix return the rest of the string verbatim. The later
		// equals calls need a non-null codename.
		if (codename != null && codename.startsWith("MACRO#TOOLTIP#PREFIX:")) {
			return codename.substring("MACRO#TOOLTIP#PREFIX:".length());
		}
		if (codename.equals(SBFactory.DEFAULT_PROTEIN)) {
			return ("Generic Protein");
		}
		if (codename.equals("TRUNCATED")) {
			return ("Truncated Protein");
		}
		// Each underscore-separated word is title-cased and the words are joined with spaces, so
		// "STATE_TRANSITION" gives "State Transition". Each word must be non-empty, since
		// substring(0, 1) needs at least one character.
		String explanationText = "";
		String[] words = codename.split("_");
		for (int i = 0; i < words.length; i++) {
			if (i != 0) {
				explanationText = explanationText + " ";
			}
			String head = words[i].substring(0, 1).toUpperCase();
			String body = words[i].substring(1).toLowerCase();
			explanationText = explanationText + head + body;
		}
		return explanationText;
	}

	/** returns Brief View Type of the species, but Complex now returns "COMPLEX_PACKED" */
	public static String getBriefViewType(String codename) {
		// Returns the NONE value for unknown codes, non-species and brief symbols themselves. It
		// returns "COMPLEX_PACKED" for Complex and "GENERAL_BRIEF_VIEW" for every other species,
		// including layer species.
		SBSymbol symbol = createSymbol(codename);
		if (!(symbol instanceof SpeciesSymbol) && !(symbol instanceof LayerSpeciesSymbol)) {
			return "";
		}
		if (symbol instanceof ComplexBrief || symbol instanceof GeneralBrief) {
			return "";
		}
		if (symbol instanceof Complex) {
			return "COMPLEX_PACKED";
		}
		return "GENERAL_BRIEF_VIEW";
	}
}
