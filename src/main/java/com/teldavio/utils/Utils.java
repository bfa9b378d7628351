/*
 * Static helpers with no shared state. They build the MD5-based key from the device ID and the
 * language parameter, check network and email, and show a two-button dialog. They also format and
 * parse times, convert dp and sp to pixels, and map between option letters, indexes and generated
 * view ids.
 */
package com.teldavio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;

import com.teldavio.interfaces.DialogOkListener;

import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述: 通用工具类
 */
public class Utils {

    /**
     * 动态生成的选项view和题干view的id起始值，两段不重叠
     */
    private static final int CHOICE_ITEM_ID_BASE = 0x00100000;
    /**
     * Choice ids start at 0x00100000 and subject ids at 0x00200000, so the two ranges stay apart
     * for any index below 0x00100000.
     */
    private static final int SUBJECT_ID_BASE = 0x00200000;

    /**
     * 根据当前设备，获取apkey
     */
    public static String getApkey(Context cxt) {
        String key = "";
        try {
            // The device ID sits between two fixed strings before hashing, so every device with no
            // readable ID gets the same key.
            key = MD5Utils.getMD5("HSK_ANDROID_2016" + getDeviceID(cxt) + "YOUR_API_SALT");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If MD5 is unavailable, the key stays empty and "" is returned; otherwise the 32
        // lowercase hex characters become uppercase.
        key = key.toUpperCase();
        return key;
    }

    /**
     * 获取设备ID，拿不到时返回""
     */
    public static String getDeviceID(Context cxt) {
        String deviceID = "";
        try {
            TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, caught below; a
            // null ID is also mapped to "".
            deviceID = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceID == null ? "" : deviceID;
    }

    /**
     * 接口参数language：中文为zh-hans，韩语ko，日语ja，其他为en
     */
    public static String getLanguage(Context cxt) {
        String language = cxt.getResources().getConfiguration().locale.getLanguage();
        // Only the language part of the locale is compared, so every region of a matching language
        // gives the same result.
        if (Constants.LANGUAGE_CHINESE.equals(language)) {
            return "zh-hans";
        } else if (Constants.LANGUAGE_KOREAN.equals(language) || Constants.LANGUAGE_JAPANESE.equals(language)) {
            return language;
        }
        return Constants.LANGUAGE_ENGLISH;
    }

    public static boolean isNetworkValid(Context cxt) {
        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isEmailValid(String email) {
        // matches needs the whole string to be an address, so leading or trailing spaces make it
        // fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 确认对话框，titleRes为-1时不显示标题；确定按钮回调onOk，取消按钮回调onCancel
     */
    public static void showDialog(Context cxt, int titleRes, int msgRes, int okRes, int cancelRes,
                                  final DialogOkListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        if (titleRes != -1) {
            builder.setTitle(titleRes);
        }
        builder.setMessage(msgRes);
        builder.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Either button also dismisses the dialog after its callback, as AlertDialog
                // buttons do by default.
                listener.onOk();
            }
        });
        builder.setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        builder.show();
    }

    /**
     * 毫秒时间戳按pattern格式化
     */
    public static String formatTimeStamp(long millis, String pattern) {
        // Uses the default locale and time zone, so the same millis can print differently on
        // devices set to other zones.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 日期字符串转为时间戳（秒），解析失败返回""
     */
    public static String date2TimeStamp(String date, String pattern) {
        try {
            // Milliseconds are divided by 1000 with truncation, so 1500 ms becomes "1". Parsing
            // uses the default time zone.
            return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static float getDensity(Context cxt) {
        return cxt.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context cxt, float dp) {
        return dp2px(getDensity(cxt), dp);
    }

    public static int dp2px(float density, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 1.5 is 15.0 + 0.5 → 15, and 3dp at 2.625 is 7.875 + 0.5 → 8.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(float dp) {
        // Needs no Context, because density comes from Resources.getSystem().
        return dp2px(Resources.getSystem().getDisplayMetrics().density, dp);
    }

    public static int sp2px(Context cxt, float sp) {
        // scaledDensity includes the user's font-size setting, so text sizes follow it; rounding
        // works as in dp2px.
        return (int) (sp * cxt.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 选项字母：0→A，1→B ...
     */
    public static String getChoosableLetter(int index) {
        // Valid for 0 to 25; larger indexes give characters after Z that are not letters.
        return String.valueOf((char) ('A' + index));
    }

    /**
     * 选项字母转为下标：A→0，B→1 ...，不是字母返回-1
     */
    public static int getIndexFromLetter(String letter) {
        // Only the first character counts, so "BC" gives 1. Lowercase "a" gives 32, out of range,
        // so -1. An empty string makes charAt throw.
        int index = letter.charAt(0) - 'A';
        return (index >= 0 && index < 26) ? index : -1;
    }

    /**
     * 选项字母转为答案下标（与题目answer一样从0开始）
     */
    public static int getAnswerIndexFromLetter(String letter) {
        // Returns exactly what getIndexFromLetter returns, including -1.
        return getIndexFromLetter(letter);
    }

    public static int getChoiceItemResId(int index) {
        // Example: index 3 gives 0x00100003.
        return CHOICE_ITEM_ID_BASE + index;
    }

    public static int getSubjectResId(int index) {
        // Example: index 3 gives 0x00200003, well apart from the choice id for the same index.
        return SUBJECT_ID_BASE + index;
    }

    public static void disableView(View view, Context cxt) {
        view.setEnabled(false);
    }

    public static void enableView(View view, Context cxt) {
        view.setEnabled(true);
    }

    /**
     * 选中状态的背景
     */
    public static void chooseItem(View view) {
        // Sets a plain light gray color, replacing any drawable background the view had.
        view.setBackgroundColor(Color.LTGRAY);
    }
}
