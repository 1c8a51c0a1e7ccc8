/*
 * Builds a panel of mutually exclusive radio buttons whose labels depend on which of the first
 * three PopupSettingDialog.listPanel entries matches the panel's name, then turns the one selected
 * label into a "label:value" string read from a libSBML Species, Reaction or Compartment. init
 * lays the buttons out absolutely, one row per visible button, and records the panel's height in
 * its own size field. getSelectedRadioButtonString reads the selection back on demand.
 * getMiriamDataFormat flattens the MIRIAM annotation data into text for the "MIRIAM" option. It is
 * public and static, so callers outside the panel can use it too.
 */
package jp.garsaza.sbml.util;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

class InnerSettingPanel extends JPanel{
	
	/**
	 * END_X is passed as the width argument of every button's bounds, not as a right edge, so each
	 * button spans x = 10 to 190.
	 */
	private static final int START_X = 10;
	private static final int END_X	 = 180;
	
	/**
	 * Row pitch: a button's y is HEIGHT times its row number, and since rows start at 1 the first
	 * button sits at y = 20.
	 */
	private final int HEIGHT = 20;
	/**
	 * Extra padding added to the computed panel height in init.
	 */
	private final int SPACE  = 20;

	/**
	 * Backing value for the overridden getSize/setSize pair; init's setSize call stores the
	 * computed dimension here.
	 */
	private Dimension size;
	/**
	 * Makes the buttons mutually exclusive and is the collection getSelectedRadioButtonString
	 * enumerates to find the selected label.
	 */
	private ButtonGroup g;
	
	/**
	 * constructor
	 */
	public InnerSettingPanel(String name){
		// The name must be set before init runs, because init chooses which button set to build by
		// comparing getName() with the listPanel entries.
		setName(name);
		init();
	}
	
	/**
	 * method to initialize 
	 */
	private void init(){
		// With a null layout the explicit setBounds calls below are the only positioning, so a
		// button added without bounds has zero size.
		setLayout(null);
		// Row counter starting at 1; each placed button takes the current value and
		// post-increments it, so after the last button it equals the visible count plus one.
		int componentCount = 1;
		
		g = new ButtonGroup();
		
		// If the name matches none of the three entries, no buttons are created and the panel
		// reports 220 x (20*1+20+70) = 220 x 110.
		if(PopupSettingDialog.listPanel[0].equals(getName())){
			JRadioButton check1 = new JRadioButton("class");
			check1.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check1);
			g.add(check1);

			JRadioButton check3 = new JRadioButton("id");
			check3.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check3);
			g.add(check3);

			JRadioButton check15 = new JRadioButton("speciesType");
			check15.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check15);
			g.add(check15);

			JRadioButton check5 = new JRadioButton("compartment");
			check5.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check5);
			g.add(check5);

			JRadioButton check16 = new JRadioButton("included");
			check16.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check16);
			g.add(check16);

			JRadioButton check7 = new JRadioButton("initialQuantity");
			check7.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check7);
			g.add(check7);

			JRadioButton check8 = new JRadioButton("substanceUnits");
			check8.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check8);
			g.add(check8);

			JRadioButton check9 = new JRadioButton("spatialSizeUnits");
			// This button joins the group but is never given bounds or added to the panel, so it
			// takes no row and componentCount is not advanced.
			g.add(check9);
			
			JRadioButton check10 = new JRadioButton("hasOnlySubstanceUnits");
			check10.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check10);
			g.add(check10);

			JRadioButton check11 = new JRadioButton("b.c.");
			check11.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check11);
			g.add(check11);

			JRadioButton check12 = new JRadioButton("charge");
			// Like spatialSizeUnits, this button is grouped but not placed, so it occupies no row.
			g.add(check12);

			JRadioButton check13 = new JRadioButton("constants");
			check13.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check13);
			g.add(check13);

			JRadioButton check14 = new JRadioButton("notes");
			check14.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check14);
			g.add(check14);
			
            JRadioButton checkMIRIAM = new JRadioButton("MIRIAM");
            checkMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
            add(checkMIRIAM);
            g.add(checkMIRIAM);
            

			// Species panel starts with "id" selected; the twelve placed buttons leave
			// componentCount at 13.
			check3.setSelected(true);
			
		}else if(PopupSettingDialog.listPanel[1].equals(getName())){
			
			JRadioButton check1 = new JRadioButton("type");
			check1.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check1);
			g.add(check1);

			JRadioButton check2 = new JRadioButton("id");
			check2.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check2);
			g.add(check2);

			JRadioButton check4 = new JRadioButton("reversible");
			check4.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check4);
			g.add(check4);

			JRadioButton check5 = new JRadioButton("fast");
			check5.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check5);
			g.add(check5);

			JRadioButton check6 = new JRadioButton("reactants");
			check6.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check6);
			g.add(check6);

			JRadioButton check7 = new JRadioButton("products");
			check7.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check7);
			g.add(check7);

			JRadioButton check8 = new JRadioButton("modifiers");
			check8.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check8);
			g.add(check8);

			JRadioButton check9 = new JRadioButton("math");
			check9.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check9);
			g.add(check9);
			
			JRadioButton check10 = new JRadioButton("notes");
			check10.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check10);
			g.add(check10);
			
            JRadioButton checkMIRIAM = new JRadioButton("MIRIAM");
            checkMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
            add(checkMIRIAM);
            g.add(checkMIRIAM);
            
            
            // Reaction panel starts with "id" selected; ten placed buttons leave componentCount at
            // 11.
            check2.setSelected(true);

			
		}else if(PopupSettingDialog.listPanel[2].equals(getName())){
			
			JRadioButton check1 = new JRadioButton("id");
			check1.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check1);
			g.add(check1);

			JRadioButton check12 = new JRadioButton("name");
			check12.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check12);
			g.add(check12);

			JRadioButton check11 = new JRadioButton("compartmentType");
			check11.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check11);
			g.add(check11);

			JRadioButton check3 = new JRadioButton("spatialDimensions");
			check3.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check3);
			g.add(check3);

			JRadioButton check4 = new JRadioButton("size");
			check4.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check4);
			g.add(check4);

			JRadioButton check5 = new JRadioButton("units");
			check5.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check5);
			g.add(check5);

			JRadioButton check6 = new JRadioButton("outside");
			check6.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check6);
			g.add(check6);

			JRadioButton check7 = new JRadioButton("constant");
			check7.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check7);
			g.add(check7);

			JRadioButton check10 = new JRadioButton("notes");
			check10.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
			add(check10);
			g.add(check10);

            JRadioButton checkMIRIAM = new JRadioButton("MIRIAM");
            checkMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*componentCount++, END_X, 20));
            add(checkMIRIAM);
            g.add(checkMIRIAM);
            

			// Compartment panel also starts with "id" selected, again after ten placed buttons.
			check1.setSelected(true);

			
		}

		// Height grows with the row count plus SPACE and a fixed 70; e.g. the species set gives
		// 20*13+20+70 = 350, and the reaction and compartment sets give 20*11+90 = 310.
		setSize(new Dimension(220,HEIGHT*componentCount+SPACE+70));
	}
	
	/**
	 * method to get size
	 */
	public Dimension getSize() {
		// Overrides the Swing size accessor to return the stored field, so callers get the
		// dimension computed in init rather than the component's current bounds.
		return size;
	}
	/**
	 * method to set size
	 */
	public void setSize(Dimension size) {
		// Only records the dimension; nothing here resizes or relays out the component.
		this.size = size;
	}
	
	/**
	 * method to get selected bref string from radio button
	 */
	public String getSelectedRadioButtonString(SBase sbase){
		
		// A null element yields an empty string before the group is examined.
		if(sbase==null) return "";

		StringBuffer buf = new StringBuffer();
		// Scans every grouped button, including the unplaced ones; the group lets at most one be
		// selected, and the loop stops at the first selected one.
		for(Enumeration e = g.getElements() ; e.hasMoreElements() ;){
			
			JRadioButton b = (JRadioButton)e.nextElement();
			if(b.isSelected()){

				// The branch is picked by the element's runtime type, then by the label; a label
				// with no match in that branch, or an element of another type, leaves the buffer
				// empty.
				if(sbase instanceof Species){
					Species sp = (Species)sbase;
					if(b.getText().equals("class")){
						// The annotation is cast to SpeciesAnnotation and its property to
						// MonoSpeciesProperty, so the species' annotation must hold that property
						// type.
						SpeciesAnnotation anno = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sp,null);
						MonoSpeciesProperty p = (MonoSpeciesProperty)anno.getSpeciesProperty();
						buf.append("class");
						buf.append(":");
						buf.append(p.getType());
					}else if(b.getText().equals("id")){
						buf.append("id");
						buf.append(":");
						buf.append(sp.getId());
					}else if(b.getText().equals("speciesType")){
						buf.append("speciesType");
						buf.append(":");
						buf.append(sp.getSpeciesType());
					}else if(b.getText().equals("compartment")){
						buf.append("compartment");
						buf.append(":");
						buf.append(sp.getCompartment());
					}else if(b.getText().equals("included")){
						SpeciesAnnotation anno = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sp,null);
						String strIncluded = "";
						// Any exception while reading the first referring alias, including an
						// empty alias list, falls back to an empty value, giving "included:".
						try{
							strIncluded = ComplexSpeciesAlias.getMembersRelationStr(anno.getReferingAliases().get(0));
						}catch(Exception myErr){
							strIncluded = "";
						}
						buf.append("included");
						buf.append(":");
						buf.append(strIncluded);
					}else if(b.getText().equals("initialQuantity")){
						buf.append("initialQuantity");
						buf.append(":");
						// Initial amount takes priority over initial concentration; if neither is
						// set the text "Undefined" is appended instead of a number.
						if(sp.isSetInitialAmount()){
							buf.append(sp.getInitialAmount());
						}else if(sp.isSetInitialConcentration()){
							buf.append(sp.getInitialConcentration());
						}else{
							buf.append("Undefined");
						}
					}else if(b.getText().equals("substanceUnits")){
						buf.append("substanceUnits");
						buf.append(":");
						buf.append(sp.getSubstanceUnits());
					}else if(b.getText().equals("spatialSizeUnits")){
						buf.append("spatialSizeUnits");
						buf.append(":");
						buf.append(sp.getSpatialSizeUnits());
					}else if(b.getText().equals("hasOnlySubstanceUnits")){
						buf.append("hasOnlySubstanceUnits");
						buf.append(":");
						buf.append(sp.getHasOnlySubstanceUnits());
					}else if(b.getText().equals("b.c.")){
						buf.append("b.c.");
						buf.append(":");
						buf.append(sp.getBoundaryCondition());
					}else if(b.getText().equals("charge")){
						buf.append("charge");
						buf.append(":");
						buf.append(sp.getCharge());
					}else if(b.getText().equals("constants")){
						buf.append("constants");
						buf.append(":");
						buf.append(sp.getConstant());
					}else if(b.getText().equals("notes")){
						Notes notes = (Notes)LibSBMLUtil.getNotes(sp,null);
						buf.append("notes");
						buf.append(":");
						buf.append(notes.getText());
					}else if(b.getText().equals("MIRIAM")){
	                    buf.append("MIRIAM");
	                    buf.append(":");
	                    // The formatted MIRIAM text begins with three spaces per entry, so the
	                    // result looks like "MIRIAM:   ..." and is just "MIRIAM:" when there is no
	                    // MIRIAM data.
	                    buf.append(getMiriamDataFormat(sp));
					}
				}else if(sbase instanceof Reaction){
					Reaction re = (Reaction)sbase;

					if(b.getText().equals("type")){
						ReactionAnnotation anno = (ReactionAnnotation)LibSBMLUtil.getAnnotation(re,null);
						buf.append("type");
						buf.append(":");
						buf.append(anno.getType());
					}else if(b.getText().equals("id")){
						buf.append("id");
						buf.append(":");
						buf.append(re.getId());

					}else if(b.getText().equals("reversible")){

						buf.append("reversible");
						buf.append(":");
						buf.append(re.getReversible());

					}else if(b.getText().equals("fast")){
						buf.append("fast");
						buf.append(":");
						buf.append(re.getFast());
					}else if(b.getText().equals("reactants")){
						buf.append("reactants");
						buf.append(":");
						// Reactant species ids are joined with commas and no trailing comma, e.g.
						// "reactants:s1,s2"; a reaction with no reactants yields "reactants:".
						for(int i = 0 ; i < re.getNumReactants() ; i++){
							buf.append(re.getReactant(i).getSpecies());
							if(i+1<re.getNumReactants()) buf.append(",");
						}

					}else if(b.getText().equals("products")){
						buf.append("products");
						buf.append(":");
						// Same comma-joining as for reactants, applied to product species ids.
						for(int i = 0 ; i < re.getNumProducts() ; i++){
							buf.append(re.getProduct(i).getSpecies());
							if(i+1<re.getNumProducts()) buf.append(",");
						}

					}else if(b.getText().equals("modifiers")){
						buf.append("modifiers");
						buf.append(":");
						// Same comma-joining again, applied to modifier species ids.
						for(int i = 0 ; i < re.getNumModifiers() ; i++){
							buf.append(re.getModifier(i).getSpecies());
							if(i+1<re.getNumModifiers()) buf.append(",");
						}

					}else if(b.getText().equals("math")){
						buf.append("math");
						buf.append(":");
						// Without a kinetic law only the "math:" prefix is appended.
						if(re.getKineticLaw()!=null){
							buf.append(re.getKineticLaw().getFormula());
						}
					}else if(b.getText().equals("notes")){
						Notes notes = (Notes)LibSBMLUtil.getNotes(re,null);
						buf.append("notes");
						buf.append(":");
						buf.append(notes.getText());
					}else if(b.getText().equals("MIRIAM")){
                        buf.append("MIRIAM");
                        buf.append(":");
						buf.append(getMiriamDataFormat(re));
					}
				}else if(sbase instanceof Compartment){
					Compartment cm = (Compartment)sbase;
					if(b.getText().equals("id")){
						buf.append("id");
						buf.append(":");
						buf.append(cm.getId());
					}else if(b.getText().equals("name")){
						buf.append("name");
						buf.append(":");
						buf.append(cm.getName());
					}else if(b.getText().equals("compartmentType")){
						buf.append("compartmentType");
						buf.append(":");
						buf.append(cm.getCompartmentType());
					}else if(b.getText().equals("spatialDimensions")){
						buf.append("spatialDimensions");
						buf.append(":");
						buf.append(cm.getSpatialDimensions());
					}else if(b.getText().equals("size")){
						buf.append("size");
						buf.append(":");
						buf.append(cm.getSize());
					}else if(b.getText().equals("units")){
						buf.append("units");
						buf.append(":");
						buf.append(cm.getUnits());
					}else if(b.getText().equals("outside")){
						buf.append("outside");
						buf.append(":");
						buf.append(cm.getOutside());
					}else if(b.getText().equals("constant")){
						buf.append("constant");
						buf.append(":");
						buf.append(cm.getConstant());
					}else if(b.getText().equals("notes")){
						Notes notes = (Notes)LibSBMLUtil.getNotes(cm,null);
						buf.append("notes");
						buf.append(":");
						buf.append(notes.getText());
					}else if(b.getText().equals("MIRIAM")){
                        buf.append("MIRIAM");
                        buf.append(":");
						buf.append(getMiriamDataFormat(cm));
					}
				}
				// Leaves the scan after the selected button has been handled, so at most one
				// "label:value" pair is produced.
				break;
			}
		}
		// Returns an empty string when no grouped button is selected.
		return buf.toString();
	}
	
	/**
     * change miriam format
     * @param sbase
     * @return StringBuffer
     */
    public static StringBuffer getMiriamDataFormat(SBase sbase){
        // MIRIAM
        StringBuffer miriam = new StringBuffer();
        // A null element or a null MIRIAM vector returns an empty buffer rather than null.
        if(sbase == null) return miriam;
        Vector vMiriam = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(sbase);
        if(vMiriam == null)return miriam;
        for(int i = 0 ; i<vMiriam.size() ; i++ ){
            MiriamDefinition def = (MiriamDefinition)vMiriam.elementAt(i);
            // The relation is formatted once per definition and reused for each of that
            // definition's data entries.
            String strRelation = MiriamUtils.changeMiriamIdFormat(def.getRelation(), false);
            Vector vData = def.getDatas();
            for(int j=0;j<vData.size();j++){
                // Each data entry is written as three spaces followed by "relation: dataType: id",
                // with no other separator between entries; e.g. two entries under relation R give
                // "   R: T1: I1   R: T2: I2".
                miriam.append("   ");
                MiriamSubDefinition subDef = (MiriamSubDefinition)vData.elementAt(j);
                String strDataType = MiriamUtils.changeMiriamIdFormat(subDef.strDataType, false);
                String strId = MiriamUtils.changeMiriamIdFormat(subDef.strId, false);
                miriam.append(strRelation);
                miriam.append(": ");
                miriam.append(strDataType);
                miriam.append(": ");
                miriam.append(strId);
            }
        }
        return miriam;
    }	
}
