/*
 * Stores the custom rules returned by the rule settings screen in the save slot of the chosen
 * custom rule button. It then moves the title screen on to opponent selection with those settings.
 */
package com.zenrato.android.mahjong;

import java.io.DataOutputStream;
import java.io.OutputStream;

final class SaveSettingsTask extends Callback {
    final TitleScreen outer;
    SaveSettingsTask(TitleScreen screen) {
        this.outer = screen;
    }
    @Override
    public final void handle(GameSettings settings) {
        // A null result changes nothing, so the title screen stays on the rule phase.
        if (settings != null) {
            // Custom rule buttons 4 and 5 map to slots 10 and 11, the same slot
            // TitleScreen.onPhaseEnd reads from.
            int slot = outer.selectedMode - 4 + 10;
            OutputStream out = outer.app.lifecycleManager.openSaveForWrite(slot);
            try {
                DataOutputStream dout = new DataOutputStream(out);
                settings.write(dout);
            } catch (Exception e) {
                // A failed write removes the slot rather than leaving it partly written.
                outer.app.lifecycleManager.deleteSave(slot);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ee) {
                    }
                }
            }
            // The settings are adopted even when the write failed.
            outer.settings = settings;
            outer.setPhase(2);
        }
    }
}
