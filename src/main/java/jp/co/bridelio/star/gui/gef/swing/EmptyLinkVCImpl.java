package jp.co.bridelio.star.gui.gef.swing;

import javax.swing.JComponent;

/**
 * The view of an invisible link: it has no component.
 */
public class EmptyLinkVCImpl extends LinkVCImpl {
    protected Class getExpectedModelClass() {
        return EmptyLinkModelImpl.class;
    }

    protected JComponent createComponent() {
        // Nothing is drawn, but the model still follows its anchors.
        return null;
    }
}
