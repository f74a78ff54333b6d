/*
 * Covers push registration and push messages. A registration broadcast saves the id under
 * registrationId and uploads it to the server's push port; regiSent is set only after the server
 * acknowledges, and a relaunch with it set sends nothing more. Messages arriving through either
 * the remote or the local action show a toast and post a notification whose tap opens the callback
 * address.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.host.ProfileServer;
import com.rentevo.nexus2.xml.ProfileSender;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends GameTestBase {

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("MyPrefsFile", 0);
	}

	/**
	 * Counts packets that arrived on the push port, whatever their command.
	 */
	private int pushPackets() {
		int count = 0;
		for (ProfileServer.Packet packet : profileServer.received) {
			if (packet.port == ProfileServer.PUSH_PORT) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sends the registration broadcast with one extra, then settles twice so the upload the
	 * broadcast starts has also ended before any check.
	 */
	private void registration(String extra, String value) throws Exception {
		activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value));
		settle();
		settle();
	}

	@Test
	public void registrationIsSavedUploadedAndMarkedSent() throws Exception {
		registration("registration_id", "reg-4711");
		assertEquals("reg-4711", prefs().getString("registrationId", null));
		assertTrue(prefs().getBoolean("regiSent", false));
		assertEquals(1, pushPackets());
		// The last packet received is the upload, with the id inside its body.
		ProfileServer.Packet upload = profileServer.received.get(profileServer.received.size() - 1);
		assertEquals(ProfileServer.CS_REGISTER_AD, upload.command);
		assertTrue(new String(upload.body).contains("reg-4711"));

		// A relaunch finds regiSent set and uploads nothing.
		Robolectric.buildActivity(GunnerActivity.class).setup();
		settle();
		assertEquals(1, pushPackets());
	}

	@Test
	public void failedRegistrationChangesNothing() throws Exception {
		// An error extra and an unregistered extra each leave no saved id and send nothing.
		registration("error", "SERVICE_NOT_AVAILABLE");
		registration("unregistered", "com.rentevo.cartoonwars.gunner.cn");
		assertNull(prefs().getString("registrationId", null));
		assertEquals(0, pushPackets());
	}

	@Test
	public void uploadWithoutAckIsNotMarkedSent() throws Exception {
		// With the server stopped, the id is still saved but regiSent stays false.
		profileServer.stop();
		registration("registration_id", "reg-4711");
		assertEquals("reg-4711", prefs().getString("registrationId", null));
		assertFalse(prefs().getBoolean("regiSent", false));
	}

	@Test
	public void uploadEndsWhenTheServerHangsUpWithoutTheAnswer() throws Exception {
		profileServer.stop();
		// answerOnce reads the upload, writes four bytes and hangs up; get with a ten-second limit
		// fails the test if the task keeps waiting for more.
		Thread server = answerOnce(ProfileServer.PUSH_PORT, new byte[] { 0, 0, 1, 0 });
		ProfileSender sender = new ProfileSender();
		sender.setProfileData(activity, "01012345678", Build.MODEL, "1.0.0", (byte) 1);
		sender.setAdditionalC2dmInfo("reg-4711", "device", "mac", "ko_KR");
		sender.execute(ProfileSender.TYPE_C2DM_REGISTER_BACKGROUND).get(10, TimeUnit.SECONDS);
		server.join();
	}

	@Test
	public void pushMessageShowsToastAndNotification() throws Exception {
		for (String action : new String[] { "com.google.android.c2dm.intent.RECEIVE", "com.rentevo.push.intent.LOCAL" }) {
			activity.sendBroadcast(new Intent(action).putExtra("title", "Event").putExtra("sender", "Gunner")
					.putExtra("msg", "Double gold today").putExtra("callback", "http://event.example/today"));
			idle();
			// Title, sender and message each end with a newline in the toast text.
			assertEquals("Event\nGunner\nDouble gold today\n", ShadowToast.getTextOfLatestToast());
		}
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's content intent must open the callback address as an ACTION_VIEW
		// intent.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent callback = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, callback.getAction());
		assertEquals("http://event.example/today", callback.getDataString());
	}
}
