/*
 * Base for a solver run on a thread: subclasses implement run and fill the protected fields, which
 * the getters report, with a non-null errMsg read by isError as failure.
 */
package jp.garsaza.celldesigner.simulation;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;

public abstract class ExecuteSolver implements Runnable
{
	protected SBMLResults   results = null;
	protected boolean       isEnd = false;
	protected Object[]      listOfResults = null;
	protected String		errMsg = null;

	public abstract void run();

	public ExecuteSolver()
	{
		isEnd = false;
		errMsg = null;
	}

	public boolean isEnd()
	{
		return isEnd;
	}

	public SBMLResults getResults()
	{
		return results;
	}
	public Object[] getListOfResults()
	{
		return listOfResults;
	}

	public boolean isError()
	{
		if( errMsg != null )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public String getErrorMessage()
	{
		return errMsg;
	}
}
