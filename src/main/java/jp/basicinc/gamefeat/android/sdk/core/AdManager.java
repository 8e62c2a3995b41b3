/*
 * Holds the SDK's process-wide ad state: a shared instance, the device UUID, the site id,
 * registered AdView slots and pending install conversions, most of it persisted in one
 * SharedPreferences file. initSdk resets the use flags and calls initialize, which builds device
 * info and then either generates and reports a new UUID or requests ads. Responses pass through
 * RequestCallback or ReportCallback into applyResponse, which caches the JSON sections. showIcons
 * fills the views and requests again with RetryCallback, which restarts the timer whose
 * RefreshTask later calls showIcons. Conversions are saved on ad clicks and reported by
 * retryPendingCv or resendCv.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import jp.basicinc.gamefeat.android.sdk.type.ButtonType;
import jp.basicinc.gamefeat.android.sdk.util.DeviceUtils;
import jp.basicinc.gamefeat.android.sdk.dto.AdsDto;
import jp.basicinc.gamefeat.android.sdk.view.AdView;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * View系はこのクラスへのセッターを叩き、このクラスからイベントを渡す。
 * imp周りは情報を引っ張ってくるのみ、instance層にイベントを投げるだけ。
 * 
 */
public final class AdManager {

	/**
	 * Set by setContext; every preference and package-manager call dereferences it, so getInstance
	 * on first creation, setSiteVersion or initSdk must run before those calls.
	 */
	private Context context;
	/**
	 * Created together with timerTask in startTimer; cancelTimer treats a non-null timerTask as
	 * the sign that this timer exists.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Package-private so RefreshTask can post to it; created in startTimer on the calling thread
	 * before any RefreshTask is scheduled.
	 */
	Handler handler;
	
	/**
	 * Supplies the base URL for getButtonUrl; replaced through setAdType.
	 */
	private ButtonType adType = ButtonType.DEFAULT;
	/**
	 * Icon slots filled in order by showIcons; addAdView stops at 20, and the size is sent as the
	 * count parameter of ad requests.
	 */
	private List<AdView> views;								// AdViewのリスト
	public String deviceInfo = "";							// デバイス情報	
	public String siteVersion;								// 媒体バージョン
	public String uuid;										// UUID
	public HttpRequest requester = null;					// リクエスター
	private boolean initialized = false;
	private String siteId;									// 媒体ID
	private List<AdsDto> adsList = null;
	/**
	 * Cache for isAppInstalled; retryPendingCv nulls it so each retry pass sees packages installed
	 * since the last pass.
	 */
	private List<ApplicationInfo> installedApps;				// インストール済みアプリを保持
	private Calendar lastCalendar = null;
	private JSONArray iconsJson = null;
	private static AdManager instance;						// ここにinstanceを変数保持
	private Calendar lastUpdated = null;					// 更新時間
	/**
	 * Multiplied by 1000 in startTimer, so the default schedules the refresh 30,000 ms later.
	 */
	private int timeoutSeconds = 30;						// アイコン更新までの秒数
	private int state = -1;
	static private int defaultCount = 0;
	static private int initialCount = 1;
	
	/**
	 * アクティビティが表示中か
	 */
	Boolean active = false;
	
	/**
	 * アイコンの表示をするか
	 */
	private Boolean iconMode = false;
	
	/**
	 * 初期化処理を行ったか
	 */
	private Boolean ready = false;
	
	/**
	 * お初か
	 */
	private Boolean firstRequest = true;
	
	/**
	 * 初期化
	 */
	public AdManager() {
		// Only the first constructed object becomes the shared instance; later direct
		// constructions give separate objects that have no context.
		if(instance == null){
			instance = this;
		}
		views = new ArrayList<AdView>();
	}
	
	/**
	 * スタンダードのAdManagerを取得するためのメソッド。
	 * @return
	 */
	public static AdManager getInstance(Context context) {
		// The context is stored only when the instance is first created; later calls ignore the
		// argument and return the existing object.
		if(instance == null){
			instance = new AdManager();
			instance.setContext(context);
		}
		return instance;
	}

	/**
	 * URLを開くのみを行うstaticメソッド
	 * @param context
	 * @param url
	 */
	public static void openUrl(Context context, String url) {
		final Uri uri = Uri.parse(url);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intent);
	}

	// 初期化・更新情報通信系
	
	/**
	 * GameFeatSDKを初期化するメソッド。
	 * @param context
	 */
	public final void initSdk(Context context) {
		// setSiteVersion also stores the context, which getPreferences needs on the following
		// lines.
		setSiteVersion(context);
		siteVersion = DeviceUtils.getVersionName(context);
		final SharedPreferences pref = getPreferences();
		// All three use flags are reset to false, so requests built afterwards send useCustom=0,
		// useIcon=0 and usePopup=0 until something stores true.
		pref.edit().putBoolean("useCustom", false).commit();
		pref.edit().putBoolean("useIcon", false).commit();
		pref.edit().putBoolean("usePopup", false).commit();
		this.initialize(context);
	}
	
	/**
	 * SDK初期化メソッド。
	 * 此処ではUUIDの確認と広告情報の取得を行う。
	 * @param context
	 */
	private void initialize(Context context) {

		// 初期化処理
		this.setContext(context);
		ready = true;
		try {
			// loadSiteId swallows its own exceptions; if the metadata is missing, siteId keeps its
			// previous value, which is null on a fresh instance.
			this.loadSiteId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// UUIDの取得
		this.uuid = getSavedUuid();
		deviceInfo = buildUserAgent();
		// Any failure here is caught, leaving deviceInfo with only the buildUserAgent part; each
		// field that succeeds appends a "key=value; " segment.
		try {
			// 通信キャリア情報の追加
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceInfo += "Operator=" + tm.getSimOperator() + "; ";
			deviceInfo += "OperatorName=" + tm.getSimOperatorName() + "; ";
			deviceInfo += "PhoneType=" + tm.getPhoneType() + "; ";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Persisted so getUserAgent returns this fuller string, carrier fields included, for later
		// requests.
		this.saveUserAgent(deviceInfo);
		// Falls back to a UUID stored by another installed app that uses the same preference
		// naming.
		if (!this.hasUuid()) {
			this.uuid = findUuidFromApps();
		}

		// 広告情報の取得
		if (DeviceUtils.isOnline(context)) {
			// A new UUID goes to reportUuid, whose response is applied like an ad response, so
			// only one of the two requests is sent here.
			if (!this.hasUuid()) {
				generateUuid();
			} else {
				requestDefaultAds();
			}
		}
	}
	
	/**
	 * 指定URLへリクエストを送る
	 * @param listener
	 * @param url
	 */
	public static void sendToOverlay(RequestListener listener, String url) {
		new ReportSender(listener).send(url);
	}

	/**
	 * アプリ起動
	 * @param context
	 * @param packageName
	 */
	public static void launchApp(Context context, String packageName) {
		// getLaunchIntentForPackage returns null when the package has no launchable activity or is
		// absent, and then nothing is started.
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * gamefeatリンクでないか
	 * @param linkUrl
	 * @return
	 */
	public static boolean isNotGameFeatUrl(String linkUrl) {
		// indexOf returns 0 only when the link begins with the scheme prefix, so any other
		// position or -1 counts as a non-matching link.
		return linkUrl.indexOf("gamefeat://") != 0;
	}

	/**
	 * リンクを展開
	 * @param linkUrl
	 * @return
	 */
	public static String extractUrlParam(final String linkUrl) {
		// Returns the first "url" query value decoded as UTF-8, or an empty string when there is
		// none or the link does not parse; for "?a=1&url=x&url=y" it returns x.
		String url = "";
		try {
			final List<NameValuePair> params = URLEncodedUtils.parse(new URI(
					linkUrl), "UTF-8");
			for (final NameValuePair p : params) {
				if (p.getName().compareTo("url") == 0) {
					url = p.getValue();
					break;
				}
			}
		} catch (final Exception e) {}

		return url;
	}

	/**
	 * GameFeatActivityを開く。
	 * @param context
	 */
	public static void openAppActivity(Context context) {
		final Intent intent = new Intent(context, GameFeatAppActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 何もしない
	 */
	public static void reset() {}
	
	/**
	 * コンテキストの更新
	 * @param context
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * UUIDをローカル内にセーブ
	 * @param uuid
	 */
	private void saveUuid(String uuid) {
		// Stored under "uuid", the same key findUuidFromApps reads from other packages'
		// preferences.
		final SharedPreferences pref = getPreferences();
		SharedPreferences.Editor e = pref.edit();
		e.putString("uuid", uuid);
		e.commit();
	}

	/**
	 * UAをローカル内にセーブ
	 * @param userAgent
	 */
	private void saveUserAgent(String userAgent) {
		final SharedPreferences pref = getPreferences();
		SharedPreferences.Editor e = pref.edit();
		e.putString("useragent", userAgent);
		e.commit();
	}

	/**
	 * UAを取得
	 * @return
	 */
	private String getUserAgent() {
		final SharedPreferences pref = getPreferences();

		// デフォルト値
		final String defaultUserAgent = buildUserAgent();
		return pref.getString("useragent", defaultUserAgent);
	}
	
	// jsonデータ
	
	/**
	 * JSONを受け取ってローカルに保存するようなメソッド
	 * @param json
	 */
	final void applyResponse(String json){
		// All four sections must be present; a missing one throws before any commit, so nothing is
		// stored and the earlier cached sections stay.
		try {
			final JSONObject obj = new JSONObject(json);
			final JSONArray customs = obj.getJSONArray("Customs");
			final JSONArray icons = obj.getJSONArray("Icons");
			final JSONObject popups = obj.getJSONObject("Popups");
			final JSONObject imp = obj.getJSONObject("Imp");
			final SharedPreferences pref = getPreferences();
			pref.edit().putString("json_customs", customs.toString()).commit();
			pref.edit().putString("json_icons", icons.toString()).commit();
			pref.edit().putString("json_popups", popups.toString()).commit();
			pref.edit().putString("json_imp", imp.toString()).commit();
			// Keeps the array in memory and stamps the update time; showIcons itself reads icons
			// back from preferences through getIconsJson.
			setIcons(icons);
		} catch (JSONException e) {}
	}

	/**
	 * JSONアイコンを表示
	 * @param icons
	 */
	public final void showIcons(JSONArray icons){

		// A Handler created with no arguments binds to the calling thread's Looper, so this method
		// must be called on a thread that has one.
		final Handler handler = new Handler();
		int i=0;
		// Views and icons are paired by index; extra views are only cleared and extra icons are
		// ignored, so 3 views and 2 icons fill views 0 and 1 and leave view 2 empty.
		for(final AdView view : views){
			view.clear();
			if(i<icons.length()){
				// A missing key in one icon skips only that view, which stays cleared.
				try {
					final String appIconUrl 	= icons.getJSONObject(i).getString("app_icon_url");
					final String redirectUrl	= icons.getJSONObject(i).getString("redirect_url");
					final String appName		= icons.getJSONObject(i).getString("app_name");
					final String linkType		= icons.getJSONObject(i).getString("link_type");
					final String packageName	= icons.getJSONObject(i).getString("package_name");
					final String adId			= icons.getJSONObject(i).getString("ad_id");
					
					// Posting defers each setIcon until after this loop, so every view is cleared
					// before any is filled.
					handler.post(new IconItemRunnable(this, view, appIconUrl, redirectUrl, linkType, appName, packageName, adId));
				} catch (Exception e) {
					// 処理なし
				}
			}
			i++;
		}
		
		// iconMode turns true once startTimer has run, so a first call requests with Popups
		// impressions and timer-driven calls use Icons; RetryCallback then reschedules the timer.
		String type = "Popups";
		if(iconMode == true) {
			type = "Icons";
		}
		requestAds(type, new RetryCallback(this));
	}
	
	// CV系

	/**
	 * CPI情報を保存する
	 * @param pid
	 * @param adId
	 */
	private void saveConversion(final String pid, final String adId) {
		// Entries are keyed by package id, so a second click on the same package replaces the
		// first and restarts its 24-hour window.
		JSONObject object = getPendingConversions();
		if (object == null) {
			object = new JSONObject();
		}
		try {
			if (object.has(pid)) {
				object.remove(pid);
			}
			final JSONObject adConversion = new JSONObject();
			adConversion.put("ad_id", adId);
			// 24 * 60 * 60 * 1000 = 86,400,000 ms; retryPendingCv drops the entry once this time
			// is reached.
			adConversion.put("expire", System.currentTimeMillis() + 24 * 60 * 60 * 1000); // cpiタイムアウト設定　24時間
			// Zero means no report has failed yet; ConversionCallback.onFailure stamps the first
			// failure time, and resendCv resends only nonzero entries.
			adConversion.put("cv_time", 0);
			object.put(pid, adConversion);
			final SharedPreferences pref = getPreferences();
			final SharedPreferences.Editor e = pref.edit();
			e.putString("cpi", object.toString());
			e.commit();
		} catch (final Exception e) {}
	}
	
	/**
	 * ConversionReport
	 * @param pid
	 * @param typedAdId
	 * @param time
	 */
	private void reportCv(final String pid, final String typedAdId, long time) {
		 // The callback gets the time as passed in, so a 0 still tells onFailure to stamp cv_time
		 // even though the request below sends the current time.
		 final HttpRequest requester = new HttpRequest(new ConversionCallback(this, pid, time));
		 if (time == 0) {
			 time = System.currentTimeMillis();
		 }
		 // The prefix added by reportCvForAd picks the endpoint and is stripped from the id, so
		 // "ad_icon_42" is sent as ad_id=42 to the icon report; unprefixed ids from parseAdUrl or
		 // parseAdClick go to the generic report.
		 if (typedAdId.startsWith("ad_popup_")) {
			 final String adId = typedAdId.replace("ad_popup_", "");
			 requester.execute("https://www.gamefeat.net/api/v1/reportPopupCv/?pid=" + pid + "&uuid=" + uuid + "&site_id="
					 + siteId + "&ad_id=" + adId + "&cv_time=" + time);
		 } else if (typedAdId.startsWith("ad_icon_")) {
			 final String adId = typedAdId.replace("ad_icon_", "");
			 requester.execute("https://www.gamefeat.net/api/v1/reportIconCv/?pid=" + pid + "&uuid=" + uuid + "&site_id="
					 + siteId + "&ad_id=" + adId + "&cv_time=" + time);
		 } else {
			 requester.execute("https://www.gamefeat.net/api/v1/reportCv/?pid=" + pid + "&uuid=" + uuid + "&site_id="
					 + siteId + "&ad_id=" + typedAdId + "&cv_time=" + time);
		 }
	}
	
	/**
	 * インプレッション情報を付けて広告情報をリクエストする
	 * @param type
	 * @param callback
	 */
	private void requestAds(String type, final AdsCallback callback) {
		final SharedPreferences pref = getPreferences();
		final Integer useCustom = pref.getBoolean("useCustom", false) ? 1 : 0;
		final Integer useIcon = pref.getBoolean("useIcon", false) ? 1 : 0;
		final Integer usePopup = pref.getBoolean("usePopup", false) ? 1 : 0;
		// Omitted when no views are registered, otherwise for example "&count=3" for three views.
		String count = views.size() > 0 ? "&count=" + views.size() : "";
		// ユーザIDの取得
		if (getSavedUuid() != null && getSavedUuid().length() != 0) {
			uuid = getSavedUuid();
		} else {
			uuid = findUuidFromApps();
			saveUuid(uuid);
		}
		// Reloaded on every request, so a metadata id overwrites any value given through
		// setSiteId.
		this.loadSiteId();
		siteId = getSiteId();
		
		// インプレッション取得
		JSONObject jsonImps = getImpressions();
		String impPopup = "";
		String impIconPopup = "";
		String impSelfPopup = "";
		String impIcon = "";
		String impSelfIcon = "";
		String impCustom = "";
		// Only the branch for the given type reads impressions; a null type, as from
		// requestDefaultAds, leaves all six values empty, and a missing key stops reading at that
		// key.
		try {
			if (type == "Icons") {
				JSONObject json = jsonImps.getJSONObject(type);
				impIcon = json.getString("imp_icon");
				impSelfIcon = json.getString("imp_icon_self");
			} else if (type == "Popups") {
				JSONObject json = jsonImps.getJSONObject(type);
				impIconPopup = json.getString("imp_icon");
				impSelfPopup = json.getString("imp_popup_self");
				impPopup = json.getString("imp_popup");
				impSelfIcon = json.getString("imp_icon_self");
			} else if (type == "Customs") {
				impCustom = jsonImps.getString(type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// isFirstRequest is 1 only on the first requestAds call made through this object.
		Integer firstFlag = firstRequest == true ? 1: 0;
		firstRequest = false;
		// Empty impressions render as empty values, for example "popup=&icon_popup=".
		String params = String.format("popup=%s&icon_popup=%s&self_popup=%s&icon=%s&self_icon=%s&custom=%s&isFirstRequest=%d", impPopup, impIconPopup, impSelfPopup, impIcon, impSelfIcon, impCustom, firstFlag);
		String reqUrl = "https://www.gamefeat.net/api/v1/requestAdsAll.json?uuid=" + uuid + "&site_id=" + siteId + "&useCustom=" + useCustom +
				  "&useIcon=" + useIcon + "&usePopup=" + usePopup + count + "&" + params;
		// The saved device info is passed as the second argument for use as the user agent.
		new HttpRequest(new RequestCallback(this, callback))
				.execute(reqUrl, this.getUserAgent());
	}

	/**
	 * アイコン更新タイマーのタスクをキャンセル
	 */
	private void cancelTimer() {
		// After the task is cancelled, purge and cancel discard the old Timer and its thread, so
		// repeated startTimer calls leave only one timer running.
		if (timerTask != null) {
			timerTask.cancel();
			timer.purge();
			timer.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * 一定時間後にアイコンを更新するタイマーを開始
	 */
	protected final void startTimer() {
		if(handler == null){
			handler = new Handler();
		}
		cancelTimer();
		// Set before scheduling so the next showIcons requests the Icons impressions.
		iconMode = true;
		// A new Timer is required because a cancelled Timer cannot schedule again; false makes its
		// thread non-daemon.
		timer = new Timer(false);
		timerTask = new RefreshTask(this);
		timer.schedule(timerTask, timeoutSeconds * 1000);
	}

	// 広告情報取得系
	
	/**
	 * nowImp
	 * @return
	 */
	private JSONObject getImpressions() {
		JSONObject imps = new JSONObject();
		try {
			final SharedPreferences pref = getPreferences();
			// Empty or invalid stored text makes the constructor throw, which leaves the empty
			// object in place.
			imps = new JSONObject(pref.getString("json_imp", ""));
		} catch (final JSONException e) {}
		return imps;
	}

	/**
	 * ポップアップ用アイコンのJSONを取得
	 * @return icons
	 */
	public final JSONArray getPopupIcons() {
		JSONObject json = new JSONObject();
		JSONArray icons = new JSONArray();
		try {
			final SharedPreferences pref = getPreferences();
			json = new JSONObject(pref.getString("json_popups", ""));
			// The Popups section's "Icon" field is read as a string and parsed again; anything
			// missing yields an empty array.
			icons = new JSONArray(json.getString("Icon"));
		} catch (final JSONException e) {}
		return icons;
	}
	
	/**
	 * @return icons
	 */
	public final JSONArray getIconsJson() {
		JSONArray icons = new JSONArray();
		try {
			final SharedPreferences pref = getPreferences();
			// Returns an empty array when no icons are cached or the cached text is not a JSON
			// array.
			icons = new JSONArray(pref.getString("json_icons", ""));
		} catch (final JSONException e) {}
		return icons;
	}

	/**
	 * リクエスト状態を獲得
	 * @return
	 */
	public final int getState() {
		return state;
	}
	
	/**
	 * 初回の広告情報リクエスト
	 *
	 */
	private void requestDefaultAds() {
		// The null type sends no impressions; IconRefreshCallback then draws icons only when icons
		// are enabled and the activity is active.
		requestAds(null, new IconRefreshCallback(this));
	}
	
	/**
	 * UUIDを生成して保存し、サーバーに報告する
	 */
	private void generateUuid() {
		// A random UUID with its four hyphens removed, leaving 32 hexadecimal characters.
		uuid = UUID.randomUUID().toString().replace("-", "");
		// Saved before reporting so hasUuid and requestAds find it without another lookup.
		saveUuid(uuid);
		reportUuid(new UuidIconRefreshCallback(this));
	}
	
	/**
	 * UUIDをサーバーに報告
	 * @param callback
	 */
	private void reportUuid(final AdsCallback callback) {
		final SharedPreferences pref = getPreferences();
		final Integer useCustom = pref.getBoolean("useCustom", false) ? 1 : 0;
		final Integer useIcon = pref.getBoolean("useIcon", false) ? 1 : 0;
		final Integer usePopup = pref.getBoolean("usePopup", false) ? 1 : 0;
		
		// Unlike requestAds, this sends the site version and button id but no impressions or
		// count.
		new HttpRequest(new ReportCallback(this, callback))
		.execute("https://www.gamefeat.net/api/v1/reportUUID.json?uuid=" + uuid
				+ "&site_id=" + siteId + "&useCustom=" + useCustom + "&useIcon="
				+ useIcon + "&usePopup=" + usePopup + "&site_ver=" + siteVersion + "&btn_id=" + getButtonId(), getUserAgent());
	}

	/**
	 * アイコンを利用しているか
	 * @return
	 */
	final Boolean isIconEnabled() {
		final SharedPreferences pref = getPreferences();
		// Reads the useIcon flag, which initSdk resets to false.
		final boolean useIcon = pref.getBoolean("useIcon", false);
		return useIcon;
	}

	/**
	 * メタデータからSiteIdを読み込む
	 */
	public final void loadSiteId() {
		// Reads the site id from application metadata; toString accepts a numeric entry, and a
		// missing bundle or key throws and is swallowed, leaving siteId as it was.
		try {
			final ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			final Bundle bundle = appInfo.metaData;
			siteId = bundle.get("gamefeat_site_id").toString();
		} catch (final Exception e) {}
	}

	/**
	 * check installed apps to get UUID
	 * @return
	 */
	private String findUuidFromApps() {
		// Scans installed packages in the package manager's order and returns the first non-empty
		// "uuid" in their SDK preferences, or an empty string.
		final PackageManager pm = context.getPackageManager();
		final List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (final ApplicationInfo info : apps) {
			final SharedPreferences pref = getPackagePrefs(info.packageName);
			if (pref == null) continue;

			final String appUuid = pref.getString("uuid", "");
			if (appUuid.length() != 0) return appUuid;
		}
		return "";
	}

	/**
	 * 媒体IDを取得
	 * @return
	 */
	private String getSiteId() {
		return siteId;
	}


	/**
	 * BtnIdを取得
	 * @return
	 */
	private String getButtonId() {
		SharedPreferences prefs = getPreferences();
		// Empty string when no button id is stored.
		return prefs.getString("json_gf_button_id", "");
	}
	
	/**
	 * 指定パッケージがインストール済みか
	 * @return
	 */
	public final boolean isAppInstalled(String pid) {
		// Loaded once and reused until retryPendingCv clears it; the check is a linear scan by
		// package name.
		if (installedApps == null) {
			final PackageManager pm = context.getPackageManager();
			installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		}
		for (final ApplicationInfo info : installedApps) {
			if (info.packageName.equals(pid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * デバイス情報の構築
	 * @return
	 */
	private static String buildUserAgent() {
		// Each field ends with "; " so initialize can append carrier segments directly, for
		// example model X on API 19 ends in "X; API LEVEL 19; ".
		return "Andorid; GameFeatSDK; " + Build.MODEL + "; API LEVEL " + Build.VERSION.SDK_INT + "; ";
	}
	
	/**
	 * オーバーレイのURLを取得
	 */
	public final String getOverlayUrl(int screenWidth, int screenHeight) {
		// The current millisecond time at the end makes URLs built at different moments differ.
		return "https://www.gamefeat.net/api/v1/requestOverlay" + "?uuid=" + uuid
				+ "&site_id=" + siteId + "&w=" + screenWidth + "&h=" + screenHeight + "&time=" + System.currentTimeMillis();
	}
	
	/**
	 * ボタンURLの取得
	 * @return
	 */
	public final String getButtonUrl(String btnId) {
		return adType.getBaseUrl() + "?uuid=" + uuid
				+ "&site_id=" + siteId + "&site_ver=" + siteVersion + "&btn_id=" + btnId;
	}

	/**
	 * ローカルのUUIDを取得
	 * @return
	 */
	private String getSavedUuid() {
		final SharedPreferences pref = getPreferences();
		// Returns an empty string, not null, when no UUID was saved.
		return pref.getString("uuid", "");
	}

	// ローカル系
	
	/**
	 * PendingItems
	 * @return
	 */
	final JSONObject getPendingConversions() {
		final SharedPreferences pref = getPreferences();
		// Stays null when nothing is stored or the text is invalid, which is why every caller
		// substitutes a new object.
		JSONObject conversions = null;
		try {
			conversions = new JSONObject(pref.getString("cpi", ""));
		} catch (final Exception e) {}
		return conversions;
	}
	
	/**
	 * SDK用のSharedPreferencesを取得
	 * @return data
	 */
	final SharedPreferences getPreferences() {
		// The name is a fixed prefix plus the package name; getPackagePrefs builds the same name
		// to read other packages' UUIDs.
		return context.getSharedPreferences("gamefeat_sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * UUIDを保持しているか
	 * @return boolean
	 */
	public final boolean hasUuid() {
		// Fills the field from storage when it is empty, so a true result also means uuid is set.
		if (this.uuid == null || this.uuid.length() == 0) {
			this.uuid = getSavedUuid();
			if (this.uuid == null || this.uuid.length() == 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * getSharedPreferences by packageName
	 * @return
	 */
	private SharedPreferences getPackagePrefs(String packageName) {

		// Null when the package context cannot be created; findUuidFromApps skips those packages.
		SharedPreferences pref = null;
		try {
			final Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);

			pref = packageContext.getSharedPreferences("gamefeat_sdk_" + packageName, Context.MODE_PRIVATE);
		} catch (final Exception e) {}
		
		return pref;
	}
	
	/**
	 * 媒体バージョンとコンテキストを設定
	 * @param context
	 */
	public final void setSiteVersion(Context context) {
		this.siteVersion = DeviceUtils.getVersionName(context);
		this.setContext(context);
	}
	
	// CV系
	
	/**
	 * インストール済みのCPI広告のCVを報告し、期限切れのものを削除する
	 */
	public final void retryPendingCv() {
		// Expired entries are removed through the keys iterator, which also removes them from the
		// object; live entries whose package is installed are reported.
		JSONObject object = getPendingConversions();
		if (object == null) {
			object = new JSONObject();
		}
		// Cleared so isAppInstalled reloads the package list for this pass.
		installedApps = null;
		for (final Iterator<String> i = object.keys(); i.hasNext(); ) {
			final String key = i.next();
			try {
				final JSONObject adConversion = object.getJSONObject(key);
				// With >=, an entry saved at time t with expire t + 86,400,000 is dropped on the
				// first pass at or after that moment.
				if (System.currentTimeMillis() >= adConversion.getLong("expire")) {
					i.remove();
				} else if (isAppInstalled(key)) {
					// Passes cv_time, which is 0 unless an earlier report failed.
					reportCv(key, adConversion.getString("ad_id"), adConversion.getLong("cv_time"));
				}
			} catch (final Exception e) {}
		}
		final SharedPreferences pref = getPreferences();
		final SharedPreferences.Editor e = pref.edit();
		// The pruned object is written back after the loop so expired entries stay removed.
		e.putString("cpi", object.toString());
		e.commit();
	}

	/**
	 * 種別付きの広告IDでCPI情報を保存する
	 * @param pid
	 * @param adId
	 * @param type
	 */
	public final void reportCvForAd(final String pid, final String adId, final String type) {
		// The type prefix, such as "ad_popup_", is prepended so reportCv can choose the endpoint;
		// type "ad_popup_" with adId "7" stores "ad_popup_7".
		saveConversion(pid, type + adId);
	}

	/**
	 * CV時刻が記録済みのCVを再送する
	 */
	public final void resendCv() {
		// Unlike retryPendingCv, this checks neither expiry nor installation and writes nothing
		// back; it resends only entries whose earlier report failed, with their recorded time.
		JSONObject object = getPendingConversions();
		if (object == null) {
			object = new JSONObject();
		}
		for (final Iterator<String> i = object.keys(); i.hasNext();) {
			final String key = i.next();
			try {
				final JSONObject adConversion = object.getJSONObject(key);
				final long cvTime = adConversion.getLong("cv_time");
				if (cvTime > 0) {
					reportCv(key, adConversion.getString("ad_id"), cvTime);
				}
			} catch (final Exception e) {}
		}
	}

	// View系
	
	/**
	 * 広告描画モード設定
	 */
	public final void setAdType(final ButtonType type){
		this.adType = type;
	}
	
	/**
	 * 媒体IDを保存
	 */
	public final void setSiteId(String siteId) {
		// The next requestAds replaces this when the metadata id loads.
		this.siteId = siteId;
	}
	
	/**
	 * 取得したアイコンを保持し、更新時間を記録する。
	 * @param icons
	 */
	public final void setIcons(JSONArray icons) {
		// Records the time the icons were set.
		setLastUpdated(Calendar.getInstance());
		iconsJson = icons;
	}
	
	/**
	 * set views
	 * @param view
	 */
	public final void addAdView(final AdView view) {
		// Views beyond the twentieth are not kept and never receive icons.
		if(views.size()<20) views.add(view);
	}
	
	/**
	 * set lastUpdated
	 */
	private void setLastUpdated(Calendar lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * アクティビティが表示中かを設定
	 * @param active
	 */
	public final void setActive(final Boolean active){
		// Read by RetryCallback and IconRefreshCallback to decide whether to restart the timer or
		// draw icons.
		this.active = active;
	}
	
	/**
	 * 広告のクリックをサーバーに報告する
	 * @param click
	 */
	private void reportClick(final AdClick click) {
		// The response is ignored; only sending the report matters.
		final HttpRequest requester = new HttpRequest(new NoopCallback(this));
		requester.execute("https://www.gamefeat.net/api/v1/reportClick/?pid=" + click.getPid()
				+ "&uuid=" + uuid + "&site_id=" + siteId + "&ad_id=" + click.getAdId()
				+ "&design_id=" + click.getDesignId() + "&btn_id=" + click.getBtnId());
	}
	
	/**
	 * クリックを報告してマーケットを開く
	 * @param click
	 */
	public final void openMarket(Context context, AdClick click) {
		try {
			// The click is reported before the store page opens; any exception is swallowed.
			reportClick(click);
			final String uri = "market://details?id="
					+ click.getPid().toString();
			openUrl(context, uri);
		} catch (final Exception e) {}
	}
	
	/**
	 * クリックを報告してリンクを開く
	 * @param click
	 * @param link
	 */
	public final void openLink(Context context, AdClick click, String link) {
		try {

			// The click is reported first; an exception from either call is swallowed.
			reportClick(click);
			openUrl(context, link);
		} catch (final Exception e) {}
	}
	
	/**
	 * This method parses the URL that reported by server,
	 * saves the CPI info and creates the AdClick.
	 * @return
	 */
	public final AdClick parseAdUrl(final String uri){
		// Only ad_id, id, design_id and btn_id are read and a repeated name keeps its last value;
		// the ad id is saved without a prefix, so reportCv uses the generic endpoint, and a parse
		// failure saves nothing and returns empty fields.
		String adId = "";
		String pid = "";
		String designId = "";
		String btnId = "";
		try {
			final List<NameValuePair> params = URLEncodedUtils.parse(new URI(
					uri), "UTF-8");
			for (final NameValuePair p : params) {
				if (p.getName().compareTo("ad_id") == 0) {
					adId = p.getValue();
				} else if (p.getName().compareTo("id") == 0) {
					pid = p.getValue();
				} else if (p.getName().compareTo("design_id") == 0) {
					designId = p.getValue();
				} else if (p.getName().compareTo("btn_id") == 0) {
					btnId = p.getValue();
				} 
			}
			saveConversion(pid, adId);
		} catch (final Exception e) {}
		return new AdClick(pid, adId, designId, btnId);
	}
	
	/**
	 * parseAdClick parses the gamefeat:// URL that reported by server,
	 * saves the CPI info and creates the AdClick.
	 * @return
	 */
	public final AdClick parseAdClick(final String uri){
		String adId = "";
		String pid = "";
		String designId = "";
		String btnId = "";
		// Only links that begin with the scheme prefix are parsed and saved; any other link yields
		// an AdClick with empty fields.
		if (uri.indexOf("gamefeat://") == 0) {
			try {
				final List<NameValuePair> params = URLEncodedUtils.parse(new URI(
						uri), "UTF-8");
				for (final NameValuePair p : params) {
					if (p.getName().compareTo("ad_id") == 0) {
						adId = p.getValue();
					} else if (p.getName().compareTo("id") == 0) {
						pid = p.getValue();
					} else if (p.getName().compareTo("design_id") == 0) {
						designId = p.getValue();
					} else if (p.getName().compareTo("btn_id") == 0) {
						btnId = p.getValue();
					}
				}
				saveConversion(pid, adId);
			} catch (final Exception e) {}
		}
		return new AdClick(pid, adId, designId, btnId);
	}
}
