/*
 * Exit-dialog timeout, scheduled 2000 ms ahead by showExitDialog: it closes the progress dialog
 * and opens the launcher's dialog with an empty item.
 */
package kr.com.dradelix.sdk.pan.api;

import java.util.TimerTask;

import kr.com.dradelix.sdk.pan.model.ShownItem;

/**
 * 종료 다이얼로그의 타임아웃 처리를 위한 타이머 작업
 * 
 */
final class ExitTask extends TimerTask {
	
    @Override
    public final void run() {

    	if ( DradelixAPI.exitDialog != null ) {
    		DradelixAPI.exitDialog.dismiss();
    	}
    	
    	if ( DradelixAPI.launcher != null ) {
    		// This is set first, so DialogLauncher's type-4 fallbacks skip showing their own empty
    		// dialog after the timeout.
    		DradelixAPI.launcher.timedOut = true;
    		DradelixAPI.launcher.showDialog(new ShownItem());
    	}
    }
}
