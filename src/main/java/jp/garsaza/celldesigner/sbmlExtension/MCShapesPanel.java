package jp.garsaza.celldesigner.sbmlExtension;

/**
 * Preview of a complex symbol with its structural states and same-id auto tag.
 */
@SuppressWarnings("serial")
public class MCShapesPanel extends MShapesPanel {

	public MCShapesPanel(int width, int height) {
		// This class adds no behaviour; unlike MRShapesPanel it has no moving range.
		super(width, height);
	}
}
