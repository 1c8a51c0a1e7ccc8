/*
 * Drives the editor's SBML list panels and their element dialogs through Swing and then checks the
 * libSBML model behind them. The editor is started once for the class, and each test makes its own
 * model with newModel before opening a list tab by name. Buttons are pressed with clickLater, and
 * the dialogs they open are then awaited by title or by class. Field edits run on the event thread
 * through onEdt. Empty onEdt steps follow clicks before anything reads state. Some tests end with
 * closeAll.
 */
package jp.garsaza.celldesigner;

import static jp.garsaza.celldesigner.EditorFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import jp.garsaza.sbml.Notes;
import jp.garsaza.sbml.util.ConstraintDialog;
import jp.garsaza.sbml.util.EventAssignmentDialog;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ListDialog;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.UnitDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.libsbml;

/**
 * Job 14: the SBML lists under the canvas (New, Edit, Remove, Clear All through the element
 * dialogs) and the model tree, on a model made with File > New and the drawing palette.
 */
public class SBMLListsTest {

    @BeforeClass
    public static void startEditor() throws Exception {
        // Runs once before every test, so all tests share one editor; each test only opens a new
        // model in it.
        start();
    }

    /** New in the list: fills id (and the value field, if given) in its dialog, Add, then Close. */
    private static void create(ListPanel list, String title, String id, String value) throws Exception {
        clickLater(list, "New");
        Window d = waitWindow(title);
        // Text fields are indexed in dialog order: 0 is the id, 1 the name (as the Edit step in
        // the parameter test shows) and 2 the value.
        List<JTextField> f = fields(d);
        onEdt(() -> {
            f.get(0).setText(id);
            // A null value leaves field 2 as the dialog shows it, which is how callers with no
            // value field to fill, such as UnitDefinition, skip it.
            if (value != null) {
                f.get(2).setText(value);
            }
        });
        clickLater(d, "Add");
        // Each click gets its own empty onEdt step before the next click.
        onEdt(() -> { });
        clickLater(d, "Close");
        onEdt(() -> { });
    }

    @Test
    public void parametersNewEditRemoveClearAll() throws Exception {
        Model model = newModel("lists").getSBModel().getModel();
        ListPanel list = listTab("Parameters");
        // Value 0.5 typed as text must reach the model as the double 0.5, with one row in the
        // list.
        create(list, "Parameter", "k1", "0.5");
        assertEquals(0.5, model.getParameter("k1").getValue(), 0);
        assertEquals(1, list.getRowCount());

        // Edit and Remove act on the selected row, so row 0 is selected first.
        onEdt(() -> list.selectElement(new int[] {0}));
        clickLater(list, "Edit");
        Window d = waitWindow("Parameter");
        onEdt(() -> fields(d).get(1).setText("rate"));
        clickLater(d, "Update");
        onEdt(() -> { });
        clickLater(d, "Close");
        // Close is clicked without waiting, so this assertion depends on the preceding Update
        // having already written the name.
        assertEquals("rate", model.getParameter("k1").getName());

        onEdt(() -> list.selectElement(new int[] {0}));
        clickLater(list, "Remove");
        // Remove asks first in a Warning window, and only the Yes answer deletes k1.
        waitWindow("Warning");
        answer("Yes");
        assertNull(model.getParameter("k1"));

        // Two parameters are made so Clear All has more than one to remove; both the model count
        // and the row count must drop to zero.
        create(list, "Parameter", "k2", null);
        create(list, "Parameter", "k3", null);
        clickLater(list, "Clear All");
        waitWindow("Warning");
        answer("Yes");
        assertEquals(0, model.getNumParameters());
        assertEquals(0, list.getRowCount());
    }

    /**
     * A new unit definition whose id is no unit kind is added, and a built-in one offers the
     * kinds of its own dimension (libSBML's unit kind numbers differ from the old ones).
     */
    @Test
    public void unitDefinitionsTakeNewIdsAndBuiltInKinds() throws Exception {
        Model model = newModel("units").getSBModel().getModel();
        ListPanel list = listTab("UnitDefinitions");
        create(list, "UnitDefinition", "per_second", null);
        assertNotNull(model.getUnitDefinition("per_second"));

        onEdt(() -> list.selectElement(new int[] {0}));
        // Row 0 is the built-in substance definition rather than the new per_second, so built-in
        // definitions come before added ones.
        assertEquals("substance", list.getSelectedElements()[0].getId());
        clickLater(list, "Edit");
        Window ud = waitWindow("UnitDefinition");
        clickLater(ud, "Show list..");
        ListDialog units = (ListDialog) waitWindow("listOfUnits");
        onEdt(() -> units.selectElement(new int[] {0}));
        clickLater(units, "Edit");
        Window unit = null;
        // The unit dialog is found by class, polling up to 100 times at 100 ms (about ten
        // seconds); if none shows, unit stays null and the lookup below fails.
        for (int i = 0; i < 100 && unit == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof UnitDialog && w.isShowing()) {
                    unit = w;
                }
            }
        }
        Window unitDialog = unit;
        List<Object> kinds = new ArrayList<Object>();
        onEdt(() -> {
            JComboBox kind = find(unitDialog, JComboBox.class, null);
            for (int i = 0; i < kind.getItemCount(); i++) {
                kinds.add(kind.getItemAt(i));
            }
            // The three dialogs are hidden directly instead of through their buttons.
            unitDialog.setVisible(false);
            units.setVisible(false);
            ud.setVisible(false);
        });
        // List equality checks order too, so the substance kinds must come in exactly this
        // sequence.
        assertEquals(List.of("mole", "item", "gram", "kilogram", "dimensionless"), kinds);
    }

    /** A new event's assignment made in its list keeps the variable typed in its dialog. */
    @Test
    public void eventAssignmentKeepsItsVariable() throws Exception {
        Model model = newModel("events").getSBModel().getModel();
        // The placed GENERIC species gets id s1, which both the trigger and the assignment refer
        // to; SELECT_MODE then ends placing.
        place("GENERIC", 60, 60);
        palette("SELECT_MODE");
        clickLater(listTab("Events"), "New");
        Window ev = waitWindow("Event");
        onEdt(() -> {
            fields(ev).get(0).setText("e1");
            // Field 2 of the event dialog holds the trigger formula.
            fields(ev).get(2).setText("gt(s1, 0.5)");
        });
        clickLater(ev, "Show list..");
        Window list = waitWindow("listOfEventAssignments");
        clickLater(list, "New");
        Window[] ea = new Window[1];
        // The one-slot array lets the lambda store the dialog it finds; waitFor repeats until a
        // showing EventAssignmentDialog exists.
        waitFor(() -> (ea[0] = Arrays.stream(Window.getWindows()).filter(w -> w instanceof EventAssignmentDialog && w.isShowing()).findFirst().orElse(null)) != null);
        onEdt(() -> {
            fields(ea[0]).get(0).setText("s1");
            // Field 1 of the assignment dialog holds its math.
            fields(ea[0]).get(1).setText("5");
        });
        clickLater(ea[0], "Add");
        onEdt(() -> { });
        clickLater(list, "Close");
        onEdt(() -> { });
        // The event itself is added only after its assignment list is closed, and the assertion
        // checks that the assignment made before then kept variable s1.
        clickLater(ev, "Add");
        onEdt(() -> { });
        assertEquals("s1", model.getEvent("e1").getEventAssignment(0).getVariable());
    }

    /** Species drawn on the canvas are edited through the Species and Proteins lists and picked in the tree. */
    @Test
    public void speciesAndProteinsEditedAndTreePicksSpecies() throws Exception {
        SBModelFrame frame = newModel("species");
        place("GENERIC", 60, 60);
        place("SIMPLE_MOLECULE", 260, 60);
        palette("SELECT_MODE");
        Model model = frame.getSBModel().getModel();

        ListPanel species = listTab("Species");
        // The two placed shapes give s1 and s2 as two species rows.
        assertEquals(2, species.getRowCount());
        // asked for rows it lacks, or for none, the list still passes a later click to the canvas
        onEdt(() -> species.selectElement(new int[] {5}));
        onEdt(() -> species.selectElement(new int[0]));
        javax.swing.JTable table = find(species, javax.swing.JTable.class, null);
        // Selecting table row 1 must select the s2 alias on the canvas, which the frame then
        // reports.
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        assertEquals("s2", ((SpeciesAlias) frame.getSelectedObject()).getOriginalSpecies().getId());
        clickLater(species, "Edit");
        Window sd = waitWindow("Species");
        // Field 2 of the species dialog is the initial amount.
        onEdt(() -> fields(sd).get(2).setText("5"));
        clickLater(sd, "Update");
        onEdt(() -> sd.setVisible(false));
        assertEquals(5.0, model.getSpecies("s2").getInitialAmount(), 0);

        ListPanel proteins = listTab("Proteins");
        onEdt(() -> proteins.selectElement(new int[] {0}));
        clickLater(proteins, "Edit");
        Window pd = waitWindow("Protein");
        // Field 0 of the protein dialog is the protein's name, checked on the first entry of the
        // model's protein list.
        onEdt(() -> fields(pd).get(0).setText("Ras"));
        clickLater(pd, "Update");
        onEdt(() -> pd.setVisible(false));
        assertEquals("Ras", frame.getSBModel().getListOfProteins().get(0).getName());

        JTree tree = find(MainWindow.getLastInstance().getContentPane(), MyTreePanel.class, null);
        onEdt(() -> {
            // The loop re-reads getRowCount each pass, so rows revealed by an expansion are
            // expanded too.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                TreePath p = tree.getPathForRow(i);
                // Species nodes are labelled "name (id = id)"; here name and id are both s2.
                if (p.getLastPathComponent().toString().equals("s2 (id = s2)")) {
                    tree.setSelectionPath(p);
                }
            }
        });
        // Picking the node in the tree must select the same species in the Species list.
        assertEquals("s2", species.getSelectedElements()[0].getId());
    }

    /** A constraint's notes stay with it when its math is edited in its dialog. */
    @Test
    public void constraintNotesFollowItsMath() throws Exception {
        SBModel sbmodel = newModel("constraint").getSBModel();
        ListPanel params = listTab("Parameters");
        create(params, "Parameter", "k1", null);
        create(params, "Parameter", "k2", null);
        ListPanel list = listTab("Constraints");
        clickLater(list, "New");
        ConstraintDialog d = (ConstraintDialog) waitWindow("Constraint");
        // Math is typed without spaces; libSBML writes it back as "lt(k1, k2)", the form used as
        // the notes key below.
        onEdt(() -> d.getMathEditPanel().getTextField().setText("lt(k1,k2)"));
        clickLater(d, "Add");
        onEdt(() -> { });
        Notes note = new Notes();
        note.setText("kept");
        // The note is stored by hand under the formula text of the constraint already added.
        sbmodel.getHashConstraintNotes().put("lt(k1, k2)", note);

        onEdt(() -> list.selectElement(new int[] {0}));
        clickLater(list, "Edit");
        // No new window is awaited, so Edit must reopen the same ConstraintDialog instance d.
        onEdt(() -> d.getMathEditPanel().getTextField().setText("lt(k2,k1)"));
        clickLater(d, "Update");
        onEdt(() -> { });
        clickLater(d, "Close");
        Constraint c = sbmodel.getModel().getConstraint(0);
        assertEquals("lt(k2, k1)", libsbml.formulaToString(c.getMath()));
        // The note must now be found for the constraint whose math became "lt(k2, k1)".
        assertEquals("kept", ((Notes) LibSBMLUtil.getNotes(sbmodel, c, null)).getText());
        closeAll();
    }

    /** A parameter renamed while its value is wrong keeps the rename for the save that follows. */
    @Test
    public void parameterRenamedAfterAWrongValueIsRenamedInMath() throws Exception {
        Model model = newModel("rename").getSBModel().getModel();
        ListPanel list = listTab("Parameters");
        create(list, "Parameter", "k1", "0.5");
        // A constraint using k1 lets the test check that the rename reaches math.
        onEdt(() -> model.createConstraint().setMath(libsbml.parseFormula("gt(k1, 0)")));
        onEdt(() -> list.selectElement(new int[] {0}));
        clickLater(list, "Edit");
        Window d = waitWindow("Parameter");
        onEdt(() -> {
            fields(d).get(0).setText("k2");
            // The id change and the bad value "x" are sent in one Update.
            fields(d).get(2).setText("x");
        });
        clickLater(d, "Update");
        // A modal window appears for the bad value; after OK, the value is corrected and Update is
        // pressed again with the new id still in field 0.
        waitFor(() -> modal() != null);
        answer("OK");
        onEdt(() -> fields(d).get(2).setText("1"));
        clickLater(d, "Update");
        onEdt(() -> { });
        clickLater(d, "Close");
        assertEquals("gt(k2, 0)", libsbml.formulaToString(model.getConstraint(0).getMath()));
        closeAll();
    }

    /** Closing the unit-in-use warning keeps the unit definition. */
    @Test
    public void closedUnitWarningKeepsTheUnitDefinition() throws Exception {
        Model model = newModel("unit_warning").getSBModel().getModel();
        ListPanel list = listTab("UnitDefinitions");
        create(list, "UnitDefinition", "per_second", null);
        onEdt(() -> {
            // Giving k1 the unit per_second makes the definition in use, so Remove warns before
            // deleting.
            model.createParameter().setId("k1");
            model.getParameter("k1").setUnits("per_second");
            // Built-in definitions come first, so rows are selected one by one until per_second is
            // the selection.
            for (int i = 0; i < list.getRowCount(); i++) {
                list.selectElement(new int[] {i});
                if ("per_second".equals(list.getSelectedElements()[0].getId())) {
                    break;
                }
            }
        });
        clickLater(list, "Remove");
        Window w = waitWindow("Warning");
        // WINDOW_CLOSING imitates closing the warning from its title bar, answering neither Yes
        // nor No.
        onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        // The test waits until the warning is hidden, then flushes the event thread before
        // checking that the definition is still there.
        waitFor(() -> !w.isShowing());
        onEdt(() -> { });
        assertNotNull(model.getUnitDefinition("per_second"));
        closeAll();
    }
}
