/*
 * Four round animation states: none, in, wait and out.
 */
package com.zenrato.android.mahjong;

enum KyokuAnimeState
{
	KYOKU_ANIME_STATE_NONE,
	KYOKU_ANIME_STATE_IN,
	KYOKU_ANIME_STATE_WAIT,
	KYOKU_ANIME_STATE_OUT,
}
