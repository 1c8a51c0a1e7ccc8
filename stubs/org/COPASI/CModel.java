/*
 * Stand-in for COPASI's CModel (org.COPASI): the species (metabolites), compartments, model
 * values and reactions of the model that CCopasiDataModel.importSBML read, over the simulation
 * core org.sbml.odesim.OdeModel.
 */
package org.COPASI;

import org.sbml.odesim.OdeModel;

public class CModel {
    final OdeModel ode;
    private final CMetab[] metabs;
    private final CModelEntity[] compartments;
    private final CModelEntity[] values;
    private final CReaction[] reactions;

    CModel(OdeModel ode) {
        this.ode = ode;
        String[] s = ode.getSpeciesIds();
        metabs = new CMetab[s.length];
        for (int i = 0; i < s.length; i++) {
            metabs[i] = new CMetab(i, s[i], ode.getInitialConcentration(i));
        }
        compartments = entities(ode.getCompartmentIds());
        values = entities(ode.getParameterIds());
        String[] r = ode.getReactionIds();
        reactions = new CReaction[r.length];
        for (int j = 0; j < r.length; j++) {
            reactions[j] = new CReaction(r[j]);
            String[] local = ode.getLocalParameterIds(j);
            for (int k = 0; k < local.length; k++) {
                reactions[j].getParameters().parameters.add(new CCopasiParameter(local[k], ode, j, k));
            }
        }
    }

    private CModelEntity[] entities(String[] ids) {
        CModelEntity[] e = new CModelEntity[ids.length];
        for (int i = 0; i < ids.length; i++) {
            e[i] = new CModelEntity(ids[i], ode.isFixed(ids[i]));
        }
        return e;
    }

    public long getNumMetabs() {
        return metabs.length;
    }

    public long getNumCompartments() {
        return compartments.length;
    }

    public long getNumModelValues() {
        return values.length;
    }

    public long getNumReactions() {
        return reactions.length;
    }

    public CMetab getMetabolite(long i) {
        return metabs[(int) i];
    }

    public CModelEntity getCompartment(long i) {
        return compartments[(int) i];
    }

    public CModelEntity getModelValue(long i) {
        return values[(int) i];
    }

    public CReaction getReaction(long i) {
        return reactions[(int) i];
    }

    /** Makes the initial concentrations of the listed species the ones the next run starts from. */
    public void updateInitialValues(ObjectStdVector changed) {
        // Only species in the list take effect here and other objects are skipped, whereas COPASI
        // also applies changed compartment and model value initial values.
        for (int i = 0; i < changed.objects.size(); i++) {
            Object o = changed.objects.get(i);
            if (o instanceof CMetab) {
                CMetab m = (CMetab) o;
                ode.setInitialConcentration(m.index, m.initialConcentration);
            }
        }
    }
}
