/*
 * Shows a win result in timed stages: the scoring yaku list, then the fu breakdown (only when
 * showFu is set), then the fu and fan total, limit class, dealer mark and payment. update()
 * advances phase and phaseTicks once per call and asks the owner to redraw. draw() reads both
 * values to choose how many rows to show and which row to animate. Each row gets three ticks, so a
 * stage lasts longer when there are more yaku or fu entries. At END, update() stops counting and
 * draw() shows the full final screen.
 */
package com.zenrato.android.mahjong;

import java.text.MessageFormat;

/**
 * 和了画面
 */
public final class AgariDisplay extends Overlay {
	/** 和了情報 */
	private HandScorer result;
	/** 符の種類の文字列キー */
	private final StringKey[] fuLabels = {StringKey.fu_futei, StringKey.fu_kafu,
			StringKey.fu_tsumo, StringKey.fu_penchan, StringKey.fu_kanchan,
			StringKey.fu_tanki, StringKey.fu_chitoi, StringKey.fu_other};
	/** 満貫区分の文字列キー */
	private final StringKey[] manganLabels = {StringKey.mangan_none, StringKey.mangan,
			StringKey.mangan_haneman, StringKey.mangan_baiman,
			StringKey.mangan_3baiman, StringKey.mangan_yakuman};
	/** 和了者座標 */
	private int winnerSeat;
	/** 振込者座標（ツモの場合は負） */
	private int fromSeat;
	/** 符を表示するか */
	private boolean showFu;
	/** 画面内フェーズ */
	private AgariPhase phase;
	/** ウェイト用カウンタ */
	private int phaseTicks;
	/** 表示する役の数 */
	private int yakuCount;
	/** 所属する対局表示 */
	final GameScreen owner;
	
	/**
	 * 和了情報画面コンストラクタ
	 * @param sc 対局表示
	 * @param scorer 和了情報
	 * @param agariIndex 和了者座標
	 * @param sourceIndex 振込者座標
	 */
	public AgariDisplay(GameScreen sc, HandScorer scorer, int agariIndex, int sourceIndex) {
		this.owner = sc;
		this.result = scorer;
		this.winnerSeat = agariIndex;
		this.fromSeat = sourceIndex;
		
		// Counts the non-zero slots among the 46 yakuPoints entries. The YAKU stage gives three
		// ticks to each counted yaku, and draw() picks its row spacing from this count.
		yakuCount = 0;
		
		for (int i = 0; i < 46; i++) {
			if (scorer.yakuPoints[i] != 0) {
				yakuCount++;
			}
		}
		
		this.showFu = sc.app.lifecycleManager.isJapanese();
		
		this.phase = AgariPhase.YAKU;
		this.phaseTicks = 0;
	}
	
	/**
	 * 和了情報画面の更新処理.
	 */
	@Override
	public final void update() {
		if (phase == AgariPhase.END) return;
		
		phaseTicks++;
		
		switch (phase) {
			case YAKU:
				// The stage ends once every yaku has had its three ticks. With 4 yaku, the tick
				// that makes phaseTicks 13 moves on, to FU or straight to SCORE.
				if (phaseTicks > yakuCount * 3) {
					if (showFu) {
						phase = AgariPhase.FU;
					} else {
						phase = AgariPhase.SCORE;
					}
					phaseTicks = 0;
				}
				break;
				
			case FU:
				// Uses the same rule for each fu entry: with 5 entries, the switch happens when
				// phaseTicks reaches 16.
				if (phaseTicks > result.fuEntryCount * 3) {
					phase = AgariPhase.SCORE;
					phaseTicks = 0;
				}
				break;
				
			case SCORE:
				if (phaseTicks >= 3) {
					phase = AgariPhase.END;
				}
				break;
		}
		
		// Not reached once END is set, so the final screen gets no further redraw requests from
		// here.
		owner.requestRedraw();
	}
	
	/**
	 * 和了画面を描画する.
	 * @param painter 描画に用いるキャンバス
	 */
	@Override
	public final void draw(CanvasPainter painter) {
		/* 点の文字列を取得 */
		String pntString = owner.app.localeSettings.getString(StringKey.score_pnt);
		String fanString = owner.app.localeSettings.getString(StringKey.fan);
		/* 和了者/振込者のユーザー名 */
		MahjongPlayer winner = owner.app.gameController.seats[winnerSeat];
		String msg;
		if (fromSeat < 0) {
			msg = owner.app.localeSettings.getString(StringKey.agari_mes_tsumo);
			// ツモ和了.
			msg = MessageFormat.format(msg, owner.windNames[winner.seatWind]);
		} else {
			msg = owner.app.localeSettings.getString(StringKey.agari_mes_ron);
			// ロン和了.
			msg = MessageFormat.format(msg, owner.windNames[winner.seatWind],
					owner.windNames[owner.app.gameController.seats[fromSeat].seatWind]);
		}
		
		/* タイトルメッセージを描画 */
		owner.drawString(0, 0, msg, CanvasPainter.toRgb(0, 0, 0), 0, painter);
		// Draws the title again one unit to the right, as ChonboScreen does with its header.
		owner.drawString(1, 0, msg, CanvasPainter.toRgb(0, 0, 0), 0, painter);
		
		/* 現在強調する役のインデックス（100=強調なし）. */
		int activeYakuIndex = 100;
		/* アニメーション段階. */
		int animPhase = 0;
		
		/* 役一覧アニメーション */
		if (phase == AgariPhase.YAKU) {
			// Each row owns three ticks. phaseTicks 7 highlights the row at index 2 in its second
			// frame (animPhase 1). Outside YAKU the index stays 100, which is above any possible
			// row, so every row is drawn plainly.
			activeYakuIndex = phaseTicks / 3;
			animPhase = phaseTicks % 3;
		}
		
		int currentYakuIndex = 0;
		/* Y座標. */
		int yakuY = 0;
		// With ten or more yaku, the top margin and row pitch shrink from 16 and 13 to 13 and 12.
		if (yakuCount < 10) {
			yakuY += 16 * owner.app.activityTracker.scale;
		} else {
			yakuY += 13 * owner.app.activityTracker.scale;
		}
		
		int xOffset;
		// When the fu column is shown, fan counts right-align at 76, left of the divider at 79;
		// otherwise they align at 151.
		if (showFu) {
			xOffset = owner.app.activityTracker.scale * 76;
		} else {
			xOffset = owner.app.activityTracker.scale * 151;
		}
		
		/* 役を表示 */
		for (int j = 0; j < 46; j++) {
			// Rows follow GameScreen.yakuOrder, and only yaku with non-zero points become rows.
			int yakuId = GameScreen.yakuOrder[j];
			if (result.yakuPoints[yakuId] == 0)
				continue;
			
			int fontSize = owner.app.activityTracker.scale * 12;
			
			int argb = CanvasPainter.toRgb(0, 0, 0);
			
			int centerOffset = 0;
			int posY = yakuY;
			/* 現在強調されている役の場合 */
			if (currentYakuIndex == activeYakuIndex) {
				/* 強調サイズ */
				fontSize = 3 - animPhase + 12;
				// The highlighted name starts 3 units larger and shrinks each frame: animPhase 0,
				// 1 and 2 give sizes 15, 14 and 13 before scaling.
				fontSize *= owner.app.activityTracker.scale;
				/* 中央揃え補正 */
				int textWidthOriginal = owner.app.lifecycleManager.measureResourceWidth(owner.app.activityTracker.scale * 12, GameSettings.yakuList[yakuId]);
				int textWidthEnlarged = owner.app.lifecycleManager.measureResourceWidth(fontSize, GameSettings.yakuList[yakuId]);
				// 文字列を左補正.
				centerOffset -= (textWidthEnlarged - textWidthOriginal) / 2;
				// The left shift above and this lift are each half of the enlargement, so the text
				// grows around its centre.
				posY -= (fontSize - owner.app.activityTracker.scale * 12) / 2;
			}
			
			painter.setColor(argb);
			painter.drawResourceText(GameSettings.yakuList[yakuId], centerOffset, posY, fontSize);
			/* アニメーション中なら中断 */
			if (currentYakuIndex >= activeYakuIndex)
				break;
			/* 翻数の表示（13翻以上の役は役満表示）. */
			if (yakuId == 42 || result.yakuPoints[yakuId] < 13) {
				// Slot 42, and any yaku under 13, prints a two-digit fan count. Any other yaku
				// prints the yakuman label only when showFu is set, and nothing otherwise.
				String fanLabel = GameScreen.padNumber(result.yakuPoints[yakuId], 2) + fanString;
				owner.drawStringAligned(xOffset, yakuY, fanLabel, argb, argb, painter, 1);
			} else if (showFu) {
				/* 13翻以上 */
				owner.drawLabelAligned(xOffset, yakuY, StringKey.mangan_yakuman, argb, argb, painter, 1);
			}
			/* Y座標計算 */
			if (yakuCount < 10) {
				yakuY += 13 * owner.app.activityTracker.scale;
			} else {
				yakuY += 12 * owner.app.activityTracker.scale;
			}
			// This counter must rise with each drawn row so that the highlight test keeps matching
			// draw order.
			currentYakuIndex++;
		}
		
		/* 符計算アニメーション. */
		if (phase != AgariPhase.YAKU && showFu) {
			/* 区切り線を描画 */
			painter.setColor(CanvasPainter.toRgb(0, 0, 0));
			painter.fillRect(owner.app.activityTracker.scale * 79, owner.app.activityTracker.scale * 13, owner.app.activityTracker.scale, owner.app.activityTracker.scale * 145);
			
			if (phase == AgariPhase.FU) {
				// The fu rows use the same three-ticks-per-row scheme. In SCORE and END the index
				// goes back to 100, so all rows show without emphasis.
				activeYakuIndex = phaseTicks / 3;
				animPhase = phaseTicks % 3;
			} else {
				animPhase = 0;
				activeYakuIndex = 100;
			}
			
			/* Y座標を初期化 */
			yakuY = 0;
			yakuY += 16 * owner.app.activityTracker.scale;
			/* 最初の面子かどうか */
			boolean isFirstGroup = true;
			for (int i = 0; i < result.fuEntryCount; i++) {
				/* 符計算行状態に応じた文字初期化処理 */
				int argb = CanvasPainter.toRgb(0, 0, 0);
				int idx = i;
				int alpha = 255;
				int sizeOffset = 0;
				if (idx == activeYakuIndex) {
					/* 強調されている行 */
					alpha = animPhase + 1;
					// The highlighted row fades in at alpha 64, 128 and 192, then uses 255 once
					// passed. It also drops into place as sizeOffset lifts it by (3 - animPhase)
					// units.
					alpha *= 64;
					argb = CanvasPainter.toArgb(0, 0, 0, alpha);
					/* 強調中の行は上にずらす */
					int yakuAnimOffsetY = 3 - animPhase;
					yakuAnimOffsetY *= owner.app.activityTracker.scale;
					sizeOffset -= yakuAnimOffsetY;
				}
				
				int opData = result.fuEntries[i];
				// Each fuEntries entry holds points in its low 8 bits. Above those, values below 8
				// index fuLabels; otherwise the low 6 bits are the tile and the next 4 bits are the
				// meld type.
				int entry = opData >> 8;
				if (entry < 8) {
					/* 符の種類を表示 */
					owner.drawLabel(owner.app.activityTracker.scale * 82, yakuY + sizeOffset, fuLabels[entry], argb, painter);
					yakuY += owner.app.activityTracker.scale * 12;
				} else {
					/* 面子の牌を表示 */
					int tileFull = (entry & 63);
					
					int meldBits = entry >> 6;
					int meldType = meldBits & 15;
					
					if (isFirstGroup) {
						/* 最初の面子の前に間隔を空ける */
						yakuY += owner.app.activityTracker.scale;
						isFirstGroup = false;
					}
					
					// Types 0 and 1 draw three copies of the tile and type 4 draws two, spaced by
					// tileSpacing. Types 2 and 3 draw four copies at 11 units apart. Any other
					// type draws no tile but still uses the 18-unit row.
					switch (meldType) {
						case 0:
						case 1:
						case 4:
							int tileCount = 3;
							if (meldType == 4) {
								tileCount = 2;
							}
							
							for (int j = 0; j < tileCount; j++) {
								int baseX = 82 * owner.app.activityTracker.scale;
								int currentX = baseX + owner.tileSpacing * j;
								owner.drawTileIcon(currentX, yakuY + sizeOffset, tileFull, painter, alpha);
							}
							break;
						case 2:
						case 3:
							for (int j = 0; j < 4; j++) {
								int currentX = owner.app.activityTracker.scale * (j * 11 + 82);
								owner.drawTileIcon(currentX, yakuY + sizeOffset, tileFull, painter, alpha);
							}
							break;
					}
					/* 牌の間隔分Y座標をインクリメント */
					yakuY += owner.app.activityTracker.scale * 18;
				}
				// 符計算点の表示.
				String fuText = GameScreen.padNumber(result.fuEntries[i] & 255, 2) + pntString;
				// yakuY has already moved past this row, so subtracting 12 units puts the points
				// figure level with the row just drawn.
				owner.drawStringAligned(owner.app.activityTracker.scale * 151, (yakuY - 12 * owner.app.activityTracker.scale) + sizeOffset, fuText, argb, 0, painter, 1);
				// Stops after the highlighted row, so later entries stay hidden until their turn.
				if (idx >= activeYakuIndex) {
					break;
				}
			}
		}
		
		/* 支払点数表示アニメーション. */
		if (phase == AgariPhase.SCORE || phase == AgariPhase.END) {
			/* 点数計算 */
			yakuY = 160 * owner.app.activityTracker.scale;
			
			int alpha;
			if (phase == AgariPhase.SCORE) {
				/* フェードイン表示 */
				alpha = phaseTicks + 1;
				// During SCORE the block fades in and slides up. For example, phaseTicks 1 gives
				// alpha 128 and a lift of 2 units. At END it is drawn opaque and in place.
				alpha *= 64;
				
				int offset = 3 - phaseTicks;
				offset *= owner.app.activityTracker.scale;
				yakuY -= offset;
			} else {
				/* 通常表示 */
				alpha = 255;
			}
			
			int argb = CanvasPainter.toArgb(0, 0, 0, alpha);
			// Shows fu padded to three digits and the fan figure taken as result.score minus 2.
			// Each number is followed by its localized unit.
			String scorestr = GameScreen.padNumber(result.fu, 3) +
					owner.app.localeSettings.getString(StringKey.fu) + GameScreen.padNumber(result.score - 2, 2) + fanString;
			/* 符と翻を表示 */
			owner.drawString(0, yakuY, scorestr, argb, 0, painter);
			/* 満貫区分の表示位置 */
			int xPosition = showFu ? 78 : 70;
			/* 満貫区分を表示 */
			owner.drawLabel(xPosition * owner.app.activityTracker.scale, yakuY, manganLabels[result.limitLevel], argb, painter);
			
			// With showFu, ko or oya is drawn at 62 units. Without it, only a dealer win is
			// marked, with oya in purple one 13-unit row above.
			if (showFu) {
				/* 親/子の表示 */
				int oyaX = 62 * owner.app.activityTracker.scale;
				StringKey key = StringKey.ko;
				// The winner counts as dealer when their seat equals roundState.dealer.
				if (winnerSeat == owner.app.gameController.roundState.dealer) {
					key = StringKey.oya;
				}
				owner.drawLabel(oyaX, yakuY, key, argb, painter);
			} else {
				/* 親の場合のみ紫色で表示 */
				if (winnerSeat == owner.app.gameController.roundState.dealer) {
					owner.drawLabel(0, yakuY - 13 * owner.app.activityTracker.scale, StringKey.oya, CanvasPainter.toArgb(128, 0, 128, alpha), painter);
				}
			}
			
			// The payment is padded to six digits and drawn right-aligned at 150 in red, using the
			// same fade alpha.
			scorestr = GameScreen.padNumber(result.payment, 6);
			owner.drawStringAligned(150 * owner.app.activityTracker.scale, yakuY, scorestr, CanvasPainter.toArgb(200, 0, 0, alpha), 0, painter, 1);
		}
	}
}
