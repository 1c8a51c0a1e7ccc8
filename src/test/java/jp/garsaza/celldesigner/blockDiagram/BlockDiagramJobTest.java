/*
 * Drives the editor from start to saved file: it builds a catalysed reaction and opens the block
 * diagram dialog for protein s3 through the Proteins panel and the protein dialog. It then draws a
 * residue, a binding site and an and operator with the dialog's tool buttons, links them with
 * activations, applies, saves, closes and reopens the model, and reads the diagram back from its
 * annotation. The helpers find a tool button by its tooltip, find the first canvas shape of a
 * class, and send mouse clicks to whatever component lies under a canvas point. Clicks are queued
 * on the event thread and followed by an empty onEdt task, so the next step sees their effect.
 */
package jp.garsaza.celldesigner.blockDiagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.EditorFixture;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.blockDiagram.diagram.BindingSiteModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.BlockModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.EffectSiteModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.OperatorModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.ResidueModel;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.junit.Test;

/**
 * Job 18 from the editor: protein s3 drawn as the catalyst of s1 -> s2, its block diagram opened
 * from the Proteins list (Edit, then "edit block diagram..."), drawn with the dialog's tools,
 * applied, and the model saved and opened again.
 */
public class BlockDiagramJobTest {

	/**
	 * Depth-first search of the container tree for the first button whose tooltip equals tip. It
	 * returns null when nothing matches, so a renamed tooltip makes the chained doClick calls
	 * below throw.
	 */
	private static AbstractButton tool(Container c, String tip) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && tip.equals(((AbstractButton) child).getToolTipText())) {
				return (AbstractButton) child;
			}
			// AbstractButton is itself a Container, so a button that does not match is still
			// searched below.
			if (child instanceof Container) {
				AbstractButton b = tool((Container) child, tip);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** A click at the canvas point, on whatever shape lies there, as the mouse gives it. */
	private static void click(JComponent canvas, int x, int y) throws Exception {
		// The press, release and click are dispatched on the event thread to the deepest component
		// at the point, with the point converted into that component's coordinates. Only the press
		// carries BUTTON1_DOWN_MASK, as a real mouse reports it.
		SwingUtilities.invokeLater(() -> {
			Component target = SwingUtilities.getDeepestComponentAt(canvas, x, y);
			Point p = SwingUtilities.convertPoint(canvas, x, y, target);
			int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
			for (int i = 0; i < ids.length; i++) {
				target.dispatchEvent(new MouseEvent(target, ids[i], System.currentTimeMillis(),
						i == 0 ? InputEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		// An empty task queued behind the clicks, used as a barrier so they have been handled
		// before the next step.
		EditorFixture.onEdt(() -> { });
	}

	private static void clickOn(JComponent canvas, ShapeModelImpl shape) throws Exception {
		click(canvas, shape.getCenterX(), shape.getCenterY());
	}

	/**
	 * Returns the first shape of the given class in the canvas model's iteration order, or null.
	 * When several shapes share the class, that order decides which one is returned.
	 */
	private static ShapeModelImpl shape(CanvasVC canvasvc, Class type) {
		for (Iterator it = ((CanvasModel) canvasvc.getModel()).getShapesIterator(); it.hasNext();) {
			Object s = it.next();
			if (type.isInstance(s)) {
				return (ShapeModelImpl) s;
			}
		}
		return null;
	}

	@Test
	public void drawnDiagramIsAppliedAndSavedWithTheModel() throws Exception {
		MainWindow mw = EditorFixture.start();
		SBModelFrame frame = EditorFixture.catalysedReaction("block_test");
		// The fixture's reaction has one modifier, the catalyst s3, whose block diagram is edited
		// below.
		assertEquals(1, frame.getSBModel().getModel().getReaction(0).getNumModifiers());

		// Proteins list: the row of s3, Edit, then the protein dialog's block diagram button
		Container proteins = (Container) EditorFixture.named(mw, "Proteins");
		JTable table = EditorFixture.find(proteins, JTable.class, null);
		EditorFixture.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				for (int c = 0; c < table.getColumnCount(); c++) {
					// String.valueOf turns a null cell into "null" rather than throwing. Any row
					// with a cell showing s3 is selected, so if there are several, the last one
					// wins.
					if ("s3".equals(String.valueOf(table.getValueAt(r, c)))) {
						table.setRowSelectionInterval(r, r);
					}
				}
			}
		});
		EditorFixture.clickLater(proteins, "Edit");
		Window proteinDialog = EditorFixture.waitWindow("Protein");
		EditorFixture.clickLater(proteinDialog, "edit block diagram...");
		Window dialog = EditorFixture.waitWindow("BlockDiagramDialog");
		// The canvas is read from the dialog's private canvasvc field by reflection, so renaming
		// that field breaks the test here.
		java.lang.reflect.Field field = BlockDiagramDialog.class.getDeclaredField("canvasvc");
		field.setAccessible(true);
		CanvasVC canvasvc = (CanvasVC) field.get(dialog);
		JComponent canvas = canvasvc.getGuiComponent();
		BlockModel block = (BlockModel) canvasvc.getBlockvc().getModel();
		// For a catalyst, the opened diagram already holds an effect site, which is the last
		// link's end.
		EffectSiteModel effect = (EffectSiteModel) shape(canvasvc, EffectSiteModel.class);
		assertNotNull("s3 catalyses the reaction", effect);

		// a residue on the north edge, a binding site on the west edge, an and operator inside
		EditorFixture.onEdt(() -> tool(dialog, "phosphorylated residue").doClick(0));
		// The x coordinate is a quarter of the block's width along its top edge; a block at (100,
		// 50) that is 200 wide is clicked at (150, 50).
		click(canvas, block.getX() + block.getWidth() / 4, block.getY());
		EditorFixture.name("S20");
		EditorFixture.onEdt(() -> tool(dialog, "binding site").doClick(0));
		// Left edge at half the height: the same block, 80 high, is clicked at (100, 90).
		click(canvas, block.getX(), block.getY() + block.getHeight() / 2);
		EditorFixture.name(null);
		EditorFixture.onEdt(() -> tool(dialog, "and").doClick(0));
		click(canvas, block.getCenterX(), block.getCenterY());
		ShapeModelImpl residue = shape(canvasvc, ResidueModel.class);
		ShapeModelImpl site = shape(canvasvc, BindingSiteModel.class);
		ShapeModelImpl and = shape(canvasvc, OperatorModel.class);
		assertNotNull(residue);
		assertNotNull(site);
		assertNotNull(and);
		// activations: residue and site into the operator, the operator into the effect site
		EditorFixture.onEdt(() -> tool(dialog, "activation").doClick(0));
		// With the activation tool, each pair of clicks (start, then end) makes one link: residue
		// to and, site to and, and to effect. That is three links, the count checked after
		// reopening.
		clickOn(canvas, residue);
		clickOn(canvas, and);
		clickOn(canvas, site);
		clickOn(canvas, and);
		clickOn(canvas, and);
		clickOn(canvas, effect);

		EditorFixture.clickLater(dialog, "apply");
		EditorFixture.onEdt(() -> { });
		// Apply is expected to clear the canvas model's edited flag.
		assertFalse(((CanvasModel) canvasvc.getModel()).isEdited());
		EditorFixture.clickLater(dialog, "close");
		EditorFixture.clickLater(proteinDialog, "Cancel");
		EditorFixture.onEdt(() -> { });
		assertFalse(dialog.isShowing());

		// saved, closed and opened again
		File file = new File(Files.createTempDirectory("block").toFile(), "block_test.xml");
		EditorFixture.saveAs(frame, file);
		EditorFixture.menu("File", "Close");
		SBModelFrame reopened = EditorFixture.open(file);
		assertEquals("block_test", reopened.getSBModel().getModel().getId());
		ModelAnnotation ma = (ModelAnnotation) LibSBMLUtil.getAnnotation(reopened.getSBModel().getModel(), null);
		// The diagram is rebuilt from the reopened model's annotation for protein id pr3; null
		// means nothing was saved for it.
		Annotation.BlockDiagramInfo info = ((Annotation) ma.getBlockDiagramAnnotation()).createBlockDiagramFromDOMForProtein("pr3");
		assertNotNull("the block diagram of pr3 is saved", info);
		// One shape of each kind drawn above, plus the three activations.
		assertEquals(1, info.getResidueInfoList().size());
		assertEquals(1, info.getBindingSiteInfoList().size());
		assertEquals(1, info.getOperatorInfoList().size());
		assertEquals(3, info.getInternalLinkInfoList().size());
	}
}
