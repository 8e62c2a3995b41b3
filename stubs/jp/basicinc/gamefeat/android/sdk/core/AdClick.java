// Stand-in for the GameFeat SDK's AdClick (the SDK is not available): the ids of one ad click.
package jp.basicinc.gamefeat.android.sdk.core;

public class AdClick {
	private final String pid;
	private final String adId;
	private final String designId;
	private final String btnId;

	public AdClick(String pid, String adId, String designId, String btnId) {
		this.pid = pid;
		this.adId = adId;
		this.designId = designId;
		this.btnId = btnId;
	}

	public String getPid() { return pid; }
	public String getAdId() { return adId; }
	public String getDesignId() { return designId; }
	public String getBtnId() { return btnId; }
}
