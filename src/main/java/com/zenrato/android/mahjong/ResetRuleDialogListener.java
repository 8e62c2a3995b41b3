package com.zenrato.android.mahjong;

/** Forwards the reset-rules confirmation result opened from the soft key. */
final class ResetRuleDialogListener extends ChoiceListener {
    final RuleSettingsScreen screen;
    ResetRuleDialogListener(RuleSettingsScreen screen, ChoiceMenu dialog) {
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
