package com.zenrato.android.mahjong;

/**
 * Parameterless action run through execute.
 */
public interface Callback2
{
	void execute();
}
