/*
 * Shows the MIRIAM annotation of one SBase as a flat editable table and turns the edited rows back
 * into MiriamDefinition records. setPanelFromObject loads the annotation: initTableData(SBase)
 * flattens each record into one String[] row per datatype/ID pair, and initTableData(Vector) puts
 * those rows into the table model. Each row carries a record number in column 0 and a position
 * within that record in column 1. The add, remove and update handlers edit the miriamdatas vector
 * and the table model together, so a row index means the same row in both. inputChecker renumbers,
 * checks and regroups the rows, and updateObjectFromDialog writes the result back to the SBase.
 */
package jp.garsaza.celldesigner.CelldPanel;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.DatatypeComboCellEditor;
import jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor.RelationComboCellEditor;
import jp.garsaza.celldesigner.CelldEventProcesser.CellDataProcesser;
import jp.garsaza.celldesigner.CelldEventProcesser.CellViewerProcesser;
import jp.garsaza.celldesigner.CelldTable.MiriamListingTable;
import jp.garsaza.celldesigner.CelldTable.MiriamLstTable.MiriamLstTableModel;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MiriamMainPanel;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.util.ReturnValue;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.SBase;

/**
 * Display Miriam List Panel.<br>
 * 
 */
@SuppressWarnings("serial")
public class MiriamListingEditorPanel extends JPanel implements CellDataProcesser, CellViewerProcesser
{
  /* Main Panel's UI */
  private JScrollPane              jScrollPane             = null ;
  /**
   * Created lazily by getJTableMiriamEditor, which the constructor reaches through getJScrollPane;
   * most methods below use this field directly and rely on that having run.
   */
  private MiriamListingTable       jTableMiriamEditor      = null ;

  /* Working Data Area */
  private Window                   parentWindow            = null ;
  private SBase                    editingSBase            = null ;
  /**
   * Rows as String[]: 0 record number, 1 data number, 2 relation, 3 datatype, 4 ID, 5 to 8 fixed
   * letters. Kept in the same order as the table model rows, and set to null when the table is
   * loaded with no data.
   */
  private Vector                   miriamdatas             = new Vector() ;

  /*----for preventing duplicated events----*/
  protected boolean                inProcessingEvent       = false ;



  /**
   * Constructor.<br>
   * 
   * @param parent
   */
  public MiriamListingEditorPanel(Window parent)
  {
    super() ;
    this.parentWindow = parent ;

    // The layout is null, so children are placed by absolute bounds; the scroll pane at
    // (5,5,730,272) fits inside this 740x280 area.
    this.setBounds(new Rectangle(0, 0, 740, 280)) ;
    this.setLayout(null) ;
    this.add(getJScrollPane(), null) ;
    // A press on the panel outside the table commits any cell edit in progress, so a typed value
    // is not left only inside the editor.
    this.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        try {
          if (jTableMiriamEditor.isEditing()) {
            // editingStopped keeps the editor's value, whereas cancelEditing would throw it away.
            jTableMiriamEditor.editingStopped(new ChangeEvent(this)) ;
          }
        }
        catch (Exception ex) {
          ;
        }
      }
    }) ;
  }


  /**
   * Get JScrollPane.<br>
   * 
   * @return
   */
  public JScrollPane getJScrollPane()
  {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) ;

      jScrollPane.setBounds(new Rectangle(5, 5, 730, 272)) ;
      // Building the scroll pane also builds the table and its model, so both exist once the
      // constructor returns.
      jScrollPane.getViewport().add(getJTableMiriamEditor(), null) ;
      jScrollPane.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          try {
            // Covers presses on the empty viewport area below the last row, where the table itself
            // gets no mouse event.
            noticeEditingStopped(jScrollPane) ;
          }
          catch (Exception ex) {
            ;
          }
        }
      }) ;
    }
    return jScrollPane ;
  }


  /**
   * Get the Miriam editor table.<br>
   * 
   * @return MiriamListingTable
   */
  public MiriamListingTable getJTableMiriamEditor()
  {
    if (jTableMiriamEditor == null) {
      jTableMiriamEditor = new MiriamListingTable() ;
      jTableMiriamEditor.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;
      jTableMiriamEditor.getTableHeader().setReorderingAllowed(false) ;
      jTableMiriamEditor.setRowHeight(25) ;

      // The model must be set first because initTableData(Vector) casts getModel() to
      // MiriamLstTableModel. At this point miriamdatas is the initial empty Vector, so no rows are
      // removed or added.
      initTableModel() ;
      initTableData(this.miriamdatas) ;
    }
    return jTableMiriamEditor ;
  }
  
  public Window getParentWindow()
  {
    return this.parentWindow ;
  }
  
  public Vector getMiriamDatas()
  {
    return this.miriamdatas ;
  }
  
  
  
  /****************************************************
   * Setting Datas and Arrangement Methods
   ****************************************************/

  /**
   * Init Table Model.<br>
   */
  public void initTableModel()
  {
    MiriamLstTableModel tablemodel = new MiriamLstTableModel(jTableMiriamEditor) ;
    jTableMiriamEditor.setModel(tablemodel) ;

    tablemodel.resetModel(this) ;
  }
  
  /**
   * Flattens the annotation into rows. Example: record 1 with relation r and two data entries
   * gives ["1","1",r,type1,id1,"A","D","R","S"] and ["1","2",r,type2,id2,...]. Any columns past
   * index 8 stay "".
   */
  public void initTableData(SBase sbase)
  {
    Vector miriamdatas = null ;
    Vector vecDatas = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(sbase) ;
    // A null or empty annotation becomes a null list, which leaves the table with no rows.
    if (vecDatas != null && vecDatas.size() > 0)
    {
      miriamdatas = new Vector() ;

      //get column count of table head.
      int iColCount = jTableMiriamEditor.getColumnCount() ;

      for(int i =0 ; i< vecDatas.size(); i++) {
        MiriamDefinition miriam = (MiriamDefinition)(vecDatas.get(i)) ;
        String relation  = miriam.getRelation() ;
        Vector subdatas = miriam.getDatas() ;
        int iSubDataCount = subdatas.size() ;
        
        for (int j=0; j<iSubDataCount; j++) {
          String[] aRowData = new String[iColCount] ;
          for (int k =0; k< iColCount; k++) {
            aRowData[k] = "" ;
          }
    
          MiriamSubDefinition singleDate = (MiriamSubDefinition)(subdatas.get(j)) ;
          aRowData[0] = Integer.toString(i+1) ;
          aRowData[1] = Integer.toString(j+1) ;
          aRowData[2] = relation ;
          aRowData[3] = singleDate.strDataType ;

          // Column 4 shows the ID after changeMiriamIdFormat(..., false), not the stored strId
          // text.
          String utfId = MiriamUtils.changeMiriamIdFormat(singleDate.strId, false) ;
          aRowData[4] = utfId ;
          
          
          // Columns 5 to 8 always hold these four labels, the same ones the add handlers put in
          // new rows.
          aRowData[5] = new String("A") ;
          aRowData[6] = new String("D") ;
          aRowData[7] = new String("R") ;
          aRowData[8] = new String("S") ;
          
          miriamdatas.add(aRowData) ;
        }
      }
    }
    else { miriamdatas = null ; }
    
    initTableData(miriamdatas) ;
  }
  
  /**
   * Replaces the table contents. Any open editor is cancelled first so its value is not written
   * into a row that is about to go. The old rows are removed and the new ones are added. If any
   * step throws, a fresh model is installed and the list is set to null.
   */
  public void initTableData(Vector newdatas)
  {
    try {
      try {
        jTableMiriamEditor.cancelEditing(new ChangeEvent(this)) ;
      }
      catch (Exception e) {
        ;
      }
      MiriamLstTableModel tablemodel = (MiriamLstTableModel)(jTableMiriamEditor.getModel()) ;
      try {
        // Rows are counted from the old list, not the model, and removed from last to first so the
        // remaining indices stay valid; a null old list throws here and is skipped.
        for (int i= miriamdatas.size()-1 ; i >= 0 ; i--) {
          tablemodel.removeRow(i) ;
        }
      }
      catch (Exception e) {
        ;
      }
      
      // The given Vector itself becomes the backing list, so later edits change the caller's
      // object.
      miriamdatas = newdatas ;
      if (miriamdatas != null) {
        for (int i =0; i< miriamdatas.size(); i++) {
          tablemodel.addRow((String[])(miriamdatas.get(i))) ;
        }
      }
    }
    catch (Exception myErr) {
      this.initTableModel() ;
      miriamdatas = null ;
    }
  }
  

  /**
   * True when the row starts a record: row 0, or a column-0 value that differs from the previous
   * row's. With column 0 values 1,1,2, rows 0 and 2 give true. col is not read, and a null list or
   * an out-of-range row gives false.
   */
  public boolean isFirstDataOfARecords(int row, int col)
  {
    try {
      if (miriamdatas == null || miriamdatas.size() <= 0) {
        return false ;
      }
      if (row <0) { return false ; }
      if (row >= miriamdatas.size() ) { return false ; }
      if (miriamdatas.size() == 1) {
        if (row == 0) { return true ; }
        else{ return false ; }
      }
      else if (row == 0) { return true ; }
  
      String valueCurr = ((String[])(miriamdatas.get(row) ) )[0] ;
      String valuePrev = ((String[])(miriamdatas.get(row -1) ) )[0] ;
      if (valueCurr == null || valuePrev == null) { return false ; }
  
      if (valueCurr.equals(valuePrev)) {
        return false ;
      }
      else {
        return true ;
      }
    }
    catch (Exception e) {
      return false ;
    }
  }
  /**
   * True when the next row has a different record number or there is no next row. With 1,1,2, rows
   * 1 and 2 give true. Numbers are compared as ints, so a non-numeric value, a null list or a bad
   * index lands in the catch and gives false.
   */
  public boolean isLastDataOfARecords(int row, int col)
  {
    try {
      if (row +1 == miriamdatas.size()) {
        return true ;
      }
  
      String valueCurr = ((String[])(miriamdatas.get(row) ) )[0] ;
      String valueNext = ((String[])(miriamdatas.get(row +1) ) )[0] ;
      int iValueCurr = Integer.parseInt(valueCurr) ;
      int iValueNext = Integer.parseInt(valueNext) ;
      if (iValueCurr == iValueNext) {
        return false ;
      }
      else {
        return true ;
      }
    }
    catch (Exception e) {
      return false ;
    }
  }
  
  



  /****************************************************
   * Object and Panel Arrangement Methods
   ****************************************************/
  public void resetPanelFromObject()
  {
    // Reloads from the SBase last passed to setPanelFromObject, which discards edits that were not
    // saved.
    setPanelFromObject(this.editingSBase) ;
  }



  public void setPanelFromObject(SBase sbase)
  {
    this.editingSBase = sbase ;
    // The cast selects the Vector overload, since a bare null would be ambiguous between SBase and
    // Vector. This empties the table before the annotation is loaded.
    initTableData( (Vector)null ) ;
    initTableData(sbase) ;
  }



  /**
   * A null argument is sent as an empty Vector, which matches inputChecker returning null for an
   * empty table; non-Vector objects are ignored.
   */
  public void updateObjectFromDialog(Object newdatas)
  {
    if (newdatas == null) {
      MiriamMainPanel.updateSBaseAnnotation(this.editingSBase, new Vector()) ;
    }
    else if (newdatas instanceof Vector){
      MiriamMainPanel.updateSBaseAnnotation(this.editingSBase, (Vector)newdatas) ;
    }
  }
  
  
  public void noticeEditingStopped(Object source)
  {
    /*-now editing cell data or not-*/
    try {
      // The table can still be null if this is called before getJTableMiriamEditor has run.
      if (jTableMiriamEditor != null && jTableMiriamEditor.isEditing() ) {
        jTableMiriamEditor.editingStopped(new ChangeEvent(source)) ;
      }
    }
    catch (Exception e) {
      ;
    }
  }

  
  public void repaintTable(Object any)
  {
    // Intentionally does nothing; repainting is done by the handlers themselves.
    return ;
  }
  


  /****************************************************
   * Event Process Method
   ****************************************************/
  public void UpdateTableRealData(int row, int col, Object value) {
    // A null cell value is stored as the empty string.
    String strNewValue = "" ;
    if (value != null) {
      strNewValue = value.toString() ;
    }
    
    try {
      if (col != 2) {
        //col != 2 ==>> only the edited row is updated
        String[] aRow = (String[])(miriamdatas.get(row)) ;
        // The model is written only when the text actually changes, which avoids extra change
        // events from DefaultTableModel.setValueAt.
        if (strNewValue.equals(aRow[col]) == false) {
          //--update useing this strNewValue--
          aRow[col] = strNewValue ;
          ((DefaultTableModel)(jTableMiriamEditor.getModel())).setValueAt(strNewValue, row, col) ;
        }
      }
      else {
        //col == 2 ==>> relation, updated on every row of the same record
        if (inProcessingEvent == true) { return ; }
        
        // Set before any model writes, so a nested relation update triggered by those writes
        // returns at once.
        inProcessingEvent = true ;
        try {
          jTableMiriamEditor.setIgnoreRepaint(true) ;
          
          String[] aRowData = (String[])(miriamdatas.get(row)) ;
          // The record number ties the rows together. With rows 0 and 1 in record "1" and row 2 in
          // "2", a relation edit on row 1 rewrites rows 0 and 1.
          String strNo1 = aRowData[0] ;
  
          for(int i =0 ; i< miriamdatas.size(); i++) {
            try {
              String[] aRow = (String[])(miriamdatas.get(i)) ;
              if (aRow == null || aRow[0] == null || aRow[0].equals(strNo1) == false) {
                continue ;
              }
              if (strNewValue.equals(aRow[col]) == false) {
                //--update useing this strNewValue--
                aRow[col] = strNewValue ;
                ((DefaultTableModel)(jTableMiriamEditor.getModel())).setValueAt(strNewValue, i, col) ;
              }
            }
            catch (Exception err) {
              ;
            }
          }
        }
        catch (Exception eCatchAll) { return ; }
        finally{
          // The finally block also runs after the early return in the catch, so repaint is turned
          // back on and the guard flag is always cleared.
          jTableMiriamEditor.setIgnoreRepaint(false) ;
          jTableMiriamEditor.repaint() ;
          inProcessingEvent = false ;
        }
      }
    }
    catch (Exception e) {
      ;
    }
  }



  /**
   * Adds a record with one row. Its number is one past the last row's record number: for a last
   * row in record "3" it gets "4", wherever it is inserted. Relation and datatype take the first
   * valid entry of each combo list, and the ID starts blank.
   */
  public void AddARelationRealData(int targetRowNum)
  {
    /*----for preventing duplicated events----*/
    if (inProcessingEvent == true) { return ; }
    inProcessingEvent = true ;

    try {
      int iColumnCount = ((DefaultTableModel)(jTableMiriamEditor.getModel())).getColumnCount() ;
      String[] aNewRowData = new String[iColumnCount] ;
  
      int iValueCurr = -1 ;
      int iValueNext = -1 ;
      if (miriamdatas == null) {
        // An empty list is created here, but the table model is not reset; the row is added to
        // both below.
        miriamdatas = new Vector() ;
        iValueCurr = 0 ;
      }
      else if (miriamdatas.size() == 0) {
        iValueCurr = 0 ;
      }
      else {
        String[] lastRowData = (String[])(miriamdatas.get(miriamdatas.size()-1)) ;
        iValueCurr = Integer.parseInt(lastRowData[0]) ;
      }
      iValueNext = iValueCurr+1 ;
      aNewRowData[0] = iValueNext+"" ;
      aNewRowData[1] = "1" ;
      RelationComboCellEditor relcombo = new RelationComboCellEditor(null) ;
      aNewRowData[2] = new String(relcombo.getFirstValidDataInListbox()) ;
      DatatypeComboCellEditor dtpcombo = new DatatypeComboCellEditor(null) ;
      aNewRowData[3] = new String(dtpcombo.getFirstValidDataInListbox()) ;
      aNewRowData[4] = "" ;
      aNewRowData[5] = new String("A") ;
      aNewRowData[6] = new String("D") ;
      aNewRowData[7] = new String("R") ;
      aNewRowData[8] = new String("S") ;
      
      // The row goes into the list first; if the index is out of range, Vector.add throws before
      // the model changes, so the two stay in step.
      miriamdatas.add(targetRowNum, aNewRowData) ;
      ((DefaultTableModel)(jTableMiriamEditor.getModel())).insertRow(targetRowNum, aNewRowData) ;
      // Selecting the new row lets the next add or remove act on it.
      jTableMiriamEditor.setRowSelectionInterval(targetRowNum, targetRowNum) ;
    }
    catch (Exception e) {
      ;
    } 
    finally {
      inProcessingEvent = false ;
    }
  }



  /**
   * Inserts a row just after currRowNum in the same record, copying its relation and datatype with
   * a blank ID. The data number is the current one plus 1 (row "2" gives "3"); later rows in the
   * record keep their numbers until inputChecker renumbers them.
   */
  public void AddADatatypeRealData(int currRowNum)
  {
    /*----for preventing duplicated events----*/
    if (inProcessingEvent == true) { return ; }
    inProcessingEvent = true ;

    try {
      String[] aRowData = (String[])(miriamdatas.get(currRowNum)) ;
      String[] aNewRowData = new String[aRowData.length] ;
      aNewRowData[0] = new String(aRowData[0]) ;
      int iValueCurr = Integer.parseInt(aRowData[1]) ;
      int iValueNext = iValueCurr+1 ;
      aNewRowData[1] = iValueNext+"" ;
      aNewRowData[2] = new String(aRowData[2]) ;
      aNewRowData[3] = new String(aRowData[3]) ;
      aNewRowData[4] = "" ;
      aNewRowData[5] = new String("A") ;
      aNewRowData[6] = new String("D") ;
      aNewRowData[7] = new String("R") ;
      aNewRowData[8] = new String("S") ;
      int iNewRowNum = currRowNum + 1 ;
      miriamdatas.add(iNewRowNum, aNewRowData) ;
      ((DefaultTableModel)(jTableMiriamEditor.getModel())).insertRow(iNewRowNum, aNewRowData) ;
      jTableMiriamEditor.setRowSelectionInterval(iNewRowNum, iNewRowNum) ;
    }
    catch (Exception e) {
      ;
    } 
    finally {
      inProcessingEvent = false ;
    }
  }



  /**
   * Removes every row whose record number equals the chosen row's, searching the whole list. Going
   * from the end keeps the indices of rows not yet visited valid.
   */
  public void RemoveARelationRealData(int currRowNum)
  {
    /*----for preventing duplicated events----*/
    if (inProcessingEvent == true) { return ; }
    inProcessingEvent = true ;
    
    try {
      jTableMiriamEditor.setIgnoreRepaint(true) ;

      String[] aRowData = (String[])(miriamdatas.get(currRowNum)) ;
      String strNo1 = aRowData[0] ;
  
      for(int i = miriamdatas.size()-1 ; i >= 0; i--) {
        try {
          String[] aRow = (String[])(miriamdatas.get(i)) ;
          if (aRow == null || aRow[0] == null || aRow[0].equals(strNo1) == false) {
            continue ;
          }
          miriamdatas.remove(i) ;
          ((DefaultTableModel)(jTableMiriamEditor.getModel())).removeRow(i) ;
        }
        catch (Exception e) {
          ;
        }
      }
      jTableMiriamEditor.clearSelection() ;
    }
    catch (Exception e) {
      ;
    } 
    finally {
      jTableMiriamEditor.setIgnoreRepaint(false) ;
      jTableMiriamEditor.repaint() ;
      inProcessingEvent = false ;
    }
  }



  /**
   * Removes only this row. If it was the last row of its record, the record is gone; gaps in the
   * numbering are closed later by inputChecker.
   */
  public void RemoveADatatypeRealData(int currRowNum)
  {
    /*----for preventing duplicated events----*/
    if (inProcessingEvent == true) { return ; }
    inProcessingEvent = true ;
    
    try {
      miriamdatas.remove(currRowNum) ;
      ((DefaultTableModel)(jTableMiriamEditor.getModel())).removeRow(currRowNum) ;
      jTableMiriamEditor.clearSelection() ;
    }
    catch (Exception e) {
      ;
    } 
    finally {
      inProcessingEvent = false ;
    }
  }
  /************************************************
   * end. Event Process Method
   ************************************************/



  public ReturnValue inputChecker()
  {
    // Runs three passes over the rows: renumber, validate, then build MiriamDefinition records. It
    // returns an error with a Vector of messages, or success with the records, or success with
    // null when there are no rows.
    MIRIAM miriam = MainWindow.getInstanceOfMIRIAM() ;
    boolean haveErr = false ;
    ReturnValue rtn = new ReturnValue() ;
    Vector vectErrs = new Vector() ;

    Vector vMiriamDatas = getMiriamDatas() ;
    if (vMiriamDatas != null && vMiriamDatas.size() > 0) {
      // renumber the record and data numbers of all rows
      try {
        // Runs of adjacent rows sharing the old column 0 value (trimmed) become one record.
        // Example: old numbers 1,1,4 become 1,1,2, with data numbers 1,2,1. Equal numbers that are
        // not adjacent become separate records.
        int iNo1 = 1 ;
        int iNo2 = 1 ;
        String[] aRowData = (String[])(vMiriamDatas.get(0)) ;
        String sPrevNo1 = aRowData[0] ;
        aRowData[0] = iNo1 +"" ;
        aRowData[1] = iNo2 +"" ;
        for (int i=1; i<vMiriamDatas.size(); i++) {
          aRowData = (String[])(vMiriamDatas.get(i)) ;
          if (sPrevNo1.trim().equals(aRowData[0].trim()) ) {
            aRowData[0] = iNo1 +"" ;
            aRowData[1] = (++iNo2) +"" ;
          }
          else {
            sPrevNo1 = aRowData[0] ;
            iNo1++ ;
            aRowData[0] = iNo1 +"" ;
            iNo2 = 1 ;
            aRowData[1] = iNo2 +"" ;
          }
        }
      }
      catch (Exception myErr) {
        // Here rtnObj is a String, not a Vector, so callers have to check its type.
        rtn.bError = true ;
        rtn.rtnObj = "Exited because of System Error." ;
        return rtn ;
      }

      
      
      // The sentinel cannot match a renumbered value, so row 0 always starts a new group.
      String sPrevNo1 = "init..." ;
      Vector vectPrevs = new Vector() ;
      for (int i =0; i< vMiriamDatas.size(); i++) {
        String[] aRowData = (String[])(vMiriamDatas.get(i)) ;
        if (sPrevNo1.trim().equals(aRowData[0].trim()) == false) {
          // Duplicate keys are tracked per record, so the same datatype and ID pair is an error
          // within one record but allowed in two different records.
          vectPrevs = new Vector() ;
          sPrevNo1 = aRowData[0] ;
        }

       boolean haveRela = false ;
       if (aRowData[2] != null &&
           aRowData[2].trim().equals("") == false)  {haveRela = true ;}
       else {
         haveErr = true ;
         makeErrDisplayMsg(vectErrs, i, " [Relation] can not be blank." ) ;
       }

       boolean haveDatatype = false ;
       if (aRowData[3] != null &&
            aRowData[3].trim().equals("") == false)  {haveDatatype = true ;}
       else {
          haveErr = true ;
          makeErrDisplayMsg(vectErrs, i, " [DataType] can not be blank." ) ;
       }
       
       if (aRowData[4] != null &&
           aRowData[4].trim().equals("") == false) {

         // The trimmed ID is written back into the row, so it is the value used when building the
         // result below.
         aRowData[4] = aRowData[4].trim() ;

         // The ID is checked against the datatype only when both relation and datatype are
         // present, so one bad row gives only the blank-field errors.
         if (haveRela && haveDatatype) {
           if (MiriamUtils.checkMiriamDatatypeID(miriam, aRowData[3], aRowData[4]) ) {
             if (vectPrevs.contains(aRowData[3]+aRowData[4])) {
               haveErr = true ;
               makeErrDisplayMsg(vectErrs, i, " [ID] is repetition." ) ;
             }
             else {
               vectPrevs.add(aRowData[3]+aRowData[4] ) ;
             }
           }
           else {
             haveErr = true ;
             makeErrDisplayMsg(vectErrs, i, " [ID] is not satisfied." ) ;
           }
         }
       }
       else {
         haveErr = true ;
         makeErrDisplayMsg(vectErrs, i, " [ID] can not be blank." ) ;
       }
      }
      // All rows are checked before returning, so the message list covers every problem at once.
      if (haveErr) {
        rtn.bError = true ;
        rtn.rtnObj = vectErrs ;
        return rtn ;
      }
      
      
      //--- can change data to another format. ---
      Vector vectMiriam = new Vector() ;
      // A new MiriamDefinition starts at each change of record number. The previous one is added
      // when i is greater than 0, and the final one is added after the loop.
      MiriamDefinition miriamData = new MiriamDefinition() ;
      sPrevNo1 = "init..." ;
      for (int i =0; i< vMiriamDatas.size(); i++) {
        String[] aRowData = (String[])(vMiriamDatas.get(i)) ;

        if (sPrevNo1.trim().equals(aRowData[0].trim()) == false) {
          if (i>0) { vectMiriam.add(miriamData) ; }
          miriamData = new MiriamDefinition() ;
          miriamData.setRelation(aRowData[2]) ;
          miriamData.setDatas(new Vector() ) ;
          sPrevNo1 = aRowData[0] ;
        }

        String strDataType = new String(aRowData[3]) ;
        String strID = new String(aRowData[4]) ;
        // The URI is built from the datatype and trimmed ID in this row, while the ID column text
        // itself is stored as strId.
        String strNewUri = MiriamUtils.makeUriUsingNameAndID(miriam, aRowData[3], aRowData[4]) ;
        MiriamSubDefinition newsingle = new MiriamSubDefinition() ;
        newsingle.strDataType = strDataType ;
        newsingle.strId = strID ;
        newsingle.strUri = strNewUri ;

        miriamData.getDatas().add(newsingle) ;
      }
      vectMiriam.add(miriamData) ;
      
      rtn.bSuccess = true ;
      rtn.rtnObj = vectMiriam ;
      return rtn ;
    }

    // Reached for a null or empty list; the null result tells updateObjectFromDialog to write an
    // empty annotation.
    rtn.bSuccess = true ;
    rtn.rtnObj = null ;
    return rtn ;
  }
  /**
   * row is 0-based but shown 1-based, with a leading zero below 10: row 0 shows as "row 01" and
   * row 9 as "row 10". A negative row or null message adds nothing.
   */
  private void makeErrDisplayMsg(Vector errs, int row, String msg)
  {
    if (row <0) { return ; }
    if (msg == null) { return ; }
    if (errs == null) { errs = new Vector() ;}
    if (row <9) {
      errs.add("Err. @(row 0"+(row+1)+") ==>> " + msg) ;
    }
    else {
      errs.add("Err. @(row "+(row+1)+") ==>> " + msg) ;
    }
  }
  
  /**
   * Shown by callers when an action needs a selected row and none is selected.
   */
  public void showPleaseSelcetDataMsg()
  {
    JOptionPane.showMessageDialog(this.parentWindow,
    "Please select a data from list.") ;
  }
  
  public SBase getEditingSBase()
  {
    return this.editingSBase ;
  }
}
