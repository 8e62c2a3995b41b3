/*
 * Drives a three-phase title flow: phase 0 shows the sliding logo with mode buttons, phase 1 shows
 * rule buttons, and phase 2 lists nine opponents to pick from. setPhase rebuilds the buttons and
 * starts an animation, whose frames come from a FrameUpdater task calling updateAnim until
 * finishAnimState returns the state to NONE. A touch released on the pressed button sends key 54,
 * which flashes that button and then lets onPhaseEnd act on pendingAction. Leaving for a game goes
 * through exitTo, which stores the mode, releases the logo and hands control to the game
 * controller.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.InputStream;

/** The main title / menu screen: logo and mode selection, rule selection and opponent selection. */
final class TitleScreen extends Widget {
    /**
     * Any state other than NONE makes onTouch, onKey, onSoftKey and onItemChanged ignore input.
     */
    private AnimeState animState = AnimeState.ANIME_STATE_NONE;
    /**
     * Frames since the current state began; setAnimState resets it, and so does the
     * logo-to-buttons chain in finishAnimState.
     */
    private int frameCounter = 0;
    /**
     * Repeating frame task; it is cancelled whenever a new state is set or the state settles to
     * NONE.
     */
    private ScheduledTask animHandle = null;
    /**
     * Resting x of each of the first buttonCount buttons, recorded before they are moved off to
     * the right edge.
     */
    private int[] savedButtonX;
    /**
     * Vertical draw offset of the logo, negative while it is still above the top.
     */
    private int logoOffsetY;
    /**
     * Amount added to logoOffsetY each frame; it grows by 3 per frame and turns negative once for
     * the bounce.
     */
    private int slideSpeed;
    /**
     * True after the logo first reaches the top and bounces, so its second arrival ends the
     * slide-in.
     */
    private boolean bounceDone;

    /**
     * Set by exitTo to 1 or 2 and read through getMode; it is 0 until the first exit.
     */
    private int mode;
    /**
     * Index of the rule button chosen in phase 1; values 4 and 5 select custom rules kept in save
     * slots 10 and 11.
     */
    int selectedMode;
    /**
     * 0 for the logo and mode buttons, 1 for rule buttons, 2 for opponent selection.
     */
    private int screenPhase;
    /**
     * Index of the highlighted button, or -1; after the flash, onPhaseEnd and onPendingAction read
     * it as the chosen menu entry.
     */
    private int pendingAction;
    /**
     * Rules for the next game, built in onPhaseEnd or handed over by SaveSettingsTask; phase 2
     * needs it non-null.
     */
    GameSettings settings;
    /**
     * One flag per opponent row, indexed like MahjongAi.CHARACTERS and comExplanations.
     */
    boolean[] selectedMenus = new boolean[9];
    /**
     * Set in phase 2 to 4, or 3 when settings.threePlayers is nonzero. Exactly maxChoices - 1 opponents
     * must be picked.
     */
    int maxChoices;
    /**
     * Number of true entries in selectedMenus, kept in step by onItemChanged and reset by
     * setPhase(2).
     */
    private int selectedCount;

    /**
     * Labels of the logo phase buttons; a button's index is what onPendingAction receives in
     * pendingAction, and the last one is dropped when app.canShare is false.
     */
    private static final StringKey[] modeChoices = {StringKey.kachinuki_mode, StringKey.free_mode,
            StringKey.view_record, StringKey.option_settings, StringKey.play_online};

    /**
     * Each row pairs a rule label with an explanation key; only the label is drawn here, and rows
     * 4 and 5 are the custom rules.
     */
    private static final StringKey[][] ruleChoices = {{StringKey.rule_basic, StringKey.rule_basic_exp},
            {StringKey.rule_wareme_tobi, StringKey.rule_wareme_tobi_exp},
            {StringKey.rule_tonpu, StringKey.rule_tonpu_exp}, {StringKey.rule_sanma, StringKey.rule_sanma_exp},
            {StringKey.rule_custom1, StringKey.rule_custom_exp}, {StringKey.rule_custom2, StringKey.rule_custom_exp}};

    /**
     * Fixed slot array; setPhase fills only the first buttonCount entries and leaves the rest
     * null.
     */
    private MenuButton[] buttons = new MenuButton[60];
    private int buttonCount;
    /**
     * X of the current press, or -1 when no press is in progress; ACTION_MOVE does nothing while
     * it is -1.
     */
    private int pressedX = -1;
    private int pressedY;
    int rowHeight;
    /**
     * Button under the finger at ACTION_DOWN, or -1; unlike pendingAction it keeps its value while
     * the finger drags off.
     */
    private int pressedButton = -1;
    /**
     * Null between exitTo and the next startGame.
     */
    BitmapHolder logoView;

    /**
     * Explanation text for each opponent row, indexed like selectedMenus.
     */
    public static final StringKey[] comExplanations = {StringKey.com_exp1, StringKey.com_exp2, StringKey.com_exp3,
            StringKey.com_exp4, StringKey.com_exp5, StringKey.com_exp6, StringKey.com_exp7, StringKey.com_exp8,
            StringKey.com_exp9};

    /**
     * Only sets up fields; no buttons exist until setPhase runs, and startGame calls it with phase
     * 0.
     */
    public TitleScreen(MJIApp ctx) {
        super(ctx);
        // The opponent list row height is 38 units, for example 76 pixels at scale 2.
        rowHeight = ctx.activityTracker.scale * 38;
        mode = 0;
        screenPhase = 0;
        pendingAction = -1;
        logoView = BitmapHolder.loadResource(ctx, ImageKey.logo);
    }

    /**
     * Enters a state. It cancels the old frame task first so that two tasks never drive updateAnim
     * at once, resets frameCounter, prepares the state and then schedules a fresh FrameUpdater.
     * The task is scheduled even for NONE, where updateAnim returns at once.
     */
    void setAnimState(AnimeState state) {
        if (animHandle != null) {
            app.lifecycleManager.cancelTask(animHandle);
            animHandle = null;
        }
        animState = state;
        frameCounter = 0;
        switch (animState) {
            case ANIME_STATE_BUTTON_FLASH:
                break;
            case ANIME_STATE_BUTTON_IN:
                // Buttons start at the right edge, and slideButtons eases them back to the saved
                // x.
                saveButtonPositions();
                app.soundPlayer.play(16);
                break;
            case ANIME_STATE_BUTTON_OUT:
                break;
            case ANIME_STATE_LOGO_IN:
                // The logo state also parks the buttons off screen, because finishAnimState chains
                // into BUTTON_IN without calling saveButtonPositions again.
                saveButtonPositions();
                // Starting one logo height above the top keeps the logo fully hidden at the start.
                logoOffsetY = -logoView.getHeight();
                slideSpeed = 30;
                bounceDone = false;
                break;
            case ANIME_STATE_NONE:
                break;
        }
        requestRedraw();
        animHandle = app.lifecycleManager.scheduleTask(
                new FrameUpdater(this), 33, true);
    }

    /** Draw the standard black header band with a centered title (and a gradient separator line). */
    public static void drawHeader(CanvasPainter g, StringKey headerKey) {
        // s scales the 240-unit-wide layout to pixels.
        int s = g.getApp().activityTracker.scale;
        g.setColorRgb(0, 0, 0);
        // head
        g.fillRect(0, 0, 240 * s, 20 * s);
        g.setColorArgb(0xff, 0xff, 0xff, 0x80);
        g.fillRect(0, 19 * s, 240 * s, 2 * s);
        // The gradient spans rows 12 to 20 and applies to the following fillRect until
        // clearShader.
        g.fillGradient(0, 12 * s, 0, 20 * s,
                new int[]{CanvasPainter.toRgb(0x00, 0x00, 0x00),
                        CanvasPainter.toRgb(0x80, 0x80, 0x80)});
        g.fillRect(0, 12 * s, 240 * s, 8 * s);
        g.clearShader();

        // The title is centered on x 120, the middle of the 240-unit band.
        TextDrawer.drawStringKey(g, 120 * s, 10 * s, headerKey,
                CanvasPainter.toRgb(0xff, 0xff, 0xff), 0, 5, 1);
    }

    /**
     * Draws every non-null labelled button; the one whose index equals pendingAction gets the
     * pressed palette, and the rest get the normal one.
     */
    private void drawButtons(CanvasPainter g) {
        int s = app.activityTracker.scale;
        int[] gradient = new int[2];
        int bg, border;
        for (int i = 0; i < buttons.length; ++i) {
            if (buttons[i] == null || buttons[i].label == null) {
                continue;
            }
            StringKey name = buttons[i].label;
            boolean pressed = (pendingAction == i);
            if (pressed) {
                // During the flash the pressed button alternates every two frames: frameCounter %
                // 4 of 0 or 1 uses the darker set, and 2 or 3 uses the normal pressed set.
                if (this.animState == AnimeState.ANIME_STATE_BUTTON_FLASH && frameCounter % 4 < 2) {
                    bg = CanvasPainter.toRgb(0x40, 0x00, 0x00);
                    border = CanvasPainter.toRgb(0xc0, 0x00, 0x00);
                    gradient[0] = CanvasPainter.toRgb(0x80, 0x00, 0x00);
                    gradient[1] = CanvasPainter.toRgb(0xb0, 0x00, 0x00);
                } else {
                    bg = CanvasPainter.toRgb(0x80, 0x00, 0x00);
                    border = CanvasPainter.toRgb(0xff, 0x40, 0x40);
                    gradient[0] = CanvasPainter.toRgb(0xc0, 0x00, 0x00);
                    gradient[1] = CanvasPainter.toRgb(0xf0, 0x00, 0x00);
                }
            } else {
                bg = CanvasPainter.toRgb(0x00, 0x00, 0x40);
                border = CanvasPainter.toRgb(0x20, 0x80, 0x80);
                gradient[0] = CanvasPainter.toRgb(0x00, 0x60, 0x60);
                gradient[1] = CanvasPainter.toRgb(0x00, 0x78, 0x78);
            }
            g.setColor(bg);
            // The bg rectangle is full size and the border rectangle is one s short on the right
            // and bottom, which leaves a bg strip there; the gradient then fills the interior
            // inset by s.
            g.fillRect(buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height);
            g.setColor(border);
            g.fillRect(buttons[i].x, buttons[i].y, buttons[i].width - s, buttons[i].height - s);

            g.fillGradient(0, buttons[i].y + s, 0, buttons[i].y + buttons[i].height - s, gradient);

            g.fillRect(buttons[i].x + s, buttons[i].y + s,
                    buttons[i].width - 2 * s, buttons[i].height - 2 * s);
            g.clearShader();

            // Use font 1, falling back to font 0 when the label does not fit the button.
            int font = 1;
            int width = app.lifecycleManager.textWidthForResource(font, name);
            // Example: with s = 1 and a button width of 180, font 1 is kept while the label
            // measures under 178.
            if (2 * s + width >= buttons[i].width) {
                font = 0;
                width = app.lifecycleManager.textWidthForResource(font, name);
            }
            int height = app.lifecycleManager.getFontSize(font);

            if (pressed) {
                g.setColorRgb(0xff, 0xff, 0xff);
            } else {
                g.setColorRgb(0xc8, 0xc8, 0xc8);
            }
            // The label is centered both ways using the chosen font's width and size.
            g.drawResourceTextIndexed(name,
                    buttons[i].x + (buttons[i].width - width) / 2, buttons[i].y + (buttons[i].height - height) / 2, font);
        }
    }

    /**
     * The buttons are drawn over the logo at whatever x the slide-in has reached.
     */
    private void drawLogo(CanvasPainter g) {
        g.drawImage(logoView, 0, logoOffsetY);
        drawButtons(g);
    }

    /**
     * Draws the nine opponent rows below the header, each rowHeight tall, and records their hit
     * rectangles in cells along the way.
     */
    private void drawMenuList(CanvasPainter g) {
        int s = app.activityTracker.scale;
        drawHeader(g, StringKey.select_mentsu);

        // h covers everything below the 20-unit header.
        int h = getScaledHeight() - 20 * s;

        g.setColorRgb(0, 0, 0);
        g.fillRect(0, 20 * s, 240 * s, h);

        int y = 20 * s;
        for (int i = 0; i < 9; ++i) {
            g.setColorRgb(0xff, 0xff, 0xff);
            // A line runs along the bottom of each row, with a gradient in the row's last 8 units
            // above it.
            g.fillRect(0, y + rowHeight - s, 240 * s, s);

            int[] colors = new int[]{CanvasPainter.toRgb(0x00, 0x00, 0x00),
                            CanvasPainter.toRgb(0x80, 0x80, 0x80)};
            int bottomY = y + rowHeight;
            int topY = bottomY - 8 * s;
            g.fillGradient(0, topY, 0, bottomY, colors);
            g.fillRect(0, topY, 240 * s, 8 * s);
            g.clearShader();

            // Selected rows get an overlay drawn over the separator band.
            if (selectedMenus[i]) {
                g.setColorArgb(0xff, 0x00, 0x00, 0x80);
                g.fillRect(0, y, 240 * s, rowHeight);
            }

            BitmapHolder num = app.gameController.view.portraits[i];
            if (num != null) {
                g.drawImageSized(num, 30 * s, y, 75 * s, 38 * s,
                        num.getWidth(), num.getHeight());
            }

            g.setColorRgb(0xff, 0xff, 0xff);
            g.drawResourceTextIndexed(MahjongAi.CHARACTERS[i], 0, y + rowHeight - 14 * s, 0);

            TextDrawer.drawKeyText(g, comExplanations[i], 90 * s, y + rowHeight / 2 - 7 * s, 
                    150 * s, 14 * s, CanvasPainter.toRgb(0xc8, 0xc8, 0xc8));

            // setPhase clears cells and this loop rebuilds it lazily, so row rectangles exist only
            // once phase 2 has been drawn; existing entries are not updated.
            if (cells == null) {
                cells = new Rectangle[9];
            }
            if (cells[i] == null) {
                cells[i] = new Rectangle(0, y, 240 * s, rowHeight);
            }

            // hoveredCell comes from the base widget; the matching row gets a second overlay.
            if (hoveredCell == i) {
                g.setColorArgb(0x00, 0x00, 0xff, 0x80);
                g.fillRect(0, y, 240 * s, rowHeight);
            }

            y += rowHeight;
        }
    }

    public static void reset() {
    }

    /** Back button: show the end-app confirmation, or go back one phase. */
    private void onBackKey() {
        MahjongTable game = app.gameController;
        switch (screenPhase) {
        case 0:
            // When no dialog is shown yet, show the end-app confirmation.
            if (game.openDialog == null) {
                game.openDialog = new ChoiceMenu(app);
                String[] endAppMsg = new String[] {
                        app.lifecycleManager.getString(StringKey.mes_end_app1),
                        app.lifecycleManager.getString(StringKey.mes_end_app2)
                };
                String[] endAppChoice = new String[] {
                        app.lifecycleManager.getString(StringKey.yes),
                        app.lifecycleManager.getString(StringKey.no)
                };
                ChoiceMenu endAppDialog = game.openDialog;
                game.openDialog.showChoices(
                        endAppMsg, endAppChoice, new ExitDialogListener(this, endAppDialog));
            }
            break;
        // Rule selection goes back to the logo phase, which replays its slide-in.
        case 1:
            setPhase(0);
            break;
        case 2:
            // The snapshot is captured before setPhase replaces the screen contents.
            parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
            setPhase(1);
            break;
        }
    }

    /**
     * Drops the game's references to the open dialog and the rule screen when this screen leaves
     * the layout.
     */
    @Override
    public final void onRemoved() {
        MahjongTable game = app.gameController;
        if (game != null) {
            if (game.openDialog != null) {
                game.openDialog = null;
            }
            if (game.ruleScreen != null) {
                game.ruleScreen = null;
            }
        }

    }

    /**
     * Tiles the background and then draws the current phase on top.
     */
    @Override
    public final void render(CanvasPainter g) {
        GameScreen view = app.gameController.view;

        g.disableFilterBitmap();
        // Each copy is placed one row short of its height, so neighbouring copies overlap by one
        // row; bitmap filtering is off while tiling and restored afterwards.
        for (int i = 0, count = getScaledHeight(); i < count;
             i += view.background.getHeight() - 1) {
            g.drawImage(view.background, 0, i);
        }
        g.enableFilterBitmap();

        switch (screenPhase) {
        case 0:
            drawLogo(g);
            break;
        case 1:
            drawHeader(g, StringKey.select_rule);
            drawButtons(g);
            break;
        case 2:
            drawMenuList(g);
            break;
        }
    }

    /**
     * Turns touches into button presses: pendingAction follows the finger on and off the pressed
     * button, and only a release inside it sends key 54. Always returns true, which consumes the
     * event. Bounds are half-open, so x equal to button.x + width is outside.
     */
    @Override
    public final boolean onTouch(int action, int x, int y) {
        if (this.animState != AnimeState.ANIME_STATE_NONE) {
            // Touch input is ignored while an animation is running.
            return true;
        }
        int s = app.activityTracker.scale;
        int sel;
        switch (action) {
        case MotionEvent.ACTION_DOWN: // Pointer pressed: find the button under the finger.
            pressedX = x;
            pressedY = y;
            pressedButton = -1;
            sel = -1;
            // The first matching button wins; in phase 2 every slot is null, so sel stays -1.
            for (int i = 0; i < buttons.length; ++i) {
                if (buttons[i] != null
                        && x >= buttons[i].x
                        && x < buttons[i].x + buttons[i].width
                        && y >= buttons[i].y
                        && y < buttons[i].y + buttons[i].height) {
                    sel = i;
                    break;
                }
            }
            // pendingAction drives the highlight in drawButtons, and pressedButton remembers the
            // original target.
            pendingAction = sel;
            pressedButton = pendingAction;
            requestRedraw();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE: // Cancel the press.
            pressedX = -1;
            pendingAction = -1;
            requestRedraw();
            break;
        case MotionEvent.ACTION_MOVE: // Pointer dragged: track whether it moved off the pressed button.
            if (pressedX >= 0 && pressedButton >= 0
                    && pressedButton < buttons.length) {
                MenuButton button = buttons[pressedButton];
                if (button != null) {
                    // Leaving the button clears the highlight, and coming back onto it re-arms it.
                    if (pressedButton == pendingAction) {
                        if (x < button.x
                                || x >= button.x + button.width
                                || y < button.y
                                || y >= button.y + button.height) {
                            pendingAction = -1;
                            requestRedraw();
                        }
                    } else if (x >= button.x
                            && x < button.x + button.width
                            && y >= button.y
                            && y < button.y + button.height) {
                        pendingAction = pressedButton;
                        requestRedraw();
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP: // Pointer released: a press is acted only on the same button.
            if (pressedButton >= 0 && pressedButton == pendingAction) {
                MenuButton button = buttons[pressedButton];
                if (button != null) {
                    if (x >= button.x
                            && x < button.x + button.width
                            && y >= button.y
                            && y < button.y + button.height) {
                        app.playKeySound();
                        // pendingAction stays set, so the flash highlights this button and
                        // onPhaseEnd acts on it.
                        onKey(54);
                    } else {
                        pendingAction = -1;
                        requestRedraw();
                    }
                }
            } else {
                pendingAction = -1;
                requestRedraw();
            }
            pressedX = -1;
            pressedButton = -1;
        }
        return true;
    }

    /**
     * Works only while no animation runs. Back finishes at once on the logo phase, unlike soft key
     * 0, which asks first through onBackKey. Key 54 starts the flash in phases 0 and 1; onTouch
     * sends it after setting pendingAction.
     */
    @Override
    public final boolean onKey(int keyCode) {
        if (animState != AnimeState.ANIME_STATE_NONE) {
            return true;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case 17: // Back: end the app from the logo, otherwise go back.
            if (screenPhase == 0) {
                app.lifecycleManager.finish();
            } else {
                onBackKey();
            }
            break;
        case 54: // Enter button: start the button flash animation.
            switch (screenPhase) {
            case 0:
                setAnimState(AnimeState.ANIME_STATE_BUTTON_FLASH);
                break;
            case 1:
                setAnimState(AnimeState.ANIME_STATE_BUTTON_FLASH);
                break;
            }
            break;
        default:
            // Other keys are not handled here.
            break;
        }
        return true;
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    /**
     * Returns 2 while buttons are shown (phases 0 and 1) and 0 on the opponent list.
     */
    @Override
    public final int getLayoutFlags() {
        switch (this.screenPhase) {
        case 0:
        case 1:
            return 2;
        }
        return 0;
    }

    /**
     * Toggles opponent row index in phase 2; index must be 0 to 8. Deselecting always works, while
     * selecting is refused once maxChoices - 1 rows are chosen. Example: with four players
     * maxChoices is 4, so the third pick opens ConfirmDialog and a fourth pick is ignored until a
     * row is cleared. refreshLabels lets the decide soft key appear or vanish.
     */
    @Override
    public final void onItemChanged(int index) {
        if (animState != AnimeState.ANIME_STATE_NONE || screenPhase != 2) {
            return;
        }
        if (selectedMenus[index]) {
            app.playKeySound();
            selectedMenus[index] = false;
            --selectedCount;
            requestRedraw();
            parent.refreshLabels();
        } else if (selectedCount < maxChoices - 1) {
            app.playKeySound();
            selectedMenus[index] = true;
            ++selectedCount;
            requestRedraw();
            parent.refreshLabels();

            if (selectedCount == maxChoices - 1) {
                new ConfirmDialog(this, app).open();
            }
        }
    }

    /**
     * Returns the label for soft key column col, or null for none. Column 0 ends or returns,
     * column 1 shows decide only when the opponent selection is complete, and column 2 offers the
     * manual on the logo phase.
     */
    @Override
    public final StringKey getSoftKey(int col) {
        StringKey key = null;
        if (col == 0) {
            switch (this.screenPhase) {
            case 0:
                key = StringKey.softkey_end;
                break;
            default:
                key = StringKey.softkey_return;
                break;
            }
        } else if (col == 1) {
            switch (this.screenPhase) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                if (selectedCount == maxChoices - 1) {
                    key = StringKey.softkey_decide;
                }
                break;
            }
        } else if (col == 2) {
            switch (this.screenPhase) {
            case 0:
                key = StringKey.softkey_manual;
                break;
            case 1:
                break;
            case 2:
                break;
            }
        }
        return key;
    }

    @Override
    public final boolean hasSoftKeys() {
        return true;
    }

    /** Runs a soft-key action for the logo, rule and opponent selection phases. */
    @Override
    public final void onSoftKey(int key) {
        if (animState != AnimeState.ANIME_STATE_NONE) {
            // Input is ignored while an animation is running.
            return;
        }
        if (key == 0) {
            // On the logo phase this goes through the end-app dialog instead of finishing at once.
            onBackKey();
        } else if (key == 1) {
            switch (this.screenPhase) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // This is the same completeness test as in getSoftKey, so the key works only while
                // its label is shown; exitTo(1) sets mode 1 and hands off to game setup.
                if (selectedCount == maxChoices - 1) {
                    parent.startVanish();
                    exitTo(1);
                }
                break;
            }
        } else if (key == 2) {
            switch (this.screenPhase) {
            case 0:
                // Opens the online manual.
                app.lifecycleManager.openUrl("http://www.mahjong-maker.example/mj/na/manual_mj/");
                break;
            case 1:
                break;
            case 2:
                break;
            }
        }
    }

    /**
     * Rebuilds the screen for phase. It clears every button slot, the row rectangles and the
     * highlight, lays out and animates the new buttons, and then stores the phase. screenPhase
     * changes only after the animation has been set, and refreshLabels runs last so the soft keys
     * reflect the new phase.
     */
    public final void setPhase(int phase) {
        int scale = app.activityTracker.scale;
        for (int i = 0; i < buttons.length; ++i) {
            buttons[i] = null;
        }
        cells = null;
        pendingAction = -1;
        switch (phase) {
        case 0:
            int y = 100 * scale;
            // The spacing always divides by five, even when the last button is dropped. Example: a
            // scaled height of 480 at scale 1 gives (480 - 150) / 5 = 66, so the buttons sit at y
            // 100, 166, 232, 298 and 364.
            int spacing = (getScaledHeight() - 150 * scale) / modeChoices.length;
            int count = modeChoices.length;
            if (!app.canShare) {
                --count;
            }
            for (int i = 0; i < count; ++i) {
                buttons[i] = new MenuButton(this, 30 * scale, y, 180 * scale, 40 * scale, modeChoices[i]);
                y += spacing;
            }
            buttonCount = count;
            setAnimState(AnimeState.ANIME_STATE_LOGO_IN);
            break;
        case 1:
            y = 40 * scale;
            // Example: a height of 480 at scale 1 gives (480 - 100) / 6 = 63, which places the six
            // rule buttons from y 40 to 355.
            spacing = (getScaledHeight() - 100 * scale) / ruleChoices.length;
            for (int i = 0; i < ruleChoices.length; ++i) {
                buttons[i] = new MenuButton(this, 30 * scale, y, 180 * scale, 40 * scale, ruleChoices[i][0]);
                y += spacing;
            }
            buttonCount = ruleChoices.length;
            setAnimState(AnimeState.ANIME_STATE_BUTTON_IN);
            break;
        case 2:
            // Phase 2 has no buttons and no animation, and its selection starts empty.
            selectedCount = 0;
            for (int i = 0; i < 9; i++) {
                selectedMenus[i] = false;
            }
            // Four players need three opponents, and three players need two.
            maxChoices = settings.threePlayers == 0 ? 4 : 3;
            break;
        }
        screenPhase = phase;
        parent.layoutAd();
        requestRedraw();
        MainLayout.release();
        parent.refreshLabels();
    }

    /**
     * Returns 1 after opponent selection, 2 after the first logo button, and 0 before any exit.
     */
    public final int getMode() {
        return mode;
    }

    /**
     * Brings the title back after a game. It clears the game view, dialog and tiles, sets game
     * phase 1, puts this screen in layout slot 11 and restarts at phase 0. Always returns true.
     */
    public final boolean startGame() {
        MahjongTable game = app.gameController;
        app.lifecycleManager.releaseScreenOn();
        game.view.resetView();
        game.view.telopText = null;
        if (game.openDialog != null) {
            game.openDialog = null;
        }
        game.view.releaseAllTiles();
        game.phase = 1;
        game.layout.setScreenAt(11, this);
        // Returning to the title always restarts at the logo phase with its slide-in; exitTo
        // released the logo.
        if (logoView == null) {
            logoView = BitmapHolder.loadResource(app, ImageKey.logo);
        }
        setPhase(0);
        return true;
    }

    /** Quits for target 0, else stores the mode, releases this screen and starts the game's menu load. */
    public final void exitTo(int target) {
        MahjongTable game = app.gameController;
        if (target == 0) {
            app.lifecycleManager.finish();
        } else {
            mode = target;
            // The screen leaves slot 11 and the logo is recycled before startFromSetup, so the
            // game starts without the title screen or its bitmap.
            game.layout.setScreen(11, null, false);
            if (logoView != null) {
                logoView.recycle();
                logoView = null;
            }
            // Stopping the frame task keeps updateAnim from running for the removed screen.
            if (animHandle != null) {
                app.lifecycleManager.cancelTask(animHandle);
                animHandle = null;
            }
            game.startFromSetup();
        }
    }

    /**
     * Returns the indexes of the selected rows in ascending order, in an array of size maxChoices
     * - 1. Example: rows 1, 4 and 8 chosen with maxChoices 4 give {1, 4, 8}; if fewer rows are
     * chosen, the remaining entries stay 0.
     */
    public final int[] getSelectedMenus() {
        int[] menus = new int[maxChoices - 1];
        int count = 0;
        for (int i = 0; i < 9; ++i) {
            if (selectedMenus[i]) {
                menus[count++] = i;
                if (count == maxChoices - 1) {
                    break;
                }
            }
        }
        return menus;
    }

    public final GameSettings getSettings() {
        return settings;
    }

    /**
     * Records each button's resting x and moves the button to 240 units, the right edge. The first
     * buttonCount slots must be filled, as setPhase leaves them.
     */
    private void saveButtonPositions() {
        savedButtonX = new int[buttonCount];
        for (int i = 0; i < buttonCount; ++i) {
            savedButtonX[i] = buttons[i].x;
            buttons[i].x = app.activityTracker.scale * 240;
        }
    }

    /**
     * One frame tick from FrameUpdater: it bumps frameCounter and then advances the current state.
     */
    void updateAnim() {
        if (this.animState == AnimeState.ANIME_STATE_NONE) {
            return;
        }
        ++frameCounter;
        switch (animState) {
        case ANIME_STATE_BUTTON_FLASH: // button flash animation
            // The flash ends on the eleventh tick.
            if (frameCounter >= 11) {
                finishAnimState();
            }
            requestRedraw();
            break;
        case ANIME_STATE_BUTTON_IN: // buttons slide in
            slideButtons();
            break;
        case ANIME_STATE_BUTTON_OUT:
            break;
        case ANIME_STATE_LOGO_IN: // logo slides in
            // Slide the logo down faster with each frame, with a single bounce.
            logoOffsetY += slideSpeed;
            slideSpeed += 3;
            // Example: with a logo height of 100 the offset goes -70, -37, -1, then 38, which is
            // clamped to 0, and the bounce sets the speed to -15. The logo rises to -45 and falls
            // back, and its next arrival at 0 finishes.
            if (logoOffsetY >= 0) {
                logoOffsetY = 0;
                if (bounceDone) {
                    finishAnimState();
                } else {
                    bounceDone = true;
                    slideSpeed = -15;
                }
            }
            requestRedraw();
            break;
        case ANIME_STATE_NONE:
            break;
        }
    }

    /**
     * Ends the current state. The state is set to NONE first so that onPhaseEnd can start a new
     * one through setPhase; the final check then cancels the frame task only if nothing new began.
     * The logo state instead chains into BUTTON_IN on the same task, with the buttons already
     * parked by setAnimState.
     */
    private void finishAnimState() {
        var curState = this.animState;
        this.animState = AnimeState.ANIME_STATE_NONE;
        switch (curState) {
        case ANIME_STATE_BUTTON_FLASH: // button flash animation
            onPhaseEnd();
            break;
        case ANIME_STATE_BUTTON_OUT:
            break;
        case ANIME_STATE_NONE:
            break;
        case ANIME_STATE_LOGO_IN:
            // After the logo slides in, chain into the button slide-in animation.
            this.animState = AnimeState.ANIME_STATE_BUTTON_IN;
            frameCounter = 0;
            app.soundPlayer.play(16);
            break;
        case ANIME_STATE_BUTTON_IN:
            // After the buttons slide in, show the title screen hello message.
            if (app.gameController.animated) {
                String msg = app.lifecycleManager.getString(StringKey.hello_message_1);
                if (app.canShare) {
                    msg += app.lifecycleManager.getString(StringKey.hello_message_netmj);
                }
                msg += app.lifecycleManager.getString(StringKey.hello_message_2);
                app.lifecycleManager.showMessageDialog(msg);
            }
            break;
        }
        if (this.animState == AnimeState.ANIME_STATE_NONE && animHandle != null) {
            app.lifecycleManager.cancelTask(animHandle);
            animHandle = null;
        }
    }

    /**
     * Eases the buttons to their saved x by halving the remaining distance each frame; button i
     * starts on frame i, so the buttons arrive staggered. A step under 2 units snaps to the
     * target. Example at scale 1, moving from 240 to 30: 135, 83, 57, 44, 37, 34, 32, then 30. The
     * state ends on the first frame in which no button moved.
     */
    private void slideButtons() {
        boolean moved = false;
        for (int i = 0; i < buttonCount && i <= frameCounter; ++i) {
            int delta = (buttons[i].x - savedButtonX[i]) / 2;
            if (delta < app.activityTracker.scale * 2) {
                buttons[i].x = savedButtonX[i];
            } else {
                buttons[i].x -= delta;
                moved = true;
            }
        }
        requestRedraw();
        if (!moved) {
            finishAnimState();
        }
    }

    /**
     * Acts after the flash: phase 0 defers to onPendingAction, and phase 1 turns the chosen rule
     * button into settings.
     */
    private void onPhaseEnd() {
        switch (screenPhase) {
        case 0:
            onPendingAction();
            break;
        case 1:
            parent.startVanish();
            selectedMode = pendingAction;
            // Buttons 0 to 3 are presets applied on top of reset defaults. Button 1 sets wareme,
            // buttobi and the redMan, redPin and redSou counts, 2 sets southRound to 0, 3 sets
            // threePlayers, and 0 keeps the defaults; all of them go straight to opponent
            // selection.
            if (pendingAction <= 3) {
                settings = new GameSettings();
                settings.reset();
                switch (pendingAction) {
                case 1:
                    settings.wareme = 1;
                    settings.buttobi = 1;
                    settings.redMan = 1;
                    settings.redPin = 2;
                    settings.redSou = 1;
                    break;
                case 3:
                    settings.threePlayers = 1;
                    break;
                case 2:
                    settings.southRound = 0;
                    break;
                }
                setPhase(2);
            } else {
                // Custom rules are kept in save slots 10 and up.
                InputStream save = app.lifecycleManager.openSaveForRead(
                        selectedMode - 4 + 10);
                GameSettings customSettings = null;
                // A missing save falls back to reset defaults.
                if (save == null) {
                    customSettings = new GameSettings();
                    customSettings.reset();
                } else {
                    DataInputStream din = new DataInputStream(save);
                    customSettings = GameSettings.read(din);
                    try {
                        din.close();
                    } catch (Exception e) {
                    }
                }
                // The rule settings screen edits the loaded rules, and SaveSettingsTask writes
                // them back and moves on to phase 2; pendingAction is cleared so no button stays
                // highlighted in the meantime.
                new RuleSettingsScreen(app).open(customSettings, new SaveSettingsTask(this));
                pendingAction = -1;
            }
            break;
        }
    }

    /**
     * Dispatches the logo-phase button held in pendingAction, an index into modeChoices. Records
     * and options open their own screens and return to the logo slide-in through their listeners.
     * Button 4 stays on this screen, 1 goes to rule selection, and any other value, including 0,
     * exits with mode 2.
     */
    private void onPendingAction() {
        MahjongTable game = app.gameController;
        if (pendingAction == 2) {
            // Record viewing mode.
            parent.startVanish();
            RecordScreen menu = new RecordScreen(app);
            menu.setListener(new ReturnToLogoListener(this));
            menu.enter(game.statsByMode);
            pendingAction = -1;
        } else if (pendingAction == 3) {
            parent.startVanish();
            game.optionSelector = new OptionSelector(app);
            game.optionSelector.setCallback(new ResetLogoListener(this));
            game.optionSelector.load();
            pendingAction = -1;
        } else if (pendingAction == 4) {
            pendingAction = -1;
            requestRedraw();
            // A launch call that returns false falls through to the next one; the market link
            // opens only when both fail.
            if (!app.lifecycleManager.launchNetMj3Au() && !app.lifecycleManager.launchNetMj3()) {
                app.lifecycleManager.openUrl("market://details?id=com.example.onlinegame");
            }
        } else if (pendingAction != 1) {
            parent.startVanish();
            exitTo(2);
        } else {
            parent.startVanish();
            setPhase(1);
        }
    }

    /**
     * Choice 0 of the end-app dialog, the yes entry, quits through exitTo(0); any other choice
     * just clears the highlight.
     */
    final void onDialogResult(int choice) {
        if (choice == 0) {
            exitTo(0);
        } else {
            pendingAction = -1;
        }
    }
}
