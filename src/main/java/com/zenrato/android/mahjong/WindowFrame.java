package com.zenrato.android.mahjong;

/**
 * ゲーム画面の外枠を描画するクラス
 */
public final class WindowFrame {
	 /**
	  * 枠の画像セット
	  */
	 private SearchContext frameA;
	 private SearchContext frameB;
	 /**
	  * 基本のアプリケーションクラス
	  */
	 private MJIApp app;
	 /**
	  * コンストラクタ
	  * @param app
	  */
	 public WindowFrame(MJIApp app) {
		// Both sets use the same field roles, as drawFrame places them: currentTriplets is the
		// bottom edge, pairs the top, triplets the left, runs the right. kanSets, tempRuns,
		// pairCount and headCount are the top-left, bottom-left, top-right and bottom-right
		// corners, and depth is the fill colour.
		this.frameA = new SearchContext(this);
		this.frameB = new SearchContext(this);
		this.app = app;
		this.frameA.currentTriplets = BitmapHolder.loadResource(app, ImageKey.frame_a_b);
		this.frameA.pairs = BitmapHolder.loadResource(app, ImageKey.frame_a_t);
		this.frameA.triplets = BitmapHolder.loadResource(app, ImageKey.frame_a_l);
		this.frameA.runs = BitmapHolder.loadResource(app, ImageKey.frame_a_r);
		this.frameA.kanSets = BitmapHolder.loadResource(app, ImageKey.frame_a_lt);
		this.frameA.tempRuns = BitmapHolder.loadResource(app, ImageKey.frame_a_lb);
		this.frameA.pairCount = BitmapHolder.loadResource(app, ImageKey.frame_a_rt);
		this.frameA.headCount = BitmapHolder.loadResource(app, ImageKey.frame_a_rb);
		this.frameA.depth = CanvasPainter.toRgb(255, 255, 255);
		this.frameB.currentTriplets = BitmapHolder.loadResource(app, ImageKey.frame_b_b);
		this.frameB.pairs = BitmapHolder.loadResource(app, ImageKey.frame_b_t);
		this.frameB.triplets = BitmapHolder.loadResource(app, ImageKey.frame_b_l);
		this.frameB.runs = BitmapHolder.loadResource(app, ImageKey.frame_b_r);
		this.frameB.kanSets = BitmapHolder.loadResource(app, ImageKey.frame_b_lt);
		this.frameB.tempRuns = BitmapHolder.loadResource(app, ImageKey.frame_b_lb);
		this.frameB.pairCount = BitmapHolder.loadResource(app, ImageKey.frame_b_rt);
		this.frameB.headCount = BitmapHolder.loadResource(app, ImageKey.frame_b_rb);
		this.frameB.depth = CanvasPainter.toRgb(79, 49, 27);
	}
	 /**
	  * ゲームウィンドウ外のフレームを描画(通常の描画)
	  * @param g
	  * @param x
	  * @param y
	  * @param w
	  * @param h
	  */
	 private void drawFrame(CanvasPainter g, int x, int y, int w, int h) {
		 SearchContext win = this.frameB;
		 g.setColor(win.depth);
		 // The interior is filled first, inset by the edge sizes and overlapping each edge by 1
		 // pixel so no gap shows.
		 g.fillRect(
				 win.triplets.getWidth() + x - 1, win.pairs.getHeight() + y - 1,
				 w - win.triplets.getWidth() - win.runs.getWidth() + 2, h -
				 win.pairs.getHeight() - win.currentTriplets.getHeight() + 2);
		 // Corners keep their natural size, and edges stretch between them with a 1-pixel overlap
		 // at each end. With w=240 and 8-wide corners the top edge starts at x+7 with width 226.
		 g.drawImage(win.kanSets, x, y);
		 g.drawImage(win.tempRuns, x,
				 y + h - win.tempRuns.getHeight());
		 g.drawImage(win.pairCount,
				 x + w - win.pairCount.getWidth(), y);
		 g.drawImage(
				 win.headCount, x + w - win.headCount.getWidth(),
				 y + h - win.headCount.getHeight());
		 g.drawImageSized(
				 win.pairs, win.kanSets.getWidth() + x - 1, y,
				 w - win.kanSets.getWidth() - win.pairCount.getWidth() + 2,
				 win.pairs.getHeight(), win.pairs.getWidth(),
				 win.pairs.getHeight());
		 g.drawImageSized(
				 win.currentTriplets, win.tempRuns.getWidth() + x - 1,
				 y + h - win.currentTriplets.getHeight(),
				 w - win.tempRuns.getWidth() - win.headCount.getWidth() + 2,
				 win.currentTriplets.getHeight(),
				 win.currentTriplets.getWidth(),
				 win.currentTriplets.getHeight());
		 g.drawImageSized(
				 win.triplets, x, win.kanSets.getHeight() + y - 1,
				 win.triplets.getWidth(),
				 h - win.kanSets.getHeight() - win.tempRuns.getHeight() + 2,
				 win.triplets.getWidth(), win.triplets.getHeight());
		 g.drawImageSized(
				 win.runs, x + w - win.runs.getWidth(),
				 win.pairCount.getHeight() + y - 1, win.runs.getWidth(),
				 h - win.pairCount.getHeight() - win.headCount.getHeight() + 2,
				 win.runs.getWidth(), win.runs.getHeight());
	 }
	 /**
	  * 外枠を描画
	  * @param g
	  * @param x
	  * @param y
	  * @param w
	  * @param h
	  */
	 public final void draw(CanvasPainter g, int x, int y, int w, int h) {
		 drawFrame(g, x, y, w, h);
	 }
}
