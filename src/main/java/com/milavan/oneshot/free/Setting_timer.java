/*
 * Lets the user pick a timer delay from seven radio buttons and stores it in milliseconds under
 * the "timer" key. onCreate wires each button to onClick, disables the four longest choices
 * through freeVer, and then calls checkState to mark the stored value. Each click writes the
 * checked button's delay at once. onDestroy broadcasts "com.milavan.MANUAL_REFRESH" and frees the
 * ad view. An AdControll is created only when the locale string is exactly "ko_KR". The static
 * helpers read and write the same "MilavanWidgetIDs" preferences as the other settings screens.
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

public class Setting_timer extends Activity implements View.OnClickListener{

    /**
     * The button names give seconds, but second0 stores 500 ms, not zero.
     */
    RadioGroup mGroupTime;
    RadioButton second0;
    RadioButton second1;
    RadioButton second2;
    RadioButton second3;
    RadioButton second5;
    RadioButton second7;
    RadioButton second10;
    
    /**
     * Null unless the locale is ko_KR; onDestroy checks for that.
     */
    private AdControll mAdControl;
    
    /**
     * These are key suffixes. They are stored as "MilavanWidgetSettings" + suffix, so TIMER becomes
     * "MilavanWidgetSettingstimer". Every settings class must use the same spelling to share values.
     */
    public static String CAM = "cam";
	public static String SHOT_COUNT = "shot_count";
	public static String TIMER = "timer";
	public static String BRIGHT = "bright";
	public static String UPDOWN = "updown";
	public static String ONLY_CAMERA_ICON = "only_camera_icon";
	public static String NO_PREVIEW = "no_preview";
	public static String BLOCKING_GALLERY = "blocking_gallery";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_timer);

		mGroupTime = (RadioGroup) findViewById(R.id.group_time);
	    second0 = (RadioButton) findViewById(R.id.second0);
	    second1 = (RadioButton) findViewById(R.id.second1);
	    second2 = (RadioButton) findViewById(R.id.second2);
	    second3 = (RadioButton) findViewById(R.id.second3);
	    second5 = (RadioButton) findViewById(R.id.second5);
	    second7 = (RadioButton) findViewById(R.id.second7);
	    second10 = (RadioButton) findViewById(R.id.second10);
	    
	    second0.setOnClickListener(this);
	    second1.setOnClickListener(this);
	    second2.setOnClickListener(this);
	    second3.setOnClickListener(this);
	    second5.setOnClickListener(this);
	    second7.setOnClickListener(this);
	    second10.setOnClickListener(this);
	    
	    // Called with true, so the 3, 5, 7 and 10 second buttons are always disabled on this
	    // screen.
	    freeVer(true);
	    checkState();
	    
	    // Locale.toString gives language_COUNTRY, so only Korean in Korea matches; "ko" alone does
	    // not.
	    if(getResources().getConfiguration().locale.toString().equals("ko_KR")){
	    	mAdControl = new AdControll(this,R.layout.ad_views);
	    }
	}
	

	
	/**
	 * Disabled buttons take no clicks, so this screen can write only 500, 1000 or 2000 ms. The
	 * colour 0x22000000 is black at low alpha and shades the disabled rows.
	 */
	private void freeVer(boolean ver){
		if(ver){
			second3.setEnabled(false);
			second5.setEnabled(false);
			second7.setEnabled(false);
			second10.setEnabled(false);
			second3.setBackgroundColor(0x22000000);
			second5.setBackgroundColor(0x22000000);
			second7.setBackgroundColor(0x22000000);
			second10.setBackgroundColor(0x22000000);
		}
	}
	
	private void checkState(){
		// A missing key reads 500, so second0 shows as checked on first use. A stored value
		// outside the seven cases leaves every button unchecked.
		int Time = getSettingTimer(Setting_timer.this,TIMER);
		switch(Time){
		case 500:
			second0.setChecked(true);
			second1.setChecked(false);
			second2.setChecked(false);
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
			
		case 1000:
			second0.setChecked(false);
			second1.setChecked(true);
			second2.setChecked(false);
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
			
		case 2000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(true);
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
			
		case 3000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);
			second3.setChecked(true);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
			
		case 5000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);
			second3.setChecked(false);
			second5.setChecked(true);
			second7.setChecked(false);
			second10.setChecked(false);
			break;
			
		case 7000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(true);
			second10.setChecked(false);
			break;
			
		case 10000:
			second0.setChecked(false);
			second1.setChecked(false);
			second2.setChecked(false);
			second3.setChecked(false);
			second5.setChecked(false);
			second7.setChecked(false);
			second10.setChecked(true);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The broadcast lets receivers of "com.milavan.MANUAL_REFRESH" read the new settings once
		// this screen closes.
		sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
	    // mAdControl is null outside ko_KR, hence the null check.
	    if(mAdControl != null){
	 		mAdControl.destory();
	 		mAdControl = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking a RadioButton checks it before the listener runs, so the group's checked id is
		// the button just tapped; v itself is not used.
		int time_num = mGroupTime.getCheckedRadioButtonId();
		  
		switch(time_num){
		case R.id.second0:
			// Values are in milliseconds and must match the cases in checkState; adding a choice
			// means changing both switches.
			setSettingTimer(TIMER, 500);
			break;
			
		case R.id.second1:
			setSettingTimer(TIMER, 1000);
			break;
			
		case R.id.second2:
			setSettingTimer(TIMER, 2000);
			break;
			
		case R.id.second3:
			setSettingTimer(TIMER, 3000);
			break;
			
		case R.id.second5:
			setSettingTimer(TIMER, 5000);
			break;
			
		case R.id.second7:
			setSettingTimer(TIMER, 7000);
			break;
			
		case R.id.second10:
			setSettingTimer(TIMER, 10000);
			break;
		}
	}
	
	/**
	 * Writes an int under the shared prefix; a value of another type stored under the same key is
	 * replaced.
	 */
	public static void setSetting(Context context, String MODE, int value) {
        SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
		edit.putInt("MilavanWidgetSettings" + MODE, value).commit();
	}
	
	/**
	 * Does the same write as setSetting, but through this activity's own context.
	 */
	private void setSettingTimer(String MODE, int value) {
        SharedPreferences pref = getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
		edit.putInt("MilavanWidgetSettings" + MODE, value).commit();
	}
	
	public static void setSettingUpdown(Context context, String MODE, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("MilavanWidgetSettings" + MODE, value).commit();
	}

	public static int getSetting(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getInt("MilavanWidgetSettings" + MODE, 0);
		
	}
	/**
	 * The default of 500 matches the first radio choice.
	 */
	public static int getSettingTimer(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getInt("MilavanWidgetSettings" + MODE, 500);
		
	}
	
	/**
	 * Bright is a string preference with default "0.5"; reading it with getInt would throw
	 * ClassCastException.
	 */
	public static String getSettingBright(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getString("MilavanWidgetSettings" + MODE, "0.5");	
	}
	
	/**
	 * getSettingWidget and getSettingUpdown do the same read, both with default false.
	 */
	public static boolean getSettingWidget(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getBoolean("MilavanWidgetSettings" + MODE, false);	
	}
	
	public static boolean getSettingUpdown(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getBoolean("MilavanWidgetSettings" + MODE, false);	
	}
}
