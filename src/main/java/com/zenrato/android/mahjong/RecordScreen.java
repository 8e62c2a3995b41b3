/*
 * Shows the player's stored statistics, yonma or sanma, on five tabs that slide horizontally:
 * totals, end scores per starting score, finishing ranks, han figures and yaku counts. enter takes
 * both record sets, saves the game phase, sets phase 2 and installs the screen in layout slot 13;
 * close restores the phase, clears that slot and calls the CloseListener. render draws a title
 * strip, each tab within view shifted by tabOffset, and a tab bar, while update eases tabOffset
 * after setTab and, on the two scrollable tabs, samples scroll positions and runs flings. Touch,
 * fling, key and soft-key input change the tab, the clamped scroll offsets or the shown record
 * set.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

/*package*/ final class RecordScreen extends Widget {
    /**
     * Percent with one truncated decimal: formatPercent(1, 3) gives 100/3 = 33, then the digit
     * (100 % 3) * 10 / 3 = 3, so "33.3%".
     */
    private static String formatPercent(int numerator, int denominator) {
        return formatRatio(numerator, denominator, 100, 1);
    }

    /**
     * Builds the integer part by truncating numerator*scale/denominator, then appends decimals
     * digits by long division on the remainder, so digits are cut off rather than rounded. Example
     * formatRatio(7, 4, 1, 2): 7/4 = 1, then 7 % 4 * 10 = 30 gives digit 7 and 30 % 4 * 10 = 20
     * gives digit 5, so "1.75". A zero denominator returns the dash placeholder before any
     * division.
     */
    private static String formatRatio(int numerator, int denominator, int scale, int decimals) {
        String result;
        int remainder;

        if (denominator == 0) {
            return "-----";
        } 
        result = String.valueOf(numerator * scale / denominator);
        if (decimals > 0) {
            result = new StringBuilder(result).append(".").toString();
            remainder = numerator * scale;
            // The magnitude is used so that, with a positive denominator, each remainder %
            // denominator is non-negative and every appended digit lies in 0..9.
            if (remainder < 0) {
                remainder = -(remainder);
            }
            for (int position = decimals - 1; position >= 0; position--) {
                remainder = remainder % denominator * 10;
                result = new StringBuilder(result).append(String.valueOf(remainder / denominator)).toString();
            }
        }
        // Only a scale of 100 marks the result as a percent; the per-round and per-win averages
        // use scale 1 and get no suffix.
        if (scale == 100) {
            result = new StringBuilder(result).append("%").toString();
        }
        return result;
    }

    /**
     * Paints full-width (240*scale) bands 20*scale tall from topY down to the widget's height,
     * alternating two greens and starting with the darker one. Scrolling callers pass a topY that
     * can lie above 20*scale; render's clip, which starts at 20*scale, hides that part.
     */
    private void drawStripes(CanvasPainter canvasPainter, int topY) {
        int y;
        boolean striped;
        int s = app.activityTracker.scale;
        int height = getScaledHeight();

        striped = false;
        for (y = topY; y < height; y += s * 20) {
            if (striped) {
                canvasPainter.setColor(CanvasPainter.toRgb(128, 224, 128));
            } else {
                canvasPainter.setColor(CanvasPainter.toRgb(128, 192, 128));
            }
            // The extra pixel of height overlaps the next band so no gap shows between bands.
            canvasPainter.fillRect(0, y, s * 240, (s * 20) + 1);
            striped = !striped;
        }
    }

    /**
     * Totals tab: ten labels in the striped rows, each centred at (row*20 + 30)*scale, with the
     * matching value right-aligned at x = 239*scale in the same row. Every ratio here uses
     * roundCount as its denominator.
     */
    private void drawTotals(CanvasPainter canvasPainter) {
        int y;
        int s = app.activityTracker.scale;

        StringKey labels[] = new StringKey[]{StringKey.rec_kyokus, StringKey.rec_plays, StringKey.rec_agaris, StringKey.rec_agari_ratio, StringKey.rec_furikomis, StringKey.rec_furikomi_ratio, StringKey.rec_chonbos, StringKey.rec_chonbo_ratio, StringKey.rec_nakis, StringKey.rec_naki_ratio};
        drawStripes(canvasPainter, s * 20);
        for (y = 0; y < labels.length; y++) {
            TextDrawer.drawStringKey(canvasPainter, 0, ((y * 20) + 30) * s, labels[y], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        }
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 30, String.valueOf(records.roundCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 50, String.valueOf(records.gameCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 70, String.valueOf(records.winCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        // Share of rounds won, e.g. 25 wins in 200 rounds: 2500/200 = 12, then remainder digit 5,
        // shown as "12.5%".
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 90, formatPercent(records.winCount, records.roundCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 110, String.valueOf(records.dealInCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 130, formatPercent(records.dealInCount, records.roundCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 150, String.valueOf(records.chonboCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 170, formatPercent(records.chonboCount, records.roundCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 190, String.valueOf(records.callCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        // Scale 1 with two decimals shows calls per round rather than a percent: 150 calls in 100
        // rounds gives 1, then digits 5 and 0, so "1.50".
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 210, formatRatio(records.callCount, records.roundCount, 1, 2), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
    }

    /**
     * scoreScroll is the vertical offset of this list. Each slot with games takes a header row plus
     * three value rows, 80*scale in all, the same height updateScrollBounds uses.
     */
    private void drawScores(CanvasPainter canvasPainter) {
        int listHeight;
        int y;
        int s = app.activityTracker.scale;

        StringKey labels[] = new StringKey[]{StringKey.rec_high_score, StringKey.rec_low_score, StringKey.rec_average_score};
        // Slot index i is labelled with startingScores[i] in its header row, so records.slots must
        // keep that order; only indices 0 to 3 are read.
        String startingScores[] = new String[]{"15000", "25000", "27000", "30000"};
        // Shifting by scoreScroll modulo one two-band colour cycle, 40*scale, makes the stripes move
        // with the list without ever starting below the header.
        drawStripes(canvasPainter, (s * 20) - (this.scoreScroll % (s * 40)));
        canvasPainter.setColorRgb(32, 160, 192);
        // Column header band, drawn over the stripes between 20*scale and 40*scale.
        canvasPainter.fillRect(0, s * 20, s * 240, s * 20);
        TextDrawer.drawStringKey(canvasPainter, 0, s * 30, StringKey.rec_end_score, CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        // The list area leaves 40*scale at the top for the title strip and column header and
        // 40*scale at the bottom for the tab bar; updateScrollBounds uses the same visible height.
        listHeight = getScaledHeight() - (s * 80);
        canvasPainter.clipToRect(0, s * 40, s * 240, listHeight);
        // Row centres start at 50*scale, the middle of the first 20*scale row under the clip top,
        // and move up by the scroll offset.
        y = (s * 50) - this.scoreScroll;
        int totalRecords = 0;
        for (int index = 0; index < 4; index++) {
            // Slots whose game count (left) is zero take no space, so the next shown slot moves up
            // and the scroll math counts only slots with games.
            if (records.slots[index].left > 0) {
                // y is the middle of the row; its background spans 10*scale above and below.
                int rowTop = y - (s * 10);
                // The gradient is set as a shader, the rectangle is filled with it, and
                // clearShader is needed so later fills use plain colours again.
                canvasPainter.fillGradient(0, rowTop, 0, rowTop + (s * 20), new int[]{CanvasPainter.toRgb(0, 64, 176), CanvasPainter.toRgb(0, 144, 96)});
                canvasPainter.fillRect(0, rowTop, s * 240, s * 20);
                canvasPainter.clearShader();
                TextDrawer.drawStringKey(canvasPainter, s * 20, y, StringKey.rec_genten, CanvasPainter.toRgb(255, 0, 0), 0, 4, 1);
                TextDrawer.drawTextAligned(canvasPainter, s * 219, y, startingScores[index], CanvasPainter.toRgb(255, 0, 0), 0, 6, 1);
                // Moves y from the header row to the first of the three value rows.
                y += s * 20;
                for (int line = 0; line < 3; line++) {
                    TextDrawer.drawStringKey(canvasPainter, s * 20, y + (line * 20 * s), labels[line], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
                }
                // top is shown against the high-score label and right against the low-score label;
                // bottom is read below as a score total over left games.
                TextDrawer.drawTextAligned(canvasPainter, s * 219, y, String.valueOf(records.slots[index].top), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
                TextDrawer.drawTextAligned(canvasPainter, s * 219, y + (s * 20), String.valueOf(records.slots[index].right), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
                int total = records.slots[index].bottom;
                int games = records.slots[index].left;
                int average;
                // rounded to one decimal place away from zero
                if (total < 0) {
                    // Multiplying in long keeps total*1000 from overflowing int. Example: total 7
                    // over 2 games gives 7000/2 + 5 = 3505, and 3505/10 shows 350; total -7 gives
                    // -3505, shown as -350.
                    average = (int) ((((long) total) * 1000) / games - 5);
                } else {
                    average = (int) ((((long) total) * 1000) / games + 5);
                }
                TextDrawer.drawTextAligned(canvasPainter, s * 219, y + (s * 40), String.valueOf(average / 10), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
                // Skips the three value rows; with the 20*scale header row each slot takes
                // 80*scale, matching updateScrollBounds.
                y += s * 60;
                totalRecords++;
            }
        }
        // When every slot has zero games, a single message is drawn at x = 120*scale, half the
        // 240*scale width, in place of the list.
        if (totalRecords == 0) {
            TextDrawer.drawStringKey(canvasPainter, s * 120, s * 70, StringKey.rec_no_record, 0, CanvasPainter.toRgb(0, 255, 0), 5, 1);
        }
        // maxScoreScroll is positive only when at least one slot has games, so totalRecords is
        // non-zero in the divisions below.
        if (this.maxScoreScroll > 0) {
            canvasPainter.setColorRgb(0, 0, 0);
            // Scroll track, 2*scale wide along the right edge of the list area.
            canvasPainter.fillRect((s * 240) - (s * 2), s * 40, s * 2, listHeight);
            // The thumb is the visible height squared over the content height, plus one so it
            // never has zero height; its top moves in the same proportion as scoreScroll.
            int thumbHeight = listHeight * listHeight / (totalRecords * 80 * s) + 1;
            // Example at scale 1 with height 320: listHeight 240, four slots give content 320 and
            // maxScoreScroll 80; thumbHeight = 240*240/320 + 1 = 181, and at scoreScroll 80
            // thumbTop = 40 + 80*240/320 = 100, so the thumb ends at 281, one past the list
            // bottom.
            int thumbTop = (s * 40) + (this.scoreScroll * listHeight / (totalRecords * 80 * s));
            canvasPainter.setColorRgb(255, 255, 255);
            canvasPainter.fillRect((s * 240) - (s * 2), thumbTop, s * 2, thumbHeight);
        }
        // Undoes the clipToRect above; render restores its own clip separately.
        canvasPainter.restoreClip();
    }

    /**
     * Rank tab: a header row followed by one row per finishing place.
     */
    private void drawRanks(CanvasPainter canvasPainter) {
        int i;
        int rows;
        int s = app.activityTracker.scale;

        StringKey labels[] = new StringKey[]{StringKey.rec_rank, StringKey.rec_top, StringKey.rec_2nd, StringKey.rec_3rd, StringKey.rec_4th};
        drawStripes(canvasPainter, 20 * s);
        // Sanma has three places, so it shows four label rows (header plus three) and three
        // values; yonma shows all five labels and four values.
        if (sanma) {
            rows = 4;
        } else {
            rows = 5;
        }
        for (i = 0; i < rows; i++) {
            TextDrawer.drawStringKey(canvasPainter, 0, ((i * 20) + 30) * s, labels[i], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        }
        // Values start one row below the first label, so row i shows rankCounts[i] as a share of
        // gameCount.
        for (i = 0; i < rows - 1; i++) {
            TextDrawer.drawTextAligned(canvasPainter, 239 * s, ((i * 20) + 50) * s, formatPercent(records.rankCounts[i], records.gameCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        }
    }

    /**
     * Switches the visible tab: a change starts a 10-frame slide that update drives toward
     * currentTab*240*scale, and for the scrollable tabs (1 scores, 4 yaku) fills scrollHistory
     * with that tab's current scroll. Without that refill, a fling right after switching would
     * measure velocity against positions recorded on the other tab.
     */
    private void setTab(int tab) {
        int i;
        // Re-selecting the current tab does nothing, so the slide is not restarted.
        if (tab != this.currentTab) {
            this.currentTab = tab;
            this.animFrames = 10;
            if (this.currentTab == 1) {
                i = 0;
                while (i < this.scrollHistory.length) {
                    this.scrollHistory[i] = this.scoreScroll;
                    i++;
                }
            } else if (this.currentTab == 4) {
                i = 0;
                while (i < this.scrollHistory.length) {
                    this.scrollHistory[i] = this.yakuScroll;
                    i++;
                }
            }
            requestRedraw();
        }
    }

    /**
     * Han tab: labels in rows 0 to 7 with row 5 left blank by its null entry; row 0 is a heading
     * with no value, and values appear only in rows 1 to 4, 6 and 7 at (row*20 + 30)*scale.
     */
    private void drawHanStats(CanvasPainter canvasPainter) {
        int s = app.activityTracker.scale;

        StringKey labels[] = new StringKey[]{StringKey.rec_agari_fans,
                StringKey.rec_high_not_doras, StringKey.rec_high_doras,
                StringKey.rec_ave_not_doras, StringKey.rec_ave_doras,
                null, StringKey.rec_menzen_ratio,
                StringKey.rec_menzen_dama_ratio};
        drawStripes(canvasPainter, s * 20);
        for (int index = 0; index < labels.length; index++) {
            if (labels[index] != null) {
                TextDrawer.drawStringKey(canvasPainter, 0, ((index * 20) + 30) * s, labels[index], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
            }
        }
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 50, String.valueOf(records.maxHanWithoutDora), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 70, String.valueOf(records.maxHan), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        // Han per win with two decimals: 30 han over 8 wins gives 3, then digits 7 and 5, so
        // "3.75"; with no wins the placeholder is shown.
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 90, formatRatio(records.hanTotalWithoutDora, records.winCount, 1, 2), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 110, formatRatio(records.hanTotal, records.winCount, 1, 2), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 150, formatPercent(records.closedWinCount, records.winCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        // Closed wins minus the counts at yakuCounts indices 0 and 11, as a percent of closed
        // wins; zero closed wins shows the placeholder.
        TextDrawer.drawTextAligned(canvasPainter, s * 239, s * 170, formatPercent(records.closedWinCount - records.yakuCounts[0] - records.yakuCounts[11], records.closedWinCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
    }

    /**
     * Recomputes the score list's scroll range for the current records and returns the list to the
     * top. Content is 80*scale per slot with games and the visible part is the height minus
     * 80*scale; maxScoreScroll stays 0 when everything fits, which also hides the scrollbar and
     * disables drag scrolling. Example at scale 1, height 320: visible 240, three slots give 240
     * so no scrolling, four give 320 so maxScoreScroll is 80.
     */
    private void updateScrollBounds() {
        int totalRecords = 0;
        this.scoreScroll = 0;
        this.maxScoreScroll = 0;
        for (int index = 0; index < 4; index++) {
            if (records.slots[index].left > 0) {
                totalRecords++;
            }
        }
        int s = app.activityTracker.scale;
        int totalHeight = totalRecords * 4 * 20 * s;
        int availHeight = getScaledHeight() - (s * 80);
        if (totalHeight > availHeight) {
            this.maxScoreScroll = totalHeight - availHeight;
        }
    }

    private void selectTabAt(int x) {
        // Tabs are 48*scale wide, so dividing x gives the tab index, e.g. x = 100 at scale 1 is
        // tab 2; x at or past 240*scale gives 5 and is ignored.
        int tabIndex = x / (app.activityTracker.scale * 48);
        if (tabIndex != this.currentTab && tabIndex >= 0 && tabIndex < 5) {
            setTab(tabIndex);
        }
    }

    /**
     * Yaku tab: a fixed header band, then one row per entry of GameScreen.yakuOrder with the name
     * at the left and its win count right-aligned at 217*scale, scrolled by yakuScroll inside the
     * same clip area as the score list, with a scrollbar at the right.
     */
    private void drawYaku(CanvasPainter canvasPainter) {
        int s = app.activityTracker.scale;

        drawStripes(canvasPainter, (s * 20) - (this.yakuScroll % (s * 40)));
        canvasPainter.setColor(CanvasPainter.toRgb(32, 160, 192));
        canvasPainter.fillRect(0, s * 20, s * 240, s * 20);
        TextDrawer.drawStringKey(canvasPainter, 0, s * 30, StringKey.rec_yaku, CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        TextDrawer.drawStringKey(canvasPainter, s * 217, s * 30, StringKey.rec_agaris, CanvasPainter.toRgb(0, 0, 0), 0, 6, 1);
        canvasPainter.clipToRect(0, s * 40, s * 240, getScaledHeight() - (s * 80));
        int y = (s * 50) - this.yakuScroll;
        // A row whose centre is past maxY would start below the clip bottom at height - 40*scale,
        // so the loop stops there.
        int maxY = getScaledHeight() - (s * 30);
        // yakuOrder gives the display order; each entry indexes both the name list and the counts
        // in yakuCounts.
        for (int index = 0; index < GameScreen.yakuOrder.length; index++) {
            // A row whose centre is at or above 30*scale ends at or above the clip top of
            // 40*scale, so it is skipped but still advances y.
            if (y > s * 30) {
                int yakuId = GameScreen.yakuOrder[index];
                TextDrawer.drawStringKey(canvasPainter, 0, y, GameSettings.yakuList[yakuId], 0, CanvasPainter.toRgb(0, 255, 0), 4, 1);
                TextDrawer.drawTextAligned(canvasPainter, s * 217, y, String.valueOf(records.yakuCounts[yakuId]), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
            }
            y += s * 20;
            if (y > maxY) {
                break;
            }
        }

        // Same height as the clip area, which the track spans.
        int barHeight = getScaledHeight() - (s * 80);
        canvasPainter.setColorRgb(0, 0, 0);
        canvasPainter.fillRect((s * 240) - (s * 2), s * 40, 2 * s, barHeight);
        // Content height is taken as the fixed 920*scale, the same figure enter uses for
        // maxYakuScroll.
        int thumbHeight = barHeight * barHeight / (920 * s) + 1;
        // Example at scale 1, height 320: barHeight 240 and maxYakuScroll 680; the thumb is
        // 240*240/920 + 1 = 63 tall and at full scroll starts at 40 + 240*680/920 = 217, ending at
        // 280, the list bottom.
        int thumbTop = (s * 40) + (barHeight * this.yakuScroll / (920 * s));
        canvasPainter.setColorRgb(255, 255, 255);
        canvasPainter.fillRect((s * 240) - (s * 2), thumbTop, s * 2, thumbHeight);
        canvasPainter.restoreClip();
    }

    /**
     * Leaves the screen: the snapshot is taken first, while this screen is still in slot 13; then
     * the phase saved by enter is restored, the slot is cleared, the listener is told if one is
     * set, and finally the controller ticks under the restored phase.
     */
    private void close() {
        parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
        MahjongTable gameController = app.gameController;
        gameController.phase = savedPhase;
        parent.setScreenAt(13, null);
        if (this.listener != null) {
            this.listener.onClose();
        }
        gameController.tick();
    }

    private CloseListener listener;
    /**
     * The set currently shown, one of yonmaRecords or sanmaRecords once enter has run; while it is
     * null render draws nothing.
     */
    private SaveState records;
    private SaveState yonmaRecords;
    private SaveState sanmaRecords;
    /**
     * true while sanma records are shown; it also sets the rank row count and the mode soft-key
     * label.
     */
    private boolean sanma = false;
    /**
     * Selected tab 0..4: totals, scores, ranks, han, yaku.
     */
    private int currentTab = 0;
    /*package*/ int savedPhase;
    /**
     * Horizontal slide position in pixels; at rest it equals currentTab*240*scale.
     */
    private int tabOffset = 0;
    private int yakuScroll = 0;
    private int scoreScroll = 0;
    /**
     * Upper bounds for the two scroll offsets; maxScoreScroll is 0 when the score list fits.
     */
    private int maxYakuScroll;
    private int maxScoreScroll;
    /**
     * Frames left in the tab slide; while positive, update animates instead of sampling scroll or
     * flinging.
     */
    private int animFrames = 0;
    /**
     * Ring of the last five scroll positions sampled by update; historyIndex is the next slot to
     * overwrite, which is also the oldest sample.
     */
    private int[] scrollHistory = new int[5];
    private int historyIndex = 0;
    /**
     * -1 means no touch is being tracked; ACTION_UP and ACTION_MOVE are then ignored.
     */
    private int touchStartX = -1;
    private int touchStartY;
    /**
     * Scroll offsets at ACTION_DOWN; drags add the finger's vertical travel to them.
     */
    private int yakuScrollStart;
    private int scoreScrollStart;
    /**
     * Where the current touch began: -1 none, 0 the tab bar in the bottom 40*scale, 1 the content
     * above it.
     */
    private int touchArea = -1;
    /**
     * Per-update scroll step of a fling; it moves one toward zero each update.
     */
    private int flingVelocity = 0;
    private boolean flinging = false;

    public RecordScreen(MJIApp app) {
        super(app);
    }

    /*package*/ final void setListener(CloseListener closeListener) {
        this.listener = closeListener;
    }

    @Override
    public final void render(CanvasPainter canvasPainter) {
        int offset;
        if (records != null) {
            int s = app.activityTracker.scale;

            StringKey labels[] = new StringKey[]{StringKey.rec_basic, StringKey.rec_score, StringKey.rec_rank, StringKey.rec_agari, StringKey.rec_yaku};
            canvasPainter.setColorRgb(208, 208, 208);
            // Title strip from 0 to 19*scale with a one-unit darker line below it.
            canvasPainter.fillRect(0, 0, 240 * s, (s * 19) + 1);
            canvasPainter.setColorRgb(160, 160, 160);
            canvasPainter.fillRect(0, s * 19, 240 * s, s + 1);
            TextDrawer.drawStringKey(canvasPainter, 0, s * 9, StringKey.your_record, CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
            TextDrawer.drawStringKey(canvasPainter, s * 239, s * 9, sanma ? StringKey.sanma : StringKey.yonma, CanvasPainter.toRgb(255, 0, 0), 0, 6, 1);
            // Tab i sits at i*240*scale - tabOffset and is drawn only if it overlaps the 240*scale
            // window. Example at scale 1 with tabOffset 360 mid-slide: tab 1 at -120 and tab 2 at
            // 120 are drawn, tab 0 at -360 and tab 3 at 360 are skipped.
            offset = -this.tabOffset;
            for (int index = 0; index < 5; index++) {
                if (offset > 240 * s * -1 && offset < 240 * s) {
                    // The clip spans from 20*scale to the top of the tab bar, so tab drawings
                    // cannot spill over the title or the bar.
                    canvasPainter.clipToRect(0, s * 20, 240 * s, getScaledHeight() - (60 * s));
                    canvasPainter.translate(offset, 0);
                    switch (index) {
                        case 0:
                            drawTotals(canvasPainter);
                            break;

                        case 1:
                            drawScores(canvasPainter);
                            break;

                        case 2:
                            drawRanks(canvasPainter);
                            break;

                        case 3:
                            drawHanStats(canvasPainter);
                            break;

                        case 4:
                            drawYaku(canvasPainter);
                            break;
                    }
                    // Translation and clip are undone before the next tab so offsets do not
                    // accumulate.
                    canvasPainter.translate(-offset, 0);
                    canvasPainter.restoreClip();
                }
                offset += s * 240;
            }
            // Bottom tab bar: five 48*scale tabs filling the 240*scale width.
            offset = getScaledHeight() - (s * 40);
            canvasPainter.setColorRgb(128, 224, 128);
            canvasPainter.fillRect(0, offset, 240 * s, s * 40);
            for (int tab = 0; tab < 5; tab++) {
                int tabX = tab * 48 * s;
                // Each tab is an outer rounded rectangle in a darker gradient with a lighter one
                // inset by one scale unit on top, giving a border; the selected tab uses blue
                // shades.
                canvasPainter.fillGradient(tabX, offset, tabX + (s * 48), offset + (s * 40), new int[]{this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 128) : CanvasPainter.toRgb(104, 104, 104), this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 96) : CanvasPainter.toRgb(80, 80, 80)});
                canvasPainter.fillRoundRect(tabX, offset, s * 48, s * 40, 5 * s, 5 * s);
                canvasPainter.clearShader();
                canvasPainter.fillGradient(tabX, offset, tabX + (s * 48), offset + (s * 40), new int[]{this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 255) : CanvasPainter.toRgb(208, 208, 208), this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 192) : CanvasPainter.toRgb(160, 160, 160)});
                canvasPainter.fillRoundRect(tabX + s, offset + s, (48 * s) - (2 * s), (40 * s) - (2 * s), 5 * s, 5 * s);
                canvasPainter.clearShader();
                // The label sits at the tab's horizontal middle, 24*scale in, and its two colour
                // arguments swap between the selected tab and the others.
                TextDrawer.drawStringKey(canvasPainter, (24 * s) + tabX - 1, offset + (20 * s), labels[tab], (currentTab == tab ? CanvasPainter.toRgb(255, 255, 255) : 0), (currentTab == tab ? 0 : CanvasPainter.toRgb(255, 255, 255)), 5, 1);
            }
        }
    }

    /**
     * stats holds yonma records at 0 and sanma records at 1; display starts with yonma.
     * The phase is saved here and restored by close.
     */
    public final void enter(SaveState[] stats) {
        int s = app.activityTracker.scale;

        // Index 0 is read as yonma and index 1 as sanma; records starts on the yonma set.
        yonmaRecords = stats[0];
        sanmaRecords = stats[1];
        records = yonmaRecords;
        MahjongTable gameController = app.gameController;
        // The current phase is kept for close to restore, and phase 2 is set while this screen is
        // shown.
        savedPhase = gameController.phase;
        gameController.phase = 2;
        gameController.layout.setScreenAt(13, this);
        // The yaku list is taken as 920*scale tall, the same figure drawYaku uses for its thumb.
        maxYakuScroll = (920 * s) - (getScaledHeight() - (s * 80));
        updateScrollBounds();
    }

    @Override
    public final boolean onFling(int y, float velocityX, float velocityY) {
        int s = app.activityTracker.scale;
        if (y < getScaledHeight() - (s * 40)) {
            float ratio = velocityX / velocityY;
            if (Math.abs(ratio) >= 2.0f) {
                if (velocityX < (-100 * s) && currentTab < 4) {
                    setTab(currentTab + 1);
                } else if (velocityX > (100 * s) && currentTab > 0) {
                    setTab(currentTab - 1);
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(int action, int x, int y) {
        int s = app.activityTracker.scale;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartX = x;
                this.touchStartY = y;
                this.yakuScrollStart = this.yakuScroll;
                this.scoreScrollStart = this.scoreScroll;
                // Touches in the bottom 40*scale are on the tab bar and select a tab at once.
                this.touchArea = y < getScaledHeight() - (s * 40) ? 1 : 0;
                // A new touch stops any running fling.
                this.flinging = false;
                if (this.touchArea == 0) {
                    selectTabAt(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.touchStartX >= 0) {
                    this.touchStartX = -1;
                    this.touchArea = -1;
                    if (this.currentTab == 1) {
                        // The oldest of the five samples is five updates old, so this is the
                        // average scroll step per update. Example at scale 1: scoreScroll moved
                        // from 100 to 140 over those updates, giving velocity 8, which exceeds 3
                        // and starts a fling.
                        this.flingVelocity = (this.scoreScroll - this.scrollHistory[this.historyIndex]) / 5;
                        if (this.flingVelocity > (s * 3) || this.flingVelocity < (s * -3)) {
                            this.flinging = true;
                        }
                    } else if (this.currentTab == 4) {
                        this.flingVelocity = (this.yakuScroll - this.scrollHistory[this.historyIndex]) / 5;
                        if (this.flingVelocity > (s * 3) || this.flingVelocity < (s * -3)) {
                            this.flinging = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchStartX >= 0 && this.touchArea >= 0) {
                    if (this.touchArea == 0) {
                        // Sliding along the tab bar selects whichever tab is under the finger.
                        selectTabAt(x);
                    } else if (this.currentTab == 1) {
                        if (this.maxScoreScroll > 0) {
                            // A vertical drag drives scoreScroll on the scores tab: moving the finger
                            // up by d scrolls down by d, clamped to 0..maxScoreScroll.
                            int scroll = (this.touchStartY - y) + this.scoreScrollStart;
                            if (scroll < 0) {
                                scroll = 0;
                            } else if (scroll > this.maxScoreScroll) {
                                scroll = this.maxScoreScroll;
                            }
                            if (scroll != this.scoreScroll) {
                                this.scoreScroll = scroll;
                                requestRedraw();
                                parent.release();
                            }
                        }
                    } else if (this.currentTab == 4) {
                        // Same drag rule as the score list, clamped to 0..maxYakuScroll.
                        int scroll = (this.touchStartY - y) + this.yakuScrollStart;
                        if (scroll < 0) {
                            scroll = 0;
                        } else if (scroll > this.maxYakuScroll) {
                            scroll = this.maxYakuScroll;
                        }
                        if (scroll != this.yakuScroll) {
                            this.yakuScroll = scroll;
                            requestRedraw();
                            parent.release();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Cancel and outside drop the touch without starting a fling.
                this.touchStartX = -1;
                this.touchArea = -1;
                break;
        }
        return true;
    }

    @Override
    public final boolean onKey(int key) {
        int s = app.activityTracker.scale;
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
            case 17:
                close();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (this.currentTab == 1) {
                    if (this.scoreScroll > 0) {
                        // Clamped so a partial last step stops exactly at 0.
                        this.scoreScroll -= 20 * s;
                        if (this.scoreScroll < 0) {
                            this.scoreScroll = 0;
                        }
                        this.requestRedraw();
                        parent.release();
                    }
                } else if (this.currentTab == 4 && this.yakuScroll > 0) {
                    // One 20-unit row per press, as on the score tab.
                    this.yakuScroll -= 20 * s;
                    if (this.yakuScroll < 0) {
                        this.yakuScroll = 0;
                    }
                    this.requestRedraw();
                    parent.release();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (this.currentTab == 1) {
                    if (this.scoreScroll < this.maxScoreScroll) {
                        this.scoreScroll += 20 * s;
                        if (this.scoreScroll > this.maxScoreScroll) {
                            this.scoreScroll = this.maxScoreScroll;
                        }
                        this.requestRedraw();
                        parent.release();
                    }
                } else if (this.currentTab == 4 && this.yakuScroll < this.maxYakuScroll) {
                    this.yakuScroll += 20 * s;
                    if (this.yakuScroll > this.maxYakuScroll) {
                        this.yakuScroll = this.maxYakuScroll;
                    }
                    this.requestRedraw();
                    parent.release();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Adding 4 modulo 5 is one step left without a negative result, so tab 0 wraps to
                // 4.
                this.setTab((this.currentTab + 4) % 5);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.setTab((this.currentTab + 1) % 5);
                break;
        }
        return true;
    }

    @Override
    public final StringKey getSoftKey(int slot) {
        if (slot > 1) {
            return null;
        } else if (slot == 0) {
            return StringKey.softkey_return;
        } else {
            return sanma ? StringKey.softkey_4ma : StringKey.softkey_3ma;
        }
    }

    @Override
    public final boolean hasSoftKeys() {
        return true;
    }

    @Override
    public final void update() {
        int target;
        if (this.animFrames > 0) {
            this.animFrames--;
            target = this.currentTab * 240 * app.activityTracker.scale;
            if (this.animFrames == 0) {
                this.tabOffset = target;
            } else {
                // Halving the remaining distance each frame eases the slide and the last frame
                // snaps to target. Example at scale 1 from tab 0 to 1 (target 240): 120, 180, 210,
                // 225, 232, 236, 238, 239, 239, then 240.
                this.tabOffset += (target - this.tabOffset) / 2;
            }
            requestRedraw();
        } else if (this.currentTab == 1 || this.currentTab == 4) {
            int position;
            if (this.currentTab == 1) {
                position = this.scoreScroll;
            } else {
                position = this.yakuScroll;
            }
            // Samples are taken every update, drags included, so ACTION_UP can read the motion of
            // the last five updates.
            this.scrollHistory[this.historyIndex] = position;
            this.historyIndex = (this.historyIndex + 1) % this.scrollHistory.length;
            // Each update adds the velocity and then steps it one toward zero, so a velocity of 8
            // scrolls 8+7+...+1 = 36 units in total; reaching either bound ends the fling early.
            if (this.flinging && this.flingVelocity != 0) {
                if (this.currentTab == 1) {
                    this.scoreScroll += this.flingVelocity;
                    if (this.scoreScroll < 0) {
                        this.scoreScroll = 0;
                        this.flinging = false;
                    } else if (this.scoreScroll > this.maxScoreScroll) {
                        this.scoreScroll = this.maxScoreScroll;
                        this.flinging = false;
                    } else if (this.flingVelocity < 0) {
                        this.flingVelocity++;
                    } else {
                        this.flingVelocity--;
                    }
                    requestRedraw();
                } else {
                    this.yakuScroll += this.flingVelocity;
                    if (this.yakuScroll < 0) {
                        this.yakuScroll = 0;
                        this.flinging = false;
                    } else if (this.yakuScroll > this.maxYakuScroll) {
                        this.yakuScroll = this.maxYakuScroll;
                        this.flinging = false;
                    } else if (this.flingVelocity < 0) {
                        this.flingVelocity++;
                    } else {
                        this.flingVelocity--;
                    }
                    requestRedraw();
                }
            }
        }
    }

    @Override
    public final void onSoftKey(int key) {
        // 0 closes; 1 swaps between sanma and yonma records, resets the scroll and refreshes the
        // key labels, which getSoftKey derives from sanma.
        if (key == 0) {
            close();
        } else if (key == 1) {
            sanma = !sanma;
            records = sanma ? sanmaRecords : yonmaRecords;
            // Only the score list depends on which set is shown, so only its bounds are
            // recomputed; yakuScroll keeps its position because the yaku list height is fixed.
            updateScrollBounds();
            parent.refreshLabels();
            requestRedraw();
        }
    }

    @Override
    public final boolean isModal() {
        return true;
    }
}
