/*
 * Runs a Swing frame whose File menu creates, opens, saves and closes one SBML document at a time,
 * and hands that document's model to a ModelDialog for editing. main turns the command-line flags
 * into static fields and then builds the frame. The constructor reads those fields, so a flag only
 * takes effect if it is set before construction. currentDocument and currentDocumentPath are the
 * shared state: the file handlers set or clear them, and changeMenuEnability enables the
 * document-dependent items from them. When SBWUtil.connect succeeds, flagSBW controls an SBW menu,
 * which is enabled and given the document on new or open, and disabled and given null on close.
 */
package jp.garsaza.sbml.debug;

import edu.caltech.sbw.SBWException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import jp.garsaza.celldesigner.MyFileManager;
import jp.garsaza.celldesigner.SBMLControl;
import jp.garsaza.sbml.LibraryInfo;
import jp.garsaza.sbml.util.DefaultAnyFactory;
import jp.garsaza.sbml.util.DefaultAnyInputFactory;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ModelDialog;
import jp.garsaza.sbml.util.SBaseDialog;
import jp.garsaza.sbml.util.SBaseDialogListener;
import jp.garsaza.sbml.util.SBaseListDialog;
import jp.garsaza.sbml.util.SBaseListDialogListener;
import jp.garsaza.sbw.SBWUtil;

import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.SBase;

/**
 * SBMLファイルを編集するデバッグ用アプリケーション
 */
public class SBMLEdit extends JFrame implements SBaseDialogListener{
  /**
   * The document being edited, or null when none is open. changeMenuEnability enables or disables
   * the menus from this field alone.
   */
  private SBMLDocument currentDocument = null;
  private ModelDialog modelDlg = null;
  private FileSelector fileSelector;
  /**
   * Where Save writes. It stays null until the document has been opened from a file or saved, so
   * the first Save of a new document asks for a path.
   */
  private File currentDocumentPath = null;
  /**
   * One listener for each list dialog inside the model dialog, indexed 0 to 11 with the same index
   * that is passed to getSBaseListDialog.
   */
  private SBaseListDialogListener[] listListener = new SBaseListDialogListener[12];

  //Menus
  private JMenuItem menuFileNew;
  private JMenuItem menuFileOpen;
  private JMenuItem menuFileClose;
  private JMenuItem menuFileSave;
  private JMenuItem menuFileSaveAs;

  /**
   * Holds the Level1 and Level2 radio items. It is enabled only while a document is loaded, so
   * setLevel never sees a null document.
   */
  private JMenu menuFileLevel;
  private JRadioButtonMenuItem itemLevel1;
  private JRadioButtonMenuItem itemLevel2;

  //拡張タグを有効にするフラグ ("-tagExtend" で与えられる)
  private static boolean isTagExtended = false;

  //各ListDialogをモードレスにするフラグ ("-nonModal" で与えられる)
  private static boolean isModeNonModal = false;

  //ＳＢＷを扱う
  private SBWUtil sbwUtil = null;

  //SBWCore.jarのパス (SBWCore.jar で終わる引数で与えられる)
  private static String jarPath = "";

  /**
   * Created only when flagSBW is true during initFrame. Every later use is guarded by flagSBW.
   */
  private JMenu menuSBW;

  //SBWが正常に動作しているか
  private boolean flagSBW = false;

  /**
   * fileの入出力を扱う
   */
  MyFileManager filem;

  static {
    // ネイティブライブラリを読みこむ
    // Read native library
    System.loadLibrary("sbmlj");
  }

  /**
   * アプリケーションのエントリー・ポイント。引数を処理してアプリケーションを起動する。
   * Main method
   * 
   * @param argv argv
   */
  public static void main(String[] argv) {

    // 引数を処理する
    // parse args
    for (int i = 0; i < argv.length; i++) {

      // "-debugStream"で始まる時
      if (argv[i].equals("-debugStream")) {
        // 次の文字列はstream名
        // stream name follows
        i++;

        // The stream name is the next argument, so i is advanced past it. The remaining checks in
        // this same pass then test that value rather than the flag.
        DebugPrinter.setStreams(argv[i]);
      }

      // "-debugLevel"で始まる時
      // 次の文字列はdebugLevel
      if (argv[i].equals("-debugLevel")) {
        // Skips to the level value, in the same way as for -debugStream.
        i++;

        // A non-numeric value, for example "-debugLevel high", prints a message and exits with
        // status 0 before any window is built.
        try {
          // 整数に変換できるか
          // enable to change number
          DebugPrinter.setLevel(Integer.parseInt(argv[i]));
        } catch (NumberFormatException ne) {
          System.out.println("-level must be a number");
          System.exit(0);
        }
      }

      // "SBWCore.jar"という文字列が在るとき。
      if (argv[i].endsWith("SBWCore.jar")) {
        // この引数がjarのパス
        jarPath = argv[i];
      }

      // tagを有効にするオプション
      if (argv[i].equals("-tagExtend")) {
        // Read by the constructor to decide whether the extension tags and their dialog inputs are
        // registered.
        isTagExtended = true;
      }

      // モードレスにするオプション
      if (argv[i].equals("-nonModal")) {
        // Read by the constructor to decide the element dialog mode.
        isModeNonModal = true;
      }

    }
    //開始メッセージの出力
    DebugPrinter.startMessage();
    // The constructor builds and shows the frame itself, so the instance is not stored.
    new SBMLEdit();
  }

  /**
   * アプリケーションの終了処理を行う。 Shutdown method
   */
  private void appExit() {
    //debugの終了処理
    DebugPrinter.close();
    //1.SBWが正常に動作しているか
    //2.SBWから切断する。例外の时Debugに表示
    if (flagSBW) {
      // Disconnect is tried only when the connection succeeded. A failure is logged at level 1 and
      // the exit still goes ahead.
      try {
        SBWUtil.disconnect();
      } catch (Exception e) {
        DebugPrinter.println(1, e.toString());
      }
    }
    // Exits with status 0 in every case, including after a failed disconnect.
    System.exit(0);
  }

  /**
   * ウィンドウクローズ時の処理 Window close method
   * 
   * @param e
   */
  protected void processWindowEvent(WindowEvent e) {
    // Closing the window goes straight to appExit, which ends the JVM. Other window event IDs are
    // not acted on here.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      appExit();
    }
  }

  /**
   * 初期化処理
   */
  private SBMLEdit() {
    //ファイル形式の指定
    fileSelector = new FileSelector(this, new String[] { "xml" }, "SBML file");

    //SBMLControl初期化
    new SBMLControl();

    // DefaultAnyFactoryの作成
    if (isTagExtended) {
      // Runs only with -tagExtend. Number 1001 pairs the Model class with XtendCommentTag, and
      // 1002 pairs the Species class with XtendTypeTag. The same numbers are reused below to pair
      // each tag with its dialog input.
      DefaultAnyFactory aFactory = new DefaultAnyFactory();

      //タグの追加 (クラス名, 番号, タグ)
      aFactory.addAny("org.sbml.libsbml.Model",
          1001,
          new XtendCommentTag());
      aFactory.addAny("org.sbml.libsbml.Species",
          1002, new XtendTypeTag());

      // SBMLControlへのファクトリの設定
      SBMLControl.factory = aFactory;

      // DialogにAnyInputFactoryを設定する。
      DefaultAnyInputFactory aiFactory = new DefaultAnyInputFactory();
      // Input registrations are keyed by dialog class name plus the same number. For example,
      // ModelDialog with 1001 gets an XtendCommentTagInput to edit the tag registered for Model
      // under 1001.
      aiFactory.addAnyInput(
          "jp.garsaza.sbml.util.ModelDialog",
          1001,
          //Dialogでの表示
          new XtendCommentTagInput());

      //種タイプのファクトリ
      aiFactory.addAnyInput(
          "jp.garsaza.sbml.util.SpeciesDialog",
          1002,
          new XtendTypeTagInput());
      // The factory is set statically on SBaseDialog before the ModelDialog is constructed below.
      SBaseDialog.setAnyInputFactory(aiFactory);
    }

    //ModelDialog
    modelDlg = new ModelDialog(this);
    modelDlg.setTitle("Model");
    // The frame receives the model dialog's callbacks: objectUpdated logs the changed values, and
    // dialogCanceled closes the document.
    modelDlg.addSBaseDialogListener(this);

    //ModelDialog内のListSBaseDialogを宣言。Listenerを渡す。
    for (int i = 0; i < 12; i++) {
      // Each listener gets its index, which it uses for the log prefix and to find the dialog it
      // hides in dialogClosed.
      listListener[i] = new MyListListener(i);
      SBaseListDialog listDlg = modelDlg.getSBaseListDialog(i);

      // An index with no dialog is skipped. Its listener is still created and stored, but it is
      // not attached to anything.
      if (listDlg != null) {
        listDlg.addSBaseListDialogListener(listListener[i]);
      }
    }

    //ListSBaseDialogのモードレス設定
    if (isModeNonModal) {
      // Mode 2 is set only with -nonModal, and the log line records it as not modal. Otherwise the
      // mode ModelDialog starts with is left unchanged.
      modelDlg.setListElementDialogMode(2);
      DebugPrinter.println(1,
          "elementDialog=NOT modal");
    } else {
      //各Dialogがmodalになる
      DebugPrinter.println(1, "elementDialog=each modal");
    }

    //SBWUtilクラスのインスタンス生成
    sbwUtil = new SBWUtil();

    // If connecting fails, flagSBW stays false. No SBW menu is built, the file handlers skip SBW,
    // and appExit skips the disconnect.
    try {
      SBWUtil.connect();
      flagSBW = true;
    } catch (Exception e) {
      ((SBWException) e).handleWithDialog(); //例外を捉えた時にそのメッセージを出力する。
      DebugPrinter.println(1, e.toString());
      sbwUtil = null;
    }

    //画面初期化
    initFrame();

    //Modelのダイアログ位置を決定
    modelDlg.setLocation(0, (int) (getLocation().getY() + getSize().getHeight()));

    //画面Visualを設定
    setVisible(true);
  }

  /**
   * 画面初期化処理
   */
  private void initFrame() {
    //Metal Look & Feelを設定
    try {
      // A failure to change the look and feel is ignored, and the current look and feel stays.
      UIManager.setLookAndFeel(new MetalLookAndFeel());
    } catch (Exception e) {
    }

    //アイコン関連
    Image iconImage = Toolkit.getDefaultToolkit().getImage(
        getClass().getResource("icon2.gif"));
    // The icon is loaded from a resource path relative to this class's package.
    setIconImage(iconImage);

    //Titleの設定
    setTitle("SBMLEdit " + LibraryInfo.getVersion());

    //MenuBarObject
    JMenuBar menuBar = new JMenuBar();
    // The menu bar is attached first, and the menus are added to it afterwards.
    setJMenuBar(menuBar);
    //File
    JMenu menuFile = new JMenu("File");
    menuFile.setMnemonic(KeyEvent.VK_F);
    menuBar.add(menuFile);
    //File -> New
    menuFileNew = new JMenuItem("New", KeyEvent.VK_N);
    menuFile.add(menuFileNew);
    // New, Open, Close and Save each use Ctrl with the same letter as their mnemonic.
    menuFileNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
        InputEvent.CTRL_MASK));
    menuFileNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newFile();
      }
    });
    //File -> Open
    menuFileOpen = new JMenuItem("Open", KeyEvent.VK_O);
    menuFile.add(menuFileOpen);
    menuFileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
        InputEvent.CTRL_MASK));
    menuFileOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openFile();
      }
    });
    //File -> Close
    menuFileClose = new JMenuItem("Close", KeyEvent.VK_C);
    menuFile.add(menuFileClose);
    menuFileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        InputEvent.CTRL_MASK));
    menuFileClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeFile();
      }
    });

    //Separate For File -> Close and Save
    menuFile.addSeparator();

    //File -> Save
    menuFileSave = new JMenuItem("Save", KeyEvent.VK_S);
    menuFile.add(menuFileSave);
    menuFileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        InputEvent.CTRL_MASK));
    menuFileSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveFile();
      }
    });
    //File -> Save As
    menuFileSaveAs = new JMenuItem("Save As", KeyEvent.VK_A);
    menuFile.add(menuFileSaveAs);
    menuFileSaveAs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveAsFile();
      }
    });

    //Separate
    menuFile.addSeparator();

    //File -> Level
    menuFileLevel = new JMenu("Level");
    menuFileLevel.setMnemonic(KeyEvent.VK_L);
    menuFile.add(menuFileLevel);

    // add group
    ButtonGroup levelGroup = new ButtonGroup();
    //using Radio button
    itemLevel1 = new JRadioButtonMenuItem("Level1");
    itemLevel2 = new JRadioButtonMenuItem("Level2");
    // The ButtonGroup keeps only one level selected. Level2 is selected by default to match the
    // Level 2 Version 4 documents that newFile creates.
    levelGroup.add(itemLevel1);
    levelGroup.add(itemLevel2);

    menuFileLevel.add(itemLevel1);
    menuFileLevel.add(itemLevel2);

    //デフォルトレベルの設定
    itemLevel2.setSelected(true);

    //addListener
    itemLevel1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setLevel(e);
      }
    });
    itemLevel2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setLevel(e);
      }
    });

    //アイテムのセパレータ.
    menuFile.addSeparator();

    //アイテムの設定.
    JMenuItem menuFileExit = new JMenuItem("Exit", KeyEvent.VK_X);
    menuFile.add(menuFileExit);
    // Exit uses Ctrl+Q as its accelerator, while its mnemonic is X.
    menuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
        InputEvent.CTRL_MASK));
    menuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        appExit();
      }
    });
    //SBWが動いている
    if (flagSBW) {
      //メニューの設定＆インタフェイス
      menuSBW = new JMenu("SBW");
      menuSBW.setMnemonic(KeyEvent.VK_S);
      // Starts disabled. newFile and openFile enable it once a document exists, and closeFile
      // disables it again.
      menuSBW.setEnabled(false);

      // If registration throws, the menu is not added and flagSBW is cleared. The file handlers
      // then never touch menuSBW, and appExit skips the disconnect even though connect succeeded.
      try {
        SBWUtil.registerJMenu(menuSBW);
        menuBar.add(menuSBW);
      } catch (Exception e) {
        DebugPrinter.println(1, e.toString());
        sbwUtil = null;
        flagSBW = false;
      }
    }
    //Helpメニューの設定
    JMenu menuHelp = new JMenu("Help");
    menuHelp.setMnemonic(KeyEvent.VK_H);
    menuBar.add(menuHelp);
    JMenuItem menuHelpInfo = new JMenuItem("Information", KeyEvent.VK_M);
    menuHelp.add(menuHelpInfo);
    menuHelpInfo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showInformationDialog();
      }
    });
    //このアプリケーションの初期デフォルトを指定.
    //位置の設定
    setLocation(0, 0);
    // pack sizes the frame to fit its menu bar before the width check below.
    pack();
    //サイズを決定する
    Dimension size = getSize();
    // A packed width under 288 pixels is widened to 288, keeping the packed height. For example,
    // 200 by 50 becomes 288 by 50.
    if (size.width < 288) {
      setSize(288, size.height);
    }
    //リサイズ不可にする
    setResizable(false);
    //Enableの設定
    changeMenuEnability();
  }

  /**
   * library情報を示すダイアログを表示する
   */
  private void showInformationDialog() {
    // ダイアログの親コンポーネントを決める
    Component comp = this;
    //modelDlgが表示されている時
    if (modelDlg != null && modelDlg.isShowing()) {
      // The message box is parented to the model dialog while it is on screen, so it appears over
      // that dialog.
      comp = modelDlg;
    }

    String str = "";
    str += LibraryInfo.getLibraryName() + " ";

    str += LibraryInfo.getVersion() + "\n";

    str += LibraryInfo.getLastUpdatedDate() + "\n";

    str += LibraryInfo.getCopyright() + "\n";

    JOptionPane.showMessageDialog(comp, str, "About this library",
        JOptionPane.INFORMATION_MESSAGE);
    // Repaints the frame once the modal message box has been dismissed.
    repaint();
  }

  /**
   * メニューの使用可否を設定する。
   */
  private void changeMenuEnability() {
    // Only Close, Save, Save As and Level follow currentDocument. New, Open and Exit are never
    // disabled here.
    if (currentDocument != null) {
      menuFileClose.setEnabled(true);
      menuFileSave.setEnabled(true);
      menuFileSaveAs.setEnabled(true);
      menuFileLevel.setEnabled(true);
    } else {
      menuFileClose.setEnabled(false);
      menuFileSave.setEnabled(false);
      menuFileSaveAs.setEnabled(false);
      menuFileLevel.setEnabled(false);
    }
  }

  // --- implementation of SBaseDialogListener ---

  /**
   * 未使用
   * 
   * @param createdSBase
   */
  public void objectCreated(SBase createdSBase) {
  }

  /**
   * 何かがupdateされた時にここに来る。
   * 
   * @param sb 更新されたSBase
   * @param oldValues 更新前の値
   */
  public void objectUpdated(SBase sb, String oldValues[]) {
    //新しい値
    String newValues[] = LibSBMLUtil.toStrings(sb);

    // Pairs each old value with the new value at the same index. For example, old {a,c} and new
    // {b,d} log "objectUpdated(),a->b,c->d". oldValues must be at least as long as newValues.
    String str = "objectUpdated()";
    for (int i = 0; i < newValues.length; i++) {
      str += "," + oldValues[i] + "->" + newValues[i];
    }
    DebugPrinter.println(2, str);
  }

  /**
   * Dialog内容の破棄
   * 
   * @param cancaledSBase
   */
  public void dialogCanceled(SBase cancaledSBase) {
    // Cancelling the model dialog discards the document without saving and disposes the dialog.
    closeFile();
  }

  // Each listDialog Listener
  private class MyListListener implements SBaseListDialogListener {
    /**
     * Used as the prefix of every log line from this listener, for example
     * "<name>:elementAdded()".
     */
    String listName = "";
    int listNumber;

    public MyListListener(int number) {
      // The name is looked up from the Model list tags by this listener's index.
      listName = LibSBMLUtil.getListTagName("Model", number);
      listNumber = number;
    }

    public void elementAdded(SBase sb) {
      DebugPrinter.println(2, listName + ":elementAdded()");
    }

    public void elementUpdated(SBase sbase, String[] oldValues) {
      DebugPrinter.println(2, listName + ":elementUpdated()");
    }

    public void elementsRemoved(SBase[] sb, int[] index) {
      // Logs the number of removed elements. The index array is not used.
      DebugPrinter.println(2, listName + ":elementsRemoved()"
          + sb.length);
    }

    public void elementsSelected(SBase sb[]) {
      DebugPrinter.println(2, listName + ":elementsSelected()"
          + sb.length);
    }

    public void elementsDeselected() {
      DebugPrinter.println(2, listName + ":elementsDeselected()");
    }

    public void elementMousePressed(SBase sb) {
    }

    public void dialogClosed() {
      DebugPrinter.println(2, listName + ":dialogClosed()");
      // Hides the list dialog for this listener's index rather than disposing it.
      SBaseListDialog listDlg = modelDlg.getSBaseListDialog(listNumber);
      listDlg.setVisible(false);
    }
  }

  // --- FileMenu Control ---
  /**
   * 新しいDocumentを作成する。
   */
  private void newFile() {
    // New documents are Level 2 Version 4, which is why Level2 is selected again below even if
    // Level1 was chosen for the previous document.
    currentDocument = new SBMLDocument(2, 4);
    currentDocument.createModel();
    // Adds the sbmledit namespace declaration to the new document.
    currentDocument.getNamespaces().add("http://www.sbml.org/2002/ns/sbmledit",
        "sbmledit");
    itemLevel2.setSelected(true);
    // setObject followed by updateDialog refreshes the dialog's fields from the new model.
    modelDlg.setObject(currentDocument.getModel());
    modelDlg.updateDialog();
    // Clearing the path makes the first Save of the new document ask for a location.
    currentDocumentPath = null;
    if (!modelDlg.isShowing()) {
      // The dialog is shown only when hidden. This also covers a dialog disposed by closeFile,
      // which show makes displayable again.
      modelDlg.show();
    }
    changeMenuEnability();
    //SBWが動くとき、SBWメニューを有効にする
    if (flagSBW) {
      menuSBW.setEnabled(true);
      SBWUtil.setCurrentDocument(currentDocument);
    }
  }

  /**
   * File を開く
   */
  private void openFile() {
    // A null result means no file was chosen. Then only changeMenuEnability runs, and any open
    // document stays as it was.
    File selected = fileSelector.getOpenPath();
    if (selected != null) {
      try {
        currentDocument = new SBMLDocument();
        currentDocument.getNamespaces().add("sbmledit",
            "http://www.sbml.org/2002/ns/sbmledit");

        // read file
        SBMLReader reader = new SBMLReader();
        // The document returned by the reader replaces the one created just above.
        currentDocument = reader.readSBML(selected.getAbsolutePath());

        // Reactionのパラメータにアノテーションを設定する。
        LibSBMLUtil.setParameterAnnotation(currentDocument.getModel()
            .getListOfReactions());

        // convert level1 file to level2
        if (currentDocument.getLevel() == 1) {
          // A Level 1 file is converted to Level 2 Version 4 in memory, so the Level2 item
          // selected next matches it.
          currentDocument.setLevelAndVersion(2, 4, false);
        }
        itemLevel2.setSelected(true);
      } catch (Exception e) {
        // Any exception in the read, annotation or conversion steps is reported. closeFile then
        // clears the document and path and disposes the model dialog.
        JOptionPane.showMessageDialog(this, "File read fault: " + e.getMessage(),
            "Error", JOptionPane.WARNING_MESSAGE);
        //SBMLDocumentのクローズ
        closeFile();
        return;
      }

      // Reached only after a successful read, so the dialog never shows a half-loaded document.
      modelDlg.setObject(currentDocument.getModel());
      modelDlg.updateDialog();
      // The path is kept only after a successful read, so Save writes back to the file that was
      // opened.
      currentDocumentPath = selected;
      //描画されていないとき
      if (!modelDlg.isShowing()) {
        modelDlg.show();
      }
      //SBWが動くとき、SBWメニューを有効にする
      if (flagSBW) {
        menuSBW.setEnabled(true);
        SBWUtil.setCurrentDocument(currentDocument);
      }
    }
    // Runs whether a file was opened or the chooser was cancelled.
    changeMenuEnability();
  }

  /**
   * 保存処理
   */
  private void saveFile() {
    //SBMLDocumentが無ければ戻る
    if (currentDocument == null) {
      // Save is disabled without a document, but this check also covers a direct call.
      return;
    }
    //保存先が決まっていないとき
    if (currentDocumentPath == null) {
      // With no path yet, the user is asked for one. Cancelling returns without saving and leaves
      // the path null.
      File selected = fileSelector.getSavePath();
      if (selected == null) {
        return;
      }
      currentDocumentPath = selected;
    }
    try {
      //SBMLWriterを用いてファイルへ書き込む
      SBMLWriter writer = new SBMLWriter();
      // A false result from writeSBML is reported with the target path. A thrown exception is
      // reported with its message. Either way the method returns early.
      if (!writer.writeSBML(currentDocument, currentDocumentPath
          .getAbsolutePath())) {
        JOptionPane.showMessageDialog(this, "File write fault: "
            + currentDocumentPath.getAbsolutePath(),
            "Error", JOptionPane.WARNING_MESSAGE);
        return;
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, "File write fault: " + e.getMessage(),
          "Error", JOptionPane.WARNING_MESSAGE);
      return;
    }
    // Reached only after a successful write.
    changeMenuEnability();
  }

  /**
   * 名前をつけて保存
   */
  private void saveAsFile() {
    // The chosen path replaces currentDocumentPath before saveFile runs, so saveFile skips its own
    // prompt.
    File selected = fileSelector.getSavePath();
    if (selected != null) {
      currentDocumentPath = selected;
      saveFile();
    }
  }

  /**
   * データを閉じる(reset)
   */
  private void closeFile() {
    // Also reached from dialogCanceled and from a failed open.
    currentDocument = null;
    currentDocumentPath = null;
    // dispose releases the dialog's window. newFile and openFile bring it back with show.
    modelDlg.dispose();
    changeMenuEnability();
    //SBWが動くとき、SBWメニューを無効にする
    if (flagSBW) {
      menuSBW.setEnabled(false);
      // Clears the SBW side's document so it no longer refers to the closed one.
      SBWUtil.setCurrentDocument(null);
    }
  }

  /**
   * レベルのセット。１か２か
   * 
   * @param e
   */
  private void setLevel(ActionEvent e) {
    // Level1 maps to Level 1 Version 2, and any other source maps to Level 2 Version 4. The false
    // argument is passed to setLevelAndVersion as is.
    if (e.getSource() == itemLevel1) {
      currentDocument.setLevelAndVersion(1, 2, false);
    } else {
      currentDocument.setLevelAndVersion(2, 4, false);
    }
  }
}
