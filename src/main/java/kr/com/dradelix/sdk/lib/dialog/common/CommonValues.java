package kr.com.dradelix.sdk.lib.dialog.common;

/**
 * Shared keys and endpoint URLs; fields without final can be reassigned at runtime.
 */
public class CommonValues {

	public static final String ITEMID = "itemid";
	public static final String PACKAGENAME = "packagename";
	public static final String SHOWN_DATE = "shown_date";
	
	/**
	 * RequestTask matches its url against this and the next constant with equals to choose the
	 * extra form fields, so changing a value changes the posted body.
	 */
	public static String REPORT_SUCCESS_SHOW_POPUP = "http://ads.example/action/RegAppCount.asp";
	
	public static String REPORT_SUCCESS_SHOW_INIT_EXIT_DIALOG = "http://ads.example/action/RegPopupCount.asp";
	
	/*
	 * 전면배너를 띄운 시간을 '프리퍼런스'에 저장하는 item의 키값 
	 */
	public static String SUCCESS_SHOWN_POPUP_HOUR_KEY = "success_shown_popup_hour_key";
	
	/*
	 * 전면배너를 띄운 날자를 '프리퍼런스'에 저장하는 item의 키값
	 */
	public static String SUCCESS_SHOWN_POPUP_DATE_KEY = "success_shown_popup_date_key";
	/*
	 * SUCCESS_SHOWN_POPUP_DATE_KEY 에 저장된 값을 '사람이' 읽기 쉽게 표시하기 위한 키값
	 */
	public static String SUCCESS_SHOWN_POPUP_DATE_FOR_READ_HUMAN_KEY = "success_shown_popup_date_for_read_human_key";
		
	/*
	 * 전면팝업 파일명
	 */
	public static String FILE_NAME_DRADELIX_POPUP = "dradelix_popup";
	
	/*
	 * 전면다이얼로그 파일명
	 */
	public static String FILE_NAME_DRADELIX_DIALOG = "dradelix_dialog";
	
	/*
	 * 오늘 첫 요청 날자를 저장할 '프리퍼런스'의 키
	 */
	public static String TODAY_FIRST_REQUEST_DATE_KEY = "today_first_request_date_key";

}
