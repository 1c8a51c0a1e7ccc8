package com.lorsalix.panther.pathway.converter;

import java.awt.FileDialog;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MyFileManager;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.SBModel;

import org.apache.log4j.Logger;
import org.biopax.paxtools.io.simpleIO.SimpleExporter;
import org.biopax.paxtools.model.Model;

/**
 * Class converting CellDesigner models into BioPAX3 models.
 * Either the current CellDesigner model is exported, or all XML files
 * in a chosen directory are converted, writing the BioPAX3 model, the
 * species information not exported, and the CellDesigner model
 * into a chosen output directory.
 */
public class CDToBioPax3 implements FileFilter {

    public static final String DIRECTORY_SELECTION_FOR_READING = "Select directory with files to be converted";
    public static final String DIRECTORY_SELECTION_FOR_WRITING = "Select directory with converted files to be written";
    public static final String FILE_EXT_ACCEPT = ".xml";
    public static final String FILE_EXT_OWL = ".owl";
    public static final String FILE_EXT_TXT = ".txt";
    
    protected static final String MSG_LOADING = "Loading...";

    /**
     * Static so the last chosen directories carry over to later conversions in the same JVM; they
     * start from CellDesigner's stored open and save paths.
     */
    protected static File openDirectory = new File (Preference.openingPath);
    protected static File saveDirectory = new File (Preference.savingPath);
    protected File[] fileList;
    protected File currentFile;
    protected MainWindow mw;
    protected MyFileManager fileManager;
    protected SBMLFiler filer;
    CellDesignerInfo cdInfo; // this variable holds information of current CellDesigner model
    BioPax3Info bioPax3Info;
    private static Logger logger = Logger.getLogger (CDToBioPax3.class.getName ());

    public CDToBioPax3 () {
        mw = MainWindow.getLastInstance();
        // Suppresses CellDesigner's checks and message dialogs so batch loading does not stop for
        // user input.
        MainWindow.setIgnorAllCheckAndMessageNoticeFlg(true);
        
        SBFactory factory = new SBFactory();
        filer = new SBMLFiler(factory);
        filer.setOwnerFrame(mw.getMyFrame());
        // If either directory dialog is cancelled or the input directory has no .xml files, the
        // constructor returns without processing and without exiting.
        if (!initDirInfo ()) {
            MainWindow.setIgnorAllCheckAndMessageNoticeFlg(false);
            return; // only when a directory is given, can we continue
        }        
        fileManager = mw.getMyFileManager();
        mw.getFiler().setIgnoreWarning(true);
        for (int i = 0; i < fileList.length; i++) {
            currentFile = fileList [i];
            logger.info ("Processing file " +
                         currentFile.getName ());
            MainWindow.startProgressBarTask (MSG_LOADING);
            // Opening the file makes it CellDesigner's current model, which outputInfo later
            // writes back with filer.write and which is closed at the end of each pass.
            fileManager.getOpenCommand(currentFile);
            MainWindow.stopProgressBarTask ();
            generateInfoFromCellDesigner ();
            // Files CellDesignerInfo could not process are skipped but still closed, so the next
            // file becomes the current model.
            if (cdInfo.fileProcessed) {
                transferInfoToBioPax ();
                outputInfo ();
            }
            mw.closeModelByTab(mw.getCurrentModel());
        }
        logger.info ("Finished processing files");
        // Ends the whole JVM, including the CellDesigner window, once every file has been handled.
        System.exit (0); // batch processing having been done, no reason to keep on
    }

    
    /**
     * Exports a single open model; any exception from conversion or export is shown in that
     * model's frame instead of being thrown to the caller.
     */
    public CDToBioPax3 (SBModel sbModel) {
        generateInfoFromCellDesigner (sbModel);
        if (cdInfo.fileProcessed) {
            try {
                transferInfoToBioPax ();
                outputInfo (sbModel);
            } catch (Exception e) {
                sbModel.getSbframe().showErrorMessage(e.toString());
            }            
        }
    }

    
    /**
     * This method is to generate CellDesigner information data from the
     * given CellDesigner model.
     */
    protected void generateInfoFromCellDesigner (SBModel sbModel) {
        cdInfo = new CellDesignerInfo (sbModel);
    }
    
    /**
     * This method is to generate CellDesigner information data from the
     * current file.
     */
    protected void generateInfoFromCellDesigner () {
        cdInfo = new CellDesignerInfo (currentFile);
    }
    
    /**
     * This method is to transfer CellDesigner information data to
     * BioPax3 information data.
     */
    protected void transferInfoToBioPax () {
        bioPax3Info  = new BioPax3Info (cdInfo);
    }

    /**
     * Trim off ".xml" or anything following the last ".".
     * 
     * @return the simple file name.
     */
    protected String chopSuffix (String fileName) {
        if (fileName == null) {
            return null;
        }
        // Only the text after the last dot is removed, e.g. "a.b.xml" becomes "a.b"; a name with
        // no dot is returned unchanged.
        int point = fileName.lastIndexOf (".");
        if (point != -1) {
            return fileName.substring (0, point);
        }
        else {
            return fileName; // give back as it is without chopping off anything
        }
    }
    
    /**
     * This method is to output the current BioPAX3 model into a file chosen by the user.
     */
    protected void outputInfo (SBModel sbModel) {
        String modelFile = sbModel.getSbframe().getFilename(); //Current opend file
        // If the frame has no filename, chopSuffix returns null and string concatenation gives
        // "null.owl" as the suggested name.
        String outputFileName = chopSuffix (modelFile) + FILE_EXT_OWL;
        //Display file chooser
        FileDialog dialog = new FileDialog(new JFrame(), "Export to BioPAX Level 3...", FileDialog.SAVE);    
        dialog.setFile(outputFileName);        
        dialog.setModal(true);
        dialog.setVisible(true);

        // A null directory means the user cancelled the dialog, so nothing is written.
        if(dialog.getDirectory() == null)return;
         //filename for exporting ex. export.owl       
        if(dialog.getFile() == null){
            sbModel.getSbframe().showErrorMessage("Please specify the filenmae to export.");
            return;
        }
        String saveDirFilePath =  dialog.getDirectory();
        // FileDialog's directory usually already ends in a separator, so the path may have a
        // doubled separator; File accepts this.
        outputFileName = saveDirFilePath + File.separator + dialog.getFile();
        
        try{
            MainWindow mw = MainWindow.getLastInstance();
            mw.startProgressBarTask ("Export to BioPAX...");
            
            //Output BioPAX file (OWL format)
            File f = new File(outputFileName);
            FileOutputStream anOutputStream = new FileOutputStream (f);
            Model m = bioPax3Info.getBioPaxModel ();
            SimpleExporter exporter = new SimpleExporter (m.getLevel ());
            exporter.convertToOWL (m, anOutputStream);
            // The stream is closed only on success; if convertToOWL throws, it stays open.
            anOutputStream.close ();
            
            //Display unsupported data by BioPAX3
            String speciesInfo = bioPax3Info.getSpeciesNotAddedInfo ();
            // An empty string means every species was exported, so no message is shown.
            if(!speciesInfo.equals("")) sbModel.getSbframe().showErrorMessage("Following Species Information was not exported to BioPAX file.\n" +speciesInfo);
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } 
        catch (IOException ie) {
          ie.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Runs after every caught exception too, so the progress bar always stops; it uses the
        // field mw, which only the batch constructor sets.
        mw.stopProgressBarTask ();
    }

    /**
     * This method is to output the current BioPAX3 model, the species information
     * not exported, and the current CellDesigner model into files.
     */
    protected void outputInfo () {
        String outputFileName = currentFile.getName ();
        String saveDirFilePath = saveDirectory.getPath ();
        if (outputFileName.endsWith (FILE_EXT_ACCEPT)) { // insurance
            // indexOf finds the first ".xml", so a name like "a.xml.xml" is cut to "a", not
            // "a.xml".
            outputFileName = outputFileName.substring (0, outputFileName.indexOf (FILE_EXT_ACCEPT));
        }
        // Three outputs share one base name in the save directory: the .owl BioPAX model, a .txt
        // list of species not exported, and a rewritten .xml CellDesigner model.
        String outputCDInfoName = saveDirFilePath + File.separator + outputFileName + FILE_EXT_TXT;
        String pathwayFileName = saveDirFilePath + File.separator + outputFileName + FILE_EXT_ACCEPT;
        outputFileName = saveDirFilePath + File.separator + outputFileName + FILE_EXT_OWL;
        try{
            File f = new File(outputFileName);
            FileOutputStream anOutputStream = new FileOutputStream (f);
            
            Model m = bioPax3Info.getBioPaxModel ();
            SimpleExporter exporter = new SimpleExporter (m.getLevel ());
            exporter.convertToOWL (m, anOutputStream);
            anOutputStream.close ();
            String speciesInfo = bioPax3Info.getSpeciesNotAddedInfo ();
            FileWriter fstream = new FileWriter (outputCDInfoName);
            BufferedWriter out = new BufferedWriter (fstream);
            out.write (speciesInfo);
            out.close ();

            // If the save directory is the input directory, this overwrites the source .xml file.
            filer.write (new File (pathwayFileName), mw.getCurrentModel ());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } 
        catch (IOException ie) {
          ie.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is to set up input and output directories.
     * 
     * When it is not possible to choose a reading directory, nothing
     * will happen.
     * 
     * @return false to indicate directory information not obtained successfully,
     *          true otherwise.
     */
    protected boolean initDirInfo () {
        JFileChooser chooser = new JFileChooser ();
        chooser.setCurrentDirectory (openDirectory);
        chooser.setDialogTitle (DIRECTORY_SELECTION_FOR_READING);
        chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
        //disable selecting [all files] Type
        chooser.setAcceptAllFileFilterUsed (false);
        JFrame frame = mw.getMyFrame();
        if (chooser.showOpenDialog (frame) == JFileChooser.APPROVE_OPTION) {
            openDirectory = chooser.getSelectedFile(); // keep the new working directory
            // listFiles with this filter keeps only names ending in ".xml"; it returns null if the
            // path is not a readable directory.
            fileList = openDirectory.listFiles (this);
            if (fileList == null || fileList.length == 0) {
                return false;
            }
            // File sorts by pathname, so files are processed in a stable, repeatable order.
            Arrays.sort (fileList); // process files in sorted order
        }
        else {
            return false;
        }
        
        // The same chooser is reused, so directories-only mode and the no-"all files" filter still
        // apply to the output selection.
        chooser.setCurrentDirectory (saveDirectory);
        chooser.setDialogTitle (DIRECTORY_SELECTION_FOR_WRITING);
        if (chooser.showOpenDialog (frame) == JFileChooser.APPROVE_OPTION) {
            saveDirectory = chooser.getSelectedFile(); // keep the new saving directory
        }
        else {
            return false;
        }
        return true;
    }
    
    /**
     * For FileFilter interface implementation. Filters for .xml files.
     */
    public boolean accept (File file) {
        if (file == null) {
            return false;
        }
        String fileName = file.getName ();
        // The match is case sensitive, so ".XML" files are skipped.
        return (fileName.endsWith (FILE_EXT_ACCEPT));
    }
    
}
