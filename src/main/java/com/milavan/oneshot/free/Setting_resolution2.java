/*
 * Lists the preview sizes of camera 1, saves the tapped size as res_x_2 and res_y_2, then closes
 * the screen. onCreate opens the camera, fills three parallel lists from its supported sizes and
 * hands the labels to the adapter. finish and onDestroy release the camera. Unlike
 * Setting_resolution, every row can be chosen: the two widest widths are still computed but only
 * logged. The static helpers share the "MilavanWidgetIDs" preferences with the other settings
 * screens.
 */
package com.milavan.oneshot.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera.open(int) needs API 9, which the SDK check below guards.
 */
@SuppressLint("NewApi") 
public class Setting_resolution2 extends Activity{


	/**
	 * Held from onCreate until finish or onDestroy; it is set to null after release, so it is
	 * released only once.
	 */
	private Camera mCamera; 
	private Parameters mPram; 
	
	private ListView mList;
	private CustomAdapter mAdapter;
	
	/**
	 * Parallel lists: one index names one size, matching the position of the tapped row.
	 */
	private ArrayList<String> mArray;
	private ArrayList<Integer> mArrayX;
	private ArrayList<Integer> mArrayY;

	private int Top_1;
	private int Top_2;
	private int Pos_1, Pos_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_resolution2);
		
		mArray = new ArrayList<String>();
		mArrayX = new ArrayList<Integer>();
		mArrayY = new ArrayList<Integer>();
		mList = (ListView) findViewById(R.id.list);

		// Failures are swallowed; with no camera the lists stay empty and the list view has no
		// rows.
		try
		{
			if(Integer.parseInt(Build.VERSION.SDK) >= 9){ 
				 mCamera = Camera.open(1);
			}else{
				// Before API 9 there is no camera id, and Camera.open() opens the first
				// back-facing camera rather than camera 1.
				mCamera = Camera.open();
			}
			
			
			
			mPram=mCamera.getParameters();
			 
			List<Size> list=mPram.getSupportedPreviewSizes();
			
			for(Size s : list ) {
				Log.e("kim", "x="+s.width+"y="+s.height);
				mArray.add(s.width+" X "+s.height);
				mArrayX.add(s.width);
				mArrayY.add(s.height);
			}
		}
		catch(Exception e){
	    }
		
		int Temp_1 = 0;
		int Temp_2 = 0;
		// Top_1, Top_2, Pos_1 and Pos_2 are computed as in Setting_resolution but are used only in
		// the log line below.
		for(int i = 0; i<mArrayX.size(); i++)
		{
			if(Temp_1 < mArrayX.get(i))
			{
				Temp_1 = mArrayX.get(i);
				Pos_1 = i;
			}
		}
		Top_1 = Temp_1;
		
		for(int i = 0; i<mArrayX.size(); i++)
		{
			if(Temp_2 < mArrayX.get(i) && mArrayX.get(i) != Top_1)
			{
				Temp_2 = mArrayX.get(i);
				Pos_2 = i;
			}
		}
		Top_2 = Temp_2;
		Log.e("kim", "Top1 ="+Top_1+"     Top2="+Top_2);
		
		mAdapter = new CustomAdapter(this, R.layout.list_row, mArray,1);
		mList.setAdapter(mAdapter);

		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		    	
		    		  // No row is refused here; any position stores its width and height and then
		    		  // finishes.
		    		  setSetting(Setting_resolution2.this, "res_x_2",mArrayX.get(position));
				      setSetting(Setting_resolution2.this, "res_y_2",mArrayY.get(position));
				     
				      finish();
		    	
		    }
		});
	}
	
	@Override
	public void finish() {
		// Releasing in finish frees the camera right after a choice; onDestroy then finds null and
		// skips the release.
		super.finish();
		if(mCamera != null)
		{
			Log.e("kim", "X");
	        mCamera.release();
	        mCamera = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that the system destroys (a rotation) is not finished: let the camera go here too.
		if(mCamera != null)
		{
	        mCamera.release();
	        mCamera = null;
		}
	}
	
	/**
	 * Every key is "MilavanWidgetSettings" + MODE in the "MilavanWidgetIDs" file. commit() blocks
	 * until the write is done.
	 */
	public static void setSetting(Context context, String MODE, int value) {
        SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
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
	public static int getSettingTimer(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		// Reads the same keys as getSetting, but a missing key reads 500 instead of 0.
		return pref.getInt("MilavanWidgetSettings" + MODE, 500);
		
	}
	
	public static String getSettingBright(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getString("MilavanWidgetSettings" + MODE, "0.5");	
	}
	
	public static boolean getSettingWidget(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getBoolean("MilavanWidgetSettings" + MODE, false);	
	}
	
	public static boolean getSettingUpdown(Context context, String MODE) {
		SharedPreferences pref = context.getSharedPreferences("MilavanWidgetIDs", Context.MODE_PRIVATE);
		return pref.getBoolean("MilavanWidgetSettings" + MODE, false);	
	}
	
}
