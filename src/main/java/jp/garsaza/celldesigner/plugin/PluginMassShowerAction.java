/*
 * Drives the mass-shower setup as a fixed chain of modal dialogs: the user picks a model source
 * and a data type, optionally an XML model file, then a spreadsheet data file, and finally binds
 * the data. Each dialog can end the action with a plain return. The main window is switched into
 * plugin mode only after every choice has succeeded, so cancelling early leaves it untouched. The
 * model-select and binding dialogs are then handed, with the guide flag, to a new mass-shower
 * window. The guide flag, set through the setter pair, only adds informational prompts before the
 * file choosers.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.caldatra.graphics.multiwindow.FileManager;
import jp.caldatra.io.util.MyFileFilter;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBEventRecorder;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.MappingArrayMassShowerMainWinFrm;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.RsltDtBindingFrm;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.RsltDtTpMdlSelectFrm;
import jp.garsaza.celldesigner.util.CelldUtil;

/**
 * <p>
 * Plugin massshower Action class.<br>
 * Lets the user choose a model and a data file, and opens the mass shower window.
 * </p>
 */

public abstract class PluginMassShowerAction extends PluginDoSthAbstractAction {

  /**
   * Shown before the XML file chooser only when the guide flag is set.
   */
  private static final String strNeedOpenXmlFileMessage = "Please open a Celldesigner XML data file.";


  /**
   * Shown when building the new base model throws or reports failure.
   */
  private static final String strCreateModelErrMessage = "Can not create Model.";
  /**
   * Shown for any XML chooser result other than a file or a plain cancel.
   */
  private static final String strOpenXmlFileErrMessage = "Can not open your file.";
 /**
  * error msg
  */
  public static  final String OpenXlsFileErrorMsg = "The excel file you selected is not satisfied.";
  /**
   * Shown when the chosen XML file cannot be switched into plugin mode.
   */
  private static final String strCannotChangeintoPluginModelErrMessage = "Can not start plugin mode.";


  public PluginMassShowerAction() {
    super();
  }

  /**
   * When true, an information dialog precedes each file chooser; the value is also passed on to
   * the mass-shower window.
   */
  private boolean bShowGuideMsgFlg = false;    //ガイドメッセージ出力を強制することにするフラグ

  /*
   * (非 Javadoc)
   * 
   * @see jp.garsaza.celldesigner.plugin.PluginAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
	  
	  //====[EventRecord]====
	  SBEventRecorder.addLog(	SBEventRecorder.getOperationName( 30 ) +
			  					"\t" + "OBJECTLIST=[]");
	  //====

    boolean canuseCurrMdl = false;

    MainWindow mainwin = MainWindow.getLastInstance();
    JFrame parentfrm = mainwin;
    try {
      // Any exception here, such as having no open model, leaves canuseCurrMdl false, so the
      // dialog is told the current model is not usable.
      mainwin.getCurrentModel().getSBModel();
      // This first check passes false; the later check after the dialog passes true.
      if(!MappingArrayMassShowerMainWinFrm.havehadAMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(false)){
        canuseCurrMdl = true;
      }
    } catch (Exception e1) {
      //nothing to do 
    }

    RsltDtTpMdlSelectFrm mdlselectfrm = new RsltDtTpMdlSelectFrm(parentfrm);
    mdlselectfrm.initDialog(false, 0, 0, canuseCurrMdl);
    mdlselectfrm.setVisible(true);
    if (mdlselectfrm.isCanceled()) {
      return;
    }

    boolean bNeedNewModel = mdlselectfrm.getNewModelRadioButton().isSelected();
    boolean bNeedCurrModel = mdlselectfrm.getCurrentModelRadioButton().isSelected();
    boolean bNeedOpenXmlFile = mdlselectfrm.getOpenXmlFileRadioButton().isSelected();
    // Choosing the current model is checked again, this time with true; if a mass-shower window
    // already exists the action ends here.
    if(bNeedCurrModel && MappingArrayMassShowerMainWinFrm.havehadAMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(true)){
      return;
    }
    // Codes passed to the binding dialog: 1 for a new model, 2 for the current model, 3 for an XML
    // file; -1 remains only if no radio button is selected.
    int modelType = -1;
    if(bNeedNewModel){
      modelType = 1;
    }else if(bNeedCurrModel){
      modelType = 2;
    }else if(bNeedOpenXmlFile){
      modelType = 3;
    }
    
    /** XML GetFile **/
    File xmlfile = null;
    MyFileFilter xmlFilter = new MyFileFilter(
        new String[]{"xml"}, "XML  Files");
    MyFileFilter[] fileFilters = new MyFileFilter[]{
      xmlFilter};
    // Ask the user for the XML file to open.
    if (bNeedOpenXmlFile) {
      if (bShowGuideMsgFlg) {
        JOptionPane.showOptionDialog(
                  parentfrm,
            strNeedOpenXmlFileMessage, "Information",
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.INFORMATION_MESSAGE, null, null,
            null);
      }

      Object objRtn = FileManager.openMyFile(
          MainWindow.getLastInstance().getMyFrame(), fileFilters,
          ".");
      // An Integer result is a chooser return code: a cancel stops silently, any other code shows
      // the error first, and either way the action stops.
      if (objRtn instanceof Integer) {
        int iRtn = ((Integer)objRtn).intValue();
        int  iCancel = JFileChooser.CANCEL_OPTION;

        if (iRtn != iCancel)
          JOptionPane.showMessageDialog(
                parentfrm, 
              strOpenXmlFileErrMessage, "Notice",
              JOptionPane.OK_OPTION);
        return; // Cancel;
      }
      else if (objRtn instanceof File) {
        xmlfile = (File) objRtn;
      } else {
        JOptionPane.showMessageDialog(
              parentfrm, 
            strOpenXmlFileErrMessage, "Notice",
            JOptionPane.OK_OPTION);
        return;
      }
      // A File result that is null is treated like a failed open.
      if (xmlfile == null) {
        JOptionPane.showMessageDialog(
              parentfrm, 
            strOpenXmlFileErrMessage, "Notice",
            JOptionPane.OK_OPTION);
        return;
      }
    }
    /** XML GetFile END **/
    
    int dataType = -1;
    // 1 for microarray, 2 for any other choice; both the guide text and the binding dialog use
    // this code.
    if(mdlselectfrm.getmicroArrayRadioButton().isSelected()) {
      dataType = 1;
    } else {
      dataType = 2;
    }
    
    /** XLS GetFile **/
    if (bShowGuideMsgFlg) {
      String stype = "microarray";
      if(dataType == 2) {
        stype = "proteomics";
      }

      String strNeedOpenDataFileMessage = 
        "Please open a " + stype + " data file.";
      JOptionPane.showOptionDialog(
            parentfrm, 
          strNeedOpenDataFileMessage, "Information",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.INFORMATION_MESSAGE, null, null,
          null);
    }
    // A null file ends the action without a message.
    File xlsfile= RsltDtBindingFrm.openXlsFile(parentfrm);
    if (xlsfile == null)
      return;

    /** Show the data binding window */
    List datas = CelldUtil.getDataFromExcelFile(xlsfile);
    // An unreadable or empty sheet stops the action before the binding dialog opens.
    if(datas == null || datas.size() == 0){
      JOptionPane.showMessageDialog(parentfrm,
          OpenXlsFileErrorMsg, "Error", JOptionPane.OK_OPTION);
      return;
    }
    RsltDtBindingFrm rdfrm = new RsltDtBindingFrm(parentfrm,xlsfile,datas, dataType,modelType);
    rdfrm.setVisible(true);
    if(rdfrm.isCanceled()){
      return;
    }
    
    // Only now, after every dialog has succeeded, is the main window changed: a new model loads
    // the base XML file with arguments true, false; an opened file uses false, true; the
    // current-model path changes nothing.
    if (bNeedNewModel) {
      try {

        xmlfile = SBModel.getBaseModelXmlFile(null);
        // A false return is turned into an exception so both failure kinds share one error dialog.
        if(!MainWindow.getLastInstance().setPluginStartedEvent(e, xmlfile, true, false))
          throw new Exception();
      } catch (Exception myErr) {
        JOptionPane.showMessageDialog(
                  parentfrm, 
                        strCreateModelErrMessage, "Error",
                        JOptionPane.OK_OPTION);
        return;
      }
    } else if (!bNeedCurrModel) {
      if (bNeedOpenXmlFile) {
        if(!MainWindow.getLastInstance().setPluginStartedEvent(e, xmlfile, false, true))
          {
              JOptionPane.showMessageDialog(
                        parentfrm, 
                        strCannotChangeintoPluginModelErrMessage, "Notice",
                        JOptionPane.OK_OPTION);

              return;	/* cannot convert into plugin mode. */
          }
      }
    }
    
    // The new window is given both dialogs and the guide flag.
    MappingArrayMassShowerMainWinFrm showerfrm = new MappingArrayMassShowerMainWinFrm(mdlselectfrm,rdfrm,bShowGuideMsgFlg);
    showerfrm.setFirstRun(false);
  }

  /**
   * この関数は、ガイダンスメッセージを出力するかどうかを設定する。<br>
   * ＜Caution＞<br>
   * ・setShowGuideMsgFlg(true)とした場合、ガイダンスメッセージを出力する。<br>
   * ・setShowGuideMsgFlg(false)とした場合（初期値）、ガイダンスメッセージを出力しない。<br>
   * 
   * @param flg
   */
  public void setShowGuideMsgFlg(boolean flg) {
    this.bShowGuideMsgFlg = flg;
  }

  /**
   * この関数は、setShowGuideMsgFlgで設定した内容に従い、ガイダンスメッセージを出力させるかどうかを判定する。<br>
   * ＜Caution＞<br>
   * ・setShowGuideMsgFlg(true)とした場合、本関数はtrueをかえす。<br>
   * ・setShowGuideMsgFlg(false)とした場合（初期値）、本関数はfalseをかえす。<br>
   * 
   * @return boolean
   */
  public boolean isShowGuideMsg() {
    return this.bShowGuideMsgFlg;
  }


}
