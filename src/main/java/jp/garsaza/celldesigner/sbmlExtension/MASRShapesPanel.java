package jp.garsaza.celldesigner.sbmlExtension;

/**
 * Preview of an antisense RNA symbol with its regions.
 */
@SuppressWarnings("serial")
public class MASRShapesPanel extends MRShapesPanel {

	public MASRShapesPanel(int width, int height) {
		// This class adds no behaviour; it has the same moving range as MRShapesPanel.
		super(width, height);
	}
}
