/*
 * Part of the backend stand-in (stubs/backend), not the real backend: an account and what the
 * stand-in keeps for it in memory.
 */
package com.teldavio.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class User {

    /** One synced answer: a record of UploadFailedRecordData (tId:answer:result:time[:score:epeID]). */
    static class Answer {
        int tId;
        String answer;
        String result;
        String time;
        int score;
        int epeID;

        boolean right() {
            return "1".equals(result);
        }
    }

    /** The user's copy of an exam paper and the answers synced for it, by question eid. */
    static class Paper {
        final int userPaper;
        final Map<Integer, Answer> answers = new LinkedHashMap<>();

        Paper(int userPaper) {
            this.userPaper = userPaper;
        }
    }

    final String uID;
    final String account;
    String password;
    String nickName = "";
    String avatar = "";
    /** epoch seconds as a String, "" until level/select stored an exam date */
    String planTime = "";
    String egID = "";
    int level = -1;

    final Map<Integer, Paper> papers = new HashMap<>();
    /** epIDs in the order of their last exam/synchronous, the latest last */
    final List<Integer> examOrder = new ArrayList<>();
    /** practice answers by question eid */
    final Map<Integer, Answer> practice = new HashMap<>();
    /** plan answers by taskID, then question eid */
    final Map<Integer, Map<Integer, Answer>> plans = new HashMap<>();
    /** tokens of the synchronous requests already stored */
    final Set<String> tokens = new HashSet<>();

    User(String uID, String account, String password) {
        this.uID = uID;
        this.account = account;
        this.password = password;
    }

    /** Whether a synchronous request with this token was stored already. */
    boolean synced(String token) {
        return !BackendStub.isEmpty(token) && tokens.contains(token);
    }

    /** The UserInfoBase fields. */
    Map<String, Object> info() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uID", uID);
        info.put("nickName", nickName);
        info.put("avatar", avatar);
        info.put("planTime", planTime);
        info.put("egID", egID);
        info.put("level", level);
        info.put("account", account);
        return info;
    }

    /**
     * Parses the records parameter: records joined by "|", fields by ":". Training records are
     * tId:answer:result:time, exam records add :score:epeID. The answer is whatever lies between
     * tId and the fixed fields at the end, so an answer holding ':' stays whole.
     */
    static List<Answer> parseRecords(String records, boolean exam) {
        List<Answer> answers = new ArrayList<>();
        if (records == null) {
            return answers;
        }
        int tail = exam ? 4 : 2;
        for (String record : records.split("\\|")) {
            String[] f = record.split(":", -1);
            if (f.length < tail + 2) {
                continue;
            }
            int n = f.length;
            Answer a = new Answer();
            a.tId = BackendStub.toInt(f[0], -1);
            a.answer = String.join(":", Arrays.asList(f).subList(1, n - tail));
            a.result = f[n - tail];
            a.time = f[n - tail + 1];
            if (exam) {
                a.score = BackendStub.toInt(f[n - 2], 0);
                a.epeID = BackendStub.toInt(f[n - 1], -1);
            }
            answers.add(a);
        }
        return answers;
    }
}
