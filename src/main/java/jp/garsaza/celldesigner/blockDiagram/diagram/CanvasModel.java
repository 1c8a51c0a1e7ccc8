/*
 * Canvas model for one block diagram. It holds the block's TableValues and an edited flag that
 * starts as true. Observers hear about the flag only when it changes state, which keeps repeated
 * edits from flooding listeners.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Set;
import java.util.TreeSet;

import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;

public class CanvasModel
  extends CanvasModelImpl
  implements AspectConstants{

  /**
   * Source of the block name; setTableValues can replace it, and getBlockName reads it on each
   * call.
   */
  private TableValues tableValues;

  private boolean edited = true;

  public CanvasModel(TableValues values){
    tableValues = values;
  }

  public String getBlockName(){
    return tableValues.getBlockName();
  }

  public void setTableValues(TableValues values){
    tableValues = values;
  }

  public TableValues getTableValues(){
    return tableValues;
  }

  public boolean isEdited(){
    return edited;
  }

  /**
   * Notifies observers with code 101 only on a false-to-true change, so calling this on every move
   * stays silent after the first.
   */
  public void setEdited(){
    boolean old = edited;
    edited = true;
    if(!old){
      setChanged();
      notifyObservers(101);
      clearChanged();
    }
  }

  /**
   * The counterpart of setEdited: it notifies with the same code 101, but only on a true-to-false
   * change.
   */
  public void clearEdited(){
    boolean old = edited;
    edited = false;
    if(old){
      setChanged();
      notifyObservers(101);
      clearChanged();
    }
  }

  /**
   * Copies the live shapes into a new TreeSet before computing the removal set, so removeShapes
   * does not walk the collection it alters.
   */
  public void clearBlock(){
    Set shapes0 = ShapeModelImpl.getRemoveShapesSet(new TreeSet(this.shapes));
    removeShapes(shapes0);
  }
}
