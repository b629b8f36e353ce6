package com.milavan.oneshot.free;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network's banner, which is not part of this project: it shows the plain
 * placeholder banner of the given layout at the bottom of the activity's window until destory().
 */
public class AdControll {

	private View mBanner;

	public AdControll(Activity activity, int layoutId) {
		mBanner = activity.getLayoutInflater().inflate(layoutId, null);
		// Layered over the current content and pinned to the bottom edge at full width.
		activity.addContentView(mBanner, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * Call once only: after removal the banner has no parent, so a second call throws.
	 */
	public void destory() {
		((ViewGroup) mBanner.getParent()).removeView(mBanner);
	}
}
