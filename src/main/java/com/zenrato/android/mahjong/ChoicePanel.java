/*
 * A one-button "next" prompt panel in panel slot 1 of the game view, with an optional localized
 * message above the button. Nothing is drawn while the view's countdown runs. A press counts only
 * when the finger is released on the same button it went down on; that removes the panel and stops
 * the countdown. The constructor increments the view's openPanels and onRemoved decrements it, so
 * the two calls stay paired.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

public final class ChoicePanel extends ItemPanel {
	private String message = null;
	/**
	 * Holds the single hit rectangle, so cellPressed and lastCell are only ever -1 or 0.
	 */
	private Rectangle[] buttons = new Rectangle[1];
	/**
	 * Button that received ACTION_DOWN; it is kept while dragging so that coming back over it can
	 * restore the pressed look.
	 */
	private int   lastCell = -1;
	/**
	 * Button currently drawn as pressed; it drops to -1 when a drag leaves the button.
	 */
	private int cellPressed= -1;
//---------------------------------------------------------------------
	public ChoicePanel(final MJIApp app, final StringKey prompt, final boolean auto){
		super(app);
		final int u = app.activityTracker.scale;
		final GameScreen view = app.gameController.view;
		final MahjongTable game = app.gameController;
		if(prompt != null){
			message = app.localeSettings.getString(prompt);
		}
		final int top = view.handY+view.handHeight+view.bottomMargin;
		// The button sits just below the hand plus its margin; with u=2 it spans x=320..480, 100
		// pixels tall.
		buttons[0] = new Rectangle(160*u, top, 80*u, 50*u);
		
		// When auto is set the panel is placed 28 units lower.
		this.setBounds(85*u, (auto?208:180)*u+view.handY, 74*u+2, 43*u+2);
		game.view.setPanel(1, this);
		game.view.openPanels ++;
	}
	private void refreshButtons(){
		final int u = app.activityTracker.scale;
		final GameScreen view = app.gameController.view;
		// Resizes the panel to a 240-by-50-unit strip starting one bottom margin below the hand.
		final int top = view.handY+view.handHeight;
		final int x   = 0;
		final int y   = top+view.bottomMargin;
		final int width = 240*u;
		final int height= 50*u;
		this.setRect(x, y, width, height);
	}
	@Override
	public final void onRemoved(){
		super.onRemoved();
		MahjongTable game = app.gameController;
		if(game != null && game.view != null){
			game.view.openPanels --;
		}
	}
	@Override
	public final void onItemSelected(final int i){
		MahjongTable game = app.gameController;
		game.view.removePanel(1);
		game.view.stopCountdown();
	}
	@Override
	public final void render(final CanvasPainter g){
		if(!app.gameController.view.isCountdownRunning()){
			final int u = app.activityTracker.scale;
			final GameScreen view = app.gameController.view;
			final AppController lmanager = app.lifecycleManager;
			// メッセージを表示する
			if(message != null){
				TextDrawer.drawTextAligned(g, 240/2*u,
					view.handY+view.handHeight+view.bottomMargin/2,
					message, CanvasPainter.toRgb(0xff, 0x50, 0xff), 0, 4|1, 1);
			}
			final Rectangle button = buttons[0];
			final StringKey nextText = StringKey.to_next;
			// Unpressed uses grey tones and pressed uses blue tones.
			int color1 = ((cellPressed != 0)? CanvasPainter.toRgb(200, 200, 200) : CanvasPainter.toRgb(128, 128, 255));
			int color2 = ((cellPressed != 0)? CanvasPainter.toRgb(140,140,140) : CanvasPainter.toRgb( 64,  64, 192));
			TextDrawer.drawFrame(g,
				button.x+u, button.y+u, button.width-u*2, button.height-u*2,
				color1, color2);
			g.setColorRgb(0, 0, 0);
			// The label is centred by subtracting its measured width, with 16 units taken as the
			// text height.
			g.drawResourceTextIndexed(nextText, button.x+(button.width-lmanager.textWidthForResource(1, nextText))/2, button.y+(button.height-16*u)/2, 1);
		}
	}
	@Override
	public final boolean onTouch(final int touchState, final int x, final int y){
		// 0: 押下, 1: 離す, 2: ドラッグ
		if(touchState == MotionEvent.ACTION_DOWN || touchState == MotionEvent.ACTION_MOVE || touchState == MotionEvent.ACTION_UP){
			int cell = -1;
			int i;
			for(i=0; i<this.buttons.length; i++){
				Rectangle button = this.buttons[i];
				if(button == null){continue;}
				if(x >= button.x && x < button.x+button.width && y >= button.y && y < button.y+button.height){
					cell = i;
					break;
				}
			}
			if(touchState == MotionEvent.ACTION_DOWN){
				if(cellPressed != cell){
					cellPressed = cell;
					this.lastCell = cellPressed;
					refreshButtons();
				}
			}else if(touchState == MotionEvent.ACTION_UP){
				// Fires only when the release lands on the cell that took the down event.
				if(cell >= 0 && cell == this.lastCell){
					onItemSelected(cell);
				}
				if(cellPressed >= 0){
					lastCell = cellPressed = -1;
					refreshButtons();
				}
				this.lastCell = -1;
			}else if(touchState == MotionEvent.ACTION_MOVE){
				if(this.lastCell >= 0){
					// Dragging off clears the highlight but keeps lastCell, so returning to the
					// button re-highlights it.
					int c = (this.lastCell == cell)? cell : -1;
					if(this.cellPressed != c){
						this.cellPressed = c;
						refreshButtons();
					}
				}
			}
		}else{
			// Any other action, such as a cancel, drops both the press and the highlight.
			lastCell = cellPressed = -1;
			refreshButtons();
		}
		return super.onTouch(touchState, x, y);
	}
	@Override
	public final boolean onKey(final int keyCode){
		MahjongTable game = app.gameController;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return game.view.onKey(keyCode);
		}else if(game.view.isCountdownRunning()){
			return true;
		}
		return super.onKey(keyCode);
	}
};
