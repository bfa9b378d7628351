/*
 * Shows the server's description of an exam group and lets the user continue to practice. onCreate
 * reads the paper id (epID) from shared preferences and the group number from the intent, records
 * that number as the last introduced group, and requests the description; parseJson writes it into
 * the text view. The back arrow and the start view run the same branch. For group 1 or lower, they
 * open PractiseActivity and close. For later groups, they save the group number as the current
 * position and open PractiseActivity only when the intent asked for it. createExamPaper and
 * parseExamPaperJson request a new group paper, reset the position to 1 and open practice.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.GroupExerciseModel;
import com.teldavio.model.GroupIntroduceModel;
import com.teldavio.utils.ApiUtils;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GroupIntroduceActivity extends BaseActivity implements View.OnClickListener{

    private Header mHeader;
    /**
     * Starts at 1, but onCreate replaces it with the intent extra, whose own default is 0; both 0
     * and 1 take the first-group branch.
     */
    private int groupNumber = 1;
    private TextView mIntroduceTv;
    private TextView mStartTv;
    /**
     * Paper id read from preferences in onCreate and sent with the description request.
     */
    private String epID;
    /**
     * From the need_start_practise extra, false when absent; it only matters for groups above 1,
     * where it decides whether practice is opened again.
     */
    private boolean needStartPractise = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_introduce);

        epID = SharedPreferenceUtil.getStringPrefs(this, Constants.PREFS_HSK_EPID);
        // The extra is looked up under the same constant that is used as the preference key when
        // the number is stored below.
        groupNumber = getIntent().getIntExtra(Constants.PREFS_INTRODUCED_GROUP_NO,0);
        needStartPractise = getIntent().getBooleanExtra("need_start_practise", false);
        Logger.e("devuser-GroupIntroduceActivity-groupNumber: " + groupNumber + " -- epID: " + epID + " -needStartPractise: " + needStartPractise);
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setTitle(getResources().getString(R.string.title_group_introduce));
        mHeader.setRightImgVisibility(View.GONE);
        mHeader.setRightTextVisibility(View.GONE);
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: group 1 opens practice and closes; group 3 stores 3 as the current
                // position and closes, opening practice first only if needStartPractise is true.
                if (groupNumber <= 1) {
                    Intent it = new Intent(GroupIntroduceActivity.this, PractiseActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    SharedPreferenceUtil.setIntSharedPrefs(GroupIntroduceActivity.this, Constants
                            .PREFS_HSK_CURRENT_GROUP_POSITION, groupNumber);
                    if (needStartPractise) {
                        Intent it = new Intent(GroupIntroduceActivity.this, PractiseActivity.class);
                        startActivity(it);
                    }
                    finish();
                }
            }
        });

        mIntroduceTv = (TextView) findViewById(R.id.introduce_text);
        mStartTv = (TextView) findViewById(R.id.start_exam);
        mStartTv.setOnClickListener(this);
        // Stores the introduced group before the description loads, so it is saved even if the
        // request fails.
        SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_INTRODUCED_GROUP_NO, groupNumber);

        getGroupIntroduce(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_exam:
                if (groupNumber <= 1) {
                    Intent it = new Intent(this, PractiseActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, groupNumber);
                    if (needStartPractise) {
                        Intent it = new Intent(this, PractiseActivity.class);
                        startActivity(it);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * 获取组信息
     */
    private void getGroupIntroduce(Context cxt) {
        HashMap<String, String> params = new HashMap<>();
        String key = Utils.getApkey(cxt);
        Logger.e("devuser2016 - deviceID: " + Utils.getDeviceID(cxt) +
                " pid: HSK_ANDROID_2016");

        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        // Without a stored uID, no request is made; only the not-logged-in toast appears, and the
        // text view keeps its layout text.
        if (TextUtils.isEmpty(uid)) {
            UIUtils.showToast(cxt, getResources().getString(R.string.tip_unlogined), Toast.LENGTH_SHORT);
        } else {
            params.put("apkey", key);
            params.put("language", Utils.getLanguage(cxt));
            params.put("productID", "HSK_ANDROID_2016");
            params.put("uID", uid);
            params.put("epID", epID);

            HttpUtil.getInstance(cxt).postRequestString("http://api.exam-app.example/js/exam/group/description",
                    params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.e("devuser http://api.exam-app.example/js/exam/group/description - response: " + response);
                            // Only malformed JSON is caught, and in that case the text view is
                            // left unchanged.
                            try {
                                parseJson(response);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UIUtils.showToast(GroupIntroduceActivity.this, getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
                        }
                    });
        }

    }

    private void parseJson(String response){
        Gson gson = new Gson();
        Type type = new TypeToken<GroupIntroduceModel>(){}.getType();
        GroupIntroduceModel introduceModel = gson.fromJson(response, type);

        // An empty body gives a null model; that case and any non-zero errorCode leave the text
        // unchanged without a message.
        if (introduceModel!=null && introduceModel.getErrorCode() == 0) {
            mIntroduceTv.setText(introduceModel.getDescription());
        }
    }

    /**
     * 创建组试卷
     */
    private void createExamPaper(Context cxt, String epID, int isReset) {
        HashMap<String, String> params = new HashMap<>();
        String key = Utils.getApkey(cxt);
        Logger.e("devuser2016 - deviceID: " + Utils.getDeviceID(cxt) +
                " pid: HSK_ANDROID_2016");

        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        if (TextUtils.isEmpty(uid)) {
            UIUtils.showToast(cxt, getResources().getString(R.string.tip_unlogined), Toast.LENGTH_SHORT);
        } else {
            // egID is read from preferences when the call is made, while epID is passed in by the
            // caller.
            String egID = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EGID);
            params.put("apkey", key);
            params.put("language", Utils.getLanguage(cxt));
            params.put("productID", "HSK_ANDROID_2016");
            params.put("uID", uid);
            params.put("epID", epID);
            params.put("egID", egID);
            // isReset is sent as its decimal text in the reCreate field.
            params.put("reCreate", isReset + "");

            HttpUtil.getInstance(cxt).postRequestString("http://api.exam-app.example/js/exam/group/createpaper",
                    params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.e("devuser http://api.exam-app.example/js/exam/group/createpaper - response: " + response);
                            parseExamPaperJson(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }

    }

    /**
     * 解析实体
     */
    private void parseExamPaperJson(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<GroupExerciseModel>(){}.getType();
        GroupExerciseModel groupExerciseModel = gson.fromJson(response, type);
        // A non-zero errorCode shows the matching message through ApiUtils and closes this screen.
        if (groupExerciseModel.getErrorCode() != 0) {
            ApiUtils.showReqErrMsg(this, groupExerciseModel.getErrorCode());
            finish();
        } else {
            // A new paper starts at group position 1, replacing any saved position; epID and the
            // group count are taken from the response data.
            SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 1);
            // epID is turned into text by concatenation because it is stored as a string
            // preference.
            SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_HSK_EPID, groupExerciseModel.getData().getEpID() + "");
            SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_GROUP_SIZE, groupExerciseModel.getData().getGroups());
            Intent it = new Intent(this, PractiseActivity.class);
            startActivity(it);
        }
    }

}
