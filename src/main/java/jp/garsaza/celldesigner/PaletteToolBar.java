/*
 * A toolbar of toggle buttons that places itself at the top of its owner frame when built.
 * setButtons supplies the buttons, and every click on one is passed on as an ItemEvent to
 * registered item listeners. Buttons are selected or cleared by codename, and no button group
 * links them.
 */
package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JFrame;

public class PaletteToolBar extends CellDToolBar implements ActionListener, ItemSelectable {

	/**
	 * The button margins are shared with the main window's toolbars.
	 */
	private static final Insets buttonInsets = MainWindow.toolBarButtonInsets;

	private Vector itemlisteners = null;

	/**
	 * Stays null until setButtons, so every method that uses it returns early before then.
	 */
	protected PaletteToolBarButton[] toggleButtons = null;

	public PaletteToolBar(JFrame owner) {
		super();

		setRollover(true);

		// The frame's content pane is given BorderLayout.NORTH as the constraint for this toolbar.
		owner.getContentPane().add(this, BorderLayout.NORTH);
	}

	public void setButtons(PaletteToolBarButton[] buttons) {
		// Each call appends the given buttons and makes this toolbar their action listener.
		if (buttons == null)
			return;
		toggleButtons = buttons;
		for (int i = 0; i < toggleButtons.length; i++) {
			toggleButtons[i].addActionListener(this);
			toggleButtons[i].setMargin(buttonInsets);
			toggleButtons[i].setRolloverEnabled(true);
			add(toggleButtons[i]);
			// A separator follows the ADD_PRODUCT and TRIGGER buttons to split the toolbar into
			// groups. A null codename skips the check.
			if (toggleButtons[i].getCodename() != null
					&& (toggleButtons[i].getCodename().equals("ADD_PRODUCT") || toggleButtons[i].getCodename().equals(
							"TRIGGER"))) {
				addSeparator();
			}
		}
	}

	public void setEnabledAllButtons(boolean enableflag) {
		if (toggleButtons == null)
			return;
		for (int i = 0; i < toggleButtons.length; i++) {
			toggleButtons[i].setEnabled(enableflag);
		}
	}

	public void releaseAll() {
		if (toggleButtons == null)
			return;
		for (int i = 0; i < toggleButtons.length; i++) {
			toggleButtons[i].setSelected(false);
		}
	}

	public void setSelected(String codename) {
		if (toggleButtons == null)
			return;
		for (int i = 0; i < toggleButtons.length; i++) {
			// Only the first matching button is selected and the others keep their state. A null
			// or unknown codename matches nothing, so every button is released.
			if (toggleButtons[i].getCodename().equals(codename) == true) {
				toggleButtons[i].setSelected(true);
				return;
			}
		}
		releaseAll();
	}

	//
	// ItemSelectable interface
	//
	public void addItemListener(ItemListener listener) {
		if (itemlisteners == null) {
			itemlisteners = new Vector();
		} else if (itemlisteners.contains(listener)) {
			return;
		}
		itemlisteners.addElement(listener);
	}

	public void removeItemListener(ItemListener listener) {
		if (itemlisteners == null)
			return;
		itemlisteners.removeElement(listener);
	}

	/**
	 * Returns null before setButtons, and an empty array when no button is selected.
	 */
	public Object[] getSelectedObjects() {
		if (toggleButtons == null)
			return null;
		Vector v = new Vector();
		for (int i = 0; i < toggleButtons.length; i++) {
			if (toggleButtons[i].isSelected() == true) {
				v.addElement(toggleButtons[i]);
			}
		}
		return v.toArray();
	}

	//
	// ActionListener
	//
	public void actionPerformed(ActionEvent e) {
		// 複数のものが選択状態になる可能性アリ
		fireItemSelected(e);
	}

	protected void fireItemSelected(ActionEvent e) {
		if (itemlisteners == null)
			return;
		// The event ID comes from the action event, and the item is the clicked button. The state
		// is SELECTED even for a click that turns a toggle off, so listeners read the button's
		// isSelected.
		ItemEvent ie = new ItemEvent((ItemSelectable) this, e.getID(), e.getSource(), ItemEvent.SELECTED);

		// The count is read once, so a listener added during dispatch is not called for this
		// event.
		for (int i = 0, n = itemlisteners.size(); i < n; i++) {
			((ItemListener) itemlisteners.elementAt(i)).itemStateChanged(ie);
		}
	}
}
