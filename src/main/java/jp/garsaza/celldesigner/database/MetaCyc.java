/*
 * Opens MetaCyc pages for the object selected in a model frame. It first gathers notes text: for a
 * species alias, from the gene, RNA, antisense RNA or protein property (or the species itself)
 * plus the species; for a compartment or reaction, from that element. Every distinct "GeneID:"
 * number in the notes goes to OpenMultipleURL with the gene-search prefix. When no such number is
 * found, the selected name is searched instead, with the query type chosen by the kind of species.
 */
package jp.garsaza.celldesigner.database;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.util.OpenMultipleURL;
import jp.garsaza.celldesigner.util.OpenURLThread;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

public class MetaCyc {

	public static void connectToMetaCyc(SBModelFrame currentSBFrame) {

		final String mcGeneURL =
			"http://www.metacyc.org/META/search-query?type=GENE&gname=";
		final String mcProteinURL =
			"http://www.metacyc.org/META/search-query?type=GENE&pname=";
		final String mcCompoundURL =
			"http://www.metacyc.org/META/search-query?type=COMPOUND&name=";
		final String mcQuickSearchURL =
			"http://www.metacyc.org/META/substring-search?type=NIL&object=";

		// Group 2 is the digit run only; "GeneID: 5290" and "GeneID:5290" both yield "5290".
		final String regex = "(GeneID:\\s*)(\\d+)";
		String notesText = "";

		boolean useNotes = false;
		boolean isGene = false;
		boolean isProtein = false;
		boolean isSimpleMolecule = false;
		Pattern p = Pattern.compile(regex);

		if (currentSBFrame != null) {
			Object obj = currentSBFrame.getSelectedObject();
			if (obj instanceof SpeciesAlias) {
				SpeciesAlias sa = (SpeciesAlias) obj;
				Species species = sa.getOriginalSpecies();
				SpeciesAnnotation sp =
					(SpeciesAnnotation) LibSBMLUtil.getAnnotation(species, null);
				SBase sb = null;

				// The flags set in this chain pick the fallback query below; gene, RNA and
				// antisense RNA all count as gene-like.
				if (sa.isMonoProtein()) {
					isProtein = true;
					sb = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getProtein();
				} else if (sa.isMonoGene()) {
					isGene = true;
					sb = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getGene();
				} else if (sa.isMonoRNA()) {
					isGene = true;
					sb = ((MonoSpeciesProperty) sp.getSpeciesProperty()).getRNA();
				} else if (sa.isMonoAntiSenseRNA()) {
					isGene = true;
					sb =
						((MonoSpeciesProperty) sp.getSpeciesProperty()).getAntiSenseRNA();
				} else {
					// Here sb is the species itself, so its notes are read twice below; the
					// duplicate-ID check keeps each number only once.
					isSimpleMolecule = true;
					sb = sa.getOriginalSpecies();
				}
				notesText = ((Notes) LibSBMLUtil.getNotes(sb, null)).getText();
				notesText += ((Notes) LibSBMLUtil.getNotes(species, null)).
						getText();
			} else if (obj instanceof CompartmentAlias) {
				Compartment compartment =
					((CompartmentAlias) obj).getOriginalCompartment();
				notesText = ((Notes) LibSBMLUtil.getNotes(compartment, null)).getText();
			} else if (obj instanceof ReactionLink) {
				Reaction reaction = ((ReactionLink) obj).getParentReaction();
				notesText = ((Notes) LibSBMLUtil.getNotes(reaction, null)).getText();
			}

			if (notesText != "") {
				Matcher m = p.matcher(notesText);
				// Keys are the IDs; the value is only a marker, so a repeated ID is stored once.
				Hashtable geneidTable = new Hashtable();
				while (m.find()) {
					// Any single match is enough to skip the name search below.
					useNotes = true;
					String metaCycId = m.group(2);
					if (geneidTable.containsKey(metaCycId))
						continue;
					geneidTable.put(metaCycId, "true");
				}
				// Started whenever notes text exists, with the collected IDs and the gene-search
				// prefix.
				OpenMultipleURL omurl =
					new OpenMultipleURL(geneidTable, mcGeneURL);
				Thread t = new Thread(omurl);
				t.start();
			}

			if (!useNotes) {
				String sbaseName = currentSBFrame.getSelectedObjectsName();
				String url = "";
				if (sbaseName != "") {
					// Compartments and reactions set no flag, so like simple molecules they fall
					// through to the compound query.
					if (isGene) {
						url = mcGeneURL;
					} else if (isProtein) {
						url = mcProteinURL;
					} else {
						url = mcCompoundURL;
					}
					// The prefix and the raw name are passed separately; no encoding is applied
					// here.
					OpenURLThread ourlt = new OpenURLThread(url, sbaseName);
					Thread t = new Thread(ourlt);
					t.start();
				}
			}
		}
	}
}
