/*
 * Lets the player edit 25 rule options in a modal, scrollable list and write them back into a
 * GameSettings object. open copies the settings into the byte array ruleSettings through
 * MahjongTable.packRules, saves the game phase, switches it to 8 and installs the screen in layout
 * slot 15. render, onTouch, onKey and onSoftKey then work only on that array and on the scroll
 * state, while update keeps a scroll history and runs the fling. saveRules ends the session: on
 * confirm it copies every row back into the stored GameSettings, then restores the phase, clears
 * slot 15 and hands the callback the edited settings or null.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

final class RuleSettingsScreen extends Widget {
    /**
     * One explanation per row, in the same order as ruleSettings; drawHeader indexes it by
     * selectedIndex, so it needs an entry for every row.
     */
    private static final StringKey[] ruleExplainKeys = {
        StringKey.rule_exp_players,
        StringKey.rule_exp_kuitan,
        StringKey.rule_exp_kansaki,
        StringKey.rule_exp_pao,
        StringKey.rule_exp_buttobi,
        StringKey.rule_exp_wareme,
        StringKey.rule_exp_kuikae,
        StringKey.rule_exp_ryanshiba,
        StringKey.rule_exp_77mangan,
        StringKey.rule_exp_karaten,
        StringKey.rule_exp_pinzumo,
        StringKey.rule_exp_0tenreach,
        StringKey.rule_exp_agariyame,
        StringKey.rule_exp_ronsel,
        StringKey.rule_exp_ippatsu,
        StringKey.rule_exp_uradora,
        StringKey.rule_exp_kanura,
        StringKey.rule_exp_aka5man,
        StringKey.rule_exp_aka5pin,
        StringKey.rule_exp_aka5so,
        StringKey.rule_exp_game_length,
        StringKey.rule_exp_mochiten,
        StringKey.rule_exp_noten_oyanagare,
        StringKey.rule_exp_kan_after_reach,
        StringKey.rule_exp_doraplus
    };
    /**
     * Two gradient stops for the band that drawHeader paints above the list.
     */
    private static final int[] backgroundColors = {
        CanvasPainter.toRgb(255, 255, 220),
        CanvasPainter.toRgb(215, 215, 180)
    };
    /**
     * Pixel distance the list content is scrolled up; drag and fling keep it between 0 and
     * maxScrollOffset.
     */
    public int scrollOffset;
    /**
     * Set by open from the content height minus the visible list height.
     */
    private int maxScrollOffset;
    private int pointsFirst;
    private int pointsSecond;
    /**
     * Game phase in force before open, put back by saveRules.
     */
    private int savedPhase;
    private Callback callback;
    /**
     * Finger Y under the header and the scroll offset at ACTION_DOWN; a drag sets scrollOffset to
     * scrollAtTouch minus the finger's travel.
     */
    private int touchStartY;
    private int scrollAtTouch;
    /**
     * True while a press sits on the selected row's value button; render paints that button red.
     */
    private boolean touching = false;
    /**
     * Per row, entry 0 is the row label and entries from 1 are option labels, indexed by
     * ruleSettings[row] + 1.
     */
    public StringKey[][] ruleValues = new StringKey[25][];
    /**
     * Chosen option index per row; every edit lands here, and only saveRules copies it to ruleSet.
     */
    public byte[] ruleSettings = new byte[25];
    /**
     * Ring of the last five offsets recorded by update; historyIndex is the next slot to
     * overwrite, so it also points at the oldest entry.
     */
    private int[] scrollHistory = new int[5];
    private int historyIndex = 0;
    /**
     * X of the current press, or -1 when no finger is down; move and up events are ignored while
     * it is -1.
     */
    private int pressedX = -1;
    private boolean dragging = false;
    /**
     * Fling speed in pixels per update, stepped one pixel toward 0 on each update.
     */
    private int scrollVelocity = 0;
    private boolean animating = false;
    /**
     * The caller's object from open; saveRules writes straight into it, and render draws nothing
     * while it is null.
     */
    private GameSettings ruleSet = null;
    private PopupMenu valueSelector = null;
    public int selectedIndex = 0;
    /**
     * Set only by soft key 1 right before saveRules; when false, saveRules leaves ruleSet
     * untouched and passes null.
     */
    public boolean confirmed = false;
    /**
     * When false, row 14 is skipped by render and forced to 1 by applyRuleSet.
     */
    private boolean hasRule14 = true;
    private int itemCount;

    /**
     * Rows are shared with MahjongTable.ruleOptions by reference, not copied, so that table needs
     * at least 25 rows.
     */
    public RuleSettingsScreen(MJIApp app) {
        super(app);
        for (int i = 0; i < 25; i++)
            ruleValues[i] = MahjongTable.ruleOptions[i];
        itemCount = ruleSettings.length;
    }

    /**
     * Refills ruleSettings from a GameSettings; used both by open and by the reset to defaults.
     */
    private void applyRuleSet(GameSettings r) {
        MahjongTable.packRules(ruleSettings, r);
        if (!hasRule14)
            ruleSettings[14] = 1;
    }

    /**
     * Paints the header: a sentence made of rule_explain1, the selected row's label in dark red
     * and rule_explain2, with the selected rule's explanation under it.
     */
    private void drawHeader(CanvasPainter g)
    {
        // Sizes are multiples of activityTracker.scale, written s in these comments.
        int s = app.activityTracker.scale;
        g.fillGradient(0, 0, 240 * s, 240 * s, backgroundColors);
        g.fillRect(0, 0, 240 * s, 60 * s);
        g.clearShader();

        int idx = selectedIndex;

        int purpleColor = CanvasPainter.toRgb(128, 0, 128);
        int silverColor = CanvasPainter.toRgb(192, 192, 192);
        int darkRedColor = CanvasPainter.toRgb(160, 0, 0);

        int xPos = 6 * s;
        int yPos = 2 * s;
        // Drawn twice one pixel apart to thicken the text.
        TextDrawer.drawStringKey(g, xPos, yPos, StringKey.rule_explain1,
                purpleColor, silverColor, 0, 0);
        TextDrawer.drawStringKey(g, xPos + 1, yPos, StringKey.rule_explain1,
                purpleColor, silverColor, 0, 0);
        xPos += 72 * s;

        TextDrawer.drawStringKey(g, xPos, yPos, ruleValues[idx][0],
                darkRedColor, silverColor, 0, 0);
        // Moves past the label's measured width so rule_explain2 follows it directly.
        xPos += app.lifecycleManager.textWidthForResource(0, ruleValues[idx][0]);

        TextDrawer.drawStringKey(g, xPos, yPos, StringKey.rule_explain2,
                purpleColor, silverColor, 0, 0);
        TextDrawer.drawStringKey(g, xPos + 1, yPos, StringKey.rule_explain2,
                purpleColor, silverColor, 0, 0);

        TextDrawer.drawKeyText(g, ruleExplainKeys[idx], 6 * s, 22 * s,
                228 * s, 14 * s, CanvasPainter.toRgb(0, 0, 0));
    }

    /**
     * Only result 0 resets; the defaults replace ruleSettings alone, so nothing reaches ruleSet
     * until the player confirms, and any other result keeps the current edits.
     */
    final void onResetResult(int result) {
        if (result == 0) {
            GameSettings defaultRules = new GameSettings();
            defaultRules.reset();
            applyRuleSet(defaultRules);
            requestRedraw();
        }
    }

    /**
     * Scrolls just enough to show the selected row whole. Example at s = 1 with a scaled height of
     * 320: the visible list is 240 px, so selecting row 10 at offset 0 puts its bottom at 330 and
     * sets scrollOffset to 330 - 240 = 90.
     */
    private void clampScroll() {
        int s = app.activityTracker.scale;
        int itemY = 30 * s * selectedIndex - scrollOffset;
        if (itemY < 0) {
            scrollOffset = 30 * s * selectedIndex;
            requestRedraw();
        } else if (itemY + 30 * s >= getScaledHeight() - 80 * s) {
            scrollOffset = 30 * s * (selectedIndex + 1) - (getScaledHeight() - 80 * s);
            requestRedraw();
        }
        // Stopping the fling and filling the history with the new offset keeps a later release
        // from reading this jump as finger speed.
        animating = false;
        for (int i = 0; i < scrollHistory.length; i++)
            scrollHistory[i] = scrollOffset;
    }

    /**
     * Writes row i into the matching GameSettings field only when confirmed; the cancel path only
     * runs the back transition and the shared exit steps.
     */
    private void saveRules() {
        if (confirmed) {
            // For row 1, a yakuHan[4] of 0x23 with setting 1 becomes 0x13: the low nibble stays,
            // the high nibble is replaced.
            ruleSet.threePlayers = ruleSettings[0];
            // High nibble of entry 4 holds the second setting
            ruleSet.yakuHan[4] =
                (byte)((ruleSet.yakuHan[4] & 15) | (ruleSettings[1] << 4));
            ruleSet.kansaki = ruleSettings[2];
            ruleSet.pao = ruleSettings[3];
            ruleSet.buttobi = ruleSettings[4];
            ruleSet.wareme = ruleSettings[5];
            ruleSet.kuikae = ruleSettings[6];
            ruleSet.ryanshiba = ruleSettings[7];
            ruleSet.roundUpMangan = ruleSettings[8];
            ruleSet.karaten = ruleSettings[9];
            ruleSet.pinfuTsumo = ruleSettings[10];
            ruleSet.zeroPointReach = ruleSettings[11];
            ruleSet.agariyame = ruleSettings[12];
            ruleSet.ronRule = ruleSettings[13];
            // Any nonzero choice stores 1.
            ruleSet.yakuHan[1] = (byte)(ruleSettings[14] != 0 ? 1 : 0);
            ruleSet.uraDora = ruleSettings[15];
            ruleSet.kanUraDora = ruleSettings[16];
            ruleSet.redMan = ruleSettings[17];
            ruleSet.redPin = ruleSettings[18];
            ruleSet.redSou = ruleSettings[19];
            // Row 20 takes three values: 0 leaves both fields 0, 1 sets southRound only, and 2
            // sets both.
            ruleSet.southRound = ruleSettings[20] == 0 ? (byte)0 : (byte)1;
            ruleSet.westRound = ruleSettings[20] == 2 ? (byte)1 : (byte)0;
            // Setting 0 gives 150, 1 gives 250, 3 gives 300, and 2 or any other value gives 270.
            switch (ruleSettings[21]) {
                case 0: ruleSet.startingPoints = 150; break;
                case 1: ruleSet.startingPoints = 250; break;
                case 3: ruleSet.startingPoints = 300; break;
                default: ruleSet.startingPoints = 270; break;
            }
            // A nonzero choice stores 15, zero stores 0.
            ruleSet.notenOyanagare = ruleSettings[22] != 0 ? (byte)15 : (byte)0;
            ruleSet.kanAfterReach = ruleSettings[23];
            ruleSet.nextTileDora = ruleSettings[24];
            parent.startVanish();
        } else {
            parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
        }
        // Done on both paths: restore the phase saved by open, take the screen out of slot 15,
        // then report to the callback.
        app.gameController.phase = savedPhase;
        parent.setScreenAt(15, null);
        callback.handle(confirmed ? ruleSet : null);
    }

    /**
     * Must run before the screen is used: it binds ruleSet, which render needs, resets selection
     * and scroll, and computes the scroll limit.
     */
    public final void open(GameSettings r, Callback cb) {
        callback = cb;
        selectedIndex = 0;
        scrollOffset = 0;
        itemCount = ruleSettings.length;
        confirmed = false;
        ruleSet = r;
        applyRuleSet(r);
        savedPhase = app.gameController.phase;
        app.gameController.phase = 8;
        app.gameController.layout.setScreenAt(15, this);
        // Example at s = 1 with a scaled height of 320: 25 rows of 30 px give 750, minus the 240
        // px list, so the limit is 510.
        maxScrollOffset = 30 * app.activityTracker.scale * itemCount -
                          (getScaledHeight() - 80 * app.activityTracker.scale);
    }

    @Override
    public final void render(CanvasPainter g) {
        if (ruleSet == null) return;
        int s = app.activityTracker.scale;

        drawHeader(g);
        // Everything below is drawn in coordinates that start under the 60s header.
        g.translate(0, 60 * s);

        int listHeight = getScaledHeight() - 60 * s;

        g.setColorRgb(208, 208, 208);
        g.fillRect(0, 0, 240 * s, 19 * s + 1);
        g.setColorRgb(160, 160, 160);
        g.fillRect(0, 19 * s, 240 * s, s + 1);

        TextDrawer.drawStringKey(g, 0, 9 * s, StringKey.rule_settings,
                0, CanvasPainter.toRgb(255, 255, 255), 4, 1);

        // Clips to the area under the 20s title bar so scrolled rows never paint over it.
        g.clipToRect(0, 20 * s, 240 * s, listHeight - 20 * s);

        String[] digits = {"\uff10", "\uff11", "\uff12", "\uff13", "\uff14",
                          "\uff15", "\uff16", "\uff17", "\uff18", "\uff19"};

        // Rows start right under the title bar, shifted up by scrollOffset.
        int yPos = 20 * s - scrollOffset;
        boolean toggle = false;

        for (int i = 0; i < itemCount; i++) {
            // A hidden row advances neither yPos nor the stripe toggle.
            if (i == 14 && !hasRule14) continue;

            // A row at yPos ends at yPos + 30s, so it reaches the visible area below 20s only when
            // yPos > -10s; rows above still advance yPos and the toggle.
            if (yPos > -10 * s) {
                // The first row starting at or below the list's bottom ends the loop.
                if (yPos >= listHeight) break;

                int rowBgColor;
                if (selectedIndex == i)
                    rowBgColor = CanvasPainter.toRgb(224, 255, 0);
                else if (toggle)
                    rowBgColor = CanvasPainter.toRgb(128, 224, 128);
                else
                    rowBgColor = CanvasPainter.toRgb(128, 192, 128);
                g.setColor(rowBgColor);
                g.fillRect(0, yPos, 240 * s, 30 * s + 1);

                TextDrawer.drawStringKey(g, 0, yPos + 15 * s, ruleValues[i][0],
                        CanvasPainter.toRgb(0, 0, 0), CanvasPainter.toRgb(0, 0, 0), 4, 1);

                // The value button turns red only while a press sits on it.
                boolean isSelected = touching && selectedIndex == i;

                int btnBg = isSelected ? CanvasPainter.toRgb(128, 0, 0) : CanvasPainter.toRgb(0, 0, 64);
                g.setColor(btnBg);
                g.fillRect(125 * s, yPos, 90 * s, 30 * s);

                int btnFill = isSelected ? CanvasPainter.toRgb(255, 64, 64) : CanvasPainter.toRgb(32, 128, 128);
                g.setColor(btnFill);
                g.fillRect(125 * s, yPos, 89 * s, 29 * s);

                int topGrad = isSelected ? CanvasPainter.toRgb(192, 0, 0) : CanvasPainter.toRgb(0, 96, 96);
                int botGrad = isSelected ? CanvasPainter.toRgb(160, 0, 0) : CanvasPainter.toRgb(0, 80, 80);
                // The gradient runs from the top to the bottom of the button; clearShader after
                // the fill keeps it out of later drawing.
                g.fillGradient(0, yPos + s, 0, yPos + 29 * s,
                               new int[]{topGrad, botGrad});
                g.fillRect(126 * s, yPos + s, 88 * s, 28 * s);
                g.clearShader();

                // Value text: numeric rows show full-width digits, others show option text
                if (i >= 27 && i != 29) {
                    int pts = (i == 27) ? pointsFirst : pointsSecond;
                    if (pts > 0) {
                        String ptsStr = "";
                        int temp = pts;
                        while (temp > 0) {
                            ptsStr = digits[temp % 10] + ptsStr;
                            temp /= 10;
                        }
                        int textColor = (selectedIndex == i)
                            ? CanvasPainter.toRgb(255, 255, 255)
                            : CanvasPainter.toRgb(192, 192, 192);
                        TextDrawer.drawTextAligned(g, 170 * s, yPos + 15 * s, ptsStr,
                                textColor, CanvasPainter.toRgb(0, 0, 0), 5, 1);
                    } else {
                        int textColor = (selectedIndex == i)
                            ? CanvasPainter.toRgb(255, 255, 255)
                            : CanvasPainter.toRgb(192, 192, 192);
                        TextDrawer.drawStringKey(g, 170 * s, yPos + 15 * s,
                                StringKey.rule_sel_nashi,
                                textColor, CanvasPainter.toRgb(0, 0, 0), 5, 1);
                    }
                } else {
                    int textColor = (selectedIndex == i)
                        ? CanvasPainter.toRgb(255, 255, 255)
                        : CanvasPainter.toRgb(192, 192, 192);
                    // Option labels start at entry 1, so setting 0 shows ruleValues[i][1].
                    TextDrawer.drawStringKey(g, 170 * s, yPos + 15 * s,
                            ruleValues[i][ruleSettings[i] + 1],
                            textColor, CanvasPainter.toRgb(0, 0, 0), 5, 1);
                }
            }

            yPos += 30 * s;
            toggle = !toggle;
        }

        // Scrollbar
        int totalContentHeight = 30 * s * itemCount;
        // Thumb length and position scale the visible part against the whole. At s = 1 and height
        // 320: 240 * 240 / 750 + 1 = 77 px, and at offset 510 the thumb starts at 163, ending at
        // the track's bottom.
        int scrollbarHeight = listHeight - 20 * s;
        int thumbHeight = scrollbarHeight * scrollbarHeight / totalContentHeight + 1;
        int thumbOffset = scrollOffset * scrollbarHeight / totalContentHeight;

        g.setColorRgb(0, 0, 0);
        g.fillRect(238 * s, 20 * s, 2 * s, scrollbarHeight);
        g.setColorRgb(255, 255, 255);
        g.fillRect(238 * s, thumbOffset + 20 * s, 2 * s, thumbHeight);

        // Undoes the clip and then the translation so later drawing uses screen coordinates.
        g.restoreClip();
        g.translate(0, -60 * s);
    }

    /**
     * Y is shifted under the header; every event is consumed.
     */
    @Override
    public final boolean onTouch(int type, int x, int y) {
        int s = app.activityTracker.scale;
        int adjustedY = y - 60 * s;

        switch (type) {
            case MotionEvent.ACTION_MOVE:
                if (pressedX >= 0) {
                    int delta = adjustedY - touchStartY;
                    // Past 10s of vertical travel the press becomes a drag: the button press is
                    // dropped and the list follows the finger, clamped to 0..maxScrollOffset. At s
                    // = 2, moving up 25 px from offset 40 gives delta -25 and offset 65.
                    if (dragging) {
                        scrollOffset = scrollAtTouch - delta;
                        if (scrollOffset < 0) scrollOffset = 0;
                        else if (scrollOffset > maxScrollOffset) scrollOffset = maxScrollOffset;
                        requestRedraw();
                    } else if (delta > 10 * s || delta < -10 * s) {
                        dragging = true;
                        touching = false;
                        scrollOffset = scrollAtTouch - delta;
                        if (scrollOffset < 0) scrollOffset = 0;
                        else if (scrollOffset > maxScrollOffset) scrollOffset = maxScrollOffset;
                        requestRedraw();
                    } else {
                        // Below the threshold the hit is re-checked, so the button looks pressed
                        // only while the finger stays over the selected row's value column and the
                        // press began in that column.
                        int listY = adjustedY - 20 * s;
                        boolean hit = false;
                        if (listY >= 0 &&
                            x >= 125 * s && x < 215 * s &&
                            pressedX >= 125 * s && pressedX < 215 * s) {
                            // Row from content Y: at s = 1, listY 50 with offset 40 gives 90 / 30
                            // = row 3.
                            int idx = (listY + scrollOffset) / (30 * s);
                            hit = idx >= 0 && idx < itemCount && idx == selectedIndex;
                        }
                        if (touching != hit) {
                            touching = hit;
                            requestRedraw();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                pressedX = x;
                touchStartY = adjustedY;
                scrollAtTouch = scrollOffset;
                // A new press stops any fling.
                animating = false;
                int listYPress = adjustedY - 20 * s;
                // Pressing a row selects it and scrolls it fully into view; only a press in the
                // value column, 125s to 215s, arms the button.
                if (listYPress >= 0) {
                    int idx = (listYPress + scrollOffset) / (30 * s);
                    if (idx >= 0 && idx < itemCount) {
                        selectedIndex = idx;
                        clampScroll();
                        if (x >= 125 * s && x < 215 * s)
                            touching = true;
                    }
                }
                requestRedraw();
                break;

            case MotionEvent.ACTION_UP:
                if (pressedX >= 0) {
                    // An armed press released on the same row's value button opens the option
                    // menu, as key 54 does.
                    if (touching) {
                        int listYRel = adjustedY - 20 * s;
                        if (listYRel >= 0 &&
                            x >= 125 * s && x < 215 * s &&
                            pressedX >= 125 * s && pressedX < 215 * s) {
                            int idx = (listYRel + scrollOffset) / (30 * s);
                            if (idx >= 0 && idx < itemCount) {
                                app.playKeySound();
                                selectedIndex = idx;
                                clampScroll();
                                onKey(54);
                            }
                        }
                    }
                    // The oldest of the five recorded offsets gives the average speed per update:
                    // moving from 100 to 160 gives 12, which at s = 1 exceeds 3 and starts a
                    // fling.
                    scrollVelocity = (scrollOffset - scrollHistory[historyIndex]) / 5;
                    if (scrollVelocity > 3 * s || scrollVelocity < -3 * s)
                        animating = true;
                    pressedX = -1;
                    dragging = false;
                    touching = false;
                    requestRedraw();
                }
                break;

            // Ends the press without opening anything or flinging.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                pressedX = -1;
                dragging = false;
                touching = false;
                requestRedraw();
                break;
        }
        return true;
    }

    @Override
    public final boolean onKey(int key) {
        boolean selectionChanged = false;

        switch (key) {
            case KeyEvent.KEYCODE_BACK:
            // Back or key code 17 leaves the screen; this path does not set confirmed, so after
            // open it reports null.
            case 17:
                saveRules();
                break;

            // Up and down step one row and wrap at both ends.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (--selectedIndex < 0) selectedIndex = itemCount - 1;
                selectionChanged = true;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (++selectedIndex >= itemCount) selectedIndex = 0;
                selectionChanged = true;
                break;

            // Left jumps back ten rows, stopping at 0, and wraps from row 0 to the last: with 25
            // rows, 7 goes to 0 and 0 goes to 24.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selectedIndex == 0) selectedIndex = itemCount - 1;
                else {
                    selectedIndex -= 10;
                    if (selectedIndex < 0) selectedIndex = 0;
                }
                selectionChanged = true;
                break;

            // Right jumps ten rows, stopping at the last, and wraps from the last to 0: 18 goes to
            // 24 and 24 goes to 0.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selectedIndex == itemCount - 1) selectedIndex = 0;
                else {
                    selectedIndex += 10;
                    if (selectedIndex >= itemCount) selectedIndex = itemCount - 1;
                }
                selectionChanged = true;
                break;

            // Opens the option popup for the selected row.
            case 54:
                if (selectedIndex >= 0) {
                    valueSelector = new PopupMenu(app);
                    valueSelector.showFor(this, selectedIndex);
                }
                break;

            // Asks before resetting to defaults; the answer reaches onResetResult through
            // ResetRuleKeyListener. Any earlier dialog reference is dropped, and the new one is
            // stored only if showMessage returns true.
            case 7: {
                if (app.gameController.openDialog != null)
                    app.gameController.openDialog = null;
                String msg = app.lifecycleManager.getString(StringKey.mes_reset_rule);
                String[] labels = {
                    app.lifecycleManager.getString(StringKey.yes),
                    app.lifecycleManager.getString(StringKey.no)
                };
                ChoiceMenu dialog = new ChoiceMenu(app);
                if (dialog.showMessage(msg, labels,
                        new ResetRuleKeyListener(this, dialog),
                        app.lifecycleManager.getString(StringKey.mes_title_reset_rule)))
                    app.gameController.openDialog = dialog;
                break;
            }
        }

        // Every navigation key scrolls the new row into view.
        if (selectionChanged) {
            clampScroll();
            requestRedraw();
        }
        return true;
    }

    /**
     * Labels soft keys 0 to 2 as return, decide and default; any other index gets null.
     */
    @Override
    public final StringKey getSoftKey(int index) {
        StringKey result = null;
        switch (index) {
            case 0: result = StringKey.softkey_return; break;
            case 1: result = StringKey.softkey_decide; break;
            case 2: result = StringKey.softkey_default; break;
        }
        return result;
    }

    /**
     * Key 2 opens the same reset prompt as key 7 with its own listener; key 1 confirms and saves;
     * key 0 leaves without saving.
     */
    @Override
    public final void onSoftKey(int key) {
        if (key == 2) {
            if (app.gameController.openDialog != null)
                app.gameController.openDialog = null;
            String msg = app.lifecycleManager.getString(StringKey.mes_reset_rule);
            String[] labels = {
                app.lifecycleManager.getString(StringKey.yes),
                app.lifecycleManager.getString(StringKey.no)
            };
            ChoiceMenu dialog = new ChoiceMenu(app);
            if (dialog.showMessage(msg, labels,
                    new ResetRuleDialogListener(this, dialog),
                    app.lifecycleManager.getString(StringKey.mes_title_reset_rule)))
                app.gameController.openDialog = dialog;
        } else if (key == 1) {
            confirmed = true;
            saveRules();
        } else if (key == 0) {
            saveRules();
        }
    }

    @Override
    public final boolean hasSoftKeys() { return true; }

    @Override
    public final boolean isModal() { return true; }

    /**
     * Each call records the offset for fling speed, then moves an active fling, stopping at either
     * end or when the speed reaches 0. A speed of 12 moves 12, 11, down to 1 px, 78 px in all.
     */
    @Override
    public final void update() {
        scrollHistory[historyIndex] = scrollOffset;
        historyIndex = (historyIndex + 1) % scrollHistory.length;
        if (animating && scrollVelocity != 0) {
            scrollOffset += scrollVelocity;
            if (scrollOffset < 0) {
                scrollOffset = 0;
                animating = false;
            } else if (scrollOffset > maxScrollOffset) {
                scrollOffset = maxScrollOffset;
                animating = false;
            } else if (scrollVelocity < 0) {
                scrollVelocity++;
            } else {
                scrollVelocity--;
            }
            requestRedraw();
        }
    }
}
