/*
 * Runs an email-based sign-up screen: a tap on the register button calls register, which validates
 * the form, shows a wait dialog and calls registerRequest. registerRequest posts the form to the
 * server. Volley then calls back either parseJson followed by onRegistered, or the error listener.
 * The wait dialog in mWaitDlg is the shared state between these steps, and each outcome path
 * dismisses it and sets it to null. On a successful reply with error code zero, the screen moves
 * on to CheckPhoneActivity.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.UserInfoBase;
import com.teldavio.model.UserInfoBaseModel;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEmailEdit;
    private EditText mPwdEdit;
    private EditText mComfirmPwdEdit;
    private Button mRegisterBtn;
    /**
     * Wait dialog held while a request is in flight; register creates it, and both onRegistered
     * and the error listener dismiss it and reset it to null.
     */
    private HsDialog mWaitDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        mEmailEdit = (EditText) findViewById(R.id.register_email);
        mPwdEdit = (EditText) findViewById(R.id.register_password);
        mComfirmPwdEdit = (EditText) findViewById(R.id.register_confirm_password);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the register button has this listener set in initView, so clicks on any other id
        // are ignored.
        if (v.getId() == R.id.register_btn) {
            register();
        }
    }


    private void register(){
        // The network check runs first; with no connection, only a long toast appears and no field
        // errors are touched.
        boolean isNetworkValid = Utils.isNetworkValid(this);
        if(!isNetworkValid){
            Toast.makeText(getBaseContext(), getString(R.string.error_network_unavailable), Toast.LENGTH_LONG).show();
        }else{
            // Clears earlier errors on the email and password fields before the checks below run
            // again.
            mEmailEdit.setError(null);
            mPwdEdit.setError(null);
            String email = mEmailEdit.getText().toString();

            // Checks stop at the first failure, in this order: email format, empty password, empty
            // confirmation, then mismatch. For example, "abc" / "abc" / "abd" passes the first
            // three checks and fails on equals.
            if(!Utils.isEmailValid(email)){
                mEmailEdit.setError(getString(R.string.error_invalid_email));
                return;
            }

            String pwd = mPwdEdit.getText().toString();

            if (TextUtils.isEmpty(pwd)) {
                mPwdEdit.setError(getString(R.string.error_password_required));
                return;
            }

            String cpwd = mComfirmPwdEdit.getText().toString();
            if (TextUtils.isEmpty(cpwd)) {
                mComfirmPwdEdit.setError(getString(R.string.error_password_required));
                return;
            }

            if(!pwd.equals(cpwd)){
                mComfirmPwdEdit.setError(getString(R.string.error_different_password));
                return;
            }

            // Dismisses any dialog left from an earlier tap before a new one is built, so only one
            // wait dialog is referenced at a time.
            if(mWaitDlg != null){
                mWaitDlg.dismiss();
                mWaitDlg = null;
            }

            mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.login_wait_dlg_msg), true, false);
            mWaitDlg.show();

            //register request
            registerRequest(this, email, pwd);
        }
    }

    /**
     * Builds the form parameters (app key, language, product id, device ID as mckey, and the
     * entered credentials) and posts them; Volley then calls exactly one of the two listeners.
     */
    private void registerRequest(Context cxt, String email, String pwd){
        HashMap<String,String> params = new HashMap<>();

        String key = Utils.getApkey(cxt);
        System.out.println("devlog2016 - deviceID: "+Utils.getDeviceID(cxt) + " pid: HSK_ANDROID_2016");
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("mckey", Utils.getDeviceID(cxt));
        params.put("email", email);
        params.put("password", pwd);
        HttpUtil.getInstance(cxt).postRequestString("https://mockapi.mandarin-study.example/js/user/register", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devlog - response: "+response);
                // A transport-level success can still carry an application error; parseJson
                // returns null in that case, and onRegistered then only closes the dialog.
                onRegistered(parseJson(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("RegisterActivity - register error: "+ error.getMessage());
                error.printStackTrace();
                UIUtils.showToast(RegisterActivity.this, getResources().getString(R.string.tip_register_failed), Toast.LENGTH_SHORT);
                // On a transport failure, the failure toast is shown and the dialog is closed, so
                // the user can tap register again.
                if(mWaitDlg != null){
                    mWaitDlg.dismiss();
                    mWaitDlg = null;
                }
            }
        });
    }

    /**
     * Deserializes the reply as UserInfoBaseModel. A nonzero error code shows the server's message
     * as a toast and returns null; a zero code returns the data object.
     */
    private UserInfoBase parseJson(String response){
        Gson gson = new Gson();
        Type type = new TypeToken<UserInfoBaseModel>() {}.getType();
        UserInfoBaseModel userBaseInfo = gson.fromJson(response, type);
        Logger.e(String.valueOf(userBaseInfo.getData()));
        if(userBaseInfo.getErrorCode() != 0){
            UIUtils.showToast(this, userBaseInfo.getMessage(), Toast.LENGTH_SHORT);
            return null;
        }else{
            return userBaseInfo.getData();
        }
    }

    /**
     * Closes the wait dialog before anything else, then starts CheckPhoneActivity only when a user
     * object came back.
     */
    private void onRegistered(UserInfoBase userInfo) {
        if(mWaitDlg != null){
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
        if(userInfo != null){
            Intent it = new Intent(this, CheckPhoneActivity.class);
            startActivity(it);
        }
    }

}
