package jp.garsaza.celldesigner.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a class that supports to maintain a recent file list.
 * 
 *
 */
public class RecentFiles
{
/**
 * File names ordered oldest first, newest last, without duplicates, and capped at maxItemNumber by
 * dropping from the front.
 */
private LinkedList items =null;
	
	private static final int defaultMaxItemNumber=10;
	private int maxItemNumber=defaultMaxItemNumber;
	
	private Vector	listeners=null;
	
// Constructor
	public RecentFiles( ) {
		items =( LinkedList )( new LinkedList() );
	}
	
// Overriding
	public synchronized Object clone( ) {
		RecentFiles r=new RecentFiles();
		r.maxItemNumber=this.maxItemNumber;
		
		if( items == null ) return r;
		
		ListIterator li=items.listIterator();
		while( li.hasNext() ){
			r.items.addLast( new String( (String)(li.next()) ));
		}
		return r;
	}
	
// Adding an item (file name)
	public synchronized void add( String filename ) {
		if( items == null ) {
			items = new LinkedList();
		}
		
		if( filename == null ) return;
		
		// check whether the newly added item is the same with
		// recently opened file or not.
		if( items.size() > 0 ) {
			// Re-adding the newest file changes nothing, so it returns without notifying
			// listeners.
			if( filename.equals( (String)items.getLast() ) ) return;
		}
		
		// remove a duplicated item
		for( ListIterator li=items.listIterator( items.size() ); li.hasPrevious(); ) {
			String file=(String)( li.previous() );
			if( filename.equals( file ) ) li.remove();
		}
		
		items.addLast(filename);
		
		// The list is trimmed before notifying, so listeners never see more than maxItemNumber
		// entries.
		checkCount();
		fireListeners();
	}

	/**
	 * Adds recent files (item) at once by List. 
	 * Duplicate items of recent files are removed.
	 * 
	 */
	public synchronized void add( List filenameList ) {
		if( items == null ) {
			items = new LinkedList();
		}
		if( filenameList == null ) return;
		
		for(ListIterator fli=filenameList.listIterator(); fli.hasNext();){
			Object obj= fli.next();
			if( obj != null ) {
				String filename= (String)(obj);
				
				// remove a duplicated item
				for( ListIterator li=items.listIterator( items.size() ); li.hasPrevious(); ) {
					String file=(String)( li.previous() );
					if( filename.equals( file ) ){
						li.remove();
					}
				}
				
				items.addLast(filename);
			}
		}
		
		checkCount();
		fireListeners();

	}
	
	
	/**
	 * Drops the oldest entries first, for example 12 items with a limit of 10 lose the two oldest.
	 */
	private synchronized void checkCount( ) {
		while( items.size() > maxItemNumber ) items.removeFirst();
	}

	/**
	 * Returns the list of all files (items) in this <code>RecentFiles</code> object.
	 * 
	 * @return A vector of all lines as strings.
	 */
	public Vector getAllItems() {
		// Returns a copy in oldest-first order.
		return( new Vector( items ));
	}
	
	/**
	 * One name per line, oldest first, with no separator after the last; for example [a, b] gives
	 * "a", the line separator, then "b". An empty list gives "".
	 */
	public synchronized String serialize( ) {
		
		if( items == null ) return "";
		
		StringWriter sw = new StringWriter( );
		BufferedWriter bw= new BufferedWriter( sw );
		
//concatenation of each item
		for( ListIterator<String> li=items.listIterator(); li.hasNext(); ) {
			try{
				bw.write( (String)(li.next()) );
				if( li.hasNext( ) ) bw.newLine( );
			} catch(IOException e ) { }
		}
		
		try{
			bw.flush();
		} catch( IOException e ) {
		}
		
		return sw.toString( );
	}
	
	/**
	 * Returns the list of all items in <code>RecentFiles</code> object for display.
	 * 
	 * @return A vector of ( sequential number + label + file name ) or an empty vector when no item is added yet.
	 */
	public Vector getDisplayableList( ) {

		// defining the number of digits
		int digits=0;
		int itemsize=items.size();
		// Counts the digits of the item count and yields at least 1, even for 0: 9 gives 1, 10
		// gives 2, 100 gives 3.
		int i=itemsize; do{ digits++; } while( (i/=10) >= 1 );
	
		String[][] list = new String[itemsize][2];
		
		// Walks from newest to oldest. After previous(), nextIndex() is the index just returned,
		// so the newest (index size-1) lands in list[0].
		for( ListIterator li=items.listIterator( items.size() ); li.hasPrevious(); ) {
			String filename = (String)( li.previous() );
			
			// for windows OS, 
			// need to use "\\" as regular expression for escape character
			String separator = File.separator;
			// split takes a regular expression, so a backslash separator must be doubled.
			if( separator.equals( "\\" ) ) { 
				separator = "\\" + separator;
			}
			String[] words = filename.split( separator );
			
			// The last segment is the file name and the rest, each followed by a separator, is the
			// path; "/d/e/m.xml" gives "m.xml" and "/d/e/".
			final String file = words[ words.length -1 ];
			String path = "";
			for( int i1=0; i1 < words.length -1; i1++ ) {
				path += words[i1] + File.separator;
			}

			list[itemsize-1 - li.nextIndex()] = new String[] {file,path};
		}
		
		// paddingsize: the maximum number of the digits of the number of items 
		final int paddingsize = digits;
		final char[] paddingspace = new char[paddingsize];
		for( int i1=0; i1 < paddingsize; i1++ )
		{ paddingspace[i1]=' '; }
		
		String text = null;
		Vector displaylist=new Vector( itemsize );
		for( int i1=0; i1 < itemsize; i1++ ) {

			String number = Integer.toString( i1 +1 );
			
			// Numbers are right-aligned to the widest one; with 12 items the third line reads " 3:
			// m.xml  [ /d/e/ ]".
			text = new String( paddingspace, 0, (digits - number.length()) )
				 + number + ": " +list[i1][0] + "  [ " + list[i1][1] + " ]";
				 
			displaylist.addElement( text );
			
		}
		
		return displaylist;

	}
	
	/**
	 * Returns a file name of <code>n</code>-th item from newest.
	 * n must be in the range of 1 and the current number of items,
	 * otherwise an exception is thrown.
	 * 
	 * @param nth a number (ordinal, count from 1) in <code>{@link #add(String)}</code>,
	 * on the top of the recent file list when 1 is specified.
	 * 
	 * @return a n-th item counted from newest
	 */
	public String getFileNameFromNewest( int nth ) {
		
		// nth 1 is the last element, the newest; with 5 items, nth 2 reads index 3. Values outside
		// 1..size make LinkedList.get throw.
		int i = items.size() -nth;
		return( (String)items.get(i) );
		
	}
	
	
/**
 * Specifies the number of items to be maintained in this <code>RecentFiles</code>.
 * This number must be larger than 0, but the memory resource is limited.
 * 
 * @param max the number of items to be maintained
 */
	public void setMaxItemNumber( int max ) {
		// Values below 1 fall back to the default of 10. A smaller limit trims the list only at
		// the next add.
		if( max < 1 ){ maxItemNumber = defaultMaxItemNumber; return; }
		maxItemNumber = max;
	}
	
/**
 * Reads out the number of items to be maintained in this <code>RecentFiles</code>
 * 
 * @return the number of items to be maintained
 */	
	public int getMaxItemNumber( ) {
		return maxItemNumber;
	}
	
	
	//============= Listener Maintenance
	
	public void addChangeListener( ChangeListener listener ){
		// Registration is by identity, so the same listener object is kept once.
		if( listeners == null ) listeners = new Vector();
		
		for(int i=0; i < listeners.size(); i++ ){
			if( listener == listeners.elementAt( i ) ) return;
		}
		
		listeners.addElement( listener );
		
	}
	
	public void removeChangeListener( ChangeListener listener ){
		if( listener == null || listeners == null
				|| listeners.size() == 0 )
		{ return; }

		listeners.remove( listener );
	}
	
	public void removeAllChangeListeners( ){
		if( listeners == null ) return;
		
		listeners.removeAllElements();
		// The vector is dropped; addChangeListener creates a new one when needed.
		listeners = null;
	}
	
	/**
	 * Listeners run in registration order on the calling thread, while add still holds this
	 * object's lock.
	 */
	private void fireListeners( ){
		if( listeners == null || listeners.size() == 0 ) return;
				
		final ChangeEvent e = new ChangeEvent( this );
		for(int i=0; i < listeners.size(); i++ ){
			( (ChangeListener)( listeners.elementAt( i ) ) ).stateChanged( e );
		}
	}


}
