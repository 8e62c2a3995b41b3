/*
 * Plays short sounds through a SoundPool. Call initialize() first: it creates the pool (up to 10
 * streams on the music stream) and a slot table sized by SoundKey.NUM. loadSound then fills slots,
 * and play(slot) plays one at the set volume. Until initialize runs the slot count is 0, so play
 * rejects every slot.
 */
package com.zenrato.android.mahjong;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;


public final class SoundPlayer {

	private MJIApp app;
	private AudioManager audioManager;

	private int soundCount = 0;
	private SoundPool soundPool;
	private int[] soundIds;

	private int volume = 100;

	private int defaultVolume = 100;

	private boolean suspended = false;

	public SoundPlayer(MJIApp app) {
		this.app = app;

		audioManager = (AudioManager) app.getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
	}

	/**
	 * Needs initialize() first, and id must be below the slot count. The resource id comes from
	 * the locale settings.
	 */
	public final void loadSound(int id, SoundKey key) {

		int resId = app.localeSettings.getSoundId(key);
		soundIds[id] = soundPool.load(app.getApplicationContext(), resId, 1);
	}

	public final boolean initialize() {

		soundCount = SoundKey.NUM.ordinal();

		soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC,0);
		soundIds = new int[soundCount];

		return true;
	}

	/**
	 * Returns false only for a slot out of range. It still returns true when volume is 0 or the
	 * ringer suppresses sound.
	 */
	public final boolean play(int soundId) {
		if (soundId < 0 || soundId >= soundCount) return false;

		if (volume != 0) {

			int ringerMode = audioManager.getRingerMode();
			if (ringerMode == AudioManager.RINGER_MODE_SILENT 
			 || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
				// In silent or vibrate ringer mode nothing plays, but the call still counts as
				// handled.
				return true;
			}

			// Volume is a percentage turned into SoundPool gain: 50 gives 0.5 on both channels.
			float level = (float) volume / 100;
			// SoundPool playback priority
			int priority;
			// Slot 6 gets priority 3, slot 0 gets 1, and every other slot gets 2.
			if(soundId==6){
				priority = 3;
			}else if(soundId!=0){
				priority = 2;
			}else{
				priority = 1;
			}

			soundPool.play(soundIds[soundId], level , level , priority, 0, 1.0f);
		}

		return true;
	}



	public final void resume() {

		if (suspended) {
			suspended = false;
		}

	}

	public final void setVolume(int volume) {
		this.volume = volume;
	}


}
