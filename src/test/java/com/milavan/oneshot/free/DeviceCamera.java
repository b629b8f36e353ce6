/*
 * Replaces android.hardware.Camera under Robolectric so the app's camera code can run in tests.
 * Tests set broken to make open fail, and read last to check that the most recently opened camera
 * was released.
 */
package com.milavan.oneshot.free;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Plays the camera device for the tests: three preview sizes, real JPEG bytes for each picture,
 * and, when broken, a camera that can't be opened.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

	/**
	 * This flag is static, so it stays set across tests until changed; SettingScreensTest's setUp
	 * clears it.
	 */
	static boolean broken;
	static Camera last;

	@RealObject
	private Camera camera;

	@Implementation
	protected static Camera open(int cameraId) {
		if (broken) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		// last is replaced on every open, so after a second screen opens a camera it refers to
		// that camera.
		last = ShadowCamera.open(cameraId);
		return last;
	}

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		// SettingScreensTest expects the resolution lists to show these three sizes in this order:
		// 320x240 at row 0, 640x480 at row 1 and 1280x720 at row 2.
		parameters.set("preview-size-values", "320x240,640x480,1280x720");
		return parameters;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		// The JPEG callback runs before takePicture returns, with a black 64 by 48 image encoded
		// by ImageIO. The shutter and raw callbacks are never called.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
