package com.zenrato.android.mahjong;

/**
 * Each scheduled tick advances the title animation by one frame.
 */
final class FrameUpdater implements Callback2 {
    final TitleScreen outer;
    FrameUpdater(TitleScreen screen) {
        this.outer = screen;
    }
    @Override
    public final void execute() {
        outer.updateAnim();
    }
}
