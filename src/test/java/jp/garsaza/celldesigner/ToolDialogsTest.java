/*
 * Runs the main methods of two dialogs and drives them through their controls. showing polls until
 * a visible window of the requested class exists and returns it, keeping the last match in
 * Window.getWindows order. Each test keeps the default locale and restores it at the end.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.util.List;
import java.util.Locale;

import javax.swing.JColorChooser;
import javax.swing.JTextField;

import org.junit.Test;

/** The dialogs that ModelDescriptionFrm's and SimpleColorSettingWinFrm's mains open on their own. */
public class ToolDialogsTest {

	private static <T extends Window> T showing(Class<T> type) throws Exception {
		// A one-element array holds the match because the lambda cannot assign to a local
		// variable.
		Window[] found = new Window[1];
		EditorFixture.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	@Test
	public void modelDescriptionChecksDatesBeforeClosing() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			ModelDescriptionFrm.main(new String[0]);
			ModelDescriptionFrm d = showing(ModelDescriptionFrm.class);
			List<JTextField> f = EditorFixture.fields(d);
			EditorFixture.onEdt(() -> EditorFixture.find(d, javax.swing.JButton.class, "now").doClick(0));
			// The "now" button fills fields 4 and 5 with the same timestamp, in year-month-day, T,
			// hour:minute:second form.
			assertTrue(f.get(4).getText(), f.get(4).getText().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
			assertEquals(f.get(4).getText(), f.get(5).getText());

			// The year in the first value has no 29 February, so OK brings up an Error dialog and
			// the description dialog stays open. The second value falls in a leap year, and the
			// dialog closes.
			EditorFixture.onEdt(() -> f.get(5).setText("2009-02-29T00:00:00"));
			EditorFixture.clickLater(d, "OK");
			EditorFixture.close("Error", "Ok");
			assertTrue(d.isShowing());

			EditorFixture.onEdt(() -> f.get(5).setText("2008-02-29T00:00:00"));
			EditorFixture.clickLater(d, "OK");
			EditorFixture.waitFor(() -> !d.isShowing());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void colorSelecterGivesTheChosenColor() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			SimpleColorSettingWinFrm.main(new String[0]);
			SimpleColorSettingWinFrm s = showing(SimpleColorSettingWinFrm.class);
			JColorChooser chooser = EditorFixture.find(s, JColorChooser.class, null);
			// The chooser opens on green, and after OK the dialog reports the colour last set in
			// the chooser.
			assertEquals(Color.GREEN, chooser.getColor());
			EditorFixture.onEdt(() -> chooser.setColor(Color.RED));
			EditorFixture.clickLater(s, "OK");
			EditorFixture.waitFor(() -> !s.isShowing());
			assertEquals(Color.RED, s.getSelectedColor());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
