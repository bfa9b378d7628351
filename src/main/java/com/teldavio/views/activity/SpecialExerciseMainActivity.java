/*
 * Shows two tabs, a special-training item list and a study-plan task list, each filled from its
 * own server request on every resume. initView builds the TabHost with the tab ids "one" and "two"
 * and restyles the indicators on each switch. getTrainingList and getTaskList post the user's
 * identifiers, and parseList and parseTaskJson bind the results to their ListViews. Only the
 * training-list request dismisses the loading dialog opened in onCreate.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldavio.adapter.SpecialItemAdapter;
import com.teldavio.adapter.StudyTaskAdapter;
import com.teldavio.adapter.TaskAdapter;
import com.teldavio.hschinese.R;
import com.teldavio.model.SpecialTrainingListData;
import com.teldavio.model.SpecialTrainingListModel;
import com.teldavio.model.StudyPlanTaskModel;
import com.teldavio.model.StudyPlayTask;
import com.teldavio.utils.ApiUtils;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SpecialExerciseMainActivity extends BaseActivity {
    private TabHost mTabHost;
    private TabWidget mTabWidget;
    private Header mHeader;
    private LinearLayout mSpecialTab;
    private LinearLayout mStudyTab;
    private ListView mSpecialItemList;
    private HsDialog mWaitDlg;
    /**
     * Latest special-training items; their count is also written to preferences for other screens.
     */
    private List<SpecialTrainingListData> mData;
    private SpecialItemAdapter mAdapter;

    /**
     * Latest study-plan tasks, replaced only when a successful response has at least one task.
     */
    private List<StudyPlayTask> mTaskData;
    private TaskAdapter mTaskAdapter = null;
    private ListView mTaskList = null;
    private LinearLayout mTaskContainer;
    private StudyTaskAdapter mStudyTaskAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_special_exercise_main);

        mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();

        // initView must run before onResume, because the response handlers bind adapters to the
        // ListViews it looks up.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests go out on every resume, so returning from an exercise refreshes both tabs.
        getTrainingList(this);
        getTaskList(this);
    }

    private void initView() {
        mHeader = (Header) findViewById(R.id.special_main_header);
        mHeader.setTitle(getResources().getString(R.string.special_training));
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTabHost = (TabHost) findViewById(R.id.special_tabhost);
        mTabHost.setup();
        mTabWidget = mTabHost.getTabWidget();  // 初始化

        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.tab_title_item, null);
        TextView text1 = (TextView) view1.findViewById(R.id.tab_title_item_text);
        text1.setText(getResources().getString(R.string.tab_special));

        View view2 = inflater.inflate(R.layout.tab_title_item, null);
        TextView text2 = (TextView) view2.findViewById(R.id.tab_title_item_text);
        text2.setText(getResources().getString(R.string.tab_study_plan));

        // The tab ids "one" and "two" are compared in onTabChanged, so renaming a tab here means
        // changing that check too.
        mTabHost.addTab(mTabHost.newTabSpec("one").setContent(R.id.special_exercise_tab).setIndicator(view1));
        mTabHost.addTab(mTabHost.newTabSpec("two").setContent(R.id.study_plan_tab).setIndicator(view2));

        // The first tab is selected and styled before the change listener is attached, so the
        // initial styling does not fire the listener.
        mTabHost.setCurrentTab(0);
        updateTabStyle();
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() { // 选项卡切换监听器
            @Override
            public void onTabChanged(String tabId) {
                updateTabStyle();

                // Each switch sends an analytics event for the tab that became current.
                if (tabId.equals("one")) {
                    AdjustEvent exerciseEvent = new AdjustEvent("YOUR_EXERCISE_EVENT_TOKEN");
                    Adjust.trackEvent(exerciseEvent);
                } else {

                    AdjustEvent studyPlanEvent = new AdjustEvent("YOUR_STUDY_PLAN_EVENT_TOKEN");
                    Adjust.trackEvent(studyPlanEvent);
                }
            }

        });

        mSpecialTab = (LinearLayout) findViewById(R.id.special_exercise_tab);
        mStudyTab = (LinearLayout) findViewById(R.id.study_plan_tab);
        mSpecialItemList = (ListView) findViewById(R.id.special_item_list);
        mTaskList = (ListView) findViewById(R.id.study_plan_list);
        mTaskContainer = (LinearLayout) findViewById(R.id.task_container);
    }

    /***
     *
     * Update the tab text color and divider for the current tab
     */
    private void updateTabStyle() {
        // Every indicator gets the same text size and typeface. Only the current tab shows its
        // divider and the darker color, and the rest hide the divider but keep its space.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            View view = mTabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_title_item_text);

            View divideView = view.findViewById(R.id.dividing_line);
            tv.setTextSize(16);
            tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
            if (mTabHost.getCurrentTab() == i) {// 判断当前哪个选项卡被选中
                // 被选中的时候显示分隔线并改变textview的颜色
                divideView.setVisibility(View.VISIBLE);
                tv.setTextColor(getResources().getColorStateList(R.color.color_646464));
            } else {
                divideView.setVisibility(View.INVISIBLE);
                tv.setTextColor(getResources().getColorStateList(R.color.color_adadad));
            }
        }
    }

    /**
     * The stored HSK level defaults to -1 when none is saved and is sent as text, so "-1" reaches
     * the server. The loading dialog is dismissed after success, malformed JSON or network error.
     */
    public void getTrainingList(Context cxt) {
        HashMap<String, String> params = new HashMap<>();
        String key = Utils.getApkey(cxt);

        String uid = SharedPreferenceUtil.getStringPrefs(this, Constants.PREFS_UID);
        int level = SharedPreferenceUtil.getIntPrefs(cxt, Constants.PREFS_HSK_LEVEL, -1);
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("level", level + "");
        params.put("uID", uid);

        HttpUtil.getInstance(cxt).postRequestString("http://api.example/js/practice/list",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.e("appdev2016 http://api.example/js/practice/list - response: " + response);
                        try {
                            parseList(response);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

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

    private void parseList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<SpecialTrainingListModel>() {
        }.getType();
        SpecialTrainingListModel model = gson.fromJson(json, type);
        if (model == null) {
            return;
        }

        // The error code is passed on before the data check, so a failed response can still show
        // its message. A response without data leaves the current list untouched.
        ApiUtils.showReqErrMsg(this, model.getErrorCode());
        if (model.getData() == null) {
            return;
        }

        mData = model.getData();

        mAdapter = new SpecialItemAdapter(this, mData);
        mSpecialItemList.setAdapter(mAdapter);

        // The stored count is the size of the latest non-null list; an empty list stores 0.
        SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_TRAINING_SIZE, mData.size());
    }

    /**
     * 获取用户学习计划
     */
    private void getTaskList(Context cxt) {
        String key = Utils.getApkey(cxt);
        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("uID", uid);
        // The entry parameter is fixed at 2 for requests from this screen.
        params.put("entry", "2");

        HttpUtil.getInstance(cxt).postRequestString("http://api.example/js/plan/list", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Logger.e("appdev http://api.example/js/plan/list - response: " + response);

                        try {
                            parseTaskJson(response);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e("appdev-http://api.example/js/plan/list: " + error.toString());

                    }
                });
    }

    /**
     * 解析task json
     *
     * @param json
     */
    private void parseTaskJson(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<StudyPlanTaskModel>() {
        }.getType();
        StudyPlanTaskModel model = gson.fromJson(json, type);

        // Only a parsed model with error code 0 and a non-empty task list replaces the adapter. In
        // every other case, including malformed JSON, the tab keeps its previous tasks.
        if (model != null && model.getErrorCode() == 0) {

            mTaskData = model.getData();
            if (mTaskData != null && mTaskData.size() > 0) {
                mTaskAdapter = new TaskAdapter(this, mTaskData);
                mTaskList.setAdapter(mTaskAdapter);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
        }
        // The translating flag is cleared when this screen is destroyed, the same reset the
        // exam-paper screen applies before practice.
        SharedPreferenceUtil.setBooleanSharedPrefs(this, "is_translating", false);
    }
}
