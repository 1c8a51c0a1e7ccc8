/*
 * Builds a titled Swing panel of checkboxes for one element kind, chosen by matching the panel's
 * name against the entries of ExportCSVEditDialog.listPanel. The constructor sets the name first,
 * then init lays out that kind's checkboxes in a single column with absolute bounds and records
 * them in listOfCheckBoxes. Checkboxes named with the strCanNotBeUsedAnymore marker go into the
 * list but never onto the panel, and they start unchecked; every other checkbox starts checked.
 * The panel's getSize and setSize are overridden to read and write a stored Dimension, which init
 * sets from the number of rows placed.
 */
package jp.garsaza.sbml.util;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
class InnerSBasePanel extends JPanel{
	
	/**
	 * Holds every checkbox in display order, including ones never put on the panel. Callers find
	 * the table column of each choice by its text.
	 */
	private ArrayList listOfCheckBoxes;//JCheckBoxのリスト
	/**
	 * Left x offset of every checkbox on the panel.
	 */
	private final int START_X = 10;
	/**
	 * Passed as the width argument of each Rectangle, not as a right edge, so each checkbox is 190
	 * pixels wide.
	 */
	private final int END_X = 190;
	/**
	 * Used both as each checkbox's height and as the vertical step between rows.
	 */
	private final int HEIGHT = 20;
	private final int SPACE = 20;
	/**
	 * Set once at the end of init and returned by the overridden getSize; the component's real
	 * bounds are not changed through it.
	 */
	private Dimension size;
	
	/**
	 * Marker set as a checkbox's component name to mean the checkbox is kept in the list but not
	 * shown, and it is forced unchecked by the loop at the end of init.
	 */
	private static final String strCanNotBeUsedAnymore = "CanNotBeUsedAnymore";
	
	/**
	 * The given name is used both as the border title and as the key that init matches against
	 * ExportCSVEditDialog.listPanel to decide which checkboxes to build.
	 */
	public InnerSBasePanel(String name){
		
		super();
		
		// Must come before init, because init picks its branch from getName().
		this.setName(name);
		this.setBorder(new TitledBorder(name));
		init();
	}

	
	private void init(){
		
		// With no layout manager, the setBounds rectangles below are used exactly as given.
		this.setLayout(null);
		// Row counter. Each shown checkbox gets y = HEIGHT*i and then i increases, so the first
		// row sits at y=20 below the border title. Hidden checkboxes do not advance i, so they
		// leave no gap.
		int i = 1;
		listOfCheckBoxes = new ArrayList();
		// Created before the branches and appended last only in the branches that offer it
		// (indexes 0 and 5 to 11). Panels for indexes 1 to 4 and 12 to 15 never use it.
		JCheckBox cbOfMIRIAM = new JCheckBox("MIRIAM");

		 // The name is tested against listPanel entries in order, and the first match wins. A null
		 // entry reached during the tests throws NullPointerException. If no entry matches, the
		 // list stays empty and only the size is set, giving 220 by 110.
		 if(ExportCSVEditDialog.listPanel[0].equals(this.getName())){	
			JCheckBox checkBox1 = new JCheckBox("class");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);
			
			JCheckBox checkBox2 = new JCheckBox("id");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);
			
			JCheckBox checkBox3 = new JCheckBox("name");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);
			
			JCheckBox checkBox15 = new JCheckBox("speciesType");
			checkBox15.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox15);
			listOfCheckBoxes.add(checkBox15);
			
			JCheckBox checkBox4 = new JCheckBox("compartment");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);
			
			JCheckBox checkBox5 = new JCheckBox("positionToCompartment");
			checkBox5.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox5);
			listOfCheckBoxes.add(checkBox5);
		
			JCheckBox checkBox16 = new JCheckBox("included");
			checkBox16.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox16);
			listOfCheckBoxes.add(checkBox16);
			
			JCheckBox checkBox6 = new JCheckBox("quantity type");
			checkBox6.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox6);
			listOfCheckBoxes.add(checkBox6);
			
			JCheckBox checkBox7 = new JCheckBox("initialQuantity");
			checkBox7.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox7);
			listOfCheckBoxes.add(checkBox7);
			
			JCheckBox checkBox8 = new JCheckBox("substanceUnits");
			checkBox8.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox8);
			listOfCheckBoxes.add(checkBox8);
			
			// Gets the marker name and no bounds, so it stays in the list, unchecked, without
			// being added to the panel or taking a row.
			JCheckBox checkBox9 = new JCheckBox("spatialSizeUnits");
			checkBox9.setName(strCanNotBeUsedAnymore);
			listOfCheckBoxes.add(checkBox9);
			
			JCheckBox checkBox10 = new JCheckBox("hasOnlySubstanceUnits");
			checkBox10.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox10);
			listOfCheckBoxes.add(checkBox10);
			
			JCheckBox checkBox11 = new JCheckBox("b.c.");
			checkBox11.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox11);
			listOfCheckBoxes.add(checkBox11);
			
			JCheckBox checkBox12 = new JCheckBox("charge");
			// Hidden the same way as spatialSizeUnits: listed but not placed, and i is not
			// advanced.
			checkBox12.setName(strCanNotBeUsedAnymore);
			listOfCheckBoxes.add(checkBox12);
			
			JCheckBox checkBox13 = new JCheckBox("constants");
			checkBox13.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox13);
			listOfCheckBoxes.add(checkBox13);
			
			JCheckBox checkBox14 = new JCheckBox("notes");
			checkBox14.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox14);
			listOfCheckBoxes.add(checkBox14);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[1].equals(this.getName())
				||ExportCSVEditDialog.listPanel[2].equals(this.getName()) 
				||ExportCSVEditDialog.listPanel[3].equals(this.getName())
				||ExportCSVEditDialog.listPanel[4].equals(this.getName())){

			JCheckBox checkBox1 = new JCheckBox("id");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);
			
			JCheckBox checkBox2 = new JCheckBox("type");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);
			
			JCheckBox checkBox3 = new JCheckBox("name");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);

			JCheckBox checkBox4 = new JCheckBox("notes");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);

		}else if( ExportCSVEditDialog.listPanel[5].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("type");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("id");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

			JCheckBox checkBox3 = new JCheckBox("name");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);

			JCheckBox checkBox4 = new JCheckBox("reversible");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);
		
			JCheckBox checkBox5 = new JCheckBox("fast");
			checkBox5.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox5);
			listOfCheckBoxes.add(checkBox5);
			
			JCheckBox checkBox6 = new JCheckBox("reactants");
			checkBox6.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox6);
			listOfCheckBoxes.add(checkBox6);
			
			JCheckBox checkBox7 = new JCheckBox("products");
			checkBox7.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox7);
			listOfCheckBoxes.add(checkBox7);
			
			JCheckBox checkBox8 = new JCheckBox("modifiers");
			checkBox8.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox8);
			listOfCheckBoxes.add(checkBox8);
			
			JCheckBox checkBox9 = new JCheckBox("math");
			checkBox9.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox9);
			listOfCheckBoxes.add(checkBox9);
			
			JCheckBox checkBox10 = new JCheckBox("notes");
			checkBox10.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox10);
			listOfCheckBoxes.add(checkBox10);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[6].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("id");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);
			
			JCheckBox checkBox2 = new JCheckBox("name");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);
			
			JCheckBox checkBox11 = new JCheckBox("compartmentType");
			checkBox11.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox11);
			listOfCheckBoxes.add(checkBox11);

			JCheckBox checkBox3 = new JCheckBox("spatialDimensions");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);
			
			JCheckBox checkBox4 = new JCheckBox("size");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);
			
			JCheckBox checkBox5 = new JCheckBox("units");
			checkBox5.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox5);
			listOfCheckBoxes.add(checkBox5);
		
			JCheckBox checkBox6 = new JCheckBox("outside");
			checkBox6.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox6);
			listOfCheckBoxes.add(checkBox6);
			
			JCheckBox checkBox7 = new JCheckBox("constant");
			checkBox7.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox7);
			listOfCheckBoxes.add(checkBox7);
			
			
			JCheckBox checkBox10 = new JCheckBox("notes");
			checkBox10.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox10);
			listOfCheckBoxes.add(checkBox10);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[7].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("scope");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("id");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

			JCheckBox checkBox3 = new JCheckBox("name");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);

			JCheckBox checkBox4 = new JCheckBox("value");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);
		
			JCheckBox checkBox5 = new JCheckBox("units");
			checkBox5.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox5);
			listOfCheckBoxes.add(checkBox5);

			JCheckBox checkBox6 = new JCheckBox("constant");
			checkBox6.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox6);
			listOfCheckBoxes.add(checkBox6);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[8].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("id");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("name");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

			JCheckBox checkBox3 = new JCheckBox("arguments");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);

			JCheckBox checkBox4 = new JCheckBox("math");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[9].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("id");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("name");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

			JCheckBox checkBox3 = new JCheckBox("units");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[10].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("subtype");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("math");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

			JCheckBox checkBox3 = new JCheckBox("variable type");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);

			JCheckBox checkBox4 = new JCheckBox("variable");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[11].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("id");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("name");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);
			
			JCheckBox checkBox3 = new JCheckBox("trigger");
			checkBox3.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox3);
			listOfCheckBoxes.add(checkBox3);
			
			JCheckBox checkBox4 = new JCheckBox("delay");
			checkBox4.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox4);
			listOfCheckBoxes.add(checkBox4);

			JCheckBox checkBox5 = new JCheckBox("timeUnits");
			// Hidden like the other marker-named checkboxes, so useValuesFromTriggerTime moves up
			// into the row after delay.
			checkBox5.setName(strCanNotBeUsedAnymore);
			listOfCheckBoxes.add(checkBox5);
			
			JCheckBox checkBox7 = new JCheckBox("useValuesFromTriggerTime");
			// Given a width of 205 instead of END_X, which leaves more room for this longer label.
			checkBox7.setBounds(new Rectangle(START_X, HEIGHT*i++, 205, HEIGHT));
			this.add(checkBox7);
			listOfCheckBoxes.add(checkBox7);
			
			JCheckBox checkBox6 = new JCheckBox("variables");
			checkBox6.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox6);
			listOfCheckBoxes.add(checkBox6);

			cbOfMIRIAM.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(cbOfMIRIAM);
			listOfCheckBoxes.add(cbOfMIRIAM);

		}else if( ExportCSVEditDialog.listPanel[12].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("id");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("name");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

		}else if( ExportCSVEditDialog.listPanel[13].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("id");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("name");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

		}else if( ExportCSVEditDialog.listPanel[14].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("symbol");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("math");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

		}else if( ExportCSVEditDialog.listPanel[15].equals(this.getName()) ){

			JCheckBox checkBox1 = new JCheckBox("math");
			checkBox1.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox1);
			listOfCheckBoxes.add(checkBox1);

			JCheckBox checkBox2 = new JCheckBox("message");
			checkBox2.setBounds(new Rectangle(START_X, HEIGHT*i++, END_X, HEIGHT));
			this.add(checkBox2);
			listOfCheckBoxes.add(checkBox2);

		}
		

		// Sets the starting state from the marker. Checkboxes without a set name return null from
		// getName, and the equals test is false for them, so they start selected.
		for(int j=0; j<listOfCheckBoxes.size();j++){
			JCheckBox c = (JCheckBox)listOfCheckBoxes.get(j);
			if(strCanNotBeUsedAnymore.equals(c.getName())){
				c.setSelected(false);
			}
			else{
				c.setSelected(true);
			}
		}
		// At this point i is one past the last row used, so the height is HEIGHT*i plus one extra
		// row plus 70 for the border and margin. Example: the listPanel[12] branch places 2 rows,
		// so i is 3 and the height is 60+20+70=150. The listPanel[0] branch places 15 rows, so i
		// is 16 and the height is 410. This calls the overridden setSize, so only the stored field
		// changes.
		this.setSize(new Dimension(220, HEIGHT*i+HEIGHT+70));
	}
	
	/**
	 * @return listOfCheckBoxes を戻します。
	 */
	public ArrayList getListOfCheckBoxes() {
		// Returns the field itself rather than a copy, so changes a caller makes to the list, or
		// to the selection of its checkboxes, act on this panel's own state.
		return listOfCheckBoxes;
	}
	/**
	 * @param listOfCheckBoxes listOfCheckBoxes を設定。
	 */
	public void setListOfCheckBoxes(ArrayList listOfCheckBoxes) {
		// Only replaces the stored list. Checkboxes already added to the panel stay where they
		// are, and later calls to getListOfCheckBoxes return the new list instead.
		this.listOfCheckBoxes = listOfCheckBoxes;
	}
	
	/**
	 * サイズを集得する。
	 */
	public Dimension getSize(){
		// Overrides the component's getSize to return the stored Dimension set by init, not the
		// current on-screen size. Code that asks the panel for its size sees the computed 220-wide
		// value.
		return size;
	}
	
	/**
	 * パネルのサイズを設定する。
	 * @param size
	 */
	public void setSize(Dimension size){
		// Overrides the component's setSize(Dimension), so calling it records the value for
		// getSize but does not resize the panel through this method.
		this.size = size;
	}
}
