package kr.com.dradelix.sdk.pan.api;

import kr.com.dradelix.sdk.pan.listener.ResponseListener;
import kr.com.dradelix.sdk.pan.model.ShownItem;

/**
 * 리스너 콜백을 위한 내부 클래스
 * 
 */
final class LauncherCallback implements ResponseListener {

	private DialogLauncher launcher;

	LauncherCallback(DialogLauncher launcher) {
		this.launcher = launcher;
	}

	/**
	 * 서버에서 받은 데이터를 파싱하기 위해
	 * {@link DialogLauncher} 클래스로 결과값을 전달 한다.
	 */
	@Override
	public final void onResponse(String result) {
		launcher.parseResponse(result);
	}

	@Override
	public final void onResponse(String args, boolean isBoolean) {}

	/**
	 * When a request finishes, the exit type still gets an empty-item dialog unless the timeout
	 * already showed one.
	 */
	@Override
	public final void onFinish() {
		if ( launcher.type == 4 && !launcher.timedOut ) {
			launcher.showDialog(new ShownItem());
		}
	}
}
