/*
 * Shows one true/false listening question, plays its audio with a progress ring and records the
 * chosen answer. onCreateView reads the exam id from preferences, then the arguments, then builds
 * the question view and, in analysis mode, an answer view below a drag handle. Tapping tick or
 * cross grades the choice against topic.getAnswer and updates the Topic; outside training it also
 * writes the answer to the topic table at once. getUploadRecordData later packages the result and
 * elapsed seconds into a record and stores it in the answer-record table.
 */
package com.teldavio.views.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.hschinese.R;
import com.teldavio.interfaces.PlayReadyListener;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DCTFragment extends DragFragment implements View.OnClickListener {

    private View mView;
    private String type;
    private RoundProgressBar mProgressBar;
    private ImageView mAudioImg;
    private TextView mSubjectText;
    private ImageView mRightImg;
    private ImageView mWrongImg;
    private ScrollView mQuestionScrollView;
    private View mTranslateLayout;
    private TextView mSubjectTv;
    private LinearLayout questionContainer;
    private LinearLayout answerContainer;
    private boolean isAnalyze = false;
    private int epeid = -1;
    private int gid = -1;
    private String userAnswer;
    private int epID;
    private String score = "0";
    private int iscorrect = -1;
    private PlayReadyListener mPlayReadyListener;
    private boolean isPlaying = false;
    private long startTime;
    /**
     * Stays ANSWER_UNKNOWN until a tick or cross is tapped; getUploadRecordData returns null while
     * it does.
     */
    private int answerResult = Constants.ANSWER_UNKNOWN;
    private boolean isTraining = false;
    private int progress = 0;
    private boolean stopPlay = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dct, container, false);
        if (!isTraining) {
            String epIDStr = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EPID);
            if (!TextUtils.isEmpty(epIDStr)) {
                // Integer.valueOf throws NumberFormatException if the stored text is not a whole
                // number.
                epID = Integer.valueOf(epIDStr);
            }
        }

        getParams();
        initView(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops audio left over from another page when this page becomes visible.
        stopPlay = true;
        AudioHttpPlayer.getInstance().stop();
        initListener();
        // Restores the highlight for an earlier choice: "1" marks the tick image and "0" marks the
        // cross.
        String answer = topic.getUserAnswer();
        if ("1".equals(answer)) {
            mRightImg.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
        } else if ("0".equals(answer)) {
            mWrongImg.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
        }
        mTranslateLayout.setVisibility(View.GONE);
        mTranslateLayout.clearFocus();
        mProgressBar.setProgress(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlay = true;
        AudioHttpPlayer.getInstance().stop();
    }

    private void getParams() {
        Bundle bundle = getArguments();
        // getArguments must be non-null and hold topic_data, otherwise later uses of topic fail.
        topic = (Topic) bundle.getSerializable("topic_data");
        type = bundle.getString("topic_type");
        epeid = bundle.getInt("epeid");
        isTraining = bundle.getBoolean("is_training", false);
        if (!isTraining) {
            // gid and score are read only in exam mode; in training they keep -1 and "0".
            gid = bundle.getInt("gid");
            score = bundle.getString("score");
        }
        String userAnswers = bundle.getString("pre_answer");
        if (!TextUtils.isEmpty(userAnswers)) {
            // Only the first comma-separated value is used; for example, "1,0" gives "1".
            userAnswer = userAnswers.split(",")[0];
        }
        Logger.e("dbgtag2016 - dct-getparams-userAnswer: " + userAnswer);
    }

    private void initView(View v) {
        main_lin = (LinearLayout) v.findViewById(R.id.main_lin);
        mQuestionScrollView = (ScrollView) v.findViewById(R.id.question_scroll_view);
        questionContainer = (LinearLayout) v.findViewById(R.id.container_layout);
        answerContainer = (LinearLayout) v.findViewById(R.id.answer_container_layout);
        mainFirstContainer = v.findViewById(R.id.primary_container);
        mainSecondContainer = v.findViewById(R.id.second_container);
        // These fields are not declared here and come from DragFragment; they are assigned before
        // setupDragListener runs.
        mHandler = v.findViewById(R.id.handler_drag);
        setupDragListener();
        setQuestionView();
        if (isAnalyze) {
            setAnswerView();
        } else {
            // Outside analysis mode, the second pane, the drag handle and the divider are hidden,
            // so only the question shows.
            mainSecondContainer.setVisibility(View.GONE);
            mHandler.setVisibility(View.GONE);
            v.findViewById(R.id.handler_line).setVisibility(View.GONE);
        }
        // Start point for both the milliseconds saved in upgradeUserAnswer and the seconds in the
        // upload record.
        startTime = System.currentTimeMillis();
    }

    private void setQuestionView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practise_dct_new, null);
        mProgressBar = (RoundProgressBar) v.findViewById(R.id.dct_round_process_bar);
        mAudioImg = (ImageView) v.findViewById(R.id.dct_view_voice_img);
        mSubjectText = (TextView) v.findViewById(R.id.dct_view_question_txt);
        mSubjectText.setText(topic.getQuestion());
        mRightImg = (ImageView) v.findViewById(R.id.dct_right);
        mWrongImg = (ImageView) v.findViewById(R.id.dct_wrong);
        mTranslateLayout = v.findViewById(R.id.practise_translate);
        // When the translation preference is on, the subject text is shown under the question.
        boolean isTranslate = SharedPreferenceUtil.getBooleanPrefs(getActivity(), "is_translating", false);
        if (isTranslate) {
            mSubjectTv = (TextView) v.findViewById(R.id.dct_question_tv);
            mSubjectTv.setVisibility(View.VISIBLE);
            mSubjectTv.setText(topic.getSubject());
        }
        mAudioImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mWrongImg.setOnClickListener(this);

        questionContainer.addView(v);
    }

    private void setAnswerView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practice_answer_view, null);
        answerContainer.addView(v);
    }

    private void initListener() {
        // onReady sizes the ring to the audio duration and starts the polling thread; onComplete
        // only resets the ring.
        mPlayReadyListener = new PlayReadyListener() {

            @Override
            public void onReady(int duration) {
                mProgressBar.setMax(duration);
                mProgressBar.setProgress(0);
                updateProgress(duration);
            }

            @Override
            public void onComplete() {
                mProgressBar.setProgress(0);
            }
        };
    }

    /**
     * A background thread reads the player position every 50 ms into the ring. When the position
     * passes the ring's max or is -1, the ring is filled and the loop ends; afterwards the ring is
     * reset and the player stopped.
     */
    private void updateProgress(final int time) {
        progress = 0;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (progress < time || !stopPlay) {
                    progress = AudioHttpPlayer.getInstance().getCurrentPosition();
                    if (progress > mProgressBar.getMax() || progress == -1) {
                        mProgressBar.setProgress(mProgressBar.getMax());
                        break;
                    } else {
                        mProgressBar.setProgress(progress);
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mProgressBar.setProgress(0);
                AudioHttpPlayer.getInstance().stop();
            }
        }).start();
    }

    @Override
    public List<UploadFailedRecordData> getUploadRecordData() {
        List<UploadFailedRecordData> list;
        // With no choice made there is nothing to upload, so the caller gets null instead of an
        // empty list.
        if (answerResult == Constants.ANSWER_UNKNOWN) {
            list = null;
        } else {
            UploadFailedRecordData record = new UploadFailedRecordData();
            if (!isTraining) {
                record.setgID(gid);
                record.setEpeID(epeid);
                record.setEpID(epID);
            }
            // Elapsed time in whole seconds, truncated; for example, 12,750 ms gives "12".
            record.setTime("" + (int) ((System.currentTimeMillis() - startTime) / 1000));
            record.settId(topic.getEid());
            record.setAnswer(userAnswer);
            topic.setUsedTime(record.getTime());
            if (answerResult == Constants.ANSWER_CORRECT) {
                record.setResult("1");
                // Score is attached only to correct answers; wrong records carry none.
                record.setScore(score);
                topic.setIsCorrect(1);
            } else {
                record.setResult("0");
                topic.setIsCorrect(0);
            }
            // Training records are stored with flag 1 and exam records with flag 0.
            if (isTraining) {
                DBAnswerRecordMgr.getInstance().upgrade(record, 1);
            } else {
                DBAnswerRecordMgr.getInstance().upgrade(record, 0);
            }
            list = new ArrayList<>();
            list.add(record);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dct_right:
                mRightImg.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
                mWrongImg.setBackgroundResource(R.drawable.round_corner_frame_btn);
                setAnswer(true);
                userAnswer = "1";
                break;
            case R.id.dct_wrong:
                mWrongImg.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
                mRightImg.setBackgroundResource(R.drawable.round_corner_frame_btn);
                setAnswer(false);
                userAnswer = "0";
                break;
            case R.id.dct_view_voice_img:
                // Rechecks the player so a tap while audio is playing does nothing. The listener
                // is set before play so that onReady reaches this page.
                isPlaying = AudioHttpPlayer.getInstance().isPlaying();
                if (!isPlaying) {
                    AudioHttpPlayer.getInstance().setPlayReadyListener(mPlayReadyListener);
                    isPlaying = true;
                    AudioHttpPlayer.getInstance().play(topic.getAudio());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both branches apply one rule: the chosen value "1" or "0" is compared with the topic's
     * answer string. For example, answer "0" with cross tapped is correct. topic.getAnswer must
     * not be null.
     */
    private void setAnswer(boolean isTrueChosen) {
        String answer = topic.getAnswer();
        if (isTrueChosen) {  // userAnswer = 1
            userAnswer = "1";
            if (answer.equals(userAnswer)) {
                iscorrect = 1;
                answerResult = Constants.ANSWER_CORRECT;
            } else {
                iscorrect = 0;
                answerResult = Constants.ANSWER_WRONG;
            }

        } else {
            userAnswer = "0";
            if (answer.equals(userAnswer)) {
                iscorrect = 1;
                answerResult = Constants.ANSWER_CORRECT;
            } else {
                iscorrect = 0;
                answerResult = Constants.ANSWER_WRONG;
            }
        }
        topic.setUserAnswer(userAnswer);
        topic.setIsCorrect(iscorrect);
        if (!isTraining) {
            // Exam answers are saved right away; training answers are saved only through
            // getUploadRecordData.
            upgradeUserAnswer(userAnswer, iscorrect);
        }
    }

    private void upgradeUserAnswer(String answer, int iscorrect) {
        // Milliseconds here, while the upload record stores seconds.
        long usedTime = System.currentTimeMillis() - startTime;
        String getScore = "0";

        // A wrong answer is stored with score "0".
        if (iscorrect == 1) {
            getScore = score;
        }
        DBTopicMgr.getInstance().upgradeAnswer(answer, iscorrect, topic.getEid(), -1, gid, usedTime + "", getScore);
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the view's natural size with no parent
     * limit; as a side effect the view's measured size is overwritten.
     */
    public static Point measureViewSize(View view) {
        Point p = new Point();
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        p.set(view.getMeasuredWidth(), view.getMeasuredHeight());
        return p;
    }
}
