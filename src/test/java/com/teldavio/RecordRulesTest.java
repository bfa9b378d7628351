/*
 * Checks the record rules behind uploads and loads. DBAnswerRecordMgr keeps one record per topic,
 * stored with 1 as upgrade's second argument for training and 0 for exam records. getUploadData
 * selects records by kind, and the strings joined from them are posted to the synchronous
 * endpoints, whose list or last-exam replies are then checked. One test swaps HSKDBHelper's
 * database for one whose cursor factory logs every cursor, to count and check the cursors a topic
 * load opens. Another toggles the shadowed connectivity state to drive MainActivity's
 * simulated-exam tap.
 */
package com.teldavio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.db.HSKDBHelper;
import com.teldavio.hschinese.R;
import com.teldavio.model.GroupExerciseTopicsData;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.activity.MainActivity;
import com.teldavio.views.activity.SimulatedExamPaperListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the jobs rest on: the answer records kept and uploaded as ReportActivity does, the exam groups stored
 * for loading again, and the network state.
 */
public class RecordRulesTest extends AppTestBase {

    /**
     * The Robolectric application, used for prefs, system services and the database path.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The one record manager every test here writes through; the counts asserted below only hold
     * if a test starts with no stored records.
     */
    private final DBAnswerRecordMgr records = DBAnswerRecordMgr.getInstance();

    /** Training records: a second answer to a topic replaces the first, and the uploaded string counts at the stand-in. */
    @Test
    public void trainingRecordsUploadOncePerTopic() throws Exception {
        // The returned uID identifies the user in every post below.
        String uID = loggedInUser();
        records.upgrade(record(6001, 0, "1", "0", null, 0, 0), 1);
        // Same topic as the line above, now with result "1"; it replaces the earlier record
        // instead of adding a second one.
        records.upgrade(record(6001, 0, "0", "1", null, 0, 0), 1);
        records.upgrade(record(600301, 0, "2", "1", null, 0, 0), 1);

        // Training records are fetched with -1 where the exam call passes a paper and a group id;
        // three upgrades over two topics give two rows.
        List<UploadFailedRecordData> upload = records.getUploadData(true, -1, -1);
        assertEquals(2, upload.size());
        post("practice/synchronous", "uID", uID, "token", unique("t"), "records", joined(upload, true));

        // Topics 6001 and 600301 are expected to count toward unit 401, the first unit listed for
        // level 4.
        JsonObject listening = post("practice/list", "uID", uID, "level", "4").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("401", listening.get("id").getAsString());
        // Two rights: the replacing answer to 6001 (result 1) plus 600301 (result 1); had the
        // first 6001 record survived with result 0, the upload would hold three rows.
        assertEquals(2, listening.get("rights").getAsInt());
    }

    /** Exam records of a group carry score and epeID; the stand-in adds them to the last exam's scores. */
    @Test
    public void examRecordsUploadWithScores() throws Exception {
        // The level is chosen and paper 9 is created in group 104, so the exam upload has a paper
        // to add its scores to.
        String uID = loggedInUser();
        post("level/select", "uID", uID, "levelID", "4", "planTime", "2030/6/1", "origin", "1");
        post("exam/group/createpaper", "uID", uID, "epID", "9", "egID", "104", "reCreate", "0");
        records.upgrade(record(5001, 0, "1", "1", "5", 9101, 901), 0);
        records.upgrade(record(500301, 0, "1", "1", "5", 9103, 901), 0);
        // Replaces the 500301 record above with score "0" and result "0".
        records.upgrade(record(500301, 0, "2", "0", "0", 9103, 901), 0);
        // Group 902 is a different group, so this record stays out of the group 901 upload below.
        records.upgrade(record(5004, 0, "2", "1", "5", 9201, 902), 0);

        // Paper 9, group 901: 5001 and the replaced 500301, so two rows.
        List<UploadFailedRecordData> upload = records.getUploadData(false, 9, 901);
        assertEquals(2, upload.size());
        post("exam/synchronous", "uID", uID, "epID", "9", "token", unique("t"), "records", joined(upload, false));

        JsonObject last = post("exam/official/last", "uID", uID, "egID", "104").getAsJsonObject("data");
        assertEquals(9, last.get("epID").getAsInt());
        // Listening score 5 = 5001's 5 plus the replacing 500301's 0; reading stays 0 because 5004
        // in group 902 was not uploaded.
        assertEquals(5, last.get("listenScore").getAsInt());
        assertEquals(0, last.get("readScore").getAsInt());
    }

    /** Clearing after an upload removes only its own kind of records. */
    @Test
    public void clearingRemovesOnlyItsKind() {
        records.upgrade(record(6001, 0, "1", "1", null, 0, 0), 1);
        records.upgrade(record(5001, 0, "1", "1", "5", 9101, 901), 0);

        // Only training records go; the exam record of group 901 is still there.
        records.clearTrainingRecord();
        assertEquals(0, records.getUploadData(true, -1, -1).size());
        assertEquals(1, records.getUploadData(false, 9, 901).size());

        // A training record is added again so that deleteUploadedRecords can be seen to leave it
        // alone while it removes the exam record.
        records.upgrade(record(6001, 0, "1", "1", null, 0, 0), 1);
        records.deleteUploadedRecords();
        assertEquals(0, records.getUploadData(false, 9, 901).size());
        assertEquals(1, records.getUploadData(true, -1, -1).size());
    }

    /** A stored exam group (topics with and without sub-questions) loads from the database with every cursor closed. */
    @Test
    public void storedGroupLoadsCloseTheirCursors() throws Exception {
        // Group 1 of paper 9 as the server sends it, mapped by Gson onto the model the topic
        // manager stores.
        JsonObject group = post("exam/group/exercises", "epID", "9", "number", "1").getAsJsonObject("data");
        DBTopicMgr topics = DBTopicMgr.getInstance();
        topics.insertAllTopicData(new Gson().fromJson(group, GroupExerciseTopicsData.class), 9);
        List<Cursor> opened = new ArrayList<>();
        // HSKDBHelper's private database is replaced by reflection after the insert, so only
        // cursors opened by the two loads below are logged.
        Field db = HSKDBHelper.class.getDeclaredField("mDb");
        db.setAccessible(true);
        db.set(HSKDBHelper.getInstance(app), SQLiteDatabase.openDatabase(app.getDatabasePath("hsk.db").getPath(),
                (d, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    opened.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE));

        assertTrue(topics.hasTopicData(1, 9));
        assertEquals(3, topics.getTopicBaseData(1, 9).getExercises().size());
        // Eleven cursors for hasTopicData and getTopicBaseData together; a change in how topics or
        // sub-questions are queried changes this count.
        assertEquals(11, opened.size());
        // Every logged cursor must be closed once the loads have returned.
        assertEquals(0, opened.stream().filter(c -> !c.isClosed()).count());
    }

    /** A lost connection makes MainFragment's simulated-exam tap say so; back online, the tap opens the papers. */
    @Test
    public void networkLossBlocksSimulatedExam() throws Exception {
        loggedInUser();
        SharedPreferenceUtil.setStringSharedPrefs(app, Constants.PREFS_HSK_EGID, "104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        // The broadcast and the looper idle let the app's connectivity receiver see the change
        // before the tap.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.simulate_exam_layout).performClick();
        assertEquals(app.getString(R.string.error_network_unavailable), ShadowToast.getTextOfLatestToast());
        // Offline, the tap only toasts and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Online again, the same tap must start the paper list.
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.simulate_exam_layout).performClick();
        assertEquals(SimulatedExamPaperListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds an answer record with the time fixed at "4"; epID is 9 for records in a group and 0
     * when gID is 0, as for training records.
     */
    private static UploadFailedRecordData record(int tId, int cId, String answer, String result, String score,
                                                 int epeID, int gID) {
        UploadFailedRecordData data = new UploadFailedRecordData();
        data.settId(tId);
        data.setcId(cId);
        data.setAnswer(answer);
        data.setResult(result);
        data.setTime("4");
        data.setScore(score);
        data.setEpeID(epeID);
        data.setgID(gID);
        data.setEpID(gID == 0 ? 0 : 9);
        return data;
    }

    /** The records parameter as ReportActivity.uploadRecord joins it. */
    private static String joined(List<UploadFailedRecordData> upload, boolean training) {
        // Each record is followed by '|', the last one too: two records give "a|b|", and an empty
        // list gives "".
        StringBuilder record = new StringBuilder();
        for (UploadFailedRecordData data : upload) {
            record.append(training ? data.getTrainingUploadString() : data.getExamUploadString()).append('|');
        }
        return record.toString();
    }
}
