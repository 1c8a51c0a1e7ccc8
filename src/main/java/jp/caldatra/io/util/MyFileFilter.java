package jp.caldatra.io.util;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out all
 * files except for those type extensions that it knows about.
 *
 * Extensions are of the type ".foo".
 * A null extension list accepts all files.
 */
public class MyFileFilter extends FileFilter {

    /**
     * Extensions are stored lower-cased; null means every file is accepted.
     */
    private HashSet filters = null;
    private String description = null;
    private String fullDescription = null;

    /**
     * Creates a file filter that accepts the given file types.
     * Example: new MyFileFilter(new String[]{"jpg"}, "JPEG Image Files");
     */
    public MyFileFilter(String[] filters, String description) {
	if(filters != null){
	    this.filters = new HashSet(filters.length);
	    for(int i=0; i<filters.length; i++){
		if(filters[i] != null){
		    this.filters.add(filters[i].toLowerCase());
		}
	    }
	    this.description = description;
	}else{
	    // The given description is ignored for a null list, and the full description is fixed at
	    // "All Files".
	    this.description = "All Files";
	    this.fullDescription = this.description;
	}
    }


    /**
     * Return true if this file should be shown in the directory pane,
     * false if it shouldn't.
     */
    public boolean accept(File f) {
	if(filters == null) return true;
	// Directories always pass so the user can still navigate.
	if(f.isDirectory()) return true;
	String extension = getExtensionOf(f);
	if(extension != null && filters.contains(extension)) return true;
	return false;
    }

    /**
     * Returns the human readable description of this filter. For
     * example: "JPEG Image Files (.jpg, jpeg)"
     */
    public String getDescription() {
	if(fullDescription == null){
	    if(description == null) fullDescription = "";
	    else fullDescription = description;
	    fullDescription += " (";
	    // Only the first extension gets a leading dot, e.g. "JPEG Image Files (.jpg, jpeg)";
	    // HashSet order is not fixed.
	    Iterator it = filters.iterator();
	    if(it.hasNext()){
		fullDescription += "."+it.next();
	    }
	    while(it.hasNext()){
		fullDescription += ", "+it.next();
	    }
	    fullDescription += ")";
	}
	return fullDescription;
    }
    
    public String getDefaultExtention(){
	if(filters==null) return "";
	if(filters.iterator()==null) return "";
	if(!filters.iterator().hasNext()) return "";
	for(Iterator it = filters.iterator(); it.hasNext();){
	    String extmp = (String)it.next();
	    // "xml" or "jpg" is preferred when present; otherwise the first element of an unordered
	    // set is used.
	    if(extmp.equals("xml")) return extmp;
	    else if(extmp.equals("jpg")) return extmp;
	}
	return (String)filters.iterator().next();
    }

    /*
     * Get the extension of a file.
     */
    private String getExtensionOf(File f) {
	if(f == null) return null;
	String ext = null;
	String s = f.getName();
	int i = s.lastIndexOf('.');
	// A leading dot (".profile") or trailing dot ("a.") yields no extension.
	if (i > 0 &&  i < s.length() - 1) {
	    ext = s.substring(i+1).toLowerCase();
	}
	return ext;
    }
}
