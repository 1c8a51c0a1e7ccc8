/*
 * Holds one solver name, which stays null until setSolverName is called.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

public class Solver {
	
	String solverName;

	
	public Solver(){
		init();
		
	}
	
	private void init(){
		
		solverName = null;
		
	}

	public String getSolverName() {
		return solverName;
	}

	public void setSolverName(String solverName) {
		this.solverName = solverName;
	}

}
