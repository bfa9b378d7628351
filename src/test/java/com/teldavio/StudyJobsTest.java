package com.teldavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.hschinese.R;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.activity.ExamTimeChooseActivity;
import com.teldavio.views.activity.AllReportActivity;
import com.teldavio.views.activity.GroupIntroduceActivity;
import com.teldavio.views.activity.LevelChooseActivity;
import com.teldavio.views.activity.LoginActivity;
import com.teldavio.views.activity.MainActivity;
import com.teldavio.views.activity.PractiseActivity;
import com.teldavio.views.activity.ReportActivity;
import com.teldavio.views.activity.SimulatedExamPaperListActivity;
import com.teldavio.views.activity.SpecialExerciseMainActivity;
import com.teldavio.views.fragment.DCTFragment;
import com.teldavio.views.fragment.EssayTopicFragment;
import com.teldavio.views.fragment.XZTFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Level and exam date, simulated exam papers and groups, special training units, study-plan tasks. */
public class StudyJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A first login (no level yet) leads to the levels; HSK4 and "start" store the level and paper 9 and open the exam. */
    @Test
    public void chooseLevelAndStart() throws Exception {
        String account = unique("lv");
        post("user/email/register", "account", account, "password", "pw");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("pw");
        login.findViewById(R.id.login_sign_in_btn).performClick();
        // Sign-in waits for the server, so the next screen is started only later.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        LevelChooseActivity levels = open(LevelChooseActivity.class, shadowOf(login).getNextStartedActivity());
        levels.findViewById(R.id.level_choose_4).performClick();
        ExamTimeChooseActivity time = open(ExamTimeChooseActivity.class, shadowOf(levels).getNextStartedActivity());
        time.findViewById(R.id.exam_time_choose_start).performClick();
        // The exam is started only after the paper has been created and the screen finishes, so
        // the started activity is read after that.
        waitUntil(time::isFinishing);

        assertStarted(PractiseActivity.class, shadowOf(time).getNextStartedActivity());
        assertEquals("104", pref(Constants.PREFS_HSK_EGID));
        assertEquals("9", pref(Constants.PREFS_HSK_EPID));
        assertEquals(3, SharedPreferenceUtil.getIntPrefs(app, Constants.PREFS_HSK_GROUP_SIZE, 0));
        JsonObject user = post("user/login", "account", account, "password", "pw").getAsJsonObject("data");
        assertEquals(4, user.get("level").getAsInt());
        assertNotEquals(0, paper(user.get("uID").getAsString()).get("userPaper").getAsInt());
    }

    /** Choosing the level, when the levels come back as an error without data: its message shows and the wait dialog closes. */
    @Test
    public void levelListErrorShowsItsMessage() throws Exception {
        onlyAnswer("level/list", "{\"errorCode\":2001,\"message\":\"busy\"}");
        Robolectric.buildActivity(LevelChooseActivity.class).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
    }

    /** Starting the first paper without a stored user: the login screen opens, a toast asks to log in, no exam opens. */
    @Test
    public void startWithoutUserAsksForLogin() {
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_LEVEL, 4);
        ExamTimeChooseActivity time = tapStartOnExamTime();
        Intent login = shadowOf(time).getNextStartedActivity();
        assertStarted(LoginActivity.class, login);
        assertTrue(login.getBooleanExtra("is_finish", false));
        // The toast is shown some time after the login screen has been started.
        waitUntil(() -> "未登录或登录过时，请重新登录。".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    /** Starting, when creating the first paper fails on the way: the wait dialog closes and no exam opens. */
    @Test
    public void startWhenThePaperRequestFailsClosesTheWait() throws Exception {
        loggedInUser();
        onlyAnswer("level/select", "{\"errorCode\":0,\"message\":\"ok\",\"egID\":\"104\"}"); // createpaper: HTTP 404
        ExamTimeChooseActivity time = tapStartOnExamTime();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    /** Starting with a stored user the server does not know: the paper is refused, no exam opens, the wait dialog closes. */
    @Test
    public void startWithAnUnknownUserOpensNoExam() {
        // A uID the server does not know, so creating the paper is refused.
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_UID, "999999");
        ExamTimeChooseActivity time = tapStartOnExamTime();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    /** The home tab lists the plan's tasks and the stored exam date; a picked date is stored with its exam group. */
    @Test
    public void homeTabTasksAndExamDate() throws Exception {
        loggedInUser();
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_LEVEL, 4);
        // The exam time is stored as a string of seconds, in the form seconds() returns.
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_EXAM_TIME, "" + seconds(2026, 6, 20));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View home = main.get().getSupportFragmentManager().findFragmentByTag("main").getView();
        assertEquals("设定考试日期", text(firstRow(home.findViewById(R.id.main_task_list)), R.id.task_title));
        assertEquals("4", text(home, R.id.new_task_number));
        assertEquals("考试时间：2026-06-20", text(home, R.id.choose_date_tv));

        home.findViewById(R.id.choose_date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(2026, Calendar.DECEMBER, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("" + seconds(2026, 12, 5), pref(Constants.PREFS_EXAM_TIME));
        // The exam group is stored once the server answers, after the exam time has already been
        // saved.
        waitUntil(() -> "104".equals(pref(Constants.PREFS_HSK_EGID)));
        // The home tab reads the exam date again only on resume.
        main.pause().resume();
        assertEquals("考试时间：2026-12-05", text(home, R.id.choose_date_tv));
    }

    /** Rule: the simulated exam before any exam date asks for one, then opens the date picker. */
    @Test
    public void examWithoutDateAsksForDate() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.simulate_exam_layout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先设置考试时间", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The paper list; a new paper's introduction shows its description, then the exam opens. */
    @Test
    public void paperListIntroductionAndExam() throws Exception {
        String uID = levelUser();
        SimulatedExamPaperListActivity list = Robolectric.buildActivity(SimulatedExamPaperListActivity.class).setup().get();
        View row = firstRow(list.findViewById(R.id.exam_paper_list));
        assertEquals("HSK四级模拟试卷一", text(row, R.id.exam_title));
        row.findViewById(R.id.start_exam_tv).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertNotEquals(0, paper(uID).get("userPaper").getAsInt());
        assertEquals(1, SharedPreferenceUtil.getIntPrefs(app, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 0));

        GroupIntroduceActivity intro = open(GroupIntroduceActivity.class, shadowOf(list).getNextStartedActivity());
        // The description arrives asynchronously, after the screen is set up.
        waitUntil(() -> text(intro.getWindow().getDecorView(), R.id.introduce_text).startsWith("本试卷分三组"));
        intro.findViewById(R.id.start_exam).performClick();
        assertStarted(PractiseActivity.class, shadowOf(intro).getNextStartedActivity());
    }

    /** The paper list, when it comes back as an error without data: the screen stays and its wait dialog closes. */
    @Test
    public void paperListErrorKeepsTheScreen() throws Exception {
        levelUser();
        onlyAnswer("exam/group/paperlist", "{\"errorCode\":3001,\"message\":\"unknown user\"}");
        Robolectric.buildActivity(SimulatedExamPaperListActivity.class).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The introduction, when the group description comes back as an error page, not JSON: the introduction stays, empty. */
    @Test
    public void descriptionErrorPageKeepsTheIntroduction() throws Exception {
        loggedInUser();
        onlyAnswer("exam/group/description", "<html>Bad Gateway</html>");
        GroupIntroduceActivity intro = Robolectric.buildActivity(GroupIntroduceActivity.class).setup().get();
        // An error page changes nothing visible, so the wait is on the logged response instead.
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("description - response")));
        assertEquals("", text(intro, R.id.introduce_text));
    }

    /** Branches for a paper the user has: continue after the server's last group, or restart it afresh. */
    @Test
    public void continueOrRestartAPaper() throws Exception {
        String uID = examUser();
        post("exam/synchronous", "uID", uID, "epID", "9", "records", "5001:1:1:3:5:9101|", "token", unique("t"));
        SimulatedExamPaperListActivity list = Robolectric.buildActivity(SimulatedExamPaperListActivity.class).setup().get();
        View start = firstRow(list.findViewById(R.id.exam_paper_list)).findViewById(R.id.start_exam_tv);

        start.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Continuing stores the position after the last group the server holds. Restarting, below,
        // puts it back to 1 and resets the paper's number to 0.
        assertEquals(2, SharedPreferenceUtil.getIntPrefs(app, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 0));
        assertStarted(GroupIntroduceActivity.class, shadowOf(list).getNextStartedActivity());

        start.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(1, SharedPreferenceUtil.getIntPrefs(app, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 0));
        assertEquals(0, paper(uID).get("number").getAsInt());
    }

    /** Group 1 of paper 9 answered page by page; its report uploads the answers; continue loads group 2. */
    @Test
    public void groupExamReportAndNextGroup() throws Exception {
        String uID = examUser();
        ActivityController<PractiseActivity> practise = Robolectric.buildActivity(PractiseActivity.class).setup();
        PractiseActivity exam = practise.get();
        answer(exam, R.id.dct_right, 1, 1, 2);
        swipeOn(exam);

        // The exam is paused while its report is shown. Resuming it at the end is what loads the
        // next group.
        practise.pause();
        ReportActivity report = open(ReportActivity.class, shadowOf(exam).getNextStartedActivity());
        // An empty upload set for paper 9 means the report has sent the group's answers. The score
        // is read from the server only after that.
        waitUntil(() -> DBAnswerRecordMgr.getInstance().getUploadData(false, 9, 901).isEmpty());
        JsonObject result = post("exam/report", "uID", uID, "epID", "9").getAsJsonObject("data");
        assertEquals(20, result.get("score").getAsInt());
        assertEquals(4, result.getAsJsonArray("groups").get(0).getAsJsonObject().get("rights").getAsInt());

        report.findViewById(R.id.report_act_continue_test).performClick();
        assertStarted(GroupIntroduceActivity.class, shadowOf(report).getNextStartedActivity());
        // On resume the exam goes on to group 2, whose first of three topics is the reading topic.
        practise.resume();
        waitUntil(() -> "阅读".equals(text(exam, R.id.common_topic_title)));
        // Group 2 opens on the first of its three topics.
        assertEquals("1/3", text(exam, R.id.common_topic_ratio));
    }

    /** The last group's report: "continue" opens all reports and closes the exam. */
    @Test
    public void lastGroupEndsOnAllReports() throws Exception {
        examUser();
        // Position 3 is the last group of a paper with three groups, as examUser stores.
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_CURRENT_GROUP_POSITION, 3);
        PractiseActivity exam = Robolectric.buildActivity(PractiseActivity.class).setup().get();
        waitUntil(() -> "书写".equals(text(exam, R.id.common_topic_title)));
        exam.findViewById(R.id.practise_goto_report).performClick();
        ReportActivity report = open(ReportActivity.class, shadowOf(exam).getNextStartedActivity());
        report.findViewById(R.id.report_act_continue_test).performClick();
        assertStarted(AllReportActivity.class, shadowOf(report).getNextStartedActivity());
        assertTrue(exam.isFinishing());
    }

    /** When the topics do not come (a paper the stand-in refuses, no stand-in): a toast, and the screen closes. */
    @Test
    public void failedTopicRequestsCloseTheScreen() throws Exception {
        examUser();
        // A paper the server refuses. The topics never come, so the screen must close by itself.
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_HSK_EPID, "99");
        PractiseActivity refused = Robolectric.buildActivity(PractiseActivity.class).setup().get();
        waitUntil(refused::isFinishing);

        // With the backend gone, both the exam and the special training must close, and the exam
        // shows the network error toast.
        stopBackend();
        PractiseActivity exam = Robolectric.buildActivity(PractiseActivity.class).setup().get();
        waitUntil(exam::isFinishing);
        assertEquals(app.getString(R.string.error_network_unavailable), ShadowToast.getTextOfLatestToast());
        PractiseActivity training = Robolectric.buildActivity(PractiseActivity.class,
                new Intent().putExtra("practise_type", 1).putExtra("id", 401)).setup().get();
        waitUntil(training::isFinishing);
    }

    /** A group opened again comes from the local database, with the answers given before. */
    @Test
    public void groupReopensFromTheDatabaseWithItsAnswers() throws Exception {
        examUser();
        ActivityController<PractiseActivity> first = Robolectric.buildActivity(PractiseActivity.class).setup();
        answer(first.get(), R.id.dct_wrong, 2);
        next(first.get());
        // The first screen is fully destroyed, so the second screen can only get its answers from
        // the local database.
        first.pause().stop().destroy();

        PractiseActivity again = Robolectric.buildActivity(PractiseActivity.class).setup().get();
        assertChosen(page(again, DCTFragment.class).getView().findViewById(R.id.dct_wrong));
        next(again);
        ViewGroup items = page(again, XZTFragment.class).getView().findViewById(R.id.dct_view_container);
        // Choice 2 is the one given by the answer() call above.
        assertChosen(items.getChildAt(2).findViewById(R.id.choice_text_layout));
    }

    /** Special training, when the unit list comes back as an error without data: the screen stays and its wait dialog closes. */
    @Test
    public void unitListErrorKeepsTheScreen() throws Exception {
        trainingUser();
        onlyAnswer("practice/list", "{\"errorCode\":2001,\"message\":\"busy\"}");
        Robolectric.buildActivity(SpecialExerciseMainActivity.class).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A special training unit answered through to its report; the unit list counts the right answers. */
    @Test
    public void specialTrainingUnit() throws Exception {
        trainingUser();
        ActivityController<SpecialExerciseMainActivity> special = Robolectric.buildActivity(SpecialExerciseMainActivity.class).setup();
        ListView units = special.get().findViewById(R.id.special_item_list);
        // The count shows right answers over the unit's questions. Four answers are given below:
        // one true/false, one choice and two questions.
        assertEquals("听力(0/4)", text(firstRow(units), R.id.special_training_item_tv));
        firstRow(units).performClick();
        Intent open = shadowOf(special.get()).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("practise_type", -1));
        PractiseActivity training = open(PractiseActivity.class, open);
        answer(training, R.id.dct_wrong, 1, 2, 2);
        swipeOn(training);

        special.pause();
        open(ReportActivity.class, shadowOf(training).getNextStartedActivity());
        waitUntil(() -> DBAnswerRecordMgr.getInstance().getUploadData(true, -1, -1).isEmpty());
        special.resume();
        // The count is read again only after the report's upload and the list screen's resume.
        waitUntil(() -> "听力(4/4)".equals(text(firstRow(units), R.id.special_training_item_tv)));
    }

    /** Special training's arrows: "next" on the last topic stays there, so "translate" shows that topic's translation. */
    @Test
    public void nextOnLastTopicStaysThere() throws Exception {
        PractiseActivity training = unit().get();
        next(training);
        // The third call is made on the last of the unit's three topics and must leave that topic
        // shown.
        next(training);
        next(training);
        training.findViewById(R.id.practise_goto_translate_tv).performClick();
        assertEquals("1.Eighteen: C 十八岁.\n2.Work in a bank: C.", text(training, R.id.translate_msg));
    }

    /** Back from another screen, the arrows and "translate" go on from the topic shown. */
    @Test
    public void returnKeepsTheTopicShown() throws Exception {
        // The unit opens with its first topic already shown.
        ActivityController<PractiseActivity> training = unit();
        next(training.get());
        // Leaving and coming back must not reset the pager to the first topic.
        training.pause().resume();
        training.get().findViewById(R.id.practise_goto_translate_tv).performClick();
        assertEquals("Changing a room and showing a passport: a hotel, B 宾馆.", text(training.get(), R.id.translate_msg));
    }

    /** A study-plan task answered through to its report; its progress rises and the finished task no longer opens. */
    @Test
    public void studyPlanTask() throws Exception {
        trainingUser();
        ActivityController<SpecialExerciseMainActivity> special = Robolectric.buildActivity(SpecialExerciseMainActivity.class).setup();
        ((TabHost) special.get().findViewById(R.id.special_tabhost)).setCurrentTab(1); // Robolectric's TabHost has no tab views to tap
        ListView plan = special.get().findViewById(R.id.study_plan_list);
        assertEquals("听力练习", text(firstRow(plan), R.id.type_text));
        // Two answers are given below, the true/false topic and the choice topic, so the task ends
        // at 2/2.
        assertEquals("0/2", text(firstRow(plan), R.id.task_progress_tv));
        firstRow(plan).performClick();
        Intent open = shadowOf(special.get()).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("practise_type", -1));
        PractiseActivity practise = open(PractiseActivity.class, open);
        answer(practise, R.id.dct_wrong, 1);
        swipeOn(practise);

        special.pause();
        open(ReportActivity.class, shadowOf(practise).getNextStartedActivity());
        waitUntil(() -> DBAnswerRecordMgr.getInstance().getUploadData(true, -1, -1).isEmpty());
        special.resume();
        waitUntil(() -> "2/2".equals(text(firstRow(plan), R.id.task_progress_tv)));
        // A finished task keeps its row but loses its click listener.
        assertFalse(firstRow(plan).hasOnClickListeners());
    }

    /** A user after level/select (level 4, an exam date), with the exam group in the prefs. */
    private String levelUser() throws Exception {
        String uID = loggedInUser();
        // planTime is given as year/month/day without leading zeros.
        post("level/select", "uID", uID, "levelID", "4", "planTime", "2026/6/20");
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_HSK_EGID, "104");
        return uID;
    }

    /** A level user with paper 9 created, as after ExamTimeChooseActivity. */
    private String examUser() throws Exception {
        String uID = levelUser();
        post("exam/group/createpaper", "uID", uID, "epID", "9", "egID", "104");
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_HSK_EPID, "9");
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_GROUP_SIZE, 3);
        media("5001", "5002", "5003", "500301", "500302");
        return uID;
    }

    private void trainingUser() throws Exception {
        loggedInUser();
        SharedPreferenceUtil.setIntSharedPrefs(app, Constants.PREFS_HSK_LEVEL, 4);
        media("6001", "6002", "6003", "600301", "600302");
    }

    /** Special training unit 401 (listening) opened, with its first topic shown. */
    private ActivityController<PractiseActivity> unit() throws Exception {
        trainingUser();
        ActivityController<PractiseActivity> training = Robolectric.buildActivity(PractiseActivity.class,
                new Intent().putExtra("practise_type", 1).putExtra("id", 401)).setup();
        waitUntil(() -> page(training.get(), DCTFragment.class) != null);
        return training;
    }

    /** The audio of these topics, which the topic screens play through MediaPlayer. */
    private static void media(String... eids) {
        for (String eid : eids) {
            // Robolectric's MediaPlayer fails on a data source it has no info for. Each topic's
            // audio is registered with a 3000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:18089/media/" + eid + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    /** The exam time screen as the level choice opens it, its start tapped. */
    private static ExamTimeChooseActivity tapStartOnExamTime() {
        // origin_from "1" is what the level choice passes to this screen.
        ExamTimeChooseActivity time = Robolectric.buildActivity(ExamTimeChooseActivity.class,
                new Intent().putExtra("origin_from", "1")).setup().get();
        time.findViewById(R.id.exam_time_choose_start).performClick();
        return time;
    }

    /** Paper 9 as the stand-in lists it for the user. */
    private static JsonObject paper(String uID) throws Exception {
        // The first entry of the group's paper list is taken as paper 9.
        return post("exam/group/paperlist", "uID", uID, "egID", "104").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The topic screen of this type among the pager's pages, null until it is there. */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // The pager's topic screens are children of a host fragment, so each top-level fragment's
        // child manager is searched.
        for (Fragment host : fragments(activity.getSupportFragmentManager())) {
            for (Fragment p : fragments(host.getChildFragmentManager())) {
                // Pages that exist but have no view yet are skipped. A non-null result can
                // therefore always be searched with findViewById.
                if (type.isInstance(p) && p.getView() != null) {
                    return type.cast(p);
                }
            }
        }
        return null;
    }

    /** The manager's fragments; the support library answers null until one has been added. */
    private static List<Fragment> fragments(FragmentManager manager) {
        // Older support libraries return null here until a fragment has been added, which would
        // break the loops in page().
        return manager.getFragments() == null ? Collections.<Fragment>emptyList() : manager.getFragments();
    }

    /**
     * Answers the listening topics page by page: the true/false topic by its button, the choice topic by a choice and,
     * when given, the questions of the multi-question topic by their choices.
     */
    private static void answer(FragmentActivity activity, int dctButton, int choice, int... questionChoices) {
        waitUntil(() -> page(activity, DCTFragment.class) != null);
        page(activity, DCTFragment.class).getView().findViewById(dctButton).performClick();
        next(activity);
        ((ViewGroup) page(activity, XZTFragment.class).getView().findViewById(R.id.dct_view_container))
                .getChildAt(choice).performClick();
        // The multi-question topic is a third page, reached only when question choices are given.
        if (questionChoices.length > 0) {
            next(activity);
            ViewGroup questions = page(activity, EssayTopicFragment.class).getView().findViewById(R.id.practise_multi_subtopics_main);
            for (int i = 0; i < questionChoices.length; i++) {
                ((ViewGroup) questions.getChildAt(i)).getChildAt(1 + questionChoices[i]).performClick(); // after the title
            }
        }
    }

    /** The "next" arrow; the pager's scroll animation is run to its end as drawn frames would. */
    private static void next(FragmentActivity activity) {
        activity.findViewById(R.id.practise_next_img).performClick();
        ViewPager pager = activity.findViewById(R.id.main_viewpage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No frames are drawn here, so the pager's scroll is stepped by hand once the clock has
        // passed the animation. The first computeScroll jumps the scroller to its final position
        // and marks it finished. The second sees it finished and completes the page change.
        pager.computeScroll();
        pager.computeScroll();
    }

    /** A finger dragging the pager on (past the last page this opens the report). */
    private static void swipeOn(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.main_viewpage);
        pager.beginFakeDrag();
        // Dragging left moves to the next page. On the last page this is what opens the report.
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
    }

    private static <T extends Activity> T open(Class<T> activity, Intent intent) {
        assertStarted(activity, intent);
        // The activity is built with the intent that was started, so its extras reach it.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        // Only the component's class name is compared, so an intent with no component fails here
        // with an exception.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    private static View firstRow(ListView list) {
        waitUntil(() -> {
            // Each round moves the clock a little so the adapter's posted updates and the layout
            // run. The list has no child views until it is laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() > 0;
        });
        return list.getChildAt(0);
    }

    /** Taps a dialog button; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button click only posts the dialog's listener to the main looper. Until the looper
        // idles, the listener, and any dialog it opens, has not run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertChosen(View choice) {
        // A chosen answer is recognised by the focused frame drawable set as its background.
        assertEquals(R.drawable.round_corner_frame_focus_btn, shadowOf(choice.getBackground()).getCreatedFromResId());
    }

    private String pref(String key) {
        return SharedPreferenceUtil.getStringPrefs(app, key);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static long seconds(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Without clear() the current hour, minute, second and millisecond would remain. Two calls
        // for the same day would then differ and never match the stored exam time.
        c.clear();
        // Calendar months start at 0, so month 12 becomes Calendar.DECEMBER, which is 11. The
        // result is in seconds, not milliseconds, because that is how the exam time is stored in
        // the prefs.
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / 1000;
    }
}
