package com.zenrato.android.mahjong;

/*package*/ final class RecordScreen extends Widget {
    private static String formatPercent(int numerator, int denominator) {
        return formatRatio(numerator, denominator, 100, 1);
    }

    private static String formatRatio(int numerator, int denominator, int scale, int decimals) {
        String result;
        int remainder;

        // A zero denominator shows a dash placeholder instead of dividing.
        if (denominator == 0) {
            return "-----";
        } 
        // Integer division truncates toward zero, and the digits below are also truncated, never
        // rounded: formatPercent(1, 3) gives 100 / 3 = 33, then 10 / 3 = 3, so "33.3%".
        result = String.valueOf(numerator * scale / denominator);
        if (decimals > 0) {
            result = new StringBuilder(result).append(".").toString();
            // Long division on the absolute value keeps the fractional digits non-negative when
            // the numerator is negative; each pass yields one more digit.
            remainder = numerator * scale;
            if (remainder < 0) {
                remainder = -(remainder);
            }
            for (int position = decimals - 1; position >= 0; position--) {
                remainder = remainder % denominator * 10;
                result = new StringBuilder(result).append(String.valueOf(remainder / denominator)).toString();
            }
        }
        // Only the percent scale gets a "%" suffix; scale 1 with 2 decimals prints a plain ratio,
        // e.g. 7 / 4 gives "1.75".
        if (scale == 100) {
            result = new StringBuilder(result).append("%").toString();
        }
        return result;
    }

    private void drawStripes(CanvasPainter canvasPainter, int topY) {
        int i;
        boolean striped;
        int i2 = app.activityTracker.scale;
        int height = getScaledHeight();

        striped = false;
        // Bands 20*scale tall alternate colour from topY to the bottom of the view, starting with
        // the darker green.
        for (i = topY; i < height; i += i2 * 20) {
            if (striped) {
                canvasPainter.setColor(CanvasPainter.toRgb(128, 224, 128));
            } else {
                canvasPainter.setColor(CanvasPainter.toRgb(128, 192, 128));
            }
            // One pixel taller than the step, so neighbouring bands overlap.
            canvasPainter.fillRect(0, i, i2 * 240, (i2 * 20) + 1);
            striped = !striped;
        }
    }

    private void drawTotals(CanvasPainter canvasPainter) {
        int y;
        int i10 = app.activityTracker.scale;

        StringKey array[] = new StringKey[]{StringKey.rec_kyokus, StringKey.rec_plays, StringKey.rec_agaris, StringKey.rec_agari_ratio, StringKey.rec_furikomis, StringKey.rec_furikomi_ratio, StringKey.rec_chonbos, StringKey.rec_chonbo_ratio, StringKey.rec_nakis, StringKey.rec_naki_ratio};
        drawStripes(canvasPainter, i10 * 20);
        for (y = 0; y < array.length; y++) {
            TextDrawer.drawStringKey(canvasPainter, 0, ((y * 20) + 30) * i10, array[y], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        }
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 30, String.valueOf(records.countN), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 50, String.valueOf(records.tileSum), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 70, String.valueOf(records.countM), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 90, formatPercent(records.countM, records.countN), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 110, String.valueOf(records.countK), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 130, formatPercent(records.countK, records.countN), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 150, String.valueOf(records.countL), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 170, formatPercent(records.countL, records.countN), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 190, String.valueOf(records.countJ), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i10 * 239, i10 * 210, formatRatio(records.countJ, records.countN, 1, 2), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
    }

    /**
     * scrollX is the vertical offset of this list. Each slot with games takes a header row plus
     * three value rows, 80*scale in all, the same height updateScrollBounds uses.
     */
    private void drawScores(CanvasPainter canvasPainter) {
        int resPix;
        int i;
        int i2 = app.activityTracker.scale;

        StringKey array[] = new StringKey[]{StringKey.rec_high_score, StringKey.rec_low_score, StringKey.rec_average_score};
        String array2[] = new String[]{"15000", "25000", "27000", "30000"};
        // Shifting by scrollX modulo one two-band colour cycle, 40*scale, makes the stripes move
        // with the list without ever starting below the header.
        drawStripes(canvasPainter, (i2 * 20) - (this.scrollX % (i2 * 40)));
        canvasPainter.setColorRgb(32, 160, 192);
        canvasPainter.fillRect(0, i2 * 20, i2 * 240, i2 * 20);
        TextDrawer.drawStringKey(canvasPainter, 0, i2 * 30, StringKey.rec_end_score, CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        resPix = getScaledHeight() - (i2 * 80);
        // Content is clipped between the column header at 40*scale and the top of the tab bar.
        canvasPainter.clipToRect(0, i2 * 40, i2 * 240, resPix);
        i = (i2 * 50) - this.scrollX;
        int totalRecords = 0;
        for (int index = 0; index < 4; index++) {
            if (records.slots[index].left > 0) {
                // i is the middle of the row; its background spans 10*scale above and below.
                int rowTop = i - (i2 * 10);
                canvasPainter.fillGradient(0, rowTop, 0, rowTop + (i2 * 20), new int[]{CanvasPainter.toRgb(0, 64, 176), CanvasPainter.toRgb(0, 144, 96)});
                canvasPainter.fillRect(0, rowTop, i2 * 240, i2 * 20);
                canvasPainter.clearShader();
                TextDrawer.drawStringKey(canvasPainter, i2 * 20, i, StringKey.rec_genten, CanvasPainter.toRgb(255, 0, 0), 0, 4, 1);
                TextDrawer.drawTextCentered(canvasPainter, i2 * 219, i, array2[index], CanvasPainter.toRgb(255, 0, 0), 0, 6, 1);
                i += i2 * 20;
                for (int line = 0; line < 3; line++) {
                    TextDrawer.drawStringKey(canvasPainter, i2 * 20, i + (line * 20 * i2), array[line], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
                }
                TextDrawer.drawTextCentered(canvasPainter, i2 * 219, i, String.valueOf(records.slots[index].top), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
                TextDrawer.drawTextCentered(canvasPainter, i2 * 219, i + (i2 * 20), String.valueOf(records.slots[index].right), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
                int total = records.slots[index].bottom;
                int games = records.slots[index].left;
                int average;
                // rounded to one decimal place away from zero
                if (total < 0) {
                    // The long cast keeps total * 1000 from overflowing int. Adding or subtracting
                    // 5 before the final division by 10 rounds the last digit half away from zero:
                    // a total of 100 over 3 games gives 33333 + 5 = 33338, shown as 3333, and -100
                    // gives -33338, shown as -3333.
                    average = (int) ((((long) total) * 1000) / ((long) games) - 5);
                } else {
                    average = (int) ((((long) total) * 1000) / ((long) games) + 5);
                }
                TextDrawer.drawTextCentered(canvasPainter, i2 * 219, i + (i2 * 40), String.valueOf(average / 10), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
                i += i2 * 60;
                totalRecords++;
            }
        }
        // With no slot played the list is empty and a single message is drawn instead.
        if (totalRecords == 0) {
            TextDrawer.drawStringKey(canvasPainter, i2 * 120, i2 * 70, StringKey.rec_no_record, 0, CanvasPainter.toRgb(0, 255, 0), 5, 1);
        }
        // maxScrollX is positive only when at least one slot has games, so totalRecords is
        // non-zero in the divisions below.
        if (this.maxScrollX > 0) {
            canvasPainter.setColorRgb(0, 0, 0);
            canvasPainter.fillRect((i2 * 240) - (i2 * 2), i2 * 40, i2 * 2, resPix);
            // The thumb is the visible height squared over the content height, plus one so it
            // never has zero height; its top moves in the same proportion as scrollX.
            int resPix2 = resPix * resPix / (totalRecords * 80 * i2) + 1;
            int resPix3 = (i2 * 40) + (this.scrollX * resPix / (totalRecords * 80 * i2));
            canvasPainter.setColorRgb(255, 255, 255);
            canvasPainter.fillRect((i2 * 240) - (i2 * 2), resPix3, i2 * 2, resPix2);
        }
        canvasPainter.restoreClip();
    }

    private void drawRanks(CanvasPainter canvasPainter) {
        int i;
        int i2;
        int i3 = app.activityTracker.scale;

        StringKey array[] = new StringKey[]{StringKey.rec_rank, StringKey.rec_top, StringKey.rec_2nd, StringKey.rec_3rd, StringKey.rec_4th};
        drawStripes(canvasPainter, 20 * i3);
        // sanma records have one rank fewer: four label rows instead of five.
        if (sanma) {
            i2 = 4;
        } else {
            i2 = 5;
        }
        for (i = 0; i < i2; i++) {
            TextDrawer.drawStringKey(canvasPainter, 0, ((i * 20) + 30) * i3, array[i], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        }
        // Values start one row below the first label, so row i shows tileCounts[i] as a share of
        // tileSum.
        for (i = 0; i < i2 - 1; i++) {
            TextDrawer.drawTextCentered(canvasPainter, 239 * i3, ((i * 20) + 50) * i3, formatPercent(records.tileCounts[i], records.tileSum), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        }
    }

    /**
     * Starts a 10-frame slide to the new tab; choosing the current tab does nothing.
     */
    private void setTab(int tab) {
        int i;
        if (tab != this.currentTab) {
            this.currentTab = tab;
            this.animFrames = 10;
            // Filling the history with the current position keeps the next fling speed from being
            // measured against samples taken on another tab.
            if (this.currentTab == 1) {
                i = 0;
                while (i < this.scrollHistory.length) {
                    this.scrollHistory[i] = this.scrollX;
                    i++;
                }
            } else if (this.currentTab == 4) {
                i = 0;
                while (i < this.scrollHistory.length) {
                    this.scrollHistory[i] = this.scrollY;
                    i++;
                }
            }
            requestRedraw();
        }
    }

    private void drawHanStats(CanvasPainter canvasPainter) {
        int i = app.activityTracker.scale;

        StringKey array[] = new StringKey[]{StringKey.rec_agari_fans,
                StringKey.rec_high_not_doras, StringKey.rec_high_doras,
                StringKey.rec_ave_not_doras, StringKey.rec_ave_doras,
                null, StringKey.rec_menzen_ratio,
                StringKey.rec_menzen_dama_ratio};
        drawStripes(canvasPainter, i * 20);
        for (int index = 0; index < array.length; index++) {
            // The null entry leaves the sixth row blank; the first label row has no value beside
            // it.
            if (array[index] != null) {
                TextDrawer.drawStringKey(canvasPainter, 0, ((index * 20) + 30) * i, array[index], CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
            }
        }
        TextDrawer.drawTextCentered(canvasPainter, i * 239, i * 50, String.valueOf(records.countG), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i * 239, i * 70, String.valueOf(records.countF), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i * 239, i * 90, formatRatio(records.countI, records.countM, 1, 2), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i * 239, i * 110, formatRatio(records.countH, records.countM, 1, 2), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i * 239, i * 150, formatPercent(records.ruleCount, records.countM), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
        TextDrawer.drawTextCentered(canvasPainter, i * 239, i * 170, formatPercent(records.ruleCount - records.tileTable[0] - records.tileTable[11], records.ruleCount), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
    }

    /**
     * Always returns to the top. Each slot with games takes four 20*scale rows; the visible part
     * is the view minus 80*scale. At scale 1 with 3 slots in a 200-pixel view the range is 240 -
     * 120 = 120.
     */
    private void updateScrollBounds() {
        int totalRecords = 0;
        this.scrollX = 0;
        this.maxScrollX = 0;
        for (int index = 0; index < 4; index++) {
            if (records.slots[index].left > 0) {
                totalRecords++;
            }
        }
        int i = app.activityTracker.scale;
        int totalHeight = totalRecords * 4 * 20 * i;
        int availHeight = getScaledHeight() - (i * 80);
        if (totalHeight > availHeight) {
            this.maxScrollX = totalHeight - availHeight;
        }
    }

    private void selectTabAt(int x) {
        // Tabs are 48*scale wide; an x past the fifth tab yields 5 and is ignored.
        int tabIndex = x / (app.activityTracker.scale * 48);
        if (tabIndex != this.currentTab && tabIndex >= 0 && tabIndex < 5) {
            setTab(tabIndex);
        }
    }

    private void drawYaku(CanvasPainter canvasPainter) {
        int i3 = app.activityTracker.scale;

        drawStripes(canvasPainter, (i3 * 20) - (this.scrollY % (i3 * 40)));
        canvasPainter.setColor(CanvasPainter.toRgb(32, 160, 192));
        canvasPainter.fillRect(0, i3 * 20, i3 * 240, i3 * 20);
        TextDrawer.drawStringKey(canvasPainter, 0, i3 * 30, StringKey.rec_yaku, CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
        TextDrawer.drawStringKey(canvasPainter, i3 * 217, i3 * 30, StringKey.rec_agaris, CanvasPainter.toRgb(0, 0, 0), 0, 6, 1);
        canvasPainter.clipToRect(0, i3 * 40, i3 * 240, getScaledHeight() - (i3 * 80));
        int y = (i3 * 50) - this.scrollY;
        int maxY = getScaledHeight() - (i3 * 30);
        // yakuOrder gives the display order; each entry indexes both the name list and the counts
        // in tileTable.
        for (int index = 0; index < GameScreen.yakuOrder.length; index++) {
            // Rows scrolled up behind the column header are skipped, and the loop stops once rows
            // pass into the bottom area.
            if (y > i3 * 30) {
                int yakuId = GameScreen.yakuOrder[index];
                TextDrawer.drawStringKey(canvasPainter, 0, y, GameSettings.yakuList[yakuId], 0, CanvasPainter.toRgb(0, 255, 0), 4, 1);
                TextDrawer.drawTextCentered(canvasPainter, i3 * 217, y, String.valueOf(records.tileTable[yakuId]), 0, CanvasPainter.toRgb(0, 255, 0), 6, 1);
            }
            y += i3 * 20;
            if (y > maxY) {
                break;
            }
        }

        int barHeight = getScaledHeight() - (i3 * 80);
        canvasPainter.setColorRgb(0, 0, 0);
        canvasPainter.fillRect((i3 * 240) - (i3 * 2), i3 * 40, 2 * i3, barHeight);
        // Content height is taken as the fixed 920*scale, the same figure enter uses for
        // maxScrollY.
        int thumbHeight = barHeight * barHeight / (920 * i3) + 1;
        int i5 = (i3 * 40) + (barHeight * this.scrollY / (920 * i3));
        canvasPainter.setColorRgb(255, 255, 255);
        canvasPainter.fillRect((i3 * 240) - (i3 * 2), i5, i3 * 2, thumbHeight);
        canvasPainter.restoreClip();
    }

    private void close() {
        // The snapshot is taken first, while this screen is still shown.
        parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
        MahjongTable gameController = app.gameController;
        gameController.phase = savedMode;
        parent.setScreenAt(13, null);
        // The listener runs before the controller releases its resources.
        if (this.listener != null) {
            this.listener.onClose();
        }
        gameController.tick();
    }

    private CloseListener listener;
    private SaveState records;
    private SaveState yonmaRecords;
    private SaveState sanmaRecords;
    private boolean sanma = false;
    private int currentTab = 0;
    /*package*/ int savedMode;
    private int tabOffset = 0;
    private int scrollY = 0;
    private int scrollX = 0;
    private int maxScrollY;
    private int maxScrollX;
    private int animFrames = 0;
    /**
     * One position per update; historyIndex points at the oldest entry, the next one to be
     * overwritten.
     */
    private int[] scrollHistory = new int[5];
    private int historyIndex = 0;
    /**
     * -1 means no touch in progress; move and release events are ignored until a new press sets
     * it.
     */
    private int touchStartX = -1;
    private int touchStartY;
    private int scrollStartY;
    private int scrollStartX;
    /**
     * -1 none, 0 the tab bar, 1 the area above it.
     */
    private int touchArea = -1;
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
            int i = app.activityTracker.scale;

            StringKey array[] = new StringKey[]{StringKey.rec_basic, StringKey.rec_score, StringKey.rec_rank, StringKey.rec_agari, StringKey.rec_yaku};
            canvasPainter.setColorRgb(208, 208, 208);
            canvasPainter.fillRect(0, 0, 240 * i, (i * 19) + 1);
            canvasPainter.setColorRgb(160, 160, 160);
            canvasPainter.fillRect(0, i * 19, 240 * i, i + 1);
            TextDrawer.drawStringKey(canvasPainter, 0, i * 9, StringKey.your_record, CanvasPainter.toRgb(0, 0, 0), 0, 4, 1);
            TextDrawer.drawStringKey(canvasPainter, i * 239, i * 9, sanma ? StringKey.sanma : StringKey.yonma, CanvasPainter.toRgb(255, 0, 0), 0, 6, 1);
            // The five pages sit side by side 240*scale apart, shifted left by tabOffset; only
            // pages overlapping the screen are drawn, each clipped between the title bar and the
            // tab bar.
            offset = -this.tabOffset;
            for (int index = 0; index < 5; index++) {
                if (offset > 240 * i * -1 && offset < 240 * i) {
                    canvasPainter.clipToRect(0, i * 20, 240 * i, getScaledHeight() - (60 * i));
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
                    // Translation and clip are undone per page so the next page and the tab bar
                    // start from an untransformed canvas.
                    canvasPainter.translate(-offset, 0);
                    canvasPainter.restoreClip();
                }
                offset += i * 240;
            }
            offset = getScaledHeight() - (i * 40);
            canvasPainter.setColorRgb(128, 224, 128);
            canvasPainter.fillRect(0, offset, 240 * i, i * 40);
            for (int tab = 0; tab < 5; tab++) {
                int param = tab * 48 * i;
                canvasPainter.fillGradient(param, offset, param + (i * 48), offset + (i * 40), new int[]{this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 128) : CanvasPainter.toRgb(104, 104, 104), this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 96) : CanvasPainter.toRgb(80, 80, 80)});
                // The outer rounded rectangle forms the border; the inner one, inset by scale on
                // each side, is the face.
                canvasPainter.fillRoundRect(param, offset, i * 48, i * 40, 5 * i, 5 * i);
                canvasPainter.clearShader();
                canvasPainter.fillGradient(param, offset, param + (i * 48), offset + (i * 40), new int[]{this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 255) : CanvasPainter.toRgb(208, 208, 208), this.currentTab == tab ? CanvasPainter.toRgb(0, 0, 192) : CanvasPainter.toRgb(160, 160, 160)});
                canvasPainter.fillRoundRect(param + i, offset + i, (48 * i) - (2 * i), (40 * i) - (2 * i), 5 * i, 5 * i);
                canvasPainter.clearShader();
                TextDrawer.drawStringKey(canvasPainter, (24 * i) + param - 1, offset + (20 * i), array[tab], (currentTab == tab ? CanvasPainter.toRgb(255, 255, 255) : 0), (currentTab == tab ? 0 : CanvasPainter.toRgb(255, 255, 255)), 5, 1);
            }
        }
    }

    /**
     * statesInputArray holds yonma records at 0 and sanma records at 1; display starts with yonma.
     * The phase is saved here and restored by close.
     */
    public final void enter(SaveState[] statesInputArray) {
        int i = app.activityTracker.scale;

        yonmaRecords = statesInputArray[0];
        sanmaRecords = statesInputArray[1];
        records = yonmaRecords;
        MahjongTable gameController = app.gameController;
        savedMode = gameController.phase;
        gameController.phase = 2;
        gameController.soundManager.setScreenAt(13, this);
        maxScrollY = (920 * i) - (getScaledHeight() - (i * 80));
        updateScrollBounds();
    }

    @Override
    public final boolean onFling(int y, float velocityX, float velocityY) {
        int i = app.activityTracker.scale;
        // Acts only above the tab bar, and only when the second argument is at least twice the
        // third in magnitude. Below -100*scale moves to the next tab, above 100*scale to the
        // previous; the ends don't wrap.
        if (y < getScaledHeight() - (i * 40)) {
            float ratio = velocityX / velocityY;
            if (Math.abs(ratio) >= 2.0f) {
                if (velocityX < (-100 * i) && currentTab < 4) {
                    setTab(currentTab + 1);
                } else if (velocityX > (100 * i) && currentTab > 0) {
                    setTab(currentTab - 1);
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(int event, int x, int y) {
        int i = app.activityTracker.scale;
        switch (event) {
            case 0:
                this.touchStartX = x;
                this.touchStartY = y;
                this.scrollStartY = this.scrollY;
                this.scrollStartX = this.scrollX;
                // A press in the bottom 40*scale picks a tab at once; presses above it scroll the
                // current page.
                this.touchArea = y < getScaledHeight() - (i * 40) ? 1 : 0;
                this.flinging = false;
                if (this.touchArea == 0) {
                    selectTabAt(x);
                }
                break;
            case 1:
                if (this.touchStartX >= 0) {
                    this.touchStartX = -1;
                    this.touchArea = -1;
                    if (this.currentTab == 1) {
                        // The history holds the last five positions, so this is the average
                        // movement per frame; a fling starts only above 3*scale per frame.
                        this.flingVelocity = (this.scrollX - this.scrollHistory[this.historyIndex]) / 5;
                        if (this.flingVelocity > (i * 3) || this.flingVelocity < (i * -3)) {
                            this.flinging = true;
                        }
                    } else if (this.currentTab == 4) {
                        this.flingVelocity = (this.scrollY - this.scrollHistory[this.historyIndex]) / 5;
                        if (this.flingVelocity > (i * 3) || this.flingVelocity < (i * -3)) {
                            this.flinging = true;
                        }
                    }
                }
                break;
            case 2:
                if (this.touchStartX >= 0 && this.touchArea >= 0) {
                    if (this.touchArea == 0) {
                        selectTabAt(x);
                    } else if (this.currentTab == 1) {
                        if (this.maxScrollX > 0) {
                            // A vertical drag drives scrollX on the scores tab: moving the finger
                            // up by d scrolls down by d, clamped to 0..maxScrollX.
                            int i2 = (this.touchStartY - y) + this.scrollStartX;
                            if (i2 < 0) {
                                i2 = 0;
                            } else if (i2 > this.maxScrollX) {
                                i2 = this.maxScrollX;
                            }
                            if (i2 != this.scrollX) {
                                this.scrollX = i2;
                                requestRedraw();
                                parent.release();
                            }
                        }
                    } else if (this.currentTab == 4) {
                        int i3 = (this.touchStartY - y) + this.scrollStartY;
                        if (i3 < 0) {
                            i3 = 0;
                        } else if (i3 > this.maxScrollY) {
                            i3 = this.maxScrollY;
                        }
                        if (i3 != this.scrollY) {
                            this.scrollY = i3;
                            requestRedraw();
                            parent.release();
                        }
                    }
                }
                break;
            case 3:
            case 4:
                // Events 3 and 4 drop the touch without starting a fling.
                this.touchStartX = -1;
                this.touchArea = -1;
                break;
        }
        return true;
    }

    @Override
    public final boolean onKey(int key) {
        int i = app.activityTracker.scale;
        switch (key) {
            case 4:
            case 17:
                close();
                break;
            case 19:
                if (this.currentTab == 1) {
                    if (this.scrollX > 0) {
                        this.scrollX -= 20 * i;
                        if (this.scrollX < 0) {
                            this.scrollX = 0;
                        }
                        this.requestRedraw();
                        parent.release();
                    }
                } else if (this.currentTab == 4 && this.scrollY > 0) {
                    // One 20-unit row per press, as the score tab scrolls sideways.
                    this.scrollY -= 20 * i;
                    if (this.scrollY < 0) {
                        this.scrollY = 0;
                    }
                    this.requestRedraw();
                    parent.release();
                }
                break;
            case 20:
                if (this.currentTab == 1) {
                    if (this.scrollX < this.maxScrollX) {
                        this.scrollX += 20 * i;
                        if (this.scrollX > this.maxScrollX) {
                            this.scrollX = this.maxScrollX;
                        }
                        this.requestRedraw();
                        parent.release();
                    }
                } else if (this.currentTab == 4 && this.scrollY < this.maxScrollY) {
                    this.scrollY += 20 * i;
                    if (this.scrollY > this.maxScrollY) {
                        this.scrollY = this.maxScrollY;
                    }
                    this.requestRedraw();
                    parent.release();
                }
                break;
            case 21:
                // Adding 4 modulo 5 steps back one tab with wraparound.
                this.setTab((this.currentTab + 4) % 5);
                break;
            case 22:
                this.setTab((this.currentTab + 1) % 5);
                break;
        }
        return true;
    }

    @Override
    public final StringKey getSoftKey(int slot) {
        // Slot 0 is the return key, slot 1 names the mode opposite to the one shown, and slots
        // above 1 have no label.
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
        int i;
        if (this.animFrames > 0) {
            this.animFrames--;
            // Each frame halves the remaining distance to the target page and snaps exactly on the
            // last frame: at scale 1 moving from 0 to 240 gives 120, 180, 210, ... then 240.
            i = this.currentTab * 240 * app.activityTracker.scale;
            if (this.animFrames == 0) {
                this.tabOffset = i;
            } else {
                this.tabOffset += (i - this.tabOffset) / 2;
            }
            requestRedraw();
        } else if (this.currentTab == 1 || this.currentTab == 4) {
            int position;
            if (this.currentTab == 1) {
                position = this.scrollX;
            } else {
                position = this.scrollY;
            }
            // History is sampled only when no slide is running.
            this.scrollHistory[this.historyIndex] = position;
            this.historyIndex = (this.historyIndex + 1) % this.scrollHistory.length;
            if (this.flinging && this.flingVelocity != 0) {
                if (this.currentTab == 1) {
                    // The fling slows by one unit per frame and stops at either scroll bound.
                    this.scrollX += this.flingVelocity;
                    if (this.scrollX < 0) {
                        this.scrollX = 0;
                        this.flinging = false;
                    } else if (this.scrollX > this.maxScrollX) {
                        this.scrollX = this.maxScrollX;
                        this.flinging = false;
                    } else if (this.flingVelocity < 0) {
                        this.flingVelocity++;
                    } else {
                        this.flingVelocity--;
                    }
                    requestRedraw();
                } else {
                    this.scrollY += this.flingVelocity;
                    if (this.scrollY < 0) {
                        this.scrollY = 0;
                        this.flinging = false;
                    } else if (this.scrollY > this.maxScrollY) {
                        this.scrollY = this.maxScrollY;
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
