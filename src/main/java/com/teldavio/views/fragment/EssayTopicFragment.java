/*
 * Shows a topic with several sub-questions and collects the answers for storage. Arguments carry
 * the Topic and the record identifiers. A MultiListeningTopicView handles answering. For subtype 1
 * the stem is an audio clip: a background thread polls the AudioHttpPlayer position every 50 ms
 * and moves a RoundProgressBar. The listener that starts that thread is created again on each
 * onResume. For subtypes 2 and 4 the stem is shown as text. getUploadRecordData stamps every
 * answer record with the group, exam and topic ids, saves it through DBAnswerRecordMgr and
 * DBTopicMgr, and records the time spent on the topic.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.hschinese.R;
import com.teldavio.interfaces.PlayReadyListener;
import com.teldavio.model.Topic;
import com.teldavio.model.TopicChildren;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.widget.MultiListeningTopicView;
import com.teldavio.views.widget.RoundProgressBar;

import java.util.List;

public class EssayTopicFragment extends DragFragment {

    private PlayReadyListener mPlayReadyListener;

    private MultiListeningTopicView mAnswerView;
    private ImageView mAudioImgView;
    private View mVoiceContainer;
    private RoundProgressBar mProgressBar;
    private TextView mStemText;
    private LinearLayout questionContainer;
    private LinearLayout answerContainer;
    private View mView = null;
    private boolean isAnalyze = false;
    private boolean isPlaying = false;
    private boolean isTraining = false;
    /**
     * Written by the polling thread's starter, by onStop and by the player callbacks, and read by
     * the polling thread, so it is volatile.
     */
    private volatile boolean isComplete = false;

    private List<TopicChildren> mTopicChildren;
    private long startTime;
    private int subtype;
    private int gid, epeid, epID;
    private String score;
    private String userAnswer;
    private int progress = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView has to be inflated first, because getParams calls initView, which looks up every
        // container inside mView.
        mView = inflater.inflate(R.layout.fragment_dct, container, false);
        getParams();
        // The exam id from shared preferences is used only outside training; otherwise epID keeps
        // its default of 0. An empty preference also leaves it at 0.
        if (!isTraining) {
            String epIDStr = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EPID);
            if (!TextUtils.isEmpty(epIDStr)) {
                epID = Integer.valueOf(epIDStr);
            }
        }

        // The start time is later used by getUploadRecordData to work out the seconds spent on
        // this topic.
        startTime = System.currentTimeMillis();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAnswerView can be null here if onCreateView has not built the views.
        if (mAnswerView != null) {
            mAnswerView.updateView();
        }
        if (subtype == 1) {
            // For audio topics the text stem is hidden at first and is shown only when the
            // "is_translating" preference is true.
            boolean isTranslate = SharedPreferenceUtil.getBooleanPrefs(getActivity(), "is_translating", false);
            if (isTranslate) {
                mStemText.setText(topic.getSubject());
                mStemText.setVisibility(View.VISIBLE);
            }
        }
        // The play-ready listener exists only from the first onResume onward. The audio click
        // handler reads the field each time it is clicked, so it always uses the latest listener.
        initListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once isComplete is true, the polling loop goes on only while the position is still below
        // the duration; the player is stopped as well.
        isComplete = true;
        isPlaying = false;
        AudioHttpPlayer.getInstance().stop();
    }

    private void getParams() {
        Bundle bundle = getArguments();
        // The Bundle must contain a serialized Topic under "topic_data"; the child list and the
        // subtype are taken from it.
        topic = (Topic) bundle.getSerializable("topic_data");
        mTopicChildren = topic.getChildren();
        subtype = topic.getSubtype();
        epeid = bundle.getInt("epeid");
        gid = bundle.getInt("gid");
        score = bundle.getString("score");
        userAnswer = bundle.getString("pre_answer");
        isTraining = bundle.getBoolean("is_training", false);

        initView();
    }

    private void initView() {
        main_lin = (LinearLayout) mView.findViewById(R.id.main_lin);
        questionContainer = (LinearLayout) mView.findViewById(R.id.container_layout);
        answerContainer = (LinearLayout) mView.findViewById(R.id.answer_container_layout);
        mainFirstContainer = mView.findViewById(R.id.primary_container);
        mainSecondContainer = mView.findViewById(R.id.second_container);
        mHandler = mView.findViewById(R.id.handler_drag);

        setQuestionView();
        setAnswerView();
        setupDragListener();

        // When isAnalyze is false, the secondary container, the drag handle and its divider are
        // hidden, so the panel cannot be resized.
        if (isAnalyze) {
            setAnswerView();
        } else {
            mainSecondContainer.setVisibility(View.GONE);
            mHandler.setVisibility(View.GONE);
            mView.findViewById(R.id.handler_line).setVisibility(View.GONE);
        }
    }

    private void setQuestionView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practise_topic_title, null);
        mProgressBar = (RoundProgressBar) v.findViewById(R.id.round_process_bar);
        mAudioImgView = (ImageView) v.findViewById(R.id.practise_timu_dxzt_audio);
        mStemText = (TextView) v.findViewById(R.id.practise_timu_dxzt_txt);
        mVoiceContainer = v.findViewById(R.id.voice_container);

        // The audio button works as a toggle. On each start the player is stopped first, then
        // given the current listener, then started on the topic's audio.
        if (subtype == 1) {//听说类：显示播放音频按钮
            mStemText.setVisibility(View.GONE);
            mAudioImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying) {
                        AudioHttpPlayer.getInstance().stop();
                        isPlaying = false;
                    } else {
                        AudioHttpPlayer.getInstance().stop();
                        AudioHttpPlayer.getInstance().setPlayReadyListener(mPlayReadyListener);
                        AudioHttpPlayer.getInstance().play(topic.getAudio());
                        isPlaying = true;
                    }
                }
            });
        } else if (subtype == 2 || subtype == 4) {//显示文字题干，不显示音频播放按钮
            mVoiceContainer.setVisibility(View.GONE);
            mStemText.setText("  " + topic.getSubject());
        }

        // The answer view gets the children, the type and subtype flags and any earlier answer, so
        // it can show what was already answered.
        mAnswerView = (MultiListeningTopicView) v.findViewById(R.id.dct_multi_items_view);
        mAnswerView.setTopicsChildren(mTopicChildren, topic.getType(), topic.getSubtype(), isTraining, topic.getEid());
        mAnswerView.setUserAnswer(userAnswer);
        questionContainer.addView(v);
    }

    private void setAnswerView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practice_answer_view, null);
        answerContainer.addView(v);
    }

    private void initListener() {
        // onReady sets the bar's maximum to the reported duration and starts the polling thread.
        // onComplete resets the bar and both flags.
        mPlayReadyListener = new PlayReadyListener() {
            @Override
            public void onReady(int duration) {
                Logger.e("xionghy2016 - duration: " + duration);
                isComplete = false;
                mProgressBar.setMax(duration);
                updateProgress(duration);
            }

            @Override
            public void onComplete() {
                mProgressBar.setProgress(0);
                isComplete = true;
                isPlaying = false;
            }
        };
    }

    /**
     * 更新进度
     */
    private void updateProgress(final int time) {
        // The progress field is shared with the thread and reset before each new clip.
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs while the position is below the duration or playback is not yet
                // complete. It leaves early when the position passes the bar's maximum or the
                // player returns -1; in either case the bar is first filled to the maximum.
                while (progress < time || !isComplete) {
                    progress = AudioHttpPlayer.getInstance().getCurrentPosition();
                    if (progress > mProgressBar.getMax() || progress == -1) {
                        mProgressBar.setProgress(mProgressBar.getMax());
                        break;
                    }
                    mProgressBar.setProgress(progress);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After the loop ends for any reason, the bar is reset to 0 and the player is
                // stopped.
                mProgressBar.setProgress(0);
                AudioHttpPlayer.getInstance().stop();
            }
        }).start();
    }

    public void stopThread() {
        isComplete = true;
    }

    @Override
    public List<UploadFailedRecordData> getUploadRecordData() {
        // Each record gets the group, exam-entry, exam and topic ids. A correct record also sets
        // the topic's correct flag.
        List<UploadFailedRecordData> dataList = mAnswerView.getUploadRecordData();
        for (UploadFailedRecordData data : dataList) {
            data.setgID(gid);
            data.setEpeID(epeid);
            data.setEpID(epID);
            data.setId(topic.getEid());
            if (data.getResult().equals("1")) {
                topic.setIsCorrect(1);
                if (!isTraining) {
                    // The topic score is split evenly over its children using integer division: a
                    // score of "10" with 4 children gives "2" to each correct record.
                    data.setScore("" + Integer.valueOf(score) / mTopicChildren.size());
                }
            } else {
                topic.setIsCorrect(0);
            }
            // The second argument of upgrade is 1 for training records and 0 for exam records.
            if (isTraining) {
                DBAnswerRecordMgr.getInstance().upgrade(data, 1);
            } else {
                DBAnswerRecordMgr.getInstance().upgrade(data, 0);
            }
            upgradeUserAnswer(data);
        }
        // The time spent is stored in whole seconds, counted from onCreateView.
        topic.setUsedTime("" + ((System.currentTimeMillis() - startTime) / 1000));
        return dataList;
    }

    private void upgradeUserAnswer(UploadFailedRecordData data) {
        String getScore = "";
        // The result string is parsed as an int, and the record's score is passed on only when the
        // result is "1"; otherwise an empty score is stored.
        int result = Integer.valueOf(data.getResult());
        if ("1".equals(data.getResult())) {
            getScore = data.getScore();
        }
        DBTopicMgr.getInstance().upgradeAnswer(data.getAnswer(), result, topic.getEid(), data.getcId(), gid, data.getTime(), getScore);
    }

}
