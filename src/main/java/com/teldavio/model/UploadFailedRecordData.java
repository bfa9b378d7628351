/*
 * One answer record as stored in user_answer_record and sent for syncing. DBAnswerRecordMgr maps
 * id to eID, tId to tID, cId to children_position and time to used_time; answerIndex is not part
 * of that mapping. The two upload strings join a subset of the fields with colons and turn null
 * strings into empty text.
 */
package com.teldavio.model;

public class UploadFailedRecordData {

    private int id;
    private int tId;
    private int cId;
    private int epID;
    private int epeID;
    private int gID;
    private String answer;
    private String answerIndex;
    private String result;
    private String score;
    private String time;
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int gettId() {
        return tId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public int getEpID() {
        return epID;
    }

    public void setEpID(int epID) {
        this.epID = epID;
    }

    public int getEpeID() {
        return epeID;
    }

    public void setEpeID(int epeID) {
        this.epeID = epeID;
    }

    public int getgID() {
        return gID;
    }

    public void setgID(int gID) {
        this.gID = gID;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(String answerIndex) {
        this.answerIndex = answerIndex;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 练习同步记录：tId:answer:result:time
     */
    public String getTrainingUploadString() {
        // Example: tId 7, answer "B", result null and time "12" give "7:B::12".
        return tId + ":" + emptyIfNull(answer) + ":" + emptyIfNull(result) + ":" + emptyIfNull(time);
    }

    /**
     * 组考同步记录：tId:answer:result:time:score:epeID
     */
    public String getExamUploadString() {
        // Appends score and epeID to the practice string: with score "5" and epeID 30, the example
        // above becomes "7:B::12:5:30". epeID is an int, so it prints 0 when unset.
        return getTrainingUploadString() + ":" + emptyIfNull(score) + ":" + epeID;
    }

    @Override
    public String toString() {
        // String concatenation and logging of this object therefore produce the exam format.
        return getExamUploadString();
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
