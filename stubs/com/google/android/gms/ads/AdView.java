// Stand-in for Google Mobile Ads' AdView (the ad service is not available): an empty banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}

	public void b() {
	}

	public void c() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
