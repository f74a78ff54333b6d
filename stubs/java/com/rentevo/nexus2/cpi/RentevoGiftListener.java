/*
 * Stand-in for the CPI reward SDK's listener interface (the SDK can't be had here).
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONArray;

public interface RentevoGiftListener {
	void onGetGift(JSONArray gifts);

	void onGetGiftFailed(String reason);
}
