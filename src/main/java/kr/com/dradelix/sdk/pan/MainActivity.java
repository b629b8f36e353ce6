/*
 * Demo screen that, when created, wires four buttons to one shared ButtonClickListener, turns on
 * SDK logging and test mode, initializes the SDK and shows its init dialog. Back presses open the
 * SDK's exit dialog rather than closing the screen, and onActivityResult reacts to that dialog's
 * result.
 */
package kr.com.dradelix.sdk.pan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.milavan.oneshot.free.R;

import kr.com.dradelix.sdk.pan.api.DradelixAPI;

public class MainActivity extends Activity {    
	private Button initButton;
	private Button secondButton;
	private Button purchaseYesButton;
	private Button purchaseNoButton;
	
	/**
	 * Built during field initialization, before onCreate; the listener only stores the reference,
	 * so the activity is fully set up by the time a click arrives.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity finishes only when the exit dialog returns its finish result.
		if(requestCode == DradelixAPI.DRADELIX_REQUEST_DIALOG && resultCode == DradelixAPI.DRADELIX_RESULT_FINISH) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the back key by itself does not close the
		// activity.
		DradelixAPI.showExitDialog(this);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);     
        
        // Each button shares the one listener, which tells them apart by view id.
        initButton = (Button) findViewById(R.id.button2);
        secondButton = (Button) findViewById(R.id.button3);
        purchaseYesButton = (Button) findViewById(R.id.button4);
        purchaseNoButton = (Button) findViewById(R.id.button5);
		
		initButton.setOnClickListener(clickListener);
		secondButton.setOnClickListener(clickListener);
		purchaseYesButton.setOnClickListener(clickListener);
		purchaseNoButton.setOnClickListener(clickListener);
		
		DradelixAPI.setDebugMessageConsole(true); // 로그 보고싶다면 true, 로그안보고 싶다면 false
		
		// 서비스중이 테스트일경우. 꼭 릴리즈시 값을 false로 만들어야 한다. 
		DradelixAPI.setTestModeEnable(true);
		
		// The first button repeats this same initialize call later on demand.
		DradelixAPI.initialize(this); // 초기화 시키고. 
		
		DradelixAPI.showInitDialog(this); // 다이얼로그 표시 시킨다. 초기화.
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
