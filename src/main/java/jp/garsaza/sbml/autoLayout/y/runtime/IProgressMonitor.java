package jp.garsaza.sbml.autoLayout.y.runtime;

/**
 * Progress of a long running layout, and the user's wish to stop it.
 */
public interface IProgressMonitor {

	/**
	 * Starts the task; it will report totalWork units of work.
	 */
	public void beginTask(String name, int totalWork);

	/**
	 * Another amount of the work is done.
	 */
	public void worked(int work);

	/**
	 * True once the user asked to stop; the task then ends without changing anything more.
	 */
	public boolean isCanceled();

	/**
	 * The task has ended, whether finished, stopped or failed.
	 */
	public void done();
}
