package com.rentevo.nexus2.ui;

import android.graphics.Canvas;

/**
 * A rectangular part of the UI controller's screen that can be hidden and that takes touches.
 */
public abstract class NeoUIArea {
	/**
	 * A new area starts hidden, so it takes no touches until it is shown.
	 */
	public boolean mIsHidden = true;
	public int mStatus = 0;
	protected int mX, mY, mWidth, mHeight;

	public void setPosition(int _x, int _y, int _w, int _h) {
		mX = _x;
		mY = _y;
		mWidth = _w;
		mHeight = _h;
	}

	public void setIsHidden(boolean _isHidden) {
		mIsHidden = _isHidden;
	}

	public boolean isInside(float _px, float _py) {
		// The right and bottom edges are excluded. With x 10 and width 20, 10 is inside and 30 is
		// not.
		return _px >= mX && _px < mX + mWidth && _py >= mY && _py < mY + mHeight;
	}

	public abstract void initialize();

	public abstract void releaseAll();

	public abstract void onDraw(Canvas _canvas);

	public abstract void onAction(int _uiAreaAction, float _px, float _py, int _pointerId);
}
