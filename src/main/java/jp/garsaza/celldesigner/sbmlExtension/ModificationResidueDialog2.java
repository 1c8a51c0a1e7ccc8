/*
 * A modal Swing dialog that edits one modification residue or one binding region belonging to the
 * protein shown in a parent dialog. It edits the name, type, size, side and angle; the id is shown
 * read-only. The caller hands over the object through setModificationResidue or setBindingRegion.
 * From then on, each name keystroke, side choice or slider move is written straight into that
 * object, and the parent is repainted. Both sliders hold values multiplied by 100: the angle
 * slider runs 0–628, radians in hundredths, and the size slider runs 10–100. Releasing a slider
 * runs checkVerMaxSize, checkSize and resetAngle, which clamp the size and move the angle so a
 * binding region fits its segment of the shape, with separate limits for "RECEPTOR", "TRUNCATED"
 * and other protein types. Changing the type combo asks the parent's protein panel to re-add the
 * object, unless isEdit is set.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.garsaza.celldesigner.MonoSpeciesPropertyDialog;

public class ModificationResidueDialog2 extends JDialog implements ChangeListener, ActionListener, ItemListener {
	/**
	 * The parent dialog: it is repainted after every edit and is used to place this dialog the
	 * first time it is shown.
	 */
	JDialog pDialog;
	/**
	 * The object being edited while "residue" is selected in typeCombo; the listeners check the
	 * selected type before writing to it.
	 */
	ModificationResidue residue;
	/**
	 * The object being edited while "binding region" is selected; its getProteinType value chooses
	 * which angle and size limits apply.
	 */
	BindingRegion bindingRegion;
	/**
	 * Order matters: setModificationResidue finds the residue's side by its index in this array.
	 */
	private String[] sideStrs = {"none","inside", "outside"};
	/**
	 * These strings are compared literally in every listener, so renaming one changes which branch
	 * runs.
	 */
	private String[] typeStrs = {"residue", "binding region"};
	private JTextField idTextField; 
	private JTextField nameTextField; 
	private JComboBox sideCombo;
	private JSlider angleSlider;
	private JButton closeButton; 
	JRootPane rootPane;
	/**
	 * Only the first show places the dialog relative to the parent; later shows keep whatever
	 * position the user left.
	 */
	private boolean isFirst = true;
	private TextFieldKeyListener textFieldKeyListener;

	private JSlider sizeSlider;
	private JComboBox typeCombo;
	
	/**
	 * When set, the next "residue" selection only stamps the type and clears the flag, with no
	 * re-add through the parent panel.
	 */
	private boolean isAdd = false;
	/**
	 * While true, the type combo's item events are ignored, so programmatic selections do not
	 * trigger re-adds.
	 */
	private boolean isEdit = false;

	/**
	 * Size limit used by checkVerMaxSize for non-RECEPTOR types and as the starting clamp value;
	 * the reset methods scale it by 0.8 for RECEPTOR (0.336) and by 0.6 for some TRUNCATED ranges
	 * (0.252).
	 */
	public final static double MAXVERSIZE = 0.42;
	
	/**
	 * The window is made 20 px wider and 45 px taller than the panel, because the panel size is
	 * computed by hand under a null layout.
	 */
	public ModificationResidueDialog2(JDialog pDialog)
	{
		super(pDialog);
		setTitle("ModificationResidue/BindingRegion");
		this.pDialog = pDialog;
		setModal(true);		
		JPanel panel = createDialogPanel();				
		getContentPane().add(panel);
		setSize(new Dimension(panel.getWidth()+20,panel.getHeight()+45));		
	}
		
	/**
	 * Uses absolute positions: y is the bottom of the current row and each widget is placed at
	 * y-20. For example, the first row has y=24, so it starts at 4. The panel's size is set by
	 * hand at the end, and the constructor relies on it.
	 */
	protected JPanel createDialogPanel()
	{
		rootPane = this.getRootPane();
				
		JPanel panel = new JPanel();
		panel.setLayout(null);		
		
		int y = 24;		
		JLabel idLabel = new JLabel("id");
		idLabel.setBounds(new Rectangle(10, y-20, 60, 20));
		panel.add(idLabel,null);		
		idTextField = new JTextField();
		idTextField.setBounds(new Rectangle(75, y-20, 200, 20));
		idTextField.setEditable(false);
		// When any field gains focus, Close becomes the default button, so pressing Enter closes
		// the dialog.
		idTextField.addFocusListener(new FocusAdapter(){

			public void focusGained(FocusEvent e){			
				rootPane.setDefaultButton(closeButton);
			}			
		});
		panel.add(idTextField,null);
		y += 24;
		
		JLabel nameLabel = new JLabel("name");
		nameLabel.setBounds(new Rectangle(10, y-20, 120, 20));
		panel.add(nameLabel,null);		
		nameTextField = new JTextField();
		nameTextField.setBounds(new Rectangle(75, y-20, 200, 20));
		nameTextField.setEditable(true);

		nameTextField.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){			
				rootPane.setDefaultButton(closeButton);
			}			
		});
		// One listener instance is kept in a field so releaseAll can detach it.
		textFieldKeyListener = new TextFieldKeyListener();
		nameTextField.addKeyListener(textFieldKeyListener);
		panel.add(nameTextField,null);		
		y+=24;

		JLabel regionLabel = new JLabel("type");
		regionLabel.setBounds(new Rectangle(10, y-20, 120, 20));
		panel.add(regionLabel,null);		
		typeCombo = new JComboBox(typeStrs);
		typeCombo.setBounds(new Rectangle(75, y-20, 200, 20));
		typeCombo.setSelectedIndex(0);
		// Type selection changes go to itemStateChanged, which delegates to the private
		// actionPerformed(ItemEvent).
		typeCombo.addItemListener(this);
		panel.add(typeCombo,null);		
		y+=(int)typeCombo.getPreferredSize().getHeight()+5;
		
		JLabel sizeLabel = new JLabel("size");
		sizeLabel.setBounds(new Rectangle(10, y-20, 120, 20));
		panel.add(sizeLabel,null);
		
		// Starts disabled with a minimum of 10, so the smallest size is 0.10. It is enabled only
		// when a binding region is selected or loaded.
		sizeSlider = new JSlider( SwingConstants.HORIZONTAL, 0, 100, 0 );
		sizeSlider.setPaintTicks(false);
		sizeSlider.setValue (0);
		int w = sizeSlider.getPreferredSize().width;
		int h = sizeSlider.getPreferredSize().height;
		sizeSlider.setBounds(new Rectangle(75, y-20, w, h));
		sizeSlider.addChangeListener(this);
		// stateChanged already handles live dragging; on key or mouse release, resetSizeSlider
		// applies the clamping rules once.
		sizeSlider.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
			{
				resetSizeSlider();
			}
		
		});
		sizeSlider.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){ 
				resetSizeSlider();			    	
			}
		});
		sizeSlider.setEnabled(false);
		sizeSlider.setMinimum(10);
		panel.add(sizeSlider,null);
		y+=(int)sizeSlider.getPreferredSize().getHeight()+5;

		JLabel sideLabel = new JLabel("side");
		sideLabel.setBounds(new Rectangle(10, y-20, 120, 20));
		panel.add(sideLabel,null);		
		sideCombo = new JComboBox(sideStrs);
		sideCombo.setBounds(new Rectangle(75, y-20, 200, 20));
		sideCombo.setSelectedIndex(0);
		// Uses an ActionListener rather than an ItemListener, so side changes go to the public
		// actionPerformed and not to the type handler.
		sideCombo.addActionListener(this);
		panel.add(sideCombo,null);		
		y+=(int)sideCombo.getPreferredSize().getHeight()+5;
		
		JLabel angleLabel = new JLabel("angle");
		angleLabel.setBounds(new Rectangle(10, y-20, 120, 20));
		panel.add(angleLabel,null);	
	
		// 628 hundredths covers 0 to about 2π; the initial value 314 is about π.
		angleSlider = new JSlider( SwingConstants.HORIZONTAL, 0, 628, 0 );
		angleSlider.setPaintTicks(false);
		angleSlider.setValue (314);
		w = angleSlider.getPreferredSize().width;
		h = angleSlider.getPreferredSize().height;
		angleSlider.setBounds(new Rectangle(75, y-20, w, h));
		angleSlider.addChangeListener(this);
		// Releasing the mouse or a key runs resetAngleSlider, which may move the angle or shrink
		// the size so the region fits.
		angleSlider.addMouseListener(new MouseAdapter(){
			    public void mouseReleased(MouseEvent e){ 
			        resetAngleSlider();
			    }
			}
		);
		angleSlider.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
			{
				resetAngleSlider();
			}
		
		});
		
		panel.add(angleSlider,null);	
		y+=(int)angleSlider.getPreferredSize().getHeight()+10;	
		
		closeButton = new JButton("Close");
		closeButton.setMnemonic(KeyEvent.VK_C);
		closeButton.setBounds(new Rectangle(110, y-20, 80, 25));
		closeButton.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					closeButton_actionPerformed();
				}
				
			}
		);		
		
		closeButton.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){			
				rootPane.setDefaultButton(closeButton);				
			}
	
		});
		
		panel.add(closeButton,null);
		
		// Width reaches the angle slider's right edge and height reaches the Close button's
		// bottom; the constructor adds margins to this size.
		panel.setSize(angleSlider.getX()+angleSlider.getWidth(),closeButton.getY()+closeButton.getHeight());
		return panel;
	}
	
	/**
	 * Setting the angle slider to 0 fires stateChanged unless the caller has removed that listener
	 * first, as setModificationResidue does.
	 */
	public void initDialog()
	{
		idTextField.setText("");
		nameTextField.setText("");
		sideCombo.setSelectedIndex(0);
		angleSlider.setValue(0);
		typeCombo.setSelectedIndex(0);
		typeCombo.setEnabled(true);
	}
	
	/**
	 * The size slider is left alone here; its enabled state follows the selected type.
	 */
	public void enableDialog (boolean isEnabled)
	{
		nameTextField.setEnabled(isEnabled);
		sideCombo.setEnabled(isEnabled);
		angleSlider.setEnabled(isEnabled);
		typeCombo.setEnabled(isEnabled);
	}
	
	/**
	 * Detaches the name listener and drops references to the parent and to both edited objects.
	 */
	public void releaseAll()
	{
		nameTextField.removeKeyListener(textFieldKeyListener);
		pDialog = null;
		residue = null;
		nameTextField.setText("");
		bindingRegion = null;
	}
	/**
	 * On first display, the dialog is placed at the parent's x and 70% of the way down its height.
	 * For example, a parent at (100,50) that is 400 high places it at (100,330).
	 */
	public void show()
	{
		if(isFirst){
			Point p = pDialog.getLocation();
			Dimension d = pDialog.getSize();
			this.setLocation(p.x, p.y+(int) (d.height*0.7));
			isFirst = false;
		}
		super.show();
	}
	
	/**
	 * When the user closes the window, the parent is repainted so it reflects the latest edits.
	 */
	protected void processWindowEvent(WindowEvent e)
	{

		super.processWindowEvent(e);
		if(e.getID()==WindowEvent.WINDOW_CLOSING){		// Windowが閉じられた時の処理
			pDialog.repaint();
		}
	}
	
	/**
	 * Order matters: the residue is stored before the widgets are set, because each setValue or
	 * setSelectedIndex that changes a value fires a listener that writes back into it. For
	 * example, an angle of 1.234 sets the slider to 123, and stateChanged then stores 1.23 in the
	 * residue.
	 */
	protected void setModificationResidue(ModificationResidue residue)
	{
		
		if(residue == null){
			this.residue = null;
			// The listener is removed around initDialog; otherwise the reset to 0 would reach
			// stateChanged, which would call setAngle on the now-null residue.
			angleSlider.removeChangeListener(this);
			initDialog();
			angleSlider.addChangeListener(this);
			enableDialog(false);		
			return;
		}
		enableDialog(true);
		this.residue = residue;
		
		//id
		String id = residue.getId();
		idTextField.setText(id);	
		idTextField.setCaretPosition(id.length());
		
		//type
		String type = residue.getType();
		// Selecting index 0 fires itemStateChanged, which can re-add through the parent panel
		// unless isEdit is set.
		if(typeCombo.getSelectedIndex()!=0)
			typeCombo.setSelectedIndex(0);
		// The type can be changed only while the residue has no type yet; once it has one, the
		// combo is locked.
		if(type==null || "".equals(type))
			typeCombo.setEnabled(true);
		else
			typeCombo.setEnabled(false);
		//size
		sizeSlider.setValue(0);
		sizeSlider.setEnabled(false);
		
		//name
		String name = residue.getName();
		nameTextField.setText(name);	
		nameTextField.setCaretPosition(name.length());		
		
		//side
		String side = residue.getSide();
		sideCombo.setEnabled(true);
		// If the side matches none of sideStrs, the combo keeps its previous selection.
		for(int i=0;i<sideStrs.length;i++)
			if(side.equals(sideStrs[i])){
				sideCombo.setSelectedIndex(i);
				break;
			}
		//angle
		double angle = residue.getAngle();
		// The angle is stored multiplied by 100 and truncated, so precision below hundredths is
		// lost.
		angleSlider.setValue((int)(angle*100));
	}
	
	/**
	 * A null argument only creates an empty BindingRegion and leaves the widgets untouched; the
	 * type handler uses this when no region exists yet.
	 */
	protected void setBindingRegion(BindingRegion bindingRegion)
	{
		
		if(bindingRegion == null){
			this.bindingRegion = new BindingRegion();
			return;
		}
		enableDialog(true);
		this.bindingRegion = bindingRegion;		
		
		//id
		String id = bindingRegion.getId();
		idTextField.setText(id);	
		idTextField.setCaretPosition(id.length());
		
		//name
		String name = bindingRegion.getName();
		nameTextField.setText(name);	
		nameTextField.setCaretPosition(name.length());	
		
		//type
		String type = bindingRegion.getType();
		if(typeCombo.getSelectedIndex()!=1)
			typeCombo.setSelectedIndex(1);
		if(type==null || "".equals(type))
			typeCombo.setEnabled(true);
		else
			typeCombo.setEnabled(false);

		//size
		double size = bindingRegion.getSize();
		// The slider is enabled before its value is set. A size of 0.3 becomes 30, and JSlider's
		// model clamps anything outside 10–100.
		sizeSlider.setEnabled(true);
		sizeSlider.setValue((int)(size*100));
		//side
		sideCombo.setSelectedIndex(0);
		sideCombo.setEnabled(false);
		//angle
		double angle = bindingRegion.getAngle();
		angleSlider.setValue((int)(angle*100));		
	}
	
	public boolean isAdd() {
		return isAdd;
	}
	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
		
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
		
	}	
	
	public String getCurName(){
		return nameTextField.getText();
	}
	
	/**
	 * Returns true when "binding region" is selected and the slider's size reaches the limit for
	 * the angle range the region's current angle lies in. sizeSlider.getValue()/2 is integer
	 * division, so odd values lose one. For RECEPTOR, a value of 31 gives halfSize 0.15, and 30 is
	 * compared with (int)(0.336*100)=33, so the result is false.
	 */
	private boolean checkVerMaxSize()
	{	
		String type = (String) typeCombo.getSelectedItem();
		if(type.equals("") || "residue".equals(type) )
			return false;	
		double halfSize = sizeSlider.getValue()/2/100.0;
		double oldAngle = bindingRegion.getAngle();
		String proteinType = bindingRegion.getProteinType(); //RECEPTOR, TRUNCATED
		
		// RECEPTOR and TRUNCATED check only certain angle ranges; every other type checks
		// MAXVERSIZE within π/4 of 0, π and 2π.
		if(proteinType.equals("RECEPTOR")){
			if( (oldAngle > Math.PI*3/4 && oldAngle < 3.6128315516282616) 
				|| oldAngle < Math.PI/4 
				|| oldAngle > 5.811946409141117){
				double k = MAXVERSIZE;
				k = 0.336;
				if((int) (halfSize*2*100.0) >= (int) (k*100.0))
					return true;	
			}
		}
		else if(proteinType.equals("TRUNCATED")){
			if(oldAngle < Math.PI/4 || oldAngle > 5.183627878423159){
				double k = MAXVERSIZE;
				k = 0.252;
				if((int) (halfSize*2*100.0) >= (int) (k*100.0))
					return true;			
			}
			if( oldAngle > Math.PI*3/4 && oldAngle < Math.PI*5/4){
				double k = MAXVERSIZE;
				if(halfSize*2 >= k)
					return true;				
			}
		}
		else{
			if( (oldAngle > Math.PI*3/4 && oldAngle < Math.PI*5/4) 
				|| oldAngle < Math.PI/4 
				|| oldAngle > Math.PI*7/4){
				double k = MAXVERSIZE;
				if(halfSize*2 >= k)
					return true;				
			}	
		}		
		return false;
	}
	
	/**
	 * Writes the current name text into whichever object matches the selected type, then repaints
	 * the parent.
	 */
	private class TextFieldKeyListener extends KeyAdapter
	{
		public void keyReleased(KeyEvent e)
		{				
			String type = (String) typeCombo.getSelectedItem();
			if(residue != null && type.equals("residue")) {
				String name = nameTextField.getText();
				residue.setName(name);
				pDialog.repaint();
			}
			if(bindingRegion != null && type.equals("binding region")) {
				String name = nameTextField.getText();
				bindingRegion.setName(name);
				pDialog.repaint();
			}
		}
	}

	//for sideCombo
	public void actionPerformed(ActionEvent e)
	{
		// Side applies only to residues; it is ignored while a binding region is loaded, and the
		// combo is disabled then anyway.
		if(residue != null && e.getSource().equals(sideCombo)){ 
			String side = (String) sideCombo.getSelectedItem();
			residue.setSide(side);		
			pDialog.repaint();
		}
	}
	
	//for angleSlider and sizeSlider
	public void stateChanged(ChangeEvent e)
	{
		// Also fires for programmatic setValue calls made by the reset methods and the loaders, so
		// those values flow back into the edited object.
		String type = (String) typeCombo.getSelectedItem();
		if(type == null || "".equals(type) )
			return;
		if("residue".equals(type) && e.getSource().equals(angleSlider)) {	
			int angle = angleSlider.getValue();//jSlider 100倍したものを利用
			residue.setAngle(angle/100.0);			
			pDialog.repaint();
		}
		if("binding region".equals(type)){
			if(e.getSource().equals(angleSlider)){
				int angle = angleSlider.getValue();//jSlider 100倍したものを利用
				bindingRegion.setAngle(angle/100.0);
				pDialog.repaint();
			}
			// A size change is dropped entirely while at the limit, leaving the region's old size.
			// Otherwise the size is stored, for example 50 → halfSize 0.25 → size 0.5. Only growth
			// calls resetAngle to move the region away from the edge it now overflows.
			if(e.getSource().equals(sizeSlider)){		
				if(checkVerMaxSize()) { //限界以上
					return;
				}
				double oldHalfSize =  (bindingRegion.getSize()/2.0);  
				double halfSize = sizeSlider.getValue()/2.0/100.0;
				double oldAngle = bindingRegion.getAngle(); 				
				bindingRegion.setSize(2.0*halfSize); 
				if(halfSize > oldHalfSize) { //縮小する場合は、問題がない
					resetAngle(oldAngle,oldHalfSize*2.0);
				}
				pDialog.repaint();	 
			}			
		}
	}
	
	/**
	 * Returns false when checkSize says the current size fits at angle. Otherwise it picks the
	 * segment [angle0, angle1] holding the angle and factors k, k2 and k3 for the protein type. It
	 * then sets newAngle to angle1 − 0.25·size·k2·π·k·k3 when overflowing toward angle1, or to
	 * angle0 plus that amount when overflowing toward angle0. For example, with another type,
	 * angle 1.0 and size 0.5, the result is π/4 + 0.125π ≈ 1.178.
	 */
	private boolean resetAngle(double angle,double oldSizes)
	{
		if(bindingRegion == null){
			return false;
		}			
		int ret = checkSize(angle);
		if(ret == 0) {
			return false;
		}		
		double newSize = bindingRegion.getSize();
		double newAngle = angle;
		double angle0 = 0;  // 定数 境界値の角度
		double angle1 = 0;
		double k =1.0,k2 =1.0,k3=1.0;		
		String proteinType = bindingRegion.getProteinType(); //RECEPTOR, TRUNCATED
		if( angle > Math.PI/4 && angle < Math.PI*3/4){   // 最上部
			angle0 = Math.PI/4;
			angle1 = Math.PI*3/4;
			if(proteinType.equals("RECEPTOR")){
				k2 = 1.0131712259371835;
			}
		}else if(angle > Math.PI*3/4 && angle < 3.6128315516282616 && proteinType.equals("RECEPTOR")){     // 右上
			angle0 = Math.PI*3/4;
			angle1 = 3.6128315516282616;
			k = 100/42.0;
		}else if( angle > 3.6128315516282616 && angle < 5.811946409141117 && proteinType.equals("RECEPTOR")){	// 右
			angle0 = 3.6128315516282616;
			angle1 = 5.811946409141117;	
			k2 = 1.0131712259371835;
			k3 = 1.4;
		}else if(angle > 5.811946409141117 && angle <= Math.PI*2 && proteinType.equals("RECEPTOR")){ //右下
			angle0 = 5.811946409141117;
			angle1 = Math.PI*2;
			k =  100/42.0;
		}
		else if(angle<= Math.PI/4 && proteinType.equals("RECEPTOR")){
			angle0 = 0;
			angle1 = Math.PI/4;//定数
			k = 100/42.0;
		}
		else if( angle > Math.PI*5/4 && angle < 5.183627878423159 && proteinType.equals("TRUNCATED")){   // 定数 境界値の角度 左
			// In this TRUNCATED segment, a size of 0.8 or more is capped at 0.8 and placed at a
			// fixed angle, and the shared formula is skipped.
			if(newSize >=0.8){
				angleSlider.setValue(455);
				bindingRegion.setAngle(4.5553093477052);
				bindingRegion.setSize(0.8);
				return true;
			}
			angle0 = Math.PI*5/4;
			angle1 = 5.183627878423159;		
			
		}else if(angle > 5.183627878423159 && proteinType.equals("TRUNCATED")){
			angle0 = 5.183627878423159;
			angle1 = Math.PI*2;
			k = 4.761904761904762; //定数
			k2 = 0.5;			
			if(ret == -1)
				newAngle = angle1 - 0.5*k*newSize*(angle1-angle0)+0.2198;
			if(ret == 1)
				newAngle = angle0 +0.5*k*newSize*(angle1-angle0);	

			angleSlider.setValue((int)(newAngle*100));
			bindingRegion.setAngle(newAngle);	
			return true;
		}else if(angle < Math.PI/4 && proteinType.equals("TRUNCATED")){
			angle0 = 0;
			angle1 = Math.PI/4;
			k = 4.8076923076923075;
			k = 4.960317460317461;//定数
			k2 = 0.5; //定数
		}else if( angle > Math.PI*3/4 && angle < Math.PI*5/4){
			angle0 = Math.PI*3/4;
			angle1 = Math.PI*5/4;
			k = 100/42.0; //定数
			
		}else if( angle > Math.PI*5/4 && angle < Math.PI*7/4){
			angle0 = Math.PI*5/4;
			angle1 = Math.PI*7/4;			
		}else if(angle < Math.PI/4 || angle > Math.PI*7/4){
			angle0 = Math.PI*7/4;
			angle1 = Math.PI/4;
			k = 100/42.0;
			if(proteinType.equals("RECEPTOR")) //定数
				k = 2.976190476190476;
		}
		
		if(ret == -1){
			newAngle = angle1 - 0.25*newSize*k2*Math.PI*k*k3;
		}
		else if(angle0 == 0 && proteinType.equals("TRUNCATED")){
			newAngle = angle0 +0.25*newSize*k2*Math.PI*k*k3 -0.18; //ret == 1 //定数
		}else{
			newAngle = angle0 +0.25*newSize*k2*Math.PI*k*k3; //ret == 1	
		}	
		
		// An out-of-range angle is discarded. RECEPTOR gets a fixed size and angle, other types
		// keep their current angle, and true is still returned.
		if(newAngle < 0.0 || newAngle > Math.PI*2){
			if(proteinType.equals("RECEPTOR")){
				sizeSlider.setValue(33);
				bindingRegion.setSize(0.336);
				angleSlider.setValue(15);
				bindingRegion.setAngle(Math.PI/20);			
			}
			return true;
		}
			
		// The slider is set first; its stateChanged stores the truncated hundredths, and the next
		// line overwrites that with the exact angle.
		angleSlider.setValue((int)(newAngle*100));
		bindingRegion.setAngle(newAngle);		
		return true;		
	}
	
	// returns 0 if the size fits, -1 if it is too large toward angle1, 1 if it is too large toward angle0
	private int checkSize(double angle)
	{
		// A missing region or a "residue" selection always counts as fitting.
		if(bindingRegion == null) {
			return 0;
		}			
		String type = (String) typeCombo.getSelectedItem();
		if(type.equals("") || "residue".equals(type) ) {
			return 0;	
		}
		// For each segment, the largest allowed size is proportional to the distance from each
		// edge, 4·k·k2·d/(k3·π), and is floored at 0.099 when below 0.1. The angle1 edge is tested
		// first, so −1 wins when both overflow. For example, with another type, angle 1.0 and size
		// 0.5, the limit toward π/4 is 4·0.215/π ≈ 0.274, so the result is 1.
		double maxSize = 0;		
		double newSize = bindingRegion.getSize();
		double angle0 = 0;  // 定数 境界値の角度
		double angle1 = 0;
		double k =1.0,k2 =1.0,k3 =1.0;
		String proteinType = bindingRegion.getProteinType(); //RECEPTOR, TRUNCATED
		if( angle > Math.PI/4 && angle < Math.PI*3/4){   // 最上部
			angle0 = Math.PI/4;
			angle1 = Math.PI*3/4;	
			if(proteinType.equals("RECEPTOR")){
				k2 = 0.987;
			}
			
		}else if(angle > Math.PI*3/4 && angle < 3.6128315516282616 && proteinType.equals("RECEPTOR")){     // 右上
			angle0 = Math.PI*3/4;
			angle1 = 3.6128315516282616;
			k = 0.42;//定数
		}else if( angle > 3.6128315516282616 && angle < 5.811946409141117 && proteinType.equals("RECEPTOR")){	// 右
			angle0 = 3.6128315516282616;
			angle1 = 5.811946409141117;			
			k2 = 1.0309278350515465;
			k2 = 0.987;
			k3 = 1.4;
		}else if(angle > 5.811946409141117 && angle <= Math.PI*2 && proteinType.equals("RECEPTOR")){ //右下
			angle0 = 5.811946409141117;
			k = 0.42;//定数 
			maxSize = k*k2*4*(angle-angle0)/(k3*Math.PI); //定数
			if(newSize > maxSize)
				return 1;					
			return 0;
		}else if(angle <= Math.PI/4  && proteinType.equals("RECEPTOR")){
			k = 0.42;//定数
			angle1 = Math.PI/4; 
			maxSize = k*k2*4*(angle1-angle)/(k3*Math.PI); //定数
			if(newSize > maxSize)
				return -1;				
			return 0;
		}
		else if( angle > Math.PI*5/4 && angle < 5.183627878423159 && proteinType.equals("TRUNCATED")){   // 定数 境界値の角度 左
			angle0 = Math.PI*5/4;
			angle1 = 5.183627878423159;	
		
		}else if(angle > 5.183627878423159 && proteinType.equals("TRUNCATED")){
			angle0 = 5.183627878423159;
			angle1 = Math.PI*2;
			k =0.21;//定数
			maxSize = k*2*(angle1-angle+0.23)/(angle1-angle0); //定数
			if(maxSize < 0.1) maxSize = 0.099; //0.1
			if(newSize > maxSize)
				return -1;				
			maxSize = k*2*(angle-angle0)/(angle1-angle0);
			if(maxSize < 0.1) maxSize = 0.099; //0.1
			if(newSize > maxSize)
				return 1;				
			return 0;
		}else if(angle<= Math.PI/4 && proteinType.equals("TRUNCATED")){
			angle0 = 0;
			angle1 = Math.PI/4;			
			k = 0.20159999999999997; //定数
			k2 = 2.0;
		}
		else if( angle > Math.PI*3/4 && angle < Math.PI*5/4){
			angle0 = Math.PI*3/4;
			angle1 = Math.PI*5/4;
			k = 0.42;
			
		}
		else if( angle > Math.PI*5/4 && angle < Math.PI*7/4){
			angle0 = Math.PI*5/4;
			angle1 = Math.PI*7/4;			
		}else if(angle < Math.PI/4 ){
			angle1 = Math.PI/4;
			k = 0.42;
			if(proteinType.equals("RECEPTOR")) //定数
				k = k * 0.8;
			maxSize = k*4*(angle1-angle)/Math.PI;
			if(newSize > maxSize)
				return -1;				
			return 0;			
		}else if(angle > Math.PI*7/4){
			angle0 = Math.PI*7/4;
			k = 0.42;
			if(proteinType.equals("RECEPTOR")) //定数
				k = k * 0.8;
			maxSize = k*4*(angle-angle0)/Math.PI;
			if(newSize > maxSize)
				return 1;				
			return 0;
		}
		
		maxSize = k*k2*4*(angle1-angle)/(k3*Math.PI);
		if(maxSize < 0.1) maxSize = 0.099; //0.1
		if(newSize > maxSize)
			return -1;		
		maxSize = k*k2*4*(angle-angle0)/(k3*Math.PI); 
		if(maxSize < 0.1) maxSize = 0.099;
		if(newSize > maxSize)
			return 1;				
		return 0;
	}
	
	/**
	 * Runs after the size slider is released. When checkVerMaxSize reports the limit, it clamps
	 * the size to k and snaps the angle to a fixed position for the range. Afterwards it applies
	 * per-range caps: 0.8 in the TRUNCATED left segment, and a full-size region centred in the
	 * RECEPTOR top or right segment once the slider reaches 99.
	 */
	private void resetSizeSlider()
	{
		if(bindingRegion == null){
			return;
		}				
		double oldAngle = bindingRegion.getAngle();
		String proteinType = bindingRegion.getProteinType(); //RECEPTOR, TRUNCATED
		if(checkVerMaxSize()){
			double k = MAXVERSIZE;
			if(proteinType.equals("RECEPTOR")){
				k = k * 0.8;
				if( oldAngle < Math.PI/4 || oldAngle > 5.811946409141117){
					angleSlider.setValue(15);
					bindingRegion.setAngle(Math.PI/20);
				}else if(oldAngle > Math.PI*3/4 && oldAngle < 3.6128315516282616){
					angleSlider.setValue(298);
					bindingRegion.setAngle(2.9845130209103035);
				}
					
			}else if(proteinType.equals("TRUNCATED")){
				if(oldAngle < Math.PI/4 ){ //Left
					k = k * 0.6;
					angleSlider.setValue(28);
					bindingRegion.setAngle(0.2827433388230814);					
				}else if(oldAngle > 5.183627878423159 ){
					k = k * 0.6;		
					angleSlider.setValue(582);
					bindingRegion.setAngle(5.827654372409066);					
				}else if(oldAngle > Math.PI*3/4 && oldAngle < Math.PI*5/4){ //Join
					k = MAXVERSIZE;					
				}
				
			}
			
			bindingRegion.setSize(k);
			if(proteinType.equals("RECEPTOR")){
				// Rounded instead of truncated: 0.42·0.8 gives 33.6, plus 0.5 is 34.1, so the
				// slider shows 34 rather than 33.
				sizeSlider.setValue((int)(k*100+0.5));  //redondeo
			}else if(!proteinType.equals("TRUNCATED")){
				sizeSlider.setValue((int)(k*100));  				
				if( oldAngle < Math.PI/4 ){ //Left
					angleSlider.setValue(0);
					bindingRegion.setAngle(0);					
				}else if(oldAngle > Math.PI*7/4){
				 	angleSlider.setValue(628);
				 	bindingRegion.setAngle(Math.PI*2);				 					
				}else{
				 	angleSlider.setValue(314);
				 	bindingRegion.setAngle(Math.PI);			 					
				}
			}
			
		}
		if(oldAngle > Math.PI*5/4 && oldAngle < 5.183627878423159 && proteinType.equals("TRUNCATED")){
			double size = sizeSlider.getValue()/100.0;
			if(size > 0.8 ){ 
				bindingRegion.setSize(0.8);
				sizeSlider.setValue(80);
			}
		}
		if(oldAngle > Math.PI/4 && oldAngle < Math.PI*3/4 && proteinType.equals("RECEPTOR")){
			double size = sizeSlider.getValue()/100.0;
			if(size >= 0.99 ){ 
				bindingRegion.setSize(1.0);
				angleSlider.setValue(157);
				bindingRegion.setAngle(Math.PI/2);
			}
		}else if( oldAngle > 3.6128315516282616 && oldAngle < 5.811946409141117 && proteinType.equals("RECEPTOR")){ // Right
			double size = sizeSlider.getValue()/100.0;
			if(size >= 0.99 ){ 
				bindingRegion.setSize(1.0);
				angleSlider.setValue(471);
				bindingRegion.setAngle(3*Math.PI/2);
			}
		}
		pDialog.repaint();
	}
	
	/**
	 * Runs after the angle slider is released, reading the angle from the slider. At the size
	 * limit, it clamps size and angle as resetSizeSlider does and always repaints. Otherwise it
	 * lets resetAngle shift the angle to fit the current size, and repaints only when something
	 * moved.
	 */
	private void resetAngleSlider()
	{
		if(bindingRegion == null)
			return;			

		double angle = angleSlider.getValue()/100.0; //jSlider 100倍したものを利用		
		double k = MAXVERSIZE;
		String proteinType = bindingRegion.getProteinType(); //RECEPTOR, TRUNCATED
		if(checkVerMaxSize()){
			double oldAngle = bindingRegion.getAngle(); 
			if(oldAngle > Math.PI*3/4 && oldAngle < 3.6128315516282616 && proteinType.equals("RECEPTOR")){
				k = k * 0.8;
				angleSlider.setValue(298);
				bindingRegion.setAngle(2.9845130209103035);
			}else if((oldAngle < Math.PI/4 || oldAngle > 5.811946409141117) 
				&& proteinType.equals("RECEPTOR")){
				k = k * 0.8;
				angleSlider.setValue(15);
				bindingRegion.setAngle(Math.PI/20);
			}
			
			else if(oldAngle < Math.PI/4 && proteinType.equals("TRUNCATED")){ //Left
				k =6/10.0*k;//TRUNCATED
				angleSlider.setValue(28);
				bindingRegion.setAngle(0.2827433388230814);					
			}
			else if(oldAngle > 5.183627878423159 && proteinType.equals("TRUNCATED") ){
				k = 6/10.0 *k;		
				angleSlider.setValue(582);
				bindingRegion.setAngle(5.827654372409066);					
			}
			else if(oldAngle > Math.PI*3/4 && oldAngle < Math.PI*5/4){ //Join
				angleSlider.setValue(314);
				bindingRegion.setAngle(Math.PI);	
			}			
			else{ //all side
				if(oldAngle < Math.PI/4 ){ //Left
					angleSlider.setValue(0);
					bindingRegion.setAngle(0);					
				}else{
				 	angleSlider.setValue(628);
				 	bindingRegion.setAngle(Math.PI*2);				 					
				}
			}
			
			bindingRegion.setSize(k);
			if(proteinType.equals("RECEPTOR")){
				// RECEPTOR rounds 0.336 to 34; the other branch truncates, so a TRUNCATED value of
				// 0.252 becomes 25.
				sizeSlider.setValue((int)(k*100+0.5));
			}
			else
				sizeSlider.setValue((int)(k*100));
			
			if( oldAngle > Math.PI/4 && oldAngle < Math.PI*3/4 && proteinType.equals("RECEPTOR")){ //top
				double size = sizeSlider.getValue()/100.0;
				if(size >= 0.99 ){ 
					bindingRegion.setSize(1.0);
					angleSlider.setValue(157);
					bindingRegion.setAngle(Math.PI/2);
				}
				
			}else if( oldAngle > 3.6128315516282616 && oldAngle < 5.811946409141117 && proteinType.equals("RECEPTOR")){ // Right
				double size = sizeSlider.getValue()/100.0;
				if(size >= 0.99 ){ 
					bindingRegion.setSize(1.0);
					angleSlider.setValue(471);
					bindingRegion.setAngle(3*Math.PI/2);
				}
			}
			pDialog.repaint();
			return;
		}
		// When the size fits, resetAngle returns false and nothing is repainted.
		if(!(resetAngle(angle, bindingRegion.getSize())))
			return;
		pDialog.repaint(); 
	}

	/**
	 * Hands the event to the private overload taking an ItemEvent, which is distinct from the side
	 * combo's ActionEvent handler.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		actionPerformed(e);
	}
	
	private void actionPerformed(ItemEvent e)
	{
		// JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new
		// one, so only the second is handled.
		if (isEdit) return;
		if(e.getStateChange()!=ItemEvent.SELECTED) return;

		String type = (String) typeCombo.getSelectedItem();
		if(type==null)return;
		
		// Choosing "residue" stamps the type after asking the parent's protein panel to re-add the
		// residue. This happens only when the parent is a ProteinDialog2 or a
		// MonoSpeciesPropertyDialog, and isAdd skips the re-add.
		if(type.equals("residue")){
			if(isAdd){
				isAdd = false;
				residue.setType(type);
				return;
			}
			if(pDialog instanceof ProteinDialog2){
				((ProteinDialog2)pDialog).getProteinPanel().readdResidue_performed();
				residue.setType(type);
			}else if(pDialog instanceof MonoSpeciesPropertyDialog){
				((MonoSpeciesPropertyDialog)pDialog).getProteinPanel().readdResidue_performed();
				residue.setType(type);
			}
		}else{
			// Choosing "binding region" enables sizing and clears isAdd before the re-add.
			sizeSlider.setEnabled(true);
			isAdd = false;
			if(pDialog instanceof ProteinDialog2){
				// Passing null makes setBindingRegion on the panel's dialog create an empty
				// BindingRegion.
				if(bindingRegion == null){
					((ProteinDialog2)pDialog).getProteinPanel().getModificationResidueDialog2().setBindingRegion(bindingRegion);
				}
				((ProteinDialog2)pDialog).getProteinPanel().readdBindingRegion_performed();
				bindingRegion.setType(type);
				
			}else if(pDialog instanceof MonoSpeciesPropertyDialog){
				if(bindingRegion == null){
					((MonoSpeciesPropertyDialog)pDialog).getProteinPanel().getModificationResidueDialog2().setBindingRegion(bindingRegion);
				}
				((MonoSpeciesPropertyDialog)pDialog).getProteinPanel().readdBindingRegion_performed();
				bindingRegion.setType(type);				
			}
		}
	}	
	
	/**
	 * Only disposes the window; edits have already been written live, so there is nothing to
	 * commit.
	 */
	private void closeButton_actionPerformed(){
		dispose();
	}
	
}
