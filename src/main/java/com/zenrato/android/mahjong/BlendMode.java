/*
 * Compositing modes that CanvasPainter.setBlendMode maps onto Android Porter-Duff modes.
 */
package com.zenrato.android.mahjong;

public enum BlendMode {
	NORMAL, DEST_IN, SRC, SRC_IN, SRC_ATOP
}
