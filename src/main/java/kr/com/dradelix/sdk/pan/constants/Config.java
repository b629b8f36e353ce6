package kr.com.dradelix.sdk.pan.constants;

/**
 * 광고 SDK의 설정값: "adry" 프리퍼런스의 키, 광고 서버 주소, 차단 패키지
 */
public final class Config {

	/** DradelixDialogActivity와 같은 "adry" 키 */
	public static final String dayLimitCountKey = "day_limit_count_key";
	/**
	 * These must stay equal to DradelixDialogActivity's literal keys, or the two would read
	 * different stored counts.
	 */
	public static final String daySuccessShownCountKey = "day_success_shown_count_key";
	public static final String fullPopupRequestIntervalKey = "full_popup_request_interval_key";

	/**
	 * Changing a key string strands any value already stored under the old one.
	 */
	public static final String KEY_DAY_OF_MONTH = "day_of_month_key";
	public static final String KEY_HOUR = "hour_key";
	public static final String KEY_START_TIME = "start_time_key";
	public static final String KEY_NOTICE_TIME = "notice_time_key";
	public static final String KEY_CLOSED_TIME = "closed_time_key";

	/** 시작/종료 다이얼로그 광고 정보 */
	public static final String fullPopupDataUrl = "http://ads.example/data/fullPopupData.asp";

	/** 에러 로그 */
	public static final String errorLogUrl = "http://ads.example/action/RegErrorLog.asp";

	/** 이 문자열을 포함한 패키지에는 광고를 띄우지 않는다. */
	public static final String[] BLOCKED_PACKAGES = { "launcher", "phone", "dialer", "mms" };
}
