package jp.co.bridelio.star.gui.gef.swing;

/**
 * An invisible link: it only ties two points together, for example an edge of a block.
 */
public class EmptyLinkModelImpl extends LinkModelImpl {

    public EmptyLinkModelImpl() {
        // The link can never be selected, so it is never picked by a click.
        setSelectable(false);
    }
}
