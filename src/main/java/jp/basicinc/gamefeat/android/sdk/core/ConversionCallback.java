/*
 * Completes one pending conversion report for a package key: success deletes the entry from the
 * stored "cpi" JSON, and failure keeps it, stamping cv_time on the first failure only so resendCv
 * will retry it.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * CV用コールバック
 */
final class ConversionCallback implements SdkCallback {

	public void onStart() {}

	public void onSuccess(final String response) {
		try {
			JSONObject object = manager.getPendingConversions();
			if (object == null) {
				object = new JSONObject();
			}
			// Removing a key that is already gone changes nothing, and the rest is still written
			// back.
			object.remove(adKey);
			final SharedPreferences pref = manager.getPreferences();
			final SharedPreferences.Editor e = pref.edit();
			e.putString("cpi", object.toString());
			e.commit();
		} catch (final Exception e) {}
	}

	public void onFinish() {}

	public void onFailure() {
		try {
			JSONObject object = manager.getPendingConversions();
			if (object == null) {
				object = new JSONObject();
			}
			// Throws when the entry is gone, and the catch then leaves storage untouched.
			final JSONObject adConversion = object.getJSONObject(adKey);
			// cvTime is the value given to reportCv before it substituted the current time;
			// nonzero means a stamp exists and later failures keep it.
			if (this.cvTime == 0) {
				adConversion.put("cv_time", System.currentTimeMillis());
				object.remove(adKey);
				object.put(adKey, adConversion);
				final SharedPreferences pref = manager.getPreferences();
				final SharedPreferences.Editor e = pref.edit();
				e.putString("cpi", object.toString());
				e.commit();
			}
		} catch (final Exception e1) {}
	}

	ConversionCallback(AdManager manager, String adKey, long cvTime) {
		this.manager = manager;
		this.adKey	= adKey;
		this.cvTime	= cvTime;
	}

	final AdManager manager;
	private final String adKey;
	private final long cvTime;
}
