package jp.garsaza.celldesigner;

import java.util.Vector;

/**
 * One undoable edit of an SBModel, kept by SBEventRecorder. The code says what happened (the
 * numbers are listed in SBEventRecorder.getOperationName; -1 and -2 mark the begin and end of an
 * event group) and which targets and property fields are filled, matching what
 * SBEventRecorder.perform reads. The reference histories tell which Species or Compartment each
 * alias referred to before and after the edit.
 */
public class SBEvent {
	public static final int BEGIN_EVENT_GROUP = -1;
	public static final int END_EVENT_GROUP = -2;

	/**
	 * 0 is only the field default; every constructor sets it.
	 */
	private int code = 0;
	private Object target = null;
	private Object target2 = null;
	private Object target3 = null;
	private SBEventProperty property = null;
	/** the name of a group action (e.g. "ChangeReactionConnectionPolicy"); null for plain events */
	private String action = null;
	/**
	 * Stays null until addReferenceHistories gets a non-null vector. Once created it is never set
	 * back to null, except by dispose.
	 */
	private Vector referenceHistories = null;

	/**
	 * Only the code is set; group markers get their targets and property through the setters.
	 */
	public SBEvent(int code) {
		this.code = code;
	}

	/**
	 * Targets not passed stay null.
	 */
	public SBEvent(int code, Object target, SBEventProperty property) {
		this.code = code;
		this.target = target;
		this.property = property;
	}

	public SBEvent(int code, Object target, Object target2, SBEventProperty property) {
		this.code = code;
		this.target = target;
		this.target2 = target2;
		this.property = property;
	}

	public SBEvent(int code, Object target, Object target2, Object target3, SBEventProperty property) {
		this.code = code;
		this.target = target;
		this.target2 = target2;
		this.target3 = target3;
		this.property = property;
	}

	/**
	 * Drops the references, called when the event leaves the history. Vector targets are not
	 * cleared, since some of them (the aliases of a protein, say) are lists the model still uses.
	 */
	public void dispose() {
		// code and action are kept, so a disposed marker still answers isBeginEventGroup and
		// isEndEventGroup.
		target = null;
		target2 = null;
		target3 = null;
		property = null;
		referenceHistories = null;
	}

	public int getCode() {
		return code;
	}

	public boolean isBeginEventGroup() {
		return code == BEGIN_EVENT_GROUP;
	}

	public boolean isEndEventGroup() {
		return code == END_EVENT_GROUP;
	}

	/**
	 * The operation name of a code, e.g. 1 gives "ADD_ELEMENT".
	 */
	public static String int2str(int code) {
		return SBEventRecorder.getOperationName(code);
	}

	public Object getTarget() {
		return target;
	}

	public Object getTarget2() {
		return target2;
	}

	public Object getTarget3() {
		return target3;
	}

	/**
	 * target3 has no setter; only the five-argument constructor fills it.
	 */
	public void setTarget(Object target) {
		this.target = target;
	}

	public void setTarget2(Object target2) {
		this.target2 = target2;
	}

	public SBEventProperty getSBEventProperty() {
		return property;
	}

	public void setSBEventProperty(SBEventProperty property) {
		this.property = property;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Appends the SBEventReferenceHistory entries of the vector; null entries (an alias whose
	 * species could not be resolved) and a null vector are skipped.
	 */
	public void addReferenceHistories(Vector histories) {
		if (histories == null) {
			return;
		}
		if (referenceHistories == null) {
			// Created before the entries are checked, so a vector of only nulls leaves an empty
			// list rather than null.
			referenceHistories = new Vector();
		}
		for (int i = 0; i < histories.size(); i++) {
			Object history = histories.elementAt(i);
			if (history != null) {
				referenceHistories.add(history);
			}
		}
	}

	/**
	 * null when no history was added.
	 */
	public Vector getReferenceHistories() {
		return referenceHistories;
	}
}
