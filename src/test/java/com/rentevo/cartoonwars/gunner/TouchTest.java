/*
 * Feeds synthetic MotionEvents to the activity through dispatchTouchEvent and checks what reaches
 * the engine log and the gesture state read back from Natives. The helper touch times each event
 * relative to the shared downTime, so a gesture's events must follow a fresh downTime set before
 * its first ACTION_DOWN.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rentevo.nexus2.Natives;

import java.time.Duration;

import org.junit.Test;

public class TouchTest extends GameTestBase {
	/**
	 * Start of the current gesture; each event's time is this plus its offset.
	 */
	private long downTime;

	private void touch(int action, float x, float y, long at) {
		MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Straight drag: 30 moves 10 ms apart, then up at 310 ms; e.g. stroke(150, 50, 150, 350) puts
	 * move 15 at y 200, 150 ms in.
	 */
	private void stroke(float x0, float y0, float x1, float y1) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x0, y0, 0);
		for (int i = 1; i <= 30; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 30, y0 + (y1 - y0) * i / 30, i * 10);
		}
		touch(MotionEvent.ACTION_UP, x1, y1, 310);
		// Lets the main looper's delayed work run before the gesture is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void touchesReachTheEngine() {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 200, 0);
		touch(MotionEvent.ACTION_MOVE, 110, 205, 20);
		touch(MotionEvent.ACTION_UP, 110, 205, 40);
		// The first logged argument is the action code: 0 down, 2 move, 1 up.
		assertTrue(engineLog().containsAll(java.util.Arrays.asList(
				"nativeOnTouch(0, 100.0, 200.0, 0)", "nativeOnTouch(2, 110.0, 205.0, 0)", "nativeOnTouch(1, 110.0, 205.0, 0)")));
	}

	@Test
	public void gesturesAreNamedWhileChecked() {
		Natives.NexusTouchGestureEnable(true);
		Natives.NexusTouchSetShowGestureLine(true);
		Natives.NexusTouchSetCheckGesture(true);
		stroke(150, 50, 150, 350);
		assertEquals("DOWN", Natives.NexusTouchGestureName());
		assertTrue(Natives.nexusTouch.getFlingLength() > 0);

		Natives.NexusTouchInitGestureName();
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(MotionEvent.ACTION_UP, 100, 100, 50);
		touch(MotionEvent.ACTION_DOWN, 100, 100, 150);
		touch(MotionEvent.ACTION_UP, 100, 100, 200);
		assertEquals("DOUBLE_TAB", Natives.NexusTouchGestureName());

		Natives.NexusTouchSetCheckGesture(false);
		assertNull(Natives.NexusTouchGestureName());
	}
}
