/*
 * Runs a read, edit, match and save sequence on the SBML file named by the single argument. After
 * building the SBModel it calls start, adds three generic aliases and joins them with a
 * DISSOCIATION link that has one source and two destinations. Before the link is wired, connect
 * policy 0 is set on its linked shape when that shape is a GLinkConnectSchemeOwner. It prints the
 * opened file and, after a write that throws nothing, the saved path.
 */
package jp.garsaza.celldesigner.util;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBMLControl;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProfile;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;

/**
 * 
 * This class is the test used for parsing SBML format file 
 *                                    ( file path given as the only argument ).
 *                                    
 * 
 */

public class ParseTest2 {
	
	public static void main(String [] args) {
		
		
		// With anything but one argument, exit prints Exit. and stops the JVM with status 0.
		if( args.length != 1 ) {
			exit();
		}
		
		File inputFile = new File(args[0]);
		File strOutputDir = new File(inputFile.getAbsoluteFile().getParent()+File.separator+"parse-test.xml");		
		System.out.println("Open "+inputFile);


		new SBMLControl();
		SBModel sbmodel = null;
		// This empty document is replaced by the reader's result; if reading throws, the empty one
		// stays.
		SBMLDocument doc = new SBMLDocument();
		SBMLWriter writer = null;


		
		/* Read Information from SBML file */
		try {
			SBMLReader reader = new SBMLReader();
			doc = reader.readSBML(inputFile.getAbsolutePath());
			LibSBMLUtil.setParameterAnnotation( doc.getModel().getListOfReactions());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Generation of SBModel class Instance
		try{
			sbmodel = new SBModel(doc,new SBFactory());
		}catch(Exception e){ e.printStackTrace();}
		// start is called once, after construction and before any alias or link is added to the
		// structure.
		sbmodel.start();

		
		SBFactory myFactory = new SBFactory();
		SpeciesAlias	spfas1 = (SpeciesAlias)myFactory.createObject("GENERIC");
		Species spf1 = new Species(doc.getLevel(), doc.getVersion());
		spfas1.setOriginalSpecies(spf1);
		SpeciesAnnotation lspAnnotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(spf1,null);
		lspAnnotation.addReference(spfas1);
		spfas1.setFrameSize(80,30);
		spfas1.setFramePosition(10, 10);
		spfas1.update();    
	    

		SpeciesAlias	spfas2 = (SpeciesAlias)myFactory.createObject("GENERIC");
		Species spf2 = new Species(doc.getLevel(), doc.getVersion());
		spfas2.setOriginalSpecies(spf2);
		SpeciesAnnotation lspAnnotation2 = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(spf2,null);
		lspAnnotation2.addReference(spfas2);
		spfas2.setFrameSize(80,30);
		spfas2.setFramePosition(200,200);
		spfas2.update();    
	    
		// The three frames, each 80 by 30, sit at (10,10), (200,200) and (200,10): the source is
		// at top left and the two destinations are in a column on the right.
		SpeciesAlias	spfas3 = (SpeciesAlias)myFactory.createObject("GENERIC");
		Species spf3 = new Species(doc.getLevel(), doc.getVersion());
		spfas3.setOriginalSpecies(spf3);
		SpeciesAnnotation lspAnnotation3 = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(spf3,null);
		lspAnnotation3.addReference(spfas3);
		spfas3.setFrameSize(80,30);
		spfas3.setFramePosition(200,10);
		spfas3.update();    
		
		sbmodel.getGStructure().create(spfas1);
		sbmodel.getGStructure().create(spfas2);
		sbmodel.getGStructure().create(spfas3);
		
		ReactionLink rl = (ReactionLink)myFactory.createObject("DISSOCIATION");
		
		Object shape = rl.getGLinkedShape();
		// Only shapes implementing GLinkConnectSchemeOwner get the policy; any other shape keeps
		// its own.
		if( shape instanceof GLinkConnectSchemeOwner ) {	
			int policy = 0;
			((GLinkConnectSchemeOwner) shape).setConnectPolicy( policy );
		}		
		
		
		
		
		Reaction r = new Reaction(doc.getLevel(), doc.getVersion());
		rl.setParentReaction( r );
		// spfas1 is the single source; spfas2 and spfas3 are added as destinations in that order.
		rl.addSource( (GLinkTarget)spfas1, (GLinkPositionInfo)null);
		rl.addDestination( (GLinkTarget)spfas2, (GLinkPositionInfo)null);
		rl.addDestination( (GLinkTarget)spfas3, (GLinkPositionInfo)null);
		
		sbmodel.getGStructure().create(rl);
		
		// This species is never placed in the model. Its protein s4 (TRUNCATED, homodimer 1), plus
		// compartment default and position 4 set on the profile, form the pattern searched for
		// below.
		Species target = new Species(doc.getLevel(), doc.getVersion());
		Protein pro = new Protein();
		pro.setName("s4");
		pro.setType("TRUNCATED");
		MonoSpeciesProperty msProp = new MonoSpeciesProperty();
		msProp.setHomodimer(1);
		msProp.setHypothetical(false);
		msProp.setModifications( new Vector() );
		msProp.setProtein(pro);
		msProp.setType("PROTEIN");
		SpeciesAnnotation sprop = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(target,null);
		sprop.setSpeciesProperty(msProp );
		
		SpeciesProfile targetProfile = null;
		try{
			targetProfile = SpeciesProfile.createProfile(target);
		}catch(Exception e){System.err.println(e);}


		targetProfile.setCompartment("default");
		targetProfile.setPositionToCompartment(4);
		
		
		
		Vector	aliases	=	sbmodel.getGStructure().getAtoms();
		SpeciesAlias	alias = null;
		// Each atom is cast to SpeciesAlias and profiled. A profile that fails to build is printed
		// and skipped, a corresponding one stops the scan with alias set, and any other resets
		// alias to null.
		for	(Iterator	iter	=	aliases.iterator();	iter.hasNext();)	{
			alias			=	(SpeciesAlias)	iter.next();
			SpeciesProfile	profile	=	null;			
			try	{
				profile	=	SpeciesProfile.createProfile(alias);
			}	catch	(Exception	ex)	{
				System.err.println(	ex	);
				continue;
			}
			
			if	(	targetProfile.corresponds(	profile	)	)	{
				break;
			}	else	{
				alias	=	null;
				continue;
			}
		}
		
		if( alias != null) {
			// Only the one alias the scan stopped on is removed.
			sbmodel.getGStructure().remove( alias );
			
		}
		
		/* Output modified SBML file */
		try{
			sbmodel.prepareSave();
		}catch(Exception e){ e.printStackTrace();}
		
		try{
			// Genereation of SBMLWriter class Instance
			writer = new SBMLWriter();
			// Write SBML
			writer.writeSBML(doc,strOutputDir.getAbsolutePath());
			// Printed only when writeSBML returns without throwing.
			System.out.println("Save "+ strOutputDir);
		}catch(Exception e){e.printStackTrace();}
		
		exit();
	}

	private static void exit() {	
		//Main End...
		System.out.println("Exit.");
		System.exit(0);
	}

}
