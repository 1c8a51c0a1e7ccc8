package jp.garsaza.celldesigner.miriam;

/**
 * <p>Common interface for MIRIAM Elements.</p>
 */
public interface MiriamAtom {

}
