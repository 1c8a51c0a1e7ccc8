/*
 * Holds an arm number and a line number, each NO_INDEX (-1) until set; createCopy copies both, or
 * returns null if reflective creation fails.
 */
package jp.caldatra.graphics.draw;

public class GLinkedLineIndex
{
	final public static int NO_INDEX = -1;

	public int arm = NO_INDEX;

	public int line = NO_INDEX;

	public GLinkedLineIndex createCopy()
	{
		GLinkedLineIndex result=null;
		
		try {
			result=(GLinkedLineIndex)this.getClass().newInstance();
		} catch (Exception e) {
			return result;
		}
		
		
		result.arm = arm;
		result.line = line;
		return result;
	}
	
	public String toString()
	{
		String result = "lineIndex arm=" + arm + ", line=" + line;
		return result;
	}
}
