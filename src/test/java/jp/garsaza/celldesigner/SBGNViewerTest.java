/*
 * Converts a drawn model to an SBGN viewer and checks the new frame: its type, its prefixed name,
 * the same species and reaction counts, and that editing is off. The working directory is listed
 * before and after, to check that no temporary copy is left behind.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.Test;

/** View > Convert to SBGN Viewer: the model opens again in a read-only viewer frame. */
public class SBGNViewerTest {

    @Test
    public void convertOpensTheModelReadOnly() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("sbgn_view");
        EditorFixture.place("GENERIC", 60, 40);
        EditorFixture.place("GENERIC", 300, 40);
        EditorFixture.connect("STATE_TRANSITION", 98, 40, 262, 40);
        EditorFixture.palette("SELECT_MODE");
        String[] before = new File(".").list();

        EditorFixture.menuLater("View", "Convert to SBGN Viewer");
        // Polls at most 100 times, 100 ms apart (about 10 seconds), until the current frame is no
        // longer the edited one.
        for (int i = 0; i < 100 && mw.getCurrentModel() == f; i++) {
            Thread.sleep(100);
        }
        EditorFixture.onEdt(() -> { });
        SBModelFrame viewer = mw.getCurrentModel();
        assertNotSame(f, viewer);
        assertEquals(MainWindow.SBGNVIEWER_TYPE, viewer.getUIType());
        assertEquals(MainWindow.SBGN_VIEWER_PREFIX + "sbgn_view", viewer.getFilename());
        assertEquals(2, viewer.getSBModel().getModel().getNumSpecies());
        assertEquals(1, viewer.getSBModel().getModel().getNumReactions());
        assertEquals("the temporary copy is removed", before.length, new File(".").list().length);
        assertFalse(EditorFixture.menuItem("Edit", "Select All").isEnabled());
        assertFalse(EditorFixture.menuItem("Component", "Change Color & Shape...").isEnabled());

        EditorFixture.palette("GENERIC");
        // A press and release with the species tool on an empty spot must open no name dialog in
        // the viewer and must leave the species count at 2.
        EditorFixture.mouse(MouseEvent.MOUSE_PRESSED, 450, 100, MouseEvent.BUTTON1);
        EditorFixture.mouse(MouseEvent.MOUSE_RELEASED, 450, 100, MouseEvent.BUTTON1);
        assertNull("no name dialog", EditorFixture.modal());
        assertEquals(2, viewer.getSBModel().getModel().getNumSpecies());
        EditorFixture.palette("SELECT_MODE");
    }
}
