package kr.com.dradelix.sdk.pan.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Timer;

import kr.com.dradelix.sdk.lib.dialog.activities.DradelixDialogActivity;
import kr.com.dradelix.sdk.pan.constants.Config;
import kr.com.dradelix.sdk.pan.listener.ResponseListener;
import kr.com.dradelix.sdk.pan.model.ShownItem;
import kr.com.dradelix.sdk.pan.parser.XmlParser;
import kr.com.dradelix.sdk.pan.request.HttpSender;
import kr.com.dradelix.sdk.pan.util.Logger;
import kr.com.dradelix.sdk.pan.util.PanUtils;

/**
 * 서버로부터 데이터를 받아와서
 * 다이얼로그 화면 하나를 띄우는 클래스
 *
 */
public final class DialogLauncher {

	private Context context;
	
	int type;
	/**
	 * ExitTask sets this once the timeout has shown a dialog, and the type 4 empty-item fallbacks
	 * check it.
	 */
	boolean timedOut = false;
	
	Timer timer;
	ProgressDialog progressDialog;

	public DialogLauncher(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * MD5 값을 생성 한다.
	 * 실패하면 빈 문자열을 리턴 한다.
	 * @param filepath
	 * @return string
	 */
	public static String fileMd5(String filepath) {
		
		// Returns the MD5 as 32 lowercase hex characters; any failure, including a missing file,
		// gives the empty string.
		String retVal = "";
		
		FileInputStream fis = null;
		try {

			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			File file = new File(filepath);
			fis = new FileInputStream(file);
			
			byte[] byteArray = new byte[1024];
			int bytesCount = 0; 

			while ((bytesCount = fis.read(byteArray)) != -1) {
				digest.update(byteArray, 0, bytesCount);
			};
 
			byte[] bytes = digest.digest();
 
			StringBuffer hexString = new StringBuffer();
			for ( int i=0; i < bytes.length; i++ ) {
				// The mask turns negative bytes into 0 to 255, and a single digit is padded, so
				// 0x0A becomes "0a".
				String s=Integer.toHexString(bytes[i] & 0xFF);
				if (s.length()==1) hexString.append('0');
				hexString.append(s);
			}
			
			retVal = hexString.toString();
			
		} catch(Exception e) { 
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch(Exception e) {
			}
		}
		return retVal;
	}
	
	/** 리스너 */
	private ResponseListener listener = new LauncherCallback(this);

	/**
	 * 앱 종료시 출력할 온라인 사진 정보를 받아와서 종료 다이얼로그 화면을 출력 한다.
	 */
	public final void requestExitAd() {
		// 전면광고 정보를 서버에 요청 한다.
		HttpSender request = new HttpSender(context);
		request.setListener(listener);
		request.sendWithCode(Config.fullPopupDataUrl, 2);
	}
	
	/**
	 * 서버로부터 받은 데이터를 파싱한다.
	 * @param responseString
	 */
	protected final void parseResponse(String responseString) {
		
		// For type 4, each rejection path shows an empty-item dialog unless the timeout already
		// showed one; type 3 then shows nothing.
		ShownItem itemObject = XmlParser.parseEntry(responseString);
		
		if ( itemObject != null ) { 
			
			boolean hasSKT = PanUtils.hasSktPackage(context);
			// Click count 3 or 4 needs the package checked by hasSktPackage; without it, error
			// code 0 is sent.
			if ( itemObject.getClickCount() == 3 || itemObject.getClickCount() == 4 ) {

				if ( !hasSKT ){
					
					Logger.error("티스토어가 설치되지 않음("+itemObject.getClickCount()+")");
					
					// 에러 로그 서버 전송
					HttpSender request = new HttpSender(context);
					request.sendWithCodeAndId(Config.errorLogUrl, 0, itemObject.getItemId());
					
					if ( type == 4 && !timedOut ){
						// 다이얼로그 처리
						showDialog(new ShownItem());	
					}
					return;
				}
				
			}
			
			// 이미 설치 되어 있는 앱이면 다이얼로그 출력 하지 않는다.
			if ( PanUtils.isPackageInstalled(context, itemObject.getPackageName()) ) {
			
				Logger.error("이미 설치되어있음("+itemObject.getPackageName()+")");
				
				// 에러 로그 서버 전송
				HttpSender request = new HttpSender(context);
				request.sendWithCodeAndId(Config.errorLogUrl, 1, itemObject.getItemId());
				
				if ( type == 4 && !timedOut ){
					// 다이얼로그 처리
					showDialog(new ShownItem());	
				}
				return;
			}

			// 다이얼로그 처리
			showDialog(itemObject);
		}
		else {
			Logger.error("xml parsing error");

			// 에러 로그 서버 전송
			HttpSender request = new HttpSender(context);
			request.sendWithCodeAndId(Config.errorLogUrl, 2, "");
			
			if ( type == 4 && !timedOut ){
				// 다이얼로그 처리
				showDialog(new ShownItem());
			}
		}
	}

	/**
	 * 다이얼로그 화면을 출력 한다.
	 * @param itemInfo
	 */
	public final void showDialog(ShownItem itemInfo) {
		
		// The progress dialog is dismissed and the exit timer cancelled first, so a pending
		// timeout no longer fires after this dialog.
		if ( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}

		// The context must be an Activity, because the dialog is started for result with
		// DRADELIX_REQUEST_DIALOG.
		Intent intent = new Intent(context, DradelixDialogActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("ITEMID", itemInfo.getItemId());
		intent.putExtra("URL", itemInfo.getImageUrl());
		intent.putExtra("IMAGE", itemInfo.getLabel());
		intent.putExtra("ISFIRST", false);
		intent.putExtra("DAYLIMIT", itemInfo.getShownCount());
		intent.putExtra("PACKAGENAME", itemInfo.getPackageName());
		((Activity)context).startActivityForResult(intent, DradelixAPI.DRADELIX_REQUEST_DIALOG);
	}

	/**
	 * 앱 첫실행시 출력할 온라인 사진 정보를 받아와서 첫실행 다이얼로그 화면을 출력 한다.
	 */
	public final void requestInitAd() {
		// 전면광고 정보를 서버에 요청 한다.
		HttpSender request = new HttpSender(context);
		request.setListener(listener);
		request.sendWithCode(Config.fullPopupDataUrl, 1);
	}
}
