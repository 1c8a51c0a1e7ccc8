/*
 * Offers a choice between two options as grouped radio buttons stacked in one column. Each option
 * is identified by its button's action command, which serves as its code. Clicking a button
 * forwards that code to every registered PainterChangeListener, while setSelected and
 * getSelectedCode change and read the choice in code without notifying anyone. The first button is
 * selected after construction.
 */
package jp.garsaza.celldesigner;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PainterChooser extends JPanel implements ActionListener {

    private static final String gradationString = "Gradation";
    private static final String colorString     = "Color";
    /**
     * Stays null until the first listener is added, and actionPerformed checks for that.
     */
    private Vector              listeners       = null;
    private JRadioButton        gradationButton;
    private JRadioButton        colorButton;
    private ButtonGroup         group;
    private String              button1;
    private String              button2;

    public PainterChooser() {

        // Zero rows with one column stacks any number of buttons vertically.
        super( new GridLayout( 0, 1 ) );

        gradationButton = new JRadioButton( gradationString );
        gradationButton.setMnemonic( KeyEvent.VK_G );
        gradationButton.setActionCommand( gradationString );
        gradationButton.setSelected( false );

        colorButton = new JRadioButton( colorString );
        colorButton.setMnemonic( KeyEvent.VK_C );
        colorButton.setActionCommand( colorString );
        gradationButton.setSelected( true );

        // Group the radio buttons.
        group = new ButtonGroup( );
        // The first button is added first while already selected, so it becomes the group's
        // selection and the group keeps only one button on.
        group.add( gradationButton );
        group.add( colorButton );

        gradationButton.addActionListener( this );
        colorButton.addActionListener( this );

        add( gradationButton );
        add( colorButton );
    }

    /**
     * The caller's labels serve as both display text and codes, so setSelected must be given these
     * same strings. The G and C mnemonics stay the same whatever the labels are.
     */
    public PainterChooser(String button1, String button2) {

        super( new GridLayout( 0, 1 ) );
        this.button1 = button1;
        this.button2 = button2;

        gradationButton = new JRadioButton( button1 );
        gradationButton.setMnemonic( KeyEvent.VK_G );
        gradationButton.setActionCommand( button1 );
        gradationButton.setSelected( false );

        colorButton = new JRadioButton( button2 );
        colorButton.setMnemonic( KeyEvent.VK_C );
        colorButton.setActionCommand( button2 );
        gradationButton.setSelected( true );

        // Group the radio buttons.
        group = new ButtonGroup( );
        group.add( gradationButton );
        group.add( colorButton );

        gradationButton.addActionListener( this );
        colorButton.addActionListener( this );

        add( gradationButton );
        add( colorButton );
    }

    public void setSelected(String code) {

        // A null code, or one that matches no button, falls back to the first button, so some
        // button is always selected afterwards.
        if (code == null) {
            gradationButton.setSelected( true );
            return;
        }

        // Buttons are checked in the order they were added. For example, with the default labels,
        // "Color" selects the second button and "Blue" falls through to the first.
        Enumeration<AbstractButton> e = group.getElements( );

        while (e.hasMoreElements( )) {
            JRadioButton b = (JRadioButton) e.nextElement( );
            if (code.equals( b.getActionCommand( ) )) {
                b.setSelected( true );
                return;
            }

        }

        gradationButton.setSelected( true );
    }

    public String getSelectedCode() {

        ButtonModel selected = group.getSelection( );
        // The group has no selection only if it was cleared, and then the constant "Gradation" is
        // returned even when custom labels are in use.
        if (selected == null)
            return gradationString;

        return selected.getActionCommand( );

    }

    public void actionPerformed(ActionEvent e) {
        // Programmatic setSelected fires no action event, so only user clicks reach the listeners.
        String command = e.getActionCommand( );

        if (listeners == null)
            return;

        // Listeners are called in the order they were registered.
        for (int i = 0; i < listeners.size( ); i++) {
            ((PainterChangeListener) listeners.elementAt( i )).painterChanged( command );

        }
    }

    public void addPainterChangeListener(PainterChangeListener listener) {
        if (listeners == null)
            listeners = new Vector<PainterChangeListener>( );
        // Duplicates are not checked, so a listener added twice is called twice for each click.
        listeners.addElement( listener );
    }

    public void removeAllListener() {
        // Drops every listener at once, and the next add starts a new list.
        listeners = null;
    }

    public void setGradationButtonEnable( boolean flg ){
        // Disabling a button leaves the current selection unchanged.
        gradationButton.setEnabled( flg );
    }
    
    public void setColorButtonEnable( boolean flg ){
        colorButton.setEnabled( flg );
    }
}
