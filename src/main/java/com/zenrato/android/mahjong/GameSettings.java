package com.zenrato.android.mahjong;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Rule and round state packed into five bytes plus three 16-bit values. read and write must keep
 * the same bit layout.
 */
public final class GameSettings {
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
	 * Copied into tileScores by reset. It must hold the 46 entries the copy loop reads.
	 */
	static final short[] tileValues = new short[] {
		1, 1, 1, 1, 17, 17, 1, 17, 17, 17, 17,
		2, 2, 18, 18, 18, 34, 34, 34, 34, 34, 34, 34,
		3, 35, 35, 86, 8, 13, 13, 221, 221, 221,
		221, 221, 221, 13, 13, 13, 13, 13, 85, 17, 221, 18, 221
	};
	public byte aka, kuitan, roundWind, pao, rinshan, tsumoPinfu,
		seatWind, seatIndex, dealerIndex, riichiFlag, ippatsuFlag,
		haitei, doubleRiichi, tenhou, chankan, kanFlag, wallCount,
		doraCount, bakaze, localRule, ura, chiitoi, openHand;
	public int startingPoints, honbaCount, riichiCount;
	public short[] tileScores = new short[46];
	
	public static GameSettings read(DataInputStream src) {
		GameSettings settings = new GameSettings();
		// Reset first so that anything not decoded keeps its default.
		settings.reset();
		
		int b;
		// Any exception stops parsing. Fields read so far are kept, the rest stay at defaults, and
		// the object is still returned.
		try {
			b = src.readUnsignedByte();
			settings.aka = (byte)(b & 1);
			settings.kuitan = (byte)((b >> 1) & 1);
			settings.pao = (byte)((b >> 2) & 1);
			settings.rinshan = (byte)((b >> 3) & 1);
			settings.localRule = (byte)(b >> 7 & 1);
			settings.seatWind = (byte)((b >> 4) & 0x07);
			b = src.readUnsignedByte();
			settings.seatIndex = (byte)(b & 0x07);
			settings.dealerIndex = (byte)((b >> 3) & 0x07);
			settings.roundWind = (byte)((b >> 6) & 3);
			b = src.readUnsignedByte();
			settings.tsumoPinfu = (byte)(b & 1);
			settings.openHand = (byte)((b >> 1) & 1);
			settings.chiitoi = (byte)((b >> 2) & 1);
			settings.haitei = (byte)((b >> 3) & 1);
			settings.riichiFlag = (byte)((b >> 4) & 1);
			settings.ippatsuFlag = (byte)((b >> 5) & 1);
			settings.doubleRiichi = (byte)((b >> 6) & 1);
			settings.tenhou = (byte)((b >> 7) & 1);
			b = src.readUnsignedByte();
			settings.bakaze = (byte)(b & 3);
			settings.chankan = (byte)((b >> 2) & 1);
			settings.kanFlag = (byte)((b >> 3) & 1);
			settings.wallCount = (byte)(b >> 4);
			b = src.readUnsignedByte();
			settings.doraCount = (byte)(b & 0x03);

			// Bit 2 clear forces tileScores[4] to 1. write sets the bit only when the score is
			// above 15. Bits 3, 4 and 7 of this byte are neither read nor written.
			if (((b >> 2) & 1) == 0) {
				settings.tileScores[4] = 1;
			}
			settings.ura = (byte)((b >> 5) & 1);
			// Bit 6 set zeroes tileScores[1]. write sets it whenever that score is 0.
			if (((b >> 6) & 1) != 0) {
				settings.tileScores[1] = 0;
			}

			// readShort sign-extends. For example, 40000 reads back as -25536, and adding 65536
			// below restores it.
			settings.startingPoints = src.readShort();
			settings.honbaCount = src.readShort();
			settings.riichiCount = src.readShort();

			// stored as unsigned 16-bit values
			if (settings.startingPoints < 0) settings.startingPoints += 65536;
			if (settings.honbaCount < 0) settings.honbaCount += 65536;
			if (settings.riichiCount < 0) settings.riichiCount += 65536;
		} catch (Exception e) {}

		return settings;
	}
	
	private void resetTileScores() {
		for (int i = 0; i < 46; ++i) {
			tileScores[i] = tileValues[i];
		}
	}
	
	public void reset() {
		aka = 0; kuitan = 0; pao = 0; rinshan = 0; localRule = 0; chiitoi = 0; openHand = 0; ura = 0;
		roundWind = 1;
		wallCount = 15;
		doraCount = 2;
		startingPoints = 270;
		riichiCount = 0;
		tsumoPinfu = 0;
		seatWind = 0; seatIndex = dealerIndex = 0;
		riichiFlag = 1; ippatsuFlag = 1; haitei = 1; doubleRiichi = 1; tenhou = 1; chankan = 1; kanFlag = 1;
		bakaze = 3; honbaCount = 1;
		resetTileScores();
	}
	
	public void write(DataOutputStream output) throws IOException {
		// Fields are OR-ed without masking, so each must fit its width (seatWind 0–7, wallCount
		// 0–15) or it spills into neighbouring bits. write keeps only the low 8 bits.
		output.write((aka | (kuitan << 1) | (pao << 2) | (rinshan << 3) | (seatWind << 4) | (localRule << 7)));
		output.write(seatIndex | (dealerIndex << 3) | (roundWind << 6));
		output.write(tsumoPinfu | (openHand << 1) | (chiitoi << 2) | (haitei << 3) | (riichiFlag << 4) | (ippatsuFlag << 5)
				| (doubleRiichi << 6) | (tenhou << 7));
		output.write(bakaze | (chankan << 2) | (kanFlag << 3) | (wallCount << 4));
		output.write(doraCount | ((tileScores[4] <= 15 ? 0 : 4)) | (ura << 5) | (tileScores[1] == 0 ? (1<<6) : 0));
		// Only the low 16 bits are kept, so values above 65535 lose their high bits.
		output.writeShort(startingPoints);
		output.writeShort(honbaCount);
		output.writeShort(riichiCount);
	}
}
