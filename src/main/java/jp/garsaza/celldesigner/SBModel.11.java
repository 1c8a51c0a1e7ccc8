package jp.garsaza.celldesigner;

import java.util.HashMap;

import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;
import jp.garsaza.celldesigner.plugin.PluginUnitDefinition;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.sbml.util.ConstraintDialog;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * CellDesigner SBML model class.
 */
public class SBModel implements GStructureListener {
    /**
     * The libSBML model that every notifySBaseChanged overload edits in place. Each overload
     * returns false when its target cannot be found or any exception is thrown, and true
     * otherwise. Changes applied before an exception are not rolled back, so a false result can
     * leave the target partly updated.
     */
    private Model model = null;

    private SBMLPanelLists sbmlPanelLists = null;
    /**
     * Notes caches keyed per element type. A null map means that type's notes are not cached, and
     * most overloads skip the cache step in that case. The keys are a parameter hash key, a rule
     * formula, an id, an initial-assignment symbol or a constraint formula string.
     */
    private HashMap hashParameterNotes = null;
    private HashMap hashFunctionNotes = null;
    private HashMap hashUnitNotes = null;
    private HashMap hashRuleNotes = null;
    private HashMap hashEventNotes = null;
    private HashMap hashSpeciesTypeNotes = null;
    private HashMap hashCompartmentTypeNotes = null;
    private HashMap hashInitialAssignmentNotes = null;
    private HashMap hashConstraintNotes = null;
    private HashMap hashKineticLawNotes = null;

    /**
     * Copies a plugin kinetic law onto the kinetic law of its parent reaction, creating an empty
     * one first if the reaction has none.
     */
    private boolean notifySBaseChanged(PluginKineticLaw pKineticLaw) {
        KineticLaw law = null;
        String parentReactionId;
        try {
            law = PluginSBaseConverter.convertToKineticLaw(pKineticLaw);
            if (law == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            parentReactionId = pKineticLaw.getParentReactionID();
            Reaction target = this.model.getReaction(parentReactionId);
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            KineticLaw targetLaw = target.getKineticLaw();
            if (targetLaw == null) {
                targetLaw = new KineticLaw();
                target.setKineticLaw(targetLaw);
            }
            // The formula is set before the math is converted, so the time-node conversion runs on
            // the freshly parsed tree.
            targetLaw.setFormula(law.getFormula());
            targetLaw.setNotes(law.getNotes());
            LibSBMLUtil.changetoAstTimeNode(targetLaw.getMath());

            // The notes cache is only updated here, never added to, so a reaction without an
            // existing entry gets no cached notes.
            if (hashKineticLawNotes.get(parentReactionId) != null) {
                ((Notes) hashKineticLawNotes.get(parentReactionId))
                        .setText(law.getNotesString());
            }

            targetLaw.setSubstanceUnits(law.getSubstanceUnits());
            targetLaw.setTimeUnits(law.getTimeUnits());
            targetLaw.setAnnotation(law.getAnnotation());
            // Parameters are paired by position and bounded by the target's count. If the
            // converted law has fewer parameters, getParameter returns nothing for the extra
            // indexes and the catch turns that into false.
            for (int i = 0; i < targetLaw.getNumParameters(); ++i) {
                Parameter targetParam = targetLaw.getParameter(i);
                Parameter param = law.getParameter(i);
                targetParam.setConstant(param.getConstant());
                targetParam.setId(param.getId());
                targetParam.setName(param.getName());
                targetParam.setNotes(param.getNotes());
                targetParam.setUnits(param.getUnits());
                targetParam.setValue(param.getValue());
            }
            sbmlPanelLists.getSBaseListPanel(6)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Local parameters, those with a parent reaction, are updated inside that reaction's kinetic
     * law. Global parameters are looked up in the model by id.
     */
    private boolean notifySBaseChanged(PluginParameter pParameter) {
        try {
            Parameter param = PluginSBaseConverter.convertToParameter(pParameter);

            if (pParameter.getParentReaction() != null) {
                String parentReactionId = pParameter.getParentSBaseID();
                Reaction targetReaction = this.model.getReaction(parentReactionId);
                if (targetReaction == null) {
                    System.out.println("CAUTION !isAbleToChanged");
                    return false;
                }
                KineticLaw targetLaw = targetReaction.getKineticLaw();

                // Matching is by id. If no local parameter has the id, nothing is copied, but the
                // notes cache and panel are still updated and true is returned.
                for (int i = 0; i < targetLaw.getNumParameters(); ++i) {
                    Parameter targetParam = targetLaw.getParameter(i);
                    if (targetParam.getId().equals(param.getId())) {
                        targetParam.setConstant(param.getConstant());
                        targetParam.setId(param.getId());
                        targetParam.setName(param.getName());
                        targetParam.setNotes(param.getNotes());
                        targetParam.setUnits(param.getUnits());
                        targetParam.setValue(param.getValue());
                        targetParam.setAnnotation(param.getAnnotation());
                        break;
                    }
                }
            } else {
                Parameter targetParam = this.model.getParameter(pParameter.getId());
                if (targetParam == null) {
                    System.out.println("CAUTION !isAbleToChanged");
                    return false;
                }
                targetParam.setConstant(param.getConstant());
                targetParam.setId(param.getId());
                targetParam.setName(param.getName());
                targetParam.setNotes(param.getNotes());
                targetParam.setUnits(param.getUnits());
                targetParam.setValue(param.getValue());
                targetParam.setAnnotation(param.getAnnotation());
            }

            if (hashParameterNotes != null) {
                // A null hash key skips the cache entirely rather than storing under null.
                String key = LibSBMLUtil.getHashKey(param, param.getId());
                String value = pParameter.getNotesString();
                if (key == null) {
                } else {
                    if (hashParameterNotes.get(key) != null) {
                        ((Notes) hashParameterNotes.get(key)).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashParameterNotes.put(key, note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(4)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rewrites every rule in the model from the parent plugin model's rule list, not just pRule.
     * Rules are paired by index, so both lists must hold the same rules in the same order.
     */
    private boolean notifySBaseChanged(PluginRule pRule) {
        try {
            Rule targetRule = null;
            Rule convartRule = null;
            PluginModel pModel = pRule.getParentModel();
            PluginSBaseConverter.convertToListOf(pModel
                    .getListOfRules());

            for (int i = 0; i < this.model.getNumRules(); ++i) {
                targetRule = this.model.getRule(i);
                PluginRule rule = pModel.getRule(i);
                convartRule = PluginSBaseConverter.convertToRule(rule);
                targetRule.setFormula(convartRule.getFormula());
                targetRule.setNotes(convartRule.getNotes());
                targetRule.setAnnotation(convartRule.getAnnotation());

                // Each concrete rule type needs its own cast to reach its math. The variable is
                // copied only for assignment and rate rules, since algebraic rules have none.
                if (targetRule instanceof AlgebraicRule) {
                    LibSBMLUtil.changetoAstTimeNode(((AlgebraicRule) targetRule)
                            .getMath());
                } else if (targetRule instanceof AssignmentRule) {
                    AssignmentRule targetA = (AssignmentRule) targetRule;
                    AssignmentRule convartA = (AssignmentRule) convartRule;
                    // Casting the converted rule assumes it has the same subtype as the model rule
                    // at that index. A mismatch throws ClassCastException, which is caught and
                    // returns false.
                    targetA.setL1TypeCode(convartA.getL1TypeCode());
                    targetA.setVariable(convartA.getVariable());
                    LibSBMLUtil.changetoAstTimeNode(((AssignmentRule) targetRule)
                            .getMath());
                } else if (targetRule instanceof RateRule) {
                    RateRule targetA = (RateRule) targetRule;
                    RateRule convartA = (RateRule) convartRule;
                    targetA.setVariable(convartA.getVariable());
                    LibSBMLUtil
                            .changetoAstTimeNode(((RateRule) targetRule).getMath());
                }
            }

            if (hashRuleNotes != null) {
                Rule rule = PluginSBaseConverter.convertToRule(pRule);
                String value = pRule.getNotesString();
                // Rule notes are keyed by formula, so editing a formula stores notes under a new
                // key and leaves the old entry in place.
                if (rule.getFormula() == null) {
                } else {
                    if (hashRuleNotes.get(rule.getFormula()) != null) {
                        ((Notes) hashRuleNotes.get(rule.getFormula())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashRuleNotes.put(rule.getFormula(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(5)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the model event with the converted event's id, then overwrites its fields.
     */
    private boolean notifySBaseChanged(PluginEvent pEvent) {
        try {
            Event event = PluginSBaseConverter.convertToEvent(pEvent);
            Event target = this.model.getEvent(event.getId());
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            // Delay and trigger are replaced only when the converted event has them, so a missing
            // delay or trigger leaves the target's existing one untouched.
            if (event.getDelay() != null) {
                target.setDelay(event.getDelay());
                LibSBMLUtil.changetoAstTimeNode(event.getDelay().getMath());
            }
            target.setName(event.getName());
            target.setNotes(event.getNotes());
            target.setTimeUnits(event.getTimeUnits());
            target.setUseValuesFromTriggerTime(event.getUseValuesFromTriggerTime());
            if (event.getTrigger() != null) {
                target.setTrigger(event.getTrigger());
                LibSBMLUtil.changetoAstTimeNode(event.getTrigger().getMath());
            }
            target.setAnnotation(event.getAnnotation());
            // Event assignments are paired by position up to the target's count, so the converted
            // event needs at least as many.
            for (int i = 0; i < target.getNumEventAssignments(); ++i) {
                EventAssignment targetAs = target.getEventAssignment(i);
                EventAssignment as = event.getEventAssignment(i);
                if (as.getMath() != null) {
                    // The math is rebuilt from its formula string rather than assigned directly,
                    // and the time-node conversion then runs on the target's rebuilt tree.
                    targetAs.setMath(libsbml.parseFormula(libsbml.formulaToString(as
                            .getMath())));
                    LibSBMLUtil.changetoAstTimeNode(targetAs.getMath());
                }
                targetAs.setNotes(as.getNotes());
                targetAs.setVariable(as.getVariable());
                targetAs.setAnnotation(as.getAnnotation());
            }

            if (hashEventNotes != null) {
                String value = pEvent.getNotesString();
                if (event.getId() == null) {
                } else {
                    if (hashEventNotes.get(event.getId()) != null) {
                        ((Notes) hashEventNotes.get(event.getId())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashEventNotes.put(event.getId(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(7)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the function definition by id and copies its math, name, notes and annotation.
     */
    private boolean notifySBaseChanged(PluginFunctionDefinition pDef) {
        try {
            // Notifies this PluginFunctionDefinition to SBModel.
            FunctionDefinition def = PluginSBaseConverter
                    .convertToFunctionDefinition(pDef);
            FunctionDefinition target = this.model.getFunctionDefinition(def.getId());
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            if (def.getMath() != null) {
                // The math is round-tripped through its formula string like event assignment math.
                // A null math leaves the target's math as it was.
                target.setMath(libsbml.parseFormula(libsbml.formulaToString(def
                        .getMath())));
                LibSBMLUtil.changetoAstTimeNode(target.getMath());
            }
            target.setName(def.getName());
            target.setNotes(def.getNotes());
            target.setAnnotation(def.getAnnotation());

            if (hashFunctionNotes != null) {
                String value = pDef.getNotesString();
                if (def.getId() == null) {
                } else {
                    if (hashFunctionNotes.get(def.getId()) != null) {
                        ((Notes) hashFunctionNotes.get(def.getId())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashFunctionNotes.put(def.getId(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(0).updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the name, annotation and units are copied; the unit definition's own notes are not set
     * here.
     */
    private boolean notifySBaseChanged(PluginUnitDefinition pUnitDef) {
        try {
            // Notifies this PluginUnitDefinition to SBModel.
            UnitDefinition def = PluginSBaseConverter
                    .convertToUnitDefinition(pUnitDef);
            UnitDefinition target = this.model.getUnitDefinition(def.getId());
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            target.setName(def.getName());
            target.setAnnotation(def.getAnnotation());
            // Units are paired by index up to the target's count, and every field of each unit is
            // overwritten.
            for (int i = 0; i < target.getNumUnits(); ++i) {
                Unit targetU = target.getUnit(i);
                Unit _def = def.getUnit(i);
                targetU.setExponent(_def.getExponent());
                targetU.setKind(_def.getKind());
                targetU.setMultiplier(_def.getMultiplier());
                targetU.setNotes(_def.getNotes());
                targetU.setOffset(_def.getOffset());
                targetU.setScale(_def.getScale());
                targetU.setAnnotation(_def.getAnnotation());
            }
            if (hashUnitNotes != null) {
                String value = pUnitDef.getNotesString();
                if (def.getId() == null) {
                } else {
                    if (hashUnitNotes.get(def.getId()) != null) {
                        ((Notes) hashUnitNotes.get(def.getId())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashUnitNotes.put(def.getId(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(1)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the overloads above, a missing target returns false without printing a caution.
     */
    private boolean notifySBaseChanged(PluginSpeciesType pSpeciesType) {
        try {
            SpeciesType st = PluginSBaseConverter
                    .convertToSpeciesType(pSpeciesType);
            SpeciesType target = this.model.getSpeciesType(st.getId());
            if (target == null) {
                return false;
            }
            target.setName(st.getName());
            target.setNotes(st.getNotes());
            target.setAnnotation(st.getAnnotation());

            if (hashSpeciesTypeNotes != null) {
                // The cache holds the notes body extracted from the converted notes. An empty or
                // null body removes the entry instead of storing blank text.
                String value = LibSBMLUtil.getCDNotesBodyString(st.getNotes());
                if (st.getId() == null) {
                } else {
                    if (value == null || value.equals("")) {
                        hashSpeciesTypeNotes.remove(st.getId());
                    } else {
                        if (hashSpeciesTypeNotes.get(st.getId()) != null) {
                            ((Notes) hashSpeciesTypeNotes.get(st.getId()))
                                    .setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashSpeciesTypeNotes.put(st.getId(), note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(14)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works the same way as the species-type overload: blank notes drop the cache entry, and a
     * missing target returns false silently.
     */
    private boolean notifySBaseChanged(PluginCompartmentType pCompartmentType) {
        try {
            CompartmentType ct = PluginSBaseConverter
                    .convertToCompartmentType(pCompartmentType);
            CompartmentType target = this.model.getCompartmentType(ct.getId());
            if (target == null) {
                return false;
            }
            target.setName(ct.getName());
            target.setNotes(ct.getNotes());
            target.setAnnotation(ct.getAnnotation());

            if (hashCompartmentTypeNotes != null) {
                String value = LibSBMLUtil.getCDNotesBodyString(ct.getNotes());
                if (ct.getId() == null) {
                } else {
                    if (value == null || value.equals("")) {
                        hashCompartmentTypeNotes.remove(ct.getId());
                    } else {
                        if (hashCompartmentTypeNotes.get(ct.getId()) != null) {
                            ((Notes) hashCompartmentTypeNotes.get(ct.getId()))
                                    .setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashCompartmentTypeNotes.put(ct.getId(), note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(15)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Initial assignments are found and cached by symbol, which stands in for an id.
     */
    private boolean notifySBaseChanged(PluginInitialAssignment pInitialAssignment) {
        try {
            InitialAssignment ia = PluginSBaseConverter
                    .convertToInitialAssignment(pInitialAssignment);
            InitialAssignment target = this.model.getInitialAssignment(ia.getSymbol());
            if (target == null) {
                return false;
            }
            // The math is assigned directly here, not round-tripped through a formula string as in
            // events and function definitions.
            target.setMath(ia.getMath());
            LibSBMLUtil.changetoAstTimeNode(target.getMath());
            target.setNotes(ia.getNotes());
            target.setAnnotation(ia.getAnnotation());

            if (hashInitialAssignmentNotes != null) {
                String value = LibSBMLUtil.getCDNotesBodyString(ia.getNotes());
                if (ia.getSymbol() == null) {
                } else {
                    if (value == null || value.equals("")) {
                        hashInitialAssignmentNotes.remove(ia.getSymbol());
                    } else {
                        if (hashInitialAssignmentNotes.get(ia.getSymbol()) != null) {
                            ((Notes) hashInitialAssignmentNotes.get(ia.getSymbol()))
                                    .setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashInitialAssignmentNotes.put(ia.getSymbol(), note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(16)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private boolean notifySBaseChanged(PluginConstraint pConstraint) {
        try {
            Constraint ctt = PluginSBaseConverter
                    .convertToConstraint(pConstraint);
            Constraint target = null;
            // The converted constraint's formula string is the lookup key. If pConstraint's math
            // was edited, no model constraint matches and false is returned.
            String strTempMath = libsbml.formulaToString(ctt.getMath());
            ListOf listCon = this.model.getListOfConstraints();
            String strTempMath1 = null;
            Constraint con = null;
            // Constraints have no id, so the target is found by its math formula.
            if (listCon != null) {
                for (int i = 0; i < listCon.size(); i++) {
                    con = (Constraint) (listCon.get(i));
                    strTempMath1 = libsbml.formulaToString(con.getMath());
                    // Constraints without math produce a null formula string and are skipped
                    // rather than compared.
                    if (strTempMath1 == null) {
                        continue;
                    } else if (strTempMath1.equals(strTempMath)) {
                        target = con;
                        break;
                    }
                }
            }

            if (target == null) {
                return false;
            }

            // This converts the source constraint's math before its message is read, so the
            // message is taken from the converted tree.
            LibSBMLUtil.changetoAstTimeNode(ctt.getMath());
            ConstraintDialog.resetMsgStringOfConstraint(target, ConstraintDialog
                    .getMsgStringOfConstraint(ctt));
            target.setNotes(ctt.getNotes());
            target.setAnnotation(ctt.getAnnotation());

            if (hashConstraintNotes != null) {
                String value = LibSBMLUtil.getCDNotesBodyString(ctt.getNotes());
                // With null math there is no formula key, so the notes cache is left untouched.
                if (ctt.getMath() == null) {
                } else {
                    // This is the same formula-string key used for the lookup, so the cache stays
                    // in step with the matching rule above.
                    String strMath = libsbml.formulaToString(ctt.getMath());
                    if (value == null || value.equals("")) {
                        hashConstraintNotes.remove(strMath);
                    } else {
                        if (hashConstraintNotes.get(strMath) != null) {
                            ((Notes) hashConstraintNotes.get(strMath)).setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashConstraintNotes.put(strMath, note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(17)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * The model is found through MainWindow by pmodel's id, which may be a different SBModel than
     * this one. Only the name, notes and annotation are synchronised, and no panel is refreshed.
     */
    private boolean notifySBaseChanged(PluginModel pmodel) {
        try {
            SBModel targetModel = MainWindow.getLastInstance().getModel(
                    pmodel.getId());
            targetModel.getModel().setName(pmodel.getName());

            // The notes object is fetched and edited in place, so the cached notes change along
            // with the model.
            Notes modelNotes = (Notes) LibSBMLUtil.getNotes(targetModel, targetModel
                    .getModel(), null);
            modelNotes.setText(pmodel.getNotesString());
            ModelAnnotation.setAnnotationOfSBase(pmodel, targetModel.getModel(), null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
