/*
 * Connects to the SBW broker, registers this module and builds a menu of the broker's services in
 * the Analysis category. Choosing an item writes the current SBML document, with notes and
 * annotations refreshed from the shared model, to XML and passes it to that service's doAnalysis.
 * Static fields hold the shared state, so setCurrentDocument, setSBModel and registerJMenu must
 * run before any item is chosen.
 */
package jp.garsaza.sbw;

import edu.caltech.sbw.ModuleImpl;
import edu.caltech.sbw.SBW;
import edu.caltech.sbw.SBWBrokerStartException;
import edu.caltech.sbw.SBWCommunicationException;
import edu.caltech.sbw.SBWException;
import edu.caltech.sbw.SBWIncorrectCategorySyntaxException;
import edu.caltech.sbw.SBWModuleDefinitionException;
import edu.caltech.sbw.Service;
import edu.caltech.sbw.ServiceDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.debug.DebugPrinter;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.libsbml;

/**
 * 
 * ユーティリティクラス
 *
 */
public class SBWUtil  {

	/**
	 * Stays null until setSBWModuleObject is called, and registerToSBW does nothing while it is
	 * null.
	 */
	private static 	ModuleImpl 	sbwModuleObject = null ;
	private static  JFrame ownerFrame = null;

	private static SBMLDocument currentDocument = null;
	private static SBModel sbmodel = null;
	
	/**
	 * Filled by registerJMenu and used by later lookups to map a menu item's display name back to
	 * its service.
	 */
	static private ServiceDescriptor[] descriptors;
	
	public static  void connect()  throws  SBWCommunicationException , SBWBrokerStartException  {
	
		SBW.connect();
		
	}

	public static  void registerToSBW() throws SBWModuleDefinitionException, SBWBrokerStartException,  SBWCommunicationException{

		if(sbwModuleObject == null) return ;
		
		// モジュールの登録
		sbwModuleObject.registerModule();
		
	}
	
	public  static void setSBWModuleObject(ModuleImpl obj) {
		
		sbwModuleObject = obj;
		
	}
	
	public static ModuleImpl getSBWModuleObject() {
		return sbwModuleObject;
		
	}
	
	public static void registerJMenu(JMenu menuSBW) throws SBWCommunicationException, SBWIncorrectCategorySyntaxException {
		descriptors = SBW.findServices("Analysis" , true); 
		JMenuItem menuItems[] = new JMenuItem[descriptors.length];
		// Each item keeps its descriptor's index, so menuItems matches descriptors position by
		// position even when an entry is skipped.
		for (int i=0; i<descriptors.length; ++i) {
			
			String displayName = descriptors[i].getDisplayName();
			
			if (displayName.equals("CellDesigner")){
				continue;
			}
			menuItems[i]  = new JMenuItem(displayName);
			
			menuSBW.add(menuItems[i]);
			
			// The action command defaults to the item's text, which is the display name that
			// startSimulation searches for.
			menuItems[i].addActionListener(new ActionListener() {

				// メニューが選択された時にxmlをSBWのモジュールに渡す
				public void actionPerformed(ActionEvent evt) {
					SBWUtil.startSimulation(evt);

				}
				
			});
			
					
		}
		
	}

	public static void disconnect() {
		SBW.disconnect();
	} 
	
	public static void setCurrentDocument(SBMLDocument currentDocument) {
		SBWUtil.currentDocument  = currentDocument;
	}
	
	public static void setSBModel(SBModel sbm) {
		sbmodel = sbm;
		
	}
	
	/**
	 * With duplicate display names only the first match is called, and an unmatched name calls
	 * nothing.
	 */
	private static void startSimulation(ActionEvent evt) {
		 new SpecInfo(currentDocument.getLevel(), currentDocument.getVersion());
		 try {
			 sbmodel.prepareSave();
			 SBMLDocument  targetDoc	 = LibSBMLUtil.updateNotesAndAnnotation(currentDocument, sbmodel);
			 Model model = (Model)targetDoc.getModel();

			// A document with no model shows the fatal-error dialog, then the thrown Exception
			// reaches the generic catch, so no service runs.
			if(model == null){
				LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(targetDoc, ownerFrame, new String[]{"SBW"});
				throw new Exception("canceled");	
			}
			 
			 
			// The XML is captured before annotations and notes are unset below, so the string sent
			// still contains them.
			String xmlString  = libsbml.writeSBMLToString(targetDoc);
			LibSBMLUtil.setParameterAnnotation(sbmodel.getModel().getListOfReactions());
			
			targetDoc.getModel().unsetAnnotation();

			for(int i = 0; i < targetDoc.getModel().getNumSpecies(); i++){
				targetDoc.getModel().getSpecies(i).unsetAnnotation();
				targetDoc.getModel().getSpecies(i).unsetNotes();
			}

			for(int i = 0; i < targetDoc.getModel().getNumReactions(); i++){
				targetDoc.getModel().getReaction(i).unsetAnnotation();
				targetDoc.getModel().getReaction(i).unsetNotes();
			}
			
			
			for(int i = 0; i < targetDoc.getModel().getNumCompartments(); i++){
				targetDoc.getModel().getCompartment(i).unsetAnnotation();
				targetDoc.getModel().getCompartment(i).unsetNotes();
			}

			 targetDoc.delete();
			 
			 targetDoc = null;

			 System.gc();
		 	
		 	// XMLデータをモジュールに渡してシミュレーションを実行させる
			 String simulationName = evt.getActionCommand();
			 for(int i=0; i<descriptors.length;i++){
				 if(simulationName.equals(descriptors[i].getDisplayName())){
					 Service service = descriptors[i].getServiceInModuleInstance();
					 Analysis analysis = (Analysis)service.getServiceObject(Analysis.class);
					 analysis.doAnalysis(xmlString);
					 break;
				 }
			 }
			 
		} catch (SBWException e) {
			// Broker errors, including a failed lookup or call, are logged and then reported
			// through the exception's dialog.
			DebugPrinter.println(0, e.toString());	
			e.handleWithDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
	
	
	/**
	 * Finds the clipboard service by display name and obtains its module instance, discarding the
	 * result; failures are only logged.
	 */
	private static void postRegisterJMenuProcess () {
		String nom = "Save to Network Object Model Clipboard";
		
		try {
			for (int i=0; i<descriptors.length; ++i) {
				if (nom.equals(descriptors[i].getDisplayName())){
					descriptors[i].getServiceInModuleInstance();
					break ;
				}
			}
			
		} catch (SBWException e) {
			DebugPrinter.println(0, e.toString());	
			
		}

		
	}

	/**
	 * Although this is an instance method, it sets the static frame that every use of the class
	 * shares.
	 */
	public void setOwnerFrame(JFrame myFrame){
		this.ownerFrame = myFrame;
	}

}
