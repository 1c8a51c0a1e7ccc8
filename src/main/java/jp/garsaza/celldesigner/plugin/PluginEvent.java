/*
 * Wraps a libSBML Event for plugins. The id, name, delay, trigger, time units and
 * use-values-from-trigger-time flag are read and written through the wrapped object, while event
 * assignments are held in a separate PluginListOf field. A delay or trigger can be set from an
 * ASTNode, which creates a new element on the event and sets its math, or from a whole Delay or
 * Trigger object. The assignment methods treat a null list as empty.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Delay;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.Trigger;

public class PluginEvent extends PluginSBase {
  private PluginListOf listOfEventAssignments;

  /**
   * constructor
   *  
   * @param id
   */
  public PluginEvent(String id)
  {
	this.sbase = new Event(LibSBMLUtil.getCurrentSBMLNamespaces());
	((Event) this.sbase).setId(id);

    this.listOfEventAssignments = new PluginListOf();
  }

  public void update(PluginEvent event) {
	  setName(event.getName());
	  setNotes(event.getNotes());
	  // A null delay on the source leaves this event's own delay in place rather than clearing it;
	  // the trigger is handled the same way below.
	  if (event.getDelay() != null) {
		setDelay(event.getDelay());
	  }
	  // The source's assignment list is shared by reference, so both events then hold the same
	  // list.
	  setListOfEventAssignments(event.getListOfEventAssignments());
	  setTimeUnits(event.getTimeUnits());
	  setUseValuesFromTriggerTime(event.getUseValuesFromTriggerTime());
	  if (event.getTrigger() != null) {
		  setTrigger(event.getTrigger());  
	  }
	  setAnnotation(event.getAnnotation());
  }

  public String getId()
  {
	  return ((Event) this.sbase).getId();
  }

  public String getName()
  {
      return ((Event) this.sbase).getName();
  }

  public void setName(String name)
  {
	((Event) this.sbase).setName(name);
  }

  public Delay getDelay()
  {
      return ((Event) this.sbase).getDelay();
  }

  /**
   * Creates the delay with createDelay on the wrapped event and sets the given math on it.
   */
  public void setDelay(ASTNode delay) {
	  ((Event) this.sbase).createDelay().setMath(delay);
  }

  public void setDelay(Delay delay) {
	  ((Event) this.sbase).setDelay(delay);
  }
  
  public String getTimeUnits() {
	return ((Event) this.sbase).getTimeUnits();
  }

  public void setTimeUnits(String time) {
	((Event) this.sbase).setTimeUnits(time);
  }
  
  public boolean getUseValuesFromTriggerTime()
  {
      return ((Event) this.sbase).getUseValuesFromTriggerTime();
  }

  public void setUseValuesFromTriggerTime(boolean useValuesFromTriggerTime)
  {
      ((Event) this.sbase).setUseValuesFromTriggerTime(useValuesFromTriggerTime);
  }

  public Trigger getTrigger()
  {
      return ((Event) this.sbase).getTrigger();
  }

  public void setTrigger(ASTNode trigger) {
    ((Event) this.sbase).createTrigger().setMath(trigger);
  }

  public void setTrigger(Trigger trigger) {
    ((Event) this.sbase).setTrigger(trigger);
  }
  
  /**
   * @return listOfEventAssignments を取得します。
   */
  public PluginListOf getListOfEventAssignments() {
    return listOfEventAssignments;
  }

  /**
   * @param listOfEventAssignments listOfEventAssignments を設定します。
   */
  public void setListOfEventAssignments(PluginListOf listOfEventAssignments) {
    this.listOfEventAssignments = listOfEventAssignments;
  }
  
  public void addEventAssignment(PluginEventAssignment event) {
    if(listOfEventAssignments == null) {
      listOfEventAssignments = new PluginListOf();
    }
    listOfEventAssignments.append(event);
  }
  
  public void removeEventAssignment(PluginEventAssignment event) {
    if(listOfEventAssignments == null) {
      return;
    }
    if(event == null) {
      return;
    }
    listOfEventAssignments.remove(event);
  }
  
  public void removeEventAssignment(int index) {
    if(listOfEventAssignments == null) {
      return;
    }
    // An index outside 0 to size-1 is ignored, for example index 2 on a list of two entries.
    if(index < 0 || index >= listOfEventAssignments.size()) {
      return;
    }
    listOfEventAssignments.remove(index);

  }
  
  public PluginEventAssignment getEventAssignment(int index) {
    PluginEventAssignment result = null;
    if(listOfEventAssignments == null) {
      return result; 
    }
    if(index < 0 || index >= listOfEventAssignments.size()) {
      return result;
    }

    // The cast needs every entry to be a PluginEventAssignment, which addEventAssignment ensures
    // only for entries added through it.
    result = (PluginEventAssignment) listOfEventAssignments.get(index);
    return result;
  }
  
  public int getNumEventAssignments() {
    int result = 0;
    if(listOfEventAssignments == null) {
      return result; 
    }
    result = listOfEventAssignments.size();
    return result;
  }  
  
}
