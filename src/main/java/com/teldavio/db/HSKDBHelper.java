/*
 * Wraps one SQLite database, hsk.db, behind a process-wide singleton that forwards raw SQL,
 * queries, inserts, updates and deletes to it. On its first call, getInstance builds the instance.
 * That creates the nested SQLiteOpenHelper subclass and opens a writable database, which is kept
 * in mDb. Every later call returns that same instance and database, whatever Context is passed.
 * Most helpers catch exceptions and return 0, false or null instead, while the two execSQL
 * overloads rethrow them as java.sql.SQLException.
 */
package com.teldavio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HSKDBHelper {

	/**
	 * Kept so rawQuery can build a new helper when mDb is still null.
	 */
	private final Context mCtx;
	/**
	 * Stays null if the open in the constructor threw.
	 */
	private SQLiteDatabase mDb = null;
	private DatabaseHelper mDbHelper;
	/**
	 * Set once by getInstance and never replaced.
	 */
	private static HSKDBHelper mInstance = null;

	/**
	 * A failure while building the helper or opening the database is printed and swallowed,
	 * leaving mDb null; only rawQuery retries the open later.
	 */
	private HSKDBHelper(Context context) {
		this.mCtx = context;
		try {
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the Context from the first call is kept; later arguments are ignored once mInstance is
	 * set.
	 */
	public static  HSKDBHelper getInstance(Context context){
		if(mInstance == null){
			mInstance = new HSKDBHelper(context);
		}

		return mInstance;
	}

	public HSKDBHelper open() throws SQLException {


		if(mDb == null){
		}

		return this;
	}

	/**
	 * Closes through the open helper; mDb keeps its reference, so rawQuery's null check does not
	 * reopen afterwards.
	 */
	public void close() {
		try {
			mDbHelper.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public SQLiteDatabase getDb() {
		return mDb;
	}

	/**
	 * Any failure, including an android SQLException, reaches the caller as a checked
	 * java.sql.SQLException wrapping the cause.
	 */
	public void execSQL(String sql) throws java.sql.SQLException{
		try {
			mDb.execSQL(sql);
		}catch (Exception e){
			throw new java.sql.SQLException(e);
		}
	}
	
	public void execSQL(String sql,String[] bindArgs) throws java.sql.SQLException{
		try {
			mDb.execSQL(sql,bindArgs);
		}catch (Exception e){
			throw new java.sql.SQLException(e);
		}

		
	}
	
	/**
	 * Unlike the other methods, this one retries the open when mDb is null; the caller owns the
	 * returned Cursor and must close it.
	 */
	public Cursor rawQuery(String sql,String[] selectionArgs){
		if(mDb == null) {
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
		}
		return mDb.rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns null if the query throws, so callers must check before reading.
	 */
	public Cursor select(String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having,String orderBy) {
		Cursor c = null;
		try {
			c = mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}catch (Exception e){
			e.printStackTrace();
		}
		return c;
	}

	public Cursor select(String table_name) {
		return mDb.query(table_name,null,null,null,null,null,"");
	}
	/**
	 * Fields and values pair by index, so values must be at least as long as fields. Returns the
	 * new row ID, -1 if SQLite reports an insert error, or 0 if an exception was thrown.
	 */
	public long insert(String tablename, String[] fields, String[] values) {
		long insertId = 0;
		ContentValues cv = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			cv.put(fields[i], values[i]);
		}
		try {
			insertId = mDb.insert(tablename, null, cv);
		}catch (Exception e){
			
		}
		return insertId;
	}
	
	public long insert(String tablename, ContentValues cv) {
		// Locks on this instance, so concurrent calls to this overload run one at a time; no other
		// method takes this lock.
		synchronized(this) {
			long insertId = 0;
			try {
				insertId = mDb.insert(tablename, null, cv);
			}catch (Exception e){
				e.printStackTrace();
			}
			return insertId;
		}
	}
	
	public boolean delete(String tableName, String where, String[] whereValue) {
		// True only when at least one row matched and was removed.
		return mDb.delete(tableName, where, whereValue) > 0;
	}
	
	/**
	 * Returns the changed row count, or 0 when an exception is thrown; fildsvalue must be at least
	 * as long as updatefeilds.
	 */
	public int update(String tablename, String[] updatefeilds,String[] fildsvalue, String wheres,String[] whereValue) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < updatefeilds.length; i++) {
			cv.put(updatefeilds[i], fildsvalue[i]);
		}

		int iChanged = 0;
		try {
			iChanged = mDb.update(tablename, cv, wheres, whereValue);
		}catch (Exception e){

		}
		return iChanged;
	}
	
	public boolean update(String tableName, ContentValues cv, String where, String[] whereValue) {
		boolean ret = false;
		try {
			ret = mDb.update(tableName, cv, where, whereValue)>0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Passes no bind arguments, so whereClause must not contain ? placeholders.
	 */
	public boolean update(String table, String whereClause, ContentValues values){
		boolean rev = false;
		try {
			rev = mDb.update(table, values, whereClause, null) > 0;
		}catch (Exception e){
			e.printStackTrace();
		}

		return rev;
	}
	
	/**
	 * The fields argument is the where clause, and conditions bind its ? marks. For example,
	 * topics_list, number, epID = ? gives select * from topics_list  where epID = ? order by
	 * number asc.
	 */
	public Cursor queryOrder(String tableName, String orderString, String fields, String[] conditions) {
	    return mDb.rawQuery("select * from " + tableName +"  where "+ fields + " order by " + orderString+" asc", conditions);
	}

	public SQLiteDatabase getmDb() {
		return mDb;
	}


	public void dropTable(String name) {
		mDb.execSQL("drop table "+name);
	}


	/**
	 * Fixes the file name hsk.db and schema version 1; onCreate runs when that file is first
	 * created.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, "hsk.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE if not exists course_category(bid integer primary key,name text,weight integer)");
			db.execSQL("CREATE TABLE if not exists upload_failed_table(epeId integer, gid integer,answer text,result text,score text,time text,token text,is_uploaded integer);");
			db.execSQL("CREATE TABLE if not exists user_answer_record(epID integer, epeId integer, gid integer,answer text,result text,score text,used_time text,token text,is_uploaded integer, eID integer, tID integer, is_training integer,children_position integer);");

			db.execSQL("CREATE TABLE if not exists topic_base_info(gID INTEGER PRIMARY KEY,epID INTEGER, number INTEGER,category TEXT, groupName TEXT, count INTEGER, status TEXT );");
			db.execSQL("CREATE TABLE IF NOT exists topics_list(epeID INTEGER PRIMARY KEY, epID INTEGER, number INTEGER, score TEXT, time TEXT, weight INTEGER, status TEXT, gID INTEGER)");
			db.execSQL("CREATE TABLE IF NOT exists topic_info(eid INTEGER PRIMARY KEY, type TEXT, subtype TEXT, type_alias TEXT, level INTEGER, category TEXT, title TEXT, subject TEXT, question TEXT, image TEXT, audio TEXT, items TEXT, answer TEXT, reviews TEXT, judge TEXT, total INTEGER,epeID INTEGER, user_answer TEXT, gID INTEGER, number INTEGER,is_correct INTEGER,used_time TEXT,user_score TEXT, epID INTEGER);");
			db.execSQL("CREATE TABLE IF NOT exists topic_children(eid INTEGER PRIMARY KEY, title TEXT, subject TEXT, question TEXT,image TEXT,audio TEXT,items TEXT,answer TEXT,user_answer TEXT, reviews TEXT,ex_eid INTEGER, is_correct INTEGER, used_time TEXT,user_score TEXT,epID INTEGER);");
			db.execSQL(DBCountryInfoMgr.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both branches re-run onCreate; its shown statements use if not exists, so existing
			// tables and rows are kept.
			if(oldVersion < 5 && newVersion == 5) {
				onCreate(db);
			}else {
				onCreate(db);
			}
		}
	}
	
}
