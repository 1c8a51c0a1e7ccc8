/*
 * Loads and saves a control panel's simulation settings as an XML file. It keeps six task objects
 * (time span, change amount, parameter scan, interactive sliders, error tolerance, solver) in a
 * slot array, plus result paths, plot colours and visibility, and saved initial species and
 * parameter values. read puts an object in every slot and then hands each section of the parsed
 * document to a private setter, which writes into those objects or the shared fields. write builds
 * the same element tree back from the objects and fields and saves it. Call setSbmlPanelLists
 * before read reaches a plot or initialize section and before write; write also needs every slot
 * and the origin lists set. Both methods return false on failure and add the exception text to
 * errorList.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.constant.CodeInformation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds the state that read and write share: the settings slots, the result list, the plot maps
 * and the initial-value lists. Each instance belongs to the control panel window passed to the
 * constructor.
 */
public class SimulationInfo {
    

    /**
     * Used only by write: it gives the frame name for the Model element, whether overlay mode is
     * on, and the result tab that supplies the overlay list and the last selected row.
     */
    private ControlPanelMainWindow parent;

    /**
     * Indexed by the six constants below; each index holds one fixed type, for example TIME_SPAN
     * holds a TimeSpan. read and write cast by index, so a wrong type in a slot throws
     * ClassCastException there. Entries stay null until read or setSimulationInfo fills them.
     */
    Object[] listOfInfo;

    public static final int TIME_SPAN = 0;
    public static final int CHANGE_AMOUNT = 1;
    public static final int PARAMETER_SCAN = 2;
    public static final int INTERACTIVE_SIMULATION = 3;
    public static final int ERROR_TOLERANCE = 4;
    public static final int SOLVER = 5;
    
    
    /**
     * Only its length is used, to size listOfInfo in init. A new kind needs a constant equal to
     * the next free index and an entry here, or its slot index falls outside the array.
     */
    public static final int[] SIMULATION_INFO_LIST = {TIME_SPAN, CHANGE_AMOUNT,PARAMETER_SCAN,
        INTERACTIVE_SIMULATION,ERROR_TOLERANCE,SOLVER};

	/**
	 * Each failed read or write appends the exception's toString. Nothing in this class clears it,
	 * so messages pile up across calls.
	 */
	private ArrayList errorList;
    
    /**
     * Maps plot names to colours. In overlay mode the names take the form "id resultId" (see
     * write). setListOfPlot replaces it, or sets it to null when the file has no Plot entries.
     */
    private SpeciesColorSet speciesColorSet;

    /**
     * Maps the same plot names as speciesColorSet to Boolean visibility. write writes Plot
     * elements only when this and speciesColorSet are both non-null.
     */
    private SpeciesVisible speciesVisible;
    
	/**
	 * SBMLResults entries that hold only a name and a path. When this is null, write leaves
	 * ListOfResults empty and writes no ListOfPlot at all.
	 */
	private ArrayList listOfResult;
    
    /**
     * One Boolean per Result element, in file order, true only for entries saved with
     * visible="true".
     */
    private ArrayList listOfResultVisible;
	
    /**
     * Supplies the model's species and reaction lists. It must be set before read meets a
     * ListOfPlot or ListOfInitialize section and before write runs; otherwise the null dereference
     * is caught and the method returns false.
     */
    private SBMLPanelLists sbmlPanelLists;
    
    /**
     * Species objects rebuilt from ListOfSpeciesValue; write turns them back into SpeciesValue
     * elements.
     */
    private ArrayList listOfOriginSpecies;
    /**
     * Reaction-local parameters. After read each one carries its reaction id in its metaid.
     */
    private ArrayList listOfOriginReactions;
    /**
     * Index of the last Result marked visible in the file, or 0 when none is.
     */
    private int visibleResultRow;

    /**
     * Plot id mapped to TRUE for every Plot element read; the value is always TRUE, so only the
     * key set matters.
     */
    private HashMap hashVisibleSpecies;
  /**
   * Parameters saved without a reaction_id attribute. write needs this list to be non-null.
   */
  private ArrayList listOfOriginGlobalParameters;

    
    /**
     * コンストラクタ
     * @param parent
     */
    public SimulationInfo(ControlPanelMainWindow parent){
        this.parent = parent;
        // init must run before any other method, since getSimulationInfo and read index into
        // listOfInfo.
        init();
    }
    
    /**
     * 初期化処理
     */
    private void init(){
        // Six null slots; read creates defaults for any still null.
        listOfInfo = new Object[SIMULATION_INFO_LIST.length];
        errorList = new ArrayList();
        
    }
    
    /**
     * 保存してあるSimulationInfoを読み込みする処理
     */
    public boolean read(File simFile){

        // Objects already in the slots are reused, so a setting missing from the file keeps its
        // current value instead of resetting.
        TimeSpan timeSpan = (TimeSpan)getSimulationInfo(TIME_SPAN);
        ChangeAmount changeAmount = (ChangeAmount)getSimulationInfo(CHANGE_AMOUNT);
        ParameterScan parameterScan = (ParameterScan)getSimulationInfo(PARAMETER_SCAN);
        InteractiveSimulation interactiveSimulation = (InteractiveSimulation)getSimulationInfo(INTERACTIVE_SIMULATION);
        ErrorTolerance errorTolerance = (ErrorTolerance)getSimulationInfo(ERROR_TOLERANCE);
        Solver solver = (Solver)getSimulationInfo(SOLVER);
        
        // Empty slots get fresh objects, so every slot is non-null once read returns, whether it
        // succeeds or not.
        if(timeSpan==null) timeSpan=new TimeSpan();
        if(changeAmount==null) changeAmount=new ChangeAmount();
        if(parameterScan==null) parameterScan=new ParameterScan();
        if(interactiveSimulation==null) interactiveSimulation=new InteractiveSimulation();
        if(errorTolerance==null) errorTolerance=new ErrorTolerance();
        if(solver==null) solver=new Solver();

        // The slots are stored before parsing, so even if the parse below throws, listOfInfo still
        // holds usable objects.
        listOfInfo[TIME_SPAN] = timeSpan;
        listOfInfo[CHANGE_AMOUNT] = changeAmount;
        listOfInfo[PARAMETER_SCAN] = parameterScan;
        listOfInfo[INTERACTIVE_SIMULATION] = interactiveSimulation;
        listOfInfo[ERROR_TOLERANCE] = errorTolerance;
        listOfInfo[SOLVER] = solver;

        
        
        try{
            
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            // external entities in the loaded file are not resolved
            dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbfactory.setExpandEntityReferences(false);
            
            
            DocumentBuilder builder = dbfactory.newDocumentBuilder();
            
            
            // Throws for a missing or malformed file; the catch below records it and read returns
            // false.
            Document doc = builder.parse(simFile);
            Element rootElement = doc.getDocumentElement();
           
            //時間とステップ
            NodeList spanstepList = rootElement.getElementsByTagName("TimeSpan");           
            // getElementsByTagName returns matching elements at any depth in document order, so
            // the name check always passes. If a single-valued section appears twice, the later
            // element overwrites the earlier one.
            for(int i = 0; i < spanstepList.getLength(); i ++ ){
                if( spanstepList.item(i).getNodeName().equals("TimeSpan") ){
                    Node childNode2 =  spanstepList.item(i);
                    setTimeSpan(timeSpan, childNode2);

                    
                }
            }
            //ErrorTolerance
            NodeList errorToleranceList = rootElement.getElementsByTagName("ErrorTolerance");           
            for(int i = 0; i < errorToleranceList.getLength(); i ++ ){
                if( errorToleranceList.item(i).getNodeName().equals("ErrorTolerance")){

                    Node childNode2 = errorToleranceList.item(i);
                    setErrorTolerance(errorTolerance, childNode2);

                }
            }
            //Solver
            NodeList solverList = rootElement.getElementsByTagName("Solver");           
            for(int i = 0; i < solverList.getLength(); i ++ ){

                if( solverList.item(i).getNodeName().equals("Solver")){

                    Node childNode2 = solverList.item(i);
                    setSolver(solver, childNode2);

                }

            }

            //ParameterScan
            NodeList parameterScanList = rootElement.getElementsByTagName("ParameterScan");           
            
            for(int i = 0; i < parameterScanList.getLength(); i ++ ){

                if( parameterScanList.item(i).getNodeName().equals("ParameterScan")){

                    Node childNode2 = parameterScanList.item(i);
                    // The element's position i becomes the first scan slot it fills. Two
                    // ParameterScan elements therefore fill slots 0 and 1 in turn.
                    setParameterScan(parameterScan, childNode2, i);

                }
            }
            //InteractiveSimulation
            NodeList intaractiveScanList =  rootElement.getElementsByTagName("InteractiveSimulation");   

            for(int i = 0; i < intaractiveScanList.getLength(); i ++ ){

                if( intaractiveScanList.item(i).getNodeName().equals("InteractiveSimulation")){

                    Node childNode2 = intaractiveScanList.item(i);
                    setInteractiveSimulation(interactiveSimulation, childNode2);
                }
            }
            //changeAmount
   
            NodeList changeAomountScanList =  rootElement.getElementsByTagName("ChangeAmount");

            for(int i = 0; i < changeAomountScanList.getLength(); i ++ ){

                if( changeAomountScanList.item(i).getNodeName().equals("ChangeAmount")){

                    Node childNode2 = changeAomountScanList.item(i);
                    setChangeAmount(changeAmount, childNode2);

                }
            }
            //List of result
            NodeList resultList =  rootElement.getElementsByTagName("ListOfResults");   

            for(int i = 0; i < resultList.getLength(); i ++ ){

                if( resultList.item(i).getNodeName().equals("ListOfResults")){

                    Node childNode2 = resultList.item(i);
                    // Each ListOfResults element rebuilds listOfResult and listOfResultVisible
                    // from scratch.
                    setListOfResults(childNode2);
                    

                }
            }
            //List of plot
            NodeList plotList = rootElement.getElementsByTagName("ListOfPlot");   

            for(int i = 0; i < plotList.getLength(); i ++ ){

                if( plotList.item(i).getNodeName().equals("ListOfPlot")){

                    Node childNode2 = plotList.item(i);
                    // Reads the model lists through sbmlPanelLists, which must already be set.
                    setListOfPlot(childNode2);

                }
            }
            //List of Initialise
            NodeList initializeList = rootElement.getElementsByTagName("ListOfInitialize");   

            for(int i = 0; i < initializeList.getLength(); i ++ ){

                if( initializeList.item(i).getNodeName().equals("ListOfInitialize")){

                    Node childNode2 = initializeList.item(i);
                    setListOfInitialize(childNode2);

                }
            }

 
            // Reached only when every section parsed without an exception.
            return true;
        }catch (Exception ex) {
        	// Sections handled before the failure stay applied to the shared objects and fields;
        	// nothing is rolled back.
        	errorList.add(ex.toString());
        	ex.printStackTrace();
        }

        return false;    
    }
    
    /**
     * Handles a layout where each item is an element whose name attribute is "Span" or "Step" and
     * whose value attribute holds the number. Items with other names are ignored, and each item
     * must be an element or the cast throws.
     */
    private void setTimeSpan(TimeSpan timeSpan, NodeList parameterList){
    	Element parameter;
        String attribute;
        
        for(int j = 0; j < parameterList.getLength(); j ++ ){
            parameter=(Element)parameterList.item(j);
            attribute=parameter.getAttribute("name");
            
            if( attribute.equals("Span")){
                timeSpan.setSpan(parameter.getAttribute("value"));
            }else if( attribute.equals("Step")){
                timeSpan.setStep(parameter.getAttribute("value"));
            }
        }
    }
    
    /**
     * Reads the Span and Step attributes of the TimeSpan element itself. An absent attribute comes
     * back from DOM getAttribute as an empty string, and that empty string replaces the current
     * value.
     */
    private void setTimeSpan(TimeSpan timeSpan, Node modelNode){
        Element parameter = (Element)modelNode;
        String span = parameter.getAttribute("Span");
        String step= parameter.getAttribute("Step");
        timeSpan.setSpan(span);
        timeSpan.setStep(step);
    }
    
    /**
     * An absent RelativeTolerance attribute is stored as an empty string.
     */
    private void setErrorTolerance(ErrorTolerance errorTolerance, Node modelNode){
    	Element parameter;
        parameter = (Element)modelNode;
        String relativeTolerance = parameter.getAttribute("RelativeTolerance");
        
        errorTolerance.setRelativeTolerance(relativeTolerance);
    	
    }
    
    /**
     * Stores the Name attribute exactly as written, with no check against known solvers.
     */
    private void setSolver(Solver solver, Node modelNode){
    	Element parameter;
    	parameter = (Element)modelNode;
        String solverName = parameter.getAttribute("Name");
        solver.setSolverName(solverName);
    
    }
    
    /**
     * Fills scan slots starting at index, one slot per Parameters child. Example: a single element
     * with executable="true" and two Parameters children, read at index 0, sets both flags true
     * and fills slots 0 and 1. Two elements with one child each, read at 0 then 1, first set both
     * flags from the first element; the second then overwrites flag 1 and fills slot 1.
     */
    private void setParameterScan(ParameterScan parameterScan, Node modelNode, int index){
        Element param = (Element)modelNode;
        String value = param.getAttribute("value");
 	
        Node childNode = null;
        Node childNode2 = null;
        Node childNode3 = null;
    	Element parameter;
    	String minvalue;
    	String maxvalue;
        String interval;
        String reaction_id;
        String scantype;
        String id;
        String executable;
    	parameter = (Element)modelNode;
        executable = parameter.getAttribute("executable");
        // At position 0 the element's flag also goes to the next slot. This matches write, which
        // stores both flags in a single element when they are equal.
        if(index==0){
            // Boolean.valueOf is true only for "true", ignoring case; a missing attribute gives
            // false.
            parameterScan.setDoScanParameter(index, Boolean.valueOf(executable));
            parameterScan.setDoScanParameter(index+1, Boolean.valueOf(executable));
        }
        else{
           parameterScan.setDoScanParameter(index, Boolean.valueOf(executable)); 
        }
        
        for(childNode = modelNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
   		 // Whitespace text nodes have names such as "#text", so the name check below skips them.
   		 if(childNode.getNodeName()!=null){

   			 if(childNode.getNodeName().equals("Parameters")) {

					parameter = (Element)childNode;
        			id = parameter.getAttribute("id");
                    interval= parameter.getAttribute("Interval");
                    maxvalue= parameter.getAttribute("Maxvalue");
                    minvalue = parameter.getAttribute("Minvalue");
                    reaction_id= parameter.getAttribute("reaction_id");
                    scantype= parameter.getAttribute("scantype");

                    // A scantype other than "species" or "parameter" leaves the slot's kind
                    // unchanged, while target and range are still overwritten.
                    if(scantype.equals("species")){
                        parameterScan.setKindOfParameter("initial value", index);

                    }
                    else if(scantype.equals("parameter")){
                        parameterScan.setKindOfParameter("parameter value", index);

                    }
                    parameterScan.setTarget(id, index);
                    parameterScan.setFrom(minvalue, index);
                    parameterScan.setTo(maxvalue, index);
                    parameterScan.setInterval(interval, index);
                    // Moving to the next slot lets one element with two Parameters children fill
                    // slots index and index+1.
                    index +=1;
				}
			}   		    
        }
    }
    
    /**
     * Builds two slider lists, one for species initial values and one for parameter values. Each
     * entry's target, range and current value come from one child element.
     */
    private void setInteractiveSimulation(InteractiveSimulation interactiveSimulation, Node modelNode){
        Node childNode = null;
        Node childNode2 = null;
    	Element parameters;
        String minValue;
        String maxValue;
        String currentValue;
        String speciesId;
        
        //list of intial values
        ArrayList speciesValueSliderList = new ArrayList();
        ArrayList parameterValueSliderList = new ArrayList();
        
        // Children other than ListOfInitialValues and ListOfParameterValues, including whitespace
        // text nodes, are skipped.
        for(childNode = modelNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
   		 if(childNode.getNodeName()!=null){
           if(childNode.getNodeName().equals("ListOfInitialValues")) {
      		    for(childNode2 = childNode.getFirstChild(); childNode2 != null; childNode2 = childNode2.getNextSibling()) {

                    if(childNode2.getNodeName().equals("InitialValue")){

                        parameters = (Element)childNode2;
                        speciesId= parameters.getAttribute("SpeciesId");
                        currentValue= parameters.getAttribute("CurrentValue");
                        maxValue= parameters.getAttribute("MaxValue");
                        minValue = parameters.getAttribute("MinValue");
                        
                        // The slider starts at the saved CurrentValue; absent attributes become
                        // empty strings.
                        SliderValue sv = new SliderValue(currentValue);
                    	sv.setTarget(speciesId);
                    	sv.setMinValue(minValue);
                    	sv.setMaxValue(maxValue);
                        speciesValueSliderList.add(sv);
                        
                     

                    }
                }

             }
           else if(childNode.getNodeName().equals("ListOfParameterValues")){
      		    for(childNode2 = childNode.getFirstChild(); childNode2 != null; childNode2 = childNode2.getNextSibling()) {

                    if(childNode2.getNodeName().equals("ParameterValue")){

                        parameters = (Element)childNode2;
                        // Parameter sliders use the "id" attribute, species sliders the
                        // "SpeciesId" attribute; any reaction_id that write put on ParameterValue
                        // is not read here.
                        speciesId= parameters.getAttribute("id");
                        currentValue= parameters.getAttribute("CurrentValue");
                        maxValue= parameters.getAttribute("MaxValue");
                        minValue = parameters.getAttribute("MinValue");
                        
                        SliderValue sv = new SliderValue(currentValue);
                        sv.setTarget(speciesId);
                        sv.setMinValue(minValue);
                        sv.setMaxValue(maxValue);
                        parameterValueSliderList.add(sv);
                        
                    }
                }
          
              
           }
           
       }
    }
        
        // Both lists are passed in even when empty, for example when the section has no child
        // lists.
        interactiveSimulation.setInteractiveParameterList(speciesValueSliderList, "initial value");
        interactiveSimulation.setInteractiveParameterList(parameterValueSliderList, "parameter value");
    }
    
    /**
     * Rebuilds the change-amount table from the file. Rows follow the Species elements in file
     * order, and columns follow time points generated from Span and Step. Each cell gets the
     * Amount saved for that exact time-point text, or an empty string when there is none.
     */
    private void setChangeAmount(ChangeAmount changeAmount, Node modelNode){
        Element parameter = (Element)modelNode;
        String span= parameter.getAttribute("Span");
        String step= parameter.getAttribute("Step");
        String executable= parameter.getAttribute("executable");
        // Only "true", in any case, enables change amount; anything else, including a missing
        // attribute, disables it.
        boolean status = Boolean.valueOf(executable).booleanValue();
        changeAmount.setDoChangeAmount(status);
        changeAmount.setSpan(span);
        changeAmount.setStep(step);

        Node childNode = null;
        Node childNode2 = null;
        Node childNode3 = null;
        Node childNode4 = null;
        ArrayList speciesList = new ArrayList();
        ArrayList valueList = new ArrayList();
    	
        for(childNode = modelNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
           if(childNode.getNodeName()!=null){
           if(childNode.getNodeName().equals("ListOfSpecies")){
      		    for(childNode2 = childNode.getFirstChild(); childNode2 != null; childNode2 = childNode2.getNextSibling()) {

                    String speciesID;
                    if(childNode2.getNodeName().equals("Species")){
                        parameter = (Element)childNode2;
                        speciesID=parameter.getAttribute("SpeciesID");
                        speciesList.add(speciesID);
                    for(childNode3 = childNode2.getFirstChild(); childNode3 != null; childNode3 = childNode3.getNextSibling()) {

                        if(childNode3.getNodeName().equals("ListOfAmount")){
                               // One list of [timePoint, amount] pairs per ListOfAmount. valueList
                               // rows are matched to table rows by position below.
                               ArrayList objValue = new ArrayList();
                                for(childNode4 = childNode3.getFirstChild(); childNode4 != null; childNode4 = childNode4.getNextSibling()) {
                                    ArrayList objValue2 = new ArrayList();
                                    
                                    if(childNode4.getNodeName().equals("Amount")){
                                        parameter = (Element)childNode4;
                                        String amount = parameter.getAttribute("Amount");
                                        String timePoint= parameter.getAttribute("TimePoint");
                                        objValue2.add(timePoint);
                                        objValue2.add(amount);

                                    }
                                    // Nodes that are not Amount, such as whitespace, leave
                                    // objValue2 empty and add no pair.
                                    if(objValue2.size()>0) objValue.add(objValue2);
                            }
                        valueList.add(objValue);
                      }     
                    }                   
                 }
                }                
             }
          }
       }
     
        // Reads Span and Step back through the getters. An empty or non-numeric value throws
        // NumberFormatException, and read then returns false.
        double SpanValue = Double.parseDouble(changeAmount.getSpan());
        double StepValue = Double.parseDouble(changeAmount.getStep());
        
        ArrayList headerName = new ArrayList();
        headerName.add("species/time point");
        headerName.add("0");
        // Header text is the accumulated double turned into a string. Span 10 and step 2.5 give
        // "0", "2.5", "5.0", "7.5", "10.0". A step of 0.1 gives "0.1", "0.2",
        // "0.30000000000000004", and so on. Saved TimePoint text must match these strings exactly.
        for(double sumValue = StepValue; sumValue <= SpanValue; sumValue += StepValue){

            headerName.add(String.valueOf(sumValue));
        }

        // One row per species and one column per header, column 0 included. For 3 species and the
        // headers above, that is 3 by 6.
        String[][] tblChangeAmount = new String[speciesList.size()][headerName.size()];
        Iterator itSpecieId = speciesList.iterator();
        int k = 0;
        int index=0;
        // index stays 0, so this loop fills only the id column, one row per species in order.
        while(itSpecieId.hasNext()){ 
            tblChangeAmount[k++][index] = itSpecieId.next().toString();
        }
        for(int i=0;i<valueList.size();i++){
            ArrayList objValue = (ArrayList)valueList.get(i);
            
            // Starts at column 1, so the id written in column 0 is never overwritten by this loop.
            for(int l=1;l<headerName.size();l++){
               String header = (String)headerName.get(l);
               boolean exist = false;

               for(int j=0;j<objValue.size();j++){

                   ArrayList objValue2 = (ArrayList)objValue.get(j);
                   String value1 = (String)objValue2.get(0);
                   String value2 = (String)objValue2.get(1);
                    // Column 0 keeps the species id. If no pair's time matches the header
                    // text, exist stays false and the cell is blanked below.
                    if(l == 0 && j == 0){  
                    	tblChangeAmount[i][l] = value2;

                    }else if(value1.equals(header)){
                        tblChangeAmount[i][l] = value2;
                        exist = true;
                        break;
                    }

               }
               if(exist==false){
                   
                    tblChangeAmount[i][l] = "";
               }
              

           }
       } 
        // Hands both the species order and the table to the change-amount object; write later
        // walks the same species order against the table rows.
        changeAmount.setSpeciesList(speciesList);
        changeAmount.setAmounts(tblChangeAmount);

    }
    
    /**
     * Rebuilds the result list and its visibility flags. visibleResultRow records the last entry
     * saved as visible.
     */
    private void setListOfResults(Node modelNode){
        listOfResult = new ArrayList();
        visibleResultRow = 0;
        int index=0;
	    listOfResultVisible = new ArrayList();
    
        Node childNode = null;
		for( childNode = modelNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
            if(childNode.getNodeName()!=null){

               if(childNode.getNodeName().equals("Result")){
                    Element parameters = (Element)childNode;
                    String attribute= parameters.getAttribute("name");
                    String path= parameters.getAttribute("value");
                    String visible = parameters.getAttribute("visible");
                    try{
                        // Holds only the saved name and file path; no result data is loaded here.
                        SBMLResults results = new SBMLResults(0, new double[0]);
	                    results.setParameterInfo(attribute);
	                    results.setPath(path);
                        listOfResult.add(results);
                        boolean vis = false;
	                    // The match is case-sensitive, unlike Boolean.valueOf elsewhere. If
	                    // several entries are marked "true", the last one sets visibleResultRow.
	                    if(visible.equals("true")){
	                    	visibleResultRow = index;
	                    	vis = true;
	                    }
	                    listOfResultVisible.add(new Boolean(vis));
	      
	                    index +=1;
                    }catch (Exception ex) {
                    	ex.printStackTrace();
                        // On an exception the result list becomes null, and write then treats it
                        // as having no results.
                        listOfResult=null;
                    }

               }

            }
        }
    }
    
    /**
     * Rebuilds the plot colour and visibility maps from Plot elements and records each Plot id in
     * hashVisibleSpecies.
     */
    private void setListOfPlot(Node modelNode){
        Node childNode = null;
        speciesColorSet = new SpeciesColorSet();
	    speciesVisible = new SpeciesVisible();
	    hashVisibleSpecies = new HashMap();
	    speciesColorSet.setSpeciesColors(new HashMap());
    	speciesVisible.setSpeciesVisible(new HashMap());
	    
    	ChangeAmount changeAmount = (ChangeAmount)getSimulationInfo(SimulationInfo.CHANGE_AMOUNT);
    	
        // The species and reaction lists are read through sbmlPanelLists, so it must be set even
        // when the file has no Plot children.
        ListOf lstSP = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
        ArrayList listOfSpecie = new ArrayList();
        for(int i=0;i<lstSP.size();i++){
            Species sp = (Species)lstSP.get(i);
            listOfSpecie.add(sp.getId());
        }
    	
    	ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
        ArrayList listOfReactionName = new ArrayList();
        for(int i=0;i<lstSBase.size();i++){
            org.sbml.libsbml.Reaction reaction = (org.sbml.libsbml.Reaction)lstSBase.get(i);
            listOfReactionName.add(reaction.getName());
        }        
        int index = 0;
        
        int index2 = 0;
        String r, g, b;
        String visible;
        String id;
        String name;
        Element parameters;
        boolean flg = false;
        for(childNode = modelNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
           if(childNode.getNodeName()!=null){
        	   if(childNode.getNodeName().equals("Plot")){
                   parameters = (Element)childNode;
                   visible = parameters.getAttribute("visible");
                   r =  parameters.getAttribute("r");
                   g =  parameters.getAttribute("g");
                   b =  parameters.getAttribute("b");
                   id = parameters.getAttribute("id");
                   name = parameters.getAttribute("name");
                   // hashVisibleSpecies is keyed by id, but visibility and colour are keyed by
                   // name. For overlay files the name is "id resultId", so those keys differ.
                   hashVisibleSpecies.put(id, Boolean.TRUE);

	               speciesVisible.addSpeciesVisible(name, Boolean.valueOf(visible));
	               // A non-integer component throws NumberFormatException, and a value outside 0
	               // to 255 makes Color throw IllegalArgumentException. Either ends read with
	               // false.
	               speciesColorSet.addSpeciesColor(name, new Color(Integer.parseInt(r),Integer.parseInt(g),Integer.parseInt(b)));
                   flg=true;
               }
                             
            }
          
        }
        // With no Plot entries both maps become null, which makes write skip the plot section.
        if(!flg){
        	speciesColorSet=null;
        	speciesVisible=null;

        }
    	
    }
    
    /**
     * Rebuilds the saved initial species values and parameter values as SBML objects of the
     * model's level and version. Parameters are split by whether they carry a reaction_id
     * attribute.
     */
    private void setListOfInitialize(Node modelNode){
        Node childNode = null;
        Node childNode2 = null;
        Element parameters;
        String id;
        String value;
        String qtype;
        String constant;
        String reaction_id;
        String boundaryCondition;
        // The holders below take the SBML level and version of the model's species list.
        ListOf modelList = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
        // Level and version come from the species list, so every rebuilt Species and Parameter
        // matches the model's SBML level.
        long level = modelList.getLevel();
        long version = modelList.getVersion();
    	
        for(childNode = modelNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
           if(childNode.getNodeName()!=null){
               
               if(childNode.getNodeName().equals("ListOfSpeciesValue")){
            	   // Each list is recreated only when its section is present; otherwise the
            	   // previous list, possibly null, stays in place.
            	   listOfOriginSpecies = new ArrayList();
                   
            	for(childNode2 = childNode.getFirstChild(); childNode2 != null; childNode2 = childNode2.getNextSibling()) {
                   
	               if(childNode2.getNodeName().equals("SpeciesValue")){
	                       
	                       parameters = (Element)childNode2;
	                       id= parameters.getAttribute("id");
	                       qtype= parameters.getAttribute("quantityType");
	                       value = parameters.getAttribute("value");
	                       boundaryCondition = parameters.getAttribute("boundaryCondition");
	                       constant = parameters.getAttribute("constant");
	                       Species species = new Species(level, version);
	                       
	                       species.setId(id);
	                       // "amount" and any unknown or empty quantityType set an initial amount;
	                       // only "concentration" sets an initial concentration. write emits an
	                       // empty quantityType for a species with neither set, and this maps it
	                       // back to amount.
	                       if(qtype.equals("amount")){
		                       species.setInitialAmount(Double.parseDouble(value));

	                       }else if(qtype.equals("concentration")){
		                       species.setInitialConcentration(Double.parseDouble(value));
	                       }else{
		                       species.setInitialAmount(Double.parseDouble(value));
	                       }
	                       
	                       species.setBoundaryCondition(Boolean.valueOf(boundaryCondition).booleanValue());
	                       species.setConstant(Boolean.valueOf(constant).booleanValue());
	                       listOfOriginSpecies.add(species);
	       
	               }
            	}                  
               } else if(childNode.getNodeName().equals("ListOfParametersValue")){
                   
               		listOfOriginReactions = new ArrayList();
               		listOfOriginGlobalParameters = new ArrayList();
               		for(childNode2 = childNode.getFirstChild(); childNode2 != null; childNode2 = childNode2.getNextSibling()) {
                   
	               if(childNode2.getNodeName().equals("ParametersValue")){

	                       parameters = (Element)childNode2;
	                       id= parameters.getAttribute("id");
	                       value = parameters.getAttribute("value");
	                       constant = parameters.getAttribute("constant");
	                       Parameter parameter = new Parameter(level, version);
	                       
	                       parameter.setId(id);
	                       // An empty or non-numeric value throws NumberFormatException and ends
	                       // read with false.
	                       parameter.setValue(Double.valueOf(value).doubleValue());
	                       parameter.setConstant(Boolean.valueOf(constant).booleanValue());
	                       
	                       // global parameters are written without a reaction_id attribute
	                       if(parameters.hasAttribute("reaction_id")){
	                           reaction_id=parameters.getAttribute("reaction_id");

	                           // The reaction id is kept in the parameter's metaid. write derives
	                           // its reaction_id from the parameter through LibSBMLUtil.toStrings.
	                           parameter.setMetaId(reaction_id);
	                           listOfOriginReactions.add(parameter);
	                       }
	                       else{
	                       	listOfOriginGlobalParameters.add(parameter);
	                       }
	               }
              	}     
               }               
            }
        }    	
        
    }
    
    /**
     * Reads a layout where flags come from the first InitialValue and ParameterValue elements. The
     * scan settings come from Parameter elements by position: positions 0 to 3 fill target, from,
     * to and interval of SIMULATION_1, and positions 4 to 7 fill the same of SIMULATION_2.
     */
    private void setParameterScan(ParameterScan parameterScan, NodeList tasksList, Element taskElement){
    	// item(0) returns null when the element is absent, so getAttribute below needs both
    	// elements to exist.
    	Element initElement = (Element)taskElement.getElementsByTagName("InitialValue").item(0);
    	Element paramElement = (Element)taskElement.getElementsByTagName("ParameterValue").item(0);
    	
    	parameterScan.setDoScanParameter(CodeInformation.SIMULATION_1, Boolean.valueOf(initElement.getAttribute("value")));
    	parameterScan.setDoScanParameter(CodeInformation.SIMULATION_2, Boolean.valueOf(paramElement.getAttribute("value")));
    	NodeList parameterList = taskElement.getElementsByTagName("Parameter");
    	Element parameter;
    	
    	for(int i=0;i<parameterList.getLength();i++){
    		parameter=(Element)parameterList.item(i);
    		
    		// Positions past 7 are ignored; with fewer than 8 Parameter elements the remaining
    		// fields keep their current values.
    		switch(i){
    		case 0://Target
    	    	parameterScan.setTarget(parameter.getAttribute("value"), CodeInformation.SIMULATION_1);
    			break;
    		case 1://Minvalue
    			parameterScan.setFrom(parameter.getAttribute("value"), CodeInformation.SIMULATION_1);
        		break;
    		case 2://Maxvalue
    			parameterScan.setTo(parameter.getAttribute("value"), CodeInformation.SIMULATION_1);
        		break;
    		case 3:
    			parameterScan.setInterval(parameter.getAttribute("value"), CodeInformation.SIMULATION_1);
        		break;
    		case 4:
    			parameterScan.setTarget(parameter.getAttribute("value"), CodeInformation.SIMULATION_2);
        		break;
    		case 5:
    			parameterScan.setFrom(parameter.getAttribute("value"), CodeInformation.SIMULATION_2);
        		break;
    		case 6:
    			parameterScan.setTo(parameter.getAttribute("value"), CodeInformation.SIMULATION_2);
        		break;
    		case 7:
    			parameterScan.setInterval(parameter.getAttribute("value"), CodeInformation.SIMULATION_2);
    			break;
    		}
    	}
    }
    
    /**
     * Builds species sliders from elements whose Parameter children are read by position:
     * SpeciesId, MinValue, MaxValue, then Interval. Missing positions keep an empty string.
     */
    private void setParameterScan_Initial(NodeList listOfParam){
    	
    	//list of intial values
    	ArrayList speciesValueSliderList = new ArrayList();
    	
    	for(int j=0;j<listOfParam.getLength();j++){
    		NodeList parameterList = ((Element)listOfParam.item(j)).getElementsByTagName("Parameter");
    		
    		String SpeciesId="";
    		String MinValue="";
    		String MaxValue="";
    		String Interval="";
        	
    		for(int k=0;k<parameterList.getLength();k++){
    		
	    		switch(k){
	    		case 0://SpeciesId
	    			SpeciesId=((Element)parameterList.item(k)).getAttribute("SpeciesId");
	    			break;
	    		case 1://Minvalue
	    			MinValue=((Element)parameterList.item(k)).getAttribute("MinValue");
	        		break;
	    		case 2://Maxvalue
	    			MaxValue=((Element)parameterList.item(k)).getAttribute("MaxValue");
	        		break;
	    		case 3:
	    			Interval=((Element)parameterList.item(k)).getAttribute("Interval");
	        	}
    		}
    		
	        // The Interval text is passed as the slider's value.
	        SliderValue sv = new SliderValue(Interval);
    		sv.setTarget(SpeciesId);
    		sv.setMinValue(MinValue);
    		sv.setMaxValue(MaxValue);
    		// Adding at j is the same as appending, since j always equals the list's current size.
    		speciesValueSliderList.add(j,sv);
    		
    	}
    	
    }
    
    /**
     * Same positional reading as setParameterScan_Initial, except that position 0 supplies the
     * "Id" attribute of a parameter.
     */
    private void setParameterScan_Parameter(NodeList listOfParam){
    	
    	//list of parameter values
    	ArrayList parameterValueSliderList = new ArrayList();
    	
    	for(int j=0;j<listOfParam.getLength();j++){
    		NodeList parameterList = ((Element)listOfParam.item(j)).getElementsByTagName("Parameter");
    		
    		String Id="";
    		String MinValue="";
    		String MaxValue="";
    		String Interval="";
        	
    		for(int k=0;k<parameterList.getLength();k++){
    		
	    		switch(k){
	    		case 0://Id
	    			Id=((Element)parameterList.item(k)).getAttribute("Id");
	    			break;
	    		case 1://Minvalue
	    			MinValue=((Element)parameterList.item(k)).getAttribute("MinValue");
	        		break;
	    		case 2://Maxvalue
	    			MaxValue=((Element)parameterList.item(k)).getAttribute("MaxValue");
	        		break;
	    		case 3:
	    			Interval=((Element)parameterList.item(k)).getAttribute("Interval");
	        	}
    		}
    		
	        SliderValue sv = new SliderValue(Interval);
	        sv.setTarget(Id);
	        sv.setMinValue(MinValue);
	        sv.setMaxValue(MaxValue);
	        parameterValueSliderList.add(j,sv);
    		
    	}
    	
    }
    
    /**
     * SimulationInfoを書き込み処理
     */
    public boolean write( File simFile ){
        try{
            // All six slots must be non-null; calling getters on a null slot throws and write
            // returns false.
            TimeSpan timeSpan = (TimeSpan)getSimulationInfo(TIME_SPAN);
            ChangeAmount changeAmount = (ChangeAmount)getSimulationInfo(CHANGE_AMOUNT);
            ParameterScan parameterScan = (ParameterScan)getSimulationInfo(PARAMETER_SCAN);
            InteractiveSimulation interactiveSimulation = (InteractiveSimulation)getSimulationInfo(INTERACTIVE_SIMULATION);
            ErrorTolerance errorTolerance = (ErrorTolerance)getSimulationInfo(ERROR_TOLERANCE);
            Solver solver = (Solver)getSimulationInfo(SOLVER);
            
		 	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
		 	docfactory.setNamespaceAware(true);
		 	DocumentBuilder builder = docfactory.newDocumentBuilder();
		 	Document doc = builder.newDocument();
		 	
		 	Element root = doc.createElement( "CELSIC" );
		 	doc.appendChild(root);
		 	
		 	Element Model = doc.createElement( "Model" );
            // key and name both take the frame's name.
            Model.setAttribute("key", parent.getSbframe().getName());
            Model.setAttribute("name", parent.getSbframe().getName());            
            root.appendChild(Model);
            
            
            // Tasks are written in the order TimeSpan, ErrorTolerance, Solver, ParameterScan,
            // InteractiveSimulation, ChangeAmount; read locates each by tag name, so the order is
            // not relied on when loading.
            Element ListOfTasks = doc.createElement("ListOfTasks");
            root.appendChild(ListOfTasks);

            Element taskTimeSpan = doc.createElement("TimeSpan");
            taskTimeSpan.setAttribute("Span", timeSpan.getSpan());
            taskTimeSpan.setAttribute("Step", timeSpan.getStep());
            ListOfTasks.appendChild(taskTimeSpan);

            Element taskErrorTolerance = doc.createElement("ErrorTolerance");
            taskErrorTolerance.setAttribute("RelativeTolerance", errorTolerance.getRelativeTolerance());
            ListOfTasks.appendChild(taskErrorTolerance);


            Element taskSolver = doc.createElement("Solver");
            taskSolver.setAttribute("Name", solver.getSolverName());
            ListOfTasks.appendChild(taskSolver);

            Element taskParameterScan = doc.createElement("ParameterScan");
            Element taskParameterScan2 = doc.createElement("ParameterScan");

        	boolean isExecutable1 = parameterScan.doScanParameter(CodeInformation.SIMULATION_1);
        	boolean isExecutable2 = parameterScan.doScanParameter(CodeInformation.SIMULATION_2);

             // When exactly one flag is true, each scan gets its own ParameterScan element with
             // its own executable value. With flags true and false, the first element says "true"
             // and the second "false", and read restores them as slots 0 and 1.
             if( (isExecutable1==true && isExecutable2==false) || (isExecutable1==false && isExecutable2==true) ){
            
                 taskParameterScan.setAttribute("executable", String.valueOf(isExecutable1));
                 ListOfTasks.appendChild(taskParameterScan);

                 Element paramater1 = doc.createElement("Parameters");
                 taskParameterScan.appendChild(paramater1);
                 if(parameterScan.getKindOfParameter(CodeInformation.SIMULATION_1).equals("initial value")){
                     paramater1.setAttribute("scantype", "species");

                 }else{
                     paramater1.setAttribute("scantype", "parameter");

                 }
                 paramater1.setAttribute("reaction_id", "");// when you set initial value -> don't have a reaction_id
                 paramater1.setAttribute("id", parameterScan.getTarget(CodeInformation.SIMULATION_1));
                 paramater1.setAttribute("Minvalue", parameterScan.getFrom(CodeInformation.SIMULATION_1));
                 paramater1.setAttribute("Maxvalue", parameterScan.getTo(CodeInformation.SIMULATION_1));
                 paramater1.setAttribute("Interval", parameterScan.getInterval(CodeInformation.SIMULATION_1));
            
                 taskParameterScan2.setAttribute("executable", String.valueOf(isExecutable2));
                 ListOfTasks.appendChild(taskParameterScan2);
                 Element paramater2 = doc.createElement("Parameters");

                 taskParameterScan2.appendChild(paramater2);

                 if(parameterScan.getKindOfParameter(CodeInformation.SIMULATION_2).equals("initial value")){
                     paramater2.setAttribute("scantype", "species");

                 }else{
                     paramater2.setAttribute("scantype", "parameter");

                 }

                 paramater2.setAttribute("reaction_id", "");// when you set initial value -> don't have a reaction_id
                 paramater2.setAttribute("id", parameterScan.getTarget(CodeInformation.SIMULATION_2));
                 paramater2.setAttribute("Minvalue", parameterScan.getFrom(CodeInformation.SIMULATION_2));
                 paramater2.setAttribute("Maxvalue", parameterScan.getTo(CodeInformation.SIMULATION_2));
                 paramater2.setAttribute("Interval", parameterScan.getInterval(CodeInformation.SIMULATION_2));


             }else{

                 // When both flags are equal, one element holds both Parameters under the first
                 // flag. read copies that flag to both slots, so both-true and both-false survive
                 // a round trip.
                 taskParameterScan.setAttribute("executable", String.valueOf(isExecutable1));
                 ListOfTasks.appendChild(taskParameterScan);

                 Element paramater1 = doc.createElement("Parameters");
                 taskParameterScan.appendChild(paramater1);
                 if(parameterScan.getKindOfParameter(CodeInformation.SIMULATION_1).equals("initial value")){
                     paramater1.setAttribute("scantype", "species");

                 }else{
                     paramater1.setAttribute("scantype", "parameter");

                 }
                 paramater1.setAttribute("reaction_id", "");// when you set initial value -> don't have a reaction_id
                 paramater1.setAttribute("id", parameterScan.getTarget(CodeInformation.SIMULATION_1));
                 paramater1.setAttribute("Minvalue", parameterScan.getFrom(CodeInformation.SIMULATION_1));
                 paramater1.setAttribute("Maxvalue", parameterScan.getTo(CodeInformation.SIMULATION_1));
                 paramater1.setAttribute("Interval", parameterScan.getInterval(CodeInformation.SIMULATION_1));

                 Element paramater2 = doc.createElement("Parameters");

                 taskParameterScan.appendChild(paramater2);

                 if(parameterScan.getKindOfParameter(CodeInformation.SIMULATION_2).equals("initial value")){
                     paramater2.setAttribute("scantype", "species");

                 }else{
                     paramater2.setAttribute("scantype", "parameter");

                 }

                 paramater2.setAttribute("reaction_id", "");// when you set initial value -> don't have a reaction_id
                 paramater2.setAttribute("id", parameterScan.getTarget(CodeInformation.SIMULATION_2));
                 paramater2.setAttribute("Minvalue", parameterScan.getFrom(CodeInformation.SIMULATION_2));
                 paramater2.setAttribute("Maxvalue", parameterScan.getTo(CodeInformation.SIMULATION_2));
                 paramater2.setAttribute("Interval", parameterScan.getInterval(CodeInformation.SIMULATION_2));


             }




            Element taskIteractiveSimulation = doc.createElement("InteractiveSimulation");
            ListOfTasks.appendChild(taskIteractiveSimulation);


            Element InitialValueIS = doc.createElement("ListOfInitialValues");

            taskIteractiveSimulation.appendChild(InitialValueIS);
            //interactive initial values
			ArrayList listIS = interactiveSimulation.getInteractiveParameterList("initial value");
			Iterator itIS = listIS.iterator();
    
            
			while(itIS.hasNext()){
            
              	Element ListOfParametersIS = doc.createElement("InitialValue");
              	InitialValueIS.appendChild(ListOfParametersIS);

       
              	SliderValue sliderValue = ((SliderValue)itIS.next());
              	String Id = sliderValue .getTarget();
              	String min = sliderValue .getMinValue();
              	String max = sliderValue .getMaxValue();
              	String interval = sliderValue.getValue();

                
              	ListOfParametersIS.setAttribute("SpeciesId", Id);
              	ListOfParametersIS.setAttribute("MinValue", min);
              	ListOfParametersIS.setAttribute("MaxValue", max);
              	ListOfParametersIS.setAttribute("CurrentValue", interval);

             
            }
           
            InitialValueIS = doc.createElement("ListOfParameterValues");

            taskIteractiveSimulation.appendChild(InitialValueIS);
            //interactive parameter values
			listIS = interactiveSimulation.getInteractiveParameterList("parameter value");
			itIS = listIS.iterator();
            // Walks the reaction parameters alongside the sliders. The k-th ParameterValue gets
            // its reaction_id from the k-th entry of listOfOriginReactions, and sliders beyond
            // that list's length get none. That list must be non-null.
            Iterator itPM = listOfOriginReactions.iterator();
  
            
			while(itIS.hasNext()){
            
            	Element ListOfParametersIS = doc.createElement("ParameterValue");
              	InitialValueIS .appendChild(ListOfParametersIS);
              
              	SliderValue sliderValue = ((SliderValue)itIS.next());
              	String Id = sliderValue.getTarget();
              	String min = sliderValue .getMinValue();
              	String max = sliderValue .getMaxValue();
              	String interval = sliderValue.getValue();

            	if(itPM.hasNext()){
                    Parameter parameter = (Parameter)itPM.next();
                	String[] value = LibSBMLUtil.toStrings(parameter);
              		ListOfParametersIS.setAttribute("reaction_id", value[0]);
            	}
              	ListOfParametersIS.setAttribute("id", Id);
              	ListOfParametersIS.setAttribute("MinValue", min);
              	ListOfParametersIS.setAttribute("MaxValue", max);
              	ListOfParametersIS.setAttribute("CurrentValue", interval);

            }
            

            Element taskChangeAmount = doc.createElement("ChangeAmount");
            taskChangeAmount.setAttribute("Span", changeAmount.getSpan());
            taskChangeAmount.setAttribute("Step", changeAmount.getStep());
            // Written as "true" or "false"; setChangeAmount accepts either case.
            taskChangeAmount.setAttribute("executable", String.valueOf(changeAmount.doChangeAmount));
            ListOfTasks.appendChild(taskChangeAmount);

            Element ListOfSepeciesCA = doc.createElement("ListOfSpecies");



            taskChangeAmount.appendChild(ListOfSepeciesCA);

            // Table rows follow the order of speciesList, and column 0 holds ids, as
            // setChangeAmount builds them.
            String[][] tblChangeAmount = changeAmount.getAmounts();
            ArrayList speciesList = changeAmount.getSpeciesList();
            ArrayList speciesIDList = new ArrayList();
            ListOf listOfSP = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
            for(int k = 0; k < listOfSP.size(); k ++){
                Species sp = (Species)listOfSP.get(k);
                speciesIDList.add( sp.getId() );
            }
            
            Iterator itSpeciesList = speciesList.iterator();
            // These header strings become TimePoint values, which setChangeAmount later compares
            // as exact text against headers rebuilt from Span and Step.
            ArrayList headerName = changeAmount.getHeaderName();
           
            int i = 0;
            while(itSpeciesList.hasNext()){
                String speciesId = (String)itSpeciesList.next();
                Element SpeciesIdCA = doc.createElement("Species");
                SpeciesIdCA.setAttribute("SpeciesID", speciesId);
                ListOfSepeciesCA.appendChild(SpeciesIdCA);
                Element ListOfAmount = doc.createElement("ListOfAmount");
                SpeciesIdCA.appendChild(ListOfAmount);
                // Column 0 is skipped. Null or empty cells produce no Amount element and read back
                // as empty cells.
                for(int j = 1; j < tblChangeAmount[0].length; j ++){
                    if(tblChangeAmount[i][j]==null) continue;
                    if(tblChangeAmount[i][j].equals("")) continue;
                    Element AmountCA = doc.createElement("Amount");
                    ListOfAmount.appendChild(AmountCA);
                    AmountCA.setAttribute("TimePoint", (String)headerName.get(j));
                    AmountCA.setAttribute("Amount", tblChangeAmount[i][j]);

                }
                i++;
            }

            //ListOfResults
            
            Element ListOfResults = doc.createElement("ListOfResults");
            root.appendChild(ListOfResults);
            // With no result list, ListOfResults stays empty and the plot section below is not
            // written.
            if( listOfResult != null ){        
                ArrayList listOfOverlayedResults = null;
               
                int lastSelectedRow = 0; 
                // In overlay mode visibility comes per result from the result tab. Otherwise only
                // the last selected row is marked visible.
                if( parent.isOverlayMode()){
                	listOfOverlayedResults = parent.getTabResult().getListOfOverlayedResults();
        	        
                }else{
                	// With one result the selected row stays 0, so that result is marked visible.
                	if( listOfResult.size() > 1){
    			        lastSelectedRow = parent.getTabResult().getLastSelectedRow();
                    }
                }
            
                for(int k=0;k<listOfResult.size();k++){
                    SBMLResults results = (SBMLResults)listOfResult.get(k);

                    Element result = doc.createElement("Result");
                    result.setAttribute("name", results.getParameterInfo());
                    result.setAttribute("value", results.getPath());
                    if(listOfOverlayedResults!=null){
                        // Each overlay entry is a list whose element 0 is the visibility Boolean;
                        // its position k must line up with listOfResult.
                        ArrayList data = (ArrayList)listOfOverlayedResults.get(k);      	
                        result.setAttribute("visible", ((Boolean)data.get(0)).toString());

                    }else{
                    	
                    	if( k == lastSelectedRow ){
                            result.setAttribute("visible", "true");
                        }else{
                            result.setAttribute("visible", "false");
                        } 
                    }  
                    ListOfResults.appendChild(result);

                }
            
            Element listOfPlot = doc.createElement("ListOfPlot");
            root.appendChild(listOfPlot);
           
            // Normal mode uses plain ids as plot names; overlay mode appends " resultId".
            if(!parent.isOverlayMode()){
            	
                listOfPlot.setAttribute("type", "normal");
	            //SpeciesPlot

                 if(listOfResult.size()>0 &&speciesVisible!=null&&speciesColorSet!=null){
                    // Species come from the change-amount species list, not the model's list; only
                    // ids with a recorded visibility are written.
                    itSpeciesList = speciesList.iterator();
                    int index = 0;
                    while(itSpeciesList.hasNext()){
                        String speciesId = (String)itSpeciesList.next();
                        if(speciesVisible.isVisible(speciesId)==null) continue; //if not writed in control-panel sbml file->skip                                        
                        Element SpeciesIdCA = doc.createElement("Plot");
                        SpeciesIdCA.setAttribute("id", speciesId);
                        SpeciesIdCA.setAttribute("name", speciesId);
                        SpeciesIdCA.setAttribute("reaction_id", "");
                        SpeciesIdCA.setAttribute("visible", Boolean.toString(speciesVisible.isVisible(speciesId).booleanValue()));
                        Color color = speciesColorSet.getColor(speciesId);
                        SpeciesIdCA.setAttribute("r", Integer.toString(color.getRed()));
                        SpeciesIdCA.setAttribute("g", Integer.toString(color.getGreen()));
                        SpeciesIdCA.setAttribute("b", Integer.toString(color.getBlue()));
                        listOfPlot.appendChild(SpeciesIdCA);
                        index++;
                    }
                    
                   
                    // Reactions are keyed by name, not id. The Plot carries the name as id, name
                    // and reaction_id, whereas species plots have an empty reaction_id.
                    ListOf listOfReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
                    ArrayList listOfReactions = new ArrayList(); //SBaseList
                    for(int g=0;g<listOfReaction.size();g++){
                    org.sbml.libsbml.Reaction reaction = (org.sbml.libsbml.Reaction)listOfReaction.get(g);
                      listOfReactions.add(reaction);                    
                    }
                    Iterator itReactionList = listOfReactions.iterator();
                    while(itReactionList.hasNext()){
                        org.sbml.libsbml.Reaction reaction = (org.sbml.libsbml.Reaction)itReactionList.next();
                        String reactionId = reaction.getName();
                        if(speciesVisible.isVisible(reactionId)==null) continue; //if not writed in control-panel sbml file->skip                                        
                        Element SpeciesIdCA = doc.createElement("Plot");
                        SpeciesIdCA.setAttribute("id", reactionId);
                        SpeciesIdCA.setAttribute("name", reactionId);
                        SpeciesIdCA.setAttribute("reaction_id", reactionId);
                        SpeciesIdCA.setAttribute("visible", Boolean.toString(speciesVisible.isVisible(reactionId).booleanValue()));
                        Color color = speciesColorSet.getColor(reactionId);
                        SpeciesIdCA.setAttribute("r", Integer.toString(color.getRed()));
                        SpeciesIdCA.setAttribute("g", Integer.toString(color.getGreen()));
                        SpeciesIdCA.setAttribute("b", Integer.toString(color.getBlue()));
                        listOfPlot.appendChild(SpeciesIdCA);
                    }
                    
                }
            }else{
            	listOfPlot.setAttribute("type", "overlay");
                if(listOfResult.size()>0 &&speciesVisible!=null&&speciesColorSet!=null){
                    // For each overlaid result, species and reaction plots are written under the
                    // key "id resultId". Species "S1" and result "r2" give a Plot with id "S1" and
                    // name "S1 r2", and setListOfPlot restores the maps under that name.
                    Iterator itOverlayedResultsList = listOfOverlayedResults.iterator();
                    int index = 0;
                    while(itOverlayedResultsList.hasNext()){
                      	ArrayList result = (ArrayList)itOverlayedResultsList.next();
                     	// Element 1 of each overlay entry is the result id, which is appended
                     	// after a space.
                     	String resultId = (String)result.get(1); 	
                        itSpeciesList = speciesList.iterator();
                        while(itSpeciesList.hasNext()){
                            String speciesId = (String)itSpeciesList.next();
                            String visibleSpeciesId = speciesId + " " + resultId;
                            if(speciesVisible.isVisible(visibleSpeciesId)==null) continue; //if not writed in control-panel sbml file->skip                                        
                            Element SpeciesIdCA = doc.createElement("Plot");
                            SpeciesIdCA.setAttribute("id", speciesId);
                            SpeciesIdCA.setAttribute("name", visibleSpeciesId);
                            SpeciesIdCA.setAttribute("reaction_id", "");
                            SpeciesIdCA.setAttribute("visible", Boolean.toString(speciesVisible.isVisible(visibleSpeciesId).booleanValue()));
                            Color color = speciesColorSet.getColor(visibleSpeciesId);
                            SpeciesIdCA.setAttribute("r", Integer.toString(color.getRed()));
                            SpeciesIdCA.setAttribute("g", Integer.toString(color.getGreen()));
                            SpeciesIdCA.setAttribute("b", Integer.toString(color.getBlue()));
                            listOfPlot.appendChild(SpeciesIdCA);
                            index++;
          
                        }
                        
                        ListOf listOfReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
                        ArrayList listOfReactions = new ArrayList(); //SBaseList
                        for(int g=0;g<listOfReaction.size();g++){
                        org.sbml.libsbml.Reaction reaction = (org.sbml.libsbml.Reaction)listOfReaction.get(g);
                          listOfReactions.add(reaction);                    
                        }
                        Iterator itReactionList = listOfReactions.iterator();
                        while(itReactionList.hasNext()){
                            org.sbml.libsbml.Reaction reaction = (org.sbml.libsbml.Reaction)itReactionList.next();
                            String reactionId = reaction.getName();
                            String visibleReactionId = reactionId + " " + resultId;
                            if(speciesVisible.isVisible(visibleReactionId)==null) continue; //if not writed in control-panel sbml file->skip                                        
                            Element SpeciesIdCA = doc.createElement("Plot");
                            SpeciesIdCA.setAttribute("id", reactionId);
                            SpeciesIdCA.setAttribute("name", visibleReactionId);
                            SpeciesIdCA.setAttribute("reaction_id", reactionId);
                            SpeciesIdCA.setAttribute("visible", Boolean.toString(speciesVisible.isVisible(visibleReactionId).booleanValue()));
                            Color color = speciesColorSet.getColor(visibleReactionId);
                            SpeciesIdCA.setAttribute("r", Integer.toString(color.getRed()));
                            SpeciesIdCA.setAttribute("g", Integer.toString(color.getGreen()));
                            SpeciesIdCA.setAttribute("b", Integer.toString(color.getBlue()));
                            listOfPlot.appendChild(SpeciesIdCA);
                        } 
                    }

                }
                
            }
            }

            // Always written, so listOfOriginSpecies, listOfOriginGlobalParameters and
            // listOfOriginReactions must all be non-null or write fails.
            Element ListOfInitialize = doc.createElement("ListOfInitialize");
            root.appendChild(ListOfInitialize);
            Element ListOfSpeciesValue = doc.createElement("ListOfSpeciesValue");
            ListOfInitialize.appendChild(ListOfSpeciesValue);

            //initialize values
            
            for(int k=0;k<listOfOriginSpecies.size();k++){
                Species species = (Species)listOfOriginSpecies.get(k);
                String qtype="";
                // An initial amount takes precedence. With neither amount nor concentration set,
                // quantityType is empty and the value comes from getInitialAmount.
                if(species.isSetInitialAmount()) qtype="amount";
                else if(species.isSetInitialConcentration()) qtype="concentration";
                
                Element SpeciesIdCA = doc.createElement("SpeciesValue");
                SpeciesIdCA.setAttribute("id", species.getId());
                SpeciesIdCA.setAttribute("quantityType", qtype);
                SpeciesIdCA.setAttribute("value", String.valueOf(qtype.equals("concentration") ? species.getInitialConcentration() : species.getInitialAmount() ) );
                SpeciesIdCA.setAttribute("boundaryCondition", String.valueOf(species.getBoundaryCondition() ) );
                SpeciesIdCA.setAttribute("constant", String.valueOf(species.getConstant() ));
                ListOfSpeciesValue.appendChild(SpeciesIdCA);
             
            }
            
            Element ListOfParametersValue = doc.createElement("ListOfParametersValue");
            ListOfInitialize.appendChild(ListOfParametersValue);
            
            // Global parameters go first and have no reaction_id; setListOfInitialize tells them
            // apart from reaction parameters by the presence of that attribute.
            Iterator itListOfOriginGlobalParameters = listOfOriginGlobalParameters.iterator();
            //global parameters
            while(itListOfOriginGlobalParameters.hasNext()){
            	Parameter globalParameter = (Parameter)itListOfOriginGlobalParameters.next();
                Element SpeciesIdCA = doc.createElement("ParametersValue");
                SpeciesIdCA.setAttribute("id", globalParameter.getId());
                SpeciesIdCA.setAttribute("value", String.valueOf(globalParameter.getValue()));
                SpeciesIdCA.setAttribute("constant",  String.valueOf( globalParameter.getConstant()) );

                ListOfParametersValue.appendChild(SpeciesIdCA);
             
            }
            //reaction parameters
            for(int k=0;k<listOfOriginReactions.size();k++){
                Parameter parameter = (Parameter)listOfOriginReactions.get(k);
                // The first string from LibSBMLUtil.toStrings supplies the reaction_id attribute.
                String[] scope = LibSBMLUtil.toStrings(parameter);
                
                Element SpeciesIdCA = doc.createElement("ParametersValue");
                SpeciesIdCA.setAttribute("reaction_id", scope[0]);            
                SpeciesIdCA.setAttribute("id", parameter.getId());
                SpeciesIdCA.setAttribute("value", String.valueOf(parameter.getValue()));
                SpeciesIdCA.setAttribute("constant",  String.valueOf( parameter.getConstant()));

                ListOfParametersValue.appendChild(SpeciesIdCA);
             
            }
            
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            
            // UTF-8 with indentation; the bytes are kept in memory instead of going straight to
            // the file.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            
            DOMSource domsrc = new DOMSource(doc);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            transformer.transform(domsrc, new StreamResult(baos));
            
            
            // Parsing the generated bytes before the file is opened means an exception from the
            // parse leaves the existing file as it was. The system id gives the parser the file's
            // path as its base.
            builder = docfactory.newDocumentBuilder();
            OutputStreamWriter osw = new OutputStreamWriter(System.err, "UTF-8");
            byte[] xmlbyte =    baos.toByteArray();
            InputSource input = new InputSource(new ByteArrayInputStream(xmlbyte));
            input.setSystemId(simFile.toString());
            
            Document editdoc = builder.parse(input);
            
            
            // Opening the stream truncates any existing file, so this happens only after the
            // document has been built and parsed again.
            FileOutputStream fos = new FileOutputStream(simFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(xmlbyte);
            
            
            bos.flush();
            // bos was flushed just before, so closing the underlying stream keeps all written
            // bytes.
            fos.close();
            
            return true;
        }catch (Exception ex) {
        	// Unlike read, no shared state changes here, so a failed write leaves memory
        	// unchanged.
        	errorList.add(ex.toString());
        	ex.printStackTrace();
        }
        
        return false;
    }
    
    public ArrayList getErrorList(){
    	return errorList;
    }
    public void setSbmlPanelLists(SBMLPanelLists sbmlPanelLists){
        this.sbmlPanelLists = sbmlPanelLists;
    }
    /**
     * kind must be one of the six constants, or the array access throws
     * ArrayIndexOutOfBoundsException; callers cast the result to the slot's type.
     */
    public Object getSimulationInfo( int kind ){
        return listOfInfo[kind];
    }
    public void setSimulationInfo( Object info, int kind ){
        listOfInfo[kind] = info;
    }

    public void setSpeciesColorSet( SpeciesColorSet speciesColorSet ){
        this.speciesColorSet = speciesColorSet;
    }
    
    public void setSpeciesVisible( SpeciesVisible speciesVisible ){
        this.speciesVisible = speciesVisible;
    }
    
    public SpeciesColorSet getSpeciesColorSet(){
        return speciesColorSet;
    }
    
    public SpeciesVisible getSpeciesVisible(){
        return speciesVisible;
    }
    
    /**
     * Replaces only the list; listOfResultVisible and visibleResultRow keep the values from the
     * last read.
     */
    public void setListOfResults( ArrayList listOfResult ){
        this.listOfResult = listOfResult;
    }
    
    public ArrayList getListOfResults(){
        return listOfResult;
    }
    
    public void setListOfOriginSpecies( ArrayList listOfOriginSpecies ){
        this.listOfOriginSpecies = listOfOriginSpecies;
    }
    public void setListOfOriginReactions( ArrayList listOfOriginReactions){
        this.listOfOriginReactions = listOfOriginReactions;
    }
    
    public ArrayList getListOfOriginSpecies(){
        return listOfOriginSpecies;
    }
    public ArrayList getListOfOriginReactions(){
        return listOfOriginReactions;
    }
    
    /**
     * Returns the row read from the file; write takes its own selected row from the result tab
     * instead.
     */
    public int getLastSelectedRow(){
        return visibleResultRow;
    }
    
    /**
     * Null until a ListOfPlot section has been read.
     */
    public HashMap getHashVisibleSpecies(){
        return hashVisibleSpecies;
    }
    /**
     * Null until a ListOfResults section has been read; it has one entry per Result, aligned with
     * listOfResult.
     */
    public ArrayList getListOfResultVisible(){
        return listOfResultVisible;
    }

	public void setListOfOriginGlobalParameters(ArrayList listOfOriginGlobalParameters) {
		this.listOfOriginGlobalParameters = listOfOriginGlobalParameters;
	}

}
