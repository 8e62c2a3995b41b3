package com.zenrato.android.mahjong;

import android.app.Activity;
import android.view.Display;

/**
 * 画面サイズから描画倍率を決める。
 */
public final class ActivityTracker {
	/** 描画倍率: 設計上の 240x400 単位の 1 単位が何ピクセルか (1 または 2) */
	public int scale;
	
	/** 画面サイズ種別: 2 なら縮小版の画像を使う */
	public int m_sizeType;
	
	public ActivityTracker(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The shorter side decides, so the choice holds in either orientation.
		int width = Math.min(display.getWidth(), display.getHeight());
		scale = width >= 480 ? 2 : 1;
		m_sizeType = scale == 2 ? 1 : 2;
	}
}
