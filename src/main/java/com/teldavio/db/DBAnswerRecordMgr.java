/*
 * Stores a user's per-question answers in the user_answer_record table and reads them back for
 * syncing or review. In exam mode (is_training 0), rows are keyed by tID, children_position, epID
 * and gid. In practice mode (is_training 1), a row is keyed by question and part only, whatever
 * paper it came from. upgrade writes or overwrites a row, getUploadData and getTrainingAnswer read
 * rows back, and the two delete methods each wipe one mode. All access goes through the single
 * instance and the HSKDBHelper it takes from MainApplication.
 */
package com.teldavio.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.views.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 用户答题记录（user_answer_record），is_training 1是练习模式，0是真题模式
 */
public class DBAnswerRecordMgr {
    public static DBAnswerRecordMgr mInstance = null;
    private HSKDBHelper mDb;
    private DBAnswerRecordMgr() {
        // The helper is captured once here, so a later change to MainApplication's helper does not
        // reach this instance.
        mDb = MainApplication.getInstance().getDbHelper();
    }
    public static DBAnswerRecordMgr getInstance() {
        // Locking on the class keeps two threads from each building an instance.
        synchronized (DBAnswerRecordMgr.class) {
            if (mInstance == null) {
                mInstance = new DBAnswerRecordMgr();
            }
            return mInstance;
        }
    }
    private final static String TABLE_ANSWER_RECORD = "user_answer_record";

    /**
     * 保存答题记录：同一题（同一子题）已有记录则更新，否则插入
     *
     * @param isTraining 1练习模式，0是真题模式
     */
    public void upgrade(UploadFailedRecordData data, int isTraining) {
        ContentValues values = new ContentValues();
        values.put("epID", data.getEpID());
        values.put("epeId", data.getEpeID());
        values.put("gid", data.getgID());
        values.put("answer", data.getAnswer());
        values.put("result", data.getResult());
        values.put("score", data.getScore());
        values.put("used_time", data.getTime());
        values.put("token", data.getToken());
        values.put("eID", data.getId());
        values.put("tID", data.gettId());
        values.put("is_training", isTraining);
        values.put("children_position", data.getcId());

        // Practice rows match on mode, question and part only, so answering tID 12 part 0 again
        // under any epID overwrites the earlier answer.
        String where = "is_training = ? AND tID = ? AND children_position = ?";
        String[] args = new String[]{"" + isTraining, "" + data.gettId(), "" + data.getcId()};
        // Exam rows also match paper and group: the same tID and part answered under epID 3 gid 5
        // and under epID 4 gid 5 stay as two rows.
        if (isTraining == 0) {
            where += " AND epID = ? AND gid = ?";
            args = new String[]{"" + isTraining, "" + data.gettId(), "" + data.getcId(),
                    "" + data.getEpID(), "" + data.getgID()};
        }
        // A row is inserted only when update returns false. is_uploaded is set to 0 only on that
        // insert, so an update leaves that column as it was.
        if (!mDb.update(TABLE_ANSWER_RECORD, values, where, args)) {
            values.put("is_uploaded", 0);
            mDb.insert(TABLE_ANSWER_RECORD, values);
        }
    }

    /**
     * 待同步的答题记录：练习模式取全部练习记录，真题模式取该试卷该组的记录
     */
    public List<UploadFailedRecordData> getUploadData(boolean isTraining, int epID, int gid) {
        List<UploadFailedRecordData> list = new ArrayList<>();
        Cursor cursor;
        if (isTraining) {
            // Every practice row is returned, whatever its epID, gid or is_uploaded value.
            cursor = mDb.rawQuery("select * from " + TABLE_ANSWER_RECORD + " where is_training = 1", null);
        } else {
            cursor = mDb.rawQuery("select * from " + TABLE_ANSWER_RECORD + " where is_training = 0 AND epID = ? AND gid = ?",
                    new String[]{"" + epID, "" + gid});
        }
        // When no row matches, the loop never runs and an empty list is returned, not null.
        while (cursor.moveToNext()) {
            UploadFailedRecordData data = new UploadFailedRecordData();
            data.setEpID(cursor.getInt(cursor.getColumnIndex("epID")));
            data.setEpeID(cursor.getInt(cursor.getColumnIndex("epeId")));
            data.setgID(cursor.getInt(cursor.getColumnIndex("gid")));
            data.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            data.setResult(cursor.getString(cursor.getColumnIndex("result")));
            data.setScore(cursor.getString(cursor.getColumnIndex("score")));
            data.setTime(cursor.getString(cursor.getColumnIndex("used_time")));
            data.setToken(cursor.getString(cursor.getColumnIndex("token")));
            data.setId(cursor.getInt(cursor.getColumnIndex("eID")));
            data.settId(cursor.getInt(cursor.getColumnIndex("tID")));
            data.setcId(cursor.getInt(cursor.getColumnIndex("children_position")));
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /**
     * 练习模式下某题的答案，childrenPosition为-1时不区分子题
     */
    public String getTrainingAnswer(int tID, int childrenPosition) {
        String answer = null;
        Cursor cursor;
        // A value of -1 drops the part filter. With no ORDER BY and several parts stored, the
        // answer comes from whichever row SQLite yields first.
        if (childrenPosition == -1) {
            cursor = mDb.rawQuery("select answer from " + TABLE_ANSWER_RECORD + " where is_training = 1 AND tID = ?",
                    new String[]{"" + tID});
        } else {
            cursor = mDb.rawQuery("select answer from " + TABLE_ANSWER_RECORD + " where is_training = 1 AND tID = ? AND children_position = ?",
                    new String[]{"" + tID, "" + childrenPosition});
        }
        // The answer stays null when no row matches.
        if (cursor.moveToFirst()) {
            answer = cursor.getString(0);
        }
        cursor.close();
        return answer;
    }

    public void clearTrainingRecord() {
        // Removes every practice row and leaves exam rows untouched.
        mDb.delete(TABLE_ANSWER_RECORD, "is_training = ?", new String[]{"1"});
    }

    /**
     * 删除真题模式的答题记录（同步成功或重新考试后）
     */
    public void deleteUploadedRecords() {
        // Deletes every exam row across all papers and groups, whatever is_uploaded holds.
        mDb.delete(TABLE_ANSWER_RECORD, "is_training = ?", new String[]{"0"});
    }
}
