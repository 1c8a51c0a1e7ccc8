/*
 * Shows read-only, word-wrapped text in a scrolling area, with two edit buttons above it. Callers
 * fill the text with setInformation and attach behavior to the buttons through the setButton
 * methods. Only the no-argument constructor builds the buttons and the scroll pane.
 */
package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotesDisplayPanel extends JPanel {

    private JButton          editButton1 = null;
    private JButton          editButton2 = null;
    /**
     * Each panel has its own text area, so setInformation replaces only the text shown by that
     * panel.
     */
    private JTextArea textArea    = new JTextArea( 0, 80 ) {

                                             // Returning false lets the Tab key move focus out of
                                             // the read-only area instead of being handled by it.
                                             public boolean isManagingFocus() {
                                                 return false;
                                             }
                                         };

    public NotesDisplayPanel() {
        // Create a BorderLayout manager.
        super( new BorderLayout( ) );

        // Set the panel attributes.
        setVisible( true );

        // info
        textArea.setEditable( false );
        // Line wrapping with word boundaries means long notes need no horizontal scrolling.
        textArea.setLineWrap( true );
        textArea.setWrapStyleWord( true );
        JScrollPane scrollPane1 = new JScrollPane( textArea );
        // The scroll pane's preferred size, not the area's 80 columns, sets how much room the
        // layout asks for.
        scrollPane1.setPreferredSize( new Dimension( 450, 200 ) );
        scrollPane1.setAutoscrolls( true );

        // buttons
        JPanel buttonPanel = new JPanel( );
        // These labels show only until an action is attached, because the setButton methods
        // replace the text.
        editButton1 = new JButton( "Edit1" );
        editButton1.setMargin( new Insets( 0, 4, 0, 4 ) );
        buttonPanel.add( editButton1 );
        editButton2 = new JButton( "Edit2" );
        editButton2.setMargin( new Insets( 0, 4, 0, 4 ) );
        buttonPanel.add( editButton2 );

        // Add things to it.
        add( buttonPanel, BorderLayout.NORTH );
        add( scrollPane1, BorderLayout.CENTER );
    }

    public void setButton1Action( Action action ) {
        // setAction takes the button's label from the action, so the setText call after it must
        // stay second for the fixed label to win.
        editButton1.setAction( action );
        editButton1.setText( "Edit Notes" );
    }
    public void setButton2Action( Action action ) {
        editButton2.setAction( action );
        editButton2.setText( "Edit Protein Notes" );
    }
    /**
     * A later call to setButton2Action resets this label to "Edit Protein Notes", so call this
     * afterwards.
     */
    public void setButton2Label( String name ) {
        editButton2.setText( name );
    }

    /**
     * These three constructors only pass their arguments to JPanel, so the edit buttons stay null
     * and the setButton methods need the no-argument constructor.
     */
    public NotesDisplayPanel(boolean isDoubleBuffered) {

        super( isDoubleBuffered );
    }

    public NotesDisplayPanel(LayoutManager layout) {

        super( layout );
    }

    public NotesDisplayPanel(LayoutManager layout, boolean isDoubleBuffered) {

        super( layout, isDoubleBuffered );
    }

    public void setInformation( String s ) {
        textArea.setText( s );
    }
}
