/*
 * Runs the entry level check. It shows a wait dialog, posts a quick-test request with the user's
 * ids, and on success stores the returned exercises in the static mCheckTopics before giving the
 * pager an HSKLevelCheckAdapter. The static list is how the topics reach the page fragments, so it
 * must be filled before the adapter is set. It keeps the last fetched topics after this activity
 * closes, until the next successful fetch replaces them.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldavio.adapter.HSKLevelCheckAdapter;
import com.teldavio.hschinese.R;
import com.teldavio.model.SpecialTrainingDataModel;
import com.teldavio.model.Topic;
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

/**
 * 入门测试：10道题，每页一题
 */
public class HSKLevelCheckActivity extends BaseFragmentActivity {
    /**
     * 入门测试的题目，HSKLevelCheckFragment按位置取题
     */
    public static List<Topic> mCheckTopics;
    private ViewPager mViewPager;
    private HsDialog mWaitDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hsk_level_check);

        Header header = (Header) findViewById(R.id.hsk_level_check_header);
        header.setTitle(getResources().getString(R.string.level_check_title));
        header.setRightImgVisibility(View.GONE);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.hsk_level_check_pager);

        // The dialog stays up until the response or an error arrives, or until the activity is
        // destroyed.
        mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();
        getCheckTopics(this);
    }

    private void getCheckTopics(Context cxt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apkey", Utils.getApkey(cxt));
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", ApiUtils.PRODUCT_ID);
        params.put("uID", SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID));

        // Unlike the report request, no epID is sent here.
        HttpUtil.getInstance(cxt).postRequestString(ApiUtils.QUICK_TEST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("appdev2016 - level check response: " + response);
                try {
                    // Malformed JSON is caught so the dialog below is still dismissed.
                    parseJson(response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mWaitDlg.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWaitDlg.dismiss();
                // A failed request leaves the pager without an adapter, so no question is shown.
                UIUtils.showToast(HSKLevelCheckActivity.this, getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            }
        });
    }

    private void parseJson(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<SpecialTrainingDataModel>() {
        }.getType();
        SpecialTrainingDataModel model = gson.fromJson(response, type);
        // Gson yields null for an empty body, which leaves the pager empty.
        if (model == null) {
            return;
        }
        if (model.getErrorCode() == 0) {
            // Assigned before setAdapter because the adapter's pages read their topic from this
            // list by position.
            mCheckTopics = model.getData().getExercises();
            mViewPager.setAdapter(new HSKLevelCheckAdapter(getSupportFragmentManager()));
        } else {
            // A non-zero errorCode shows the server message and sets no adapter.
            UIUtils.showToast(this, model.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity ends before the response arrives.
        mWaitDlg.dismiss();
    }
}
