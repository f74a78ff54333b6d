/*
 * Checks profile authentication against the local ProfileServer, which records every packet with
 * its command, port and body. The base class launch already sends one background authentication
 * and sets profiled and profilVersion, so counts here start at one and later packets sit after it.
 * send builds a ProfileSender with a fixed phone number and the app version and waits through
 * settle for the exchange to end. Exception replies come from restarting the server with other
 * arguments, and a split reply from swapping the server for a one-shot socket from answerOnce.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.host.ProfileServer;
import com.rentevo.nexus2.xml.ProfileData;
import com.rentevo.nexus2.xml.ProfileSender;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends GameTestBase {

	/**
	 * The same preferences file the activity writes its profile flags to.
	 */
	private SharedPreferences prefs() {
		return activity.getSharedPreferences("MyPrefsFile", 0);
	}

	/**
	 * Keeps the received packets with the given command, in arrival order.
	 */
	private List<ProfileServer.Packet> packets(int command) {
		List<ProfileServer.Packet> found = new ArrayList<ProfileServer.Packet>();
		for (ProfileServer.Packet packet : profileServer.received) {
			if (packet.command == command) {
				found.add(packet);
			}
		}
		return found;
	}

	private void send(String type) throws Exception {
		ProfileSender sender = new ProfileSender();
		sender.setProfileData(activity, "01012345678", Build.MODEL, SharedActivity.getVersion(), (byte) 1);
		sender.execute(type);
		settle();
	}

	@Test
	public void backgroundAuthenticationIsSavedAndSentOncePerVersion() throws Exception {
		assertEquals(1, packets(ProfileServer.AU_CS_APP_AUTH_V8).size());
		assertTrue(prefs().getBoolean("profiled", false));
		assertEquals("1.0.0", prefs().getString("profilVersion", null));

		// A second launch sends no new authentication, since profilVersion already holds the
		// current version.
		Robolectric.buildActivity(GunnerActivity.class).setup();
		settle();
		assertEquals(1, packets(ProfileServer.AU_CS_APP_AUTH_V8).size());
	}

	@Test
	public void authenticationAndSmsAgreementOnCall() throws Exception {
		// Clearing the preferences makes the next send look like a first run; the count of 2
		// includes the packet from the launch.
		prefs().edit().clear().commit();
		send(ProfileSender.TYPE_AUTHENTICATION);
		assertEquals(2, packets(ProfileServer.AU_CS_APP_AUTH_V8).size());
		assertTrue(prefs().getBoolean("profiled", false));

		prefs().edit().clear().commit();
		send(ProfileSender.TYPE_SMS_AGREE);
		assertEquals(1, packets(ProfileServer.AU_CS_SMS_AGREE).size());
		assertTrue(prefs().getBoolean("profiled", false));
	}

	@Test
	public void encryptedBodyGoesBase64ToItsPort() throws Exception {
		prefs().edit().clear().commit();
		// The encryption flag is static, so it is turned off in finally even if send throws.
		ProfileData.setUsingNetworkEncryption(true);
		try {
			send(ProfileSender.TYPE_AUTHENTICATION);
		} finally {
			ProfileData.setUsingNetworkEncryption(false);
		}
		// Index 1 is this test's packet, index 0 the launch's; the body begins with the
		// 11-character phone number, and the 5-character version sits at offset 80.
		ProfileServer.Packet packet = packets(ProfileServer.AU_CS_APP_AUTH_V8).get(1);
		assertEquals(ProfileServer.ENCRYPTED_PROFILE_PORT, packet.port);
		assertEquals("01012345678", new String(packet.body, 0, 11));
		assertEquals("1.0.0", new String(packet.body, 80, 5));
	}

	/** authentication on call against a server that answers with an exception */
	private AlertDialog exceptionAfterAuthentication(int exceptionAck, int forceKill) throws Exception {
		// Restarts the server so its replies carry the given exception acknowledgement and
		// force-kill values, with -50 as the first argument in every case here.
		profileServer.stop();
		profileServer = new ProfileServer(-50, exceptionAck, forceKill).start();
		prefs().edit().clear().commit();
		send(ProfileSender.TYPE_AUTHENTICATION);
		// The client then asks for the exception message once, and profiled stays false.
		assertEquals(1, packets(ProfileServer.AU_CS_GET_EXCEPTION_MESSAGE).size());
		assertFalse(prefs().getBoolean("profiled", false));
		return latestAlert();
	}

	@Test
	public void forceKillMessageFinishesTheGame() throws Exception {
		// Force kill 1 makes confirming the alert finish the activity; passMessageLetsTheGameGoOn
		// uses 0, where the game goes on.
		AlertDialog dialog = exceptionAfterAuthentication(1, 1);
		assertEquals(ProfileServer.EXCEPTION_MESSAGE, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void passMessageLetsTheGameGoOn() throws Exception {
		AlertDialog dialog = exceptionAfterAuthentication(1, 0);
		assertEquals(ProfileServer.EXCEPTION_MESSAGE, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void replySplitOverSegmentsIsReadWhole() throws Exception {
		profileServer.stop();
		// The server is stopped so answerOnce can bind its port; the reply then comes in two
		// pieces 200 ms apart, and profiled being set shows the client read on until the whole
		// reply had arrived.
		Thread server = answerOnce(ProfileServer.PROFILE_PORT, new byte[] { 6, 0, 0x13 }, new byte[] { 0x01, 1, 1 });
		prefs().edit().clear().commit();
		send(ProfileSender.TYPE_AUTHENTICATION);
		// Joining waits for the serving thread to hang up and release the port.
		server.join();
		assertTrue(prefs().getBoolean("profiled", false));
	}

	@Test
	public void failedExchangeShowsTheErrorMessage() throws Exception {
		// An acknowledgement of -1 makes the exchange fail, and the alert shows the client's own
		// error text rather than the server's message.
		AlertDialog dialog = exceptionAfterAuthentication(-1, 0);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("인증 에러"));
	}
}
