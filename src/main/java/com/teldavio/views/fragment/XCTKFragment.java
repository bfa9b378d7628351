/*
 * Shows a topic with several child questions through an XCTKTopicView placed in the two-pane drag
 * layout of DragFragment, and turns that view's answers into saved records. The arguments supply
 * the topic, score, ids, previous answer and training flag, and the previous answer is handed to
 * the view before the topic. On submit, getUploadRecordData takes the child records the view
 * builds and splits the topic score across the children for exam records. It writes each record to
 * the answer table, and in exam mode to the topic table as well. It marks the topic correct only
 * if no child has a correctness value of 0 or -1.
 */
package com.teldavio.views.fragment;

import android.content.Context;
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
import com.teldavio.model.TopicChildren;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.widget.XCTKTopicView;

import java.util.List;

public class XCTKFragment extends DragFragment {

    private View mView;
    private Context mContext;
    private LinearLayout questionContainer, answerContainer;
    private XCTKTopicView mXCTKTopicView;
    private String userAnswer;
    private String score;
    private int epeid, gid, epID;
    private boolean isTraining = false;
    private boolean isAnalyze = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a fresh instance getParam has not run yet, so isTraining still holds its initial
        // false here and epID is read from preferences.
        if (!isTraining) {
            if (!isTraining) {
                String epIDStr = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EPID);
                if (!TextUtils.isEmpty(epIDStr)) {
                    // Integer.valueOf throws NumberFormatException for a stored id that is not a
                    // number.
                    epID = Integer.valueOf(epIDStr);
                }
            }
        }
        mView = inflater.inflate(R.layout.fragment_xctk, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        // Arguments are read first because the question view below needs topic, epeid, isTraining
        // and the previous answer.
        getParam();
        main_lin = (LinearLayout) view.findViewById(R.id.main_lin);
        questionContainer = (LinearLayout) view.findViewById(R.id.container_layout);
        answerContainer = (LinearLayout) view.findViewById(R.id.answer_container_layout);
        mainFirstContainer = view.findViewById(R.id.primary_container);
        mainSecondContainer = view.findViewById(R.id.second_container);
        // main_lin, mainFirstContainer, mainSecondContainer and mHandler are DragFragment fields,
        // and they are all assigned before setupDragListener is called.
        mHandler = view.findViewById(R.id.handler_drag);
        setupDragListener();
        setQuestionView();
        setAnswerView();
        if (isAnalyze) {
            setAnswerView();
        } else {
            // Outside analysis mode the second pane, the drag handle and its line are hidden,
            // leaving only the question pane.
            mainSecondContainer.setVisibility(View.GONE);
            mHandler.setVisibility(View.GONE);
            view.findViewById(R.id.handler_line).setVisibility(View.GONE);
        }
    }

    private void getParam() {
        Bundle bundle = getArguments();
        topic = (Topic) bundle.getSerializable("topic_data");
        score = bundle.getString("score");
        epeid = bundle.getInt("epeid");
        gid = bundle.getInt("gid");
        userAnswer = bundle.getString("pre_answer");
        isTraining = bundle.getBoolean("is_training");
    }

    private void setQuestionView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.practice_xctk, null);
        mXCTKTopicView = (XCTKTopicView) view.findViewById(R.id.xctk_topic_view);
        // The previous answer is set before setTopic, so the view already holds it when the topic
        // is applied.
        mXCTKTopicView.setUserAnswer(userAnswer);
        mXCTKTopicView.setTopic(topic, epeid, isTraining);
        questionContainer.addView(view);
    }

    private void setAnswerView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.practice_answer_view, null);
        answerContainer.addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mXCTKTopicView != null) {
            // Refreshes the question view each time the page returns to the front.
            mXCTKTopicView.updateView();
        }
        // Stops any audio still playing from another page.
        AudioHttpPlayer.getInstance().stop();
    }

    @Override
    public List<UploadFailedRecordData> getUploadRecordData() {
        if (mXCTKTopicView != null) {
            List<UploadFailedRecordData> datas = mXCTKTopicView.getUploadRecordData();
            // A null or empty list from the view means there is nothing to save, and null is
            // returned.
            if (datas != null && datas.size() > 0) {
                String totalTime = "";
                int size = topic.getChildren().size();
                for (UploadFailedRecordData data : datas) {
                    // Each pass overwrites totalTime, so the topic's used time is the last
                    // record's time.
                    totalTime = data.getTime();
                    if (!isTraining) {
                        // A correct child earns an equal integer share of the topic score, so
                        // score "10" with 3 children gives "3", and a wrong child gets "0"; score
                        // must be numeric.
                        data.setScore("1".equals(data.getResult()) ? Integer.valueOf(score) / size + "" : "0");
                        data.setEpID(epID);
                        data.setgID(gid);
                        data.setEpeID(epeid);
                        // Runs after the score and ids are set, because upgradeUserAnswer reads
                        // the score from the record.
                        upgradeUserAnswer(data);
                        // The record's topic id is replaced by the child id before it is stored.
                        data.settId(data.getcId());
                        DBAnswerRecordMgr.getInstance().upgrade(data, 0);
                    } else {
                        data.settId(data.getcId());
                        // Training records are stored with flag 1 and are not written to the topic
                        // table.
                        DBAnswerRecordMgr.getInstance().upgrade(data, 1);
                    }
                }
                topic.setUsedTime(totalTime);
                boolean isCorrect = true;
                // The topic counts as correct only when no child holds 0 or -1, and with no
                // children it counts as correct.
                for (TopicChildren children : topic.getChildren()) {
                    if (children.getIsCorrect() == 0 || children.getIsCorrect() == -1) {
                        isCorrect = false;
                        break;
                    }
                }
                if (isCorrect) {
                    topic.setIsCorrect(1);
                } else {
                    topic.setIsCorrect(0);
                }
                return datas;
            } else {
                return null;
            }
        } else {
            // Without a question view, the base class result is returned.
            return super.getUploadRecordData();
        }
    }

    private void upgradeUserAnswer(UploadFailedRecordData data) {
        // Only a correct record passes its score; otherwise "0" is written.
        String getScore = "0";
        if ("1".equals(data.getResult())) {
            getScore = data.getScore();
        }
        DBTopicMgr.getInstance().upgradeAnswer(
                data.getAnswer(), Integer.valueOf(data.getResult()), topic.getEid(), data.getcId(), gid, data.getTime(), getScore);
    }
}
