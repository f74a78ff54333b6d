/*
 * Forces GunnerMultiTouchInput to load when this class initializes and forwards setup and touch
 * events to its static methods.
 */
package com.rentevo.ui.touch;

import android.view.MotionEvent;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;

public class WrapSharedMultiTouchInput
{
	// Fails class initialization if GunnerMultiTouchInput cannot be loaded.
	static
	{
		try
		{
			Class.forName("com.rentevo.ui.touch.GunnerMultiTouchInput");
		}
		catch ( Exception ex )
		{
			throw new RuntimeException(ex);
		}
	}

	public static void checkAvailable( GunnerActivity _app )
    {
    	GunnerMultiTouchInput.init(_app);
    }
    private GunnerMultiTouchInput mInstance;

    /**
     * Passes the event straight through and returns that class's result unchanged.
     */
    public static boolean OnInput( MotionEvent e )
    {
        return GunnerMultiTouchInput.OnInput( e );
    }
}
