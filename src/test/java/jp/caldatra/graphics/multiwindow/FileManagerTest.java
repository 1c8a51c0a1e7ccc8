package jp.caldatra.graphics.multiwindow;

import static org.junit.Assert.*;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JMenu;
import javax.swing.JPanel;

import org.junit.Test;

public class FileManagerTest {

	static class Frame extends MultiWindowFrame {
		public void repaintFrameContents() {
		}

		public void repaintLogicalArea(Rectangle2D area, boolean flush) {
		}
	}

	/** keeps its frames like the editor's tabbed pane: a list and a selection index */
	static class Manager extends FileManager {
		Vector models = new Vector();
		DefaultSingleSelectionModel selection = new DefaultSingleSelectionModel();

		Manager() {
			super(null);
			setSingleSelectionModel(selection);
		}

		public JPanel getCurrentModel() {
			int i = selection.getSelectedIndex();
			return (i < 0 || i >= models.size()) ? null : (JPanel) models.get(i);
		}

		public Vector getModels() {
			return models;
		}

		void open(MultiWindowFrame f) {
			models.add(f);
			selection.setSelectedIndex(models.size() - 1);
			fireListeners(1, f);
			windowManager.modelOpened(f);
		}

		/** in the editor's order: the listener removes the tab and selects the first one left */
		void close(MultiWindowFrame f) {
			windowManager.modelClosed(f);
			fireListeners(2, f);
			models.remove(f);
			if (models.isEmpty()) {
				activeFrameChanged();
			} else {
				selection.setSelectedIndex(0);
			}
		}

		protected void appendNewItem(JMenu m, String l, int k) {}
		protected void appendOpenItem(JMenu m, String l, int k) {}
		protected void appendCloseItem(JMenu m, String l, int k) {}
		protected void appendCloseAllItem(JMenu m, String l, int k) {}
		protected void appendSaveItem(JMenu m, String l, int k) {}
		protected void appendSaveAsItem(JMenu m, String l, int k) {}
		protected void appendSaveAllItem(JMenu m, String l, int k) {}
		protected void appendOpenInSBGNViewerItem(JMenu m, String l, int k) {}
	}

	/** The save-before-close prompt and the control panel read the unsaved state from here. */
	@Test
	public void unsavedChangesMarkTheTitleUntilSaved() {
		Frame f = new Frame();
		File file = new File("/tmp/cell.xml");
		f.setPath(file);
		assertEquals("cell.xml", f.getFilename());
		assertEquals(file.getAbsolutePath(), f.frameTitle());

		f.setChanged(true);
		assertTrue(f.frameTitle().endsWith("*"));
		f.saveDone();
		assertFalse(f.hasChangedInSBModelOrControlPanel());

		f.setChangedInControlPanel();
		assertTrue(f.hasChangedInSBModelOrControlPanel());
		f.setHasAnySBaseChangedFlg(false);
		assertEquals(file.getAbsolutePath(), f.frameTitle());
	}

	@Test
	public void listenersAndWindowMenuFollowOpenSwitchAndClose() {
		final StringBuffer log = new StringBuffer();
		Manager m = new Manager();
		JMenu windowMenu = new JMenu("Window");
		m.registerAppendingMenu(windowMenu);
		m.addMultiWindowListener(new MultiWindowListener() {
			public void modelOpened(MultiWindowFrame f) { log.append("open " + f.getFilename() + ";"); }
			public void modelClosed(MultiWindowFrame f) { log.append("close " + f.getFilename() + ";"); }
			public void activeFrameChanged(MultiWindowFrame f) { log.append("active " + f.getFilename() + ";"); }
			public void activeFrameLost() { log.append("lost;"); }
		});
		Frame a = new Frame();
		a.setFilename("a");
		Frame b = new Frame();
		b.setFilename("b");
		m.open(a);
		m.open(b);
		assertEquals(2, windowMenu.getItemCount());
		m.selection.setSelectedIndex(0);
		m.close(a);
		assertEquals(1, windowMenu.getItemCount());
		assertEquals("b", windowMenu.getItem(0).getText());
		m.close(b);
		assertFalse(windowMenu.isEnabled());
		assertEquals("active a;open a;active a;active b;open b;active b;active a;close a;active b;close b;lost;",
				log.toString());
	}
}
