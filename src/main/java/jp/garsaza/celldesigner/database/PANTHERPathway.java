/*
 * Dialog that lets the user pick a PANTHER pathway and import its SBML. The pathway list is read
 * from one remote page, cut down to the text between the pathway-data markers, split into table
 * rows and parsed into name and page-address pairs. These pairs live in a static list shared by
 * all instances, so the page is fetched only while that list is empty. Callers construct the
 * dialog and call init, which builds it or shows an error; Import downloads the chosen page, keeps
 * the text between the SBML markers and passes it to the file manager. Import, Cancel and window
 * close all clear the open flag and refresh the main window's menu.
 */
package jp.garsaza.celldesigner.database;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MyFileManager;
import jp.garsaza.celldesigner.util.ColumnResizer;

public class PANTHERPathway extends JDialog
implements ActionListener, Runnable {

	/**
	 * URL ベース
	 */
	private static final String URL_BASE = "http://www.pantherdb.org";

	/**
	 * URL パスウエイリスト
	 */
	private static final String URL_PATHWAY_LIST = "/pathway/pathwayList.jsp";

	/**
	 * タイトル
	 */
	private final String TITLE = "pantherdb.org";

	/**
	 * SBML prefix
	 */
	private static final String STR_SBML_PREFIX = "<!-- Begin SBML file -->";

	/**
	 * SBML suffix
	 */
	private static final String STR_SBML_SUFFIX = "<!-- End SBML file-->";

	/**
	 * 項目のbegin
	 */
	private static final String STR_PATHWAY_LIST_PREFIX = "<!--Begin Pathway Data-->";

	/**
	 * 項目のend
	 */
	private static final String STR_PATHWAY_LIST_SUFFIX = "<!--End Pathway Data-->";

	/**
	 * split treats this as a regular expression, but it contains no special characters, so it
	 * matches the literal row tag.
	 */
	private static final String STR_TOKEN_PATHWAY_LIST = "<tr>";

	/**
	 * パスウエイ名のprefix
	 */
	private static final String STR_TOKEN_PATHWAY_NAME_PREFIX = "');\">";

	/**
	 * パスウエイ名のsuffix
	 */
	private static final String STR_TOKEN_PATHWAY_NAME_SUFFIX = "</a></td>";

	/**
	 * パスウエイSBMLパスのprefix
	 */
	private static final String STR_TOKEN_PATHWAY_PATH_PREFIX = "<a href=";

	/**
	 * パスウエイSBMLパスのsuffix
	 */
	private static final String STR_TOKEN_PATHWAY_PATH_SUFFIX = ">View</a></td>";

	/**
	 * 説明
	 */
	private static final String TOOLTIP_SELECT_PATHWAY =
		"Please select pathway and click [Import]";

	/**
	 * ツールチップHTML
	 */
	private static final String TOOLTIP_HTML_PART1 = "<html><b>Title: </b>";

	/**
	 * ツールチップHTML
	 */
	private static final String TOOLTIP_HTML_PART2 = "</html>";

	/**
	 * ラベルを表すもの
	 */
	private static final String[] COLUMN_NAMES = { "Name" };

	private static final String STR_EMPTY = "";

	/**
	 * PANTHERモデルリスト
	 */
	private static Vector pantherModelsList = null;

	private TableModel dataModel;

	private JTable table;

	private JButton btnImport;
	private JButton btnCancel;

	/**
	 * 選択されたモデル
	 */
	public PANTHER selectedModel;

	/**
	 * Receives the extracted SBML text and the pathway name on import.
	 */
	private MyFileManager fileManager;

	/**
	 * Notified after close, cancel or import to update menu enablement.
	 */
	private MainWindow mainWindow;

	/**
	 * ダイアログがオープンされているか？
	 */
	private static boolean isDialogOpened = false;

	/**
	 * スレッドが動作中か？
	 */
	private static boolean isThreadRunning = false;

	/**
	 * ページが取得済みか
	 */
	private static boolean isPubInfoFilled = false;

	/**
	 * ダイアログのオープン状態を設定します
	 */
	public static void setDialogOpenStatus(boolean f) {
		isDialogOpened = f;
	}

	/**
	 * ダイアログのオープン状態を返します。 ダイアログがオープンされている場合はtrue、されていない場合はfalseを返します。
	 */
	public static boolean isDialogOpened() {
		return isDialogOpened;
	}

	/**
	 * コンストラクタ
	 * 
	 * 渡されたファイルマネージャとウインドウをもとにダイアログを生成します
	 */
	public PANTHERPathway(MyFileManager fm, MainWindow mw) {
		super(mw);

		// ウインドウクローズイベントリスナを登録
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Same steps as postProcess, so closing by the window frame leaves the menu in the
				// same state as Cancel.
				setDialogOpenStatus(false);
				mainWindow.changePantherPathwayMenuEnability();
			}
		});

		setTitle(TITLE);

		// Created once and kept; a later dialog reuses the entries already fetched.
		if(pantherModelsList == null) {
			pantherModelsList = new Vector();
		}

		this.fileManager = fm;
		this.mainWindow = mw;
		this.toFront();
	}

	/**
	 * PANTHERモデルリストを取得します。
	 */
	public List getPantherModelsList() {
		return pantherModelsList;
	}

	public void init(JFrame frame) {
		// On failure the error is shown and the menu state is still restored, since no window
		// exists whose close would trigger the listener.
		if (createDialog()) {
			showDialog(frame);
		} else {
			showErrorDialog(frame);
			postProcess();
		}
	}

	private void createTableModel() {
		dataModel = new AbstractTableModel() {

			@Override
			public String getColumnName(int column) {
				if (COLUMN_NAMES == null)
					return STR_EMPTY;
				if (column >= COLUMN_NAMES.length)
					return STR_EMPTY;
				return COLUMN_NAMES[column];
			}

			public int getRowCount() {
				// Reads the shared list directly, so rows always mirror its current contents.
				return pantherModelsList.size();
			}

			public int getColumnCount() {
				return COLUMN_NAMES.length;
			}

			public Object getValueAt(int row, int col) {
				PANTHER pathway = (PANTHER) pantherModelsList.elementAt(row);

				// Only column 0 exists; any other index yields null.
				if (col == 0)
					return pathway.getName();

				return null;
			}
		};
	}

	private void createTable() {
		createTableModel();
		table = new JTable(dataModel) {

			// 各セルのツール・チップをセット
			@Override
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				PANTHER pathway = (PANTHER) pantherModelsList.elementAt(row);
				// A pathway without a name shows the usage hint; otherwise the tooltip is HTML
				// with a bold "Title:" label followed by the name.
				if (pathway.getName() == null)
					return TOOLTIP_SELECT_PATHWAY;

				StringBuffer sb = new StringBuffer(TOOLTIP_HTML_PART1);
				sb.append(pathway.getName());
				sb.append(TOOLTIP_HTML_PART2);
				return sb.toString();
			}
		};

		// With single selection the minimum selection index below is the one chosen row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// 選択時のリスナ追加
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				// Ignores the intermediate events fired while a selection is still being dragged.
				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					// selectedModel keeps its last value here; actionPerformed only imports while
					// it is non-null.
					btnImport.setEnabled(false);
				} else {
					int selectedRow = lsm.getMinSelectionIndex();
					selectedModel =
						(PANTHER) pantherModelsList.elementAt(selectedRow);
					btnImport.setEnabled(true);
				}
			}
		});

		JScrollPane scrollpane = new JScrollPane(table);

		JPanel panelSc = new JPanel();
		panelSc.add(scrollpane);

		getContentPane().add(panelSc, BorderLayout.CENTER);

	}

	private void createButtons() {
		Box boxBtn = new Box(BoxLayout.X_AXIS);

		// ボタン登録
		btnImport = new JButton("Import");
		btnImport.addActionListener(this);
		btnImport.setToolTipText("Import model from wwww.pantherdb.org");
		btnImport.setDefaultCapable(true);

		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(this);

		// The glue takes the spare width, pushing both buttons to the right edge.
		boxBtn.add(Box.createHorizontalGlue());
		boxBtn.add(btnImport);
		boxBtn.add(btnCancel);
		getContentPane().add(boxBtn, BorderLayout.SOUTH);
	}

	// コマンド処理
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == btnImport) {
			// Without a selection Import does nothing and the dialog stays open.
			if (selectedModel != null) {
				importPANTHERFile(selectedModel);
				postProcess();
				dispose();
			}
		} else if (ev.getSource() == btnCancel) {
			postProcess();
			dispose();
		}
	}

	private void importPANTHERFile(PANTHER pathway) {
		// The progress bar is stopped on both the success and the IOException path.
		MainWindow.startProgressBarTask("Downloading SBML");

		try {
			URL url = new URL(pathway.getUrl());
			BufferedReader br =
				new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;

			StringBuffer sbuf = new StringBuffer();
			// Lines are joined without separators, so markers spanning a line break still match.
			while ((line = br.readLine()) != null) {
				sbuf.append(line);
			}

			br.close();

			int startIndex = sbuf.indexOf(STR_SBML_PREFIX);
			int endIndex = sbuf.lastIndexOf(STR_SBML_SUFFIX);

			// The tail is removed first so startIndex still points at the same place; for "xx<!--
			// Begin SBML file --><sbml/><!-- End SBML file-->yy", this step leaves everything up
			// to the end of "<sbml/>", and the next leaves "<sbml/>".
			sbuf.delete(endIndex, sbuf.length());
			sbuf.delete(0, startIndex + STR_SBML_PREFIX.length());

			MainWindow.stopProgressBarTask();
			fileManager.getOpenCommand(sbuf, pathway.getName());
			mainWindow.changeCPMenuEnability();
			sbuf = null;
		} catch (IOException e) {
			e.printStackTrace();
			MainWindow.stopProgressBarTask();
		}
	}

	public boolean createDialog() {

		// Network access happens only while the shared list is empty; on failure no component has
		// been built yet.
		if (pantherModelsList.size() == 0) {
			if (!connectPantherModels()) {
				return false;
			}
		}

		createTable();
		createButtons();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		ToolTipManager tp = ToolTipManager.sharedInstance();
		// The shared manager affects tooltips across the whole application: they appear after 100
		// ms and stay for 10 * 60 * 1000 = 600000 ms, i.e. ten minutes.
		tp.setInitialDelay(100);
		tp.setDismissDelay(10 * 60 * 1000);
		pack();

		return true;
	}

	public void showDialog(JFrame frame) {
		setVisible(true);

		final JTable fTable = table;

		// 列の幅を調節
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ColumnResizer.adjustColumnPreferredWidths(fTable);
				fTable.revalidate();
			}
		});

	}

	public void showErrorDialog(JFrame frame) {
		JOptionPane.showMessageDialog(frame,
			"Can't connect to pantherdb.org.", TITLE,
			JOptionPane.INFORMATION_MESSAGE);
	}

	public boolean connectPantherModels() {
		MainWindow.startProgressBarTask("Connecting");

		try {
			URL url = new URL(URL_BASE + URL_PATHWAY_LIST);

			// No charset is given here, so the platform default decodes the list page, unlike the
			// UTF-8 SBML download.
			BufferedReader br =
				new BufferedReader(new InputStreamReader(url.openStream()));
			parseXHTML(br);
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			MainWindow.stopProgressBarTask();
			return false;
		}

		MainWindow.stopProgressBarTask();
		return true;

	}

	/**
	 * Appends one PANTHER entry per table row between the pathway-data markers to the shared list;
	 * the reader is closed here as well as by the caller.
	 */
	public void parseXHTML(BufferedReader br) throws IOException {
		String line;

		StringBuffer sbuf = new StringBuffer();
		while ((line = br.readLine()) != null) {
			sbuf.append(line);
		}

		br.close();

		int startIndex = sbuf.indexOf(STR_PATHWAY_LIST_PREFIX);
		int endIndex = sbuf.lastIndexOf(STR_PATHWAY_LIST_SUFFIX);

		//delete header
		String pageText = sbuf.toString();
		pageText =
			pageText.substring(startIndex + STR_PATHWAY_LIST_PREFIX.length(),
				endIndex);
		pageText = pageText.trim();

		StringTokenizer st = new StringTokenizer(pageText, STR_TOKEN_PATHWAY_LIST);

		// 主な文字列を無駄に計算しないように、事前に文字数を計算
		int length_name_delim = STR_TOKEN_PATHWAY_NAME_PREFIX.length();
		int length_path_delim = STR_TOKEN_PATHWAY_PATH_PREFIX.length();

		String rows[] = pageText.split(STR_TOKEN_PATHWAY_LIST);
		for (int i = 0; i < rows.length; i++) {
			String row = rows[i];
			row = row.trim();

			// Blank pieces, such as one before the first row tag, are skipped.
			if (row.length() == 0)
				continue;

			// The name runs from the first name prefix to the first name suffix; the address runs
			// from the last link prefix to the "View" suffix, so in a row ending with "<a
			// href=/p/1.jsp>View</a></td>" the entry address is the base plus "/p/1.jsp".
			int nameIndexStart =
				row.indexOf(STR_TOKEN_PATHWAY_NAME_PREFIX) + length_name_delim;
			int nameIndexEnd =
				row.indexOf(STR_TOKEN_PATHWAY_NAME_SUFFIX);
			int fileIndexStart =
				row.lastIndexOf(STR_TOKEN_PATHWAY_PATH_PREFIX) + length_path_delim;
			int fileIndexEnd =
				row.indexOf(STR_TOKEN_PATHWAY_PATH_SUFFIX);

			
			PANTHER p = new PANTHER(row.substring(nameIndexStart, nameIndexEnd),
					URL_BASE + row.substring(fileIndexStart, fileIndexEnd));
			// Entries are appended; the list is not cleared first.
			pantherModelsList.add(p);
		}
	}

	public void postProcess() {
		// Shared by Cancel, Import and the failed init path.
		setDialogOpenStatus(false);
		mainWindow.changePantherPathwayMenuEnability();

	}

	public void run() {
		isThreadRunning = true;
		isThreadRunning = false;

	}

	public static void main(String[] args) {
		PANTHERPathway pathway = new PANTHERPathway(null, null);
		pathway.init(null);

		if (pathway.isThreadRunning() == false) {
			Thread thread = new Thread(pathway);
			thread.start();
		}
	}

	/**
	 * Reads the static flag, so the value is shared by every instance.
	 */
	public boolean isThreadRunning() {
		return isThreadRunning;
	}
}
