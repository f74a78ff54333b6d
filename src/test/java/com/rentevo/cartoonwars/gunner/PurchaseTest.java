/*
 * Follows in-app purchases from the reconfirm dialog or an engine request into the engine log. The
 * store reports unpaid unless setPaidForTest(true) is called, and the After method puts that back;
 * only a paid store yields NativeResponseIAP and true as the second nativeDeposit argument.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.rentevo.nexus2.Natives;

import org.junit.After;
import org.junit.Test;

import billing.StoreBilling;

public class PurchaseTest extends GameTestBase {

	@After
	public void storeUnpaid() {
		StoreBilling.setPaidForTest(false);
	}

	/**
	 * Shows the reconfirm dialog for a purchase code and returns it once the looper has run.
	 */
	private AlertDialog reconfirm(int price) {
		JNINatives.showReconfirmDialog(price);
		idle();
		return latestAlert();
	}

	@Test
	public void purchaseReachesStoreAndEngine() {
		AlertDialog dialog = reconfirm(5);
		String message = shadowOf(dialog).getMessage().toString();
		// Code 5 gives a message starting with [35,000 Gold] and naming 4.99, and confirming it
		// logs nativeDeposit(5, false).
		assertTrue(message, message.startsWith("[35,000 Gold]") && message.contains("4.99"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engineLog().contains("nativeDeposit(5, false)"));
		assertFalse(engineLog().toString().contains("NativeResponseIAP"));
	}

	@Test
	public void engineRequestedPurchaseAndPaidStore() throws Exception {
		// An engine request for the 9.99 product logs a deposit of 10, false while the store is
		// unpaid.
		callStatic(Natives.class, "requestIAP", 2, "cwgunnerf2p_9.99.", "80,000 Gold".getBytes());
		idle();
		assertTrue(engineLog().contains("nativeDeposit(10, false)"));

		StoreBilling.setPaidForTest(true);
		callStatic(Natives.class, "requestIAP", 2, "cwgunnerf2p_9.99.", "80,000 Gold".getBytes());
		idle();
		assertTrue(engineLog().contains("nativeDeposit(10, true)"));
		assertTrue(engineLog().contains("NativeResponseIAP(cwgunnerf2p_9.99., 2)"));
	}

	@Test
	public void cancelledPurchaseReachesNothing() {
		// The negative button cancels, and no deposit of any kind is logged.
		reconfirm(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(engineLog().toString().contains("nativeDeposit"));
	}
}
