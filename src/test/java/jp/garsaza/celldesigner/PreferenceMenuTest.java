/*
 * Works each dialog under the Preference menu, then checks that the values survive a save and a
 * fresh start. The test first takes a snapshot of every static setting it touches. It then changes
 * each setting through its dialog and checks the static field right away. After that it calls
 * Preference.save, and readBack starts a second JVM whose main prints what Preference loaded at
 * start as a Properties listing. The finally block puts the snapshots back and saves again, so the
 * preference file ends as it began. readBack needs the species code that the first dialog reveals,
 * because the default size and line width are kept per code.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import jp.caldatra.graphics.draw.GLinkedLine;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.sbml.util.PopupSettingDialog;

import org.junit.Test;
import org.sbml.libsbml.Species;

/**
 * The Preference menu's dialogs: each OK (Apply) changes its setting, which Preference saves to
 * the preference file at exit and reads back at the next start.
 */
public class PreferenceMenuTest {

	/** Run in a JVM of its own: the settings that Preference reads from the file at start. */
	public static void main(String[] args) throws java.io.IOException {
		// The species code arrives as args[0]. The width is printed as an empty string when that
		// code has no default size, since setProperty does not accept a null value.
		Properties p = new Properties();
		p.setProperty("iconSize", String.valueOf(Preference.iconSize));
		p.setProperty("speciesNameFont", String.valueOf(Preference.speciesNameFont));
		p.setProperty("connectPolicy", String.valueOf(GLinkedLine.getDefaultConnectPolicy()));
		p.setProperty("creasePoints", String.valueOf(GLinkedLine.getDefaultCreasePointNumber()));
		Dimension d = (Dimension) Preference.defaultSpeciesSize.get(args[0]);
		p.setProperty("speciesWidth", d == null ? "" : String.valueOf(d.width));
		p.setProperty("speciesLineWidth", String.valueOf(SpeciesColorScheme.getLineWidth(args[0])));
		p.setProperty("macroOrder", Arrays.toString(MainWindow.readedMacroShowOrderSET));
		p.store(System.out, null);
	}

	private static Properties readBack(String code) throws Exception {
		// user.home points to the directory that holds the preference directory, so the child JVM
		// reads the file this JVM has just saved. Headless mode lets it run without a display.
		Process process = EditorFixture.java("-Djava.awt.headless=true", "-Duser.home=" + new File(Preference.prefDirPath).getParent(),
				PreferenceMenuTest.class.getName(), code).start();
		Properties p = new Properties();
		// load reads the child's output to its end before waitFor, so a full pipe cannot stall the
		// child. Exit code 0 means main finished without an exception.
		p.load(new BufferedReader(new InputStreamReader(process.getInputStream())));
		assertEquals(0, process.waitFor());
		return p;
	}

	@Test
	public void eachDialogChangesItsSettingWhichIsSavedAndReadBack() throws Exception {
		MainWindow mw = EditorFixture.start();
		int iconSize = Preference.iconSize;
		int font = Preference.speciesNameFont;
		int policy = GLinkedLine.getDefaultConnectPolicy();
		int crease = GLinkedLine.getDefaultCreasePointNumber();
		// clone copies the arrays, so the snapshot keeps the old values even if the dialogs write
		// into the current arrays.
		int[] order = MainWindow.currMacroShowOrderSET.clone();
		int[] flags = MainWindow.currMacroShowFlagSET.clone();
		// code stays null until the first dialog has been reached. The finally block uses this to
		// skip restoring per-species values that were never read.
		String code = null;
		Object size = null;
		double lineWidth = 0;
		try {
			// Components Color & Shape: the first species button opens its default setting
			EditorFixture.menu("Preference", "Components Color & Shape...");
			Window components = EditorFixture.waitWindow("Default Component Setting");
			// The button with empty text is the first species button. The dialog it opens is
			// titled with a fixed prefix followed by the species code, and the substring cuts the
			// prefix off.
			EditorFixture.clickLater(components, "");
			Window palette = EditorFixture.waitWindow("Defaut setting of ");
			code = ((JDialog) palette).getTitle().substring("Defaut setting of ".length());
			size = Preference.defaultSpeciesSize.get(code);
			lineWidth = SpeciesColorScheme.getLineWidth(code);
			// width, height, line width
			List<JTextField> fields = EditorFixture.all(palette, JTextField.class);
			// 123 becomes the width and 2.5 the line width; the child JVM must print them back as
			// "123" and "2.5".
			EditorFixture.onEdt(() -> fields.get(0).setText("123"));
			EditorFixture.type(fields.get(2), "2.5");
			EditorFixture.close("Defaut setting of ", "OK");
			assertEquals(123, ((Dimension) Preference.defaultSpeciesSize.get(code)).width);
			assertEquals(2.5, SpeciesColorScheme.getLineWidth(code), 0);
			EditorFixture.close("Default Component Setting", "Close");

			// Connection Drawing
			EditorFixture.menu("Preference", "Connection Drawing...");
			Window reactions = EditorFixture.waitWindow("Default Reaction Setting");
			JSpinner spinner = EditorFixture.find(reactions, JSpinner.class, null);
			EditorFixture.onEdt(() -> {
				EditorFixture.find(reactions, AbstractButton.class, "Orthogonal").setSelected(true);
				spinner.setValue(2);
			});
			EditorFixture.close("Default Reaction Setting", "OK");
			assertEquals(GLinkedLine.CONNECT_POLICY_SQUARE, GLinkedLine.getDefaultConnectPolicy());
			assertEquals(2, GLinkedLine.getDefaultCreasePointNumber());

			// Set Macro UI: the first shown macro is hidden
			EditorFixture.menuLater("Preference", "Set Macro UI...");
			Window macro = EditorFixture.waitWindow("Macro UI Setting");
			JList shown = null;
			// The loop keeps the last JList it finds inside a scroll pane.
			for (java.awt.Component c : ((JDialog) macro).getContentPane().getComponents()) {
				// the second list is the one of the shown macros
				if (c instanceof JScrollPane && ((JScrollPane) c).getViewport().getView() instanceof JList) {
					shown = (JList) ((JScrollPane) c).getViewport().getView();
				}
			}
			JList show = shown;
			int shownBefore = show.getModel().getSize();
			EditorFixture.onEdt(() -> show.setSelectedIndex(0));
			EditorFixture.clickLater(macro, "<");
			EditorFixture.clickLater(macro, "Apply");
			EditorFixture.close("Macro UI Setting", "Close");
			int hidden = 0;
			// A macro counts as hidden when its slot was nonzero in the snapshot and is zero now.
			// Exactly one slot must change, and the list of shown macros must be one entry
			// shorter.
			for (int i = 0; i < MainWindow.currMacroShowOrderSET.length; i++) {
				if (order[i] != 0 && MainWindow.currMacroShowOrderSET[i] == 0) {
					hidden++;
				}
			}
			assertEquals(1, hidden);
			assertEquals(shownBefore - 1, show.getModel().getSize());

			// Set Icon Size
			EditorFixture.menuLater("Preference", "Set Icon Size...");
			Window icons = EditorFixture.waitWindow("Set Icon Size");
			EditorFixture.onEdt(() -> EditorFixture.find(icons, AbstractButton.class, "Large (24 pixels)").setSelected(true));
			EditorFixture.close("Set Icon Size", "OK");
			assertEquals(Preference.ICON_LARGE_SIZE, Preference.iconSize);

			// Popup: species show their compartment
			EditorFixture.menuLater("Preference", "Popup...");
			Window popup = EditorFixture.waitWindow("Popup Setting");
			EditorFixture.onEdt(() -> EditorFixture.find(popup, AbstractButton.class, "compartment").setSelected(true));
			EditorFixture.close("Popup Setting", "OK");
			// A level 2 version 4 species is built by hand only to feed getPopupString. With the
			// compartment option on, its popup text names the compartment as "compartment:cell".
			Species s = new Species(2, 4);
			s.setId("s1");
			s.setCompartment("cell");
			assertEquals("compartment:cell", PopupSettingDialog.getPopupString(s));

			// Set Font
			EditorFixture.menuLater("Preference", "Set Font...");
			Window fontDialog = EditorFixture.waitWindow("Species Name Font");
			JComboBox sizes = EditorFixture.find(fontDialog, JComboBox.class, null);
			EditorFixture.onEdt(() -> sizes.setSelectedItem("16"));
			EditorFixture.close("Species Name Font", "OK");
			assertEquals(16, Preference.speciesNameFont);

			// saved as at exit, read back as at the next start
			Preference.save();
			Properties back = readBack(code);
			assertEquals("24", back.getProperty("iconSize"));
			assertEquals("16", back.getProperty("speciesNameFont"));
			assertEquals(String.valueOf(GLinkedLine.CONNECT_POLICY_SQUARE), back.getProperty("connectPolicy"));
			assertEquals("2", back.getProperty("creasePoints"));
			assertEquals("123", back.getProperty("speciesWidth"));
			assertEquals("2.5", back.getProperty("speciesLineWidth"));
			// The child prints readedMacroShowOrderSET, the order it loaded at start, which must
			// equal the current order this JVM saved.
			assertEquals(Arrays.toString(MainWindow.currMacroShowOrderSET), back.getProperty("macroOrder"));
		} finally {
			// The static fields are restored directly. The species size entry is removed, rather
			// than put back, when the code had no default size before.
			Preference.iconSize = iconSize;
			Preference.speciesNameFont = font;
			GLinkedLine.setDefaultConnectPolicy(policy);
			GLinkedLine.setDefaultCreasePointNumber(crease);
			MainWindow.currMacroShowOrderSET = order;
			MainWindow.currMacroShowFlagSET = flags;
			if (code != null) {
				SpeciesColorScheme.setLineWidth(code, lineWidth);
				if (size == null) {
					Preference.defaultSpeciesSize.remove(code);
				} else {
					Preference.defaultSpeciesSize.put(code, size);
				}
			}
			// The popup dialog is switched to its id option. The two toolbar calls rebuild the
			// icons and macro buttons from the restored values before the final save.
			EditorFixture.onEdt(() -> {
				EditorFixture.find(PopupSettingDialog.getInstance(), AbstractButton.class, "id").setSelected(true);
				mw.setToolbarIcon();
				mw.setToolbarOfMainWinFromCurrData();
			});
			// This save writes the restored values, so later runs start from the settings that
			// were there before the test.
			Preference.save();
		}
	}
}
