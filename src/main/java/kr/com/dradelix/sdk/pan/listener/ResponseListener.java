package kr.com.dradelix.sdk.pan.listener;

/**
 * 콜백을 처리 하기 위한 리스너
 *
 */
public interface ResponseListener {

    /**
     * 서버 요청의 응답 결과를 리턴 한다.
     * @param result
     */
    public void onResponse(String result);

    /**
     * 서버 요청의 응답 결과를 플래그와 함께
     * 리턴 한다.
     * @param result
     * @param isRefresh
     */
    public void onResponse(String result, boolean isRefresh);

    /**
     * 요청 처리가 끝났을 때 호출
     */
    public void onFinish();
}
