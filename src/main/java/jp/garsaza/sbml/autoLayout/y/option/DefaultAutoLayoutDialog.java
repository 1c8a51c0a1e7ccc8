package jp.garsaza.sbml.autoLayout.y.option;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.sbml.autoLayout.AutoLayout;
import jp.garsaza.sbml.autoLayout.y.CircularLayoutModule;
import jp.garsaza.sbml.autoLayout.y.HierarchicLayoutModule;
import jp.garsaza.sbml.autoLayout.y.IncrementalHierarchicLayoutModule;
import jp.garsaza.sbml.autoLayout.y.OrganicLayoutModule;
import jp.garsaza.sbml.autoLayout.y.OrthogonalLayoutModule;
import jp.garsaza.sbml.autoLayout.y.TreeLayoutModule;
import jp.garsaza.sbml.autoLayout.y.YAutoLayout;
import jp.garsaza.sbml.autoLayout.y.runtime.LayoutProgressMonitor;
import jp.garsaza.sbml.autoLayout.y.runtime.LayoutTask;
import jp.garsaza.sbml.autoLayout.y.runtime.ProgressMonitorDialog;

/**
 * Chooses the layout used when a model without a layout of its own is opened: one of the layout
 * modules with its default settings, or the built-in graph layout of older versions. The choice
 * can also be applied to the diagram open now.
 */
public class DefaultAutoLayoutDialog extends JDialog {

	/** Resource keys of the choices, in the order they are offered; the last is the old layout. */
	private static final String[] KEYS = {"menu.layout.smart_organic", "menu.layout.hierarchical", "menu.layout.incremental_hierarchical", "menu.layout.orthogonal",
			"menu.layout.circular", "menu.layout.tree", "default.old"};

	/**
	 * Index of "default.old". It must stay last in KEYS, and the cases in createLayoutModule must
	 * follow the order of KEYS.
	 */
	private static final int OLD_VERSION = KEYS.length - 1;

	/** The choice, for this run of the program. */
	private static int choice = 0;

	private MainWindow mainWindow;

	private GStructure structure;

	private JRadioButton[] buttons = new JRadioButton[KEYS.length];

	/**
	 * @param structure the diagram open now, or null; Apply is offered only with one
	 */
	public DefaultAutoLayoutDialog(MainWindow mainWindow, GStructure structure) {
		super(mainWindow, LayoutResourceBundleUtil.getString("title.default"), true);
		this.mainWindow = mainWindow;
		this.structure = structure;

		JPanel choices = new JPanel(new GridLayout(0, 1));
		choices.add(new JLabel(LayoutResourceBundleUtil.getString("default.message")));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < KEYS.length; i++) {
			buttons[i] = new JRadioButton(LayoutResourceBundleUtil.getString(KEYS[i]), i == choice);
			group.add(buttons[i]);
			choices.add(buttons[i]);
		}
		final JButton apply = new JButton(LayoutResourceBundleUtil.getString("button.apply"));
		JButton ok = new JButton(LayoutResourceBundleUtil.getString("button.ok"));
		JButton cancel = new JButton(LayoutResourceBundleUtil.getString("button.cancel"));
		ActionListener enabler = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Apply needs an open diagram, and it is not offered for the old layout, which has
				// no layout module.
				apply.setEnabled(DefaultAutoLayoutDialog.this.structure != null && !buttons[OLD_VERSION].isSelected());
			}
		};
		for (int i = 0; i < KEYS.length; i++) {
			buttons[i].addActionListener(enabler);
		}
		// Sets the first state of Apply before any button is clicked.
		enabler.actionPerformed(null);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				storeChoice();
				dispose();
			}
		});
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				storeChoice();
				// Closes this dialog before the layout starts, so only the progress dialog is up
				// while it runs.
				dispose();
				applyToCurrentModel();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(apply);
		south.add(ok);
		south.add(cancel);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(choices, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(mainWindow);
	}

	private void storeChoice() {
		// The button group lets at most one be selected; with none selected, choice stays as it
		// was.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isSelected()) {
				choice = i;
			}
		}
	}

	private void applyToCurrentModel() {
		SBModelFrame frame = mainWindow.getCurrentModel();
		// The current frame may have changed since the dialog opened; apply only to the diagram it
		// was opened with.
		if (frame == null || frame.getSBModel() == null || frame.getSBModel().getGStructure() != structure) {
			return;
		}
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(frame, getTitle());
		dialog.setMonitor(new LayoutProgressMonitor(dialog));
		// A null option handler makes the module use its default settings.
		dialog.run(new LayoutTask((YAutoLayout) createLayoutModule(), null, frame));
	}

	/**
	 * True when the built-in graph layout of older versions is chosen.
	 */
	public static boolean isOldVersionLayout() {
		return choice == OLD_VERSION;
	}

	/**
	 * A new module of the chosen layout with its default settings; with the old layout chosen,
	 * the smart organic layout.
	 */
	public static AutoLayout createLayoutModule() {
		switch (choice) {
		// Cases follow KEYS: 1 hierarchical, 2 incremental, 3 orthogonal, 4 circular, 5 tree.
		case 1:
			return new HierarchicLayoutModule();
		case 2:
			return new IncrementalHierarchicLayoutModule();
		case 3:
			return new OrthogonalLayoutModule();
		case 4:
			return new CircularLayoutModule();
		case 5:
			return new TreeLayoutModule();
		default:
			// without settings the organic module removes overlaps, as the smart organic layout
			return new OrganicLayoutModule();
		}
	}
}
