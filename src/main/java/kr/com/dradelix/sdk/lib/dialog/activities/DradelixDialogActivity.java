/*
 * Shows a full-screen banner dialog whose layout and behaviour come from the integer TYPE extra, 1
 * to 4. onCreate inflates the matching layout, and initWidgets reads the extras and starts an
 * asynchronous image load. The download callback then does one of two things. It can show the
 * banner, update counters in common preferences and files, and post a success report. Or it falls
 * back to a bundled image or closes. One listener serves the banner, close, cancel, finish and OK
 * views: it either opens the item URL with tracking parameters or ends the activity. The activity
 * finishes itself as soon as it is paused or stopped.
 */
package kr.com.dradelix.sdk.lib.dialog.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import kr.com.dradelix.sdk.lib.dialog.R;
import kr.com.dradelix.sdk.lib.dialog.common.CommonValues;
import kr.com.dradelix.sdk.lib.dialog.http.EzmoHttpClient;
import kr.com.dradelix.sdk.lib.dialog.http.DradelixCacheDownloader;
import kr.com.dradelix.sdk.lib.dialog.model.FullPopupModel;
import kr.com.dradelix.sdk.lib.dialog.util.Util;

public class DradelixDialogActivity extends Activity {

	String image;
	
	int type;
	String itemId;
	String packageName;
	String url;
	/**
	 * Server-supplied daily limit; it defaults to 100 when the DAYLIMIT extra is missing.
	 */
	int dayLimit;
	/**
	 * True when this is the day's first request; it decides whether the day limit is stored on
	 * success and whether a failure is recorded.
	 */
	boolean isFirst;
	
	ProgressBar pb;
	ImageView banner;
	Button cancelBtn;
	Button finishBtn;
	ImageView close;
	
	/**
	 * Keys into the common preferences: the stored day limit and the running count of successful
	 * shows.
	 */
	String DAY_LIMIT_COUNT_KEY = "day_limit_count_key";
	String DAY_SUCCESS_SHOWN_COUNT_KEY = "day_success_shown_count_key";
	
	/*
	 * if user pressed the finish button (type 4), return this value;
	 */
	public static final int DRADELIX_RESULT_FINISH = 5678;
	
	/**
	 * Receives the download result on the UI thread. A null bitmap means the image couldn't be
	 * loaded. Type 4 then stays open on a bundled exit image so the user can still pick cancel or
	 * finish, and the other types finish.
	 */
	private DradelixCacheDownloader.ImageInterface imageInterface = new DradelixCacheDownloader.ImageInterface() {
		
		@SuppressLint("NewApi") @Override
		public void resultBitmap(Bitmap result) {
			
			if(result == null){
				
				// 배너 이미지가 없는 경우: type 4는 기본 이미지를 보여주고, 나머지는 종료
				setTodayFirstFail();
				
				if(type == 4){
					
					pb.setVisibility(View.INVISIBLE);
					
					banner.setImageResource(R.drawable.niceday_480_762_exit);
					
				}else {
					
					banner.setImageResource(R.drawable.niceday_480_762);
				}
				
				
				
				if(type != 4){
					
					finish();
					
				}
				
				
			}else{
				
				// The banner is shown only when no call is active and the phone app isn't in
				// front; otherwise the activity closes without counting or reporting anything.
				if(!Util.isCallActive(DradelixDialogActivity.this) && !"com.android.phone".equals(Util.getCurrentTopAppPackageName(DradelixDialogActivity.this))){
					
					pb.setVisibility(View.INVISIBLE);
					
					banner.setImageBitmap(result);
					
					banner.setOnClickListener(click);
					
					if(type == 1 || type == 2){
						
						// On the day's first request the day limit is saved before the shown
						// counter is incremented and the show hour and date are recorded.
						if(isFirst){
							
							Util.setCommonPrefInteger(DradelixDialogActivity.this, DAY_LIMIT_COUNT_KEY, dayLimit);	
							
						}
						
						int success = Util.getCommonPrefInteger(DradelixDialogActivity.this, DAY_SUCCESS_SHOWN_COUNT_KEY);
						success ++;
						Util.setCommonPrefInteger(DradelixDialogActivity.this, DAY_SUCCESS_SHOWN_COUNT_KEY, success);	
						
						
						Util.setSuccessShowPopupHour(DradelixDialogActivity.this); // 정상적으로 show 를 성공했을 경우 현재 시간을 기록
						Util.setSuccessShowPopupDate(DradelixDialogActivity.this); // 정상적으로 show 를 성공했을 경우 현재 날짜를 기록
					}
					
					FullPopupModel m = new FullPopupModel();
					m.setPackageName(packageName);	
					m.setId(itemId);
					
					// 서버로 데이타 전송
					EzmoHttpClient c = new EzmoHttpClient(DradelixDialogActivity.this);
					// Types 1 and 2 are logged to the popup file and reported with the package
					// name from the CLOSEDPACKAGENAME extra; types 3 and 4 go to the dialog file
					// and the init/exit report.
					if(type== 1 || type == 2){

						Util.insertValueToArray(DradelixDialogActivity.this, m, CommonValues.FILE_NAME_DRADELIX_POPUP);
						
						String closedPackageName = getIntent().getStringExtra("CLOSEDPACKAGENAME");
						c.startReportSuccessShowPopup(CommonValues.REPORT_SUCCESS_SHOW_POPUP, itemId, closedPackageName);
						
					}else if(type== 3 || type == 4){

						Util.insertValueToArray(DradelixDialogActivity.this, m, CommonValues.FILE_NAME_DRADELIX_DIALOG);
							
						// The report takes 1 for type 3 and 2 for type 4; the field itself is
						// overwritten, so any later check of type sees the mapped value.
						if(type == 3)
							type = 1;
						else if(type == 4)
							type = 2;

						c.startReportSuccessInitExitDialog(CommonValues.REPORT_SUCCESS_SHOW_INIT_EXIT_DIALOG, itemId, type);
					}
					
				}else{
					
					finish();
					
				}
				
				
				
			}
			
			
		}

		// Type 4 routes errors through the null-bitmap path so it still shows the fallback exit
		// image instead of closing.
		@Override
		public void onError() {
			
			if(type != 4)
				finish();
			else
				resultBitmap(null);
			
		}
		
	};
	
	/**
	 * Views are told apart by id. Any exception, such as a null URL or no app able to handle the
	 * VIEW intent in startActivity, just closes the activity.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			try{
				
				if(v.getId() == R.id.closeBtn){
					
					finish();
					
				}else if(v.getId() == R.id.imageView1){
					
					// type 1일때 이미지를 누른 경우
					
					url = getBasicURL(url);
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					
					finish();
					
				}else if(v.getId() == R.id.imageView2){
					
					// type 4의 취소버튼
					
					finish();
					
				}else if(v.getId() == R.id.imageView3){
					
					// type 4의 종료버튼
					
					setResult(DradelixDialogActivity.DRADELIX_RESULT_FINISH, getIntent());
					
					finish();
					
				}else if(v.getId() == R.id.imageView4){
					
					// type 3의 ok버튼
					
					url = getBasicURL(url);
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					
					finish();
					
				}
			
			}catch(Exception e){
				
				finish();
			}
			
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent getIntent = getIntent();
		// A missing TYPE extra gives 0, which matches no case, so no layout is set and no widgets
		// are bound.
		type = getIntent.getIntExtra("TYPE", 0);

		switch (type) {
		case 1:
			setContentView(R.layout.full_dialog_activity_type_1);
			initWidgets(getIntent);
			break;
		case 2:
			setContentView(R.layout.full_dialog_activity_type_2);
			initWidgets(getIntent);
			break;
		case 3:
			setContentView(R.layout.full_dialog_activity_type_3);
			initWidgets(getIntent);
			initType3(getIntent);
			break;
		case 4:
			setContentView(R.layout.full_dialog_activity_type_4);
			initWidgets(getIntent);
			initType4(getIntent);
			break;

		default:
			break;
		}
	}

	private void initType4(Intent getIntent) {
		
		cancelBtn = (Button)findViewById(R.id.imageView2);
		cancelBtn.setOnClickListener(click);
		
		finishBtn = (Button)findViewById(R.id.imageView3);
		finishBtn.setOnClickListener(click);
	}

	private void initType3(Intent getIntent) {
		
		okBtn = (ImageView)findViewById(R.id.imageView4);
		okBtn.setOnClickListener(click);
	}
	
	
	ImageView okBtn;
	private void initWidgets(Intent getIntent) {
		
		image = getIntent.getStringExtra("IMAGE");

		
		pb = (ProgressBar)findViewById(R.id.progressBar1);
		banner = (ImageView)findViewById(R.id.imageView1);
		
		
		close = (ImageView)findViewById(R.id.closeBtn);
		close.setOnClickListener(click);
		
		// An empty or missing IMAGE extra counts as a failed show: type 4 still presents its
		// bundled exit image and the others finish. The return skips reading the remaining extras
		// and starting the download.
		if(image == null || "".equals(image)){
				
			setTodayFirstFail();
			
			if(type != 4){
				
				finish();
				
			}
			
			if(type == 4){
				
				pb.setVisibility(View.INVISIBLE);
				
				banner.setImageResource(R.drawable.niceday_480_762_exit);
				
			}
			
			return;
		}
			
		
		itemId = getIntent.getStringExtra("ITEMID");
		packageName = getIntent.getStringExtra("PACKAGENAME");
		url = getIntent.getStringExtra("URL");
		
		dayLimit = getIntent.getIntExtra("DAYLIMIT", 100);
		isFirst = getIntent.getBooleanExtra("ISFIRST", false);
		
		banner.setOnClickListener(click);
		DradelixCacheDownloader d = new DradelixCacheDownloader(this);
		d.setImageInterface(imageInterface);
		d.startDownloadImage(image);

	}


	/*
	 * 
	 * url에 쿼리스트링 적용
	 * 		id=itemId
	 * 		deviceId=device id
	 * 		packageName=package name
	 * 		ran=currentmillis
	 * 
	 */
	private String getBasicURL(String url) {
		
		// Appends id, deviceId, packageName and a ran timestamp, joined with ? or & depending on
		// whether the URL already has a query; for example page?x=1 becomes
		// page?x=1&id=7&deviceId=…&packageName=…&ran=…. Values are appended as they are, without
		// URL encoding.
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(url.indexOf('?') == -1 ? "?" : "&");
		
		sb.append("id=");
		sb.append(itemId);
		
		sb.append("&");
		sb.append("deviceId=");
		sb.append(Util.getSpecialDeviceId(this));
		sb.append("&");
		sb.append("packageName=");
		sb.append(getPackageName());
		sb.append("&");
		sb.append("ran=");
		sb.append(System.currentTimeMillis());
		
		return sb.toString();
	}
	
	// 오늘 첫수신인 경우 처리
	private void setTodayFirstFail() {
		
		// Only when this was the day's first request does a failed show store 1 through
		// setRequestToServerForFullPopupDay.
		if(isFirst){
			
			Util.setRequestToServerForFullPopupDay(DradelixDialogActivity.this, 1);	
		
		}
		
	}
	
	@Override
	protected void onPause() {
		// Finishing on pause means the dialog never survives going to the background, so returning
		// to the app won't bring it back.
		finish();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		finish();
		super.onStop();
	}

}
