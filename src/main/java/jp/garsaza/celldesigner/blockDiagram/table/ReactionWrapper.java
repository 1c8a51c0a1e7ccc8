/*
 * Makes a libSBML Reaction usable in sorted collections by ordering and printing it by the
 * reaction's toString text.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import org.sbml.libsbml.Reaction;

public class ReactionWrapper
implements Comparable{

  private Reaction reaction;
  
  public ReactionWrapper(Reaction r){
    reaction = r; 
  }

  public int compareTo(Object obj){
    // Wrappers whose reactions print the same text count as one element in a TreeSet.
    return reaction.toString().compareTo(obj.toString()); 
  }

  public String toString(){
    return reaction.toString(); 
  }

  public Reaction getReaction(){
    return reaction; 
  }
}
