/*
 * Part of the backend stand-in (stubs/backend), not the real backend: accounts and SMS codes
 * (user/..., sms/...). It sends no SMS and no mail: it prints them.
 */
package com.teldavio.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.teldavio.backend.BackendStub.ERR_ACCOUNT_EXISTS;
import static com.teldavio.backend.BackendStub.ERR_EMPTY_ACCOUNT;
import static com.teldavio.backend.BackendStub.ERR_EMPTY_PWD;
import static com.teldavio.backend.BackendStub.ERR_LOGIN_FAILED;
import static com.teldavio.backend.BackendStub.ERR_NOT_FOUND;
import static com.teldavio.backend.BackendStub.ERR_NOT_VERIFIED;
import static com.teldavio.backend.BackendStub.ERR_PARAMS;
import static com.teldavio.backend.BackendStub.ERR_WRONG_CODE;
import static com.teldavio.backend.BackendStub.isEmpty;
import static com.teldavio.backend.BackendStub.ok;
import static com.teldavio.backend.BackendStub.result;
import static com.teldavio.backend.BackendStub.with;

class UserApi {

    /** A code sent by sms/post, waiting for sms/verify. */
    private static class Sms {
        String type;
        String code;
        String uID;
    }

    private final Map<String, User> byUid = new HashMap<>();
    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, Sms> smsById = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** uIDs whose password-reset SMS was verified, until user/passwordback uses it */
    private final Set<String> verifiedResets = new HashSet<>();
    private final Random random = new SecureRandom();
    private int nextUid = 10001;
    private int nextSmsId = 1;

    User user(String uID) {
        return uID == null ? null : byUid.get(uID);
    }

    String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "user/email/register":
                return register(p.get("account"), p.get("password"));
            case "user/register":
                return register(p.containsKey("email") ? p.get("email") : p.get("account"), p.get("password"));
            case "user/login":
                return login(p.get("account"), p.get("password"));
            case "user/info":
                return info(p.get("uID"));
            case "user/updateprofile":
                return updateProfile(p.get("uID"), p.get("nickName"));
            case "user/pwdemail":
                return passwordEmail(p.get("email"));
            case "sms/post":
                return postSms(p.get("phone"), p.get("type"));
            case "sms/verify":
                return verifySms(p.get("smsId"), p.get("code"));
            case "user/passwordback":
                return passwordBack(p.get("uID"), p.get("password"));
            default:
                return null;
        }
    }

    private JsonObject register(String account, String password) {
        if (isEmpty(account)) {
            return result(ERR_EMPTY_ACCOUNT, "the account is empty");
        }
        if (isEmpty(password)) {
            return result(ERR_EMPTY_PWD, "the password is empty");
        }
        if (byAccount.containsKey(account)) {
            return result(ERR_ACCOUNT_EXISTS, "this account is already registered");
        }
        User user = new User(String.valueOf(nextUid++), account, password);
        byUid.put(user.uID, user);
        byAccount.put(account, user);
        return with(ok(), "data", user.info());
    }

    private JsonObject login(String account, String password) {
        if (isEmpty(account)) {
            return result(ERR_EMPTY_ACCOUNT, "the account is empty");
        }
        if (isEmpty(password)) {
            return result(ERR_EMPTY_PWD, "the password is empty");
        }
        User user = byAccount.get(account);
        if (user == null || !user.password.equals(password)) {
            return result(ERR_LOGIN_FAILED, "wrong account or password");
        }
        return with(ok(), "data", user.info());
    }

    private JsonObject info(String uID) {
        User user = user(uID);
        if (user == null) {
            return result(ERR_NOT_FOUND, "unknown user");
        }
        return with(ok(), "data", user.info());
    }

    private JsonObject updateProfile(String uID, String nickName) {
        User user = user(uID);
        if (user == null) {
            return result(ERR_NOT_FOUND, "unknown user");
        }
        if (isEmpty(nickName)) {
            return result(ERR_PARAMS, "the nick name is empty");
        }
        user.nickName = nickName;
        return ok();
    }

    private JsonObject passwordEmail(String email) {
        if (isEmpty(email)) {
            return result(ERR_EMPTY_ACCOUNT, "the e-mail address is empty");
        }
        if (!byAccount.containsKey(email)) {
            return result(ERR_NOT_FOUND, "no account has this e-mail address");
        }
        System.out.println("[backend stand-in] mail to " + email + ": follow the link in this mail to reset your password");
        return result(0, "a mail to reset the password has been sent");
    }

    private JsonObject postSms(String phone, String type) {
        if (isEmpty(phone)) {
            return result(ERR_PARAMS, "the phone number is empty");
        }
        User user = byAccount.get(phone);
        if ("1".equals(type)) {
            if (user != null) {
                return result(ERR_ACCOUNT_EXISTS, "this phone number is already registered");
            }
        } else if ("2".equals(type)) {
            if (user == null) {
                return result(ERR_NOT_FOUND, "no account has this phone number");
            }
        } else {
            return result(ERR_PARAMS, "unknown SMS type");
        }
        Sms sms = new Sms();
        sms.type = type;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.uID = user == null ? "" : user.uID;
        String smsId = String.valueOf(nextSmsId++);
        smsById.put(smsId, sms);
        lastCodes.put(phone, sms.code);
        System.out.println("[backend stand-in] SMS to " + phone + ": your HSK verification code is " + sms.code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("smsId", smsId);
        data.put("uID", sms.uID);
        return with(ok(), "data", data);
    }

    private JsonObject verifySms(String smsId, String code) {
        Sms sms = smsId == null ? null : smsById.get(smsId);
        if (sms == null) {
            return result(ERR_NOT_FOUND, "unknown or used smsId");
        }
        if (!sms.code.equals(code)) {
            return result(ERR_WRONG_CODE, "wrong verification code");
        }
        smsById.remove(smsId);
        if ("2".equals(sms.type)) {
            verifiedResets.add(sms.uID);
        }
        return ok();
    }

    private JsonObject passwordBack(String uID, String password) {
        User user = user(uID);
        if (user == null) {
            return result(ERR_NOT_FOUND, "unknown user");
        }
        if (isEmpty(password)) {
            return result(ERR_EMPTY_PWD, "the password is empty");
        }
        if (!verifiedResets.remove(uID)) {
            return result(ERR_NOT_VERIFIED, "verify the SMS code first");
        }
        user.password = password;
        return ok();
    }
}
