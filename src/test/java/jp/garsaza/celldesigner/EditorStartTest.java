package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The editor's start: the main window with its menus, and File > New opening a model. */
public class EditorStartTest {

    @Test
    public void startsAndCreatesANewModel() throws Exception {
        MainWindow mw = EditorFixture.start();
        assertTrue(mw.isShowing());
        assertNotNull(EditorFixture.menuItem("File", "New"));
        SBModelFrame frame = EditorFixture.newModel("start_test");
        assertNotNull(frame);
        assertEquals("start_test", frame.getSBModel().getModel().getId());
        assertEquals(0, frame.getSBModel().getModel().getNumSpecies());
    }
}
