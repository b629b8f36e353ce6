/*
 * Shows three check boxes bound to the boolean keys blocking_gallery, no_preview and
 * only_camera_icon. onCreate wires the boxes to onClick, freeVer then disables all three, and
 * checkState loads each stored value. A click writes the box's new state and broadcasts
 * "com.milavan.MANUAL_REFRESH" at once. onDestroy broadcasts again and frees the ad view. The
 * static helpers read and write the same "MilavanWidgetIDs" preferences as the other settings
 * screens.
 */
package com.milavan.oneshot.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class Setting_widget extends Activity implements View.OnClickListener{

    CheckBox blocking_gallery;
    CheckBox no_preview;
    CheckBox only_camera_icon;
    
    /**
     * Created only for the ko_KR locale, otherwise null.
     */
    private AdControll mAdControl;
    
    /**
     * These are key suffixes. They are stored as "MilavanWidgetSettings" + suffix and must match
     * those used by Setting_timer and any other reader.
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
		setContentView(R.layout.setting_widget);

		blocking_gallery = (CheckBox) findViewById(R.id.blocking_gallery_checkbox);
		no_preview=(CheckBox) findViewById(R.id.no_preview_checkbox);
		only_camera_icon=(CheckBox) findViewById(R.id.only_camera_icon_checkbox);

	    blocking_gallery.setOnClickListener(this);
	    no_preview.setOnClickListener(this);
	    only_camera_icon.setOnClickListener(this);

	    // With true, every box is disabled, so a tap on this screen can't reach onClick; the boxes
	    // only show the stored values.
	    freeVer(true);
	    checkState();
	    
	    if(getResources().getConfiguration().locale.toString().equals("ko_KR")){
	    	mAdControl = new AdControll(this,R.layout.ad_views);
	    }
	}
	
	/**
	 * The colour 0x22000000 is black with low alpha and shades each disabled box.
	 */
	private void freeVer(boolean ver){
		if(ver){	
			blocking_gallery.setEnabled(false);
			no_preview.setEnabled(false);
			only_camera_icon.setEnabled(false);
			blocking_gallery.setBackgroundColor(0x22000000);
			no_preview.setBackgroundColor(0x22000000);
			only_camera_icon.setBackgroundColor(0x22000000);
		}
	}
	

	private void checkState(){
		
		// A key that was never written reads false, so the boxes start unchecked.
		boolean blocking =getSettingWidget(this ,BLOCKING_GALLERY);
		boolean nopreview=getSettingWidget(this, NO_PREVIEW);
		boolean onlycameraicon=getSettingWidget(this, ONLY_CAMERA_ICON);
		blocking_gallery.setChecked(blocking);
		no_preview.setChecked(nopreview);
		only_camera_icon.setChecked(onlycameraicon);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent on every close, even if nothing changed, so receivers can reread the settings.
		sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
	    if(mAdControl != null){
	 		mAdControl.destory();
	 		mAdControl = null;
		}
	}

	@Override
	public void onClick(View v) {

		// A check box toggles before the listener runs, so isChecked already gives the new state
		// to store.
		if(v.getId()==R.id.blocking_gallery_checkbox){
			if(blocking_gallery.isChecked()){
				setSettingWidget(BLOCKING_GALLERY, true);
				// commit finishes before the broadcast is sent, so a receiver that reads at once
				// sees the new value.
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
			}
			else {
				setSettingWidget(BLOCKING_GALLERY, false);
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
			}	
		}
		
		if(v.getId()==R.id.no_preview_checkbox){
			if(no_preview.isChecked()){
				setSettingWidget(NO_PREVIEW, true);
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
			}
			else{
				setSettingWidget(NO_PREVIEW, false);
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
			}	
			
		}
		
		if(v.getId()==R.id.only_camera_icon_checkbox){
			if(only_camera_icon.isChecked()){
				setSettingWidget(ONLY_CAMERA_ICON, true);
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
			}
			else{
				setSettingWidget(ONLY_CAMERA_ICON, false);
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
			}
		}
		
	}
	
	/**
	 * Stores an int; putInt replaces any value of another type stored under the same key.
	 */
	public static void setSetting(Context context, String MODE, int value) {
        SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
		edit.putInt("MilavanWidgetSettings" + MODE, value).commit();
	}
	
	/**
	 * Writes through this activity's own context to the shared file; the effect is the same as
	 * setSettingUpdown with this screen as the context.
	 */
	private void setSettingWidget(String MODE, boolean value) {
        SharedPreferences pref = getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("MilavanWidgetSettings" + MODE, value).commit();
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
	 * A missing key reads 500, unlike getSetting, which returns 0.
	 */
	public static int getSettingTimer(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getInt("MilavanWidgetSettings" + MODE, 500);
		
	}
	
	/**
	 * A string preference; reading it with getInt would throw ClassCastException.
	 */
	public static String getSettingBright(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getString("MilavanWidgetSettings" + MODE, "0.5");	
	}
	
	/**
	 * Does the same read as getSettingUpdown, with default false.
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
