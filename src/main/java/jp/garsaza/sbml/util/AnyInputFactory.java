package jp.garsaza.sbml.util;

/**
 * <p>Title: jp.garsaza.sbml.util.AnyInput Factory Interface</p>
 * <p>Description: Interface to provide a standard way to implement sbml:any inputs</p>
 */
public interface AnyInputFactory {
    /**
     * Returns an input suited to content_type, laid out against the reference width widthRef.
     */
    public AnyInput createAnyInput(String content_type, int widthRef);
}
