/*
 * Shows a sorting question: the topic's items become lettered rows, and tapping rows fills three
 * answer slots in order, while tapping a chosen row or a filled slot clears it. choosedItems is
 * the shared state: row and slot clicks write into it, updateView refills it from a saved
 * dash-separated answer on resume, and getUploadRecordData reads it to build the answer, grade it
 * and store the record. initData must run before setQuestionView, because the row and slot arrays
 * are sized from the parsed items, and onResume relies on the rows built in onCreateView.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：排序题
 */
public class SortFragment extends DragFragment implements View.OnClickListener {
    /**
     * One row per item, indexed by item position; used to re-highlight rows when slots are
     * restored or cleared.
     */
    private LinearLayout[] subjectViews;
    /**
     * Item texts from the topic, split on '|' or space, so one item's text cannot contain a space.
     */
    private String[] mItems;
    private LinearLayout mMainContainer;
    private LinearLayout questionContainer;
    /**
     * Item index held by each slot position, same length as mItems; 99 (set at start and when a
     * slot is tapped) and -1 (set when a chosen row is tapped again) both mean empty.
     */
    private int[] choosedItems;
    private LinearLayout answerContainer;
    /**
     * When true, onCreateView adds the analysis view; otherwise the lower container, drag handle
     * and its line are hidden.
     */
    private boolean isAnalyze = false;
    private TextView answerText1;
    private TextView answerText2;
    private TextView answerText3;
    /**
     * Slot that the next row tap fills, 0 to 2; it advances with wrap-around after each pick.
     */
    private int currentPosition = 0;
    private int epeid;
    private int epID;
    private int gid;
    private String score;
    private View mView;
    private String userAnswer;
    /**
     * Saved answer split on '-', one entry per slot; a blank or single-space entry marks an empty
     * slot.
     */
    private String[] userAnswers;
    private boolean isTraining = false;
    /**
     * The three slot views in an array, so a slot can be reached by index.
     */
    private TextView[] answerText;
    /**
     * getUploadRecordData reports the whole seconds elapsed since this is set.
     */
    private long startTime;

    /**
     * Reads the stored exam id, parses the arguments, inflates the slots and rows, then either
     * adds the analysis view or hides the lower half.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dwt, container, false);
        if (!isTraining) {
            String epIDStr = SharedPreferenceUtil.getStringPrefs(getActivity(), Constants.PREFS_HSK_EPID);
            if (!TextUtils.isEmpty(epIDStr)) {
                // Integer.valueOf throws NumberFormatException if the stored text is not a number.
                epID = Integer.valueOf(epIDStr);
            }
        }
        initData();
        initView();
        setQuestionView();
        if (isAnalyze) {
            setAnswerView();
        } else {
            mainSecondContainer.setVisibility(View.GONE);
            mHandler.setVisibility(View.GONE);
            mView.findViewById(R.id.handler_line).setVisibility(View.GONE);
        }
        startTime = System.currentTimeMillis();
        return mView;
    }

    private void initView() {
        main_lin = (LinearLayout) mView.findViewById(R.id.main_lin);
        questionContainer = (LinearLayout) mView.findViewById(R.id.container_layout);
        answerContainer = (LinearLayout) mView.findViewById(R.id.answer_container_layout);
        mainFirstContainer = mView.findViewById(R.id.primary_container);
        mainSecondContainer = mView.findViewById(R.id.second_container);
        mHandler = mView.findViewById(R.id.handler_drag);
    }

    @Override
    public void onResume() {
        // Stops any audio still playing, then restores the saved answer into the slots.
        super.onResume();
        AudioHttpPlayer.getInstance().stop();
        updateView();
    }

    /**
     * 功能：回显用户答案
     */
    private void updateView() {
        // If the topic holds no answer, userAnswers keeps what initData parsed from the pre_answer
        // argument.
        userAnswer = topic.getUserAnswer();
        Logger.e("devlog-SortFragment - updateView: " + userAnswer);
        if (!TextUtils.isEmpty(userAnswer)) {
            // Example: "2-0- -" splits into ["2", "0", " "], so slots 0 and 1 get items 2 and 0
            // and slot 2 stays empty.
            userAnswers = userAnswer.split("-");
        }
        if (userAnswers != null && userAnswers.length > 0) {
            for (int i = 0; i < subjectViews.length; i++) {
                // Skips blanks and the single space that getUploadRecordData writes for an empty
                // slot.
                if (!TextUtils.isEmpty(userAnswers[i]) && !" ".equals(userAnswers[i])) {
                    // The entry is an item index, so that row is marked chosen before its slot is
                    // filled; only positions 0 to 2 have a slot view.
                    subjectViews[Integer.valueOf(userAnswers[i])].setBackgroundResource(R.drawable.round_corner_frame_btn);
                    try {
                        choosedItems[i] = Integer.valueOf(userAnswers[i]);
                        if (i == 0)
                            answerText1.setText(Utils.getChoosableLetter(Integer.valueOf(userAnswers[i])));
                        else if (i == 1)
                            answerText2.setText(Utils.getChoosableLetter(Integer.valueOf(userAnswers[i])));
                        else if (i == 2)
                            answerText3.setText(Utils.getChoosableLetter(Integer.valueOf(userAnswers[i])));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Splits a string into one-character strings, e.g. "ABC" becomes ["A", "B", "C"], printing
     * each to standard output.
     */
    private String[] spiltAnswers(String s) {
        String[] sArray = new String[s.length()];
        for (int i = 0; i < s.length(); i++) {
            sArray[i] = s.substring(i, i + 1);
            System.out.println("sArray[" + i + "] = " + sArray[i]);
        }
        return sArray;
    }

    /**
     * 功能：初始化数据
     */
    private void initData() {
        // Score and epeid are read only outside training, so they stay null and 0 in training.
        Bundle bundle = getArguments();
        topic = (Topic) bundle.getSerializable("topic_data");
        isTraining = bundle.getBoolean("is_training", false);
        if (!isTraining) {
            score = bundle.getString("score");
            epeid = bundle.getInt("epeid");
        }
        gid = bundle.getInt("gid");
        userAnswer = bundle.getString("pre_answer");
        if (!TextUtils.isEmpty(userAnswer)) {
            // Only the first comma-separated part is used, itself dash-separated per slot:
            // "1-0-2,x" gives ["1", "0", "2"].
            String[] s = userAnswer.split(",");
            if (s != null && s.length > 0) {
                userAnswers = s[0].split("-");
            }
        }
        String itemStr = topic.getItems();
        Logger.e("devlog2016 - items: " + topic.getItems());
        if (!TextUtils.isEmpty(itemStr)) {
            // Both '|' and spaces separate items, e.g. "a|b c" gives three items.
            mItems = itemStr.replace("|", " ").split(" ");
            choosedItems = new int[mItems.length];
            subjectViews = new LinearLayout[mItems.length];
            // Every slot starts as 99, the empty marker.
            for (int i = 0; i < choosedItems.length; i++) {
                choosedItems[i] = 99;
            }
        }
    }

    private void setQuestionView() {
        // Wires the three slots to onClick and highlights the current slot before adding one row
        // per item.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practice_sort, null);
        mMainContainer = (LinearLayout) v.findViewById(R.id.pxt_main_container);
        answerText1 = (TextView) v.findViewById(R.id.current_answer_1);
        answerText2 = (TextView) v.findViewById(R.id.current_answer_2);
        answerText3 = (TextView) v.findViewById(R.id.current_answer_3);
        answerText = new TextView[3];
        answerText[0] = answerText1;
        answerText[1] = answerText2;
        answerText[2] = answerText3;
        answerText1.setOnClickListener(this);
        answerText2.setOnClickListener(this);
        answerText3.setOnClickListener(this);
        updateCurrentFocusPos(currentPosition);
        questionContainer.addView(v);
        showChoosableItems(mMainContainer);
    }

    private void setAnswerView() {
        // Adds the analysis layout below the question.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.practice_answer_view, null);
        answerContainer.addView(v);
    }

    /**
     * 显示可选项目
     */
    private void showChoosableItems(LinearLayout container) {
        // All rows share one layout params object with a 25dp top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, dp2px(25), 0, 0);
        for (int i = 0; i < mItems.length; i++) {
            final LinearLayout subjectView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.practice_sort_topic_subject, null);
            // Each row's letter and index are stored as tags for the click handler.
            int subjectId = Utils.getSubjectResId(i);
            subjectView.setId(subjectId);
            TextView subjectOrder = (TextView) subjectView.findViewById(R.id.subject_order);
            TextView subjectText = (TextView) subjectView.findViewById(R.id.subject_text);
            final String letter = Utils.getChoosableLetter(i);
            subjectOrder.setText(letter + ".");
            subjectText.setText(mItems[i]);
            subjectView.setTag(R.id.tag_one, letter);
            subjectView.setTag(R.id.tag_two, i);
            subjectView.setLayoutParams(lp);
            subjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chosenLetter = v.getTag(R.id.tag_one).toString();
                    int chosenOrder = (int) v.getTag(R.id.tag_two);
                    // addToEnd must run before currentPosition moves, since it writes into the
                    // slot at currentPosition.
                    if (!isChoosed(chosenOrder)) {
                        addToEnd(chosenOrder);
                        choosedItems[currentPosition] = chosenOrder;
                        v.setBackgroundResource(R.drawable.round_corner_frame_btn);
                        // Wraps after the third slot, so 2 goes to 0 and the next pick overwrites
                        // slot 0's letter and entry.
                        currentPosition = (currentPosition + 1) % 3;
                        updateCurrentFocusPos(currentPosition);
                    } else {
                        // A chosen row is unselected: the slot holding it is cleared, focused and
                        // set to -1, so the next pick lands there.
                        for (int i = 0; i < choosedItems.length; i++) {
                            if (choosedItems[i] == chosenOrder) {
                                currentPosition = i;
                                answerText[currentPosition].setText("");
                                updateCurrentFocusPos(currentPosition);
                                choosedItems[i] = -1;
                            }
                        }
                        v.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
                    }

                    Logger.e("devlog2016- chosenLetter: " + chosenLetter + " order: " + chosenOrder);
                }
            });
            // Rows start with the unselected background.
            subjectView.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
            subjectViews[i] = subjectView;
            container.addView(subjectView);
        }
    }

    /**
     * Shows the item's letter in the slot at currentPosition; a position outside 0 to 2 changes
     * nothing.
     */
    private void addToEnd(int chosenOrder) {
        String letter = Utils.getChoosableLetter(chosenOrder);
        if (currentPosition == 0)
            answerText1.setText(letter);
        else if (currentPosition == 1)
            answerText2.setText(letter);
        else if (currentPosition == 2)
            answerText3.setText(letter);
    }

    /**
     * Linear scan; true when any slot holds the given index.
     */
    private boolean isChoosed(int chosedItem) {
        for (int i = 0; i < choosedItems.length; i++) {
            if (choosedItems[i] == chosedItem)
                return true;
        }
        return false;
    }

    /**
     * Gives slot pos the focus background and the other two the grey one; a pos outside 0 to 2
     * leaves all three unchanged.
     */
    private void updateCurrentFocusPos(int pos) {
        if (pos == 0) {
            answerText1.setBackgroundResource(R.drawable.sort_round_corner_frame_focus);
            answerText2.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
            answerText3.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
        } else if (pos == 1) {
            answerText2.setBackgroundResource(R.drawable.sort_round_corner_frame_focus);
            answerText1.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
            answerText3.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
        } else if (pos == 2) {
            answerText3.setBackgroundResource(R.drawable.sort_round_corner_frame_focus);
            answerText2.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
            answerText1.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
        }
    }

    /**
     * Rounds to nearest: 25dp at density 1.5 gives 37.5 + 0.5 = 38 pixels.
     */
    private int dp2px(float dipValue) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取上传记录数据集合
     */
    @Override
    public List<UploadFailedRecordData> getUploadRecordData() {
        // Builds one record from the slots, grades it, stores it, updates the topic and returns it
        // in a one-element list.
        List<UploadFailedRecordData> listData = new ArrayList<>();
        UploadFailedRecordData data = new UploadFailedRecordData();
        String answer = "";
        String userAnswerStr = "";
        // answer holds indices with '-' after each slot and ' -' for an empty one; userAnswerStr
        // holds only filled slots' letters. Slots {2, 0, 99} give "2-0- -" and the letters for 2
        // and 0 joined.
        for (int i = 0; i < choosedItems.length; i++) {
            // Indices 3 and above count as empty here, like the 99 and -1 markers.
            if (choosedItems[i] >= 0 && choosedItems[i] < 3) {

                userAnswerStr = userAnswerStr + Utils.getChoosableLetter(choosedItems[i]);
                answer = answer + choosedItems[i] + "-";
            } else {
                answer = answer + " -";

            }
        }

        Logger.e("devlog2016-answer: " + answer);
        if (!isTraining) {
            data.setEpID(epID);
            data.setgID(gid);
            data.setEpeID(epeid);
        }
        // Whole seconds since onCreateView, as a string.
        data.setTime(((int) ((System.currentTimeMillis() - startTime) / 1000)) + "");
        data.settId(topic.getEid());
        data.setAnswer(answer);
        data.setId(topic.getEid());
        // Correct only when the joined letters equal the topic's answer exactly; an all-empty
        // answer is graded wrong.
        if (!TextUtils.isEmpty(userAnswerStr) && userAnswerStr.equals(topic.getAnswer())) {
            data.setResult("1");
            data.setScore(score);
            topic.setIsCorrect(1);
        } else {
            topic.setIsCorrect(0);
            data.setResult("0");
            data.setScore("0");
        }
        // Training records are stored with flag 1; otherwise the topic table is updated first and
        // the record stored with flag 0.
        if (isTraining) {
            DBAnswerRecordMgr.getInstance().upgrade(data, 1);
        } else {
            // data still holds the index form here, so both writes store answers like "2-0- -".
            upgradeUserAnswer(data);
            DBAnswerRecordMgr.getInstance().upgrade(data, 0);
        }
        if (!TextUtils.isEmpty(answer)) {
            // Saved on the topic so updateView can restore it on the next resume.
            topic.setUserAnswer(answer);
        }
        topic.setUsedTime(data.getTime());
        // Replaced by the letter form only after the database writes, so the returned record
        // carries letters.
        data.setAnswer(userAnswerStr);
        listData.add(data);
        return listData;
    }

    /**
     * 功能：存储用户答案
     */
    private void upgradeUserAnswer(UploadFailedRecordData data) {
        // The result is "0" or "1" from getUploadRecordData, so Integer.valueOf succeeds; the
        // score is kept only for "1".
        String getScore = "0";
        if ("1".equals(data.getResult()) ) {
            getScore = score;
        }
        DBTopicMgr.getInstance().upgradeAnswer(data.getAnswer(), Integer.valueOf(data.getResult()), topic.getEid(), -1, gid, data.getTime(), getScore);

    }

    @Override
    public void onClick(View v) {

        // Tapping a slot frees it: its letter maps back to a row whose background is reset, then
        // the slot is emptied, set to 99 and focused so the next row tap fills it.
        if (v.getId() == R.id.current_answer_1) {
            String s = ((TextView) v).getText().toString();
            if (!TextUtils.isEmpty(s)) {
                int index = Utils.getIndexFromLetter(s);

                subjectViews[index].setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
            }
            answerText1.setText("");
            currentPosition = 0;
            choosedItems[0] = 99;

            answerText1.setBackgroundResource(R.drawable.sort_round_corner_frame_focus);
            answerText2.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
            answerText3.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
        } else if (v.getId() == R.id.current_answer_2) {
            String s = ((TextView) v).getText().toString();
            if (!TextUtils.isEmpty(s)) {
                int index = Utils.getIndexFromLetter(s);

                subjectViews[index].setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
            }
            answerText2.setText("");
            currentPosition = 1;
            choosedItems[1] = 99;
            answerText2.setBackgroundResource(R.drawable.sort_round_corner_frame_focus);
            answerText1.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
            answerText3.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
        } else if (v.getId() == R.id.current_answer_3) {
            String s = ((TextView) v).getText().toString();
            if (!TextUtils.isEmpty(s)) {
                int index = Utils.getIndexFromLetter(s);

                subjectViews[index].setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
            }
            answerText3.setText("");
            currentPosition = 2;
            choosedItems[2] = 99;
            answerText3.setBackgroundResource(R.drawable.sort_round_corner_frame_focus);
            answerText2.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
            answerText1.setBackgroundResource(R.drawable.round_corner_btn_d1d1d1);
        }
    }
}
