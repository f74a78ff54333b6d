/*
 * Checks background music, sound effects and vibration. The Before method gives every MediaPlayer
 * source a one-second length and records each player as it is created, so lastPlayer is the newest
 * one; the After method removes the listener again. Codes 900 to 902 load bgm0 to bgm2 into a
 * MediaPlayer, while lower codes play through the static soundPool in NexusSound, which is read by
 * reflection.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.NexusSound;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

public class SoundTest extends GameTestBase {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void registerMedia() {
		// Without media info Robolectric cannot prepare or start a player, so every source is
		// given 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void unregisterMedia() {
		ShadowMediaPlayer.setCreateListener(null);
	}

	private MediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	@Test
	public void bgmLoopsAndStopsAtVolumeZero() throws Exception {
		for (int track = 0; track < 3; track++) {
			callStatic(Natives.class, "OnSoundPlay", 900 + track, 80, true);
			// Code 900+n must load raw resource bgm0+n, which relies on those ids being
			// consecutive.
			assertEquals(R.raw.bgm0 + track, shadowOf(lastPlayer()).getSourceResId());
			assertTrue(lastPlayer().isLooping());
			assertTrue(lastPlayer().isPlaying());
		}
		MediaPlayer bgm = lastPlayer();
		// Volume 0 releases the playing track, leaving its player in the END state.
		callStatic(Natives.class, "OnSoundPlay", 901, 0, true);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
	}

	@Test
	public void effectsStopAndVibration() throws Exception {
		JNINatives.playSound(5, false);
		Field pool = NexusSound.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.s005));
		assertFalse(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.s006));

		// stopSound and stopBGM each stop the track just started.
		JNINatives.playSound(900, true);
		JNINatives.stopSound();
		assertFalse(lastPlayer().isPlaying());
		JNINatives.playSound(901, true);
		JNINatives.stopBGM();
		assertFalse(lastPlayer().isPlaying());

		JNINatives.vibrate(200);
		// vibrate passes its milliseconds through: 200 in, 200 recorded.
		assertEquals(200, ((ShadowVibrator) shadowOf(activity.getSystemService(android.os.Vibrator.class))).getMilliseconds());
	}

	@Test
	public void bgmPausesAndResumesWithActivity() {
		JNINatives.playSound(902, true);
		// Pausing the activity pauses the music, and resuming restarts the same player.
		controller.pause();
		assertFalse(lastPlayer().isPlaying());
		controller.resume();
		assertTrue(lastPlayer().isPlaying());
	}
}
