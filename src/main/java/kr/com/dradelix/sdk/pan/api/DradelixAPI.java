package kr.com.dradelix.sdk.pan.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dradelix.service.DradelixDialogService;

import java.util.Timer;
import java.util.TimerTask;

import kr.com.dradelix.sdk.lib.dialog.util.L;
import kr.com.dradelix.sdk.pan.test.AdManager;
import kr.com.dradelix.sdk.pan.util.Logger;
import kr.com.dradelix.sdk.pan.util.PanUtils;

/**
 * API 라이브러리
 *
 */
public class DradelixAPI {

	/**
	 * Request code that DialogLauncher.showDialog passes to startActivityForResult.
	 */
	final public static int DRADELIX_REQUEST_DIALOG = 9876;
	final public static int DRADELIX_RESULT_FINISH  = 5678;

	/** 타임아웃 처리를 위한 타이머 */
	private static Timer exitTimer;
	
	/** 타임아웃 처리를 위한 타이머 */
	private static TimerTask exitTask;
	
	/** 종료 처리를 위한 다이얼로그 */
	static ProgressDialog exitDialog;

	/** 실행되는 런처 */
	static DialogLauncher launcher;
	
	/** 초기화 여부 */
	private static boolean initialized = false;

	/**
	 * 결제한 유저 여부 값을 설정 한다.
	 * @param context
	 */
	public static void markPurchaser(Context context) {
		PanUtils.savePrefBoolean(context, "is_purchaser", true);
	}

	/**
	 * 다이얼로그 서비스를 시작 한다.
	 * @param context
	 */
	public static void initialize(Context context) {

		// 초기화 가능하지 그렇지 않다면 예외처리를 한다.
		try {
			// Loads AsyncTask on the main looper; the flag makes this run only once per process.
			if ( !initialized ) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							Class.forName("android.os.AsyncTask");
						} catch (ClassNotFoundException e) {
							Logger.error(e.getMessage());
						}
					}
				});
				initialized = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 정상적으로 설정이 되어있는 지, 체크 한다.
		String result = PanUtils.checkPermissions(context);
		// The service start broadcast is sent only when checkPermissions returns "OK", the user is
		// not a purchaser and the service is not already running.
		if ( result.equals("OK") ) {
			if ( !PanUtils.getPrefBoolean(context, "is_purchaser" ) &&
				 !PanUtils.isServiceRunning(context, DradelixDialogService.class.getName()) ) {
				Intent intent = new Intent("dradelix.service.start");
				context.sendBroadcast(intent);
			}
		}
		else {
			Log.e("DRADELIX", result + " Not Found!");
		}
	}

	/**
	 * 앱 내에서의 로그를 출력 여부 값을 설정 한다.
	 * @param isEnable
	 */
	public static void setDebugMessageConsole(boolean isEnable) {
		Logger.setEnabled(isEnable);
		L.setFlag(isEnable);
	}

	/**
	 * 결제한 유저 여부 값을 설정 한다.
	 * @param context
	 * @param purchaser
	 */
	public static void setPurchaser(Context context, boolean purchaser) {
		PanUtils.savePrefBoolean(context, "is_purchaser", purchaser);
	}

	/**
	 * 테스트 모드 여부 값을 설정 한다.
	 * <p><b>주의: 상용화시에는 사용 금지!</b>
	 * @param isEnable
	 */
	public static void setTestModeEnable(boolean isEnable) {
		try {
			AdManager.setForceRequest(isEnable);
		} catch (Exception e) {}
	}

	/**
	 * 앱 종료시 출력할 온라인 사진 정보를 받아와서 종료 다이얼로그 화면을 출력 한다.
	 * @param context
	 */
	public static void showExitDialog(Context context) {
		if ( !PanUtils.getPrefBoolean(context, "is_purchaser" ) ) {

			// Any previous exit timer is cancelled; the new one runs ExitTask after 2000 ms unless
			// showDialog cancels it first.
			if ( exitTimer != null ) {
				exitTimer.cancel();
				exitTimer = null;
			}
			exitTimer = new Timer();
			exitTask = new ExitTask();
			exitTimer.schedule(exitTask, 2000);

			exitDialog = new ProgressDialog(context);
			exitDialog.setMessage("종료중 입니다...");
			exitDialog.setCancelable(false);
			exitDialog.show();
			
			// The launcher holds the same dialog and timer, so the response path can dismiss the
			// dialog and cancel the timeout.
			launcher = new DialogLauncher(context, 4);
			launcher.progressDialog = exitDialog;
			launcher.timer = exitTimer;
			launcher.requestExitAd();
		}
	}

	/**
	 * 앱 첫실행시 출력할 온라인 사진 정보를 받아와서 첫실행 다이얼로그 화면을 출력 한다.
	 * @param context
	 */
	public static void showInitDialog(Context context) {
		// Type 3 uses no timeout and no progress dialog.
		if ( !PanUtils.getPrefBoolean(context, "is_purchaser" ) ) {
			launcher = new DialogLauncher(context, 3);
			launcher.requestInitAd();
		}
	}
	
}
