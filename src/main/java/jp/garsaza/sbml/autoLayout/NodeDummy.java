package jp.garsaza.sbml.autoLayout;

import java.awt.geom.Point2D;

/**
 * Dummy for a reaction node; its box has zero size.
 */

class NodeDummy extends DummyAlias {

    public NodeDummy(String id) {
        super(id);

        // Shares the static D_SIZE object, so its box is always zero size and setBoxSize never
        // alters it.
        this.boxSize = D_SIZE;
    }

    public Point2D.Double setBoxSize() {
        return this.boxSize;
    }

}
