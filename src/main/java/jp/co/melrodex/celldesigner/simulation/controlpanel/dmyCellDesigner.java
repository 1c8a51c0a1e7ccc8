package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;

import jp.garsaza.celldesigner.MainWindow;

/**
 * This class implements dummy CellDesigner main window for control panel.
 *
 */
public class dmyCellDesigner extends JFrame implements ActionListener {

    /**
     * width.
     */
    private final int X_WIDTH = 300;

    /**
     * height.
     */
    private final int Y_WIDTH = 200;

    /**
     * button to invoke control panel main window.
     */
    private JButton fileOpen = null;

    /**
     * grid bag layout.
     */
    private GridBagLayout grbLayout = null;

    /**
     * XML file.
     */
    private File XMLFile = null;
    
    
    /** 
     * main method.
     * @param args args
     */
    public static void main(String[] args) {

//  デフォルトのロケールを指定する。
        Locale.setDefault(Locale.US);
        // libSBML's native part, which the editor's start (Application) loads otherwise
        System.loadLibrary("sbmlj");

        String title = "(*ﾟдﾟ*)＜オイラはダミーのCellDesignerです!";

        dmyCellDesigner frm = new dmyCellDesigner(title);
        frm.setSize(300, 200);
        frm.setVisible(true);
    }


    /**
     * constructor.
     * @param title String
     */
    private dmyCellDesigner(String title) {
        super(title);
 
        JPanel panel = (JPanel) getContentPane();

        fileOpen = getFileOpen();
        panel.add(fileOpen);

    }

    /**
     * returns button.
     * @return JButton
     */
    private JButton getFileOpen() {
        JButton _fileOpen = new JButton("Open");
        _fileOpen.addActionListener(this);
        return _fileOpen;

    }

  /** ファイル選択。 */
    private void fileOperate() {
    
        String title = "Select File";
    
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(title);
    
        int retFile = fileChooser.showOpenDialog(this);
    
        // Only cancel returns early here; otherwise the chosen file replaces XMLFile, which stays
        // null until a file is picked.
        if (retFile == JFileChooser.CANCEL_OPTION) {
            return;
        }
    
        // The selected file is rebuilt from its absolute path, so a relative selection is stored
        // as absolute.
        this.XMLFile = new File(fileChooser.getSelectedFile().getAbsolutePath());
    }

    /**
     * "Open" button action event.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // The control panel is started even after a cancelled dialog, for the earlier XMLFile; with
        // none ever chosen there is no model to open it for.
        fileOperate();
        startConfigPanel();
    }

  /**
   * コントロールパネルを起動する。
   * The panel works on a model of the editor: the file is opened in an editor main window that
   * is not shown, and that window's Simulation > ControlPanel item opens the panel for it.
   */
    private void startConfigPanel() {
        MainWindow window = new MainWindow(new String[0], false);
        window.setPluginStartedEvent(null, XMLFile, false, false);
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = window.getJMenuBar().getMenu(i);
            if (menu != null && menu.getText().equals("Simulation")) {
                menu.getItem(0).doClick(0);
            }
        }
    }
}
