/*
 * Holds the server endpoint URLs, the product id sent with requests and the numeric error codes
 * the server returns, plus two helpers built on them. showReqErrMsg turns a response error code
 * into user feedback and reports whether the request succeeded. uploadRecord posts a group-exam
 * record to the exam sync endpoint, using the user and paper ids stored in preferences. Both
 * helpers lean on other utilities for toasts, logging, preferences and HTTP.
 */
package com.teldavio.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldavio.model.GroupExerciseDataSyncModel;
import com.teldavio.model.UploadFailedRecordData;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ApiUtils {
    
    /**
     * Every endpoint below is built by appending a path to this base, so changing it moves all of
     * them at once.
     */
    public static final String BASE_URL = "http://mockapi.example/js/";
    
    /**
     * Sent as the productID parameter in uploadRecord.
     */
    public static final String PRODUCT_ID = "HSK_ANDROID_2016";
    
    /**
     * Account endpoints: login, registration, anonymous accounts and password reset.
     */
    public static final String USER_LOGIN = BASE_URL + "user/login";
    public static final String EMAIL_REGISTER_ACCOUNT = BASE_URL + "user/email/register";
    public static final String CREATE_ANONYMITY_ACCOUNT = BASE_URL + "user/anonymity/create";
    public static final String REGISTER_ANONYMITY_ACCOUNT = BASE_URL + "user/anonymity/register";
    public static final String EMAIL_RESET_EMAIL = BASE_URL + "user/pwdemail";
    public static final String REGISTER_ACCOUNT = BASE_URL + "user/register";
    public static final String RESET_PWD = BASE_URL + "user/passwordback";
    
    /**
     * Level list, level selection and the quick level test.
     */
    public static final String LEVEL_LIST = BASE_URL + "level/list";
    public static final String LEVEL_SELECT = BASE_URL + "level/select"; 
    public static final String QUICK_TEST = BASE_URL + "level/test"; 
    
    public static final String STUDY_PLAN_VIDEO = BASE_URL + "plan/video";
    public static final String STUDY_PLAN_TOPIC = BASE_URL + "plan/exercises";
    public static final String STUDY_PLAN_QUANTITY = BASE_URL + "plan/count";
    public static final String STUDY_PLAN_COLLECT = BASE_URL + "plan/collect";
    public static final String STUDY_PLAN_LIST = BASE_URL + "plan/list";
    public static final String TASK_UPDATE = BASE_URL + "plan/synchronous";
    /**
     * Resolves to the same path as STUDY_PLAN_LIST. The two are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String STUDY_PLAN_TASK_LIST = BASE_URL + "plan/list";

    /**
     * Paths under exam/ cover analysis, group exams and official exams; those under practice/
     * cover special training with its own sync call.
     */
    public static final String TOPIC_ANALYZE = BASE_URL + "exam/analyze";
    public static final String EXAM_TOPIC_DATA = BASE_URL + "exam/exercise";
    public static final String EXAM_SHEET = BASE_URL + "exam/sheet";
    public static final String GROUP_INTRODUCE = BASE_URL + "exam/group/description";
    public static final String GROUP_EXAM_PAPER_LIST = BASE_URL + "exam/group/paperlist";
    public static final String GROUP_EXAM_PAPER = BASE_URL + "exam/group/createpaper";
    public static final String GROUP_EXAM_TOPICS = BASE_URL + "exam/group/exercises";
    public static final String GROUP_EXAM_ANALYZE = BASE_URL + "exam/group/analyze";
    public static final String GROUP_EXAM_RECORD = BASE_URL + "exam/group/record";
    public static final String GROUP_EXAM_REPORT = BASE_URL + "exam/group/report";
    public static final String EXAM_SYNC = BASE_URL + "exam/synchronous";
    public static final String GROUP_EXAM_ERR_VIDEO = BASE_URL + "exam/group/video";
    public static final String GET_SCORED = BASE_URL + "exam/official/last";
    public static final String SIMULATED_COMBAT_LIST = BASE_URL + "exam/official/list";
    public static final String SIMULATED_COMBAT_DETAIL = BASE_URL + "exam/official/detail";
    public static final String SIMULATED_COMBAT_COMPETENCE = BASE_URL + "exam/official/check";
    public static final String SIMULATED_COMBAT_TOPICS = BASE_URL + "exam/official/exercises";
    public static final String SIMULATED_COMBAT_SYNC = BASE_URL + "exam/official/synchronous";
    /**
     * Same path as TOPIC_ANALYZE.
     */
    public static final String SIMULATED_TOPIC_ANALYZE = BASE_URL + "exam/analyze";
    public static final String SIMULATED_COMBAT_REPORT_TAG = BASE_URL + "exam/category/tags";
    public static final String SIMULATED_COMBAT_REPORT = BASE_URL + "exam/report";
    public static final String SPECIL_TRAINING_LIST = BASE_URL + "practice/list";
    public static final String SPECIL_TRAINING_TOPICS = BASE_URL + "practice/exercises";
    public static final String SPECIL_TRAINING_SYNC = BASE_URL + "practice/synchronous";
    public static final String SPECIL_TRAINING_VIDEO = BASE_URL + "practice/video"; 

    public static final String ORDER_LIST = BASE_URL + "order/list";
    public static final String CREATE_ORDER = BASE_URL + "order/create";
    public static final String UPDATE_ORDER = BASE_URL + "order/update";
    public static final String PRODUCT_LIST = BASE_URL + "order/products";
    
    public static final String USER_INFO = BASE_URL + "user/info";
    public static final String USER_ABILITY = BASE_URL + "user/ability";
    public static final String USER_CENTER = BASE_URL + "user/center";
    public static final String UPDATE_USER_INFO = BASE_URL + "user/updateprofile";
    public static final String REGISTER_PROFILE = BASE_URL + "page/content/reg";    

    public static final String  FAQ_LIST = BASE_URL + "faq/list";    
    public static final String  FAQ_DETAIL = BASE_URL + "faq/detail";    
    public static final String FAQ_POST = BASE_URL + "faq/post";
    public static final String FAQ_INVITE_ANSWER = BASE_URL + "faq/teachers";
   
    public static final String TUTOR_RESERVATION = BASE_URL + "tutor/submit";    
    public static final String TUTOR_TEACHERS = BASE_URL + "tutor/teachers";   
    public static final String TUTOR_TIMES = BASE_URL + "tutor/times";  
    public static final String TUTOR_REMAINING_QUANTITY = BASE_URL + "tutor/count";  
    public static final String TUTOR_TEACHER_DETAIL = BASE_URL + "tutor/teacher/detail";  
    
    /**
     * SMS posting and verification endpoints.
     */
    public static final String POST_SHOT_MSG = BASE_URL + "sms/post";
    public static final String VERIFY_SHOT_MSG = BASE_URL + "sms/verify";
    
    /**
     * Codes in the 1000s are shown to the user as toasts by showReqErrMsg.
     */
    public static final int ERR_EMPTY_EMAIL = 1001;
    public static final int ERR_EMPTY_PWD = 1002;
    public static final int ERR_WRONG_EMAIL_FORMAT = 1003;
    public static final int ERR_EMAIL_EXISTED = 1004;
    public static final int ERR_LOGIN_FAILED = 1005;
    public static final int ERR_RESERVATION_FAILED = 1006;
    
    /**
     * Codes in the 2000s are only logged through Logger, which writes nothing unless
     * Constants.isDebugMode is true.
     */
    public static final int ERR_EMPTY_PARAMS = 2001;
    public static final int ERR_WRITE_DB_FAILED = 2002;
    public static final int ERR_APKEY_CHECK_FAILED = 2003;
    public static final int ERR_UPDATE_FAILED = 2004;
     
    /**
     * 
     * @param errorCode
     * @return true: 请求成功
     */
    public static boolean showReqErrMsg(Context cxt, int errorCode) {
        
        // Checks the code against each known error in turn. A matching 1000-series code shows a
        // short toast; for example, 1002 tells the user the password is empty. A matching
        // 2000-series code is only logged. Only 0 returns true; every other value, including codes
        // not listed here, returns false.
        if(errorCode == ERR_EMPTY_EMAIL) {
            UIUtils.showToast(cxt, "邮箱不能为空\n", Toast.LENGTH_SHORT);
            
        } else if(errorCode == ERR_EMPTY_PWD) {
            UIUtils.showToast(cxt, "密码不能为空", Toast.LENGTH_SHORT);
            
        } else if(errorCode == ERR_WRONG_EMAIL_FORMAT) {
            UIUtils.showToast(cxt, "注册邮箱格式错误", Toast.LENGTH_SHORT);
            
        } else if(errorCode == ERR_EMAIL_EXISTED) {
            UIUtils.showToast(cxt, "注册邮箱已被使用", Toast.LENGTH_SHORT);
            
        } else if(errorCode == ERR_LOGIN_FAILED) {
            // One message covers both a wrong login email and a wrong password.
            UIUtils.showToast(cxt, "登陆邮箱或密码校验失败", Toast.LENGTH_SHORT);
            
        } else if(errorCode == ERR_RESERVATION_FAILED) {
            UIUtils.showToast(cxt, "预约课程失败", Toast.LENGTH_SHORT);
            
        } else if(errorCode == ERR_EMPTY_PARAMS) {
            Logger.e("参数不能为空");
            
        } else if(errorCode == ERR_WRITE_DB_FAILED) {
            Logger.e("数据写入数据库失败");
            
        } else if(errorCode == ERR_APKEY_CHECK_FAILED) {
            Logger.e("apkey校验失败");
            
        } else if(errorCode == ERR_UPDATE_FAILED) {
            // The logged text says the update failed because an update queue already exists.
            Logger.e("更新失败，跟新队列已经存在");
            
        } else if(errorCode == 0) {
            Logger.e("hskdev2016 - request success -----------------------");
            return true;
        }
        return false;
    }
    
    /**
     * 组考同步失败的记录
     */
    public static void uploadRecord(final Context cxt, final UploadFailedRecordData data) {

        
        // 1. 上次失败（同步失败）的记录
        final String url = EXAM_SYNC;
        // Both ids are read from shared preferences written elsewhere and are sent exactly as
        // getStringPrefs returns them.
        String uid = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_UID);
        String epId = SharedPreferenceUtil.getStringPrefs(cxt, Constants.PREFS_HSK_EPID);

        // 2. 组装请求数据
        HashMap<String, String> params = new HashMap<String, String>();
        // The apkey and language come from Utils and go with every request; the server's 2003 code
        // reports a failed apkey check.
        String key = Utils.getApkey(cxt);
        params.put("apkey", key);
        params.put("language", Utils.getLanguage(cxt));
        params.put("productID", PRODUCT_ID);
        params.put("uID", uid);
        params.put("epID", epId); 
        // The record is serialized with its toString, and its token is sent as a separate field.
        params.put("records", data.toString()); 
        params.put("token", data.getToken());
        
        // The request is asynchronous: this method returns before the server answers, and the
        // callbacks below run later.
        HttpUtil.getInstance(cxt).postRequestString(url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                
                // Printed with System.out, so it appears whatever Constants.isDebugMode is set to.
                System.out.println("hskdev2016 " + url + " - response: " + response);
                 
                Gson gson = new Gson();
                // Gson maps the JSON response onto GroupExerciseDataSyncModel through the
                // TypeToken's type.
                Type type = new TypeToken<GroupExerciseDataSyncModel>() {}.getType();
                GroupExerciseDataSyncModel model = gson.fromJson(response, type);
                 
                // A null model or any nonzero errorCode means the sync did not succeed; 0 is
                // success, as in showReqErrMsg.
                if(model == null || model.getErrorCode() != 0) {
                    
                    // DO NOTHING
                    
                }
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
