/*
 * Builds a Recent Files submenu inside a given menu from a RecentFiles list. It listens to that
 * list, so each add rebuilds the items from getDisplayableList. Choosing an item hands the
 * matching file to the file manager's open command.
 */
package jp.garsaza.celldesigner.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MyFileManager;

public class RecentFilesMenu extends JMenu implements ActionListener, ChangeListener
{
	private RecentFiles recentFiles = null;
	private MyFileManager filemanager = null;
	
// Constructor
	public RecentFilesMenu( JMenu menu, RecentFiles recentFiles, MyFileManager filemanager ) {
		super("Recent Files");
		menu.add( this );
		this.recentFiles = recentFiles;
		this.recentFiles.addChangeListener( this );
		this.filemanager = filemanager;

		update( );
	}

// Event Handler
	public void actionPerformed(ActionEvent e) {
		// Item text starts with the padded position, as in " 3: model.xml  [ /data/ ]", so the
		// part before the first colon, trimmed to 3, selects the third newest file.
		String[] words = e.getActionCommand().split( ":" );
		final String filename
		 = recentFiles.getFileNameFromNewest( Integer.parseInt( words[0].trim( ) ) );

		filemanager.getOpenCommand(new File(filename));

		final MainWindow lastInstance = MainWindow.getLastInstance();
		if( lastInstance != null ) lastInstance.changeCPMenuEnability();

	}
	
	public void stateChanged( ChangeEvent e ) {
		update( );
	}

	private void update( ) {
		removeAll( );
	
		Vector files = recentFiles.getDisplayableList( );
		JMenuItem temp = null;
		for( int i=0; i < files.size(); i++ ) {
			final String nameAndPath = (String)( files.elementAt( i ) );
			temp = new JMenuItem( nameAndPath );
			if( i < 9 ){
				// Keys 1 to 9 go to the first nine items; later items get no mnemonic.
				temp.setMnemonic( '1' +i );
			}
			temp.addActionListener( this );
			add( temp );
		}
	}

}
