/*
 * Shared app-wide constants: preference file name and keys, language codes, broadcast actions,
 * intent keys for audio playback, text-formatting strings and regular expressions, answer states,
 * and analytics event ids. Fields without final are mutable statics, so code anywhere may reassign
 * them at runtime.
 */
package com.teldavio.utils;

public class Constants {
    /**
     * 是否是debug模式
     */
    public static boolean isDebugMode = true;

    public static final String root_path = "";
    
    public static String SHARED_PREF_NAME = "hsk_shared_prefs";
    
    /**
     * Mutable default language, initially Chinese; the four fixed constants below are ISO 639-1
     * language codes.
     */
    public static String SYSTEM_LANGUAGE = "zh";
    public static final String LANGUAGE_CHINESE = "zh";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_KOREAN = "ko";
    public static final String LANGUAGE_JAPANESE = "ja";
    
    public static String BROADCAST_SHOW_TRANSLATE = "com.teldavio.hschinese.show.translate";
    public static String BROADCAST_HIDE_TRANSLATE = "com.teldavio.hschinese.hide.translate";
    
    /**
     * Keys into shared preferences. AlarmReceiver reads PREFS_STUDY_NOTICE_ON, and ApiUtils reads
     * PREFS_UID and PREFS_HSK_EPID.
     */
    public static String PREFS_IS_FIRST_LOGIN = "is_first_login"; 
    public static String PREFS_HAS_CHOOSED_LEVEL = "has_choose_level"; 
    public static String PREFS_UID = "uid";
    public static String PREFS_NICK_NAME = "nick_name";
    public static String PREFS_PHONE = "phone_number";
    public static String PREFS_AVATOR_URL = "avator_url";
    public static String PREFS_HSK_LEVEL = "hsk_level";
    public static String PREFS_HSK_EGID = "hsk_egID";
    public static String PREFS_HSK_EPID = "hsk_epID";
    public static String PREFS_HSK_GROUP_SIZE = "hsk_group_size";
    public static String PREFS_HSK_CURRENT_GROUP_POSITION = "current_group_position";
    public static String PREFS_TRAINING_SIZE = "hsk_training_size";
    public static String PREFS_EXAM_TIME = "hsk_exam_time";
    public static final String PREFS_IS_TRANSLATE = "is_translating";
    public static String PREFS_IS_LOGINED = "is_logined";
    public static final String PREFS_TRANSLATE_POS = "translate_pos";
    public static String PREFS_REPORT_FINISH = "report_finish";
    
    public static String PREFS_STUDY_NOTICE_ON = "study_notice_on";
    public static String PREFS_STUDY_NOTICE_TIME_HOUR = "study_notice_time_hour";
    public static String PREFS_STUDY_NOTICE_TIME_MINUTE = "study_notice_time_minute";
    
    /**
     * 进组考试介绍
     */
    public static String PREFS_INTRODUCED_GROUP_NO = "introduced_group_number";
    
    
    /**
     * AudioPlayerService uses this both as the completion broadcast action and as its boolean
     * extra key; TASK_DELAY names the extra that carries the requested delay.
     */
    public static final String ACTION_PLAY_COMPLETE = "ACTION_PLAY_COMPLETE";
    public static final String TASK_DELAY = "TASK_DELAY";
    public static final String AUTO_PLAYER_TIMER = "AUTO_PLAYER_TIMER";
    
    /**
     * Layout pieces for plain text with tab indents and for HTML line breaks, composed from
     * TAB_TEXT and ONE_LINE. REG_CONVERSATION matches a one-character speaker, a half- or
     * full-width colon and the rest, so for "A：hello" group 1 is "A" and group 2 is "hello".
     * REG_BRACKET is greedy, so in "x[a]y[b]" it spans "[a]y[b]".
     */
    public static final String TAB_TEXT = "\t\t",
        INDENT_FIRST_LINE = "\n"+ TAB_TEXT, ONE_LINE = "<br>", TWO_LINE = "<br><br>", 
        INDENT_FIRST_LINE_HTML = ONE_LINE + "\t", ONE_LINE_NORMAL = "\n",
        REG_CONVERSATION = "^\\s*(.)[:：]([\\s\\S]*)",
        REG_BRACKET = "\\[.*\\]",
        REG_BRACKET_BLANK = "\\[\\]"; // [] 
    
    /**
     * A regex-escaped pipe for String.split, since a bare | would split between every character.
     */
    public static final String STRING_CONCAT_CHAR = "\\|";
    
    /**
     * Answer results stored as ints; the unknown state is -1, not 0.
     */
    public static final int ANSWER_UNKNOWN = -1;
    public static final int ANSWER_CORRECT = 0;
    public static final int ANSWER_WRONG = 1;
    /**
     * 默认字体大小（sp）
     */
    public static final int DEFAULT_FONT_SIZE_SP = 16;
    
    public static final String TD_EVENT_LOGIN = "co3y23";
    public static final String TD_EVENT_REGISTER = "je15lp";
    public static final String TD_EVENT_STUDY_REMIND = "pp87sx";
    public static final String TD_EVENT_REGISTER_SEND_SMS = "6czt2c";
    public static final String TD_EVENT_RESET_PWD_SEND_SMS = "89xl5r";
    public static final String TD_EVENT_RESET_EXAM = "reset_exam";
    public static final String TD_EVENT_CONTINUE_EXAM = "continue_exam";
    public static final String TD_EVENT_START_EXAM = "start_exam";
    public static final String TD_EVENT_CHOSE_TIME_OK = "eqoon1";
    public static final String TD_EVENT_chose_TIME_CANCEL = "g5850a";
    public static final String TD_EVENT_SPECIAL_TRAINING = "qpzo72";
    public static final String TD_EVENT_TRAINING_SCENE_DIALOG = "n2eu23";
    public static final String TD_EVENT_TRAINING_UNDERSTANDING = "9j0c76";
    public static final String TD_EVENT_TRAINING_WORDS = "rlu60r";
    public static final String TD_EVENT_TRAINING_SPECIAL_SENTENCE = "3sdbxe";
    public static final String TD_EVENT_TRAINING_LOGIC = "i2xayy";
    public static final String TD_EVENT_TRAINING_UNIVERSAL = "6ef5oi";
    public static final String TD_EVENT_AUDITION = "rdjm7m";
    public static final String TD_EVENT_STUDY_TASK = "9m1ud9";
    public static final String TD_EVENT_STUDY_TASK_LISTENING = "77mhyi";
    public static final String TD_EVENT_STUDY_TASK_READING = "n7qp1d";
    public static final String TD_EVENT_STUDY_TASK_WRITEING = "jqad3i";
    /**
     * TD_EVENT_EXAM and TD_EVENT_TRAINING hold the same id, so events logged under either cannot
     * be told apart.
     */
    public static final String TD_EVENT_EXAM = "urdwzb";
    public static final String TD_EVENT_MAIN = "xsss5g";
    public static final String TD_EVENT_TRAINING = "urdwzb";
    public static final String TD_EVENT_SETTING = "myrpo1";
}
