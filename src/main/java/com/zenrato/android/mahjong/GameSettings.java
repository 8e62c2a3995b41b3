/*
 * Holds the match rule options and a per-yaku score table, plus a fixed-size packed form for
 * storage. read starts from reset's defaults and decodes five bit-packed bytes and three 16-bit
 * values, and write emits the same layout. Most options are single bits, and a few take 2, 3 or 4
 * bits. Of yakuHan, only entries 1 and 4 are stored, each as one bit; every other entry comes back
 * from defaultYakuHan.
 */
package com.zenrato.android.mahjong;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSettings {
	/**
	 * Holds 46 keys, the same count as yakuHan and defaultYakuHan.
	 */
	public static final StringKey[] yakuList = new StringKey[] {
		StringKey.yaku_reach, StringKey.yaku_ippatsu, StringKey.yaku_pinfu, StringKey.yaku_ipeko,
		StringKey.yaku_tanyao, StringKey.yaku_fanpai, StringKey.yaku_tsumo, StringKey.yaku_haitei,
		StringKey.yaku_hotei, StringKey.yaku_rinshan, StringKey.yaku_chankan, StringKey.yaku_double_reach,
		StringKey.yaku_chitoi, StringKey.yaku_chanta, StringKey.yaku_ittsu, StringKey.yaku_sanshoku,
		StringKey.yaku_sanshoku_dopon, StringKey.yaku_toitoi, StringKey.yaku_sananko, StringKey.yaku_sankantsu,
		StringKey.yaku_shosangen, StringKey.yaku_honroto, StringKey.yaku_sanrenko, StringKey.yaku_ryanpeko,
		StringKey.yaku_honitsu, StringKey.yaku_junchan, StringKey.yaku_chinitsu, StringKey.yaku_renho,
		StringKey.yaku_tenho, StringKey.yaku_chiho, StringKey.yaku_daisangen, StringKey.yaku_tsuiso,
		StringKey.yaku_sushiho, StringKey.yaku_chinroto, StringKey.yaku_sukantsu, StringKey.yaku_ryuiso,
		StringKey.yaku_suanko, StringKey.yaku_kokushi, StringKey.yaku_churen, StringKey.yaku_13puto, StringKey.yaku_daisharin,
		StringKey.yaku_nagashi_mangan, StringKey.yaku_dora, StringKey.yaku_surenko, StringKey.yaku_1shoku3jun, StringKey.yaku_1shoku4jun
		};
	public static final byte[] kindMap = new byte[] {
			0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33
	};
	/**
	 * Copied into yakuHan by reset. It must hold the 46 entries the copy loop reads.
	 */
	static final short[] defaultYakuHan = new short[] {
		1, 1, 1, 1, 17, 17, 1, 17, 17, 17, 17,
		2, 2, 18, 18, 18, 34, 34, 34, 34, 34, 34, 34,
		3, 35, 35, 86, 8, 13, 13, 221, 221, 221,
		221, 221, 221, 13, 13, 13, 13, 13, 85, 17, 221, 18, 221
	};
	/**
	 * Stored widths: flags take 1 bit; redMan, redPin and redSou 3; ronRule, chonboChecks and
	 * kanAfterReach 2; notenOyanagare 4.
	 */
	public byte kansaki, pao, ronRule, buttobi, wareme, kuikae,
		redMan, redPin, redSou, uraDora, kanUraDora,
		zeroPointReach, ryanshiba, nextTileDora, karaten, pinfuTsumo, notenOyanagare,
		kanAfterReach, chonboChecks, ronCheckRule, threePlayers, roundUpMangan, agariyame;
	/**
	 * Each is stored as a 16-bit short, so only values from 0 to 65535 survive a write and read.
	 */
	public int startingPoints, southRound, westRound;
	/**
	 * read rebuilds 44 of these entries from defaultYakuHan; entries 1 and 4 depend on one stored
	 * bit each.
	 */
	public short[] yakuHan = new short[46];
	
	public static GameSettings read(DataInputStream src) {
		GameSettings settings = new GameSettings();
		// Resetting first means any field the stream never reaches keeps its default.
		settings.reset();
		
		int b;
		try {
			b = src.readUnsignedByte();
			settings.kansaki = (byte)(b & 1);
			settings.pao = (byte)((b >> 1) & 1);
			settings.buttobi = (byte)((b >> 2) & 1);
			settings.wareme = (byte)((b >> 3) & 1);
			settings.ronCheckRule = (byte)(b >> 7 & 1);
			// Bits 4–6 form redMan: byte 0x50 gives 5, while bit 7 belongs to ronCheckRule.
			settings.redMan = (byte)((b >> 4) & 0x07);
			b = src.readUnsignedByte();
			settings.redPin = (byte)(b & 0x07);
			settings.redSou = (byte)((b >> 3) & 0x07);
			// The top two bits: 0xC0 gives ronRule 3.
			settings.ronRule = (byte)((b >> 6) & 3);
			b = src.readUnsignedByte();
			settings.kuikae = (byte)(b & 1);
			settings.agariyame = (byte)((b >> 1) & 1);
			settings.roundUpMangan = (byte)((b >> 2) & 1);
			settings.zeroPointReach = (byte)((b >> 3) & 1);
			settings.uraDora = (byte)((b >> 4) & 1);
			settings.kanUraDora = (byte)((b >> 5) & 1);
			settings.ryanshiba = (byte)((b >> 6) & 1);
			settings.nextTileDora = (byte)((b >> 7) & 1);
			b = src.readUnsignedByte();
			settings.chonboChecks = (byte)(b & 3);
			settings.karaten = (byte)((b >> 2) & 1);
			settings.pinfuTsumo = (byte)((b >> 3) & 1);
			// b is 0–255, so the shift alone leaves the high nibble, 0–15.
			settings.notenOyanagare = (byte)(b >> 4);
			b = src.readUnsignedByte();
			settings.kanAfterReach = (byte)(b & 0x03);

			// Bit 2 clear forces yakuHan[4] to 1. write sets the bit only when the score is
			// above 15. Bits 3, 4 and 7 of this byte are neither read nor written.
			if (((b >> 2) & 1) == 0) {
				settings.yakuHan[4] = 1;
			}
			settings.threePlayers = (byte)((b >> 5) & 1);
			// Bit 6 set zeroes yakuHan[1]. write sets it whenever that score is 0.
			if (((b >> 6) & 1) != 0) {
				settings.yakuHan[1] = 0;
			}

			settings.startingPoints = src.readShort();
			settings.southRound = src.readShort();
			settings.westRound = src.readShort();

			// stored as unsigned 16-bit values
			if (settings.startingPoints < 0) settings.startingPoints += 65536;
			if (settings.southRound < 0) settings.southRound += 65536;
			if (settings.westRound < 0) settings.westRound += 65536;
		} catch (Exception e) {}

		// If any read throws, fields decoded before it keep their read values, the rest keep
		// reset's defaults, and the caller gets no signal.
		return settings;
	}
	
	private void resetYakuHan() {
		for (int i = 0; i < 46; ++i) {
			// An element-wise copy, so later edits to yakuHan leave defaultYakuHan unchanged.
			yakuHan[i] = defaultYakuHan[i];
		}
	}
	
	public void reset() {
		// Sets every byte field and all three ints, so read always starts from a complete default
		// state.
		kansaki = 0; pao = 0; buttobi = 0; wareme = 0; ronCheckRule = 0; roundUpMangan = 0; agariyame = 0; threePlayers = 0;
		ronRule = 1;
		// 15 is the largest value notenOyanagare's 4-bit slot holds.
		notenOyanagare = 15;
		kanAfterReach = 2;
		startingPoints = 270;
		westRound = 0;
		kuikae = 0;
		redMan = 0; redPin = redSou = 0;
		uraDora = 1; kanUraDora = 1; zeroPointReach = 1; ryanshiba = 1; nextTileDora = 1; karaten = 1; pinfuTsumo = 1;
		chonboChecks = 3; southRound = 1;
		resetYakuHan();
	}
	
	public void write(DataOutputStream output) throws IOException {
		// Fields are OR-ed without masking, so each must fit its width (redMan 0–7, notenOyanagare
		// 0–15) or it spills into neighbouring bits. write keeps only the low 8 bits.
		output.write((kansaki | (pao << 1) | (buttobi << 2) | (wareme << 3) | (redMan << 4) | (ronCheckRule << 7)));
		output.write(redPin | (redSou << 3) | (ronRule << 6));
		output.write(kuikae | (agariyame << 1) | (roundUpMangan << 2) | (zeroPointReach << 3) | (uraDora << 4) | (kanUraDora << 5)
				| (ryanshiba << 6) | (nextTileDora << 7));
		// With defaults this byte is 3 | 4 | 8 | 240 = 255.
		output.write(chonboChecks | (karaten << 2) | (pinfuTsumo << 3) | (notenOyanagare << 4));
		// Defaults give 2 | 4 (yakuHan[4] is 17) | 0 | 0 (yakuHan[1] is 1) = 6. On read, a
		// yakuHan[4] from 2 to 15 comes back as 1, and any value above 15 comes back as the
		// default 17.
		output.write(kanAfterReach | ((yakuHan[4] <= 15 ? 0 : 4)) | (threePlayers << 5) | (yakuHan[1] == 0 ? (1<<6) : 0));
		// writeShort keeps the low 16 bits, which read turns back into 0–65535.
		output.writeShort(startingPoints);
		output.writeShort(southRound);
		output.writeShort(westRound);
	}
}
