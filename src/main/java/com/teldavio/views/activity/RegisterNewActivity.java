/*
 * Runs a phone-and-password sign-up screen. The header's left button finishes the screen, the
 * agreement text opens WebViewActivity, the eye icon toggles password masking, the area chooser
 * starts CountryChooseActivity for a result, and the next text calls register. register validates
 * the fields and posts them to the server with the phone as the account. A successful reply flows
 * through parseJson into saveUserInfo, which stores the session in shared preferences and opens
 * MainActivity. phone, pwd and countryCode are static, so their values outlive any single instance
 * of this screen.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.hschinese.R;
import com.teldavio.model.UserInfoBase;
import com.teldavio.model.UserInfoBaseModel;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.MainApplication;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RegisterNewActivity extends BaseActivity implements View.OnClickListener{

    private Header mHeader;
    private EditText mPhoneEdit;
    private EditText mPwdEdit;
    private TextView mRegisterAgreementText;
    private ImageView mShowPwdImg;
    private TextView mNextText;
    private ImageView mCountryChooseImg;

    /**
     * Tracks whether the password is currently shown in clear text; it is flipped on each tap of
     * the eye icon.
     */
    private boolean isShowPwd = false;
    /**
     * These static fields are shared by every instance and readable from other classes. register
     * and next overwrite phone and pwd on each attempt, and countryCode stays -1 until getDefault
     * sets it to 86 or 82.
     */
    public static String phone;
    public static String pwd;
    public static int countryCode = -1;
    private TextView mRegisterCodeTv;
    private View mAreaCodeView;
    private HsDialog mWaitDlg;
    /**
     * Request code passed with the country chooser launch; onActivityResult only forwards the
     * result to super.
     */
    private int requestCode = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        initView();
    }

    private void initView(){
        mHeader = (Header) findViewById(R.id.register_header);
        mPhoneEdit = (EditText) findViewById(R.id.register_phone_edit);
        mPwdEdit = (EditText) findViewById(R.id.register_pwd_edit);
        mRegisterAgreementText = (TextView) findViewById(R.id.register_agreement_text);
        mShowPwdImg = (ImageView) findViewById(R.id.show_pwd_img);
        mNextText = (TextView) findViewById(R.id.register_next_text);
        mCountryChooseImg = (ImageView) findViewById(R.id.register_area_chooser);
        mRegisterCodeTv = (TextView) findViewById(R.id.register_area_code);
        mAreaCodeView = findViewById(R.id.area_code_layout);

        mHeader.setTitle(getResources().getString(R.string.register));
        mHeader.setRightImgVisibility(View.GONE);
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The area code row starts hidden.
        mAreaCodeView.setVisibility(View.GONE);
        mRegisterAgreementText.setOnClickListener(this);
        mShowPwdImg.setOnClickListener(this);
        mNextText.setOnClickListener(this);
        mCountryChooseImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_agreement_text:
                Intent it=new Intent(this, WebViewActivity.class);
                startActivity(it);
                break;
            case R.id.show_pwd_img:
                // Switching between the visible-password and password variations, both under
                // TYPE_CLASS_TEXT, shows or masks the typed text.
                isShowPwd = !isShowPwd;
                if (isShowPwd){
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.register_next_text:
                register(this);
                break;
            case R.id.register_area_chooser:
                Intent it2=new Intent(this, CountryChooseActivity.class);
                startActivityForResult(it2, requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads both fields into the static phone and pwd, then stops at the first empty one and sets
     * an error on it. The request is sent only when a device ID is available; otherwise nothing
     * happens and no message appears.
     */
    private void register(Context cxt){
        phone = mPhoneEdit.getText().toString();
        pwd = mPwdEdit.getText().toString();
        if(TextUtils.isEmpty(phone)){
            mPhoneEdit.setError(getResources().getString(R.string.error_tip_empty_phone_no));
        }else if(TextUtils.isEmpty(pwd)){
            mPwdEdit.setError(getResources().getString(R.string.error_tip_empty_pwd));
        }else{
            String mckey = Utils.getDeviceID(cxt);
            if(!TextUtils.isEmpty(mckey)){

                // The "account" key carries the phone number, while mckey carries the device ID
                // and apkey the app key.
                HashMap<String,String> params = new HashMap<>();

                String key = Utils.getApkey(cxt);
                Logger.e("devlog - deviceID: "+Utils.getDeviceID(cxt) + " pid: HSK_ANDROID_2016"+"  -- code: "+countryCode);
                params.put("apkey", key);
                params.put("language", Utils.getLanguage(cxt));
                params.put("productID", "HSK_ANDROID_2016");
                params.put("account", phone);
                params.put("password", pwd);
                params.put("mckey", Utils.getDeviceID(cxt));
                HttpUtil.getInstance(cxt).postRequestString("https://mockapi.mandarin-study.example/js/user/email/register", params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logger.i("devlog https://mockapi.mandarin-study.example/js/user/email/register - response: "+response);
                                // Any exception while parsing or saving, such as malformed JSON
                                // rejected by Gson, turns into the registration-failed toast
                                // instead of propagating out of the listener.
                                try{
                                    saveUserInfo(parseJson(response));
                                }catch (Exception ex){
                                    UIUtils.showToast(RegisterNewActivity.this, getResources().getString(R.string.tip_register_failed), Toast.LENGTH_SHORT);
                                }

                            }}, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure shows the failure toast and dismisses the wait
                        // dialog if one is held.
                        UIUtils.showToast(RegisterNewActivity.this, getResources().getString(R.string.tip_register_failed), Toast.LENGTH_SHORT);
                        if(mWaitDlg != null){
                            mWaitDlg.dismiss();
                            mWaitDlg = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Deserializes the reply as UserInfoBaseModel. A nonzero error code shows the server's message
     * and returns null; a zero code returns the user data.
     */
    private UserInfoBase parseJson(String response){
        Gson gson = new Gson();
        Type type = new TypeToken<UserInfoBaseModel>() {}.getType();
        UserInfoBaseModel userBaseInfo = gson.fromJson(response, type);
        if(userBaseInfo.getErrorCode() != 0){
            UIUtils.showToast(this, userBaseInfo.getMessage(), Toast.LENGTH_SHORT);
            return null;
        }else{
            return userBaseInfo.getData();
        }
    }

    /**
     * Dismisses the dialog first so that it closes for both outcomes. A null argument means
     * parseJson already showed the server's error, so nothing is saved.
     */
    private void saveUserInfo(UserInfoBase userInfo) {
        if(mWaitDlg != null){
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }

        if(userInfo == null){
            return;
        }

        // Calls MainApplication's removeAndFinish for this class before the session is written.
        MainApplication.getInstance().removeAndFinish(RegisterNewActivity.class);

        // Persists the uid and the account (stored under the phone key), marks the user as logged
        // in, and sets the HSK level preference to a fixed 4.
        SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_UID, userInfo.getuID());
        SharedPreferenceUtil.setStringSharedPrefs(this, Constants.PREFS_PHONE, userInfo.getAccount());
        SharedPreferenceUtil.setBooleanSharedPrefs(this, Constants.PREFS_IS_LOGINED, true);
        SharedPreferenceUtil.setIntSharedPrefs(this, Constants.PREFS_HSK_LEVEL,4);

        UIUtils.showToast(this, getResources().getString(R.string.tip_register_success), Toast.LENGTH_SHORT);
        Intent it=new Intent(this, MainActivity.class);
        startActivity(it);
        // Finishes this screen after MainActivity is started.
        finish();
    }

    /**
     * A second validation path that also requires countryCode to differ from -1. On success, it
     * fills a Bundle with phone, password and code, then starts FinishRegisterActivity with a
     * plain Intent.
     */
    private void next(){
        phone = mPhoneEdit.getText().toString();
        pwd = mPwdEdit.getText().toString();
        if(TextUtils.isEmpty(phone)){
            mPhoneEdit.setError(getResources().getString(R.string.error_tip_empty_phone_no));
        }else if(TextUtils.isEmpty(pwd)){
            mPwdEdit.setError(getResources().getString(R.string.error_tip_empty_pwd));
        }else if (countryCode == -1){
            UIUtils.showToast(this, getResources().getString(R.string.chose_contry), Toast.LENGTH_SHORT);
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("phone_number", phone);
            bundle.putString("pwd", pwd);
            bundle.putInt("country_code", countryCode);
            Intent intent=new Intent(this, FinishRegisterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Maps the language prefix to a default country: "zh…" gives 86 and "ko…" gives 82. Any other
     * prefix, such as "en", leaves countryCode and the label unchanged.
     */
    private void getDefault(){
        String language = Utils.getLanguage(this);
        if (language.startsWith("zh")){
            countryCode = 86;
            mRegisterCodeTv.setText("中国(+86)");
        }else if (language.startsWith("ko")){
            countryCode = 82;
            mRegisterCodeTv.setText("South Korea(+82)");
        }
    }
}
