/*
 * Connects native game code to the Android side, in both directions. The native methods send
 * lifecycle, touch, purchase and reward events down. The static Java methods answer the native
 * side by reaching the running activity through GunnerActivity.getMyActivity(), so most of them
 * need that activity to exist. The device-info getters return strings as byte arrays in the
 * platform default charset.
 */
package com.rentevo.cartoonwars.gunner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.cartoonwars.gunner.ui.SkeletonUIControllerView;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.GiftData;
import com.rentevo.nexus2.xml.NewsViewTask;
import com.rentevo.nexus2.xml.NexusUtils;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

public class JNINatives {
	
	public static native void nativeInit();
	public static native void nativeResize( int _w, int _h );
	public static native void nativeUpdate();
	public static native void nativeInit(int _w, int _h, String _directory);
	public static native void nativeInit(String _directory);
	public static native void nativeInit(int _w, int _h);
	public static native void nativeOnDestory();
	public static native void nativeOnPause();
	public static native void nativeOnResume();
	public static native void nativeOnEvent( int _eventID );
	public static native void nativeOnTouch( int _type, float _x, float _y, int _id );
	public static native void nativeOnTstorePreDeposit(int _price, int _gold);
	public static native void InitializeJNIGlobalRef();
	public static native void nativeTapjoyAward(int gold);
	public static native void nativeDeposit( int _price, boolean _isSuccess );
	public static native void nativeWithdraw( int _price );
	public static native void nativeSetResDirectory( String _dir );
	public static native void nativeOnTstoreResult( boolean _isSuccess, int orderID, int gold);
	
	/**
	 * This field is created when the class loads. The no-argument Handler binds to that thread's
	 * Looper, so loading this class on a thread without a Looper throws.
	 */
	private static Handler handler = new Handler();
	public static void openUrl(String _query) {
		try {
			 // Intent.getIntent parses the query as a URI, and the intent is then forced to
			 // ACTION_VIEW. A malformed URI or a missing handler is only printed, so the caller
			 // gets no sign of failure.
			 GunnerActivity.getMyActivity().startActivity(Intent.getIntent(_query)   
		                .setAction(Intent.ACTION_VIEW));   
		  
		    } catch (URISyntaxException e) {
		    	e.printStackTrace();
		    } catch (ActivityNotFoundException e) {
		    	e.printStackTrace();
		    }
	}
	
	public static void deleteSaveFile( String fileName )
	{
		GunnerActivity.getMyActivity().deleteSaveFile( fileName );
	}
	
	//------------------------------------------------------
	// openUrl 
	//------------------------------------------------------
	public static void openUrl(String url, String title) {
		// This overload passes the title along and lets the activity open the page, instead of
		// firing an Intent here.
		GunnerActivity.getMyActivity().openUrl(url, title);
	}
	
	public static String getDataFile( String path ) {
		return GunnerActivity.getMyActivity().getDataFile( path );
	}
	
	public static void showAlertDialog( int _type )
	{
		GunnerActivity.getMyActivity().showAlertDialog( _type );
	}
	
	public static void showNetworkMessage( int _type )
	{
		GunnerActivity.getMyActivity().showNetworkMessage( _type );
	}
	
	public static void showBuyGoldDialog( int _gold )
	{
		GunnerActivity.getMyActivity().showBuyGoldDialog( _gold );
	}
	
	public static void showAwardTapjoyDialog( int _gold )
	{
		GunnerActivity.getMyActivity().showAwardTapjoyDialog( _gold );
	}
	
	public static void showAwardRentevoCPIDialog( int _itemType, int _value )
	{
		GunnerActivity.getMyActivity().showAwardRentevoCPIDialog( _itemType,_value );
	}
	
	public static void showGiftDialog( int _gold )
	{
		GunnerActivity.getMyActivity().showGiftDialog( _gold );
	}
	
	public static void showReconfirmDialog( int _gold )
	{
		GunnerActivity.getMyActivity().showReconfirmDialog( _gold );
	}
	
	public static void showToastNExit(String _msg, boolean _bExit) 
	{
		GunnerActivity.getMyActivity().showToastNExit( _msg, _bExit );
	}
	
	public static void showLoadingDialog()
	{
		GunnerActivity.getMyActivity().showLoadingDialog();
	}
	
	public static void hideLoadingDialog()
	{
		GunnerActivity.getMyActivity().hideLoadingDialog();
	}
	
	public static void showKeyboard()
	{
		GunnerActivity.getMyActivity().showKeyboard();
	}
	
	public static void hideKeyboard()
	{
		GunnerActivity.getMyActivity().hideKeyboard();
		
		// Closing the keyboard also puts the UI back into full-touch mode, and through
		// OnUIStatusChange that hides the news view.
		OnUIStatusChange( SkeletonUIControllerView.UI_STATUS_FULLTOUCH );
	}
	
	//------------------------------------------------------
	// 사운드, Method
	//------------------------------------------------------
	public static void playSound(int sndID, boolean isLoop) { 
		GunnerActivity.getMyActivity().playSound(sndID, isLoop);
	}

	public static void stopSound() {
		GunnerActivity.getMyActivity().stopSound();
	}

	public static void vibrate(int time) {
		GunnerActivity.getMyActivity().vibrate(time);
	}

	public static void stopBGM() {
		GunnerActivity.getMyActivity().stopBGM();
	}
	
	public static void OnUIStatusChange( int _state )
	{
		// Only the full-touch and news states have an effect, and any other value is ignored. For
		// example, full-touch hides the news view.
		switch(_state)
		{
		case SkeletonUIControllerView.UI_STATUS_FULLTOUCH:
			NewsViewTask.hideNewsView();
			break;
		case SkeletonUIControllerView.UI_STATUS_NEWS:
			NewsViewTask.showNewsView();
			break;
		}
	}
	
	private static byte[] getPhoneNumber()
	{
		// The phone number string is turned into bytes with the platform default charset, as in
		// each getter below.
		return  NexusUtils.getPhoneNumber(GunnerActivity.getMyActivity()).getBytes();
	}
	
	private static byte[] getOldPhoneNumber()
	{
		return NexusUtils.getOldPhoneNumber(GunnerActivity.getMyActivity()).getBytes();
	}
	
	private static byte[] getPhoneModel()
	{
		return NexusUtils.getPhoneModel().getBytes();
	}
	
	private static byte[] getMacAddress()
	{
		return NexusUtils.getMacAddress(GunnerActivity.getMyActivity()).getBytes();
	} 
	
	private static byte[] getDeviceID()
	{
		return NexusUtils.getDeviceID(GunnerActivity.getMyActivity()).getBytes();
	}
	
	private static byte[] getAndroidID()
	{
		return NexusUtils.getAndroidID(GunnerActivity.getMyActivity()).getBytes();
	}
	
	private static byte[] getSimSerialNumber()
	{
		return NexusUtils.getSimSerialNumber(GunnerActivity.getMyActivity()).getBytes();
	}
	
	private static byte[] getOsVersion()
	{
		return NexusUtils.getOsVersion().getBytes();
	}
	
	private static byte[] getDeviceType()
	{
		// The device type is a fixed label rather than a value read from the device.
		return "AD Default".getBytes();
	}
	
	public static byte[] getVersion()
	{
		return GunnerActivity.getVersion().getBytes();
	}
	
	public static byte[] getApplicationID()
	{
		return "".getBytes();
	}
	
	public static void showNetworkMessage( byte[] msg ) 
	{
		String strMsg = null;
		try {
			// KSC5601 is a Korean charset. If the runtime lacks it, strMsg stays null and null is
			// passed on to the activity.
			strMsg = new String( msg, "KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		GunnerActivity.getMyActivity().showNetworkMessage(strMsg);
	}
	
	private static byte[] getInputKeyboardResult()
	{
		// When nothing has been typed, this returns an empty array instead of null, so the caller
		// always gets a byte array.
		if( GunnerActivity.getMyActivity().uiViewControll.textInputed == null )
		{
			return "".getBytes();
		}
		else
		{
			return GunnerActivity.getMyActivity().uiViewControll.textInputed.getBytes();			
		}
	}
	
	public static native void nativeOnAndroidResult(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3);

	private static int getGameDifficulty() {
		
		// The difficulty value comes entirely from the activity, and no checks are done here.
		return GunnerActivity.getMyActivity().getGameDifficulty();
		
	}	
	
	private static void showDummy()
	{
		GunnerActivity.getMyActivity().showDummy();
	}
	
	//------------------------------------------------------
	// getIsKorean
	//------------------------------------------------------
	private static boolean isKorean() {
		String strKor = GunnerActivity.getMyActivity().getResources().getString(R.string.global_local_is_kor);
		
		// The resource text is trimmed and lowercased before the compare. So " YES " gives true,
		// while "y" or a missing value gives false.
		return (strKor != null && strKor.trim().toLowerCase().equals( "yes" )) ? true : false;
	}

	public static native String NativeGetPublicKey();
	public static native void nativeRentevoCPIAward(int _itemType, int _value);
	public static native void nativeGoogleInAppBillingResult(int requestCode, String request, String response); 	

	//------------------------------------------------------
	// CPI ...
	//------------------------------------------------------
	public static void openRentevoCPIOfferWall() {
		
		GunnerActivity.getMyActivity().openRentevoCPIOfferWall();		
	}
	
	
	private static boolean isOfferwallEnabled() {
		// This reads a static flag straight from GiftData, so it does not need the activity.
		return  GiftData.isOfferwallEnabled;

	}
	//============================================================
	// Gift...
	//============================================================
	public static void requestRentevoGift() {
		// The request is sent only after the GL view reports it has initialized. Before that the
		// call does nothing and is not queued or retried.
		if ( GL2JNIView.getIsInitGlView().get() == true ) {
			RentevoGift.requestRentevoGift();
		}		
	}


	
}
