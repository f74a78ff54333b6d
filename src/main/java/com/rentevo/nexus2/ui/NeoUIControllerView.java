/*
 * Abstract base of the on-screen UI layer: it holds the current UI status and a list of areas, and
 * a subclass supplies setup, hiding and the layout for each status. changeUIStatus hides
 * everything, stores the new status, then lets the subclass show what fits it. Each touch goes
 * first to the shared multi-touch wrapper and the touch class, then to every visible area that
 * contains the touch point.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentevo.cartoonwars.gunner.GunnerSound;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusTouch;
import com.rentevo.ui.touch.WrapSharedMultiTouchInput;

import java.util.ArrayList;

/**
 * Base of the UI controller: keeps the UI status and the sub-areas, and takes the engine's UI
 * callbacks and the screen's touches.
 */
public abstract class NeoUIControllerView extends View implements Natives.UIListener {

	public static class UIAreaList {
		private final ArrayList<NeoUIArea> areas = new ArrayList<NeoUIArea>();

		/**
		 * An index past the end returns null instead of throwing.
		 */
		public Object getElement(int _index) {
			return _index < areas.size() ? areas.get(_index) : null;
		}

		public int getElemetsSize() {
			return areas.size();
		}
	}

	public String textInputed = "";
	public String numberInputed = "";
	protected int uiStatus = 0;
	protected UIAreaList subViews = new UIAreaList();
	private final GunnerSound sound = new GunnerSound();
	private boolean isInitialized = false;

	public NeoUIControllerView(Context _context) {
		super(_context);
	}

	public NeoUIControllerView(Context _context, AttributeSet _attribute) {
		super(_context, _attribute);
	}

	public abstract void onInitialize();

	public abstract void hideAllUI();

	public abstract void setUIState();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// the activity's layout is complete once this view is attached
		if (!isInitialized) {
			isInitialized = true;
			onInitialize();
		}
	}

	public void addSubView(NeoUIArea _area) {
		subViews.areas.add(_area);
	}

	public void changeUIStatus(int _status) {
		// Hiding before the status changes lets setUIState show only the areas that belong to the
		// new status.
		hideAllUI();
		uiStatus = _status;
		setUIState();
	}

	public void OnSoundPlay(int sndID, int vol, boolean isLoop) {
		sound.playSound(sndID, vol, isLoop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WrapSharedMultiTouchInput.OnInput(event);
		NexusTouch.onTouchEvent(event);
		// Only the pointer that caused the action is hit-tested; a move event has index 0, so only
		// the first pointer is checked.
		int _index = event.getActionIndex();
		float _x = event.getX(_index);
		float _y = event.getY(_index);
		// Every visible area that contains the point gets the action, so overlapping areas all
		// receive it.
		for (NeoUIArea _area : subViews.areas) {
			if (!_area.mIsHidden && _area.isInside(_x, _y)) {
				_area.onAction(event.getActionMasked(), _x, _y, event.getPointerId(_index));
			}
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
