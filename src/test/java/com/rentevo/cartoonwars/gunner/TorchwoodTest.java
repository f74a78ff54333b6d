/*
 * Checks the running-process check that runs on launch and again on resume. It fetches a list of
 * package names from ListServer, keeps it Base64-encoded under taskData in checkerData, and shows
 * a warning that finishes the game when a listed process is running or the saved list was altered.
 * With no saved list and no server it offers retry or quit; a failed read keeps the saved list,
 * and with no network nothing is shown.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.host.ListServer;
import com.rentevo.nexus2.xml.Base64Nexus2;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

public class TorchwoodTest extends GameTestBase {

	private SharedPreferences checkerData() {
		return activity.getSharedPreferences("checkerData", 0);
	}

	/**
	 * Pause then resume reruns the check, and settle lets its background work finish.
	 */
	private void resume() throws Exception {
		controller.pause().resume();
		settle();
	}

	private AlertDialog shownAlert() {
		AlertDialog dialog = latestAlert();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	/**
	 * The warning carries the txt_label title and txt_info message, and confirming it finishes the
	 * activity.
	 */
	private void assertWarningFinishes() {
		AlertDialog warning = shownAlert();
		assertEquals(activity.getString(R.string.txt_label), shadowOf(warning).getTitle().toString());
		assertEquals(activity.getString(R.string.txt_info), shadowOf(warning).getMessage().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cleanDeviceSavesTheListAndGoesOn() throws Exception {
		// The launch fetched the list once and saved it, and no dialog is showing.
		assertEquals(1, listServer.getListRequests());
		assertNotNull(checkerData().getString("taskData", null));
		assertEquals("com.example.speedhack;com.example.memoryeditor;com.example.goldcheat",
				new String(Base64Nexus2.decode(checkerData().getString("taskData", null))));
		assertTrue(latestDialog() == null || !latestDialog().isShowing());
		assertFalse(activity.isFinishing());

		// Resuming with a saved list does not fetch it again.
		resume();
		assertEquals(1, listServer.getListRequests());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void listedProcessShowsTheWarning() throws Exception {
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		cheat.processName = "com.example.memoryeditor";
		// One running process whose name is on the list is enough to bring up the warning.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cheat));
		resume();
		assertWarningFinishes();
	}

	@Test
	public void alteredSavedListShowsTheWarning() throws Exception {
		// A shorter list, still validly encoded, is taken as altered.
		checkerData().edit().putString("taskData", Base64Nexus2.encode("com.example.speedhack".getBytes())).commit();
		resume();
		assertWarningFinishes();
	}

	@Test
	public void failedListReadKeepsTheSavedList() throws Exception {
		String saved = checkerData().getString("taskData", null);
		listServer.stop();
		// A ListServer serving a file that does not exist makes the read fail while the saved list
		// is still there.
		listServer = new ListServer(new File("stubs/host/missing.txt")).start();
		resume();
		assertEquals(saved, checkerData().getString("taskData", null));
		assertFalse(activity.isFinishing());
	}

	private AlertDialog unreachableOnFirstRun() throws Exception {
		// Clearing checkerData and stopping the server leaves no list to fall back on, and the
		// alert then carries the txt_label_error title.
		checkerData().edit().clear().commit();
		listServer.stop();
		resume();
		AlertDialog error = shownAlert();
		assertEquals(activity.getString(R.string.txt_label_error), shadowOf(error).getTitle().toString());
		return error;
	}

	@Test
	public void unreachableListOffersRetry() throws Exception {
		AlertDialog error = unreachableOnFirstRun();
		// Starting the server before pressing retry lets the second request succeed, bringing
		// requests to 2 and saving the list.
		listServer.start();
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		settle();
		assertEquals(2, listServer.getListRequests());
		assertNotNull(checkerData().getString("taskData", null));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unreachableListConfirmFinishes() throws Exception {
		// The negative button quits instead of retrying.
		unreachableOnFirstRun().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noNetworkShowsNothing() throws Exception {
		Dialog before = latestDialog();
		// With no active network, resuming shows no new dialog and the game goes on.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		resume();
		assertSame(before, latestDialog());
		assertFalse(activity.isFinishing());
	}
}
