/*
 * Hosts the mahjong game as a single activity. onCreate loads the language choice, checks whether
 * sharing is possible, registers the sound slots, and builds the game table and its screen. Later
 * lifecycle events are passed to the lifecycle manager, the ad views and the sound player. The
 * language value (0 Japanese, 1 English) is stored in the "locale" preferences and applied through
 * one shared Configuration, which getResources reapplies whenever it has drifted. Back and menu
 * keys are rerouted to the game's canvas view.
 */
package com.zenrato.android.mahjong;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.Locale;

public class MJIApp extends Activity {
	/**
	 * Held while the game table is built and while pause and resume change the paused flag, timer
	 * and ads, so these steps never interleave.
	 */
	public final Object lock = new Object();
	
	/** ライフサイクルマネージャオブジェクト */
	public AppController lifecycleManager;
	
	/** GameFeat SDK 管理オブジェクト */
	public jp.basicinc.gamefeat.android.sdk.core.AdManager gameFeatSdk;

	/** GAME本体オブジェクト */
	public MahjongTable gameController;
	
	/** ウィンドウ枠 */
	public WindowFrame windowFrame;

	/** 効果音オブジェクト */
	public SoundPlayer soundPlayer;

	/**
	 * Set by onPause and never cleared in this class.
	 */
	private boolean paused = false;

	public ActivityTracker activityTracker;
	
	/**
	 * Decided once in onCreate from the API level and hasMarketApp.
	 */
	public boolean canShare = false;
	public boolean hasMarketApp = false;
	
	/**
	 * Content URI of the image inserted by shareText, deleted when the share activity returns.
	 */
	private Uri screenshotUri = null;
	
	/**
	 * 設定された言語。0 なら日本語、1 なら英語。
	 */
	public int language = 1;
	
	private static final int REQUEST_CODE_SHARE = 1;
	
	private int defaultLang;
	
	/** Locale用Configurationのキャッシュ */
	private Configuration lastConfiguration;
	/**
	 * Holds the chosen locale; applyLocale sets it and getResources reapplies it whenever the
	 * active configuration has drifted.
	 */
	private Configuration configuration = new Configuration();
	
	public ResourceTable localeSettings;
	
	/**
	 * 言語設定を {@link android.content.SharedPreferences} からロードする。<br/>
	 * Androidリソースを適切な言語で読み出せるようにする。
	 */
	private void initLanguage() {
		// A Japanese device language gives 0 and anything else gives 1, so a French device starts
		// in English. The resource table learns this default before any saved choice is read.
		defaultLang = getBaseContext().getResources().getConfiguration().locale.getLanguage().equals(Locale.JAPAN.getLanguage()) ? 0 : 1; 
		language = defaultLang;
		localeSettings.setLanguage(language == 1);
		
		SharedPreferences prefs = getSharedPreferences("locale", Context.MODE_PRIVATE);
		// A saved choice overrides the device default; with nothing saved, the default stays.
		language = prefs.getInt("lang", defaultLang);
		
		// The locale is forced only when it differs from the device's own, because resources
		// already match the device otherwise.
		if(defaultLang != language)
			applyLocale();
	}
	
	/**
	 * ロケール変更を適用する
	 */
	private void applyLocale() {
		Locale locale;
		
		if(language == 1) {
			locale = Locale.ENGLISH;
		}
		else {
			// ロケールを日本語に指定
			locale = Locale.JAPAN;
		}

		Locale.setDefault(locale);
		// getResources reapplies this same object, so it must hold the new locale before resources
		// are updated.
		configuration.locale = locale;
		localeSettings.setLanguage(language == 1);
		
		// 更新
		Resources resources = super.getResources();
		resources.updateConfiguration(configuration, null);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 戻るキーとメニューキーを CanvasView でもつかめるようにする。
		// （イベントリスナの一元化）
		if(
			(event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
			|| (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			)
		{
			// この Activity に渡るはずのイベントを CanvasView に渡す。
			gameController.layout.canvasView.dispatchKeyEvent(event);
			// Returning true consumes the event, so the activity's own back handling never runs;
			// the canvas view decides what these keys do.
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * キー操作音を鳴らす。
	 */
	public final void playKeySound() {
		// Slot 17 is loaded with the key sound in onCreate; the null check covers calls made
		// before the player exists.
		if(soundPlayer != null)
			soundPlayer.play(17);
	}
	
	/**
	 * 言語設定を変更する
	 * @param lang 言語を表す値。0 なら日本語、1 なら英語
	 */
	public final void setLanguage(int lang) {
		// Choosing the current language does nothing, so nothing is written to preferences.
		if(lang == language) return;
		language = lang;
		
		applyLocale();
		
		// preference に保存しておく
		SharedPreferences prefs = getSharedPreferences("locale", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("lang", lang);
		// commit writes synchronously, so the choice is stored before this method returns.
		editor.commit();
		
		if(this.gameController != null) {
			// Player names are refreshed so they show in the new language; this is skipped if the
			// table has not been built yet.
			this.gameController.refreshPlayerName();
		}
	}
	
	/**
	 * 指定されたテキストをシェアする
	 * @param text	シェアするテキスト
	 * @param image	共有する画像。null ならテキストのみ
	 */
	public final void shareText(String text, BitmapHolder image) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		
		if(null != image) {
			intent.setType("image/png");
			
			// 一時画像ファイルを生成する
			String filename = "screenshot.png";
			// Inserting the image into the media store yields a content URI that the receiving app
			// can read; insertImage returns null on failure.
			String url = MediaStore.Images.Media.insertImage(getContentResolver(), image.getBitmap(), filename, null);
			
			if(url != null) {
				screenshotUri = Uri.parse(url);
				intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			}
			else {
				Toast.makeText(this, "画像の保存に失敗しました。", Toast.LENGTH_LONG).show();
				// Without a saved image nothing is shared at all, not even the text.
				return;
			}
		}
		else {
			intent.setType("text/plain");
		}
		
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		try {
			// Started for a result so onActivityResult can remove the temporary image once the
			// share screen closes.
			this.startActivityForResult(intent, REQUEST_CODE_SHARE);
		}
		catch(ActivityNotFoundException e) {
			Toast.makeText(this, "共有するアプリが見つかりません。", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 共有が終わったら一時画像ファイルを削除する。
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			case REQUEST_CODE_SHARE:
				// Only the share request code triggers cleanup; other request codes fall through
				// the switch.
				if(screenshotUri != null)
					getContentResolver().delete(screenshotUri, null, null);
				break;
		}
	}
	
	/**
	 * 現在の言語に従ってリソースを返す。<br/>
	 * 必要に応じてLocale用Configurationを再適用する。
	 * @return	チェックされたリソース
	 */
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		
		// 現在の言語設定と異なる場合、更新
		if(defaultLang != language) {
			// 未更新か、別の言語を指定した場合
			if(
				resources.getConfiguration() != this.lastConfiguration
				|| !(
					language == 1
					? Locale.ENGLISH.getLanguage() : Locale.JAPAN.getLanguage()
					).equals(lastConfiguration.locale.getLanguage())
				)
			{
				// Locale用Configurationの再適用
				resources.updateConfiguration(configuration, null);
				// While lastConfiguration is still null, the reference check is true, so the
				// locale comparison never reads a null cache. Caching the resulting configuration
				// lets later calls skip the update until the resources swap their configuration or
				// the language changes.
				this.lastConfiguration = resources.getConfiguration();
			}
		}
		
		return resources;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityTracker = new ActivityTracker(this);
		
		// Created before initLanguage, which calls its setLanguage.
		localeSettings = new ResourceTable(this);
		gameFeatSdk = new jp.basicinc.gamefeat.android.sdk.core.AdManager();
		
		jp.co.imobile.sdkads.android.e.a(this, "13362", "30846", "137740");
		jp.co.imobile.sdkads.android.e.a("137740");

		// 言語設定ロード
		initLanguage();
		
		PackageManager manager = getPackageManager();
		
		Uri testUri = Uri.parse("auonemkt://details?id=1542200000002");
		// Checks whether any installed activity handles this market URI scheme.
		this.hasMarketApp = manager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, testUri), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
		
		// API 8 or later can always share; API 7 can share only when the market app was found;
		// older versions leave canShare false.
		if(Build.VERSION.SDK_INT >= 8) { // Android 2.2
			this.canShare = true;
		}
		else if(Build.VERSION.SDK_INT >= 7) {
			if(this.hasMarketApp)
				this.canShare = true;
		}
		
		this.lifecycleManager = new AppController(this);
		this.windowFrame = new WindowFrame(this);
	
        // サウンドプレイヤーオブジェクトを用意
        this.soundPlayer = new SoundPlayer(this);

        // サウンドリソース IDをリスト
        soundPlayer.initialize();
        // Slot numbers are the ids later passed to play; playKeySound relies on slot 17.
        soundPlayer.loadSound(0, SoundKey.tan);
        soundPlayer.loadSound(1, SoundKey.pipi);
        soundPlayer.loadSound(2, SoundKey.chii);
        soundPlayer.loadSound(3, SoundKey.tsumo);
        soundPlayer.loadSound(4, SoundKey.reach);
        soundPlayer.loadSound(5, SoundKey.saikoro);
        soundPlayer.loadSound(6, SoundKey.ron);
        soundPlayer.loadSound(7, SoundKey.pon);
        soundPlayer.loadSound(8, SoundKey.kan);
        
        soundPlayer.loadSound(9, SoundKey.w_chii);
        soundPlayer.loadSound(10, SoundKey.w_tsumo);
        soundPlayer.loadSound(11, SoundKey.w_reach);
        soundPlayer.loadSound(12, SoundKey.w_ron);
        soundPlayer.loadSound(13, SoundKey.w_pon);
        soundPlayer.loadSound(14, SoundKey.w_kan);
        
        soundPlayer.loadSound(15, SoundKey.jarajara);
        
        soundPlayer.loadSound(16, SoundKey.snd_swing);
        soundPlayer.loadSound(17, SoundKey.snd_key);
        

		// The table and its screen are built under the same lock that onPause and onResume take.
		synchronized(lock) {
			this.gameController = new MahjongTable(this);
			
			// GAME本体オブジェクト生成後、GAME描画クラスを登録
			GameScreen view = new GameScreen(this);
	
			// 画像ファイルを読み込み
			if(!view.loadImages()) {
				// If the images fail to load, the activity finishes and the table is never
				// initialized; later callbacks check gameController and its layout for null before
				// use.
				this.finish();
			}
			else {
				// 画面クラスの実装を MahjongTable クラスに設定
				this.gameController.initialize(view);
			}
		}

	}
	
	/**
	 * Activityが破棄された時に、ライフサイクルマネージャオブジェクトに通知。
	 */
	protected void onDestroy() {
		jp.co.imobile.sdkads.android.e.b();
		// The ad view is destroyed before the lifecycle manager is told, guarded against a table
		// or layout that was never set up.
		if(this.gameController!=null && this.gameController.layout!=null && null!=this.gameController.layout.adView)this.gameController.layout.adView.destroy();
			
		
		this.lifecycleManager.onAppDestroy();
		
		super.onDestroy();
	}

	/**
	 * Activityが一時停止した時に、ライフサイクルマネージャオブジェクトに通知。
	 */
	public void onPause() {

		if(this.gameController!=null && this.gameController.layout!=null && null!=this.gameController.layout.adView)this.gameController.layout.adView.pause();
			
		super.onPause();
		
		synchronized(this.lock) {
			// The timer and vibration stop so nothing keeps running while the activity is hidden.
			this.paused = true;
			this.lifecycleManager.stopTimer();
			this.lifecycleManager.cancelVibration();

			if(this.gameController!=null && this.gameController.layout!=null)this.gameController.layout.pauseAd();
		}

	}

	/**
	 * Activityが再開した時に、ライフサイクルマネージャオブジェクトに通知。
	 */
	public void onResume() {
		super.onResume();
		if(this.gameController!=null && this.gameController.layout!=null && null!=this.gameController.layout.adView)this.gameController.layout.adView.resume();
			
		synchronized(this.lock) {
			// This is false after onCreate until the first pause, so the initial resume does not
			// restart sound or reinitialize the layout.
			if(this.paused) {
				// サウンドを再開する
				if(this.soundPlayer != null) {
					this.soundPlayer.resume();
				}

				this.lifecycleManager.startTimer();
				
				if(this.gameController!=null && this.gameController.layout!=null){
					this.gameController.layout.init();
					this.gameController.layout.resumeAd();
				}
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The ad SDK is initialized on every start, before the lifecycle manager is notified.
		this.gameFeatSdk.initSdk(this);
		this.lifecycleManager.onAppStart();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.lifecycleManager.onAppStop();
	}
}
