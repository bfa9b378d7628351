/*
 * Shows a dialog-styled activity that vibrates in a repeating pattern from creation until it is
 * destroyed. Touching outside the dialog does not close it, so the OK button is the only way shown
 * here to finish it.
 */
package com.teldavio.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.teldavio.hschinese.R;

public class DialogActivity extends Activity {
	private TextView mOkTv;
	private Vibrator vibrator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    // A window feature must be requested before setContentView, or the call throws.
	    requestWindowFeature(Window.FEATURE_LEFT_ICON);
	    setTitle("测试对话框式activity");
	    setContentView(R.layout.activity_dialog);
	    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
	    setFinishOnTouchOutside(false);
	    vibrate();
	    
	    mOkTv = (TextView) findViewById(R.id.dlg_ok);
	    mOkTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void vibrate() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		long[] pattern = { 100, 400, 100, 400 };
		// The pattern lists off and on times in milliseconds. A repeat index of 2 means the first
		// pass plays the whole pattern and then the last 100 ms off and 400 ms on repeat until
		// cancel is called.
		vibrator.vibrate(pattern, 2);
	}
	
	@Override
	protected void onDestroy() {
		// The repeat index keeps the vibration going indefinitely, so it is stopped here when the
		// activity is destroyed.
		vibrator.cancel();
		super.onDestroy();
	}
}
