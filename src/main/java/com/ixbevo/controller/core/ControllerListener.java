package com.ixbevo.controller.core;

/**
 * Receives a pad's keys, sticks and link state.
 */
public interface ControllerListener {
	void onKeyDown(int keyCode, PadKeyEvent event);

	void onKeyUp(int keyCode, PadKeyEvent event);

	void onLeftStick(float x, float y, PadMotionEvent event);

	void onRightStick(float x, float y, PadMotionEvent event);

	void onStateEvent(PadStateEvent event);
}
