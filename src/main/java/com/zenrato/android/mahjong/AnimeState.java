/*
 * Animation states the title screen steps through, each advanced once per scheduled frame.
 */
package com.zenrato.android.mahjong;

enum AnimeState {
    ANIME_STATE_NONE,
    ANIME_STATE_LOGO_IN,
    ANIME_STATE_BUTTON_IN,
    ANIME_STATE_BUTTON_FLASH,
    ANIME_STATE_BUTTON_OUT
}
