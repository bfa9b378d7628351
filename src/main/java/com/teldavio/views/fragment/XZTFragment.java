/*
 * Shows one choice question inside a draggable two-pane fragment and turns the user's pick into a
 * graded answer record. onCreateView reads the arguments bundle and builds the question pane
 * around an XZTTopicView. In exam mode it also loads the test plan id from shared preferences.
 * When getUploadRecordData is called, the first record from the topic view is stamped with ids,
 * graded against the topic's answer, copied back into the topic and stored through
 * DBAnswerRecordMgr. Exam mode additionally updates the topic table through upgradeUserAnswer.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.XZTTopicView;

import java.util.List;

/**
 * 选择题练习
 */
public class XZTFragment extends DragFragment {

    private XZTTopicView mXZTTopicView;

    // 选择题类型
    private String type;

    private LinearLayout questionContainer;//问题
    private LinearLayout answerContainer;//答案解析

    private int maxSize = 0;// 总题量
    private int currentPosition = 1;// 当前题序号
    private String userAnswer;// 用户答案
    private boolean isAnalyze = false;// 是否显示解析
    private int epeid;// 试卷组id
    private int gid;
    private int epID;// 测试计划id
    private String score;// 分数
    private boolean isTraining = false;// 是否在练习模式下
    /**
     * Set once in onCreateView; upgradeUserAnswer measures used time in milliseconds from here, so
     * an answer saved 12,500 ms later stores "12500".
     */
    private long startTime;// 开始时间

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dct, container, false);
        // getParams must run before initView, because setQuestionView passes topic, type,
        // isTraining and userAnswer to the topic view.
        getParams();
        initView(view);
        startTime = System.currentTimeMillis();
        if (!isTraining && !isTraining){
            // In exam mode the plan id comes from preferences; an empty value leaves epID at 0,
            // and a non-numeric one makes Integer.valueOf throw NumberFormatException.
            String epIDStr = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EPID);
            if (!TextUtils.isEmpty(epIDStr)){
                epID = Integer.valueOf(epIDStr);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mXZTTopicView != null){
            // Refreshes the topic view each time the fragment returns to the foreground, then
            // stops any audio still playing through the shared player.
            mXZTTopicView.updateView();
        }
        AudioHttpPlayer.getInstance().stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mXZTTopicView != null){
            // Guarded because the topic view only exists once onCreateView has run; onResume calls
            // updateView on it again when the fragment comes back.
            mXZTTopicView.stopThread();
        }
    }

    private void getParams() {
        // An arguments bundle with "topic_data" is required, since topic is dereferenced in the
        // log line below; missing int keys read as 0 and missing string keys as null.
        Bundle bundle = getArguments();
        topic = (Topic) bundle.getSerializable("topic_data");
        type = bundle.getString("topic_type");
        maxSize = bundle.getInt("topics_size");
        currentPosition = bundle.getInt("current_position");
        epeid = bundle.getInt("epeid");
        gid = bundle.getInt("gid");
        score = bundle.getString("score");
        userAnswer = bundle.getString("pre_answer");
        isTraining = bundle.getBoolean("is_training");
        Logger.e("devlog2016 - dct: " + topic.getQuestion());
    }

    private void initView(View view) {
        main_lin = (LinearLayout) view.findViewById(R.id.main_lin);
        questionContainer = (LinearLayout) view.findViewById(R.id.container_layout);
        answerContainer = (LinearLayout) view.findViewById(R.id.answer_container_layout);
        mainFirstContainer = view.findViewById(R.id.primary_container);
        mainSecondContainer = view.findViewById(R.id.second_container);

        mHandler = view.findViewById(R.id.handler_drag);
        setupDragListener();
        setQuestionView();
        // Without the analysis pane, the second container, the drag handle and its divider line
        // are all hidden, so only the question shows.
        if (isAnalyze){
            setAnswerView();
        }else{
            mainSecondContainer.setVisibility(View.GONE);
            mHandler.setVisibility(View.GONE);
            view.findViewById(R.id.handler_line).setVisibility(View.GONE);
        }
    }

    private void setQuestionView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practice_dct, null);
        mXZTTopicView = (XZTTopicView)v.findViewById(R.id.dct_topic_view);
        mXZTTopicView.setTopic(topic, type, isTraining);
        mXZTTopicView.setNextTopicListener(nextTopicListener);
        mXZTTopicView.setNextGroupListener(nextGroupListener);
        // A previous answer passed as "pre_answer" is handed to the topic view only when it is
        // non-empty.
        if (!TextUtils.isEmpty(userAnswer)){
            mXZTTopicView.setUserAnswer(userAnswer);
        }
        questionContainer.addView(v);
    }

    /** 解析界面视图 */
    private void setAnswerView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practice_answer_view, null);
        answerContainer.addView(v);
    }

    @Override
    public List<UploadFailedRecordData> getUploadRecordData() {
        // Returns null when there is no topic view or it yields no records; only the first record
        // is stamped and graded.
        List<UploadFailedRecordData> list = null;
        if (mXZTTopicView != null){
            list =  mXZTTopicView.getUploadRecordData();
            if (list != null && list.size() > 0){
                UploadFailedRecordData uploadData = list.get(0);
                // Exam-mode records get the plan, group and paper-group ids; training records keep
                // whatever the topic view set.
                if (!isTraining){
                    uploadData.setEpID(epID);
                    uploadData.setgID(gid);
                    uploadData.setEpeID(epeid);
                }
                topic.setUserAnswer(uploadData.getAnswer());
                topic.setUsedTime(uploadData.getTime());
                // 回答的答案与真实答案一致就对了
                if (topic.getAnswer().equals(""+ Utils.getAnswerIndexFromLetter(uploadData.getAnswer()))){
                    // Reached when the chosen letter, converted back to an index, has a decimal
                    // string equal to the topic's stored answer. A correct answer gets the
                    // bundle's score and result "1".
                    uploadData.setScore(score);
                    uploadData.setResult("1");
                    topic.setIsCorrect(1);
                    // The second argument to upgrade selects the record mode, 0 in exam mode and 1
                    // in training; only exam mode also updates the topic table.
                    if (!isTraining){
                        upgradeUserAnswer(uploadData.getAnswer(), 1);
                        // 1练习模式，0是真题模式
                        DBAnswerRecordMgr.getInstance().upgrade(uploadData, 0);
                    }else {
                        DBAnswerRecordMgr.getInstance().upgrade(uploadData, 1);
                    }
                }
                else {
                    // A wrong answer gets result "0" and an empty score string, and is stored by
                    // the same mode rule as a correct one.
                    topic.setIsCorrect(0);
                    uploadData.setResult("0");
                    uploadData.setScore("");
                    topic.setUserAnswer(uploadData.getAnswer());
                    if (!isTraining){
                        upgradeUserAnswer(uploadData.getAnswer(), 0);
                        DBAnswerRecordMgr.getInstance().upgrade(uploadData, 0);
                    }else {
                        DBAnswerRecordMgr.getInstance().upgrade(uploadData, 1);
                    }
                }
            } else {
                list = null;
            }
        }
        return list;
    }

    /** 将用户答案、用时和得分写入本地题目记录 */
    private void upgradeUserAnswer(String answer, int iscorrect) {
        // Elapsed milliseconds since onCreateView; a recreated fragment starts the count again.
        long usedTime = System.currentTimeMillis() - startTime;
        // The stored score stays "0" for a wrong answer; a correct answer stores the bundle's
        // score string.
        String getScore = "0";
        if (iscorrect == 1){// 回答正确
            getScore = score;
        }
        DBTopicMgr.getInstance().upgradeAnswer(answer,iscorrect,topic.getEid(),-1,gid,""+usedTime,getScore);
    }
}
