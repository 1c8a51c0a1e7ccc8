package jp.garsaza.sbml.autoLayout.y;

import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.sbml.autoLayout.AutoLayout;
import jp.garsaza.sbml.autoLayout.AutoLayoutResult;
import jp.garsaza.sbml.autoLayout.GraphLayout;
import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;
import jp.garsaza.sbml.autoLayout.y.runtime.IProgressMonitor;

import org.sbml.libsbml.Model;

/**
 * A layout module: it lays out an SBML model (giving the bounds of its compartments and species)
 * or the diagram of an open model (moving its aliases and redrawing its reaction lines). Each
 * module names its placement and the way its reaction lines are drawn; settings come from the
 * option handler of its dialog, or are the defaults when there is none.
 */
public abstract class YAutoLayout implements AutoLayout {

	/** Reaction lines straight, bending only around nodes in their way. */
	protected static final int STRAIGHT = 0;

	/** Reaction lines of horizontal and vertical segments. */
	protected static final int ORTHOGONAL = 1;

	/**
	 * Passed on to the structure layout in doLayout(Model, GStructure); set it before that call.
	 */
	private IProgressMonitor monitor = null;

	private OptionHandler optionHandler = null;

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void setOptionHandler(OptionHandler optionHandler) {
		this.optionHandler = optionHandler;
	}

	/**
	 * The setting, or def when there is no such setting.
	 */
	protected double getOption(String key, double def) {
		// A handler that lacks this key, because its dialog does not offer it, also falls back to
		// def.
		if (optionHandler != null && optionHandler.contains(key)) {
			return optionHandler.getDouble(key);
		}
		return def;
	}

	protected boolean hasOptionHandler() {
		return optionHandler != null;
	}

	/**
	 * How the module places nodes; null for an edge router, which leaves them where they are.
	 */
	protected abstract Placer createPlacer();

	/** STRAIGHT or ORTHOGONAL. */
	protected int getRouting() {
		return STRAIGHT;
	}

	/**
	 * For STRAIGHT lines the gap kept from the nodes they bend around, below zero for lines that
	 * never bend; for ORTHOGONAL lines the shortest segment before a turn.
	 */
	protected double getRoutingDistance() {
		// -1 keeps lines straight without bends; modules that do not override this get it.
		return -1.0;
	}

	/**
	 * Lays out the model. An edge router has no nodes of its own to place, so its model is placed
	 * by the built-in GraphLayout.
	 */
	public AutoLayoutResult doLayout(Model model) throws Exception {
		// A null placer marks an edge router, but a bare model still needs node positions, so
		// GraphLayout places them.
		Placer placer = createPlacer();
		if (placer == null) {
			return new GraphLayout().doLayout(model);
		}
		return LayoutGraph.layoutModel(model, placer);
	}

	/**
	 * Lays out the diagram: moves its species and compartment aliases and redraws its reaction
	 * lines. The result lists each moved alias with its bounds before and after, one
	 * ReactionLinkForUndo per reaction line, and the new document size. The structure carries all
	 * the layout needs, so the model may be null.
	 *
	 * @throws InterruptedException when the monitor was cancelled; nothing is changed then
	 */
	public AutoLayoutResult doLayout(Model model, GStructure structure) throws Exception {
		// Settings are read here, through createPlacer and getRoutingDistance, so setOptionHandler
		// and setMonitor must be called first.
		return new StructureLayout(structure, monitor).run(createPlacer(), getRouting(), getRoutingDistance());
	}
}
