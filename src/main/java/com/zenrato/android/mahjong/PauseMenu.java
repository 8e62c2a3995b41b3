/*
 * Builds the in-game pause panel: a column of up to six buttons, installed in panel slot 7, opened
 * with the scale-and-fade transition. Choosing an entry removes the panel and opens the matching
 * screen or restarts the hand. The last entry, like back, plays the closing animation, which
 * AnimationCallback finishes by removing slot 7 and ticking the game. render adds a mode banner,
 * and outside free mode it also shows the streak game and the accumulated score.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;

public final class PauseMenu extends ItemPanel
{
	/**
	 * Indexed by streakLevel.
	 */
	private static final StringKey kachinukiLabels[] = { StringKey.kachinuki_1st_game, StringKey.kachinuki_2nd_game, StringKey.kachinuki_3rd_game, StringKey.kachinuki_4th_game };

	public PauseMenu(MJIApp app)
	{
		super(app);
		final int s = this.app.activityTracker.scale;
		final MahjongTable game = app.gameController;
		StringKey labels[] = { StringKey.view_record, StringKey.view_rule, StringKey.retry_this_kyoku, StringKey.option_settings, StringKey.to_mainmenu, StringKey.return_to_game };
		int i, y = s;
		for (i = 0; i < labels.length;++i) {
			if (i == 2) {
				// Retry is offered only when gameMode is not 1 and screenType is 3 or 4. Skipping
				// it leaves items[2] null and does not advance y, so each button keeps its label
				// index and onItemSelected's cases still match.
				if (game.gameMode == 1 || game.screenType != 3 && game.screenType != 4)
					continue;
			} else if (i == 4)
				y += s * 4;
			addButton(i, s, y, s*204, s*30,labels[i]);
			y += s * 30;
		}
		y += s;
		// Paired with the decrement in onRemoved.
		game.view.openPanels++;
		game.view.setPanel(7,this);
		// All six buttons give a height of s + 180s + 4s + s = 186s, or 156s without retry. The
		// width 206s is the 204s buttons plus a unit on each side.
		setBounds(s*17,(getScaledHeight()-y)/2,s*206,y);
		startTransition(false);
	}

	@Override
	public final void onRemoved() {
		super.onRemoved();
		app.gameController.view.openPanels--;
	}

	@Override
	public final void onItemSelected(int n)
	{
		final MahjongTable game = app.gameController;
		final GameScreen view = game.view;
		switch (n) {
		case 0:
			view.removePanel(7);
			new RecordScreen(app).enter(game.statsByMode);
			break;
		case 1:
			view.removePanel(7);
			new RankingScreen(app).open(game.ruleSet);
			break;
		case 2:
			view.removePanel(7);
			game.restoring = true;
			game.resumePending = false;
			game.silent = false;
			view.resetView();
			game.tick();
			break;
		case 3:
			view.removePanel(7);
			new SettingsMenu(app).open();
			break;
		case 4:
			view.removePanel(7);
			view.switchScreen(4);
			break;
		// Also covers index 5 (return_to_game): it closes with the animation rather than removing
		// the panel at once.
		default:
			onCancel();
		}
		MainLayout.release();
	}

	@Override
	public final void render(CanvasPainter g)
	{
		final int s = app.activityTracker.scale;
		final MahjongTable game = app.gameController;
		g.setColorRgb(0,0,0);
		g.fillRect(0,s*54,s*240,s*20);
		g.setColorArgb(255,255,255,128);
		g.fillRect(0,s*74,s*240,s);
		g.fillGradient(0,s*66,0,s*74,new int[] {CanvasPainter.toRgb(0,0,0),CanvasPainter.toRgb(128,128,128) }); 
		g.fillRect(0,s*66,s*240,s*8);
		g.clearShader();
		if (game.gameMode == 0)
			TextDrawer.drawStringKey(g,s*120,s*64,StringKey.free_mode, CanvasPainter.toRgb(255,255,255),0,5,1);
		else {
			String str;
			str = app.lifecycleManager.getString(StringKey.kachinuki_mode);
			// kachinukiLabels has four entries, so the game ordinal is appended only for streakLevel
			// 0-3.
			if (game.streakLevel < 4 && game.screenType != 0)
				str = str + " " + app.lifecycleManager.getString(kachinukiLabels[game.streakLevel]);
			TextDrawer.drawTextAligned(g, s*120,s*64, str, CanvasPainter.toRgb(255,255,255),0,5,1);
			int t = s * 76;
			g.setColorArgb(0,0,0,128);
			g.fillRoundRect(s * 145,t + s * 5,s * 120,s * 24,s*8,s*8);
			g.setColorRgb(0,0,64);
			g.fillRoundRect(s * 140,t,s * 120,s * 24,s*8,s*8);
			g.setColorRgb(128,128,255);
			g.strokeRoundRectThin(s * 140,t,s * 120,s * 24,s*8,s*8);
			TextDrawer.drawTextAligned(g, s*239,t+s*12, game.accumulatedScore + "pnt",CanvasPainter.toRgb(255,255,255),0,6,1);
		}
		super.render(g);
	}

	@Override
	public final void onCancel() {
		startTransition(true);
	}

	@Override
	public final boolean onKey(int key)
	{
		// The menu key removes the panel immediately, with no closing animation, unlike back,
		// which goes through onCancel.
		if (key == KeyEvent.KEYCODE_MENU)
		{
			app.gameController.view.removePanel(7);
			return true;
		}
		return super.onKey(key);
	}

	@Override
	public final StringKey getSoftKey(int n) {
		return (n==0) ? StringKey.softkey_return : null;
	}

	@Override
	public final boolean hasSoftKeys() { return true; }

	@Override
	public final void onSoftKey(int key) {
		if (key==0)
			app.gameController.view.removePanel(7);
	}
}  // end class PauseMenu
