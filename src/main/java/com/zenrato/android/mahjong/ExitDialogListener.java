/*
 * Passes the index chosen in the end-app confirmation menu on to TitleScreen.onDialogResult.
 */
package com.zenrato.android.mahjong;

final class ExitDialogListener extends ChoiceListener {
    final TitleScreen outer;
    ExitDialogListener(TitleScreen screen, ChoiceMenu menu) {
        super(menu);
        this.outer = screen;
    }
    @Override
    public final void onResult(int n) {
        outer.onDialogResult(n);
    }
}
