/*
 * Runnable scheduled by TitleScreen.setAnimState; each run advances the current animation by one
 * frame.
 */
package com.zenrato.android.mahjong;

final class FrameUpdater implements Runnable {
    final TitleScreen outer;
    FrameUpdater(TitleScreen screen) {
        this.outer = screen;
    }
    @Override
    public final void run() {
        outer.updateAnim();
    }
}
