package jp.caldatra.io.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class MyGTKFileChooser extends JFileChooser  implements ItemListener {
	    
    /**
     * Wrapper whose toString supplies the combo box label while holding the filter itself.
     */
    private abstract class WrappedObject {
	public abstract Object getObject();
    }
        
    /**
     * Padding of 4 on all sides for the accessory panel.
     */
    private final Insets insets = new Insets(4, 4, 4, 4);
    private JComboBox filterCombo = new JComboBox();

    public MyGTKFileChooser() {
	super();
	createUI();
    }
        
    //Create the UI.
    private void createUI() {
	JPanel panel = new JPanel();
	panel.setBorder(new EmptyBorder(insets));
	panel.setLayout(new BorderLayout());
	panel.add(new JLabel("File of Type:"), BorderLayout.NORTH);
	JPanel sub = new JPanel();
	filterCombo.addItemListener(this);
	filterCombo.setPreferredSize(new Dimension(144, 20));
	sub.add(filterCombo, null);        
	panel.add(sub, BorderLayout.CENTER);
	// The filter combo is shown as the accessory, giving a type selector in the GTK dialog.
	setAccessory(panel);
    }
	    
    // Update the filter menu.
    private void rebuildFilterCombo() {
	// Disabled while rebuilding; it stays disabled when there are no filters.
	filterCombo.setEnabled(false);
	filterCombo.removeAllItems();
	FileFilter[] filters = getChoosableFileFilters();
	if (filters == null || filters.length == 0) {
	    return;
	}
	for (int i = 0 ; i < filters.length ; i++) {
	    filterCombo.addItem(makeObj(filters[i]));
	}
	filterCombo.setEnabled(true);
    }
    
    
    // Make an internal wrapper object, which lets the combo box print
    // the filter's description.
    private WrappedObject makeObj(final FileFilter filter) {
	return new WrappedObject() {
	    public Object getObject() {
		return filter;
	    }
	    public String toString() {
		return filter.getDescription();
	    }
        };
    }
    
    
    /**
     * Set the file filter and update the filter menu.
     */
    public void setFileFilter(FileFilter filter) {
	super.setFileFilter(filter);
	// The superclass constructor calls setFileFilter before field initializers run, so filterCombo
	// can still be null here.
	if (filterCombo != null) { //This is called by the constructor
	    // before filterCombo is created.
	    rebuildFilterCombo();
	    // The combo holds wrappers, not filters, so select the wrapper holding this filter.
	    for (int i = 0; i < filterCombo.getItemCount(); i++) {
		if (((WrappedObject)filterCombo.getItemAt(i)).getObject() == filter) {
		    filterCombo.setSelectedIndex(i);
		    break;
		}
	    }
	    super.setFileFilter(filter);
	}
    }
    
    
    /** Update the filter based on the menu selection. */
    public void itemStateChanged(ItemEvent e) {
	if (e.getStateChange() != ItemEvent.SELECTED) {
	    return;
	}
	FileFilter f = (FileFilter)
	    ((WrappedObject)filterCombo.getSelectedItem()).getObject();
	// Calls the superclass directly to avoid rebuilding the combo from within its own listener.
	super.setFileFilter(f);
    }
}
