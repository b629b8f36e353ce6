/*
 * Routes taps on the four demo buttons to the SDK: one re-runs initialization, one calls
 * markPurchaser, and two set the purchaser state to true or false. Ids not listed are ignored, and
 * the stored activity supplies the Context for each call.
 */
package kr.com.dradelix.sdk.pan;

import android.view.View;

import com.milavan.oneshot.free.R;

import kr.com.dradelix.sdk.pan.api.DradelixAPI;

final class ButtonClickListener implements View.OnClickListener {
	private MainActivity activity;
	
	ButtonClickListener(MainActivity activity) {
		this.activity = activity;
		
	}
	
	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
			case R.id.button2:
				DradelixAPI.initialize(activity);
				
				break;
			case R.id.button3:
				DradelixAPI.markPurchaser(activity);
				
				break;
			case R.id.button4:
				DradelixAPI.setPurchaser(activity, true);
				
				break;
			case R.id.button5:
				DradelixAPI.setPurchaser(activity, false);
				
				break;
		}
	}
	
}
