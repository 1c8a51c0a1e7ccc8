/*
 * Hands out unique numbered ids for one libSBML model's species, compartments, reactions,
 * proteins, genes, RNAs and antisense RNAs. Each id is a prefix, set through a setter, followed by
 * a counter value. All seven prefixes must be set before initCounters, which seeds every counter
 * from what the model already holds. After that the create methods advance a counter, while the
 * next methods only preview the id the next create call would return. Existence checks scan the
 * model's lists linearly; further lookups find entities by profile or name, re-point reaction
 * references for an alias, and report list positions.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

public class SBModelNamespace {
    /**
     * The wrapped model that every scan and lookup reads. After dispose clears it, any method that
     * touches the model throws a NullPointerException.
     */
    private Model model = null;
    /**
     * Prefix for species ids. A counter value is appended to it, so a prefix such as "s" with
     * counter 7 gives "s7".
     */
    private String speciesNametag = null;
    /**
     * Highest number treated as used for species. After initCounters it is the larger of the
     * species count and the biggest numeric id suffix, and only createNewSpeciesId advances it.
     */
    private int speciesCnt = 0;
    private String compartmentNametag = null;
    private int compartmentCnt = 0;
    private String reactionNametag = null;
    private int reactionCnt = 0;

    /**
     * The protein, gene, RNA and antisense RNA prefixes and counters follow the same scheme. Their
     * ids are read from the lists in the model annotation rather than from the model's own lists.
     */
    private String proteinNametag = null;
    private int proteinCnt = 0;
    private String geneNametag = null;
    private int geneCnt = 0;
    private String rnaNametag = null;
    private int rnaCnt = 0;
    private String antisensernaNametag = null;
    private int antisensernaCnt = 0;



    /**
     * Only stores the model. The counters stay at zero and the prefixes stay null until the
     * setters and initCounters run.
     */
    public SBModelNamespace(Model model) {
        this.model = model;
    }
    /**
     * Drops the model reference; the instance should not be used afterwards.
     */
    public void dispose()
    {
    	model = null;
    }

    /**
     * The setters only store the prefix. Changing one after initCounters does not rescan, so its
     * counter still reflects numbers found under the old prefix.
     */
    public void setSpeciesNameTag(String nameTag) {
        this.speciesNametag = nameTag;
    }
    public void setCompartmentNameTag(String nameTag) {
        this.compartmentNametag = nameTag;
    }
    public void setReactionNameTag(String nameTag) {
        this.reactionNametag = nameTag;
    }

    public void setProteinNameTag(String nameTag) {
        this.proteinNametag = nameTag;
    }
    public void setGeneNameTag(String nameTag) {
        this.geneNametag = nameTag;
    }
    public void setRNANameTag(String nameTag) {
        this.rnaNametag = nameTag;
    }
    public void setAntiSenseRNANameTag(String nameTag) {
        this.antisensernaNametag = nameTag;
    }

    /**
     * Throws if any of the seven prefixes is unset, then recomputes every counter from scratch, so
     * calling it again after the model changes brings the counters back in step. The species,
     * protein, gene, RNA and antisense RNA scans need sbModel to read annotations; compartments
     * and reactions need only the model.
     */
    public void initCounters(SBModel sbModel) throws Exception {
        if (speciesNametag == null ||
            compartmentNametag == null ||
            reactionNametag == null ||

            proteinNametag == null ||
            geneNametag == null ||
            rnaNametag == null ||
            antisensernaNametag == null) {
            throw new Exception("init namespace, nameTags are void");
        }

        checkSpeciesMaxId(sbModel,model);
        checkCompartmentMaxId(model);
        checkReactionMaxId(model);

        checkProteinMaxId(sbModel,model);
        checkGeneMaxId(sbModel,model);
        checkRNAMaxId(sbModel,model);
        checkAntiSenseRNAMaxId(sbModel,model);
    }

    //--- check maximum ID ------------------------------------------

    private void checkSpeciesMaxId(SBModel sbModel,Model model) {
        speciesCnt = 0;
        int maxCnt = 0;

        ListOf listOfSpecies =  model.getListOfSpecies();
        for(int i=0;i<listOfSpecies.size();i++)
        {
   			Species s = (Species) listOfSpecies.get(i);
            speciesCnt++;
            String id = s.getId();
            // The prefix is stripped by its length alone, without checking that the id starts with
            // it. With a one-character prefix, an id "x12" also yields suffix 12.
            String cntStr = id.substring(speciesNametag.length());
            // An id equal to the prefix leaves an empty suffix, which is skipped rather than
            // parsed. A non-numeric suffix is dropped by the catch below.
            if(!cntStr.equals(""))
            {
            try {
                int cnt = Integer.parseInt(cntStr);
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                }
            } catch (Exception ex) {
                // don't care
            }
            }
        	// Complex species carry aliases. The ids of their original species count toward the
        	// maximum but not toward the species count, so numbers already used inside complexes
        	// are not handed out again.
        	SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbModel,s,null);
            SpeciesProperty property = sExt.getSpeciesProperty();
            if (property instanceof ComplexSpeciesProperty) {
                Vector aliases = ((ComplexSpeciesProperty)property).getSpeciesAliases();
                for (int k = 0; k < aliases.size(); k++) {
                    SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(k);
                    Species original = alias.getOriginalSpecies();
                    // Aliases without an original species add nothing.
                    if(original!=null)
                    {
                    id = original.getId();
                    cntStr = id.substring(speciesNametag.length());
                    if(!cntStr.equals(""))
                    {
                    try {
                        int cnt = Integer.parseInt(cntStr);
                        if (cnt > maxCnt) {
                            maxCnt = cnt;
                        }
                    } catch (Exception ex) {
                        // don't care
                    }
                    }
                    }
                }
            }
        }
        // Taking the maximum covers both gaps and ids without a numeric suffix. Three species
        // numbered up to 9 give 9, while ten species without number suffixes give 10.
        if (speciesCnt < maxCnt) {
            speciesCnt = maxCnt;
        }
    }
    private void checkCompartmentMaxId(Model model)
    {

        // Same counting as for species, over the model's compartments, with no alias handling.
        compartmentCnt = 0;
        int maxCnt = 0;
        ListOf listOfCompartments = model.getListOfCompartments();
        for (int i=0;i<listOfCompartments.size();i++) {
            Compartment c = (Compartment) listOfCompartments.get(i);
            // The compartment with id "default" is left out of both the count and the maximum. A
            // model holding only that compartment therefore starts the counter at zero, and the
            // first created id ends in 1.
            if(!c.getId().equals("default"))
            {
            compartmentCnt++;
            String id = c.getId();
            String cntStr = id.substring(compartmentNametag.length());
            if(!cntStr.equals(""))
            {
            try {
                int cnt = Integer.parseInt(cntStr);
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                }
            } catch (Exception ex) {
                // don't care
            }
            }
            }
        }
        if (compartmentCnt < maxCnt) {
            compartmentCnt = maxCnt;
        }
    }
    private void checkReactionMaxId(Model model)
    {
        // Same counting over reactions.
        reactionCnt = 0;
        int maxCnt = 0;
        ListOf list = model.getListOfReactions();
        for (int i=0;i<list.size();i++) {
        	Reaction r = (Reaction) list.get(i);
            reactionCnt++;
            String id = r.getId();
            try {
                // Here the substring sits inside the try, so an id shorter than the prefix is
                // caught and ignored. An empty or non-numeric suffix fails the parse and is
                // ignored the same way.
                String cntStr = id.substring(reactionNametag.length());
                int cnt = Integer.parseInt(cntStr);
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                }
            } catch (Exception ex) {
                // don't care
            }
        }
        if (reactionCnt < maxCnt) {
            reactionCnt = maxCnt;
        }
    }
    /**
     * Same counting as for species, over the protein list in the model annotation read through
     * sbModel, with no alias handling.
     */
    private void checkProteinMaxId(SBModel sbModel,Model model) {
        proteinCnt = 0;
        int maxCnt = 0;
        ListOf list =
            ((ModelAnnotation)LibSBMLUtil.getAnnotation(sbModel,model,null)).getListOfProteins();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            proteinCnt++;
            String id = p.getId();
            String cntStr = id.substring(proteinNametag.length());
            if(!cntStr.equals(""))
            {
            try {
                int cnt = Integer.parseInt(cntStr);
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                }
            } catch (Exception ex) {
                // don't care
            }
            }
        }
        if (proteinCnt < maxCnt) {
            proteinCnt = maxCnt;
        }
    }
    /**
     * Same scheme as checkProteinMaxId, over the annotation's gene list.
     */
    private void checkGeneMaxId(SBModel sbModel,Model model) {
        geneCnt = 0;
        int maxCnt = 0;
        ListOf list =
        	((ModelAnnotation)LibSBMLUtil.getAnnotation(sbModel,model,null)).getListOfGenes();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            geneCnt++;
            String id = p.getId();
            String cntStr = id.substring(geneNametag.length());
            if(!cntStr.equals(""))
            {
            try {
                int cnt = Integer.parseInt(cntStr);
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                }
            } catch (Exception ex) {
                // don't care
            }
            }
        }
        if (geneCnt < maxCnt) {
            geneCnt = maxCnt;
        }
    }
    /**
     * Same scheme as checkProteinMaxId, over the annotation's RNA list.
     */
    private void checkRNAMaxId(SBModel sbModel,Model model) {
        rnaCnt = 0;
        int maxCnt = 0;
        ListOf list =
            ((ModelAnnotation)LibSBMLUtil.getAnnotation(sbModel,model,null)).getListOfRNAs();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            rnaCnt++;
            String id = p.getId();
            String cntStr = id.substring(rnaNametag.length());
            if(!cntStr.equals(""))
            {
            try {
                int cnt = Integer.parseInt(cntStr);
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                }
            } catch (Exception ex) {
                // don't care
            }
            }
        }
        if (rnaCnt < maxCnt) {
            rnaCnt = maxCnt;
        }
    }
    /**
     * Same scheme as checkProteinMaxId, over the annotation's antisense RNA list.
     */
    private void checkAntiSenseRNAMaxId(SBModel sbModel,Model model) {
        antisensernaCnt = 0;
        int maxCnt = 0;
        ListOf list =
            ((ModelAnnotation)LibSBMLUtil.getAnnotation(sbModel,model,null)).getListOfAntiSenseRNAs();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            antisensernaCnt++;
            String id = p.getId();
            String cntStr = id.substring(antisensernaNametag.length());
            if(!cntStr.equals(""))
            {
            try {
                int cnt = Integer.parseInt(cntStr);
                if (cnt > maxCnt) {
                    maxCnt = cnt;
                }
            } catch (Exception ex) {
                // don't care
            }
            }
        }
        if (antisensernaCnt < maxCnt) {
            antisensernaCnt = maxCnt;
        }
    }

    //--- create, nextNew IDs ------------------------------------------


    public String createNewSpeciesId() {
        // Advances the field itself and keeps advancing past any number whose id already exists in
        // the model. The returned id is therefore unused at call time, and successive calls never
        // repeat. With counter 5 and s6 present, it returns s7 and leaves the counter at 7.
        String id = "";
        do {
            speciesCnt++;
            id = speciesNametag + speciesCnt;
        } while (isSameSpeciesIDExists(id));
        return id;
    }

    /**
     * Works on a local copy of the counter, so it yields the id the next create call would return
     * without consuming it. Two calls in a row return the same id while the model is unchanged.
     */
    public String nextNewSpeciesId() {
        String id = "";
        int cnt = speciesCnt;
        do {
            cnt++;
            id = speciesNametag + cnt;
        } while (isSameSpeciesIDExists(id));
        return id;
    }

    /**
     * Compartment counterpart of createNewSpeciesId, checked against the model's compartment list.
     */
    public String createNewCompartmentId() {
        String id = "";
        do {
            compartmentCnt++;
            id = compartmentNametag + compartmentCnt;
        } while (isSameCompartmentIDExists(id));
        return id;
    }

    /**
     * Compartment preview; the counter field is left untouched.
     */
    public String nextNewCompartmentId() {
        String id = "";
        int cnt = compartmentCnt;
        do {
            cnt++;
            id = compartmentNametag + cnt;
        } while (isSameCompartmentIDExists(id));
        return id;
    }

    /**
     * Like the other create methods, this one skips numbers whose id already exists, so it
     * returns the same id that nextNewReactionId previewed.
     */
    public String createNewReactionId() {
        String id = "";
        do {
            reactionCnt++;
            id = reactionNametag + reactionCnt;
        } while (isSameReactionIDExists(id));
        return id;
    }

    /**
     * Reaction preview on a local copy of the counter.
     */
    public String nextNewReactionId() {
        String id = "";
        int cnt = reactionCnt;
        do {
            cnt++;
            id = reactionNametag + cnt;
        } while (isSameReactionIDExists(id));
        return id;
    }

    /**
     * Checks only the annotation's protein list, so a generated protein id can equal an existing
     * species id without being skipped.
     */
    public String createNewProteinId() {
        String id = "";
        do {
            proteinCnt++;
            id = proteinNametag + proteinCnt;
        } while (isSameProteinIDExists(id));
        return id;
    }

    /**
     * Protein preview; same local-copy rule as nextNewSpeciesId.
     */
    public String nextNewProteinId() {
        String id = "";
        int cnt = proteinCnt;
        do {
            cnt++;
            id = proteinNametag + cnt;
        } while (isSameProteinIDExists(id));
        return id;
    }

    /**
     * Gene ids are checked only against the annotation's gene list.
     */
    public String createNewGeneId() {
        String id = "";
        do {
            geneCnt++;
            id = geneNametag + geneCnt;
        } while (isSameGeneIDExists(id));
        return id;
    }

    public String nextNewGeneId() {
        String id = "";
        int cnt = geneCnt;
        do {
            cnt++;
            id = geneNametag + cnt;
        } while (isSameGeneIDExists(id));
        return id;
    }

    /**
     * RNA ids are checked only against the annotation's RNA list.
     */
    public String createNewRNAId() {
        String id = "";
        do {
            rnaCnt++;
            id = rnaNametag + rnaCnt;
        } while (isSameRNAIDExists(id));
        return id;
    }

    public String nextNewRNAId() {
        String id = "";
        int cnt = rnaCnt;
        do {
            cnt++;
            id = rnaNametag + cnt;
        } while (isSameRNAIDExists(id));
        return id;
    }

    /**
     * Antisense RNA ids are checked only against their own annotation list.
     */
    public String createNewAntiSenseRNAId() {
        String id = "";
        do {
            antisensernaCnt++;
            id = antisensernaNametag + antisensernaCnt;
        } while (isSameAntiSenseRNAIDExists(id));
        return id;
    }
    public String nextNewAntiSenseRNAId() {
        String id = "";
        int cnt = antisensernaCnt;
        do {
            cnt++;
            id = antisensernaNametag + cnt;
        } while (isSameAntiSenseRNAIDExists(id));
        return id;
    }

    /**
     * Linear scan with an exact, case-sensitive id comparison that returns false for an empty
     * list. A create call may run it once per collision, so id generation grows with model size
     * times the number of taken ids.
     */
    public boolean isSameSpeciesIDExists(String id) {
        boolean rtn = false;
        ListOf list = model.getListOfSpecies();
        for (int i=0;i<list.size();i++) {
        	Species s = (Species) list.get(i);
            if (s.getId().equals(id)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    public boolean isSameReactionIDExists(String id) {
        boolean rtn = false;
        ListOf list = model.getListOfReactions();
        for (int i=0;i<list.size();i++) {
        	Reaction c = (Reaction) list.get(i);
            if (c.getId().equals(id)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    public boolean isSameCompartmentIDExists(String id) {
        boolean rtn = false;
        ListOf list = model.getListOfCompartments();
        for (int i=0;i<list.size();i++) {
        	Compartment c = (Compartment) list.get(i);
            if (c.getId().equals(id)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }


    public boolean isSameProteinIDExists(String id) {
        boolean rtn = false;
        // Reads the annotation through the two-argument getAnnotation on the model alone, whereas
        // the counter scans pass sbModel as well.
        ListOf list = ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfProteins();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            if (p.getId().equals(id)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    public boolean isSameGeneIDExists(String id) {
        boolean rtn = false;
        ListOf list = ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfGenes();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            if (p.getId().equals(id)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    /**
     *  きょうつうIDのRNAが存在しないかチェック
     */
    public boolean isSameRNAIDExists(String id) {
        boolean rtn = false;
        // Same linear scan over the annotation's RNA list.
        ListOf list = ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfRNAs();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            if (p.getId().equals(id)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    public boolean isSameAntiSenseRNAIDExists(String id) {
        boolean rtn = false;
        ListOf list = ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfAntiSenseRNAs();
        for (int i = 0; i < list.size(); i++) {
            Species p = (Species) list.get(i);
            if (p.getId().equals(id)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }


    /**
     *	profile が一致する species を返す。
     *
     *	@param		profile 検索用のプロファイル。
     *	@return		一致する species.
     */
    public Species getCorrespondingSpecies(SpeciesProfile profile) {
        // Builds a profile for each species in turn and returns the first one the given profile
        // corresponds to. It returns null when none corresponds, and later matches are never
        // returned.
        Species rtn = null;
        ListOf list = model.getListOfSpecies();
        for (int i = 0; i < list.size(); i++) {
            Species s = (Species) list.get(i);
            SpeciesProfile s_profile = SpeciesProfile.createProfile(s);
            if (profile.corresponds(s_profile)) {
                rtn = s;
                break;
            }
        }
        return rtn;
    }


    /**
     *	name が一致する compartment を返す。
     *
     *	@param		name
     *	@return		一致する compartment.
     */
    public Compartment getCorrespondingCompartment(String name) {
        // Matches on the compartment name, not its id, and returns the first match or null.
        Compartment rtn = null;
        ListOf list = model.getListOfCompartments();
        for (int i = 0; i < list.size(); i++) {
        	Compartment c = (Compartment) list.get(i);
            if (name.equals(c.getName())) {
                rtn = c;
                break;
            }
        }
        return rtn;
    }

    /**
     *  名前対応する protein を返す.
     *
     */
    public Protein getCorrespondingProtein(String name) {
        // Delegates with no protein to skip.
        return getCorrespondingProtein(name, null);
    }

    /**
     *  skipping 以外の同名 protein を返す.
     *
     */
    public Protein getCorrespondingProtein(String name, Protein skipping) {
        // Ids come from this model's annotation, but the Protein objects come from the SBModel of
        // the main window's current model. The result therefore depends on that model matching the
        // one this namespace wraps.
        Protein rtn = null;
        ListOf list =
            ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfProteins();
        SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
        for (int i = 0; i < list.size(); i++) {
        	Species s = (Species) list.get(i);
            Protein p = sbModel.getProtein(s.getId());
            // skipping is compared by identity, so a caller holding one protein can ask whether
            // another protein has the same name. The first such protein is returned.
            if (p != skipping && p.getName().equals(name)) {
                rtn = p;
                break;
            }
        }
        return rtn;
    }

    /**
     *  名前対応する gene を返す.
     *
     */
    public Gene getCorrespondingGene(String name) {
        // Delegates with no gene to skip.
        return getCorrespondingGene(name, null);
    }

    /**
     *  skipping 以外の同名 gene を返す.
     *
     */
    public Gene getCorrespondingGene(String name, Gene skipping) {
        // Same lookup as for proteins, over the gene list and sbModel.getGene.
        Gene rtn = null;
        ListOf list =
            ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfGenes();
        SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
        for (int i = 0; i < list.size(); i++) {
        	Species s = (Species) list.get(i);
            Gene p = sbModel.getGene(s.getId());
            if (p != skipping && p.getName().equals(name)) {
                rtn = p;
                break;
            }
        }
        return rtn;
    }

    /**
     *  名前対応する rna を返す.
     *
     */
    public RNA getCorrespondingRNA(String name) {
        // Delegates with no RNA to skip.
        return getCorrespondingRNA(name, null);
    }

    /**
     *  skipping 以外の同名 rna を返す.
     *
     */
    public RNA getCorrespondingRNA(String name, RNA skipping) {
        // Same lookup as for proteins, over the RNA list and sbModel.getRNA.
        RNA rtn = null;
        ListOf list =
            ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfRNAs();
        SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
        for (int i = 0; i < list.size(); i++) {
        	Species s = (Species) list.get(i);
            RNA p = sbModel.getRNA(s.getId());
            if (p != skipping && p.getName().equals(name)) {
                rtn = p;
                break;
            }
        }
        return rtn;
    }

    /**
     *  名前対応する antisense_rna を返す.
     *
     */
    public AntiSenseRNA getCorrespondingAntiSenseRNA(String name) {
        // Delegates with no antisense RNA to skip.
        return getCorrespondingAntiSenseRNA(name, null);
    }

    /**
     *  skipping 以外の同名 antisense_rna を返す.
     *
     */
    public AntiSenseRNA getCorrespondingAntiSenseRNA(String name, AntiSenseRNA skipping) {
        // Same lookup as for proteins, over the antisense RNA list and sbModel.getAntiSenseRNA.
        AntiSenseRNA rtn = null;
        ListOf list =
            ((ModelAnnotation)LibSBMLUtil.getAnnotation(model,null)).getListOfAntiSenseRNAs();
        SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
        for (int i = 0; i < list.size(); i++) {
        	Species s = (Species) list.get(i);
            AntiSenseRNA p = sbModel.getAntiSenseRNA(s.getId());
            if (p != skipping && p.getName().equals(name)) {
                rtn = p;
                break;
            }
        }
        return rtn;
    }

    /**
     *  species reference の参照先を変更する.
     *
     *  @param alias 参照先変更する必要のある SpeciesAlias。
     */
    public void changeSpeciesReferenceIds(SpeciesAlias alias) {
        // Across all reactions, each reactant, product and modifier reference whose annotation's
        // temporary alias id equals the alias name is re-pointed at the alias's original species.
        // References that match nothing keep their species.
        String aliasName = alias.getName();
        String newSpeciesId = alias.getOriginalSpecies().getId();
        // check all reactions of the model
        ListOf listOfReactions = model.getListOfReactions();
        for (int i = 0; i < listOfReactions.size(); i++) {
        	Reaction r = (Reaction) listOfReactions.get(i);
            // check reactanats
            ListOf listOfReactants = r.getListOfReactants();
            for (int j = 0; j < listOfReactants.size(); j++) {
            	SpeciesReference ref = (SpeciesReference)listOfReactants.get(j);
            	// The list name and index select this reference's annotation. Modifiers below pass
            	// null as the list name.
            	SpeciesReferenceAnnotation refExt = (SpeciesReferenceAnnotation)LibSBMLUtil.getAnnotation(r,ref,"Reactants",j,null);
                if (refExt.getTmpAliasId().equals(aliasName)) {
                	ref.setSpecies(newSpeciesId);
                }
            }
            // check products
            ListOf listOfProducts = r.getListOfProducts();
            for (int j = 0; j < listOfProducts.size(); j++) {
            	SpeciesReference ref = (SpeciesReference)listOfProducts.get(j);
            	SpeciesReferenceAnnotation refExt = (SpeciesReferenceAnnotation)LibSBMLUtil.getAnnotation(r,ref,"Products",j,null);
                if (refExt.getTmpAliasId().equals(aliasName)) {
                	ref.setSpecies(newSpeciesId);
                }
            }
            // check modifiers
            ListOf listOfModifires = r.getListOfModifiers();
            for (int j = 0; j < listOfModifires.size(); j++) {
            	ModifierSpeciesReference ref = (ModifierSpeciesReference)listOfModifires.get(j);
                SpeciesReferenceAnnotation refExt = (SpeciesReferenceAnnotation)LibSBMLUtil.getAnnotation(r,ref,null,j,null);
                if (refExt.getTmpAliasId().equals(aliasName)) {
                	ref.setSpecies(newSpeciesId);
                }
            }
        }
    }

    /**
     * Returns the position of the species with the same id in the model's list, or -1 when it is
     * absent. Matching is by id, so a different object with an equal id gives the same index.
     */
    public int getIndexOf(Species species) {
        ListOf list = model.getListOfSpecies();
        int index = -1;
        for (int i=0;i<list.size();i++) {
        	Species s = (Species) list.get(i);
            if (species.getId().equals(s.getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same id-based search over compartments, returning -1 when absent.
     */
    public int getIndexOf(Compartment compartment) {
        ListOf list = model.getListOfCompartments();
        int index = -1;
        for (int i=0;i<list.size();i++) {
        	Compartment c = (Compartment) list.get(i);
            if (compartment.getId().equals(c.getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same id-based search over reactions, returning -1 when absent.
     */
    public int getIndexOf(Reaction reaction) {
        ListOf list = model.getListOfReactions();
        int index = -1;
        for (int i=0;i<list.size();i++) {
        	Reaction r = (Reaction) list.get(i);
            if (reaction.getId().equals(r.getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String badIdMessage(String id){
    	// Only builds the message text, pointing the user to the Help menu; it does not check the
    	// id.
    	return "Malformed name input : "+ id +
    							"\nPlease see \"Help\" menu -> \"Name Expression\".";
    }
}
