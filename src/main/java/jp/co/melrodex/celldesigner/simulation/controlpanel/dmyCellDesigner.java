package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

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
        // The control panel opens even after a cancelled dialog, receiving the earlier XMLFile, or
        // null if none was ever chosen.
        fileOperate();
        startConfigPanel();
    }

  /**
   * コントロールパネルを起動する。
   */
    private void startConfigPanel() {
        ControlPanelMainWindow confPanel = new ControlPanelMainWindow("Simulation Controll Panel", XMLFile);
        // pack sizes the window to its contents before it is shown.
        confPanel.pack();
        confPanel.setVisible(true);
    }
}
