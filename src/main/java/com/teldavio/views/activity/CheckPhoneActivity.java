/*
 * Verifies a phone number by SMS code and then opens the password change screen. Tapping send
 * checks that the number is not empty, posts the SMS request and starts a 60-second CountTimer
 * whose messages mHandler turns into button text. A successful send response stores smsId and uID.
 * Tapping confirm posts the typed code with that smsId, and only errorCode 0 opens
 * ModifyPwdActivity with the stored uID. A send must therefore succeed before a confirm can match,
 * because smsId is empty until then.
 */
package com.teldavio.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.BaseModel;
import com.teldavio.model.ShotMsgModel;
import com.teldavio.utils.CountTimer;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.MD5Utils;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener{
	private Header mHeader;
	private EditText mMsgCodeEv, mPhoneNumEv;
	private TextView mSendMsgTv;
	/**
	 * smsId and uID are filled only by a send response with errorCode 0, so a confirm before that
	 * posts an empty smsId and forwards an empty uID.
	 */
	private String smsId = "";
	private String uID = "";
	private String mPhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_comfirm);
		// The extra may be absent, which is why initView prefills the field only when the value is
		// non-empty.
		mPhoneNumber = getIntent().getStringExtra("phone_number");
		initView();
	}
	
	private void initView() {
		mHeader = (Header) findViewById(R.id.check_phone_header);
		
		mMsgCodeEv = (EditText) findViewById(R.id.register_comfirm_comfirm_code);
		mSendMsgTv = (TextView) findViewById(R.id.send_msg);
		mPhoneNumEv = (EditText) findViewById(R.id.phone_number);
		if (!TextUtils.isEmpty(mPhoneNumber)) {
			mPhoneNumEv.setText(mPhoneNumber);
		}
		
		findViewById(R.id.check_phone_tv).setOnClickListener(this);
		mSendMsgTv.setOnClickListener(this);
		
		mHeader.setTitle(getResources().getString(R.string.reset_pws));
		mHeader.setRightImgVisibility(View.GONE);
		mHeader.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * These are the msg.what values that mHandler switches on: a tick whose obj holds the
	 * remaining milliseconds, and the final message that restores the button.
	 */
	private static final int UI_TICKER_COUNT = 1;
	private static final int UI_TICKER_FINISH = 2;
	/**
	 * The timer is static, so it is shared by every instance of this activity, and each send
	 * assigns a new one.
	 */
	private static CountTimer mCountTimer;
	private static long mCountDownInterval = 1000;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg:
			// The number is read again from the field, so an edited number is sent rather than the
			// one from the intent extra.
			mPhoneNumber = mPhoneNumEv.getText().toString();
			if (TextUtils.isEmpty(mPhoneNumber)) {
				mPhoneNumEv.setError(getResources().getString(R.string.error_tip_empty_phone_no));
			} else {
				sendShotMsg();
				// The timer runs 60000 ms in 1000 ms steps, so the button counts down roughly 59,
				// 58 and so on until the finish message arrives.
				mCountTimer = new CountTimer(60000, mCountDownInterval, mHandler);
				mCountTimer.start();
				// The button stays disabled until the finish message arrives or a response with a
				// non-zero errorCode enables it again.
				mSendMsgTv.setEnabled(false);
			}
			break;
		case R.id.check_phone_tv:
			checkPhone();
			break;
		default:
			break;
		}
	}
	
	private void sendShotMsg() {
		AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
		Adjust.trackEvent(event);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("language", Utils.getLanguage(this));
		params.put("productID", "HSK_ANDROID_2016");
		params.put("mckey", Utils.getDeviceID(this));
		params.put("phone", mPhoneNumber);
		params.put("type", "2");
		try {
			// The apkey is the MD5 of the product id, the device id and a salt joined in that
			// order. If MD5 is unavailable, the method returns before any request is posted.
			String key = MD5Utils.getMD5("HSK_ANDROID_2016" + Utils
					.getDeviceID(this) + "YOUR_APKEY_SALT");
			params.put("apkey", key);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Logger.e("tracelog2016-Decode apkey failed...");
			return;
		}
		
		// request server api
		HttpUtil.getInstance(this).postRequestString("http://mockapi.exam-service.example/js/sms/post", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Logger.e("tracelog2016-http://mockapi.exam-service.example/js/sms/post response: " + response);
				if (!TextUtils.isEmpty(response)) {
					Gson gson = new Gson();
					// 通过反射获得type
					Type type = new TypeToken<ShotMsgModel>() {
					}.getType();
					// 将json转化为model对象
					ShotMsgModel msgModel = gson.fromJson(response, type);
					// An errorCode of 0 means the SMS was sent. Any other code shows the server
					// message, cancels the countdown and enables the button again so the user can
					// retry at once.
					if (msgModel.getErrorCode() == 0) {
						smsId = msgModel.getData().getSmsId();
						uID = msgModel.getData().getuID();
					} else {
						UIUtils.showToast(CheckPhoneActivity.this, msgModel.getMessage(), Toast.LENGTH_SHORT);
						mCountTimer.cancel();
						mSendMsgTv.setEnabled(true);
					}
				} else {
					// An empty body is treated like a network error, and the countdown keeps
					// running.
					showShotMsgFailedToast();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showShotMsgFailedToast();
			}
		});
	}
	
	private void showShotMsgFailedToast() {
		UIUtils.showToast(this, getResources().getString(R.string.send_shot_msg_failed), Toast.LENGTH_SHORT);
	}
	
	/**
	 * An empty code posts nothing. Only errorCode 0 moves on to the password screen, and any other
	 * code leaves this screen unchanged.
	 */
	private void checkPhone() {
		String code = mMsgCodeEv.getText().toString();
		if (!TextUtils.isEmpty(code)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("language", Utils.getLanguage(this));
			params.put("productID", "HSK_ANDROID_2016");
			params.put("smsId", smsId);
			params.put("code", code);
			
			HttpUtil.getInstance(this).postRequestString("http://mockapi.exam-service.example/js/sms/verify", params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Logger.e("tracelog2016-http://mockapi.exam-service.example/js/sms/verify response: " + response);
					if (!TextUtils.isEmpty(response)) {
						Gson gson = new Gson();
						// 通过反射获得type
						Type type = new TypeToken<BaseModel>() {
						}.getType();
						// 将json转化为model对象
						BaseModel msgModel = gson.fromJson(response, type);
						if (msgModel.getErrorCode() == 0) {
							Intent it = new Intent(CheckPhoneActivity.this, ModifyPwdActivity.class);
							// This is the uID saved from the send response, so the next screen
							// depends on a successful send.
							it.putExtra("user_id", uID);
							startActivity(it);
						}
					} else {
						showShotMsgFailedToast();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					showShotMsgFailedToast();
				}
			});
		}
	}

	/**
	 * The handler is created while the activity is being constructed, so it is bound to the main
	 * looper and may safely touch mSendMsgTv.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_TICKER_COUNT:
				// The remaining time is divided by 1000 with integer division, so an obj of 45999
				// is shown as "45" followed by the seconds label.
				String showTimer = 
						Long.parseLong(msg.obj.toString()) / 1000 + "";
				mSendMsgTv.setText(showTimer + getResources().getString(R.string.second));
				break;
			case UI_TICKER_FINISH:
				mSendMsgTv.setText(getResources().getString(R.string.get_shot_msg));
				mSendMsgTv.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};
}
