/*
 * Static helpers for the dialog SDK: a device identifier read from a content provider, typed
 * wrappers over one private preferences file, time stamps written through those wrappers, and a
 * list of package/id pairs kept under indexed keys in a preferences file named by the caller.
 * Every setter commits synchronously. The integer and long getters return -1 for a key never
 * written, so callers can tell an absent value from a stored one. The stamp methods depend on
 * CommonValues key names, and insertValueToArray relies on loadArray and saveArray using the same
 * key layout.
 */
package kr.com.dradelix.sdk.lib.dialog.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.com.dradelix.sdk.lib.dialog.common.CommonValues;
import kr.com.dradelix.sdk.lib.dialog.model.FullPopupModel;

public class Util {
	/**
	 * setRequestToServerForFullPopupDay writes either the day of month or the week of month under
	 * this key.
	 */
	public static String REQUEST_TOSERVER_FOR_FULLPOPUP_DAY_KEY = "request_toserver_for_fullpopup_day_key";
	
	/**
	 * Queries the provider at the parsed URI with the android_id parameter and takes the second
	 * column of the first row, converting it from decimal to upper-case hexadecimal; for example
	 * "255" becomes "FF". No row, fewer than two columns, a non-numeric value or any other
	 * exception gives an empty string, and the cursor is closed in every path.
	 */
	@SuppressLint("DefaultLocale")
	public static String getSpecialDeviceId(Context con) {
	    String result = "";
	    Uri gsf = Uri.parse("content://com.google.android.gsf.gservices");
	    String androidId = "android_id";

	    Cursor cursor = null;
	    try {
	        String[] params = { androidId };
	        
	        cursor = con.getContentResolver().query(gsf, null, null, params, null);

	        if (!cursor.moveToFirst() || cursor.getColumnCount() < 2) {
	        	return "";
	        }

	        result = Long.toHexString(Long.parseLong(cursor.getString(1))).toUpperCase();
	        
	        return result;
	    } catch (Exception ex) {
	    	System.out.println(ex.getMessage());
	    	return "";
	    } finally {
	    	if (cursor != null)
	    		cursor.close();
	    }
	}
	
	public static void setCommonPrefInteger(Context con, String key, int value) {
		SharedPreferences prefExtra = con.getSharedPreferences("adry", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefExtra.edit();
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}	
	
	public static int getCommonPrefInteger(Context con, String key) {
		SharedPreferences prefExtra = con.getSharedPreferences("adry", Context.MODE_PRIVATE);
		return prefExtra.getInt(key, -1);
	}		
	
	/**
	 * 1 - 주 단위 체크 (이번 달의 몇째 주인지 저장)
	 * 0 - 일 단위 체크 (오늘 일자 저장)
	 * **/
	public static void setRequestToServerForFullPopupDay(Context con, int config){
		// config 0 stores today's day of month (1 to 31), config 1 stores the week of the current
		// month, and any other value writes nothing.
		Calendar cal = Calendar.getInstance();
		
		if(config == 0){
			setCommonPrefInteger(con, REQUEST_TOSERVER_FOR_FULLPOPUP_DAY_KEY, cal.get(Calendar.DATE));			
		}else if(config == 1){
			setCommonPrefInteger(con, REQUEST_TOSERVER_FOR_FULLPOPUP_DAY_KEY, cal.get(Calendar.WEEK_OF_MONTH));
		}		
	}
	
	/**
	 * Stores the current hour on a 24-hour clock, from 0 to 23.
	 */
	public static void setSuccessShowPopupHour(Context con){
		Calendar cal = Calendar.getInstance();
		
		setCommonPrefInteger(con, CommonValues.SUCCESS_SHOWN_POPUP_HOUR_KEY, cal.get(Calendar.HOUR_OF_DAY));		
	}	
	
	/**
	 * Records the moment twice: as epoch milliseconds for comparisons and as a formatted string
	 * from getCurrentDateTime for reading.
	 */
	public static void setSuccessShowPopupDate(Context con){
		long currTime = System.currentTimeMillis();
		
		setCommonPrefLong(con, CommonValues.SUCCESS_SHOWN_POPUP_DATE_KEY, currTime);
		setCommonPref(con, CommonValues.SUCCESS_SHOWN_POPUP_DATE_FOR_READ_HUMAN_KEY, getCurrentDateTime());
	}
	
	/**
	 * 오늘 첫 요청시 시간 저장.
	 * */
	public static void setRequestTimeOnTodayFirstRequest(Context con) {
		long currTime = System.currentTimeMillis();
		
		setCommonPrefLong(con, CommonValues.TODAY_FIRST_REQUEST_DATE_KEY, currTime);
	}
	
	public static void setCommonPref(Context con, String key, String value) {
		SharedPreferences prefExtra = con.getSharedPreferences("adry", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefExtra.edit();
		prefEditor.putString(key, value);
		prefEditor.commit();
	}		
	
	public static long getCommonPrefLong(Context con, String key) {
		SharedPreferences prefExtra = con.getSharedPreferences("adry", Context.MODE_PRIVATE);
		return prefExtra.getLong(key, -1);
	}			
	
	public static void setCommonPrefLong(Context con, String key, long value) {
		SharedPreferences prefExtra = con.getSharedPreferences("adry", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefExtra.edit();
		prefEditor.putLong(key, value);
		prefEditor.commit();	
	}
	
	/**
	 * Makes model the only entry for its package. It loads the list, drops each entry with the
	 * same package name, appends a fresh copy holding just the package name and id, and saves. Any
	 * exception, such as a null package name in model, is swallowed before saveArray runs, so the
	 * stored list stays as it was.
	 */
	public static void insertValueToArray(Context con, FullPopupModel model, String prefName) {
		try{
			ArrayList<FullPopupModel> listFullpopupExcludes = loadArray(con, prefName);
			
			FullPopupModel fullPopupModel = new FullPopupModel();
			fullPopupModel.setPackageName(model.getPackageName());
			fullPopupModel.setId(model.getId());
			
			// Walks backwards so that a removal never shifts an index the loop has yet to visit.
			for(int i = listFullpopupExcludes.size() - 1; i >= 0; i--) {
				FullPopupModel fpm = listFullpopupExcludes.get(i);
				
				if(model.getPackageName().equals(fpm.getPackageName())) {
					listFullpopupExcludes.remove(fpm);
				}
			}
			
			// The new entry goes at the end, so the latest write is always last.
			listFullpopupExcludes.add(fullPopupModel);
			
			saveArray(con, listFullpopupExcludes, prefName);
		}catch(Exception e) {
		}
	}
	
	/**
	 * The stored layout is a count under "show_ad_size_dradelix" plus indexed "packagename<i>" and
	 * "itemid<i>" keys. Keys at or above the new size stay in the file, but loadArray never reads
	 * past the count.
	 */
	public static boolean saveArray(Context con, ArrayList<FullPopupModel> fullpopupExcludeIdList, String prefName) { 
        SharedPreferences sp = con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        
        // A two-item list writes a count of 2 plus packagename0, itemid0, packagename1 and
        // itemid1.
        int size = fullpopupExcludeIdList.size();
        editor.putInt("show_ad_size_dradelix", size); 
        
        for(int i = 0; i < size; i++) {
        	editor.remove("packagename" + i);
            editor.putString("packagename" + i, fullpopupExcludeIdList.get(i).getPackageName());
            editor.remove("itemid" + i);
            editor.putString("itemid" + i, fullpopupExcludeIdList.get(i).getId());           
        }     
        
        return editor.commit();
    }

    public static ArrayList<FullPopupModel> loadArray(Context con, String prefName) {
        SharedPreferences sp = con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        ArrayList<FullPopupModel> fullpopupExcludeIdList = new ArrayList<FullPopupModel>();
        
        // A missing count reads as 0, so an unknown preference name gives an empty list; a missing
        // indexed key gives a null field.
        int size = sp.getInt("show_ad_size_dradelix", 0); 
        for(int i = 0; i < size; i++) {
        	FullPopupModel model = new FullPopupModel();
        	
        	model.setPackageName(sp.getString("packagename" + i, null));
        	model.setId(sp.getString("itemid" + i, null));
            
            fullpopupExcludeIdList.add(model);
        }
        
        return fullpopupExcludeIdList;
    }
    
	/**
	 * Builds a four-digit year, month and day joined by dashes, then a dash and HH:mm:ss on a
	 * 24-hour clock.
	 */
	public static String getCurrentDateTime() {
		Date today;
		String date;
		SimpleDateFormat dateFormat = null;
		Locale currentLocale;
		currentLocale = new Locale("KOREAN", "KOREA");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", currentLocale);
		today = new Date();
		date = dateFormat.format(today);
		return date;
	}
	
	/**
	 * True only while the audio mode is MODE_IN_CALL; ringing and communication modes return
	 * false.
	 */
	public static boolean isCallActive(Context context){ 
	    AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
	    return manager.getMode()==AudioManager.MODE_IN_CALL; 
	}	
	
	/**
	 * Returns the package of the base activity of the most recent task, or "" when the task list
	 * is null or empty.
	 */
	public static String getCurrentTopAppPackageName(Context con) {
		ActivityManager manager = (ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, so index 0 is the most recent one.
		ArrayList<ActivityManager.RecentTaskInfo> taskInfo = (ArrayList<ActivityManager.RecentTaskInfo>)manager.getRecentTasks(1, 268435456);
		String appPackageName = "";
		
		if(taskInfo != null && !taskInfo.isEmpty()){
			ActivityManager.RecentTaskInfo info = taskInfo.get(0);
			Intent baseIntent = info.baseIntent;
			ComponentName originalActivity = baseIntent.getComponent();
			appPackageName = originalActivity.getPackageName();
		}
		
		return appPackageName;
	}	
}
