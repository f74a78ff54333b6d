/*
 * Checks how the engine's openUrl calls are routed. A one-argument call becomes an ACTION_VIEW
 * intent; a two-argument call with a web address opens a dialog whose WebView loads the address
 * with the parameters joined after a question mark, while a two-argument call with another scheme
 * is started as an intent. Addresses no installed app can handle are dropped without crashing the
 * activity.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.nexus2.Natives;

import org.junit.Test;

public class LinkTest extends GameTestBase {

	/**
	 * Takes the next activity intent the activity started, as Robolectric recorded it; null when
	 * nothing was started.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Opens the web dialog, checks it is showing and returns the address its WebView loaded last.
	 */
	private String webDialogUrl(String url, String params) {
		JNINatives.openUrl(url, params);
		idle();
		assertTrue(latestDialog().isShowing());
		return shadowOf((WebView) latestDialog().findViewById(R.id.rankwebview)).getLastLoadedUrl();
	}

	@Test
	public void linksOpenIntentsAndTheWebDialog() {
		JNINatives.openUrl("http://event.example/page");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://event.example/page", view.getDataString());

		assertEquals("http://rank.example/list?id=7", webDialogUrl("http://rank.example/list", "id=7"));
	}

	@Test
	public void linksNoAppOpensAreDropped() {
		// checkActivities(true) makes starting an intent that nothing resolves throw, which each
		// of the following calls must survive.
		shadowOf(activity.getApplication()).checkActivities(true);
		JNINatives.openUrl("noapp://page");
		Natives.openUrl("noapp://page");
		JNINatives.openUrl("tstore://PRODUCT_VIEW/0000256717/0", "");
		webDialogUrl("http://rank.example/list", null);
		WebView web = (WebView) latestDialog().findViewById(R.id.rankwebview);
		// The WebView client claims a link no app can open by returning true, and the dialog is
		// closed instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "noapp://page"));
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void emptyParamsAndStoreLinks() {
		// Blank or null parameters leave the address unchanged, with no question mark added.
		assertEquals("http://rank.example/list", webDialogUrl("http://rank.example/list", " "));
		assertEquals("http://rank.example/top", webDialogUrl("http://rank.example/top", null));

		JNINatives.openUrl("tstore://PRODUCT_VIEW/0000256717/0", "");
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("tstore://PRODUCT_VIEW/0000256717/0", store.getDataString());

		Natives.openUrl("http://event.example/other");
		assertEquals("http://event.example/other", nextStarted().getDataString());
	}
}
