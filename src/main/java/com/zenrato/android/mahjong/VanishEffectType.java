/*
 * Picks the fade zoom: GO_AHEAD uses 110 minus fadeFrames percent, the other uses 50 plus five per
 * frame.
 */
package com.zenrato.android.mahjong;

public enum VanishEffectType {
	VANISH_EFFECT_TYPE_GO_AHEAD,
	VANISH_EFFECT_TYPE_GO_BACK
}
