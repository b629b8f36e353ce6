package kr.com.dradelix.sdk.pan.test;

/**
 * 테스트 모드 스위치와 불러온 광고 목록의 상태
 */
public final class AdManager {

	/** 테스트 모드: 상용화시에는 false */
	private static boolean forceRequest = false;

	/** 오늘의 광고 목록 파일을 불러왔는지 여부 */
	private static boolean loaded = false;

	public final static void setForceRequest(boolean force) {
		forceRequest = force;
	}

	/** 하루의 첫 목록: 불러온 광고 정보를 잊는다. */
	public final static void reset() {
		// The flag is static, so it lasts for the life of the process and is false again after a
		// restart.
		loaded = false;
	}

	/** 방금 저장한 광고 목록 파일을 불러온 것으로 한다. */
	public final static void loadAdInfo() {
		loaded = true;
	}
}
