package jp.garsaza.celldesigner;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GResizable;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginInformationBox;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {

	private SBMLPanelLists sbmlPanelLists;

    private SBModelFrame sbframe;
	private GStructureEditor editor;
	private GStructure gStructure;
    private SBFactory factory;
    private Model model;

    /**
     * Adds a diagram alias for a species alias supplied by a plugin. Returns true on success; any
     * exception yields false, and changes made before it are not undone.
     */
    private boolean notifySBaseAdded(PluginSpeciesAlias pSpeciesAlias) {
        try {
            String currentType = pSpeciesAlias.getExtensionType();
            // An absent or empty extension type becomes "UNKNOWN", which selects the factory
            // object and symbol when a new species is created.
            if (currentType == null || currentType.equals("")) currentType = "UNKNOWN";

            // A species already in the model gets a copy of one of its aliases; otherwise a new
            // element is built from the extension type.
            Species originSpecies = model.getSpecies(pSpeciesAlias.getSpecies().getId());
            if (originSpecies != null) {
                // The species already exists: copy one of its aliases and paste it as the new alias.
                gStructure.deselectAll();
                Vector atoms = gStructure.getAtoms();
                for (int i = 0; i < atoms.size(); i++) {
                    GElement el = (GElement) atoms.get(i);
                    if (el instanceof ElementSpeciesAlias) {
                        ElementSpeciesAlias esa = (ElementSpeciesAlias) el;
                        if (originSpecies.getId().equals(esa.getOriginalSpecies().getId())) {
                            esa.setHighlighted(true);
                            // Only resizable matches are copied. Others stay highlighted and the
                            // search continues.
                            if (esa instanceof GResizable) {
                                esa.activateHandle(true);
                                gStructure.select(el);
                                editor.copySelecteds(this);
                                editor.checkNotesBeforePast(sbframe, false);
                                editor.pasteCopies(sbframe.getLogicalViewArea());
                                // The last atom is taken as the pasted copy, so this relies on
                                // pasting appending to this vector.
                                ElementSpeciesAlias addAlias = (ElementSpeciesAlias) atoms.get(atoms.size() - 1);
                                addAlias.setName(pSpeciesAlias.getAliasID());
                                addAlias.setFramePosition(pSpeciesAlias.getX(), pSpeciesAlias.getY());
                                // The size is applied only when both dimensions are positive.
                                // Otherwise the copy keeps the source alias's size.
                                if (pSpeciesAlias.getWidth() > 0.0 && pSpeciesAlias.getHeight() > 0.0) {
                                    addAlias.setFrameSize(pSpeciesAlias.getWidth(), pSpeciesAlias.getHeight());
                                }
                                SpeciesSymbol speciesSymbol = addAlias.getSpeciesSymbol();
                                // The copy may carry the source's info box, so a missing plugin
                                // box clears it rather than leaving the old one.
                                if (speciesSymbol != null && LibSBMLUtil.canShowUnitInfoAction(speciesSymbol)) {
                                    PluginInformationBox infoBox = pSpeciesAlias.getPluginInformationBox();
                                    if (infoBox != null) {
                                        InformationBox newInforBox = new InformationBox(infoBox.getStateString(),
                                                infoBox.getLabel1String(), infoBox.getLabel2String(), addAlias);
                                        addAlias.setInfoBox(newInforBox);
                                    } else {
                                        addAlias.setInfoBox(null);
                                    }
                                }
                                addAlias.update();
                                // Stops at the first match, so at most one alias is pasted in this
                                // pass.
                                break;
                            }
                        }
                    }
                }
                // A second pass searches the containable atoms for complex aliases of the same
                // species, using the same copy-and-paste steps.
                gStructure.deselectAll();
                atoms = gStructure.getContainableAtoms();
                for (int i = 0; i < atoms.size(); i++) {
                    GElement el = (GElement) atoms.get(i);
                    if (el instanceof ComplexSpeciesAlias) {
                        ComplexSpeciesAlias esa = (ComplexSpeciesAlias) el;
                        if (originSpecies.getId().equals(esa.getOriginalSpecies().getId())) {
                            esa.setHighlighted(true);
                            if (esa instanceof GResizable) {
                                esa.activateHandle(true);
                                gStructure.select(el);
                                editor.copySelecteds(this);
                                editor.checkNotesBeforePast(sbframe, false);
                                editor.pasteCopies(sbframe.getLogicalViewArea());
                                ComplexSpeciesAlias addAlias = (ComplexSpeciesAlias) atoms.get(atoms.size() - 1);
                                addAlias.setName(pSpeciesAlias.getAliasID());
                                addAlias.setFramePosition(pSpeciesAlias.getX(), pSpeciesAlias.getY());
                                if (pSpeciesAlias.getWidth() > 0.0 && pSpeciesAlias.getHeight() > 0.0) {
                                    addAlias.setFrameSize(pSpeciesAlias.getWidth(), pSpeciesAlias.getHeight());
                                }
                                addAlias.update();
                                break;
                            }
                        }
                    }
                }
            } else {
                GFramed creatingGFramd = null;
                SpeciesSymbol briefSymbol = null;
                creatingGFramd = (GFramed) factory.createObject(currentType);
                briefSymbol = (SpeciesSymbol) SBFactory.createSymbol(currentType);

                ((GElement) creatingGFramd).setName(pSpeciesAlias.getAliasID());
                creatingGFramd.setFramePosition(pSpeciesAlias.getX(), pSpeciesAlias.getY());
                // With a zero or negative width or height, the symbol's default size is used, for
                // example when the plugin leaves both at 0.
                if (pSpeciesAlias.getWidth() > 0.0 && pSpeciesAlias.getHeight() > 0.0) {
                    creatingGFramd.setFrameSize(pSpeciesAlias.getWidth(), pSpeciesAlias.getHeight());
                } else {
                    creatingGFramd.setFrameSize(briefSymbol.defaultSize().width, briefSymbol.defaultSize()
                            .height);
                }
                if (creatingGFramd != null && creatingGFramd instanceof SpeciesAlias) {
                    SpeciesAlias alias = (SpeciesAlias) creatingGFramd;
                    SpeciesSymbol speciesSymbol = alias.getSpeciesSymbol();
                    if (speciesSymbol != null && LibSBMLUtil.canShowUnitInfoAction(speciesSymbol)) {
                        PluginInformationBox infoBox = pSpeciesAlias.getPluginInformationBox();
                        if (infoBox != null) {
                            InformationBox newInforBox = new InformationBox(infoBox.getStateString(), infoBox
                                    .getLabel1String(), infoBox.getLabel2String(), alias);
                            alias.setInfoBox(newInforBox);
                        } else {
                            alias.setInfoBox(null);
                        }
                    }
                }
                ((GElement) creatingGFramd).update();
                // The annotation is copied only when the alias has an original species, which is
                // checked after elementCreated.
                elementCreated((GElement) creatingGFramd, pSpeciesAlias.getSpecies());
                if (creatingGFramd instanceof SpeciesAlias
                        && ((SpeciesAlias) creatingGFramd).getOriginalSpecies() != null){
                    ModelAnnotation.setAnnotationOfSBase(pSpeciesAlias.getSpecies(),
                            ((SpeciesAlias) creatingGFramd).getOriginalSpecies(), null);
                }
            }
            
            // Runs after either branch, so the list panel and frame reflect the added alias.
            sbmlPanelLists.getSBaseListPanel(3).updateDialog();
            sbframe.repaintFrameContents();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

	
}
