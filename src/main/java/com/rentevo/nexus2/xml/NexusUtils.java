/*
 * Device facts, storage checks and download file handling for the engine and the download thread.
 * Each device fact is read through orEmpty, so a null result or any thrown exception, such as a
 * missing permission, becomes an empty string. makeFolder stores the chosen root in shared static
 * state, and unZip reads it back. So the folder must be made before unpacking; without an earlier
 * makeFolder, unZip uses the files folder. Every time the phone number is read, it is also saved
 * in private preferences.
 */
package com.rentevo.nexus2.xml;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Device facts for the engine (never null: "" when unknown) and the file work of FileDownThread.
 */
public class NexusUtils {
	public static final int ERROR_FAIL = -1;
	public static final int ERROR_MAKEFOLDER_FAIL = -2;
	public static final int ERROR_DOWNLOAD_FAIL = -3;
	public static final int ERROR_UNZIP_FAIL = -4;

	/**
	 * Shared result of the last download: a byte count on success, or one of the negative error
	 * codes above.
	 */
	public static int mFileDownRet = 0;

	private static final String SD_CARD_PATH = "/sdcard/rentevo/";
	/** the root that makeFolder chose last, where unZip finds the download */
	private static String downRoot = null;

	private interface Fact {
		String read() throws Exception;
	}

	/**
	 * Turns a null or any thrown exception into an empty string, so callers never get null.
	 */
	private static String orEmpty(Fact _fact) {
		try {
			String _value = _fact.read();
			return _value == null ? "" : _value;
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context _context) {
		return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static SharedPreferences prefs(Context _context) {
		return _context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	/** reads the line number and keeps it */
	public static String getPhoneNumber(final Context _context) {
		String _number = orEmpty(new Fact() {
			public String read() {
				return telephony(_context).getLine1Number();
			}
		});
		// The number is saved even when it is empty, replacing any number saved before.
		prefs(_context).edit().putString("phoneNumber", _number).commit();
		return _number;
	}

	public static String getSavedPhoneNumber(Context _context) {
		return prefs(_context).getString("phoneNumber", "");
	}

	/**
	 * Returns the saved number, which is whatever the last getPhoneNumber read stored.
	 */
	public static String getOldPhoneNumber(Context _context) {
		return getSavedPhoneNumber(_context);
	}

	public static String getPhoneModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getMacAddress(final Context _context) {
		return orEmpty(new Fact() {
			public String read() {
				return ((WifiManager) _context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			}
		});
	}

	public static String getDeviceID(final Context _context) {
		return orEmpty(new Fact() {
			public String read() {
				return telephony(_context).getDeviceId();
			}
		});
	}

	public static String getAndroidID(final Context _context) {
		return orEmpty(new Fact() {
			public String read() {
				return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		});
	}

	public static String getSimSerialNumber(final Context _context) {
		return orEmpty(new Fact() {
			public String read() {
				return telephony(_context).getSimSerialNumber();
			}
		});
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	/** the active network's type, or -1 without a connected one */
	public static int isNetAvailable(Context _context) {
		NetworkInfo _info = ((ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The result is ConnectivityManager's type constant for the network; no network, or one
		// that is not connected, gives -1.
		return (_info != null && _info.isConnected()) ? _info.getType() : -1;
	}

	private static long availableBytes(File _dir) {
		try {
			StatFs _stat = new StatFs(_dir.getPath());
			// The multiplication is done in long, so large volumes don't overflow int; a path that
			// StatFs rejects counts as 0 free bytes.
			return _stat.getAvailableBlocksLong() * _stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public static long getExteranlMemoryAvailableSize() {
		// Unmounted external storage reports 0 free bytes.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return availableBytes(Environment.getExternalStorageDirectory());
	}

	public static long getAvailableInternalMemorySize() {
		return availableBytes(Environment.getDataDirectory());
	}

	/** the files folder, ending in / */
	public static String GetAbsolutPath() {
		return GunnerActivity.getMyActivity().getFilesDir().getAbsolutePath() + "/";
	}

	public static int makeFolder(boolean _sdCard, String _folder) {
		// The chosen root is stored for the later unZip call.
		downRoot = _sdCard ? SD_CARD_PATH : GetAbsolutPath();
		File _dir = new File(downRoot + _folder);
		// An existing folder counts as success; 0 means success.
		return (_dir.isDirectory() || _dir.mkdirs()) ? 0 : ERROR_MAKEFOLDER_FAIL;
	}

	/** unpacks the downloaded zip into its own folder */
	public static boolean unZip(String _fileName, String _folder) {
		// Example: after makeFolder(false, "down/"), the zip at files/down/maps.zip is unpacked
		// under files/down/.
		String _root = (downRoot == null ? GetAbsolutPath() : downRoot) + _folder;
		try {
			ZipFile _zip = new ZipFile(_root + _fileName);
			try {
				byte[] _buffer = new byte[4096];
				for (ZipEntry _entry : Collections.list(_zip.entries())) {
					// Entry names are resolved under the root, so maps/map1.dat ends up at
					// root/maps/map1.dat.
					File _target = new File(_root, _entry.getName());
					if (_entry.isDirectory()) {
						_target.mkdirs();
						continue;
					}
					// Parent folders are made for file entries because a zip doesn't have to list
					// its folders.
					_target.getParentFile().mkdirs();
					InputStream _in = _zip.getInputStream(_entry);
					OutputStream _out = new FileOutputStream(_target);
					// Both streams are closed even when the copy fails.
					try {
						int _read;
						while ((_read = _in.read(_buffer)) != -1) {
							_out.write(_buffer, 0, _read);
						}
					} finally {
						_in.close();
						_out.close();
					}
				}
			} finally {
				_zip.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
