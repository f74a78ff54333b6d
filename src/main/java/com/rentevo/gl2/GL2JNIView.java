/*
 * A GLES 2 surface view whose renderer inits the engine on the first surface size, only resizes it
 * after that, and runs the engine's update on every frame. The init flag is static and shared by
 * all instances. Building a view resets the flag, so a new view inits the engine again on its
 * first onSurfaceChanged. Pause and resume reach the engine after the GL view's own handling.
 */
package com.rentevo.gl2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.rentevo.cartoonwars.gunner.JNINatives;
import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GLES 2 view: its renderer drives the engine's init, resize and frame update.
 */
public class GL2JNIView extends GLSurfaceView {

	/**
	 * Atomic because the renderer reads and sets it on the GL thread, while getIsInitGlView lets
	 * other threads read it.
	 */
	private static final AtomicBoolean isInitGlView = new AtomicBoolean(false);

	public GL2JNIView(Context context) {
		super(context);
		init();
	}

	public GL2JNIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// a new view has no surface yet, so the engine is not inited for it
		isInitGlView.set(false);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer());
	}

	public static AtomicBoolean getIsInitGlView() {
		return isInitGlView;
	}

	@Override
	public void onPause() {
		super.onPause();
		JNINatives.nativeOnPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		JNINatives.nativeOnResume();
	}

	public static class Renderer implements GLSurfaceView.Renderer {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		/**
		 * Example: a first call with 800x480 runs nativeInit(800, 480, files path) and sets the
		 * flag; a later call with 1024x600 only runs nativeResize.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			if (isInitGlView.get()) {
				JNINatives.nativeResize(width, height);
			} else {
				JNINatives.nativeInit(width, height, GunnerActivity.getMyActivity().getDataFile(null));
				isInitGlView.set(true);
			}
		}

		public void onDrawFrame(GL10 gl) {
			JNINatives.nativeUpdate();
		}
	}
}
