package jp.garsaza.celldesigner;

import static jp.garsaza.celldesigner.EditorFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ListPanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLWriter;

import edu.stanford.ejalbert.BrowserLauncher;

/**
 * Job 17: MIRIAM annotations made through the list's "Edit MIRIAM Info" dialogs and the model's
 * MIRIAM listing editor, shown in the MIRIAM tab, written into the SBML annotation, and their
 * resource links opened (the test double of BrowserLauncher records the URL).
 */
public class MiriamAnnotationTest {

    @BeforeClass
    public static void startEditor() throws Exception {
        start();
    }

    /** A left click with the mouse, for the listing editor's buttons that listen to the mouse. */
    private static void press(JButton b) throws Exception {
        SwingUtilities.invokeLater(() -> {
            long t = System.currentTimeMillis();
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, t, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
        });
        onEdt(() -> { });
    }

    @Test
    public void speciesAnnotatedFromItsListAndLinkOpened() throws Exception {
        SBModelFrame frame = newModel("miriam");
        place("GENERIC", 60, 60);
        palette("SELECT_MODE");
        Model model = frame.getSBModel().getModel();

        ListPanel species = listTab("Species");
        onEdt(() -> species.selectElement(new int[] {0}));
        java.lang.reflect.Field popup = jp.garsaza.sbml.util.SBaseListPanel.class.getDeclaredField("popupMenu");
        popup.setAccessible(true);
        JMenuItem edit = (JMenuItem) ((JPopupMenu) popup.get(species)).getComponent(0);
        assertEquals("Edit MIRIAM Info", edit.getText());
        SwingUtilities.invokeLater(() -> edit.doClick(0));
        Window main = waitWindow("MIRIAM Info");
        clickLater(main, "New");
        Window annotation = waitWindow("New MIRIAM Annotation");
        clickLater(annotation, "Next");
        onEdt(() -> { });
        onEdt(() -> fields(annotation).get(0).setText("P01112"));

        BrowserLauncher.clearOpened();
        clickLater(annotation, "Access");
        onEdt(() -> { });
        popupItem(null);
        List<String> opened = BrowserLauncher.waitOpened(1);
        assertEquals(1, opened.size());
        assertTrue(opened.get(0), opened.get(0).startsWith("http") && opened.get(0).endsWith("P01112"));

        clickLater(annotation, "OK");
        onEdt(() -> { });
        clickLater(main, "Close");
        onEdt(() -> { });
        assertEquals(1, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(model.getSpecies(0)).size());

        click(60, 60);
        MiriamListingEditorPanel tab = find(MainWindow.getLastInstance().getContentPane(), MiriamListingEditorPanel.class, null);
        JTable rows = tab.getJTableMiriamEditor();
        onEdt(() -> { });
        assertEquals("P01112", rows.getValueAt(0, 4));

        SBModel sbmodel = frame.getSBModel();
        SBMLDocument out = LibSBMLUtil.updateNotesAndAnnotation(sbmodel.getSBMLDocument(), sbmodel);
        String xml = new SBMLWriter().writeToString(out);
        assertTrue(xml, xml.contains("<rdf:li rdf:resource=\"urn:miriam:uniprot:P01112\"/>"));
    }

    @Test
    public void modelAnnotatedInTheListingEditor() throws Exception {
        Model model = newModel("miriamModel").getSBModel().getModel();
        menuLater("Component", "Model MIRIAM Info...");
        Window d = waitWindow("Model MIRIAM Info");
        press(find(d, JButton.class, "Add Relation"));
        JTable table = find(d, JTable.class, null);
        onEdt(() -> {
            table.editCellAt(0, 4);
            ((javax.swing.text.JTextComponent) table.getEditorComponent()).setText("P01112");
            table.getCellEditor().stopCellEditing();
        });
        press(find(d, JButton.class, "Ok"));
        assertTrue(!d.isShowing());
        assertEquals(1, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(model).size());
        assertTrue(model.getAnnotationString(), model.getAnnotationString().contains("urn:miriam:uniprot:P01112"));
    }
}
