/*
 * Drives the GL view's renderer by hand, reading it from GLSurfaceView's private mRenderer field
 * by reflection, and checks the engine calls it makes. It also checks that pending gifts are
 * awarded only after the GL view has inited the engine, and only once. It covers the offer wall
 * request count and the offer wall flag as well.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.cpi.GiftData;
import com.rentevo.nexus2.cpi.RentevoGift;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

public class EngineLoopTest extends GameTestBase {

	private GLSurfaceView.Renderer renderer() throws Exception {
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer) field.get(activity.findViewById(R.id.GL2JNIView));
	}

	@Test
	public void glLoopInitsResizesAndFollowsPauseAndResume() throws Exception {
		// A fresh activity's view has not inited the engine yet.
		assertFalse(GL2JNIView.getIsInitGlView().get());
		renderer().onSurfaceChanged(null, 800, 480);
		assertTrue(GL2JNIView.getIsInitGlView().get());
		renderer().onSurfaceChanged(null, 1024, 600);
		renderer().onDrawFrame(null);
		// The first size inits the engine with the files path; the second size only resizes.
		assertEquals(Arrays.asList("nativeInit(800, 480, " + activity.getFilesDir().getAbsolutePath() + ")", "nativeResize(1024, 600)"),
				engineLog().subList(engineLog().size() - 2, engineLog().size()));

		clearEngineLog();
		// Pausing and resuming the activity is expected to reach the view and report both events
		// to the engine.
		controller.pause();
		controller.resume();
		assertTrue(engineLog().containsAll(Arrays.asList("nativeOnPause()", "nativeOnResume()")));
	}

	@Test
	public void giftsAreAskedOnlyOnceTheGlViewIsUp() throws Exception {
		// Of these three pending gifts, only one award is expected: index 0 with value 500.
		RentevoGift.setPendingGifts(new JSONArray("[{name:'VC1',value:'500'},{name:'vc2',value:'10'},{name:'vc1',value:'lots'}]"));
		JNINatives.requestRentevoGift();
		// Before the GL view inits the engine, a gift request awards nothing.
		assertFalse(engineLog().toString().contains("nativeRentevoCPIAward"));

		renderer().onSurfaceChanged(null, 800, 480);
		JNINatives.requestRentevoGift();
		assertEquals(Arrays.asList("nativeRentevoCPIAward(0, 500)"), filter("nativeRentevoCPIAward"));

		// A repeat request awards nothing new, so each gift is paid once.
		JNINatives.requestRentevoGift();
		assertEquals(1, filter("nativeRentevoCPIAward").size());
	}

	/**
	 * Keeps the engine log lines that start with the prefix, in their original order.
	 */
	private static java.util.List<String> filter(String prefix) {
		java.util.List<String> lines = new java.util.ArrayList<String>();
		for (String line : engineLog()) {
			if (line.startsWith(prefix)) {
				lines.add(line);
			}
		}
		return lines;
	}

	@Test
	public void offerWallAndItsFlag() throws Exception {
		int before = RentevoGift.getOfferRequests();
		JNINatives.openRentevoCPIOfferWall();
		assertEquals(before + 1, RentevoGift.getOfferRequests());
		// The flag is static, so it is reset in finally to keep it out of later tests.
		GiftData.isOfferwallEnabled = true;
		try {
			assertEquals(true, callStatic(JNINatives.class, "isOfferwallEnabled"));
		} finally {
			GiftData.isOfferwallEnabled = false;
		}
	}
}
