/*
 * Checks DradelixAPI's initialize, purchaser and debug switches, plus the buttons on the SDK's
 * sample screen. Service starts are counted as the dradelix.service.start broadcasts the
 * application has sent. The tests expect initialize to send one only when the listed permissions
 * are granted, the purchaser flag is clear and the dialog service is not already running.
 */
package kr.com.dradelix.sdk.pan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradelix.service.DradelixDialogService;
import com.milavan.oneshot.free.R;

import java.util.Collections;

import kr.com.dradelix.sdk.lib.dialog.activities.DradelixDialogActivity;
import kr.com.dradelix.sdk.lib.dialog.util.L;
import kr.com.dradelix.sdk.pan.api.DradelixAPI;
import kr.com.dradelix.sdk.pan.util.PanUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** DradelixAPI's switches and the SDK's own screen. */
@RunWith(RobolectricTestRunner.class)
public class DradelixApiTest {

	/**
	 * These permissions are granted together in the tests that expect a start. With none granted,
	 * initialize sends nothing.
	 */
	static final String[] PERMISSIONS = { "android.permission.INTERNET",
			"com.google.android.providers.gsf.permission.READ_GSERVICES",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.GET_TASKS",
			"android.permission.RECEIVE_BOOT_COMPLETED" };

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// AsyncTasks run inline on the calling thread, so work started by the screen completes
		// within the calls that trigger it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Counts every start broadcast sent so far in this test, so counts build up, and each
	 * assertion states the running total.
	 */
	private int serviceStarts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("dradelix.service.start".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void initializeStartsTheServiceOnlyWhenGrantedAndNeeded() {
		DradelixAPI.initialize(app);
		assertEquals(0, serviceStarts());

		shadowOf(app).grantPermissions(PERMISSIONS);
		DradelixAPI.initialize(app);
		assertEquals(1, serviceStarts());

		// A running-service entry for DradelixDialogService makes initialize skip the start, so
		// the total stays at 1.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, DradelixDialogService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		DradelixAPI.initialize(app);
		assertEquals(1, serviceStarts());
	}

	@Test
	public void purchaserGetsNoServiceStart() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		// Setting the purchaser flag is enough to stop the start even when every permission is
		// granted.
		DradelixAPI.setPurchaser(app, true);

		DradelixAPI.initialize(app);

		assertEquals(0, serviceStarts());
	}

	@Test
	public void screenButtonsSetThePurchaserAndInitialize() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		// Creating the screen calls initialize once, which accounts for the first start.
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, serviceStarts());

		// button3 and button4 set the purchaser flag, button5 clears it, and button2 calls
		// initialize. Starts happen only while the flag is clear, so the totals run 1, then 1,
		// then 2.
		screen.findViewById(R.id.button3).performClick();
		assertTrue(PanUtils.getPrefBoolean(app, "is_purchaser"));
		screen.findViewById(R.id.button2).performClick();
		assertEquals(1, serviceStarts());

		screen.findViewById(R.id.button5).performClick();
		assertFalse(PanUtils.getPrefBoolean(app, "is_purchaser"));
		screen.findViewById(R.id.button2).performClick();
		assertEquals(2, serviceStarts());

		screen.findViewById(R.id.button4).performClick();
		assertTrue(PanUtils.getPrefBoolean(app, "is_purchaser"));
	}

	@Test
	public void backOpensTheExitDialog() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Activities started while the screen launched are cleared, so the next started activity
		// is the one caused by the back press.
		shadowOf(screen).clearNextStartedActivities();

		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		Intent exit = shadowOf(screen).getNextStartedActivity();
		assertEquals(DradelixDialogActivity.class.getName(), exit.getComponent().getClassName());
		assertEquals(4, exit.getIntExtra("TYPE", 0));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void debugSwitchTurnsTheLogsOnAndOff() {
		// isCheckSumValid on a missing file is called only to make the SDK write a log line. With
		// the switch on, entries appear under the PANSDK tag.
		DradelixAPI.setDebugMessageConsole(true);
		PanUtils.isCheckSumValid("/missing.png", "x");
		assertTrue(L.flag);
		assertFalse(ShadowLog.getLogsForTag("PANSDK").isEmpty());

		// The log is cleared so the second check sees only what was written after the switch was
		// turned off.
		ShadowLog.clear();
		DradelixAPI.setDebugMessageConsole(false);
		PanUtils.isCheckSumValid("/missing.png", "x");
		assertFalse(L.flag);
		assertTrue(ShadowLog.getLogsForTag("PANSDK").isEmpty());
	}
}
