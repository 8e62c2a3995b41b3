package com.zenrato.android.mahjong;

/** Forwards the reset-rules confirmation result opened from the key handler. */
final class ResetRuleKeyListener extends ChoiceListener {
    final RuleSettingsScreen screen;
    ResetRuleKeyListener(RuleSettingsScreen screen, ChoiceMenu dialog) {
        super(dialog);
        this.screen = screen;
    }
    /**
     * Passes the button index through; only 0 restores the default rules.
     */
    @Override
    public final void onResult(int button) {
        screen.onResetResult(button);
    }
}
