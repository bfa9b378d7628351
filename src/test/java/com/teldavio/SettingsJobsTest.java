/*
 * Exercises the jobs of MainActivity's "more" and "community" tabs and leaving the app, through
 * Robolectric shadows. openTab builds MainActivity, switches the FragmentTabHost and idles the
 * main looper so the tab's fragment is set up before any view is read. Alarms are read and fired
 * through ShadowAlarmManager, the web page through the WebView shadow, and dialogs through the
 * dialog shadows. nextStarted takes the next activity started on the application and gives null
 * when none was started, which the error-path tests rely on. Profile changes are checked both on
 * screen and at user/info.
 */
package com.teldavio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.utils.ConfigUtil;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.activity.AboutActivity;
import com.teldavio.views.activity.AllReportActivity;
import com.teldavio.views.activity.DialogActivity;
import com.teldavio.views.activity.LoginActivity;
import com.teldavio.views.activity.MainActivity;
import com.teldavio.views.activity.ModifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of MainActivity's "more" tab (SettingFragment) and "community" tab (WebViewFragment), and leaving the app. */
public class SettingsJobsTest extends AppTestBase {

    /**
     * The Robolectric application, used for prefs, system services and started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The "more" tab shows the scores of the last simulated exam; "all reports" then opens the reports. */
    @Test
    public void settingsShowLastExamScores() throws Exception {
        String uID = loggedInUser();
        post("level/select", "uID", uID, "levelID", "4", "planTime", "2030/6/1", "origin", "1");
        post("exam/group/createpaper", "uID", uID, "epID", "9", "egID", "104", "reCreate", "0");
        // Fifth fields 5, 5 and 10: listening 5 (5001), reading 5 (5004), writing 10 (5007), for a
        // total of 20.
        post("exam/synchronous", "uID", uID, "epID", "9", "token", "t1",
                "records", "5001:1:1:3:5:9101|5004:2:1:3:5:9201|5007:BCA:1:9:10:9301|");
        // Group 104 is stored as the group the paper was created under.
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_HSK_EGID, "104");

        MainActivity main = openTab(2).get();
        TextView total = main.findViewById(R.id.total_score_tv);
        // Scores arrive asynchronously; the three part scores are asserted right after the total,
        // so they must be filled no later than it.
        waitUntil(() -> total.getText().toString().endsWith("\n20"));
        assertEquals("阅读\n5", text(main, R.id.reading_score));
        assertEquals("听力\n5", text(main, R.id.listening_score_tv));
        assertEquals("书写\n10", text(main, R.id.writing_score_tv));

        main.findViewById(R.id.goto_all_report).performClick();
        assertEquals(AllReportActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Error path: "all reports" before any simulated exam only says there is nothing. */
    @Test
    public void allReportsWithoutExamToasts() throws Exception {
        loggedInUser();
        MainActivity main = openTab(2).get();
        // The tab stores paper "0" once it learns there is no exam; the click is tried only after
        // that.
        waitUntil(() -> "0".equals(SharedPreferenceUtil.getStringPrefs(app, Constants.PREFS_HSK_EPID)));

        main.findViewById(R.id.goto_all_report).performClick();
        assertEquals(app.getString(R.string.get_topic_list_is_null), ShadowToast.getTextOfLatestToast());
        // Nothing may start when there is no paper.
        assertNull(nextStarted());
    }

    /** A picked time and the switch turned on set a daily alarm at that time, which opens DialogActivity. */
    @Test
    public void dailyReminderAlarmsAtPickedTime() throws Exception {
        loggedInUser();
        MainActivity main = openTab(2).get();
        main.findViewById(R.id.notice_time_tv).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The hour is shown without padding and the minute with two digits: 7 and 5 give "7:05".
        assertEquals("7:05", text(main, R.id.notice_time_tv));

        // The time is picked before the switch is turned on, so turning it on schedules at once.
        main.findViewById(R.id.more_study_switch).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The interval is one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        alarms.fireAlarm(alarm);
        // Idling delivers the fired alarm's intent before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // DialogActivity is expected to vibrate once created.
        assertTrue(shadowOf(vibrator).isVibrating());
        dialog.findViewById(R.id.dlg_ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** A time picked while the reminder is on moves the daily alarm to that time. */
    @Test
    public void newTimeMovesTheAlarm() throws Exception {
        loggedInUser();
        // A stored hour lets turning on the switch schedule an alarm without picking a time first.
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_STUDY_NOTICE_TIME_HOUR, 8);
        MainActivity main = openTab(2).get();
        main.findViewById(R.id.more_study_switch).performClick();
        main.findViewById(R.id.notice_time_tv).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm: picking the new time replaces the 8 o'clock alarm rather than adding
        // a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    /** Rules: the switch without a picked time sets no alarm; switched off, a firing alarm opens nothing. */
    @Test
    public void reminderNeedsTimeAndSwitchOn() throws Exception {
        loggedInUser();
        MainActivity main = openTab(2).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first click turns the reminder on, but with no time stored no alarm is set.
        main.findViewById(R.id.more_study_switch).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_STUDY_NOTICE_TIME_HOUR, 8);
        // Click two turns it off and click three turns it on again, now with hour 8 stored, so an
        // alarm is set and captured.
        main.findViewById(R.id.more_study_switch).performClick();
        main.findViewById(R.id.more_study_switch).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The fourth click turns it off again.
        main.findViewById(R.id.more_study_switch).performClick();
        // The default true means only a stored false passes.
        assertFalse(SharedPreferenceUtil.getBooleanPrefs(app, Constants.PREFS_STUDY_NOTICE_ON, true));
        // The captured alarm is fired after switching off, and it must open nothing.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    /** ModifyActivity saves a new nick name at the stand-in, and the "more" tab shows it on return. */
    @Test
    public void profileSavesNewNickName() throws Exception {
        String uID = loggedInUser();
        ActivityController<MainActivity> main = openTab(2);
        main.get().findViewById(R.id.user_nick_name_tv).performClick();
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, nextStarted()).setup().get();
        EditText name = modify.findViewById(R.id.modify_nick_name_et);
        name.setText("小明");
        modify.findViewById(R.id.modify_save).performClick();
        // Saving runs in the background; the screen finishing marks the save as done.
        waitUntil(modify::isFinishing);

        assertEquals("小明", post("user/info", "uID", uID).getAsJsonObject("data").get("nickName").getAsString());
        // Pause and resume make the tab read the name again when returning to it.
        main.pause().resume();
        assertEquals("小明", text(main.get(), R.id.user_nick_name_tv));
    }

    /** Rules: an empty name is refused on the field; the name stored at the stand-in is shown on opening. */
    @Test
    public void emptyNickNameIsRefused() throws Exception {
        String uID = loggedInUser();
        // The name is set at the server first, so the screen must load it from there when opened.
        post("user/updateprofile", "uID", uID, "nickName", "老王");
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        EditText name = modify.findViewById(R.id.modify_nick_name_et);
        waitUntil(() -> "老王".equals(name.getText().toString()));

        // A name of spaces only counts as empty.
        name.setText("  ");
        modify.findViewById(R.id.modify_save).performClick();
        assertEquals(modify.getString(R.string.error_nick_name_required), name.getError().toString());
        assertFalse(modify.isFinishing());
        // The refused name is not sent: the server still holds the old one.
        assertEquals("老王", post("user/info", "uID", uID).getAsJsonObject("data").get("nickName").getAsString());
    }

    /** "about" opens AboutActivity with the app's name and version. */
    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        loggedInUser();
        openTab(2).get().findViewById(R.id.more_about_layout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
        // The name is read from the second child of the page layout, so changing the view order
        // breaks this check.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("版本 1.0", text(about, R.id.about_version));
    }

    /** The community tab loads the tutor page for the logged-in user. */
    @Test
    public void tutorPageLoadsForUser() throws Exception {
        String uID = loggedInUser();
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_NICK_NAME, "Lin");
        MainActivity main = openTab(1).get();
        String url = shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ConfigUtil.getString(app, "API_HOST") + "/js/tutor/index?"));
        // The uID and nickName query parameters come one after the other, each followed by '&'.
        assertTrue(url, url.contains("uID=" + uID + "&nickName=Lin&"));
        // A logged-in user stays on the tab; compare the guest case below.
        assertNull(nextStarted());
    }

    /** After a failed load: the retry text loads the tutor page again and shows it. */
    @Test
    public void tutorPageRetryShowsThePage() throws Exception {
        loggedInUser();
        MainActivity main = openTab(1).get();
        WebView web = main.findViewById(R.id.web_view);
        View retry = main.findViewById(R.id.web_view_loading);
        // The main-frame request failing (true) shows the retry view.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), null);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Runs the client's page-started and page-finished callbacks as a successful load would.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        // Idling lets the retry's posted work run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** An image of the tutor page that fails to load leaves the page shown. */
    @Test
    public void tutorPageStaysOnFailedImage() throws Exception {
        loggedInUser();
        MainActivity main = openTab(1).get();
        WebView web = main.findViewById(R.id.web_view);
        // With false, the failing request is the image case, which must not switch to the retry
        // view.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.web_view_loading).getVisibility());
    }

    /** Rule: a guest opening the community tab is sent to login. */
    @Test
    public void tutorPageSendsGuestToLogin() {
        // No loggedInUser call here, so the app sees a guest.
        openTab(1);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Logging out after the confirmation clears the user's prefs and opens login. */
    @Test
    public void logoutClearsUserAndOpensLogin() throws Exception {
        loggedInUser();
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_NICK_NAME, "Lin");
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_HSK_EGID, "104");
        MainActivity main = openTab(2).get();
        main.findViewById(R.id.more_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sure_to_exit), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", SharedPreferenceUtil.getStringPrefs(app, Constants.PREFS_UID));
        // The default true means only a stored false passes.
        assertFalse(SharedPreferenceUtil.getBooleanPrefs(app, Constants.PREFS_IS_LOGINED, true));
        assertEquals("", SharedPreferenceUtil.getStringPrefs(app, Constants.PREFS_NICK_NAME));
        // The stored exam group is cleared along with the user's data.
        assertEquals("", SharedPreferenceUtil.getStringPrefs(app, Constants.PREFS_HSK_EGID));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // MainActivity closes after opening login.
        assertTrue(main.isFinishing());
    }

    /** Back twice within 2 s finishes every open activity; a second press after 2 s only warns again. */
    @Test
    public void backTwiceLeavesApp() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The same down event is reused for each press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Three seconds pass, beyond the 2 s window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());

        // Pressed within 2 s of the last warning, so the app closes every activity, the one built
        // separately too.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    /** A whole back press (down and up) once only warns; it does not close the main screen. */
    @Test
    public void oneBackPressOnlyWarns() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The up event must not count as a second press, or a single press would close the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** Feedback opens a chooser for a mail to the support address. */
    @Test
    public void feedbackOpensMailChooser() throws Exception {
        loggedInUser();
        openTab(2).get().findViewById(R.id.more_suggestion_layout).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first EXTRA_EMAIL entry must be the support address.
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** MainActivity on the given tab (0 main, 1 community, 2 more). */
    private static ActivityController<MainActivity> openTab(int tab) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Idling lets the tab switch's fragment work finish before callers read views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Intent nextStarted() {
        // Each call takes one started intent off the queue, so a second call sees the next one or
        // null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
