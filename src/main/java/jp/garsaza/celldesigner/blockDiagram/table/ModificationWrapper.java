/*
 * Wraps a Modification so it can be kept in sorted sets, ordered and printed as residue, a dot,
 * then state, for example "r1.phosphorylated".
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import jp.garsaza.celldesigner.sbmlExtension.Modification;

public class ModificationWrapper
implements Comparable{

  private Modification modification;

  public ModificationWrapper(Modification m){
    modification = m; 
  }

  /**
   * Compares with the other object's toString, so two wrappers with the same residue and state
   * count as one element in a TreeSet.
   */
  public int compareTo(Object obj){
    return toString().compareTo(obj.toString()); 
  }

  public String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append(modification.getResidue().toString()); 
    buf.append('.'); 
    buf.append(modification.getState()); 
    return buf.toString(); 
  }

  public Modification getModification(){
    return modification; 
  }
}
