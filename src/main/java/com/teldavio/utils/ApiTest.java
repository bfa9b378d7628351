/*
 * Fires single test requests at a mock HTTP API and prints what comes back. Each instance method
 * fills a fresh String-to-String HashMap with fixed sample values and posts it through the
 * HttpUtil singleton, with two Volley callbacks attached. The success callback writes the raw body
 * to standard output, and nothing is stored or handed on to another call. The apkey field is a
 * signature. getApkey hashes the product ID, the device's telephony ID and a salt with MD5 and
 * then uppercases the result. anonymityRegister builds its own variant that also folds in the
 * email and password. The static language field is read when each request is built, so one
 * assignment changes the language parameter of later calls. createAnonymousAccount and
 * userRegister do not read it because they hard-code their own code.
 */
package com.teldavio.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 描述: api测试工具类
 */
public class ApiTest {

    /**
     * This static field is shared by all instances and read at the moment each request map is
     * filled. Assigning a new value before a call therefore changes that call's language
     * parameter, and calls already posted keep the value they were built with. With no assignment
     * the requests carry "en". createAnonymousAccount and userRegister put a literal code instead,
     * so this field has no effect on them.
     */
    public static String language = "en";
    /**
     * 根据当前设备，获取apkey
     */
    public static String getApkey(Context cxt){
        // This initial value is what gets uppercased and returned when the hash step throws,
        // because the catch block below only prints the stack trace and lets execution fall
        // through to the uppercase step.
        String key = "";
        try {
            // The hash input is a plain concatenation in a fixed order: product ID, then device
            // ID, then salt, with no separators. If getDeviceID returns null, Java string
            // concatenation inserts the four letters "null" in its place, so a key is still
            // produced. For the same input the MD5 digest is the same, so repeated calls on one
            // device yield one key, and different device IDs give different keys.
            key = MD5Utils.getMD5("HSK_ANDROID_2016" + getDeviceID(cxt) + "YOUR_API_SALT");
        } catch (NoSuchAlgorithmException e) {
            // After printing, control continues to the uppercase step with the key unchanged from
            // its starting value. The caller gets no exception and has no flag to tell a failed
            // hash apart.
            e.printStackTrace();
        }

        // Any lowercase letters in the digest string become uppercase, so "ab12" turns into "AB12"
        // while digits stay as they are. anonymityRegister repeats this step on its own hash, so
        // both kinds of apkey reach the server in the same letter case.
        key = key.toUpperCase();
        return key;
    }

    /**
     * 获取设备ID
     */
    private static String getDeviceID(Context cxt) {
        // getSystemService returns Object, so the cast is required. The lookup is not cached and
        // runs on each call. A method that hashes, logs and sends mckey, such as
        // createAnonymousAccount, therefore performs it three times per request.
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null,
        // for example on hardware without telephony. Whatever it returns goes unchanged into the
        // hash input, the log lines and the mckey parameter.
        return tm.getDeviceId();
    }

    /**
     * 创建匿名账户：MobileAPI
     *
     * @param cxt
     */
    public void createAnonymousAccount(Context cxt) {
        // Each method hard-codes its own endpoint and builds a new parameter map. No parameters
        // carry over from one test call to the next, and changing one method's URL or fields
        // leaves the others untouched.
        String url = "http://mockapi.app.example/js/user/anonymity/create";
        HashMap<String, String> parameters = new HashMap<String, String>();
        // This key depends only on the product ID, device ID and salt. No account data is needed
        // to sign this request.
        String key = getApkey(cxt);
        // This logs the device-specific input of the key together with the product tag, which lets
        // the hash input be rebuilt by hand. The salt is not printed.
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        // The language here is a literal rather than the static language field, so changing
        // ApiTest.language has no effect on this request.
        parameters.put("language", "zh-hans");

        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID
        // getDeviceID is called again instead of reusing a local. The mckey sent matches the ID
        // hashed into apkey as long as the device ID does not change between the two reads.
        parameters.put("mckey", getDeviceID(cxt));//可选，设备ID

        // postRequestString takes the URL, the map and two callbacks. With Volley, results reach
        // these listeners asynchronously, so this method returns before any response arrives. Code
        // placed after this call cannot rely on the response.
        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only successful responses reach this listener. The body is printed as-is without
                // parsing, and nothing is kept for later calls.
                System.out.println("devuser2016 - response: " + response);
            }
        }, new Response.ErrorListener() {
            // The error callback has an empty body. A failed request prints nothing from this
            // method, and the only sign of it is the missing response line.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 由匿名账户注册为正式用户
     *
     * @param cxt
     */
    public void anonymityRegister(Context cxt) {
        String url = "http://mockapi.app.example/js/user/anonymity/register";

        HashMap<String, String> parameters = new HashMap<String, String>();

        // The device ID is read once into this local for the hash input. The mckey line below
        // reads it again through getDeviceID rather than using this local.
        String deviceId = getDeviceID(cxt);
        String pwd = "123456";
        String email = "user1@mail.example";
        String key = "";
        try {
            // Unlike getApkey, this hash also folds in the email and password. The concatenation
            // order is product ID, device ID, email, password, salt, with no separators. Changing
            // either sample value changes the key, so the email and password put into the map must
            // be the very locals hashed here.
            key = MD5Utils.getMD5("HSK_ANDROID_2016" + deviceId+email+pwd + "YOUR_API_SALT").toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A request is posted only if a key came out of the step above. Otherwise a message is
        // printed and the method returns before any map entry is added or any request is sent.
        if(key == null || key.isEmpty()){
            System.out.println("devuser2016 - error - apkey create failed...");
            return;
        }

        parameters.put("apkey", key);
        // Of the three account calls that send mckey, only this one follows the shared language
        // field. The other two hard-code their language.
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID
        parameters.put("mckey", getDeviceID(cxt));//可选，设备ID

        // This must be the same local that went into the hash above. Replacing it with a different
        // literal would leave apkey signed over another email.
        parameters.put("email", email);//必须，email
        // IDs are passed as strings because the map is String to String. This sample account
        // number is fixed and is not taken from any earlier call's response.
        parameters.put("uID", "9");//可选，uID
        // This is the same pwd local used in the hash, so the password field and the signature
        // stay consistent when the value is edited in one place.
        parameters.put("password", pwd);//必须，新密码
        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser2016 - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 注册：MobileAPI
     *
     * @param cxt
     */
    public void userRegister(Context cxt) {
        String url = "http://mockapi.app.example/js/user/register";
        HashMap<String, String> parameters = new HashMap<String, String>();
        // This key is the device-only one from getApkey. The email and password added below are
        // not part of it, which differs from anonymityRegister.
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        // Like createAnonymousAccount, this request sends a literal language code and ignores the
        // static language field.
        parameters.put("language", "zh-hans");
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID
        parameters.put("mckey", getDeviceID(cxt));//可选，设备ID

        parameters.put("email", "user2@mail.example");//必须，email
        // The password here is a separate literal from the one in anonymityRegister. Editing one
        // does not change the other.
        parameters.put("password", "123456");//必须，新密码


        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This line is printed without the endpoint. From userLogin onward, each response
                // line is prefixed with its URL, which makes interleaved output from several test
                // calls easier to match to the request that produced it.
                System.out.println("devuser - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 用户登陆：MobileAPI
     */
    public void userLogin(Context cxt) {
        // The anonymous listener below captures url. Java allows that only while this local is
        // never reassigned, so adding a later assignment to url would stop the class from
        // compiling.
        String url = "http://mockapi.app.example/js/user/login";
        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        // From this method on, every request reads the shared language field, which defaults to
        // "en".
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID
        parameters.put("mckey", getDeviceID(cxt));//可选，设备ID

        // The login credentials are fixed literals that are not part of apkey, which stays the
        // device-only key. Testing another account means editing both values here.
        parameters.put("email", "user3@mail.example");
        parameters.put("password", "PASSWORD_PLACEHOLDER");


        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The endpoint is printed before the body so each output line can be traced to its
                // request when several test calls run together.
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 获取用户基本信息：MobileAPI
     */
    public void getUserInfo(Context cxt) {
        // From here on, requests carry no mckey. The device enters each request only through
        // apkey.
        String url = "http://mockapi.app.example/js/user/info";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        // This sample user ID is hard-wired. Nothing in this class passes a user ID from a login
        // or registration response into later calls, so it must be edited by hand.
        parameters.put("uID", "1");//非必须，用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 获取用户等级信息
     */
    public void getUserAbility(Context cxt) {
        // The parameter set matches getUserCenterInfo exactly. Only the endpoint path tells the
        // two requests apart.
        String url = "http://mockapi.app.example/js/user/ability";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // This is a second fixed ID sent next to uID, with values 4 and 1 respectively.
        parameters.put("targetuID", "4");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 获取用户中心信息：MobileAPI
     */
    public void getUserCenterInfo(Context cxt) {
        // This sends the same uID and targetuID values as getUserAbility.
        String url = "http://mockapi.app.example/js/user/center";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        parameters.put("targetuID", "4");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 快速测试：MobileAPI
     */
    public void quickTest(Context cxt) {
        // Besides the three common fields, this request carries only uID.
        String url = "http://mockapi.app.example/js/level/test";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 等级分类查询：MobileAPI
     */
    public void getLevelList(Context cxt) {
        // This request carries no uID. Besides the common fields, the only extra value is the
        // fixed type literal.
        String url = "http://mockapi.app.example/js/level/list";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("type", "hsk");//等级类型

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 等级选择：MobileAPI
     */
    public void levelSelect(Context cxt) {
        String url = "http://mockapi.app.example/js/level/select";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // levelID, planTime and origin are fixed strings sent exactly as typed. No date formatting
        // happens here: planTime uses slashes, while tutorTimes and tutorReservation send a date
        // field written with dashes.
        parameters.put("levelID", "4");
        parameters.put("planTime", "2016/3/15");
        parameters.put("origin", "1");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 套卷考试-生成试卷：MobileAPI
     */
    public void groupExamPaper(Context cxt) {
        // This method and groupExamRecord both send egID 3. Changing the sample here does not
        // update the other method.
        String url = "http://mockapi.app.example/js/exam/group/createpaper";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        parameters.put("egID", "3");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 套卷考试-获取题目：MobileAPI
     */
    public void groupExamTopic(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/group/exercises";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // epID 3 and number 1 are fixed literals. Each distinct request has to be produced by
        // editing these values.
        parameters.put("epID", "3");
        parameters.put("number", "1");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 套卷考试-获取考试报告：MobileAPI
     */
    public void groupExamReport(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/group/report";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // This sends epID 4, unlike the 3 used by groupExamTopic and the official-exam calls. It
        // also adds a gID of 1.
        parameters.put("epID", "4");
        parameters.put("gID", "1");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 套卷考试-获取考试纪录列表：MobileAPI
     */
    public void groupExamRecord(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/group/record";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // This is the same egID as groupExamPaper. Besides the common fields and uID, the request
        // carries no other value.
        parameters.put("egID", "3");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 套卷考试-考卷解析：MobileAPI
     */
    public void groupExamAnalyze(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/group/analyze";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // gID 1 matches groupExamReport, and eID is 229 here. groupExamVideo and
        // specialTrainingTopic send 227 instead.
        parameters.put("gID", "1");
        parameters.put("eID", "229");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }



    /**
     * 套卷考试-讲解视频：MobileAPI
     */
    public void groupExamVideo(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/group/video";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // eID 227 is the same literal that specialTrainingTopic sends as eID, and that getFaqList
        // and postFaq send as tID.
        parameters.put("eID", "227");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 专项训练-获取题目：MobileAPI
     */
    public void specialTrainingTopic(Context cxt) {
        String url = "http://mockapi.app.example/js/practice/exercises";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // This has the same uID and ID value as groupExamVideo but a different endpoint path.
        parameters.put("eID", "227");//练习单元ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 视频学习-讲解视频：MobileAPI
     */
    public void specialTrainingVidep(Context cxt) {
        String url = "http://mockapi.app.example/js/practice/video";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // The key is spelled tID, with uppercase letters. Map keys are case-sensitive strings, so
        // the parameter name on the wire is exactly this spelling.
        parameters.put("tID", "4");//tID=vID
        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 专项训练-记录同步：MobileAPI
     */
    public void specialTrainingSync(Context cxt) {
        String url = "http://mockapi.app.example/js/practice/synchronous";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        parameters.put("tID", "4");//tID=vID
        // Both records and token are sent empty here. The layout of a records string is written
        // out next to the records field in answerDataUpload.
        parameters.put("records", "");//答题记录集
        parameters.put("token", "");//根据token判断应该同步的记录，上次同步记录后返回的标识

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 学习计划-列表查询：MobileAPI
     */
    public void studyPlanList(Context cxt) {
        String url = "http://mockapi.app.example/js/plan/list";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // The key is sent exactly as spelled, "lengh". Changing the spelling here would change the
        // parameter name the server receives, since the map key becomes the field name.
        parameters.put("lengh", "4");//列表长度
        parameters.put("filter", "");//id|id|...|id.如果未传此参数则返回最新添加的num个id,若传此参数且不为空，则返回比当前所有id都大的id所对应的num条数据
        // aID is sent empty here, as it is in studyPlanCollect and studyPlanVideo.
        parameters.put("aID", "");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 学习计划-收藏：MobileAPI
     */
    public void studyPlanCollect(Context cxt) {
        String url = "http://mockapi.app.example/js/plan/collect";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        // With aID empty, only the action value and uID vary from studyPlanVideo's fields. Per the
        // trailing comment, action 1 or 2 selects the collect or uncollect behaviour.
        parameters.put("aID", "");//学习计划id
        parameters.put("action", "1");//动作1：添加到收藏夹；2：取消收藏 default：1；

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 学习计划-视频：MobileAPI
     */
    public void studyPlanVideo(Context cxt) {
        String url = "http://mockapi.app.example/js/plan/video";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID
        parameters.put("aID", "");
        // vID is fixed at 1 while aID stays empty.
        parameters.put("vID", "1");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }




    /**
     * 学习计划-数量：MobileAPI
     */
    public void studyPlanQuantity(Context cxt) {
        String url = "http://mockapi.app.example/js/plan/count";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            // Here the callback parameter is named data rather than response. It is handled the
            // same way and printed after the URL.
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 任务管理-列表：MobileAPI
     */
    public void studyPlanTaskList(Context cxt) {
        // This posts to the same path as studyPlanList. Only uID is added to the common fields,
        // and lengh, filter and aID are left out.
        String url = "http://mockapi.app.example/js/plan/list";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//非必须，用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }



    /**
     * 导师-可约次数：MobileAPI
     */
    public void tutorRemainingTimes(Context cxt) {
        String url = "http://mockapi.app.example/js/tutor/count";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        // Besides the common fields, only uID is sent.
        parameters.put("uID", "1");//非必须，用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 导师介绍-列表：MobileAPI
     */
    public void tutorTeachers(Context cxt) {
        String url = "http://mockapi.app.example/js/tutor/teachers";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // levelID 4 is the same literal as in levelSelect and simulateCombatList.
        parameters.put("levelID", "4");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }



    /**
     * 导师介绍-详情：MobileAPI
     */
    public void tutorTeacherDetail(Context cxt) {
        String url = "http://mockapi.app.example/js/tutor/teacher/detail";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // The key is lowercase tid here and in tutorTimes, but tID in tutorReservation. Each is a
        // separate case-sensitive map key and reaches the server exactly as spelled.
        parameters.put("tid", "4");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 导师约课-可预约时间：MobileAPI
     */
    public void tutorTimes(Context cxt) {
        String url = "http://mockapi.app.example/js/tutor/times";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        parameters.put("tid", "4");
        // The date is a literal string with dashes and no zero padding. It is sent unparsed, so
        // any other format has to be typed here directly.
        parameters.put("date", "2016-3-15");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 导师约课-预约：MobileAPI
     */
    public void tutorReservation(Context cxt) {
        String url = "http://mockapi.app.example/js/tutor/submit";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);
        System.out.println("devuser2016 - deviceID: " + getDeviceID(cxt) + " pid: HSK_ANDROID_2016");

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        parameters.put("tID", "4");
        // This sends the same date literal as tutorTimes, under the key tID rather than tid.
        parameters.put("date", "2016-3-15");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }



    /**
     * 模拟实战-检查状态：MobileAPI
     */
    public void simulateCombatCheck(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/official/check";

        HashMap<String, String> parameters = new HashMap<String, String>();
        // From this method on, the device-ID log line is not printed before the request. Only the
        // response line with its URL appears.
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        parameters.put("epID", "3");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 模拟实战-考试列表：MobileAPI
     */
    public void simulateCombatList(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/official/list";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // This is the only official-exam call that sends levelID instead of epID.
        parameters.put("levelID", "4");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 模拟实战-获取题目：MobileAPI
     */
    public void simulateCombatTopics(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/official/exercises";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // This sends the same uID and epID as simulateCombatCheck and simulateCombatDetail. Only
        // the path differs.
        parameters.put("epID", "3");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 模拟实战-考试详情：MobileAPI
     */
    public void simulateCombatDetail(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/official/detail";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // The fields are identical to simulateCombatTopics.
        parameters.put("epID", "3");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 模拟实战-考试记录同步：MobileAPI
     */
    public void simulateCombatSync(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/official/synchronous";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // Unlike specialTrainingSync and answerDataUpload, no records or token fields are sent.
        // The map holds only the common fields plus uID and epID.
        parameters.put("epID", "3");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 每日一练,普通考试-答题数据提交：MobileAPI
     */
    public void answerDataUpload(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/synchronous";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // epID 3 matches the official-exam calls above, although the path here has no official
        // segment.
        parameters.put("epID", "3");
        parameters.put("records","");//集合|id:value:info:time:tim2:pid:fop:fop:fop...|id:value...
        // token is sent empty alongside the empty records field.
        parameters.put("token","");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 每日一练,普通考试-考试报告：MobileAPI
     */
    public void simulateCombatReport(Context cxt) {
        // The path sits directly under exam, beside the synchronous path used by answerDataUpload.
        // The fields are the same common set plus uID and epID 3.
        String url = "http://mockapi.app.example/js/exam/report";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        parameters.put("epID", "3");

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("devuser " + url + " - response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }



    /**
     * 每日练习-获取说明：MobileAPI
     */
    public void getTopicData(Context cxt) {
        String url = "http://mockapi.app.example/js/exam/exercise";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        // This request sends no uID. The only field beyond the common three is eID.
        parameters.put("eID", "1");//练习/考试ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 问答-列表(普通问题)：MobileAPI
     */
    public void getFaqList(Context cxt) {
        String url = "http://mockapi.app.example/js/faq/list";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID|为0时，提交为游客账号。
        parameters.put("type", "1"); //类型|1：普通问题；2：高级问题
        // 227 here is the same value groupExamVideo and specialTrainingTopic send as eID.
        parameters.put("tID", "227");//单元ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 问答-详情：MobileAPI
     */
    public void getFaqDetail(Context cxt) {
        String url = "http://mockapi.app.example/js/faq/detail";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        // topicID 5 is the only extra field. No uID is sent.
        parameters.put("topicID", "5");//话题ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 问答-提问 |评论 |评价：MobileAPI
     */
    public void postFaq(Context cxt) {
        String url = "http://mockapi.app.example/js/faq/post";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        parameters.put("title", "TestFAQtitle.");//标题|默认何种为评论、评价ID |
        parameters.put("content","TestFAQcontent,content,content,content......");//内容|html
        // type 1 and tID 227 are the same values getFaqList sends, so both calls name the same
        // unit and question type.
        parameters.put("type", "1");//类型|1：普通问题；2：高级问题；3：评论；4：评价
        parameters.put("tID", "227");//单元ID|type为3、4的时候为评论、评价ID


        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 问答-邀请导师列表：MobileAPI
     */
    public void faqInviteTeacherList(Context cxt) {
        String url = "http://mockapi.app.example/js/faq/teachers";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        // Besides the common fields, only uID is sent.
        parameters.put("uID", "1");//用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 订单-创建：MobileAPI
     */
    public void createOrder(Context cxt) {
        String url = "http://mockapi.app.example/js/order/create";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // A single product is requested. Following the separator rule in the trailing comment, two
        // products would be written as "1|2" in this one string.
        parameters.put("product","1");//产品ID,多个用|分开

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * 订单-更新：MobileAPI
     */
    public void updateOrder(Context cxt) {
        String url = "http://mockapi.app.example/js/order/list";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID
        // This sends the same path as getOrderList, plus four payment fields.
        parameters.put("orderID", "PO14080400001");
        parameters.put("payMethod", "PayPal");
        parameters.put("currency", "CNY");
        // The amount goes out as the literal characters "100". No number formatting, rounding or
        // currency conversion happens here, and the currency is likewise a plain code string.
        parameters.put("payAmount", "100");//数字

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 订单查询：MobileAPI
     */
    public void getOrderList(Context cxt) {
        String url = "http://mockapi.app.example/js/order/list";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        // Besides the common fields, only uID is sent.
        parameters.put("uID", "1");//用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 自定义-产品查询：MobileAPI
     */
    public void getProductList(Context cxt) {
        // This path sits under the order segment. The fields are the same as getOrderList's: the
        // common three plus uID.
        String url = "http://mockapi.app.example/js/order/products";

        HashMap<String, String> parameters = new HashMap<String, String>();
        String key = getApkey(cxt);

        parameters.put("apkey", key);
        parameters.put("language", language);
        parameters.put("productID", "HSK_ANDROID_2016");//必须，产品ID

        parameters.put("uID", "1");//用户ID

        HttpUtil.getInstance(cxt).postRequestString(url, parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                System.out.println("devuser " + url + " - response: " + data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
