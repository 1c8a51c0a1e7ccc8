/*
 * An immutable operator record: text, length, kind code and priority, all set once in the
 * constructor and read only through package-private getters.
 */
package jp.garsaza.sbml.util;

class Operator {
	private String operator;
	private int length;
	private int kind;
	private int priority;
	Operator(String operator,int length,int kind,int priority){
		this.operator=operator;
		this.length=length;
		this.kind=kind;
		this.priority=priority;
	}
	String getOperator() { return operator; }
	int getLength() { return length; }
	int getKind() { return kind; }
	int getPriority() { return priority; }
}
