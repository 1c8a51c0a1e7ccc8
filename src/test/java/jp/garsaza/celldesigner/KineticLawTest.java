/*
 * Draws two molecules and a state transition in a fresh model, opens the reaction's dialog from
 * the Reactions list and creates its kinetic law. It then picks the mass-action function from the
 * law dialog's list and fills in the rate constant in the dialog that appears. The formula in the
 * text field is checked before Update, and the libSBML kinetic law and the parameter's row in the
 * Parameters list are checked after it. The editor is started once for the class, and
 * dialog-opening actions are queued with clickLater or invokeLater so the test can wait for them
 * and close them.
 */
package jp.garsaza.celldesigner;

import static jp.garsaza.celldesigner.EditorFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JList;
import javax.swing.JTable;

import jp.garsaza.sbml.util.KineticLawDialog;
import jp.garsaza.sbml.util.KineticLawPredefinedFunctionsDialog;
import jp.garsaza.sbml.util.ListPanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.libsbml;

/**
 * Job 15: a mass-action law set on a drawn reaction through the Reactions list, its reaction
 * dialog, the kinetic law dialog and its predefined functions.
 */
public class KineticLawTest {

    @BeforeClass
    public static void startEditor() throws Exception {
        start();
    }

    @Test
    public void massActionLawWithItsRateConstant() throws Exception {
        Model model = newModel("kinetics").getSBModel().getModel();
        place("SIMPLE_MOLECULE", 60, 60);
        place("SIMPLE_MOLECULE", 260, 60);
        connect("STATE_TRANSITION", 60, 60, 260, 60);
        palette("SELECT_MODE");
        // The connect step must have made exactly one reaction; otherwise row 0 of the Reactions
        // list might not be this one.
        assertEquals(1, model.getNumReactions());

        ListPanel reactions = listTab("Reactions");
        onEdt(() -> reactions.selectElement(new int[] {0}));
        clickLater(reactions, "Edit");
        Window reaction = waitWindow("Reaction");
        clickLater(reaction, "Create");
        KineticLawDialog law = (KineticLawDialog) waitWindow("KineticLaw");
        // Create attaches the law to the model's reaction at once, before Update is pressed.
        assertNotNull(model.getReaction(0).getKineticLaw());

        JList functions = find(law, JList.class, null);
        // An empty task lets event-thread work already queued run before the function is selected.
        onEdt(() -> { });
        // Queued rather than run through onEdt, because selecting the function opens the
        // predefined-functions dialog, which may block the event thread until it is closed.
        javax.swing.SwingUtilities.invokeLater(() -> functions.setSelectedValue("Mass_Action_Kinetics", false));
        Window predefined = null;
        // Polls for about ten seconds for the dialog and finds it by its type.
        for (int i = 0; i < 100 && predefined == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof KineticLawPredefinedFunctionsDialog && w.isShowing()) {
                    predefined = w;
                }
            }
        }
        Window constants = predefined;
        // Text field index 1 takes the rate constant; the value 0.5 is checked on parameter k1
        // after Update.
        onEdt(() -> fields(constants).get(1).setText("0.5"));
        clickLater(constants, "OK");
        onEdt(() -> { });
        // The editor's field holds the formula unspaced as s1*k1, while libSBML's formulaToString
        // below prints it as s1 * k1.
        assertEquals("s1*k1", law.getMathEditPanel().getTextField().getText());

        clickLater(law, "Update");
        onEdt(() -> { });
        KineticLaw kl = model.getReaction(0).getKineticLaw();
        assertEquals("s1 * k1", libsbml.formulaToString(kl.getMath()));
        // A delta of 0 demands the exact value.
        assertEquals(0.5, kl.getParameter("k1").getValue(), 0);
        // the rate constant is listed with the scope of its reaction
        JTable parameters = find(listTab("Parameters"), JTable.class, null);
        boolean listed = false;
        for (int r = 0; r < parameters.getRowCount(); r++) {
            for (int c = 0; c < parameters.getColumnCount(); c++) {
                // The scope text may sit in any cell of any row; |= keeps the flag true once one
                // cell matches.
                listed |= "local:Reaction(re1)".equals(String.valueOf(parameters.getValueAt(r, c)));
            }
        }
        assertTrue(listed);

        // a call of a function with the wrong number of arguments is refused
        onEdt(() -> {
            // A two-argument function f is added to the model directly and then called with one
            // argument, so Update must raise an Error dialog and leave the stored math as s1 * k1.
            FunctionDefinition f = model.createFunctionDefinition();
            f.setId("f");
            f.setMath(libsbml.parseFormula("lambda(x, y, x * y)"));
            law.getMathEditPanel().getTextField().setText("f(s1)");
        });
        clickLater(law, "Update");
        close("Error", "OK");
        assertEquals("s1 * k1", libsbml.formulaToString(model.getReaction(0).getKineticLaw().getMath()));
        onEdt(() -> {
            // Both dialogs are hidden so that no leftover windows remain in the shared editor.
            law.setVisible(false);
            reaction.setVisible(false);
        });
    }
}
