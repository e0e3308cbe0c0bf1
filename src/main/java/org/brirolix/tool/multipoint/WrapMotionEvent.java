package org.brirolix.tool.multipoint;

import android.view.MotionEvent;

/**
 * A MotionEvent as a single-touch event: its action without the pointer index.
 */
public class WrapMotionEvent {
	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	/**
	 * A second finger going down gives ACTION_POINTER_DOWN, never ACTION_DOWN.
	 */
	public int getAction() {
		return event.getAction() & MotionEvent.ACTION_MASK;
	}
}
