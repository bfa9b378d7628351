/*
 * Lets the user pick an HSK level after loading the level list from the server. onCreate binds the
 * level views and buttons, then getHskLevels shows a wait dialog and posts the list request. The
 * reply is parsed into a list of Level objects, or null on any failure, and onLevelsLoaded
 * dismisses the dialog and keeps the list. Tapping the fourth level view saves level 4 to
 * preferences and opens ExamTimeChooseActivity with origin_from set to "1", whether or not the
 * list has arrived.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.Level;
import com.teldavio.model.LevelsModel;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class LevelChooseActivity extends BaseActivity implements View.OnClickListener{

    private List<Level> mLevelList;
    private TextView mHsk1Tv;
    private TextView mHsk2Tv;
    private TextView mHsk3Tv;
    private TextView mHsk4Tv;
    private TextView mHsk5Tv;
    private TextView mHsk6Tv;
    private Button mNextBtn;
    private TextView mUnknowTv;
    private HsDialog mWaitDlg;
    /**
     * Zero-based index into mLevelList; it stays -1 until a level view is tapped.
     */
    private int choosedLevel = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_choose);

        initView();
        getHskLevels(this);
    }

    private void initView() {
        mHsk1Tv = (TextView) findViewById(R.id.level_choose_1);
        mHsk2Tv = (TextView) findViewById(R.id.level_choose_2);
        mHsk3Tv = (TextView) findViewById(R.id.level_choose_3);
        mHsk4Tv = (TextView) findViewById(R.id.level_choose_4);
        mHsk5Tv = (TextView) findViewById(R.id.level_choose_5);
        mHsk6Tv = (TextView) findViewById(R.id.level_choose_6);
        mHsk1Tv.setOnClickListener(this);
        mHsk2Tv.setOnClickListener(this);
        mHsk3Tv.setOnClickListener(this);
        mHsk4Tv.setOnClickListener(this);
        mHsk5Tv.setOnClickListener(this);
        mHsk6Tv.setOnClickListener(this);
        mNextBtn = (Button) findViewById(R.id.choose_level_next_btn);
        mUnknowTv = (TextView) findViewById(R.id.choose_level_donot_btn);
        mNextBtn.setOnClickListener(this);
        mUnknowTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level_choose_4:
                // Index 3 picks the fourth list entry, which is only logged.
                choosedLevel = 3;
                // 级别列表可能尚未加载或加载失败
                if (mLevelList != null && mLevelList.size() > choosedLevel) {
                    Level level = mLevelList.get(choosedLevel);
                    Logger.i(level.toString());
                }
                // The saved level is the literal 4, not a value from the list, so this choice
                // works even when loading failed.
                SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_LEVEL, 4);
                Intent it = new Intent(this, ExamTimeChooseActivity.class);
                it.putExtra("origin_from", "1");
                startActivity(it);
                // Closes this screen after starting the time chooser.
                finish();
                break;
        }
    }

    /**
     * 获取各级列表
     */
    private void getHskLevels(Context cxt) {
        mWaitDlg = new HsDialog(this, R.style.pop_dialog,
                getResources().getString(R.string.login_wait_dlg_msg), true, false);
        // Shown before the request is sent; onLevelsLoaded or the error listener dismisses it and
        // sets the field to null.
        mWaitDlg.show();

        HashMap<String, String> params = new HashMap<>();
        String key = Utils.getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + Utils.getDeviceID(cxt) +
                " pid: HSK_ANDROID_2016");

        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("type", "hsk");

        HttpUtil.getInstance(cxt).postRequestString("http://api.exam-app.example/js/level/list",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i("devuser http://api.exam-app.example/js/level/list - response: " + response);
                        // Stays null when parsing throws on malformed JSON; onLevelsLoaded still
                        // runs, so the dialog closes in either case.
                        List<Level> levels = null;
                        try {
                            levels = parseJson(response);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        onLevelsLoaded(levels);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mWaitDlg != null) {
                            mWaitDlg.dismiss();
                            mWaitDlg = null;
                        }
                    }
                });
    }

    /**
     * 解析级别列表
     */
    private List<Level>  parseJson(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<LevelsModel>(){}.getType();
        LevelsModel levelsModel = gson.fromJson(response, type);
        // Gson returns null for an empty body, and that case gives no list and no message.
        if (levelsModel == null) {
            return null;
        }
        Logger.e(String.valueOf(levelsModel.getData()));
        // A non-zero errorCode shows the server's message and gives no list.
        if (levelsModel.getErrorCode() != 0) {
            UIUtils.showToast(this, levelsModel.getMessage(), Toast.LENGTH_SHORT);
            return null;
        }else {
            levelsModel.toString();
            return levelsModel.getData();
        }
    }

    /**
     * Runs after every reply, whether or not it parsed; a null list leaves mLevelList null, and
     * the click handler checks for that before indexing.
     */
    private void onLevelsLoaded(List<Level>  levelList){
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
        mLevelList = levelList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handles the screen closing while the request is still pending; after any reply the field
        // is already null.
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
        }
    }

}
