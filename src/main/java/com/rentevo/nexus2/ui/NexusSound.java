/*
 * Static sound manager: one MediaPlayer at a time for background music, a SoundPool for effects
 * keyed by number, and vibration, all through the context passed to initialize. initialize must
 * run before any playback or vibration, because they use its context. It also releases any earlier
 * player and pool first. One shared volume factor from 0 to 1 scales both music and effects.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

/**
 * The game's sound over the activity's context: BGM through MediaPlayer, effects (raw sNNN)
 * through SoundPool, and vibration.
 */
public class NexusSound {
	private static final int MAX_SFX = 100;

	private static Context context;
	private static MediaPlayer bgmPlayer;
	private static SoundPool soundPool;
	private static final SparseIntArray sfxIds = new SparseIntArray();
	private static float volume = 1.0f;
	private static boolean isBGMPaused = false;

	public static void initialize(Context _context) {
		releaseAll();
		context = _context;
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		for (int _i = 0; _i < MAX_SFX; _i++) {
			// Effect n maps to a raw resource named s plus three digits, so effect 7 looks for
			// s007; numbers without such a resource are skipped and later play nothing.
			int _resId = _context.getResources().getIdentifier(String.format("s%03d", _i), "raw", _context.getPackageName());
			if (_resId != 0) {
				sfxIds.put(_i, soundPool.load(_context, _resId, 1));
			}
		}
	}

	/** level 0 to 10 */
	public static void setVolume(int _level) {
		// The level is clamped to 0..10 and then scaled: level 7 gives 0.7, and level 15 gives
		// 1.0.
		volume = Math.max(0, Math.min(10, _level)) / 10.0f;
		if (bgmPlayer != null) {
			bgmPlayer.setVolume(volume, volume);
		}
	}

	public static void playSound(int _resId, boolean _isLoop) {
		// Starting new music first stops and releases the old player.
		stopBGMSound();
		bgmPlayer = MediaPlayer.create(context, _resId);
		// create returns null when the resource cannot be played, which leaves no music playing.
		if (bgmPlayer == null) {
			return;
		}
		bgmPlayer.setLooping(_isLoop);
		bgmPlayer.setVolume(volume, volume);
		bgmPlayer.start();
	}

	public static void stopBGMSound() {
		if (bgmPlayer != null) {
			bgmPlayer.stop();
			bgmPlayer.release();
			bgmPlayer = null;
		}
		isBGMPaused = false;
	}

	public static void pauseBGMSound() {
		if (bgmPlayer != null && bgmPlayer.isPlaying()) {
			bgmPlayer.pause();
			isBGMPaused = true;
		}
	}

	public static void resumeBGMSound() {
		// Only music paused by pauseBGMSound is restarted; the flag is cleared either way.
		if (bgmPlayer != null && isBGMPaused) {
			bgmPlayer.start();
		}
		isBGMPaused = false;
	}

	public static void playSFXSound(int _sndID) {
		int _soundId = sfxIds.get(_sndID, 0);
		if (soundPool != null && _soundId != 0) {
			soundPool.play(_soundId, volume, volume, 1, 0, 1.0f);
		}
	}

	public static void stopAllSound() {
		stopBGMSound();
		if (soundPool != null) {
			// Effects are paused rather than released, so the loaded sounds stay in the pool.
			soundPool.autoPause();
		}
	}

	public static void Vibrator(int _time) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(_time);
	}

	public static void releaseAll() {
		stopBGMSound();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		sfxIds.clear();
	}
}
