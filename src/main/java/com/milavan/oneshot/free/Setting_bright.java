/*
 * Lets the user pick a brightness level from four radio buttons and stores it as text in the
 * shared preferences file "MilavanWidgetIDs". onCreate binds the buttons and disables every level
 * but the first. checkState then reads the stored value and checks the matching button, and each
 * click has onClick save the group's current choice through setSettingBright. The static getters
 * and setters use the same file and the same "MilavanWidgetSettings" key prefix, so every caller
 * reads one shared store. On close the screen broadcasts a refresh action and releases its ad view
 * if one was made.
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

/** 밝기값 선택 화면 관련 Class */
public class Setting_bright extends Activity implements View.OnClickListener {
    /** 설정값 저장에 사용하는 키 */	
	public static String CAM = "cam";
	/**
	 * Each name is appended to "MilavanWidgetSettings" to form the stored key, so BRIGHT becomes
	 * "MilavanWidgetSettingsbright"; classes declaring the same strings address the same entries.
	 */
	public static String SHOT_COUNT = "shot_count";
	public static String TIMER = "timer";
	public static String BRIGHT = "bright";
	public static String UPDOWN = "updown";
	public static String ONLY_CAMERA_ICON = "only_camera_icon";
	public static String NO_PREVIEW = "no_preview";
	public static String BLOCKING_GALLERY = "blocking_gallery";

		
	RadioButton bright_50;
	RadioButton bright_65;
	RadioButton bright_85;
	RadioButton bright_100;

	RadioGroup mGroupBright;
	
	private AdControll mAdControl;
	
    /** Setting_bright Activity가 처음 호출될 때 작동하는 Method */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_bright);
		
		mGroupBright = (RadioGroup) findViewById(R.id.group_bright);
		
		bright_50 = (RadioButton) findViewById(R.id.bright_50);
		bright_65 = (RadioButton) findViewById(R.id.bright_65);
		bright_85 = (RadioButton) findViewById(R.id.bright_85);
		bright_100 = (RadioButton) findViewById(R.id.bright_100);

		bright_50.setOnClickListener(this);
		bright_65.setOnClickListener(this);		
		bright_85.setOnClickListener(this);
		bright_100.setOnClickListener(this);
				
		// Runs before checkState so the restriction is in place when the saved choice is shown; a
		// stored level whose button is disabled still shows as checked but cannot be tapped again.
		freeVer(true);
		
		checkState();
		  
		// The ad view is built only when the locale string is exactly "ko_KR"; elsewhere
		// mAdControl stays null, which is why onDestroy checks it.
		if (getResources().getConfiguration().locale.toString().equals("ko_KR")) {
			mAdControl = new AdControll(this, R.layout.ad_views);
        }

	}
	
  /** 하부 기능 제한을 설정하는 Method */
	
	private void freeVer(boolean status) {
		//기능 제한 하고자 할 경우
		if (status == true) {
			bright_65.setEnabled(false);
			bright_85.setEnabled(false);
			bright_100.setEnabled(false);
			// 0x22000000 is an ARGB colour, a mostly transparent black, that greys out the
			// disabled levels.
			bright_65.setBackgroundColor(0x22000000);
			bright_85.setBackgroundColor(0x22000000);
			bright_100.setBackgroundColor(0x22000000);
		}
	}
	
  /** 밝기값 등록 유무 판단 Method */
	
	private void checkState() {
		
		String bright = getSettingBright(this, BRIGHT);
		
		// Parsing the same decimal text as the literals below gives identical doubles, so "0.65"
		// matches 0.65 exactly and the "1" written by onClick parses to 1.0; any other number
		// leaves the layout's default check, and non-numeric text makes parseDouble throw
		// NumberFormatException.
		double valueStr = Double.parseDouble(bright);
		if(valueStr == 0.5){
			bright_50.setChecked(true);
			bright_65.setChecked(false);
			bright_85.setChecked(false);
			bright_100.setChecked(false);
		}else if(valueStr == 0.65){
			bright_50.setChecked(false);			
			bright_65.setChecked(true);
			bright_85.setChecked(false);
			bright_100.setChecked(false);
		}else if(valueStr == 0.85){
			bright_50.setChecked(false);
			bright_65.setChecked(false);
			bright_85.setChecked(true);
			bright_100.setChecked(false);
		}else if(valueStr == 1.0){
			bright_50.setChecked(false);
			bright_65.setChecked(false);
			bright_85.setChecked(false);
			bright_100.setChecked(true);
		}
	}

  /** Activity 종료시 호출되는 Method */
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		// Sent on every close, whether or not the value changed, so receivers of this action can
		// reread the settings.
		Intent mint = new Intent("com.milavan.MANUAL_REFRESH");
		sendBroadcast(mint);
		 
        if (mAdControl != null) {
            mAdControl.destory();
            mAdControl = null;
        }		
	}
	
  /** Radio Button 클릭 시 선택된 밝기값을 저장하는 Method */	
	
	public void onClick(View v) {
		// Reads the group instead of v: a RadioButton checks itself before its click listener
		// runs, so the group already reports the tapped button's id.
		int bright_num = mGroupBright.getCheckedRadioButtonId();

		switch (bright_num) {
		case R.id.bright_50:
			setSettingBright(BRIGHT, "0.5");
			break;
		case R.id.bright_65:
			setSettingBright(BRIGHT, "0.65");
			break;
		case R.id.bright_85:
			setSettingBright(BRIGHT, "0.85");
			break;
		case R.id.bright_100:
			setSettingBright(BRIGHT, "1");
			break;
		}
	}
	
  /** 정수 설정값을 등록하는 Method */	
	
	public static void setSetting(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// All settings share the file "MilavanWidgetIDs" and the key prefix "MilavanWidgetSettings".
		// commit writes synchronously before returning.
		editor.putInt("MilavanWidgetSettings" + key, value).commit();
	}

	
  /** 사용자가 밝기값 선택시에 값을 등록하는 Method */	
	
	private void setSettingBright(String key, String value) {
		SharedPreferences prefs = getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The value is stored as a string, so it must be read back with getSettingBright; calling
		// getInt on this key would throw ClassCastException.
		editor.putString("MilavanWidgetSettings" + key, value).commit();
	}
	
  /** updown 값을 등록하는 Method */		
	
	public static void setSettingUpdown(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("MilavanWidgetSettings" + key, value).commit();
	}	
		
  /** 등록된 정수 설정값 불러오기 Method */	
	
	public static int getSetting(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		return prefs.getInt("MilavanWidgetSettings" + key, 0);
	}
	
  /** 등록된 타이머 값 불러오기 Method */	
	
	public static int getSettingTimer(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Falls back to 500 when the key was never written, unlike getSetting's 0.
		return prefs.getInt("MilavanWidgetSettings" + key, 500);
	}	

  /** 등록된 밝기 값 불러오기 Method */	
	
	public static String getSettingBright(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Defaults to "0.5" so a fresh install parses in checkState and selects the 50 button.
		return prefs.getString("MilavanWidgetSettings" + key, "0.5");
	}
	
  /** 등록된 위젯 설정값 불러오기 Method */	
	
	public static boolean getSettingWidget(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Reads the same way as getSettingUpdown; both give false for a key never written.
		return prefs.getBoolean("MilavanWidgetSettings" + key, false);
	}
	
  /** 등록된 updown 값 불러오기 Method */	
	
	public static boolean getSettingUpdown(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		return prefs.getBoolean("MilavanWidgetSettings" + key, false);
	}	

}
