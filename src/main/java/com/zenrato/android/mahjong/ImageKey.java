/*
 * Names the images the app draws: players, board pieces, round logos, frame parts and buttons.
 * Each constant's ordinal is its position in declaration order, so reordering the constants
 * changes every ordinal.
 */
package com.zenrato.android.mahjong;


public enum ImageKey {

	ai_asuna, 
	ai_kai, 
	ai_kazuyan, 
	ai_ki, 
	ai_neo, 
	ai_penta, 
	ai_pikotan, 
	ai_siromaru, 
	ai_syati, 

	bg, 
	champion, 
	hai_2d, 
	hai_tate, 
	icon, 
	icon_gray, 
	kara_hai, 
	kaze, 
	kaze_plate, 
	kaze_plate_wareme, 
	logo, 
	num, 
	reachbou_tate, 
	reachbou_yoko, 
	ron, 
	saikoro, 
	saikoro_anime, 
	small_bou, 
	taku_plate, 
	tsumo, 
	urahai_2d, 
	wood, 

	kyoku_logo_e1, 
	kyoku_logo_e2, 
	kyoku_logo_e3, 
	kyoku_logo_e4, 
	kyoku_logo_s1, 
	kyoku_logo_s2, 
	kyoku_logo_s3, 
	kyoku_logo_s4, 
	kyoku_logo_w1, 
	kyoku_logo_w2, 
	kyoku_logo_w3, 
	kyoku_logo_w4, 
	kyoku_logo_n1, 
	kyoku_logo_n2, 
	kyoku_logo_n3, 
	kyoku_logo_n4, 
	kyoku_logo_final, 

	frame_a_b, 
	frame_a_t, 
	frame_a_l, 
	frame_a_r, 
	frame_a_lt, 
	frame_a_lb, 
	frame_a_rt, 
	frame_a_rb, 
	frame_b_b, 
	frame_b_t, 
	frame_b_l, 
	frame_b_r, 
	frame_b_lt, 
	frame_b_lb, 
	frame_b_rt, 
	frame_b_rb, 

	share_button, 
	game_over,

	/**
	 * Its ordinal equals the number of constants above it, so it can serve as a count; new keys
	 * belong above it.
	 */
	NUM

};
