/*
 * Drives the home screen: the exam date, entries to the simulated exam and the special exercise,
 * and the study-plan task list. onCreateView reads the saved exam time and the login flag once;
 * onResume registers a network listener, fetches the task list when logged in and shows the saved
 * date. Confirming a date saves it in seconds, then chooseLevel posts it with the HSK level and
 * parseJson stores the returned paper-group id. simulateExam checks that id: with it the paper
 * list opens directly, without it the user is led to pick a date first.
 */
package com.teldavio.views.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.adapter.StudyTaskAdapter;
import com.teldavio.hschinese.R;
import com.teldavio.interfaces.DialogOkListener;
import com.teldavio.interfaces.NetworkStatusListener;
import com.teldavio.model.LevelSelectedModel;
import com.teldavio.model.StudyPlanTaskModel;
import com.teldavio.model.StudyPlayTask;
import com.teldavio.utils.Constants;
import com.teldavio.utils.DatePickDialogUtil;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.MainApplication;
import com.teldavio.views.activity.LoginActivity;
import com.teldavio.views.activity.MainActivity;
import com.teldavio.views.activity.PractiseActivity;
import com.teldavio.views.activity.SimulatedExamPaperListActivity;
import com.teldavio.views.activity.SpecialExerciseMainActivity;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;
import com.teldavio.views.widget.NoScrollListView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener{

    private View mView;
    private TextView mTaskNumberTv, mDataText;
    private Header mHeader;
    private NoScrollListView mListView;

    /**
     * Exam time as read from preferences, in seconds as a string; empty or "0" means no date is
     * set. Confirming the date dialog replaces it with the value from Utils.date2TimeStamp.
     */
    private String time;
    /**
     * Filled only by a successful task-list response; the list can be clicked only after the
     * adapter built from it is set.
     */
    private List<StudyPlayTask> mTaskData;
    private boolean startPractise =false;

    /**
     * Read once in onCreateView; onResume and every click use this copy rather than rereading
     * preferences.
     */
    private boolean isLogined = false;
    private HsDialog mWaitDlg;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main, container, false);
        time = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_EXAM_TIME);
        Logger.e("appdev-mainFragment- time: " + time);

        initView();
        // 判断是否登录
        isLogined = SharedPreferenceUtil.getBooleanPrefs(getActivity(), Constants.PREFS_IS_LOGINED, false);

        return mView;

    }


    private void initView() {
        mView.findViewById(R.id.simulate_exam_layout).setOnClickListener(this);
        mView.findViewById(R.id.special_exercise_layout).setOnClickListener(this);
        mDataText = (TextView) mView.findViewById(R.id.choose_date_tv);
        mDataText.setOnClickListener(this);
        mHeader = (Header) mView.findViewById(R.id.main_header);
        mHeader.setTitle("");
        // The left button closes the host activity, though it is hidden just below.
        mHeader.setLeftClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mHeader.setDivideLineVisibility(View.GONE);
        mHeader.setLeftImgVisibility(View.INVISIBLE);
        mHeader.setRightImgVisibility(View.INVISIBLE);
        mTaskNumberTv = (TextView) mView.findViewById(R.id.new_task_number);
        // Hidden until a task list arrives; parseTaskJson shows it with the count.
        mTaskNumberTv.setVisibility(View.INVISIBLE);
        mListView = (NoScrollListView) mView.findViewById(R.id.main_task_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(view, position);
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        Logger.e("appdev-MainFragment-onResume -----------------");
        // Registered on each resume; its callbacks keep isNetworkAvailable current, which onClick
        // checks before opening either exercise.
        initNetworkListener();

        if (isLogined) {
            getTaskList(getActivity());
        }
        // The stored seconds are multiplied by 1000 before formatting: "86400" becomes 86,400,000
        // ms.
        if (!TextUtils.isEmpty(time) && !"0".equals(time)) {
            mDataText.setText(getResources().getString(R.string.exam_time) +
                    (Utils.formatTimeStamp(Long.valueOf(Long.valueOf(time)*1000), "yyyy-MM-dd")));
        }

    }

    private void initNetworkListener(){
        NetworkStatusListener listener= new NetworkStatusListener() {
            @Override
            public void disconnected() {
                isNetworkAvailable = false;
                Logger.i("appdev-network disconnected...");
            }

            @Override
            public void connected() {
                isNetworkAvailable = true;
                Logger.i("appdev-network connected...");

            }
        };
        setNetworkStatusListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both exercise entries check the network first, then login; only a logged-in user with a
        // network sends the analytics event and moves on.
        if (id == R.id.simulate_exam_layout) {
            if (!isNetworkAvailable) {
                UIUtils.showToast(getActivity(), getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            } else {
                if (!isLogined) {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                } else {
                    AdjustEvent event = new AdjustEvent("urdwzb");
                    Adjust.trackEvent(event);
                    MainApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("ui")
                            .setAction("open")
                            .setLabel("urdwzb")
                            .build());
                    simulateExam();
                }
            }
        } else if (id ==  R.id.special_exercise_layout) {
            if (!isNetworkAvailable) {
                UIUtils.showToast(getActivity(), getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            } else {
                if (!isLogined) {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                } else {
                    AdjustEvent event = new AdjustEvent("urdwzb");
                    Adjust.trackEvent(event);
                    MainApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("ui")
                            .setAction("open")
                            .setLabel("urdwzb")
                            .build());
                    Intent it = new Intent(getActivity(), SpecialExerciseMainActivity.class);
                    startActivity(it);
                }
            }
        } else if (id ==  R.id.choose_date_tv) {
            // The date chooser needs login but does no network check.
            if (!isLogined) {
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivity(it);
            } else {
                showTimeChooseDlg();
            }
        }
    }

    private void onItemClicked(View view, int position) {
        // position indexes mTaskData directly, matching the adapter built from the same list.
        StudyPlayTask task = mTaskData.get(position);
        String type = task.getType();
        // entry 2 takes precedence over type: such a task opens practice with its task id whatever
        // its type says.
        if (task.getEntry() ==2) {
            int taskId = task.getTaskID();
            Intent it = new Intent(getActivity(), PractiseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("practise_type", 0);
            bundle.putBoolean("is_task", true);
            bundle.putInt("taskId", taskId);
            it.putExtras(bundle);
            startActivity(it);
        } else if ("exam_date".equals(type)) {
            showTimeChooseDlg();
        } else if ("tutor".equals(type)) {
            ((MainActivity)getActivity()).setCurrentTab(1);
        } else if ("exam".equals(type)) {
            simulateExam();
        } else if ("profile".equals(type)) {
            
        }
    }

    private void simulateExam() {
        // egID is written only by parseJson after a level-select reply.
        String egID = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EGID);
        if (TextUtils.isEmpty(egID)) { //还没有选择HSK模拟考试试卷
            // With a saved date, the level request goes out at once, using the date formatted from
            // the stored seconds.
            if (!TextUtils.isEmpty(time) && !"0".equals(time)) {
                String date = Utils.formatTimeStamp(Long.valueOf(Long.valueOf(time)*1000), "yyyy-MM-dd");
                chooseLevel(getActivity(), date);
            } else {
                //点击模拟考试的时候提示设置考试日期
                Utils.showDialog(getActivity(),-1,R.string.set_exam_time,R.string.ok,R.string.cancel, new DialogOkListener() {
                    @Override
                    public void onOk() {
                        showTimeChooseDlg();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else { //已经选择了HSK模拟考试试卷的话，点入模拟考试的时候直接到试卷页面
            Intent it = new Intent(getActivity(), SimulatedExamPaperListActivity.class);
            startActivity(it);
        }
    }

    /**
     * Sends an analytics event, then opens the picker; only confirming it changes any state.
     */
    private void showTimeChooseDlg() {
        AdjustEvent event = new AdjustEvent("g5850a");
        Adjust.trackEvent(event);
        MainApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("ui")
                .setAction("open")
                .setLabel("g5850a")
                .build());
        DatePickDialogUtil dateTimePicKDialog = new DatePickDialogUtil(getActivity(), "", 0);
        dateTimePicKDialog.onCreateDialog(new DatePickDialogUtil.SelectDateTimeCallBack() {

            @Override
            public void isConfirm(String edString) {
                AdjustEvent event = new AdjustEvent("eqoon1");
                Adjust.trackEvent(event);
                MainApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("ui")
                        .setAction("open")
                        .setLabel("eqoon1")
                        .build());
                // edString is treated as milliseconds: it is formatted to a day, turned back into
                // a timestamp for time, and divided by 1000 for preferences, so 86,400,000 is
                // stored as "86400".
                String date = Utils.formatTimeStamp(Long.valueOf(edString), "yyyy-MM-dd");
                time = Utils.date2TimeStamp(date, "yyyy-MM-dd");
                mDataText.setText(getResources().getString(R.string.exam_time) + date);
                SharedPreferenceUtil.setStringSharedPrefs(getActivity(), Constants.PREFS_EXAM_TIME, "" + Long.valueOf(edString) / 1000);
                // Dashes are swapped for slashes before the date is sent as planTime.
                chooseLevel(getActivity(), date.replace("-", "/"));
            }
        });
    }

    private void chooseLevel(Context cxt, String date) {
        // The wait dialog is shown first and closed on each later path: when no time is set, on a
        // response and on an error.
        mWaitDlg = new HsDialog(getActivity(), R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();
        HashMap<String, String> params = new HashMap<>();
        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        // -1 when no level was ever saved; it is sent as the string "-1".
        int hskLevel = SharedPreferenceUtil.getIntPrefs(cxt, Constants.PREFS_HSK_LEVEL, -1);
        // With no user id the login screen is opened, and the method still goes on below with the
        // empty id.
        if (TextUtils.isEmpty(uid)) {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            it.putExtra("is_finish", true);
            startActivity(it);
        }
        // An empty time sends the user back to the date picker instead of the server.
        if (TextUtils.isEmpty(time)) {
            showTimeChooseDlg();
            if (mWaitDlg != null) {
                mWaitDlg.dismiss();
            }
        } else {
            String key = Utils.getApkey(cxt);
            params.put("apkey", key);
            params.put("language", Utils.getLanguage(cxt));
            params.put("productID", "HSK_ANDROID_2016");
            params.put("uID", uid);
            params.put("levelID", ""+hskLevel);
            params.put("planTime", date);
            params.put("origin", "1");

            HttpUtil.getInstance(cxt).postRequestString("http://api.studyapp.example/js/level/select", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.e("appdev http://api.studyapp.example/js/level/select - response: " + response);
                    parseJson(response);
                    if (mWaitDlg != null) {
                        mWaitDlg.dismiss();
                    }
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

    private void parseJson(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<LevelSelectedModel>() {}.getType();
        // The reply's egID is stored as given; from then on simulateExam goes straight to the
        // paper list.
        LevelSelectedModel levelSelectedModel = gson.fromJson(response, type);
        SharedPreferenceUtil.setStringSharedPrefs(getActivity(), Constants.PREFS_HSK_EGID, levelSelectedModel.getEgID());
    }

    private void getTaskList(Context cxt) {
        String key = Utils.getApkey(cxt);
        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        HashMap<String, String> params = new HashMap<>();
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("uID", uid);
        params.put("entry", "1");

        HttpUtil.getInstance(cxt).postRequestString("http://api.studyapp.example/js/plan/list", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("appdev http://api.studyapp.example/js/plan/list - response: " + response);
                parseTaskJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the list and the badge keep their earlier state.
                Logger.e("appdev-http://api.studyapp.example/js/plan/list: " + error.toString());
            }
        });
    }

    private void parseTaskJson(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<StudyPlanTaskModel>() {}.getType();
        StudyPlanTaskModel model = gson.fromJson(response, type);
        // Only errorCode 0 counts as success; a null model, any other code or an empty list hides
        // the badge with GONE.
        if (model != null && model.getErrorCode() == 0) {
            mTaskData = model.getData();
            if (mTaskData != null && mTaskData.size() >0) {
                // The badge shows the task count, e.g. three tasks show "3".
                mTaskNumberTv.setText(""+mTaskData.size());
                mTaskNumberTv.setVisibility(View.VISIBLE);
                setTaskData();
            } else {
                mTaskNumberTv.setVisibility(View.GONE);
            }
        } else {
            mTaskNumberTv.setVisibility(View.GONE);
        }
    }

    private void setTaskData() {
        // A new adapter is built on each successful response, replacing any earlier one.
        StudyTaskAdapter mAdapter = new StudyTaskAdapter(getActivity(), mTaskData);
        mListView.setAdapter(mAdapter);
    }

}
