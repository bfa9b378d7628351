/*
 * Runs the settings screen: the user's nickname and avatar, the last official exam scores, a daily
 * study-reminder switch and time, and entries for profile editing, feedback mail, about, all
 * reports and logout. onCreateView inflates the layout, wires the views in initView and starts a
 * POST for the scores. The response reaches parseData, which fills the score labels and the scores
 * field that the report entry checks. Reminder state lives in shared preferences as an on flag, an
 * hour and a minute; the switch and the time picker both write it and call sendAlarmEveryday,
 * which schedules a repeating daily broadcast to AlarmReceiver. onResume rereads the nickname and
 * avatar from preferences each time the screen returns.
 */
package com.teldavio.views.fragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.teldavio.interfaces.DialogOkListener;
import com.teldavio.model.SettingScores;
import com.teldavio.model.SettingScoresModel;
import com.teldavio.service.AlarmReceiver;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.UIUtils;
import com.teldavio.utils.Utils;
import com.teldavio.views.MainApplication;
import com.teldavio.views.activity.AboutActivity;
import com.teldavio.views.activity.AllReportActivity;
import com.teldavio.views.activity.LoginActivity;
import com.teldavio.views.activity.ModifyActivity;
import com.teldavio.views.widget.CircleImageView;
import com.teldavio.views.widget.Header;
import com.teldavio.views.widget.WiperSwitch;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 设置页面
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private View mView = null;
    private Header mHeader;
    private TextView mNickNameTv;
    private TextView mTotalScoreTv;
    private CircleImageView mAvatorImg;
    private TextView mReadingScoreTv;
    private TextView mListeningScoreTv;
    private TextView mWritingScoreTv;
    private TextView mGotoReportTv;
    private String nickName = "";
    private String avatorUrl = "";
    private TextView mNoticeTimeTv;
    private WiperSwitch mWiperSwitch;
    /**
     * Stays null until parseData succeeds. onClick treats a null value or an epID of 0 as no
     * report available.
     */
    private SettingScores scores;
    /**
     * Fetched in onCreateView. sendAlarmEveryday gets its own local instance instead.
     */
    private AlarmManager alarmManager = null;
    private String noticeTime = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_settings, container, false);
        alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        initView();
        getScores(getActivity());
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.more_user_layout).setOnClickListener(this);
        mView.findViewById(R.id.more_study_layout).setOnClickListener(this);
        mView.findViewById(R.id.more_suggestion_layout).setOnClickListener(this);
        mView.findViewById(R.id.more_about_layout).setOnClickListener(this);
        mView.findViewById(R.id.more_logout).setOnClickListener(this);

        mHeader = (Header) mView.findViewById(R.id.more_header);
        mHeader.setTitle(getResources().getString(R.string.more_title));
        mHeader.setLeftImgVisibility(View.INVISIBLE);
        mHeader.setRightImgResource(R.drawable.ic_person_info);
        mHeader.setDivideLineVisibility(View.GONE);
        mHeader.setRightImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), ModifyActivity.class);
                startActivity(it);
            }
        });
        mAvatorImg = (CircleImageView) mView.findViewById(R.id.more_user_icon);
        mNickNameTv = (TextView) mView.findViewById(R.id.user_nick_name_tv);

        mWiperSwitch = (WiperSwitch) mView.findViewById(R.id.more_study_switch);
        // The switch starts from the stored on flag, which defaults to false.
        mWiperSwitch.setChecked(SharedPreferenceUtil.getBooleanPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_ON, false));
        mWiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                // Turning the switch on saves the flag, reports the action to Adjust and Google
                // Analytics, then schedules the alarm. Turning it off only writes false to the
                // flag.
                if (checkState) {
                    SharedPreferenceUtil.setBooleanSharedPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_ON, true);
                    //将事件和参数通过SDK发送给Adjust
                    AdjustEvent event = new AdjustEvent("ADJUST_NOTICE_TOKEN");
                    Adjust.trackEvent(event);
                    MainApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("ui").setAction("open").setLabel("ADJUST_NOTICE_TOKEN").build());
                    sendAlarmEveryday();
                } else {
                    SharedPreferenceUtil.setBooleanSharedPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_ON, false);
                }
            }
        });

        mNoticeTimeTv = (TextView) mView.findViewById(R.id.notice_time_tv);
        mNoticeTimeTv.setOnClickListener(this);
        // Hour and minute default to 0. The label is set only when the hour is above 0, so a
        // stored 0:xx keeps the layout's own text. Minutes are zero-padded and hours are not: hour
        // 7 with minute 5 gives "7:05", and with minute 30 gives "7:30".
        int hourOfDay = SharedPreferenceUtil.getIntPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_TIME_HOUR, 0);
        int minute = SharedPreferenceUtil.getIntPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_TIME_MINUTE, 0);

        if (hourOfDay > 0) {
            if (minute < 10) {
                mNoticeTimeTv.setText(hourOfDay + ":" + "0" + minute);
            } else {
                mNoticeTimeTv.setText(hourOfDay + ":" + minute);
            }
        }

        mNickNameTv.setOnClickListener(this);

        mTotalScoreTv = (TextView) mView.findViewById(R.id.total_score_tv);
        mReadingScoreTv = (TextView) mView.findViewById(R.id.reading_score);
        mListeningScoreTv = (TextView) mView.findViewById(R.id.listening_score_tv);
        mWritingScoreTv = (TextView) mView.findViewById(R.id.writing_score_tv);
        mGotoReportTv = (TextView) mView.findViewById(R.id.goto_all_report);
        mGotoReportTv.setOnClickListener(this);
    }

    //设置定时提醒
    private void sendAlarmEveryday() {
        int hour = SharedPreferenceUtil.getIntPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_TIME_HOUR, 0);
        int minute = SharedPreferenceUtil.getIntPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_TIME_MINUTE, 0);
        // An hour of 0 counts as no time chosen, so nothing is scheduled for the midnight hour.
        // With a valid hour, the switch and the stored flag are both forced on.
        if (hour != 0) {
            mWiperSwitch.setChecked(true);
            SharedPreferenceUtil.setBooleanSharedPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_ON, true);
            Logger.i("devtag-hour: " + hour + " -- minute: " + minute);
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(System.currentTimeMillis());
            //设置定时提醒时间
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // If today's trigger time has already passed, the first alarm moves to tomorrow. For
            // example, at 21:00 with a stored 8:30, today's 8:30 is earlier than now, so the first
            // trigger becomes 8:30 the next day.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Intent intent = new Intent(getActivity(), AlarmReceiver.class);
            // Request code 0, the same intent and flags 0 make each call yield a matching
            // PendingIntent. AlarmManager cancels any alarm already set for that PendingIntent, so
            // rescheduling replaces the previous alarm.
            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
            // RTC_WAKEUP wakes the device at wall-clock time, and INTERVAL_DAY repeats the
            // broadcast every 24 hours after the first trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        }
    }

    protected Dialog createTimePickerDialog() {
        // The picker opens at the current hour and minute in 24-hour mode.
        final Calendar calendar = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener timeListener
                = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
                Logger.i("你选择了" + hourOfDay + "时" + minute + "分");
                // The label is updated only for a non-zero hour, but both values are always saved.
                // Rescheduling happens only while the stored on flag is true.
                if (hourOfDay != 0) {
                    if (minute < 10) {
                        mNoticeTimeTv.setText(hourOfDay + ":" + "0" + minute);
                    } else {
                        mNoticeTimeTv.setText(hourOfDay + ":" + minute);
                    }
                }
                SharedPreferenceUtil.setIntSharedPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_TIME_HOUR, hourOfDay);
                SharedPreferenceUtil.setIntSharedPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_TIME_MINUTE, minute);
                if (SharedPreferenceUtil.getBooleanPrefs(getActivity(), Constants.PREFS_STUDY_NOTICE_ON, false)) {
                    sendAlarmEveryday();
                }
            }
        };
        return new TimePickerDialog(getActivity(), timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values are reread on every resume, so edits made in ModifyActivity show up on
        // return. An empty avatar URL skips loading and leaves the current image.
        nickName = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_NICK_NAME);
        avatorUrl = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_AVATOR_URL);
        if (!TextUtils.isEmpty(avatorUrl)) {
            loadImage(mAvatorImg, avatorUrl);
        }

        if (TextUtils.isEmpty(nickName)) {
            mNickNameTv.setText("");
        } else {
            mNickNameTv.setText(nickName);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_logout) {
            // A confirmation dialog comes first: logout runs only on OK, and cancel does nothing.
            Utils.showDialog(getActivity(), -1, R.string.sure_to_exit, R.string.ok, R.string.cancel, new DialogOkListener() {
                @Override
                public void onOk() {
                    logout();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (id == R.id.more_user_icon) {
        } else if (id == R.id.user_nick_name_tv || id == R.id.more_user_icon) {
            // Profile editing, feedback and the report list each check the inherited
            // isNetworkAvailable flag first and show a toast instead when it is false.
            if (!isNetworkAvailable) {
                UIUtils.showToast(getActivity(), getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            } else {
                Intent it = new Intent(getActivity(), ModifyActivity.class);
                startActivity(it);
            }
        } else if (id == R.id.more_suggestion_layout) {
            if (!isNetworkAvailable) {
                UIUtils.showToast(getActivity(), getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            } else {
                sendMailByIntent();
            }
        } else if (id == R.id.more_about_layout) {
            Intent it = new Intent(getActivity(), AboutActivity.class);
            startActivity(it);
        } else if (id == R.id.goto_all_report) {
            if (!isNetworkAvailable) {
                UIUtils.showToast(getActivity(), getResources().getString(R.string.error_network_unavailable), Toast.LENGTH_SHORT);
            } else if (scores == null || scores.getEpID() == 0) {
                UIUtils.showToast(getActivity(), getResources().getString(R.string.get_topic_list_is_null), Toast.LENGTH_SHORT);
            } else {
                Intent it = new Intent(getActivity(), AllReportActivity.class);
                startActivity(it);
            }
        } else if (id == R.id.notice_time_tv) {
            showTimeChooseDlg();
        }
    }

    private void logout() {
        // Clears the uid, login flag, nickname, exam time and egid; the avatar URL and reminder
        // preferences are left as they are. The labels are then reset, LoginActivity is started,
        // and the host activity is finished so that back does not return here.
        SharedPreferenceUtil.setStringSharedPrefs(getActivity(), Constants.PREFS_UID, "");
        SharedPreferenceUtil.setBooleanSharedPrefs(getActivity(), Constants.PREFS_IS_LOGINED, false);
        SharedPreferenceUtil.setStringSharedPrefs(getActivity(), Constants.PREFS_NICK_NAME, "");
        SharedPreferenceUtil.setStringSharedPrefs(getActivity(), Constants.PREFS_EXAM_TIME, "");
        SharedPreferenceUtil.setStringSharedPrefs(getActivity(), Constants.PREFS_HSK_EGID, "");
        updateView();
        Intent it = new Intent(getActivity(), LoginActivity.class);
        startActivity(it);
        getActivity().finish();
    }

    private void updateView() {
        mAvatorImg.setImageResource(R.drawable.ic_user_head);
        mNickNameTv.setText("");
        // Each score label is its caption and the value on two lines; logout shows 0 for all of
        // them.
        mTotalScoreTv.setText(getResources().getString(R.string.simulate_exam) + "\n" + "0");
        mReadingScoreTv.setText(getResources().getString(R.string.reading) + "\n" + "0");
        mListeningScoreTv.setText(getResources().getString(R.string.listening) + "\n" + "0");
        mWritingScoreTv.setText(getResources().getString(R.string.writing) + "\n" + "0");
    }

    /**
     * 发送邮件
     */
    public int sendMailByIntent() {
        // Opens a share chooser for ACTION_SEND with one recipient, the subject passed as a string
        // array and an empty body. It always returns 1.
        String reciver[] = {"feedback@support.example"};
        String mySbuject[] = {getResources().getString(R.string.feedback_btn_str)};
        String mybody = "";
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("plain/text");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
        startActivity(Intent.createChooser(myIntent, getResources().getString(R.string.feedback_btn_str)));
        return 1;
    }

    /**
     * The POST body carries the app key, the language, a fixed product ID, and the uid and egid
     * from preferences. The error listener does nothing, so a failed request leaves the labels as
     * laid out and scores null.
     */
    private void getScores(Context cxt) {
        HashMap<String, String> params = new HashMap<String, String>();
        String key = Utils.getApkey(cxt);
        String uid = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_UID);
        String egid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EGID);
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", "HSK_ANDROID_2016");
        params.put("uID", uid);
        params.put("egID", egid);
        HttpUtil.getInstance(cxt).postRequestString("http://api.exam-service.example/js/exam/official/last", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("devtag2016 http://api.exam-service.example/js/exam/official/last - response: " + response);
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * The JSON is parsed into SettingScoresModel, and a null model is skipped. Any exception
     * inside, for example a model with no data, is caught and printed, and labels already set keep
     * their new text. The epID is stored in preferences as a decimal string.
     */
    private void parseData(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<SettingScoresModel>() {
        }.getType();
        SettingScoresModel model = gson.fromJson(response, type);
        if (model != null) {
            try {
                scores = model.getData();
                mTotalScoreTv.setText(getResources().getString(R.string.simulate_exam) + "\n" + scores.getScore());
                mReadingScoreTv.setText(getResources().getString(R.string.reading) + "\n" + scores.getReadScore());
                mListeningScoreTv.setText(getResources().getString(R.string.listening) + "\n" + scores.getListenScore());
                mWritingScoreTv.setText(getResources().getString(R.string.writing) + "\n" + scores.getWriteScore());
                SharedPreferenceUtil.setStringSharedPrefs(getActivity(), Constants.PREFS_HSK_EPID, scores.getEpID() + "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 头像图片的内存缓存
     */
    class BitmapCache implements ImageLoader.ImageCache {
        /**
         * The cache limit is 8 * 1024 * 1024 = 8,388,608, and sizeOf measures each bitmap as bytes
         * per row times height, so the limit is in bytes. A 200x200 ARGB_8888 bitmap takes 800 *
         * 200 = 160,000 bytes, so about 52 of them fit before older entries are evicted.
         */
        private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            // Entries are keyed by whatever string ImageLoader passes as the cache key.
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

    private void showTimeChooseDlg() {
        //将事件和参数通过SDK发送给Adjust
        AdjustEvent event = new AdjustEvent("ADJUST_TIME_TOKEN");
        Adjust.trackEvent(event);
        MainApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("ui").setAction("open").setLabel("ADJUST_TIME_TOKEN").build());
        Dialog dialog = createTimePickerDialog();
        dialog.show();
    }

    private void loadImage(ImageView view, final String url) {
        // Each call builds its own request queue and BitmapCache, so the cache serves only the
        // loader made here.
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(view,
                R.drawable.ic_user_head, R.drawable.ic_user_head);
        // The bitmap is decoded to at most 200x200. ic_user_head is shown while loading and again
        // if the request fails.
        imageLoader.get(url, listener, 200, 200);
    }
}
