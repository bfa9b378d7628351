/*
 * Shows the result of a finished round and then uploads its answer records. onCreate reads the
 * launch extras, which choose training or group-exam mode, and in exam mode moves the stored
 * current group position forward. getData then fills mTopicList, correctCount and totalTime,
 * either from the static training list or from the serialized group data. initView binds those
 * values to the score ring, the timer text, the topic grid and, in exam mode only, a row of
 * numbered group markers. uploadRecord joins the locally stored answer records into one string and
 * posts it. Local records are cleared only when the server answers with error code 0.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.adapter.ErrorTopicAdapter;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.hschinese.R;
import com.teldavio.model.GroupExerciseDataSyncModel;
import com.teldavio.model.GroupExerciseTopicsData;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.Utils;
import com.teldavio.views.MainApplication;
import com.teldavio.views.fragment.PractiseFragment;
import com.teldavio.views.fragment.SpecialTrainPractiseFragment;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.NoScrollGridView;
import com.teldavio.views.widget.RoundProgressBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
	private Header mHeader;
	private RoundProgressBar mScoreProgress;
	private NoScrollGridView mErrorTopicGridView;
	private TextView mContinueTestTv;
	private ErrorTopicAdapter mAdapter;
	private List<Topic> mTopicList;
	private TextView mTotalTimeTv;
	private List<UploadFailedRecordData> mUploadData;
	/**
	 * 1-based number of the group just finished, taken from the "gID" extra. It drives the group
	 * markers, the upload lookup and the continue button.
	 */
	private int groupNumber = 1;
	private String groupName = "对错题";
	private long totalTime = 0;
	private int correctCount = 0;
	private boolean isTraining = false;
	private String epID;
	/**
	 * Set only in exam mode. In training mode it stays null and is never read.
	 */
	private GroupExerciseTopicsData mGroupExerciseTopicsData;
	private LinearLayout mGroupIndexLayout;
	/**
	 * Keys run from 1 to the stored group size. A value is true for every group up to groupNumber.
	 * Example: size 4 and groupNumber 2 give {1:true, 2:true, 3:false, 4:false}.
	 */
	private HashMap<Integer, Boolean> groupMap;
	/**
	 * Indexed by group number minus 1 and sized to the group count. Only answered groups get an
	 * entry, so the other slots stay null.
	 */
	private TextView[] mGroupTexts;
	private TextView mTipTv;
	private boolean isFromTask = false;
	/**
	 * Stays -1 unless the screen was opened from a task. It is sent as taskID only for task
	 * training uploads.
	 */
	private int taskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);
		// Cleared on every entry. Only a back press sets it to true again; tapping a topic or the
		// continue button leaves it false.
		SharedPreferenceUtil.setBooleanSharedPrefs(this, Constants.PREFS_REPORT_FINISH, false);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isTraining = extras.getBoolean("is_training", false);
			isFromTask = extras.getBoolean("is_from_task", false);
			groupNumber = extras.getInt("gID", 1);
			groupName = extras.getString("group_name", "");
			epID = extras.getString("epID", "");
			if (!isTraining) {
				mGroupExerciseTopicsData = (GroupExerciseTopicsData) extras.getSerializable("topic_datas");
				// Advances the shared group position by one but never past the group size.
				// Example: position 2 of 5 becomes 3, and 5 of 5 stays 5. A size of 0 never
				// advances it.
				int gNum = SharedPreferenceUtil.getIntPrefs(this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 0);
				int mMaxNum = SharedPreferenceUtil.getIntPrefs(this, Constants.PREFS_HSK_GROUP_SIZE, 0);
				if (gNum < mMaxNum) {
					SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, gNum + 1);
				}
			}
			if (isFromTask){
				taskId = extras.getInt("task_id", -1);
			}

		}

		// getData must run before initView, because initView reads mTopicList, correctCount,
		// totalTime, groupMap and mGroupTexts.
		getData();
		initView();
		uploadRecord(this);
	}

	private void getData() {
		if (isTraining) {
			// Reads the static list left by the training fragment. If it is null or empty, the
			// counts stay 0.
			mTopicList = SpecialTrainPractiseFragment.mTrainingTopics;
			if (mTopicList != null && mTopicList.size() > 0) {
				for (Topic topic : mTopicList) {
					if (topic.getIsCorrect() == 1) {
						correctCount++;
					}
					String time = topic.getUsedTime();
					if (!TextUtils.isEmpty(time)) {
						// totalTime is multiplied by 1000 before formatting in initView, so each
						// used time is summed as seconds. Empty times are skipped.
						totalTime += Long.valueOf(time);
					}
				}
			}
		} else {
			int max = SharedPreferenceUtil.getIntPrefs(this, Constants.PREFS_HSK_GROUP_SIZE, 0);
			groupMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < max; i++) {
				if (i + 1 <= groupNumber) {
					groupMap.put(i + 1, true);
				} else {
					groupMap.put(i + 1, false);
				}
			}
			mGroupTexts = new TextView[max];
			mTopicList = new ArrayList<>();
			// Unwraps each exercise entry into a Topic. The correct count and time are tallied the
			// same way as in training mode.
			for (int i = 0; i < mGroupExerciseTopicsData.getExercises().size(); i++) {
				Topic topic = mGroupExerciseTopicsData.getExercises().get(i).getExercise();
				mTopicList.add(topic);
				if (topic.getIsCorrect() == 1) {
					correctCount++;
				}
				String time = topic.getUsedTime();
				if (!TextUtils.isEmpty(time)) {
					totalTime += Long.valueOf(time);
				}
			}
		}

	}

	private void initView() {
		mHeader = (Header) findViewById(R.id.report_act_header);
		mGroupIndexLayout = (LinearLayout) findViewById(R.id.group_index_layout);
		mScoreProgress = (RoundProgressBar) findViewById(R.id.report_act_correct_rate_progress);
		mErrorTopicGridView = (NoScrollGridView) findViewById(R.id.report_act_error_topic_gridview);
		mTotalTimeTv = (TextView) findViewById(R.id.total_time);
		mContinueTestTv = (TextView) findViewById(R.id.report_act_continue_test);
		mContinueTestTv.setOnClickListener(this);

		mHeader.setTitle(getResources().getString(R.string.test_report));
		mHeader.setHeaderColor(getResources().getColor(R.color.color_39a0ff));
		mHeader.setTextColor(getResources().getColor(R.color.white));

		mHeader.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mScoreProgress.setMax(mTopicList == null ? 0 : mTopicList.size()); // 进程重启后训练题目可能已不在
		mScoreProgress.setProgress(correctCount);
		// Converts the summed seconds to milliseconds for the shared timer formatter.
		mTotalTimeTv.setText(PractiseFragment.changeTimerFormat(totalTime * 1000L));
		if (isTraining) {
			mGroupIndexLayout.setVisibility(View.GONE); // 训练不显示
		} else {
			initGroupLineViews();

			// Only the first exercise's type is checked. When it equals "ktzj", the
			// subjective-question tip text is set.
			if ("ktzj".equals(mGroupExerciseTopicsData.getExercises().get(0).getExercise().getType())) {
				// 显示主观题提示
				mTipTv = (TextView) findViewById(R.id.report_tip);
				mTipTv.setText(getResources().getString(R.string.tip_subjective_report));
			}
		}

		// mTopicList is null only in training mode when the static list was gone. In that case the
		// grid gets no adapter and no click handling.
		if (mTopicList != null) {
			mAdapter = new ErrorTopicAdapter(this, mTopicList);
			mErrorTopicGridView.setAdapter(mAdapter);
			initItemClickListener();
		}
	}

	private void initItemClickListener() {
		// Tapping a topic stores is_translating as true and its grid position under translate_pos,
		// then closes this screen.
		mErrorTopicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferenceUtil.setBooleanSharedPrefs(ReportActivity.this, "is_translating",
						true);
				SharedPreferenceUtil.setIntSharedPrefs(ReportActivity.this, "translate_pos",
						position);
				finish();
			}
		});
	}

	private void initGroupLineViews() {
		// Walks the keys 1..size in order, so the markers are added left to right. Only the first
		// marker is flagged so that its connector line is hidden.
		for (int i = 1; i < groupMap.size() + 1; i++) {
			boolean isAnswered = groupMap.get(i);
			if (i == 1) {
				addGroupLineView(i, isAnswered, true);
			} else {
				addGroupLineView(i, isAnswered, false);
			}
		}
	}

	/**
	 * Each marker is a numbered circle and a connector image inflated from reports_lines. The
	 * group number and answered state are kept as view tags.
	 */
	private void addGroupLineView(int groupNo, boolean isAnswered, boolean isFirst) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.reports_lines, null);
		TextView tv = (TextView) view.findViewById(R.id.item_text);
		tv.setTag(R.id.tag_one, groupNo);
		tv.setTag(R.id.tag_two, isAnswered);
		ImageView img = (ImageView) view.findViewById(R.id.item_line);
		tv.setText("" + groupNo);
		// Unanswered groups are drawn grey and get no click listener. Answered ones are stored in
		// mGroupTexts and routed to onClick, whose item_text case only breaks.
		if (!isAnswered) {
			tv.setBackgroundResource(R.drawable.shape_circle_e1e1e1);
			img.setImageResource(R.drawable.rect_color_e1e1e1);
		} else {
			mGroupTexts[groupNo - 1] = tv;
			tv.setOnClickListener(this);
		}
		if (isFirst) {
			img.setVisibility(View.GONE);
		}
		mGroupIndexLayout.addView(view);
	}

	private void uploadRecord(Context cxt) {
		// In exam mode the group id comes from DBTopicMgr using groupNumber and epID. A result of
		// -1 means no match, and then nothing is uploaded.
		if (!isTraining) {
			int gid = DBTopicMgr.getInstance().getGID(groupNumber, Integer.valueOf(epID));
			if (gid == -1) { // 没找到
				return;
			} else {

				mUploadData = DBAnswerRecordMgr.getInstance().getUploadData(isTraining, Integer.valueOf(epID), gid);
			}
		} else {
			// Training records are fetched with -1 for both ids, since no exam or group applies.
			mUploadData = DBAnswerRecordMgr.getInstance().getUploadData(isTraining, -1, -1);
		}
		String record = "";
		// Each record is followed by "|", so records A and B become "A|B|". Nothing is posted when
		// there are no records.
		if (mUploadData != null && mUploadData.size() >= 1) {
			for (UploadFailedRecordData data : mUploadData) {
				if (isTraining) {
					record = record + data.getTrainingUploadString() + "|";
				} else {
					record = record + data.getExamUploadString() + "|";
				}
			}
			Logger.e("devlog-report activity record: " + record);
			uploadRecord(this, record);
		}
	}

	private void uploadRecord(Context cxt, String record) {
		String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
		String epId = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EPID);
		HashMap<String, String> params = new HashMap<String, String>();
		String key = Utils.getApkey(cxt);
		String url = "";
		// There are three endpoints: plan sync for task training, practice sync for other
		// training, and exam sync for group exams.
		if (isTraining) {
			if (isFromTask){
				url = "http://mockapi.exam-app.example/js/plan/synchronous";
			} else {
				url = "http://mockapi.exam-app.example/js/practice/synchronous";
			}
		} else {
			url = "http://mockapi.exam-app.example/js/exam/synchronous";
		}
		params.put("apkey", key);
		params.put("language", Utils.getLanguage(cxt));
		params.put("productID", "HSK_ANDROID_2016");
		params.put("uID", uid);

		// The exam id sent here comes from preferences, not from the epID extra. Task training
		// adds the task id instead.
		if (!isTraining) {
			params.put("epID", epId);
		} else if (isFromTask){
			params.put("taskID", taskId +"");
		}

		params.put("records", record);
		// The token is the current time in milliseconds.
		params.put("token", System.currentTimeMillis() + "");
		HttpUtil.getInstance(cxt).postRequestString(url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Logger.i("devlog2016 - response: " + response);
				Gson gson = new Gson();
				Type type = new TypeToken<GroupExerciseDataSyncModel>() {
				}.getType();
				GroupExerciseDataSyncModel model;
				try {

					model = gson.fromJson(response, type);
					// Only error code 0 clears local data. Training clears its records, and exam
					// mode deletes the uploaded ones. Any other code, a parse exception or a
					// network error leaves the records in the database.
					if (model.getErrorCode() == 0) {
						if (isTraining) {
							DBAnswerRecordMgr.getInstance().clearTrainingRecord();
						} else {
							DBAnswerRecordMgr.getInstance().deleteUploadedRecords();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks the report as finished in preferences so later screens can see that the user left
		// by going back.
		SharedPreferenceUtil.setBooleanSharedPrefs(this, Constants.PREFS_REPORT_FINISH, true);
		finish();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Only the continue button does anything. Group marker taps fall into the item_text case,
		// which does nothing.
		switch (v.getId()) {
		case R.id.item_text:
			break;
		case R.id.report_act_continue_test: // 查看其他考试
			if (!isTraining) {
				int groupSize = SharedPreferenceUtil.getIntPrefs(this, Constants.PREFS_HSK_GROUP_SIZE, 0);
				// A next group exists only when the size is positive and groupNumber is below it.
				// Otherwise the summary report opens and the practise activity is finished through
				// MainApplication.
				if (groupSize > 0 && groupNumber < groupSize) {
					int introduceNo = SharedPreferenceUtil.getIntPrefs(this, Constants.PREFS_INTRODUCED_GROUP_NO, 0);
					Logger.e("devlog-simulate-introduceNo: " + introduceNo + " -- preGroup: " + groupNumber);
					// Example: groupNumber 2 and introduceNo 3 open the introduction for group 2
					// without starting practice. With introduceNo 4, the stored position is set to
					// 3 instead.
					if (introduceNo <= groupNumber + 1) {
						Intent it = new Intent(this, GroupIntroduceActivity.class);
						it.putExtra(Constants.PREFS_INTRODUCED_GROUP_NO, groupNumber);
						it.putExtra("need_start_practise", false);
						startActivity(it);
					} else {
						SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, groupNumber + 1);
					}
					SharedPreferenceUtil.setBooleanSharedPrefs(ReportActivity.this, "is_translating",
							false);
					finish();
				} else {
					Intent it = new Intent(ReportActivity.this, AllReportActivity.class);
					startActivity(it);
					MainApplication.getInstance().removeAndFinish(PractiseActivity.class);
					finish();
				}
			} else {
				SharedPreferenceUtil.setBooleanSharedPrefs(ReportActivity.this, "is_translating", false);
				// Training mode reports result code 101 to the caller and does not open another
				// screen.
				setResult(101);
				finish();
			}
			break;
		}
	}
}
