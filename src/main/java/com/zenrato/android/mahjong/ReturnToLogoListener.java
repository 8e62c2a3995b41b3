/*
 * Runs when the record screen closes and replays the title logo slide-in, keeping the loaded logo
 * bitmap.
 */
package com.zenrato.android.mahjong;

final class ReturnToLogoListener implements CloseListener {
    final TitleScreen outer;
    ReturnToLogoListener(TitleScreen screen) {
        this.outer = screen;
    }
    @Override
    public final void onClose() {
        outer.setAnimState(AnimeState.ANIME_STATE_LOGO_IN);
    }
}
