package jp.garsaza.celldesigner;

import java.util.Vector;

import javax.swing.JFrame;

import jp.caldatra.graphics.multiwindow.MultiWindowFrame;

/**
 * What the file manager, the list panels, the model frames, the simulation control panel and the
 * COPASI window need from the editor's main window. MainWindow implements it.
 */
public interface MainWindowAccess {

	/** the model frame of the selected tab, or null */
	public SBModelFrame getCurrentModel();

	/** all open model frames */
	public Vector getModels();

	/** selects the tab of the model whose title or path is given */
	public void changeActiveModel(String panelstring);

	/**
	 * Adds a model frame to the main window's tabs.
	 */
	public void addPanelToTabbedPane(MultiWindowFrame panel);

	/**
	 * Removes the frame's tab from the main window.
	 */
	public void removePanelToTabbedPane(MultiWindowFrame multiWindowFrame);

	/** the main window as a frame, owner of dialogs */
	public JFrame getMyFrame();

	/**
	 * Reports the exception to the user from the main window.
	 */
	public void openErrorDialog(Exception e);

	/**
	 * Switches the main window's multiple selection mode on or off.
	 */
	public void setMultiSelectionMode(boolean flg);

	/** the frame repainted its logical contents (keeps the bird's eye view in step) */
	public void logicalContentsRepainted(SBModelFrame sbframe);

	/** back to select mode after a creation, unless repeated input is on */
	public void resetComboBox();

	/** whether a name dialog is shown when a component is created */
	public boolean inqSetNameFlg();
}
