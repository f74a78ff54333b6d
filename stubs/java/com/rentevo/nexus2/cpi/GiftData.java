/*
 * Stand-in for the CPI reward SDK's gift data (the SDK can't be had here).
 */
package com.rentevo.nexus2.cpi;

public class GiftData {
	public static boolean isOfferwallEnabled = false;
}
