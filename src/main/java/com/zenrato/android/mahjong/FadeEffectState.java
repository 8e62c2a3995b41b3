package com.zenrato.android.mahjong;

/**
 * ゲーム対局表示で使用する暗転（フェード）エフェクトの状態.
 */
public enum FadeEffectState {
	/** 無効（エフェクト無し） */
	FADE_EFFECT_STATE_NONE,
	/** フェードアウト */
	FADE_EFFECT_STATE_OUT,
	/** 保持 */
	FADE_EFFECT_STATE_PASS,
	/** フェードイン */
	FADE_EFFECT_STATE_IN
}
