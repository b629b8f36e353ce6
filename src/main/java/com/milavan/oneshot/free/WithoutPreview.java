/*
 * Opens the camera chosen in Setting_change without a visible preview, then takes the configured
 * number of pictures one after another, each after the timer delay. onCreate reads every setting
 * and posts the first mShoot. Each JPEG callback saves the file, then either restarts the preview
 * and posts mShoot again, or releases the camera, broadcasts the refresh and finishes. onDestroy
 * cancels a pending shot and releases a camera that is still held.
 */
package com.milavan.oneshot.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes the photos at once, with the camera's preview sent to an off-screen texture. Camera,
 * resolution, number of shots, timer and brightness come from the settings screens. Each JPEG goes
 * into <external storage>/oneshot/, then every widget is told to redraw.
 */
public class WithoutPreview extends Activity {

	private Camera mCamera;
	private Handler mHandler = new Handler();

	private int mShotCount;
	private int mShot = 0;
	private int mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The brightness is stored as text such as "0.5", and parseFloat turns it into the
		// window's screen brightness. Text that isn't a number throws here, before the camera is
		// opened.
		params.screenBrightness = Float.parseFloat(Setting.getSettingBright(this, Setting.BRIGHT));
		getWindow().setAttributes(params);

		// Setting_repeat stores 0..6 for 1..7 shots.
		mShotCount = Setting.getSetting(this, Setting.SHOT_COUNT) + 1;
		// The delay in milliseconds before each shot, for example 2000 for the two-second choice.
		mTimer = Setting.getSettingTimer(this, Setting.TIMER);

		int camNum = Setting_change.getSettingCamNum(this, "camnum");
		// Camera 0 reads the plain keys and any other camera reads the "_2" keys, the same split
		// CustomAdapter uses. For example, camNum 1 reads res_x_2 and res_y_2.
		String suffix = (camNum == 0) ? "" : "_2";
		int resX = Setting.getSetting(this, "res_x" + suffix);
		int resY = Setting.getSetting(this, "res_y" + suffix);

		try {
			mCamera = Camera.open(camNum);
			// 0 means no resolution was picked, so the camera keeps its own picture size.
			if (resX != 0 && resY != 0) {
				Camera.Parameters param = mCamera.getParameters();
				param.setPictureSize(resX, resY);
				mCamera.setParameters(param);
			}
			// A texture with id 0 takes the preview frames off screen. The preview has to be
			// running before takePicture is called.
			mCamera.setPreviewTexture(new SurfaceTexture(0));
			mCamera.startPreview();
		} catch (Exception e) {
			finish();
			return;
		}

		// The first shot waits mTimer as well, so with a 2000 ms timer every picture comes about
		// two seconds after the previous step.
		mHandler.postDelayed(mShoot, mTimer);
	}

	private Runnable mShoot = new Runnable() {
		@Override
		public void run() {
			mCamera.takePicture(null, null, mJpeg);
		}
	};

	private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			savePicture(data);
			// savePicture runs before this increment, so the first file is numbered 1. With
			// mShotCount 3, mShot goes 1, 2, 3, and only the third callback takes the release
			// branch.
			mShot++;
			if (mShot < mShotCount) {
				// The preview stops after each picture, so it is started again before the next
				// delayed shot.
				camera.startPreview();
				mHandler.postDelayed(mShoot, mTimer);
			} else {
				camera.release();
				// Cleared so that onDestroy does not release the same camera a second time.
				mCamera = null;
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH"));
				finish();
			}
		}
	};

	private void savePicture(byte[] data) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/oneshot");
		if (!dir.exists()) {
			dir.mkdir();
		}
		// For example, the second picture taken at 14:03:05 ends in _140305_2.jpg; pictures taken
		// within the same second still differ by their number.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + (mShot + 1) + ".jpg";
		try {
			FileOutputStream fos = new FileOutputStream(new File(dir, name));
			fos.write(data);
			fos.close();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending mShoot keeps it from calling takePicture after the activity has
		// been destroyed during the delay.
		mHandler.removeCallbacks(mShoot);
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
}
