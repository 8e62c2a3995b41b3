/*
 * Draws the chonbo notice: the chonbo_mes template filled with the wind name of the seat at
 * seatIndex, then the free text in message below it. The caller sets the public seatIndex and
 * message fields before drawing. message starts empty, so only the header shows until it is set.
 */
package com.zenrato.android.mahjong;

import java.text.MessageFormat;

/**
 * チョンボ表示画面
 */
public final class ChonboScreen extends Overlay {
	/** 説明メッセージ */
	public String message = "";
	/** チョンボした席 */
	public int seatIndex;
	/** 所属する対局表示 */
	final GameScreen owner;
	
	/**
	 * チョンボ表示画面コンストラクタ
	 * @param sc 対局表示
	 */
	public ChonboScreen(GameScreen sc) {
		this.owner = sc;
	}
	
	/**
	 * チョンボ表示画面の描画処理.
	 * @param painter 描画に用いるキャンバス
	 */
	@Override
	public final void draw(CanvasPainter painter) {
		MahjongTable sess = owner.app.gameController;
		String msg = owner.app.localeSettings.getString(StringKey.chonbo_mes);
		MahjongPlayer player = sess.seats[seatIndex];
		
		/* チョンボした人のユーザー名 */
		msg = MessageFormat.format(msg, owner.windNames[player.seatWind]);
		// 1ドットずらして2回描画.
		owner.drawString(owner.app.activityTracker.scale * 20, owner.app.activityTracker.scale * 30, msg, CanvasPainter.toRgb(0, 0, 0), 0, painter);
		owner.drawString(owner.app.activityTracker.scale * 20 + 1, owner.app.activityTracker.scale * 30, msg, CanvasPainter.toRgb(0, 0, 0), 0, painter);
		
		/* 説明を表示 */
		owner.drawString(owner.app.activityTracker.scale * 30, owner.app.activityTracker.scale * 60, message, CanvasPainter.toRgb(0, 0, 0), 0, painter);
	}
}
