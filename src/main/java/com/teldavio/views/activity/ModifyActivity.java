/*
 * Edits the user's nickname. onCreate posts a user-info request that fills the field with the
 * server's current nickname. The save button checks the trimmed text and posts it to the update
 * endpoint; a successful update caches the new name in shared preferences and closes the screen.
 * Each request shows a wait dialog that its callbacks dismiss.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.BaseModel;
import com.teldavio.model.UserInfoBaseModel;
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
 * 修改昵称
 */
public class ModifyActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNickNameEt;
    private HsDialog mWaitDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);

        Header header = (Header) findViewById(R.id.modify_header);
        header.setTitle(getResources().getString(R.string.modify_nick_name_title));
        header.setRightImgVisibility(View.GONE);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNickNameEt = (EditText) findViewById(R.id.modify_nick_name_et);
        findViewById(R.id.modify_save).setOnClickListener(this);

        // Covers the initial load and is dismissed by either callback of getUserInfo.
        mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.loading_str), true, false);
        mWaitDlg.show();
        getUserInfo(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a whitespace-only entry count as empty, so it gets the inline error
        // instead of being sent.
        String nickName = mNickNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            mNickNameEt.setError(getResources().getString(R.string.error_nick_name_required));
        } else {
            // A new dialog with the wait message is assigned to mWaitDlg for the save request, and
            // the callbacks of updateNickName dismiss it.
            mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.login_wait_dlg_msg), true, false);
            mWaitDlg.show();
            // The trimmed text is what is sent and, on success, cached.
            updateNickName(this, nickName);
        }
    }

    private void getUserInfo(Context cxt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apkey", Utils.getApkey(cxt));
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", ApiUtils.PRODUCT_ID);
        params.put("uID", SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID));

        HttpUtil.getInstance(cxt).postRequestString(ApiUtils.USER_INFO, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("appdev2016 - user info response: " + response);
                Gson gson = new Gson();
                Type type = new TypeToken<UserInfoBaseModel>() {
                }.getType();
                UserInfoBaseModel model = gson.fromJson(response, type);
                // On success the field shows the current name so the user edits it rather than
                // typing it again; otherwise the server message is shown and the field keeps what
                // it had.
                if (model.getErrorCode() == 0) {
                    mNickNameEt.setText(model.getData().getNickName());
                } else {
                    UIUtils.showToast(ModifyActivity.this, model.getMessage(), Toast.LENGTH_SHORT);
                }
                mWaitDlg.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only closes the dialog: the field stays as it was, and the user
                // can still type and save.
                mWaitDlg.dismiss();
            }
        });
    }

    private void updateNickName(Context cxt, final String nickName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apkey", Utils.getApkey(cxt));
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", ApiUtils.PRODUCT_ID);
        params.put("uID", SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID));
        // The only changing value; the other parameters identify the app and the user, as in
        // getUserInfo.
        params.put("nickName", nickName);

        HttpUtil.getInstance(cxt).postRequestString(ApiUtils.UPDATE_USER_INFO, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("appdev2016 - update profile response: " + response);
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel>() {
                }.getType();
                BaseModel model = gson.fromJson(response, type);
                // Dismissed before the branch so the dialog closes whether or not the server
                // accepts the name.
                mWaitDlg.dismiss();
                if (model.getErrorCode() == 0) {
                    // Cached only after the server reports success, so the stored nickname matches
                    // what was saved remotely.
                    SharedPreferenceUtil.setStringSharedPrefs(ModifyActivity.this, Constants.PREFS_NICK_NAME, nickName);
                    finish();
                } else {
                    UIUtils.showToast(ModifyActivity.this, model.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWaitDlg.dismiss();
                // The screen stays open on a network error, so the user can press save again.
                UIUtils.showToast(ModifyActivity.this, getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            }
        });
    }
}
