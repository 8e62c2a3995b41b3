/*
 * Holds one caption string together with a visibility flag.
 */
package com.zenrato.android.mahjong;

public final class TextLabel {
	/* フィールド */
	public String text;
	public boolean visible;
	
	/* コンストラクタ */
	public TextLabel( String text ){ this.text = text; }
}
