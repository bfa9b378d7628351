/*
 * Part of the backend stand-in (stubs/backend), not the real backend: special training units
 * (practice/...) and study-plan tasks (plan/...), from the bank and the user's synced records.
 */
package com.teldavio.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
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

class TrainingApi {

    private final Bank bank;
    private final UserApi users;

    TrainingApi(Bank bank, UserApi users) {
        this.bank = bank;
        this.users = users;
    }

    JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "practice/list":
                return practiceList(users.user(p.get("uID")), toInt(p.get("level"), -1));
            case "practice/exercises":
                Bank.Unit unit = bank.unit(p.get("tID"));
                if (unit == null) {
                    return result(ERR_NOT_FOUND, "unknown unit: " + p.get("tID"));
                }
                return exercises(unit.eids);
            case "practice/synchronous":
                return practiceSync(users.user(p.get("uID")), p.get("records"), p.get("token"));
            case "plan/list":
                return planList(users.user(p.get("uID")), toInt(p.get("entry"), -1));
            case "plan/exercises":
                Bank.Task task = bank.task(toInt(p.get("taskID"), -1));
                if (task == null) {
                    return result(ERR_NOT_FOUND, "unknown task: " + p.get("taskID"));
                }
                return exercises(task.eids);
            case "plan/synchronous":
                return planSync(users.user(p.get("uID")), bank.task(toInt(p.get("taskID"), -1)), p.get("records"), p.get("token"));
            default:
                return null;
        }
    }

    /** SpecialTrainingData: count and the topics. */
    private JsonObject exercises(List<Integer> eids) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", eids.size());
        data.put("exercises", bank.topics(eids));
        return with(ok(), "data", data);
    }

    /** SpecialTrainingListData of the units of level: rights of total questions from the user's practice records. */
    private JsonObject practiceList(User user, int level) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (user == null) {
            return with(result(ERR_NOT_FOUND, "unknown user"), "data", data);
        }
        for (Bank.Unit unit : bank.units) {
            if (unit.level != level) {
                continue;
            }
            List<Integer> leaves = bank.leaves(unit.eids);
            int rights = 0;
            for (int eid : leaves) {
                User.Answer a = user.practice.get(eid);
                rights += a != null && a.right() ? 1 : 0;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", unit.id);
            item.put("name", unit.name);
            item.put("rights", rights);
            item.put("total", leaves.size());
            item.put("rate", String.valueOf(leaves.isEmpty() ? 0 : rights * 100 / leaves.size()));
            data.add(item);
        }
        return with(ok(), "data", data);
    }

    /** Stores training records tId:answer:result:time whose tId is a question of a unit (no tID is sent). */
    private JsonObject practiceSync(User user, String records, String token) {
        if (user == null) {
            return result(ERR_NOT_FOUND, "unknown user");
        }
        if (user.synced(token)) {
            return result(0, "token " + token + " was already synchronized");
        }
        List<Integer> unitLeaves = new ArrayList<>();
        for (Bank.Unit unit : bank.units) {
            unitLeaves.addAll(bank.leaves(unit.eids));
        }
        return store(user, User.parseRecords(records, false), unitLeaves, user.practice, token);
    }

    /** StudyPlayTask of entry: progress counts the task's questions with plan records, total all of them. */
    private JsonObject planList(User user, int entry) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (user == null) {
            return with(result(ERR_NOT_FOUND, "unknown user"), "data", data);
        }
        for (Bank.Task task : bank.tasks) {
            if (task.entry != entry) {
                continue;
            }
            List<Integer> leaves = bank.leaves(task.eids);
            Map<Integer, User.Answer> answers = user.plans.get(task.taskID);
            int progress = 0;
            for (int eid : leaves) {
                progress += answers != null && answers.containsKey(eid) ? 1 : 0;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("taskID", task.taskID);
            item.put("type", task.type);
            item.put("entry", task.entry);
            item.put("title", task.title);
            item.put("description", task.description);
            item.put("progress", progress);
            item.put("total", leaves.size());
            data.add(item);
        }
        return with(ok(), "data", data);
    }

    private JsonObject planSync(User user, Bank.Task task, String records, String token) {
        if (user == null) {
            return result(ERR_NOT_FOUND, "unknown user");
        }
        if (task == null) {
            return result(ERR_NOT_FOUND, "unknown task");
        }
        if (user.synced(token)) {
            return result(0, "token " + token + " was already synchronized");
        }
        Map<Integer, User.Answer> answers = user.plans.get(task.taskID);
        if (answers == null) {
            answers = new HashMap<>();
            user.plans.put(task.taskID, answers);
        }
        return store(user, User.parseRecords(records, false), bank.leaves(task.eids), answers, token);
    }

    private static JsonObject store(User user, List<User.Answer> records, List<Integer> questions,
                                    Map<Integer, User.Answer> answers, String token) {
        int stored = 0;
        for (User.Answer a : records) {
            if (questions.contains(a.tId)) {
                answers.put(a.tId, a);
                stored++;
            }
        }
        if (stored == 0) {
            return result(ERR_PARAMS, "no record of these topics in records");
        }
        if (!isEmpty(token)) {
            user.tokens.add(token);
        }
        return result(0, stored + " records stored");
    }
}
