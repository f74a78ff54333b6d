/*
 * Checks the device facts that the engine reads through the two native bridges, called by
 * reflection. Every listed fact must return non-null on each bridge. The facts that are compared
 * come back as the bytes of the platform value. The phone number test confirms that a read is
 * saved and later returned as the old number. Network availability follows the active network and
 * drops to -1 when there is none.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.rentevo.nexus2.Natives;

import org.junit.Test;

public class DeviceTest extends GameTestBase {
	private static final String[] FACTS = { "getPhoneNumber", "getOldPhoneNumber", "getPhoneModel", "getMacAddress",
			"getDeviceID", "getAndroidID", "getSimSerialNumber", "getOsVersion", "getDeviceType" };

	@Test
	public void deviceFactsAreNeverNull() throws Exception {
		for (String fact : FACTS) {
			assertNotNull(fact, callStatic(JNINatives.class, fact));
			// getOldPhoneNumber is checked only on JNINatives.
			if (!fact.equals("getOldPhoneNumber")) {
				assertNotNull(fact, callStatic(Natives.class, fact));
			}
		}
		assertArrayEquals(Build.MODEL.getBytes(), (byte[]) callStatic(Natives.class, "getPhoneModel"));
		assertArrayEquals(Build.VERSION.RELEASE.getBytes(), (byte[]) callStatic(JNINatives.class, "getOsVersion"));
		// The device type and the version are fixed byte strings here.
		assertArrayEquals("AD Default".getBytes(), (byte[]) callStatic(JNINatives.class, "getDeviceType"));
		assertArrayEquals("1.0.0".getBytes(), JNINatives.getVersion());
		assertEquals(false, callStatic(JNINatives.class, "isKorean"));
	}

	@Test
	public void phoneNumberIsKept() throws Exception {
		// Reading the line number needs the phone state permission, so it is granted before the
		// number is set.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		assertArrayEquals("01012345678".getBytes(), (byte[]) callStatic(Natives.class, "getPhoneNumber"));
		// The old number is the one saved by the read just above.
		assertArrayEquals("01012345678".getBytes(), (byte[]) callStatic(JNINatives.class, "getOldPhoneNumber"));
	}

	@Test
	public void netAvailabilityFollowsTheNetwork() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(connectivity.getActiveNetworkInfo().getType(), Natives.isNetAvailable());
		// With no active network, both isNetAvailable and netConnect return -1.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, Natives.isNetAvailable());
		assertEquals(-1, callStatic(Natives.class, "netConnect"));
	}
}
