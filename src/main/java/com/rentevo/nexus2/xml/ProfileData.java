/*
 * Holds one process-wide device and sale profile in static fields and copies it to and from an
 * Android Bundle. makeProfileBundleData snapshots each field under a key spelled like the field,
 * getProfileBundle hands out that snapshot, and setProfileWithBundle reads the same keys back. A
 * round trip therefore only works while the two key lists match. The terms-acceptance flag is kept
 * apart from this state, in SharedPreferences, and is never part of the Bundle.
 */
package com.rentevo.nexus2.xml;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

public class ProfileData 
{
	/**
	 * Zero until setGameID or a Bundle restore assigns it; setProfileWithBundle substitutes 22951
	 * when the Bundle lacks the key, so a restored value can differ from this initial one.
	 */
	private static int		gameID					= 0;
	// SALE_CODE_ANDROID_PLUS or SALE_CODE_ANDROID_FREE
	private static byte		saleCode				= 0;
	/**
	 * Starts at 0, but a restore from a Bundle without this key yields 0x0B instead.
	 */
	private static byte		trialCode				= 0;
	// user device information
	private static String	mcid					= "NONE";
	/**
	 * Built once at class initialization from the running API level, so level 30 gives "AD OS_30".
	 */
	private static String	osVersion				= "AD OS_" + Build.VERSION.SDK_INT;
	private static String	deviceType				= "AD Default";
	private static String	deviceToken				= "NONE";
	// carrier-specific application ids
	private static String	sktAID;
	private static String	ktCID;
	private static String	ktAID;
	private static String	lguARMID;
	private static String	lguAppID;

	private static boolean	isUsingBase64			= false;
	private static boolean	isProfileSent			= false;
	/**
	 * Defaults to 0, which matches none of the CARRIER_ constants below, until setCarrierId or a
	 * Bundle restore assigns it.
	 */
	private static short	carrierId;

	private static String	flurryApiKey			= null;

	/**
	 * Null until makeProfileBundleData first runs, then replaced on each later call.
	 */
	private static Bundle	profileBundle			= null;

	public final static short	CARRIER_SKT				= 0x01;
	public final static short	CARRIER_KT				= 0x02;
	public final static short	CARRIER_LGU				= 0x03;
	public final static short	CARRIER_IOS_KR			= 0x04;
	public final static short	CARRIER_ANDROID_KR		= 0x05;
	public final static short	CARRIER_IOS_GLOBAL		= 0x06;
	public final static short	CARRIER_ANDROID_GLOBAL	= 0x07;

	/**
	 * These are 10 and 14 in decimal; the initial saleCode of 0 is neither.
	 */
	public final static byte		SALE_CODE_ANDROID_PLUS	= 0x0a;
	public final static byte		SALE_CODE_ANDROID_FREE	= 0x0e;

	/* Bundling profile data */
	public static void makeProfileBundleData()
	{
		// Clearing the previous Bundle empties it for any caller still holding it from
		// getProfileBundle, so such callers must fetch the new one.
		if ( profileBundle != null )
		{
			profileBundle.clear();
			profileBundle = null;
		}

		profileBundle = new Bundle();

		// These keys must match those read in setProfileWithBundle, or a round trip silently falls
		// back to the defaults there.
		profileBundle.putInt("gameID", gameID);
		profileBundle.putByte("saleCode", saleCode);
		profileBundle.putByte("trialCode", trialCode);
		profileBundle.putString("mcid", mcid);
		profileBundle.putString("osVersion", osVersion);
		profileBundle.putString("deviceType", deviceType);
		profileBundle.putString("deviceToken", deviceToken);
		profileBundle.putString("flurryApiKey", flurryApiKey);
		profileBundle.putShort("carrierId", carrierId);
		
		profileBundle.putString("sktAID", sktAID);
		profileBundle.putString("ktCID", ktCID);
		profileBundle.putString("ktAID", ktAID);
		profileBundle.putString("lguARMID", lguARMID);
		profileBundle.putString("lguAppID", lguAppID);
		profileBundle.putBoolean("isUsingBase64", isUsingBase64);
		profileBundle.putBoolean("isProfileSent", isProfileSent);
	}

	/**
	 * Returns null before the first makeProfileBundleData call; otherwise it returns the stored
	 * Bundle itself.
	 */
	public static Bundle getProfileBundle()
	{
		return profileBundle;
	}

	public static void setProfileWithBundle( Bundle _bundle )
	{
		// A null Bundle leaves every field unchanged, yet the dump below still prints the current
		// values.
		if ( _bundle != null )
		{
			// Missing numeric keys take the defaults given here. Missing string keys yield null,
			// so mcid and deviceToken lose their "NONE" initial value. Missing carrierId and
			// boolean keys yield 0 and false.
			gameID = _bundle.getInt("gameID", 22951);
			saleCode = _bundle.getByte("saleCode", (byte) 0);
			trialCode = _bundle.getByte("trialCode",
					(byte) 0x0B);
			mcid = _bundle.getString("mcid");
			osVersion = _bundle.getString("osVersion");
			deviceType = _bundle.getString("deviceType");
			deviceToken = _bundle.getString("deviceToken");
			flurryApiKey = _bundle.getString("flurryApiKey");
			carrierId = _bundle.getShort("carrierId");
			sktAID = _bundle.getString( "sktAID" );
			ktCID = _bundle.getString( "ktCID" );
			ktAID = _bundle.getString( "ktAID" );
			lguARMID = _bundle.getString( "lguARMID" );
			lguAppID = _bundle.getString( "lguAppID" );
			isUsingBase64 = _bundle.getBoolean("isUsingBase64");
			isProfileSent = _bundle.getBoolean("isProfileSent");
		}

		System.out.println("+-------------------------------");
		System.out.println("|	setProfileWithBundle	 ");
		System.out.println("|	gameID	 " + gameID);
		System.out.println("|	saleCode	 " + saleCode);
		System.out.println("|	trialCode	 " + trialCode);
		System.out.println("|	mcid	 " + mcid);
		System.out.println("|	osVersion	 " + osVersion);
		System.out.println("|	deviceType	 " + deviceType);
		System.out.println("|	deviceToken	 " + deviceToken);
		System.out.println("|	flurryApiKey	 " + flurryApiKey);
		System.out.println("|	carrierId	 " + carrierId);
		System.out.println("|	sktAID	 " + sktAID);
		System.out.println("|	ktCID	 " + ktCID);
		System.out.println("|	ktAID	 " + ktAID);
		System.out.println("|	lguARMID	 " + lguARMID);
		System.out.println("|	lguAppID	 " + lguAppID);
		System.out.println("|	isUsingBase64	 " + isUsingBase64);
		System.out.println("|	isProfileSent	 " + isProfileSent);
		System.out.println("+-------------------------------");
	}

	public static boolean isProfileSent()
	{
		return isProfileSent;
	}

	/**
	 * Only changes the in-memory flag; a Bundle made earlier keeps the old value until
	 * makeProfileBundleData runs again.
	 */
	public static void setProfileSent( boolean _isProfileSent )
	{
		isProfileSent = _isProfileSent;
	}

	public static void setUsingNetworkEncryption( boolean _useEncryption )
	{
		isUsingBase64 = _useEncryption;
	}

	/**
	 * @return whether network encryption is used
	 */
	public static boolean isUsingNetworkEncryption()
	{
		return isUsingBase64;
	}

	/**
	 * Writes to the private file MyPrefsFile, the same file and key isTermsAccepted reads; commit
	 * writes synchronously, so the value is stored when this returns.
	 */
	public static void setAcceptTerms( Context _context, boolean _accepted )
	{
		SharedPreferences settings = _context.getSharedPreferences( "MyPrefsFile", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean( "accept_terms", _accepted );
		editor.commit();
	}

	/**
	 * Returns 1 or 0 rather than a boolean; where setAcceptTerms was never called, the default
	 * false gives 0.
	 */
	public static int isTermsAccepted( Context _context )
	{
		SharedPreferences settings = _context.getSharedPreferences( "MyPrefsFile", Context.MODE_PRIVATE );
		boolean ret = settings.getBoolean("accept_terms", false);

		return ret ? 1 : 0;
	}

	/**
	 * @return the gameID
	 */
	public static int getGameID()
	{
		// Each read of the game id is logged to standard output, as is each write in setGameID.
		System.out.println("+-------------------------------");
		System.out.println("|get gameID		 " + gameID);
		System.out.println("+-------------------------------");
		return gameID;
	}

	/**
	 * @param _gameID the gameID to set
	 */
	public static void setGameID( int _gameID )
	{
		System.out.println("+-------------------------------");
		System.out.println("|set gameID		 " + _gameID);
		System.out.println("+-------------------------------");
		gameID = _gameID;
	}

	/**
	 * @return the saleCode
	 */
	public static byte getSaleCode()
	{
		return saleCode;
	}

	/**
	 * @param saleCode the saleCode to set
	 */
	public static void setSaleCode( byte saleCode )
	{
		// The parameter shadows the field, hence the class-qualified assignment; any byte is
		// accepted, not only the two SALE_CODE constants.
		ProfileData.saleCode = saleCode;
	}

	/**
	 * @return the trialCode
	 */
	public static byte getTrialCode()
	{
		return trialCode;
	}

	/**
	 * @param trialCode the trialCode to set
	 */
	public static void setTrialCode( byte trialCode )
	{
		ProfileData.trialCode = trialCode;
	}

	/**
	 * @return the mcid
	 */
	public static String getMcid()
	{
		return mcid;
	}

	/**
	 * @param mcid the mcid to set
	 */
	public static void setMcid( String mcid )
	{
		ProfileData.mcid = mcid;
	}

	/**
	 * @return the osVersion
	 */
	public static String getOsVersion()
	{
		return osVersion;
	}

	/**
	 * @param osVersion the osVersion to set
	 */
	public static void setOsVersion( String osVersion )
	{
		ProfileData.osVersion = osVersion;
	}

	/**
	 * @return the deviceType
	 */
	public static String getDeviceType()
	{
		return deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public static void setDeviceType( String deviceType )
	{
		ProfileData.deviceType = deviceType;
	}

	/**
	 * @return the deviceToken
	 */
	public static String getDeviceToken()
	{
		return deviceToken;
	}

	/**
	 * @param deviceToken the deviceToken to set
	 */
	public static void setDeviceToken( String deviceToken )
	{
		ProfileData.deviceToken = deviceToken;
	}

	/**
	 * @return the sktAID
	 */
	public static String getSktAID()
	{
		return sktAID;
	}

	/**
	 * @param _sktAID the sktAID to set
	 */
	public static void setSktAID( String _sktAID )
	{
		sktAID = _sktAID;
	}
	
	/**
	 * @return the ktCID
	 */
	public static String getKtCID()
	{
		return ktCID;
	}

	/**
	 * @param _ktCID the ktCID to set
	 */
	public static void setKtCID( String _ktCID )
	{
		ktCID = _ktCID;
	}

	/**
	 * @return the ktAID
	 */
	public static String getKtAID()
	{
		return ktAID;
	}

	/**
	 * @param _ktAID the ktAID to set
	 */
	public static void setKtAID( String _ktAID )
	{
		ktAID = _ktAID;
	}

	/**
	 * @return the lguARMID
	 */
	public static String getLguARMID()
	{
		return lguARMID;
	}

	/**
	 * @param _lguARMID the lguARMID to set
	 */
	public static void setLguARMID( String _lguARMID )
	{
		lguARMID = _lguARMID;
	}

	/**
	 * @param _lguAppID the lguAppID to set
	 */
	public static void setLguAppID( String _lguAppID )
	{
		lguAppID = _lguAppID;
	}

	/**
	 * @return the lguAppID
	 */
	public static String getLguAppID()
	{
		return lguAppID;
	}

	public static void setFlurryApiKey( String _apiKey )
	{
		flurryApiKey = _apiKey;
	}

	public static String getFlurryApiKey()
	{
		return flurryApiKey;
	}

	public static short getCarrierId()
	{
		return carrierId;
	}

	/**
	 * Stored as given; values outside 1 to 7, the range of the CARRIER_ constants, are not
	 * rejected.
	 */
	public static void setCarrierId( short _carrierId )
	{
		carrierId = _carrierId;
	}
}
