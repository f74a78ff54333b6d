/*
 * Full-screen touch area sized to the display in pixels that draws nothing. Its coordinate
 * converters always return 0, and onAction throws their results away, so touches delivered here
 * have no effect in this class.
 */
package com.rentevo.cartoonwars.gunner.ui;

import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.nexus2.ui.NeoUIArea;

public class UIFullTouch extends NeoUIArea {
    @Override
    public void initialize() {
        DisplayMetrics _dispMetrics = new DisplayMetrics();
        // Reads the current default display size, so the area matches the orientation at
        // initialize time; an 800 by 480 display gives setPosition(0, 0, 800, 480).
        GunnerActivity.getMyActivity().getWindowManager().getDefaultDisplay().getMetrics(_dispMetrics);
        int width = _dispMetrics.widthPixels;
        int height = _dispMetrics.heightPixels;
        setPosition(0, 0, width, height);
    }

    @Override
    public void releaseAll() {
    }

    @Override
    public void onDraw(Canvas _canvas) {
    }

    public int convertScreenX(int _x) {
        // Returns 0 for every input, so any value taken from it maps to the left edge.
        return 0;
    }

    public int convertScreenY(int _y) {
        // Returns 0 for every input, just like convertScreenX.
        return 0;
    }

    @Override
    public void onAction(int _uiAreaAction, float _px, float _py, int _pointerId) {
        // The pointer coordinates are cut to int and passed through, but neither result is stored
        // or used.
        convertScreenX((int) _px);
        convertScreenY((int) _py);
    }
}
