/*
 * Static helpers that turn the dialog's text fields into a kinetic-law formula, keyed by a
 * predefined function name. Only MASS_ACTION_KINETICS and IRREVERSIBLE_SIMPLE_MICHAELIS_MENTEN are
 * handled; any other name yields null labels, no defaults and an empty formula.
 * getParameterStrings fixes the field order, setDefaultData pre-fills species IDs, and createMath
 * reads the fields in that same order. For each constant, createMath creates a new Parameter with
 * an unused ID, registers it with the KineticLawDialog and writes its ID into the returned infix
 * string.
 */
package jp.garsaza.sbml.util;

import java.util.Vector;

import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;

/**
 * 定義済み関数から反応速度式を生成する．
 */
public class KineticLawPredefinedFunctionsManager {
    
    /* Predefined Functionsの名称の定数． */
    public static final String NON_PREDEFINED_FUNCTION			= "NonPredefinedFunction";
    public static final String MASS_ACTION_KINETICS				= "Mass_Action_Kinetics";
    public static final String IRREVERSIBLE_SIMPLE_MICHAELIS_MENTEN = "Irreversible_Simple_Michaelis-Menten";
    public static final String UNI_UNI_REVERSIBLE			    = "Uni-Uni_Reversible_Simple_Michaelis-Menten";
    public static final String UNI_UNI_REVERSIBLE_WITH			= "Uni-Uni_Reversible_Simple_Michaelis-Menten_with_Haldane_adjustment";
    public static final String ISO_UNI_UNI					    = "Iso_Uni-Uni";
    public static final String	HILL_KINETICS					= "Hill_Kinetics";
    public static final String REVERSIBLE_HILL_KINETICS			= "Reversible_Hill_Kinetics";
    public static final String REVERSIBLE_HILL_KINETICS_WITH_ONE = "Reversible_Hill_Kinetics_with_One_Modifiers";
    public static final String REVERSIBLE_HILL_KINETICS_WITH_TWO = "Reversible_Hill_Kinetics_with_Two_Modifiers";
    
    /* Irreversible Simple Michaelis-Mentenの場合の文字列の個数 */
    private static final int IRREVERSIBLE_SIMPLE_MICHAELIS_MENTEN_LENGTH = 3;
    
    /**
     * These are prefixes for generated parameter IDs (k1, v1, ...); K is also the label of the
     * last mass-action field.
     */
    private static final String K = "k";
    private static final String V = "v";
    
    /* 文字列配列を標準出力に表示する */
    private static void debugPrint(String[] para) {
        // Prints in the form "args = [a,b,c]", with no trailing comma.
        StringBuffer buf = new StringBuffer("args = [");
        for (int i = 0; i < para.length; i++) {
            buf.append(para[i]);
            if (i + 1 < para.length) {
                buf.append(",");
            }
        }
        buf.append("]");
        System.out.println(buf.toString());
    }
    
    /**
     * Predefined Functionsの名称から入力項目を取得する．
     */
    public static String[] getParameterStrings(String predefinedFunctionsName, Reaction target) {
        if (predefinedFunctionsName.equals(MASS_ACTION_KINETICS)) {
            // One label per reactant plus k: a reaction with 2 reactants gives S1, S2, k.
            // getNumReactants returns a long, hence the cast.
            String[] displayNames = new String[(int)target.getNumReactants() + 1];
            for (int i = 0; i < target.getNumReactants(); i++) {
                displayNames[i] = "S" + (i + 1);
            }
            displayNames[displayNames.length - 1] = K;
            return displayNames;
        } else if (predefinedFunctionsName.equals(IRREVERSIBLE_SIMPLE_MICHAELIS_MENTEN)) {
            String[] displayNames = new String[IRREVERSIBLE_SIMPLE_MICHAELIS_MENTEN_LENGTH];
            // createMath reads these three fields by position in the order S, V, K.
            displayNames[0] = "S";
            displayNames[1] = "V";
            displayNames[2] = "K";
            return displayNames;
        }
        return null;
    }
    
    /**
     * Predefined Functionsの名称から入力項目を選択した際の初期値をセットする．
     */
    public static void setDefaultData(String predefinedFunctionsName, Reaction target, Vector listOfTextField) {
        if (predefinedFunctionsName.equals(MASS_ACTION_KINETICS)) {
            // Each reactant field gets that reactant's species ID; the k field is left empty for
            // the user.
            int substrateNum = (int)target.getNumReactants();
            //各反応物のSpecies IDをセットする
            for (int i = 0; i < substrateNum; i++) {
                JTextField textfield = (JTextField)listOfTextField.get(i);
                textfield.setText(target.getReactant(i).getSpecies());
            }
        } else if (predefinedFunctionsName.equals(IRREVERSIBLE_SIMPLE_MICHAELIS_MENTEN)) {
            //先頭の反応物のSpecies IDをセットする
            JTextField textfield = (JTextField)listOfTextField.get(0);
            // Only the substrate field is pre-filled, from the first reactant; the V and K fields
            // start empty.
            textfield.setText(target.getReactant(0L).getSpecies());
        }
    }
    
    /**
     * Predefined Functionsの名称から入力項目からMathを生成する．
     */
    public static String createMath(KineticLawPredefinedFunctionsDialog parent, String predefinedFunctionsName, Reaction target,
            Vector listOfTextField) {
        StringBuffer stringBuffer = new StringBuffer();
        // Any other function name leaves the buffer empty, so the result is "".
        if (predefinedFunctionsName.equals(MASS_ACTION_KINETICS)) {
            int substrateNum = (int)target.getNumReactants();
            // Reactant texts are joined with '*' and the k parameter's ID is appended: fields A,
            // B, 0.1 give "A*B*k1" when k1 is free.
            for (int i = 0; i < substrateNum; i++) {
                //このインデックスのJTextFieldのtextを取り出す．
                JTextField textfield = (JTextField)listOfTextField.get(i);
                String text = textfield.getText();
                stringBuffer.append(text);
                stringBuffer.append("*");
            }
            JTextField textfield = (JTextField)listOfTextField.get(substrateNum);
            // The value comes from the last field; if it is not numeric, the exception is thrown
            // before any parameter is registered.
            Parameter newParameter = createNewParameter(parent, target, textfield, K);
            parent.getKineticLawDialog().updateParameterPanel(newParameter);
            stringBuffer.append(newParameter.getId());
        } else if (predefinedFunctionsName.equals(IRREVERSIBLE_SIMPLE_MICHAELIS_MENTEN)) {
            JTextField textfield0 = (JTextField)listOfTextField.get(0);
            JTextField textfield1 = (JTextField)listOfTextField.get(1);
            JTextField textfield2 = (JTextField)listOfTextField.get(2);
            String text0 = textfield0.getText();
            // Both parameters are created before either is registered, so a bad K value leaves
            // neither added to the parameter panel.
            Parameter newParameter1 = createNewParameter(parent, target, textfield1, V);
            Parameter newParameter2 = createNewParameter(parent, target, textfield2, K);
            parent.getKineticLawDialog().updateParameterPanel(newParameter1);
            String text1 = newParameter1.getId();
            parent.getKineticLawDialog().updateParameterPanel(newParameter2);
            String text2 = newParameter2.getId();
            // The result has the form (V*S)/(K+S): substrate "A" with free IDs gives
            // "(v1*A)/(k1+A)".
            stringBuffer.append("(");
            stringBuffer.append(text1);
            stringBuffer.append("*");
            stringBuffer.append(text0);
            stringBuffer.append(")");
            stringBuffer.append("/");
            stringBuffer.append("(");
            stringBuffer.append(text2);
            stringBuffer.append("+");
            stringBuffer.append(text0);
            stringBuffer.append(")");
        }
        return stringBuffer.toString();
    }
    
    /** 新しいParameterIDを生成する
     * kとかVとか．
     * */
    private static String createNewParameterID(KineticLawPredefinedFunctionsDialog parent, Reaction reaction, String kind) {
        // IDs are tried as kind+1, kind+2, ... until one is neither a parameter in the
        // KineticLawDialog nor a species, reaction or compartment ID in the current model.
        int parameterID = 1;
        // The model comes from the most recent MainWindow instance, not from the reaction
        // argument.
        Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
        KineticLawDialog kwDialog = parent.getKineticLawDialog();
        boolean found = false;
        // 未使用のIDが見つかるまで番号を増やして探索する
        String id = "";
        while (!found) {
            id = kind + parameterID++;
            boolean isExist = false;
            if (kwDialog.isExistParameterID(id)) {
                isExist = true;
            }
            if (!isExist && model.getSpecies(id) == null) {
                if (!isExist && model.getReaction(id) == null) {
                    if (!isExist && model.getCompartment(id) == null) {
                            found = true;
                            break;
                    }
                }
            }
        }
        return id;
    }
    
    /* 新しいParameterを生成して返す */
    private static Parameter createNewParameter(KineticLawPredefinedFunctionsDialog parent, Reaction reaction, JTextField kText, String kind) {
        // The parameter uses the reaction's SBML level and version so that it matches the reaction
        // it belongs to.
        Parameter parameter = new Parameter(reaction.getLevel(), reaction.getVersion());
        parameter.setId(createNewParameterID(parent, reaction, kind));
        // The name is the same as the generated ID.
        parameter.setName(parameter.getId());
        try {
            parameter.setValue(Double.parseDouble(kText.getText()));
        } catch ( NumberFormatException ex ) {
            // Rethrown with a fixed message, which the dialog's OK handler shows in an error box.
            throw new NumberFormatException("Invalid value.");
        }
        //反応IDをEnclosedアノテーションに持たせる
        parameter.setAnnotation(LibSBMLUtil.addEnclosedAnnotationTags(reaction.getId()));
        return parameter;
    }
}
