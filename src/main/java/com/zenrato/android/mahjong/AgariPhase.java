package com.zenrato.android.mahjong;

/**
 * 和了表示のフェーズ列挙.
 */
enum AgariPhase {
	/** 役表示中. */
	YAKU,
	/** 符計算の表示中. */
	FU,
	/** 最終スコアの表示中. */
	SCORE,
	/** 表示終了. */
	END
}
