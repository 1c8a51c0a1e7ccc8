/*
 * A modal child dialog that edits one ModificationRegion in place: every control writes straight
 * into the region and repaints the parent dialog. setModificationRegion copies the region into the
 * widgets while the region field is held at null, so the events caused by those programmatic
 * changes do not write back. It assigns the region only at the end. The type combo is swapped
 * between a gene list and an RNA list. The size and position sliders map 0..100 onto fractions of
 * the parent shape, and the position slider shows the region's centre while the region stores its
 * left edge.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ModificationRegionDialog2 extends JDialog implements ChangeListener, ItemListener
{
	/**
	 * The owning dialog. It is repainted after every edit, and its class decides which type list
	 * setModificationRegion searches.
	 */
	JDialog pDialog;
	ModificationRegion region;
	
	/**
	 * These strings are compared with equals against region types, so they must match those values
	 * exactly.
	 */
	private String[] typeStrsForGene = {"Modification Site", "CodingRegion", "RegulatoryRegion", "transcriptionStartingSiteL", "transcriptionStartingSiteR"};
	private JRadioButton activeTrueRadio;
	private JRadioButton activeFalseRadio;
	
	private String[] typeStrsForRNA = {"CodingRegion", "proteinBindingDomain", 
	"Modification Site"
	};
	private JPanel panel ;
	private JTextField idTextField ;
	private JTextField nameTextField;
	/**
	 * Points to whichever of the two combos below is currently on the panel.
	 */
	private JComboBox typeCombo = null;
	private JComboBox 
		typeComboGene,
		typeComboRNA;
		
	private JSlider sizeSlider;
	private JSlider posSlider;
	private JButton closeButton;
	
	JRootPane rootPane;
	
	private boolean isFirst = true;

	private TextFieldKeyListener textFieldKeyListener;
	
	public ModificationRegionDialog2(JDialog pDialog_)
	{
		super(pDialog_);
		super.setTitle("Modification Region");
		
		this.pDialog = pDialog_;
		setModal(true);
		
		JPanel panel = createDialogPanel();
		getContentPane().add(panel);
		
		// With a null layout the panel has no preferred size, so the dialog is sized from the size
		// set explicitly at the end of createDialogPanel, plus room for the window frame.
		setSize( new Dimension(panel.getWidth() +20, panel.getHeight() + 45));

	}
	
	protected JPanel createDialogPanel()
	{
		rootPane = getRootPane();
		panel = new JPanel();
		panel.setLayout(null);
			JLabel idLabel = new JLabel("id");
			idLabel.setBounds(new Rectangle(10, 4, 60, 20));
			panel.add(idLabel, null);
			idTextField = new JTextField();
			idTextField.setBounds(new Rectangle(75, 4, 220, 20));
			idTextField.setEditable(false);
			idTextField.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e)
				{
					rootPane.setDefaultButton(closeButton);
				}
			});
			panel.add(idTextField, null);

			JLabel nameLabel = new JLabel("name");
			nameLabel.setBounds(new Rectangle(10, 28, 120, 20));
			panel.add(nameLabel, null);
			nameTextField = new JTextField();
			nameTextField.setBounds(new Rectangle(75, 28, 220, 20));
			nameTextField.setEditable(true);
			nameTextField.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e)
				{
					rootPane.setDefaultButton(closeButton);
				}
			});
		// Uses a key listener instead of an action listener so that the region's name changes on
		// every keystroke, not only when Enter is pressed.
		textFieldKeyListener = new TextFieldKeyListener();
		nameTextField.addKeyListener(textFieldKeyListener);
		panel.add(nameTextField, null);

			JLabel sideLabel = new JLabel("type");
			sideLabel.setBounds(new Rectangle(10, 52, 120, 20));
			panel.add(sideLabel, null);
			
			typeComboGene = new JComboBox(typeStrsForGene);
			typeComboGene.setBounds(new Rectangle(75, 52, 220, 20));
			typeComboGene.setSelectedIndex(0);
			typeComboGene.addItemListener(this);
			
			typeComboRNA = new JComboBox(typeStrsForRNA);
			// Shares the gene combo's bounds, because only one of the two combos is on the panel
			// at a time.
			typeComboRNA.setBounds(new Rectangle(75, 52, 220, 20));
			typeComboRNA.setSelectedIndex(0);
			typeComboRNA.addItemListener(this);
			
			typeCombo = typeComboGene;
			panel.add(typeCombo, null);

			JLabel activeLabel = new JLabel("active");
			activeLabel.setBounds(new Rectangle(10, 76, 120, 20));
			panel.add(activeLabel, null);
			
			activeTrueRadio = new JRadioButton("True");
			activeFalseRadio = new JRadioButton("False");
			activeTrueRadio.setBounds(75, 76, 70, 20);
			activeFalseRadio.setBounds(165, 76, 70, 20);
			ButtonGroup activeGroup = new ButtonGroup();
			activeGroup.add(activeTrueRadio);
			activeGroup.add(activeFalseRadio);
			MyRadioButtonListener listener = new MyRadioButtonListener();
			activeTrueRadio.addActionListener(listener);
			activeFalseRadio.addActionListener(listener);
			panel.add(activeTrueRadio, null);
			panel.add(activeFalseRadio, null);
			

			JLabel sizeLabel = new JLabel("size");
			sizeLabel.setBounds(new Rectangle(10, 100, 120, 20));
			panel.add(sizeLabel, null);
			sizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
			sizeSlider.setPaintTicks(false);
			int sizeSliderHeight = (int)sizeSlider.getPreferredSize().getHeight();
			sizeSlider.setValue(40);
			sizeSlider.setBounds(new Rectangle(75, 100, 220, sizeSliderHeight));
			sizeSlider.addChangeListener(this);
			panel.add(sizeSlider, null);

			
			
			// Stacks the rows by the sliders' preferred heights. For example, a 31-pixel slider
			// places this row at y=136 and the Close button at 136+31+5=172.
			int posY = 100 + sizeSliderHeight + 5;
			JLabel posLabel = new JLabel("position");
			posLabel.setBounds(new Rectangle(10, posY, 120, 20));
			panel.add(posLabel, null);
			posSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
			posSlider.setPaintTicks(false);
			int posSliderHeight = (int)posSlider.getPreferredSize().getHeight();
			posSlider.setValue(30);
			int w =(int) posSlider.getPreferredSize().width;
			int h = (int) posSlider.getPreferredSize().height;
			posSlider.setBounds(new Rectangle(75, posY, 220, h));
			posSlider.addChangeListener(this);
			panel.add(posSlider, null);
	
			int closeY = posY + posSliderHeight + 5;
			closeButton = new JButton();
			closeButton.setText("Close");
			closeButton.setMnemonic('C');
			closeButton.setBounds(new Rectangle(110, closeY, 80, 25));
			closeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					closeButton_actionPerformed();
				}
			});
			closeButton.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e)
				{
					rootPane.setDefaultButton(closeButton);
				}
			});
			panel.add(closeButton, null);

			// The width reaches the right edge of the position slider (75+220=295) and the height
			// reaches the bottom of the Close button.
			panel.setSize(posSlider.getX() + posSlider.getWidth(), closeButton.getY() + closeButton.getHeight());

		
		return panel;
	}
	
	/**
	 * clear all the settings of widgets.
	 */
	public void initDialog()
	{
		idTextField.setText("");
		nameTextField.setText("");
		sizeSlider.setValue(40);
		posSlider.setValue(30);
	}
	
	public void enableDialog(boolean isEnabled)
	{
		nameTextField.setEnabled(isEnabled);
		typeCombo.setEnabled(isEnabled);
		sizeSlider.setEnabled(isEnabled);
		posSlider.setEnabled(isEnabled);
	}

	/**
	 * must be called before deleted or changed.
	 */
	public void releaseAll()
	{
		// Removes the key listener and drops both references. With region null, the slider and
		// radio listeners stop writing.
		nameTextField.removeKeyListener(textFieldKeyListener);
		pDialog = null;
		region = null;

	}
	
	public void show()
	{
		if(isFirst)
		{
			Point p = pDialog.getLocation();
			Dimension d = pDialog.getSize();
			// Places the dialog at the parent's left edge, 70% of the way down, and only on the
			// first showing. For example, a parent at (200,100) with height 500 puts it at
			// (200,450).
			setLocation(p.x, p.y + (int)((double)d.height * 0.7));
			isFirst = false;
		}
		
		super.show();
		
	}
	
	/**
	 * refresh the setting of pDialog
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
        // Only a close request from the window system reaches this branch. The Close button calls
        // dispose directly and does not repaint the parent.
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
        {
        	pDialog.repaint();
        }
	}
	
	public void setComboItemForGene()
	{
		// Swaps which combo is shown. The removed combo keeps its listener, and its events change
		// no region type because of the source check in actionPerformed.
		panel.remove(typeCombo);
		typeCombo = typeComboGene;
		panel.add(typeCombo, null);
	}
	
	public void setComboItemForRNA()
	{
		panel.remove(typeCombo);
		typeCombo = typeComboRNA;
		panel.add(typeCombo, null);
	}
	
	protected void setModificationRegion(ModificationRegion region)
	{
		if(region == null)
		{
			this.region = null;
			initDialog();
			enableDialog(false);
			
			return;
		}
		enableDialog(true);
		
		// Keeps the listeners from writing into the region while the widgets are filled in.
		// stateChanged returns early, and the type handler skips its write-back.
		this.region = null;
		
		String id = region.getId();
		idTextField.setText(id);
		idTextField.setCaretPosition(id.length());
		
		String name = region.getName();
		nameTextField.setText(name);
		nameTextField.setCaretPosition(name.length());
		
		
		String type = region.getType();
		double size = region.getSize();
		
		activeTrueRadio.setSelected(region.getActive());
		activeFalseRadio.setSelected(!region.getActive());
		
		// The slider minimum is set before the value, so a size under 0.10 shows as 10 for these
		// types while the region itself stays unchanged, because no region is attached yet.
		if(type.equals("RegulatoryRegion") ||
			type.equals("CodingRegion"))
		{
			sizeSlider.setMinimum(10);
			sizeSlider.setValue((int)(size * 100));
			sizeSlider.setEnabled(true);
			activeTrueRadio.setEnabled(false);
			activeFalseRadio.setEnabled(false);
		}
		else
		if(type.equals("Modification Site"))
		{
			sizeSlider.setMinimum(0);
			sizeSlider.setValue((int)(size * 100));
			sizeSlider.setEnabled(false);
			
			activeTrueRadio.setEnabled(false);
			activeFalseRadio.setEnabled(false);
		}
		else
		if(region.getType().equals("transcriptionStartingSiteL") || 
			region.getType().equals("transcriptionStartingSiteR"))
		{
			sizeSlider.setMinimum(10);
			sizeSlider.setValue((int)(size * 100));
			sizeSlider.setEnabled(true);
			
			activeTrueRadio.setEnabled(true);
			activeFalseRadio.setEnabled(true);
		}
		else
		{
			sizeSlider.setMinimum(10);
			sizeSlider.setValue((int)(size * 100));
			sizeSlider.setEnabled(true);
		}
		
		double pos = region.getPos();
		double halfSize = region.getSize()/2.0;
		// The slider shows the centre: pos 0.2 with size 0.3 gives (0.2+0.15)*100=35.
		posSlider.setValue((int)((pos + halfSize) * 100));
		// From here on, user changes and any combo event below write through to the region.
		this.region = region;

		// If setSelectedIndex changes the selection, the resulting item event runs with region
		// set. That can write the type back and adjust the size, for example by raising an RNA
		// coding region below 0.3 to 0.3. A type missing from the list leaves the combo on its
		// previous item.
		if(pDialog instanceof GeneDialog2)
		{
			for(int i = 0; i < typeStrsForGene.length; i++)
			{
				if(type.equals(typeStrsForGene[i]))
				{
					typeCombo.setSelectedIndex(i);
					break;
				}
			}
		}
		else if(pDialog instanceof RNADialog2 || pDialog instanceof AntiSenseRNADialog2)
		{
			for(int i = 0; i < typeStrsForRNA.length; i++)
			{
				if(type.equals(typeStrsForRNA[i]))
				{
					typeCombo.setSelectedIndex(i);
					break;
				}
			}			
		}
		else
		{
			for(int i = 0; i < typeStrsForGene.length; i++)
			{
				if(type.equals(typeStrsForGene[i]))
				{
					typeCombo.setSelectedIndex(i);
					break;
				}
			}
		}

	}
	
	/**
	 * listen to text fields. For not using ActionEvent but KeyEvent. ModificationRegion can be added while dialog is shown.
	 */
	private class TextFieldKeyListener extends KeyAdapter
	{

		public void keyReleased(KeyEvent e)
		{
			if(region != null)
			{
				String name = nameTextField.getText();
				region.setName(name);
				pDialog.repaint();
			}
		}
		
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		actionPerformed(e);
	}
	
	/**
	 * listen to type selection
	 */
	private void actionPerformed(ItemEvent e)
	{
		// The combo fires DESELECTED for the old item and SELECTED for the new one, so only the
		// second is processed.
		if(e.getStateChange() != ItemEvent.SELECTED)
			return;
		String type = (String)typeCombo.getSelectedItem();
		if(type == null) return;
		
		if(type.equals("RegulatoryRegion") || type.equals("CodingRegion"))
		{
			sizeSlider.setMinimum(10);
			// For RNA parents, a region smaller than 0.3 grows to 0.3. Setting the slider to 30
			// fires stateChanged, which also recentres the position.
			if((pDialog instanceof RNADialog2 || pDialog instanceof AntiSenseRNADialog2) 
				&& region != null && region.getSize() < 0.3)
			{
				region.setSize(0.3);
				sizeSlider.setValue((int)(region.getSize() * 100));
			}
			sizeSlider.setEnabled(true);
			activeTrueRadio.setEnabled(false);
			activeFalseRadio.setEnabled(false);
			// setSelected fires no ActionEvent, so these calls change only the display, and the
			// region's active flag is left as it was.
			activeTrueRadio.setSelected(false);
			activeFalseRadio.setSelected(true);
		}
		else
		if(type.equals("Modification Site"))
		{
			sizeSlider.setEnabled(false);
			sizeSlider.setMinimum(0);
			// This fires stateChanged even though the slider is disabled, so a loaded region's
			// size drops to 0.
			sizeSlider.setValue(0);
			activeTrueRadio.setEnabled(false);
			activeFalseRadio.setEnabled(false);
			activeTrueRadio.setSelected(false);
			activeFalseRadio.setSelected(true);
		}
		else
		if(type.equals("transcriptionStartingSiteL") || type.equals("transcriptionStartingSiteR"))
		{
			sizeSlider.setMinimum(10);
			sizeSlider.setEnabled(true);
			activeTrueRadio.setEnabled(true);
			activeFalseRadio.setEnabled(true);
			
			if(region != null)
			{
				activeTrueRadio.setSelected(region.getActive());
				activeFalseRadio.setSelected(!region.getActive());
			}
			else
			{
				activeTrueRadio.setSelected(false);
				activeFalseRadio.setSelected(true);
			}
		}
		else
		{
			sizeSlider.setEnabled(true);
			sizeSlider.setMinimum(10);
		}

		// Only events from the combo currently shown change the region's type.
		if(region != null && e.getSource().equals(typeCombo))
		{
			region.setType(type);
			pDialog.repaint();
		}
	}
	
	
	public void stateChanged(ChangeEvent e)
	{
		if(region == null)
			return;

		if(e.getSource().equals(sizeSlider))
		{
			double oldHalfSize = region.getSize() / 2.0;
			// Integer division halves the slider value, so odd values lose one step. For example,
			// 45 becomes 22, giving a half size of 0.22 and a size of 0.44.
			double halfSize = (double)(sizeSlider.getValue() / 2)/100;
			region.setSize(halfSize * 2.0);
			
			double maxPos = 1.0 - halfSize * 2.0;
			// Keeps the centre fixed. With pos 0.2, an old size of 0.3 and the slider at 50, the
			// new pos is 0.2+0.15-0.25=0.1, which is within maxPos 0.5, and the position slider
			// moves to 35.
			double pos = region.getPos() + oldHalfSize - halfSize;

			if(pos > maxPos)
				pos = maxPos;
			else if(pos < 0)
				pos = 0;
			
			// This setValue re-enters stateChanged for the position slider, which derives the same
			// pos from the centre before the next line stores it again.
			posSlider.setValue((int)((pos + halfSize) * 100));
			region.setPos(pos);

			
			pDialog.repaint();
			
		}
		if(e.getSource().equals(posSlider))
		{
			// Turns the centre back into a left edge and clamps it so the region stays inside
			// 0..1. With the slider at 80 and size 0.5, pos is 0.55, which is clamped to 0.5.
			double centerpos = (double)posSlider.getValue()/100.0;

			double halfSize = region.getSize() / 2.0;
			double pos = centerpos - halfSize;
			if(pos < 0)
				pos = 0;
			else if(pos > 1.0 - halfSize * 2.0)
				pos = 1.0 - halfSize * 2.0;

			region.setPos(pos);
			
			pDialog.repaint();
		}
		
	}
	
	 private void closeButton_actionPerformed( )
    {
    	this.dispose();
    }

	protected class MyRadioButtonListener implements ActionListener
	{
		
		/**
		 * Writes the active flag on a user click. setModificationRegion and the type handler leave
		 * the radios enabled only for transcription starting sites.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if(region == null) return;
			if(e.getSource() == activeTrueRadio)
			{
				region.setActive(true);
				pDialog.repaint();
			}
			else
			if(e.getSource() == activeFalseRadio)
			{
				region.setActive(false);
				pDialog.repaint();
			}
		}
		
	}

}
