/*
 * Drives the editor end to end. It places three species, writes a time-course sheet with POI, and
 * binds that sheet to the current model through the plugin's dialogs. Then it moves the slider,
 * exports a GIF and a movie, and closes the shower. assertColors matches each species symbol's
 * colour by species id, and combo finds a dialog's combo box by the label on its row. The second
 * test reads a sheet with a gap directly through CelldUtil.getDataFromExcelFile. An empty onEdt
 * block runs before checks that depend on work queued on the event thread.
 */
package jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import jp.garsaza.celldesigner.EditorFixture;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;
import plugin.masstest.MassTestPlugin;

/**
 * A plugin's mass shower action binds an .xls sheet of time courses to the current model's species,
 * plays it with the time slider, and saves the animation as GIF (one frame per time point) and movie.
 */
public class MassShowerTest {

	@Test
	public void bindsExcelDataPlaysItAndSavesTheAnimation() throws Exception {
		EditorFixture.start();
		EditorFixture.onEdt(() -> new MassTestPlugin());
		SBModelFrame frame = EditorFixture.newModel("mass_test");
		EditorFixture.place("GENERIC", 100, 100);
		EditorFixture.place("GENERIC", 300, 100);
		EditorFixture.place("GENERIC", 500, 100);
		String[] ids = new String[3];
		for (int i = 0; i < 3; i++) {
			// The ids are read in creation order, so ids[i] is the i-th placed species; they fill
			// column A of the sheet.
			ids[i] = frame.getSBModel().getModel().getSpecies(i).getId();
		}

		// Row 1 holds the time points, rows 2.. a species id and its values at those times.
		File dir = Files.createTempDirectory("mass").toFile();
		File xls = new File(dir, "data.xls");
		// values[i][t] is species i at time point t. Species 0 rises 0, 50, 100, species 1 falls
		// 100, 50, 0, and species 2 stays at 50.
		double[][] values = { { 0, 50, 100 }, { 100, 50, 0 }, { 50, 50, 50 } };
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("data");
		HSSFRow head = sheet.createRow(0);
		head.createCell(0).setCellValue("id");
		for (int t = 0; t < 3; t++) {
			// The time row holds t * 5, giving 0, 5 and 10 in columns B to D.
			head.createCell(t + 1).setCellValue(t * 5);
		}
		for (int i = 0; i < 3; i++) {
			HSSFRow row = sheet.createRow(i + 1);
			row.createCell(0).setCellValue(ids[i]);
			for (int t = 0; t < 3; t++) {
				row.createCell(t + 1).setCellValue(values[i][t]);
			}
		}
		FileOutputStream out = new FileOutputStream(xls);
		wb.write(out);
		out.close();

		EditorFixture.menuLater("Plugin", "MassTest", "Map Data");
		Window select = EditorFixture.waitWindow("Pattern select");
		JRadioButton current = EditorFixture.find(select, JRadioButton.class, "use Current model");
		// Choosing the current model binds the data to the frame built above.
		EditorFixture.onEdt(() -> current.setSelected(true));
		EditorFixture.clickLater(select, "Ok");
		EditorFixture.choose("Open", xls);

		Window binding = EditorFixture.waitWindow("Binding");
		EditorFixture.onEdt(() -> {
			// The binding dialog gets the second entry for timeLabel and the third for dataRow,
			// column B as the data column, and column A as the species id column.
			combo(binding, "timeLabel").setSelectedIndex(1);
			combo(binding, "dataRow").setSelectedIndex(2);
			combo(binding, "dataCol").setSelectedItem("B");
			combo(binding, "speciesID").setSelectedItem("A");
		});
		EditorFixture.clickLater(binding, "Ok");

		Window shower = EditorFixture.waitWindow("Mapping Array Mass Shower");
		EditorFixture.onEdt(() -> { });
		// At the first time point species 0 has 0, species 1 has 100 and species 2 has 50. The
		// expected colours are therefore green for the lowest value, red for the highest and
		// yellow for the middle one.
		assertColors(frame, ids, Color.GREEN, Color.RED, Color.YELLOW);

		// A drag of the slider to its end shows the last time point.
		JSlider slider = EditorFixture.find(shower, JSlider.class, null);
		EditorFixture.onEdt(() -> {
			// Turning adjusting on and then off around setValue(100) mimics a drag that ends at
			// the slider's end. At the last time point species 0 and 1 swap values (100 and 0), so
			// their colours swap, while species 2 stays yellow.
			slider.setValueIsAdjusting(true);
			slider.setValue(100);
			slider.setValueIsAdjusting(false);
		});
		assertColors(frame, ids, Color.RED, Color.GREEN, Color.YELLOW);

		File gif = new File(dir, "anim.gif");
		File mov = new File(dir, "anim.mov");
		EditorFixture.clickLater(shower, "Save animation");
		Window options = EditorFixture.waitWindow("Output file type");
		EditorFixture.onEdt(() -> {
			java.util.List<JTextField> fields = EditorFixture.all(options, JTextField.class);
			fields.get(0).setText(gif.getPath());
			fields.get(1).setText(mov.getPath());
		});
		EditorFixture.clickLater(options, "Ok");
		// Polls every 100 ms, up to 300 times (30 s), until the movie file exists and the slider
		// is enabled again, which marks the end of the export.
		for (int i = 0; i < 300 && !(mov.exists() && slider.isEnabled()); i++) {
			Thread.sleep(100);
		}
		EditorFixture.onEdt(() -> { });
		// ISO-8859-1 maps each byte to one char, so the "moov" and "jpeg" markers can be found
		// with contains.
		String movie = new String(Files.readAllBytes(mov.toPath()), "ISO-8859-1");
		assertTrue("a QuickTime movie of JPEG samples", movie.contains("moov") && movie.contains("jpeg"));
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		ImageInputStream in = ImageIO.createImageInputStream(gif);
		reader.setInput(in);
		// getNumImages(true) scans the whole stream. Three time points must give three frames.
		assertEquals(3, reader.getNumImages(true));
		// one second a frame
		IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(2).getAsTree("javax_imageio_gif_image_1.0");
		// GIF delayTime counts hundredths of a second, so 100 is one second; it is read from frame
		// index 2, the last frame.
		assertEquals("100", ((IIOMetadataNode) meta.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
		in.close();
		// The slider is back at its point after the export.
		assertColors(frame, ids, Color.RED, Color.GREEN, Color.YELLOW);

		EditorFixture.clickLater(shower, "Close");
		// Waits up to 5 s for the shower window to go away.
		for (int i = 0; i < 50 && shower.isShowing(); i++) {
			Thread.sleep(100);
		}
		EditorFixture.onEdt(() -> { });
	}

	private static void assertColors(SBModelFrame frame, String[] ids, Color... colors) {
		// Colours are matched through the species id's index in ids, not through the order of the
		// atoms.
		for (Object o : frame.getSBModel().getGStructure().getAtoms()) {
			SpeciesAlias alias = (SpeciesAlias) o;
			SpeciesSymbolImpl symbol = (SpeciesSymbolImpl) ((MonoSpeciesShape) alias.getGFramedShape()).getSpeciesSymbol();
			int i = java.util.Arrays.asList(ids).indexOf(alias.getOriginalSpecies().getId());
			// The symbol must be set to paint with the specified colour; only then does the user
			// colour count.
			assertTrue(symbol.isPaintSymbolFrameUsingSpecifiedColor());
			assertEquals(ids[i], colors[i], symbol.getUserSpecifiedColor());
		}
	}

	/** The combo box placed on the row of the label with the text. */
	private static JComboBox combo(Container c, String label) {
		for (JLabel l : EditorFixture.all(c, JLabel.class)) {
			if (label.equals(l.getText())) {
				for (Component b : l.getParent().getComponents()) {
					// The combo box must share the label's parent, sit at the same y and lie to
					// its right; the first such box wins. An AssertionError is thrown when no
					// label and combo box match.
					if (b instanceof JComboBox && b.getY() == l.getY() && b.getX() > l.getX()) {
						return (JComboBox) b;
					}
				}
			}
		}
		throw new AssertionError("no combo " + label);
	}

	/** A row whose first cells were left empty keeps its values under their own columns. */
	@Test
	public void rowStartingInALaterColumnKeepsItsColumns() throws Exception {
		File xls = File.createTempFile("aligned", ".xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("data");
		for (int i = 0; i < 2; i++) {
			HSSFRow row = sheet.createRow(i);
			row.createCell(0).setCellValue("s" + i);
			row.createCell(1).setCellValue(1);
			row.createCell(2).setCellValue(2);
		}
		// Row 3 has only column C set.
		sheet.createRow(2).createCell(2).setCellValue(7);
		FileOutputStream out = new FileOutputStream(xls);
		wb.write(out);
		out.close();
		java.util.List<java.util.List<Object>> rows = ((java.util.Map<String, java.util.List<java.util.List<Object>>>)
				jp.garsaza.celldesigner.util.CelldUtil.getDataFromExcelFile(xls).get(0)).get("data");
		// The expected ["", "", 7.0] shows that the skipped cells come back as empty strings and
		// the number comes back as a double, so 7.0 stays in the third column.
		assertEquals(java.util.Arrays.asList("", "", 7.0), rows.get(2));
		xls.delete();
	}
}
