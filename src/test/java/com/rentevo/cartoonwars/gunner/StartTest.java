/*
 * Checks what launching GunnerActivity sets up and what tearing it down releases. After the base
 * class launch the views are wired to the UI controller, both input fields and the loading bar are
 * hidden, the engine has been told to resume, a push registration service was started and the
 * first authentication reached the server. Destroying the activity must tell the engine, mark it
 * as exiting, shut down its scheduler and null the sound pool, the last two read by reflection.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.host.ProfileServer;
import com.rentevo.nexus2.Natives;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startShowsMainScreenAndBeginsBackgroundWork() {
		// The UI controller is the same object as the UIView01 view and as the listener the engine
		// calls.
		assertSame(activity, GunnerActivity.getMyActivity());
		assertTrue(activity.findViewById(R.id.GL2JNIView) instanceof GL2JNIView);
		assertSame(activity.uiViewControll, activity.findViewById(R.id.UIView01));
		assertSame(activity.uiViewControll, Natives.getUiListener());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_edit).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.number_edit).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.FrameNews).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(android.R.attr.label).getVisibility());
		assertEquals("1.0.0", SharedActivity.getVersion());
		// For the name "any", getDataFile returns the files directory path itself.
		assertEquals(activity.getFilesDir().getAbsolutePath(), activity.getDataFile("any"));
		assertTrue(engineLog().contains("nativeOnResume()"));

		// The registration request names the gsf package explicitly.
		Intent register = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());

		assertEquals(ProfileServer.AU_CS_APP_AUTH_V8, profileServer.received.get(0).command);
		assertTrue(activity.getSharedPreferences("MyPrefsFile", 0).getBoolean("profiled", false));
	}

	@Test
	public void quitTellsEngineReleasesSoundAndStopsScheduler() throws Exception {
		controller.pause().stop().destroy();
		assertTrue(engineLog().contains("nativeOnDestory()"));
		assertTrue(activity.isExit());
		// scheduler is a private field of SharedActivity, so reflection is the way to see it was
		// shut down.
		java.lang.reflect.Field scheduler = SharedActivity.class.getDeclaredField("scheduler");
		scheduler.setAccessible(true);
		assertTrue(((java.util.concurrent.ExecutorService) scheduler.get(activity)).isShutdown());
		java.lang.reflect.Field pool = com.rentevo.nexus2.ui.NexusSound.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertNull(pool.get(null));
	}
}
