/*
 * Part of the backend stand-in (stubs/backend), not the real backend: the group exams (exam/...),
 * papers from the bank, answers from exam/synchronous.
 */
package com.teldavio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.teldavio.backend.BackendStub.ERR_NOT_FOUND;
import static com.teldavio.backend.BackendStub.ERR_PARAMS;
import static com.teldavio.backend.BackendStub.isEmpty;
import static com.teldavio.backend.BackendStub.ok;
import static com.teldavio.backend.BackendStub.result;
import static com.teldavio.backend.BackendStub.toInt;
import static com.teldavio.backend.BackendStub.with;

class ExamApi {

    private final Bank bank;
    private final UserApi users;
    private int nextUserPaper = 1;

    ExamApi(Bank bank, UserApi users) {
        this.bank = bank;
        this.users = users;
    }

    JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "exam/group/paperlist":
                return paperList(users.user(p.get("uID")), p.get("egID"));
            case "exam/group/description":
                return description(p.get("epID"));
            case "exam/group/exercises":
                return exercises(p.get("epID"), p.get("number"));
            case "exam/official/last":
            case "exam/group/createpaper":
            case "exam/synchronous":
            case "exam/analyze":
            case "exam/report":
                return userAnswer(path, p);
            default:
                return null;
        }
    }

    /** The endpoints that read or change the user's papers. */
    private JsonObject userAnswer(String path, Map<String, String> p) {
        User user = users.user(p.get("uID"));
        if (user == null) {
            return result(ERR_NOT_FOUND, "unknown user");
        }
        if ("exam/official/last".equals(path)) {
            return officialLast(user, p.get("egID"));
        }
        Bank.Paper paper = bank.paper(toInt(p.get("epID"), -1));
        if (paper == null) {
            return result(ERR_NOT_FOUND, "unknown paper: " + p.get("epID"));
        }
        switch (path) {
            case "exam/group/createpaper":
                return createPaper(user, paper, "1".equals(p.get("reCreate")));
            case "exam/synchronous":
                return synchronous(user, paper, p.get("records"), p.get("token"));
            case "exam/analyze":
                return analyze(user, paper, "2".equals(p.get("type")));
            default:
                return report(user, paper);
        }
    }

    private JsonObject paperList(User user, String egID) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (user == null) {
            return with(result(ERR_NOT_FOUND, "unknown user"), "data", data);
        }
        for (Bank.Paper paper : bank.papers) {
            if (paper.egID.equals(egID)) {
                data.add(paperData(user, paper));
            }
        }
        return with(ok(), "data", data);
    }

    /** GroupExercisePaperData: userPaper is 0 until the user created the paper, number counts the groups with synced answers. */
    private Map<String, Object> paperData(User user, Bank.Paper paper) {
        User.Paper mine = user.papers.get(paper.epID);
        int done = 0;
        if (mine != null) {
            for (Bank.Group group : paper.groups) {
                if (!answersOf(mine, group).isEmpty()) {
                    done++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("epID", paper.epID);
        data.put("title", paper.title);
        data.put("userPaper", mine == null ? 0 : mine.userPaper);
        data.put("number", done);
        data.put("groups", paper.groups.size());
        return data;
    }

    /** Creates the user's copy of the paper, or with reCreate a fresh one without the old answers. */
    private JsonObject createPaper(User user, Bank.Paper paper, boolean reCreate) {
        if (reCreate || !user.papers.containsKey(paper.epID)) {
            user.papers.put(paper.epID, new User.Paper(nextUserPaper++));
            user.examOrder.remove(Integer.valueOf(paper.epID));
        }
        return with(ok(), "data", paperData(user, paper));
    }

    private JsonObject description(String epID) {
        Bank.Paper paper = bank.paper(toInt(epID, -1));
        if (paper == null) {
            return result(ERR_NOT_FOUND, "unknown paper: " + epID);
        }
        JsonObject answer = ok();
        answer.addProperty("description", paper.description);
        return answer;
    }

    /** GroupExerciseTopicsData of group number (1-based) of paper epID. */
    private JsonObject exercises(String epID, String number) {
        Bank.Paper paper = bank.paper(toInt(epID, -1));
        if (paper == null) {
            return result(ERR_NOT_FOUND, "unknown paper: " + epID);
        }
        int n = toInt(number, -1);
        if (n < 1 || n > paper.groups.size()) {
            return result(ERR_NOT_FOUND, "paper " + epID + " has no group " + number);
        }
        Bank.Group group = paper.groups.get(n - 1);
        JsonArray exercises = new JsonArray();
        int position = 1;
        for (Bank.Exercise exercise : group.exercises) {
            JsonObject item = new JsonObject();
            item.addProperty("epeID", exercise.epeID);
            item.addProperty("number", position++);
            item.addProperty("score", exercise.score);
            item.addProperty("time", exercise.time);
            item.add("exercise", bank.topic(exercise.eid));
            exercises.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gID", group.gID);
        data.put("number", n);
        data.put("category", group.category);
        data.put("groupName", group.groupName);
        data.put("count", group.exercises.size());
        data.put("exercises", exercises);
        return with(ok(), "data", data);
    }

    /** Stores exam records tId:answer:result:time:score:epeID of the user's copy of the paper; a repeated token is ignored. */
    private JsonObject synchronous(User user, Bank.Paper paper, String records, String token) {
        User.Paper mine = user.papers.get(paper.epID);
        if (mine == null) {
            return result(ERR_NOT_FOUND, "create paper " + paper.epID + " first");
        }
        if (user.synced(token)) {
            return result(0, "token " + token + " was already synchronized");
        }
        int stored = 0;
        for (User.Answer a : User.parseRecords(records, true)) {
            Bank.Exercise exercise = exercise(paper, a.epeID);
            if (exercise != null && bank.leaves(exercise.eid).contains(a.tId)) {
                mine.answers.put(a.tId, a);
                stored++;
            }
        }
        if (stored == 0) {
            return result(ERR_PARAMS, "no record of paper " + paper.epID + " in records");
        }
        if (!isEmpty(token)) {
            user.tokens.add(token);
        }
        user.examOrder.remove(Integer.valueOf(paper.epID));
        user.examOrder.add(paper.epID);
        return result(0, stored + " records stored");
    }

    /** The paper's topics with the user's answers (userAnswer, isCorrect -1/0/1); onlyWrong keeps the ones answered wrong. */
    private JsonObject analyze(User user, Bank.Paper paper, boolean onlyWrong) {
        User.Paper mine = user.papers.get(paper.epID);
        Map<Integer, User.Answer> answers = mine == null ? new LinkedHashMap<Integer, User.Answer>() : mine.answers;
        JsonArray data = new JsonArray();
        for (Bank.Group group : paper.groups) {
            for (Bank.Exercise exercise : group.exercises) {
                JsonObject topic = bank.topic(exercise.eid);
                int isCorrect;
                if (topic.has("children")) {
                    int answered = 0;
                    int rights = 0;
                    for (JsonElement child : topic.getAsJsonArray("children")) {
                        int mark = mark(child.getAsJsonObject(), answers);
                        answered += mark >= 0 ? 1 : 0;
                        rights += mark == 1 ? 1 : 0;
                    }
                    isCorrect = answered == 0 ? -1 : rights == topic.getAsJsonArray("children").size() ? 1 : 0;
                    topic.addProperty("isCorrect", isCorrect);
                } else {
                    isCorrect = mark(topic, answers);
                }
                if (!onlyWrong || isCorrect == 0) {
                    data.add(topic);
                }
            }
        }
        return with(ok(), "data", data);
    }

    /** Puts the answer to question (a topic or a child) into it and returns its isCorrect. */
    private static int mark(JsonObject question, Map<Integer, User.Answer> answers) {
        User.Answer a = answers.get(question.get("eid").getAsInt());
        int isCorrect = a == null ? -1 : a.right() ? 1 : 0;
        if (a != null) {
            question.addProperty("userAnswer", a.answer);
        }
        question.addProperty("isCorrect", isCorrect);
        return isCorrect;
    }

    /** SimulatedCombatDetail: the total score and, per group, its questions and right answers. */
    private JsonObject report(User user, Bank.Paper paper) {
        User.Paper mine = user.papers.get(paper.epID);
        if (mine == null) {
            return result(ERR_NOT_FOUND, "create paper " + paper.epID + " first");
        }
        int score = 0;
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Bank.Group group : paper.groups) {
            int counts = 0;
            for (Bank.Exercise exercise : group.exercises) {
                counts += bank.leaves(exercise.eid).size();
            }
            int rights = 0;
            for (User.Answer a : answersOf(mine, group)) {
                rights += a.right() ? 1 : 0;
                score += a.score;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("groupname", group.groupName);
            item.put("counts", counts);
            item.put("rights", rights);
            groups.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("score", score);
        data.put("groups", groups);
        return with(ok(), "data", data);
    }

    /** SettingScores of the paper of egID synced last: total, listening, reading and writing scores; epID 0 when there is none. */
    private JsonObject officialLast(User user, String egID) {
        Map<String, Object> data = new LinkedHashMap<>();
        int epID = 0;
        int listen = 0;
        int read = 0;
        int write = 0;
        for (int i = user.examOrder.size() - 1; i >= 0 && epID == 0; i--) {
            Bank.Paper paper = bank.paper(user.examOrder.get(i));
            if (isEmpty(egID) || paper.egID.equals(egID)) {
                epID = paper.epID;
                for (Bank.Group group : paper.groups) {
                    int score = 0;
                    for (User.Answer a : answersOf(user.papers.get(epID), group)) {
                        score += a.score;
                    }
                    if ("listen".equals(group.category)) {
                        listen += score;
                    } else if ("read".equals(group.category)) {
                        read += score;
                    } else {
                        write += score;
                    }
                }
            }
        }
        data.put("epID", epID);
        data.put("score", listen + read + write);
        data.put("readScore", read);
        data.put("listenScore", listen);
        data.put("writeScore", write);
        return with(ok(), "data", data);
    }

    private static Bank.Exercise exercise(Bank.Paper paper, int epeID) {
        for (Bank.Group group : paper.groups) {
            for (Bank.Exercise exercise : group.exercises) {
                if (exercise.epeID == epeID) {
                    return exercise;
                }
            }
        }
        return null;
    }

    private static List<User.Answer> answersOf(User.Paper mine, Bank.Group group) {
        List<User.Answer> answers = new ArrayList<>();
        for (User.Answer a : mine.answers.values()) {
            for (Bank.Exercise exercise : group.exercises) {
                if (exercise.epeID == a.epeID) {
                    answers.add(a);
                }
            }
        }
        return answers;
    }
}
