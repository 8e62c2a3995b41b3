/*
 * Maps three key enums to display strings, drawable resource ids and raw sound ids, each kept in
 * an array indexed by the key's ordinal. The constructor fills the image and sound tables once.
 * For images it picks reduced drawables when the app's activity tracker reports size type 2. The
 * string table stays all null until setLanguage fills it from one of two hard-coded sets, Japanese
 * or English. The getters are plain array reads, so a key that no loader assigns yields null or 0.
 * Calling setLanguage again overwrites the same slots in place, so the language can change at run
 * time without rebuilding the table.
 */
package com.zenrato.android.mahjong;

/** リソース管理クラス。
 */
public final class ResourceTable {
	// コンストラクタ
	public ResourceTable(MJIApp app) {
		// m_app must be assigned before loadImageIds runs, because that method reads
		// m_app.activityTracker to pick image sizes. The tracker must therefore already exist when
		// this table is built.
		m_app = app;
		loadImageIds();
		// Sound ids use nothing from m_app, so this call could run before or after the image load.
		// Strings are not loaded here at all, so the owner must call setLanguage before getString
		// returns any text.
		loadSoundIds();
	}

	/**
	 * Reads the slot at key's ordinal; for example, a key with ordinal 5 returns m_strings[5].
	 * Before the first setLanguage call every slot is null. A null key throws NullPointerException
	 * from ordinal(). Passing StringKey.NUM indexes one past the last slot and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final String getString(StringKey key) {
		return m_strings[key.ordinal()];
	}
	/**
	 * Returns the drawable id that loadImageIds stored, already resolved to the small or full
	 * variant at construction, so callers never pick the size. A key that loadImageIds does not
	 * assign returns 0, the int array default.
	 */
	public final int getImageId(ImageKey key) {
		return m_imageIds[key.ordinal()];
	}
	/**
	 * Returns the raw resource id from loadSoundIds, which does not depend on screen size or
	 * language. Unassigned keys read as 0, and NUM or a null key fail the same way as in
	 * getString.
	 */
	public final int getSoundId(SoundKey key) {
		return m_soundIds[key.ordinal()];
	}

	// 文字列ロード
	public final void setLanguage(boolean english) {
		// true selects the English set and false the Japanese one. Both loaders write into the
		// same m_strings array, so a later call changes what every following getString returns.
		// String references that callers already hold keep the earlier language.
		if (english) {
			loadEnglishStrings();
		} else {
			loadJapaneseStrings();
		}
	}

	/**
	 * Writes one literal per key. The array position of each text comes from the enum ordinal, not
	 * from the order of these statements, so lines can be moved or regrouped freely. Leaving a key
	 * out means it keeps the previous language's text, or null if nothing ever set it.
	 */
	private void loadJapaneseStrings() {
		// Application title text. The English loader sets a different romanized form, so anything
		// that shows the title follows the language switch.
		m_strings[StringKey.app_name.ordinal()] = "まうじゃん";
		// Yaku name labels, one per yaku key, written in kanji or kana. Their English counterparts
		// are descriptive translations rather than romanizations, so the two sets differ in length
		// and may need different display widths.
		m_strings[StringKey.yaku_reach.ordinal()] = "立直";
		m_strings[StringKey.yaku_ippatsu.ordinal()] = "一発";
		m_strings[StringKey.yaku_pinfu.ordinal()] = "平和";
		m_strings[StringKey.yaku_ipeko.ordinal()] = "一盃口";
		m_strings[StringKey.yaku_tanyao.ordinal()] = "断幺九";
		m_strings[StringKey.yaku_fanpai.ordinal()] = "飜牌";
		m_strings[StringKey.yaku_tsumo.ordinal()] = "門前ツモ";
		m_strings[StringKey.yaku_haitei.ordinal()] = "海底ツモ";
		m_strings[StringKey.yaku_hotei.ordinal()] = "河底振込";
		m_strings[StringKey.yaku_rinshan.ordinal()] = "嶺上開花";
		m_strings[StringKey.yaku_chankan.ordinal()] = "槍槓";
		m_strings[StringKey.yaku_double_reach.ordinal()] = "二重立直";
		m_strings[StringKey.yaku_chitoi.ordinal()] = "七対子";
		m_strings[StringKey.yaku_chanta.ordinal()] = "全帯幺";
		m_strings[StringKey.yaku_ittsu.ordinal()] = "一気通貫";
		m_strings[StringKey.yaku_sanshoku.ordinal()] = "三色同順";
		m_strings[StringKey.yaku_sanshoku_dopon.ordinal()] = "三色同刻";
		m_strings[StringKey.yaku_toitoi.ordinal()] = "対々和";
		m_strings[StringKey.yaku_sananko.ordinal()] = "三暗刻";
		m_strings[StringKey.yaku_sankantsu.ordinal()] = "三槓子";
		m_strings[StringKey.yaku_shosangen.ordinal()] = "小三元";
		m_strings[StringKey.yaku_honroto.ordinal()] = "混老頭";
		m_strings[StringKey.yaku_sanrenko.ordinal()] = "三連刻";
		m_strings[StringKey.yaku_ryanpeko.ordinal()] = "二盃口";
		m_strings[StringKey.yaku_honitsu.ordinal()] = "混一色";
		m_strings[StringKey.yaku_junchan.ordinal()] = "純全帯幺";
		m_strings[StringKey.yaku_chinitsu.ordinal()] = "清一色";
		m_strings[StringKey.yaku_renho.ordinal()] = "人和";
		m_strings[StringKey.yaku_tenho.ordinal()] = "天和";
		m_strings[StringKey.yaku_chiho.ordinal()] = "地和";
		m_strings[StringKey.yaku_daisangen.ordinal()] = "大三元";
		m_strings[StringKey.yaku_tsuiso.ordinal()] = "字一色";
		m_strings[StringKey.yaku_sushiho.ordinal()] = "四喜和";
		m_strings[StringKey.yaku_chinroto.ordinal()] = "清老頭";
		m_strings[StringKey.yaku_sukantsu.ordinal()] = "四槓子";
		m_strings[StringKey.yaku_ryuiso.ordinal()] = "緑一色";
		m_strings[StringKey.yaku_suanko.ordinal()] = "四暗刻";
		m_strings[StringKey.yaku_kokushi.ordinal()] = "国士無双";
		m_strings[StringKey.yaku_churen.ordinal()] = "九連宝燈";
		m_strings[StringKey.yaku_13puto.ordinal()] = "十三不塔";
		m_strings[StringKey.yaku_daisharin.ordinal()] = "大車輪";
		m_strings[StringKey.yaku_nagashi_mangan.ordinal()] = "流し満貫";
		// yaku_dora sits in the yaku block, so dora is listed under the same key family as real
		// yaku even though it is a bonus count.
		m_strings[StringKey.yaku_dora.ordinal()] = "ドラ";
		m_strings[StringKey.yaku_surenko.ordinal()] = "四連刻";
		m_strings[StringKey.yaku_1shoku3jun.ordinal()] = "一色三順";
		m_strings[StringKey.yaku_1shoku4jun.ordinal()] = "一色四順";
		// AI
		m_strings[StringKey.com_name1.ordinal()] = "だみぃK.I.";
		// Nine opponent names, com_name1 to com_name9, each paired by the same digit with com_exp1
		// to com_exp9 below. Keep the digits aligned if a name is added or swapped, because the
		// pairing comes only from the key names.
		m_strings[StringKey.com_name2.ordinal()] = "ぴこたん";
		m_strings[StringKey.com_name3.ordinal()] = "しゃち";
		m_strings[StringKey.com_name4.ordinal()] = "ぺん太";
		m_strings[StringKey.com_name5.ordinal()] = "シローマル";
		m_strings[StringKey.com_name6.ordinal()] = "だみぃ改";
		m_strings[StringKey.com_name7.ordinal()] = "ねお";
		m_strings[StringKey.com_name8.ordinal()] = "あす菜";
		m_strings[StringKey.com_name9.ordinal()] = "かずやん";
		// The description text for suffix 1 calls this player the weakest, and the one for suffix
		// 9 calls its player the strongest.
		m_strings[StringKey.com_exp1.ordinal()] = "典型的な初心者の打ち方をします。最弱です。";
		m_strings[StringKey.com_exp2.ordinal()] = "お遊び麻雀レベルの打ち手です。状況判断力は低め。";
		m_strings[StringKey.com_exp3.ordinal()] = "手作りに没頭しすぎてよく振り込みます。";
		// This line uses half-width brackets and stops (｢ ｣ ｡), unlike the full-width punctuation
		// on the neighbouring descriptions. Text width on screen therefore differs from the other
		// entries.
		m_strings[StringKey.com_exp4.ordinal()] = "｢ムリはしない｣がモットーの慎重雀士｡タンピン好き｡";
		m_strings[StringKey.com_exp5.ordinal()] = "一発消しや形テンなど姑息な手を使います。";
		m_strings[StringKey.com_exp6.ordinal()] = "平和手で役を広げていくオーソドックスな打ち手。";
		m_strings[StringKey.com_exp7.ordinal()] = "鳴かない硬派雀士。慎重な打ち方をします。";
		m_strings[StringKey.com_exp8.ordinal()] = "派手好きの雀士。よく一色手を狙います。";
		m_strings[StringKey.com_exp9.ordinal()] = "隙のないバランスのとれた打ち手。最強です。";
		// AIメッセージ
		m_strings[StringKey.com_mes_yoshikita.ordinal()] = "よしきた";
		// Short exclamations tied to opponent actions. Each key name is a romanized reading of its
		// Japanese line, so the English set swaps in free paraphrases under the same keys.
		m_strings[StringKey.com_mes_ippatsukeshi.ordinal()] = "秘技・一発消し！";
		m_strings[StringKey.com_mes_soreda.ordinal()] = "それだっ！";
		m_strings[StringKey.com_mes_detawa.ordinal()] = "出たわ";
		m_strings[StringKey.com_mes_gufu.ordinal()] = "ぐふっ！";
		m_strings[StringKey.com_mes_ojouzu.ordinal()] = "お上手ね";
		m_strings[StringKey.com_mes_yossha.ordinal()] = "よっしゃ来た！";
		m_strings[StringKey.com_mes_kitawa.ordinal()] = "来たわ";
		m_strings[StringKey.com_mes_fufufu.ordinal()] = "フフフ…";
		m_strings[StringKey.com_mes_fu.ordinal()] = "ふ…";
		m_strings[StringKey.com_mes_tententen.ordinal()] = "…";
		m_strings[StringKey.com_mes_ku.ordinal()] = "く…";
		m_strings[StringKey.com_mes_yatta.ordinal()] = "やたっ！";
		m_strings[StringKey.com_mes_u_n.ordinal()] = "う～ん";
		m_strings[StringKey.com_mes_achaa.ordinal()] = "あちゃぁ";
		m_strings[StringKey.com_mes_kuso.ordinal()] = "くそっ！";
		// ゲーム関係
		m_strings[StringKey.selected_mentsu1.ordinal()] = "以下のメンツが選択されました";
		// The first half of the opponent confirmation message. The selected_mentsu1 text says the
		// following opponents were chosen, and this key asks whether that lineup is acceptable.
		m_strings[StringKey.selected_mentsu2.ordinal()] = "このメンツでよろしいですか？";
		m_strings[StringKey.yes.ordinal()] = "はい";
		m_strings[StringKey.no.ordinal()] = "いいえ";
		m_strings[StringKey.mainmenu.ordinal()] = "メインメニュー";
		m_strings[StringKey.select_mentsu.ordinal()] = "メンツ選択";
		m_strings[StringKey.select_rule.ordinal()] = "ルール選択";
		m_strings[StringKey.player_name.ordinal()] = "あなた";
		m_strings[StringKey.agree.ordinal()] = "了解";
		m_strings[StringKey.confirm_ba.ordinal()] = "場の確認";
		m_strings[StringKey.to_next.ordinal()] = "次へ";
		m_strings[StringKey.to_mainmenu.ordinal()] = "メインメニューへ";
		m_strings[StringKey.cancel1.ordinal()] = "取消";
		// メインメニュー
		m_strings[StringKey.start_game.ordinal()] = "対局開始！";
		// Main menu entries. retry_this_kyoku and return_to_game also sit in this block, so the
		// block is not limited to top-level menu choices.
		m_strings[StringKey.view_record.ordinal()] = "戦績を見る";
		m_strings[StringKey.option_settings.ordinal()] = "オプション設定";
		m_strings[StringKey.play_online.ordinal()] = "オンライン対戦";
		m_strings[StringKey.view_rule.ordinal()] = "ルールを確認する";
		m_strings[StringKey.retry_this_kyoku.ordinal()] = "今の局をやり直す";
		m_strings[StringKey.return_to_game.ordinal()] = "ゲームに戻る";
		// ルール選択
		m_strings[StringKey.rule_basic.ordinal()] = "標準ルール";
		// Uses half-width commas (､) inside the rule title. rule_wareme_tobi_exp on another line
		// spells out the red-five tiles this preset adds.
		m_strings[StringKey.rule_wareme_tobi.ordinal()] = "ワレメ､飛び､赤五入り";
		m_strings[StringKey.rule_tonpu.ordinal()] = "東風戦";
		m_strings[StringKey.rule_sanma.ordinal()] = "サンマ";
		m_strings[StringKey.rule_custom1.ordinal()] = "カスタムルール１";
		m_strings[StringKey.rule_custom2.ordinal()] = "カスタムルール２";
		m_strings[StringKey.rule_basic_exp.ordinal()] = "まうじゃん標準ルールです。";
		// States the concrete red-five counts: two red five-pin, one red five-man and one red
		// five-sou. The English text for the same key only says that red fives and wareme are
		// used.
		m_strings[StringKey.rule_wareme_tobi_exp.ordinal()] = "赤五筒2枚､赤五萬1枚､赤五索1枚が入ります｡";
		m_strings[StringKey.rule_tonpu_exp.ordinal()] = "南入しません。";
		m_strings[StringKey.rule_sanma_exp.ordinal()] = "三人麻雀です。";
		// A single explanation key serves both custom rule slots; there is no separate
		// rule_custom1_exp or rule_custom2_exp.
		m_strings[StringKey.rule_custom_exp.ordinal()] = "自由にルールを設定できます。";
		// 煽りメッセージ
		m_strings[StringKey.aori_start1.ordinal()] = "半荘を4回繰り返し、全員を打ち負かそう！";
		// The opening lines of the tournament sequence: play four games and beat everyone,
		// starting with the weakest opponents.
		m_strings[StringKey.aori_start2.ordinal()] = "まずは1回戦、弱い相手から倒していくぞ！";
		// Advancement conditions: second place or better advances, and the top line says first
		// place wins the whole tournament.
		m_strings[StringKey.aori_2iijou.ordinal()] = "２位以上で勝ち抜きです！";
		m_strings[StringKey.aori_top.ordinal()] = "トップをとれば優勝です！";
		// 勝ち抜き戦モード
		m_strings[StringKey.kachinuki_1_mentsu.ordinal()] = "一回戦　対戦相手";
		// Headers for the opponent list of each of the four tournament rounds. The
		// kachinuki_1st_game to 4th_game keys below give the bare round names.
		m_strings[StringKey.kachinuki_2_mentsu.ordinal()] = "二回戦　対戦相手";
		m_strings[StringKey.kachinuki_3_mentsu.ordinal()] = "三回戦　対戦相手";
		m_strings[StringKey.kachinuki_4_mentsu.ordinal()] = "四回戦　対戦相手";
		m_strings[StringKey.kachinuki_1st_game.ordinal()] = "一回戦";
		m_strings[StringKey.kachinuki_2nd_game.ordinal()] = "二回戦";
		m_strings[StringKey.kachinuki_3rd_game.ordinal()] = "三回戦";
		m_strings[StringKey.kachinuki_4th_game.ordinal()] = "四回戦";
		m_strings[StringKey.kachinuki_record.ordinal()] = "勝ち抜き戦履歴";
		// These tournament statistics labels end in a full-width colon, so the number is expected
		// to follow directly on the same line. The English versions use ASCII colons instead.
		m_strings[StringKey.kachinuki_highscore.ordinal()] = "ハイスコア：";
		m_strings[StringKey.kachinuki_plays.ordinal()] = "総プレイ数：";
		m_strings[StringKey.kachinuki_1_clears.ordinal()] = "一回戦突破：";
		m_strings[StringKey.kachinuki_2_clears.ordinal()] = "二回戦突破：";
		m_strings[StringKey.kachinuki_3_clears.ordinal()] = "三回戦突破：";
		m_strings[StringKey.kachinuki_all_clears.ordinal()] = "優勝：";
		m_strings[StringKey.kachinuki_get_point.ordinal()] = "獲得pnt:";
		m_strings[StringKey.kachinuki_end_point.ordinal()] = "最終ポイント： ";
		m_strings[StringKey.gameover.ordinal()] = "ゲームオーバー";
		m_strings[StringKey.gameover_exp.ordinal()] = "あなたは力尽きました…";
		// One sentence is split across gameover1_1 and gameover1_2, and the break falls inside a
		// verb. Each half is meaningless alone and reads correctly only when the two keys are
		// shown in order.
		m_strings[StringKey.gameover1_1.ordinal()] = "勝ち抜き戦モードではトップか２位に入ら";
		m_strings[StringKey.gameover1_2.ordinal()] = "ないと次のステージに進めません。";
		// Same split as the previous pair, here for the final-round rule that only first place
		// avoids game over.
		m_strings[StringKey.gameover2_1.ordinal()] = "決勝戦ではトップをとらないとゲームオー";
		m_strings[StringKey.gameover2_2.ordinal()] = "バーになります。";
		// 交代メッセージ
		m_strings[StringKey.koutai_mes1.ordinal()] = "3位の";
		m_strings[StringKey.koutai_mes2.ordinal()] = "と4位の";
		m_strings[StringKey.koutai_mes3.ordinal()] = "が抜け、";
		m_strings[StringKey.koutai_mes4.ordinal()] = "と";
		m_strings[StringKey.koutai_mes5.ordinal()] = "が入ります。";
		// 優勝
		m_strings[StringKey.kachinuki_congratulation1.ordinal()] = "★おめでとうございます★";
		// Second line of the tournament victory message, after the starred congratulation line.
		m_strings[StringKey.kachinuki_congratulation2.ordinal()] = "全員を勝ち抜きました！";
		m_strings[StringKey.update_highscore.ordinal()] = "ハイスコア更新！";
		// オプション項目名
		m_strings[StringKey.option_name_reachauto.ordinal()] = "リーチ後オート";
		// The *2 variants repeat the option name in half-width katakana, a shorter form of the
		// full-width label on the line above. The English set uses identical text for both keys.
		m_strings[StringKey.option_name_reachauto2.ordinal()] = "ﾘｰﾁ後ｵｰﾄ";
		m_strings[StringKey.option_name_antichonbo.ordinal()] = "チョンボ防止";
		m_strings[StringKey.option_name_antichonbo2.ordinal()] = "ﾁｮﾝﾎﾞ防止";
		// openmode has only a half-width form and no *2 key, unlike reachauto and antichonbo.
		m_strings[StringKey.option_name_openmode.ordinal()] = "ｵｰﾌﾟﾝﾓｰﾄﾞ";
		m_strings[StringKey.option_name_fukidashi.ordinal()] = "吹き出し";
		m_strings[StringKey.option_name_vibrate.ordinal()] = "バイブ";
		m_strings[StringKey.option_name_se.ordinal()] = "効果音";
		m_strings[StringKey.option_name_speed.ordinal()] = "進行速度";
		m_strings[StringKey.option_name_language.ordinal()] = "言語";
		// ソフトキーメッセージ
		m_strings[StringKey.mes_return_to_mainmenu.ordinal()] = "メインメニューに戻ります。";
		// Dialog texts for returning to the main menu, resetting rules and quitting. mes_end_app1
		// and mes_end_app2 form one prompt over two keys.
		m_strings[StringKey.mes_confirm_return_to_mainmenu.ordinal()] = "メインメニューに戻りますか？";
		m_strings[StringKey.mes_reset_rule.ordinal()] = "ルール設定を最初の状態に戻します。よろしいですか？";
		m_strings[StringKey.mes_title_reset_rule.ordinal()] = "ルール設定の初期化";
		m_strings[StringKey.confirm.ordinal()] = "確認";
		m_strings[StringKey.mes_end_app1.ordinal()] = "このアプリを終了します。";
		m_strings[StringKey.mes_end_app2.ordinal()] = "よろしいですか？";
		// 場の情報
		m_strings[StringKey.agari_mes_tsumo.ordinal()] = "{0}の自摸和";
		// Holds two positional markers: {0} is the winner and {1} the player who discarded. The
		// English text for this key keeps both markers in the same order, so whatever fills them
		// must supply the winner first.
		m_strings[StringKey.agari_mes_ron.ordinal()] = "{0}の{1}からの栄和";
		// Has one marker, {0}, followed by a full-width space before the penalty word.
		m_strings[StringKey.chonbo_mes.ordinal()] = "{0}　チョンボ！";
		// テロップ情報
		m_strings[StringKey.telop_choose_sutehai.ordinal()] = "牌を選んでください";
		// Error banners shown when the player's chosen action is refused. Each key names the rule
		// that blocks it: riichi discard, missing stick, kuikae, furiten, not ready, no win, kan
		// after riichi, sakizuke, two-han minimum or no yaku.
		m_strings[StringKey.telop_cannot_reach.ordinal()] = "この打牌ではリーチできません！";
		m_strings[StringKey.telop_no_reach_bou.ordinal()] = "リーチ棒を出せません！";
		m_strings[StringKey.telop_cannot_kuikae.ordinal()] = "食い替えはできません！";
		m_strings[StringKey.telop_furiten.ordinal()] = "フリテンです！";
		m_strings[StringKey.telop_noten.ordinal()] = "テンパイしていません！";
		m_strings[StringKey.telop_cannot_agari.ordinal()] = "あがれません！";
		// Uses half-width katakana for riichi (ﾘｰﾁ), like the btn_reach and
		// rule_name_kan_after_reach labels.
		m_strings[StringKey.telop_kan_after_reach.ordinal()] = "ﾘｰﾁ後に手牌構成を変えました！";
		m_strings[StringKey.telop_kansaki.ordinal()] = "完全先付けです！あがれません！";
		m_strings[StringKey.telop_ryanshiba.ordinal()] = "二飜しばりです！あがれません！";
		m_strings[StringKey.telop_yaku_nashi.ordinal()] = "役がありません！";
		// 戦績画面
		m_strings[StringKey.your_record.ordinal()] = "あなたの戦績";
		// Section headings of the records screen, followed by counter labels and ratio labels that
		// pair with them, such as rec_agaris with rec_agari_ratio.
		m_strings[StringKey.rec_basic.ordinal()] = "基本";
		m_strings[StringKey.rec_score.ordinal()] = "点数";
		m_strings[StringKey.rec_rank.ordinal()] = "順位";
		m_strings[StringKey.rec_agari.ordinal()] = "和了";
		m_strings[StringKey.rec_yaku.ordinal()] = "役";
		m_strings[StringKey.rec_kyokus.ordinal()] = "プレイ局数";
		m_strings[StringKey.rec_plays.ordinal()] = "有効プレイ数";
		m_strings[StringKey.rec_agaris.ordinal()] = "和了数";
		m_strings[StringKey.rec_agari_ratio.ordinal()] = "和了率";
		m_strings[StringKey.rec_furikomis.ordinal()] = "振り込み数";
		m_strings[StringKey.rec_furikomi_ratio.ordinal()] = "振り込み率";
		m_strings[StringKey.rec_chonbos.ordinal()] = "チョンボ数";
		m_strings[StringKey.rec_chonbo_ratio.ordinal()] = "チョンボ率";
		m_strings[StringKey.rec_nakis.ordinal()] = "鳴き数";
		m_strings[StringKey.rec_naki_ratio.ordinal()] = "鳴き数・局平均";
		// These sub-row labels start with a full-width ideographic space as indentation. The
		// English versions use two ASCII spaces, which may render at a different width.
		m_strings[StringKey.rec_high_score.ordinal()] = "　最高点";
		m_strings[StringKey.rec_low_score.ordinal()] = "　最低点";
		m_strings[StringKey.rec_average_score.ordinal()] = "　平均点";
		m_strings[StringKey.rec_end_score.ordinal()] = "終了時持ち点";
		m_strings[StringKey.rec_genten.ordinal()] = "配給原点";
		m_strings[StringKey.rec_no_record.ordinal()] = "記録がありません";
		// Rank rows use the same leading full-width space indentation as the score rows above.
		m_strings[StringKey.rec_top.ordinal()] = "　トップ";
		m_strings[StringKey.rec_2nd.ordinal()] = "　２位";
		m_strings[StringKey.rec_3rd.ordinal()] = "　３位";
		m_strings[StringKey.rec_4th.ordinal()] = "　４位";
		m_strings[StringKey.rec_agari_fans.ordinal()] = "和がったときの飜数";
		m_strings[StringKey.rec_high_not_doras.ordinal()] = "　最高(ドラ含まず)";
		m_strings[StringKey.rec_high_doras.ordinal()] = "　最高(ドラ含む)";
		m_strings[StringKey.rec_ave_not_doras.ordinal()] = "　平均(ドラ含まず)";
		m_strings[StringKey.rec_ave_doras.ordinal()] = "　平均(ドラ含む)";
		m_strings[StringKey.rec_menzen_ratio.ordinal()] = "門前率";
		m_strings[StringKey.rec_menzen_dama_ratio.ordinal()] = "門前ダマ率";
		// 場の状況
		m_strings[StringKey.cha_ton.ordinal()] = "東家";
		// Seat wind names for the four seats. The sanma and yonma keys that follow label the
		// three-player and four-player modes.
		m_strings[StringKey.cha_nan.ordinal()] = "南家";
		m_strings[StringKey.cha_sha.ordinal()] = "西家";
		m_strings[StringKey.cha_pe.ordinal()] = "北家";
		m_strings[StringKey.sanma.ordinal()] = "三麻";
		m_strings[StringKey.yonma.ordinal()] = "四麻";
		m_strings[StringKey.noten.ordinal()] = "ノーテン";
		m_strings[StringKey.tenpai.ordinal()] = "テンパイ";
		m_strings[StringKey.karaten.ordinal()] = "カラテン";
		m_strings[StringKey.wait_hai.ordinal()] = "待ち牌";
		m_strings[StringKey.remain.ordinal()] = "残り";
		// remain2 is a one-character short form of remain, and its English text is an abbreviation
		// too.
		m_strings[StringKey.remain2.ordinal()] = "残";
		m_strings[StringKey.fan.ordinal()] = "飜";
		m_strings[StringKey.fu.ordinal()] = "符";
		m_strings[StringKey.score_pnt.ordinal()] = "点";
		m_strings[StringKey.bashogime.ordinal()] = "場所決め";
		m_strings[StringKey.end_a_game.ordinal()] = "対局終了";
		m_strings[StringKey.ryukyoku.ordinal()] = "流局";
		// Short label for the two-han minimum state. The longer explanations are under
		// rule_name_ryanshiba and rule_exp_ryanshiba.
		m_strings[StringKey.ryanshiba.ordinal()] = "二縛";
		m_strings[StringKey.oya.ordinal()] = "親";
		m_strings[StringKey.ko.ordinal()] = "子";
		m_strings[StringKey.sancha_ho.ordinal()] = "三家和";
		m_strings[StringKey.all_reach.ordinal()] = "四人リーチ";
		m_strings[StringKey.sukan_nagare.ordinal()] = "四槓流れ";
		m_strings[StringKey.kyushu_kyuhai.ordinal()] = "九種九牌";
		m_strings[StringKey.sufontsu_renta.ordinal()] = "四風子連打";
		// Labels for fu breakdown rows. fu_chitoi holds the same text as yaku_chitoi but is a
		// separate key, so either can be changed without affecting the other.
		m_strings[StringKey.fu_futei.ordinal()] = "副底";
		m_strings[StringKey.fu_kafu.ordinal()] = "加符";
		m_strings[StringKey.fu_tsumo.ordinal()] = "ツモ符";
		m_strings[StringKey.fu_penchan.ordinal()] = "辺張";
		m_strings[StringKey.fu_kanchan.ordinal()] = "嵌張";
		m_strings[StringKey.fu_tanki.ordinal()] = "単騎";
		m_strings[StringKey.fu_chitoi.ordinal()] = "七対子";
		m_strings[StringKey.fu_other.ordinal()] = "特例";
		// 満貫情報
		m_strings[StringKey.mangan_none.ordinal()] = "";
		// Limit-hand tier names in ascending order after the empty mangan_none entry: mangan,
		// haneman, baiman, sanbaiman, then yakuman.
		m_strings[StringKey.mangan.ordinal()] = "満貫";
		m_strings[StringKey.mangan_haneman.ordinal()] = "ハネ満";
		m_strings[StringKey.mangan_baiman.ordinal()] = "倍満";
		m_strings[StringKey.mangan_3baiman.ordinal()] = "三倍満";
		m_strings[StringKey.mangan_yakuman.ordinal()] = "役満";
		// チョンボ情報
		m_strings[StringKey.chonbo_noten_reach.ordinal()] = "ノーテンリーチ";
		// Names of each chombo cause. The last three keys end in a full stop, while the first five
		// are bare nouns.
		m_strings[StringKey.chonbo_kan_after_reach.ordinal()] = "構成変え暗槓";
		m_strings[StringKey.chonbo_karaten_reach.ordinal()] = "カラテンリーチ";
		m_strings[StringKey.chonbo_furiten_reach.ordinal()] = "フリテンリーチ";
		m_strings[StringKey.chonbo_furiten.ordinal()] = "フリテン";
		// Same idea as telop_ryanshiba but a separate key with different ending punctuation, so
		// the two texts can diverge.
		m_strings[StringKey.chonbo_ryanshiba.ordinal()] = "二飜しばりです。";
		m_strings[StringKey.chonbo_kansaki.ordinal()] = "完全先付けです。";
		m_strings[StringKey.chonbo_yaku_nashi.ordinal()] = "役がありません。";
		// オプション選択項目
		m_strings[StringKey.option_sel_off.ordinal()] = "ＯＦＦ";
		// ON and OFF use full-width Latin letters in Japanese and ASCII in English, so widths
		// differ between languages.
		m_strings[StringKey.option_sel_on.ordinal()] = "ＯＮ";
		m_strings[StringKey.option_sel_mute.ordinal()] = "ﾐｭｰﾄ";
		m_strings[StringKey.option_sel_vol1.ordinal()] = "♪１";
		// Volume choices with a digit. The *_2 keys below repeat the scale as note symbols only,
		// one to three notes.
		m_strings[StringKey.option_sel_vol2.ordinal()] = "♪２";
		m_strings[StringKey.option_sel_vol3.ordinal()] = "♪３";
		m_strings[StringKey.option_sel_vol1_2.ordinal()] = "♪";
		m_strings[StringKey.option_sel_vol2_2.ordinal()] = "♪♪";
		m_strings[StringKey.option_sel_vol3_2.ordinal()] = "♪♪♪";
		m_strings[StringKey.option_sel_slow.ordinal()] = "遅い";
		// Four speed choices from slow to no wait.
		m_strings[StringKey.option_sel_normal.ordinal()] = "普通";
		m_strings[StringKey.option_sel_fast.ordinal()] = "速い";
		m_strings[StringKey.option_sel_nowait.ordinal()] = "最速";
		m_strings[StringKey.option_sel_ok.ordinal()] = "設定完了";
		m_strings[StringKey.option_sel_cancel.ordinal()] = "取り消し";
		// Each language's own name as written in the current language. In Japanese mode the
		// English choice reads as the Japanese word for English, not as the word English.
		m_strings[StringKey.option_sel_japanese.ordinal()] = "日本語";
		m_strings[StringKey.option_sel_english.ordinal()] = "英語";
		// ボタン
		m_strings[StringKey.btn_dahai.ordinal()] = "打牌";
		// The riichi button text includes the discard in parentheses, because pressing it also
		// discards. The English label drops that part.
		m_strings[StringKey.btn_reach.ordinal()] = "ﾘｰﾁ(打牌)";
		m_strings[StringKey.btn_pon.ordinal()] = "ポン";
		m_strings[StringKey.btn_kan.ordinal()] = "カン";
		m_strings[StringKey.btn_chi.ordinal()] = "チー";
		m_strings[StringKey.btn_ron.ordinal()] = "ロン";
		m_strings[StringKey.btn_tsumo.ordinal()] = "ツモ";
		// Two buttons for declining an offered call or win, both shown beside the call buttons
		// above.
		m_strings[StringKey.btn_nagashi.ordinal()] = "流し";
		m_strings[StringKey.btn_toshi.ordinal()] = "通し";
		// ソフトキーラベル
		m_strings[StringKey.softkey_return.ordinal()] = "戻る";
		m_strings[StringKey.softkey_cancel.ordinal()] = "取消";
		m_strings[StringKey.softkey_default.ordinal()] = "デフォルト";
		m_strings[StringKey.softkey_decide.ordinal()] = "決定";
		m_strings[StringKey.softkey_end.ordinal()] = "終了";
		m_strings[StringKey.softkey_finish.ordinal()] = "設定完了";
		m_strings[StringKey.softkey_4ma.ordinal()] = "四麻情報";
		m_strings[StringKey.softkey_3ma.ordinal()] = "三麻情報";
		// Starts with a ▼ marker that the English rule label does not have.
		m_strings[StringKey.softkey_rule.ordinal()] = "▼ルール";
		m_strings[StringKey.softkey_manual.ordinal()] = "マニュアル";
		m_strings[StringKey.softkey_menu.ordinal()] = "メニュー";
		// 吹き出し
		m_strings[StringKey.fukidashi_reach.ordinal()] = "リーチ";
		// Call balloons reuse the same words as the matching btn_ keys but under separate keys.
		m_strings[StringKey.fukidashi_pon.ordinal()] = "ポン";
		m_strings[StringKey.fukidashi_kan.ordinal()] = "カン";
		m_strings[StringKey.fukidashi_chi.ordinal()] = "チー";
		// 順位
		m_strings[StringKey.rank_1.ordinal()] = "一位";
		// Rank labels. rank_1 is separate from rec_top, so the records screen and the result text
		// can word first place differently.
		m_strings[StringKey.rank_2.ordinal()] = "二位";
		m_strings[StringKey.rank_3.ordinal()] = "三位";
		m_strings[StringKey.rank_4.ordinal()] = "四位";
		// 局
		m_strings[StringKey.kyoku_t1.ordinal()] = "東一局";
		// Sixteen hand names, four groups of four keys (t, n, s, p), filled in the same order as
		// the English East 1 to North 4 entries.
		m_strings[StringKey.kyoku_t2.ordinal()] = "東二局";
		m_strings[StringKey.kyoku_t3.ordinal()] = "東三局";
		m_strings[StringKey.kyoku_t4.ordinal()] = "東四局";
		m_strings[StringKey.kyoku_n1.ordinal()] = "南一局";
		m_strings[StringKey.kyoku_n2.ordinal()] = "南二局";
		m_strings[StringKey.kyoku_n3.ordinal()] = "南三局";
		m_strings[StringKey.kyoku_n4.ordinal()] = "南四局";
		m_strings[StringKey.kyoku_s1.ordinal()] = "西一局";
		m_strings[StringKey.kyoku_s2.ordinal()] = "西二局";
		m_strings[StringKey.kyoku_s3.ordinal()] = "西三局";
		m_strings[StringKey.kyoku_s4.ordinal()] = "西四局";
		m_strings[StringKey.kyoku_p1.ordinal()] = "北一局";
		m_strings[StringKey.kyoku_p2.ordinal()] = "北二局";
		m_strings[StringKey.kyoku_p3.ordinal()] = "北三局";
		m_strings[StringKey.kyoku_p4.ordinal()] = "北四局";
		// Mode titles and the rule settings heading. kachinuki_mode and kachinukisen are two
		// lengths of the tournament name.
		m_strings[StringKey.free_mode.ordinal()] = "フリー対局モード";
		m_strings[StringKey.kachinuki_mode.ordinal()] = "勝ち抜き戦モード";
		m_strings[StringKey.kachinukisen.ordinal()] = "勝ち抜き戦";
		m_strings[StringKey.rule_settings.ordinal()] = "ルール詳細設定";
		// ルール詳細設定
		m_strings[StringKey.rule_explain1.ordinal()] = "ルール解説≪";
		// Closing bracket that pairs with the opening phrase in rule_explain1, so the rule name is
		// expected between them. English supplies only the opening phrase.
		m_strings[StringKey.rule_explain2.ordinal()] = "≫";
		// ルール詳細設定の項目名
		m_strings[StringKey.taku_rule.ordinal()] = "この卓のルール";
		// Item labels on the detailed rule screen. Each has a matching rule_exp_ entry below with
		// the same suffix, and rule_sel_ values supply the choices.
		m_strings[StringKey.rule_name_players.ordinal()] = "対局者数";
		m_strings[StringKey.rule_name_kuitan.ordinal()] = "食いタン";
		m_strings[StringKey.rule_name_kansaki.ordinal()] = "完全先付け";
		m_strings[StringKey.rule_name_pao.ordinal()] = "包";
		m_strings[StringKey.rule_name_buttobi.ordinal()] = "ぶっとび";
		m_strings[StringKey.rule_name_wareme.ordinal()] = "割れ目";
		m_strings[StringKey.rule_name_kuikae.ordinal()] = "食い替え";
		m_strings[StringKey.rule_name_ryanshiba.ordinal()] = "二飜縛り";
		// Label reads 30 fu 4 han. The choices for it are rule_sel_7700 and rule_sel_mangan.
		m_strings[StringKey.rule_name_77mangan.ordinal()] = "30符4飜";
		// Ends in the topic particle は, so it reads on into the chosen value: karaten counts as
		// noten or as tenpai, from rule_sel_noten and rule_sel_tenpai.
		m_strings[StringKey.rule_name_karaten.ordinal()] = "カラテンは";
		m_strings[StringKey.rule_name_pinzumo.ordinal()] = "ピンヅモ";
		m_strings[StringKey.rule_name_0tenreach.ordinal()] = "無点棒リーチ";
		m_strings[StringKey.rule_name_agariyame.ordinal()] = "ｵｰﾗｽﾄｯﾌﾟ親";
		m_strings[StringKey.rule_name_ronsel.ordinal()] = "重複ロン";
		m_strings[StringKey.rule_name_ippatsu.ordinal()] = "一発";
		m_strings[StringKey.rule_name_uradora.ordinal()] = "裏ドラ";
		m_strings[StringKey.rule_name_kanura.ordinal()] = "カン裏ドラ";
		m_strings[StringKey.rule_name_aka5man.ordinal()] = "赤五萬";
		m_strings[StringKey.rule_name_aka5pin.ordinal()] = "赤五筒";
		m_strings[StringKey.rule_name_aka5so.ordinal()] = "赤五索";
		m_strings[StringKey.rule_name_game_length.ordinal()] = "局数";
		m_strings[StringKey.rule_name_mochiten.ordinal()] = "配給原点";
		m_strings[StringKey.rule_name_noten_oyanagare.ordinal()] = "ﾉｰﾃﾝ親流れ";
		m_strings[StringKey.rule_name_kan_after_reach.ordinal()] = "ﾘｰﾁ後の暗槓";
		// Also ends in は, reading on into rule_sel_hyojihai or rule_sel_nexthai: dora is the
		// indicator tile itself or the next tile.
		m_strings[StringKey.rule_name_doraplus.ordinal()] = "ドラは";
		// ルールの説明
		m_strings[StringKey.rule_exp_players.ordinal()] = "ゲームに参加できる人数です。通常は四人で行います。「三人」の場合、三麻ルールが適用されます。";
		m_strings[StringKey.rule_exp_kuitan.ordinal()] = "鳴いても断幺九が付きます。";
		m_strings[StringKey.rule_exp_kansaki.ordinal()] = "飜牌での役の後付けができません。また、役が確定していなければロンあがりできません。";
		m_strings[StringKey.rule_exp_pao.ordinal()] = "鳴かせて相手の役満が確定した場合、鳴かせた人の責任払いになります。";
		m_strings[StringKey.rule_exp_buttobi.ordinal()] = "持ち点がマイナスになった時点でゲームが終了します。";
		m_strings[StringKey.rule_exp_wareme.ordinal()] = "ツモ牌を最初に取り出す位置に座っているプレイヤーの点数の収入・支出が2倍になります。";
		m_strings[StringKey.rule_exp_kuikae.ordinal()] = "すでにできている面子の構成をずらすような鳴きのことです。";
		// Gives the threshold of five or more honba for the two-han minimum. The English
		// explanation states the same count in counter sticks.
		m_strings[StringKey.rule_exp_ryanshiba.ordinal()] = "5本場以上の場合に、二飜以上の役がないとあがれなくなります。";
		// Explains the two choices: the 7700 points a 30 fu 4 han hand normally scores, or
		// rounding it up to a mangan of 8000.
		m_strings[StringKey.rule_exp_77mangan.ordinal()] = "本来の計算では7700点となるあがり点を、満貫(8000点)とするルールもあります。";
		m_strings[StringKey.rule_exp_karaten.ordinal()] = "待ち牌がすでになくなっているテンパイをカラテンと呼び、ノーテン扱いにするルールもあります。";
		// Quotes 「なし」, the Japanese rule_sel_nashi text: with it, pinfu counts only on ron.
		m_strings[StringKey.rule_exp_pinzumo.ordinal()] = "平和をツモあがりすること。「なし」の場合、平和はロンあがりのみ、役が成立します。";
		// Quotes 「不可」 from rule_sel_fuka and gives the 1000-point floor below which riichi is
		// blocked.
		m_strings[StringKey.rule_exp_0tenreach.ordinal()] = "「不可」の場合、持ち点が1000点未満の状態ではリーチをかけられなくなります。";
		m_strings[StringKey.rule_exp_agariyame.ordinal()] = "トップの親が、ゲーム最後の局(オーラス)であがった場合に、連荘とするか終了とするかを決めます。";
		m_strings[StringKey.rule_exp_ronsel.ordinal()] = "一つの捨て牌に対して二人以上のプレイヤーがロンした場合に、あがることができるプレイヤーの範囲を決めます。";
		m_strings[StringKey.rule_exp_ippatsu.ordinal()] = "リーチをかけてから一巡目であがった場合につく役です。";
		m_strings[StringKey.rule_exp_uradora.ordinal()] = "リーチをかけてあがった場合に、ドラ表示牌の下段にある牌もドラ表示牌として扱います。";
		m_strings[StringKey.rule_exp_kanura.ordinal()] = "リーチをかけてあがった場合に、カンドラ表示牌の下段にある牌もドラ表示牌として扱います。";
		// The three red-five explanations carry identical Japanese text under separate keys. The
		// English versions name each suit, so the keys cannot be merged without losing that.
		m_strings[StringKey.rule_exp_aka5man.ordinal()] = "4枚ある牌の内、指定した枚数が赤牌になります。赤牌はドラ扱いになります。";
		m_strings[StringKey.rule_exp_aka5pin.ordinal()] = "4枚ある牌の内、指定した枚数が赤牌になります。赤牌はドラ扱いになります。";
		m_strings[StringKey.rule_exp_aka5so.ordinal()] = "4枚ある牌の内、指定した枚数が赤牌になります。赤牌はドラ扱いになります。";
		// Describes three game lengths matching rule_sel_tonpusen, rule_sel_tonnansen and
		// rule_sel_1chansen. The longest runs to the North round, or the West round in
		// three-player games.
		m_strings[StringKey.rule_exp_game_length.ordinal()] = "1ゲームの長さ。東風戦は東場のみ、東南戦は南場まで、一荘戦は北場(三麻では西場)までとなります。";
		m_strings[StringKey.rule_exp_mochiten.ordinal()] = "ゲーム開始時の各自の持ち点です。";
		m_strings[StringKey.rule_exp_noten_oyanagare.ordinal()] = "流局時に親がノーテンの場合、次のプレイヤーに親が移ります。";
		m_strings[StringKey.rule_exp_kan_after_reach.ordinal()] = "リーチをかけた後の暗カンの許容範囲を決めます。面子構成を変更しない範囲で許すのが一般的です。";
		m_strings[StringKey.rule_exp_doraplus.ordinal()] = "通常はドラ表示牌の次の柄がドラになります。";
		// 詳細設定の選択肢
		m_strings[StringKey.rule_sel_pl4.ordinal()] = "四人";
		// Choice labels shared across rule items. ari/nashi and ka/fuka are two yes/no pairs with
		// different wording for different items.
		m_strings[StringKey.rule_sel_pl3.ordinal()] = "三人";
		m_strings[StringKey.rule_sel_ari.ordinal()] = "あり";
		m_strings[StringKey.rule_sel_nashi.ordinal()] = "なし";
		m_strings[StringKey.rule_sel_ka.ordinal()] = "可";
		m_strings[StringKey.rule_sel_fuka.ordinal()] = "不可";
		// Digits written as text, so the same key shows identically in both languages; the English
		// loader writes the same digits.
		m_strings[StringKey.rule_sel_7700.ordinal()] = "7700";
		m_strings[StringKey.rule_sel_mangan.ordinal()] = "満貫";
		m_strings[StringKey.rule_sel_noten.ordinal()] = "ノーテン";
		m_strings[StringKey.rule_sel_tenpai.ordinal()] = "テンパイ";
		m_strings[StringKey.rule_sel_agari_renchan.ordinal()] = "和了連荘";
		m_strings[StringKey.rule_sel_agari_end.ordinal()] = "和了終了";
		m_strings[StringKey.rule_sel_atamahane.ordinal()] = "頭ハネ";
		// The double-ron and triple-ron choices use half-width katakana; atamahane uses full text.
		m_strings[StringKey.rule_sel_daburon.ordinal()] = "ﾀﾞﾌﾞﾙﾛﾝ可";
		m_strings[StringKey.rule_sel_triple_ron.ordinal()] = "ﾄﾘﾌﾟﾙﾛﾝ可";
		// Plain digit choices, used for counts such as the red-five numbers.
		m_strings[StringKey.rule_sel_1.ordinal()] = "1";
		m_strings[StringKey.rule_sel_2.ordinal()] = "2";
		m_strings[StringKey.rule_sel_3.ordinal()] = "3";
		m_strings[StringKey.rule_sel_4.ordinal()] = "4";
		m_strings[StringKey.rule_sel_tonpusen.ordinal()] = "東風戦";
		m_strings[StringKey.rule_sel_tonnansen.ordinal()] = "東南戦";
		m_strings[StringKey.rule_sel_1chansen.ordinal()] = "一荘戦";
		// Starting-score choices. The matching English entries are the same digits.
		m_strings[StringKey.rule_sel_15000.ordinal()] = "15000";
		m_strings[StringKey.rule_sel_25000.ordinal()] = "25000";
		m_strings[StringKey.rule_sel_27000.ordinal()] = "27000";
		m_strings[StringKey.rule_sel_30000.ordinal()] = "30000";
		// Riichi-kan choices: wait unchanged or structure unchanged. The English
		// rule_exp_kan_after_reach refers to the second by its English text, Structure.
		m_strings[StringKey.rule_sel_machifuhen.ordinal()] = "待ち不変";
		m_strings[StringKey.rule_sel_koseifuhen.ordinal()] = "構成不変";
		// Dora choices that read on from rule_name_doraplus: the indicator tile itself or the tile
		// after it.
		m_strings[StringKey.rule_sel_hyojihai.ordinal()] = "表示牌";
		m_strings[StringKey.rule_sel_nexthai.ordinal()] = "次の牌";
		// Welcomeメッセージ
		m_strings[StringKey.hello_message_1.ordinal()] = "<p><b>ダウンロードしていただきありがとうございます。</b></p><p>このアプリは無料でご利用いただけます。不具合や気になる点がありましたらご連絡いただけますと助かります。連絡先はマニュアル内「よくある質問」に記載してあります。</p>";
		// Welcome texts contain HTML paragraph and bold tags, so whatever shows them has to render
		// HTML rather than plain text.
		m_strings[StringKey.hello_message_netmj.ordinal()] = "<p>オンライン対戦アプリも用意していますので、そちらもよろしくお願い致します。</p>";
		m_strings[StringKey.hello_message_2.ordinal()] = "<p>雀士としての栄達を祈っております。</p><p>まうじゃんスタッフ一同</p>";
		m_strings[StringKey.btn_continue.ordinal()] = "続行";
		// {0} takes the winning hand's name; the slash separates it from the app name in the same
		// text.
		m_strings[StringKey.winning_message.ordinal()] = "{0}をあがりました！/まうじゃん";
		m_strings[StringKey.share.ordinal()] = "TwitterやFacebookで共有";
		m_strings[StringKey.authentication.ordinal()] = "認証";
		m_strings[StringKey.send_feed_success.ordinal()] = "投稿が完了しました。";
		m_strings[StringKey.failed_to_auth.ordinal()] = "認証されませんでした。";
		m_strings[StringKey.error_on_communicate.ordinal()] = "通信中にエラーが発生しました。";
		m_strings[StringKey.retry_communication.ordinal()] = "通信しなおす";
		m_strings[StringKey.sharing_message.ordinal()] = "メッセージの投稿";
		m_strings[StringKey.sharing_in_progress.ordinal()] = "投稿処理中です...";
		// Posting flow texts: authentication, success, failure, retry, progress and reusing the
		// previous account.
		m_strings[StringKey.reuse_account.ordinal()] = "前回と同じアカウントで投稿しますか？";
		m_strings[StringKey.are_you_tired.ordinal()] = "お疲れですか？";
		m_strings[StringKey.other_games.ordinal()] = "他のゲームで息抜き！";
	}

	/**
	 * Writes the English text into the same slots that loadJapaneseStrings uses. Some values are
	 * shared across keys or romanized terms, and some are empty where the Japanese text has a unit
	 * or suffix.
	 */
	private void loadEnglishStrings() {
		// English title for the same app_name key as the Japanese loader.
		m_strings[StringKey.app_name.ordinal()] = "Maujong";
		m_strings[StringKey.yaku_reach.ordinal()] = "Ready";
		m_strings[StringKey.yaku_ippatsu.ordinal()] = "One-shot";
		m_strings[StringKey.yaku_pinfu.ordinal()] = "No-points";
		m_strings[StringKey.yaku_ipeko.ordinal()] = "Double run";
		m_strings[StringKey.yaku_tanyao.ordinal()] = "All simples";
		m_strings[StringKey.yaku_fanpai.ordinal()] = "Honor tiles";
		m_strings[StringKey.yaku_tsumo.ordinal()] = "Self-pick";
		m_strings[StringKey.yaku_haitei.ordinal()] = "Last tile Tsumo";
		m_strings[StringKey.yaku_hotei.ordinal()] = "Last discard";
		m_strings[StringKey.yaku_rinshan.ordinal()] = "Dead wall draw";
		m_strings[StringKey.yaku_chankan.ordinal()] = "Robbing a quad";
		m_strings[StringKey.yaku_double_reach.ordinal()] = "Double-ready";
		m_strings[StringKey.yaku_chitoi.ordinal()] = "Seven pairs";
		m_strings[StringKey.yaku_chanta.ordinal()] = "Half outside";
		m_strings[StringKey.yaku_ittsu.ordinal()] = "Straight";
		m_strings[StringKey.yaku_sanshoku.ordinal()] = "3 color straight";
		m_strings[StringKey.yaku_sanshoku_dopon.ordinal()] = "3 color triplets";
		m_strings[StringKey.yaku_toitoi.ordinal()] = "All triplet hand";
		m_strings[StringKey.yaku_sananko.ordinal()] = "3 closed triplets";
		m_strings[StringKey.yaku_sankantsu.ordinal()] = "3 quads";
		m_strings[StringKey.yaku_shosangen.ordinal()] = "Little 3 dragons";
		m_strings[StringKey.yaku_honroto.ordinal()] = "Dirty terminals";
		m_strings[StringKey.yaku_sanrenko.ordinal()] = "3 consecutive triplets";
		m_strings[StringKey.yaku_ryanpeko.ordinal()] = "Double-double run";
		m_strings[StringKey.yaku_honitsu.ordinal()] = "Half-flush";
		m_strings[StringKey.yaku_junchan.ordinal()] = "Terminal in each set";
		m_strings[StringKey.yaku_chinitsu.ordinal()] = "Flush";
		m_strings[StringKey.yaku_renho.ordinal()] = "Hand of man";
		m_strings[StringKey.yaku_tenho.ordinal()] = "Heavenly hand";
		m_strings[StringKey.yaku_chiho.ordinal()] = "Earthly hand";
		m_strings[StringKey.yaku_daisangen.ordinal()] = "Big 3 dragons";
		m_strings[StringKey.yaku_tsuiso.ordinal()] = "All honors";
		m_strings[StringKey.yaku_sushiho.ordinal()] = "4 winds";
		m_strings[StringKey.yaku_chinroto.ordinal()] = "All terminals";
		m_strings[StringKey.yaku_sukantsu.ordinal()] = "4 quads";
		m_strings[StringKey.yaku_ryuiso.ordinal()] = "All green";
		m_strings[StringKey.yaku_suanko.ordinal()] = "4 closed triplets";
		m_strings[StringKey.yaku_kokushi.ordinal()] = "13 orphans";
		m_strings[StringKey.yaku_churen.ordinal()] = "Nine gates";
		m_strings[StringKey.yaku_13puto.ordinal()] = "13 unrelated tiles";
		m_strings[StringKey.yaku_daisharin.ordinal()] = "Great wheel";
		m_strings[StringKey.yaku_nagashi_mangan.ordinal()] = "Terminal discards";
		m_strings[StringKey.yaku_dora.ordinal()] = "Dora";
		m_strings[StringKey.yaku_surenko.ordinal()] = "4 consecutive triplets";
		m_strings[StringKey.yaku_1shoku3jun.ordinal()] = "3 identical sequences";
		m_strings[StringKey.yaku_1shoku4jun.ordinal()] = "4 identical sequences";
		// AI
		m_strings[StringKey.com_name1.ordinal()] = "Dummy K";
		m_strings[StringKey.com_name2.ordinal()] = "Pikotan";
		m_strings[StringKey.com_name3.ordinal()] = "Shaty";
		m_strings[StringKey.com_name4.ordinal()] = "Penta";
		m_strings[StringKey.com_name5.ordinal()] = "Shiro";
		m_strings[StringKey.com_name6.ordinal()] = "Kai";
		m_strings[StringKey.com_name7.ordinal()] = "Neo";
		m_strings[StringKey.com_name8.ordinal()] = "Asuna";
		m_strings[StringKey.com_name9.ordinal()] = "Kazuyan";
		m_strings[StringKey.com_exp1.ordinal()] = "Typical beginner. Maximum weakness.";
		// The com_exp lines are loose renderings of the Japanese ones. They add gendered pronouns
		// that the Japanese lines do not use.
		m_strings[StringKey.com_exp2.ordinal()] = "His decisions are always wrong.";
		m_strings[StringKey.com_exp3.ordinal()] = "She discards others' winning tile frequently.";
		m_strings[StringKey.com_exp4.ordinal()] = "His motto is to avoid danger.";
		m_strings[StringKey.com_exp5.ordinal()] = "He makes full use of stopgap measures.";
		m_strings[StringKey.com_exp6.ordinal()] = "He takes orthodox action.";
		m_strings[StringKey.com_exp7.ordinal()] = "She is prudent and never opens her hand.";
		m_strings[StringKey.com_exp8.ordinal()] = "She likes flush because she is showy lover.";
		m_strings[StringKey.com_exp9.ordinal()] = "He does not have any weak points.";
		// AIメッセージ
		m_strings[StringKey.com_mes_yoshikita.ordinal()] = "All right!";
		m_strings[StringKey.com_mes_ippatsukeshi.ordinal()] = "Interfere One-shot!";
		m_strings[StringKey.com_mes_soreda.ordinal()] = "It is mine!";
		m_strings[StringKey.com_mes_detawa.ordinal()] = "It came out!";
		m_strings[StringKey.com_mes_gufu.ordinal()] = "Oops!";
		m_strings[StringKey.com_mes_ojouzu.ordinal()] = "Not bad...";
		m_strings[StringKey.com_mes_yossha.ordinal()] = "Good!";
		m_strings[StringKey.com_mes_kitawa.ordinal()] = "It came!";
		m_strings[StringKey.com_mes_fufufu.ordinal()] = "hehe...";
		m_strings[StringKey.com_mes_fu.ordinal()] = "Okay...";
		m_strings[StringKey.com_mes_tententen.ordinal()] = "...";
		m_strings[StringKey.com_mes_ku.ordinal()] = "hmm...";
		m_strings[StringKey.com_mes_yatta.ordinal()] = "I made it!";
		m_strings[StringKey.com_mes_u_n.ordinal()] = "hmmm...";
		m_strings[StringKey.com_mes_achaa.ordinal()] = "Stone me!";
		m_strings[StringKey.com_mes_kuso.ordinal()] = "Damn it!";
		// ゲーム関係
		m_strings[StringKey.selected_mentsu1.ordinal()] = "Followings were chosen.";
		m_strings[StringKey.selected_mentsu2.ordinal()] = "Play with them?";
		m_strings[StringKey.yes.ordinal()] = "Yes";
		m_strings[StringKey.no.ordinal()] = "No";
		m_strings[StringKey.mainmenu.ordinal()] = "Main menu";
		m_strings[StringKey.select_mentsu.ordinal()] = "Choose opponents";
		m_strings[StringKey.select_rule.ordinal()] = "Choose a rule";
		m_strings[StringKey.player_name.ordinal()] = "You";
		m_strings[StringKey.agree.ordinal()] = "OK";
		m_strings[StringKey.confirm_ba.ordinal()] = "See state";
		m_strings[StringKey.to_next.ordinal()] = "Next";
		m_strings[StringKey.to_mainmenu.ordinal()] = "To mainmenu";
		m_strings[StringKey.cancel1.ordinal()] = "Cancel";
		// メインメニュー
		m_strings[StringKey.start_game.ordinal()] = "Start game!";
		m_strings[StringKey.view_record.ordinal()] = "Your records";
		m_strings[StringKey.option_settings.ordinal()] = "Settings";
		m_strings[StringKey.play_online.ordinal()] = "Play online";
		m_strings[StringKey.view_rule.ordinal()] = "See rule";
		m_strings[StringKey.retry_this_kyoku.ordinal()] = "Redo this kyoku";
		m_strings[StringKey.return_to_game.ordinal()] = "Return to game";
		// ルール選択
		m_strings[StringKey.rule_basic.ordinal()] = "Standard rule";
		// The English preset name is a general description, while the explanation under
		// rule_wareme_tobi_exp names red fives and wareme.
		m_strings[StringKey.rule_wareme_tobi.ordinal()] = "Inflation rule";
		m_strings[StringKey.rule_tonpu.ordinal()] = "Half game";
		m_strings[StringKey.rule_sanma.ordinal()] = "3 player";
		m_strings[StringKey.rule_custom1.ordinal()] = "Custom rule 1";
		m_strings[StringKey.rule_custom2.ordinal()] = "Custom rule 2";
		m_strings[StringKey.rule_basic_exp.ordinal()] = "Standard rule of Maujong.";
		m_strings[StringKey.rule_wareme_tobi_exp.ordinal()] = "Red-5 tiles are used and Wareme is applied.";
		// The English text says the game ends after the East round, which matches the Japanese
		// meaning of no South round.
		m_strings[StringKey.rule_tonpu_exp.ordinal()] = "A game ends after the last hand of the East round.";
		m_strings[StringKey.rule_sanma_exp.ordinal()] = "Three players game.";
		m_strings[StringKey.rule_custom_exp.ordinal()] = "You can customize a rule set freely.";
		// 煽りメッセージ
		m_strings[StringKey.aori_start1.ordinal()] = "Let's play 4 games and beat all members!";
		m_strings[StringKey.aori_start2.ordinal()] = "First game, beat the weakest members!";
		// English forms of the advancement conditions in the Japanese loader.
		m_strings[StringKey.aori_2iijou.ordinal()] = "You must gain top or 2nd place!";
		m_strings[StringKey.aori_top.ordinal()] = "You must rank top!";
		// 勝ち抜き戦モード
		m_strings[StringKey.kachinuki_1_mentsu.ordinal()] = "1st game  Opponents";
		m_strings[StringKey.kachinuki_2_mentsu.ordinal()] = "2nd game  Opponents";
		m_strings[StringKey.kachinuki_3_mentsu.ordinal()] = "3rd game  Opponents";
		m_strings[StringKey.kachinuki_4_mentsu.ordinal()] = "4th game  Opponents";
		m_strings[StringKey.kachinuki_1st_game.ordinal()] = "1st game";
		m_strings[StringKey.kachinuki_2nd_game.ordinal()] = "2nd game";
		m_strings[StringKey.kachinuki_3rd_game.ordinal()] = "3rd game";
		m_strings[StringKey.kachinuki_4th_game.ordinal()] = "4th game";
		m_strings[StringKey.kachinuki_record.ordinal()] = "Tournament records";
		m_strings[StringKey.kachinuki_highscore.ordinal()] = "High score: ";
		// These labels end with a colon, with or without a trailing space; High score and Final
		// pnt have one, so spacing before the value varies by key.
		m_strings[StringKey.kachinuki_plays.ordinal()] = "All plays:";
		m_strings[StringKey.kachinuki_1_clears.ordinal()] = "1st game win:";
		m_strings[StringKey.kachinuki_2_clears.ordinal()] = "2nd game win:";
		m_strings[StringKey.kachinuki_3_clears.ordinal()] = "3rd game win:";
		m_strings[StringKey.kachinuki_all_clears.ordinal()] = "Victory:";
		m_strings[StringKey.kachinuki_get_point.ordinal()] = "Point:";
		m_strings[StringKey.kachinuki_end_point.ordinal()] = "Final pnt: ";
		m_strings[StringKey.gameover.ordinal()] = "GAME OVER";
		m_strings[StringKey.gameover_exp.ordinal()] = "You lose...";
		// The sentence runs across gameover1_1 and gameover1_2, with the break falling at a word
		// boundary. Changing one half without the other breaks the sentence.
		m_strings[StringKey.gameover1_1.ordinal()] = "In the tournament mode, you need to";
		m_strings[StringKey.gameover1_2.ordinal()] = "gain the top or the 2nd place.";
		m_strings[StringKey.gameover2_1.ordinal()] = "In the finals, you need to gain the";
		m_strings[StringKey.gameover2_2.ordinal()] = "top.";
		// 交代メッセージ
		m_strings[StringKey.koutai_mes1.ordinal()] = "3rd";
		m_strings[StringKey.koutai_mes2.ordinal()] = "and 4th";
		m_strings[StringKey.koutai_mes3.ordinal()] = "drop out,";
		m_strings[StringKey.koutai_mes4.ordinal()] = "and";
		m_strings[StringKey.koutai_mes5.ordinal()] = "participate.";
		// 優勝
		m_strings[StringKey.kachinuki_congratulation1.ordinal()] = "Congratulations!";
		m_strings[StringKey.kachinuki_congratulation2.ordinal()] = "You won all the members!";
		m_strings[StringKey.update_highscore.ordinal()] = "High score has updated!";
		// オプション項目名
		m_strings[StringKey.option_name_reachauto.ordinal()] = "Richi-auto";
		// Both reachauto keys hold the same text, so there is no short form in English. The same
		// holds for the antichonbo pair below.
		m_strings[StringKey.option_name_reachauto2.ordinal()] = "Richi-auto";
		m_strings[StringKey.option_name_antichonbo.ordinal()] = "Guide";
		m_strings[StringKey.option_name_antichonbo2.ordinal()] = "Guide";
		m_strings[StringKey.option_name_openmode.ordinal()] = "Open mode";
		m_strings[StringKey.option_name_fukidashi.ordinal()] = "Balloon";
		m_strings[StringKey.option_name_vibrate.ordinal()] = "Vibration";
		m_strings[StringKey.option_name_se.ordinal()] = "SE";
		m_strings[StringKey.option_name_speed.ordinal()] = "Speed";
		m_strings[StringKey.option_name_language.ordinal()] = "Language";
		// ソフトキーメッセージ
		m_strings[StringKey.mes_return_to_mainmenu.ordinal()] = "It returns to the main menu.";
		m_strings[StringKey.mes_confirm_return_to_mainmenu.ordinal()] = "Do you want to return to the main menu?";
		m_strings[StringKey.mes_reset_rule.ordinal()] = "This will reset the rule set to the first state. Is it okay?";
		m_strings[StringKey.mes_title_reset_rule.ordinal()] = "Initialize rule set";
		m_strings[StringKey.confirm.ordinal()] = "Confirmation";
		// The quit prompt is split mid-sentence across mes_end_app1 and mes_end_app2, so both
		// lines must be shown together.
		m_strings[StringKey.mes_end_app1.ordinal()] = "This application will be";
		m_strings[StringKey.mes_end_app2.ordinal()] = "ended. Is it okay?";
		// 場の情報
		m_strings[StringKey.agari_mes_tsumo.ordinal()] = "{0} wins on self-draw.";
		// Keeps the {0}, {1} order of the Japanese text: the winner first, then the player who
		// discarded.
		m_strings[StringKey.agari_mes_ron.ordinal()] = "{0} wins from {1}.";
		m_strings[StringKey.chonbo_mes.ordinal()] = "{0}  Chombo!";
		// テロップ情報
		m_strings[StringKey.telop_choose_sutehai.ordinal()] = "Choose a tile.";
		// English error banners. Several are freer than the Japanese, for example the kuikae
		// banner names the discard instead of the rule.
		m_strings[StringKey.telop_cannot_reach.ordinal()] = "Cannot richi with this tile!";
		m_strings[StringKey.telop_no_reach_bou.ordinal()] = "Score is insufficient!";
		m_strings[StringKey.telop_cannot_kuikae.ordinal()] = "Cannot discard this tile!";
		m_strings[StringKey.telop_furiten.ordinal()] = "It is furiten!";
		// Calls the hand a deck, as telop_kan_after_reach does too.
		m_strings[StringKey.telop_noten.ordinal()] = "This deck is not ready!";
		m_strings[StringKey.telop_cannot_agari.ordinal()] = "Cannot declare winning!";
		m_strings[StringKey.telop_kan_after_reach.ordinal()] = "Changing deck is not allowed!";
		m_strings[StringKey.telop_kansaki.ordinal()] = "Cannot for Sakizuke rule!";
		m_strings[StringKey.telop_ryanshiba.ordinal()] = "Han is insufficient!";
		m_strings[StringKey.telop_yaku_nashi.ordinal()] = "There is no yaku!";
		// 戦績画面
		m_strings[StringKey.your_record.ordinal()] = "Your records";
		m_strings[StringKey.rec_basic.ordinal()] = "Basic";
		m_strings[StringKey.rec_score.ordinal()] = "Score";
		m_strings[StringKey.rec_rank.ordinal()] = "Rank";
		m_strings[StringKey.rec_agari.ordinal()] = "Win";
		m_strings[StringKey.rec_yaku.ordinal()] = "Yaku";
		m_strings[StringKey.rec_kyokus.ordinal()] = "Play hands";
		m_strings[StringKey.rec_plays.ordinal()] = "Play games";
		m_strings[StringKey.rec_agaris.ordinal()] = "Wins";
		m_strings[StringKey.rec_agari_ratio.ordinal()] = "Wins / Hands";
		m_strings[StringKey.rec_furikomis.ordinal()] = "Feed a Yaku";
		m_strings[StringKey.rec_furikomi_ratio.ordinal()] = "Feeds / Hands";
		m_strings[StringKey.rec_chonbos.ordinal()] = "Chombo";
		m_strings[StringKey.rec_chonbo_ratio.ordinal()] = "Chombos / Hands";
		m_strings[StringKey.rec_nakis.ordinal()] = "Making melds by calling";
		m_strings[StringKey.rec_naki_ratio.ordinal()] = "Callings / Hands";
		// Indented with two ASCII spaces, where the Japanese uses one full-width space.
		m_strings[StringKey.rec_high_score.ordinal()] = "  Highest score";
		m_strings[StringKey.rec_low_score.ordinal()] = "  Lowest score";
		m_strings[StringKey.rec_average_score.ordinal()] = "  Average";
		m_strings[StringKey.rec_end_score.ordinal()] = "Final score";
		m_strings[StringKey.rec_genten.ordinal()] = "The supplied score";
		m_strings[StringKey.rec_no_record.ordinal()] = "There is no record.";
		m_strings[StringKey.rec_top.ordinal()] = "  Top";
		m_strings[StringKey.rec_2nd.ordinal()] = "  2nd";
		m_strings[StringKey.rec_3rd.ordinal()] = "  3rd";
		m_strings[StringKey.rec_4th.ordinal()] = "  4th";
		m_strings[StringKey.rec_agari_fans.ordinal()] = "Han";
		m_strings[StringKey.rec_high_not_doras.ordinal()] = "  Highest(not includes dora)";
		m_strings[StringKey.rec_high_doras.ordinal()] = "  Highest(includes dora)";
		m_strings[StringKey.rec_ave_not_doras.ordinal()] = "  Average(not includes dora)";
		m_strings[StringKey.rec_ave_doras.ordinal()] = "  Average(includes dora)";
		m_strings[StringKey.rec_menzen_ratio.ordinal()] = "Concealed hand";
		m_strings[StringKey.rec_menzen_dama_ratio.ordinal()] = "Concealed and not richi";
		// 場の状況
		m_strings[StringKey.cha_ton.ordinal()] = "East";
		m_strings[StringKey.cha_nan.ordinal()] = "South";
		m_strings[StringKey.cha_sha.ordinal()] = "West";
		m_strings[StringKey.cha_pe.ordinal()] = "North";
		m_strings[StringKey.sanma.ordinal()] = "3 player";
		m_strings[StringKey.yonma.ordinal()] = "4 player";
		m_strings[StringKey.noten.ordinal()] = "No chance";
		m_strings[StringKey.tenpai.ordinal()] = "Waiting";
		m_strings[StringKey.karaten.ordinal()] = "Karaten";
		m_strings[StringKey.wait_hai.ordinal()] = "Winning tile";
		m_strings[StringKey.remain.ordinal()] = "Remain";
		// Abbreviated form of remain.
		m_strings[StringKey.remain2.ordinal()] = "R.";
		m_strings[StringKey.fan.ordinal()] = "han";
		m_strings[StringKey.fu.ordinal()] = "fu";
		m_strings[StringKey.score_pnt.ordinal()] = "";
		m_strings[StringKey.bashogime.ordinal()] = "Choose your seat.";
		m_strings[StringKey.end_a_game.ordinal()] = "Game ends";
		m_strings[StringKey.ryukyoku.ordinal()] = "Draw game";
		m_strings[StringKey.ryanshiba.ordinal()] = "2han";
		// Dealer label. The matching ko key is left empty in English, so only the dealer gets a
		// label.
		m_strings[StringKey.oya.ordinal()] = "Dealer";
		m_strings[StringKey.ko.ordinal()] = "";
		m_strings[StringKey.sancha_ho.ordinal()] = "Sancha ho.";
		m_strings[StringKey.all_reach.ordinal()] = "Sucha richi.";
		m_strings[StringKey.sukan_nagare.ordinal()] = "4 kan draw game.";
		m_strings[StringKey.kyushu_kyuhai.ordinal()] = "Kyushu kyuhai.";
		m_strings[StringKey.sufontsu_renta.ordinal()] = "Sufontsu renta.";
		m_strings[StringKey.fu_futei.ordinal()] = "Futei";
		m_strings[StringKey.fu_kafu.ordinal()] = "Kafu";
		m_strings[StringKey.fu_tsumo.ordinal()] = "Tsumo";
		m_strings[StringKey.fu_penchan.ordinal()] = "Penchan";
		m_strings[StringKey.fu_kanchan.ordinal()] = "Kanchan";
		m_strings[StringKey.fu_tanki.ordinal()] = "Tanki";
		m_strings[StringKey.fu_chitoi.ordinal()] = "Chitoi";
		m_strings[StringKey.fu_other.ordinal()] = "Other";
		// 満貫情報
		m_strings[StringKey.mangan_none.ordinal()] = "";
		// English tier names, with sanbaiman written as 3Baiman.
		m_strings[StringKey.mangan.ordinal()] = "Mangan";
		m_strings[StringKey.mangan_haneman.ordinal()] = "Haneman";
		m_strings[StringKey.mangan_baiman.ordinal()] = "Baiman";
		m_strings[StringKey.mangan_3baiman.ordinal()] = "3Baiman";
		m_strings[StringKey.mangan_yakuman.ordinal()] = "Yakuman";
		// チョンボ情報
		m_strings[StringKey.chonbo_noten_reach.ordinal()] = "Richi without waiting hand";
		m_strings[StringKey.chonbo_kan_after_reach.ordinal()] = "Illegal kan after richi";
		m_strings[StringKey.chonbo_karaten_reach.ordinal()] = "Karaten richi";
		m_strings[StringKey.chonbo_furiten_reach.ordinal()] = "Furiten richi";
		m_strings[StringKey.chonbo_furiten.ordinal()] = "Furiten";
		m_strings[StringKey.chonbo_ryanshiba.ordinal()] = "2 han is needed.";
		m_strings[StringKey.chonbo_kansaki.ordinal()] = "It is sakizuke rule.";
		m_strings[StringKey.chonbo_yaku_nashi.ordinal()] = "There is no yaku.";
		// オプション選択項目
		m_strings[StringKey.option_sel_off.ordinal()] = "OFF";
		m_strings[StringKey.option_sel_on.ordinal()] = "ON";
		m_strings[StringKey.option_sel_mute.ordinal()] = "Mute";
		m_strings[StringKey.option_sel_vol1.ordinal()] = "Vol1";
		m_strings[StringKey.option_sel_vol2.ordinal()] = "Vol2";
		m_strings[StringKey.option_sel_vol3.ordinal()] = "Vol3";
		// The *_2 volume keys repeat the Vol1 to Vol3 text from the keys above, so the English
		// screen shows no short form.
		m_strings[StringKey.option_sel_vol1_2.ordinal()] = "Vol1";
		m_strings[StringKey.option_sel_vol2_2.ordinal()] = "Vol2";
		m_strings[StringKey.option_sel_vol3_2.ordinal()] = "Vol3";
		m_strings[StringKey.option_sel_slow.ordinal()] = "Slow";
		m_strings[StringKey.option_sel_normal.ordinal()] = "Norm";
		m_strings[StringKey.option_sel_fast.ordinal()] = "Fast";
		// English name of the fastest speed choice.
		m_strings[StringKey.option_sel_nowait.ordinal()] = "Keen";
		m_strings[StringKey.option_sel_ok.ordinal()] = "Apply";
		m_strings[StringKey.option_sel_cancel.ordinal()] = "Cancel";
		// English names of the two languages for the language option.
		m_strings[StringKey.option_sel_japanese.ordinal()] = "Japanese";
		m_strings[StringKey.option_sel_english.ordinal()] = "English";
		// ボタン
		m_strings[StringKey.btn_dahai.ordinal()] = "Discard";
		// Unlike the Japanese label, this one does not mention the discard that goes with the
		// riichi button.
		m_strings[StringKey.btn_reach.ordinal()] = "Richi";
		m_strings[StringKey.btn_pon.ordinal()] = "Pon";
		m_strings[StringKey.btn_kan.ordinal()] = "Kan";
		m_strings[StringKey.btn_chi.ordinal()] = "Chi";
		m_strings[StringKey.btn_ron.ordinal()] = "Ron";
		m_strings[StringKey.btn_tsumo.ordinal()] = "Tsumo";
		// English labels for the two decline buttons.
		m_strings[StringKey.btn_nagashi.ordinal()] = "Abort";
		m_strings[StringKey.btn_toshi.ordinal()] = "Ignore";
		// ソフトキーラベル
		m_strings[StringKey.softkey_return.ordinal()] = "Back";
		m_strings[StringKey.softkey_cancel.ordinal()] = "Cancel";
		m_strings[StringKey.softkey_default.ordinal()] = "Default";
		// decide and finish are separate keys even though finish matches option_sel_ok in both
		// languages.
		m_strings[StringKey.softkey_decide.ordinal()] = "OK";
		m_strings[StringKey.softkey_end.ordinal()] = "Quit";
		m_strings[StringKey.softkey_finish.ordinal()] = "Apply";
		m_strings[StringKey.softkey_4ma.ordinal()] = "4 player";
		m_strings[StringKey.softkey_3ma.ordinal()] = "3 player";
		// English rule key label without the ▼ marker.
		m_strings[StringKey.softkey_rule.ordinal()] = "Rule";
		m_strings[StringKey.softkey_manual.ordinal()] = "Manual";
		m_strings[StringKey.softkey_menu.ordinal()] = "Menu";
		// 吹き出し
		m_strings[StringKey.fukidashi_reach.ordinal()] = "Richi";
		m_strings[StringKey.fukidashi_pon.ordinal()] = "Pon";
		m_strings[StringKey.fukidashi_kan.ordinal()] = "Kan";
		m_strings[StringKey.fukidashi_chi.ordinal()] = "Chi";
		// 順位
		m_strings[StringKey.rank_1.ordinal()] = "Top";
		m_strings[StringKey.rank_2.ordinal()] = "2nd";
		m_strings[StringKey.rank_3.ordinal()] = "3rd";
		m_strings[StringKey.rank_4.ordinal()] = "4th";
		// 局
		m_strings[StringKey.kyoku_t1.ordinal()] = "East 1";
		m_strings[StringKey.kyoku_t2.ordinal()] = "East 2";
		m_strings[StringKey.kyoku_t3.ordinal()] = "East 3";
		m_strings[StringKey.kyoku_t4.ordinal()] = "East 4";
		m_strings[StringKey.kyoku_n1.ordinal()] = "South 1";
		m_strings[StringKey.kyoku_n2.ordinal()] = "South 2";
		m_strings[StringKey.kyoku_n3.ordinal()] = "South 3";
		m_strings[StringKey.kyoku_n4.ordinal()] = "South 4";
		m_strings[StringKey.kyoku_s1.ordinal()] = "West 1";
		m_strings[StringKey.kyoku_s2.ordinal()] = "West 2";
		m_strings[StringKey.kyoku_s3.ordinal()] = "West 3";
		m_strings[StringKey.kyoku_s4.ordinal()] = "West 4";
		m_strings[StringKey.kyoku_p1.ordinal()] = "North 1";
		m_strings[StringKey.kyoku_p2.ordinal()] = "North 2";
		m_strings[StringKey.kyoku_p3.ordinal()] = "North 3";
		m_strings[StringKey.kyoku_p4.ordinal()] = "North 4";
		m_strings[StringKey.free_mode.ordinal()] = "Free play mode";
		m_strings[StringKey.kachinuki_mode.ordinal()] = "Tournament mode";
		m_strings[StringKey.kachinukisen.ordinal()] = "Tournament";
		m_strings[StringKey.rule_settings.ordinal()] = "Rule settings";
		// ルール詳細設定
		m_strings[StringKey.rule_explain1.ordinal()] = "Details of";
		m_strings[StringKey.rule_explain2.ordinal()] = "";
		// ルール詳細設定の項目名
		m_strings[StringKey.taku_rule.ordinal()] = "Rule of this game";
		// English labels for the rule items. Most keep the romanized term because the matching
		// rule_exp_ text explains it.
		m_strings[StringKey.rule_name_players.ordinal()] = "3/4 player";
		m_strings[StringKey.rule_name_kuitan.ordinal()] = "Kuitan";
		m_strings[StringKey.rule_name_kansaki.ordinal()] = "Sakizuke";
		m_strings[StringKey.rule_name_pao.ordinal()] = "Pao";
		m_strings[StringKey.rule_name_buttobi.ordinal()] = "Tobi";
		m_strings[StringKey.rule_name_wareme.ordinal()] = "Wareme";
		m_strings[StringKey.rule_name_kuikae.ordinal()] = "Kuikae";
		m_strings[StringKey.rule_name_ryanshiba.ordinal()] = "Ryan-shiba";
		m_strings[StringKey.rule_name_77mangan.ordinal()] = "30fu 4han";
		m_strings[StringKey.rule_name_karaten.ordinal()] = "Karaten";
		m_strings[StringKey.rule_name_pinzumo.ordinal()] = "Pin-zumo";
		m_strings[StringKey.rule_name_0tenreach.ordinal()] = "Richi restrict";
		m_strings[StringKey.rule_name_agariyame.ordinal()] = "Agari-yame";
		m_strings[StringKey.rule_name_ronsel.ordinal()] = "Same time ron";
		m_strings[StringKey.rule_name_ippatsu.ordinal()] = "One-shot";
		m_strings[StringKey.rule_name_uradora.ordinal()] = "Ura-dora";
		m_strings[StringKey.rule_name_kanura.ordinal()] = "Kan-ura-dora";
		m_strings[StringKey.rule_name_aka5man.ordinal()] = "Red-5 wan";
		m_strings[StringKey.rule_name_aka5pin.ordinal()] = "Red-5 pin";
		m_strings[StringKey.rule_name_aka5so.ordinal()] = "Red-5 sou";
		m_strings[StringKey.rule_name_game_length.ordinal()] = "Game length";
		m_strings[StringKey.rule_name_mochiten.ordinal()] = "Supplied score";
		m_strings[StringKey.rule_name_noten_oyanagare.ordinal()] = "Oya-nagare";
		m_strings[StringKey.rule_name_kan_after_reach.ordinal()] = "Kan on richi";
		m_strings[StringKey.rule_name_doraplus.ordinal()] = "Dora";
		// ルールの説明
		m_strings[StringKey.rule_exp_players.ordinal()] = "Number of player. Generally, it is 4 player.";
		m_strings[StringKey.rule_exp_kuitan.ordinal()] = "Yaku of 'All simples' is available even if you made melds by calling.";
		m_strings[StringKey.rule_exp_kansaki.ordinal()] = "You can do 'ron' only when at least one of yaku is fixed.";
		m_strings[StringKey.rule_exp_pao.ordinal()] = "If somebody fixed yakuman with making a meld by calling, the player who discarded the tile must pay score of it.";
		m_strings[StringKey.rule_exp_buttobi.ordinal()] = "When somebody's score will be less than zero, the game will end.";
		m_strings[StringKey.rule_exp_wareme.ordinal()] = "Income and expenditure of the player which the dice have pointed double.";
		m_strings[StringKey.rule_exp_kuikae.ordinal()] = "Calling to shift tiles of a meld. For example, makes a meld '234' by calling 4 and then discards 1.";
		// States the same five-or-more threshold as the Japanese text, here counted in counter
		// sticks.
		m_strings[StringKey.rule_exp_ryanshiba.ordinal()] = "You must have 2 han or more from yaku when the number of counter sticks is 5 or more.";
		m_strings[StringKey.rule_exp_77mangan.ordinal()] = "Winning score when 30-fu and 4-han.";
		m_strings[StringKey.rule_exp_karaten.ordinal()] = "'Karaten' is a waiting hand which does not already have winning tiles.";
		m_strings[StringKey.rule_exp_pinzumo.ordinal()] = "Yaku of 'No-points hand' is available even if you win the game by 'tsumo'.";
		// Refers to Invalid, the English text of rule_sel_fuka.
		m_strings[StringKey.rule_exp_0tenreach.ordinal()] = "If 'Invalid', you cannot do richi when your score is less than 1000.";
		m_strings[StringKey.rule_exp_agariyame.ordinal()] = "If the dealer in the last hand of the last round is the top and wins, the game ends.";
		// Describes the choice as a count of simultaneous rons, which is why the atamahane,
		// daburon and triple_ron choices below read 1, 2 and 3.
		m_strings[StringKey.rule_exp_ronsel.ordinal()] = "The number of the players which can do 'ron' simultaneously.";
		m_strings[StringKey.rule_exp_ippatsu.ordinal()] = "A yaku that is given when you declare richi and win within one go-around of play.";
		m_strings[StringKey.rule_exp_uradora.ordinal()] = "When you win with richi, dora increases.";
		m_strings[StringKey.rule_exp_kanura.ordinal()] = "When you win with richi, dora of number of kan increases.";
		m_strings[StringKey.rule_exp_aka5man.ordinal()] = "Number of Red-5 wan tile. Red-5 tile is same as dora.";
		m_strings[StringKey.rule_exp_aka5pin.ordinal()] = "Number of Red-5 pin tile. Red-5 tile is same as dora.";
		m_strings[StringKey.rule_exp_aka5so.ordinal()] = "Number of Red-5 sou tile. Red-5 tile is same as dora.";
		// Refers to Half, the English text of rule_sel_tonnansen, so Quarter and Full are the
		// other two lengths.
		m_strings[StringKey.rule_exp_game_length.ordinal()] = "'Half' means the game will end after the South round.";
		m_strings[StringKey.rule_exp_mochiten.ordinal()] = "The score of each player when a game begins.";
		m_strings[StringKey.rule_exp_noten_oyanagare.ordinal()] = "If the Dealer goes out and his/her hand is not waiting, the dealer changes.";
		// Refers to Structure, the English text of rule_sel_koseifuhen.
		m_strings[StringKey.rule_exp_kan_after_reach.ordinal()] = "'Structure' means that changing structure of hand after richi by using kan is illegal.";
		// Refers to Next, which matches the start of rule_sel_nexthai's English text, Next tile.
		m_strings[StringKey.rule_exp_doraplus.ordinal()] = "'Next' means that dora is the next of the displayed tile.";
		// 詳細設定の選択肢
		m_strings[StringKey.rule_sel_pl4.ordinal()] = "4";
		m_strings[StringKey.rule_sel_pl3.ordinal()] = "3";
		// Both yes/no pairs (ari/nashi and ka/fuka) become Valid and Invalid in English, so the
		// two Japanese wordings merge.
		m_strings[StringKey.rule_sel_ari.ordinal()] = "Valid";
		m_strings[StringKey.rule_sel_nashi.ordinal()] = "Invalid";
		m_strings[StringKey.rule_sel_ka.ordinal()] = "Valid";
		m_strings[StringKey.rule_sel_fuka.ordinal()] = "Invalid";
		m_strings[StringKey.rule_sel_7700.ordinal()] = "7700";
		m_strings[StringKey.rule_sel_mangan.ordinal()] = "Mangan";
		// Karaten counted as noten shows as Valid and as tenpai shows as Invalid, reading against
		// the Karaten item label.
		m_strings[StringKey.rule_sel_noten.ordinal()] = "Valid";
		m_strings[StringKey.rule_sel_tenpai.ordinal()] = "Invalid";
		// Valid means the game ends when the top dealer wins the last hand, matching the English
		// rule_exp_agariyame.
		m_strings[StringKey.rule_sel_agari_renchan.ordinal()] = "Invalid";
		m_strings[StringKey.rule_sel_agari_end.ordinal()] = "Valid";
		// Written as the number of players who can ron at once, following rule_exp_ronsel: head
		// bump is 1, double ron 2, triple ron 3.
		m_strings[StringKey.rule_sel_atamahane.ordinal()] = "1";
		m_strings[StringKey.rule_sel_daburon.ordinal()] = "2";
		m_strings[StringKey.rule_sel_triple_ron.ordinal()] = "3";
		m_strings[StringKey.rule_sel_1.ordinal()] = "1";
		m_strings[StringKey.rule_sel_2.ordinal()] = "2";
		m_strings[StringKey.rule_sel_3.ordinal()] = "3";
		m_strings[StringKey.rule_sel_4.ordinal()] = "4";
		// Game lengths are named Quarter, Half and Full after the share of a full game, in the
		// order of the Japanese tonpu, tonnan and ichan choices.
		m_strings[StringKey.rule_sel_tonpusen.ordinal()] = "Quarter";
		m_strings[StringKey.rule_sel_tonnansen.ordinal()] = "Half";
		m_strings[StringKey.rule_sel_1chansen.ordinal()] = "Full";
		m_strings[StringKey.rule_sel_15000.ordinal()] = "15000";
		m_strings[StringKey.rule_sel_25000.ordinal()] = "25000";
		m_strings[StringKey.rule_sel_27000.ordinal()] = "27000";
		m_strings[StringKey.rule_sel_30000.ordinal()] = "30000";
		// English choice labels for the riichi-kan and dora items.
		m_strings[StringKey.rule_sel_machifuhen.ordinal()] = "Win tile";
		m_strings[StringKey.rule_sel_koseifuhen.ordinal()] = "Structure";
		m_strings[StringKey.rule_sel_hyojihai.ordinal()] = "Disp tile";
		m_strings[StringKey.rule_sel_nexthai.ordinal()] = "Next tile";
		// Welcomeメッセージ
		m_strings[StringKey.hello_message_1.ordinal()] = "<p><b>Thank you for downloading.</b></p><p>You can use this application for free. Please contact me if you encounter fault and error. The contact is written to FAQ in the manual.</p>";
		m_strings[StringKey.hello_message_netmj.ordinal()] = "";
		m_strings[StringKey.hello_message_2.ordinal()] = "<p>We wish you succeed as the best mahjong player!</p><p>Maujong team</p>";
		m_strings[StringKey.btn_continue.ordinal()] = "Continue";
		// {0} takes the winning hand's name; the slash divides it from the trailing app line.
		m_strings[StringKey.winning_message.ordinal()] = "Won with {0}!/Playing Maujong!";
		m_strings[StringKey.share.ordinal()] = "Sharing";
		m_strings[StringKey.authentication.ordinal()] = "Authentication";
		m_strings[StringKey.send_feed_success.ordinal()] = "Sent successfully.";
		m_strings[StringKey.failed_to_auth.ordinal()] = "Authentication failed.";
		m_strings[StringKey.error_on_communicate.ordinal()] = "Communication error.";
		// English posting-flow labels.
		m_strings[StringKey.retry_communication.ordinal()] = "Retry";
		m_strings[StringKey.sharing_message.ordinal()] = "Sharing a message";
		m_strings[StringKey.sharing_in_progress.ordinal()] = "Sharing is in progress...";
		m_strings[StringKey.reuse_account.ordinal()] = "Do you use the same account as last time?";
		m_strings[StringKey.are_you_tired.ordinal()] = "Are you tired?";
		m_strings[StringKey.other_games.ordinal()] = "Rest with other games!";
	}

	/**
	 * The app handle. Within this class it is read only by loadImageIds, during construction.
	 */
	private MJIApp m_app;
	/**
	 * Sized by the NUM constant's ordinal, so NUM works as a count. If NUM had ordinal 250, the
	 * array would get 250 slots, 0 to 249: every constant before NUM has a slot and NUM itself has
	 * none. Field initializers run before the constructor body, so this array exists before any
	 * loader writes to it.
	 */
	private String[] m_strings = new String[StringKey.NUM.ordinal()];
	/**
	 * Sized the same way by ImageKey.NUM. Slots that loadImageIds skips stay 0.
	 */
	private int[] m_imageIds = new int[ImageKey.NUM.ordinal()];
	/**
	 * Sized by SoundKey.NUM. Slots that loadSoundIds skips stay 0.
	 */
	private int[] m_soundIds = new int[SoundKey.NUM.ordinal()];

	// 画像ロード
	private void loadImageIds() {
		// 画面サイズ種別が2のときは縮小版の画像を使う
		boolean small = m_app.activityTracker.m_sizeType == 2;
		// small is computed once, so the size choice is fixed for this table's lifetime. Only a
		// newly built ResourceTable sees a later change in the tracker's size type. Any value
		// other than exactly 2, such as 0, 1 or 3, selects the full variants. The nine AI
		// portraits at the top ignore small.
		m_imageIds[ImageKey.ai_asuna.ordinal()] = R.drawable.ai_asuna;
		m_imageIds[ImageKey.ai_kai.ordinal()] = R.drawable.ai_kai;
		m_imageIds[ImageKey.ai_kazuyan.ordinal()] = R.drawable.ai_kazuyan;
		m_imageIds[ImageKey.ai_ki.ordinal()] = R.drawable.ai_ki;
		m_imageIds[ImageKey.ai_neo.ordinal()] = R.drawable.ai_neo;
		m_imageIds[ImageKey.ai_penta.ordinal()] = R.drawable.ai_penta;
		m_imageIds[ImageKey.ai_pikotan.ordinal()] = R.drawable.ai_pikotan;
		m_imageIds[ImageKey.ai_siromaru.ordinal()] = R.drawable.ai_siromaru;
		m_imageIds[ImageKey.ai_syati.ordinal()] = R.drawable.ai_syati;
		// With m_sizeType 2, small is true and bg maps to R.drawable.bg_small; with m_sizeType 1
		// it maps to R.drawable.bg. Each ternary here names both resources, so both drawables must
		// exist for the R fields to compile.
		m_imageIds[ImageKey.bg.ordinal()] = small ? R.drawable.bg_small : R.drawable.bg;
		m_imageIds[ImageKey.champion.ordinal()] = small ? R.drawable.champion_small : R.drawable.champion;
		m_imageIds[ImageKey.hai_2d.ordinal()] = small ? R.drawable.hai_2d_small : R.drawable.hai_2d;
		m_imageIds[ImageKey.hai_tate.ordinal()] = small ? R.drawable.hai_tate_small : R.drawable.hai_tate;
		// The two icons have no small variant and map to one drawable regardless of screen size.
		m_imageIds[ImageKey.icon.ordinal()] = R.drawable.icon;
		m_imageIds[ImageKey.icon_gray.ordinal()] = R.drawable.icon_gray;
		m_imageIds[ImageKey.kara_hai.ordinal()] = small ? R.drawable.kara_hai_small : R.drawable.kara_hai;
		m_imageIds[ImageKey.kaze.ordinal()] = small ? R.drawable.kaze_small : R.drawable.kaze;
		m_imageIds[ImageKey.kaze_plate.ordinal()] = small ? R.drawable.kaze_plate_small : R.drawable.kaze_plate;
		m_imageIds[ImageKey.kaze_plate_wareme.ordinal()] = small ? R.drawable.kaze_plate_wareme_small : R.drawable.kaze_plate_wareme;
		m_imageIds[ImageKey.logo.ordinal()] = small ? R.drawable.logo_small : R.drawable.logo;
		m_imageIds[ImageKey.num.ordinal()] = small ? R.drawable.num_small : R.drawable.num;
		m_imageIds[ImageKey.reachbou_tate.ordinal()] = small ? R.drawable.reachbou_tate_small : R.drawable.reachbou_tate;
		m_imageIds[ImageKey.reachbou_yoko.ordinal()] = small ? R.drawable.reachbou_yoko_small : R.drawable.reachbou_yoko;
		m_imageIds[ImageKey.ron.ordinal()] = small ? R.drawable.ron_small : R.drawable.ron;
		m_imageIds[ImageKey.saikoro.ordinal()] = small ? R.drawable.saikoro_small : R.drawable.saikoro;
		m_imageIds[ImageKey.saikoro_anime.ordinal()] = small ? R.drawable.saikoro_anime_small : R.drawable.saikoro_anime;
		m_imageIds[ImageKey.small_bou.ordinal()] = small ? R.drawable.small_bou_small : R.drawable.small_bou;
		m_imageIds[ImageKey.taku_plate.ordinal()] = small ? R.drawable.taku_plate_small : R.drawable.taku_plate;
		m_imageIds[ImageKey.tsumo.ordinal()] = small ? R.drawable.tsumo_small : R.drawable.tsumo;
		m_imageIds[ImageKey.urahai_2d.ordinal()] = small ? R.drawable.urahai_2d_small : R.drawable.urahai_2d;
		m_imageIds[ImageKey.wood.ordinal()] = small ? R.drawable.wood_small : R.drawable.wood;
		// Sixteen hand logos in four letter groups, e, s, w and n, each numbered 1 to 4, plus
		// kyoku_logo_final below. Every one has its own _small drawable.
		m_imageIds[ImageKey.kyoku_logo_e1.ordinal()] = small ? R.drawable.kyoku_logo_e1_small : R.drawable.kyoku_logo_e1;
		m_imageIds[ImageKey.kyoku_logo_e2.ordinal()] = small ? R.drawable.kyoku_logo_e2_small : R.drawable.kyoku_logo_e2;
		m_imageIds[ImageKey.kyoku_logo_e3.ordinal()] = small ? R.drawable.kyoku_logo_e3_small : R.drawable.kyoku_logo_e3;
		m_imageIds[ImageKey.kyoku_logo_e4.ordinal()] = small ? R.drawable.kyoku_logo_e4_small : R.drawable.kyoku_logo_e4;
		m_imageIds[ImageKey.kyoku_logo_s1.ordinal()] = small ? R.drawable.kyoku_logo_s1_small : R.drawable.kyoku_logo_s1;
		m_imageIds[ImageKey.kyoku_logo_s2.ordinal()] = small ? R.drawable.kyoku_logo_s2_small : R.drawable.kyoku_logo_s2;
		m_imageIds[ImageKey.kyoku_logo_s3.ordinal()] = small ? R.drawable.kyoku_logo_s3_small : R.drawable.kyoku_logo_s3;
		m_imageIds[ImageKey.kyoku_logo_s4.ordinal()] = small ? R.drawable.kyoku_logo_s4_small : R.drawable.kyoku_logo_s4;
		m_imageIds[ImageKey.kyoku_logo_w1.ordinal()] = small ? R.drawable.kyoku_logo_w1_small : R.drawable.kyoku_logo_w1;
		m_imageIds[ImageKey.kyoku_logo_w2.ordinal()] = small ? R.drawable.kyoku_logo_w2_small : R.drawable.kyoku_logo_w2;
		m_imageIds[ImageKey.kyoku_logo_w3.ordinal()] = small ? R.drawable.kyoku_logo_w3_small : R.drawable.kyoku_logo_w3;
		m_imageIds[ImageKey.kyoku_logo_w4.ordinal()] = small ? R.drawable.kyoku_logo_w4_small : R.drawable.kyoku_logo_w4;
		m_imageIds[ImageKey.kyoku_logo_n1.ordinal()] = small ? R.drawable.kyoku_logo_n1_small : R.drawable.kyoku_logo_n1;
		m_imageIds[ImageKey.kyoku_logo_n2.ordinal()] = small ? R.drawable.kyoku_logo_n2_small : R.drawable.kyoku_logo_n2;
		m_imageIds[ImageKey.kyoku_logo_n3.ordinal()] = small ? R.drawable.kyoku_logo_n3_small : R.drawable.kyoku_logo_n3;
		m_imageIds[ImageKey.kyoku_logo_n4.ordinal()] = small ? R.drawable.kyoku_logo_n4_small : R.drawable.kyoku_logo_n4;
		m_imageIds[ImageKey.kyoku_logo_final.ordinal()] = small ? R.drawable.kyoku_logo_final_small : R.drawable.kyoku_logo_final;
		// フレーム系画像
		m_imageIds[ImageKey.frame_a_b.ordinal()] = R.drawable.frame_a_bottom;
		m_imageIds[ImageKey.frame_a_t.ordinal()] = R.drawable.frame_a_top;
		m_imageIds[ImageKey.frame_a_l.ordinal()] = R.drawable.frame_a_left;
		m_imageIds[ImageKey.frame_a_r.ordinal()] = R.drawable.frame_a_right;
		m_imageIds[ImageKey.frame_a_lt.ordinal()] = R.drawable.frame_a_lt;
		m_imageIds[ImageKey.frame_a_lb.ordinal()] = R.drawable.frame_a_lb;
		m_imageIds[ImageKey.frame_a_rt.ordinal()] = R.drawable.frame_a_rt;
		m_imageIds[ImageKey.frame_a_rb.ordinal()] = R.drawable.frame_a_rb;
		// The b frame set follows the a set's suffix-to-resource mapping, with eight entries as
		// well.
		m_imageIds[ImageKey.frame_b_b.ordinal()] = R.drawable.frame_b_bottom;
		m_imageIds[ImageKey.frame_b_t.ordinal()] = R.drawable.frame_b_top;
		m_imageIds[ImageKey.frame_b_l.ordinal()] = R.drawable.frame_b_left;
		m_imageIds[ImageKey.frame_b_r.ordinal()] = R.drawable.frame_b_right;
		m_imageIds[ImageKey.frame_b_lt.ordinal()] = R.drawable.frame_b_lt;
		m_imageIds[ImageKey.frame_b_lb.ordinal()] = R.drawable.frame_b_lb;
		m_imageIds[ImageKey.frame_b_rt.ordinal()] = R.drawable.frame_b_rt;
		m_imageIds[ImageKey.frame_b_rb.ordinal()] = R.drawable.frame_b_rb;
		// Key and resource names differ here: share_button maps to share, and game_over maps to
		// gameover on the next line. A search by key name alone will not find the drawable file.
		m_imageIds[ImageKey.share_button.ordinal()] = small ? R.drawable.share_small : R.drawable.share;
		m_imageIds[ImageKey.game_over.ordinal()] = small ? R.drawable.gameover_small : R.drawable.gameover;
	}

	// 音声ロード
	private void loadSoundIds() {
		// Maps each SoundKey to an R.raw id with no size or language choice, so these ids stay the
		// same for the table's lifetime.
		m_soundIds[SoundKey.chii.ordinal()] = R.raw.chii;
		m_soundIds[SoundKey.kan.ordinal()] = R.raw.kan;
		m_soundIds[SoundKey.pipi.ordinal()] = R.raw.pipi;
		m_soundIds[SoundKey.pon.ordinal()] = R.raw.pon;
		m_soundIds[SoundKey.reach.ordinal()] = R.raw.reach;
		m_soundIds[SoundKey.ron.ordinal()] = R.raw.ron;
		m_soundIds[SoundKey.saikoro.ordinal()] = R.raw.saikoro;
		m_soundIds[SoundKey.tan.ordinal()] = R.raw.tan;
		m_soundIds[SoundKey.tsumo.ordinal()] = R.raw.tsumo;
		// The w_ keys are separate entries from chii, kan, pon, reach, ron and tsumo above, each
		// pointing at its own raw file with the same w_ prefix.
		m_soundIds[SoundKey.w_chii.ordinal()] = R.raw.w_chii;
		m_soundIds[SoundKey.w_kan.ordinal()] = R.raw.w_kan;
		m_soundIds[SoundKey.w_pon.ordinal()] = R.raw.w_pon;
		m_soundIds[SoundKey.w_reach.ordinal()] = R.raw.w_reach;
		m_soundIds[SoundKey.w_ron.ordinal()] = R.raw.w_ron;
		m_soundIds[SoundKey.w_tsumo.ordinal()] = R.raw.w_tsumo;
		// jarajara keeps the same name for key and resource.
		m_soundIds[SoundKey.jarajara.ordinal()] = R.raw.jarajara;
		// snd_key points at R.raw.enterkey, so the key name and the raw file's name differ.
		m_soundIds[SoundKey.snd_key.ordinal()] = R.raw.enterkey;
		// snd_swing points at R.raw.swing, dropping the snd_ prefix in the resource name.
		m_soundIds[SoundKey.snd_swing.ordinal()] = R.raw.swing;
	}
}
