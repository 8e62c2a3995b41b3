// Stand-in for the GameFeat SDK's AdsDto (the SDK is not available): one ad of a list.
package jp.basicinc.gamefeat.android.sdk.dto;

public class AdsDto {
}
