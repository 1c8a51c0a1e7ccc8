/*
 * Maps a table-model cell class to a newly built Swing cell renderer by testing it against each
 * known cell type in turn and returning at the first match. The test uses exact Class equality, so
 * a subclass of a listed cell type does not match and gets the generic CellRenderer. Each call
 * returns a new renderer instance.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import javax.swing.table.TableCellRenderer;

import jp.garsaza.garuda.gadgets.reactome.data.model.cell.ArrayCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.DoubleCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.ExpressionLevelCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.InstanceCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PathwayCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PercentCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.SpeciesCell;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.ArrayRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.CellRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.DoubleRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.ExpressionLevelRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.InstanceRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.PathwayRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.PercentRenderer;

/**
 * Provides correct cell renderer for given table cell class.
 */
public class RendererFactory {

    /**
     * Returns the TableCellRenderer that goes with the table model cell class passed in.
     *
     * @param tableModelCellClass Table model cell class
     * @return Correct table cell renderer
     */
    public static TableCellRenderer make(Class tableModelCellClass) {
        // The argument must be non-null, since equals is called on it; a null class throws
        // NullPointerException here.
        if (tableModelCellClass.equals(ExpressionLevelCell.class)) {
            return new ExpressionLevelRenderer();
        }

        if (tableModelCellClass.equals(PercentCell.class)) {
            return new PercentRenderer();
        }

        if (tableModelCellClass.equals(DoubleCell.class)) {
            return new DoubleRenderer();
        }

        // ResultsTable gives columns whose renderer is a PathwayRenderer a preferred width of 200.
        if (tableModelCellClass.equals(PathwayCell.class)) {
            return new PathwayRenderer();
        }

        // SpeciesCell and InstanceCell both map to InstanceRenderer, so species columns display
        // the same way as instance columns.
        if (tableModelCellClass.equals(SpeciesCell.class)) {
            return new InstanceRenderer();
        }

        if (tableModelCellClass.equals(InstanceCell.class)) {
            return new InstanceRenderer();
        }

        if (tableModelCellClass.equals(ArrayCell.class)) {
            return new ArrayRenderer();
        }

        // Fallback for any unlisted class, such as String.class or Object.class.
        return new CellRenderer();
    }
}
