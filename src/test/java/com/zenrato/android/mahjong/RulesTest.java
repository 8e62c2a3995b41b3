/*
 * Checks GameSettings in its two byte forms: write() streams the fields to a DataOutputStream, and
 * MahjongTable.packRules fills 25 bytes, one per rule-editor row. The dora tests put a tile at
 * wall[wallPos - 6] and read what getDora(0) makes of it. Where a rule is under test, the table's
 * ruleSet is changed first.
 */
package com.zenrato.android.mahjong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** model.md C and D: rules reset, written, read and packed; dora from the indicators. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	static byte[] write(GameSettings r) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		r.write(new DataOutputStream(out));
		return out.toByteArray();
	}

	static byte[] pack(GameSettings r) {
		byte[] bs = new byte[25];
		MahjongTable.packRules(bs, r);
		return bs;
	}

	@Test
	public void defaults() throws Exception {
		GameSettings r = new GameSettings();
		r.reset();
		// Any new field or changed default in reset() shows up as a mismatch in these arrays.
		assertArrayEquals(new byte[] {0, 0x40, (byte) 0xF8, (byte) 0xFF, 6, 1, 0x0E, 0, 1, 0, 0}, write(r));
		assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 0, 0, 0, 1, 2, 1, 2, 1}, pack(r));
	}

	/** Every row of the rule editor changed, confirmed, saved and loaded packs back the same. */
	@Test
	public void editorRowsSurviveSaveAndLoad() throws Exception {
		Play g = new Play();
		byte[] rows = {1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 0, 0, 1, 2, 0, 0, 0, 3, 2, 1, 2, 3, 0, 1, 0};
		GameSettings r = new GameSettings();
		r.reset();
		RuleSettingsScreen editor = new RuleSettingsScreen(g.app);
		editor.open(r, new Callback());
		System.arraycopy(rows, 0, editor.ruleSettings, 0, 25);
		// The rows go straight into the editor's array. The later assertion holds only if
		// onSoftKey(1) stores them into r, since r is what is written and read back.
		editor.onSoftKey(1);
		GameSettings loaded = GameSettings.read(new DataInputStream(new ByteArrayInputStream(write(r))));
		assertArrayEquals(rows, pack(loaded));
	}

	static int dora(Play g, String indicator) {
		g.w.wall[g.w.wallPos - 6] = (byte) Play.tile(indicator);
		return g.w.getDora(0);
	}

	@Test
	public void doraIsTheNextTile() {
		Play g = new Play();
		// The next tile wraps within its group: 9m gives 1m, 4z gives 1z, and 7z gives 5z.
		assertEquals(Play.tile("1m"), dora(g, "9m"));
		assertEquals(Play.tile("1s"), dora(g, "9s"));
		assertEquals(Play.tile("1z"), dora(g, "4z"));
		assertEquals(Play.tile("5z"), dora(g, "7z"));
	}

	@Test
	public void doraPlusOffIsTheIndicator() {
		Play g = new Play();
		g.t.ruleSet.nextTileDora = 0;
		assertEquals(Play.tile("9m"), dora(g, "9m"));
	}

	@Test
	public void threePlayersOneManPointsAtNine() {
		Play g = new Play();
		g.t.ruleSet.threePlayers = 1;
		assertEquals(Play.tile("9m"), dora(g, "1m"));
	}
}
