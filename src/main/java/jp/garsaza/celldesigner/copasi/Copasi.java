/*
 * Wraps the global COPASI data model for one imported SBML file. loadModel imports the file and
 * picks a time-course task. After that, lookups by SBML id edit species initial concentrations and
 * reaction-local parameters, and the task-based getters and setters read or change duration, step
 * number, step size and the solver's relative tolerance. The task-based methods all dereference
 * the task chosen by loadModel, so they need a successful load first. Two static helpers count
 * non-fixed compartments and model values for callers that decide which result views to build.
 */
package jp.garsaza.celldesigner.copasi;

import java.util.Vector;

import org.COPASI.CCopasiDataModel;
import org.COPASI.CCopasiMessage;
import org.COPASI.CCopasiMethod;
import org.COPASI.CCopasiObjectName;
import org.COPASI.CCopasiParameter;
import org.COPASI.CCopasiProblem;
import org.COPASI.CCopasiTask;
import org.COPASI.CMetab;
import org.COPASI.CModel;
import org.COPASI.CReaction;
import org.COPASI.ObjectStdVector;
import org.COPASI.gui.TaskRunEventListener;

public class Copasi
{
	/**
	 * Task chosen by resetTask. It stays null until a load finds a task of type 1, and every
	 * duration, step and tolerance accessor dereferences it.
	 */
	private CCopasiTask cTask = null;

	/**
	 * Created on the first addTaskRunEventListener call and only ever appended to in this class.
	 */
	protected Vector<TaskRunEventListener> mListeners;

	public Copasi() {
	}
	
	public boolean loadModel(String fileName) 
	{
		// Clearing the message deque first makes the severity check below reflect only this
		// import.
		CCopasiMessage.clearDeque();
		try {
			CCopasiDataModel.getGlobal().importSBML(fileName);
		} catch (Exception e) {
			// Any import exception returns false; the task is re-picked only when the data model
			// is left without a model.
			if( CCopasiDataModel.getGlobal().getModel() == null ) 
				resetTask();
			return false;
		}

		// severities 4 and 5 mean the import failed
		if (CCopasiMessage.getHighestSeverity() == 4 ||
			CCopasiMessage.getHighestSeverity() == 5)
			return false;
		else {
			// A successful import replaces the model, so the task is chosen again from the new
			// task list.
			resetTask();
			return true;
		}
	}
	private void resetTask() {
		CCopasiTask task = null;
		CCopasiDataModel dataModel = CCopasiDataModel.getGlobal();
		if( dataModel != null ) {
			// The loop condition ends the scan at the first match. If no task has type 1, cTask
			// keeps its previous value.
			long size = dataModel.getTaskList().size();
			// pick the first task of type 1 (time course)
			for( long i=0; task==null && i<size; i++ )	
				if( dataModel.getTask(i).getType() == 1 )
					task = dataModel.getTask(i);
			if( task != null )
				setTask(task);
		}
	}
	
	private void setTask(CCopasiTask task) {
		if( task != cTask )
		{
			cTask = task;
		}
	}
	
	public CModel getCModel()
	{
		return CCopasiDataModel.getGlobal().getModel();
	}
	
	public CMetab getMetabolite(String sid)
	{
		CModel m = getCModel();
		
		// Linear scan comparing SBML ids. sid must be non-null because equals is called on it, and
		// null is returned when no species matches.
		for( int i=0; i<m.getNumMetabs(); i++ ) 
		{
			CMetab metab = m.getMetabolite(i);
			if( sid.equals(metab.getSBMLId()) )
				return metab;
		}
	
		return null;
	}
	
	public boolean setInitialConcentration(String sid, double value)
	{
		// The container carries the changed initial-concentration reference, so
		// updateInitialValues updates the model's initial values starting from that one.
		ObjectStdVector container = new ObjectStdVector();
		CMetab m = getMetabolite( sid );
		if( m != null ) 
		{
			m.setInitialConcentration(value);
			container.add(m.getObject( new CCopasiObjectName("Reference=InitialConcentration")) );
			getCModel().updateInitialValues(container);
			return true;
		}
		return false;
	}
	
	
	public CReaction getReaction(String sid)
	{
		CModel m = getCModel();
	
		// Same linear scan as getMetabolite, over reactions; null when no reaction has this SBML
		// id.
		for( int i=0; i<m.getNumReactions(); i++ ) 
		{
			CReaction r = m.getReaction(i);
			if( sid.equals(r.getSBMLId()) )
				return r;
		}
	
		return null;
	}
	
	public CCopasiParameter getParameter(String rid, String pid) 
	{
		CReaction r = getReaction(rid);
		if( r != null )
		{
			// Matches pid against the names in the reaction's own parameter group. Null comes back
			// both for an unknown reaction and for an unknown parameter name.
			for( int i=0; i<r.getParameters().size(); i++ ) {
				if( pid.equals(r.getParameters().getName(i)) ) {
					return r.getParameters().getParameter(i);
				}
			}
		} else {
			return null;
		}
		
		return null;
	}
	
	/**
	 * @param rid reactionId
	 * @param id parameterId
	 * @return true if the parameter was found and set
	 */
	public boolean setParameterValue(String rid, String id, double value) 
	{
		CCopasiParameter p = getParameter(rid, id); 
		if( p != null ) {
			p.setDblValue(value);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean setParameterOrInitialConcentration(String rid, String id, double value)
	{
		// An empty reaction id means id names a species rather than a reaction parameter; rid must
		// be non-null.
		if( rid.equals("") ) {
			return setInitialConcentration( id, value );
		} else {
			return setParameterValue( rid, id, value );
		}
	}

	
	public double getDuration()
	{
		CCopasiParameter p = cTask.getProblem().getParameter("Duration");
		return p.getDblValue();
	}
	
	public void setDuration(double duration)
	{
		CCopasiParameter p = cTask.getProblem().getParameter("Duration");
		if( p != null )
			p.setDblValue(duration);
		// Every change to duration or step number recomputes the step size, so the three problem
		// parameters stay consistent.
		setStepSize();
	}
	
	public long getStepNumber()
	{
		CCopasiParameter p = cTask.getProblem().getParameter("StepNumber");
		return p.getUIntValue();
	}
	
	public void setStepNumber(long stepNum)
	{
		CCopasiParameter p = cTask.getProblem().getParameter("StepNumber");
		if( p != null )
			p.setUIntValue(stepNum);
		setStepSize();
	}
	
	public double getStepSize()
	{
		CCopasiParameter p = cTask.getProblem().getParameter("StepSize");
		return p.getDblValue();
	}
	
	private void setStepSize()
	{
		// Step size is duration divided by step number, e.g. duration 100 and 50 steps give 2.0.
		// The division is done in double, so zero steps yield an infinite or NaN step size rather
		// than an exception.
		double v = getDuration()/getStepNumber();
		CCopasiParameter p = cTask.getProblem().getParameter("StepSize");
		p.setDblValue(v);
	}
	
	public double getRelativeTolerance()
	{
		final int LSODA = 18; 
		CCopasiMethod m = cTask.getMethod();
		// Only a method whose subtype equals 18 is read; for any other method -1 is returned in
		// place of a tolerance.
		if( m.getSubType() == LSODA ) 
		{
			CCopasiParameter p = m.getParameter("Relative Tolerance");
			return p.getDblValue();
		}
		return -1;
	}
	
	public void setRelativeTolerance(double rt)
	{
		final int LSODA = 18; 
		CCopasiMethod m = cTask.getMethod();
		// For any other method subtype this call has no effect.
		if( m.getSubType() == LSODA ) 
		{
			CCopasiParameter p = m.getParameter("Relative Tolerance");
			p.setDblValue(rt);
		}
	}
 	
	public void showAllProblemParameters()
	{
		CCopasiProblem pr = cTask.getProblem();
		
		System.err.println("# Problem Parameters: " + pr.size());		
		for( int i=0; i<pr.size(); i++ )
		{
			CCopasiParameter p = pr.getParameter(i);
			System.err.println(getParameterNameAndValueString(p));
		}
	}
	
	public void showAllMethodParameters()
	{
		final int LSODA = 18; 
		
		CCopasiMethod m = cTask.getMethod();
		// Prints the name of the first valid method, which may differ from the current subtype
		// number printed next.
		String methodName = CCopasiMethod.getSubTypeName(cTask.getValidMethods().get(0));
		
		System.err.println("# Method Parameters: " + m.size());		
		System.err.println("Method Name [" + m.getSubType() + "]: " + methodName);
		System.err.println("Method Type for LSODA: " + LSODA);
		for( int i=0; i<m.size(); i++ )
		{
			CCopasiParameter p = m.getParameter(i);
			System.err.println(getParameterNameAndValueString(p));
		}
	}
	
	private String getParameterNameAndValueString(CCopasiParameter p)
	{
		// Returns null for a null parameter. A type code with no case below leaves only the name
		// followed by ": ".
		String msg = null;
		
		if( p != null )
		{
			msg = p.getObjectName() + ": ";
			switch( p.getType() ) 
			{

			case 0: // double
				Double d = new Double(p.getDblValue());
				msg += d;
				break;
			case 1: // unsigned double
				Double ud = new Double(p.getUDblValue());
				msg += ud;
				break;
			case 2: // int
				Long in = new Long(p.getIntValue());
				msg += in;
				break;
			case 3: // unsigned int
				Long uin = new Long(p.getUIntValue());
				msg += uin;
				break;
			case 4: // bool
				Boolean b = new Boolean(p.getBoolValue());
				msg += b;
				break;
			case 6: // string
				String stringValue = new String(p.getStringValue());
				msg += stringValue;
				break;
			case 7: // CN
				String cn = new String(p.getCNValue().getString());
				msg += cn;
				break;
			// Key values are read through getCNValue, the same accessor as the CN case.
			case 8: // key
				String key = new String(p.getCNValue().getString());
				msg += key;
				break;
			case 9: // file
				String fileName = new String(p.getFileValue());
				msg += fileName;
				break;
			}
		}
		
		return msg;
	}
	
	
	
	public void addTaskRunEventListener(TaskRunEventListener listener)
	{
		if( mListeners == null ) mListeners = new Vector<TaskRunEventListener>(); 
		mListeners.addElement(listener);
	}

	/**
	 * @return Returns the cTask.
	 */
	public CCopasiTask getCTask() {
		return cTask;
	}
	
	/**
	 * Counts compartments whose isFixed is false. The result listener uses this count to decide
	 * whether to build compartment views.
	 */
	public static int getNumNonconstCompartments(CModel model) {
		int num = 0;
		for( int i=0; i<model.getNumCompartments(); i++ ) {
			if( ! model.getCompartment(i).isFixed() )
					num++;
		}
		return num;
	}
	
	/**
	 * Counts model values whose isFixed is false. The result listener uses this count to decide
	 * whether to build parameter views.
	 */
	public static int getNumNonconstParameters(CModel model) {
		int num = 0;
		for( int i=0; i<model.getNumModelValues(); i++ ) {
			if( ! model.getModelValue(i).isFixed() )
					num++;
		}
		return num;
	}
	
}
