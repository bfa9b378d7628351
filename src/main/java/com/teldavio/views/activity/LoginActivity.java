/*
 * Runs the sign-in screen. The click handler sends the sign-in button through local checks in
 * loginClick, which shows a wait dialog and posts the account and password in userLogin. parseJson
 * turns the response into a user record, and saveLoginInfo stores it in shared preferences and
 * then opens either the main screen or the level-choice screen. The wait dialog is shared state:
 * each network path creates it, and each success or error path dismisses it and sets it to null. A
 * text watcher on the account field shows the saved avatar through a lazily created Volley queue
 * and an in-memory bitmap cache, and the queue is stopped on destroy.
 */
package com.teldavio.views.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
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
import com.teldavio.views.widget.CircleImageView;
import com.teldavio.views.widget.HsDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
			
	private ImageView mShowPwd;
	private Button mLoginBtn;
	private EditText mEmailEdit;
	private EditText mPwdEdit;
	private TextView mRegisterBtn;
	private TextView mForgotPwdBtn;
	private TextView mGuestLoginBtn;
	private CircleImageView mImageView;
	private HsDialog mWaitDlg;
	/**
	 * Intent extra read in initData; when true, a successful login still saves the user data but
	 * starts no next screen and does not finish, so this screen stays open.
	 */
	public static final String EXTRA_IS_FINISH = "is_finish";
	private boolean isFinish = false;
	private TextWatcher mWatcher;
	/**
	 * Toggled by the eye icon; false means the password field masks its characters.
	 */
	private boolean isShowPwd = false;
	/**
	 * Created on the first avatar load only and stopped in onDestroy; it stays null if no saved
	 * avatar is ever shown.
	 */
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_login);	
		// initView must run after setContentView because it looks up every widget in the inflated
		// layout.
		initView();	
		initData();
	}

	private void initView(){
		mImageView = (CircleImageView) findViewById(R.id.avator_img);
		mEmailEdit = (EditText) findViewById(R.id.login_email);
		mPwdEdit = (EditText) findViewById(R.id.login_pwd);
		mShowPwd = (ImageView) findViewById(R.id.show_pwd_img);
		mLoginBtn = (Button) findViewById(R.id.login_sign_in_btn);
		mRegisterBtn = (TextView) findViewById(R.id.login_register_btn);
		mForgotPwdBtn = (TextView) findViewById(R.id.login_forget_pwd_tv);
		mGuestLoginBtn = (TextView) findViewById(R.id.login_guest_login);
		mShowPwd.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mForgotPwdBtn.setOnClickListener(this);
		mGuestLoginBtn.setOnClickListener(this);
		
		addTextChangeWatch();
	}
	
	private void addTextChangeWatch(){
		mWatcher = new TextWatcher(){
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {   
            }  
      
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
               
            }  
      
            @Override  
            public void afterTextChanged(Editable s) { 
                // Show the stored avatar when the typed account matches the last logged-in one
                String phone = s.toString();
                // The saved account is written by saveLoginInfo after a successful login, so the
                // avatar appears only when the field text equals it exactly, e.g. after the full
                // stored phone number is typed; partial or empty text leaves the current image
                // unchanged.
                String savedPhone = SharedPreferenceUtil.getStringPrefs(LoginActivity.this, Constants.PREFS_PHONE);
                if(!TextUtils.isEmpty(phone)){
                	if(phone.equals(savedPhone)){
                		String avatorUrl = SharedPreferenceUtil.getStringPrefs(LoginActivity.this, Constants.PREFS_AVATOR_URL);
		        		// An empty saved URL falls back to the bundled default head image instead
		        		// of a network load.
		        		if(!TextUtils.isEmpty(avatorUrl)){
		        			loadImage(mImageView, avatorUrl);
		        		}else{
		        			mImageView.setImageResource(R.drawable.ic_user_head);
		        		}
                	}
                }
               
            }  
        };   
        mEmailEdit.addTextChangedListener(mWatcher);  
	}
	
	private void initData(){
		// getExtras returns null when the launching intent carries no extras, so isFinish keeps
		// its false default.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isFinish = bundle.getBoolean(EXTRA_IS_FINISH, false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is null unless an avatar was loaded; stopping it halts its dispatcher threads
		// once the screen is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The sign-in and register taps each first report one analytics event, with the same token
		// sent to both trackers, before acting.
		if(id == R.id.login_sign_in_btn){
			AdjustEvent event = new AdjustEvent("co3y23");
			Adjust.trackEvent(event);
			MainApplication.getTracker().send(new HitBuilders.EventBuilder()
            .setCategory("ui")
            .setAction("open")
            .setLabel("co3y23")
            .build());
			loginClick();
		}else if(id == R.id.login_register_btn){
			AdjustEvent event = new AdjustEvent("je15lp");
			Adjust.trackEvent(event);
			MainApplication.getTracker().send(new HitBuilders.EventBuilder()
            .setCategory("ui")
            .setAction("open")
            .setLabel("je15lp")
            .build());
			Intent it = new Intent(this, RegisterNewActivity.class);
			startActivity(it);
			// Register replaces this screen, so going back from registration does not return here;
			// forgot-password keeps this screen on the stack.
			finish();
		}else if(id == R.id.login_forget_pwd_tv){
			Intent it = new Intent(this, ResertPwdActivity.class);
			startActivity(it);
		}else if(id ==R.id.login_guest_login){
			// Guest entry clears the logged-in flag without a network call and keeps this screen
			// on the back stack.
			SharedPreferenceUtil.setBooleanSharedPrefs(LoginActivity.this, Constants.PREFS_IS_LOGINED, false);
			Intent it = new Intent(this, MainActivity.class);	
			startActivity(it);
		}else if(id ==R.id.show_pwd_img){
			isShowPwd = !isShowPwd;//取反状态
			// Switching between the visible-password and password variations shows or masks the
			// text; both keep the text class.
			if(isShowPwd){
					mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
					mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}
	
	private void loginClick() {
		// 检查网络状况
		if (!Utils.isNetworkValid(this)) {
			Toast.makeText(getBaseContext(),
					getString(R.string.error_network_unavailable),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			// Reset errors.
			mEmailEdit.setError(null);
			mPwdEdit.setError(null);

			// Store values at the time of the login attempt.
			String email = mEmailEdit.getText().toString();
			String password = mPwdEdit.getText().toString();

			// Check for a valid email address.
			if (TextUtils.isEmpty(email)) {
				mEmailEdit.setError(getString(R.string.error_invalid_email));
				return;
			}
			// The account is checked first, so with both fields empty only the account field shows
			// an error.
			if (TextUtils.isEmpty(password)) {
				mPwdEdit.setError(getString(R.string.error_password_required));
				return;
			}else if (!TextUtils.isEmpty(email)) {
				// Show a progress dialog and start the login request.
				if(mWaitDlg != null){
					// A dialog left over from an earlier attempt is dismissed before a new one is
					// created, so repeated taps don't stack dialogs.
					mWaitDlg.dismiss();
					mWaitDlg = null;
				}
				mWaitDlg = new HsDialog(this, R.style.pop_dialog,
						getResources().getString(R.string.login_wait_dlg_msg),
						true, false);
				mWaitDlg.show();
				// The dialog stays up until the success listener reaches saveLoginInfo or the
				// error listener dismisses it.
				userLogin(this, email, password);
			}
		}
	}
	
	/**
	 * Posts the credentials, app key and language as form parameters through the HttpUtil helper.
	 * On success the raw body goes to parseJson and then to saveLoginInfo, which closes the dialog
	 * whether or not parsing succeeded.
	 */
	private void userLogin(final Context cxt, final String email, final String pwd){
		HashMap<String, String> params = new HashMap<String, String>();
		String key = Utils.getApkey(cxt);
		params.put("apkey", key);
		params.put("language", Utils.getLanguage(cxt));
		params.put("productID", "HSK_ANDROID_2016");
		params.put("account", email);
		params.put("password", pwd);
		HttpUtil.getInstance(cxt).postRequestString("https://mockapi.learnapp.example/js/user/login", params, 
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						Logger.i(
								"devlog "
										+ "https://mockapi.learnapp.example/js/user/login"
										+ " - response: " + response);
						// parseJson returns null on a server error code or bad JSON; saveLoginInfo
						// still dismisses the dialog in that case and stores nothing.
						saveLoginInfo(parseJson(response));
					}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtils.showToast(LoginActivity.this, 
						getResources().getString(R.string.login_failed), 
						Toast.LENGTH_SHORT);
				if(mWaitDlg != null){
					mWaitDlg.dismiss();
					mWaitDlg = null;
				}
			}
			
		});
	}
	
	/**
	 * Creates an anonymous account from device data and sends the result through the same
	 * parseJson and saveLoginInfo path as a normal login.
	 */
	private void guestLogin(Context cxt){
		// 检查网络状况
		if (!Utils.isNetworkValid(this)) {
			Toast.makeText(getBaseContext(),
					getString(R.string.error_network_unavailable),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			mWaitDlg = new HsDialog(this, R.style.pop_dialog,
					getResources().getString(R.string.login_wait_dlg_msg),
					true, false);
			mWaitDlg.show();
			
			HashMap<String, String> params = new HashMap<String, String>();
			String key = Utils.getApkey(cxt);
			System.out.println("devlog2016 - deviceID: "+Utils.getDeviceID(cxt) + " pid: HSK_ANDROID_2016");
			params.put("apkey", key);
			params.put("language", Utils.getLanguage(cxt));
			params.put("productID", "HSK_ANDROID_2016");
			// The device ID is sent under the mckey parameter in place of an account and password.
			params.put("mckey", Utils.getDeviceID(cxt));
			HttpUtil.getInstance(cxt).postRequestString("https://mockapi.learnapp.example/js/user/anonymity/create", params, 
					new Response.Listener<String>(){
						@Override
						public void onResponse(String response) {
							Logger.i(
									"devlog2016 "
											+ "-guestLogin"
											+ " response: " + response);
							saveLoginInfo(parseJson(response));
						}
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					UIUtils.showToast(LoginActivity.this, "Login Failed ...", 
							Toast.LENGTH_SHORT);
					if(mWaitDlg != null){
						mWaitDlg.dismiss();
						mWaitDlg = null;
					}
				}
				
			});
	    }
	}
	
	/**
	 * Maps the body onto UserInfoBaseModel with Gson and returns its data part only when the error
	 * code is 0. A nonzero code shows the server's message and returns null. Any exception, such
	 * as malformed JSON or a null model from an empty body, shows the generic failure toast and
	 * also returns null.
	 */
	private UserInfoBase parseJson(String response){
		UserInfoBase userInfo = null;
		UserInfoBaseModel userBaseInfo = null;
		try{
		    Gson gson = new Gson();
		    Type type = new TypeToken<UserInfoBaseModel>(){}.getType(); 
		    userBaseInfo = gson.fromJson(response, type);
		    if(userBaseInfo.getErrorCode() != 0){
		    	UIUtils.showToast(LoginActivity.this, userBaseInfo.getMessage(), Toast.LENGTH_SHORT);
		    	return null;
		    }else{
		    	// A null data part throws on toString here and falls into the catch, so the method
		    	// returns null.
		    	Logger.e(userBaseInfo.getData().toString());
		    	userInfo = userBaseInfo.getData();
		    }
 	   } 
 	   catch(Exception ex){
 	    ex.printStackTrace();
 	    UIUtils.showToast(LoginActivity.this, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT);
 	   }
 	   return userInfo;
	}
	
	private void saveLoginInfo(UserInfoBase userInfo){
		// The dialog is closed first, so every success path ends the spinner even when userInfo is
		// null.
		if(mWaitDlg != null){
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
		if(userInfo != null){
			// Overwrites each stored profile field and sets the logged-in flag last; the stored
			// account is what the text watcher later compares against.
			SharedPreferenceUtil.setStringSharedPrefs(LoginActivity.this, Constants.PREFS_UID, userInfo.getuID());
        	SharedPreferenceUtil.setStringSharedPrefs(LoginActivity.this, Constants.PREFS_NICK_NAME, userInfo.getNickName());
        	SharedPreferenceUtil.setStringSharedPrefs(LoginActivity.this, Constants.PREFS_AVATOR_URL, userInfo.getAvatar());
        	SharedPreferenceUtil.setStringSharedPrefs(LoginActivity.this, Constants.PREFS_EXAM_TIME, userInfo.getPlanTime());
        	SharedPreferenceUtil.setStringSharedPrefs(LoginActivity.this, Constants.PREFS_HSK_EGID, userInfo.getEgID());
        	SharedPreferenceUtil.setIntSharedPrefs(LoginActivity.this, Constants.PREFS_HSK_LEVEL, userInfo.getLevel());
        	SharedPreferenceUtil.setStringSharedPrefs(LoginActivity.this, Constants.PREFS_PHONE, userInfo.getAccount());
        	SharedPreferenceUtil.setBooleanSharedPrefs(LoginActivity.this, Constants.PREFS_IS_LOGINED, true);
        	
        
        	if(!isFinish){
	        	// The level is read back from preferences, and -1 means no level is set, which
	        	// routes to level selection; e.g. a stored level of 3 opens the main screen
	        	// instead.
	        	int hskLevel = SharedPreferenceUtil.getIntPrefs(this, Constants.PREFS_HSK_LEVEL, -1);
				if(hskLevel != -1){
					Intent it = new Intent(this, MainActivity.class);	
					startActivity(it);
					finish();
				}else{
					Intent it = new Intent(this, LevelChooseActivity.class);
					startActivity(it);
					finish();
				}
        	}
        }
	}
	
	/**
	 * Loads the URL into the view scaled to at most 200 by 200 pixels, with the default head image
	 * shown while loading and on error. Each call builds a new ImageLoader with its own
	 * BitmapCache, while the request queue is reused.
	 */
	private void loadImage(final ImageView imageView, String url){
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,R.drawable.ic_user_head, R.drawable.ic_user_head);
		imageLoader.get(url, listener, 200, 200);
	}
	
	/**
	 * In-memory ImageCache for Volley's ImageLoader, bounded by bytes rather than by entry count.
	 */
	class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> cache;
		public BitmapCache(){
			// The budget is 8*1024*1024 = 8,388,608 bytes.
			int maxSize = 8*1024*1024;
			cache = new LruCache<String, Bitmap>(maxSize){
				
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Size is row bytes times height. For example, a 200x200 ARGB_8888 bitmap has
					// 800-byte rows and weighs 160,000 bytes, so about 52 of them fit before the
					// least recently used ones are evicted.
					return (bitmap.getRowBytes()*bitmap.getHeight());
				}
				
			};
		}
		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
}
