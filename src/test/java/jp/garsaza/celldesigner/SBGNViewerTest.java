package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.awt.Window;
import java.io.File;

import org.junit.Test;

/** View > Convert to SBGN Viewer: the model opens again in a read-only viewer frame. */
public class SBGNViewerTest {

    @Test
    public void convertOpensTheModelReadOnly() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("sbgn_view");
        CanvasInput.place(f, "GENERIC", 60, 40, 60, 40, "A");
        CanvasInput.place(f, "GENERIC", 300, 40, 300, 40, "B");
        CanvasInput.palette("STATE_TRANSITION");
        CanvasInput.click(f, 98, 40);
        CanvasInput.click(f, 262, 40);
        CanvasInput.palette("SELECT_MODE");
        String[] before = new File(".").list();

        EditorFixture.menuLater("View", "Convert to SBGN Viewer");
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

        CanvasInput.palette("GENERIC");
        CanvasInput.pressLater(viewer, 450, 100, 450, 100);
        EditorFixture.onEdt(() -> { });
        for (Window w : Window.getWindows()) {
            assertFalse("no name dialog", w.isShowing() && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).getTitle().startsWith("Name of the"));
        }
        assertEquals(2, viewer.getSBModel().getModel().getNumSpecies());
        CanvasInput.palette("SELECT_MODE");
    }
}
