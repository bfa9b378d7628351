/*
 * Completes phone-number registration in two network steps. On creation it asks the server to send
 * a verification SMS and keeps the returned smsId. When the user taps the register view, it checks
 * the typed code against that smsId, and only if the check passes does it post the account to the
 * register endpoint. Phone, password and country code come from static fields of
 * RegisterNewActivity, so that screen must fill them before this one starts. A successful
 * registration stores uID, phone and the logged-in flag, finishes RegisterNewActivity, opens
 * MainActivity and sets isSuccess. onDestroy clears the stored uID whenever isSuccess is still
 * false.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.BaseModel;
import com.teldavio.model.ShotMsgModel;
import com.teldavio.model.UserInfoBase;
import com.teldavio.model.UserInfoBaseModel;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.MD5Utils;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.MainApplication;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class FinishRegisterActivity extends BaseActivity implements View.OnClickListener{

    private TextView mRegisterText;
    private Header mHeader;
    /**
     * Copied from RegisterNewActivity in onCreate; shown on screen, sent as the SMS target phone
     * and later as the register account.
     */
    private String phoneNumber = "";
    /**
     * Sent unchanged in the register request's password field.
     */
    private String password = "";
    /**
     * Built at the end of onCreate; register's callbacks dismiss it and set it to null, so a later
     * dismissal is skipped.
     */
    private HsDialog mWaitDlg;
    private int countryCode = -1; //国籍，只用于注册
    /**
     * Text of the code field, read again on every tap of the register view and sent to the verify
     * request.
     */
    private String code = "";
    /**
     * Filled from the SMS response in sendShotMsg; until that reply arrives it stays empty and
     * checkPhone sends the empty value.
     */
    private String smsId = "";
    private EditText mCodeEdit;
    private TextView phoneNumberText;
    /**
     * Set only after a successful register; onDestroy reads it to decide whether to wipe the
     * stored uID.
     */
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_register);
        // These values are read straight from the previous screen's static fields, not from intent
        // extras.
        phoneNumber = RegisterNewActivity.phone;
        password = RegisterNewActivity.pwd;
        countryCode = RegisterNewActivity.countryCode;
        mHeader = (Header) findViewById(R.id.header);
        phoneNumberText = (TextView) findViewById(R.id.show_phone_number);
        mCodeEdit = (EditText) findViewById(R.id.finish_register_code);
        mRegisterText = (TextView) findViewById(R.id.finish_register);
        mRegisterText.setOnClickListener(this);
        mHeader.setTitle(getResources().getString(R.string.verify_phone));
        mHeader.setRightImgVisibility(View.GONE);
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Logger.e("devuser2016-phoneNumber: " + phoneNumber);

        phoneNumberText.setText(phoneNumber);

        // The SMS is requested as soon as the screen is created, so every new instance of this
        // screen sends a fresh request.
        sendShotMsg();
        // The wait dialog is created after the SMS request is queued and is not shown in this
        // method.
        mWaitDlg = new HsDialog(this, R.style.pop_dialog, getResources().getString(R.string.login_wait_dlg_msg), true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_register:
                checkPhone();
                break;
        }
    }


    /**
     * 注册前手机的验证
     */
    private void checkPhone() {
        // A blank code sends nothing and shows no message.
        code = mCodeEdit.getText().toString();

            if (!TextUtils.isEmpty(code)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("language", Utils.getLanguage(this));
            params.put("productID", "HSK_ANDROID_2016");
            params.put("smsId", smsId);
            params.put("code", code);

            HttpUtil.getInstance(this).postRequestString("http://api.exam-app.example/js/sms/verify",
                    params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.e("devuser2016-http://api.exam-app.example/js/sms/verify response: " + response);
                            if (!TextUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<BaseModel>() {
                                }.getType();
                                // The reply is parsed only as BaseModel for errorCode and message;
                                // errorCode 0 moves on to register, and any other value shows the
                                // server's message and stays on this screen.
                                BaseModel msgModel = gson.fromJson(response, type);
                                if (msgModel.getErrorCode() == 0) {
                                    register(FinishRegisterActivity.this);
                                } else {
                                    UIUtils.showToast(FinishRegisterActivity.this, msgModel.getMessage(), Toast.LENGTH_SHORT);
                                }
                            } else {
                                // An empty body is treated like a network failure and shows the
                                // same SMS-failure toast.
                                showShotMsgFailedToast();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showShotMsgFailedToast();
                        }
                    });
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendShotMsg() {

        // Records an analytics event through the Adjust SDK each time an SMS is requested.
        AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
        Adjust.trackEvent(event);

        HashMap<String, String> params = new HashMap<>();
        params.put("language", Utils.getLanguage(this));
        params.put("productID", "HSK_ANDROID_2016");
        // mckey carries the device id, which is also part of the apkey hash below.
        params.put("mckey", Utils.getDeviceID(this));
        // Reads the country code from RegisterNewActivity directly; it equals the countryCode
        // field once onCreate has copied it.
        params.put("cycode", RegisterNewActivity.countryCode + "");
        params.put("phone", phoneNumber);
        params.put("type", "1");

        try {
            // apkey is the MD5 of the product id, the device id and a fixed salt, joined in that
            // order; if MD5 is unavailable, the method returns without sending the request and
            // without telling the user.
            String key = MD5Utils.getMD5("HSK_ANDROID_2016" + Utils.getDeviceID(this) + "YOUR_APKEY_SALT");
            params.put("apkey", key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.e("devuser2016-Decode apkey failed...");
            return;
        }

        HttpUtil.getInstance(this).postRequestString("http://api.exam-app.example/js/sms/post",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.e("devuser2016-http://api.exam-app.example/js/sms/post response: " + response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ShotMsgModel>() {
                                }.getType();
                                ShotMsgModel msgModel = gson.fromJson(response, type);

                                if (msgModel.getErrorCode() == 0) {
                                    // Keeps the id that checkPhone must send back together with
                                    // the user's code.
                                    smsId = msgModel.getData().getSmsId();
                                } else {
                                    UIUtils.showToast(FinishRegisterActivity.this, msgModel.getMessage(), Toast
                                            .LENGTH_SHORT);
                                    // A non-zero errorCode from the SMS service shows the server
                                    // message and closes this screen.
                                    finish();
                                }
                            } catch (Exception e) {
                                // Any failure while parsing, including a null data block, ends
                                // here: the generic SMS-failure toast is shown and the screen
                                // stays open.
                                e.printStackTrace();
                                showShotMsgFailedToast();
                            }
                        } else {
                            showShotMsgFailedToast();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showShotMsgFailedToast();
                    }
                });
    }

    /**
     * Shared by both network calls in this class for empty bodies, request errors and parse
     * failures.
     */
    private void showShotMsgFailedToast() {
        UIUtils.showToast(this, getResources().getString(R.string.send_shot_msg_failed), Toast.LENGTH_SHORT);
    }


    /**
     * 注册
     */
    private void register(Context cxt) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike sendShotMsg, which hashes apkey itself, this request takes apkey from
        // Utils.getApkey.
        String key = Utils.getApkey(cxt);
        Logger.e("devuser - deviceID: " + Utils.getDeviceID(cxt) +
                " pid: HSK_ANDROID_2016  -- code: " + code);

        if (countryCode <= 0) {
            UIUtils.showToast(this, getResources().getString(R.string.please_choose_area), Toast.LENGTH_SHORT);
        }

        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("account", phoneNumber);
        params.put("password", password);
        params.put("cycode", countryCode + "");

        HttpUtil.getInstance(cxt).postRequestString("http://api.exam-app.example/js/user/register",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i("devuser http://api.exam-app.example/js/user/register - response: " + response);
                        try {
                            // parseJson returns null after showing the server message when
                            // errorCode is non-zero, and saveUserInfo then only dismisses the
                            // dialog; any exception from parsing or saving closes the screen
                            // without a message.
                            saveUserInfo(parseJson(response));
                        } catch (Exception e) {
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only shows a fixed text and drops the dialog; the screen
                        // stays open, so the user can tap register again.
                        UIUtils.showToast(FinishRegisterActivity.this, "Login Failed ...", Toast.LENGTH_SHORT);
                        if (mWaitDlg != null) {
                            mWaitDlg.dismiss();
                            mWaitDlg = null;
                        }
                    }
                });
    }

    /**
     * Turns the register reply into the user record, or null when errorCode is non-zero. An empty
     * body makes Gson return null, and the getErrorCode call then throws, which register's catch
     * turns into finish().
     */
    private UserInfoBase parseJson(String response){
        Gson gson = new Gson();
        Type type = new TypeToken<UserInfoBaseModel>(){}.getType();
        UserInfoBaseModel userInfoBaseModel = gson.fromJson(response, type);
        UserInfoBase userInfoBase;
        if (userInfoBaseModel.getErrorCode() != 0) {
            UIUtils.showToast(FinishRegisterActivity.this, userInfoBaseModel.getMessage(), Toast
                    .LENGTH_SHORT);
            userInfoBase = null;
        } else {
            userInfoBase = userInfoBaseModel.getData();
        }
        return userInfoBase;
    }

    private void saveUserInfo(UserInfoBase userInfoBase) {
        // The dialog is dismissed before the null check, so both the accepted and the refused
        // reply clear it.
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
        if (userInfoBase != null) {
            // Asks the application object to finish RegisterNewActivity before this screen moves
            // on to the main screen.
            MainApplication.getInstance().removeAndFinish(RegisterNewActivity.class);
            SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_UID, userInfoBase.getuID());
            SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_PHONE, userInfoBase.getAccount());
            // uID, phone and the logged-in flag are written together; onDestroy decides on
            // isSuccess, not on these stored values.
            SharedPreferenceUtil.setBooleanSharedPrefs(this, Constants.PREFS_IS_LOGINED, true);

            /**注册后直接去HSK4级题库*/
            SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_LEVEL, 4);

            UIUtils.showToast(this, "注册成功！", Toast.LENGTH_SHORT);
            // Must be set before finish(); otherwise onDestroy would erase the uID that was just
            // stored.
            isSuccess = true;
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        //注册未成功时，清除该UID
        if (!isSuccess) {
            // Overwrites any uID left behind by a registration that did not complete on this
            // screen.
            SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_UID, "");
        }
        super.onDestroy();
    }
}
