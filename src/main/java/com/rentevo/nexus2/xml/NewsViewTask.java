/*
 * Shows or hides the news frame, in both cases by posting the work to the UI thread of the current
 * activity. Showing loads the configured news address into the frame's first child, which is cast
 * to WebView, and then makes the frame visible.
 */
package com.rentevo.nexus2.xml;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;

/**
 * Shows and hides the main screen's news frame, on the UI thread.
 */
public class NewsViewTask {

	public static void showNewsView() {
		final GunnerActivity _activity = GunnerActivity.getMyActivity();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup _frame = (ViewGroup) _activity.findViewById(R.id.FrameNews);
				((WebView) _frame.getChildAt(0)).loadUrl(_activity.getString(R.string.global_news_url_1));
				_frame.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void hideNewsView() {
		final GunnerActivity _activity = GunnerActivity.getMyActivity();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// GONE also gives up the frame's space in the layout.
				_activity.findViewById(R.id.FrameNews).setVisibility(View.GONE);
			}
		});
	}
}
