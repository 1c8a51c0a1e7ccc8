/*
 * Makes a Protein sortable and printable by its toString text. It also supplies a display name
 * that falls back to the id when the name is null or empty.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import jp.garsaza.celldesigner.sbmlExtension.Protein;

public class ProteinWrapper
implements Comparable{

  private Protein protein;

  public ProteinWrapper(Protein p){
    protein = p; 
  }

  public int compareTo(Object obj){
    // Compares with the other object's toString, so wrappers of proteins with equal toString text
    // count as one element in a TreeSet.
    return protein.toString().compareTo(obj.toString()); 
  }

  public String toString(){
    return protein.toString(); 
  }

  public Protein getProtein(){
    return protein; 
  }

  public String getAvailableName(){
    String str = protein.getName(); 
    if ( str==null || str.equals("") ) str = protein.getId(); 
    return str; 
  }
}
