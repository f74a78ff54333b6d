/*
 * Stand-in for the CPI reward SDK (the SDK and its server can't be had here): it answers the
 * listener with no gift unless a test's own call set one, and its offer wall opens nothing.
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONArray;

public class RentevoGift {
	private static RentevoGiftListener listener;
	private static JSONArray pendingGifts;
	private static int offerRequests;

	public static void setRentevoGiftListener(RentevoGiftListener _listener) {
		listener = _listener;
	}

	public static void requestRentevoGift() {
		if (listener == null) {
			return;
		}
		JSONArray _gifts = pendingGifts;
		pendingGifts = null;
		if (_gifts == null) {
			listener.onGetGiftFailed("no gift");
		} else {
			listener.onGetGift(_gifts);
		}
	}

	public static void requestOffer() {
		offerRequests++;
	}

	/** for tests: the gifts the next request answers with */
	public static void setPendingGifts(JSONArray _gifts) {
		pendingGifts = _gifts;
	}

	/** for tests: how often the offer wall was asked for */
	public static int getOfferRequests() {
		return offerRequests;
	}
}
