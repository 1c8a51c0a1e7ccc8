/*
 * Plain public holder for one name-expression entry: a description, two expression strings, a
 * single character and a Greek flag.
 */
package jp.garsaza.celldesigner;

public class NameExpression {

	public String desc;
	public String snameExp;
	public String printExp;
	public char sbChar;
	public boolean isGreek;
	
	public NameExpression(String desc, String snameExp, String printExp, char sbChar, boolean isGreek){
		this.desc = desc;
		this.snameExp = snameExp;
		this.printExp = printExp;
		this.sbChar = sbChar;
		this.isGreek = isGreek;
	}
}
