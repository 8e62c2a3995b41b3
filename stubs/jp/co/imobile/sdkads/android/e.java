// Stand-in for the i-mobile ad SDK's entry class (the SDK is not available): registering,
// showing, stopping and releasing banners do nothing.
package jp.co.imobile.sdkads.android;

import android.content.Context;
import android.view.ViewGroup;

public final class e {
	public static void a(Context context, String publisherId, String mediaId, String spotId) {
	}

	public static void a(String spotId) {
	}

	public static void a(Context context, String spotId, ViewGroup layout, c params) {
	}

	public static void a() {
	}

	public static void b() {
	}

	public static void c() {
	}
}
