/*
 * Shows a start screen with three instruction images, then initializes the Dradelix SDK with this
 * activity.
 */
package com.milavan.oneshot.free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import kr.com.dradelix.sdk.pan.api.DradelixAPI;

public class OneShotStartPage extends Activity {
	AusPref mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ImageView first = (ImageView)findViewById(R.id.firstImg);
		ImageView second = (ImageView)findViewById(R.id.secondImg);
		ImageView third = (ImageView)findViewById(R.id.thirdImg);
	
		// Locale.toString gives language_COUNTRY. Only an exact "ko_KR" picks the Korean images,
		// so "ko" or "ko_KP" gets the English ones.
		String strLanguageCode = getResources().getConfiguration().locale.toString();	
		if(strLanguageCode.equals("ko_KR")){
			first.setBackgroundResource(R.drawable.add_widget);
			second.setBackgroundResource(R.drawable.select_widget);
			third.setBackgroundResource(R.drawable.widget);
		}
		else{
			first.setBackgroundResource(R.drawable.add_widget_eng);
			second.setBackgroundResource(R.drawable.select_widget_eng);
			third.setBackgroundResource(R.drawable.widget);
		}
		
		DradelixAPI.initialize(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
