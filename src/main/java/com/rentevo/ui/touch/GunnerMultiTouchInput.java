/*
 * Forwards touch events to the engine as type, x, y and pointer id, but only after init has stored
 * the activity. A move reports every pointer. A down or up reports only the pointer that changed,
 * and a cancel is sent as an up.
 */
package com.rentevo.ui.touch;

import android.view.MotionEvent;

import com.rentevo.cartoonwars.gunner.JNINatives;
import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;

/**
 * Tells the engine of each pointer's touch: type 0 down, 1 up, 2 move.
 */
public class GunnerMultiTouchInput {
	private static final int TOUCH_DOWN = 0;
	private static final int TOUCH_UP = 1;
	private static final int TOUCH_MOVE = 2;

	private static GunnerActivity activity = null;

	public static void init(GunnerActivity _app) {
		activity = _app;
	}

	/** touches reach the engine only once the activity is set up */
	public static boolean OnInput(MotionEvent e) {
		if (activity == null) {
			return false;
		}
		int _action = e.getActionMasked();
		// A move event carries positions for all pointers, so each one is sent.
		if (_action == MotionEvent.ACTION_MOVE) {
			for (int _i = 0; _i < e.getPointerCount(); _i++) {
				JNINatives.nativeOnTouch(TOUCH_MOVE, e.getX(_i), e.getY(_i), e.getPointerId(_i));
			}
			return true;
		}
		int _type;
		switch (_action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			_type = TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			_type = TOUCH_UP;
			break;
		// Any other action is not consumed and sends nothing to the engine.
		default:
			return false;
		}
		int _index = e.getActionIndex();
		JNINatives.nativeOnTouch(_type, e.getX(_index), e.getY(_index), e.getPointerId(_index));
		return true;
	}
}
