/*
 * Drives the training report and the paper's report from end to end. Answers are entered through
 * TopicJobsTest's helpers, and the intent the practice screen starts is used to build
 * ReportActivity. Its upload is checked by polling the local training records until they are empty
 * and then reading the posted lists. AllReportActivity is opened with paper 9 in prefs, and its
 * review buttons start PractiseActivity, whose topics are read back from the static
 * SpecialTrainPractiseFragment.mTrainingTopics. onlyAnswer overrides the report endpoint to reach
 * the empty-answer and left-screen paths of the loading dialog.
 */
package com.teldavio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.activity.AllReportActivity;
import com.teldavio.views.activity.PractiseActivity;
import com.teldavio.views.activity.ReportActivity;
import com.teldavio.views.fragment.SpecialTrainPractiseFragment;
import com.teldavio.views.widget.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static com.teldavio.TopicJobsTest.answer;
import static com.teldavio.TopicJobsTest.nextPage;
import static com.teldavio.TopicJobsTest.openPractise;
import static com.teldavio.TopicJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training report; the paper's report and the reviews of its wrong or all topics. */
public class ReportJobsTest extends AppTestBase {

    /**
     * Before each test, the audio setup from TopicJobsTest is run, since the practice pages here
     * are the ones that class drives.
     */
    @Before
    public void audio() {
        TopicJobsTest.registerAudio();
    }

    @Test
    public void report_showsRightOfTotalAndTime_uploads_aNumberReopensItsTopicInReview() throws Exception {
        String uID = loggedInUser();
        ActivityController<PractiseActivity> practise = openPractise(1, "id", 401);
        // Answers right, wrong, right, so the ring shows 2 of 3.
        ReportActivity report = answerAndOpenReport(practise.get(), true, false, true);

        RoundProgressBar ring = report.findViewById(R.id.report_act_correct_rate_progress);
        assertEquals(3, ring.getMax());
        assertEquals(2, progress(ring));
        assertTrue(text(report, R.id.total_time).matches("00:0[1-5]")); // the topics' seconds: over 1 s on the first
        // The upload runs in the background; the local training records being gone marks it as
        // done.
        waitUntil(() -> DBAnswerRecordMgr.getInstance().getUploadData(true, -1, -1).isEmpty());
        JsonObject unit = post("practice/list", "uID", uID, "level", "4").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("401 3/4", unit.get("id").getAsString() + " " + unit.get("rights") + "/" + unit.get("total"));

        ViewGroup numbers = report.findViewById(R.id.report_act_error_topic_gridview);
        // The second number in the grid is topic index 1; clicking it closes the report and
        // returns the practice screen to that page in review.
        numbers.getChildAt(1).findViewById(R.id.error_topic_gv_item_text).performClick();
        assertTrue(report.isFinishing());
        // Pause and resume let the practice screen act on what the report left for it before its
        // page is checked.
        practise.pause().resume();
        assertEquals(1, ((ViewPager) practise.get().findViewById(R.id.main_viewpage)).getCurrentItem());
        assertEquals("Changing a room and showing a passport: a hotel, B 宾馆.", review(practise.get()));
    }

    /** The training report reopened after the app's process restarted, when the topics held in memory are gone. */
    @Test
    public void trainingReportWithoutItsTopics_isEmpty() {
        // Clearing the static list mimics a restarted process; the report must then open with an
        // empty ring (max 0) instead of failing.
        SpecialTrainPractiseFragment.mTrainingTopics = null;
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReportActivity.class).putExtra("is_training", true)).setup().get();
        assertEquals(0, ((RoundProgressBar) report.findViewById(R.id.report_act_correct_rate_progress)).getMax());
    }

    @Test
    public void taskReport_uploadsToThePlan_continueClosesThePractice() throws Exception {
        String uID = loggedInUser();
        ActivityController<PractiseActivity> practise = openPractise(0, "taskId", 11);
        // Two right answers complete task 11, so the plan list shows 2/2.
        ReportActivity report = answerAndOpenReport(practise.get(), true, true);

        waitUntil(() -> DBAnswerRecordMgr.getInstance().getUploadData(true, -1, -1).isEmpty());
        JsonObject task = post("plan/list", "uID", uID, "entry", "2").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("11 2/2", task.get("taskID") + " " + task.get("progress") + "/" + task.get("total"));

        report.findViewById(R.id.report_act_continue_test).performClick();
        // Continue ends the report with result code 101.
        assertEquals(101, shadowOf(report).getResultCode());
        // The code is handed back to the practice screen, which must finish on 101.
        shadowOf(practise.get()).receiveResult(report.getIntent(), 101, null);
        assertTrue(practise.get().isFinishing());
    }

    @Test
    public void allReport_showsThePapersGroups_reviewsListTheWrongOrAllTopics() throws Exception {
        String uID = loggedInUser();
        post("exam/group/createpaper", "uID", uID, "epID", "9", "egID", "104");
        // Each record holds six ':' fields; the fifth fields add up to 5+0+5+0+10 = 20, the total
        // shown below.
        post("exam/synchronous", "uID", uID, "epID", "9", "token", unique("t"), "records",
                "5001:1:1:10:5:9101|5002:A:0:12:0:9102|500301:B:1:8:5:9103|500302:A:0:9:0:9103|5007:BCA:1:20:10:9301|");
        AllReportActivity report = openAllReport();
        ViewGroup groups = report.findViewById(R.id.all_report_groups);
        waitUntil(() -> groups.getChildCount() == 3);
        assertEquals("模拟考试\n20", text(report, R.id.all_report_score));
        // Listening counts 2 rights out of its 4 records: 5001 and 500301 right, 5002 and 500302
        // wrong.
        assertEquals("听力    2/4", ((TextView) groups.getChildAt(0)).getText().toString());
        assertEquals("阅读    0/6", ((TextView) groups.getChildAt(1)).getText().toString());
        assertEquals("书写    1/4", ((TextView) groups.getChildAt(2)).getText().toString());

        PractiseActivity wrong = openReview(report, R.id.all_report_analysis_err);
        // 5003 is listed as the parent of the wrong sub-question 500302, next to the wrong 5002.
        assertEquals("错题解析 5002 5003", listing(wrong));
        assertEquals(topic(0).getReviews(), review(wrong));
        nextPage(wrong); // a topic with sub-questions shows their reviews in turn
        // Sub-question reviews are numbered from 1 and joined by newlines.
        assertEquals("1." + topic(1).getChildren().get(0).getReviews() + "\n2." + topic(1).getChildren().get(1).getReviews(),
                review(wrong));

        PractiseActivity all = openReview(report, R.id.all_report_analysis_all);
        // The "all" review lists each of the paper's ten topics, not only the synced ones.
        assertEquals("全部解析 5001 5002 5003 5004 5005 5006 5007 5008 5009 5010", listing(all));
        assertEquals(topic(0).getReviews(), review(all));
    }

    @Test
    public void noReportYet_toastsTheMessage_noWrongTopics_toastsAndCloses() throws Exception {
        loggedInUser(); // no paper created, nothing synced
        AllReportActivity report = openAllReport();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Without a created paper, the server's message itself becomes the toast.
        assertEquals("create paper 9 first", ShadowToast.getTextOfLatestToast());

        PractiseActivity wrong = openReview(report, R.id.all_report_analysis_err);
        // With no wrong topics, the review screen closes itself at once.
        assertTrue(wrong.isFinishing());
        assertEquals("没有错题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReportAnswer_closesTheWait() throws Exception {
        // An empty body for exam/report must still end the loading dialog.
        onlyAnswer("exam/report", "");
        openAllReport();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportLeftWhileLoading_closesTheWait() throws Exception {
        onlyAnswer("exam/report", null);
        ActivityController<AllReportActivity> report = Robolectric.buildActivity(AllReportActivity.class).setup();
        // Leaving the screen while the report request is pending must dismiss the dialog it
        // showed.
        report.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Answers the pages right or wrong in turn (over a second on the first one) and opens the report. */
    private static ReportActivity answerAndOpenReport(PractiseActivity practise, boolean... right) throws Exception {
        // right[i] is read for each topic, so the caller must pass at least as many values as
        // there are topics.
        List<Topic> topics = SpecialTrainPractiseFragment.mTrainingTopics;
        // The sleep makes the first topic take over a second, giving a total time from 00:01 to
        // 00:05.
        Thread.sleep(1200); // the topics time themselves with System.currentTimeMillis()
        for (int i = 0; i < topics.size(); i++) {
            answer(page(practise, i), topics.get(i), right[i]);
            // Moving on from the last page starts the report, whose intent is read next.
            nextPage(practise);
        }
        Intent it = shadowOf(practise).getNextStartedActivity();
        return Robolectric.buildActivity(ReportActivity.class, it).setup().get();
    }

    /** The paper's report, opened as SettingFragment does once exam/official/last gave the paper. */
    private static AllReportActivity openAllReport() {
        // The paper id must be stored before setup, because the report starts loading while it is
        // being created.
        SharedPreferenceUtil.setStringSharedPrefs(RuntimeEnvironment.getApplication(), Constants.PREFS_HSK_EPID, "9");
        return Robolectric.buildActivity(AllReportActivity.class).setup().get();
    }

    private static PractiseActivity openReview(AllReportActivity report, int action) {
        report.findViewById(action).performClick();
        // The review screen is built from the intent that the click started.
        return TopicJobsTest.start(shadowOf(report).getNextStartedActivity()).get();
    }

    /** The text of the practice screen's review panel, which must be showing. */
    private static String review(PractiseActivity practise) {
        TextView msg = practise.findViewById(R.id.translate_msg);
        // The panel is the parent of the text; it must be visible, not only filled.
        assertEquals(View.VISIBLE, ((View) msg.getParent()).getVisibility());
        return msg.getText().toString();
    }

    /** The review screen's title and the topics it pages through. */
    private static String listing(PractiseActivity review) {
        StringBuilder listing = new StringBuilder(text(review, R.id.id_header_title));
        for (Topic t : SpecialTrainPractiseFragment.mTrainingTopics) {
            // Each topic adds its eid after a space, giving lines such as "全部解析 5001 5002".
            listing.append(' ').append(t.getEid());
        }
        return listing.toString();
    }

    private static Topic topic(int i) {
        return SpecialTrainPractiseFragment.mTrainingTopics.get(i);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The ring's progress (RoundProgressBar draws it but has no getter). */
    private static int progress(RoundProgressBar ring) throws Exception {
        // Reads the private field by reflection; renaming it in RoundProgressBar breaks this
        // helper.
        Field f = RoundProgressBar.class.getDeclaredField("progress");
        f.setAccessible(true);
        return f.getInt(ring);
    }
}
