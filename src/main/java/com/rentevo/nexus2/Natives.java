/*
 * Bridges native code and the Android activity. Static methods read and write assets and private
 * files, report device and network details, and forward sound, vibration and status calls to
 * listeners. They also show a progress indicator, start purchases and pass touch-gesture settings
 * on. Event and UI callbacks go through two listener slots that the host fills with
 * setEventListener and setUIListener. The gesture methods go through the shared nexusTouch
 * instance, which must be assigned before they run. View work and purchase requests are posted to
 * a Handler, and purchase details are handed over through static fields on GunnerActivity.
 */
package com.rentevo.nexus2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;
import com.rentevo.cartoonwars.gunner.ui.SkeletonUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.xml.NexusUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

public class Natives
{	
	public static interface EventListener {
	    public void OnMessage(String msg);
	    public void GWSwapBuffers();
	}
	/**
	 * Receives messages and buffer-swap requests; while it is null, OnMessage and GWSwapBuffers
	 * drop the call silently.
	 */
	private static EventListener eventListener = null;
	public static void setEventListener(EventListener _listener) {eventListener = _listener;}
	// import functions
	private static void OnMessage(String _msg) {
	    if(eventListener != null) eventListener.OnMessage(_msg);
	}
	private static void GWSwapBuffers() {
	    if(eventListener != null) eventListener.GWSwapBuffers();
	}
	
	public static interface UIListener {
        public void OnUIStatusChange(int _status);
        public void OnSoundPlay(int sndID, int vol, boolean isLoop);
        public void OnStopSound();
        public void OnVibrate(int _time);
        public void OnEvent(int _event);
    }
	
	
    /**
     * Receives status, sound, vibration and event calls; the five forwarding methods below use it
     * without a null check, so it has to be set before any of them runs.
     */
    private static UIListener uiListener = null;
    public static void setUIListener(UIListener _listener) {uiListener = _listener;}
    //import functions
    private static void OnUIStatusChange(int _status) {
    	uiListener.OnUIStatusChange(_status);
    }
    
    private static void OnSoundPlay(int sndID, int vol, boolean isLoop) {
    	uiListener.OnSoundPlay(sndID, vol, isLoop);
    }

    private static void OnStopSound(){
    	uiListener.OnStopSound();
    }
    
    private static void OnVibrate(int _time) {
    	uiListener.OnVibrate(_time);
    }
    
    private static void OnEvent(int _event) {
    	uiListener.OnEvent(_event);
    }
    
    /**
     * Reports an asset's size as the available() count of its opened stream, or 0 when the asset
     * cannot be opened, so a present but empty asset also gives 0.
     */
    private static int isAssetExist(String _fileName) {
        int length = 0;
        InputStream input = null;
        try {
            input = GunnerActivity.getMyActivity().getAssets().open(_fileName);
            length = input.available();
            input.close();
        } catch (Exception e) {
            if(input != null) {
                try {
                    input.close();
                } catch(Exception e1) {}
            }
        }
        return length;
    }
	
	/**
	 * Reads a whole asset into memory, appending each chunk to the output until read returns -1;
	 * gives null when any IOException occurs, including for a missing asset.
	 */
	private static byte[] readAssete(String _fileName) {
		
		byte[] rtnBytes = null;
		byte[] buffer = null;
		int readLen = -1;
		InputStream input = null;
		ByteArrayOutputStream out = null;
		try
		{
			input = GunnerActivity.getMyActivity().getAssets().open(_fileName);
			// a zero-length buffer would never reach end of stream
			buffer = new byte[Math.max(input.available(), 1)];
			out = new ByteArrayOutputStream();
			
			while((readLen = input.read(buffer)) != -1)
			{
				out.write(buffer, 0, readLen);
			}

			input.close();
			rtnBytes = out.toByteArray();
			out.close();
		}
		catch(IOException e)
		{
			if(input != null)
			{
				try
				{
					input.close();
				}
				catch(IOException e2)
				{
					
				}
			}
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException e2)
				{
				
				}
			}
		}
		return rtnBytes;
	}
	
	/**
	 * Same check as isAssetExist but for a file in the app's private storage: its available()
	 * count, or 0 when it is missing or cannot be read.
	 */
	private static int isFileExist(String _name) {

        int length = 0;
        InputStream input = null;

        try
        {
            input = GunnerActivity.getMyActivity().openFileInput(_name);
            length = input.available();            
            input.close();
        }
        catch(FileNotFoundException e)
        {
        	length = 0;
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch(IOException e1)
                {
                	
                }
            }
        }
        catch(IOException e)
        {
	    	length = 0;
	    }

        return length;
	}
	
	/**
	 * Writes data to a private file with MODE_PRIVATE, which replaces any existing content;
	 * failures are swallowed, and the close in finally has its own catch, so a stream that never
	 * opened does not escape as an exception.
	 */
	private static void saveFile(String _name, byte[] data) {

        BufferedOutputStream bos = null;

        try
        {
           bos = new BufferedOutputStream(GunnerActivity.getMyActivity().openFileOutput(_name, Context.MODE_PRIVATE));
           bos.write(data, 0, data.length);
           bos.flush();
        }
        catch(Exception e)
        {

        }
        finally
        {
            try
            {
                bos.close();
            }
            catch(Exception e)
            {

            }

            bos = null;
        }

    }
	
	/**
	 * Reads a private file in 1024-byte chunks; any exception, such as a missing file, closes
	 * whatever was opened and returns null instead of a partial result.
	 */
	private static byte[] loadFile(String _name) {

		byte[] rtnBytes = null;
        byte[] buffer = null;
        int readLen = -1;
        InputStream input = null;
        ByteArrayOutputStream out = null;

        try
        {
            input = GunnerActivity.getMyActivity().openFileInput(_name);
            buffer = new byte[1024];
            out = new ByteArrayOutputStream();

            while ((readLen = input.read(buffer)) != -1)
            {
                out.write(buffer, 0, readLen);
            }

            input.close();
            rtnBytes = out.toByteArray();
            out.close();
        }
        catch (Exception e)
        {
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException ex)
                {

                }
            }

            if(out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException ex)
                {

                }
            }

            rtnBytes = null;

            return rtnBytes;
        }
        
        return rtnBytes;
	}
	
	private static String getAbsolueFilePath(){
		return GunnerActivity.getMyActivity().getFilesDir().getAbsolutePath();
	}
	
	private static void stopAndroidSound(){
		NexusSound.stopAllSound();
	}
	
	private static void vibrateAndroid(int _time){
		NexusSound.Vibrator(_time);
	}
	
	private static void finishApp() {
	}
	
	private static void SetSpeed(int _speed) {}
	public static void changeUIStatus(int _status) {GunnerActivity.uiViewControll.changeUIStatus(_status);}

	private static String getPlayerName(){
		return GunnerActivity.uiViewControll.textInputed;
	}
	
	/**
	 * Encodes the typed name with the KSC5601 charset; if the platform lacks that charset the
	 * trace is printed and null is returned.
	 */
	private static byte[] getPlayerNameByte(){
		byte[] rtnBytes = null;
		try {
			rtnBytes = GunnerActivity.uiViewControll.textInputed.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnBytes;
	}
	
	private static void clearPlayerName(){
		GunnerActivity.uiViewControll.textInputed = "";
	}
	
	private static byte[] getPlayerNumberByte(){
		byte[] rtnBytes = null;
		try {
			rtnBytes = GunnerActivity.uiViewControll.numberInputed.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnBytes;
	}
	
	private static void clearNumber()
	{
		GunnerActivity.getMyActivity().uiViewControll.numberInputed = "";
	}
	
	/**
	 * Each device getter below converts the helper's string to bytes with the platform default
	 * charset.
	 */
	private static byte[] getPhoneNumber()
	{
		return NexusUtils.getPhoneNumber(GunnerActivity.getMyActivity()).getBytes();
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
		return "AD Default".getBytes();
	}
	/**
	 * Returns the active network's type code from ConnectivityManager, for example TYPE_WIFI (1)
	 * for a connected Wi-Fi link, or -1 when there is no active network or it is not connected.
	 */
	public static int isNetAvailable()
	{
		ConnectivityManager conn_manager = (ConnectivityManager)GunnerActivity.getMyActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
		
		boolean _reachable = false;
		if(network_info!=null)
		{
			if(network_info.isConnected())
			{
				_reachable = true;
			}
			else
			{
				_reachable = false;
			}
		}
		// DEBUG PRINT
		System.out.println("+-----------------------------------");
        System.out.println("|isNetAvailable()");
        System.out.println("|\t_reachable = "+_reachable);
        if(network_info!=null){System.out.println("|\t network_info.getType() = "+network_info.getType());}
        System.out.println("+-----------------------------------");
        
		// network_info is dereferenced only when _reachable is true, which implies it was
		// non-null.
		return(_reachable ? network_info.getType() : -1);
	}
	private static int netConnect()
	{
		return(isNetAvailable());
	}
	public static void showLoadingDialog()
	{
		// Posting moves the visibility change onto mHandler's looper thread instead of the calling
		// thread.
		mHandler.post(new Runnable()
		{
			public void run()
			{
				ProgressBar pb = (ProgressBar)GunnerActivity.getMyActivity().findViewById(android.R.attr.label);
				pb.setVisibility(View.VISIBLE);
			}
		});
	}
	public static void hideLoadingDialog()
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				ProgressBar pb = (ProgressBar)GunnerActivity.getMyActivity().findViewById(android.R.attr.label);
				pb.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 * Both are created when the class is initialized, so each binds to the looper of the thread
	 * that first loads the class.
	 */
	private static Handler mHandler = new Handler();
	private static Handler mHandler2 = new Handler();
	private static void requestIAP(int _idx, String _pID, byte[] _itemName) 
	{
		System.out.println("+---------------------------------------------------");
		System.out.println("|\trequestIAP  "+_pID+":"+_idx);
		System.out.println("+---------------------------------------------------");
		// The product id and index are stored before the post, so they already hold the new values
		// when the posted purchase request runs on the handler's thread.
		GunnerActivity.pID = _pID;
		GunnerActivity.pIdIndex = _idx;
		mHandler.post(new Runnable() {
			public void run() {
			    GunnerActivity.getMyActivity().requestPurchaceIAP();
			}
		});
	}
	
	/**
	 * Implemented in native code; takes a purchase result with its product id and index.
	 */
	public static native void NativeResponseIAP(String pID, int pIDIndex);
	
	public static void openUrl(String _query)
	{
		try {
			 // Intent.getIntent parses the string as an intent URI and the action is forced to
			 // VIEW; a malformed URI or no matching activity only prints a stack trace.
			 GunnerActivity.getMyActivity().startActivity(Intent.getIntent(_query).setAction(Intent.ACTION_VIEW));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void openStoreWithProductId(String _pid)
	{
	}
	
	/**
	 * Free bytes at path, keeping 4 blocks back: with 1000 free blocks of 4096 bytes the result is
	 * 996 * 4096 = 4079616. The product is a long because blockAvailable is long, and fewer than 4
	 * free blocks gives a negative value.
	 */
	@SuppressWarnings("deprecation")
	public long availableSize(String path){
	 StatFs stat = new StatFs(path);

	 long blockAvailable = stat.getAvailableBlocks();
	 int blockSize = stat.getBlockSize();
	 
	 long availableSize = ((blockAvailable - 4) * blockSize);
	 return availableSize;
	}
	
	/**
	 * Shared target of the NexusTouch forwarders below; it must be assigned before any of them is
	 * called.
	 */
	public static NexusTouch nexusTouch = null;

	public static void NexusTouchGestureEnable(boolean b)
	{
		nexusTouch.setGestureEnable(b);
	}
	public static String NexusTouchGestureName()
	{
		return nexusTouch.getGestureName();
	}
	public static void NexusTouchInitGestureName()
	{
		nexusTouch.initGestureName();
	}
	
	public static void NexusTouchSimpleFlingEnable(boolean b, int nVel, int nDis)
	{
		nexusTouch.setSimpleFling(b, nVel, nDis);
	}
	
	public static void NexusTouchSetCheckGesture(boolean b)
	{
		nexusTouch.SetCheckGesture(b);
	}
	
	public static void NexusTouchSetShowGestureLine(boolean b)
	{
		nexusTouch.setShowGestureLine(b);
	}
	
	public static void NexusSetText(String pStr)
	{
		// Stores the text, then has the text input widget refresh.
		GunnerActivity.getMyActivity().uiViewControll.textInputed = pStr;
		SkeletonUIControllerView.textInput.setText();
	}
	
	public static void NexusSetMaxLengthTextInput(int nLength)
	{
		// Sets a static limit that applies to the UIEditText class as a whole.
		UIEditText.nLengthMaxText = nLength;
	}
	public static void NexusSetMaxLengthNumberInput(int nLength)
	{
		UIEditNumber.nLengthMaxNumber = nLength;
	}
	
	/**
	 * Capitalized alias of hideLoadingDialog.
	 */
	public static void HideLoadingDialog()
	{
		hideLoadingDialog();
	}
	
	public static UIListener getUiListener() {
		return uiListener;
	}
	
}
