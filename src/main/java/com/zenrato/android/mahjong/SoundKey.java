package com.zenrato.android.mahjong;


/**
 * MJIApp loads each key into a numbered SoundPlayer slot; play() takes the slot, and its priority
 * follows the slot, not the key's ordinal.
 */
public enum SoundKey {

	chii, 
	kan, 
	pipi, 
	pon, 
	reach, 
	ron, 
	saikoro, 
	tan, 
	tsumo, 

	w_chii, 
	w_kan, 
	w_pon, 
	w_reach, 
	w_ron, 
	w_tsumo, 

	jarajara, 
	snd_key, 
	snd_swing, 

	/**
	 * Sentinel. SoundPlayer sizes its id table from this ordinal.
	 */
	NUM

};
