/*
 * Shows the report for a whole mock exam. onCreate wires the header and the two analysis buttons,
 * shows a wait dialog and posts the report request. The response is parsed into a model whose
 * score fills the score text and whose groups each become one line in the groups layout. The user
 * and exam ids come from shared preferences. Both analysis buttons open PractiseActivity and
 * differ only in the practise_type extra.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.SimulatedCombatDetail;
import com.teldavio.model.SimulatedCombatDetailModel;
import com.teldavio.model.SimulatedCombatReportGroup;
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

/**
 * 整套模考试卷的报告：总分和每组的正确数，可进入错题解析、全部解析
 */
public class AllReportActivity extends BaseActivity implements View.OnClickListener {
    private TextView mScoreTv;
    private LinearLayout mGroupsLayout;
    private HsDialog mWaitDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_report);

        Header header = (Header) findViewById(R.id.all_report_header);
        header.setTitle(getResources().getString(R.string.test_report));
        header.setRightImgVisibility(View.GONE);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mScoreTv = (TextView) findViewById(R.id.all_report_score);
        mGroupsLayout = (LinearLayout) findViewById(R.id.all_report_groups);
        findViewById(R.id.all_report_analysis_err).setOnClickListener(this);
        findViewById(R.id.all_report_analysis_all).setOnClickListener(this);

        // Shown before the request and dismissed by either network callback or by onDestroy.
        mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();
        getReport(this);
    }

    @Override
    public void onClick(View v) {
        // The err button sends practise_type 2; any other click, which here can only come from the
        // all-analysis button, sends 3.
        Intent it = new Intent(this, PractiseActivity.class);
        if (v.getId() == R.id.all_report_analysis_err) {
            it.putExtra("practise_type", 2);
        } else {
            it.putExtra("practise_type", 3);
        }
        startActivity(it);
    }

    private void getReport(Context cxt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apkey", Utils.getApkey(cxt));
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", ApiUtils.PRODUCT_ID);
        params.put("uID", SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID));
        params.put("epID", SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EPID));

        HttpUtil.getInstance(cxt).postRequestString(ApiUtils.SIMULATED_COMBAT_REPORT, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("appdev2016 - all report response: " + response);
                try {
                    // A JsonSyntaxException is swallowed so the wait dialog below is still
                    // dismissed for a malformed body.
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
                // On a network failure the screen stays empty apart from the toast.
                UIUtils.showToast(AllReportActivity.this, getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            }
        });
    }

    private void parseJson(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<SimulatedCombatDetailModel>() {
        }.getType();
        SimulatedCombatDetailModel model = gson.fromJson(response, type);
        // Gson returns null for an empty body; the screen then stays without a score or groups.
        if (model == null) {
            return;
        }
        // A non-zero errorCode shows the server's message and fills nothing.
        if (model.getErrorCode() != 0) {
            UIUtils.showToast(this, model.getMessage(), Toast.LENGTH_SHORT);
            return;
        }
        SimulatedCombatDetail data = model.getData();
        if (data == null) {
            return;
        }
        // The label and the score sit on two lines of one TextView.
        mScoreTv.setText(getResources().getString(R.string.simulate_exam) + "\n" + data.getScore());
        // 8dp of vertical padding, converted to pixels for the screen density.
        int padding = Utils.dp2px(this, 8);
        for (SimulatedCombatReportGroup group : data.getGroups()) {
            TextView tv = new TextView(this);
            tv.setPadding(0, padding, 0, padding);
            // Each group reads as its name, four spaces, then right/total; a group with 7 right of
            // 10 shows its name followed by "7/10".
            tv.setText(group.getGroupname() + "    " + group.getRights() + "/" + group.getCounts());
            // Views are only appended, which works because the report loads once per onCreate.
            mGroupsLayout.addView(tv);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity closes while the request is still pending.
        mWaitDlg.dismiss();
    }
}
