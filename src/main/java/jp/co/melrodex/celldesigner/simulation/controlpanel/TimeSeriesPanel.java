package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;

/**
 * 時系列グラフの描画パネルです。
 * Draws one line per time course (x: time, y: value) in the window set by the time and value
 * ranges. Clicking a line selects it (with Ctrl or Shift, adds or removes it); selected lines
 * are drawn thick, and the line of setSelectionFirstVisibleLineIndex also gets point marks.<br>
 * The tick positions and labels of both axes (getXScaleData, getYScaleData) are given in this
 * panel's coordinates: the two ends of the window first and last, regular ticks between. A
 * change of them is told to the ChangeListeners; a change of the selection to the select
 * change listeners.
 */
public class TimeSeriesPanel extends JPanel {
	/** how near (pixels) a click must be to a line to select it */
	private static final int PICK_DISTANCE = 4;
	/**
	 * log10 of 2 and of 5, the thresholds that pick a step of 2, 5 or 10 in makeTicks.
	 */
	private static final double LOG10_2 = Math.log(2) / Math.log(10);
	private static final double LOG10_5 = Math.log(5) / Math.log(10);

	private Vector timeList = new Vector();
	private Vector dataList = new Vector();
	private Vector lineColor = new Vector();
	private Vector lineVisible = new Vector();

	private double maxRange = 1.0;
	private double minRange = 0.0;
	private double maxTimeOfDraw = 1.0;
	private double minTimeOfDraw = 0.0;

	private Vector selectedData = new Vector();
	private int selectionFirstVisibleLineIndex = -1;

	private Vector changeListeners = new Vector();
	private Vector selectChangeListeners = new Vector();

	private Vector xScaleData = new Vector();
	private Vector yScaleData = new Vector();
	/**
	 * The size the tick data was made for; -1 forces a rebuild at the first paint.
	 */
	private int scaledWidth = -1;
	private int scaledHeight = -1;

	public TimeSeriesPanel() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				selectLine(e);
			}
		});
		addComponentListener(new ComponentAdapter() {
			// Tick positions are in pixels, so a resize must rebuild them.
			public void componentResized(ComponentEvent e) {
				fireStateChanged();
			}
		});
	}

	/**
	 * @param timeList double[] of times, one per line
	 * @param dataList double[] of values, one per line
	 */
	public void setData(Vector timeList, Vector dataList) {
		// Both Vectors are kept, not copied; index i of one belongs to index i of the other.
		// Nothing is repainted here.
		this.timeList = timeList;
		this.dataList = dataList;
	}

	public void setLineColor(Vector lineColor) {
		this.lineColor = lineColor;
	}

	public void setLineVisible(Vector lineVisible) {
		this.lineVisible = lineVisible;
	}

	public void setMaxRange(double maxRange) {
		this.maxRange = maxRange;
		fireStateChanged();
	}

	public void setMinRange(double minRange) {
		this.minRange = minRange;
		fireStateChanged();
	}

	public void setMaxTimeOfDraw(double maxTimeOfDraw) {
		this.maxTimeOfDraw = maxTimeOfDraw;
		fireStateChanged();
	}

	public void setMinTimeOfDraw(double minTimeOfDraw) {
		this.minTimeOfDraw = minTimeOfDraw;
		fireStateChanged();
	}

	public void setMaxMinValue(double maxRange, double minRange, double maxTime, double minTime) {
		this.maxRange = maxRange;
		this.minRange = minRange;
		this.maxTimeOfDraw = maxTime;
		this.minTimeOfDraw = minTime;
		fireStateChanged();
	}

	/**
	 * @return a copy of the selected line indexes (Integer)
	 */
	public Vector getSelectedData() {
		return new Vector(selectedData);
	}

	public void setSelectedData(Vector selectedData) {
		// A copy is kept, so later changes to the caller's Vector do not reach it. Neither
		// repaints nor tells listeners.
		this.selectedData = selectedData == null ? new Vector() : new Vector(selectedData);
	}

	public void clearSelected() {
		// Neither repaints nor tells the select change listeners.
		selectedData.clear();
	}

	/**
	 * @param index the line to mark as the top-most selection of the list, -1 for none
	 */
	public void setSelectionFirstVisibleLineIndex(int index) {
		selectionFirstVisibleLineIndex = index;
		repaint();
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	public void addSelectChangeListener(ChangeListener l) {
		selectChangeListeners.add(l);
	}

	/**
	 * Recomputes the tick data for the present size and ranges and tells the ChangeListeners.
	 */
	public void fireStateChanged() {
		makeScaleData();
		fire(changeListeners);
	}

	private void fire(Vector listeners) {
		ChangeEvent e = new ChangeEvent(this);
		Iterator itr = new Vector(listeners).iterator();
		while (itr.hasNext()) {
			((ChangeListener) itr.next()).stateChanged(e);
		}
	}

	/** @return ScaleData of the time axis, x in this panel's coordinates */
	public Vector getXScaleData() {
		// Each rebuild replaces this Vector, so a reference kept from earlier still holds the old
		// ticks.
		return xScaleData;
	}

	/** @return ScaleData of the value axis, y in this panel's coordinates */
	public Vector getYScaleData() {
		return yScaleData;
	}

	private void makeScaleData() {
		scaledWidth = getWidth();
		scaledHeight = getHeight();
		xScaleData = makeTicks(minTimeOfDraw, maxTimeOfDraw, true);
		yScaleData = makeTicks(minRange, maxRange, false);
	}

	/**
	 * Ticks at both ends of [min, max] and at the multiples of a 1, 2 or 5 step between them,
	 * which gives 3 to 10 regular inner ticks.
	 */
	private Vector makeTicks(double min, double max, boolean isX) {
		Vector ticks = new Vector();
		max = upper(min, max);
		double span = max - min;
		// An infinite or NaN span gives no ticks at all, not even the two ends.
		if (Double.isInfinite(span) || Double.isNaN(span)) {
			return ticks;
		}
		double log = Math.log(span) / Math.log(10);
		double ord = Math.floor(log);
		double dif = log - ord;
		double delta;
		// Span 37: log 1.568, ord 1, dif 0.568 lies between log10 2 and log10 5, so delta is 5 and
		// the inner ticks are 5 to 35. Span 1 gives delta 0.2.
		if (dif < LOG10_2) {
			delta = Math.pow(10.0, ord - 1.0) * 2.0;
		} else if (dif < LOG10_5) {
			delta = Math.pow(10.0, ord - 1.0) * 5.0;
		} else {
			delta = Math.pow(10.0, ord);
		}
		// Decimal places of the step: delta 0.05 gives 2, delta 5 gives 0. The 1e-9 keeps a power
		// of ten such as 0.1, whose log may come out just below -1, at 1 digit.
		int digits = Math.max(0, (int) -Math.floor(Math.log(delta) / Math.log(10) + 1e-9));
		// the ends are not on the step, so they get one digit more
		ticks.add(new ScaleData(StringTool.convertNumberFormat(min, digits + 1), toPoint(min, isX)));
		// First multiple of delta above min: min 3 with delta 5 gives 5, and min 5 gives 10, so a
		// min on the step is not repeated.
		double first = Math.floor(min / delta + 1) * delta;
		// at most 10 inner ticks by the choice of delta; the bound also guards against rounding
		for (int k = 0; k < 12; k++) {
			double v = first + k * delta;
			// Values within a millionth of a step of either end are skipped, so no inner tick
			// lands on an end.
			if (v >= max - delta * 1e-6) {
				break;
			}
			if (v > min + delta * 1e-6) {
				ticks.add(new ScaleData(StringTool.convertNumberFormat(v, digits), toPoint(v, isX)));
			}
		}
		// The last entry is always max and the first always min; paintComponent leaves both out of
		// the grid.
		ticks.add(new ScaleData(StringTool.convertNumberFormat(max, digits + 1), toPoint(max, isX)));
		return ticks;
	}

	private Point toPoint(double v, boolean isX) {
		// Only x or only y carries the position; the other coordinate is 0.
		return isX ? new Point((int) Math.round(toX(v)), 0) : new Point(0, (int) Math.round(toY(v)));
	}

	/** An empty window [min, min] is drawn as [min, min + 1]. */
	private static double upper(double min, double max) {
		return max > min ? max : min + 1;
	}

	private double toX(double t) {
		double span = upper(minTimeOfDraw, maxTimeOfDraw) - minTimeOfDraw;
		// Maps min to pixel 0 and max to width - 1: width 101, window 0 to 10, t = 5 gives 50.
		return (t - minTimeOfDraw) / span * (getWidth() - 1);
	}

	private double toY(double v) {
		double span = upper(minRange, maxRange) - minRange;
		// y grows downward, so min lands on the bottom row (height - 1) and max on row 0.
		return (getHeight() - 1) - (v - minRange) / span * (getHeight() - 1);
	}

	private boolean isLineVisible(int i) {
		// A line with no visibility entry counts as visible.
		if (lineVisible == null || i >= lineVisible.size()) {
			return true;
		}
		return ((Boolean) lineVisible.get(i)).booleanValue();
	}

	private Color getLineColor(int i) {
		// A missing or null colour draws blue, as in the list's ColorRenderer.
		if (lineColor == null || i >= lineColor.size() || lineColor.get(i) == null) {
			return Color.BLUE;
		}
		return (Color) lineColor.get(i);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Ticks are rebuilt when the size differs from the one they were made for, for example at
		// the first paint.
		if (getWidth() != scaledWidth || getHeight() != scaledHeight) {
			fireStateChanged();
		}
		// Works on a copy so the antialiasing, stroke and clip stay out of later painting;
		// disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.LIGHT_GRAY);
		// The first and last ticks are the window ends, which the border already draws.
		for (int i = 1; i < xScaleData.size() - 1; i++) {
			int x = ((ScaleData) xScaleData.get(i)).getPoint().x;
			g2.drawLine(x, 0, x, getHeight() - 1);
		}
		for (int i = 1; i < yScaleData.size() - 1; i++) {
			int y = ((ScaleData) yScaleData.get(i)).getPoint().y;
			g2.drawLine(0, y, getWidth() - 1, y);
		}
		g2.setColor(Color.GRAY);
		g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		// Lines that leave the window are cut at the panel's edge.
		g2.clipRect(0, 0, getWidth(), getHeight());
		// Only indexes present in both lists are drawn, and each line stops at its shorter array.
		for (int i = 0; i < dataList.size() && i < timeList.size(); i++) {
			if (!isLineVisible(i)) {
				continue;
			}
			double[] time = (double[]) timeList.get(i);
			double[] data = (double[]) dataList.get(i);
			GeneralPath path = new GeneralPath();
			for (int t = 0; t < time.length && t < data.length; t++) {
				float x = (float) toX(time[t]);
				float y = (float) toY(data[t]);
				if (t == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			boolean selected = selectedData.contains(Integer.valueOf(i));
			g2.setColor(getLineColor(i));
			g2.setStroke(new BasicStroke(selected ? 3.0f : 1.5f));
			g2.draw(path);
			if (i == selectionFirstVisibleLineIndex) {
				for (int t = 0; t < time.length && t < data.length; t++) {
					// 5 by 5 pixel marks centred on each point.
					g2.fillRect((int) toX(time[t]) - 2, (int) toY(data[t]) - 2, 5, 5);
				}
			}
		}
		g2.dispose();
	}

	/**
	 * Selects the visible line nearest to the click, if it is within PICK_DISTANCE pixels.
	 */
	private void selectLine(MouseEvent e) {
		int nearest = -1;
		// Starting at PICK_DISTANCE, a click farther than 4 pixels from every line picks nothing;
		// on a tie the later line wins, as <= replaces it.
		double best = PICK_DISTANCE;
		for (int i = 0; i < dataList.size() && i < timeList.size(); i++) {
			if (!isLineVisible(i)) {
				continue;
			}
			double[] time = (double[]) timeList.get(i);
			double[] data = (double[]) dataList.get(i);
			// Measured to each segment, not to the points, so a click between points hits; a line
			// of one point cannot be picked.
			for (int t = 1; t < time.length && t < data.length; t++) {
				double d = Line2D.ptSegDist(toX(time[t - 1]), toY(data[t - 1]), toX(time[t]), toY(data[t]),
						e.getX(), e.getY());
				if (d <= best) {
					best = d;
					nearest = i;
				}
			}
		}
		// Ctrl or Shift toggles the clicked line and keeps the others; a plain click replaces the
		// selection, and a plain click on empty space clears it.
		boolean add = (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0;
		if (!add) {
			selectedData.clear();
		}
		if (nearest >= 0) {
			Integer index = Integer.valueOf(nearest);
			if (add && selectedData.contains(index)) {
				selectedData.remove(index);
			} else if (!selectedData.contains(index)) {
				selectedData.add(index);
			}
		}
		repaint();
		// Sent on every press, even when the selection did not change.
		fire(selectChangeListeners);
	}
}
