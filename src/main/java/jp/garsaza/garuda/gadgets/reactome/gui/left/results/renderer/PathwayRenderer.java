package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

/**
 * This is simply a specialization of the InstanceRenderer for pathway cells
 * 
 */
public class PathwayRenderer extends InstanceRenderer {

}
