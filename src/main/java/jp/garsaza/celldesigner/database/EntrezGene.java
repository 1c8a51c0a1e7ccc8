/*
 * Opens Entrez Gene pages for the selected model object. The object's notes are gathered first: a
 * species alias contributes the notes of its protein, gene, RNA or antisense-RNA element plus the
 * species' own notes, and a compartment or reaction contributes its own notes. Every "GeneID: n"
 * in that text becomes one distinct ID, and OpenMultipleURL opens the full reports on a thread.
 * When no GeneID is found, a gene search for the object's name is opened instead.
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

public class EntrezGene {
	
	public static void connectToEntrezGene(SBModelFrame currentSBFrame) {
		final String egURL = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=gene&dopt=full_report&list_uids=";
		final String egSearchURL = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=search&db=gene&dopt=full_report&term=";
		final String regex = "(GeneID:\\s*)(\\d+)";
		String notesText = "";
		boolean useNotes = false;
		final Pattern p = Pattern.compile(regex);

		if (currentSBFrame != null) {
			Object obj = currentSBFrame.getSelectedObject();
			if (obj instanceof SpeciesAlias) {
				SpeciesAlias sa = (SpeciesAlias) obj;
				Species species = sa.getOriginalSpecies();
				SpeciesAnnotation sp = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
				SBase sb = null;
				if (sa.isMonoProtein()) {
					sb = ((MonoSpeciesProperty)sp.getSpeciesProperty()).getProtein();
				} else if (sa.isMonoGene()) {
					sb = ((MonoSpeciesProperty)sp.getSpeciesProperty()).getGene();
				} else if (sa.isMonoRNA()) {
					sb = ((MonoSpeciesProperty)sp.getSpeciesProperty()).getRNA();
				} else if (sa.isMonoAntiSenseRNA()) {
					sb = ((MonoSpeciesProperty)sp.getSpeciesProperty()).getAntiSenseRNA();
				}

				notesText = ((Notes) LibSBMLUtil.getNotes(sb,null)).getText();
				// The inner element's notes come first and the species notes are appended, so IDs
				// from both are found.
				notesText += ((Notes) LibSBMLUtil.getNotes(species,null)).getText();
					
			} else if (obj instanceof CompartmentAlias) {
				Compartment compartment = ((CompartmentAlias)obj).getOriginalCompartment(); 
				notesText = ((Notes)LibSBMLUtil.getNotes(compartment, null)).getText();
			} else if (obj instanceof ReactionLink) { 
				Reaction reaction = ((ReactionLink)obj).getParentReaction();
				notesText = ((Notes)LibSBMLUtil.getNotes(reaction,null)).getText();
			}
			// Whenever notes text is present, the multi-URL thread starts, even if the loop below
			// finds no ID.
			if (notesText != "") {
				Matcher m = p.matcher(notesText);
				Hashtable geneidTable = new Hashtable();
				while (m.find()) {
					useNotes = true;
					String geneId = m.group(2);
					// Duplicates collapse to one key, so "GeneID: 123 ... GeneID:123" opens gene
					// 123 once.
					if (geneidTable.containsKey(geneId)) {continue;}
					geneidTable.put(geneId, "true");
				}
				OpenMultipleURL omurl = new OpenMultipleURL(geneidTable, egURL);
				Thread t = new Thread(omurl);
				t.start();
			}
			// useNotes becomes true only when at least one GeneID matched, so the name search is
			// the fallback.
			if (!useNotes) {
				String sbaseName = currentSBFrame.getSelectedObjectsName();
				if (sbaseName != "") {
					OpenURLThread ourlt = new OpenURLThread(egSearchURL, sbaseName);
					Thread t =  new Thread(ourlt);
					t.start();

				}
			}
		}
	}
}
