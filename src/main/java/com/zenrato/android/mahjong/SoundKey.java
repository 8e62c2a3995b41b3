package com.zenrato.android.mahjong;


/**
 * SoundPlayer picks priority by ordinal: chii is 0 and saikoro is 6. Inserting keys before saikoro
 * changes which sound gets top priority.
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
