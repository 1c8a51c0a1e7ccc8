/*
 * Provides one shared modal dialog in which the user picks export settings for a single SBML
 * element type at a time. Each name in listPanel has its own InnerSBasePanel, and setSelectedIndex
 * swaps the matching panel into the center of the window and keeps that panel's checkbox list. OK,
 * Cancel and closing the window all hide the dialog and record whether it was cancelled. Because
 * the dialog is modal, isCancel and getListOfCheckBoxes describe the user's choice once it has
 * been shown and hidden again. The public constants are the CSV header texts for the MIRIAM and
 * notes columns.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import jp.garsaza.celldesigner.MainWindow;

/**
 * Modal dialog for choosing the export settings of each element type.
 */
public class ExportCSVEditDialog extends JDialog {
    public static final String strMiriamLabel = "MIRIAM";
    public static final String strNotesLabel = "notes";
    /**
     * Builds the header "MIRIAM[relation]". The two lines after it build "MIRIAM[datatype]" and
     * "MIRIAM[id]".
     */
    public static final String strCsvHeadMiriamRelation = strMiriamLabel + "[" + "relation" + "]";
    public static final String strCsvHeadMiriamDatatype = strMiriamLabel + "[" + "datatype" + "]";
    public static final String strCsvHeadMiriamid       = strMiriamLabel + "[" + "id" + "]";
    public static final String strComma = ",";
    /**
     * Three, matching the three MIRIAM header columns defined above.
     */
    public static final int iCsvMiriamColsOfOneData = 3;

	/**
	 * Created on the first call to getInstance and reused after that, so panel contents and the
	 * last selection carry over between uses.
	 */
	private static ExportCSVEditDialog instance = null;
	private JButton buttonOK, buttonClose;
	private InnerSBasePanel speciesPanel;
	private InnerSBasePanel proteinPanel;
	private InnerSBasePanel genesPanel;
	private InnerSBasePanel rnasPanel;
	private InnerSBasePanel asRNAsPanel;
	private InnerSBasePanel reactionsPanel;
	private InnerSBasePanel compartmentsPanel;
	private InnerSBasePanel parametersPanel;
	private InnerSBasePanel functionsPanel;
	private InnerSBasePanel unitsPanel;
	private InnerSBasePanel rulesPanel;
	private InnerSBasePanel eventsPanel;
	private InnerSBasePanel speciesTypesPanel;
	private InnerSBasePanel compartmentTypesPanel;
	private InnerSBasePanel initialAssignmentsPanel;
	private InnerSBasePanel constraintsPanel;
	
	/**
	 * Name of the panel now in the center, or null before the first selection. It decides which
	 * panel setSelectedIndex removes.
	 */
	private String beforeSelected;

	// Checkbox List
	private ArrayList listOfCheckBoxes;

	/**
	 * Stays false until the dialog is first closed.
	 */
	private boolean isCancel;

    /// Names of the element panels shown in this dialog.
    protected static final String listPanel[] = { "Species", "Proteins", "Genes",
        "RNAs", "asRNAs", "Reactions", "Compartments", "Parameters",
        "Functions", "UnitDefinitions", "Rules", "Events",
        "SpeciesTypes", "CompartmentTypes",
        "InitialAssignments", "Constraints"
        };

    /**
     * The owner is the main window instance that exists when the singleton is first created.
     */
    private ExportCSVEditDialog() {
		super(MainWindow.getLastInstance());
		setModal(true);
		init();
    }

    public static ExportCSVEditDialog getInstance() {
    	if(instance == null)
    		instance = new ExportCSVEditDialog();
    	return instance;
    }
    
    private void init() {
	    setTitle( "Export Setting" );
	    setResizable(false);
	    setSize( 225 , 480 );
	    // Closing the window counts as a cancel, the same as the Cancel button.
	    addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		doCancel();
	    	}
	    });
	    
	    // The CENTER region holds the selected element panel and SOUTH holds the buttons.
	    getContentPane().setLayout(new BorderLayout());
	    // The element panels are only created here. None is shown until setSelectedIndex adds one.
	    createCenterPanel();
	    createSouthPanel();
    }

    
    //////////////////////////////////////////////////
    // UI
    //////////////////////////////////////////////////

    private void createCenterPanel() {
    	// create panels of each element
    	speciesPanel = new InnerSBasePanel(listPanel[0]);
    	// Each panel is built from the name at the same index in listPanel, and setSelectedIndex
    	// matches names against those same indices. Reordering listPanel therefore changes which
    	// panel each name selects.
    	proteinPanel = new InnerSBasePanel(listPanel[1]);
    	genesPanel   = new InnerSBasePanel(listPanel[2]);
    	rnasPanel    = new InnerSBasePanel(listPanel[3]);
    	asRNAsPanel  = new InnerSBasePanel(listPanel[4]);
    	reactionsPanel  = new InnerSBasePanel(listPanel[5]);
    	compartmentsPanel = new InnerSBasePanel(listPanel[6]);
    	parametersPanel   = new InnerSBasePanel(listPanel[7]);
    	functionsPanel    = new InnerSBasePanel(listPanel[8]);
    	unitsPanel        = new InnerSBasePanel(listPanel[9]);
    	rulesPanel        = new InnerSBasePanel(listPanel[10]);
    	eventsPanel       = new InnerSBasePanel(listPanel[11]);
    	speciesTypesPanel = new InnerSBasePanel(listPanel[12]);
    	compartmentTypesPanel   = new InnerSBasePanel(listPanel[13]);
    	initialAssignmentsPanel = new InnerSBasePanel(listPanel[14]);
    	constraintsPanel        = new InnerSBasePanel(listPanel[15]);
    }

    private void createSouthPanel() {
        JPanel southPanel = new JPanel();
        JPanel innerSouthPanel = new JPanel();
        buttonOK = new JButton("OK");
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                buttonOK_actionPerformed(event);
            }
        });
        buttonClose = new JButton("Cancel");
        buttonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                buttonClose_actionPerformed(event);
            }
        });

        innerSouthPanel.add(buttonOK);
        innerSouthPanel.add(buttonClose);

        southPanel.add(innerSouthPanel, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    //////////////////////////////////////////////////
    // Actions
    //////////////////////////////////////////////////

    private void buttonOK_actionPerformed(ActionEvent event) {
        // Records a confirmed choice. Hiding the modal dialog returns control to the code that
        // showed it.
        isCancel = false;
        setVisible(false);
    }

    private void buttonClose_actionPerformed(ActionEvent event) {
        doCancel();
    }

    /**
     * Shared by the Cancel button and the window-close handler.
     */
    private void doCancel() {
        isCancel = true;
        setVisible(false);
    }
    
    //////////////////////////////////////////////////
    // Panel selection
    //////////////////////////////////////////////////
    
    public void setSelectedIndex(String name) {
    	// If the same name is selected again, the method returns at once and the layout and
    	// checkbox list stay unchanged. Otherwise the previous panel is removed before the new one
    	// is added, because BorderLayout.CENTER holds only one component.
    	if(beforeSelected != null) {
    		if(beforeSelected.equals(name)) return;
    		if(beforeSelected.equals(listPanel[0])) {
    			getContentPane().remove(speciesPanel);
    		}
    		else if(beforeSelected.equals(listPanel[1])) {
    			getContentPane().remove(proteinPanel);
    		}
    		else if(beforeSelected.equals(listPanel[2])) {
    			getContentPane().remove(genesPanel);
    		}
    		else if(beforeSelected.equals(listPanel[3])) {
    			getContentPane().remove(rnasPanel);
    		}
    		else if(beforeSelected.equals(listPanel[4])) {
    			getContentPane().remove(asRNAsPanel);
    		}
    		else if(beforeSelected.equals(listPanel[5])) {
    			getContentPane().remove(reactionsPanel);
    		}
    		else if(beforeSelected.equals(listPanel[6])) {
    			getContentPane().remove(compartmentsPanel);
    		}
    		else if(beforeSelected.equals(listPanel[7])) {
    			getContentPane().remove(parametersPanel);
    		}
    		else if(beforeSelected.equals(listPanel[8])) {
    			getContentPane().remove(functionsPanel);
    		}
    		else if(beforeSelected.equals(listPanel[9])) {
    			getContentPane().remove(unitsPanel);
    		}
    		else if(beforeSelected.equals(listPanel[10])) {
    			getContentPane().remove(rulesPanel);
    		}
    		else if(beforeSelected.equals(listPanel[11])) {
    			getContentPane().remove(eventsPanel);
    		}
    		else if(beforeSelected.equals(listPanel[12])) {
    			getContentPane().remove(speciesTypesPanel);
    		}
    		else if(beforeSelected.equals(listPanel[13])) {
    			getContentPane().remove(compartmentTypesPanel);
    		}
    		else if(beforeSelected.equals(listPanel[14])) {
    			getContentPane().remove(initialAssignmentsPanel);
    		}
    		else if(beforeSelected.equals(listPanel[15])) {
    			getContentPane().remove(constraintsPanel);
    		}
    	}
    	// The name is recorded before the panel is matched, so a name not in listPanel is still
    	// stored. In that case no panel is added, the center stays empty and listOfCheckBoxes
    	// keeps the previous panel's list.
    	beforeSelected = name;
    	// name must not be null, because it is dereferenced here. For example, selecting "Genes"
    	// after "Species" removes speciesPanel, adds genesPanel and takes genesPanel's checkbox
    	// list.
    	if(name.equals(listPanel[0])){
    		getContentPane().add(speciesPanel,BorderLayout.CENTER);
    		getContentPane().setSize(speciesPanel.getSize());
    		listOfCheckBoxes = speciesPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[1])){
    		getContentPane().add(proteinPanel,BorderLayout.CENTER);
    		getContentPane().setSize(proteinPanel.getSize());
    		listOfCheckBoxes = proteinPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[2])){
    		getContentPane().add(genesPanel,BorderLayout.CENTER);
    		getContentPane().setSize(genesPanel.getSize());
    		listOfCheckBoxes = genesPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[3])){
    		getContentPane().add(rnasPanel,BorderLayout.CENTER);
    		getContentPane().setSize(rnasPanel.getSize());
    		listOfCheckBoxes = rnasPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[4])){
    		getContentPane().add(asRNAsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(asRNAsPanel.getSize());
    		listOfCheckBoxes = asRNAsPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[5])){
    		getContentPane().add(reactionsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(reactionsPanel.getSize());
    		listOfCheckBoxes = reactionsPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[6])){
    		getContentPane().add(compartmentsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(compartmentsPanel.getSize());
    		listOfCheckBoxes = compartmentsPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[7])){
    		getContentPane().add(parametersPanel,BorderLayout.CENTER);
    		getContentPane().setSize(parametersPanel.getSize());
    		listOfCheckBoxes = parametersPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[8])){
    		getContentPane().add(functionsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(functionsPanel.getSize());
    		listOfCheckBoxes = functionsPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[9])){
    		getContentPane().add(unitsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(unitsPanel.getSize());
    		listOfCheckBoxes = unitsPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[10])){
    		getContentPane().add(rulesPanel,BorderLayout.CENTER);
    		getContentPane().setSize(rulesPanel.getSize());
    		listOfCheckBoxes = rulesPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[11])){
    		getContentPane().add(eventsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(eventsPanel.getSize());
    		listOfCheckBoxes = eventsPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[12])){
    		getContentPane().add(speciesTypesPanel,BorderLayout.CENTER);
    		getContentPane().setSize(speciesTypesPanel.getSize());
    		listOfCheckBoxes = speciesTypesPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[13])){
    		getContentPane().add(compartmentTypesPanel,BorderLayout.CENTER);
    		getContentPane().setSize(compartmentTypesPanel.getSize());
    		listOfCheckBoxes = compartmentTypesPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[14])){
    		getContentPane().add(initialAssignmentsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(initialAssignmentsPanel.getSize());
    		listOfCheckBoxes = initialAssignmentsPanel.getListOfCheckBoxes();
    	}
    	else if(name.equals(listPanel[15])){
    		getContentPane().add(constraintsPanel,BorderLayout.CENTER);
    		getContentPane().setSize(constraintsPanel.getSize());
    		listOfCheckBoxes = constraintsPanel.getListOfCheckBoxes();
    	}
    	// Lays the content pane out again after its children change, so the swapped-in panel is
    	// shown.
    	getContentPane().validate();
    }

    /**
     * True after Cancel or a window close, false after OK.
     */
    public boolean isCancel() {
    	return isCancel;
    }
    
    /**
     * The list last taken from the selected panel. It is null until setSelectedIndex has matched a
     * name.
     */
    public ArrayList getListOfCheckBoxes() {
    	return listOfCheckBoxes;
    }
}
