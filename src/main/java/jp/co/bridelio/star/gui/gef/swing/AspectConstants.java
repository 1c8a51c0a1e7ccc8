package jp.co.bridelio.star.gui.gef.swing;

/**
 * Aspect numbers that models send to their observers.
 */
public interface AspectConstants {
    /** the shape moved */
    public static final int ASPECT_MOVED = 2;
    /** the shape was removed from its canvas */
    public static final int ASPECT_REMOVED = 3;
    /** the visibility changed */
    public static final int ASPECT_VISIBLE = 11;
    /** the selection state changed */
    public static final int ASPECT_SELECT_STATE = 12;
    /** the name changed */
    public static final int ASPECT_NAME = 13;
    /** only the look changed */
    public static final int ASPECT_VISUAL = 14;
    /** a shape was added to the canvas; the argument is the shape */
    public static final int ASPECT_SHAPE_ADDED = 21;
    /** the shape was resized */
    public static final int ASPECT_RESIZED = 31;
    /** the members of a group changed */
    public static final int ASPECT_MEMBERS = 41;
    /** the points of a link changed */
    public static final int ASPECT_POINTS = 42;
}
