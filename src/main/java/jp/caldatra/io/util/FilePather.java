/*
 * Shows file dialogs through one lazily created JFileChooser and keeps separate last-used
 * directories for opening and saving. Each getUserSelection call points the chooser at the
 * matching directory and replaces its filters. It then shows an open or save dialog and returns
 * the chosen file, or null if there is no usable selection. The chooser subclass routes approval
 * through isReplaceFile. In a save dialog, that adds the active filter's default extension when
 * needed and asks before overwriting an existing file.
 */
package jp.caldatra.io.util;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class FilePather {
    public static final int OPEN = 1;
    public static final int SAVE = 2;
    /**
     * Updated only after an approved, non-directory selection, so a cancelled dialog keeps the
     * previous directory.
     */
    private String currentOpeningDir = ".";
    private String currentSavingDir = ".";
    /**
     * Built on first use by createChooser and reused afterwards, so filters and selection carry
     * over between calls unless reset.
     */
    private JFileChooser chooser = null;
    
    public static final int XML_FILTER=100;
    public static final int JPG_FILTER=200;
    public static final int PNG_FILTER=201;
    public static final int SVG_FILTER=202;
    public static final int PDF_FILTER=203;
    public static final int EPS_FILTER=204;
    public static final int ALL_FILES_FILTER=999;

    private MyFileFilter xmlFilter = new MyFileFilter(new String[]{"xml"}, "XML Files");
    private MyFileFilter jpgFilter = new MyFileFilter(new String[]{"jpg","jpeg"}, "JPEG Image Files");
    private MyFileFilter pngFilter = new MyFileFilter(new String[]{"png"}, "PNG Image Files");
    private MyFileFilter svgFilter = new MyFileFilter(new String[]{"svg"}, "SVG Files");
    private MyFileFilter pdfFilter = new MyFileFilter(new String[]{"pdf"}, "PDF Files");
    private MyFileFilter epsFilter = new MyFileFilter(new String[]{"eps"}, "EPS Files");
    private MyFileFilter allFilesFilter = new MyFileFilter(null, UIManager.getString("FileChooser.acceptAllFileFilterText", Locale.getDefault()));
    
    /**
     * constructor
     */
    public FilePather(){
    }
    public FilePather(String openDirectory, String saveDirectory){
	this();
	this.currentOpeningDir = openDirectory;
	this.currentSavingDir = saveDirectory;
    }
    public String currentOpeningDir(){
        return this.currentOpeningDir;
    }
    public String currentSavingDir(){
        return this.currentSavingDir;
    }
    
    /**
     * Ids not listed here give null, and the array-based getUserSelection skips those.
     */
    private MyFileFilter getFilter(int filterid){
	switch(filterid){
	case XML_FILTER:
	    return xmlFilter;
	case JPG_FILTER:
	    return jpgFilter;
	case PNG_FILTER:
	    return pngFilter;
	case SVG_FILTER:
	    return svgFilter;
	case PDF_FILTER:
	    return pdfFilter;
	case EPS_FILTER:
	    return epsFilter;
	case ALL_FILES_FILTER:
	    return allFilesFilter;
	}
	return null;
    }
    private void removeAllFilters(){
	if(chooser == null) createChooser();
	// Each filter is removed from the array fetched here, including the accept-all filter.
	FileFilter[] filters = chooser.getChoosableFileFilters();
	for(int i=0; i<filters.length; i++){
	    chooser.removeChoosableFileFilter(filters[i]);
	}
    }
    private void createChooser(){
	// for GTK
	final String javaVMSpecVersion = System.getProperty("java.specification.version");
	// The GTK-specific chooser is used only when both conditions hold; every other look and feel
	// or version gets the plain chooser.
	if(UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel") && javaVMSpecVersion.equals("1.4")){
	    chooser = new MyGTKFileChooser(){
		public void approveSelection(){
		    // Approval goes ahead only if isReplaceFile agrees, which can also rewrite the
		    // selected file first.
		    if(isReplaceFile(this)) super.approveSelection();
		}
	    };
	}else{
	    chooser = new JFileChooser(){
		public void approveSelection(){
		    if(isReplaceFile(this)) super.approveSelection();
		}
	    };
	}
    }
    
    public File getUserSelection(Component parent, int openOrSave, String suffix, String filterDescription, String initialValue){
	return this.getUserSelection(parent, openOrSave, new String[]{suffix}, filterDescription, initialValue);
    }

    public File getUserSelection(Component parent, int openOrSave, String[] suffix, String filterDescription, String initialValue){
	String directory = ".";
	if(openOrSave == OPEN){
	    directory = this.currentOpeningDir;
	}else{
	    directory = this.currentSavingDir;
	}
	if(chooser == null) createChooser();
	chooser.setCurrentDirectory(new File(directory));
	MyFileFilter filter = new MyFileFilter(suffix, filterDescription);
	removeAllFilters();
	// removeAllFilters also dropped the accept-all filter, so this puts it back beside the single
	// custom filter.
	chooser.setAcceptAllFileFilterUsed(true);
	chooser.addChoosableFileFilter(filter);
	chooser.setFileFilter(filter);
	if(initialValue != null){
	    chooser.setSelectedFile(new File(initialValue));
	}
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	int val ;
	if (openOrSave == OPEN)	val = chooser.showOpenDialog(parent);
	else val = chooser.showSaveDialog(parent);
	File file = chooser.getSelectedFile();
	if(val == JFileChooser.APPROVE_OPTION){
	    // Approval with no file or with a directory still yields null, and the remembered
	    // directory is left unchanged.
	    if(file!=null && !file.isDirectory()){
		if(openOrSave == OPEN)	this.currentOpeningDir = file.getParent();
		else this.currentSavingDir = file.getParent();
		return file;
	    }
	    return null;
	}
	return null;
    }

    public File getUserSelection(Component parent, int openOrSave, int[] fileFilterIds, String initialValue){
	String directory = ".";
	if(openOrSave == OPEN){
	    directory = this.currentOpeningDir;
	}else{
	    directory = this.currentSavingDir;
	}
	if(chooser == null) createChooser();
        chooser.setCurrentDirectory(new File(directory));
	// Set file filter
	removeAllFilters();
        if(fileFilterIds!=null){
	    MyFileFilter firstItem = null;
	    for(int i=0; i<fileFilterIds.length; i++){
		// Order matters: the first recognised id becomes the active filter, so {ALL_FILES_FILTER,
		// XML_FILTER} opens with all files shown.
		MyFileFilter filter = getFilter(fileFilterIds[i]);
		if(filter!=null){
		    chooser.addChoosableFileFilter(filter);
		    if(firstItem==null) firstItem = filter;
		}
	    }
	    if(firstItem!=null) chooser.setFileFilter(firstItem);
        }
	if(initialValue != null){
	    chooser.setSelectedFile(new File(initialValue));
	}
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	int val ;
	if (openOrSave == OPEN)	val = chooser.showOpenDialog(parent);
	else val = chooser.showSaveDialog(parent);
	File file = chooser.getSelectedFile();
	// Clears the filters after the dialog, unlike the suffix-based overload, which leaves its
	// filter in place.
	removeAllFilters();
	if(val == JFileChooser.APPROVE_OPTION){
	    if(file!=null && !file.isDirectory()){
		if(openOrSave == OPEN)	this.currentOpeningDir = file.getParent();
		else this.currentSavingDir = file.getParent();
		return file;
	    }
	    return null;
	}
	return null;
    }
    
    private boolean isReplaceFile(JFileChooser wa) {
	// Open dialogs are never blocked here; only save dialogs get the extension and overwrite
	// checks.
	if(wa.getDialogType()==JFileChooser.OPEN_DIALOG) return true;
        File f = wa.getSelectedFile();
	if(f==null) return false;
        FileFilter filter = wa.getFileFilter();
        // Only a MyFileFilter that rejects the name is completed. With the xml filter, "data"
        // becomes "data.xml" and "data." becomes "data.xml". The all-files filter accepts
        // everything, so nothing is appended.
        if(filter!=null && !filter.accept(f) && filter instanceof MyFileFilter){
            String name = f.getName();
            String defaultExt = ((MyFileFilter)filter).getDefaultExtention();
            if(name.endsWith(".")) name = name + defaultExt;
            else name = name + "." + defaultExt;
            f = new File(f.getParent(), name);
        }
	// The possibly extended file is written back so the dialog returns the name that was actually
	// checked.
	wa.setSelectedFile(f);
        if(!f.exists()) return true;
        String title = "Save";
        String msg = "The same name already exists. Replace "+f.getName()+"\uff1f";
        // Only an explicit Yes approves; No or closing the prompt keeps the save dialog open.
        int result = JOptionPane.showConfirmDialog(wa, msg, title,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
        return (result == JOptionPane.YES_OPTION);
    }
}
