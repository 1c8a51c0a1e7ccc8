/*
 * Shows a modal colour picker with a hidden preview area and Reset, OK and Cancel buttons placed
 * at fixed pixel positions. The caller sets a starting colour through the constructor or
 * setInitColor, shows the dialog, and reads getSelectedColor once it has closed. OK keeps the
 * chooser's current colour. Cancel and the window's close box both go through doCancelClose, which
 * restores the starting colour. OK and cancel both clear isBeenUsing, but nothing in this class
 * sets it to true; that is left to callers through setIsWinBeenUsing.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SimpleColorSettingWinFrm extends JDialog{
	
	/**
	 * Fixed size of the dialog. It is cloned before each use so the shared static Dimension is
	 * never passed out directly.
	 */
	private static final Dimension dimFrmDefaultInWinOS = new Dimension(540, 360);
	
    private JPanel jContentPane = null;
    private JColorChooser myColorChooser = null;
    private JButton jButtonReset = null;
    private JButton jButtonClose = null;
    private JButton jButtonCancel = null;
    
    /**
     * This is the colour that Reset and Cancel restore. It is black until setInitColor is called.
     */
    private Color colorInitValue = Color.BLACK;
    /**
     * getSelectedColor returns this value. It starts equal to the initial colour, so closing
     * without OK gives back the starting colour.
     */
    private Color colorReturn    = colorInitValue;
    
    private boolean isBeenUsing = false;
    
    public boolean IsWinBeenUsing(){
    	return isBeenUsing;
    }
    public void setIsWinBeenUsing(boolean bo){
    	this.isBeenUsing = bo;
    }
    
    /**
     * This method initializes this
     */
    private void initialize() {
    	
        this.setSize(new Dimension((Dimension)dimFrmDefaultInWinOS.clone()));
        this.setTitle("Color Selecter");
        this.setResizable(false);
        
        this.setContentPane(getJContentPane());
    }
    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if(jContentPane == null){
            jContentPane = new JPanel();
            // With a null layout, each child's own setBounds fixes its place. The chooser fills y
            // 0 to 280 and the buttons sit on a row at y 290, inside the 540x360 dialog.
            jContentPane.setLayout(null);
            jContentPane.add(getMyColorChooser(), null);
            jContentPane.add(getJButtonReset(), null);
            jContentPane.add(getJButtonOK(), null);
            jContentPane.add(getJButtonCancel(), null);
        }
        return jContentPane;
    }
    /**
     * This method initializes myColorChooser	
     * 	
     * @return javax.swing.JColorChooser	
     */
    private JColorChooser getMyColorChooser(){
        if(myColorChooser == null){
        	myColorChooser = new JColorChooser();
        	myColorChooser.setBounds(new Rectangle(0, 0, 535, 280));
        	// An empty panel replaces the default preview and is then hidden, so no preview strip
        	// appears under the swatches.
        	myColorChooser.setPreviewPanel(new JPanel());
        	myColorChooser.getPreviewPanel().setVisible(false);
        	myColorChooser.setPreferredSize(new Dimension(420, 300));
        }
        return myColorChooser;
    }
    /**
     * This method initializes jButtonReset	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButtonReset(){
        if(jButtonReset == null){
        	jButtonReset = new JButton();
        	jButtonReset.setText("Reset");
        	jButtonReset.setBounds(new Rectangle(50, 290, 100, 30));
        	jButtonReset.addActionListener(new java.awt.event.ActionListener(){

        		public void actionPerformed(java.awt.event.ActionEvent e){
        			// Reset puts the initial colour back into both the returned value and the
        			// chooser, but it leaves the dialog open.
        			colorReturn = colorInitValue;
        			setInitColor(colorInitValue);
        		}
        	});
        }
        return jButtonReset;
    }
    /**
     * This method initializes jButtonClose	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButtonOK(){
        if(jButtonClose == null){
        	jButtonClose = new JButton();
        	jButtonClose.setText("OK");
        	jButtonClose.setBounds(new Rectangle(240, 290, 100, 30));
        	jButtonClose.addActionListener(new java.awt.event.ActionListener(){
        		public void actionPerformed(java.awt.event.ActionEvent e){
        			// The returned colour changes only here, on Reset, on cancel or in
        			// setInitColor. Picking a colour without pressing OK does not change
        			// getSelectedColor.
        			colorReturn = getMyColorChooser().getColor();
        			// dispose() closes the modal dialog, which lets the caller's setVisible(true)
        			// return.
        			dispose();
        			isBeenUsing = false;
        		}
        	});
        }
        return jButtonClose;
    }
    /**
     * This method initializes jButtonCancel	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJButtonCancel(){
        if(jButtonCancel == null){
        	jButtonCancel = new JButton();
        	jButtonCancel.setText("Cancel");
        	jButtonCancel.setBounds(new Rectangle(400, 290, 100, 30));
        	jButtonCancel.addActionListener(new java.awt.event.ActionListener(){
        		public void actionPerformed(java.awt.event.ActionEvent e){
        			doCancelClose();
        		}
        	});
        }
        return jButtonCancel;
    }
    
    
    /**
     * This sets the restore point and the returned colour together and moves the chooser to match.
     * Call it before showing the dialog to decide what Cancel gives back.
     */
    public void setInitColor(Color color){
    	colorInitValue = color;
    	colorReturn = color;
    	getMyColorChooser().setColor(colorInitValue);
    }
    
    public Color getSelectedColor(){
    	
    	return colorReturn;
    }
    /**
     * Displays this dialog for testing.
     */
    public static void main(String[] args) {
    	SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	
               // The locale is switched to English before the dialog is built, so the chooser is
               // created with English labels.
               Locale.setDefault(Locale.ENGLISH);
            	
               SimpleColorSettingWinFrm inst = new SimpleColorSettingWinFrm(Color.GREEN);
               inst.setLocationRelativeTo(null);
               inst.setVisible(true);
            }
    	});
    }
    public SimpleColorSettingWinFrm() {
        initialize();
        initGUI();
    }
    public SimpleColorSettingWinFrm(Color color) {
        initialize();
        initGUI();
        // A null colour keeps the default black start.
        if(color != null){
        	setInitColor(color);
        }
    }
    
    private void initGUI() {
        try {
            // The close box does nothing by itself. processWindowEvent turns it into a cancel, and
            // being modal makes setVisible(true) block until dispose.
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            this.setModal(true);
            pack();
            // pack() may change the size, so the fixed size is applied again after it.
            this.setSize((Dimension)dimFrmDefaultInWinOS.clone());
            
            // The dialog opens at a fixed screen position; main later recentres it with
            // setLocationRelativeTo(null).
            this.setLocation(400,100);
        } catch (Exception e) {
        }
    }
    private void doCancelClose(){
    	
    	// Cancel throws away any choice made since the last setInitColor or Reset.
    	colorReturn = colorInitValue;
    	dispose();
    	isBeenUsing = false;
    }
    
    @Override
    public void processWindowEvent(WindowEvent e){
    	
    	int id = e.getID();
    	// The close box is handled like Cancel. super is still called so the normal window
    	// handling and listeners still see the event.
    	if(id == WindowEvent.WINDOW_CLOSING){
    		doCancelClose();
    	}
    	
    	super.processWindowEvent(e);
    }
    
}
