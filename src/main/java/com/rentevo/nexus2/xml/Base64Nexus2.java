package com.rentevo.nexus2.xml;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base64 for the network body and the saved check list, and the MD5 that guards that list.
 */
public class Base64Nexus2 {

	public static String encode(byte[] _data) {
		// NO_WRAP leaves out line breaks, and decode takes the same flag.
		return Base64.encodeToString(_data, Base64.NO_WRAP);
	}

	public static byte[] decode(String _data) {
		return Base64.decode(_data, Base64.NO_WRAP);
	}

	/** lower-case hex MD5 of the string's UTF-8 bytes */
	public static String calcMD5(String _data) throws NoSuchAlgorithmException {
		StringBuilder _hex = new StringBuilder();
		for (byte _b : MessageDigest.getInstance("MD5").digest(_data.getBytes(StandardCharsets.UTF_8))) {
			// The mask stops sign extension and %02x pads to two digits. A byte of -1 gives "ff",
			// 10 gives "0a", and the result is always 32 characters.
			_hex.append(String.format("%02x", _b & 0xff));
		}
		return _hex.toString();
	}
}
