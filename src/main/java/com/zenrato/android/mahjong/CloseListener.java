/*
 * Single-method callback that RecordScreen's close invokes after the screen is left.
 */
package com.zenrato.android.mahjong;

public interface CloseListener{
        public void onClose();
}
