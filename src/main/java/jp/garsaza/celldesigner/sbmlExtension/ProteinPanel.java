/*
 * Edits one protein's name, type, and the modification residues and binding regions drawn around
 * its symbol, in a Swing panel. The constructor lays out fixed-position controls and fills the
 * type combo. setProtein then builds two parallel vectors from the protein's residue and
 * binding-region lists, residues first: Modification objects and ModificationShape objects.
 * Buttons, a key listener on the parent dialog, and presses on the shapes panel all change the
 * shared `selected` shape, which decides which buttons are enabled and what the modification
 * dialog shows. Dragging turns the pointer position into an angle around the symbol frame.
 * Releasing snaps a binding region through resetAngle and checkSize so it fits the stretch of
 * outline it sits on.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;

/**
 * The panel is its own ActionListener for the type combo and the three residue buttons;
 * actionPerformed sends each event on by its source.
 */
public class ProteinPanel extends JPanel implements ActionListener{
  /**
   * Parent dialog: it holds the key listener and is repainted after every change to the shapes.
   */
  Dialog      pDialog;
  /**
   * Dialog that shows and edits the selected residue or binding region; the re-add methods also
   * read the current name from it.
   */
  ModificationResidueDialog2    mDialog;
  /**
   * Optional observer; every notification below checks it for null first.
   */
  ProteinPanelListener listener = null;
  
  private JLabel      labelProteinName            = new JLabel();
  private JTextField  proteinNameField            = new JTextField();
  private JLabel      labelProteinType            = new JLabel();
  private JComboBox   proteinTypeCombo            = new JComboBox();
  private JLabel      labelResidue                = new JLabel();
  private JButton     addResidueButton            = new JButton();
  private JButton     editResidueButton           = new JButton();
  private JButton     removeResidueButton         = new JButton();
  /**
   * Draws the species symbol, the modification shapes and the structural-state shapes, and does
   * the hit geometry for mouse handling.
   */
  private MShapesPanel        mShapesPanel          = null;
  
  /**
   * Protein whose residue and binding-region lists are changed in place by add, remove and re-add.
   */
  private Protein    editingProtein              = null;
  /**
   * Holds one Modification per entry of mShapes, in the same order: residues first, then binding
   * regions.
   */
  private Vector              editingModifications        = new Vector();
  private Vector						 editingStructuralStates = new Vector();

  /**
   * Shapes for residues and binding regions; mouse hit testing scans them from the end, so later
   * entries win where shapes overlap.
   */
  private Vector              mShapes                     = new Vector();
  /**
   * Currently highlighted shape, which may also be a structural-state shape; edit and delete are
   * enabled only while it is non-null.
   */
  private ModificationShape   selected                    = null;

  /**
   * Disabling clears the fields; isEditable alone only locks editing. Every mutating action needs
   * both flags true.
   */
  private boolean             isEnabled                   = true;
  private boolean             isEditable                  = true;
  /**
   * Hands out ids of the form tag plus counter; one counter is shared by residues and binding
   * regions.
   */
  private ResidueNamespace    residueNamespace            = new ResidueNamespace();
  private MyMouseListener     myMouseListener;
  private MyKeyListener       myKeyListener;
  private PaintScheme  			painter                     = null;

  private static final double MAXVERSIZE = 0.42;
	
  /**
   * Auto tag taken from the shapes panel at the end of initPanel and exposed through
   * getSameIDAutoTag.
   */
  private SameIDAutoTag autotag                     = null;
  /**
   * Set only when a press lands inside the auto tag's painted bounds; a drag then moves the tag
   * instead of a shape.
   */
  private SameIDAutoTag autotagselected                = null;
  public SameIDAutoTag getSameIDAutoTag() {
	    return autotag;
	  }

  /**
   * Column widths come from the widest label, "residues/regions". If that label measures 100
   * pixels, inputs start at x=120 and the panel is 320 by 160.
   */
  public ProteinPanel(JDialog pDialog, ModificationResidueDialog2 mDialog){
    JLabel	 labelMax		= new JLabel("residues/regions");   
  	int			 maxWidth 	= (int) labelMax.getPreferredSize().getWidth();
    int			 inputX     = maxWidth + 20;  

    this.pDialog  = pDialog;
    this.mDialog  = mDialog;

    // With no layout manager, the setBounds rectangles below are the final positions.
    this.setLayout(null);
    this.setSize(inputX + 200, 160);

    labelProteinName.setText("name");
    labelProteinName.setBounds(new Rectangle(10, 4, maxWidth, 20));
    add(labelProteinName, null);

    proteinNameField.setBounds(new Rectangle(inputX, 4, 200, 20));
    // Typing or deleting in the name field fires panelStateChanged; attribute-only changes are
    // ignored. setText from initPanel or setProteinName also fires it, once a listener is set.
    proteinNameField.getDocument().addDocumentListener(new DocumentListener(){

      public void changedUpdate(DocumentEvent e) {
      }
      public void insertUpdate(DocumentEvent e) {
        if(listener != null){
          listener.panelStateChanged();
        }
      }
      public void removeUpdate(DocumentEvent e) {
        if(listener != null){
          listener.panelStateChanged();
        }
      }
    });
    add(proteinNameField, null);

    labelProteinType.setText("type");
    labelProteinType.setBounds(new Rectangle(10, 28, maxWidth, 20));
    add(labelProteinType, null);

    proteinTypeCombo.setBounds(new Rectangle(inputX, 28, 200, 20));
    add(proteinTypeCombo, null);

    labelResidue.setText("residues/regions");
    labelResidue.setBounds(new Rectangle(10, 52, maxWidth, 20));
    add(labelResidue, null);

    addResidueButton.setText("add..");
    addResidueButton.setBounds(new Rectangle(10, 76, maxWidth, 20));
    add(addResidueButton, null);

    editResidueButton.setText("edit..");
    editResidueButton.setBounds(new Rectangle(10, 100, maxWidth, 20));
    add(editResidueButton, null);

    removeResidueButton.setText("del..");
    removeResidueButton.setBounds(new Rectangle(10, 128, maxWidth, 20));
    add(removeResidueButton, null);

    // The panel's 200 by 100 size matches the bounds set on the next line.
    mShapesPanel = new MShapesPanel(200, 100);
    mShapesPanel.setBounds(new Rectangle(inputX, 56, 200, 100));
    add(mShapesPanel, null);
    // Only codes that SBFactory reports as proteins are listed, in the order returned; s counts
    // inserted items, so the combo indexes stay contiguous.
    Vector v = SBFactory.getCompatibleSymbolCodes(
      "GENERIC"
    );
    int s = 0;
    for(int i = 0;i < v.size();i++){
      String c = (String)v.elementAt(i);
      if(SBFactory.isProtein(c)){
        proteinTypeCombo.insertItemAt(c, s++);
      }
    }

    // The key listener goes on the parent dialog, not this panel, so Delete and Backspace work
    // while the dialog has focus.
    myKeyListener = new MyKeyListener();
    pDialog.addKeyListener(myKeyListener);
    proteinTypeCombo.addActionListener(this);
    addResidueButton.addActionListener(this);
    editResidueButton.addActionListener(this);
    removeResidueButton.addActionListener(this);
    myMouseListener = new MyMouseListener(mShapesPanel);
    mShapesPanel.addMouseListener(myMouseListener);
    mShapesPanel.addMouseMotionListener(myMouseListener);

  }

  public void setProteinName(String name){
    proteinNameField.setText(name);
  }
  
  public void setPaintScheme(PaintScheme ps){
    painter = ps;
    mShapesPanel.setPaintScheme(ps);
  }
  
  /**
   * Undoes every listener registration made in the constructor and drops all references. This must
   * be the last call on the panel, because later calls that reach mShapesPanel, mShapes or the
   * dialogs meet nulls.
   */
  public void releaseAll(){
    mShapesPanel.removeMouseListener(myMouseListener);
    mShapesPanel.removeMouseMotionListener(myMouseListener);
    myMouseListener   = null;
    this.removeResidueButton.removeActionListener(this);
    this.editResidueButton.removeActionListener(this);
    this.addResidueButton.removeActionListener(this);
    this.proteinTypeCombo.removeActionListener(this);
    pDialog.removeKeyListener(myKeyListener);
    myKeyListener     = null;
    selected          = null;
    autotagselected   =null;
    residueNamespace  = null;
    editingProtein    = null;
    mShapes.clear();
    mShapes           = null;
    mShapesPanel.releaseAll();
    mShapesPanel      = null;
    mDialog           = null;
    pDialog           = null;
  }

  /**
   * Each source is tested on its own; since the four components are distinct, at most one handler
   * runs per event.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource().equals(this.proteinTypeCombo)){
      proteinTypeCombo_performed();
    }
    if(e.getSource().equals(this.addResidueButton)){
      addResidue_performed();
    }
    if(e.getSource().equals(this.editResidueButton)){
      editResidue_performed();
    }
    if(e.getSource().equals(this.removeResidueButton)){
      removeResidue_performed();
    }
  }//actionPerformed

  public void setProteinPanelListener(ProteinPanelListener listener){
    this.listener = listener;
  }

  public ModificationResidueDialog2 getModificationResidueDialog2() {
  	  return mDialog;
  }

  // Replaces the most recently added entry with a binding region that keeps the current id.
  public void readdBindingRegion_performed(){
    // Precondition: editingModifications and mShapes are non-empty and their last entries belong
    // to the entry being replaced. On an empty vector, remove(size()-1) throws
    // ArrayIndexOutOfBoundsException.
    BindingRegion rs = new BindingRegion();
    rs.setName(mDialog.getCurName());
    // New regions start at size 0.1; checkSize and resetAngle later measure this against the
    // segment they sit in.
    rs.setSize(0.1);

    // Reuses the id last handed out instead of advancing the counter, so the replacement keeps the
    // id of the entry it replaces.
    String residueId = residueNamespace.getCurrentResidueId();
    // A failing setId is ignored, and the region keeps whatever id it had.
    try {
      rs.setId(residueId);
    }
    catch(Exception exception) {
    }
    this.editingProtein.getListOfBindingRegiones().add(rs);
    
    // Drops the last residue of the protein, on the assumption that it is the one just added; an
    // empty list is left alone.
    int n = this.editingProtein.getListOfModificationResidues().size() - 1;
    if (n >= 0) {
      this.editingProtein.getListOfModificationResidues().remove(n);
    }
    
    Modification m = new Modification(residueId);  
    this.editingModifications.remove(editingModifications.size() - 1);
    this.editingModifications.add(m);
    
    ModificationShape mShape = new ModificationShape();
    mShape.setBindingRegion(rs);
    mShape.setModificationResidue(null);
    mShape.setModification(m);
    
    mShapes.remove(mShapes.size() - 1);
    mShapes.add(mShape);
    

    mShapesPanel.setModificationShapes(mShapes);

    // The old selection is reported as deselected before the new one is reported as selected, so
    // listeners never see two selections at once.
    if(selected != null){
      selected.setSoloHighlighted(false);
      if(listener != null){
        listener.mShapeDeselected(selected);
      }
    }
    selected = mShape;
    this.selected.setSoloHighlighted(true);
    if(listener != null){
      listener.mShapeSelected(selected);
    }
    
    this.pDialog.repaint();

    // open the dialog for the new selection
    if((selected != null)&&isEnabled&&isEditable){
        BindingRegion br = selected.getBindingRegion();
        // The region is given the combo's current protein type, so the dialog works with the
        // outline shown on screen.
        String tmp = (String)proteinTypeCombo.getSelectedItem();
        br.setProteinType(tmp);
        mDialog.setBindingRegion(br);
        mDialog.setIsEdit(false);
        mDialog.show();
        if(listener != null){
          listener.panelStateChanged();
        }
      }
  }
  
  // Replaces the most recently added entry with a residue that keeps the current id.
  public void readdResidue_performed(){
    // Mirror of readdBindingRegion_performed with the roles swapped: it adds a residue and drops
    // the protein's last binding region, with the same non-empty precondition on the two vectors.
    ModificationResidue rs = new ModificationResidue();
    rs.setName(mDialog.getCurName());

    String residueId = residueNamespace.getCurrentResidueId();
    try {
      rs.setId(residueId);
    }
    catch(Exception exception) {
    }
    // The angle is picked before the residue joins the list, so soNear does not count the new
    // residue as its own neighbour.
    rs.setAngle(changeAngle(rs));
    this.editingProtein.getListOfModificationResidues().add(rs);
    
    int n = this.editingProtein.getListOfBindingRegiones().size() - 1;
    if (n >= 0) {
      this.editingProtein.getListOfBindingRegiones().remove(n);
    }
    
    Modification m = new Modification(residueId);  
    this.editingModifications.remove(editingModifications.size() - 1);
    this.editingModifications.add(m);
    
    ModificationShape mShape = new ModificationShape();
    mShape.setModificationResidue(rs);
    mShape.setBindingRegion(null);
    mShape.setModification(m);
    
    mShapes.remove(mShapes.size() - 1);
    mShapes.add(mShape);
    

    mShapesPanel.setModificationShapes(mShapes);

    if(selected != null){
      selected.setSoloHighlighted(false);
      if(listener != null){
        listener.mShapeDeselected(selected);
      }
    }
    selected = mShape;
    this.selected.setSoloHighlighted(true);
    if(listener != null){
      listener.mShapeSelected(selected);
    }
    
    setResidueRelatedEnability();
    this.pDialog.repaint();

    // Tells the dialog this is not a fresh add; addResidue_performed sets true instead.
    mDialog.setIsAdd(false);
    // open the dialog for the new selection
    if((selected != null)&&isEnabled&&isEditable){
        ModificationResidue residue = selected.getModificationResidue();
        mDialog.setModificationResidue(residue);
        mDialog.setIsEdit(false);
        mDialog.show();
        if(listener != null){
          listener.panelStateChanged();
        }
      }
  }
  
  // fits every binding region to the selected protein type
  public void CheckMaxSize() {
    for(int i = 0;i < mShapes.size();i++){
      ModificationShape mShape = (ModificationShape)(mShapes.elementAt(i));
      BindingRegion br = mShape.getBindingRegion();
      String proteinType = (String)proteinTypeCombo.getSelectedItem();
      if(br!=null){
    	  resetAngle(mShape,proteinType);
      }
    }
  }
  
  /**
   * Returns false and changes nothing if there is no shape, the shape is no binding region, or
   * checkSize accepts the current fit. Otherwise it picks the outline segment that holds the
   * angle, by protein type. An oversized region is snapped to a fixed angle and size; any other
   * region has its centre moved so it fits inside the segment. Angles are in radians, from 0 to
   * 2π.
   */
  public static boolean resetAngle(ModificationShape selected,String proteinType) {
	    if((selected == null)||(selected.getBindingRegion()==null))
	    {
	    	return false;
	    }
	    double angle = selected.getBindingRegion().getAngle();
      	double newAngle = 0;
      	double size = selected.getBindingRegion().getSize();
    	//checkSize回の戻り値：0:checkそのままで可
    	//                ：-1:　左に延長するべき。
    	//                :1: 右に延長すべき。
    	int ret = checkSize(angle, size, proteinType);
      	// Example, GENERIC type, angle 0.9, size 0.6: checkSize finds the room toward π/4 is
      	// 4·(0.9−0.785)/π ≈ 0.146 < 0.6, so it returns 1. Below, newAngle = π/4 + 0.25·0.6·π ≈
      	// 1.257, which puts the region's lower edge on π/4.
      	if(ret==0) return false;
        double angle0 =0;
        double angle1 =0;
        // k1, k2 and k3 scale the half-width 0.25·size·π; they are the inverses or counterparts of
        // the factors checkSize used to accept or reject the same size.
        double k1 = 1;
        double k2 = 1;//領域の円弧サイズ補正用
        double k3 = 1;//円弧サイズがπから極度に遠ざかるときの補正用
    	// Top segment for every type; only RECEPTOR gets the full-size snap and the k2 factor.
    	if (angle > 0.0 + Math.PI/4.0 && angle < Math.PI * 3.0 / 4.0) {
            angle0 = 0.0 +Math.PI/4.0;
            angle1 = Math.PI * 3.0 / 4.0;
            if (proteinType.equals("RECEPTOR")) {
              if(size >=0.99){
            	  selected.getBindingRegion().setAngle(Math.PI / 2);
            	  selected.getBindingRegion().setSize(1.0);
            	  return true;
              }
              k2 =1.0131712259371835;
            }
    	} else if(angle > Math.PI * 3.0 / 4.0 && angle < 3.6128315516282616 && proteinType.equals("RECEPTOR")){
    		angle0 = Math.PI * 3.0 / 4.0;
    		angle1 = 3.6128315516282616;
    		// This is the reciprocal of the 0.42 that checkSize applies in the same segment, so
    		// size maps back to the same arc.
    		k1 = 1.0/0.42;
    		if(size >=0.336){
    			selected.getBindingRegion().setAngle(2.9845130209103035);
    			selected.getBindingRegion().setSize(0.336);
    			return true;
    		}
    	} else if(angle > 3.6128315516282616 && angle < 5.811946409141117 && proteinType.equals("RECEPTOR")) {
    		if(size >=0.99){
    			selected.getBindingRegion().setAngle(Math.PI * 3.0 / 2.0);
    			selected.getBindingRegion().setSize(1.0);
    			return true;
    		}
    		angle0 = 3.6128315516282616;
    		angle1 = 5.811946409141117;
    		k2 =1.0131712259371835;k3=1.4;
    	} else if(angle > 5.811946409141117 && angle <= 2* Math.PI && proteinType.equals("RECEPTOR")) {
    		angle0 = 5.811946409141117;
    		angle1 = 2 * Math.PI;
    		k1 = 1.0/0.42;
    		if(size >=0.42){
    			selected.getBindingRegion().setAngle(0);
    			selected.getBindingRegion().setSize(0.336);
    			return true;
    		}
    	} else if(angle <= 0.0 + Math.PI/4.0 && proteinType.equals("RECEPTOR")) {
    		angle0 = 0;
    		angle1 = 0.0 + Math.PI/4.0;
    		k1 = 1.0/0.42;
    		if(size >=0.336){
    			selected.getBindingRegion().setAngle(Math.PI/20.0);
    			selected.getBindingRegion().setSize(0.336);
    			return true;
    		}
    	} else if(angle > Math.PI*5/4.0 && angle < 5.183627878423159 && proteinType.equals("TRUNCATED")) {
    		if(size >=0.8){
    			selected.getBindingRegion().setAngle(4.5553093477052);
    			selected.getBindingRegion().setSize(0.8);
    			return true;
    		}
    		angle0 = Math.PI*5/4.0;
    		angle1 = 5.183627878423159;
    	} else if(angle > 5.183627878423159 && proteinType.equals("TRUNCATED") ) {
    		angle0 = 5.183627878423159;
			angle1 = 2* Math.PI;
			k1 = 1.0/0.21;
			k2 = 1.0/2;
			if(size >=0.252){
		    	selected.getBindingRegion().setAngle(5.827654372409066);
		    	selected.getBindingRegion().setSize(0.252);
		    	return true;
			}
			if(ret ==-1){
				newAngle = angle1 - 0.5 * k1 * size * (angle1 - angle0) + 0.2198;
			}
			if(ret ==1){
				newAngle = angle0 + 0.5 * k1 * size * (angle1 - angle0);
			}
			selected.getBindingRegion().setAngle(newAngle);
			return true;
		}else if(angle < Math.PI/4 && proteinType.equals("TRUNCATED") ) {
			angle0 = 0.0;
			angle1 = Math.PI/4;
			k1 = 4.8076923076923075;
			// The second assignment to k1 is the value used below.
			k1 = 4.960317460317461;
			if(size >=0.252){
		    	selected.getBindingRegion().setAngle(0.2827433388230814);
		    	selected.getBindingRegion().setSize(0.252);
		    	return true;
			}
			k2 = 1.0/2;
		} else if (angle > Math.PI / 2 + Math.PI / 4 && angle < 2 * Math.PI - Math.PI/2 - Math.PI / 4) {
			angle0 = Math.PI/2 + Math.PI / 4;
			angle1 = 2 * Math.PI - Math.PI/2 - Math.PI / 4;
			k1 = 1.0/0.42;
			if(size >=0.42){
		    	selected.getBindingRegion().setAngle(Math.PI);
		    	selected.getBindingRegion().setSize(0.42);
		    	return true;
			}
		} else if (angle > Math.PI * 5.0 / 4.0 && angle < Math.PI * 7.0 / 4.0) {
			angle0 = Math.PI * 5.0 / 4.0;
			angle1 = Math.PI * 7.0 / 4.0;
		} else if (angle < Math.PI / 4 || angle > Math.PI * 7.0 / 4.0) {
			angle0 = Math.PI * 7.0 / 4.0;
			angle1 = Math.PI / 4;
			k1 = 1/0.42;
			if(size >=0.42){
		    	selected.getBindingRegion().setAngle(2*Math.PI);
		    	selected.getBindingRegion().setSize(0.42);
		    	return true;
			}
		} 
		// ret −1 means the region runs past angle1, so its centre is pulled back from angle1 by
		// half its width. ret 1 means it runs past angle0, so its centre is placed half a width
		// after angle0.
		if(ret ==-1 ){//左を延長すべき
            newAngle =  angle1 -  0.25 *  size *  k2 * Math.PI * k1* k3;
        }else {//右を延長すべき
        	// angle0 is 0.0 only in the TRUNCATED branch for angles below π/4, which gets an extra
        	// fixed shift.
        	if(angle0 == 0.0 && proteinType.equals("TRUNCATED")) {//Truncatedで左端に設定されているとき
        		newAngle =  angle0 +  0.25 *  size *  k2 * Math.PI * k1* k3 - 0.180;
        	}else{
        		newAngle =  angle0 +  0.25 *  size *  k2 * Math.PI * k1* k3;
        	}
        }
		
		// A result outside 0 to 2π is not applied. RECEPTOR regions go to π/20 instead and other
		// types keep their angle, but true is still returned so the caller repaints.
		if(newAngle <0 || newAngle >2* Math.PI) {
			if(proteinType.equals("RECEPTOR")) 
				selected.getBindingRegion().setAngle(Math.PI/20.0);
			return true;
		}
		
		selected.getBindingRegion().setAngle(newAngle );
		return true;
}

	/**
	 * 
	 * @param angle
	 * @param size
	 * @return 0:checkそのままで可
	 *        :-1:　左に延長するべき。
	 *        :1: 右に延長すべき。
	 */
  protected static int checkSize(double angle, double size,String proteinType) {
  	// maxSize is the largest size that fits between the angle and a segment end:
  	// k1·k2·4·distance/(k3·π). With all factors 1, a size of 1.0 spans π/2 radians.
  	double maxSize =0;
    double angle0 =0;
    double angle1 =0;
    double k1 = 1;
    double k2 = 1;
    double k3 = 1;
	// Example, GENERIC at angle π/2 in the π/4 to 3π/4 segment: both ends are π/4 away, so maxSize
	// is 4·(π/4)/π = 1.0 on each side, and any size up to 1.0 returns 0.
	if (angle > 0.0 + Math.PI/4.0 && angle < Math.PI * 3.0 / 4.0) {
        angle0 = 0.0 +Math.PI/4.0;
        angle1 = Math.PI * 3.0 / 4.0;
        if (proteinType.equals("RECEPTOR")) {
          k2 =0.987;
        }
	} else if(angle > Math.PI * 3.0 / 4.0 && angle < 3.6128315516282616 && proteinType.equals("RECEPTOR")){
		angle0 = Math.PI * 3.0 / 4.0;
		angle1 = 3.6128315516282616;
		k1 = 0.42;
	} else if(angle > 3.6128315516282616 && angle < 5.811946409141117 && proteinType.equals("RECEPTOR")) {
		angle0 = 3.6128315516282616;
		angle1 = 5.811946409141117;
		k2 =1.0309278350515465;k2 =0.987;k3=1.4;
	} else if(angle > 5.811946409141117 && angle <= 2* Math.PI && proteinType.equals("RECEPTOR")) {
		angle0 = 5.811946409141117;
		k1 = 0.42;
		maxSize =k1*k2*4 * (angle - angle0) / (k3 * Math.PI);
		if(size >maxSize) return 1;
		else return 0;
	} else if(angle <= 0.0 + Math.PI/4.0 && proteinType.equals("RECEPTOR")) {
		k1 = 0.42;
		angle1 = 0.0 + Math.PI/4.0;
		k2 =0.987;
		maxSize =k1*k2*4 * (angle1 - angle) / (k3 * Math.PI);
		if(size >maxSize) return -1;
		else return 0;
	} else if(angle > Math.PI*5/4.0 && angle < 5.183627878423159 && proteinType.equals("TRUNCATED")) {
		angle0 = Math.PI*5/4.0;
		angle1 = 5.183627878423159;
	} else if(angle > 5.183627878423159 && proteinType.equals("TRUNCATED") ) {
			angle0 = 5.183627878423159;
			angle1 = 2* Math.PI;
			k1 = 0.21;
			maxSize =k1*2 * (angle1 - angle+ 0.230) /(angle1 - angle0);
			if(maxSize <0.1) maxSize = 0.099;
			if(size >maxSize) return -1;
			maxSize =k1*2 * (angle - angle0) /(angle1 - angle0);
			if(maxSize <0.1) maxSize = 0.099;
			if(size >maxSize) return 1;
			else return 0;
	}else if(angle <=Math.PI/4 && proteinType.equals("TRUNCATED") ) {
			angle0 = 0.0;
			angle1 = Math.PI/4;
			k1 = 0.20159999999999997;
	        k2 = 1.0/0.5;
	} else if (angle > Math.PI / 2 + Math.PI / 4 && angle < 2 * Math.PI - Math.PI/2 - Math.PI / 4) {
			angle0 = Math.PI/2 + Math.PI / 4;
			angle1 = 2 * Math.PI - Math.PI/2 - Math.PI / 4;
			k1 = 0.42;
	} else if (angle > Math.PI * 5.0 / 4.0 && angle < Math.PI * 7.0 / 4.0) {
			angle0 = Math.PI * 5.0 / 4.0;
			angle1 = Math.PI * 7.0 / 4.0;
	} else if (angle < Math.PI / 4) {
			angle1 = Math.PI / 4;
			k1 = 0.42;
			if (proteinType.equals("RECEPTOR")) {
				k1 *= 0.8;
			}
			maxSize =k1*4 * (angle1 - angle) / Math.PI;
			if(size >maxSize) return -1;
			else return 0;
	} else if (angle > Math.PI * 7.0 / 4.0) {
			angle0 = Math.PI * 7.0 / 4.0;
			k1 = 0.42;
			if (proteinType.equals("RECEPTOR")) {
				k1 *= 0.8;
			}
			maxSize =k1*4 * (angle - angle0) / Math.PI;
			if(size >maxSize) return 1;
			else return 0;
      }

       // Shared tail: the angle1 side is checked first, so a region too large for both ends gets
       // −1. A computed bound under 0.1 becomes 0.099; for example an angle exactly on angle1
       // gives 0, then 0.099, and size 0.1 returns −1.
       maxSize =k1*k2*4 * (angle1 - angle) / (k3 * Math.PI);
        if(maxSize <0.1) maxSize = 0.099;
        if(size >maxSize) return -1;
       maxSize =k1*k2*4 * (angle - angle0) / (k3 * Math.PI);
        if(maxSize <0.1) maxSize = 0.099;
        if(size >maxSize) return 1;
  	return 0;
	}

  /**
   * Ids are the tag "rs" followed by a number; createNewResidueId advances the counter and
   * getCurrentResidueId only reads it.
   */
  private class ResidueNamespace {

    private int residueCnt = 0;
    private String residueNametag = "rs";

    public ResidueNamespace() {
      super();
    }

    /**
     * Increments first, so a counter of 3 yields rs4.
     */
    public String createNewResidueId(){   //for add
      residueCnt ++;
      return residueNametag + residueCnt;
    }

    public String getCurrentResidueId(){// the id last created, without advancing
        return residueNametag + residueCnt;
    }
    
    /**
     * Sets the counter to the larger of the residue count and the highest numeric suffix. Example:
     * ids rs1 and rs7 give a count of 2 and a maximum of 7, so the counter is 7 and the next id is
     * rs8.
     */
    private void initResidueMaxId(Vector v){
      residueCnt = 0;
      int maxCnt = 0;
      for(int i = 0;i < v.size();i++){
        ModificationResidue rs = (ModificationResidue)v.get(i);
        residueCnt ++;
        String id = rs.getId();
        // Each id must be non-null and at least as long as the tag; a suffix that does not parse
        // is skipped by the catch below.
        String cntStr = id.substring(residueNametag.length());
        if(!cntStr.equals("")){
          try{
            int cnt = Integer.parseInt(cntStr);
            if(cnt > maxCnt){
              maxCnt = cnt;
            }
          }catch(Exception e){

          }
        }
      }
      if (residueCnt < maxCnt) {
        residueCnt = maxCnt;
      }
    }

    /**
     * Does not reset the counter: it adds the region count to the residue total, so it must run
     * after initResidueMaxId. Example: residues rs1 and rs2 give 2; one region rs3 makes it 3, and
     * its suffix 3 is not larger, so the next id is rs4.
     */
    private void initBindingRegionMaxId(Vector v){
      int maxCnt = 0;
      for(int i = 0;i < v.size();i++){
        BindingRegion rs = (BindingRegion)v.get(i);
        residueCnt ++;
        String id = rs.getId();
        String cntStr = id.substring(residueNametag.length());
        if(!cntStr.equals("")){
          try{
            int cnt = Integer.parseInt(cntStr);
            if(cnt > maxCnt){
              maxCnt = cnt;
            }
          }catch(Exception e){

          }
        }
      }
      if (residueCnt < maxCnt) {
        residueCnt = maxCnt;
      }
    }
  }

  /**
   * Passes the symbol's rectangle to the shapes panel, which the drag code later reads back
   * through getSymbolCenter and getSymbolFrame.
   */
  public void setSymbolBounds(Rectangle2D.Double r2d){
    mShapesPanel.buildSymbolBounds(r2d);
  }

  /**
   * Disabling clears the name, resets the type to GENERIC, removes the symbol and turns editing
   * off. Re-enabling does not turn editing back on. The combo change made here does not redraw,
   * because proteinTypeCombo_performed sees isEnabled false.
   */
  public void setEnabled(boolean isEnabled){

    this.isEnabled = isEnabled;
    this.proteinNameField.setEnabled(isEnabled);
    this.proteinTypeCombo.setEnabled(isEnabled);
    if(!isEnabled){
      this.proteinNameField.setText("");
      this.proteinTypeCombo.setSelectedItem("GENERIC");
      mShapesPanel.setSpeciesSymbol(null);
      setEditable(false);
    }
  }

  /**
   * Touches the same two controls as setEnabled, so whichever of the two is called last decides
   * their state.
   */
  public void setEditable(boolean isEditable){
    this.isEditable = isEditable;
    this.proteinNameField.setEnabled(isEditable);
    this.proteinTypeCombo.setEnabled(isEditable);
    setResidueRelatedEnability();
  }

  /**
   * Edit and delete need a selection; add needs only editability.
   */
  private void setResidueRelatedEnability(){
    this.addResidueButton.setEnabled(isEditable);
    this.editResidueButton.setEnabled(isEditable && selected != null);
    this.removeResidueButton.setEnabled(isEditable && selected != null);
  }

  /**
   * Passes no initial modifications, so every entry gets a fresh Modification and no auto tag is
   * given. A null protein fails at the size() call.
   */
  public void setProtein(Protein protein){
    protein.getListOfModificationResidues().size();
    this.editingProtein =protein;
    initPanel(null,null,null);
  }

  public void setProtein(Protein protein, Vector initial_modifications,Vector initial_structuralStates, SameIDAutoTag Autotag){
    this.editingProtein =protein;
    initPanel(initial_modifications,initial_structuralStates,Autotag);
  }

  /**
   * Rebuilds every vector from editingProtein and does nothing when no protein is set. Existing
   * Modifications are matched by residue id or binding-region id, and a new one is made when none
   * matches.
   */
  private void initPanel(Vector initial_modifications,Vector initial_structuralStates,SameIDAutoTag Autotag){
    if(editingProtein == null){
      return;
    }
    String name = editingProtein.getName();
    this.proteinNameField.setText(name);
    String type = editingProtein.getType();
    this.proteinTypeCombo.setSelectedItem(type);

    SpeciesSymbol symbol = (SpeciesSymbol)SBFactory.createSymbol(type);
    // With no paint scheme set, one is taken from the type's colour scheme and passed to the
    // shapes panel.
    if(painter == null){
      if(Preference.isDebug){
        System.out.println("ERROR : ProteinPanel.initPanel() : painter == null");
      }
      Color color = SpeciesColorScheme.getColor(type);
      painter = SpeciesColorScheme.getScheme(type);
      painter.setColor(color);
      mShapesPanel.setPaintScheme(painter);
    }

    mShapesPanel.setSpeciesSymbol(symbol);

    this.editingModifications = new Vector();
    this.mShapes = new Vector();
    Vector residues = this.editingProtein.getListOfModificationResidues();
    int debug = residues.size();
    for(int i = 0;i < residues.size();i++){
      ModificationResidue residue = (ModificationResidue)residues.get(i);
      String residueId = residue.getId();
      Modification m = null;
      if(initial_modifications != null){
    	  for(int k = 0;k < initial_modifications.size();k++){
    		  Modification modification = (Modification)initial_modifications.elementAt(k);
        // Every initial modification must return a non-null residue, since equals is called on it.
        if(modification.getResidue().equals(residueId)){
          m = modification;
          break;
        }
      }
      }

      if(m == null){
        m = new Modification(residueId);
      }
      this.editingModifications.add(m);

      ModificationShape mShape = new ModificationShape();
      mShape.setModificationResidue(residue);
      mShape.setModification(m);

      mShapes.add(mShape);
    }
    
    // structural states
    Vector structuralStateShapes = new Vector();
    editingStructuralStates = new Vector();
    if(initial_structuralStates!=null&&initial_structuralStates.size()>0){
    	for(int i=0;i<initial_structuralStates.size();i++){
    		StructuralState ss = (StructuralState)initial_structuralStates.get(i);
    		ModificationShape mShape = new ModificationShape();
    		mShape.setStructuralState(ss);	
    		structuralStateShapes.add(mShape);
    		editingStructuralStates.add(ss);
    	}
    }
    mShapesPanel.setStructuralStateShapes(structuralStateShapes);
    // The residue counter is set before the binding-region pass, which adds to it; see
    // initBindingRegionMaxId.
    residueNamespace.initResidueMaxId(residues);

    // The old selection refers to shapes that were just replaced, so it is cleared and the buttons
    // are updated.
    selected = null;
    setResidueRelatedEnability();
   
    // binding regions
   	Vector bindingRegiones = this.editingProtein.getListOfBindingRegiones();
    debug = bindingRegiones.size();
   	for(int i = 0;i < bindingRegiones.size();i++){
   		BindingRegion bindingRegion = (BindingRegion)bindingRegiones.get(i);
   		String bindingRegionId = bindingRegion.getId();
   		Modification m = null;
   		if(initial_modifications != null){
   			for(int k = 0;k < initial_modifications.size();k++){
   				Modification modification = (Modification)initial_modifications.elementAt(k);
   				if(modification.getBindingRegion().equals(bindingRegionId)){
   					m = modification;
   					break;
   				}
   			}
   		}

   		if(m == null){
   			m = new Modification(bindingRegionId);
   		}
   		this.editingModifications.add(m);

   		ModificationShape mShape = new ModificationShape();
   		mShape.setBindingRegion(bindingRegion);
   		mShape.setModification(m);

   		mShapes.add(mShape);
   	}
   	residueNamespace.initBindingRegionMaxId(bindingRegiones);
   	
    
    mShapesPanel.setModificationShapes(mShapes);

    // The auto tag is set after the symbol, and the panel's own instance is read back into
    // autotag.
    mShapesPanel.setSameIDAutoTag(symbol,Autotag);
    autotag = mShapesPanel.getSameIDAutoTag();
    autotagselected = null;
    pDialog.repaint();
  }

  /**
   * Copies the name field and the combo's type into the same protein object and returns that
   * object.
   */
  public Protein getProtein(){
    String name = proteinNameField.getText();
    this.editingProtein.setName(name);
    String type = (String)proteinTypeCombo.getSelectedItem();
    this.editingProtein.setType(type);
    return this.editingProtein;
  }

  /**
   * Returns the live vector, so the caller sees later adds and removes.
   */
  public Vector getModifications(){
    return editingModifications;
  }
  
  public Vector getStructuralStates(){
	  return editingStructuralStates;
  }

  /**
   * Redraws the symbol for the newly chosen type. It does nothing unless the panel is enabled and
   * editable, or when nothing is selected in the combo.
   */
  private void proteinTypeCombo_performed(){
    if(isEnabled && isEditable){
      String type = (String)this.proteinTypeCombo.getSelectedItem();
      if(type == null){
        return;
      }
      SpeciesSymbol symbol = (SpeciesSymbol)SBFactory.createSymbol(type);
      mShapesPanel.setSpeciesSymbol(symbol);
      pDialog.repaint();
      if(listener != null){
        listener.panelStateChanged();
      }
    }
  }

  /**
   * Appends a residue with a fresh id to the protein, the modifications and the shapes, selects
   * it, and opens the dialog in add mode.
   */
  private void addResidue_performed(){
    if(this.isEnabled && this.isEditable){
      ModificationResidue rs = new ModificationResidue();
      String residueId = residueNamespace.createNewResidueId();
      try {
        rs.setId(residueId);
      }
      catch(Exception exception) {
      }
      // Moves the new residue's starting angle away from residues that already exist; see
      // changeAngle.
      rs.setAngle(changeAngle(rs));
      this.editingProtein.getListOfModificationResidues().add(rs);
      
        Modification m = new Modification(residueId);
        this.editingModifications.add(m);
      ModificationShape mShape = new ModificationShape();
      mShape.setModificationResidue(rs);
      mShape.setBindingRegion(null);
      mShape.setModification(m);
      
      mShapes.add(mShape);

      mShapesPanel.setModificationShapes(mShapes);

      if(this.selected != null){
        this.selected.setSoloHighlighted(false);
        if(listener != null){
          listener.mShapeDeselected(selected);
        }
      }
      this.selected = mShape;
      this.selected.setSoloHighlighted(true);
      if(listener != null){
        listener.mShapeSelected(selected);
      }
      setResidueRelatedEnability();
      this.pDialog.repaint();

    // open the dialog for the new residue
    if((selected != null)&&isEnabled&&isEditable){
        ModificationResidue residue = selected.getModificationResidue();
        mDialog.setIsAdd(true);
        mDialog.setIsEdit(false);
        mDialog.setModificationResidue(residue);
        mDialog.show();
        if(listener != null){
          listener.panelStateChanged();
        }
      }
    }
  }

  // steps away from the initial angle until no existing residue is close to it
  private double changeAngle(ModificationResidue rs){
    // Steps down by 0.1 while above zero, then up from the start while below 2π, and returns the
    // first angle with no residue within 0.09. If none is found it keeps the start. Example: with
    // a residue at 1.0 and a start of 1.0, the next try 0.9 is 0.1 away and is returned.
    double bangle = rs.getAngle();

    double angle_out = bangle;

    while(angle_out > 0){
      if(!soNear(angle_out)){
        return angle_out;
      }
      angle_out = angle_out - 0.1;
    }

    angle_out = bangle;
    while(angle_out < (Math.PI*2.0)){
      if(!soNear(angle_out)){
        return angle_out;
      }
      angle_out = angle_out + 0.1;
    }
    return bangle;
  }

  /**
   * Compares only against modification residues, not binding regions, by plain difference, so
   * angles near 0 and near 2π are not treated as close.
   */
  private boolean soNear(double angle){
    Vector v = editingProtein.getListOfModificationResidues();
    for(int i = 0;i < v.size();i++){
      ModificationResidue rs = (ModificationResidue)v.get(i);
      double tangle = rs.getAngle();
      if(Math.abs(angle-tangle)    < 0.09){
        return true;
      }
    }
    return false;
  }
  /**
   * A residue takes priority over a binding region. A selection with neither, such as a structural
   * state, returns without showing the dialog.
   */
  private void editResidue_performed(){
    if((selected != null)&&isEnabled&&isEditable){
      mDialog.setIsEdit(true);
      ModificationResidue residue = selected.getModificationResidue();
      if(residue != null){
        residue.setType("residue");
        mDialog.setModificationResidue(residue);
      }
      else{
        BindingRegion br = selected.getBindingRegion();
        if(br == null){
          return;
        }
        String tmp = (String)proteinTypeCombo.getSelectedItem();
        br.setProteinType(tmp);
        br.setType("binding region");
        mDialog.setBindingRegion(br);

      }
      mDialog.show();
      if(listener != null){
        listener.panelStateChanged();
      }
    }
  }

  /**
   * Removes the selected entry from the shapes, from both protein lists, and from the first
   * matching Modification, then clears the selection.
   */
  private void removeResidue_performed(){
    if((selected != null)&&isEnabled&&isEditable){
      mShapes.remove(selected);
      ModificationResidue rs = selected.getModificationResidue();
      this.editingProtein.getListOfModificationResidues().remove(rs);

      BindingRegion br = selected.getBindingRegion();
      this.editingProtein.getListOfBindingRegiones().remove(br);
      if(editingModifications != null){
        for(int i  = 0;i < editingModifications.size();i++){
          Modification m = (Modification)editingModifications.elementAt(i);
          if ((rs != null) && m.getResidue().equals(rs.getId())){
            editingModifications.remove(m);
            break;
          }else if ((br != null) && m.getBindingRegion().equals(br.getId())){
              editingModifications.remove(m);
              break;
            }
        }
      }
      mShapesPanel.setModificationShapes(mShapes);

      if(listener != null){
        listener.mShapeDeselected(selected);
      }

      this.selected = null;
      setResidueRelatedEnability();
      this.pDialog.repaint();
      // An open dialog is cleared so it does not keep editing the removed entry.
      if(mDialog.isShowing()){
        mDialog.setModificationResidue(null);
      }
      if(listener != null){
        listener.panelStateChanged();
      }
    }
  }
  
  public void setStructuralStateShapes(Vector structuralStateShapes){
	  mShapesPanel.setStructuralStateShapes(structuralStateShapes);
  }

/**
 * True when the last press hit a structural state; such a shape can be dragged even when the panel
 * is not editable.
 */
private boolean isState = false;
/**
 * True when the last press hit the auto tag, which likewise allows dragging without editability.
 */
private boolean isAutoTag = false;
  private class MyMouseListener extends MouseInputAdapter {

    MShapesPanel mShapesPanel;
    int downX    = 0;
    int downY    = 0;
    
   
    public MyMouseListener(MShapesPanel mShapesPanel){
      this.mShapesPanel = mShapesPanel;
    }

    /**
     * Hit order: the auto tag first, then modification shapes from last to first, then
     * structural-state shapes from last to first.
     */
    public void mousePressed(MouseEvent e){
      if(isEnabled){
        downX = e.getX();
        downY = e.getY();
        ModificationShape prevSelected = selected;
        selected = null;
        autotagselected = null;
        isAutoTag = false;
        if((mShapesPanel.getSameIDAutoTag()!=null)//a press on the auto tag selects it
        	    && mShapesPanel.getSameIDAutoTag().getPaintPath().getBounds2D().contains(downX, downY)){
            autotagselected = mShapesPanel.getSameIDAutoTag();
            isAutoTag = true;
            pDialog.repaint();
        	return;
        }
        
        if(prevSelected != null){
          prevSelected.setSoloHighlighted(false);
          selected = null;
        }
        boolean	isInShape = false;
        isState = false;
        for(int i = (mShapes.size()-1);i >= 0 ;i--){
          ModificationShape mShape = (ModificationShape)mShapes.elementAt(i);
          if(mShape.inShape(downX, downY)){
            selected = mShape;
            selected.setSoloHighlighted(true);
            isInShape = true;
            break;
          }
        }
        // otherwise try the structural states
        if(!isInShape){
        	for(int i = (mShapesPanel.structuralStateShapes.size()-1);i >= 0 ;i--){
        		ModificationShape mShape = (ModificationShape)mShapesPanel.structuralStateShapes.elementAt(i);
              
        		// Scanning from the end, the first state named "empty" ends the press at once. The
        		// button update, repaint and listener calls below are skipped.
        		if(mShape.getStructuralState().getState().equals("empty")) {
        			selected = null;
        			return;
        		}

        		if(mShape.inShape(downX, downY)){
        			selected=mShape;
        			isState = true;
        			break;
        		}
        	}
        }
        setResidueRelatedEnability();
        pDialog.repaint();
        // An open dialog is switched to the pressed shape; with the dialog closed, only a double
        // click opens it through editResidue_performed.
        if((selected != null)&&isEditable){
          ModificationResidue rs = selected.getModificationResidue();
          if(mDialog.isShowing()){
            if(rs != null){
              rs.setType("residue");
              mDialog.setModificationResidue(rs);
            }else if(selected.getBindingRegion() != null){
              BindingRegion br = selected.getBindingRegion();
              br.setType("binding region");

              mDialog.setBindingRegion(br);
            }
          }else{
              if(e.getClickCount() > 1){  // a double click opens the edit dialog
              editResidue_performed();
              }
          }
        }
        // Listeners are told only when the selection actually changes; pressing the same shape
        // again sends nothing.
        if(listener != null){
          if(prevSelected != null && selected == null){
            listener.mShapeDeselected(prevSelected);
          }else if(prevSelected == null && selected != null){
        	  listener.mShapeSelected(selected);
          }else if(prevSelected != null && selected != null && prevSelected != selected){
            listener.mShapeDeselected(prevSelected);
            listener.mShapeSelected(selected);
          }
        }
        prevSelected = null;
      }
    }
//自動調整する。
    public void mouseReleased(MouseEvent e){
    	// On release, a selected binding region is snapped to fit its outline segment, with a
    	// repaint only when resetAngle moved it.
    	if((selected != null)&&(selected.getBindingRegion()!=null)){
    		String proteinType = (String)proteinTypeCombo.getSelectedItem();
    		if(resetAngle(selected,proteinType)){
    			pDialog.repaint();
    		}
    	}	
    }

    public void mouseDragged(MouseEvent e){
      // Moving needs a selection or a selected tag, and an enabled panel. It also needs
      // editability, unless the target is a structural state or the auto tag.
      if((selected != null || autotagselected != null )&&isEnabled && (isEditable || isState|| isAutoTag)){
        Point2D.Double center = mShapesPanel.getSymbolCenter();

        double vx = e.getX() - center.x;
        double vy = e.getY() - center.y;

        Rectangle2D.Double rect = mShapesPanel.getSymbolFrame();
        double width = rect.width;
        double height = rect.height;
        // The direction from the symbol centre is mapped to a position along the frame in units of
        // π. Each side covers a band bounded by the corner diagonals at 0.25, 0.75, 1.25 and 1.75,
        // and y is negated because screen y grows downward.
        double angle  = 0;

        // A pointer exactly on the centre has no direction, and would divide by zero below.
        if(vx == 0 && vy == 0){return;}

        // angle in units of PI, measured along the symbol frame
        if(vx > 0 && vy <= 0
          && -vy * width < vx * height
          ){
          // Example: in a 100 by 100 frame, vx=50 and vy=−25 give 25·100/(4·50·100) = 0.125, which
          // is 0.125π ≈ 0.393 radians.
          angle = -vy * width / (4.0 * vx * height);
        }else if(         vy <  0
          && vy * width <  vx * height
          && vx * height <= -vy * width
          ){
          angle = vx * height / (4.0 * vy * width) +     0.5;
        }else if(vx <  0
          && vx * height <= vy * width
          && vy * width < -vx * height
          ){
          angle = -vy * width / (4.0 * vx * height) +     1.0;
        }else if(         vy >  0
          && -vy * width <= vx * height
          && vx * height <  vy * width
          ){
          angle = vx * height / (4.0 * vy * width) +     1.5;
        }else if(vx > 0 && vx >= 0
          && vy * width <= vx * height
          ){
          // Right side below the horizontal: the value runs back up toward 2.0, so the whole
          // perimeter covers 0 to 2.
          angle = -vy * width / (4.0 * vx * height) +     2.0;
        }else{

          // No band matched, so the drag is ignored.
          return;
        }
        angle = angle * Math.PI;
        // The target order is the auto tag, then a structural state, then a binding region, and
        // otherwise the residue.
        if(autotagselected!=null){
        	autotagselected.setAngle(angle);
        }else if(selected.getStructuralState( )!=null){
        	selected.getStructuralState( ).setAngle(angle);
        }else{
        	if(selected.getModificationResidue( ) == null){
        		selected.getBindingRegion( ).setAngle(angle);
        	}else{
        		selected.getModificationResidue( ).setAngle(angle);
        	}
        }
        pDialog.repaint();
        if(listener != null){
          listener.panelStateChanged();
        }
      }
    }
  }

  /**
   * Delete or Backspace pressed in the parent dialog removes the selected entry, under the same
   * enabled and editable checks as the delete button.
   */
  private class MyKeyListener extends KeyAdapter{
    public void keyPressed(KeyEvent e){
      if((selected != null)&&isEnabled&&isEditable){
        if((e.getKeyCode() == KeyEvent.VK_DELETE)||(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)){
          removeResidue_performed();
        }
      }
    }
  }
}//ProteinPanel
