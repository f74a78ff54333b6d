/*
 * Checks the engine's file calls on the files folder and the assets, called by reflection. It
 * covers a save round trip, size checks that return 0 for a missing file, and loads that return
 * null after deletion or for a missing asset.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentevo.nexus2.Natives;

import java.io.File;

import org.junit.Test;

public class FilesTest extends GameTestBase {

	@Test
	public void savesAndAssetsForTheEngine() throws Exception {
		byte[] save = { 1, 2, 3, 4, 5 };
		callStatic(Natives.class, "saveFile", "slot.bz", save);
		assertArrayEquals(save, (byte[]) callStatic(Natives.class, "loadFile", "slot.bz"));
		// isFileExist returns the file's size in bytes, 5 here, not a boolean.
		assertEquals(5, callStatic(Natives.class, "isFileExist", "slot.bz"));
		assertEquals(activity.getFilesDir().getAbsolutePath(), callStatic(Natives.class, "getAbsolueFilePath"));
		// getDataFile returns the files folder path whatever name is passed.
		assertEquals(activity.getFilesDir().getAbsolutePath(), JNINatives.getDataFile("slot.bz"));

		JNINatives.deleteSaveFile("slot.bz");
		assertFalse(new File(activity.getFilesDir(), "slot.bz").exists());
		assertEquals(0, callStatic(Natives.class, "isFileExist", "slot.bz"));
		assertNull(callStatic(Natives.class, "loadFile", "slot.bz"));

		// The asset is 11 bytes: its ten characters of text plus the newline.
		assertEquals(11, callStatic(Natives.class, "isAssetExist", "level.dat"));
		assertArrayEquals("level data\n".getBytes(), (byte[]) callStatic(Natives.class, "readAssete", "level.dat"));
		assertEquals(0, callStatic(Natives.class, "isAssetExist", "missing.dat"));
		assertNull(callStatic(Natives.class, "readAssete", "missing.dat"));
	}

	@Test
	public void deletingAMissingSaveChangesNothing() throws Exception {
		callStatic(Natives.class, "saveFile", "keep.bz", new byte[] { 9 });
		// Deleting a name that doesn't exist throws nothing and leaves other saves in place.
		JNINatives.deleteSaveFile("other.bz");
		assertTrue(new File(activity.getFilesDir(), "keep.bz").exists());
	}
}
