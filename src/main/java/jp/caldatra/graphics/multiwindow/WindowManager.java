/*
 * Keeps a Window menu with one item per open document, and ties that menu to a shared
 * SingleSelectionModel. Items are stored in menutable, keyed by each model's toString; choosing an
 * item selects the model at the same position in fileManager.getModels(). Opening, closing and
 * selection changes mark the menu as stale and rebuild it in model order, with the current model
 * shown in italics. After each open and each selection change, fileManager.activeFrameChanged is
 * called. Menu work happens only after registerWindowMenu, and actionPerformed and modelClosed
 * need setSingleSelectionModel to have been called first.
 */
package jp.caldatra.graphics.multiwindow;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * WindowManager - ウィンドウの切り替え、追加、削除等の変化に対応するためのクラス ドキュメントの追加、削除、切り替え<br>
 * 情報をもとにウィンドウメニューの中身を書き換えて、適切に更新する
 *
 */
public class WindowManager implements MenuListener, ActionListener,
		ChangeListener {
	/**
	 * This supplies the list of open models and the current model.
	 */
	FileManager fileManager;

	/**
	 * This is true only between registerWindowMenu and releaseAll; while it is false, opens,
	 * closes and renames skip all menu work.
	 */
	boolean isManagingWindowMenu = false;

	/** WindowMenu */
	JMenu menuWindow = null;

	/** ドキュメントと対応するメニューアイテムの辞書 */
	private Hashtable menutable = null;

	/** 再ビルドが必要かどうかのフラグ */
	private boolean needToRebuildMenu = false;

	/** 選択されている項目のフォント */
	private static final Font selectedFont = new Font("MyFont", Font.ITALIC,
			(new JMenuItem()).getFont().getSize());

	/** 共有モデル */
	private SingleSelectionModel selectionModel = null;

	public WindowManager(FileManager _fileManager) {
		fileManager = _fileManager;
	}

	/**
	 * The command is the model's toString, as set in addJMenuItem, and the first model whose
	 * toString matches decides the index.
	 */
	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		Vector models = fileManager.getModels();
		for (int i = 0; i < models.size(); i++) {
			if (models.elementAt(i).toString().equals(cmd)) {
				selectionModel.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * JMenuItemを追加する
	 */
	private void addJMenuItem(JPanel model, String fullPathName) {
		// The text after the last separator is kept. Example: "/a/b/c.txt" gives "c.txt", and a
		// name with no separator is kept whole because lastIndexOf returns -1.
		int fileNameStart = fullPathName.lastIndexOf(System.getProperty("file.separator"));
		String fileName = fullPathName.substring(fileNameStart + 1, fullPathName.length());
		JMenuItem item = new JMenuItem();
		item.setText(fileName);
		item.addActionListener(this);
		item.setActionCommand(model.toString());
		// Two models with equal toString share one key, so the later item replaces the earlier
		// one.
		menutable.put(model.toString(), item);
	}

	/**
	 * JMenuItemのテキストを変更する
	 */
	private void changeJMenuItemText(JPanel model, String title) {
		JMenuItem item = (JMenuItem) menutable.get(model.toString());
		String newfn = "";
		if (item != null) {
			// A null or blank title falls back to the file name taken from the frame's getPath.
			if (title == null || "".equals(title.trim())) {
				// タイトルが指定されていないときファイル名を持ってくる
				String fullPathName = ((MultiWindowFrame) model).getPath()
						.toString();
				int fileNameStart = fullPathName.lastIndexOf(System
						.getProperty("file.separator"));
				String fileName = fullPathName.substring(fileNameStart + 1,
						fullPathName.length());
				newfn = fileName;
			} else {
				// タイトルがある場合
				newfn = title;
			}
			item.setText(newfn);
		}
	}

	/**
	 * @see #documentRenamed(JPanel, String)
	 */
	public void documentRenamed(JPanel activeModel) {
		documentRenamed(activeModel, null);
	}

	/**
	 * ドキュメントの名前がかわった場合、ウィンドウメニューを書き換える
	 */
	public void documentRenamed(JPanel activeModel, String newTitle) {
		if (isManagingWindowMenu) {
			changeJMenuItemText(activeModel, newTitle);
			// A rename does not set needToRebuildMenu, so this rebuild runs only if one is already
			// pending; the new text is set directly on the item.
			rebuildWindowMenu();
		}
	}

	/**
	 * ウィンドウメニューの表示をenableにするか disableにするか決める
	 */
	private void enableWindowMenu(){
		// The menu is disabled while it has no items at all.
		if(menuWindow.getItemCount() == 0)
			menuWindow.setEnabled(false);
		else
			menuWindow.setEnabled(true);
	}
	
	/**
	 * ドキュメントが閉じられた場合、ウィンドウメニューを書き換える
	 */
	public synchronized void modelClosed(JPanel closingModel) {
		if (isManagingWindowMenu) {
			removeJMenuItem(closingModel);
			needToRebuildMenu = true;
			rebuildWindowMenu();
			enableWindowMenu();
		}

		// This runs even when the menu is not managed; the stateChanged that follows sees index -1
		// and returns early.
		selectionModel.clearSelection();
	}

	/**
	 * ドキュメントが開かれた場合、ウィンドウメニューを書き換える
	 */
	public synchronized void modelOpened(MultiWindowFrame openedModel) {
		// The frame title is passed to addJMenuItem as the path, and the text after its last
		// separator becomes the item text.
		String title = openedModel.frameTitle();
		if (isManagingWindowMenu) {
			addJMenuItem(openedModel, title);
			needToRebuildMenu = true;
			rebuildWindowMenu();
			enableWindowMenu();
		}

		// モデルが開かれたことをFileManagerに伝える
		fileManager.activeFrameChanged();
	}

	public void hideAll() {
	}

	/**
	 * Every menu event asks for a rebuild, but the rebuild runs only when needToRebuildMenu is
	 * set.
	 */
	public void menuCanceled(MenuEvent ev) {
		rebuildWindowMenu();
	}

	public void menuDeselected(MenuEvent ev) {
		rebuildWindowMenu();
	}

	public void menuSelected(MenuEvent ev) {
		rebuildWindowMenu();
	}

	/**
	 * 起動時およびウィンドウが選択された時に<br>
	 * ウィンドウメニューを作りなおす<br>
	 */
	private void rebuildWindowMenu() {
		// All tracked items are removed, then re-added in getModels order; menu entries not in
		// menutable are left in place.
		if (needToRebuildMenu) {
			// Menu Clear
			Object[] items = menutable.values().toArray();
			for (int i = 0; i < items.length; i++) {
				JMenuItem item = (JMenuItem) items[i];
				menuWindow.remove(item);
			}

			// 今、選択しているモデル
			JPanel selectedModel = fileManager.getCurrentModel();
			JMenuItem selectedItem = null;
			
			// 既に開いてるモデルたち
			Vector models = fileManager.getModels();
			for (int i = 0; i < models.size(); i++) {
				JPanel model = (JPanel) models.elementAt(i);

				// Get JMenuItem
				JMenuItem item = (JMenuItem) menutable
						.get(model.toString());
				// A model with no stored item is skipped; setFont(null) lets an unselected item
				// use its inherited font again.
				if (item != null) {
					menuWindow.add(item);
					if (model.equals(selectedModel)) {
						item.setFont(selectedFont);
					} else {
						item.setFont(null);
					}
				}
			}
			needToRebuildMenu = false;
		}
	}

	/**
	 * WindowMenuをmanagerに登録する
	 */
	public void registerWindowMenu(JMenu m) {
		menuWindow = m;
		// Registering replaces menutable with an empty table, so items from an earlier
		// registration are no longer tracked.
		menutable = new Hashtable();
		m.addMenuListener(this);
		isManagingWindowMenu = true;
		enableWindowMenu();
	}

	public void releaseAll() {
		if (isManagingWindowMenu) {
			menuWindow.removeMenuListener(this);

			menutable.clear();
			menutable = null;
			menuWindow = null;
			isManagingWindowMenu = false;
		}

		if (selectionModel != null) {
			selectionModel.removeChangeListener(this);
		}
		selectionModel = null;
	}

	/**
	 * JMenuItemを除去する
	 */
	private void removeJMenuItem(JPanel model) {
		JMenuItem item = (JMenuItem) menutable.get(model.toString());
		if (item != null) {
			item.removeActionListener(this);
			menutable.remove(model.toString());

			// The item is removed from the menu at once, so it is gone even before the next
			// rebuild.
			menuWindow.remove(item);
		}
	}

	/**
	 * SingleSelectionModelをセットする
	 */
	public void setSingleSelectionModel(SingleSelectionModel singleSelectionModel) {
		selectionModel = singleSelectionModel;
		// From here on, every selection change reaches stateChanged and, for a real selection,
		// modelSwitched.
		selectionModel.addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e) {
		// -1 means nothing is selected, for example right after clearSelection in modelClosed.
		if(selectionModel.getSelectedIndex() == -1){
			return;
		}
		modelSwitched();
	}

	/**
	 * モデルのきりかえがあったときに呼び出される
	 */
	private void modelSwitched() {
		// メニューの更新
		if (isManagingWindowMenu) {
			needToRebuildMenu = true;
			rebuildWindowMenu();
		}
		// モデルが切り替わったことをFileManagerに伝える
		fileManager.activeFrameChanged();
	}

}
