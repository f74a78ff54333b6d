/*
 * The host's part of a start: runs GunnerActivity under Robolectric (the Android host here)
 * through create, start and resume, with the profile, push and list server stand-ins, lets its
 * background work finish, and prints what the screen shows and what the engine was told.
 * The README's start command runs it.
 */
package com.rentevo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void start() throws Exception {
		ProfileServer profileServer = new ProfileServer().start();
		ListServer listServer = new ListServer(ListServer.DEFAULT_LIST).start();
		try {
			Activity activity = Robolectric.buildActivity(GunnerActivity.class).setup().get();
			settle();
			System.out.println("== screen of " + activity.getClass().getSimpleName());
			printViews(activity.getWindow().getDecorView(), "  ");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog");
				printViews(dialog.getWindow().getDecorView(), "  ");
			}
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			}
			System.out.println("== engine log");
			for (String line : engineLog()) {
				System.out.println("  " + line);
			}
		} finally {
			listServer.stop();
			profileServer.stop();
		}
	}

	/** waits for the AsyncTasks begun so far, then runs what they posted to the main thread */
	public static void settle() throws InterruptedException {
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			long end = System.currentTimeMillis() + 30000;
			while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** what the engine stand-in was told, in order */
	public static List<String> engineLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gameDSO")) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static void printViews(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printViews(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return Integer.toHexString(view.getId());
		}
	}
}
