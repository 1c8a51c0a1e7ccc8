/*
 * Holds the result of a time-course simulation as one shared time array plus up to four TimeCourse
 * sections (species, compartments, parameters, fluxes), each holding one row per time point.
 * Results come either from a COPASI trajectory task or from a file written earlier by outputFile
 * and read back by getOutputFile. For a task, initForCopasi first sizes the sections and names
 * their columns, and then setSimulationResults copies each recorded row into them. A section with
 * no columns stays null, so output, printing and toString check each section for null before using
 * it.
 */
package jp.co.melrodex.celldesigner.simulation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.garsaza.celldesigner.copasi.Copasi;

import org.COPASI.CCopasiTask;
import org.COPASI.CModel;
import org.COPASI.CTimeSeries;
import org.COPASI.CTrajectoryTask;

public class SBMLResults {
	
    /**
     * Row count for every section. From a task it is the number of recorded steps; from a file it
     * is the number of data lines in the species section.
     */
    private int timepoints;
    
    /**
     * Time of each row, shared by all sections. outputFile and printConcentrationTimeCourse loop
     * over its length, not over timepoints.
     */
    private double[] time;
    
    private TimeCourse species;
   
    private TimeCourse compartments;
   
    private TimeCourse parameters;
    
    private TimeCourse fluxes;
    
    /**
     * Only stored here and shown by toString together with parameterInfo.
     */
    private String path;
    
    private String parameterInfo = "";
    
    /**
     * Section markers that outputFile writes on lines of their own. getOutputFile switches section
     * only when a whole line equals one of them.
     */
    final static private String SPECIES = "#species";
    final static private String COMPARTMENTS = "#compartments";
    final static private String PARAMETERS = "#parameters";
    final static private String FLUXES = "#fluxes";
    /**
     * First token of each section's header line. getOutputFile treats any other line containing
     * this text as a header.
     */
    final static private String TIME = "time";
    
    /**
     * SBMLResults
     */
    private SBMLResults() {
    }
    
    /**
     * init
     * set timepoints and time 
     */
    public SBMLResults(int timepoints, double[] time){
    	// The sections stay null here and are filled through the setters.
    	this();
    	init(timepoints, time);   	
    }
    
    /**
     * SBMLResults
     * @param task
     */
    public SBMLResults(CCopasiTask task){
    	this();
    	// initForCopasi must run first. It sets timepoints and creates only the sections that have
    	// columns, and setSimulationResults then writes into those sections under the same count
    	// checks.
    	initForCopasi(task);
    	setSimulationResults(task);
    }
   
    /**
     * Set Simulation Results
     * @param task
     */
    private void setSimulationResults(CCopasiTask task){
    	
    	// The task is cast to a trajectory task, so any other task type fails here with a
    	// ClassCastException.
    	CTimeSeries timeSeries = ((CTrajectoryTask) task).getTimeSeries();
    	CModel cModel = ((CTrajectoryTask) task).getProblem().getModel();
    	int numSpecies = (int) cModel.getNumMetabs();
    	int numCompartments = (int) cModel.getNumCompartments() ;
    	int numNonconstCompartments = Copasi.getNumNonconstCompartments(cModel);
    	int numParameters = (int) cModel.getNumModelValues();
    	int numNonconstParameters = Copasi.getNumNonconstParameters(cModel);
    	
    	// The loop reads each row as time in column 0, then a block for all species, then all
    	// compartments, then all model values. With 2 species and 3 compartments, species are
    	// columns 1-2, compartments are 3-5 and model values start at column 6.
    	for(int i = 0 ; i < timepoints ; i++){
    		int offset = 1;
    		double valSpecies[] = null;
    		double valCompartment[] = null;
    		double valParameters[] = null;
    		int noffset = 0;
        	
    		if(numSpecies > 0){
    			valSpecies = new double[numSpecies];
    			for(int j = offset; j < offset + numSpecies ; j++){
    	    		// offset starts at 1, so j - 1 maps column 1 to the first species slot.
    	    		valSpecies[j - 1] = timeSeries.getConcentrationData(i,j);
    	    	}
    			species.setValue(i, valSpecies);
    		}
    		// Offsets advance by the full counts, fixed entries included, so later blocks stay
    		// aligned even when a section is skipped.
    		offset += numSpecies;
    		
    		if(numNonconstCompartments > 0){
    			valCompartment = new double[numNonconstCompartments];
    			noffset = 0;
    			// Every compartment column is scanned, but only non-fixed ones are kept, packed in
    			// model order; j - offset is the compartment's index in the model. With
    			// compartments at columns 3-5 and the middle one fixed, columns 3 and 5 fill slots
    			// 0 and 1.
    			for(int j = offset; j < offset + numCompartments ; j++){
    				if(cModel.getCompartment(j - offset).isFixed() == false){
    					valCompartment[noffset++] = timeSeries.getConcentrationData(i, j);
    				}
    			}
    			compartments.setValue(i, valCompartment);
    		}
    		offset += numCompartments;
    		
    		if(numNonconstParameters > 0){
    			valParameters = new double[numNonconstParameters];
    			noffset = 0;
    			// Same packing as for compartments, so each row has numNonconstParameters entries
    			// in the order of the names set by setParameterNames.
    			for(int j = offset ; j < offset + numParameters ; j++){
    				if(cModel.getModelValue(j - offset).isFixed() == false){
    					valParameters[noffset++] = timeSeries.getConcentrationData(i, j);
    				}
    			}
    			parameters.setValue(i, valParameters);
    		}
    	}
    }
    
    /**
     * initForCopasi
     * @param task
     */
    private void initForCopasi(CCopasiTask task){
    	
    	CTimeSeries timeSeries = ((CTrajectoryTask) task).getTimeSeries();    	
    	CModel cModel = ((CTrajectoryTask) task).getProblem().getModel();
    	// The number of recorded steps becomes the row count for every section.
    	timepoints = (int) timeSeries.getRecordedSteps();
    	int numSpecies = (int) cModel.getNumMetabs();
    	int numFluxes = (int) cModel.getNumReactions();
    	int numCompartments = (int) cModel.getNumCompartments();
    	int numNonconstCompartments = Copasi.getNumNonconstCompartments(cModel);
    	int numParameters = (int) cModel.getNumModelValues();
    	int numNonconstParameters = Copasi.getNumNonconstParameters(cModel);
    	// setTime sizes its array from timepoints, so it must be called after timepoints is
    	// assigned.
    	setTime(timeSeries);

    	// A section is created only when it has at least one column; otherwise it stays null.
    	// Names start as an empty array and are then replaced by the SBML ids.
    	if(numSpecies > 0){
    		species = new TimeCourse(timepoints, numSpecies);
    		species.setNames(new String[0]);
    		setSpeciesNames(task);
    	}
    	
    	// Parameters and compartments are sized by their non-fixed counts, which match the packed
    	// rows written by setSimulationResults.
    	if(numNonconstParameters > 0){
    		parameters = new TimeCourse(timepoints, numNonconstParameters);
    		parameters.setNames(new String[0]);
    		setParameterNames(task);
    	}
    	
    	if(numNonconstCompartments > 0){
    		compartments = new TimeCourse(timepoints, numNonconstCompartments);
    		compartments.setNames(new String[0]);
    		setCompartmentNames(task);
    	}
    
    }
    
    /**
     * Set time information
     * @param timeSeries
     */
    private void setTime(CTimeSeries timeSeries){
    	time = new double[timepoints];
    	for(int i = 0 ; i < timepoints ; i++){
    		// Column 0 of each recorded step holds its time.
    		time[i] = timeSeries.getConcentrationData(i, 0L);
    	}
    }
    
    /**
     * Set species Names
     * @param task
     */
    private  void setSpeciesNames(CCopasiTask task){
    	int numSpecies = (int) ((CTrajectoryTask) task).getProblem().getModel().getNumMetabs();	
		Vector<String> columnNames = new Vector<String>();
		for (int i = 0; i < numSpecies; i++) {
			// Species columns are named by SBML id in index order, matching values copied from
			// columns 1 onward.
			columnNames.addElement((task.getProblem().getModel()).getMetabolite(i).getSBMLId());
		}
		species.setNames(columnNames.toArray(new String[0]));
    }
    
    /**
     * Set fluxesName
     * @param task
     */
    private void setFluxNames(CCopasiTask task){
		int numFluxes = (int) task.getProblem().getModel().getNumReactions();
		Vector<String> fluxNames = new Vector<String>();
		for (int i = 0; i < numFluxes; i++) {
			fluxNames.addElement((task.getProblem().getModel()).getReaction(i).getSBMLId());
		}
		fluxes.setNames(fluxNames.toArray(new String[0]));
    }
    
    /**
     * Set parameterNames
     * @param task
     */
    private void setParameterNames(CCopasiTask task){
    	
    	CModel cModel = task.getProblem().getModel();
    	
		int numParameters = (int) (cModel).getNumModelValues();
		Vector<String> parameterNames = new Vector<String>();
		
		for (int i = 0; i < numParameters; i++) {
			// Only non-fixed model values are named, so the names line up one to one with the
			// packed values of each row.
			if(cModel.getModelValue(i).isFixed() == false){
				parameterNames.addElement((task.getProblem().getModel()).getModelValue(i).getSBMLId());
			}
		}
		parameters.setNames(parameterNames.toArray(new String[0]));
		
    }
    
    /**
     * set CompartmentNames;
     * @param task
     */
    private void setCompartmentNames(CCopasiTask task){
    	
    	CModel cModel = task.getProblem().getModel();
    
    	int numCompartments = (int) task.getProblem().getModel().getNumCompartments();
		Vector<String> compartmentNames = new Vector<String>();
		for (int i = 0; i < numCompartments; i++) {
			// Fixed compartments are skipped here as they are in setSimulationResults, which keeps
			// names and values aligned.
			if(cModel.getCompartment(i).isFixed() == false){
				compartmentNames.addElement((task.getProblem().getModel()).getCompartment(i).getSBMLId());
			}
		}
		compartments.setNames(compartmentNames.toArray(new String[0]));
		
    }
       
    /** 
     * init
     * @param timepoints
     * @param time
     */
    private void init(int timepoints, double[] time){
    	// The array is stored by reference, so later changes made by the caller show up here.
    	this.timepoints = timepoints;
    	this.time = time;
    }
    
    public void setTimepoints(int nout){
    	timepoints = nout;
    }
    
    public void setTime(double time[]){
    	this.time = time;
    }
    
    public void setSpecies(TimeCourse tSpecies){
    	this.species = tSpecies;
    }
    
    public void setCompartments(TimeCourse compartment){
    	this.compartments =  compartment;
    }
    
    public void setParameters(TimeCourse parameter){
    	this.parameters = parameter;
    }
    
    public void setFluxes(TimeCourse fluxes){
    	this.fluxes = fluxes;
    }
    
    public int getTimepoints(){
    	return timepoints;
    }
    
    public double[] getTime(){
    	return time;
    }
    
    public double getTime(int timeIndex){
    	// Throws ArrayIndexOutOfBoundsException for an index outside the time array.
    	return time[timeIndex];
    }
    
    public TimeCourse getSpecies(){
    	return species;
    }
    
    public TimeCourse getCompartments(){
    	return compartments;
    }
    
    public TimeCourse getParameters(){
    	return parameters;
    }
    
    public TimeCourse getFluxes(){
    	return fluxes;
    }
    
    /**
     * outputFile
     * Writes each section as space-separated values.
     * @throws IOException
     */
    public void outputFile(String fileName) throws IOException {

		// FileWriter replaces any existing file. Each section writes its marker line; a section
		// with values then writes a header 'time name1 name2 ...' and one line per time point,
		// with the time and each value followed by a space. For example, species A and B at time 0
		// give '#species', 'time A B', '0.0 1.0 2.0 '.
		PrintWriter pw = new PrintWriter(new FileWriter(fileName));
		pw.print(SPECIES + "\n");
		
		// A null or zero-width section writes only its marker line, so the section that follows
		// starts right after it.
		if(species != null && species.getNum_val() > 0){
			pw.print(TIME);
			for (int i = 0; i < species.names.length; i++) {
				pw.print(" " + species.names[i]);
			}
			pw.print("\n");
			// Rows follow the time array, so the section must have at least time.length rows.
			// Species take their column count from the first row, and the other sections take it
			// from their names.
			for(int i = 0; i < time.length; i++){
				pw.print(getTime(i) + " ");
				for(int j = 0; j < species.getValues()[0].length; j++){
					pw.print(species.getValue(i,j) + " ");
				}
				pw.println();
			}
		}
		
		pw.print(COMPARTMENTS + "\n");
		
		if(compartments != null && compartments.getNum_val()> 0){
			pw.print(TIME);
			for(int i = 0; i < compartments.names.length; i++){
				pw.print(" " + compartments.names[i]);
			}
			pw.print("\n");
			for(int i = 0; i < time.length; i++){
				pw.print(getTime(i) + " ");
				for(int j = 0; j < compartments.getNames().length; j++){
					pw.print(compartments.getValue(i,j) + " ");
				}
				pw.println();
			}
		}
		
		pw.print(PARAMETERS + "\n");
		
		if(parameters != null && parameters.getNum_val()> 0){
			pw.print(TIME);
			for(int i = 0; i < parameters.names.length; i++){
				pw.print(" " + parameters.names[i]);
			}
			pw.print("\n");
			for(int i = 0; i < time.length; i++){
				pw.print(getTime(i) + " ");
				for(int j = 0; j < parameters.getNames().length; j++){
					pw.print(parameters.getValue(i,j) + " ");
				}
				pw.println();
			}
		}
		
		pw.print(FLUXES + "\n");
		
		if(fluxes != null && fluxes.getNum_val()> 0){
			pw.print(TIME);
			for(int i = 0; i < fluxes.names.length; i++){
				pw.print(" " + fluxes.names[i]);
			}
			pw.print("\n");
			for(int i = 0; i < time.length; i++){
				pw.print(getTime(i) + " ");
				for(int j = 0; j < fluxes.getNames().length; j++){
					pw.print(fluxes.getValue(i,j) + " ");
				}
				pw.println();
			}
		}
		
		// Closing flushes everything written above to the file.
		pw.close();
	}
    
    /**
     * getOutputFile
     * Reads a file written by outputFile.
     * @param fileName
     * @throws IOException
     */
    public void getOutputFile(String fileName) throws IOException{
    	
    	// Parses the format written by outputFile. time, timepoints and every section that has
    	// data lines are replaced; a section that is absent or empty in the file keeps its current
    	// value.
    	FileReader reader = new FileReader(fileName);
    	BufferedReader in = new BufferedReader(reader);
    	String line;
    	String str;
    	// Empty until the first marker line, so lines before any marker go into no section.
    	String mode = "";
    	
    	ArrayList speciesData = new ArrayList();
    	ArrayList compartmentsData = new ArrayList();
    	ArrayList parametersData = new ArrayList();
    	ArrayList fluxesData = new ArrayList();
    	ArrayList timeData = new ArrayList(); 
    	ArrayList<String> names = new ArrayList<String>();
    	HashMap<String, String[]> header = new HashMap<String, String[]>();
    
		while ((line = in.readLine()) != null) {
			StringTokenizer token = new StringTokenizer(line, " ");
			if(line.equals(SPECIES)){
				mode = SPECIES;
				continue;
			}else if(line.equals(COMPARTMENTS)){
				mode = COMPARTMENTS;
				continue;
			}else if(line.equals(PARAMETERS)){
				mode = PARAMETERS;
				continue;
			}else if(line.equals(FLUXES)){
				mode = FLUXES;
				continue;
			}else if(line.contains(TIME)){
				names = new ArrayList<String>();
				token.nextToken();
				while (token.hasMoreElements()){
					str = token.nextToken();
					names.add(str);
				}
				header.put(mode, names.toArray(new String[names.size()]));
				continue;
			}
			
			// Only the species section records its first token as a time. The other sections drop
			// that token and reuse the species times.
			if(mode.equals(SPECIES)){			
				int index = 0;
				ArrayList lineData = new ArrayList();
				while (token.hasMoreElements()){
					str = token.nextToken();
					if(index == 0){
						timeData.add(str);
					}else{
						lineData.add(str);
					}
					index++;
				}
				speciesData.add(lineData);
			}else if(mode.equals(COMPARTMENTS)){
				int index = 0;
				ArrayList lineData = new ArrayList();
				while (token.hasMoreElements()){
					str = token.nextToken();
					if(index == 0){				
					}else{
						lineData.add(str);
					}
					index++;
				}
				compartmentsData.add(lineData);
			}else if(mode.equals(PARAMETERS)){
				int index = 0;
				ArrayList lineData = new ArrayList();
				while (token.hasMoreElements()){
					str = token.nextToken();
					if(index == 0){
					}else{
						lineData.add(str);
					}
					index++;
				}
				parametersData.add(lineData);
			}else if(mode.equals(FLUXES) && !line.equals(mode)){
				int index = 0;
				ArrayList lineData = new ArrayList();
				while (token.hasMoreElements()){
					str = token.nextToken();
					if(index == 0){			
					}else{
						lineData.add(str);
					}
					index++;
				}
				fluxesData.add(lineData);
	   	    }
		}	

  		// Each section is rebuilt with one row per species time and as many columns as its first
  		// data line. Species lines '0.0 1 2' and '1.0 3 4' give time [0.0, 1.0] and two rows of
  		// two values.
  		if(speciesData.size() > 0){
  			// Every section present recreates time from the same timeData, so time ends with the
  			// same contents whichever sections exist.
  			time = new double[timeData.size()];
  			ArrayList firstData = (ArrayList) speciesData.get(0);
  			species = new TimeCourse(time.length, firstData.size());
  			species.setNames(header.get(SPECIES));
			timepoints = timeData.size();
			species.setNum_val(firstData.size());
			
			for(int i = 0; i < timeData.size(); i++){
				String timeStr = (String) timeData.get(i);
				time[i] = Double.parseDouble(timeStr);
				ArrayList lineData = (ArrayList) speciesData.get(i);
				
				double valuesAtT[] = new double[firstData.size()];
				// Tokens are parsed in order. A row shorter than the first leaves its trailing
				// entries at 0.0, a longer row throws ArrayIndexOutOfBoundsException, and a
				// non-numeric token throws NumberFormatException.
				for(int k = 0; k < lineData.size(); k++){
					valuesAtT[k] = Double.parseDouble((String) lineData.get(k));
				}
				species.setValue(i, valuesAtT);
			}
  		}
  		
  		// This section needs at least as many data lines as there are species times, because its
  		// lines are indexed by the species row count.
  		if(compartmentsData.size() > 0){
  			time = new double[timeData.size()];
  			ArrayList firstData = (ArrayList) compartmentsData.get(0);
  			compartments = new TimeCourse(time.length, firstData.size());
  			compartments.setNames(header.get(COMPARTMENTS));
			timepoints = timeData.size();
			compartments.setNum_val(firstData.size());
			
			for(int i = 0; i < timeData.size(); i++){
				String timeStr = (String) timeData.get(i);
				time[i] = Double.parseDouble(timeStr);
				ArrayList lineData = (ArrayList) compartmentsData.get(i);
				double valuesAtT[] = new double[firstData.size()];
				for(int k = 0; k < lineData.size(); k++){
					valuesAtT[k] = Double.parseDouble((String) lineData.get(k));
				}
				compartments.setValue(i, valuesAtT);
			}
  		}
  		
  		if(parametersData.size() > 0){
  			time = new double[timeData.size()];
  			ArrayList firstData = (ArrayList) parametersData.get(0);
  			parameters = new TimeCourse(time.length, firstData.size());
  			parameters.setNames(header.get(PARAMETERS));
			timepoints = timeData.size();
			parameters.setNum_val(firstData.size());
			
			for(int i = 0; i < timeData.size(); i++){
				String timeStr = (String) timeData.get(i);
				time[i] = Double.parseDouble(timeStr);
				ArrayList lineData = (ArrayList) parametersData.get(i);
				double valuesAtT[] = new double[firstData.size()];
				for(int k = 0; k < lineData.size(); k++){
					valuesAtT[k] = Double.parseDouble((String) lineData.get(k));
				}
				parameters.setValue(i, valuesAtT);
			}
  		}
  		
  		if(fluxesData.size() > 0){
  			time = new double[timeData.size()];
  			ArrayList firstData = (ArrayList) fluxesData.get(0);
  			fluxes = new TimeCourse(time.length, firstData.size());
  			fluxes.setNames(header.get(FLUXES));
			timepoints = timeData.size();
			fluxes.setNum_val(firstData.size());
			
			for(int i = 0; i < timeData.size(); i++){
				String timeStr = (String) timeData.get(i);
				time[i] = Double.parseDouble(timeStr);
				ArrayList lineData = (ArrayList) fluxesData.get(i);
				double valuesAtT[] = new double[firstData.size()];
				for(int k = 0; k < lineData.size(); k++){
					valuesAtT[k] = Double.parseDouble((String) lineData.get(k));
				}
				fluxes.setValue(i, valuesAtT);
			}
  		}
  		
  		// Closing the BufferedReader also closes the FileReader, so the second close has no
  		// further effect.
  		in.close();
  		reader.close();
    }
    
    /**
     * printConcentrationTimeCourse
     * Prints all values at each time point to standard output.
     */
    public void printConcentrationTimeCourse() {
        
    	// A null section is skipped, as if it had no values.
    	for (int i = 0; i < time.length; i++) {
    		// Each output line holds the time followed by every species, compartment, parameter
    		// and flux value of that row. There are no separators between sections, and getNum_val
    		// gives each section's column count.
    		System.out.print(getTime(i) + " ");
            for (int j= 0; species != null && j < species.getNum_val(); j++) {
                System.out.print(species.getValue(i, j) + " ");
            }
            for (int j = 0; compartments != null && j < compartments.getNum_val(); j++) {
                System.out.print(compartments.getValue(i, j) + " ");
            }
            for(int j = 0; parameters != null && j < parameters.getNum_val(); j++){
                System.out.print(parameters.getValue(i, j) + " ");
            }
            for(int j = 0; fluxes != null && j < fluxes.getNum_val(); j++){
                System.out.print(fluxes.getValue(i, j) + " ");
            }
            System.out.println();
        }
    }

	/**
	 * @return Returns the path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path The path to set.
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
    public String getParameterInfo() {
		return parameterInfo;
	}
	public void setParameterInfo(String parameterInfo) {
		this.parameterInfo = parameterInfo;
	}
	
	@Override
	public String toString(){
		// A null section, such as fluxes after construction from a task, is shown with count 0.
		String r = "Path: " 
			+ getPath()
			+ "\nTimePoints: " 
			+ getTimepoints() 
			+ "\nParameter Info: "
			+ getParameterInfo()
			+ "\nSpecies #: "
			+ (getSpecies() == null ? 0 : getSpecies().getNum_val())
			+ "\nFluxes #: "
			+ (getFluxes() == null ? 0 : getFluxes().getNum_val())
			+ "\nCompartments #: "
			+ (getCompartments() == null ? 0 : getCompartments().getNum_val())
			+ "\nParameters #: "
			+ (getParameters() == null ? 0 : getParameters().getNum_val())
			;
		return r;
	}
}
