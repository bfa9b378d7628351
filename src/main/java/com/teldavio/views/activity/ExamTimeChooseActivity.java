/*
 * Tapping start shows a wait dialog and then chains two POST requests. The first is level/select,
 * built from the stored uid and HSK level, and its egID is saved to preferences. The second is
 * createpaper, which reads that saved egID and stores the returned epID and group count. When a
 * paper is created, PractiseActivity opens and this screen finishes. Preferences are the state the
 * two steps share, so the order matters, and the wait dialog is dismissed after the second
 * response or on either network error.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.GroupExerciseModel;
import com.teldavio.model.LevelSelectedModel;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ExamTimeChooseActivity extends BaseActivity implements View.OnClickListener{
	private Header mHeader;
	private ImageView mTimeChooseImg;
	private TextView mTimeTv;
	private TextView mStartUseTv;
	private HsDialog mWaitDlg;
	private String originFrom;
    /**
     * Callers put the value under this key, and it is sent as the "origin" parameter of
     * level/select.
     */
    public static final String ORIGIN_FROM = "origin_from";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_exam_time_choose);
	    initView();
	    
	    originFrom = getIntent().getStringExtra(ORIGIN_FROM);
	}
	
	private void initView() {
		mHeader = (Header) findViewById(R.id.exam_time_choose_header);
		mTimeChooseImg = (ImageView) findViewById(R.id.exam_time_choose_image);
		mTimeTv = (TextView) findViewById(R.id.exam_time_choose_time_tv);
		mStartUseTv = (TextView) findViewById(R.id.exam_time_choose_start);
		
		mStartUseTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_time_choose_start:
			mWaitDlg = new HsDialog(this, R.style.pop_dialog, 
					getResources().getString(R.string.login_wait_dlg_msg), true, false);
			mWaitDlg.show();
			chooseLevel(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the level choice. Its success callback always continues with createExamPaper, so both
	 * requests run from a single tap.
	 */
	private void chooseLevel(Context cxt) {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
		// When no level is stored the default is -1, and it is sent as the string "-1".
		int hskLevel = SharedPreferenceUtil.getIntPrefs(cxt, Constants.PREFS_HSK_LEVEL, -1);
		// With no stored uid, the login screen is started with the is_finish flag.
		if (TextUtils.isEmpty(uid)) {
			Intent it = new Intent(this, LoginActivity.class);
			it.putExtra("is_finish", true);
			startActivity(it);
		}
		
		String key = Utils.getApkey(cxt);
		System.out.println("tracelog2016 - deviceID: " + Utils.getDeviceID(cxt)
				+ " pid: " + "HSK_ANDROID_2016");
		params.put("apkey", key);
		params.put("language", Utils.getLanguage(cxt));
		params.put("productID", "HSK_ANDROID_2016");
		params.put("uID", uid);
		params.put("levelID", "" + hskLevel);
		params.put("planTime", "2016/3/15");
		params.put("origin", originFrom);

		// request server api
		HttpUtil.getInstance(cxt).postRequestString(
				"http://mockapi.exam-service.example/js/level/select", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println("tracelog http://mockapi.exam-service.example/js/level/select - response: "
										+ response);
						// A parse failure is only printed, and the paper request still runs using
						// whatever egID is already stored.
						try {
							parseJson(response);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						createExamPaper(ExamTimeChooseActivity.this);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error ends the chain here, and dismissing the dialog frees the
						// screen for another tap.
						if (mWaitDlg != null) {
							mWaitDlg.dismiss();
						}
					}
				});	
	}
	
	/**
	 * Requests a paper for the egID saved by parseJson, so it has to run after the level/select
	 * response has been handled.
	 */
	private void createExamPaper(Context cxt) {
		HashMap<String, String> params = new HashMap<String, String>();
		String key = Utils.getApkey(cxt);
		System.out.println("tracelog2016 - deviceID: " + Utils.getDeviceID(cxt)
				+ " pid: " + "HSK_ANDROID_2016");
		String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
		// The uid is checked again here, and if it is empty a toast is shown and no request is
		// sent.
		if (TextUtils.isEmpty(uid)) {
			UIUtils.showToast(cxt, "未登录或登录过时，请重新登录。", Toast.LENGTH_SHORT);
		} else {
			String egID = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EGID);
			params.put("apkey", key);
			params.put("language", Utils.getLanguage(cxt));
			params.put("productID", "HSK_ANDROID_2016");
			params.put("uID", uid);
			params.put("epID", "9");
			params.put("egID", egID);

			// request server api
			HttpUtil.getInstance(cxt).postRequestString(
					"http://mockapi.exam-service.example/js/exam/group/createpaper",
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out
									.println("tracelog http://mockapi.exam-service.example/js/exam/group/createpaper - response: "
											+ response);
							boolean created = false;
							try {
								created = parseExamPaperJson(response);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// The dialog is dismissed before the result is checked, so it closes
							// whether or not a paper was created.
							if (mWaitDlg != null) {
								mWaitDlg.dismiss();
							}
							if (!created) {
								return;
							}
							
							Intent it = new Intent(ExamTimeChooseActivity.this, PractiseActivity.class);
							startActivity(it);
							
							// Finishing this screen means pressing back from practice does not
							// return here.
							finish();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (mWaitDlg != null) {
								mWaitDlg.dismiss();
							}
						}
					});
		}
	}
	
	/**
	 * parsing server return json string
	 * @param response server return json string
	 */
	private void parseJson(String response) {
		Gson gson = new Gson();
		// 通过反射获得type
		Type type = new TypeToken<LevelSelectedModel>() {
		}.getType();
		// 将json转化为model对象
		LevelSelectedModel levelSelectedModel = gson.fromJson(response, type);
		// Gson returns null for an empty body, and in that case the stored egID stays unchanged.
		if (levelSelectedModel == null) {
			return;
		}
		SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_HSK_EGID,
				levelSelectedModel.getEgID());
	}
	
	/**
	 * parsing server return json string
	 * @param response server return json string
	 * @return false when the answer holds no paper
	 */
	private boolean parseExamPaperJson(String response) {
		Gson gson = new Gson();
		// 通过反射获得type
		Type type = new TypeToken<GroupExerciseModel>() {
		}.getType();
		// 将json转化为model对象
		GroupExerciseModel model = gson.fromJson(response, type);
		if (model == null || model.getData() == null) {
			return false;
		}
		// The epID is stored as text through concatenation, for example 12 becomes "12", while the
		// group count is stored as an int.
		SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_HSK_EPID,
				model.getData().getEpID() + "");
		SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_GROUP_SIZE,  
				model.getData().getGroups());
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the activity if the screen closes while a
		// request is still pending.
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
		}
	}
}
