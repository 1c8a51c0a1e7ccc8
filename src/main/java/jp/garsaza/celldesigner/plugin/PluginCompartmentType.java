/*
 * Wraps a libSBML CompartmentType with an id fixed at construction and a name read and written
 * through the wrapped object.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.CompartmentType;

/**
 * <p>タイトル: PluginCompartmentType.java</p>
 * <p>説明: CompartmentTypeに対するPluginを提供する。</p>
 */
public class PluginCompartmentType extends PluginSBase {
    public PluginCompartmentType(final String id) {
      this.sbase = new CompartmentType(LibSBMLUtil.getCurrentSBMLNamespaces());
      ((CompartmentType) this.sbase).setId(id);
    }

    /**
     * Copies notes, name and annotation from another instance; the id is never copied, so the
     * target keeps its own identity.
     */
    public void update(PluginCompartmentType ct) {
    	setNotes(ct.getNotes());
    	setName(ct.getName());
      	setAnnotation(ct.getAnnotation());
    }

    public String getId() {
      return ((CompartmentType) this.sbase).getId();
    }

    public String getName() {
      return ((CompartmentType) this.sbase).getName();
    }

    public void setName(final String name) {
      ((CompartmentType) this.sbase).setName(name);
    }
}
