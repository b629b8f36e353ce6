/*
 * Holds only a Context field and declares no methods.
 */
package kr.com.dradelix.sdk.lib.dialog.api;

import android.content.Context;

public class DradelixDialog {

	Context context;
	
}
