package com.zenrato.android.mahjong;

/**
 * 対局画面 (skeleton: members only)
 */
public final class GameScreen extends Widget {
	public static final int[] yakuOrder = {
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
		44, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 43, 45, 41, 42};
	public static final StringKey[] windLabels = {StringKey.cha_ton, StringKey.cha_nan, StringKey.cha_sha, StringKey.cha_pe};

	public boolean paused;
	public int pendingDialog;
	public boolean smartCpu;
	public int seVolume = 3;
	public int bgmVolume = 3;
	public boolean fukidashi = true;
	public boolean vibrate = true;
	public FadeEffectState fadeState = FadeEffectState.FADE_EFFECT_STATE_NONE;
	public KyokuAnimeState kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_NONE;
	int kyokuAnimeFrame;
	BitmapHolder kyokuLogo;
	CanvasPainter kyokuLogoCanvas;
	BitmapHolder kyokuLogoBuffer;
	ScheduledTask kyokuTask;
	int[] countdowns = new int[4];
	ScheduledTask countdownTask;
	public boolean reachPending;
	public String telopText;
	public BitmapHolder[] callButtons;
	public MainButtons overlay;
	public BitmapHolder[] numberImages = new BitmapHolder[9];
	public BitmapHolder headerImage;
	public BitmapHolder background;
	public String[] playerNames = new String[4];
	public int handY, handHeight, bottomMargin, titleY, tileSpacing;
	public int[] seatX = new int[4], seatY = new int[4];

	CanvasPainter canvas, shadowCanvas;
	BitmapHolder backCanvas;
	Bounds dirtyBounds = new Bounds(), savedBounds = new Bounds();
	int[] dieX = new int[2], dieY = new int[2], dieDx = new int[2], dieDy = new int[2];
	int dieFrames, dieTimer, dieResult1, dieResult2, dieWidth, dieHeight, dieLargeWidth, dieLargeHeight;
	boolean diceRolled;
	ScheduledTask dieTask, dieEndTask;
	Callback2 dieDoneCallback;
	BitmapHolder normalBitmap, flippedBitmap, shadowNormalBitmap, shadowFlippedBitmap;
	Point position = new Point(), origin = new Point();
	int frameCounter, sizeFlags, altWidth, altHeight, baseWidth, baseHeight;

	public GameScreen(MJIApp app) {
		super(app);
	}

	public static String padNumber(int value, int width) {
		String s = String.valueOf(value);
		while (s.length() < width) s = " " + s;
		return s;
	}

	static void access$1900(GameScreen s) {}
	static void access$2100(GameScreen s) {}
	static void access$2200(GameScreen s) {}
	static void access$2500(GameScreen s) {}
	static void access$2700(GameScreen s) {}
	static void access$2900(GameScreen s) {}
	static void access$3100(GameScreen s) {}
	static void access$5500(GameScreen s) {}
	static void access$5600(GameScreen s) {}

	public boolean loadImages() { return true; }
	public void loadNumberImage(int i) {}
	public void loadButtonIcons() {}
	public void refreshName() {}
	public void resetScreen() {}
	public void resetView() {}
	public void telopText() {}
	public void releaseAllTiles() {}
	public void setPanel(int index, Widget w) {}
	public void setPanel(int index) {}
	public void closeMenu(int i) {}
	public void attachMenu(SettingsMenu m) {}
	public void switchScreen(int i) {}
	public void startKyokuAnime(int index) {}
	public void showKyokuName(int round) {}
	public void setWaitTime(int ms) {}
	public void startWait() {}
	public void skipFade() {}
	public boolean isCountdownRunning() { return false; }
	public void stopCountdown() {}
	public void disposeTasks() {}
	public void clearPendingTask() {}
	public void cancelPendingMove() {}
	public void clearMessage() {}
	public void clearSelection() {}
	public void showShuffle() {}
	public void animateShuffle() {}
	public void finishShuffle() {}
	public void prepareDeal() {}
	public void setWall(WallState w, int i) {}
	public void startDiceRoll() {}
	public void showDiceRoll(int a, int b, boolean c) {}
	public void showDiceResult(int a, int b) {}
	public void drawDieLarge(int x, int y, int n, CanvasPainter g) {}
	public void drawDieSmall(int x, int y, int n, CanvasPainter g) {}
	public void initBoard() {}
	public void initRound() {}
	public void showRound(int a, int b, boolean c) {}
	public void moveDealerMark(int i) {}
	public void drawRemainCount() {}
	public void updateSticks(WallState w) {}
	public void updateHand(MahjongPlayer p) {}
	public void updateRiver() {}
	public void updateMelds(MahjongPlayer p) {}
	public void updateView(MahjongPlayer p, boolean b) {}
	public void showDiscard(MahjongPlayer p, int i) {}
	public void showDiscardTile(WallState w, MahjongPlayer p, boolean b) {}
	public void showReachDiscard(MahjongPlayer p) {}
	public void clearHands() {}
	public void clearRivers() {}
	public void clearDiscardMark() {}
	public int selectTile(HumanPlayer p) { return -1; }
	public void showCall(MahjongPlayer p) {}
	public void showCall(HumanPlayer p, byte tile, int flags) {}
	public void clearCall() {}
	public void showPrompt(WallState w, int i) {}
	public void refreshButtons() {}
	public void hideCallButtons() {}
	public void closeCallMenu() {}
	public void declareChow(MahjongPlayer p) {}
	public void declareKong(MahjongPlayer p) {}
	public void declareMeld(MahjongPlayer p) {}
	public void declareWin(MahjongPlayer p) {}
	public void displayMessage(StringKey k, MahjongPlayer p) {}
	public void showAction(int seat, StringKey k) {}
	public void clearMessages() {}
	public void flashScreen(int color) {}
	public void showTsumo(MahjongPlayer p) {}
	public void showRonTile(MahjongPlayer p, int tile) {}
	public void showReachDeclared(MahjongPlayer p) {}
	public void showWinResult(MahjongTable t, HandScorer s, int w, int l) {}
	public void showDrawResult(MahjongTable t) {}
	public void showChonbo(int seat, StringKey k) {}
	public void showScoreChange(int[] d) {}
	public void showStandings() {}
	public void showRanking(int[] r) {}
	public void showGameOver() {}
	public void hideRoundResult() {}
	public void closeDialog() {}
	public void showTitle() {}
	public int pollDiscard() { return 0; }
	public int askCall(HumanPlayer p, byte tile, int flags) { return -1; }
	public int chooseTiles(int[] out) { return 0; }
	public int pollKan() { return 0; }
	public void waitHumanTurn() {}
	public void applyPlayer(MahjongPlayer p) {}
	public void drawString(int x, int y, String s, int c, int sh, CanvasPainter g) {}
	public void drawStringSized(int x, int y, String s, int c, int sh, CanvasPainter g, int f) {}
	public void drawStringAligned(int x, int y, String s, int c, int sh, CanvasPainter g, int a) {}
	public void drawLabel(int x, int y, StringKey k, int c, CanvasPainter g) {}
	public void drawLabelAligned(int x, int y, StringKey k, int c, int sh, CanvasPainter g, int a) {}
	public void drawKeyText(int x, int y, StringKey k, int c, int sh, CanvasPainter g, int f) {}
	public void drawKeyIcon(int x, int y, StringKey k, int c, CanvasPainter g) {}
	public void drawTile(int x, int y, int tile, CanvasPainter g) {}
	public void drawTileIcon(int x, int y, int tile, CanvasPainter g, int alpha) {}
	public void invalidateRect(int l, int t, int r, int b) {}
	public void flushDirty() {}
	public void drawBackdrop(int l, int t, int r, int b, CanvasPainter g) {}
}
