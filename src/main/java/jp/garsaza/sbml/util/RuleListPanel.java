/*
 * Builds the list panel for SBML rules, where one generic "new" action becomes three buttons, one
 * per rule kind. All three share a single listener that sets the RuleDialog mode from the clicked
 * button before opening a fresh element dialog. initPanel creates the buttons, table and scroll
 * pane and lays them out, then computes button enablement. changeButtonsEnability recomputes
 * enablement from the bound list, the element dialog and the table selection. initTableModel
 * installs a four-column model and sizes the panel to the sum of the column widths.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.SBase;

public class RuleListPanel extends ListPanel{
    private JButton newAlgebraicRuleButton;
    private JButton newAssignmentRuleButton;
    private JButton newRateRuleButton;

    public RuleListPanel() {
    }
    public RuleListPanel(boolean isShowDialog) {
        super(isShowDialog);
    }

    // メソッド****************************************************************
    /**
     * コンポーネント、リスナークラスの初期化およびレイアウトを行う。
     */
    protected void initPanel() {
        // One listener instance serves all three "new" buttons; newButton_actionPerformed tells
        // them apart by the event source.
        ActionListener newButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newButton_actionPerformed(e);
            }
        };
        newAlgebraicRuleButton = new JButton("New Algebraic");
        newAlgebraicRuleButton.setMargin(buttonInsets);
        newAlgebraicRuleButton.addActionListener(newButtonActionListener);
        newAssignmentRuleButton = new JButton("New Assignment");
        newAssignmentRuleButton.setMargin(buttonInsets);
        newAssignmentRuleButton.addActionListener(newButtonActionListener);
        newRateRuleButton = new JButton("New Rate");
        newRateRuleButton.setMargin(buttonInsets);
        newRateRuleButton.addActionListener(newButtonActionListener);
        
        
        editButton = new JButton("Edit");
        editButton.setMargin(buttonInsets);
        editButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		editButton_actionPerformed();
        	}
        });
        removeButton = new JButton("Remove");
        removeButton.setMargin(buttonInsets);
        removeButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		removeButton_actionPerformed();
        	}
        });
        clearButton = new JButton("Clear All");
        clearButton.setMargin(buttonInsets);
        clearButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		clearButton_actionPerformed();
        	}
        });
        exportCSVButton = new JButton("Export");
        exportCSVButton.setMargin(buttonInsets);
        exportCSVButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		exportCSVButton_actionPerformed();
        	}
        });
        buttonPanel = new JPanel() {    // フォーカストラバーサル抑制
        	public boolean isFocusTraversable() {
        		return(false);
        	}
        };
    	// The buttons are always created and wired but only added when isShowDialog is set, so
    	// without it the panel shows just the table; changeButtonsEnability still needs every
    	// button to be non-null.
    	if (isShowDialog) {
            buttonPanel.add(newAlgebraicRuleButton);
            buttonPanel.add(newAssignmentRuleButton);
            buttonPanel.add(newRateRuleButton);
    		buttonPanel.add(editButton);
    		buttonPanel.add(removeButton);
    		buttonPanel.add(clearButton);
    		buttonPanel.add(exportCSVButton);
    	}

        keyListener = new MyKeyListener();
    	addKeyListener(keyListener);
        
        table = new JTable() {	// フォーカストラバーサル抑制
        	public boolean isManagingFocus() {
        		return(false);
        	}
        };
        scrollPane = new JScrollPane(table) {	// フォーカストラバーサル抑制
        	public boolean isFocusTraversable() {
        		return(false);
        	}
        };
        scrollPane.setAutoscrolls(true);
        selectionListener = new MyListSelectionListener();
		table.getSelectionModel().addListSelectionListener(selectionListener);
    	
    	table.addMouseListener(new ListPanel_mouseAdapter(this));
    	table.addMouseListener(new PopupMenuListener());
    	
    	this.setLayout(new BorderLayout());
        this.add(buttonPanel, BorderLayout.NORTH);
    	this.add(scrollPane, BorderLayout.CENTER);
		// Initial size only; initTableModel later replaces the width with the column-width sum
		// plus 11 and keeps this height.
		this.setSize(new Dimension(611, 240));
		// Must run last because it touches every button and the table selection, which are created
		// above.
		changeButtonsEnability();
    }

    /**
     * Removes all seven buttons and re-adds them in a fixed order from buttonFlag, so the layout
     * order does not depend on the order of calls; button_const must be a valid buttonFlag index.
     */
    public void setButtonVisible(int button_const, boolean isVisible){
    	buttonPanel.remove(newAlgebraicRuleButton);
    	buttonPanel.remove(newAssignmentRuleButton);
    	buttonPanel.remove(newRateRuleButton);
    	buttonPanel.remove(editButton);
    	buttonPanel.remove(removeButton);
    	buttonPanel.remove(clearButton);
    	buttonPanel.remove(exportCSVButton);
        buttonFlag[button_const] = isVisible;
        // Only flags 0 to 4 are read: flag 0 adds all three "new" buttons together, and flags 1, 2
        // and 3 add edit, remove and clear; e.g. flags {true,false,true,false,...} give the three
        // "new" buttons followed by remove.
        for(int i=0;i<5;i++){
            if(buttonFlag[i]){
                if(i==0){
                    buttonPanel.add(newAlgebraicRuleButton);
                    buttonPanel.add(newAssignmentRuleButton);
                    buttonPanel.add(newRateRuleButton);
                }else if(i==1){
                    buttonPanel.add(editButton);
                }else if(i==2){
                    buttonPanel.add(removeButton);
                }else if(i==3){
                    buttonPanel.add(clearButton);
                }else{
                    continue;
                }
            }else{
                if(i==4){
                    buttonPanel.add(exportCSVButton);
                }else{
                    continue;
                }
            }
        }
        // Needed so the container lays out and redraws after the removals and additions above.
        validate();
        repaint();
    }
    /**
     * Every button starts disabled and is re-enabled step by step, so with no bound list
     * (sbaseList null) all stay disabled.
     */
    protected void changeButtonsEnability() {
    	newAlgebraicRuleButton.setEnabled(false);
        newAssignmentRuleButton.setEnabled(false);
        newRateRuleButton.setEnabled(false);
    	editButton.setEnabled(false);
    	removeButton.setEnabled(false);
    	clearButton.setEnabled(false);
        exportCSVButton.setEnabled(false);
        
    	if (sbaseList == null) {
    		return;
    	}

    	// newボタンの使用可否
    	if (elementDlg != null) {
        	// Creating and exporting depend only on an element dialog being present, not on the
        	// list's size or selection.
        	newAlgebraicRuleButton.setEnabled(true);
        	newAssignmentRuleButton.setEnabled(true);
        	newRateRuleButton.setEnabled(true);
            exportCSVButton.setEnabled(true);
    	}

    	// Clear needs a non-empty list and remove needs at least one selected row; edit also needs
    	// exactly one selected row and an element dialog, so selecting two rows enables remove but
    	// not edit.
    	if (sbaseList.size() > 0) {
        	clearButton.setEnabled(true);
    		int[] index = table.getSelectedRows();
    		if (index.length > 0) {
    			removeButton.setEnabled(true);
    			if (elementDlg != null && index.length == 1) {
    				editButton.setEnabled(true);
    			}
    		}
    	}
    }

    /**
     * [新規作成]ボタンを押されたときに実行される。
     * @param e
     */
    protected void newButton_actionPerformed(ActionEvent e) {
    	// Matches the enablement rules, so a click that slips through with no list or dialog does
    	// nothing.
    	if (sbaseList == null || elementDlg == null) {
    		return;
    	};
        // The source is compared by identity; if it matches none of the three buttons, the dialog
        // keeps whatever mode it had before.
        Object obj = e.getSource();
        // 0:Algebraic, 1:Assignment, 2:Rate
        if(obj==newAlgebraicRuleButton){
            ((RuleDialog)elementDlg).setMode(0);
        }else if(obj==newAssignmentRuleButton){
            ((RuleDialog)elementDlg).setMode(1);
        }else if(obj==newRateRuleButton){
            ((RuleDialog)elementDlg).setMode(2);
        }
        // The selection is cleared, then the dialog is given a new object and refreshed, so
        // updateDialog sees the new object before the dialog is shown.
        table.clearSelection();
        elementDlg.setNewObject();
        elementDlg.updateDialog();
    	showElementDialog();
    }
    /**
     * Static so the column titles can be read without a panel; each call returns a freshly built
     * array.
     */
    public static String[] getRuleListPanelNames(){
        String[] columnNames = {"subtype", "math", "variable type", "variable"};
        return(columnNames);
    }
    protected void initTableModel(SBase sbase) {
        String[] columnNames = getRuleListPanelNames();
		// Widths pair with the column names by index; they sum to 530, so the panel becomes 541
		// wide.
		int[] columnSizes = {80, 300, 80, 70};
		listTableModel = new MyTableModel(columnNames);
		table.setModel(listTableModel);
		table.getTableHeader().addMouseListener(new TableMouseListener());
		
		// If the model has fewer columns than columnSizes, getColumn throws; the catch logs the
		// error, leaving the earlier widths set and the panel size unchanged.
		try {
            int dialog_witdh = 0;
			for (int i=0; i<columnSizes.length; i++) {
				TableColumn column = table.getColumnModel().getColumn(i);
				column.setPreferredWidth(columnSizes[i]);
                dialog_witdh += columnSizes[i];
			}
            this.setSize(dialog_witdh+11,getSize().height);
			validate();
		} catch (ArrayIndexOutOfBoundsException e) {
			DebugPrinter.println(1,e.getMessage());
		}
	}
}
