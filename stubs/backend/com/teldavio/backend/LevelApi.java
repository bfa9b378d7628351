/*
 * Part of the backend stand-in (stubs/backend), not the real backend: the HSK levels (level/...).
 */
package com.teldavio.backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.teldavio.backend.BackendStub.ERR_NOT_FOUND;
import static com.teldavio.backend.BackendStub.ERR_PARAMS;
import static com.teldavio.backend.BackendStub.ok;
import static com.teldavio.backend.BackendStub.result;
import static com.teldavio.backend.BackendStub.toInt;
import static com.teldavio.backend.BackendStub.with;

class LevelApi {

    private final Bank bank;
    private final UserApi users;

    LevelApi(Bank bank, UserApi users) {
        this.bank = bank;
        this.users = users;
    }

    JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "level/list":
                return with(ok(), "data", bank.levels);
            case "level/select":
                return select(p.get("uID"), p.get("levelID"), p.get("planTime"));
            case "level/test":
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("count", bank.levelTest.size());
                data.put("exercises", bank.topics(bank.levelTest));
                return with(ok(), "data", data);
            default:
                return null;
        }
    }

    /** Stores the level and the exam date (planTime "2016/3/15", "yyyy/MM/dd" or "yyyy-MM-dd") and answers the level's egID. */
    private JsonObject select(String uID, String levelID, String planTime) {
        User user = users.user(uID);
        if (user == null) {
            return result(ERR_NOT_FOUND, "unknown user");
        }
        Bank.LevelInfo level = bank.level(toInt(levelID, -1));
        if (level == null) {
            return result(ERR_NOT_FOUND, "unknown level: " + levelID);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
        format.setLenient(false);
        long seconds;
        try {
            seconds = format.parse(String.valueOf(planTime).replace('-', '/')).getTime() / 1000;
        } catch (ParseException e) {
            return result(ERR_PARAMS, "planTime is not a date like 2016/3/15: " + planTime);
        }
        user.level = level.levelID;
        user.egID = level.egID;
        user.planTime = String.valueOf(seconds);
        JsonObject answer = ok();
        answer.addProperty("egID", level.egID);
        answer.addProperty("levelID", String.valueOf(level.levelID));
        return answer;
    }
}
