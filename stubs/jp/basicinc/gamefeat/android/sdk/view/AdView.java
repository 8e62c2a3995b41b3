// Stand-in for the GameFeat SDK's icon AdView (the SDK is not available): a view that shows
// nothing.
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void clear() {
	}

	public void setIcon(String iconUrl, String redirectUrl, String linkType, String appName, String packageName, String adId) {
	}
}
