/*
 * Exercises the engine-facing message calls. Most post a toast or an alert to the main looper and
 * return at once, so each check follows idle. The gift and difficulty dialogs instead block the
 * calling thread until the player presses a button; answer runs such a call on its own executor
 * thread, pumps the main looper until a new alert appears, checks the call is still waiting,
 * clicks the chosen button and returns what the call gave back.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.nexus2.Natives;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends GameTestBase {

	@Test
	public void engineMessagesShowAsToastsAndDialogs() throws Exception {
		// Code -2 is shown as network error 2; an unlisted code such as 5 shows no toast, as
		// unknownNetworkCodeShowsNothing checks.
		JNINatives.showNetworkMessage(-2);
		idle();
		assertEquals("Network error (2).", ShadowToast.getTextOfLatestToast());

		// A byte-array message is decoded as KSC5601 and shown in an alert rather than a toast.
		JNINatives.showNetworkMessage("서버 점검 중입니다".getBytes("KSC5601"));
		idle();
		assertEquals("서버 점검 중입니다", shadowOf(latestAlert()).getMessage().toString());

		JNINatives.showBuyGoldDialog(500);
		idle();
		assertEquals("500 gold has been deposited.", ShadowToast.getTextOfLatestToast());
		JNINatives.showAwardTapjoyDialog(300);
		idle();
		assertEquals("You earned 300 gold through Tapjoy.", ShadowToast.getTextOfLatestToast());
		JNINatives.showAwardRentevoCPIDialog(0, 200);
		idle();
		assertEquals("You earned 200 gold through a free app.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownNetworkCodeShowsNothing() {
		JNINatives.showNetworkMessage(5);
		idle();
		assertNull(ShadowToast.getLatestToast());
	}

	/** runs an engine call on a thread of its own, as the engine does, and presses a button */
	private Object answer(Callable<Object> call, int button) throws Exception {
		// A single thread plays the engine thread; shutdownNow in finally interrupts a call still
		// blocked after a failed assertion.
		ExecutorService engine = Executors.newSingleThreadExecutor();
		try {
			// Remembering the current alert lets the loop tell the new one apart, even when an
			// earlier answer left its own alert behind.
			AlertDialog before = latestAlert();
			Future<Object> result = engine.submit(call);
			// The wait gives up after five seconds; idle runs on every pass because the dialog is
			// posted to the main looper, which only this test thread drives.
			long end = System.currentTimeMillis() + 5000;
			while (latestAlert() == before) {
				assertTrue(System.currentTimeMillis() < end);
				idle();
				Thread.sleep(5);
			}
			// The call must still be pending here, which shows it waits for the player rather than
			// returning once the dialog is posted.
			assertFalse(result.isDone());
			latestAlert().getButton(button).performClick();
			idle();
			// The click must release the blocked call within five seconds, and its result is the
			// value the engine would receive.
			return result.get(5, TimeUnit.SECONDS);
		} finally {
			engine.shutdownNow();
		}
	}

	@Test
	public void giftAndDifficultyWaitForThePlayer() throws Exception {
		answer(() -> {
			JNINatives.showGiftDialog(1000);
			return null;
		}, AlertDialog.BUTTON_POSITIVE);
		String[] buttons = { "EASY", "MEDIUM", "HARD" };
		// Positive, neutral and negative map to difficulties 0, 1 and 2; the button name serves as
		// the assertion message.
		int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		for (int level = 0; level < 3; level++) {
			Object chosen = answer(() -> callStatic(JNINatives.class, "getGameDifficulty"), which[level]);
			assertEquals(buttons[level], level, chosen);
		}
	}

	@Test
	public void toastAndExitFinishesOnlyWhenAsked() {
		// With false the toast shows and the activity keeps running; with true it is finished.
		JNINatives.showToastNExit("bye", false);
		idle();
		assertEquals("bye", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		JNINatives.showToastNExit("bye", true);
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadingAndKeyboardShowAndHide() {
		// The loading bar is found under android.R.attr.label as its view id.
		View bar = activity.findViewById(android.R.attr.label);
		// Both the JNINatives and Natives entry points are called for each step; the dialog and
		// bar show after the two shows and hide after the two hides.
		JNINatives.showLoadingDialog();
		Natives.showLoadingDialog();
		idle();
		assertTrue(latestDialog().isShowing());
		assertEquals(View.VISIBLE, bar.getVisibility());
		JNINatives.hideLoadingDialog();
		Natives.hideLoadingDialog();
		idle();
		assertFalse(latestDialog().isShowing());
		assertEquals(View.INVISIBLE, bar.getVisibility());

		JNINatives.showKeyboard();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_edit).getVisibility());
		JNINatives.hideKeyboard();
		idle();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_edit).getVisibility());
	}
}
