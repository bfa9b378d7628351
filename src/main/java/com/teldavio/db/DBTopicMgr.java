/*
 * Caches exercise groups in four local SQLite tables and reads them back as model objects.
 * insertAllTopicData flattens one group into a base row, one row per exercise in the list table,
 * one detail row per exercise, and rows for each exercise's children. The tables are linked by key
 * columns: gID ties list and detail rows to the base row, epeID ties a detail row to its list
 * entry, and ex_eid ties a child to its parent exercise's eid. getGID turns a number and epID pair
 * into a gID, which hasTopicData and getTopicBaseData then use to load the group. upgradeAnswer
 * records a user's answer on an exercise or child row, and clearAllUserAnswer resets those answer
 * columns in both tables.
 */
package com.teldavio.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.teldavio.model.GroupExerciseTopics;
import com.teldavio.model.GroupExerciseTopicsData;
import com.teldavio.model.Topic;
import com.teldavio.model.TopicChildren;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.views.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class DBTopicMgr {
    /**
     * Shared instance, created on the first getInstance call and kept for the rest of the process.
     */
    public static DBTopicMgr mInstance = null;
    private HSKDBHelper mDb;
    /**
     * Takes the database helper from the application singleton, so MainApplication must be set up
     * before the first getInstance call.
     */
    private DBTopicMgr() {
        mDb = MainApplication.getInstance().getDbHelper();
    }
    /**
     * The check and the creation both run under the class lock, so threads calling at the same
     * time still share one instance.
     */
    public static DBTopicMgr getInstance() {
        synchronized (DBTopicMgr.class) {
            if (mInstance == null) {
                mInstance = new DBTopicMgr();
            }
            return mInstance;
        }
    }
    /**
     * Table names. Each group is spread across these four tables and put back together by the key
     * columns declared below.
     */
    private final static String TABLE_TOPIC_BASE_INFO = "topic_base_info";
    private final static String TABLE_TOPIC_CHILDREN = "topic_children";
    private final static String TABLE_TOPIC_TOPICS = "topics_list";
    private final static String TABLE_TOPIC_INFO = "topic_info";

    /**
     * gID is this table's primary key, and it is the value that the list and detail tables copy
     * into their own gID columns.
     */
    private final static String TOPIC_BASIC_INFO_COL_GID = "gID";
    private final static String TOPIC_BASIC_INFO_COL_EPID = "epID";
    private final static String TOPIC_BASIC_INFO_COL_NUMBER = "number";
    private final static String TOPIC_BASIC_INFO_COL_CATEGORY = "category";
    private final static String TOPIC_BASIC_INFO_COL_GROUP_NAME = "groupName";
    private final static String TOPIC_BASIC_INFO_COL_COUNT = "count";
    private final static String TOPIC_BASIC_INFO_COL_STATUS = "status";

    /**
     * Base table: one row per group, keyed by gID, with epID and number being the pair that getGID
     * searches on.
     */
    public final static String CREATE_TABLE_TOPIC_BASE_INFO = "CREATE TABLE if not exists "
            + TABLE_TOPIC_BASE_INFO + "(" + TOPIC_BASIC_INFO_COL_GID
            + " INTEGER PRIMARY KEY,"+TOPIC_BASIC_INFO_COL_EPID+" INTEGER, "+TOPIC_BASIC_INFO_COL_NUMBER+" INTEGER,"+TOPIC_BASIC_INFO_COL_CATEGORY+" TEXT, "
            + TOPIC_BASIC_INFO_COL_GROUP_NAME + " TEXT, "+ TOPIC_BASIC_INFO_COL_COUNT+" INTEGER, "
            +TOPIC_BASIC_INFO_COL_STATUS+" TEXT );";

    /**
     * ex_eid holds the eid of the parent exercise in the detail table, and it is the only column
     * that links a child back to its parent.
     */
    private final static String TOPIC_CHILDREN_COL_EID = "eid";
    private final static String TOPIC_CHILDREN_COL_TITLE = "title";
    private final static String TOPIC_CHILDREN_COL_SUBJECT = "subject";
    private final static String TOPIC_CHILDREN_COL_QUESTION = "question";
    private final static String TOPIC_CHILDREN_COL_IMAGE = "image";
    private final static String TOPIC_CHILDREN_COL_AUDIO = "audio";
    private final static String TOPIC_CHILDREN_COL_ITEMS = "items";
    private final static String TOPIC_CHILDREN_COL_ANSWER = "answer";
    private final static String TOPIC_CHILDREN_COL_USER_ANSWER = "user_answer";
    private final static String TOPIC_CHILDREN_COL_REVIEWS = "reviews";
    private final static String TOPIC_CHILDREN_COL_EX_EID = "ex_eid";
    private final static String TOPIC_CHILDREN_COL_IS_CORRECT = "is_correct";
    private final static String TOPIC_CHILDREN_COL_USED_TIME = "used_time";
    private final static String TOPIC_CHILDREN_COL_GET_SCORE = "user_score";
    private final static String TOPIC_CHILDREN_COL_EPID = "epID";

    /**
     * The user_answer, is_correct, used_time and user_score columns are not set on insert; only
     * upgradeAnswer and clearAllUserAnswer write them.
     */
    public final static String CREATE_TABLE_TOPIC_CHILDREN = "CREATE TABLE IF NOT exists "
            + TABLE_TOPIC_CHILDREN + "(" + TOPIC_CHILDREN_COL_EID
            + " INTEGER PRIMARY KEY, " + TOPIC_CHILDREN_COL_TITLE
            + " TEXT, " + TOPIC_CHILDREN_COL_SUBJECT
            + " TEXT, " + TOPIC_CHILDREN_COL_QUESTION + " TEXT,"
            + TOPIC_CHILDREN_COL_IMAGE + " TEXT,"
            + TOPIC_CHILDREN_COL_AUDIO + " TEXT,"
            + TOPIC_CHILDREN_COL_ITEMS + " TEXT,"
            + TOPIC_CHILDREN_COL_ANSWER + " TEXT,"
            + TOPIC_CHILDREN_COL_USER_ANSWER + " TEXT, "
            + TOPIC_CHILDREN_COL_REVIEWS + " TEXT,"
            + TOPIC_CHILDREN_COL_EX_EID + " INTEGER, "
            + TOPIC_CHILDREN_COL_IS_CORRECT + " INTEGER, "
            + TOPIC_CHILDREN_COL_USED_TIME + " TEXT,"
            + TOPIC_CHILDREN_COL_GET_SCORE + " TEXT,"
            + TOPIC_CHILDREN_COL_EPID + " INTEGER);";

    /**
     * List table columns. epeID identifies one exercise entry in a group, and gID points back to
     * the base row.
     */
    private final static String TOPIC_TOPICS_COL_EPEID = "epeID";
    private final static String TOPIC_TOPICS_COL_EPID = "epID";
    private final static String TOPIC_TOPICS_COL_NUMBER = "number";
    private final static String TOPIC_TOPICS_COL_SCORE = "score";
    private final static String TOPIC_TOPICS_COL_TIME = "time";
    private final static String TOPIC_TOPICS_COL_WEIGHT = "weight";
    private final static String TOPIC_TOPICS_COL_STATUS = "status";
    private final static String TOPIC_TOPICS_COL_EX_GID = "gID";

    /**
     * Score and time are stored as TEXT, so getTopicBaseData has to parse score back into an int.
     */
    public final static String CREATE_TABLE_TOPIC_TOPICS= "CREATE TABLE IF NOT exists "
            + TABLE_TOPIC_TOPICS + "(" + TOPIC_TOPICS_COL_EPEID
            + " INTEGER PRIMARY KEY, " + TOPIC_TOPICS_COL_EPID
            + " INTEGER, " + TOPIC_TOPICS_COL_NUMBER + " INTEGER, "
            + TOPIC_TOPICS_COL_SCORE + " TEXT, "
            + TOPIC_TOPICS_COL_TIME + " TEXT, "
            + TOPIC_TOPICS_COL_WEIGHT + " INTEGER, "
            + TOPIC_TOPICS_COL_STATUS + " TEXT, "
            + TOPIC_TOPICS_COL_EX_GID + " INTEGER)";

    /**
     * Detail table columns. epeID, gID and number are copied from the list entry, so the detail
     * row can be found from either the list entry or the group.
     */
    private final static String TOPIC_INFO_COL_EID = "eid";
    private final static String TOPIC_INFO_COL_TYPE = "type";
    private final static String TOPIC_INFO_COL_SUBTYPE = "subtype";
    private final static String TOPIC_INFO_COL_TYPE_ALIAS = "type_alias";
    private final static String TOPIC_INFO_COL_LEVEL = "level";
    private final static String TOPIC_INFO_COL_CATEGORY = "category";
    private final static String TOPIC_INFO_COL_TITLE = "title";
    private final static String TOPIC_INFO_COL_SUBJECT = "subject";
    private final static String TOPIC_INFO_COL_QUESTION = "question";
    private final static String TOPIC_INFO_COL_IMAGE = "image";
    private final static String TOPIC_INFO_COL_AUDIO = "audio";
    private final static String TOPIC_INFO_COL_ITEMS = "items";
    private final static String TOPIC_INFO_COL_ANSWER = "answer";
    private final static String TOPIC_INFO_COL_REVIEWS = "reviews";
    private final static String TOPIC_INFO_COL_JUDGE = "judge";
    private final static String TOPIC_INFO_COL_TOTAL = "total";
    private final static String TOPIC_INFO_COL_EX_EPEID = "epeID";
    private final static String TOPIC_INFO_COL_USER_ANSWER = "user_answer";
    private final static String TOPIC_INFO_COL_EX_GID = "gID";
    private final static String TOPIC_INFO_COL_NUMBER = "number";
    private final static String TOPIC_INFO_COL_IS_CORRECT = "is_correct";
    private final static String TOPIC_INFO_COL_USED_TIME = "used_time";
    private final static String TOPIC_INFO_COL_GET_SCORE = "user_score";
    private final static String TOPIC_INFO_COL_EPID = "epID";

    /**
     * category and subtype are TEXT columns here, and getTopicBaseData parses both back into ints.
     */
    public final static String CREATE_TABLE_TOPIC_INFO = "CREATE TABLE IF NOT exists "
            + TABLE_TOPIC_INFO + "(" + TOPIC_INFO_COL_EID
            + " INTEGER PRIMARY KEY, " + TOPIC_INFO_COL_TYPE
            + " TEXT, " + TOPIC_INFO_COL_SUBTYPE
            + " TEXT, " + TOPIC_INFO_COL_TYPE_ALIAS + " TEXT, "
            + TOPIC_INFO_COL_LEVEL + " INTEGER, "
            + TOPIC_INFO_COL_CATEGORY + " TEXT, "
            + TOPIC_INFO_COL_TITLE + " TEXT, "
            + TOPIC_INFO_COL_SUBJECT + " TEXT, "
            + TOPIC_INFO_COL_QUESTION + " TEXT, "
            + TOPIC_INFO_COL_IMAGE + " TEXT, "
            + TOPIC_INFO_COL_AUDIO + " TEXT, "
            + TOPIC_INFO_COL_ITEMS + " TEXT, "
            + TOPIC_INFO_COL_ANSWER + " TEXT, "
            + TOPIC_INFO_COL_REVIEWS + " TEXT, "
            + TOPIC_INFO_COL_JUDGE + " TEXT, "
            + TOPIC_INFO_COL_TOTAL + " INTEGER,"
            + TOPIC_INFO_COL_EX_EPEID + " INTEGER, "
            + TOPIC_INFO_COL_USER_ANSWER + " TEXT, "
            + TOPIC_INFO_COL_EX_GID + " INTEGER, "
            + TOPIC_INFO_COL_NUMBER + " INTEGER,"
            + TOPIC_INFO_COL_IS_CORRECT + " INTEGER,"
            + TOPIC_INFO_COL_USED_TIME + " TEXT,"
            + TOPIC_INFO_COL_GET_SCORE + " TEXT, "
            + TOPIC_INFO_COL_EPID + " INTEGER);";

    /**
     * Writes one group in parent-to-child order: the base row, then for each exercise its list
     * row, its detail row and its children. epID comes from the argument and not from data.
     * Because each insert is a separate call, a failure part way through can leave the earlier
     * rows written and the later ones missing.
     */
    public void insertAllTopicData(GroupExerciseTopicsData data, int epID) {
        // Base row for the group, keyed by the group's gID.
        ContentValues values = new ContentValues();
        values.put(TOPIC_BASIC_INFO_COL_GID, data.getgID());
        values.put(TOPIC_BASIC_INFO_COL_EPID, epID);
        values.put(TOPIC_BASIC_INFO_COL_NUMBER, data.getNumber());
        values.put(TOPIC_BASIC_INFO_COL_CATEGORY, data.getCategory());
        values.put(TOPIC_BASIC_INFO_COL_GROUP_NAME, data.getGroupName());
        values.put(TOPIC_BASIC_INFO_COL_COUNT, data.getCount());
        values.put(TOPIC_BASIC_INFO_COL_STATUS, data.getStatus());
        mDb.insert(TABLE_TOPIC_BASE_INFO, values);

        List<GroupExerciseTopics> topics = data.getExercises();

        // A null or empty exercise list still leaves the base row written, but getTopicBaseData
        // will return null for such a group because it finds no list rows.
        if(topics != null&&topics.size()>0) {
            for (GroupExerciseTopics baseTopic : topics) {
                ContentValues topicBasicValue = new ContentValues();
                topicBasicValue.put(TOPIC_TOPICS_COL_EPEID, baseTopic.getEpeID());
                // epID is stored on the list row because getTopicBaseData filters list rows by
                // both gID and epID.
                topicBasicValue.put(TOPIC_TOPICS_COL_EPID, epID);
                topicBasicValue.put(TOPIC_TOPICS_COL_NUMBER, baseTopic.getNumber());
                topicBasicValue.put(TOPIC_TOPICS_COL_SCORE, baseTopic.getScore());
                topicBasicValue.put(TOPIC_TOPICS_COL_TIME, baseTopic.getTime());
                topicBasicValue.put(TOPIC_TOPICS_COL_WEIGHT, baseTopic.getWeight());
                topicBasicValue.put(TOPIC_TOPICS_COL_STATUS, baseTopic.getStatus());
                // Copies the group's gID so the list row can be found from the base row.
                topicBasicValue.put(TOPIC_TOPICS_COL_EX_GID, data.getgID());
                mDb.insert(TABLE_TOPIC_TOPICS, topicBasicValue);
                // Each list entry must carry an exercise object, because its fields are read here
                // without a null check.
                Topic topic = baseTopic.getExercise();
                ContentValues topicValue = new ContentValues();
                topicValue.put(TOPIC_INFO_COL_EID, topic.getEid());
                topicValue.put(TOPIC_INFO_COL_TYPE, topic.getType());
                topicValue.put(TOPIC_INFO_COL_SUBTYPE, topic.getSubtype());
                topicValue.put(TOPIC_INFO_COL_TYPE_ALIAS, topic.getType_alias());
                topicValue.put(TOPIC_INFO_COL_LEVEL, topic.getLevel());
                topicValue.put(TOPIC_INFO_COL_CATEGORY, topic.getCategory());
                topicValue.put(TOPIC_INFO_COL_TITLE, topic.getTitle());
                topicValue.put(TOPIC_INFO_COL_SUBJECT, topic.getSubject());
                topicValue.put(TOPIC_INFO_COL_QUESTION, topic.getQuestion());
                topicValue.put(TOPIC_INFO_COL_IMAGE, topic.getImage());
                topicValue.put(TOPIC_INFO_COL_AUDIO, topic.getAudio());
                topicValue.put(TOPIC_INFO_COL_ITEMS, topic.getItems());
                topicValue.put(TOPIC_INFO_COL_ANSWER, topic.getAnswer());
                topicValue.put(TOPIC_INFO_COL_REVIEWS, topic.getReviews());
                topicValue.put(TOPIC_INFO_COL_JUDGE, topic.getJudge());
                topicValue.put(TOPIC_INFO_COL_TOTAL, topic.getTotal());
                // epeID links this detail row to its list row, and getTopicBaseData looks up
                // detail rows by this value. gID and number are copied as well so hasTopicData can
                // count detail rows per group.
                topicValue.put(TOPIC_INFO_COL_EX_EPEID, baseTopic.getEpeID());
                topicValue.put(TOPIC_INFO_COL_EX_GID, data.getgID());
                topicValue.put(TOPIC_INFO_COL_NUMBER, baseTopic.getNumber());
                mDb.insert(TABLE_TOPIC_INFO, topicValue);

                // A null child list is skipped, so an exercise can have no child rows at all.
                List<TopicChildren> childrens = topic.getChildren();
                if (childrens != null) {
                    for (TopicChildren child : childrens) {
                        ContentValues childValue = new ContentValues();
                        childValue.put(TOPIC_CHILDREN_COL_EID, child.getEid());
                        childValue.put(TOPIC_CHILDREN_COL_TITLE, child.getTitle());
                        childValue.put(TOPIC_CHILDREN_COL_SUBJECT, child.getSubject());
                        childValue.put(TOPIC_CHILDREN_COL_QUESTION, child.getQuestion());
                        childValue.put(TOPIC_CHILDREN_COL_IMAGE, child.getImgage());
                        childValue.put(TOPIC_CHILDREN_COL_AUDIO, child.getAudio());
                        childValue.put(TOPIC_CHILDREN_COL_ITEMS, child.getItems());
                        childValue.put(TOPIC_CHILDREN_COL_ANSWER, child.getAnswer());
                        childValue.put(TOPIC_CHILDREN_COL_REVIEWS, child.getReviews());
                        // Stores the parent's eid and not its epeID, so children are found through
                        // the parent exercise's eid.
                        childValue.put(TOPIC_CHILDREN_COL_EX_EID, topic.getEid());
                        mDb.insert(TABLE_TOPIC_CHILDREN, childValue);
                    }
                }
            }
        }

    }
    /**
     * Returns the gID of the first base row whose epID and number both match, or -1 if there is
     * none. For example, epID 3 and number 2 bind the arguments "3" and "2", and a matching row
     * with gID 15 gives 15. A stored gID of -1 also yields -1.
     */
    public int getGID(int number,int epID ){
        int gID = -1;
        String whereStr = TOPIC_BASIC_INFO_COL_EPID+"=? and "+TOPIC_BASIC_INFO_COL_NUMBER+"=?";
        // The values are bound as strings, and SQLite compares them against the INTEGER columns.
        String[] whereArgs = new String[]{""+epID,""+number};
        Cursor cu = mDb.queryOrder(TABLE_TOPIC_BASE_INFO, null, whereStr, whereArgs);
        if(cu!=null && cu.getCount()>0){
            // Only the first matching row is used, even if more than one row matches.
            cu.moveToNext();
            int tp_gID = cu.getInt(cu.getColumnIndex(TOPIC_BASIC_INFO_COL_GID));
            if(tp_gID!=-1){
                gID = tp_gID;
            }
        }
        if(cu!=null){
            cu.close();
        }
        return gID;
    }
    /**
     * True only when the group can be found by number and epID and at least one detail row carries
     * that group's gID. The list table and the children are not checked.
     */
    public boolean hasTopicData(int number,int epID){
        boolean isHaveData = false;
        int gID = getGID(number,epID);
        if(gID!=-1){
            // Detail rows are matched by gID alone. The number column is passed as the second
            // argument.
            Cursor cursor = mDb.queryOrder(TABLE_TOPIC_INFO,TOPIC_INFO_COL_NUMBER,TOPIC_INFO_COL_EX_GID+"=?",new String[]{""+gID});

            if(cursor!=null&&cursor.getCount()>0){

                while(cursor.moveToNext()){
                    cursor.getString(cursor.getColumnIndex(TOPIC_INFO_COL_USER_ANSWER));
                    cursor.getString(cursor.getColumnIndex(TOPIC_INFO_COL_TYPE));
                }
                // Only the row count decides the result.
                if(cursor.getCount() > 0){
                    isHaveData = true;
                }
            }
            if(cursor!=null){
                cursor.close();
            }
        }
        return isHaveData;
    }
    /**
     * Rebuilds a group from the tables, or returns null if the gID cannot be found, the base row
     * is missing, or the group has no list rows. A list entry whose detail row is missing is left
     * out of the result without any error, so the returned list can be shorter than the stored
     * count.
     */
    public GroupExerciseTopicsData getTopicBaseData(int number,int epID) {

        // The gID lookup runs first, so everything below is keyed by a gID already known to exist
        // for this epID.
        int gID = getGID(number,epID);
        if(gID==-1){
            return null;
        }
        GroupExerciseTopicsData baseTopic = new GroupExerciseTopicsData();

        // Reads the base row again by gID and epID to get its remaining columns. Only the first
        // row is used.
        Cursor topicBaseCursor = mDb.queryOrder(TABLE_TOPIC_BASE_INFO,
                TOPIC_BASIC_INFO_COL_NUMBER, TOPIC_BASIC_INFO_COL_GID + "=? and "+TOPIC_BASIC_INFO_COL_EPID+"=?", new String[] { gID + "",epID+""});
        if (topicBaseCursor == null || topicBaseCursor.getCount() < 1) {
            if (topicBaseCursor != null) {
                topicBaseCursor.close();
            }
            return null;
        }
        // The cursor starts before the first row, so it has to be moved before any read.
        topicBaseCursor.moveToNext();
        baseTopic.setgID(topicBaseCursor.getString(topicBaseCursor.getColumnIndex(TOPIC_BASIC_INFO_COL_GID)));
        baseTopic.setNumber(topicBaseCursor.getInt(topicBaseCursor.getColumnIndex(TOPIC_BASIC_INFO_COL_NUMBER)));
        baseTopic.setCategory(topicBaseCursor.getString(topicBaseCursor.getColumnIndex(TOPIC_BASIC_INFO_COL_CATEGORY)));
        baseTopic.setGroupName(topicBaseCursor.getString(topicBaseCursor.getColumnIndex(TOPIC_BASIC_INFO_COL_GROUP_NAME)));
        baseTopic.setCount(topicBaseCursor.getInt(topicBaseCursor.getColumnIndex(TOPIC_BASIC_INFO_COL_COUNT)));
        baseTopic.setStatus(topicBaseCursor.getString(topicBaseCursor.getColumnIndex(TOPIC_BASIC_INFO_COL_STATUS)));
        topicBaseCursor.close();

        // List entries for this group and epID. Every exercise in the result is built from one of
        // these rows.
        List<GroupExerciseTopics> topicList = new ArrayList<>();
        // Having no list rows returns null for the whole group, not an empty group.
        Cursor topicListCursor = mDb.queryOrder(TABLE_TOPIC_TOPICS, TOPIC_TOPICS_COL_NUMBER, TOPIC_TOPICS_COL_EX_GID + "=? and "+TOPIC_TOPICS_COL_EPID+" =?", new String[]{gID+"",epID+""});
        if(topicListCursor==null||topicListCursor.getCount()<=0){
            if(topicListCursor!=null){
                topicListCursor.close();
            }
            return null;
        }

        // Runs once per list row and opens, then closes, one detail cursor and one child cursor
        // each time.
        while(topicListCursor.moveToNext()){
            GroupExerciseTopics topicInfo = new GroupExerciseTopics();
            topicInfo.setNumber(topicListCursor.getInt(topicListCursor.getColumnIndex(TOPIC_TOPICS_COL_NUMBER)));
            topicInfo.setEpeID(topicListCursor.getInt(topicListCursor.getColumnIndex(TOPIC_TOPICS_COL_EPEID)));
            String score =topicListCursor.getString(topicListCursor.getColumnIndex(TOPIC_TOPICS_COL_SCORE));
            // The score is stored as text. A null or non-numeric value makes Integer.valueOf throw
            // a NumberFormatException, which stops the whole load.
            topicInfo.setScore(Integer.valueOf(score));
            int epeId = topicListCursor.getInt(topicListCursor.getColumnIndex(TOPIC_TOPICS_COL_EPEID));
            topicInfo.setEpeID(epeId);
            topicInfo.setTime(topicListCursor.getString(topicListCursor.getColumnIndex(TOPIC_TOPICS_COL_TIME)));
            // The detail row is found through the list entry's epeID, and only its first match is
            // used.
            Cursor topicCursor = mDb.queryOrder(TABLE_TOPIC_INFO, TOPIC_INFO_COL_NUMBER, TOPIC_INFO_COL_EX_EPEID +"=?", new String[]{epeId+""});

            // Without a detail row, this list entry is dropped from the result and the loop moves
            // on to the next one.
            if(topicCursor == null||topicCursor.getCount()<1){
                if(topicCursor!=null){
                    topicCursor.close();
                }
                continue;
            }

            Topic topic = new Topic();
            topicCursor.moveToNext();
            topic.setAnswer(topicCursor.getString(topicCursor.getColumnIndex(TOPIC_INFO_COL_ANSWER)));
            topic.setAudio(topicCursor.getString(topicCursor.getColumnIndex(TOPIC_INFO_COL_AUDIO)));
            String category = topicCursor.getString(topicCursor.getColumnIndex(TOPIC_INFO_COL_CATEGORY));
            // category and subtype are parsed from TEXT in the same way as score, so each one must
            // hold an integer string.
            topic.setCategory(Integer.valueOf(category));
            topic.setEid(topicCursor.getInt(topicCursor.getColumnIndex(TOPIC_INFO_COL_EID)));
            topic.setType(topicCursor.getString(topicCursor
                    .getColumnIndex(TOPIC_INFO_COL_TYPE)));
            String subType = topicCursor.getString(topicCursor.getColumnIndex(TOPIC_INFO_COL_SUBTYPE));
            topic.setSubtype(Integer.valueOf(subType));
            topic.setType_alias(topicCursor.getString(topicCursor.getColumnIndex(TOPIC_INFO_COL_TYPE_ALIAS)));
            topic.setTitle(topicCursor.getString(topicCursor.getColumnIndex("title")));
            topic.setSubject(topicCursor.getString(topicCursor.getColumnIndex("subject")));
            topic.setQuestion(topicCursor.getString(topicCursor
                    .getColumnIndex(TOPIC_INFO_COL_QUESTION)));
            topic.setImage(topicCursor.getString(topicCursor.getColumnIndex("image")));
            topic.setItems(topicCursor.getString(topicCursor.getColumnIndex("items")));

            topic.setAnswer(topicCursor.getString(topicCursor
                    .getColumnIndex(TOPIC_INFO_COL_ANSWER)));
            topic.setReviews(topicCursor.getString(topicCursor
                    .getColumnIndex(TOPIC_INFO_COL_REVIEWS)));
            topic.setJudge(topicCursor.getString(topicCursor.getColumnIndex("judge")));
            topic.setTotal(topicCursor.getInt(topicCursor.getColumnIndex("total")));

            // Reads back the answer state written by upgradeAnswer. A column that was never
            // written comes back as null for getString and as 0 for getInt.
            topic.setUserAnswer(topicCursor.getString(topicCursor
                    .getColumnIndex(TOPIC_INFO_COL_USER_ANSWER)));
            topic.setIsCorrect(topicCursor.getInt(topicCursor
                    .getColumnIndex(TOPIC_INFO_COL_IS_CORRECT)));
            topicCursor.close();

            // Children are matched by the parent's eid through ex_eid, which is the link written
            // by insertAllTopicData.
            Cursor childCursor = mDb.queryOrder(TABLE_TOPIC_CHILDREN, null, TOPIC_CHILDREN_COL_EX_EID +"=?", new String[] { topic.getEid()+"" });
            // An exercise with no children is still added to the result, with its children left
            // unset instead of set to an empty list.
            if(childCursor == null||childCursor.getCount()<1){
                if(childCursor!=null){
                    childCursor.close();
                }
                topicInfo.setExercise(topic);
                topicList.add(topicInfo);
                continue;
            }
            List<TopicChildren> childList = new ArrayList<>();
            while(childCursor.moveToNext()){
                TopicChildren children = new TopicChildren();
                children.setEid(childCursor.getInt(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_EID)));
                children.setTitle(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_TITLE)));
                children.setSubject(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_SUBJECT)));
                children.setQuestion(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_QUESTION)));
                children.setImgage(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_IMAGE)));
                children.setAudio(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_AUDIO)));
                children.setItems(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_ITEMS)));
                children.setAnswer(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_ANSWER)));
                children.setReviews(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_REVIEWS)));

                children.setUserAnswer(childCursor.getString(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_USER_ANSWER)));
                children.setIsCorrect(childCursor.getInt(childCursor.getColumnIndex(TOPIC_CHILDREN_COL_IS_CORRECT)));

                childList.add(children);
            }
            childCursor.close();

            topic.setChildren(childList);
            topicInfo.setExercise(topic);
            topicList.add(topicInfo);
        }
        topicListCursor.close();
        // The exercise list keeps the order in which the list cursor returned its rows.
        baseTopic.setExercises(topicList);
        return baseTopic;
    }
    /**
     * Stores a user's answer, correctness, time and score on a single row. A childTid of -1
     * selects the exercise's own detail row, and any other value selects a child row. For example,
     * tid 101, childTid 4 and gid 7 update the child with ex_eid 101 and eid 4, while tid 101,
     * childTid -1 and gid 7 update the detail row with gID 7 and eid 101.
     */
    public void upgradeAnswer(String uAnswer,int iscorrect,int tid,int childTid,int gid,String usedTime,String score){
        ContentValues values = new ContentValues();
        // -1 is the value that marks the answer as belonging to the exercise itself and not to a
        // child.
        if(childTid!=-1){

            values.put(TOPIC_CHILDREN_COL_USER_ANSWER, uAnswer);
            values.put(TOPIC_CHILDREN_COL_IS_CORRECT,iscorrect);
            values.put(TOPIC_CHILDREN_COL_USED_TIME,usedTime);
            values.put(TOPIC_CHILDREN_COL_GET_SCORE,score);
            // For a child, tid is matched against ex_eid, which is the parent exercise's eid, so
            // gid is not used in this case.
            mDb.update(TABLE_TOPIC_CHILDREN, values, TOPIC_CHILDREN_COL_EX_EID
                            + " = ? AND " + TOPIC_CHILDREN_COL_EID + " = ? ",
                    new String[]{tid+"", childTid+""});
        }else{
            values.put(TOPIC_INFO_COL_USER_ANSWER, uAnswer);
            values.put(TOPIC_INFO_COL_IS_CORRECT,iscorrect);
            values.put(TOPIC_INFO_COL_USED_TIME, usedTime);
            values.put(TOPIC_INFO_COL_GET_SCORE,score);
            // For an exercise, the row is matched by the group's gID and the exercise's eid. If
            // either one does not match, no row is updated.
            mDb.update(TABLE_TOPIC_INFO, values, TOPIC_INFO_COL_EX_GID
                            + " = ? AND " + TOPIC_INFO_COL_EID + "=?",
                    new String[]{gid+"",tid+""});
        }
    }
    /**
     * Resets the answer state on every row of both the children table and the detail table: an
     * empty answer, is_correct set to -1, and 0 for time and score.
     */
    public void clearAllUserAnswer(){
        // The same values are written to both tables. This works because the four children column
        // names used here are identical to the matching detail column names.
        ContentValues values = new ContentValues();
        values.put(TOPIC_CHILDREN_COL_USER_ANSWER,"");
        values.put(TOPIC_CHILDREN_COL_IS_CORRECT,-1);
        values.put(TOPIC_CHILDREN_COL_USED_TIME,0);
        values.put(TOPIC_CHILDREN_COL_GET_SCORE,0);
        // A null where clause updates every row in the table, not just the rows of one group.
        mDb.update(TABLE_TOPIC_CHILDREN,values,null,null);
        mDb.update(TABLE_TOPIC_INFO,values,null,null);
    }
    public void queryData(int tid,int groupId,Topic topic,UploadFailedRecordData data){
    }
}
