/*
 * Sends UI status codes to the activity by several routes (Natives.changeUIStatus, the static
 * OnUIStatusChange through callStatic, the view controller, and JNINatives), then checks which
 * inputs, news frame or finish they bring about. Most view changes are asserted only after idle()
 * runs the posted work.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.cartoonwars.gunner.ui.SkeletonUIControllerView;
import com.rentevo.nexus2.Natives;

import org.junit.Test;

public class UIStatusTest extends GameTestBase {

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void engineStatusShowsInputsNewsAndExits() throws Exception {
		// Status 16 brings up the enabled text input.
		Natives.changeUIStatus(16);
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.text_edit));
		assertTrue(activity.findViewById(R.id.text_edit).isEnabled());

		// Status 26 swaps the text input for the number input.
		callStatic(Natives.class, "OnUIStatusChange", 26);
		idle();
		assertEquals(View.INVISIBLE, visibility(R.id.text_edit));
		assertEquals(View.VISIBLE, visibility(R.id.number_edit));
		assertTrue(activity.findViewById(R.id.number_edit).isEnabled());

		// Status 19 shows the news frame and hides the number input.
		Natives.changeUIStatus(19);
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.FrameNews));
		assertEquals(View.INVISIBLE, visibility(R.id.number_edit));

		activity.uiViewControll.OnUIStatusChange(14);
		idle();
		assertEquals(View.GONE, visibility(R.id.FrameNews));
		assertFalse(activity.isFinishing());

		// Checked with no idle(), so finishing must start within this call.
		Natives.changeUIStatus(104);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Passes only if status 14 does not throw when both static input views are null.
	 */
	@Test
	public void statusBeforeTheInputsAreFoundHidesWithoutThem() {
		SkeletonUIControllerView.textInput = null;
		SkeletonUIControllerView.numberInput = null;
		Natives.changeUIStatus(14);
		idle();
	}

	@Test
	public void newsShownAndHiddenByEngine() throws Exception {
		JNINatives.OnUIStatusChange(19);
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.FrameNews));
		android.webkit.WebView news = (android.webkit.WebView) ((android.view.ViewGroup) activity.findViewById(R.id.FrameNews)).getChildAt(0);
		assertEquals(activity.getString(R.string.global_news_url_1), org.robolectric.Shadows.shadowOf(news).getLastLoadedUrl());

		JNINatives.OnUIStatusChange(14);
		idle();
		assertEquals(View.GONE, visibility(R.id.FrameNews));

		JNINatives.OnUIStatusChange(19);
		// Called before the looper idles, so the news frame never becomes visible and stays gone.
		JNINatives.hideKeyboard();
		idle();
		assertEquals(View.GONE, visibility(R.id.FrameNews));
	}
}
