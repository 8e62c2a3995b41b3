/*
 * Runs when the option selector finishes: it replaces the title logo bitmap, recycling the old
 * one, and replays the logo slide-in.
 */
package com.zenrato.android.mahjong;

final class ResetLogoListener implements DoneCallback {
    final TitleScreen outer;
    ResetLogoListener(TitleScreen screen) {
        this.outer = screen;
    }
    @Override
    public final void onDone() {
        if (outer.logoView != null) {
            outer.logoView.recycle();
        }
        outer.logoView = BitmapHolder.loadResource(outer.app, ImageKey.logo);
        outer.setAnimState(AnimeState.ANIME_STATE_LOGO_IN);
    }
}
