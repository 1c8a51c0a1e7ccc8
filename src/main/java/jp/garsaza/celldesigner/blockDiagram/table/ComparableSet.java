/*
 * A TreeSet that is itself Comparable, ordering whole sets by their toString text so that they can
 * sit inside other sorted collections.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collection;
import java.util.TreeSet;

public class ComparableSet
extends TreeSet
implements Comparable{

  public ComparableSet(Collection c){
    super(c); 
  }

  public int compareTo(Object another){
    return toString().compareTo(another.toString()); 
  }
}
