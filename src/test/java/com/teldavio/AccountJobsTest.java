/*
 * Robolectric tests that drive the account screens through their views: they type into fields and
 * click, then read field errors, the latest toast, started intents and the stored preferences. The
 * screens' requests go through Volley to the HTTP server AppTestBase runs on PORT, so each network
 * step is followed by waitUntil, which idles the main looper until the answer has been handled.
 * Tests prepare accounts by posting straight to that server, which keeps accounts for the whole
 * run, so every account name comes from unique. For failure cases, sendRequestsTo swaps HttpUtil's
 * request queue to steer the app's requests to another URL.
 */
package com.teldavio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.teldavio.db.DBCountryInfoMgr;
import com.teldavio.hschinese.R;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.activity.CheckPhoneActivity;
import com.teldavio.views.activity.CountryChooseActivity;
import com.teldavio.views.activity.FinishRegisterActivity;
import com.teldavio.views.activity.GrouponExamTipActivity;
import com.teldavio.views.activity.LevelChooseActivity;
import com.teldavio.views.activity.LoginActivity;
import com.teldavio.views.activity.MainActivity;
import com.teldavio.views.activity.ModifyPwdActivity;
import com.teldavio.views.activity.RegisterActivity;
import com.teldavio.views.activity.RegisterNewActivity;
import com.teldavio.views.activity.ResertPwdActivity;
import com.teldavio.views.activity.SendEmailSuccessActivity;
import com.teldavio.views.activity.StartActivity;
import com.teldavio.views.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app, logging in, registering, choosing a country and resetting the password. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The Robolectric application, used below for preferences, string resources and permission
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Opening the app
    @Test
    public void openingTheAppLeadsToLoginWithoutAUserAndToTheMainScreenWithOne() throws Exception {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // in place.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.page_start_btn); // the first launch shows the guide
        // With no user stored yet, the start screen finishes and hands over to the login screen.
        assertTrue(start.isFinishing());
        assertNextIs(LoginActivity.class, start);
        waitUntil(() -> DBCountryInfoMgr.getInstance(app).checkExist()); // the country table is filled

        // Stores a logged-in uID, so the second launch goes to the main screen instead.
        loggedInUser();
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_LEVEL, 5); // as login stores it
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing is clicked on the second launch; the test waits for it to finish by itself.
        waitUntil(again::isFinishing);
        assertNextIs(MainActivity.class, again);
        assertEquals("the chosen level stays", 5, SharedPreferenceUtil.getIntPrefs(app, Constants.PREFS_HSK_LEVEL, -1));
    }

    // Logging in
    @Test
    public void loggingInStoresTheUserAndOpensTheMainScreen() throws Exception {
        String account = unique("login");
        String uID = register(account, "pw1");
        // Gives the account level 4 on the server, so the login answer carries a level and login
        // goes to the main screen rather than to the level choice.
        post("level/select", "uID", uID, "levelID", "4", "planTime", "2030/6/1", "origin", "1");

        // logIn only types and clicks; the answer arrives later on the main looper, hence the
        // wait.
        LoginActivity login = logIn(start(LoginActivity.class), account, "pw1");
        waitUntil(login::isFinishing);
        assertNextIs(MainActivity.class, login);
        // Each stored value comes from the server's login answer for this account, including the
        // level set above.
        assertEquals(uID, pref(Constants.PREFS_UID));
        assertEquals(account, pref(Constants.PREFS_PHONE));
        assertEquals("104", pref(Constants.PREFS_HSK_EGID));
        assertEquals(4, SharedPreferenceUtil.getIntPrefs(app, Constants.PREFS_HSK_LEVEL, -1));
        assertTrue(SharedPreferenceUtil.getBooleanPrefs(app, Constants.PREFS_IS_LOGINED, false));
    }

    @Test
    public void loginWithoutAChosenLevelOpensTheLevelChoice() throws Exception {
        // Unlike the test above, no level/select call is made, and that is what routes login to
        // LevelChooseActivity.
        String account = unique("nolevel");
        register(account, "pw");
        LoginActivity login = logIn(start(LoginActivity.class), account, "pw");
        waitUntil(login::isFinishing);
        assertNextIs(LevelChooseActivity.class, login);
    }

    @Test
    public void loginMistakesAreShownAndNothingIsStored() throws Exception {
        String account = unique("login");
        register(account, "right");
        LoginActivity login = start(LoginActivity.class);

        // Empty fields fail before any request, so their errors are checked at once without
        // waiting.
        logIn(login, "", "right");
        assertEquals(app.getString(R.string.error_invalid_email), errorOf(login, R.id.login_email));
        logIn(login, account, "");
        assertEquals(app.getString(R.string.error_password_required), errorOf(login, R.id.login_pwd));
        // A wrong password reaches the server, whose message becomes the toast text.
        logIn(login, account, "wrong");
        waitUntil(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // This must come after the server checks: from here on, every request of this test goes to
        // an HTML page, whose non-JSON answer the screen reports as login_failed.
        sendRequestsTo("http://localhost:" + PORT + "/js/page/content/reg"); // a page, no JSON
        logIn(login, account, "right");
        waitUntil(() -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // None of the failed attempts stored anything; the test expects an empty string for the
        // absent uID.
        assertEquals("", pref(Constants.PREFS_UID));
    }

    // Browsing as a guest
    @Test
    public void browsingAsGuestOpensTheMainScreenNotLoggedIn() {
        LoginActivity login = start(LoginActivity.class);
        // The main screen is checked right after the click, so guest login starts it without
        // waiting for any answer.
        click(login, R.id.login_guest_login);
        assertNextIs(MainActivity.class, login);
        // The default passed is true, so this passes only if false was actually stored.
        assertFalse(SharedPreferenceUtil.getBooleanPrefs(app, Constants.PREFS_IS_LOGINED, true));
    }

    // Registering
    @Test
    public void registeringCreatesTheAccountAndOpensTheMainScreen() throws Exception {
        // With a readable device id, RegisterNewActivity registers directly; without one it only
        // keeps the fields, as in finishRegisterVerifiesTheSmsCodeAndRegisters.
        giveDeviceId();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_register_btn);
        RegisterNewActivity reg = openNext(RegisterNewActivity.class, login);
        // A unique account beginning with 13, used as the phone number.
        String phone = unique("13");
        fillRegisterNew(reg, phone, "pw");

        waitUntil(reg::isFinishing);
        assertNextIs(MainActivity.class, reg);
        assertEquals(app.getString(R.string.tip_register_success), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, pref(Constants.PREFS_PHONE));
        assertTrue(SharedPreferenceUtil.getBooleanPrefs(app, Constants.PREFS_IS_LOGINED, false));
        // Logs in at the server to learn the uID it gave the new account, then compares it with
        // the stored one.
        String uID = post("user/login", "account", phone, "password", "pw").getAsJsonObject("data").get("uID").getAsString();
        assertEquals(uID, pref(Constants.PREFS_UID));
    }

    @Test
    public void registrationAgreementOpensItsPage() {
        RegisterNewActivity reg = start(RegisterNewActivity.class);
        reg.findViewById(R.id.register_agreement_text).performClick();
        WebViewActivity page = openNext(WebViewActivity.class, reg);
        WebView web = page.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // startsWith is used because the agreement URL carries a query string after the path.
        assertTrue(url, url.startsWith("http://localhost:" + PORT + "/js/page/content/reg?"));

        // request(false) answers false to every method, so isForMainFrame is false: an error on
        // something inside the page must not hide the WebView.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), null); // a picture of the page fails
        assertEquals("the page stays", View.VISIBLE, web.getVisibility());
    }

    @Test
    public void registerMistakesAreShown() throws Exception {
        giveDeviceId();
        String taken = unique("13");
        // Registers the number first, so that the screen's own attempt is refused as a duplicate.
        register(taken, "pw");
        RegisterNewActivity reg = start(RegisterNewActivity.class);

        // The two field errors are checked without waiting; only the third attempt, with both
        // fields filled, goes to the server.
        fillRegisterNew(reg, "", "pw");
        assertEquals(app.getString(R.string.error_tip_empty_phone_no), errorOf(reg, R.id.register_phone_edit));
        fillRegisterNew(reg, taken, "");
        assertEquals(app.getString(R.string.error_tip_empty_pwd), errorOf(reg, R.id.register_pwd_edit));
        fillRegisterNew(reg, taken, "pw");
        waitUntil(() -> "this account is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        // None of the three attempts started another screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    // Choosing a country
    @Test
    public void countryListShowsTheShippedCountriesUnderTitlesAndATapReturnsOne() {
        DBCountryInfoMgr.getInstance(app).initTableData(); // as StartActivity's initCountryData does
        CountryChooseActivity choose = start(CountryChooseActivity.class);
        ListView list = choose.findViewById(R.id.list_view);
        ListAdapter rows = list.getAdapter();
        assertEquals("47 countries under 15 initials", 62, rows.getCount());
        View title = rows.getView(0, null, list);
        View first = rows.getView(1, null, list);
        // Row 0 is the A title row and row 1 is its first country, with the name and the dialling
        // code in separate views.
        assertEquals("A", textOf(title, R.id.area_title_tv));
        assertEquals("阿尔巴尼亚", textOf(first, R.id.area_country_name));
        assertEquals("+355", textOf(first, R.id.area_country_code));

        // Clicking the title row must not return a result, while clicking a country row finishes
        // the screen with one.
        list.performItemClick(title, 0, 0);
        assertFalse("a title row is no choice", choose.isFinishing());
        list.performItemClick(first, 1, 0);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("阿尔巴尼亚", result.getStringExtra("country_name"));
        // The code comes back as an int, without the plus sign that the row shows.
        assertEquals(355, result.getIntExtra("country_code", -1));
    }

    // Resetting the password by e-mail
    @Test
    public void resetByMailOpensTheMailSentScreen() throws Exception {
        // An e-mail account takes the mail reset path; a phone number goes to CheckPhoneActivity
        // instead, as the SMS test shows.
        String mail = unique("m") + "@example.com";
        register(mail, "pw");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_forget_pwd_tv);
        ResertPwdActivity reset = openNext(ResertPwdActivity.class, login);
        type(reset, R.id.reset_pwd_email, mail);
        click(reset, R.id.reset_pwd_next);

        waitUntil(reset::isFinishing);
        // openNext fails unless the next started screen is SendEmailSuccessActivity.
        openNext(SendEmailSuccessActivity.class, reset);
    }

    @Test
    public void resetByMailMistakesAreShown() {
        ResertPwdActivity reset = start(ResertPwdActivity.class);
        // This value is rejected on the screen itself, and the wait dialog is dismissed again.
        type(reset, R.id.reset_pwd_email, "no-mail");
        click(reset, R.id.reset_pwd_next);
        assertEquals(app.getString(R.string.error_invalid_email), errorOf(reset, R.id.reset_pwd_email));
        assertFalse("the wait dialog is gone", ShadowDialog.getLatestDialog().isShowing());

        // A well-formed address that no account uses is refused by the server, and the screen
        // stays open.
        type(reset, R.id.reset_pwd_email, unique("nobody") + "@example.com");
        click(reset, R.id.reset_pwd_next);
        waitUntil(() -> "no account has this e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
    }

    // Resetting the password by SMS
    @Test
    public void resetBySmsSetsANewPasswordThatLogsIn() throws Exception {
        String phone = unique("13");
        // A phone account, so the reset screen hands the number on to CheckPhoneActivity.
        String uID = register(phone, "old");
        ResertPwdActivity reset = start(ResertPwdActivity.class);
        type(reset, R.id.reset_pwd_email, phone);
        click(reset, R.id.reset_pwd_next);
        assertFalse("the wait dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        CheckPhoneActivity check = openNext(CheckPhoneActivity.class, reset);
        // The number typed on the reset screen arrives in CheckPhoneActivity's field.
        assertEquals(phone, textOf(check.getWindow().getDecorView(), R.id.phone_number));

        click(check, R.id.send_msg);
        // Advances the simulated main-looper clock by one second, so the countdown moves on
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59" + app.getString(R.string.second), textOf(check.getWindow().getDecorView(), R.id.send_msg));
        View send = check.findViewById(R.id.send_msg);
        // If this tap restarted the countdown, the button would show 59 again after the next
        // second; showing 58 proves the tap was ignored.
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // a tap during the countdown
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58" + app.getString(R.string.second), textOf(check.getWindow().getDecorView(), R.id.send_msg));
        waitForSmsId(check);
        // lastSmsCode reads the code the test server recorded for this number, as a user would
        // read it from the SMS.
        type(check, R.id.register_comfirm_comfirm_code, backend.lastSmsCode(phone));
        click(check, R.id.check_phone_tv);
        ModifyPwdActivity modify = openNext(ModifyPwdActivity.class, check);
        // The verified user's uID is passed on as the user_id extra.
        assertEquals(uID, modify.getIntent().getStringExtra("user_id"));

        type(modify, R.id.modify_pwd_et, "new");
        click(modify, R.id.modify_pwd_submit);
        waitUntil(modify::isFinishing);
        // After the new password is saved, the next screen is LoginActivity, and logging in with
        // the new password stores the same uID.
        LoginActivity login = logIn(openNext(LoginActivity.class, modify), phone, "new");
        waitUntil(login::isFinishing);
        assertEquals(uID, pref(Constants.PREFS_UID));
    }

    @Test
    public void resetBySmsMistakesAreShownAndStopTheCountdown() {
        CheckPhoneActivity check = start(CheckPhoneActivity.class);
        click(check, R.id.send_msg);
        // An empty number is rejected with a field error before any request, so no wait is needed.
        assertEquals(app.getString(R.string.error_tip_empty_phone_no), errorOf(check, R.id.phone_number));

        // unique with the prefix 19 gives a number for which the test server has no account.
        type(check, R.id.phone_number, unique("19"));
        click(check, R.id.send_msg);
        waitUntil(() -> "no account has this phone number".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the button text once the failure toast is shown; five simulated seconds later it
        // must be unchanged, so the failure stopped the countdown.
        String shown = textOf(check.getWindow().getDecorView(), R.id.send_msg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("the countdown stopped", shown, textOf(check.getWindow().getDecorView(), R.id.send_msg));

        ModifyPwdActivity modify = start(ModifyPwdActivity.class);
        click(modify, R.id.modify_pwd_submit);
        assertEquals(app.getString(R.string.error_password_required), errorOf(modify, R.id.modify_pwd_et));
    }

    // Screens nothing in the app opens
    @Test
    public void registerActivityRegistersAValidEmail() throws Exception {
        String mail = unique("r") + "@example.com";
        RegisterActivity reg = start(RegisterActivity.class);
        fillRegister(reg, mail, "pw", "pw");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer came
        // The account is confirmed by logging in at the server directly and expecting errorCode 0.
        assertEquals(0, post("user/login", "account", mail, "password", "pw").get("errorCode").getAsInt());
    }

    @Test
    public void registerActivityMistakesAreShown() {
        RegisterActivity reg = start(RegisterActivity.class);
        // Each mistake is rejected on the screen: first the address, then a confirmation that
        // differs from the password.
        fillRegister(reg, "no-mail", "pw", "pw");
        assertEquals(app.getString(R.string.error_invalid_email), errorOf(reg, R.id.register_email));
        fillRegister(reg, unique("r") + "@example.com", "pw", "other");
        assertEquals(app.getString(R.string.error_different_password), errorOf(reg, R.id.register_confirm_password));
        assertNull("no screen opens over the mistakes", shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void registerActivityShowsServerAndNetworkErrors() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        // The screen shows the server's error message as the toast even without a data object.
        sendRequestsTo("http://localhost:" + PORT + "/js/user/email/register"); // an error with no data object
        fillRegister(reg, unique("r") + "@example.com", "pw", "pw");
        waitUntil(() -> "the account is empty".equals(ShadowToast.getTextOfLatestToast()));

        // Replaces the earlier redirect; the resulting network error gives tip_register_failed and
        // dismisses the wait dialog.
        sendRequestsTo("http://localhost:1/js/user/register"); // nothing listens there
        fillRegister(reg, unique("r") + "@example.com", "pw", "pw");
        waitUntil(() -> app.getString(R.string.tip_register_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void finishRegisterVerifiesTheSmsCodeAndRegisters() throws Exception {
        String phone = unique("13");
        fillRegisterNew(start(RegisterNewActivity.class), phone, "pw"); // no device id: it only keeps the fields
        // Although it is started without extras, this screen shows the number typed on
        // RegisterNewActivity, so that screen must have kept it where this one reads it.
        FinishRegisterActivity finish = start(FinishRegisterActivity.class);
        assertEquals(phone, textOf(finish.getWindow().getDecorView(), R.id.show_phone_number));

        // No click comes before the wait, so the screen requests the SMS code by itself when it
        // starts.
        waitForSmsId(finish);
        type(finish, R.id.finish_register_code, backend.lastSmsCode(phone));
        click(finish, R.id.finish_register);
        waitUntil(finish::isFinishing);
        assertNextIs(MainActivity.class, finish);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // The uID the server gave the account must be the one stored for the logged-in user.
        String uID = post("user/login", "account", phone, "password", "pw").getAsJsonObject("data").get("uID").getAsString();
        assertEquals(uID, pref(Constants.PREFS_UID));
    }

    @Test
    public void grouponExamTipStartsTheMainScreen() {
        GrouponExamTipActivity tip = start(GrouponExamTipActivity.class);
        click(tip, R.id.group_exam_tip);
        assertNextIs(MainActivity.class, tip);
    }

    // ---- helpers ----

    private static String register(String account, String password) throws Exception {
        // Registers through the mail endpoint whatever the account looks like and returns
        // data.uID; an answer without a data object ends in an exception.
        return post("user/email/register", "account", account, "password", password)
                .getAsJsonObject("data").get("uID").getAsString();
    }

    /**
     * No intent extras are given, so screens that read extras see none.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for the screen from's next started activity, checks it is screen and builds it from that Intent. */
    private static <T extends Activity> T openNext(Class<T> screen, Activity from) {
        // peek first, so the Intent stays queued while waiting; getNextStartedActivity then
        // removes it, so a later check sees the start after it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void assertNextIs(Class<? extends Activity> screen, Activity from) {
        // This does not wait: every caller uses it after waitUntil or after a click that starts
        // the screen at once. If nothing was started, next is null and the test fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns the same activity, so a call can be chained into another logIn or a wait.
     */
    private static LoginActivity logIn(LoginActivity login, String account, String password) {
        type(login, R.id.login_email, account);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login_sign_in_btn);
        return login;
    }

    private static void fillRegisterNew(RegisterNewActivity reg, String phone, String password) {
        type(reg, R.id.register_phone_edit, phone);
        type(reg, R.id.register_pwd_edit, password);
        click(reg, R.id.register_next_text);
    }

    private static void fillRegister(RegisterActivity reg, String mail, String password, String confirm) {
        type(reg, R.id.register_email, mail);
        type(reg, R.id.register_password, password);
        type(reg, R.id.register_confirm_password, confirm);
        click(reg, R.id.register_btn);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field shows no error, so an assertEquals with an expected message then
     * fails.
     */
    private static String errorOf(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * An instance method because it reads the instance field app.
     */
    private String pref(String key) {
        return SharedPreferenceUtil.getStringPrefs(app, key);
    }

    /** The SMS screens show nothing when sms/post succeeds: wait until they hold the smsId it answered. */
    private static void waitForSmsId(Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so each SMS screen must declare
        // smsId itself.
        Field smsId = screen.getClass().getDeclaredField("smsId");
        smsId.setAccessible(true);
        waitUntil(() -> {
            try {
                // Only the empty string keeps the wait going; a null value ends it.
                return !"".equals(smsId.get(screen));
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is wrapped.
                throw new RuntimeException(e);
            }
        });
    }

    /** Sends the app's requests to url instead of the stand-in's answer to them. */
    private void sendRequestsTo(String url) throws Exception {
        Field queue = HttpUtil.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        // HurlStack's rewriter maps every URL to url, so each later request the app sends through
        // this HttpUtil instance goes there, whatever its path.
        queue.set(HttpUtil.getInstance(app), Volley.newRequestQueue(app, new HurlStack(original -> url)));
    }

    private void giveDeviceId() {
        // The permission is granted first, so the screens can read the device id set on the
        // TelephonyManager shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
    }
}
