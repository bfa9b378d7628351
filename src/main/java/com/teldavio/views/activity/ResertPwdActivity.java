/*
 * Starts a password reset from a single input field. A valid email is posted to the server, and
 * success opens SendEmailSuccessActivity. Input made only of digits is passed to
 * CheckPhoneActivity as a phone number. Anything else shows an error on the field. A wait dialog
 * is shown for every non-empty input, and each branch and callback dismisses it.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.BaseModel;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ResertPwdActivity extends BaseActivity implements View.OnClickListener {
	private Header mHeader;
	private EditText mEmailEt;
	private TextView mNextTv;
	/**
	 * Shared by resetPwdEmail and the request callbacks, which dismiss it when the request ends.
	 */
	private HsDialog mWaitDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_resert_pwd);
		mHeader = (Header) findViewById(R.id.header);
		mEmailEt = (EditText) findViewById(R.id.reset_pwd_email);
		mNextTv = (TextView) findViewById(R.id.reset_pwd_next);
		mHeader.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeader.setRightImgVisibility(View.INVISIBLE);
		mHeader.setRightTextVisibility(View.INVISIBLE);
		mHeader.setTitle(getResources().getString(R.string.reset_pwd));
		mNextTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_next:
			resetPwdEmail(this);
			break;
		}
	}

	private void resetPwdEmail(Context cxt) {
		String email = mEmailEt.getText().toString();
		// Empty input is ignored without any message.
		if (!TextUtils.isEmpty(email)) {
			// The dialog is shown before the input is classified. The phone and invalid branches
			// dismiss it at once, and only the email branch leaves it open until a callback runs.
			mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.login_wait_dlg_msg), true, false);
			mWaitDlg.show();
			if (Utils.isEmailValid(email)) {// 邮箱
				resetEmailAccount(cxt, email);
			} else if (email.matches("[0-9]+")) {// 手机
				mWaitDlg.dismiss();
				resetPhoneAccount(email);
			} else {
				mWaitDlg.dismiss();
				mEmailEt.setError(getResources().getString(R.string.error_invalid_email));
			}
		}
	}

	private void resetEmailAccount(Context cxt, String email) {
		HashMap<String, String> params = new HashMap<String, String>();
		String key = Utils.getApkey(cxt);
		params.put("apkey", key);
		params.put("language", Utils.getLanguage(cxt));
		params.put("productID", "HSK_ANDROID_2016");

		// Sends the device id with the email.
		params.put("mckey", Utils.getDeviceID(cxt));
		params.put("email", email);
		HttpUtil.getInstance(cxt).postRequestString("http://mockapi.exam-app.example/js/user/pwdemail", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Logger.i("devlog http://mockapi.exam-app.example/js/user/pwdemail - response: " + response);
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel>() {
					}.getType();
					BaseModel model = gson.fromJson(response, type);
					// Error code 0 means the email was sent. This screen then closes, so going
					// back skips it.
					if (model != null && model.getErrorCode() == 0) {
						Intent it = new Intent(ResertPwdActivity.this, SendEmailSuccessActivity.class);
						startActivity(it);
						finish();
						if (mWaitDlg != null) {
							mWaitDlg.dismiss();
						}
					} else {
						// An empty or unparsable reply gives a generic failure toast. Otherwise
						// the server's message is shown.
						if (model == null) {
							UIUtils.showToast(ResertPwdActivity.this, getResources().getString(R.string.tip_resert_failed),
									Toast.LENGTH_SHORT);
						} else {
							UIUtils.showToast(ResertPwdActivity.this, model.getMessage(), Toast.LENGTH_SHORT);
						}
						if (mWaitDlg != null) {
							mWaitDlg.dismiss();
						}
					}
				} catch (Exception e) {
					// A parsing exception closes this screen as well as the dialog.
					e.printStackTrace();
					if (mWaitDlg != null) {
						mWaitDlg.dismiss();
					}
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure only the dialog is dismissed, so the user stays here and
				// can retry.
				error.printStackTrace();
				if (mWaitDlg != null) {
					mWaitDlg.dismiss();
				}
			}
		});

	}

	private void resetPhoneAccount(String phoneNumber) {
		// Unlike the email path, this screen is not finished and remains on the back stack.
		Intent it = new Intent(this, CheckPhoneActivity.class);
		it.putExtra("phone_number", phoneNumber);
		startActivity(it);
	}
}
