/*
 * Adapts ResponseListener for AdListLoader: only the two-argument onResponse does work, passing
 * the response text and its flag to parseAdList, while the other callbacks do nothing.
 */
package kr.com.dradelix.sdk.pan.api;

import kr.com.dradelix.sdk.pan.listener.ResponseListener;

/**
 * 리스너 콜백을 위한 내부 클래스
 * 
 */
final class AdListCallback implements ResponseListener {

	private AdListLoader loader;
	
	AdListCallback(AdListLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public final void onResponse(String args) {}

	@Override
	public final void onResponse(String result, boolean isFirst) {
		loader.parseAdList(result, isFirst);
	}

	@Override
	public final void onFinish() {}

}
