/*
 * Draws the mahjong table in 240x364 design units multiplied by the scale factor, and turns the
 * human's touches into answers that the game loop polls. MahjongTable drives it through show,
 * update and clear calls that mostly set flags and request a redraw; render then paints the
 * background, table, human hand, buttons, telop, shadow and effect layers, round-name logo, flash
 * and fade, in that order. Human input is a small state machine: refreshButtons fills the button
 * slots for the current inputMode, and onTouch routes a press and release to pressButton or
 * chooseDiscard. Those store pendingAction, callChoice, robChoice or kanChoice, which pollDiscard,
 * askCall, pollChankan and selectTile each hand back once and then reset. Timed effects run as
 * ScheduledTasks from app.lifecycleManager, while paused and openPanels tell the loop when to
 * hold.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.text.MessageFormat;

/**
 * 対局画面。卓・手牌・河・副露・点数を描画し、人間の操作を HumanPlayer に渡す。
 * 座標はすべて 240x364 単位に描画倍率 (scale) を掛けた値。
 */
public final class GameScreen extends Widget {
	/** 役の表示順 (役のインデックス) */
	public static final int[] yakuOrder = {
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
		44, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 43, 45, 41, 42};
	/** 家の名前 (東家, 南家, 西家, 北家) */
	public static final StringKey[] windLabels = {StringKey.cha_ton, StringKey.cha_nan, StringKey.cha_sha, StringKey.cha_pe};

	// 入力待ちの種類
	private static final int INPUT_NONE = 0, INPUT_TURN = 1, INPUT_CALL = 2, INPUT_ROB = 3, INPUT_KAN = 4;
	// ボタンの動作
	private static final int BTN_PASS = -1, BTN_RIICHI = 1000, BTN_KAN = 1001, BTN_CANCEL = 1002, BTN_KAN_TILE = 2000;

	/// 設定 (MahjongTable.loadConfig / saveSettings が読み書きする) ///
	public boolean openMode;
	/**
	 * attachMenu turns this into a player volume as seVolume * 100 / 3, so the default 3 becomes
	 * 100.
	 */
	public int seVolume = 3;
	public int bgmVolume = 3;
	/**
	 * When false, say, declareWin and showAction skip the speech-bubble text; the voice sound in
	 * say still plays.
	 */
	public boolean fukidashi = true;
	/**
	 * Read only by vibrate(), which also requires the table not to be silent.
	 */
	public boolean vibrate = true;

	/// ループの制御 ///
	/** 待ち時間中 (ゲームループを止める) */
	public boolean paused;
	/** 開いているパネルの数 (0 でなければゲームループを止める) */
	public int openPanels;
	/**
	 * update moves OUT to PASS after five frames, skipFade moves it to IN, and IN counts back down
	 * to NONE; render paints a black veil whenever the state is not NONE.
	 */
	public FadeEffectState fadeState = FadeEffectState.FADE_EFFECT_STATE_NONE;
	/**
	 * Counts up 0..5 while fading out and back down to 0 while fading in; render uses fadeFrames *
	 * 51 as the veil alpha, so frame 5 gives 255.
	 */
	private int fadeFrames;
	/**
	 * Delay in milliseconds for the next startWait; changing it does not affect a wait that is
	 * already running.
	 */
	private int waitTime;
	/**
	 * At most one wait is live: startWait cancels the previous task before scheduling a new one,
	 * and clearPendingTask cancels and nulls it.
	 */
	ScheduledTask waitTask;

	/// 局名アニメーション ///
	public KyokuAnimeState kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_NONE;
	/**
	 * Read by renderKyokuLogo: while sliding in, the x offset is (10 - frame) * 24 units and alpha
	 * is frame * 25, so frame 10 sits centred at alpha 250.
	 */
	int kyokuAnimeFrame;
	/**
	 * Source image of the round-name logo, loaded per call of showKyokuName.
	 */
	BitmapHolder kyokuLogo;
	/**
	 * Painter onto kyokuLogoBuffer, used once to copy the logo and write the round name on it.
	 */
	CanvasPainter kyokuLogoCanvas;
	/**
	 * What is actually drawn: a copy of kyokuLogo with the round name written on it, so the loaded
	 * image itself is never drawn on.
	 */
	BitmapHolder kyokuLogoBuffer;
	/**
	 * Repeating 33 ms task started by showKyokuName; cancelled by a new showKyokuName or by
	 * disposeTasks.
	 */
	ScheduledTask kyokuTask;

	/// 和了表示のカウントダウン (表示位置ごと) ///
	int[] countdowns = new int[4];
	/**
	 * Non-null only while a win countdown timer runs; startCountdown starts it only if none is
	 * running, so several wins share one timer.
	 */
	ScheduledTask countdownTask;
	/**
	 * Per display position, not per seat: true shows the tsumo image, false the ron image.
	 */
	private boolean[] tsumoShown = new boolean[4];
	/**
	 * Sound id chosen by startCountdown and played by announceWin midway through the countdown.
	 */
	private int winSound;

	/// 表示状態 ///
	public boolean reachPending;
	/**
	 * Message drawn centred at (120, 300) units; telop sets it with a 60-frame lifetime, while
	 * direct assignments use telopFrames 0 so it stays until cleared.
	 */
	public StringKey telopText;
	/**
	 * Zero means no timeout; update only counts it down while it is positive and clears telopText
	 * when it reaches zero.
	 */
	private int telopFrames;
	/** 槓の牌を選ぶボタンの画像 */
	public BitmapHolder[] callButtons;
	/** 吹き出し */
	public MainButtons overlay;
	/**
	 * Nine slots filled lazily by loadPortrait and never checked by loadImages.
	 */
	public BitmapHolder[] portraits = new BitmapHolder[9];
	public BitmapHolder headerImage;
	public BitmapHolder background;
	/** 自風ごとの家の名前 */
	public String[] windNames = new String[4];
	/**
	 * The button row starts at handY + handHeight + bottomMargin, which is 0 + 300 + 14 = 314
	 * units, and is 50 units tall; tileSpacing is the width of one small tile.
	 */
	public int handY, handHeight, bottomMargin, titleY, tileSpacing;
	/** 点数表示の箱の位置 (親からの席順ごと) */
	public int[] seatX = new int[4], seatY = new int[4];
	/**
	 * Gates table drawing in render and both soft keys; set by initBoard and prepareDeal, cleared
	 * by releaseAllTiles.
	 */
	private boolean boardShown;
	/**
	 * While false, renderSeat draws no river tiles for any seat.
	 */
	private boolean riversShown;
	/**
	 * Indexed by seat; while false for a seat, renderSeat stops after the river and skips melds,
	 * hand and the riichi stick.
	 */
	private boolean[] handShown = new boolean[4];
	/**
	 * Indexed by seat; forces a computer hand face up, set by revealHand and for tenpai seats by
	 * showDrawResult, cleared at each initRound.
	 */
	private boolean[] revealed = new boolean[4];
	/**
	 * When true, renderSeat frames the newest river tile of the seat whose turn it is in red.
	 */
	private boolean discardMarked;
	/**
	 * Final rank per seat; while non-null renderTable draws rank labels and hideRoundResult leaves
	 * the telop in place.
	 */
	private int[] finalRanks;
	/**
	 * Set by showGameOver and consumed by update once step is 71 and no panels are open.
	 */
	private boolean gameOverPending;
	/**
	 * flashScreen sets 6 frames; render uses flashFrames * 20 as alpha, so the flash fades from
	 * 120 down to 20 over the frames update counts off.
	 */
	private int flashColor, flashFrames;
	/**
	 * While active, the hand tile at its counter index is hidden for the seat whose turn it is,
	 * until showDiscardTile or cancelPendingMove ends it.
	 */
	private SceneState discardScene;

	/// 画像 ///
	private BitmapHolder standTiles, flatTiles, tileBack, blankTile, winds, windPlates, waremePlates,
		stickYoko, smallSticks, ronImage, tsumoImage, diceSmall, diceLarge, plate;

	/// 効果レイヤ (サイコロ・洗牌) ///
	CanvasPainter canvas, shadowCanvas;
	/**
	 * Transparent full-screen layer for dice and the shuffle pair, drawn over the table after
	 * shadowLayer.
	 */
	BitmapHolder effectLayer;
	private BitmapHolder shadowLayer;
	/**
	 * A left of -1 marks a rectangle as empty; dirtyBounds holds what was drawn last frame so
	 * flushDirty can repaint and erase it.
	 */
	Bounds dirtyBounds = new Bounds(), savedBounds = new Bounds();
	private Bounds pendingBounds = new Bounds();
	/**
	 * Die positions and velocities are kept in tenths of a design unit; showDiceResult divides by
	 * 10 and multiplies by the scale.
	 */
	int[] dieX = new int[2], dieY = new int[2], dieDx = new int[2], dieDy = new int[2];
	int dieFrames, dieTimer, dieResult1, dieResult2, dieWidth, dieHeight, dieLargeWidth, dieLargeHeight;
	/**
	 * True from showDiceRoll until clearEffects.
	 */
	boolean diceRolled;
	ScheduledTask dieTask, dieEndTask;
	/**
	 * Created by showDiceRoll as a FinishUpdater and kept here for the dice animation to run when
	 * it ends.
	 */
	Runnable dieDoneCallback;
	/**
	 * Front and back images of the shuffle pair and of its shadow; showShuffle sets the back to
	 * tileBack and the face to blankTile.
	 */
	BitmapHolder normalBitmap, flippedBitmap, shadowNormalBitmap, shadowFlippedBitmap;
	/**
	 * shadowPosition is always one scale unit right of and below position, as set by moveShuffle.
	 */
	Point position = new Point(), shadowPosition = new Point();
	int frameCounter, sizeFlags, altWidth, altHeight, baseWidth, baseHeight;
	/**
	 * Non-null while the shuffle animation runs; animateShuffle only moves the pair when it is
	 * set.
	 */
	private ScheduledTask slideTask;

	/// 人間の入力 ///
	private int inputMode = INPUT_NONE;
	/**
	 * Toggled by the riichi button; while true the hand is framed in orange and the next tile
	 * choice is checked and flagged with 0x10.
	 */
	private boolean reachMode;
	/**
	 * -1 means nothing chosen; pollDiscard reports that as 13 and resets it after every read.
	 */
	private int pendingAction = -1;
	private int callFlags;
	/**
	 * -2 means not answered yet, -1 is pass, other values are the button actions from
	 * refreshButtons.
	 */
	private int callChoice = -2;
	/**
	 * -1 means not answered; the buttons give 1 for ron and 0 for pass.
	 */
	private int robChoice = -1;
	/**
	 * Index into HumanPlayer.kanChoices, -1 until a kan tile button is pressed.
	 */
	private int kanChoice = -1;
	/**
	 * Index of the tile or button under a finger that went down, -1 when none; a pressed tile is
	 * drawn raised.
	 */
	private int pressedTile = -1, pressedButton = -1;
	/**
	 * Number of used slots in the three parallel arrays below; slot i holds the label, action and
	 * optional tiles of button i.
	 */
	private int buttonCount;
	private final StringKey[] buttonLabels = new StringKey[6];
	private final int[] buttonActions = new int[6];
	private final int[][] buttonTiles = new int[6][];

	/**
	 * Layout comes from the scale: with u = 2, handHeight is 600 px, tileSpacing 22 px and seat
	 * box 1 sits at (156, 40). The screen registers itself in layout slot 0 and its speech overlay
	 * in slot 4, which resetScreen deliberately leaves in place.
	 */
	public GameScreen(MJIApp app) {
		super(app);
		final int u = app.activityTracker.scale;
		handY = 0;
		handHeight = 300 * u;
		bottomMargin = 14 * u;
		titleY = 0;
		tileSpacing = 11 * u;
		final int[] boxX = {0, 78, 78, 0}, boxY = {0, 0, 60, 60};
		for (int i = 0; i < 4; i++) {
			seatX[i] = boxX[i] * u;
			seatY[i] = (boxY[i] + 20) * u;
		}
		dieWidth = dieHeight = 10 * u;
		dieLargeWidth = dieLargeHeight = 14 * u;
		// All three effect rectangles start empty so the first flushDirty repaints nothing.
		dirtyBounds.left = savedBounds.left = pendingBounds.left = -1;
		discardScene = new SceneState(this);
		refreshName();
		app.gameController.layout.setScreenAt(0, this);
		overlay = new MainButtons(app, this);
		app.gameController.layout.setScreenAt(4, overlay);
	}

	/** 数値を右詰めの文字列にする */
	public static String padNumber(int value, int width) {
		// Left-pads with spaces: padNumber(5, 3) gives "  5", and a value already wider than width
		// comes back unchanged.
		String s = String.valueOf(value);
		while (s.length() < width) {
			s = " " + s;
		}
		return s;
	}

	private int scale() {
		return app.activityTracker.scale;
	}

	private MahjongTable table() {
		return app.gameController;
	}

	// ---------------------------------------------------------------- 画像

	/**
	 * 対局で使う画像を読み込む。
	 * @return すべて読み込めたら true
	 */
	public boolean loadImages() {
		// Every image is requested first and checked afterwards; the first null bitmap makes the
		// method return false before portraits and effect layers are created, so clearEffects and
		// render must not run after a false return.
		standTiles = BitmapHolder.loadResource(app, ImageKey.hai_tate);
		flatTiles = BitmapHolder.loadResource(app, ImageKey.hai_2d);
		tileBack = BitmapHolder.loadResource(app, ImageKey.urahai_2d);
		blankTile = BitmapHolder.loadResource(app, ImageKey.kara_hai);
		winds = BitmapHolder.loadResource(app, ImageKey.kaze);
		windPlates = BitmapHolder.loadResource(app, ImageKey.kaze_plate);
		waremePlates = BitmapHolder.loadResource(app, ImageKey.kaze_plate_wareme);
		stickYoko = BitmapHolder.loadResource(app, ImageKey.reachbou_yoko);
		smallSticks = BitmapHolder.loadResource(app, ImageKey.small_bou);
		ronImage = BitmapHolder.loadResource(app, ImageKey.ron);
		tsumoImage = BitmapHolder.loadResource(app, ImageKey.tsumo);
		diceSmall = BitmapHolder.loadResource(app, ImageKey.saikoro);
		diceLarge = BitmapHolder.loadResource(app, ImageKey.saikoro_anime);
		plate = BitmapHolder.loadResource(app, ImageKey.taku_plate);
		background = BitmapHolder.loadResourceWithConfig(app, ImageKey.bg, false);
		headerImage = BitmapHolder.loadResourceWithConfig(app, ImageKey.logo, false);
		BitmapHolder[] all = {standTiles, flatTiles, tileBack, blankTile, winds, windPlates, waremePlates,
			stickYoko, smallSticks, ronImage, tsumoImage, diceSmall, diceLarge, plate, background, headerImage};
		for (BitmapHolder b : all) {
			if (b.getBitmap() == null) {
				return false;
			}
		}
		// Portraits load here but are not part of the success check above.
		for (int i = 0; i < portraits.length; i++) {
			loadPortrait(i);
		}
		final int u = scale();
		// Both layers cover the full 240x364 design area so effects can be drawn anywhere over the
		// table.
		effectLayer = BitmapHolder.createTransparent(240 * u, 364 * u);
		canvas = effectLayer.createPainter(app);
		shadowLayer = BitmapHolder.createTransparent(240 * u, 364 * u);
		shadowCanvas = shadowLayer.createPainter(app);
		return true;
	}

	/** コンピュータの顔画像を読み込む */
	public void loadPortrait(int i) {
		// Picks the i-th ImageKey after ai_asuna by ordinal, so the portrait keys must stay
		// consecutive in the enum; an already loaded slot is kept.
		if (portraits[i] == null) {
			portraits[i] = BitmapHolder.loadResource(app, ImageKey.values()[ImageKey.ai_asuna.ordinal() + i]);
		}
	}

	/** 言語に合わせて家の名前を読み直す */
	public void refreshName() {
		// Wind names follow windLabels order and are reread from the current locale each call.
		for (int i = 0; i < 4; i++) {
			windNames[i] = app.localeSettings.getString(windLabels[i]);
		}
		requestRedrawIfPlaced();
	}

	// ---------------------------------------------------------------- パネル

	/** スロットにパネルを置く */
	public void setPanel(int index, Widget w) {
		// Slots index the parent layout; 2 holds result dialogs, 7 the pause or settings menu and
		// 8 the rules panel.
		parent.setScreenAt(index, w);
	}

	/** スロットのパネルを外す */
	public void removePanel(int index) {
		parent.setScreenAt(index, null);
	}

	/** 対局中の設定パネルを反映せずに閉じる */
	public void closeMenu(int apply) {
		// Only acts when slot 7 holds a SettingsMenu, and cancels it so none of its values are
		// taken over.
		Widget w = parent.getScreen(7);
		if (w instanceof SettingsMenu) {
			((SettingsMenu) w).onCancel();
		}
	}

	/** 対局中の設定パネルの結果を反映して保存する */
	public void attachMenu(SettingsMenu m) {
		// reachAuto is stored as 1 or 0, the sound volume is applied at once, and saveSettings
		// runs last so every field is written before persisting.
		MahjongTable t = table();
		t.reachAuto = m.reachAuto ? 1 : 0;
		t.antiChonbo = m.antiChonbo;
		openMode = m.openMode;
		fukidashi = m.fukidashi;
		vibrate = m.vibrate;
		seVolume = m.seVolume;
		app.soundPlayer.setVolume(seVolume * 100 / 3);
		t.gameSpeed = m.speed;
		t.saveSettings();
	}

	/** 画面を切り替える (4: メインメニューへ戻るか確認する) */
	public void switchScreen(int screen) {
		// Only screen 4 is handled: it asks with yes and no buttons, and OwnerStartAnimation
		// receives the answer.
		if (screen == 4) {
			ChoiceMenu menu = new ChoiceMenu(app);
			menu.showMessage(app.localeSettings.getString(StringKey.mes_confirm_return_to_mainmenu),
					new String[] {app.localeSettings.getString(StringKey.yes), app.localeSettings.getString(StringKey.no)},
					new OwnerStartAnimation(this, menu), app.localeSettings.getString(StringKey.confirm));
		}
	}

	private void openPauseMenu() {
		// Opens nothing while a menu already occupies slot 7, while phase is not 0 or while step
		// is 71; the PauseMenu instance is not stored here.
		if (parent.getScreen(7) == null && table().phase == 0 && table().step != 71) {
			new PauseMenu(app);
		}
	}

	private void openDialog(Overlay content) {
		// Slot 2 holds one dialog at a time, so a new dialog replaces any open one.
		setPanel(2, new DialogScreen(app, content));
	}

	// ---------------------------------------------------------------- ループの制御

	public void setWaitTime(int ms) {
		waitTime = ms;
	}

	/** 待ち時間が過ぎるまでゲームループを止める */
	public void startWait() {
		// paused stays true until the ResetUpdater task runs after waitTime ms or clearPendingTask
		// is called.
		if (waitTask != null) {
			app.lifecycleManager.cancelTask(waitTask);
		}
		paused = true;
		waitTask = app.lifecycleManager.scheduleTask(new ResetUpdater(this), waitTime, false);
	}

	/** 人間の打牌を待つ */
	public void waitHumanTurn() {
		// Called each time the loop reaches the human's turn; the guard keeps an active riichi
		// toggle, kan selection and buttons from being reset by repeated calls, while exitLoop is
		// set every time.
		if (inputMode != INPUT_TURN && inputMode != INPUT_KAN) {
			inputMode = INPUT_TURN;
			reachMode = false;
			pendingAction = -1;
			refreshButtons();
		}
		table().exitLoop = true;
	}

	/** 暗転の途中 (真っ暗) から明転に移る */
	public void skipFade() {
		// Meant for the PASS state: fadeFrames is left at 5 by the fade-out, so the fade-in takes
		// five frames with alpha 255, 204, 153, 102, 51.
		fadeState = FadeEffectState.FADE_EFFECT_STATE_IN;
	}

	@Override
	public void update() {
		// Each fade half ends with exactly one t.tick(), so the table advances once when the
		// screen is fully black and once when it is clear again.
		MahjongTable t = table();
		if (fadeState == FadeEffectState.FADE_EFFECT_STATE_OUT) {
			if (++fadeFrames >= 5) {
				fadeState = FadeEffectState.FADE_EFFECT_STATE_PASS;
				t.tick();
			}
			requestRedrawIfPlaced();
		} else if (fadeState == FadeEffectState.FADE_EFFECT_STATE_IN) {
			if (--fadeFrames <= 0) {
				fadeFrames = 0;
				fadeState = FadeEffectState.FADE_EFFECT_STATE_NONE;
				t.tick();
			}
			requestRedrawIfPlaced();
		}
		if (flashFrames > 0) {
			flashFrames--;
			requestRedrawIfPlaced();
		}
		// Only a positive count runs down; telop sets 60 frames, and a telop set with 0 frames
		// stays.
		if (telopFrames > 0 && --telopFrames == 0) {
			telopText = null;
			requestRedrawIfPlaced();
		}
		// 対局が終わって結果を閉じたら、次の対局 (勝ち抜き戦) かタイトルへ進む
		if (gameOverPending && t.step == 71 && openPanels == 0) {
			// Clearing finalRanks first removes the rank labels before the next match or title is
			// reached.
			gameOverPending = false;
			finalRanks = null;
			t.continueAfterMatch();
			t.tick();
		}
	}

	// ---------------------------------------------------------------- 局名アニメーション

	/** 局名を表示する。round が負ならオーラス */
	public void showKyokuName(int round) {
		// A negative round selects the final-round logo; otherwise the logo is kyoku_logo_e1 plus
		// round by ordinal. The name comes from kyokuNames[roundIndex % 16], with honba appended
		// when positive, for example honba 2 gives the name followed by " 2".
		WallState w = table().roundState;
		int logo = round < 0 ? ImageKey.kyoku_logo_final.ordinal() : ImageKey.kyoku_logo_e1.ordinal() + round;
		if (kyokuTask != null) {
			app.lifecycleManager.cancelTask(kyokuTask);
		}
		kyokuLogo = BitmapHolder.loadResource(app, ImageKey.values()[logo]);
		kyokuLogoBuffer = BitmapHolder.createTransparent(kyokuLogo.getWidth(), kyokuLogo.getHeight());
		kyokuLogoCanvas = kyokuLogoBuffer.createPainter(app);
		kyokuLogoCanvas.drawImage(kyokuLogo, 0, 0);
		String name = app.localeSettings.getString(MahjongTable.kyokuNames[w.roundIndex % 16]);
		if (w.honba > 0) {
			name = name + " " + w.honba;
		}
		TextDrawer.drawTextAligned(kyokuLogoCanvas, kyokuLogo.getWidth() / 2, kyokuLogo.getHeight() / 2, name,
				CanvasPainter.toRgb(0, 0, 0), 0, 5, 2);
		kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_IN;
		kyokuAnimeFrame = 0;
		kyokuTask = app.lifecycleManager.scheduleTask(new KyokuAnimeUpdater(this), 33, true);
	}

	// ---------------------------------------------------------------- カウントダウン

	public boolean isCountdownRunning() {
		// True only while the shared win countdown timer is scheduled.
		return countdownTask != null;
	}

	public void stopCountdown() {
		// Clearing every position at once also stops the ron and tsumo images in renderSeat and
		// renderHumanHand.
		if (countdownTask != null) {
			app.lifecycleManager.cancelTask(countdownTask);
			countdownTask = null;
		}
		for (int i = 0; i < 4; i++) {
			countdowns[i] = 0;
		}
		requestRedrawIfPlaced();
	}

	/** 和了の表示 (ロン・ツモの文字) を始める。半ばで発声する */
	private void startCountdown(MahjongPlayer p, boolean tsumo) {
		// The countdown is indexed by display position so the image appears in front of the
		// winner. winSound is 3 for tsumo and 6 for ron, plus 7 for a computer player, so a
		// computer ron gives 13; when the table is silent no timer is started.
		int pos = position(p.seat);
		countdowns[pos] = 40;
		tsumoShown[pos] = tsumo;
		winSound = (tsumo ? 3 : 6) + (p.isHuman() ? 0 : 7);
		if (countdownTask == null && !table().silent) {
			countdownTask = app.lifecycleManager.scheduleTask(new EffectTimerUpdater(this), 33, true);
		}
	}

	/** カウントダウンの終わり: 次へのボタンを出す */
	void endCountdown() {
		// Lets the parent layout refresh its labels once the win image has run its course.
		parent.refreshLabels();
	}

	/** カウントダウンの半ば: 和了の音と振動 */
	void announceWin() {
		// Uses the sound chosen by the latest startCountdown, so with two winners the later one is
		// heard.
		app.soundPlayer.play(winSound);
		vibrate();
	}

	// ---------------------------------------------------------------- リセット

	/** 画面全体を対局前の状態に戻す */
	public void resetScreen() {
		// Stops timers and waits before clearing text and input, then removes panels 1 to 7 except
		// the speech overlay in slot 4; slot 8 is left as it is.
		disposeTasks();
		clearPendingTask();
		stopCountdown();
		clearMessage();
		resetView();
		for (int i = 1; i < 8; i++) {
			if (i != 4) {
				removePanel(i);
			}
		}
		finalRanks = null;
		gameOverPending = false;
		kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_NONE;
		fadeState = FadeEffectState.FADE_EFFECT_STATE_NONE;
		paused = false;
	}

	/** 入力待ちと選択、テロップを解除する */
	public void resetView() {
		// Drops all unanswered choices back to their "none yet" values and recycles any kan tile
		// button images.
		inputMode = INPUT_NONE;
		reachMode = false;
		pendingAction = -1;
		callChoice = -2;
		robChoice = -1;
		kanChoice = -1;
		pressedTile = pressedButton = -1;
		buttonCount = 0;
		releaseCallButtons();
		telopText = null;
		requestRedrawIfPlaced();
	}

	/** 卓上の牌をすべて片付ける */
	public void releaseAllTiles() {
		// boardShown false also hides the centre plate, seat boxes and soft keys until initBoard
		// or prepareDeal.
		clearHands();
		clearRivers();
		boardShown = false;
	}

	/** 動いているアニメーションを止める */
	public void disposeTasks() {
		// Cancels and nulls the five animation tasks; the loop wait in waitTask is handled
		// separately by clearPendingTask.
		AppController c = app.lifecycleManager;
		ScheduledTask[] tasks = {dieTask, dieEndTask, slideTask, kyokuTask, countdownTask};
		for (ScheduledTask task : tasks) {
			if (task != null) {
				c.cancelTask(task);
			}
		}
		dieTask = dieEndTask = slideTask = kyokuTask = countdownTask = null;
		kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_NONE;
		clearEffects();
	}

	/** 待ち時間を取り消す */
	public void clearPendingTask() {
		// paused is cleared even when no wait was scheduled.
		if (waitTask != null) {
			app.lifecycleManager.cancelTask(waitTask);
			waitTask = null;
		}
		paused = false;
	}

	/** 打牌の演出を取り消す */
	public void cancelPendingMove() {
		// Shows the hidden hand tile again without playing the discard sound.
		discardScene.active = false;
	}

	public void clearMessage() {
		telopText = null;
		overlay.clearTexts();
		requestRedrawIfPlaced();
	}

	public void clearSelection() {
		pressedTile = -1;
		requestRedrawIfPlaced();
	}

	private void clearEffects() {
		// Needs the layers from a successful loadImages; both are wiped fully transparent and the
		// dirty rectangles forgotten.
		drawBackdrop(0, 0, effectLayer.getWidth(), effectLayer.getHeight(), canvas);
		drawBackdrop(0, 0, shadowLayer.getWidth(), shadowLayer.getHeight(), shadowCanvas);
		dirtyBounds.left = savedBounds.left = pendingBounds.left = -1;
		diceRolled = false;
		requestRedrawIfPlaced();
	}

	// ---------------------------------------------------------------- 効果レイヤ

	/** 効果レイヤの矩形を透明に戻す */
	public void drawBackdrop(int l, int t, int r, int b, CanvasPainter g) {
		// SRC blending writes colour 0 as is, so the rectangle becomes fully transparent instead
		// of blending over old pixels; the mode goes back to NORMAL for later drawing. Arguments
		// are edges and are turned into width and height.
		g.setBlendMode(BlendMode.SRC);
		g.setColor(0);
		g.fillRect(l, t, r - l, b - t);
		g.setBlendMode(BlendMode.NORMAL);
	}

	/** 効果レイヤに描いた矩形を記録する */
	public void invalidateRect(int l, int t, int r, int b) {
		// Grows the pending rectangle to the union: (10,10,20,20) then (15,5,30,18) gives
		// (10,5,30,20).
		if (pendingBounds.left < 0) {
			pendingBounds.left = l;
			pendingBounds.top = t;
			pendingBounds.right = r;
			pendingBounds.bottom = b;
		} else {
			pendingBounds.left = Math.min(pendingBounds.left, l);
			pendingBounds.top = Math.min(pendingBounds.top, t);
			pendingBounds.right = Math.max(pendingBounds.right, r);
			pendingBounds.bottom = Math.max(pendingBounds.bottom, b);
		}
	}

	/** 記録した矩形を再描画させ、次に消す矩形として残す */
	public void flushDirty() {
		// Repaints last frame's rectangle too, so pixels drawn there before are erased, then keeps
		// the new rectangle as the one to erase next time.
		if (dirtyBounds.left >= 0) {
			setRect(dirtyBounds.left, dirtyBounds.top, dirtyBounds.right - dirtyBounds.left, dirtyBounds.bottom - dirtyBounds.top);
		}
		if (pendingBounds.left >= 0) {
			setRect(pendingBounds.left, pendingBounds.top, pendingBounds.right - pendingBounds.left, pendingBounds.bottom - pendingBounds.top);
		}
		dirtyBounds.left = pendingBounds.left;
		dirtyBounds.top = pendingBounds.top;
		dirtyBounds.right = pendingBounds.right;
		dirtyBounds.bottom = pendingBounds.bottom;
		pendingBounds.left = -1;
	}

	// ---------------------------------------------------------------- 洗牌・サイコロ

	/** 洗牌の演出を始める (続きは 7, 8 手目で進む) */
	public void showShuffle() {
		// When silent or at game speed 0 the step jumps to 7 with no task and no wait, so
		// animateShuffle later finds slideTask null and does nothing. Otherwise the pair starts at
		// x = 112 units, moves every 66 ms, and the loop waits 400 ms.
		MahjongTable t = table();
		if (t.silent || t.gameSpeed == 0) {
			t.step = 7;
			return;
		}
		final int u = scale();
		app.soundPlayer.play(15);
		// 裏と表が交互に見える牌。消す範囲は大きい方 (表) に合わせる
		baseWidth = altWidth = 16 * u;
		baseHeight = altHeight = 22 * u;
		normalBitmap = shadowNormalBitmap = tileBack;
		flippedBitmap = shadowFlippedBitmap = blankTile;
		moveShuffle(112 * u);
		frameCounter = 0;
		sizeFlags = 0;
		slideTask = app.lifecycleManager.scheduleTask(new SlideUpdater(this), 66, true);
		t.step = 7;
		setWaitTime(400);
		startWait();
	}

	/**
	 * Advances to step 8 in every case, but only moves the pair to x = 80 units and waits when the
	 * shuffle animation is running.
	 */
	public void animateShuffle() {
		MahjongTable t = table();
		t.step = 8;
		if (slideTask != null) {
			clearEffects();
			moveShuffle(80 * scale());
			setWaitTime(400);
			startWait();
		}
	}

	private void moveShuffle(int x) {
		// The pair sits at y = 109 units, its shadow one unit lower right.
		position.x = x;
		position.y = 109 * scale();
		shadowPosition.x = x + scale();
		shadowPosition.y = position.y + scale();
	}

	public void finishShuffle() {
		// Step 9 is set even when no shuffle ran, so both paths through the shuffle reach the same
		// step.
		table().step = 9;
		if (slideTask != null) {
			app.lifecycleManager.cancelTask(slideTask);
			slideTask = null;
		}
		clearEffects();
	}

	/** サイコロの表示を片付ける */
	public void startDiceRoll() {
		// Only wipes the effect layers.
		clearEffects();
	}

	/** サイコロを振る演出。終わるとゲームループに戻る */
	public void showDiceRoll(int d1, int d2, boolean wall) {
		// Starts at (90, 180) and (150, 195) units in tenths, with x speeds 40..59 for the first
		// die and -30..-11 for the second and y speeds -70..-99, from nextInt(20) and nextInt(30).
		// paused holds the loop until the dice animation ends; silent or speed 0 skips it without
		// pausing.
		MahjongTable t = table();
		if (t.silent || t.gameSpeed == 0) {
			return;
		}
		if (dieTask != null) {
			app.lifecycleManager.cancelTask(dieTask);
		}
		app.soundPlayer.play(5);
		dieResult1 = d1;
		dieResult2 = d2;
		diceRolled = true;
		for (int i = 0; i < 2; i++) {
			dieX[i] = (90 + 60 * i) * 10;
			dieY[i] = 1800 + 150 * i;
			dieDx[i] = (i == 0 ? 40 : -30) + t.random.nextInt(20);
			dieDy[i] = -70 - t.random.nextInt(30);
		}
		dieFrames = 8;
		dieTimer = 30;
		paused = true;
		dieDoneCallback = new FinishUpdater(this);
		dieTask = app.lifecycleManager.scheduleTask(new DealAnimeUpdater(this), dieTimer, false);
	}

	/** サイコロの結果を置いたままにする */
	public void showDiceResult(int d1, int d2) {
		// Anchors each die by its bottom centre at the last animated position: with u = 2 and dieX
		// 900, x is 180 - 14 = 166 px. Face n uses column n - 1 of the strip.
		final int u = scale();
		int[] results = {d1, d2};
		for (int i = 0; i < 2; i++) {
			int x = dieX[i] * u / 10 - dieLargeWidth / 2;
			int y = dieY[i] * u / 10 - dieLargeHeight;
			drawDieLarge(x, y, results[i] - 1, canvas);
			invalidateRect(x, y, x + dieLargeWidth, y + dieLargeHeight);
		}
	}

	public void drawDieLarge(int x, int y, int n, CanvasPainter g) {
		// Cuts column n out of a horizontal strip of large die faces.
		g.drawImageRegion(diceLarge, x, y, n * dieLargeWidth, 0, dieLargeWidth, dieLargeHeight);
	}

	public void drawDieSmall(int x, int y, int n, CanvasPainter g) {
		// Same as drawDieLarge but with the small 10-unit die strip.
		g.drawImageRegion(diceSmall, x, y, n * dieWidth, 0, dieWidth, dieHeight);
	}

	// ---------------------------------------------------------------- 局の進行

	/** 対局開始: 卓を表示しルールを読み込む */
	public void initBoard() {
		// Loads the rule record into the rules panel so the soft key shows the rules of this
		// match.
		boardShown = true;
		finalRanks = null;
		table().lobby.loadRecord(table().ruleSet);
		requestRedrawIfPlaced();
	}

	/** 局の開始: 暗転して卓を片付ける */
	public void initRound() {
		// Fades only when not silent and speed is nonzero; otherwise update never ticks from a
		// fade and the table proceeds directly.
		MahjongTable t = table();
		for (int i = 0; i < 4; i++) {
			revealed[i] = false;
		}
		hideRoundResult();
		if (!t.silent && t.gameSpeed != 0) {
			fadeState = FadeEffectState.FADE_EFFECT_STATE_OUT;
			fadeFrames = 0;
		}
		requestRedrawIfPlaced();
	}

	/**
	 * Only a redraw: render reads the dealer from roundState each frame.
	 */
	public void moveDealerMark(int seat) {
		requestRedrawIfPlaced();
	}

	/**
	 * Only a redraw: render reads remainingDraws each frame.
	 */
	public void drawRemainCount() {
		requestRedrawIfPlaced();
	}

	/**
	 * Only a redraw: honba and depositCount are read at render time.
	 */
	public void updateSticks(WallState w) {
		requestRedrawIfPlaced();
	}

	/**
	 * Clears effects and tiles but keeps the board visible for the deal.
	 */
	public void prepareDeal() {
		clearEffects();
		releaseAllTiles();
		boardShown = true;
	}

	/**
	 * Only a redraw; the wall is not drawn separately.
	 */
	public void setWall(WallState w, int i) {
		requestRedrawIfPlaced();
	}

	/**
	 * Only a redraw: renderTable shows revealCount indicators out of five slots.
	 */
	public void showDoraIndicator(WallState w, int count) {
		requestRedrawIfPlaced();
	}

	// ---------------------------------------------------------------- 手牌・河

	public void updateHand(MahjongPlayer p) {
		// Marks the seat's hand, melds and score details as drawable from now on.
		handShown[p.seat] = true;
		requestRedrawIfPlaced();
	}

	public void updateView(MahjongPlayer p, boolean b) {
		updateHand(p);
	}

	public void updateMelds(MahjongPlayer p) {
		updateHand(p);
	}

	/**
	 * Turns on river drawing for all seats.
	 */
	public void updateRiver() {
		riversShown = true;
		requestRedrawIfPlaced();
	}

	/** 打牌: 打った牌の位置を一瞬光らせ、打牌音を鳴らす */
	public void showDiscard(MahjongPlayer p, int index) {
		// Hides the tile at index until showDiscardTile; when the human discards, the buttons and
		// any riichi toggle are cleared too.
		discardScene.counter = index;
		discardScene.active = true;
		if (p == table().humanSeat) {
			resetView();
		}
		requestRedrawIfPlaced();
	}

	/** 河に牌が置かれた */
	public void showDiscardTile(WallState w, MahjongPlayer p, boolean reach) {
		// Ends the hidden-tile effect, marks the newest river tile and plays sound 0 unless
		// silent.
		riversShown = true;
		discardMarked = true;
		discardScene.active = false;
		if (!table().silent) {
			app.soundPlayer.play(0);
		}
		requestRedrawIfPlaced();
	}

	public void showReachDiscard(MahjongPlayer p) {
		requestRedrawIfPlaced();
	}

	/**
	 * Hides every hand, which also hides melds and the remaining-draws count.
	 */
	public void clearHands() {
		for (int i = 0; i < 4; i++) {
			handShown[i] = false;
		}
		requestRedrawIfPlaced();
	}

	public void clearRivers() {
		riversShown = false;
		discardMarked = false;
		requestRedrawIfPlaced();
	}

	public void clearDiscardMark() {
		discardMarked = false;
		requestRedrawIfPlaced();
	}

	/** 見る: リーチ者の手牌を開けて見せる */
	public void revealHand(MahjongPlayer p) {
		// Keeps the hand face up until the next initRound.
		revealed[p.seat] = true;
		requestRedrawIfPlaced();
	}

	// ---------------------------------------------------------------- 発声・吹き出し

	/** 表示位置 (0 下, 1 右, 2 上, 3 左) */
	private int position(int seat) {
		// Rotates seats so the human is 0: with four seats and the human at 1, seat 0 gives (0 - 1
		// + 4) % 4 = 3, the left. With three seats, relative 2 is moved to 3 so the top stays
		// empty.
		MahjongTable t = table();
		int rel = (seat - t.humanSeatIndex + t.seatCount) % t.seatCount;
		return (t.seatCount == 3 && rel == 2) ? 3 : rel;
	}

	/**
	 * Computer voices use the same id plus 7; silent tables get neither sound nor bubble.
	 */
	private void say(MahjongPlayer p, StringKey key, int sound) {
		if (table().silent) {
			return;
		}
		app.soundPlayer.play(p.isHuman() ? sound : sound + 7);
		if (fukidashi) {
			overlay.addText(position(p.seat), app.localeSettings.getString(key));
		}
	}

	private void vibrate() {
		// Both the user setting and a non-silent table are required.
		if (vibrate && !table().silent) {
			app.lifecycleManager.vibrate();
		}
	}

	/** ポン */
	public void declarePon(MahjongPlayer p) {
		// Sound 7 for the human, 14 for a computer player.
		say(p, StringKey.fukidashi_pon, 7);
	}

	/** チー */
	public void declareChi(MahjongPlayer p) {
		say(p, StringKey.fukidashi_chi, 2);
	}

	public void declareKong(MahjongPlayer p) {
		say(p, StringKey.fukidashi_kan, 8);
	}

	/**
	 * Unlike say, plays no voice here; the sound comes from announceWin halfway through the
	 * countdown.
	 */
	public void declareWin(MahjongPlayer p) {
		if (fukidashi && !table().silent) {
			overlay.addText(position(p.seat), app.localeSettings.getString(StringKey.btn_ron));
		}
		startCountdown(p, false);
	}

	/** コンピュータのひとこと */
	public void showAction(int seat, StringKey key) {
		// Text only, no sound.
		if (fukidashi && !table().silent) {
			overlay.addText(position(seat), app.localeSettings.getString(key));
		}
	}

	/** 鳴きが成立した */
	public void showCall(MahjongPlayer p) {
		// The call itself only makes the caller's hand drawable again.
		updateHand(p);
	}

	/**
	 * Riichi gives voice, bubble and vibration together.
	 */
	public void showReachDeclared(MahjongPlayer p) {
		say(p, StringKey.fukidashi_reach, 4);
		vibrate();
		requestRedrawIfPlaced();
	}

	public void showTsumo(MahjongPlayer p) {
		startCountdown(p, true);
		updateHand(p);
	}

	public void showRonTile(MahjongPlayer p, int tile) {
		updateHand(p);
	}

	/**
	 * The colour's alpha byte is replaced in render by the frame count, so only the RGB part
	 * matters.
	 */
	public void flashScreen(int color) {
		if (!table().silent) {
			flashColor = color;
			flashFrames = 6;
		}
	}

	/** 流局などの知らせ。次へのボタンで先に進む */
	public void displayMessage(StringKey key, MahjongPlayer p) {
		// A silent table shows no panel and just redraws.
		if (!table().silent) {
			new ChoicePanel(app, key, false);
		}
		requestRedrawIfPlaced();
	}

	// ---------------------------------------------------------------- 結果

	public void showWinResult(MahjongTable t, HandScorer s, int winner, int loser) {
		// When sharing is possible, the highest-scoring of the 46 yaku is named in the text, with
		// ties keeping the lower index, and the current board is captured at the view size, or at
		// the design size when the view has no size yet.
		DialogScreen dialog = new DialogScreen(app, new AgariDisplay(this, s, winner, loser));
		if (app.canShare) {
			int best = 0;
			for (int i = 0; i < 46; i++) {
				if (s.yakuPoints[i] > s.yakuPoints[best]) {
					best = i;
				}
			}
			String text = MessageFormat.format(app.localeSettings.getString(StringKey.winning_message),
					app.localeSettings.getString(GameSettings.yakuList[best]));
			BitmapHolder shot = BitmapHolder.createOpaque(parent.canvasView.getWidth() > 0 ? parent.canvasView.getWidth() : 240 * scale(),
					parent.canvasView.getHeight() > 0 ? parent.canvasView.getHeight() : 364 * scale());
			parent.canvasView.drawBoard(shot.getCanvas());
			dialog.setShareContent(text, shot);
		}
		setPanel(2, dialog);
	}

	public void showDrawResult(MahjongTable t) {
		// Tenpai hands are revealed before the dialog so they show behind it.
		for (int i = 0; i < t.seatCount; i++) {
			if (t.seats[i].tenpai == 1) {
				revealed[t.seats[i].seat] = true;
			}
		}
		openDialog(new PlayerStatusRenderer(this));
	}

	/**
	 * The message is looked up in the current language before the dialog opens.
	 */
	public void showChonbo(int seat, StringKey key) {
		ChonboScreen screen = new ChonboScreen(this);
		screen.seatIndex = seat;
		screen.message = app.localeSettings.getString(key);
		openDialog(screen);
	}

	/**
	 * The copy keeps later changes to the caller's array out of the dialog.
	 */
	public void showScoreChange(int[] deltas) {
		openDialog(scoreBoxes(deltas.clone()));
	}

	/** 局の合間の順位表 */
	public void showStandings() {
		// Without deltas the boxes show scores and winds only.
		openDialog(scoreBoxes(null));
	}

	/**
	 * winds are counted from the dealer, 0 for the dealer; with four seats, dealer 2 and seat 1,
	 * that is (1 - 2 + 4) % 4 = 3. windCount is the seat count only when no deltas are given.
	 */
	private ScoreDeltaRenderer scoreBoxes(int[] deltas) {
		MahjongTable t = table();
		ScoreDeltaRenderer r = new ScoreDeltaRenderer(this);
		r.deltas = deltas;
		r.scores = new int[4];
		r.winds = new int[4];
		for (int i = 0; i < t.seatCount; i++) {
			r.scores[i] = t.seats[i].points;
			r.winds[i] = (t.seats[i].seat - t.roundState.dealer + t.seatCount) % t.seatCount;
		}
		r.windCount = deltas == null ? t.seatCount : 0;
		return r;
	}

	/**
	 * renderTable labels each seat with the StringKey rank_1 plus its rank.
	 */
	public void showRanking(int[] ranks) {
		finalRanks = ranks.clone();
		requestRedrawIfPlaced();
	}

	/** 対局終了 (終了した対局の再開でも): 最終得点を表示し、閉じたら次へ進む */
	public void showGameOver() {
		// telopFrames 0 keeps the end telop until cleared, and gameOverPending lets update
		// continue once the dialog is closed.
		telopText = StringKey.end_a_game;
		telopFrames = 0;
		gameOverPending = true;
		openDialog(scoreBoxes(null));
	}

	/** 和了や流局の表示を片付ける */
	public void hideRoundResult() {
		// Keeps the telop while final ranks are shown, so the end-of-game message survives.
		stopCountdown();
		for (int i = 0; i < 4; i++) {
			tsumoShown[i] = false;
		}
		flashFrames = 0;
		if (finalRanks == null) {
			telopText = null;
		}
		overlay.clearTexts();
		requestRedrawIfPlaced();
	}

	public void closeDialog() {
		// Removes whatever dialog occupies slot 2.
		removePanel(2);
	}

	// ---------------------------------------------------------------- 人間の入力

	/** 人間の打牌 (手牌の位置、0x10|位置 でリーチ、128 九種九牌、129 ツモ、512 槓の牌選び、0x40|牌 で槓) */
	public int pollDiscard() {
		// One-shot read: the action is reset after reading and -1 is reported as 13. If kan tile
		// buttons exist, input stays in kan selection and the buttons are kept.
		int action = pendingAction;
		pendingAction = -1;
		inputMode = callButtons != null ? INPUT_KAN : INPUT_NONE;
		if (callButtons == null) {
			buttonCount = 0;
		}
		return action < 0 ? 13 : action;
	}

	/** 槓にする牌の番号 (HumanPlayer.kanChoices の位置)。まだ選ばれていなければ負 */
	public int selectTile(HumanPlayer p) {
		// A choice is consumed once; while nothing is chosen the mode and buttons stay.
		int k = kanChoice;
		if (k >= 0) {
			kanChoice = -1;
			inputMode = INPUT_NONE;
			buttonCount = 0;
		}
		return k;
	}

	/** 他家の打牌に対する鳴きの選択 (-2 はまだ、-1 は鳴かない) */
	public int askCall(HumanPlayer p, byte tile, int flags) {
		// Returns -2 while unanswered and shows the buttons only the first time; an answer is
		// returned once, with -1 for pass, 6 ron, 1 pon, 2 kan and 3 to 5 for the three chi
		// shapes.
		int choice = callChoice;
		if (choice == -2) {
			if (inputMode != INPUT_CALL) {
				showCall(p, tile, flags);
			}
			return -2;
		}
		callChoice = -2;
		inputMode = INPUT_NONE;
		buttonCount = 0;
		requestRedrawIfPlaced();
		return choice;
	}

	/** 鳴きのボタンを出す */
	public void showCall(HumanPlayer p, byte tile, int flags) {
		// Resets the answer so an old choice cannot answer a new call.
		callFlags = flags;
		callChoice = -2;
		inputMode = INPUT_CALL;
		refreshButtons();
	}

	/**
	 * Leaves kan selection and turn modes untouched; only call and rob waits end here.
	 */
	public void clearCall() {
		callFlags = 0;
		callChoice = -2;
		robChoice = -1;
		kanChoice = -1;
		if (inputMode == INPUT_CALL || inputMode == INPUT_ROB) {
			inputMode = INPUT_NONE;
		}
		releaseCallButtons();
	}

	/** 槍槓の選択 (正で和了、0 で見送り、負はまだ) */
	public int pollChankan() {
		// Returns 1 for ron, 0 for pass, or -1 while waiting, and keeps the rob buttons shown
		// until answered.
		int choice = robChoice;
		if (choice >= 0) {
			robChoice = -1;
			inputMode = INPUT_NONE;
			buttonCount = 0;
			requestRedrawIfPlaced();
		} else {
			inputMode = INPUT_ROB;
			refreshButtons();
		}
		return choice;
	}

	/** 候補から一つを選ぶ (値が 3 を超える最初の候補) */
	public int chooseTiles(int[] candidates) {
		// Scans the first seatCount entries: {2, 5, 4} gives 1, and no entry above 3 gives 0.
		for (int i = 0; i < table().seatCount; i++) {
			if (candidates[i] > 3) {
				return i;
			}
		}
		return 0;
	}

	public void hideCallButtons() {
		// Turn and kan modes survive, though their buttons are hidden until refreshButtons runs
		// again.
		if (inputMode == INPUT_CALL || inputMode == INPUT_ROB) {
			inputMode = INPUT_NONE;
		}
		buttonCount = 0;
		requestRedrawIfPlaced();
	}

	private void releaseCallButtons() {
		// Recycling releases the bitmap memory right away; the array is dropped so INPUT_KAN
		// cannot show stale buttons.
		if (callButtons != null) {
			for (BitmapHolder b : callButtons) {
				if (b != null) {
					b.recycle();
				}
			}
			callButtons = null;
		}
	}

	/** 入力待ちの種類に合わせてボタンを並べる */
	public void refreshButtons() {
		// Step 68 forces the rob buttons regardless of the stored mode. For calls, each flag bit
		// adds one button: 32 ron, 1 pon, 2 kan, and 4, 8 and 16 chi with the called tile lowest,
		// highest or middle, so tile 12 with bit 16 shows 11, 12, 13. The & 63 drops the high bits
		// of the tile code.
		MahjongTable t = table();
		buttonCount = 0;
		MahjongPlayer p = t.humanSeat;
		if (p == null || t.silent) {
			requestRedrawIfPlaced();
			return;
		}
		if (t.step == 68 || inputMode == INPUT_ROB) {
			inputMode = INPUT_ROB;
			addButton(StringKey.btn_ron, 1, null);
			addButton(StringKey.btn_toshi, 0, null);
		} else if (inputMode == INPUT_CALL) {
			int tile = t.lastTile & 63;
			if ((callFlags & 32) != 0) addButton(StringKey.btn_ron, 6, null);
			if ((callFlags & 1) != 0) addButton(StringKey.btn_pon, 1, null);
			if ((callFlags & 2) != 0) addButton(StringKey.btn_kan, 2, null);
			if ((callFlags & 4) != 0) addButton(StringKey.btn_chi, 3, new int[] {tile, tile + 1, tile + 2});
			if ((callFlags & 8) != 0) addButton(StringKey.btn_chi, 4, new int[] {tile - 2, tile - 1, tile});
			if ((callFlags & 16) != 0) addButton(StringKey.btn_chi, 5, new int[] {tile - 1, tile, tile + 1});
			addButton(StringKey.btn_toshi, BTN_PASS, null);
		} else if (inputMode == INPUT_KAN && callButtons != null) {
			HumanPlayer h = (HumanPlayer) p;
			for (int i = 0; i < h.kanChoiceCount && i < 4; i++) {
				addButton(StringKey.btn_kan, BTN_KAN_TILE + i, new int[] {h.kanChoices[i] & 63});
			}
			addButton(StringKey.cancel1, BTN_CANCEL, null);
		} else if (inputMode == INPUT_TURN) {
			// Tsumo needs a drawn tile that is one of the waits; riichi needs a drawn tile, no
			// riichi yet and canReach.
			if (p.drawnTile >= 0 && p.waits[p.drawnTile & 63] != 0) addButton(StringKey.btn_tsumo, 129, null);
			if (p.riichiState == 0 && p.drawnTile >= 0 && p.canReach()) addButton(StringKey.btn_reach, BTN_RIICHI, null);
			if (((HumanPlayer) p).kanChoiceCount > 0) addButton(StringKey.btn_kan, BTN_KAN, null);
			if (p.canDeclareNineTerminals()) addButton(StringKey.btn_nagashi, 128, null);
		}
		requestRedrawIfPlaced();
	}

	private void addButton(StringKey label, int action, int[] tiles) {
		// Fills the next slot of the three parallel arrays and counts it.
		buttonLabels[buttonCount] = label;
		buttonActions[buttonCount] = action;
		buttonTiles[buttonCount] = tiles;
		buttonCount++;
	}

	private void telop(StringKey key) {
		// 60 update frames until the message disappears, with sound 1 as a cue.
		telopText = key;
		telopFrames = 60;
		app.soundPlayer.play(1);
		requestRedrawIfPlaced();
	}

	/** 人間が牌を選んだ */
	private void chooseDiscard(int index) {
		// Index concealedCount stands for the drawn tile. Once in riichi only that tile may go.
		// For a riichi discard the hand after the swap must give checkWaits == 1 when antiChonbo
		// is on, and the chosen index then gets 0x10, so index 3 becomes 0x13.
		MahjongTable t = table();
		MahjongPlayer p = t.humanSeat;
		int tile = index < p.tiles.concealedCount ? p.tiles.concealed[index] : p.drawnTile;
		if (t.ruleSet.kuikae == 0 && t.forbiddenTiles[tile & 63] != 0) {
			telop(StringKey.telop_cannot_kuikae);
			return;
		}
		if (p.riichiState != 0 && index < p.tiles.concealedCount && p.drawnTile >= 0) {
			telop(StringKey.telop_kan_after_reach);
			return;
		}
		if (reachMode) {
			// Works on an analyzer built from the hand: the chosen concealed tile is swapped for
			// the drawn tile, while discarding the drawn tile leaves the hand as it is.
			HandAnalyzer h = new HandAnalyzer(p.tiles);
			if (index < h.concealedCount) {
				h.removeTile(index);
				h.addTile(p.drawnTile);
			}
			if (t.checkWaits(h, new int[34]) != 1 && t.antiChonbo) {
				telop(StringKey.telop_noten);
				return;
			}
			reachPending = true;
			index |= 0x10;
		}
		finishTurn(index);
	}

	private void finishTurn(int action) {
		// Hands the action to pollDiscard and sets step 66 so the loop takes it up.
		pendingAction = action;
		inputMode = INPUT_NONE;
		reachMode = false;
		buttonCount = 0;
		telopText = null;
		table().step = 66;
		requestRedrawIfPlaced();
	}

	/** ボタンが押された */
	private void pressButton(int index) {
		// The action's meaning depends on inputMode; with antiChonbo on, ron and tsumo are tested
		// before acceptance, and a rejected press shows a telop and returns without redrawing.
		MahjongTable t = table();
		int action = buttonActions[index];
		MahjongPlayer p = t.humanSeat;
		app.playKeySound();
		switch (inputMode) {
		case INPUT_ROB:
			if (action == 1 && t.antiChonbo && !p.canWinWith(t.kanCheckKind, 1)) {
				telop(StringKey.telop_cannot_agari);
				return;
			}
			robChoice = action;
			break;
		case INPUT_CALL:
			if (action == 6 && t.antiChonbo && !p.canWin(t.lastTile)) {
				telop(StringKey.telop_cannot_agari);
				return;
			}
			callChoice = action;
			break;
		case INPUT_KAN:
			if (action == BTN_CANCEL) {
				releaseCallButtons();
				inputMode = INPUT_NONE;
			} else {
				// Kan tile buttons carry BTN_KAN_TILE plus the choice index, so subtracting gives
				// the kanChoices position.
				kanChoice = action - BTN_KAN_TILE;
			}
			break;
		case INPUT_TURN:
			if (action == BTN_RIICHI) {
				reachMode = !reachMode;
				telopText = reachMode ? StringKey.telop_choose_sutehai : null;
				telopFrames = 0;
			} else if (action == BTN_KAN) {
				HumanPlayer h = (HumanPlayer) p;
				// A single candidate is declared at once as 0x40 with the tile kind; several
				// candidates become small tile buttons and action 512.
				if (h.kanChoiceCount == 1) {
					finishTurn(0x40 | (h.kanChoices[0] & 63));
				} else {
					callButtons = new BitmapHolder[h.kanChoiceCount];
					for (int i = 0; i < callButtons.length; i++) {
						callButtons[i] = BitmapHolder.createTransparent(tileSpacing, 15 * scale());
						drawTile(0, 0, h.kanChoices[i] & 63, callButtons[i].createPainter(app));
					}
					finishTurn(512);
					// finishTurn has just set INPUT_NONE, so kan selection must be set after it
					// for refreshButtons to list the tiles.
					inputMode = INPUT_KAN;
					refreshButtons();
				}
				return;
			} else if (action == 129) {
				if (t.antiChonbo) {
					HandScorer s = new HandScorer();
					s.bind(t.roundState, p, p.drawnTile);
					// Tsumo is refused when scoring fails or pays nothing.
					if (!s.calculate() || s.payment <= 0) {
						telop(StringKey.telop_cannot_agari);
						return;
					}
				}
				finishTurn(129);
			} else {
				finishTurn(action);
			}
			break;
		default:
			break;
		}
		requestRedrawIfPlaced();
	}

	/**
	 * Hand tiles are 16 units wide starting at x = 4, in the row 240..290; with u = 1 and 13
	 * tiles, x = 100 hits tile (100 - 4) / 16 = 6, and the drawn tile sits after a 4-unit gap at
	 * 216..232.
	 */
	private int handTileAt(int x, int y) {
		final int u = scale();
		MahjongPlayer p = table().humanSeat;
		if (p == null || y < 240 * u || y >= 290 * u) {
			return -1;
		}
		int n = p.tiles.concealedCount;
		int i = (x - 4 * u) / (16 * u);
		// The x check matters because integer division rounds towards zero, so x between -11 and 3
		// units would also give 0.
		if (x >= 4 * u && i < n) {
			return i;
		}
		int dx = 4 * u + n * 16 * u + 4 * u;
		if (p.drawnTile >= 0 && x >= dx && x < dx + 16 * u) {
			return n;
		}
		return -1;
	}

	/**
	 * Buttons split 240 units evenly: three buttons at u = 1 are 80 px wide, so x = 170 gives
	 * button 2.
	 */
	private int buttonAt(int x, int y) {
		final int u = scale();
		int top = handY + handHeight + bottomMargin;
		if (buttonCount == 0 || y < top || y >= top + 50 * u) {
			return -1;
		}
		int i = x / (240 * u / buttonCount);
		return i < buttonCount ? i : -1;
	}

	/**
	 * Ignores touches while step is 71 or phase is not 0. A button or tile acts only when the
	 * finger goes down and up on the same one; moving off cancels it, and a button wins when both
	 * match.
	 */
	@Override
	public boolean onTouch(int action, int x, int y) {
		MahjongTable t = table();
		if (t.step == 71 || t.phase != 0) {
			return false;
		}
		int tile = inputMode == INPUT_TURN ? handTileAt(x, y) : -1;
		int button = buttonAt(x, y);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressedTile = tile;
			pressedButton = button;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedTile >= 0 && tile != pressedTile) pressedTile = -1;
			if (pressedButton >= 0 && button != pressedButton) pressedButton = -1;
			break;
		case MotionEvent.ACTION_UP:
			if (pressedButton >= 0 && button == pressedButton) {
				pressButton(button);
			} else if (pressedTile >= 0 && tile == pressedTile) {
				chooseDiscard(tile);
			}
			pressedTile = pressedButton = -1;
			break;
		default:
			pressedTile = pressedButton = -1;
			break;
		}
		requestRedrawIfPlaced();
		return true;
	}

	/** 下向きにはじくとルールを表示する */
	@Override
	public boolean onFling(int y, float vx, float vy) {
		// Only a downward fling faster than 20, and only while play is on.
		if (vy > 20 && table().phase == 0 && table().step != 71) {
			showRules();
			return true;
		}
		return false;
	}

	private void showRules() {
		// Reloads the rule record each time so the panel in slot 8 shows the current rules.
		SlidePanel lobby = table().lobby;
		lobby.loadRecord(table().ruleSet);
		setPanel(8, lobby);
		lobby.show();
	}

	/**
	 * The menu key closes whatever is in slot 7, or opens the pause menu when the slot is empty.
	 */
	@Override
	public boolean onKey(int key) {
		if (key == KeyEvent.KEYCODE_MENU) {
			Widget w = parent.getScreen(7);
			if (w != null) {
				removePanel(7);
			} else {
				openPauseMenu();
			}
			return true;
		}
		return false;
	}

	/**
	 * No soft keys until the board is shown.
	 */
	@Override
	public StringKey getSoftKey(int index) {
		if (!boardShown) {
			return null;
		}
		return index == 0 ? StringKey.softkey_menu : index == 1 ? StringKey.softkey_rule : null;
	}

	@Override
	public boolean hasSoftKeys() {
		return true;
	}

	/**
	 * Key 1 toggles the rules panel.
	 */
	@Override
	public void onSoftKey(int key) {
		if (!boardShown) {
			return;
		}
		if (key == 0) {
			openPauseMenu();
		} else if (key == 1) {
			SlidePanel lobby = table().lobby;
			if (lobby.isShowing()) {
				lobby.hide();
			} else {
				showRules();
			}
		}
	}

	/**
	 * refreshName runs in the constructor before the screen is placed in a layout slot, so this
	 * guard covers calls made before a parent exists.
	 */
	private void requestRedrawIfPlaced() {
		if (parent != null) {
			requestRedraw();
		}
	}

	// ---------------------------------------------------------------- 文字と牌の描画

	// 文字の描画。right が 1 なら x を右端にそろえる

	public void drawString(int x, int y, String s, int color, int shadow, CanvasPainter g) {
		// Left-aligned, with no extra flags.
		TextDrawer.drawTextAligned(g, x, y, s, color, shadow, 0, 0, null);
	}

	public void drawStringAligned(int x, int y, String s, int color, int shadow, CanvasPainter g, int right) {
		// right 1 is passed on as alignment code 2.
		TextDrawer.drawTextAligned(g, x, y, s, color, shadow, right * 2, 0, null);
	}

	public void drawLabel(int x, int y, StringKey key, int color, CanvasPainter g) {
		drawLabelAligned(x, y, key, color, 0, g, 0);
	}

	public void drawLabelAligned(int x, int y, StringKey key, int color, int shadow, CanvasPainter g, int right) {
		drawStringAligned(x, y, app.localeSettings.getString(key), color, shadow, g, right);
	}

	/** 小さい牌を描く */
	public void drawTile(int x, int y, int tile, CanvasPainter g) {
		// Uses the flat sheet with 11x15 unit cells.
		drawTileFrom(flatTiles, 11, 15, x, y, tile, g);
	}

	public void drawTileIcon(int x, int y, int tile, CanvasPainter g, int alpha) {
		// The sheet is shared, so its alpha is restored to 255 right after drawing.
		flatTiles.setAlpha(Math.min(255, alpha));
		drawTile(x, y, tile, g);
		flatTiles.setAlpha(255);
	}

	/**
	 * Honour kinds 27 and up are on row 3 at column kind - 27; suits use row kind / 9 and column
	 * kind % 9, or column 9 when bit 0x40 is set. Kind 13 gives row 1, column 4; kind 30 gives row
	 * 3, column 3.
	 */
	private void drawTileFrom(BitmapHolder sheet, int w, int h, int x, int y, int tile, CanvasPainter g) {
		final int u = scale();
		int kind = tile & 63;
		int col, row;
		if (kind >= 27) {
			row = 3;
			col = kind - 27;
		} else {
			row = kind / 9;
			col = (tile & 0x40) != 0 ? 9 : kind % 9;
		}
		g.drawImageRegion(sheet, x, y, col * w * u, row * h * u, w * u, h * u);
	}

	// ---------------------------------------------------------------- 卓の描画

	@Override
	public void render(CanvasPainter g) {
		// Background copies are stacked every height minus one pixel, so neighbours overlap by one
		// row; the bitmap filter is off while tiling.
		final int u = scale();
		MahjongTable t = table();
		g.disableFilterBitmap();
		for (int y = 0; y < 364 * u; y += background.getHeight() - 1) {
			g.drawImage(background, 0, y);
		}
		g.enableFilterBitmap();
		if (boardShown && t.seats[0] != null) {
			renderTable(g, t);
			renderHumanHand(g, t);
		}
		renderButtons(g);
		if (telopText != null) {
			TextDrawer.drawStringKey(g, 120 * u, 300 * u, telopText, CanvasPainter.toRgb(255, 255, 0), 0, 5, 1);
		}
		g.drawImage(shadowLayer, 0, 0);
		g.drawImage(effectLayer, 0, 0);
		renderKyokuLogo(g);
		if (flashFrames > 0) {
			// The colour's own alpha is replaced by flashFrames * 20.
			g.setColor(flashColor & 0x00FFFFFF | (flashFrames * 20) << 24);
			g.fillRect(0, 0, 240 * u, 364 * u);
		}
		if (fadeState != FadeEffectState.FADE_EFFECT_STATE_NONE) {
			// PASS is fully black; OUT and IN use fadeFrames * 51 capped at 255.
			int alpha = fadeState == FadeEffectState.FADE_EFFECT_STATE_PASS ? 255 : Math.min(255, fadeFrames * 51);
			g.setColorArgb(0, 0, 0, alpha);
			g.fillRect(0, 0, 240 * u, 364 * u);
		}
	}

	/**
	 * Each seat is drawn in the human's layout and rotated by -90 degrees per display position
	 * around the centre (120, 120) units.
	 */
	private void renderTable(CanvasPainter g, MahjongTable t) {
		final int u = scale();
		WallState w = t.roundState;
		g.drawImage(plate, 85 * u, 85 * u);
		// 局名・本場・供託・残り枚数
		int white = CanvasPainter.toRgb(255, 255, 255);
		TextDrawer.drawStringKey(g, 120 * u, 100 * u, MahjongTable.kyokuNames[w.roundIndex % 16], white, 0, 5, 0);
		g.drawImageRegion(smallSticks, 92 * u, 110 * u, 0, 0, 20 * u, 3 * u);
		drawString(114 * u, 106 * u, String.valueOf(w.honba), white, 0, g);
		g.drawImageRegion(smallSticks, 128 * u, 110 * u, 0, 3 * u, 20 * u, 3 * u);
		drawString(150 * u, 106 * u, String.valueOf(w.depositCount), white, 0, g);
		if (handShown[t.humanSeatIndex]) {
			TextDrawer.drawTextAligned(g, 120 * u, 124 * u, app.localeSettings.getString(StringKey.remain2) + " " + w.remainingDraws,
					white, 0, 5, 0);
		}
		// ドラ表示牌
		for (int i = 0; i < 5 && handShown[t.humanSeatIndex]; i++) {
			if (i < w.revealCount) {
				drawTile((2 + 11 * i) * u, 2 * u, w.getDora(i), g);
			} else {
				g.drawImage(tileBack, (2 + 11 * i) * u, 2 * u);
			}
		}
		for (int s = 0; s < t.seatCount; s++) {
			MahjongPlayer p = t.seats[s];
			if (p == null) {
				continue;
			}
			int pos = position(s);
			g.save();
			g.rotateAt(-90 * pos, 120 * u, 120 * u);
			renderSeat(g, t, p, pos);
			g.restore();
		}
		if (finalRanks != null) {
			for (int s = 0; s < t.seatCount; s++) {
				int pos = position(s);
				int[] rx = {120, 226, 120, 14}, ry = {230, 120, 10, 120};
				// Labels sit at the outer edge facing each display position, from bottom
				// clockwise: (120, 230), (226, 120), (120, 10), (14, 120).
				TextDrawer.drawStringKey(g, rx[pos] * u, ry[pos] * u, StringKey.values()[StringKey.rank_1.ordinal() + finalRanks[s]],
						CanvasPainter.toRgb(255, 255, 0), 0, 5, 1);
			}
		}
	}

	/** 一人分の卓 (下家の向きに回して描く) */
	private void renderSeat(CanvasPainter g, MahjongTable t, MahjongPlayer p, int pos) {
		// The wind cell is counted from the dealer, so the dealer shows cell 0. Points are stored
		// in hundreds and shown times 100.
		final int u = scale();
		WallState w = t.roundState;
		// 自風と点数
		int wind = (p.seat - w.dealer + t.seatCount) % t.seatCount;
		g.drawImageRegion(winds, 92 * u, 142 * u, wind * 12 * u, 0, 12 * u, 12 * u);
		drawString(106 * u, 142 * u, String.valueOf(p.points * 100), CanvasPainter.toRgb(255, 255, 255), 0, g);
		if (p.seat == w.dealer) {
			// The plate column is roundIndex / 4 % 4, so roundIndex 5 uses column 1.
			g.drawImageRegion(windPlates, 62 * u, 136 * u, (w.roundIndex / 4 % 4) * 20 * u, 0, 20 * u, 20 * u);
		} else if (t.ruleSet.wareme != 0 && p.seat == w.waremeSeat) {
			g.drawImageRegion(waremePlates, 62 * u, 136 * u, (w.roundIndex / 4 % 4) * 20 * u, 0, 20 * u, 20 * u);
		}
		if (p.riichiState != 0 && handShown[p.seat]) {
			g.drawImage(stickYoko, 100 * u, 156 * u);
		}
		// 河
		if (riversShown) {
			// Six river tiles per row, 11x15 units each; flag bit 2 dims a tile to alpha 110 and
			// bit 1 turns it 90 degrees around its centre.
			int n = w.discardCounts[p.seat];
			for (int i = 0; i < n; i++) {
				int x = (87 + 11 * (i % 6)) * u, y = (160 + 15 * (i / 6)) * u;
				int tile = w.discards[i][p.seat];
				int flags = w.discardFlags[i][p.seat];
				flatTiles.setAlpha((flags & 2) != 0 ? 110 : 255);
				if ((flags & 1) != 0) {
					g.save();
					g.rotateAt(90, x + 6 * u, y + 7 * u);
					drawTile(x, y, tile, g);
					g.restore();
				} else {
					drawTile(x, y, tile, g);
				}
				flatTiles.setAlpha(255);
				if (discardMarked && i == n - 1 && p.seat == t.turnSeat) {
					g.setColor(CanvasPainter.toRgb(255, 0, 0));
					g.strokeRect(x, y, 11 * u, 15 * u);
				}
			}
		}
		if (!handShown[p.seat]) {
			return;
		}
		// 副露 (右から)
		HandAnalyzer h = p.tiles;
		// Melds are laid out from x = 219 units leftwards with a 2-unit gap between them; bits
		// 0x30 of the tag pick the meld kind and the low four bits its slot. Entries of -1 in a
		// closed kan are drawn as backs.
		int x = 219 * u;
		for (int m = 0; m < h.meldCount; m++) {
			int tag = h.meldOrder[m];
			int slot = tag & 0x0F;
			int[] tiles;
			switch (tag & 0x30) {
			case 0x10:
				tiles = new int[] {h.chiCodes[0][slot], h.chiCodes[1][slot], h.chiCodes[2][slot]};
				break;
			case 0x20:
				tiles = new int[] {-1, h.closedKanCodes[1][slot], h.closedKanCodes[2][slot], -1};
				break;
			case 0x30:
				tiles = new int[] {h.openKanCodes[0][slot], h.openKanCodes[1][slot], h.openKanCodes[2][slot], h.openKanCodes[3][slot]};
				break;
			default:
				tiles = new int[] {h.ponCodes[0][slot], h.ponCodes[1][slot], h.ponCodes[2][slot]};
				break;
			}
			for (int k = tiles.length - 1; k >= 0; k--) {
				x -= 11 * u;
				if (tiles[k] < 0) {
					g.drawImage(tileBack, x, 222 * u);
				} else {
					drawTile(x, 222 * u, tiles[k], g);
				}
			}
			x -= 2 * u;
		}
		// The human's own hand is drawn by renderHumanHand, so the bottom position stops after
		// melds.
		if (pos == 0) {
			return;
		}
		// コンピュータの手牌 (和了・聴牌・見るときは表向き)
		boolean open = p.handShown || revealed[p.seat] || openMode;
		int hx = 21 * u;
		for (int i = 0; i < h.concealedCount; i++, hx += 11 * u) {
			if (discardScene.active && discardScene.counter == i && p.seat == t.turnSeat) {
				continue;
			} else if (open) {
				drawTile(hx, 222 * u, h.concealed[i], g);
			} else {
				g.drawImage(tileBack, hx, 222 * u);
			}
		}
		if (p.drawnTile >= 0) {
			hx += 3 * u;
			if (open) {
				drawTile(hx, 222 * u, p.drawnTile, g);
			} else {
				g.drawImage(tileBack, hx, 222 * u);
			}
		}
		int cd = countdowns[pos];
		if (cd > 0) {
			renderWinImage(g, cd, tsumoShown[pos]);
		}
	}

	private void renderWinImage(CanvasPainter g, int cd, boolean tsumo) {
		final int u = scale();
		BitmapHolder img = tsumo ? tsumoImage : ronImage;
		// The image grows over the first 20 frames: cd 40 gives 10/30 of 60x24 units, and cd 20 or
		// less gives full size, centred at (120, 190).
		int grow = Math.min(40 - cd, 20);
		int w = 60 * u * (10 + grow) / 30, h = 24 * u * (10 + grow) / 30;
		g.drawImageSized(img, 120 * u - w / 2, 190 * u - h / 2, w, h, img.getWidth(), img.getHeight());
	}

	/**
	 * The pressed tile is drawn 6 units higher; the drawn tile follows a 4-unit gap, matching
	 * handTileAt's hit areas.
	 */
	private void renderHumanHand(CanvasPainter g, MahjongTable t) {
		final int u = scale();
		MahjongPlayer p = t.humanSeat;
		if (p == null || !handShown[p.seat]) {
			return;
		}
		HandAnalyzer h = p.tiles;
		app.windowFrame.draw(g, 0, 242 * u, 240 * u, 38 * u);
		int x = 4 * u;
		for (int i = 0; i <= h.concealedCount; i++) {
			int tile;
			if (i < h.concealedCount) {
				tile = h.concealed[i];
			} else if (p.drawnTile >= 0) {
				tile = p.drawnTile;
				x += 4 * u;
			} else {
				break;
			}
			int y = (i == pressedTile ? 244 : 250) * u;
			if (discardScene.active && discardScene.counter == i && p.seat == t.turnSeat) {
				g.drawImage(blankTile, x, y);
			} else {
				drawTileFrom(standTiles, 16, 22, x, y, tile, g);
			}
			x += 16 * u;
		}
		if (reachMode) {
			g.setColor(CanvasPainter.toRgb(255, 128, 0));
			g.strokeRect(2 * u, 242 * u, 236 * u, 32 * u);
		}
		int cd = countdowns[0];
		if (cd > 0) {
			renderWinImage(g, cd, tsumoShown[0]);
		}
	}

	/**
	 * Buttons share the row evenly; the riichi button stays highlighted while reachMode is on, and
	 * optional tiles are centred under the label.
	 */
	private void renderButtons(CanvasPainter g) {
		final int u = scale();
		int top = handY + handHeight + bottomMargin;
		if (buttonCount == 0) {
			return;
		}
		int bw = 240 * u / buttonCount;
		for (int i = 0; i < buttonCount; i++) {
			int x = i * bw;
			boolean pressed = i == pressedButton;
			boolean on = buttonActions[i] == BTN_RIICHI && reachMode;
			TextDrawer.drawFrame(g, x + u, top + u, bw - 2 * u, 50 * u - 2 * u,
					pressed || on ? CanvasPainter.toRgb(128, 128, 255) : CanvasPainter.toRgb(200, 200, 200),
					pressed || on ? CanvasPainter.toRgb(64, 64, 192) : CanvasPainter.toRgb(140, 140, 140));
			TextDrawer.drawStringKey(g, x + bw / 2, top + 14 * u, buttonLabels[i], CanvasPainter.toRgb(0, 0, 0), 0, 5, 1);
			int[] tiles = buttonTiles[i];
			if (tiles != null) {
				int tx = x + (bw - tiles.length * tileSpacing) / 2;
				for (int k = 0; k < tiles.length; k++) {
					drawTile(tx + k * tileSpacing, top + 27 * u, tiles[k], g);
				}
			}
		}
	}

	/**
	 * Sliding in, frame 0 starts a full 240 units to the right at alpha 0; fading out lowers alpha
	 * by 25 per frame, clamped to 0..255.
	 */
	private void renderKyokuLogo(CanvasPainter g) {
		if (kyokuAnimeState == KyokuAnimeState.KYOKU_ANIME_STATE_NONE || kyokuLogoBuffer == null) {
			return;
		}
		final int u = scale();
		int alpha = 255;
		int x = (240 * u - kyokuLogoBuffer.getWidth()) / 2;
		if (kyokuAnimeState == KyokuAnimeState.KYOKU_ANIME_STATE_IN) {
			x += (10 - kyokuAnimeFrame) * 24 * u;
			alpha = kyokuAnimeFrame * 25;
		} else if (kyokuAnimeState == KyokuAnimeState.KYOKU_ANIME_STATE_OUT) {
			alpha = 255 - kyokuAnimeFrame * 25;
		}
		kyokuLogoBuffer.setAlpha(Math.max(0, Math.min(255, alpha)));
		g.drawImage(kyokuLogoBuffer, x, 100 * u);
	}
}
