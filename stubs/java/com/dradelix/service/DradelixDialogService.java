package com.dradelix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the ad network's dialog service, which shows its ads and is not part of this
 * project. DradelixAPI.initialize only asks whether it runs; this plain service lets the
 * project's code compile and run.
 */
public class DradelixDialogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
