/*
 * Confirmation screen opened after the reset email request succeeds. It only sets its header title
 * and closes when the header's left button is pressed.
 */
package com.teldavio.views.activity;

import android.os.Bundle;
import android.view.View;

import com.teldavio.hschinese.R;
import com.teldavio.views.widget.Header;

public class SendEmailSuccessActivity extends BaseActivity {
	private Header mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_email_success);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setTitle(getResources().getString(R.string.reset_pws));
		mHeader.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
