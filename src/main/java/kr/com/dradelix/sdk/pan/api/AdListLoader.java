/*
 * Requests the ad list and processes the reply. requestAdList sends with an AdListCallback as
 * listener, whose callback feeds parseAdList. Parsing stores page values in preferences,
 * prefetches images or writes the reply to a file, then has AdManager reload ad info.
 */
package kr.com.dradelix.sdk.pan.api;

import android.content.Context;

import java.util.ArrayList;

import kr.com.dradelix.sdk.pan.constants.Config;
import kr.com.dradelix.sdk.pan.listener.ResponseListener;
import kr.com.dradelix.sdk.pan.model.AdInfo;
import kr.com.dradelix.sdk.pan.model.AdPage;
import kr.com.dradelix.sdk.pan.parser.XmlParser;
import kr.com.dradelix.sdk.pan.request.HttpSender;
import kr.com.dradelix.sdk.pan.request.ImageCache;
import kr.com.dradelix.sdk.pan.test.AdManager;
import kr.com.dradelix.sdk.pan.util.Logger;
import kr.com.dradelix.sdk.pan.util.PanUtils;

/**
 * 광고정보를 출력하기 위한 정보를 파싱하는 클래스
 *
 */
public final class AdListLoader {

	/** 리스너 */
	private ResponseListener listener = new AdListCallback(this);
	
	/** 컨텍스트 */
	private Context context;
	
	public AdListLoader(Context context){
		this.context = context;
	}
	
	/**
	 * Page size picks the image step: 1 caches by app name and title, 2 by package name and
	 * description, and 3 writes the reply to file instead; any other value downloads nothing.
	 * Items with version code 5 are skipped.
	 */
	protected final void parseAdList(String result, boolean isFirst) {
		
		AdPage pageObject = XmlParser.parseItemList(result);
		if ( pageObject != null ) {
			
			// A first response starts a new cycle: the shown counter returns to 0, and cached
			// files and AdManager state are cleared before the new list is used.
			if ( isFirst ) {
				PanUtils.savePrefInt(context, Config.dayLimitCountKey, pageObject.getPageIndex());
				PanUtils.savePrefInt(context, Config.daySuccessShownCountKey, 0);
				
				PanUtils.clearCacheFiles(context);
				AdManager.reset();
				
			}
			
			PanUtils.savePrefInt(context, Config.dayLimitCountKey, pageObject.getPageIndex());
			
			// The page's total count is stored as the full-popup request interval.
			PanUtils.savePrefInt(context, Config.fullPopupRequestIntervalKey, pageObject.getTotalCount());
			
			if ( pageObject.getPageSize() != 3 ) {
				
				ArrayList<AdInfo> items = pageObject.getItems();
				if ( items != null ) {

					for ( int i=0; i<items.size(); i++) {

						// 버전 코드가 5인 광고는 건너뛴다.
						if ( items.get(i).getVersionCode() != 5 ) {
							if ( pageObject.getPageSize() == 1 ) {
								// 광고 이미지를 받아 둔다.
								ImageCache cache = new ImageCache(context);
								cache.loadOrDownload(items.get(i).getAppName(), items.get(i).getTitle());
							}
							else if ( pageObject.getPageSize() == 2 ) {
								ImageCache cache = new ImageCache(context);
								cache.loadOrDownload(items.get(i).getPackageName(), items.get(i).getDescription());
							}
						}
					}
				}
			}
			else {
				PanUtils.writeFile(context, result, "dradelix_ad_info_filename.xml");
				
				Logger.error("이미지 다운로드 중지");
			}
			
			// AdManager reloads only when the reply was written to the file successfully.
			if ( PanUtils.writeFile(context, result, "dradelix_ad_info_filename.xml") ) {
				AdManager.loadAdInfo();
			}
		}
		else {
			Logger.error("xml parsing error");

			// On a parse failure for a first request, the stored day of month is set to 1, then
			// error code 2 is reported with an empty id.
			if ( isFirst ) {
				PanUtils.storeDayOfMonth(context, 1);
			}

			// 에러 로그 서버 전송
			HttpSender request = new HttpSender(context);
			request.sendWithCodeAndId(Config.errorLogUrl, 2, "");
		}
	}

	/**
	 * 서버에서 광고 목록을 가져온다.
	 * @param isFirst
	 * @param params
	 */
	public final void requestAdList(boolean isFirst, String params) {
		// The reply comes back through AdListCallback, whose two-argument onResponse hands the
		// text and its flag to parseAdList.
		HttpSender request = new HttpSender(context);
		request.setListener(listener);
		request.sendWithFlag("http://ads.example/data/todayJSList.asp", isFirst, params);
	}

}
