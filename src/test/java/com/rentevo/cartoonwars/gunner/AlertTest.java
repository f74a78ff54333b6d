/*
 * Robolectric tests of how JNINatives.showAlertDialog handles each alert code: some codes show a
 * toast, some ask the user, and some finish the activity. After each show or click, the helpers
 * call idle so that work posted by the dialog runs before the checks. Buttons are clicked on the
 * dialog itself. The test then checks the engine log for the matching nativeOnEvent entry, or
 * checks whether the activity is finishing.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.rentevo.cartoonwars.gunner.cn.R;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AlertTest extends GameTestBase {

	/**
	 * Shows the alert for a code and returns the newest alert dialog once pending work has run.
	 */
	private AlertDialog alert(int code) {
		JNINatives.showAlertDialog(code);
		idle();
		return latestAlert();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void alertsToastOrAskAndRaiseEvents() {
		// Code 2 shows only a short toast.
		alert(2);
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		// Accepting code 7 reports event 7 and leaves the activity running.
		press(alert(7), AlertDialog.BUTTON_POSITIVE);
		assertTrue(engineLog().contains("nativeOnEvent(7)"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void newGameAndDifficultyAskAgain() {
		for (int code : new int[] { 8, 9 }) {
			AlertDialog first = alert(code);
			// Codes 8 and 9 ask twice: the first accept opens a second dialog and sends nothing,
			// and only the second accept sends the event.
			press(first, AlertDialog.BUTTON_POSITIVE);
			assertFalse(engineLog().contains("nativeOnEvent(" + code + ")"));
			AlertDialog again = latestAlert();
			assertTrue(again != first && again.isShowing());
			press(again, AlertDialog.BUTTON_POSITIVE);
			assertTrue(engineLog().contains("nativeOnEvent(" + code + ")"));
		}
	}

	@Test
	public void quitCodes() {
		Dialog before = latestDialog();
		// Code 30 opens no dialog, so the newest dialog is still the same object.
		alert(30);
		assertSame(before, latestDialog());

		AlertDialog quit = alert(15);
		// Code 15 quits only on the positive button.
		press(quit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		press(alert(15), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void memoryErrorToastsAndQuits() {
		// Code 16 shows the memory error as a toast and finishes at once.
		alert(16);
		assertEquals(activity.getString(R.string.alert_msg_memory_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Creates the named files, accepts the dialog for the code, and returns the names left in the
	 * files folder, sorted.
	 */
	private TreeSet<String> keepAfter(int code, String... names) throws Exception {
		for (String name : names) {
			new File(activity.getFilesDir(), name).createNewFile();
		}
		press(alert(code), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		return new TreeSet<String>(Arrays.asList(activity.getFilesDir().list()));
	}

	@Test
	public void exportKeepsOnlyUserInfo() throws Exception {
		// Code 22 keeps only the two user info files, so lev.bz and other.dat are deleted.
		assertEquals(new TreeSet<String>(Arrays.asList("uinfo.bz", "uinfo.bz2")),
				keepAfter(22, "uinfo.bz", "uinfo.bz2", "lev.bz", "other.dat"));
	}

	@Test
	public void retrieveKeepsItsLongerList() throws Exception {
		// Code 23 keeps all four of its names, including lev.bz2 and mmig.v, and still deletes
		// other.dat.
		assertEquals(new TreeSet<String>(Arrays.asList("bsc.bz", "lev.bz2", "mmig.v", "uinfo.bz")),
				keepAfter(23, "uinfo.bz", "bsc.bz", "lev.bz2", "mmig.v", "other.dat"));
	}

	@Test
	public void reviewPopupOpensMarketOrDeclines() {
		JNINatives.showAlertDialog(25);
		idle();
		Dialog popup = latestDialog();
		// The no button sends event 41 and dismisses the popup.
		popup.findViewById(R.id.webcommentpopupno).performClick();
		assertTrue(engineLog().contains("nativeOnEvent(41)"));
		assertFalse(popup.isShowing());

		JNINatives.showAlertDialog(25);
		idle();
		// The yes button sends event 40 and starts a view intent for the store page.
		latestDialog().findViewById(R.id.webcommentpopupyes).performClick();
		assertTrue(engineLog().contains("nativeOnEvent(40)"));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("https://market.android.com/details?id=com.rentevo.cartoonwars.gunner.global", market.getDataString());
	}

	@Test
	public void unknownCodeShowsWarning() {
		// An unknown code falls back to a plain warning dialog.
		AlertDialog warning = alert(99);
		assertTrue(warning.isShowing());
		assertEquals("Warning", shadowOf(warning).getMessage().toString());
	}
}
