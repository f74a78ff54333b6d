/*
 * Plays game audio through NexusSound: IDs 900 to 902 start a background music track that loops if
 * isLoop is set, and any other ID plays as a sound effect. The other methods pass stop, vibrate
 * and release straight through.
 */
package com.rentevo.cartoonwars.gunner;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.nexus2.ui.NexusSound;

public class GunnerSound {

	public void playSound(int sndID,int vol, boolean isLoop) {
		// Only a looping call with zero volume stops the music; other calls ignore vol and set
		// volume 8.
		if(vol==0&&isLoop){
			NexusSound.stopBGMSound();
			return;
		}
		switch (sndID) {
		case 900:
		case 901:
		case 902:
			NexusSound.setVolume(8);
			// BGM tracks are consecutive raw resources starting at bgm0
			NexusSound.playSound(R.raw.bgm0 + ( sndID - 900 ), isLoop);
			break;
		default:
			NexusSound.setVolume(8);
			NexusSound.playSFXSound(sndID);
			break;
		}
	}

	public void stopSound() {
		NexusSound.stopAllSound();
	}

	public void vibrate(int time) {
		NexusSound.Vibrator(time);
	}

	public void stopBGM() {
		NexusSound.stopBGMSound();
	}

	public void release() {
		NexusSound.releaseAll();
	}

}
