/*
 * Lists the simulated-exam papers fetched from the server and either starts, resumes or restarts
 * the one the user taps. onResume fetches the list, parseJson keeps it in mData and binds
 * PaperListAdapter, and each row's start button decides the next step. A paper the user does not
 * have yet goes to createExamPaper, whose reply is handled by parseExamPaperJson. An existing
 * paper shows a continue-or-restart dialog: continue syncs the stored group position with the
 * server, and restart wipes local answers and recreates the paper. Both paths end in
 * GroupIntroduceActivity or PractiseActivity, chosen by comparing the stored introduced-group
 * number with the group about to be practised.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.hschinese.R;
import com.teldavio.interfaces.DialogOkListener;
import com.teldavio.model.GroupExerciseModel;
import com.teldavio.model.GroupExercisePaperData;
import com.teldavio.model.GroupExercisePaperListModel;
import com.teldavio.utils.ApiUtils;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SimulatedExamPaperListActivity extends BaseActivity {
    private ListView mListView;
    private Header mHeader;
    /**
     * Loading dialog shown from onCreate until the list request succeeds or fails; onDestroy
     * dismisses it as well, in case the activity closes first.
     */
    private HsDialog mWaitDlg;
    /**
     * Rows from the latest paper-list response; it is replaced on every successful fetch, so the
     * adapter always reads the current list.
     */
    private List<GroupExercisePaperData> mData;
    private PaperListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulated_exam_paper_list);

        mListView = (ListView) findViewById(R.id.exam_paper_list);
        mHeader = (Header) findViewById(R.id.paper_list_header);
        mHeader.setTitle(getResources().getString(R.string.simulate_exam_paper));
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every resume, so a paper's progress reflects what the user did in
        // the screens started from here.
        getPaperList(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWaitDlg) {
            mWaitDlg.dismiss();
        }
    }

    /**
     * Posts the key, language, product id, user id and exam-group id read from preferences. The
     * reply is parsed and the loading dialog is dismissed on success, malformed JSON or network
     * error alike.
     */
    private void getPaperList(Context cxt) {
        HashMap<String, String> params = new HashMap<>();
        String key = Utils.getApkey(cxt);
        Logger.e("appdev2016 - deviceID: " + Utils.getDeviceID(cxt) + " pid: HSK_ANDROID_2016");
        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);

        String egID = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EGID);
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("uID", uid);
        params.put("egID", egID);

        HttpUtil.getInstance(cxt).postRequestString("http://api.example/js/exam/group/paperlist",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.e("appdev2016 - paperList response: " + response);
                        try {
                            parseJson(response);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (null != mWaitDlg) {
                            mWaitDlg.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != mWaitDlg) {
                            mWaitDlg.dismiss();
                        }
                    }
                });
    }

    /**
     * A response with no model or no data leaves the current list and adapter in place; otherwise
     * a new adapter is bound to the new data.
     */
    private void parseJson(String resString) {
        Gson gson = new Gson();
        Type type = new TypeToken<GroupExercisePaperListModel>() {
        }.getType();
        GroupExercisePaperListModel model = gson.fromJson(resString, type);
        if (model == null || model.getData() == null) {
            return;
        }

        mData = model.getData();
        mAdapter = new PaperListAdapter();
        mListView.setAdapter(mAdapter);
    }

    private class PaperListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; the adapter reads rows only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(SimulatedExamPaperListActivity.this).inflate(R.layout.exam_paper_list_item, null);
                holder = new ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.exam_title);
                holder.startExamTv = (TextView) convertView.findViewById(R.id.start_exam_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleTv.setText(mData.get(position).getTitle());
            // Rows are recycled, so the click listener reads the position from this tag at click
            // time instead of trusting the position the view was first built for.
            holder.startExamTv.setTag(position);
            holder.startExamTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    final GroupExercisePaperData data = mData.get(pos);
                    // The tapped paper's epID is saved before branching, so every later screen
                    // sees it whichever path is taken.
                    SharedPreferenceUtil.setStringSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_EPID, data.getEpID() + "");
                    // A zero userPaper count means no paper exists for this user yet. The paper is
                    // created with reCreate 0, and local answers are cleared so none from an
                    // earlier paper carry over.
                    if (data.getUserPaper() == 0) {
                        //用户还没有卷子时，创建试卷(reCreate传0)
                        createExamPaper(SimulatedExamPaperListActivity.this, data.getEpID() + "", 0);
                        DBTopicMgr.getInstance().clearAllUserAnswer();
                    } else {
                        // The dialog's OK button is the continue choice and its cancel button is
                        // restart, matching the string order passed here.
                        Utils.showDialog(SimulatedExamPaperListActivity.this, R.string.continue_restart_exam_dlg_title, R.string.continue_restart_exam_dlg_tip,
                                R.string.continue_exam, R.string.restart_exam, new DialogOkListener() {
                                    @Override
                                    public void onOk() {
                                        //本地存的与服务器对比，小于服务器的就用服务器的
                                        int preGroup = SharedPreferenceUtil.getIntPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 0);
                                        // The server's number is the last group it has recorded.
                                        // If the local position is behind it, the next group after
                                        // it is stored, along with epID and group count. Example:
                                        // local 2, server 3 gives a stored position and preGroup
                                        // of 4; local 5, server 3 keeps 5.
                                        int serverGroup = data.getNumber();
                                        if (preGroup < serverGroup) {
                                            SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, data.getNumber() + 1);
                                            SharedPreferenceUtil.setStringSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_EPID, data.getEpID() + "");
                                            SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_GROUP_SIZE, data.getGroups());
                                            preGroup = serverGroup + 1;
                                        }
                                        // Translation state is reset so practice does not reopen
                                        // in a translating view.
                                        SharedPreferenceUtil.setBooleanSharedPrefs(SimulatedExamPaperListActivity.this, "is_translating", false);
                                        SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this, "translate_pos", -1);

                                        //点击练习按钮开始练习时，如果第一次进入，弹分组介绍对话框，如果不是第一次进
                                        //入，直接进入分组练习界面
                                        int introduceNo = SharedPreferenceUtil.getIntPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_INTRODUCED_GROUP_NO, 0);
                                        Logger.e("appdev-simulate-introduceNo: " + introduceNo + " -- preGroup: " + preGroup);
                                        // The introduction is shown while the introduced-group
                                        // number has not passed the group before the one to
                                        // practise. Example: preGroup 4 with introduceNo 3 opens
                                        // the introduction for group 3; introduceNo 4 goes
                                        // straight to practice.
                                        if (introduceNo <= preGroup - 1) {
                                            Intent it = new Intent(SimulatedExamPaperListActivity.this, GroupIntroduceActivity.class);
                                            it.putExtra(Constants.PREFS_INTRODUCED_GROUP_NO, preGroup - 1);//这里要传preGroup - 1的值
                                            it.putExtra("need_start_practise", true);
                                            startActivity(it);
                                        } else {
                                            Intent it = new Intent(SimulatedExamPaperListActivity.this, PractiseActivity.class);
                                            startActivity(it);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        // Restart discards local answers and uploaded answer
                                        // records and resets the position to group 1 before asking
                                        // the server to recreate the paper with reCreate 1.
                                        DBTopicMgr.getInstance().clearAllUserAnswer();
                                        DBAnswerRecordMgr.getInstance().deleteUploadedRecords();
                                        SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this
                                                , Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 1);
                                        SharedPreferenceUtil.setBooleanSharedPrefs(SimulatedExamPaperListActivity.this, "is_translating", false);
                                        SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this, "translate_pos", -1);
                                        SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_GROUP_SIZE, data.getGroups());
                                        createExamPaper(SimulatedExamPaperListActivity.this, data.getEpID() + "", 1);
                                    }
                                });
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView titleTv;
            public TextView startExamTv;
        }
    }

    /**
     * 创建模考试卷，成功后本地保存分组数和epID
     */
    private void createExamPaper(Context cxt, String epID, int isReset) {
        HashMap<String, String> params = new HashMap<String, String>();
        String key = Utils.getApkey(cxt);
        Logger.e("appdev2016 - deviceID: " + Utils.getDeviceID(cxt) + " pid: HSK_ANDROID_2016");
        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        if (TextUtils.isEmpty(uid)) {
            UIUtils.showToast(cxt, getResources().getString(R.string.tip_unlogined), Toast.LENGTH_SHORT);
        } else {

            String egID = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EGID);
            params.put("apkey", key);
            params.put("language", Utils.getLanguage(cxt));
            params.put("productID", "HSK_ANDROID_2016");
            params.put("uID", uid);
            params.put("epID", epID);
            params.put("egID", egID);
            params.put("reCreate", isReset + "");
            HttpUtil.getInstance(cxt).postRequestString("http://api.example/js/exam/group/createpaper", params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Logger.e("appdev http://api.example/js/exam/group/createpaper - response: " + response);

                            try {
                                parseExamPaperJson(response);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
    }

    /**
     * A nonzero error code shows the server's message and closes this screen. Success restarts at
     * group 1 and stores the epID and group count returned by the server, replacing the epID saved
     * at click time.
     */
    private void parseExamPaperJson(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<GroupExerciseModel>() {
        }.getType();
        GroupExerciseModel resModel = gson.fromJson(json, type);
        if (resModel == null) {
            return;
        }

        if (resModel.getErrorCode() != 0) {
            ApiUtils.showReqErrMsg(SimulatedExamPaperListActivity.this, resModel.getErrorCode());
            finish();
        } else {

            SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 1);
            SharedPreferenceUtil.setStringSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_EPID, resModel.getData().getEpID() + "");
            SharedPreferenceUtil.setIntSharedPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_HSK_GROUP_SIZE, resModel.getData().getGroups());

            //点击练习按钮开始练习时，如果第一次进入，弹分组介绍对话框，如果不是第一次进
            //入，直接进入分组练习界面
            int introduceNo = SharedPreferenceUtil.getIntPrefs(SimulatedExamPaperListActivity.this, Constants.PREFS_INTRODUCED_GROUP_NO, 0);
            // A new paper starts at group 1, so the introduction for group 0 is shown unless some
            // group introduction has already been recorded.
            if (introduceNo <= 0) {
                Intent it = new Intent(SimulatedExamPaperListActivity.this, GroupIntroduceActivity.class);
                it.putExtra(Constants.PREFS_INTRODUCED_GROUP_NO, 0);
                it.putExtra("need_start_practise", true);
                startActivity(it);

            } else {
                Intent it = new Intent(SimulatedExamPaperListActivity.this, PractiseActivity.class);
                startActivity(it);
            }
        }
    }
}
