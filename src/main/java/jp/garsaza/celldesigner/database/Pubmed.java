/*
 * Opens PubMed abstracts cited in the notes of the object selected in a model frame. Notes are
 * read from the selected species, compartment, reaction or protein, and each distinct "PMID:"
 * number is collected. The set of numbers and the abstract-retrieval prefix are handed to
 * OpenMultipleURL on a new thread. Unlike the MetaCyc lookup, there is no search by name, so a
 * selection without notes text opens nothing.
 */
package jp.garsaza.celldesigner.database;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.util.OpenMultipleURL;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

public class Pubmed {
	public static void connectToPubmed(SBModelFrame currentSBFrame) {

		final String pmURL =
			"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=pubmed&dopt=Abstract&list_uids=";
		// \s* allows zero or more spaces, so "PMID: 12345" and "PMID:12345" both give "12345" in
		// group 2.
		final String regex = "(PMID:\\s*)(\\d+)";
		String notesText = "";

		Pattern p = Pattern.compile(regex);

		if (currentSBFrame != null) {
			Object obj = currentSBFrame.getSelectedObject();
			if (obj instanceof SpeciesAlias) {
				Species species = ((SpeciesAlias) obj).getOriginalSpecies();
				notesText = ((Notes) LibSBMLUtil.getNotes(species, null)).getText();
			} else if (obj instanceof CompartmentAlias) {
				Compartment compartment = ((CompartmentAlias) obj).getOriginalCompartment();
				notesText = ((Notes) LibSBMLUtil.getNotes(compartment, null)).getText();
			} else if (obj instanceof ReactionLink) {
				Reaction reaction = ((ReactionLink) obj).getParentReaction();
				notesText = ((Notes) LibSBMLUtil.getNotes(reaction, null)).getText();
			} else if (obj instanceof Protein) {
				notesText = ((Notes) LibSBMLUtil.getNotes((Protein) obj, null)).getText();
			}

			if (notesText != "") {
				Matcher m = p.matcher(notesText);

				// Keys are the IDs; the stored value is only a marker, so each ID is passed on
				// once however often it appears.
				Hashtable pmidTable = new Hashtable();
				while (m.find()) {
					String pubmedId = m.group(2);
					if (pmidTable.containsKey(pubmedId))
						continue;
					pmidTable.put(pubmedId, "true");

				}
				// Started whenever notes text exists, even if no ID was matched.
				OpenMultipleURL omurl = new OpenMultipleURL(pmidTable, pmURL);
				Thread t = new Thread(omurl);
				t.start();
			}
		}
	}

}
