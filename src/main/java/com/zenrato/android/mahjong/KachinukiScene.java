/*
 * Shows the result page between the games of a winning-streak run: a record header, then beneath
 * it a lineup with portraits, an animated champion screen or an animated game-over screen. setup
 * must run before anything else. It stores the table and mode, loads the images, takes layout slot
 * 12 and increments openPanels; notifyFinished undoes both and tells the listener whether a game
 * should start. update counts the timers down from 70 and requests redraws only where the picture
 * changes, then adds buttons at zero. render draws buttons only once the active draw method
 * returns a label.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;

/**
 * Modal soft-key result screen for the kachinuki mode. mode 0 to 3 shows the lineup and indexes
 * MODE_CHOICES, 9 is the champion screen, and 10 or more is game over. Within game over, modes
 * below 13 pick the first set of tips.
 */
public final class KachinukiScene extends Widget {
	/**
	 * Source of the view, layout, seat order and scores; it stays null until setup runs.
	 */
	private MahjongTable	game;
	private SceneListener	listener;

	private int	      mode;
	/**
	 * Entries 0 and 1 index MahjongAi.CHARACTERS on the second line of the swap message; playerIds
	 * fills the first line the same way.
	 */
	private int[]   rivalIds;
	private int[]  playerIds;
//---------------------------------------------------------------------
	private static final StringKey[] MODE_CHOICES = {
		StringKey.kachinuki_1_mentsu,
		StringKey.kachinuki_2_mentsu,
		StringKey.kachinuki_3_mentsu,
		StringKey.kachinuki_4_mentsu,
	};
	private BitmapHolder championImage = null;	// 勝ち抜きチャンピオン画像
	private BitmapHolder gameOverImage = null;	// 勝ち抜きゲームオーバー画像
	private boolean      newHighScore  = false;	// 自己ベスト更新フラグ
	/**
	 * Counts down from 70 in update; drawChampion reacts at 60, 30, 20, 10 and 0.
	 */
	private int          championTimer = 0;
	private int          gameOverTimer = 0;
//---------------------------------------------------------------------
	public KachinukiScene(MJIApp app){
		super(app);
	}
//---------------------------------------------------------------------
	public final void setup(MahjongTable game, int mode, int[] rivalIds, int[] playerIds, SceneListener listener){
		this.game    = game;
		this.listener= listener;
		this.mode    = mode;
		this.rivalIds = rivalIds;
		this.playerIds= playerIds;
		// ボタン作成
		if(mode < 9){
			createPlayButton();
		}
		if(mode >= 0 && mode < 4){
			// Loads the three seats' portraits so that drawNormalResult can show them.
			for(int i=0; i<3; i++){
				final int id = game.seatOrder[i];
				this.game.view.loadPortrait(id);
			}
		}else if(mode == 9){
			// チャンピオン達成
			if(championImage == null){
				championImage = BitmapHolder.loadResource(app, ImageKey.champion);
			}
			championTimer = 70;
		}else if(mode >= 10){
			// ゲームオーバー
			if(gameOverImage == null){
				gameOverImage = BitmapHolder.loadResource(app, ImageKey.game_over);
			}
			gameOverTimer = 70;
		}
		// The same slot 12 is cleared again in notifyFinished.
		game.layout.setScreenAt(12, this);
		this.game.view.openPanels ++;
	}
//---------------------------------------------------------------------
	private void notifyFinished(boolean started){
		parent.setScreenAt(12, null);
		game.view.openPanels --;
		if(listener != null){
			listener.onClosed(started);
		}
	}
//---------------------------------------------------------------------
	private StringKey drawCurrentResult(final CanvasPainter g){
		StringKey softKey1 = null;
		// 背景
		final GameScreen view = game.view;
		int	y = 0;
		g.disableFilterBitmap();
		// Tiles the background downward, stepping one pixel less than its height so neighbouring
		// tiles overlap by a row.
		for(int rh=getScaledHeight(); y<rh; y+=view.background.getHeight()-1){
 	    	g.drawImage(view.background, 0, y);
		}
		g.enableFilterBitmap();
		// タイトル
		TitleScreen.drawHeader(g, StringKey.kachinukisen);
		//
		if(mode == 9){
			softKey1 = drawChampion(g);
		}else if(mode > 9){
			softKey1 = drawGameOver(g);
		}else{
			softKey1 = drawNormalResult(g);
		}
		return softKey1;
	}
//---------------------------------------------------------------------
	// 通常の編成メッセージ
	private StringKey drawNormalResult(final CanvasPainter g){
		final int u = app.activityTracker.scale;
		final AppController lmanager = app.lifecycleManager;
		final int blackColor= CanvasPainter.toRgb(0, 0, 0);
		// 余白
		int dx;
		g.setColorRgb(0xff, 0xff, 0xff);
		if(mode == 0){
			// 開局
			g.drawResourceTextIndexed(StringKey.aori_start1, 0, 23*u, 0);
			g.drawResourceTextIndexed(StringKey.aori_start2, 0, 37*u, 0);
		}else{
			TextDrawer.drawTextAligned(g, 240*u, 10*u, new StringBuilder().append(this.game.accumulatedScore).append("pnt").toString(), CanvasPainter.toRgb(255, 255, 255), 0, 4 | 2, 1);
			// Outside Japanese, a 4-unit gap is added between text segments.
			dx     = ((lmanager.isJapanese())? 0 : 4*u);
			// 交代メッセージ 1行目
			String s1 = lmanager.getString(StringKey.koutai_mes1);
			g.drawTextIndexed(s1, 0, 23*u, 0);
			// Each segment starts at the previous x plus dx plus the width just measured, so the
			// line is built from five pieces: message, player name, message, player name, message.
			int x1 = dx+lmanager.measureTextWidth(0, s1);
			g.setColorRgb(0xc8, 0xc8, 0xff);
			g.drawResourceTextIndexed(MahjongAi.CHARACTERS[playerIds[0]], x1, 23*u, 0);
			int x2 = x1+(dx+lmanager.textWidthForResource(0, MahjongAi.CHARACTERS[playerIds[0]]));
			s1 = lmanager.getString(StringKey.koutai_mes2);
			g.setColorRgb(0xff, 0xff, 0xff);
			g.drawTextIndexed(s1, x2, 23*u, 0);
			x1 = x2+(dx+lmanager.measureTextWidth(0, s1));
			g.setColorRgb(0xc8, 0xc8, 0xff);
			g.drawResourceTextIndexed(MahjongAi.CHARACTERS[playerIds[1]], x1, 23*u, 0);
			x2 = x1+(dx+lmanager.textWidthForResource(0, MahjongAi.CHARACTERS[playerIds[1]]));
			s1 = lmanager.getString(StringKey.koutai_mes3);
			g.setColorRgb(0xff, 0xff, 0xff);
			g.drawTextIndexed(s1, x2, 23*u, 0);
			// 交代メッセージ 2行目
			g.setColorRgb(0xc8, 0xc8, 0xff);
			// The second line is chained the same way, using the two rival names.
			g.drawResourceTextIndexed(MahjongAi.CHARACTERS[rivalIds[0]], 0, 37*u, 0);
			x1 = dx+lmanager.textWidthForResource(0, MahjongAi.CHARACTERS[rivalIds[0]]);
			s1 = lmanager.getString(StringKey.koutai_mes4);
			g.setColorRgb(0xff, 0xff, 0xff);
			g.drawTextIndexed(s1, x1, 37*u, 0);
			x2 = x1+(dx+lmanager.measureTextWidth(0, s1));
			g.setColorRgb(0xc8, 0xc8, 0xff);
			g.drawResourceTextIndexed(MahjongAi.CHARACTERS[rivalIds[1]], x2, 37*u, 0);
			x1 = dx+lmanager.textWidthForResource(0, MahjongAi.CHARACTERS[rivalIds[1]])+x2;
			s1 = lmanager.getString(StringKey.koutai_mes5);
			g.setColorRgb(0xff, 0xff, 0xff);
			g.drawTextIndexed(s1, x1, 37*u, 0);
		}
		// 区間の背景
		final int SECTION_HEIGHT = 38*u;
		final int top = 52*u;
		g.setColorRgb(0, 0, 0);
		// The black block covers the 18-unit title row plus three 38-unit rows: 132 units starting
		// at 52.
		g.fillRect(0, top, 240*u, SECTION_HEIGHT*3+18*u);
		// 編成形式
		final int h = 18*u;
		g.fillGradient(0, top, 0, top+h,
			new int[]{
				CanvasPainter.toRgb(128, 128, 128),
				CanvasPainter.toRgb(0, 0, 0),
				CanvasPainter.toRgb(128, 128, 128),
			});
		g.fillRect(0, top, 240*u, h);
		g.clearShader();
		// MODE_CHOICES is indexed by mode, so this draw expects mode 0 to 3.
		TextDrawer.drawStringKey(g, 240/2*u, top+h/2, MODE_CHOICES[mode], CanvasPainter.toRgb(255, 255, 255), 0, 5, 0);
		int y = top+h;
		// One row per seat; row r starts at 70+38r units, so r=1 starts at 108.
		for(int r=0; r<3; r++){
			final int playerId = this.game.seatOrder[r];
			// グラデーション
			final int shadeTop = y+SECTION_HEIGHT-8*u;
			// An 8-unit fade into grey marks the bottom of each row.
			g.fillGradient(0, shadeTop, 0, y+SECTION_HEIGHT,
				new int[]{
					CanvasPainter.toRgb(0, 0, 0), CanvasPainter.toRgb(128, 128, 128),
				});
			g.fillRect(0, shadeTop, 240*u, 8*u);
			g.clearShader();
			BitmapHolder numberImage = this.game.view.portraits[this.game.seatOrder[r]];
 	    	if(numberImage != null){
 	    		// 画像全体を枠に合わせて描画
 	    		g.drawImageSized(numberImage, 30*u, y, (75*u), SECTION_HEIGHT, numberImage.getWidth(), numberImage.getHeight());
 	    	}
			// 名前
			final int textY = y+SECTION_HEIGHT-14*u;
			g.setColorRgb(0xff, 0xff, 0xff);
			g.drawResourceTextIndexed(MahjongAi.CHARACTERS[playerId], 0, textY, 0);
			// 説明文
			TextDrawer.drawKeyText(
				g, TitleScreen.comExplanations[playerId],
				90*u, SECTION_HEIGHT/2+y-7*u,
				150*u, 14*u,
				CanvasPainter.toRgb(200, 200, 200));
			y += SECTION_HEIGHT;
		}
		// 下部のヒント
		final int HINT_TOP    = 189;
		final int HINT_HEIGHT = 22;
		int hintColor1 = CanvasPainter.toArgb(0xff, 0xff, 0xc8, 0xc0);
		int hintColor2 = CanvasPainter.toArgb(0xc0, 0xc0, 0x8c, 0xc0);
		g.fillGradient(0, HINT_TOP*u, 240*u, (HINT_TOP+HINT_HEIGHT)*u,
			new int[]{hintColor1, hintColor2});
		g.fillRect(0, HINT_TOP*u, 240*u, HINT_HEIGHT*u);
		g.clearShader();
		// Modes 0 to 2 show aori_2iijou and mode 3 shows aori_top.
		TextDrawer.drawStringKey(g, 240/2*u, (HINT_TOP+11)*u, ((mode < 3)? StringKey.aori_2iijou : StringKey.aori_top), blackColor, blackColor, 5, 1);
		// A label is always returned, so the lineup shows its play button right away.
		return StringKey.start_game;
	}
//---------------------------------------------------------------------
	// 優勝時
	private StringKey drawChampion(final CanvasPainter g){
		StringKey softKey1 = null;
		final int u = app.activityTracker.scale;
		final AppController lmanager = app.lifecycleManager;
		// Above 60 nothing is drawn. From 60 to 31 the image zooms in with t=timer-30 and scale
		// 1+t²/100: at timer 40, t=10 gives scale 2.0 centred at y=100 units, and at 31 it is
		// scale 1.01 at y=73.
		if(championTimer <= 60){
			if(championTimer > 30){
				final int imgWidth  = championImage.getWidth();
				final int imgHeight = championImage.getHeight();
				int t = championTimer-30;
				final float scale = 1.0f+(t*t)/100.0f;
				final int width   = (int)(imgWidth*scale);
				final int height  = (int)(imgHeight*scale);
				final int x       = (240*u-width)/2;
				final int y       = (t*3+70)*u-(height/2);
				g.drawImageSized(championImage, x, y, width, height, imgWidth, imgHeight);
			}else{
				// チャンピオン画像
				g.drawImage(championImage, (240*u-championImage.getWidth())/2, 70*u-championImage.getHeight()/2);
				// Steps of the reveal: at 30 or below the still image, at 20 the congratulations,
				// at 10 the score, and at 0 the main-menu label.
				if(championTimer <= 20){
					TextDrawer.drawStringKey(g, 240/2*u, 110*u, StringKey.kachinuki_congratulation1, CanvasPainter.toRgb(255, 255,   0), 0, 5, 0);
					TextDrawer.drawStringKey(g, 240/2*u, 130*u, StringKey.kachinuki_congratulation2, CanvasPainter.toRgb(255, 160,   0), 0, 5, 1);
					if(championTimer <= 10){
						String text= new StringBuilder().append(lmanager.getString(StringKey.kachinuki_end_point)).append(this.game.accumulatedScore).toString();
						// The score text is centred by hand, subtracting half its measured width
						// from x=120 units.
						TextDrawer.drawTextAligned(g, 240/2*u-lmanager.measureTextWidth(1, text)/2, 170*u, text, CanvasPainter.toRgb(255, 200,   0), 0, 4, 1);
						// 自己ベスト更新表示
						if(newHighScore){
							TextDrawer.drawStringKey(g, 240/2*u, 190*u, StringKey.update_highscore, CanvasPainter.toRgb(255, 255, 255), 0, 4|1, 1);
						}
						if(championTimer<=0){
							softKey1 = StringKey.to_mainmenu;
						}
					}
				}
			}
		}
		return softKey1;
	}
//---------------------------------------------------------------------
	// ゲームオーバー時
	private StringKey drawGameOver(final CanvasPainter g){
		StringKey softKey1 = null;
		final int u = app.activityTracker.scale;
		final AppController lmanager = app.lifecycleManager;
		// Shifts the lower blocks down by 40 units.
		final int offsetY = 32+8;
		if(gameOverTimer <= 60){
			if(gameOverTimer > 30){
				final int imgWidth  = gameOverImage.getWidth();
				final int imgHeight = gameOverImage.getHeight();
				int t = gameOverTimer-30;
				final float scale = 1.0f+(t*t)/100.0f;
				final int width   = (int)(imgWidth*scale);
				final int height  = (int)(imgHeight*scale);
				final int x       = (240*u-width)/2;
				final int y       = (55*u-(height/2));
				// Rotated by t*30 around (120,55) units and then rotated back by the same amount,
				// so later drawing is not turned.
				g.rotateAt(t*30, 120*u, 55*u);
				g.drawImageSized(gameOverImage, x, y, width, height, imgWidth, imgHeight);
				g.rotateAt(t* -30, 120*u, 55*u);
			}else{
				// ゲームオーバー画像
				g.drawImage(gameOverImage, (240*u-gameOverImage.getWidth())/2, 55*u-gameOverImage.getHeight()/2);
				// 影
				g.setColorArgb(0, 0, 0, 0x80);
				// The dark band runs from 76 to 133 units and sits behind the explanation text.
				g.fillRect(0, offsetY*u+36*u, 240*u, 57*u);
				TextDrawer.drawStringKey(g, 240/2*u, offsetY*u+44*u+8*u, StringKey.gameover_exp, CanvasPainter.toRgb(255, 0, 0), 0, 5, 0);
				if(gameOverTimer <= 20){
					final String text= new StringBuilder().append(lmanager.getString(StringKey.kachinuki_end_point)).append(this.game.accumulatedScore).toString();
					TextDrawer.drawTextAligned(g, 240/2*u-lmanager.measureTextWidth(1, text)/2, offsetY*u+68*u+7*u, text, CanvasPainter.toRgb(255, 0x6a, 0), 0, 4, 1);
					if(gameOverTimer <= 10){
						// ヒント
						int HINT_OFFSET = 100;
						final int HINT_HEIGHT = 30;
						// The hint band runs from 140 to 170 units.
						g.fillGradient(0, HINT_OFFSET*u+offsetY*u, 240*u, (HINT_OFFSET+HINT_HEIGHT)*u+offsetY*u,
							new int[]{
								CanvasPainter.toArgb(0xff, 0xff, 0xc8, 0xc0), CanvasPainter.toArgb(0xc0, 0xc0, 0x8c, 0xc0),
							});
						g.fillRect(0, (HINT_OFFSET*u+offsetY*u), 240*u, HINT_HEIGHT*u);
						g.clearShader();
						// With the 40-unit offset, the two tip lines land at 142 and 156 units.
						final int top = 92;
						{
							final StringKey tipText1;
							final StringKey tipText2;
							if(mode<13){
								tipText1 = StringKey.gameover1_1;
								tipText2 = StringKey.gameover1_2;
							}else{
								tipText1 = StringKey.gameover2_1;
								tipText2 = StringKey.gameover2_2;
							}
							g.setColorRgb(0x0, 0x0, 0x0);
							g.drawResourceTextIndexed(tipText1, 0, offsetY*u+(top+10)*u, 0);
							g.drawResourceTextIndexed(tipText2, 0, offsetY*u+(top+24)*u, 0);
						}
						// The last step adds the closing text and the main-menu label.
						if(gameOverTimer<=0){
							TextDrawer.drawStringKey(g, 86*u, 191*u, StringKey.are_you_tired, CanvasPainter.toRgb(255, 255, 255), 0, 4|2, 0);
							softKey1 = StringKey.to_mainmenu;
						}
					}
				}
			}
		}
		return softKey1;
	}
//---------------------------------------------------------------------
	// 記録・ハイスコア
	private static final int HEADER_HEIGHT         = 60;
	private void drawHeader(final CanvasPainter g){
		final int u = app.activityTracker.scale;
		final AppController lmanager = app.lifecycleManager;
		// header image
		g.disableFilterBitmap();
		g.drawImageRegion(game.view.headerImage, 0, 0, 0, 0, 240*u, HEADER_HEIGHT*u);
		g.enableFilterBitmap();
		// A 4-unit fade to black from y=56 to 60 at the bottom of the header image.
		g.fillGradient(0, (HEADER_HEIGHT-4)*u, 0, HEADER_HEIGHT*u,
				new int[]{
					CanvasPainter.toArgb(0, 0, 0, 0), CanvasPainter.toArgb(0, 0, 0, 0xff),
				});
		g.fillRect(0, (HEADER_HEIGHT-4)*u, 240*u, 4*u);
		g.clearShader();
		TextDrawer.drawStringKey(g, 8*u, 1*u, StringKey.kachinuki_record, CanvasPainter.toRgb(0xff, 0, 0), CanvasPainter.toRgb(0, 0, 0), 0, 0);
		final int LABEL_X = 77;
		final int LABEL_TOP = 15;
		final int VALUE_OFFSET = 36;
		int color, color2;
		// Set by markHighScore to highlight the high-score line.
		if(newHighScore){
			color =CanvasPainter.toRgb(255,  64,  32);
			color2=CanvasPainter.toRgb(255, 255, 192);
		}else{
			color =CanvasPainter.toRgb( 32,  32,  32);
			color2=CanvasPainter.toRgb(192, 192, 192);
		}
		// ハイスコア
		String highScoreText = lmanager.getString(StringKey.kachinuki_highscore);
		TextDrawer.drawTextAligned(g, LABEL_X*u             , u*LABEL_TOP, highScoreText      , color, color2, 2, 0);
		TextDrawer.drawTextAligned(g, (LABEL_X+VALUE_OFFSET)*u, u*LABEL_TOP, String.valueOf(this.game.highScore), color, color2, 2, 0);
		final int h1 = LABEL_TOP+12;
		int textWidth  = lmanager.measureTextWidth(0, highScoreText);
		g.setColor(color );
		// Two one-pixel lines, colour then colour2, run from textWidth left of the label anchor
		// across the value, textWidth plus 37 units wide.
		g.fillRect((LABEL_X*u)-textWidth, h1*u, textWidth+(VALUE_OFFSET+1)*u, 1);
		g.setColor(color2);
		g.fillRect((LABEL_X*u)-textWidth, h1*u+1, textWidth+(VALUE_OFFSET+1)*u, 1);
		// 回数・記録
		final StringKey[] labels = {
			StringKey.kachinuki_plays, StringKey.kachinuki_1_clears,
			StringKey.kachinuki_2_clears, StringKey.kachinuki_3_clears,
			StringKey.kachinuki_all_clears
		};
		{
			int labelX = LABEL_X*u;
			int labelY = 43*u;
			for(int i=0; i<labels.length; i++){
				// 文字列＋背景設定
				{
					// The clear count matching mode 1 to 3 is highlighted, and the all-clear row
					// when mode is 9. The plays row is never highlighted.
					if(
						   (mode > 0 && mode < 4 && i == mode)
						   || (mode == 9 && i == 4)
						){
						color =CanvasPainter.toRgb(255,  64,  32);
						color2=CanvasPainter.toRgb(255, 255, 192);
					}else{
						color =CanvasPainter.toRgb( 32,  32,  32);
						color2=CanvasPainter.toRgb(192, 192, 192);
					}
					String text = lmanager.getString(labels[i]);
					TextDrawer.drawTextAligned(g, labelX             , labelY, text                      , color, color2, 2, 0);
					// Reads placementCounts[0] to [4], so that array needs at least five entries.
					TextDrawer.drawTextAligned(g, labelX+VALUE_OFFSET*u, labelY, String.valueOf(this.game.placementCounts[i]), color, color2, 2, 0);
					int h2 = 12*u+labelY;
					textWidth   = lmanager.measureTextWidth(0, text);
					g.setColor(color );
					g.fillRect(labelX-textWidth, h2, textWidth+(VALUE_OFFSET+1)*u, 1);
					g.setColor(color2);
					g.fillRect(labelX-textWidth, h2+1, textWidth+(VALUE_OFFSET+1)*u, 1);
				}
				// 次の行の位置設定
				if(i==0){
					labelX = 203*u;
					labelY = 1*u;
				}else{
					labelY += 14*u;
				}
			}
		}
	}
//---------------------------------------------------------------------
	private void createPlayButton(){
		final int u = app.activityTracker.scale;
		// Slot 0 is play and slot 1 is menu; a new array also drops any menu button already made.
		this.cells = new Rectangle[2];
		this.cells[0] = new Rectangle(40*u, 274*u, 160*u, 40*u);
	}
//---------------------------------------------------------------------
	private void createMenuButton(){
		// Needs cells from createPlayButton, which update calls just before this.
		if(this.cells == null){return;}
		final int u = app.activityTracker.scale;
		final int width = 146*u;
		final int height= 30*u;
		final int y     = 236*u;
		// Starts at the right edge, 240 units, and update slides it in to 89; sound 16 plays when
		// it appears.
		final int x     = 240*u;
		this.cells[1] = new Rectangle(x, y, width, height);
		app.soundPlayer.play(16);
	}
//---------------------------------------------------------------------
	@Override
	public final void render(final CanvasPainter g){
		final int u = app.activityTracker.scale;
		drawHeader(g);
		// The result drawing uses coordinates relative to the bottom of the header; the
		// translation is undone right after.
		g.translate(0, HEADER_HEIGHT*u);
		StringKey softKey1 = drawCurrentResult(g);
		g.translate(0, -(HEADER_HEIGHT*u));
		// A null label means an animation is still running, so no buttons are drawn.
		if(softKey1 == null){return;}
		// play button
		final Rectangle playButton = this.cells[0];
		if(playButton != null){
			boolean focused = (this.hoveredCell == 0);
			// 影
			g.setColor((focused)? CanvasPainter.toRgb(128,   0,  0) : CanvasPainter.toRgb(  0,   0, 64));
			g.fillRect(playButton.x, playButton.y, playButton.width, playButton.height);
			g.setColor((focused)? CanvasPainter.toRgb(255,  64, 64) : CanvasPainter.toRgb( 32, 128,128));
			g.fillRect(playButton.x, playButton.y, playButton.width-u, playButton.height-u);
			if(focused){
				g.fillGradient(
					0, playButton.y+u, 0, playButton.y+playButton.height-u,
					new int[]{
						CanvasPainter.toRgb(192, 0, 0), CanvasPainter.toRgb(240,0,0)
					});
			}else{
				g.fillGradient(
					0, playButton.y+u, 0, playButton.y+playButton.height-u,
					new int[]{
						CanvasPainter.toRgb(0, 96, 96), CanvasPainter.toRgb(0,120,120)
					});
			}
			g.fillRect(playButton.x+u, playButton.y+u, playButton.width-u*2, playButton.height-u*2);
			g.clearShader();
			final int textX = playButton.width /2+playButton.x;
			final int textY = playButton.height/2+playButton.y;
			TextDrawer.drawStringKey(g, textX, textY, softKey1,
				((focused)? CanvasPainter.toRgb(255, 255,  255) : CanvasPainter.toRgb(200, 200,  200)),
				0, 5, 1);
		}
		// menu button
		final Rectangle menuButton = this.cells[1];
		if(menuButton != null){
			boolean focused = (this.hoveredCell == 1);
			int color1, color2;
			if(focused){
				color1 = CanvasPainter.toRgb(192, 130, 0);
				color2 = CanvasPainter.toRgb(160, 38, 0);
			}else{
				color1 = CanvasPainter.toRgb(255, 177,   0);
				color2 = CanvasPainter.toRgb(201,  54,   0);
			}
			g.fillGradient(
				0, menuButton.y, 0, menuButton.y+menuButton.height,
			    new int[]{
			    	color1, color2,
			    });
			g.fillRoundRect(menuButton.x, menuButton.y, menuButton.width, menuButton.height, 5*u, 5*u);
			g.clearShader();
			g.setColorRgb(0, 0, 0);
			g.strokeRoundRect(menuButton.x, menuButton.y, menuButton.width, menuButton.height, 5*u, 5*u, u);
			final int textX = menuButton.width/2+menuButton.x;
			final int textY = menuButton.height/2+menuButton.y;
			TextDrawer.drawStringKey(g, textX, textY, StringKey.other_games,
				((focused)? CanvasPainter.toRgb(192, 192, 70) : CanvasPainter.toRgb(255, 255, 102)),
				0, 5, 0);
		}
	}
	@Override
	public final boolean onTouch(final int action, final int x, final int y){
		// Returns true for every action without doing any work here.
		return true;
	}
	@Override
	public final void onItemChanged(final int cell){
		app.playKeySound();
		if(cell == 0){
			// The play cell goes through the same key-54 path as the key press.
			onKey(54);
		}else if(cell == 1){
			// 他のゲーム
			jp.basicinc.gamefeat.android.sdk.core.AdManager.openAppActivity(this.app);
		}
	}
	@Override
	public final boolean onKey(final int keyCode){
		if(keyCode == 54){
			parent.startVanish();
			// Only modes 0 to 3 report that a game should start; the champion and game-over
			// screens report false.
			notifyFinished(mode < 4);
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			// 戻るキー
			if(mode == 0){
				parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
				notifyFinished(false);
			}
		}
		return true;
	}
	@Override
	public final StringKey getSoftKey(final int softKeyId){
		if(softKeyId == 0){
			// Soft key 0 is labelled return only in mode 0, matching onSoftKey.
			if(mode == 0){
				return StringKey.softkey_return;
			}
		}
		return null;
	}
	@Override
	public final boolean isModal(){
		return true;
	}
	@Override
	public final boolean hasSoftKeys(){
		return true;
	}
	@Override
	public final void update(){
		if(championTimer > 0){
			--championTimer;
			// Returns early in the quiet stretches, so redraws happen on every tick from 60 to 30
			// and then only at exactly 20, 10 and 0. Starting from 70, the first redraw comes at
			// 60. An early return also skips the blocks below for that tick.
			if(championTimer > 60
				|| (championTimer < 30 && championTimer > 20)
				|| (championTimer < 20 && championTimer > 10)
				|| (championTimer < 10 && championTimer  >  0)){
				return;
			}
			if(championTimer == 0){
				createPlayButton();
			}
			requestRedraw();
		}
		if(gameOverTimer > 0){
			--gameOverTimer;
			if(gameOverTimer > 60
				|| (gameOverTimer < 30 && gameOverTimer > 20)
				|| (gameOverTimer < 20 && gameOverTimer > 10)
				|| (gameOverTimer < 10 && gameOverTimer  >  0)){
				return;
			}
			// At zero the game-over screen gets both its play and menu buttons.
			if(gameOverTimer == 0){
				createPlayButton();
				createMenuButton();
			}
			requestRedraw();
		}
		// アニメーション
		if(this.cells != null && this.cells[1] != null){
			final int u = app.activityTracker.scale;
			final int defaultX = 89*u;
			// Moves half the remaining distance each tick; with u=1 it goes 240, 165, 127, 108,
			// 99, 94, 92, then snaps to 89 once the step falls below 2 units.
			if(this.cells[1].x > defaultX){
				int step = (this.cells[1].x-defaultX)/2;
				if(step < 2*u){
					this.cells[1].x = defaultX;
				}else{
					this.cells[1].x = this.cells[1].x-step;
				}
				requestRedraw();
			}
		}
	}
	@Override
	public final int  getLayoutFlags(){return 6;}
	@Override
	public final void onSoftKey(int key){
		// Soft key 0 is treated like the back key, and only in mode 0.
		if(key == 0){
			if(mode == 0){
				parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
				notifyFinished(false);
			}
		}
	}
	@Override
	public final void onRemoved(){
		// Freed images are set to null so a later setup loads them again. openPanels is
		// decremented in notifyFinished, not here.
		if(championImage != null){
			championImage.recycle();
			championImage = null;
		}
		if(gameOverImage != null){
			gameOverImage.recycle();
			gameOverImage = null;
		}
	}
	/**
	 * Must be called before drawing to turn the header's high-score line red and show the update
	 * message on the champion screen.
	 */
	public final void markHighScore(){
		newHighScore = true;
	}
};
