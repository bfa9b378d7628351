/*
 * Sets a new password for the user id passed in the "user_id" extra. A non-empty password shows a
 * wait dialog and posts apkey, language, product id, uID and password to the reset endpoint. On
 * error code 0 the login screen is brought forward and this activity finishes, otherwise the
 * server's message is shown as a toast. A network error only dismisses the dialog.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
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
import com.teldavio.utils.ApiUtils;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 短信验证通过后设置新密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPwdEt;
    private HsDialog mWaitDlg;
    /**
     * This is null if the launching intent has no "user_id" extra, and it is sent as the "uID"
     * parameter.
     */
    private String uID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        uID = getIntent().getStringExtra("user_id");

        Header header = (Header) findViewById(R.id.modify_pwd_header);
        header.setTitle(getResources().getString(R.string.reset_pwd));
        header.setRightImgVisibility(View.GONE);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPwdEt = (EditText) findViewById(R.id.modify_pwd_et);
        findViewById(R.id.modify_pwd_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = mPwdEt.getText().toString();
        // An empty field shows an inline error and sends no request.
        if (TextUtils.isEmpty(password)) {
            mPwdEt.setError(getResources().getString(R.string.error_password_required));
        } else {
            // Each submit builds a new dialog that the back key can cancel but a touch outside
            // cannot.
            mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.login_wait_dlg_msg), true, false);
            mWaitDlg.show();
            resetPwd(this, password);
        }
    }

    private void resetPwd(Context cxt, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apkey", Utils.getApkey(cxt));
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", ApiUtils.PRODUCT_ID);
        params.put("uID", uID);
        params.put("password", password);

        HttpUtil.getInstance(cxt).postRequestString(ApiUtils.RESET_PWD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("appdev2016 - passwordback response: " + response);
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel>() {
                }.getType();
                // The reply is parsed into BaseModel, and only its error code and message are
                // used.
                BaseModel model = gson.fromJson(response, type);
                mWaitDlg.dismiss();
                if (model.getErrorCode() == 0) {
                    Intent it = new Intent(ModifyPwdActivity.this, LoginActivity.class);
                    // CLEAR_TOP finishes any activities above an existing LoginActivity in the
                    // task, so the user returns to that login screen.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();
                } else {
                    UIUtils.showToast(ModifyPwdActivity.this, model.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is dismissed and no message is shown, so the user stays on
                // this screen and can submit again.
                mWaitDlg.dismiss();
            }
        });
    }
}
