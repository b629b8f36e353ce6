/*
 * Lets the user pick one of seven icons and stores the chosen index, 0 to 6, under the CAM key in
 * the shared "MilavanWidgetIDs" preferences. onCreate binds the buttons to onClick, and checkState
 * then checks the button for the saved index. onClick maps the group's checked id back to an
 * index, saves it and broadcasts a refresh action at once; closing the screen sends the broadcast
 * again. The static helpers repeat the prefixed-key reads and writes of the other settings
 * screens, each with its own default for an absent key.
 */
package com.milavan.oneshot.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** 아이콘 선택 화면 관련 Class */
public class Setting_icon extends Activity implements View.OnClickListener {
    /** 설정값 저장에 사용하는 키 */	
	public static String CAM = "cam";
	/**
	 * As on the other screens, each name is joined to "MilavanWidgetSettings", so CAM is stored as
	 * "MilavanWidgetSettingscam".
	 */
	public static String SHOT_COUNT = "shot_count";
	public static String TIMER = "timer";
	public static String BRIGHT = "bright";
	public static String UPDOWN = "updown";
	public static String ONLY_CAMERA_ICON = "only_camera_icon";
	public static String NO_PREVIEW = "no_preview";
	public static String BLOCKING_GALLERY = "blocking_gallery";

	
	RadioButton cam1;
	RadioButton cam2;
			
	RadioButton cam3;
	RadioButton cam4;
	RadioButton cam5;
	RadioButton cam6;
	RadioButton cam7;
	
	RadioGroup mGroupCam;
	
	private AdControll mAdControl;
	
  /** Setting_icon Activity가 처음 호출될 때 작동하는 Method */	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_icon);
		
		mGroupCam = (RadioGroup) findViewById(R.id.group_cam);
		
		cam1 = (RadioButton) findViewById(R.id.cam1);
		cam2 = (RadioButton) findViewById(R.id.cam2);
		cam3 = (RadioButton) findViewById(R.id.cam3);
		cam4 = (RadioButton) findViewById(R.id.cam4);
		cam5 = (RadioButton) findViewById(R.id.cam5);
		cam6 = (RadioButton) findViewById(R.id.cam6);
		cam7 = (RadioButton) findViewById(R.id.cam7);	
		
		cam1.setOnClickListener(this);
		cam2.setOnClickListener(this);		
		cam3.setOnClickListener(this);
		cam4.setOnClickListener(this);
		cam5.setOnClickListener(this);
		cam6.setOnClickListener(this);
		cam7.setOnClickListener(this);		
				
		checkState();
		
		// Only a locale string of exactly "ko_KR" creates the ad view; elsewhere mAdControl stays
		// null, which onDestroy checks.
		if (getResources().getConfiguration().locale.toString().equals("ko_KR")) {
			mAdControl = new AdControll(this, R.layout.ad_views);
        }
		
	}

  /** 아이콘 선택 여부에 따른 값을 가져오는 Method */	
	
	private void checkState() {
		// An unset key reads 0 and checks cam1. Only the matching button is set, because checking
		// one button in a RadioGroup clears the others. A value outside 0 to 6 leaves the layout's
		// default.
		int cam = getSetting(this, CAM);
		switch(cam){
		case 0:
			cam1.setChecked(true);
			break;
		case 1:
			cam2.setChecked(true);
			break;
		case 2:
			cam3.setChecked(true);
			break;
		case 3:
			cam4.setChecked(true);
			break;
		case 4:
			cam5.setChecked(true);
			break;
		case 5:
			cam6.setChecked(true);
			break;
		case 6:
			cam7.setChecked(true);
			break;
		}
		
	}

  /** Activity 종료시 호출되는 Method */	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		Intent mint = new Intent("com.milavan.MANUAL_REFRESH");
		sendBroadcast(mint);
		 
        if (mAdControl != null) {
            mAdControl.destory();
            mAdControl = null;
        }		
	}
	
  /** Radio Button 클릭 시 선택된 아이콘을 저장하는 Method */	
	
	public void onClick(View v) {
		// A RadioButton checks itself before its click listener fires, so the group already
		// reports the tapped button.
		int cam_num = mGroupCam.getCheckedRadioButtonId();

		switch (cam_num) {
		case R.id.cam1:
			setSetting(this, CAM, 0);
			// Broadcasting right after the save lets listeners pick up the new icon while this
			// screen is still open, not only when it closes.
			Intent mint = new Intent("com.milavan.MANUAL_REFRESH");
			sendBroadcast(mint);
			break;
		case R.id.cam2:
			setSetting(this, CAM, 1);
			// Reuses the variable declared in the first case, since all cases of a switch share
			// one scope.
			mint = new Intent("com.milavan.MANUAL_REFRESH");
			sendBroadcast(mint);
			break;
		case R.id.cam3:
			setSetting(this, CAM, 2);
		    mint = new Intent("com.milavan.MANUAL_REFRESH");
			sendBroadcast(mint);
			break;
		case R.id.cam4:
			setSetting(this, CAM, 3);
	        mint = new Intent("com.milavan.MANUAL_REFRESH");
			sendBroadcast(mint);
			break;			
		case R.id.cam5:
			setSetting(this, CAM, 4);
	        mint = new Intent("com.milavan.MANUAL_REFRESH");
			sendBroadcast(mint);
			break;			
		case R.id.cam6:
			setSetting(this, CAM, 5);
	        mint = new Intent("com.milavan.MANUAL_REFRESH");
			sendBroadcast(mint);
			break;			
		case R.id.cam7:
			setSetting(this, CAM, 6);
	        mint = new Intent("com.milavan.MANUAL_REFRESH");
			sendBroadcast(mint);
			break;		
		}
	}
	
  /** 사용자가 아이콘 선택시에 값을 등록하는 Method */	
	
	public static void setSetting(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("MilavanWidgetSettings" + key, value).commit();
	}
		
  /** updown 값을 등록하는 Method */	
	
	public static void setSettingUpdown(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("MilavanWidgetSettings" + key, value).commit();
	}
	
  /** 아이콘 선택시에 값을 가져오는 Method */	
	
	public static int getSetting(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Absent integer keys read 0, which for CAM selects the first icon.
		return prefs.getInt("MilavanWidgetSettings" + key, 0);
	}
	
  /** 타이머 값을 가져오는 Method */	
	
	public static int getSettingTimer(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Timer reads fall back to 500 instead of 0.
		return prefs.getInt("MilavanWidgetSettings" + key, 500);
	}	

  /** 밝기값을 가져오는 Method */	
	
	public static String getSettingBright(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Brightness is kept as text and falls back to "0.5".
		return prefs.getString("MilavanWidgetSettings" + key, "0.5");
	}
	
  /** 위젯 설정값을 가져오는 Method */	
	
	public static boolean getSettingWidget(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Both boolean getters read the same way and give false for keys never written.
		return prefs.getBoolean("MilavanWidgetSettings" + key, false);
	}
	
  /** updown 값을 가져오는 Method */	
	
	public static boolean getSettingUpdown(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		return prefs.getBoolean("MilavanWidgetSettings" + key, false);
	}	

}
