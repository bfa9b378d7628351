/*
 * Saves and reads back answer submissions kept in upload_failed_table. Each call fetches the
 * shared HSKDBHelper from MainApplication rather than holding one. The insert method maps one
 * UploadFailedRecordData onto seven columns. The select method turns every stored row back into a
 * new record object.
 */
package com.teldavio.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.Logger;
import com.teldavio.views.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class UploadFailedTableMgr {

    public void insert(UploadFailedRecordData uploadFailedRecordData){

        HSKDBHelper mDb = MainApplication.getInstance().getDbHelper();

        ContentValues cv = new ContentValues();
        cv.put("epeId", uploadFailedRecordData.getEpeID());
        cv.put("gid", uploadFailedRecordData.getgID());
        cv.put("answer", uploadFailedRecordData.getAnswer());
        cv.put("result", uploadFailedRecordData.getResult());
        cv.put("score", uploadFailedRecordData.getScore());
        cv.put("time", uploadFailedRecordData.getTime());
        cv.put("token", uploadFailedRecordData.getToken());

        try {
            // Failures are dropped here, and the helper's insert also catches and returns 0, so a
            // row that was not saved leaves no trace.
            mDb.insert("upload_failed_table", cv);
        } catch (Exception e) {
        }
    }

    public List<UploadFailedRecordData> select(){

        List<UploadFailedRecordData> list = null;

        HSKDBHelper mDb = MainApplication.getInstance().getDbHelper();

        String sql = "select * from upload_failed_table";
        Cursor cursor =  mDb.rawQuery(sql,null);
        // When the cursor is null or the table has no rows, the result is null rather than an
        // empty list, so callers must check for null.
        if((cursor!=null)&&(cursor.moveToFirst())) {
            list = new ArrayList<>();
            do {
                // The token and is_uploaded columns are not read, so returned records carry only
                // these six fields.
                int epeId = cursor.getInt(cursor.getColumnIndex("epeId"));
                int gid = cursor.getInt(cursor.getColumnIndex("gid"));
                String answer = cursor.getString(cursor.getColumnIndex("answer"));
                String result = cursor.getString(cursor.getColumnIndex("result"));
                String score = cursor.getString(cursor.getColumnIndex("score"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                // Logs the two ids of each row at error level.
                Logger.e("epeId: " + epeId + "  gid: " + gid);
                UploadFailedRecordData uploadFailedRecordData = new UploadFailedRecordData();
                uploadFailedRecordData.setEpeID(epeId);
                uploadFailedRecordData.setgID(gid);
                uploadFailedRecordData.setAnswer(answer);
                uploadFailedRecordData.setResult(result);
                uploadFailedRecordData.setScore(score);
                uploadFailedRecordData.setTime(time);
                list.add(uploadFailedRecordData);
            } while (cursor.moveToNext());
        }
        // Closed here whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }
}
