/*
 * The degradation triangle's model, 16 by 16 by default. It records its block, its tail, its
 * degrade symbol and its group, along with the input and output links that connect to it. A
 * non-empty protein activity list makes it predefined, and then the placer marks it and its
 * related shapes as not directly removable.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.bridelio.star.gui.gef.swing.AnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CompositeShapeModelImpl;

public class DegradeTriangleModel
  extends AnchoredShapeModelImpl
  implements InternalOperationalModel{

  protected BlockModel blockModel;

  private DegradeLinkModel tailm;
  private DegradeShapeModel degradeShapeModel;
  private CompositeShapeModelImpl groupm;

  /**
   * Callers add and remove links through the methods below; the getters return read-only views of
   * these sets.
   */
  private Set outputLinkSet = new HashSet();
  private Set inputLinkSet = new HashSet();

  private List proteinActivityList;

  private static final int DEFAULT_WIDTH = 16;

  private static final int DEFAULT_HEIGHT = 16;

  public void addOutputLink(InternalLinkModel linkm){
    outputLinkSet.add(linkm);
  }

  public void removeOutputLink(InternalLinkModel linkm){
    outputLinkSet.remove(linkm);
  }

  public void addInputLink(InternalLinkModel linkm){
    inputLinkSet.add(linkm);
  }

  public void removeInputLink(InternalLinkModel linkm){
    inputLinkSet.remove(linkm);
  }

  public Set getInputLinkSet(){
    return Collections.unmodifiableSet(inputLinkSet);
  }

  public Set getOutputLinkSet(){
    return Collections.unmodifiableSet(outputLinkSet);
  }

  protected boolean needToSetNameInitially(){//overridden
    return false;
  }

  protected int getDefaultHeight(){//overridden
    return getDefaultHeightStatic();
  }

  protected int getDefaultWidth(){ //overridden
    return getDefaultWidthStatic();
  }

  protected static int getDefaultWidthStatic(){
    return DEFAULT_WIDTH;
  }

  protected static int getDefaultHeightStatic(){
    return DEFAULT_HEIGHT;
  }

  /**
   * Clears the block's reference to this triangle when it is removed; nothing happens if no block
   * was set.
   */
  protected void removeInParent(){//overridden
    if(blockModel != null){
      blockModel.setDegradeTriangleModel(null);
    }
  }

  public void setBlockModel(BlockModel model){
    blockModel = model;
  }

  protected void setRelatedModels(DegradeLinkModel tailm, DegradeShapeModel dsm, CompositeShapeModelImpl groupm){
    this.tailm = tailm;
    this.degradeShapeModel = dsm;
    this.groupm = groupm;
  }

  /**
   * Applies the flag to the triangle and its three related models, so setRelatedModels must have
   * been called first.
   */
  protected void setRemovable(boolean flag){
    setDirectRemovable(flag);
    tailm.setDirectRemovable(flag);
    degradeShapeModel.setDirectRemovable(flag);
    groupm.setDirectRemovable(flag);
  }

  public void setProteinActivityList(List dList){
    proteinActivityList = dList;
  }

  public List getProteinActivityList(){
    return proteinActivityList;
  }

  /**
   * Passes a value of 1.0 to InternalOperation.getOperatedValueOr along with this triangle and the
   * trace stack.
   */
  public double getOperatedValue(InternalOperatorTraceStack parent) throws InternalOperationalException{
    return InternalOperation.getOperatedValueOr(this, parent, 1.0);
  }

  public DegradeShapeModel getDegradeShapeModel(){
    return degradeShapeModel;
  }

  /**
   * A null or empty list means the triangle is not predefined.
   */
  public boolean isPredefined(){
    if(proteinActivityList != null && !proteinActivityList.isEmpty()){
      return true;
    }
    return false;
  }
}
