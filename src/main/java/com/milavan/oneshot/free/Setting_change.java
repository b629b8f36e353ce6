/*
 * Lets the user choose between two cameras and stores 0 or 1 under the literal key "camnum" in the
 * shared "MilavanWidgetIDs" preferences. onCreate gives each button its own listener, which writes
 * that button's index once it is checked, and then checkState shows the stored index. Closing the
 * screen broadcasts a refresh action and releases any ad view.
 */
package com.milavan.oneshot.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

/** 카메라 변경시 화면 관련 Class */
public class Setting_change extends Activity {
    /** 설정값 저장에 사용하는 키 */	
	public static String CAM = "cam";
	public static String SHOT_COUNT = "shot_count";
	public static String TIMER = "timer";
	public static String BRIGHT = "bright";
	public static String UPDOWN = "updown";
	public static String ONLY_CAMERA_ICON = "only_camera_icon";
	public static String NO_PREVIEW = "no_preview";
	public static String BLOCKING_GALLERY = "blocking_gallery";

	
	RadioButton cam_0;
	RadioButton cam_1;
	
	
	private AdControll mAdControl;

  /** Setting_change Activity가 처음 호출될 때 작동하는 Method */	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change);
		
		cam_0 = (RadioButton) findViewById(R.id.cam1);
		cam_1 = (RadioButton) findViewById(R.id.cam2);
		
		cam_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isChecked guard means only a button that ends up selected writes; tapping
				// the already selected one rewrites the same index.
				if (cam_0.isChecked()) {
					
					setSettingCamNum(Setting_change.this, "camnum", 0);
				}
			}
		});

		cam_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cam_1.isChecked()) {
					
					setSettingCamNum(Setting_change.this, "camnum", 1);
				}
			}
		});
				
		checkState();
		
		if (getResources().getConfiguration().locale.toString().equals("ko_KR")) {
			mAdControl = new AdControll(this, R.layout.ad_views);
        }	
	}
	
  /** 전후방 카메라 선택 여부에 따른 값을 가져오는 Method */	
	
	private void checkState() {
		
		// "camnum" gives the key "MilavanWidgetSettingscamnum", separate from the "cam" icon
		// entry; an unset key reads 0, so cam_0 starts checked, and any value other than 0 or 1
		// changes neither button.
		int num = getSettingCamNum(this, "camnum");
		switch(num){
		case 0:
			cam_0.setChecked(true);
			cam_1.setChecked(false);
			break;
		case 1:
			cam_0.setChecked(false);
			cam_1.setChecked(true);
			break;
		}
		
	}
	
  /** Activity 종료시 호출되는 Method */
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		// Sent every time the screen closes so listeners of this action can reread the settings.
		Intent mint = new Intent("com.milavan.MANUAL_REFRESH");
		sendBroadcast(mint);
		 
        if (mAdControl != null) {
            mAdControl.destory();
            mAdControl = null;
        }		
	}
	
  /** 사용자의 값을 등록하는 Method */	
	
	public static void setSettingCamNum(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("MilavanWidgetSettings" + key, value).commit();
	}
	
  /** 카메라 선택값을 불러오는 Method */	
	
	public static int getSettingCamNum(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		return prefs.getInt("MilavanWidgetSettings" + key, 0);
	}		

}
