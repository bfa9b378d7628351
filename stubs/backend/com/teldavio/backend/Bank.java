/*
 * Part of the backend stand-in (stubs/backend), not the real backend: the question bank of the
 * stand-in, read with Gson from stubs/backend/bank.json.
 */
package com.teldavio.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The HSK levels, exam papers, practice units, plan tasks and topics the stand-in serves. */
class Bank {

    static class LevelInfo {
        int levelID;
        String name;
        String egID;
        int words;
    }

    static class Paper {
        int epID;
        String egID;
        String title;
        String description;
        List<Group> groups;
    }

    static class Group {
        String gID;
        String groupName;
        /** listen, read or write */
        String category;
        List<Exercise> exercises;
    }

    static class Exercise {
        int epeID;
        int eid;
        int score;
        String time;
    }

    static class Unit {
        String id;
        int level;
        String name;
        List<Integer> eids;
    }

    static class Task {
        int taskID;
        int entry;
        String type;
        String title;
        String description;
        List<Integer> eids;
    }

    List<LevelInfo> levels;
    List<Paper> papers;
    List<Unit> units;
    List<Task> tasks;
    List<Integer> levelTest;
    List<JsonObject> topics;

    private transient Map<Integer, JsonObject> topicByEid;

    static Bank load(String path) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            Bank bank = new Gson().fromJson(in, Bank.class);
            bank.topicByEid = new HashMap<>();
            for (JsonObject topic : bank.topics) {
                bank.topicByEid.put(topic.get("eid").getAsInt(), topic);
            }
            return bank;
        }
    }

    /** A copy of topic eid, free to be filled with a user's answers. */
    JsonObject topic(int eid) {
        return topicByEid.get(eid).deepCopy();
    }

    JsonArray topics(List<Integer> eids) {
        JsonArray array = new JsonArray();
        for (int eid : eids) {
            array.add(topic(eid));
        }
        return array;
    }

    /** The answerable questions of topic eid: its children's eids, or the topic's own eid when it has none. */
    List<Integer> leaves(int eid) {
        List<Integer> leaves = new ArrayList<>();
        JsonObject topic = topicByEid.get(eid);
        if (topic.has("children")) {
            for (JsonElement child : topic.getAsJsonArray("children")) {
                leaves.add(child.getAsJsonObject().get("eid").getAsInt());
            }
        } else {
            leaves.add(eid);
        }
        return leaves;
    }

    List<Integer> leaves(List<Integer> eids) {
        List<Integer> leaves = new ArrayList<>();
        for (int eid : eids) {
            leaves.addAll(leaves(eid));
        }
        return leaves;
    }

    LevelInfo level(int levelID) {
        for (LevelInfo level : levels) {
            if (level.levelID == levelID) {
                return level;
            }
        }
        return null;
    }

    Paper paper(int epID) {
        for (Paper paper : papers) {
            if (paper.epID == epID) {
                return paper;
            }
        }
        return null;
    }

    Unit unit(String id) {
        for (Unit unit : units) {
            if (unit.id.equals(id)) {
                return unit;
            }
        }
        return null;
    }

    Task task(int taskID) {
        for (Task task : tasks) {
            if (task.taskID == taskID) {
                return task;
            }
        }
        return null;
    }
}
