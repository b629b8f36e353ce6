/*
 * Lets the user choose a shot-count option from seven radio buttons and stores the button's index,
 * 0 to 6, under SHOT_COUNT in the shared "MilavanWidgetIDs" preferences. onCreate binds the
 * buttons, restricts the options with freeVer, and then checkState checks the stored index. Each
 * click saves the group's current choice through setSetting. The static helpers mirror those of
 * the other settings screens, reading and writing prefixed keys in the same file. Closing the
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
import android.widget.RadioGroup;

/** 촬영 횟수 선택 화면 관련 Class */
public class Setting_repeat extends Activity implements View.OnClickListener {
    /** 설정값 저장에 사용하는 키 */	
	public static String CAM = "cam";
	/**
	 * These are the same key names as on the other screens, joined to "MilavanWidgetSettings", so
	 * SHOT_COUNT is stored as "MilavanWidgetSettingsshot_count".
	 */
	public static String SHOT_COUNT = "shot_count";
	public static String TIMER = "timer";
	public static String BRIGHT = "bright";
	public static String UPDOWN = "updown";
	public static String ONLY_CAMERA_ICON = "only_camera_icon";
	public static String NO_PREVIEW = "no_preview";
	public static String BLOCKING_GALLERY = "blocking_gallery";
	
	RadioButton shot1;
	RadioButton shot2;
	RadioButton shot3;
	RadioButton shot4;
	RadioButton shot5;
	RadioButton shot6;
	RadioButton shot7;
	
	RadioGroup mGroupShot;
		
	private AdControll mAdControl;

  /** Setting_repeat Activity가 처음 호출될 때 작동하는 Method */	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_repeat);
		
		mGroupShot = (RadioGroup) findViewById(R.id.group_shot);
		
		shot1 = (RadioButton) findViewById(R.id.shot1);
		shot2 = (RadioButton) findViewById(R.id.shot2);
		shot3 = (RadioButton) findViewById(R.id.shot3);
		shot4 = (RadioButton) findViewById(R.id.shot4);
		shot5 = (RadioButton) findViewById(R.id.shot5);
		shot6 = (RadioButton) findViewById(R.id.shot6);
		shot7 = (RadioButton) findViewById(R.id.shot7);	
		
		shot1.setOnClickListener(this);
		shot2.setOnClickListener(this);		
		shot3.setOnClickListener(this);
		shot4.setOnClickListener(this);
		shot5.setOnClickListener(this);
		shot6.setOnClickListener(this);
		shot7.setOnClickListener(this);
				
		// Called with true, this disables shot3 through shot7, so only indices 0 and 1 can be
		// picked by tapping; it runs before checkState so the greyed state is in place when the
		// saved choice is shown.
		freeVer(true);
		
		checkState();
		
		if (getResources().getConfiguration().locale.toString().equals("ko_KR")) {
			mAdControl = new AdControll(this, R.layout.ad_views);
        }		
	}
	
  /** 하부 기능 제한을 설정하는 Method */	
	
	private void freeVer(boolean status) {
		//기능 제한 하고자 할 경우
		if (status == true) {
			shot3.setEnabled(false);
			shot4.setEnabled(false);
			shot5.setEnabled(false);
			shot6.setEnabled(false);
			shot7.setEnabled(false);
			// 0x22000000 is an ARGB colour, a mostly transparent black, laid over each disabled
			// option.
			shot3.setBackgroundColor(0x22000000);
			shot4.setBackgroundColor(0x22000000);
			shot5.setBackgroundColor(0x22000000);
			shot6.setBackgroundColor(0x22000000);
			shot7.setBackgroundColor(0x22000000);
		}
	}
		
  /** 연속촬영 설정값을 가져오는 Method */	
	
	private void checkState() {
		// An unset key reads 0 and checks shot1. Each case sets all seven buttons explicitly, and
		// a value outside 0 to 6 leaves the layout's default. A saved index of a disabled option
		// still shows as checked.
		int shot = getSetting(this, SHOT_COUNT);
		switch(shot){
		case 0:
			shot1.setChecked(true);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 1:
			shot1.setChecked(false);
			shot2.setChecked(true);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 2:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(true);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 3:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(true);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 4:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(true);
			shot6.setChecked(false);
			shot7.setChecked(false);
			break;
		case 5:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(true);
			shot7.setChecked(false);
			break;
		case 6:
			shot1.setChecked(false);
			shot2.setChecked(false);
			shot3.setChecked(false);
			shot4.setChecked(false);
			shot5.setChecked(false);
			shot6.setChecked(false);
			shot7.setChecked(true);
			break;
		}
		
	}
  /** Activity 종료시 호출되는 Method */	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		// Sent on every close, whether or not the value changed, for listeners of this action to
		// reread the settings.
		Intent mint = new Intent("com.milavan.MANUAL_REFRESH");
		sendBroadcast(mint);
		 
        // Null when the locale was not "ko_KR", since onCreate builds the ad view only then.
        if (mAdControl != null) {
            mAdControl.destory();
            mAdControl = null;
        }		
	}
	
  /** Radio Button 클릭 시 선택된 촬영 횟수를 저장하는 Method */	
	
	public void onClick(View v) {
		// A RadioButton checks itself before its click listener runs, so the group id belongs to
		// the tapped button; the stored index is its position, from shot1 as 0 through shot7 as 6.
		int shot_num = mGroupShot.getCheckedRadioButtonId();

		switch (shot_num) {
		case R.id.shot1:
			setSetting(this, SHOT_COUNT, 0);
			break;
		case R.id.shot2:
			setSetting(this, SHOT_COUNT, 1);
			break;
		case R.id.shot3:
			setSetting(this, SHOT_COUNT, 2);
			break;
		case R.id.shot4:
			setSetting(this, SHOT_COUNT, 3);
			break;			
		case R.id.shot5:
			setSetting(this, SHOT_COUNT, 4);
			break;			
		case R.id.shot6:
			setSetting(this, SHOT_COUNT, 5);
			break;			
		case R.id.shot7:
			setSetting(this, SHOT_COUNT, 6);
			break;			
		}
	}
	
  /** 사용자가 촬영을 설정할 때 값을 등록하는 Method */	
	
	public static void setSetting(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously. The file and the "MilavanWidgetSettings" prefix are shared
		// with the other settings screens.
		editor.putInt("MilavanWidgetSettings" + key, value).commit();
	}
	
  /** updown 값을 등록하는 Method */	
	
	public static void setSettingUpdown(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The value is stored as a boolean, so the matching read is getSettingUpdown, which
		// returns false when the key is absent.
		editor.putBoolean("MilavanWidgetSettings" + key, value).commit();
	}
		
  /** 연속촬영 설정값을 가져오는 Method */	
	
	public static int getSetting(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Absent integer keys read 0, which matches the first option.
		return prefs.getInt("MilavanWidgetSettings" + key, 0);
	}
	
  /** 타이머 설정값을 가져오는 Method */	
	
	public static int getSettingTimer(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Timer reads fall back to 500 instead of 0.
		return prefs.getInt("MilavanWidgetSettings" + key, 500);
	}	

  /** 밝기 설정값을 가져오는 Method */	
	
	public static String getSettingBright(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Brightness is stored as text and falls back to "0.5".
		return prefs.getString("MilavanWidgetSettings" + key, "0.5");
	}
	
  /** 위젯 설정값을 가져오는 Method */	
	
	public static boolean getSettingWidget(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		// Returns false for a key never written.
		return prefs.getBoolean("MilavanWidgetSettings" + key, false);
	}
	
  /** updown 설정값을 가져오는 Method */	
	
	public static boolean getSettingUpdown(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        
		return prefs.getBoolean("MilavanWidgetSettings" + key, false);
	}	

}
