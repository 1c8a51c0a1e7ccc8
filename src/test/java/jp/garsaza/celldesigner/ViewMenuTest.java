/*
 * Works through the View menu on one new model with a single species. After each item it checks
 * the zoom scale, the logical view area, whether components are showing, and their layout
 * positions. Toggles that change Preference fields are used twice, so each setting ends as it
 * began. The divider of the split pane holding the frame is saved before and restored afterwards.
 * at converts positions into main window coordinates, so components in different containers can be
 * compared.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The View menu: zoom, bird's eye view, tree and list panes, antialias, reaction ids, toolbars. */
public class ViewMenuTest {

    /** Position of the component in the main window. */
    private static Point at(MainWindow mw, Component c) {
        // getLocation is relative to the parent, so the point is converted from the parent's
        // coordinates.
        return SwingUtilities.convertPoint(c.getParent(), c.getLocation(), mw);
    }

    @Test
    public void viewMenuZoomsPansAndLaysOutTheWindow() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("view_menu");
        JSplitPane split = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, f);
        int divider = split.getDividerLocation();
        try {
            viewMenu(mw, f);
        } finally {
            // the other tests draw on the canvas at the size it had (the user would drag the divider)
            EditorFixture.onEdt(() -> {
                split.setDividerLocation(divider);
                mw.validate();
            });
        }
    }

    private void viewMenu(MainWindow mw, SBModelFrame f) throws Exception {
        EditorFixture.place("GENERIC", 60, 40);

        EditorFixture.menu("View", "Zoom In");
        // Zoom In gives 1.1, and two Zoom Outs then give 0.95 rather than 1.1 divided twice by 1.1
        // (about 0.909).
        assertEquals(1.1, f.getZoomScale(), 1e-9);
        EditorFixture.menu("View", "Zoom Out");
        EditorFixture.menu("View", "Zoom Out");
        assertEquals(0.95, f.getZoomScale(), 1e-9);
        EditorFixture.menu("View", "Zoom Fit");
        Rectangle2D view = f.getLogicalViewArea();
        // After Zoom Fit both sides of the view are at least 600 by 400 (within 1), and at least
        // one side matches its bound. The tighter side therefore sets the scale.
        assertTrue(view.getWidth() >= 600 - 1 && view.getHeight() >= 400 - 1);
        assertTrue(view.getWidth() < 600 + 1 || view.getHeight() < 400 + 1);
        EditorFixture.menu("View", "Zoom Reset");
        assertEquals(1.0, f.getZoomScale(), 1e-9);
        EditorFixture.menu("View", "Zoom Select", "150%");
        assertEquals(1.5, f.getZoomScale(), 1e-9);

        EditorFixture.menu("View", "Show Bird's Eye View");
        Window loupe = EditorFixture.waitWindow("Bird's Eye View");
        Component panel = ((JDialog) loupe).getContentPane().getComponent(0);
        double x = f.getLogicalViewArea().getX();
        // A press 8 pixels in from the bottom-right corner of the bird's eye panel must move the
        // view right, and far enough down that its bottom edge is at least 399.
        EditorFixture.onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON1_DOWN_MASK, panel.getWidth() - 8, panel.getHeight() - 8, 1, false, MouseEvent.BUTTON1)));
        EditorFixture.onEdt(() -> { });
        assertTrue(f.getLogicalViewArea().getX() > x);
        assertTrue(f.getLogicalViewArea().getMaxY() >= 400 - 1);
        EditorFixture.onEdt(() -> loupe.setVisible(false));
        EditorFixture.menu("View", "Zoom Reset");

        JTree tree = EditorFixture.find(mw, JTree.class, null);
        EditorFixture.menu("View", "Tree");
        assertFalse(tree.isShowing());
        EditorFixture.menu("View", "Tree");
        assertTrue(tree.isShowing());

        boolean antialias = Preference.antialias;
        EditorFixture.menu("View", "Antialias");
        assertEquals(!antialias, Preference.antialias);
        EditorFixture.menu("View", "Antialias");
        boolean ids = Preference.showReaction;
        EditorFixture.menu("View", "Show Reaction Id");
        assertEquals(!ids, Preference.showReaction);
        EditorFixture.menu("View", "Show Reaction Id");

        // The file toolbar is found as the parent of the component named "new".
        Component fileBar = EditorFixture.named(mw, "new").getParent();
        EditorFixture.menu("View", "Change Toolbar Visible", "Hide All");
        assertFalse(fileBar.isVisible());
        EditorFixture.menu("View", "Change Toolbar Visible", "Show All");
        assertTrue(fileBar.isVisible());
        // The File item hides only that bar, and its state is slot 0 of getToolbarVisibleStates.
        EditorFixture.menu("View", "Change Toolbar Visible", "File");
        assertFalse(fileBar.isVisible());
        assertFalse(MainWindow.getToolbarVisibleStates()[0]);
        EditorFixture.menu("View", "Change Toolbar Visible", "File");
        assertTrue(fileBar.isVisible());

        Component list = EditorFixture.listTab("Species");
        Component canvas = EditorFixture.canvas();
        EditorFixture.menu("View", "List", "Right");
        // validate lays the window out again, so the positions read next reflect the new placement
        // of the list.
        EditorFixture.onEdt(() -> mw.validate());
        assertTrue(list.isShowing());
        // With Right the list's left edge is at or past the canvas's right edge; with Down its top
        // edge is at or below the canvas's bottom.
        assertTrue(at(mw, list).x >= at(mw, canvas).x + canvas.getWidth());
        EditorFixture.menu("View", "List", "Down");
        EditorFixture.onEdt(() -> mw.validate());
        assertTrue(at(mw, list).y >= at(mw, canvas).y + canvas.getHeight());
        EditorFixture.menu("View", "List", "Hide");
        assertFalse(list.isShowing());
        // After Hide, choosing Down shows the list again.
        EditorFixture.menu("View", "List", "Down");
        assertTrue(list.isShowing());
    }
}
