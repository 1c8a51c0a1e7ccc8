/*
 * Lets the user choose which system macros appear on the main window's toolbar, and in what order,
 * using two lists: hidden macros on the left and shown macros on the right. The shown order and
 * the flags live in shared static arrays on MainWindow. At construction the saved settings are
 * validated and merged into currMacroShowOrderSET, then turned into name arrays that back the two
 * JLists. The move and reorder buttons edit only the dialog's working name arrays, and nothing
 * reaches MainWindow until Apply rewrites the order and flag arrays and the main window rebuilds
 * its toolbar. Selecting or focusing a list entry shows that macro's bundled preview image below
 * the lists.
 */
package jp.garsaza.celldesigner;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Each button gets its own anonymous listener that forwards to one private handler, so events are
 * routed per button rather than through this class's own actionPerformed.
 */
public class MacroUIsettingDialog extends JDialog implements ActionListener {

    /**
     * The right-hand list of macros to show, in toolbar order; every update passes strShowMacroSET
     * to setListData, so its contents match that array.
     */
    JList jlistShowMacro;
    /**
     * The left-hand list of hidden macros; every update passes strNotShowMacroSET to setListData,
     * so its contents match that array.
     */
    JList jlistNOTShowMacro;
    /**
     * Preview images indexed like MainWindow.SystemMacroNameSET and filled once by the static
     * initializer; a slot stays null if loading stopped before reaching it.
     */
    private static ImageIcon[] macroIconSet = new ImageIcon[MainWindow.SystemMacroNumbers];

    /**
     * Name arrays built from current data by setListDataFromCurrData and handed to the JList
     * constructors in myInit, so they must be filled before myInit runs.
     */
    private String[] strNotShowedMacroSET = new String[0];
    private String[] strShowedMacroSET = new String[0];
    /**
     * Working copies that the move and reorder buttons replace; showMacroIMG indexes into them
     * with a list's selected index, so they must match the list contents position for position.
     */
    private String[] strNotShowMacroSET = new String[0];
    private String[] strShowMacroSET = new String[0];
    /**
     * Empty template that is cloned wherever an empty array is needed.
     */
    private final String[] strNullSET = new String[0];
    private JLabel iconLabel;
    private JLabel iconNameLabel;
    /**
     * Window width shared by all instances; myInit may widen it before the constructor applies it
     * with setSize.
     */
    private static int iWinWidth = 650;

    static {
        // Loads one preview per system macro, numbered from 1 with a two-digit zero-padded suffix:
        // index 0 reads previewMacroSYSID01.png and index 9 reads previewMacroSYSID10.png.
        Toolkit tk = Toolkit.getDefaultToolkit();
        String strFileName = "";
        try {
            for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
                if (i < 9) {
                    strFileName = "macro_icons/previewMacroSYSID0" + (i + 1) + ".png";
                } else {
                    strFileName = "macro_icons/previewMacroSYSID" + (i + 1) + ".png";
                }
                // Resources are resolved relative to this class's package. Any exception ends the
                // whole loop, so the failing slot and every later one stay null and the preview
                // shows nothing for those macros.
                macroIconSet[i] = new ImageIcon(tk.getImage(MacroUIsettingDialog.class.getResource(strFileName)));
            }
        } catch (Exception e) {
            System.out.println("cannnot load icon: " + strFileName);
        }
    }

    public MacroUIsettingDialog(Frame frame, String title, Action buttonAction, boolean modal) {
        super(frame, title, modal);
        // Window events must be enabled for processWindowEvent below to receive the closing event.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Order matters: the current order arrays must be settled before
            // setListDataFromCurrData reads them, and the name arrays must exist before myInit
            // hands them to the new JLists.
            setCurrMacroUIDatafromReadedData();

            setListDataFromCurrData();
            myInit();

            // The fixed size set after pack takes precedence; iWinWidth is read after myInit,
            // which may already have widened it.
            pack();

            this.setSize(iWinWidth, 505);
            this.setLocation(30,30);
        }
        catch (Exception e) {
        }

    }

    //ウィンドウを閉じるイベントの処理（ウィンドウを閉じる時も同じ処理をする）
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Closing from the title bar goes through cancel, so every way of closing ends in dispose
        // and no edits are applied.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }

    //閉じる方法を全てここにまとめる
    void cancel() {
        dispose();
    }

    /**
     * Builds every control with absolute bounds: the hidden list on the left, the move buttons in
     * a column beside it, the shown list to their right with reorder buttons below it, a preview
     * area spanning both lists, and a row of Default, Apply, Close and Reset buttons. Positions
     * chain from earlier ones, so changing the left list's bounds shifts everything to its right.
     */
    private void myInit() {
        this.setResizable(false);

        Container contentPane = this.getContentPane();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        contentPane.setLayout(null); //절대좌표에 의한 배치를 위해 설정

        //LEFTSIDE (listStroke)
        //NOTSHOWED MACRO LIST
        JLabel notshowedListLabel = new JLabel("to Hide ...");
        int iNotshowedListLabelX = 5;
        int iNotshowedListLabelY = 5;
        int iNotshowedListLabelW = 100;
        int iNotshowedListLabelH = 10;
        notshowedListLabel.setBounds(new Rectangle(iNotshowedListLabelX, iNotshowedListLabelX,
                iNotshowedListLabelW, iNotshowedListLabelH));
        contentPane.add(notshowedListLabel);
        // Built from strNotShowedMacroSET, which setListDataFromCurrData must have filled first.
        this.jlistNOTShowMacro = new JList(this.strNotShowedMacroSET);
        // A selection change and a focus gain both refresh the preview from this list's selected
        // entry, and losing focus clears it, so the preview follows whichever list the user is
        // working in.
        jlistNOTShowMacro.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                showIMG_actionPerformed(e);
            }

        });
        jlistNOTShowMacro.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                showMacroIMG(jlistNOTShowMacro);
            }

            @Override
            public void focusLost(FocusEvent e) {
                clearPreviewArea();
            }

        });
        JScrollPane jscpNOTShowMacroPane = new JScrollPane(this.jlistNOTShowMacro);
        int iNotshowedListX = iNotshowedListLabelX;
        int iNotshowedListY = iNotshowedListLabelY + iNotshowedListLabelH + 3;
        int iNotshowedListW = 280;
        int iNotshowedListH = 200;
        jscpNOTShowMacroPane.setBounds(new Rectangle(iNotshowedListX, iNotshowedListY, iNotshowedListW, iNotshowedListH));
        contentPane.add(jscpNOTShowMacroPane);

        //MIDDLE AddRemove Buttons
        int moveButtonWidth = 0;
        // The four move buttons share the widest preferred width so that they line up in one
        // column.
        JButton bAddALL = new JButton(">>");
        Dimension dbAddALL = bAddALL.getPreferredSize();
        if (dbAddALL.getWidth() > moveButtonWidth) moveButtonWidth = (int)dbAddALL.getWidth();
        JButton bAddOne = new JButton(">");
        Dimension dbAddOne = bAddOne.getPreferredSize();
        if (dbAddOne.getWidth() > moveButtonWidth) moveButtonWidth = (int)dbAddOne.getWidth();
        JButton bRmOne = new JButton("<");
        Dimension dbRmOne = bRmOne.getPreferredSize();
        if (dbRmOne.getWidth() > moveButtonWidth) moveButtonWidth = (int)dbRmOne.getWidth();
        JButton bRmAll = new JButton("<<");
        Dimension dbRmAll = bRmAll.getPreferredSize();
        if (dbRmAll.getWidth() > moveButtonWidth) moveButtonWidth = (int)dbRmAll.getWidth();

        // With the left list at x 5 and width 280, the button column starts at x 290; the right
        // list then starts 5 pixels past the widest move button.
        int iButtonX = iNotshowedListX + iNotshowedListW + 5;

        //RIGHT SIDE
        //SHOWED MACRO LIST
        int iShowedListLabelX = iButtonX + moveButtonWidth + 5;
        int iShowedListLabelY = iNotshowedListLabelY;
        int iShowedListLabelW = iNotshowedListLabelW;
        int iShowedListLabelH = iNotshowedListLabelH;
        JLabel showedListLabel = new JLabel("to Show ...");
        showedListLabel.setBounds(new Rectangle(iShowedListLabelX, iShowedListLabelY,
                iShowedListLabelW, iShowedListLabelH));
        contentPane.add(showedListLabel);
        this.jlistShowMacro = new JList(this.strShowedMacroSET);
        jlistShowMacro.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                showIMG_actionPerformed(e);
            }

        });
        jlistShowMacro.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                showMacroIMG(jlistShowMacro);
            }

            @Override
            public void focusLost(FocusEvent e) {
                clearPreviewArea();
            }

        });
        JScrollPane jscpShowMacroPane = new JScrollPane(this.jlistShowMacro);
        int iShowedListX = iShowedListLabelX;
        int iShowedListY = iNotshowedListY;
        int iShowedListW = iNotshowedListW;
        int iShowedListH = iNotshowedListH;
        jscpShowMacroPane.setBounds(new Rectangle(iShowedListX, iShowedListY, iShowedListW, iShowedListH));

        contentPane.add(jscpShowMacroPane);

        int iBottonADDRMX = iShowedListX - 55;
        int iBottonADDRMY = iShowedListY + 20;
        int iBottonADDRMW = 45;
        int iBottonADDRMH = 25;
        int iBottonMargin = 40;
        // The buttons are stacked 40 pixels apart, starting 20 pixels below the top of the lists;
        // with the lists at y 18 they sit at y 38, 78, 118 and 158.
        bAddALL.setBounds(new Rectangle(iButtonX, iBottonADDRMY, moveButtonWidth, iBottonADDRMH));
        contentPane.add(bAddALL);
        bAddALL.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addAllButton_actionPerformed(e);
            }

        });
        iBottonADDRMY = iBottonADDRMY + iBottonMargin;
        bAddOne.setBounds(new Rectangle(iButtonX, iBottonADDRMY, moveButtonWidth, iBottonADDRMH));
        contentPane.add(bAddOne);
        bAddOne.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addOneButton_actionPerformed(e);
            }

        });
        iBottonADDRMY = iBottonADDRMY + iBottonMargin;
        bRmOne.setBounds(new Rectangle(iButtonX, iBottonADDRMY, moveButtonWidth, iBottonADDRMH));
        contentPane.add(bRmOne);
        bRmOne.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rmOneButton_actionPerformed(e);
            }

        });
        iBottonADDRMY = iBottonADDRMY + iBottonMargin;
        bRmAll.setBounds(new Rectangle(iButtonX, iBottonADDRMY, moveButtonWidth, iBottonADDRMH));
        contentPane.add(bRmAll);
        bRmAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rmAllButton_actionPerformed(e);
            }

        });

        //RIGHTSIDE
        //TOP BOTTOM Botton etc..
        JButton bTOP = new JButton("top");
        Dimension dbTOP = bTOP.getPreferredSize();
        int iBottonUPDWNX = iShowedListX;
        // The reorder row sits 5 pixels below the right list and starts at its left edge unless
        // the top button is wide.
        int iBottonUPDWNY = iShowedListY + iShowedListH + 5;
        int iBottonTOPW = (int)dbTOP.getWidth();
        final int iBtnW = 64;
        // When the look and feel makes the top button wider than 64 pixels, the row starts further
        // left by four times the excess plus 5, so a width of 70 shifts it left by 29. The static
        // window width also grows by 5, and because that field is shared, each new dialog built
        // this way adds another 5.
        if (iBottonTOPW > iBtnW) {
            iBottonUPDWNX = iBottonUPDWNX - (iBottonTOPW - iBtnW) * 4 - 5 * 1;
            iWinWidth = iWinWidth + 5 * 1;
        }
        int iBottonUPDWNH = 25;
        final int iUPDWNBottonMargin = 5;
        bTOP.setBounds(new Rectangle(iBottonUPDWNX, iBottonUPDWNY, iBottonTOPW, iBottonUPDWNH));
        contentPane.add(bTOP);
        bTOP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                topButton_actionPerformed(e);
            }

        });
        JButton bUP = new JButton("up");
        Dimension dbUP = bUP.getPreferredSize();
        int iBottonUPW = (int)dbUP.getWidth();
        // Each following button starts 5 pixels after the previous button's preferred width.
        iBottonUPDWNX = iBottonUPDWNX + iBottonTOPW + iUPDWNBottonMargin;
        bUP.setBounds(new Rectangle(iBottonUPDWNX, iBottonUPDWNY, iBottonUPW, iBottonUPDWNH));
        contentPane.add(bUP);
        bUP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                upButton_actionPerformed(e);
            }

        });

        JButton bDOWN = new JButton("down");
        Dimension dbDOWN = bDOWN.getPreferredSize();
        int iBottonDWNW = (int)dbDOWN.getWidth();
        iBottonUPDWNX = iBottonUPDWNX + iBottonUPW + iUPDWNBottonMargin;
        bDOWN.setBounds(new Rectangle(iBottonUPDWNX, iBottonUPDWNY, iBottonDWNW, iBottonUPDWNH));
        contentPane.add(bDOWN);
        bDOWN.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                downButton_actionPerformed(e);
            }

        });

        JButton bBOTTOM = new JButton("bottom");
        Dimension dbBOTTOM = bBOTTOM.getPreferredSize();
        int iBottonBTMW = (int)dbBOTTOM.getWidth();
        iBottonUPDWNX = iBottonUPDWNX + iBottonDWNW + iUPDWNBottonMargin;
        bBOTTOM.setBounds(new Rectangle(iBottonUPDWNX, iBottonUPDWNY, iBottonBTMW, iBottonUPDWNH));
        contentPane.add(bBOTTOM);
        bBOTTOM.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                bottomButton_actionPerformed(e);
            }

        });
        //PREVIEW
        JLabel jlbPreview = new JLabel("PREVIEW");
        int iPreviewLabelX = iNotshowedListLabelX;
        int iPreviewLabelY = 250;
        int iPreviewLabelW = 80;
        int iPreviewLabelH = 20;
        jlbPreview.setBounds(new Rectangle(iPreviewLabelX, iPreviewLabelY, iPreviewLabelW, iPreviewLabelH));
        Font fontOld = jlbPreview.getFont();
        Font fontNew = new Font(fontOld.getName(), Font.BOLD, fontOld.getSize());
        jlbPreview.setFont(fontNew);
        contentPane.add(jlbPreview);
        //IMAGE
        int iPreviewAreaX = iPreviewLabelX;
        int iPreviewAreaY = iPreviewLabelY + 20;
        // Spans from the left list's left edge to the right list's right edge, so it widens along
        // with the move button column.
        int iPreviewAreaW = jscpShowMacroPane.getX() + jscpShowMacroPane.getWidth() - jscpNOTShowMacroPane.getX();
        int iPreviewAreaH = 150;
        iconLabel = new JLabel();
        iconLabel.setBounds(new Rectangle(iPreviewAreaX, iPreviewAreaY, iPreviewAreaW, iPreviewAreaH));
        Border borderIconLabel = new LineBorder(Color.LIGHT_GRAY, 1);
        iconLabel.setBorder(borderIconLabel);
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentPane.add(iconLabel);

        //IconNAME
        int iIconNameLabelX = iPreviewLabelX + iPreviewLabelW + 10;
        int iIconNameLabelY = iPreviewLabelY;
        int iIconNameLabelW = 400;
        int iIconNameLabelH = iPreviewLabelH;
        iconNameLabel = new JLabel();
        iconNameLabel.setBounds(new Rectangle(iIconNameLabelX, iIconNameLabelY, iIconNameLabelW, iIconNameLabelH));
        fontOld = iconNameLabel.getFont();
        fontNew = new Font(fontOld.getName(), fontOld.getStyle(), 10);
        iconNameLabel.setFont(fontNew);
        contentPane.add(iconNameLabel);

        JButton bApply = new JButton("Apply");
        // Apply sits at a fixed x of 230; Close goes 30 pixels to its right, Default 30 pixels to
        // its left measured by Default's own width, and Reset 30 pixels right of Close.
        int iBottonApplyX = 230;
        int iBottonApplyY = 437;
        int iBottonApplyW = (int)bApply.getPreferredSize().getWidth();
        int iBottonApplyH = 25;
        bApply.setBounds(new Rectangle(iBottonApplyX, iBottonApplyY, iBottonApplyW, iBottonApplyH));
        contentPane.add(bApply);
        bApply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyButton_actionPerformed(e);
            }

        });
        JButton bClose = new JButton("Close");
        int iBottonCloseX = iBottonApplyX + iBottonApplyW + 30;
        int iBottonCloseY = iBottonApplyY;
        int iBottonCloseW = (int)bClose.getPreferredSize().getWidth();
        int iBottonCloseH = iBottonApplyH;
        bClose.setBounds(new Rectangle(iBottonCloseX, iBottonCloseY, iBottonCloseW, iBottonCloseH));
        contentPane.add(bClose);
        bClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeButton_actionPerformed(e);
            }

        });
        JButton bSYSTEMDefault = new JButton("DEFAULT");
        int iButtonDefaultW = (int)bSYSTEMDefault.getPreferredSize().getWidth();
        int iButtonDefaultX = iBottonApplyX - iButtonDefaultW - 30;
        bSYSTEMDefault.setBounds(new Rectangle(iButtonDefaultX, iBottonApplyY, iButtonDefaultW, iBottonApplyH));
        contentPane.add(bSYSTEMDefault);
        bSYSTEMDefault.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resettoSystemDefaultButton_actionPerformed(e);
            }

        });
        JButton bReset = new JButton("Reset");
        int iButtonResetW = (int)bReset.getPreferredSize().getWidth();
        int iButtonResetX = iBottonCloseX + iBottonCloseW + 30;
        bReset.setBounds(new Rectangle(iButtonResetX, iBottonApplyY, iButtonResetW, iBottonApplyH));
        contentPane.add(bReset);
        bReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resettoCurrShowButton_actionPerformed(e);
            }
        });
    }

    /**
     * Turns MainWindow.currMacroShowOrderSET into name arrays: an order of zero means hidden and
     * any other value means shown. Hidden names keep system index order, while shown names are
     * sorted by order value. Both results are then copied into the working arrays that the buttons
     * edit.
     */
    private void setListDataFromCurrData() {
//currMacroShowOrderSET 사용한 width strShowedMacroSET의 리스트의 자료를 만들어야지..
        int iShowCount = 0;
        int iNotShowCount = 0;
        for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
            if (MainWindow.currMacroShowOrderSET[i] != 0) {
                iShowCount++;
            }
            else {
                iNotShowCount++;
            }
        }
        if (iNotShowCount == 0) this.strNotShowedMacroSET = this.strNullSET.clone();
        else this.strNotShowedMacroSET = new String[iNotShowCount];
        if (iShowCount == 0) this.strShowedMacroSET = this.strNullSET.clone();
        else this.strShowedMacroSET = new String[iShowCount];
        int s, n;
        n = 0;
        for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
            if (MainWindow.currMacroShowOrderSET[i] == 0) {
                this.strNotShowedMacroSET[n] = MainWindow.currMacroShowNameSET[i];
                n++;
            }
        }
        // Looks up the order values 1, 2, 3 and so on in turn and takes the first macro holding
        // each one; orders {2, 0, 1} give shown [name 2, name 0] and hidden [name 1]. The cap
        // stops the search at order 100 when the values leave gaps and s never reaches iShowCount.
        int iIndex = 0;
        s = 0;
        while (s < iShowCount && iIndex <= 99) {
            iIndex++;
            for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
                if (MainWindow.currMacroShowOrderSET[i] == iIndex) {
                    this.strShowedMacroSET[s] = MainWindow.currMacroShowNameSET[i];
                    s++;
                    break;
                }
            }
        }
        // The working arrays start equal to the displayed ones, which keeps showMacroIMG's index
        // lookups in step with the lists.
        this.strNotShowMacroSET = this.strNotShowedMacroSET.clone();
        this.strShowMacroSET = this.strShowedMacroSET.clone();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    /**
     * Routes a selection change to the preview of whichever list fired it.
     */
    private void showIMG_actionPerformed(ListSelectionEvent e) {
        if (e.getSource() == jlistNOTShowMacro) showMacroIMG(jlistNOTShowMacro);
        else if (e.getSource() == jlistShowMacro) showMacroIMG(jlistShowMacro);
    }

    /**
     * Each move button passes a fixed action word to changeLeftRightListItems, and the words must
     * match the strings tested there.
     */
    private void addAllButton_actionPerformed(ActionEvent e) {
        this.changeLeftRightListItems("ADDALL");
    }

    private void addOneButton_actionPerformed(ActionEvent e) {
        this.changeLeftRightListItems("ADDONE");
    }

    private void rmAllButton_actionPerformed(ActionEvent e) {
        this.changeLeftRightListItems("REMOVEALL");
    }

    private void rmOneButton_actionPerformed(ActionEvent e) {
        this.changeLeftRightListItems("REMOVEONE");
    }

    /**
     * Each reorder button passes a fixed action word to changeShowListItems, and the words must
     * match the strings tested there.
     */
    private void topButton_actionPerformed(ActionEvent e) {
        this.changeShowListItems("TOP");
    }

    private void upButton_actionPerformed(ActionEvent e) {
        this.changeShowListItems("UP");
    }

    private void downButton_actionPerformed(ActionEvent e) {
        this.changeShowListItems("DOWN");
    }

    private void bottomButton_actionPerformed(ActionEvent e) {
        this.changeShowListItems("BOTTOM");
    }

    private void resettoSystemDefaultButton_actionPerformed(ActionEvent e) {
        // Copies the built-in order and flags straight into MainWindow, then rebuilds the toolbar
        // and both lists, so this takes effect at once without Apply and drops any unapplied
        // moves.
        MainWindow.currMacroShowOrderSET = (int[])MainWindow.SystemMacroShowOrderSET.clone();
        MainWindow.currMacroShowFlagSET = (int[])MainWindow.SystemMacroShowFlagSET.clone();
        doResettoCurrShow();
        MainWindow.getLastInstance().setToolbarIcon();
    }

    private void applyButton_actionPerformed(ActionEvent e) {
        // Writes the right-hand list into MainWindow's order and flag arrays, then asks the main
        // window to refresh its toolbar icons.
        this.doApply();
        // set Toolbar and etc..
        MainWindow.getLastInstance().setToolbarIcon();
    }

    private void closeButton_actionPerformed(ActionEvent e) {
        // Closes without applying, so moves not yet applied are lost.
        this.dispose();
    }

    private void resettoCurrShowButton_actionPerformed(ActionEvent e) {
        // Drops edits in the two lists by rebuilding them from MainWindow's current data.
        this.doResettoCurrShow();
        MainWindow.getLastInstance().setToolbarIcon();
    }

    //IMAGE
    private void showMacroIMG(JList jlst) {
        // getSelectedIndex gives the lowest selected index, so with several entries selected the
        // preview shows the first of them. The index is used on the working array, which holds the
        // same names in the same positions as the list.
        if (jlst == jlistNOTShowMacro) {
            int iSelectedIndex = jlistNOTShowMacro.getSelectedIndex();
            if (iSelectedIndex < 0) {
                this.clearPreviewArea();
                return;
            }
            String name = strNotShowMacroSET[iSelectedIndex];
            this.showMacroIMG(name);
        }
        else if (jlst == jlistShowMacro) {
            int iSelectedIndex = jlistShowMacro.getSelectedIndex();
            if (iSelectedIndex < 0) {
                this.clearPreviewArea();
                return;
            }
            String name = strShowMacroSET[iSelectedIndex];
            this.showMacroIMG(name);
        }
    }

    /**
     * Moves names between the two lists. Moved names are appended to the end of the receiving list
     * in their current order, and the source list keeps the order of what remains; with shown [A,
     * B, C] and B selected, REMOVEONE gives shown [A, C] and appends B to the hidden list. Each
     * branch builds new arrays from copies and hands them to setListData, while a null or unknown
     * action, an empty source or an empty selection changes nothing.
     */
    private void changeLeftRightListItems(final String action) {
        //shallow copy 로 안대니, 새로 만들어야지 ~~~
        String[] strNotShowSETtmp = new String[0];
        String[] strShowSETtmp = new String[0];
        String[] strSelectedSETtmp = new String[0];
        if (action == null) return;

        if (action.equals("ADDALL")) {
            if (strNotShowMacroSET.length == 0) return;
            strNotShowSETtmp = this.strNotShowMacroSET.clone();
            strShowSETtmp = this.strShowMacroSET.clone();
            // UPPER LIST : ADD all to LOWER List
            this.strNotShowMacroSET = this.strNullSET.clone();
            jlistNOTShowMacro.setListData(this.strNotShowMacroSET);
            // LOWER LIST
            this.strShowMacroSET = (String[])this.addtoStrArr(strNotShowSETtmp, strShowSETtmp);
            jlistShowMacro.setListData(this.strShowMacroSET);
        }
        else if (action.equals("ADDONE")) {
            int iSelectCount = jlistNOTShowMacro.getSelectedIndices().length;
            if (iSelectCount == 0) return;
            strNotShowSETtmp = this.strNotShowMacroSET.clone();
            strShowSETtmp = this.strShowMacroSET.clone();
            // getSelectedValues returns the selected names in increasing index order, and they are
            // appended in that order.
            Object[] objSelected = jlistNOTShowMacro.getSelectedValues();
            strSelectedSETtmp = new String[iSelectCount];
            for (int i = 0; i < iSelectCount; i++) {
                strSelectedSETtmp[i] = (String)objSelected[i];
            }
            // UPPER LIST : remove Selected Items from not-show LIST
            this.strNotShowMacroSET = (String[])this.subtractStrArr(strSelectedSETtmp, strNotShowSETtmp);
            jlistNOTShowMacro.setListData(this.strNotShowMacroSET);
            // LOWER LIST : ADD to show LIST of UPPER Selected Items
            this.strShowMacroSET = (String[])this.addtoStrArr(strSelectedSETtmp, strShowSETtmp);
            jlistShowMacro.setListData(this.strShowMacroSET);
        }
        else if (action.equals("REMOVEONE")) {
            int iSelectCount = jlistShowMacro.getSelectedIndices().length;
            if (iSelectCount == 0) return;
            strNotShowSETtmp = this.strNotShowMacroSET.clone();
            strShowSETtmp = this.strShowMacroSET.clone();
            Object[] objSelected = jlistShowMacro.getSelectedValues();
            strSelectedSETtmp = new String[iSelectCount];
            for (int i = 0; i < iSelectCount; i++) {
                strSelectedSETtmp[i] = (String)objSelected[i];
            }
            // UPPER LIST : ADD Selected Items of show LIST to not-show LIST
            this.strNotShowMacroSET = (String[])this.addtoStrArr(strSelectedSETtmp, strNotShowSETtmp);
            jlistNOTShowMacro.setListData(this.strNotShowMacroSET);
            // LOWER LIST : remove from show LIST of Selected Items
            this.strShowMacroSET = (String[])this.subtractStrArr(strSelectedSETtmp, strShowSETtmp);
            jlistShowMacro.setListData(this.strShowMacroSET);
        }
        else if (action.equals("REMOVEALL")) {
            if (strShowMacroSET.length == 0) return;
            strNotShowSETtmp = this.strNotShowMacroSET.clone();
            strShowSETtmp = this.strShowMacroSET.clone();
            // UPPER LIST : ADD all items of show LIST
            this.strNotShowMacroSET = (String[])this.addtoStrArr(strShowSETtmp, strNotShowSETtmp);
            jlistNOTShowMacro.setListData(this.strNotShowMacroSET);
            // LOWER LIST : clear show LIST
            this.strShowMacroSET = this.strNullSET.clone();
            jlistShowMacro.setListData(this.strShowMacroSET);
        }
    }

    /**
     * Reorders the shown list by moving its single selected entry, and does nothing unless exactly
     * one entry is selected. After each change the selection is set again on the moved entry,
     * because setListData replaces the model and clears the selection.
     */
    private void changeShowListItems(String action) {
        //shallow copy 로 안대니, 새로 만들어야지 ~~~
        int iListItemCount = jlistShowMacro.getModel().getSize();
        if (iListItemCount == 0) return;
        int iSelectCount = jlistShowMacro.getSelectedIndices().length;
        if (iSelectCount != 1) return;
        String[] strShowSETtmp = this.strShowMacroSET.clone();
        String[] strSelectedSETtmp;
        String[] strUnSelectedSETtmp;
        Object[] objSelected = jlistShowMacro.getSelectedValues();
        strSelectedSETtmp = new String[iSelectCount];
        for (int i = 0; i < iSelectCount; i++) {
            strSelectedSETtmp[i] = (String)objSelected[i];
        }
        // remove SEL-ITEM from show LIST
        strUnSelectedSETtmp = (String[])this.subtractStrArr(strSelectedSETtmp, strShowSETtmp);
        if (action == null) return;
        if (action.equals("TOP")) {
            // addtoStrArr puts its second argument first, so this yields the selected entry
            // followed by the rest: [A, B, C] with C selected becomes [C, A, B].
            this.strShowMacroSET = (String[])this.addtoStrArr(strUnSelectedSETtmp, strSelectedSETtmp);
            jlistShowMacro.setListData(this.strShowMacroSET);
            jlistShowMacro.setSelectedIndex(0);
        }
        else if (action.equals("UP")) {
            // UP swaps the entry with the one above it and is skipped when the entry is already
            // first; [A, B, C] with C selected becomes [A, C, B], and index 1 is then selected.
            if (strShowSETtmp[0].equals(strSelectedSETtmp[0])) return;
            String strTmp = "";
            int iSelectedIndex = jlistShowMacro.getSelectedIndex();
            strTmp = strShowSETtmp[iSelectedIndex - 1];
            strShowSETtmp[iSelectedIndex - 1] = strShowSETtmp[iSelectedIndex];
            strShowSETtmp[iSelectedIndex] = strTmp;
            this.strShowMacroSET = (String[])strShowSETtmp.clone();
            jlistShowMacro.setListData(this.strShowMacroSET);
            jlistShowMacro.setSelectedIndex(iSelectedIndex - 1);
        }
        else if (action.equals("DOWN")) {
            // DOWN swaps the entry with the one below it and is skipped when the entry is already
            // last; [A, B, C] with A selected becomes [B, A, C], and index 1 is then selected.
            if (strShowSETtmp[iListItemCount - 1].equals(strSelectedSETtmp[0])) return;
            String strTmp = "";
            int iSelectedIndex = jlistShowMacro.getSelectedIndex();
            strTmp = strShowSETtmp[iSelectedIndex + 1];
            strShowSETtmp[iSelectedIndex + 1] = strShowSETtmp[iSelectedIndex];
            strShowSETtmp[iSelectedIndex] = strTmp;
            this.strShowMacroSET = (String[])strShowSETtmp.clone();
            jlistShowMacro.setListData(this.strShowMacroSET);
            jlistShowMacro.setSelectedIndex(iSelectedIndex + 1);
        }
        else if (action.equals("BOTTOM")) {
            // Puts the selected entry last: [A, B, C] with A selected becomes [B, C, A].
            this.strShowMacroSET = (String[])this.addtoStrArr(strSelectedSETtmp, strUnSelectedSETtmp);
            jlistShowMacro.setListData(this.strShowMacroSET);
            jlistShowMacro.setSelectedIndex(iListItemCount - 1);
        }
    }

    /**
     * Writes the right-hand list back into MainWindow. The entry at list position i gets order i +
     * 1, every other macro gets order 0 and flag 0, and shown macros get flag 1, so a list [X, Y]
     * gives X order 1 and Y order 2. The toolbar and both lists are then rebuilt from that data.
     */
    private void doApply() {
        //reset new currMacroUIData
        for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
            MainWindow.currMacroShowFlagSET[i] = 0;
            MainWindow.currMacroShowOrderSET[i] = 0;
        }
        int iSelectCount = jlistShowMacro.getModel().getSize();
        // An empty list leaves every macro hidden, with order 0 and flag 0.
        if (iSelectCount == 0) {
            this.doResettoCurrShow();
            return;
        }
        String[] strSelectedSETtmp;
        strSelectedSETtmp = new String[iSelectCount];
        for (int i = 0; i < iSelectCount; i++) {
            strSelectedSETtmp[i] = (String)jlistShowMacro.getModel().getElementAt(i);  //for JList
        }
        for (int i = 0; i < iSelectCount; i++) {
            for (int j = 0; j < MainWindow.SystemMacroNumbers; j++) {
                // Names are compared by reference, which matches list entries that were taken from
                // the same currMacroShowNameSET elements.
                if (MainWindow.currMacroShowNameSET[j] == strSelectedSETtmp[i]) {
                    MainWindow.currMacroShowOrderSET[j] = (i+1);
                }
            }
        }
        for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
            if (MainWindow.currMacroShowOrderSET[i] != 0) {
                MainWindow.currMacroShowFlagSET[i] = 1;
            }
            else {
                MainWindow.currMacroShowFlagSET[i] = 0;
            }
        }
        this.doResettoCurrShow();
    }

    /**
     * Rebuilds the main window toolbar from current data and then both lists from the same data,
     * so unapplied moves are dropped. setListDataFromCurrData must run before setListData so that
     * the lists receive the fresh working arrays.
     */
    private void doResettoCurrShow() {
        MainWindow.getLastInstance().setToolbarOfMainWinFromCurrData();
        this.setListDataFromCurrData();
        jlistNOTShowMacro.setListData(this.strNotShowMacroSET);
        jlistShowMacro.setListData(this.strShowMacroSET);

    }

    /**
     * Finds the name's position in MainWindow.SystemMacroNameSET and shows the icon at the same
     * position in macroIconSet, so both arrays must follow the same order. A null or unknown name
     * clears the preview instead.
     */
    private void showMacroIMG(String macroname) {
        String strTmp = null;
        if (macroname != null) {
            for (int i = 0; i < MainWindow.SystemMacroNameSET.length; i++) {
                if (MainWindow.SystemMacroNameSET[i].equals(macroname)) {
                    iconLabel.setIcon(macroIconSet[i]);
                    strTmp = "(" + macroname + ")";
                    iconNameLabel.setText(strTmp);
                    return;
                }
            }
        }
        this.clearPreviewArea();
    }

    /**
     * Returns a new array holding strDest followed by strSrc and treats a null argument as empty;
     * src [C] and dest [A, B] give [A, B, C]. Neither input array is changed.
     */
    private Object addtoStrArr(String[] strSrc, String[] strDest) {
        //string array 를 추가함 순서대로~~~
        //nulll check ~~~
        String[] src;
        String[] dest;
        String[] rtn = this.strNullSET.clone();
        if (strSrc == null) src = this.strNullSET.clone();
        else src = strSrc.clone();
        if (strDest == null) dest = this.strNullSET.clone();
        else dest = strDest.clone();
        int iLengthOld = dest.length;
        int iTotalNumSelected = src.length;
        int iLengthNew = iLengthOld + iTotalNumSelected;
        rtn = new String[iLengthNew];
        for(int i = 0; i < iLengthOld; i++) {
            rtn[i] = dest[i];
        }
        for(int i = iLengthOld, j = 0; i < iLengthNew; i++, j++) {
            rtn[i] = src[j];
        }
        return rtn;
    }

    /**
     * Returns strDest without any name found in strSrc, keeping strDest's order. The result is
     * sized dest length minus src length, so each src name is expected to occur exactly once in
     * dest; src [B] and dest [A, B, C] give [A, C].
     */
    private Object subtractStrArr(String[] strSrc, String[] strDest) {
        //string array 를 제거함 순서대로~~~
        //nulll check ~~~
        String[] src;
        String[] dest;
        String[] rtn = this.strNullSET.clone();
        if (strSrc == null) src = this.strNullSET.clone();
        else src = strSrc.clone();
        if (strDest == null) dest = this.strNullSET.clone();
        else dest = strDest.clone();
        int iLengthOld = dest.length;
        int iTotalNumSelected = src.length;
        int iLengthNew = iLengthOld - iTotalNumSelected;
        rtn = new String[iLengthNew];
        int j = 0;
        for (int i = 0; i < iLengthOld; i++) {
            if (!this.isHavingThisString(strSrc, strDest[i])) {
                rtn[j] = strDest[i];
                j++;
            }
        }
        return rtn;
    }

    /**
     * Compares with equals; a null array or a null name gives false.
     */
    private boolean isHavingThisString(String[] strArr, String str) {
        boolean rtn = false;
        if (strArr == null || str == null) return rtn;
        String[] arrInput = strArr.clone();
        for (int i = 0; i < arrInput.length; i++) {
            if (arrInput[i].equals(str)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    /**
     * Used when nothing is selected, when focus leaves a list, or when a name has no matching
     * icon.
     */
    private void clearPreviewArea() {
        iconLabel.setIcon(null);
        iconNameLabel.setText("");
    }

    /**
     * Settles the current order and flags. With no saved data, or with saved data already marked
     * bad, the read arrays are emptied and the system defaults are copied. Otherwise the read data
     * is validated and, if it is still valid, merged by name into the current macro set.
     */
    private static void setCurrMacroUIDatafromReadedData() {
        final String[] strNullSET = new String[0];
        final int[] iNullSET = new int[0];
        if (!MainWindow.bHaveSavedMacroUIDataFlg) { //meanning no file readed
            MainWindow.readedMacroShowNameSET = strNullSET.clone();
            MainWindow.readedMacroShowOrderSET = iNullSET.clone();
            MainWindow.readedMacroShowFlagSET = iNullSET.clone();
            MainWindow.currMacroShowOrderSET = (int[])MainWindow.SystemMacroShowOrderSET.clone();
            MainWindow.currMacroShowFlagSET = (int[])MainWindow.SystemMacroShowFlagSET.clone();
            return;
        }
        if (MainWindow.bSavedMacroUIDataHaveErrFlg) {
            MainWindow.readedMacroShowNameSET = strNullSET.clone();
            MainWindow.readedMacroShowOrderSET = iNullSET.clone();
            MainWindow.readedMacroShowFlagSET = iNullSET.clone();
            MainWindow.currMacroShowOrderSET = (int[])MainWindow.SystemMacroShowOrderSET.clone();
            MainWindow.currMacroShowFlagSET = (int[])MainWindow.SystemMacroShowFlagSET.clone();
            return;
        }
        // processMacroUIinputedData may set the error flag, so the flag is checked again after the
        // call.
        processMacroUIinputedData();
        if (MainWindow.bSavedMacroUIDataHaveErrFlg) {
            MainWindow.currMacroShowOrderSET = (int[])MainWindow.SystemMacroShowOrderSET.clone();
            MainWindow.currMacroShowFlagSET = (int[])MainWindow.SystemMacroShowFlagSET.clone();
            return;
        }
        // The value -1 marks a current macro that the saved data does not mention.
        MainWindow.currMacroShowOrderSET = new int[MainWindow.SystemMacroNumbers];
        MainWindow.currMacroShowFlagSET = new int[MainWindow.SystemMacroNumbers];
        for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
            MainWindow.currMacroShowOrderSET[i] = -1;
            MainWindow.currMacroShowFlagSET[i] = 0;
        }
        //readed set 의 눈모양이 맞어야 하지만, 명령 이름과 순서는 변할수 있다 ~~~
        //따라서, 읽은 세트의 명령이름이 우선before~~
        //일단 새로운 세트와 비교해서 ~~~ index로 일치되게 삽입하자~~
        for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
            // The loop is bounded by the order array's length, which processMacroUIinputedData has
            // checked is equal to the name array's length.
            for (int j = 0; j < MainWindow.readedMacroShowOrderSET.length; j++) {
                if (MainWindow.currMacroShowNameSET[i].equals(MainWindow.readedMacroShowNameSET[j])) {
                    MainWindow.currMacroShowOrderSET[i] = MainWindow.readedMacroShowOrderSET[j];
                    break;
                }
            }
        }
        //지금 순서는 1 2 5 4 ~~~ 이를 다시 재편성
        int iIndex = 1;
        int iNewOrder = 1;
        int iMaxOrderOLD = 0;
        for (int i = 0; i < MainWindow.SystemMacroNumbers; i++) {
            // The largest old order bounds the renumbering loop.
            if (iMaxOrderOLD < MainWindow.currMacroShowOrderSET[i]) iMaxOrderOLD = MainWindow.currMacroShowOrderSET[i];
        }
        while (!(iIndex > iMaxOrderOLD)) {
            for (int j = 0; j < MainWindow.SystemMacroNumbers; j++) {
                // Because of the break, only the first macro holding a given value is renumbered.
                if (MainWindow.currMacroShowOrderSET[j] == iIndex) {
                    MainWindow.currMacroShowOrderSET[j] = iNewOrder;
                    iNewOrder++;
                    break;
                }
            }
            iIndex++;
        }
        // commands missing from the readed set are appended at the end
        for (int k = 0; k < MainWindow.SystemMacroNumbers; k++) {
            if (MainWindow.currMacroShowOrderSET[k] == -1) {
                MainWindow.currMacroShowOrderSET[k] = iNewOrder;
                iNewOrder++;
            }
        }
        // Flags follow the orders: 1 for any nonzero order and 0 otherwise.
        for (int k = 0; k < MainWindow.SystemMacroNumbers; k++) {
            if (MainWindow.currMacroShowOrderSET[k] != 0) {
                MainWindow.currMacroShowFlagSET[k] = 1;
            }
            else {
                MainWindow.currMacroShowFlagSET[k] = 0;
            }
        }
    }

    /**
     * Checks the read names and orders. A missing array or unequal lengths empties all read arrays
     * and sets the error flag; otherwise the flag is set exactly when setReadedMacroUIDataOrder
     * reports a correction. Any correction makes the caller fall back to the system defaults, even
     * though the read orders have been cleaned by then.
     */
    private static void processMacroUIinputedData() {
        final String[] strNullSET = new String[0];
        final int[] iNullSET = new int[0];
        if (MainWindow.readedMacroShowNameSET == null || MainWindow.readedMacroShowOrderSET == null) {
            MainWindow.readedMacroShowNameSET = strNullSET.clone();
            MainWindow.readedMacroShowOrderSET = iNullSET.clone();
            MainWindow.readedMacroShowFlagSET = iNullSET.clone();
            MainWindow.bSavedMacroUIDataHaveErrFlg = true;
            return;
        }
        // readed names and orders must have the same length
        if (MainWindow.readedMacroShowNameSET.length != MainWindow.readedMacroShowOrderSET.length) {
            MainWindow.readedMacroShowNameSET = strNullSET.clone();
            MainWindow.readedMacroShowOrderSET = iNullSET.clone();
            MainWindow.readedMacroShowFlagSET = iNullSET.clone();
            MainWindow.bSavedMacroUIDataHaveErrFlg = true;
        }
        else {
            MainWindow.bSavedMacroUIDataHaveErrFlg = !setReadedMacroUIDataOrder();
        }
    }

    /**
     * Cleans the read orders in a copy: a value above the number of entries becomes 0, and when
     * several entries share a value only the lowest index keeps it. Zeroed entries count as
     * hidden. [1, 2, 2, 7] becomes [1, 2, 0, 0], and false is returned. The range check does not
     * change values of 0 or below.
     */
    private static boolean setReadedMacroUIDataOrder() {
        //order에서 중복되는 숫자는 0으로처리 index큰쪽을...
        //위와 같이 0으로 처리된 것은 삭제 됩니다.
        boolean haveNoErr = true;
        int[] iReadedOrderSet = MainWindow.readedMacroShowOrderSET.clone();
        //out-of-range order numbers into zero
        for (int i = 0; i < iReadedOrderSet.length; i++) {
            if (iReadedOrderSet[i] > iReadedOrderSet.length) {
                haveNoErr = false;
                iReadedOrderSet[i] = 0;
            }
        }
        //check duplicated order number, and obsole into zero!!!
        for (int i = 0; i < iReadedOrderSet.length; i++) {
            if (iReadedOrderSet[i] != 0) {
                // Scans from the end back toward i, so every later duplicate of entry i is zeroed.
                for (int j = iReadedOrderSet.length - 1; j > i; j--) {
                    if (iReadedOrderSet[j] == iReadedOrderSet[i]) {
                        haveNoErr = false;
                        iReadedOrderSet[j] = 0;
                    }
                }
            }
        }
        // The cleaned orders replace the read ones, and the flags are rebuilt from them, 1 for
        // each nonzero order.
        MainWindow.readedMacroShowOrderSET = iReadedOrderSet.clone();
        MainWindow.readedMacroShowFlagSET = new int[MainWindow.readedMacroShowOrderSET.length];
        for (int i = 0; i < MainWindow.readedMacroShowOrderSET.length; i++) {
            if (MainWindow.readedMacroShowOrderSET[i] != 0) {
                MainWindow.readedMacroShowFlagSET[i] = 1;
            }
            else {
                MainWindow.readedMacroShowFlagSET[i] = 0;
            }
        }
        return haveNoErr;
    }

}
