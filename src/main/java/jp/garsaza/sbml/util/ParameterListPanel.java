/*
 * Lists a model's parameters in one table: the entries of sbaseList come first, followed by the
 * local parameters of each reaction's kinetic law, in reaction order. The inner MyTableModel
 * flattens these into sorterSBaseList, which the table reads row by row and which header sorting
 * reorders in place, so a table row index is an index into sorterSBaseList. Rows whose parameter
 * has no hash-key match in sbaseList are left out of selection results and are not editable.
 * Selecting one of those rows alone instead pushes it to the main window as the panel's selected
 * element. setSBaseList and updateDialog rebuild the flattened list from the current model's
 * reactions.
 */
package jp.garsaza.sbml.util;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ListOfParameters;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;

public class ParameterListPanel extends ListPanel {
    /**
     * Flattened row source for the table: sbaseList's parameters, then the kinetic-law local
     * parameters. It is rebuilt by MyTableModel.setSorterSBaseList and reordered by header
     * sorting, and stays null until the first table model is built.
     */
    private ListOf sorterSBaseList = null;

        /**
         * Maps each selected row through sorterSBaseList and keeps only parameters whose hash key
         * matches an entry of sbaseList, so selected kinetic-law rows are dropped. For example,
         * rows {0, 5}, where row 5 is a local parameter, yield a one-element array. Returns an
         * empty array, never null, when either list is not yet set.
         */
        public SBase[] getSelectedElements() {
        if (sbaseList == null) {
            return new SBase[0];
        }
        if (sorterSBaseList == null) {
          return new SBase[0];
        }
        
        int[] cnt = table.getSelectedRows();
        Vector temp = new Vector();
        
        for(int i = 0; i < cnt.length; i++) {
            SBase sb = (SBase)sorterSBaseList.get(cnt[i]);
            if(this.isInSBaseList(sb)) {
                temp.add(sb);
            }
        }
        
        SBase[] array = new SBase[temp.size()];
        for(int i = 0; i < temp.size(); i++) {
            array[i] = (SBase)temp.elementAt(i);
        }
        
        return array;
    }

    /**
   * mouse click for selected rows in the table
     */
    protected void table_mouseClicked(MouseEvent e) {
    // A double-click opens the editor only when the edit button is enabled and the clicked row is
    // an sbaseList parameter; clicks on kinetic-law rows are ignored. A single click that leaves
    // no sbaseList parameter selected tells every listener the list selection was cleared. Right
    // clicks do nothing here.
    if (SwingUtilities.isRightMouseButton(e)) {
      return;
    }
        if (e.getClickCount() == 2) {
            if (editButton.isEnabled()) {
        int pressedRow = table.rowAtPoint(e.getPoint());
        if (pressedRow >= 0 && pressedRow <  sorterSBaseList.size() && this.isInSBaseList(sorterSBaseList.get(pressedRow))) {
                    editButton_actionPerformed();
        }
            }
        } else {
      SBase[] selected = getSelectedElements();
      if (selected.length == 0) {
        SBaseListPanelListener listener;
        // Listeners are notified from a clone of the vector, so a listener that registers or
        // unregisters during the callback does not alter this loop.
        Vector list = (Vector)listeners.clone();
        for (int i = 0; i < list.size(); i++) {
          listener = (SBaseListPanelListener)list.elementAt(i);
          listener.elementsDeselectedByList();
        }
        return;
      }
    }
    }
    
    /**
     * On a left press over a row, if no sbaseList parameter is selected, listeners only hear
     * elementsDeselectedByList. Otherwise each listener gets elementMousePressed with the pressed
     * row's element, which can be a kinetic-law parameter when it is pressed alongside a selected
     * sbaseList row.
     */
    protected void tableMousePressed(MouseEvent e){
    if (SwingUtilities.isRightMouseButton(e)) {
      return;
    }
        int pressedRow = table.rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 when the press falls outside every row, so this guard also covers
        // clicks on empty table space.
        if (pressedRow >= 0 && pressedRow <  sorterSBaseList.size()){
          SBase sb = (SBase)sorterSBaseList.get(pressedRow);
      SBase[] selected = getSelectedElements();
      if (selected.length == 0) {
        SBaseListPanelListener listener;
        Vector list = (Vector)listeners.clone();
        for (int i = 0; i < list.size(); i++) {
          listener = (SBaseListPanelListener)list.elementAt(i);
          listener.elementsDeselectedByList();
        }
        return;
      }
        SBaseListPanelListener listener;
        Vector list = (Vector)listeners.clone();
        for (int i = 0; i < list.size(); i++) {
            listener = (SBaseListPanelListener)list.elementAt(i);           
            listener.elementMousePressed(sb);
        }
        }
    }
    
    /**
     * Override method.<br>
     * Creates table model and adds to the table instance fieldID.<br>
     * Also sets column properties. <br>
     * Then you should override columnAlignmentsFromElementClass() and getValueAt().
     */
    protected void initTableModel(SBase sbase){
        // A null sample element builds nothing, and the table keeps its previous model.
        if (sbase == null) {
            return;
        }
        String[] columnNames = LibSBMLUtil.fieldShortNames(sbase);
        int[] columnSizes = LibSBMLUtil.fieldColumnSizes(sbase);
        // Building the model also rebuilds sorterSBaseList from sbaseList alone, because rowMap is
        // still null at that point; kinetic-law rows appear only after setListOfReactions.
        listTableModel = new MyTableModel(columnNames);
        table.setModel(listTableModel);
        table.getTableHeader().addMouseListener(new TableMouseListener());
        try {
            int dialog_witdh = 0;
            
            for (int i = 0; i < columnSizes.length; i++){
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth(columnSizes[i]);
                dialog_witdh += columnSizes[i];
            }
            // The panel width is the sum of the preferred column widths plus 11 pixels, and the
            // current height is kept. For example, columns of 80, 120 and 60 give a width of 271.
            setSize(dialog_witdh + 11, getSize().height);
            validate();
        } catch (ArrayIndexOutOfBoundsException e) {
            DebugPrinter.println(1, e.getMessage());
        }
    }
    
    /**
     * return true only when hashkey of sbase is equal to one of sbaseList's elements.
     * @param sbase SBase of Parameter
     * @return true when the parameter is in sbaseList
     */
    private boolean isInSBaseList(SBase sbase) {
        // Parameters with a null or empty id never match. The lookup is a linear scan that
        // recomputes each entry's hash key on every call.
        if(!(sbase instanceof Parameter)) return false;
        if (sbaseList == null) {
            return false;
        }
        Parameter p= (Parameter)sbase;
        if (p.getId() == null || "".equals(p.getId())) {
            return false;
        }
        
        int size = (int)sbaseList.size();
        String newIDforsbaseList = LibSBMLUtil.getHashKey(p, p.getId());
        for(int i = 0; i < size; i++) {
            Parameter parameterfromsbaseList  = (Parameter)sbaseList.get(i);
            String newIDforsorterSBaseList = LibSBMLUtil.getHashKey(parameterfromsbaseList, parameterfromsbaseList.getId());
            if(newIDforsbaseList.equals(newIDforsorterSBaseList)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the element at the lead selected row only when it belongs to sbaseList; a selected
     * kinetic-law parameter gives null.
     */
    public SBase getLastSelectedElement(){
        if (sorterSBaseList == null) {
            return null;
        }
        int i = table.getSelectedRow();
        if(this.isInSBaseList(sorterSBaseList.get(i))) {
            return (SBase)sorterSBaseList.get(i);
        } else {
            return null;
        }
    }
    
    /**
     * ParameterListPanel reaction and parameter table header mouse click sort action
     */
    protected class TableMouseListener extends ListPanel.TableMouseListener{
        /**
         * Sorts sorterSBaseList instead of the list passed in, so global and kinetic-law rows are
         * reordered together. Selected ids are captured first and reapplied afterwards, and false
         * is passed to the superclass so that only this restore runs. Does nothing while
         * bCanRespond is false.
         */
        protected void sort(ListOf originalList,
                            SBModel sbModel,
                            String panelName,
                            String colName,
                            boolean isRestoreSelectedRows) {
            if (bCanRespond == false) {
                return;
            }
            try{
                String[] selectedIds = getSelectedIdsBackup(sorterSBaseList);
                
                ListSelectionModel selectedModel = table.getSelectionModel();
                super.sort(sorterSBaseList,sbModel,panelName, colName,false);
                restoreSelectedRows(sorterSBaseList, selectedModel, selectedIds);
            }
            catch (Exception e){
            }
        }
    }
    
    
    /**
     * sbaseList must be assigned before setListOfReactions, because that call rebuilds
     * sorterSBaseList from it. The reactions come from the main window's current model, not from
     * sbaseList. Any open element dialog is reset to a new object before the table refreshes.
     */
    public void setSBaseList(ListOf sbaseList) {
      this.sbaseList = sbaseList;
      if (sbaseList != null) {
        Model model
          = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
        ListOf reactions = model.getListOfReactions();
        ((MyTableModel)listTableModel).setListOfReactions(reactions);
      }
      else {
        ((MyTableModel)listTableModel).setListOfReactions(null);
      }
      if (elementDlg != null) {
        elementDlg.setNewObject();
        elementDlg.updateDialog();
      }
      updateDialog();
    }
    
    /**
     * Re-reads the current model's reactions on every refresh, so kinetic-law parameters added or
     * removed since the last call get rows. It then fires a full data change, updates the button
     * states, repaints only while showing and refreshes child dialogs. Does nothing before a table
     * model exists.
     */
    public void updateDialog() {
      if (listTableModel == null) {
        return;
      }
      if (sbaseList != null) {
        Model model
          = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
        ListOf reactions = model.getListOfReactions();
        ((MyTableModel)listTableModel).setListOfReactions(reactions);
      }
      else {
        ((MyTableModel)listTableModel).setListOfReactions(null);
      }
      listTableModel.fireTableDataChanged();
      
      changeButtonsEnability();
      if (isShowing()) {
        repaint();
      }
      // updateDialogsChildren
      updateChildDialog();
    }
    
    /**
     * Model for tables that are used in list panels.
     */
    protected class MyTableModel extends SBaseListPanel.MyTableModel{
      /**
       * Reactions whose kinetic laws supply the local-parameter rows; when null, only sbaseList
       * rows are shown.
       */
      private ListOf listOfReactions = null;
      /**
       * One entry per local-parameter row: the reaction index, then the parameter index within
       * that reaction's kinetic law.
       */
      private int[][] rowMap = null;

      MyTableModel(String[] columnNames) {
        super(columnNames);
        // rowMap is still null here, so only sbaseList's parameters go into sorterSBaseList.
        setSorterSBaseList();
      }
      
      /**
       * Counts local parameters per reaction, treating a missing kinetic law or parameter list as
       * zero, then fills rowMap in reaction order. For example, reactions with 2, 0 and 1 local
       * parameters give rowMap {{0,0},{0,1},{2,0}}. sorterSBaseList is rebuilt last, so any
       * earlier sort order is lost.
       */
      void setListOfReactions(ListOf listOfReactions) {
        this.listOfReactions = listOfReactions;
        
        int reactions = 0;
        if (this.listOfReactions != null) {
          reactions = (int)this.listOfReactions.size();
        }
        int[] rows = new int[reactions];
        int rowsum = 0;
        for (int r = 0; r < reactions; r++) {
          Reaction reaction = (Reaction)this.listOfReactions.get(r);
          SBase sb = reaction.getKineticLaw();
          if (sb == null) {
            rows[r] = 0;
          }
          else {
            ListOf localParameters = ((KineticLaw)sb).getListOfParameters();
            if (localParameters == null) {
              rows[r] = 0;
            }
            else {
              rows[r] = (int)localParameters.size();
            }
          }
          rowsum += rows[r];
        }
        rowMap = new int[rowsum][2];

        int row = 0;
        for (int r = 0; r < reactions; r++) {
          for (int s = 0; s < rows[r]; s++) {
            rowMap[row][0] = r;
            rowMap[row][1] = s;
            row++;
          }
        }
      setSorterSBaseList();
      }
      
      /**
       * Reads from sorterSBaseList rather than rowMap, so the displayed values follow the sorted
       * order.
       */
      public Object getValueAt(int row, int col) {
        return LibSBMLUtil.getListOfValueAt(
                sorterSBaseList, row, col);
      }
      
      /**
       * Replaces the list, appending sbaseList's parameters first and then the local parameter
       * named by each rowMap entry. This order is the row order until a header sort changes it.
       */
      private void setSorterSBaseList() {
        if(sorterSBaseList != null) {
            sorterSBaseList = null;
        }
        sorterSBaseList = new ListOf();
        if(sbaseList != null) {
            for(int i = 0; i < sbaseList.size(); i++) {
                sorterSBaseList.append((Parameter)sbaseList.get(i));
            }
        }

        // listOfReactions must still match rowMap here, and setListOfReactions sets both before
        // calling this method.
        if (rowMap != null) {
        for(int i = 0; i < rowMap.length; i++) {
            Reaction r = (Reaction)listOfReactions.get(rowMap[i][0]);
            ListOf localparams =  r.getKineticLaw().getListOfParameters();
            sorterSBaseList.append((Parameter)localparams.get(rowMap[i][1]));
        }
      }
      }
      
      /**
       * The row count is sbaseList's size plus rowMap's length, the same entries
       * setSorterSBaseList collects; for example, 3 global and 4 local parameters give 7 rows.
       */
      public int getRowCount() {
        int rowcount = 0;
        if (sbaseList != null) {
          rowcount += sbaseList.size();
        }
        if (rowMap != null) {
          rowcount += rowMap.length;
        }
        return rowcount;
      }
      
      /**
       * Column 0 holds the scope text. Rows starting with "global" use the per-column editable
       * flags, and rows starting with "local" are read-only. Every cell is read-only while
       * isDialogVisiable is set or editable is null.
       */
      public boolean isCellEditable(int row, int column){
        if (isDialogVisiable) {
          return false;
        }
        if (editable != null) {
            String scope = (String)table.getValueAt(row, 0);
          if (scope.startsWith("global")) {
              return editable[column];
            }
            else
                if (scope.startsWith("local"))
                    return false;
        }
        return false;
      }
      
    }
    
    /**
     * When you double-click on edited cell in a table, 
     * you can edit cell. To prevent this, override method and disable.
     *
     */
    public void valueSettedToCell(Object settedvalue, int rowIndex, int columnIndex){
      try{
        // The flag is raised only for the duration of the superclass call and is cleared in
        // finally, even when that call throws.
        bCallMeInDoubleClickingEdited = true;
        super.valueSettedToCell(settedvalue,rowIndex,columnIndex);
      }
      catch (Exception e){
      }
      finally{
        bCallMeInDoubleClickingEdited = false;
      }
    }
    
    /**
     * Selecting kineticLawParameter
     *
     */
    public void SelectionChangedforKineticLawParameter(){
        // Acts only on a single selected row: with no row selected it calls panelchange(null,
        // false), and with several it does nothing. A row parameter that has an id and no hash-key
        // match in sbaseList becomes the model's panel-selected element for a moment. The main
        // window is told the selection changed, then the slot is cleared, so the value is visible
        // only during that notification.
        try {
            SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
            int[] cnt = table.getSelectedRows();
            if (cnt == null || cnt.length > 1)
                return;
            if(cnt.length == 0) {
                model.panelchange(null, false);
                return;
            }
            SBase sbase = (SBase)sorterSBaseList.get(cnt[0]);
            if(!(sbase instanceof Parameter)) return;
            Parameter p= (Parameter)sbase;
            if (p.getId() == null || "".equals(p.getId())) {
                return;
            }
            // Without sbaseList the row cannot be classified, so nothing is published.
            if(sbaseList == null) return;
            String newIDforsbaseList = LibSBMLUtil.getHashKey(p, p.getId());
            boolean isLocal = true;
            int size = (int)sbaseList.size();
            for(int n = 0; n < size; n++) {
                Parameter parameterfromsbaseList  = (Parameter)sbaseList.get(n);
                String newIDforsorterSBaseList = LibSBMLUtil.getHashKey(parameterfromsbaseList, parameterfromsbaseList.getId());
                if(newIDforsbaseList.equals(newIDforsorterSBaseList)) {
                    isLocal = false;
                    break;
                }
            }
            
            if(isLocal) {
                SBase[] sbases = new SBase[1];
                sbases[0] = sbase;
                model.setPanelSelectedSbase(sbases);
                MainWindow.getLastInstance().componentSelectionChanged();
                model.setPanelSelectedSbase(null);    
            }
        } catch (Exception myErr){
            return;
        }
    }
    
  /**
   * Returns zero before the first table model is built.
   */
  public int sizeOfSorterSBaseList(){
    if (sorterSBaseList == null) {
      return 0;
    }
    return (int)sorterSBaseList.size();
  }
  public ListOf getSorterSBaseList() { return sorterSBaseList; }


    /**
     * Runs only when sbaseList is a ListOfParameters. A single selected sbaseList parameter is
     * published first. Failing that, a single selected row of any kind, such as a kinetic-law
     * parameter, is published from sorterSBaseList. Otherwise panelchange(null, true) is called.
     * Each publish sets the panel-selected element, notifies the main window, then clears the
     * element.
     */
    public void doChangeTabbedPane(SBModel sbModel){
        if(sbModel == null)
            return;
        if(sbaseList instanceof ListOfParameters) {//Parameters
            if (getSelectedElements() != null && getSelectedElements().length == 1) {
                sbModel.setPanelSelectedSbase(getSelectedElements());
                MainWindow.getLastInstance().componentSelectionChanged();
                sbModel.setPanelSelectedSbase(null);
            }else if(table.getSelectedRows() != null && table.getSelectedRows().length == 1) { //rectselection, single selection
                int[] cnt = table.getSelectedRows();
                if (cnt == null || cnt.length > 1)
                    return;        
                SBase sbase = (SBase)sorterSBaseList.get(cnt[0]);
                SBase[] sbases = new SBase[1];
                sbases[0] = sbase;
                sbModel.setPanelSelectedSbase(sbases);
                MainWindow.getLastInstance().componentSelectionChanged();
                sbModel.setPanelSelectedSbase(null);
            }else{ //listpanel
                sbModel.panelchange(null,true);
             }
        }
    }
}
