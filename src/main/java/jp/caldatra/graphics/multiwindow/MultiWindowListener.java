package jp.caldatra.graphics.multiwindow;

/**
 * Hears of the document frames a FileManager opens, closes and switches between.
 */
public interface MultiWindowListener {

	/**
	 * A frame the manager has just opened; whether it becomes current is told separately by
	 * activeFrameChanged.
	 */
	void modelOpened(MultiWindowFrame frame);

	void modelClosed(MultiWindowFrame frame);

	/** Another frame, or a newly opened one, has become the current one. */
	void activeFrameChanged(MultiWindowFrame frame);

	/** No frame is current any more. */
	void activeFrameLost();
}
