/*
 * Builds the game's root view: a vertical LinearLayout with a top strip (adHolder, holding the
 * caption view) above a game layer (adLayer, holding the board view). Both are sized from a 240 by
 * 400 unit design canvas scaled to the screen. Widgets stacked in the 20 slots of screens report
 * changed areas through addDirtyRect or invalidateRegion, which merge into one dirty rectangle;
 * redrawIfDirty then repaints the board or caption strip and clears the flags. The flags of the
 * topmost modal widget decide, through layoutAd, selectAdMode, showAd and hideAd, whether an ad is
 * shown and where. A task scheduled in the constructor calls update on each widget, and
 * captureSnapshot starts a ten-step fade over a bitmap copy of the board.
 */
package com.zenrato.android.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * メインの画面レイアウト
 */
public final class MainLayout extends LinearLayout {
	////// フィールド //////
	
	/// ランタイム ///
	MJIApp app;
	
	
	/// 描画 ///
	/* X/Y軸スケール */
	public float scaleX = 1, scaleY = 1;
	
	/* 表示部の幅 */
	private int adWidth;
	
	/* 表示部の高さ */
	private int adHeight;
	
	/* マージン */
	public int margin;
	
	/* 変容あり判定 */
	private boolean dirty = false;
	
	/* 変容矩形 */
	private Rectangle dirtyRect = new Rectangle();
	
	/* ラベル更新あり判定 */
	private boolean needsRedraw = false;
	
	/* ラベル */
	TextLabel[] labels = new TextLabel[3];
	
	
	/// 内部処理 ///
	/* 初回のレイアウト有無フラグ */
	private boolean firstLayout = true;
	
	/* ウィジット群 */
	Widget[] screens = new Widget[20];
	
	/* 更新タイマ */
	private UpdateCallback updateTask = new UpdateCallback(this);
	
	/* フェード中フラグ */
	int fadeFrames = 0;
	
	/* スナップショット */
	Bitmap snapshot = null;
	
	/* フェードタイマ */
	ScheduledTask transitionHandle = null;
	
	/* フェードタイプ */
	VanishEffectType vanishType;
	
	
	/// 広告 ///
	
	/* 現在表示している広告View */
	private View activeAdView = null;
	
	/* バナー実装 */
	public AdView adView = null;
	
	/* サイズ */
	private AdSize adSize = AdSize.a;
	
	/* 国内向けバナー */
	private LinearLayout bannerLayout = null;
	
	
	/// リソース管理 ///
	
	/* 背景 */
	BitmapHolder background;
	
	/* 広告モード */
	int adMode = 0;
	
	
	////// ビュー //////
	/* カスタムviews */
	public AbsoluteLayout adLayer;
	/**
	 * Board view. It fills the game layer at 240 by 364 design units, captureSnapshot copies it,
	 * and redrawIfDirty repaints it.
	 */
	public BoardView canvasView;
	/**
	 * Caption view inside adHolder; redrawIfDirty invalidates it after refreshLabels has replaced
	 * the labels.
	 */
	private CallMenuView captionStrip;
	/**
	 * Top strip above the game layer. Ads that are not pinned to the bottom are centred in it,
	 * over the caption view.
	 */
	private FrameLayout adHolder;
	
	
	////// メソッド //////
	/* コンストラクタ */
	public MainLayout(MJIApp app) {
		super(app);
		this.app = app;
		// margin already includes the device scale, so it is 36 design units; with the 364-unit
		// game layer it makes up the 400-unit canvas height.
		this.margin = app.activityTracker.scale * 36;
		
		/* ツリー構築 */
		background = BitmapHolder.loadResourceWithConfig(app, ImageKey.wood, false);
		setBackgroundColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		/* クロスオーバーレイヤ */
		captionStrip = new CallMenuView(this, app);
		
		/* 広告表示View */
		adHolder = new FrameLayout(app);
		// The caption view is added first, so an ad added to adHolder later is drawn over it.
		adHolder.addView(captionStrip);
		
		/* ゲームビューレイヤ */
		adLayer = new AbsoluteLayout(app);
		canvasView = new BoardView(this, app);
		// The board is the layer's first child, so an ad pinned to the bottom and added later is
		// drawn over the board.
		adLayer.addView(canvasView);
		setOrientation(VERTICAL);
		
		/* レイアウト設定 */
		Display display = ((WindowManager)app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Sizes are first taken from the display; onSizeChanged recomputes them from the view's
		// actual size.
		layoutForSize(display.getWidth(), display.getHeight());
		// With VERTICAL orientation the order of these two calls puts the strip above the game
		// layer.
		addView(adHolder);
		addView(adLayer);
		
		/* 更新スレッド再開 */
		app.lifecycleManager.scheduleTask(updateTask, 33, true);
	}
	
	/*
	 * クラス初期化処理
	 */
	public static void init(){
	}
	
	/*
	 * クラスリソース解放処理
	 */
	public static void release(){
	}
	
	private void layoutForSize(int width, int height) {
		int sysScale = app.activityTracker.scale;
		// The design canvas is 240 by 400 units and width always fills; 720 px at scale 1 gives
		// scaleX 3.
		scaleX = (float)width / (240 * sysScale);
		// Scaling starts out uniform; scaleY is lowered below only when the screen is too short
		// for the scaled canvas.
		scaleY = scaleX;
		
		// Example: 720 by 1000 px at scale 1 gives scaleX 3, which needs 1200 px of height; 1000
		// is less, so scaleY becomes 2.5 and the canvas is squeezed vertically.
		if( height < 400 * sysScale * scaleY ){
			scaleY = (float)height / (400 * sysScale);
			
			// The first short layout requests full screen, which hides the status bar; clearing
			// firstLayout keeps the flag from being set again.
			if( firstLayout ){
				app.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				firstLayout = false;
			}
		}
		int adjustedWidth = (int)(240  * sysScale * scaleX);
		// margin is scaled by scaleY only, because it already holds the device scale.
		int adjustedHeight = (int)(margin * scaleY);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(adjustedWidth, adjustedHeight, android.view.Gravity.CENTER);
		captionStrip.setLayoutParams(fl);
		adHolder.setLayoutParams(new LinearLayout.LayoutParams(adjustedWidth, adjustedHeight));
		// The game layer is 364 units tall, the canvas height minus the 36-unit strip.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(240 * sysScale * scaleX), (int)(364 * sysScale * scaleY) );
		adLayer.setLayoutParams(lp);
		// The board sits at the layer's origin with the layer's full size.
		AbsoluteLayout.LayoutParams lpa = new AbsoluteLayout.LayoutParams((int)(240 * sysScale * scaleX), (int)(364 * sysScale * scaleY), 0, 0);
		canvasView.setLayoutParams(lpa);
		
		/* 広告レイアウト設定 */
		if( activeAdView != null ){
			int adjustedAdWidth = (int)(240 * sysScale * scaleX);
			// The ad keeps its own aspect ratio, and the result is truncated by integer division:
			// a 320 by 50 ad on a 720 px wide layer becomes 720 by 112.
			int adjustedAdHeight = adHeight * adjustedAdWidth / adWidth;
			
			// Bit 2 of the mode pins the ad to the bottom of the game layer, as layoutAd does; any
			// other mode centres it in the top strip.
			if( (adMode & 2) != 0 ){
				AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(adjustedAdWidth, adjustedAdHeight, 0, (int)(364 * sysScale * scaleY) - adjustedAdHeight);
				activeAdView.setLayoutParams(alp);
			}else if( adMode != 0 ){
				FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(adjustedAdWidth, adjustedAdHeight, android.view.Gravity.CENTER);
				activeAdView.setLayoutParams(alp);
			}
		}
	}
	
	/*
	 * 表示する広告の選択
	 */
	private void selectAdMode(int flags) {
		// Runs only while no mode is recorded; layoutAd calls hideAd first, and hideAd resets
		// adMode to 0.
		if( adMode == 0 ){
			/* 国内向け広告フラグ(日本以外では無効) */
			boolean domesticAd = (flags & 4) != 0;
			// The domestic banner is used only when the device locale's country is Japan; in any
			// other country it falls back to the AdView.
			if( domesticAd && !Locale.getDefault().getCountry().equals("JP") ){
				domesticAd = false;
			}
			if( !domesticAd ){
				// The AdView is built once and then reused, because hideAd leaves adView set.
				if( adView == null ){
					Display screen = ((WindowManager)app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					int screenWidth = screen.getWidth();
					int screenHeight = screen.getHeight();
					
					// The shorter screen side is used, so the chosen size does not depend on
					// orientation.
					if( screenHeight < screenWidth ){
						screenWidth = screenHeight;
					}
					// The allowed height keeps a 320:50 ratio to that width, plus one: for 720 px
					// it is 36000 / 320 + 1 = 113.
					screenHeight = 50 * screenWidth / 320 + 1;
					
					/* ベストフィットなアドサイズを選択 */
					AdSize[] adSizes = {AdSize.d, AdSize.a};
					
					// The first size that fits both limits wins. The loop variable shadows the
					// field, hence this.adSize. If no size fits, the field keeps its previous
					// value.
					for( AdSize adSize : adSizes ){
						if( adSize.getWidthInPixels(getContext()) <= screenWidth && adSize.getHeightInPixels(getContext()) <= screenHeight ){
							this.adSize = adSize;
							break;
						}
					}
					/* アド生成 */
					adView = new AdView(app);
					adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					adView.setAdSize( adSize );
				}
				activeAdView = adView;
				// adWidth and adHeight record the ad's native aspect ratio. layoutForSize and
				// layoutAd use it to scale the ad to the layer width.
				adWidth = adSize.getWidthInPixels(getContext());
				adHeight = adSize.getHeightInPixels(getContext());
				return;
			}
			// The banner is built into a half-transparent black layout. hideAd sets bannerLayout
			// to null, so the banner is rebuilt on the next domestic selection.
			if( bannerLayout == null ){
				bannerLayout = new LinearLayout(app);
				bannerLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
				jp.co.imobile.sdkads.android.c param = new jp.co.imobile.sdkads.android.c();
				param.a();
				param.b();
				jp.co.imobile.sdkads.android.e.a( app, "YOUR_SPOT_ID", bannerLayout, param );
			}
			activeAdView = bannerLayout;
			// The domestic banner uses a fixed 320 by 57 ratio.
			adWidth = 320;
			adHeight = 57;
		}
	}
	
	/*
	 * 広告の表示
	 */
	private void showAd() {
		// Does nothing until layoutAd has recorded a nonzero mode with an attached view.
		if( adMode != 0 && activeAdView != null ){
			activeAdView.setVisibility(View.VISIBLE);
			if( adView != null ){
				AdRequest request = new AdRequest.Builder().build();
				adView.loadAd(request);
			}
			if( activeAdView == bannerLayout ){
				jp.co.imobile.sdkads.android.e.a();
			}
		}
	}
	
	/*
	 * 広告の動作中断
	 */
	private void hideAd() {
		// The view is removed from both containers. Removing a view from a ViewGroup that does not
		// hold it is a no-op, so whichever container held it is cleared.
		if( adMode != 0 && activeAdView != null ){
			if( adView != null ){
				adView.b();
			}
			jp.co.imobile.sdkads.android.e.c();
			adLayer.removeView(activeAdView);
			adHolder.removeView(activeAdView);
			activeAdView = null;
			bannerLayout = null;
			// Resetting adMode to 0 lets the next layoutAd run selectAdMode again.
			adMode = 0;
		}
	}
	
	/*
	 * ウィジット取得
	 */
	public final Widget getScreen( int index ){ return screens[index]; }
	
	/*
	 * 変容矩形追加
	 */
	public final void addDirtyRect( int index, int x, int y, int width, int height ){
		Widget screen;
		
		// index is the reporting widget's slot. The change is ignored when any higher slot holds a
		// modal widget.
		for( index += 1; index < screens.length; index++ ){
			screen = screens[index];
			if( screen != null && screen.isModal() ){
				return;
			}
		}
		// The first rectangle after a redraw is copied as given; each later one grows the
		// rectangle to the bounding box of both.
		if( !dirty ){
			dirtyRect.x = x;
			dirtyRect.y = y;
			dirtyRect.width = width;
			dirtyRect.height = height;
		}else{
			// Example: dirty (10,10,20,20) plus (25,5,10,10) gives x 10, y 5, right 35 and bottom
			// 30, so the rectangle becomes (10,5,25,25).
			int cx = x + width;
			int cy = y + height;
			int dirtyRight = dirtyRect.x + dirtyRect.width;
			int dirtyBottom = dirtyRect.y + dirtyRect.height;
			
			if( x < dirtyRect.x ){ dirtyRect.x = x; }
			if( y < dirtyRect.y ){ dirtyRect.y = y; }
			int right = cx <= dirtyRight ? dirtyRight : cx;
			int bottom = cy <= dirtyBottom ? dirtyBottom : cy;
			
			dirtyRect.width = right - dirtyRect.x;
			dirtyRect.height = bottom - dirtyRect.y;
		}
		dirty = true;
	}
	
	/*
	 * ウィジット設定
	 */
	public final void setScreenAt( int index, Widget screen ){
		// Always animates, so the canvas is marked dirty and the labels are refreshed as needed.
		setScreen(index, screen, true);
	}
	
	/*
	 * ウィジット設定
	 */
	public final void setScreen( int index, Widget screen, boolean animate ){
		Widget screenBefore = screens[index];
		
		// Putting the same widget back into its slot does nothing.
		if( screenBefore != screen ){
			screens[index] = screen;
			if( screen != null ){
				// requestRedraw and setRect go through parent and index, so both must be set
				// before the widget calls them.
				screen.parent = this;
				screen.index = index;
			}
			if( animate ){
				// If no higher slot is modal, the whole 240 by 400 unit canvas is marked dirty and
				// the ad layout is re-evaluated. The loop checks every higher slot without
				// stopping early.
				boolean onlyCandidate = true;
				Widget above;
				
				for( index += 1; index < screens.length; index++ ){
					above = screens[index];
					if( above != null && above.isModal() ){
						onlyCandidate = false;
					}
				}
				if( onlyCandidate ){
					dirtyRect.y = 0;
					dirtyRect.height = app.activityTracker.scale * 400;
					dirtyRect.x = 0;
					dirtyRect.width = app.activityTracker.scale * 240;
					dirty = true;
					layoutAd();
				}
			}
			
			// onRemoved runs after the new widget is installed, so the old widget's slot already
			// holds its replacement.
			if( screenBefore != null ){
				screenBefore.onRemoved();
			}
			if( animate ){
				// Captions are rebuilt when either the old or the new widget has soft keys.
				boolean refreshLabels = screenBefore != null && screenBefore.hasSoftKeys();
				
				if( !refreshLabels ){
					if( screen != null && screen.hasSoftKeys() ){
						refreshLabels = true;
					}
				}
				if( refreshLabels ){
					refreshLabels();
				}
			}
		}
	}
	
	/*
	 * スナップショット取得
	 */
	public final void captureSnapshot( VanishEffectType type ){
		// fadeFrames is cleared first, so a failed allocation below leaves no fade in progress.
		fadeFrames = 0;
		
		// Any earlier snapshot and fade task are discarded, so a repeated call restarts the fade.
		if( snapshot != null ){
			snapshot.recycle();
			snapshot = null;
		}
		if( transitionHandle != null ){
			app.lifecycleManager.cancelTask(transitionHandle);
			transitionHandle = null;
		}
		try{
			// RGB_565 uses two bytes per pixel. If the allocation fails, snapshot stays null and
			// the method returns without starting a fade.
			snapshot = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.RGB_565);
		}catch( OutOfMemoryError e ){}
		if( snapshot == null ){
			return;
		}
		Canvas gfx = new Canvas(snapshot);
		canvasView.drawBoard(gfx);
		
		vanishType = type;
		// SnapshotCallback counts this down from 10 and frees the snapshot when it reaches 0.
		fadeFrames = 10;
		// The handle is kept so that a later call, or SnapshotCallback itself, can cancel the
		// task.
		transitionHandle = app.lifecycleManager.scheduleTask(new SnapshotCallback(this), 33, true);
	}
	
	/*
	 * タイトル更新
	 */
	public final void refreshLabels() {
		int i;
		Widget screen = null;
		
		// Captions come from the topmost widget with soft keys; with none, the old labels stay.
		for( i = screens.length - 1; i >= 0; i-- ){
			screen = screens[i];
			if( screen != null && screen.hasSoftKeys() ){
				break;
			}
		}
		// i is still -1 only when no widget with soft keys was found.
		if( i >= 0 ){
			for( i = 0; i < labels.length; i++ ){
				// getLabel can return null for an index that has no soft key.
				labels[i] = screen.getLabel(i);
			}
			
			needsRedraw = true;
		}
	}
	
	/*
	 * 変容矩形変更
	 */
	public final void invalidateRegion( int index ){
		int sysScale = app.activityTracker.scale;
		// Marks the whole canvas, with the same check for modal widgets in higher slots.
		addDirtyRect(index, 0, 0, 240 * sysScale, 400 * sysScale);
	}
	
	/*
	 * 変容矩形リセット
	 */
	public final void resetDirty(){
		// Unlike invalidateRegion, skips the modal check and overwrites the rectangle instead of
		// merging into it.
		int sysScale = app.activityTracker.scale;
		dirtyRect.x = 0;
		dirtyRect.y = 0;
		dirtyRect.width = 240 * sysScale;
		dirtyRect.height = 400 * sysScale;
		dirty = true;
	}
	
	/*
	 * 変容有無調査
	 */
	public final void redrawIfDirty() {
		// The board and the caption strip are tracked separately, so a label change alone does not
		// repaint the board.
		if( dirty ){
			canvasView.redraw();
			dirty = false;
		}
		if( needsRedraw ){
			captionStrip.invalidate();
			needsRedraw = false;
		}
	}
	
	/*
	 * 消滅開始
	 */
	public final void startVanish() {
		captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_AHEAD);
	}
	
	/*
	 * 広告域レイアウト変更
	 */
	public final void layoutAd() {
		int i;
		Widget candidate = null;
		
		// The search is from the top slot down for the first modal widget. If none is modal,
		// candidate ends as screens[0].
		for( i = screens.length - 1; i >= 0; i-- ){
			candidate = screens[i];
			if( candidate != null && candidate.isModal() ){
				break;
			}
		}
		// Returns early only when the last slot examined is empty.
		if( candidate == null ){
			return;
		}
		int layoutFlags = candidate.getLayoutFlags();
		// Unchanged flags skip the teardown, so an ad already showing is not removed and reloaded.
		if( layoutFlags == adMode ){
			return;
		}
		// The current ad is removed before a new one is chosen; flags of 0 leave no ad.
		hideAd();
		if( layoutFlags != 0 ){
			selectAdMode(layoutFlags);
			if( activeAdView != null ){
				// Uses the layer's laid-out width; before the first layout this is 0, and the ad
				// then gets height 0.
				int adjustedWidth = adLayer.getWidth();
				int adjustedHeight = adHeight * adjustedWidth / adWidth;
			
				/* 画面下部に配置 */
				if( (layoutFlags & 2) != 0 ){
					// y is the layer height minus the ad height, so the ad's bottom edge meets the
					// layer's bottom edge, over the board.
					AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(adjustedWidth, adjustedHeight, 0, adLayer.getHeight() - adjustedHeight );
					if( adLayer.indexOfChild(activeAdView) >= 0 ){
						activeAdView.setLayoutParams(alp);
					}else{
						try{
							adLayer.addView( activeAdView, alp );
						}catch( Exception e ){ return; }
					}
				}else{
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(adjustedWidth, adjustedHeight, android.view.Gravity.CENTER);
					if( adHolder.indexOfChild(activeAdView) >= 0 ){
						activeAdView.setLayoutParams(flp);
					}else{
						try{
							adHolder.addView( activeAdView, flp );
						}catch( Exception e ){ return; }
					}
				}
				// The mode is recorded only when a view was selected and added, so a failed
				// selection or addition is retried next time.
				adMode = layoutFlags;
				showAd();
			}
		}
	}
	
	/*
	 * 広告動作中断
	 */
	public final void pauseAd() {
		// Unlike hideAd, this leaves the views attached and keeps adMode, so resumeAd can show the
		// same ad again.
		if( adView != null ){ adView.b(); }
		jp.co.imobile.sdkads.android.e.c();
	}
	
	/*
	 * 広告動作再開
	 */
	public final void resumeAd() {
		if( adView != null ) adView.c();
		// showAd does nothing when no ad mode is active.
		showAd();
	}
	
	/*
	 * 背景画像取得
	 */
	public final BitmapHolder getBackgroundImage(){ return background; }
	
	/* (非 Javadoc)
	 * @see android.widget.LinearLayout#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the scales and sizes from the view's real size each time it changes.
		layoutForSize(w, h);
	}
}
