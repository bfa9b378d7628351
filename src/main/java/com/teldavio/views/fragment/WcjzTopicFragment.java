/*
 * Runs a word-ordering exercise: the topic's pieces appear as tappable chips, a tap copies a chip
 * into the answer row and hides the original, and tapping a chip in the answer row brings the
 * original back. choosedItems holds the picked piece indexes in pick order, resultStrs holds their
 * texts, and answerText shows those texts joined, so picks and removals update all three. onResume
 * rebuilds the screen from the saved answer, and showChoosableItems has to run before
 * initChoosedItems because it allocates the arrays and the list that the second one fills.
 * getUploadRecordData grades the joined text against the accepted answers and stores the picks as
 * a dash-separated index string that onResume reads back.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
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
import com.teldavio.views.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class WcjzTopicFragment extends BaseFragment {

    private View mView = null;
    private FlowLayout choosableItemContainer;
    private FlowLayout answerContainer;
    private TextView answerText;
    /**
     * Original chip for each piece index, kept so that removing an answer chip can make its source
     * visible again.
     */
    private View[] mChoicesView;
    private View[] mChosedViews;
    /**
     * Answer slots in pick order, each holding a piece index or -1 when empty; removeChoice packs
     * filled slots to the front so the saved answer can stop at the first -1.
     */
    private int[] choosedItems;
    private int currentAllSize = 0;
    /**
     * Slot where addChoice starts looking for a free place; it becomes 0 again after the last slot
     * is filled.
     */
    private int currentPosition = 0;
    private String[] items;
    private String userAnswer;
    /**
     * Piece indexes of the previously saved answer, used to hide chips already used and to rebuild
     * the answer row.
     */
    private String[] userAnswers;
    private int epID;
    private int epeid;
    private String score;
    private int gid;
    private boolean isTraining = false;
    private long startTime;
    private boolean resultShowed = false;
    /**
     * Texts of the picked pieces in pick order, the source of the joined text in answerText.
     */
    private ArrayList<String> resultStrs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read first because isTraining decides just below whether the exam id comes
        // from preferences.
        getParams();
        if (!isTraining) {
            String epIDStr = SharedPreferenceUtil.getStringPrefs(
                    getActivity(), Constants.PREFS_HSK_EPID);
            if (!TextUtils.isEmpty(epIDStr)) {
                // Integer.valueOf throws NumberFormatException if the stored id is not a number.
                epID = Integer.valueOf(epIDStr);
            }
        }
        mView = inflater.inflate(R.layout.fragment_wcjz_topic, container, false);

        choosableItemContainer = (FlowLayout) mView.findViewById(R.id.choosable_items);
        answerContainer = (FlowLayout) mView.findViewById(R.id.chosen_items);
        answerText = (TextView) mView.findViewById(R.id.current_answer);
        answerText.setTag(R.id.tag_one, 1);
        answerText.setTag(R.id.tag_two, "1. answer! ");
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userAnswer = topic.getUserAnswer();
        if (!TextUtils.isEmpty(userAnswer)) {
            Logger.e("devtrace2016 - answer index: " + userAnswer);
            // A saved answer such as "2-0-1-" splits into ["2", "0", "1"], since split drops the
            // trailing empty piece.
            userAnswers = userAnswer.split("-");
        }
        Logger.e("devtrace-wcjz-onResume-Answer: " + userAnswer);
        AudioHttpPlayer.getInstance().stop();
        // showChoosableItems must come first because it creates items, choosedItems and
        // resultStrs, which initChoosedItems indexes and fills.
        showChoosableItems(mView);
        initChoosedItems();
        // The timer restarts on every resume, so recorded times cover only the latest visit to
        // this page.
        startTime = System.currentTimeMillis();
    }

    private void getParams() {
        Bundle bundle = getArguments();
        topic = (Topic) bundle.getSerializable("topic_data");
        score = bundle.getString("score");
        epeid = bundle.getInt("epeid");
        gid = bundle.getInt("gid");
        isTraining = bundle.getBoolean("is_training", false);
    }

    private void showChoosableItems(View view) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 52);
        lp.setMargins(10,10,10,10);
        // Pieces are separated by "|" or spaces, so "A|B C" gives ["A", "B", "C"], and a piece's
        // position in this array is its index everywhere else in the class.
        items = topic.getItems().replace("|", " ").split(" ");
        currentAllSize = items.length;
        // Every slot array is sized to the piece count, so an answer can hold each piece at most
        // once.
        choosedItems = new int[currentAllSize];
        mChoicesView = new View[currentAllSize];
        mChosedViews = new View[currentAllSize];
        resetData();
        resultStrs = new ArrayList<String>();
        int i = 0;
        Logger.e("devtrace2016-showChoosableItems: " + items.length);
        // Clearing first keeps repeated resumes from stacking a second set of chips.
        choosableItemContainer.removeAllViews();
        for (String text : items) {
            final View choiceItemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.wcjz_choice_item, null);
            final TextView choiceItem = (TextView)choiceItemView.findViewById(
                    R.id.wcjz_choice_item_text);
            // The piece index travels as a string tag and is parsed back in choiceClicked and
            // setChoiceViewVisibility.
            choiceItemView.setTag(i + "");
            choiceItem.setText(text);
            mChoicesView[i] = choiceItemView;
            // Chips already used in the saved answer start hidden.
            setChoiceViewVisibility(choiceItemView);
            choiceItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceClicked(v);
                }
            });
            choosableItemContainer.addView(choiceItemView);
            i++;
        }

    }

    private void choiceClicked(View v) {
        TextView curView = (TextView) v.findViewById(R.id.wcjz_choice_item_text);
        int index = Integer.valueOf(v.getTag().toString());
        String chosenText = curView.getText().toString();
        resultStrs.add(chosenText);
        Logger.i("devtrace2016 - index: " + index + " --------------");
        addChoice(index);
        answerText.setText(array2String());
        View newView = LayoutInflater.from(getActivity()).inflate(R.layout.wcjz_choice_item, null);
        TextView newItem = (TextView) newView.findViewById(R.id.wcjz_choice_item_text);
        newItem.setTag(R.id.tag_one, newItem.getId());
        newItem.setTag(R.id.tag_two, chosenText);
        // tag_three carries the source chip's index so the answer chip can restore it; here it is
        // the string tag, while initChoosedItems stores an Integer, and the listener reads either
        // through toString.
        newItem.setTag(R.id.tag_three, v.getTag());
        newItem.setText(chosenText);
        newItem.setOnClickListener(new AnswerItemClickListener());
        answerContainer.addView(newView);
        // INVISIBLE rather than GONE keeps the chip's space, so the other choices do not shift.
        v.setVisibility(View.INVISIBLE);
    }

    private String array2String() {
        StringBuffer result = new StringBuffer();
        for (String item : resultStrs) {
            // Only the text before the first "^" is shown and graded, so "ab^cd" contributes "ab",
            // and a null entry adds nothing.
            result.append(item == null ? "" : item.split("\\^")[0]);
        }
        return result.toString();
    }

    private void resetData() {
        for (int i = 0; i < choosedItems.length; i++) {
            choosedItems[i] = -1;
        }
        currentPosition = 0;
    }

    /**
     * Fills the first free slot at or after currentPosition and then advances it, wrapping to 0
     * past the end. With three empty slots, picks 2 then 0 give [2, 0, -1] with currentPosition 2.
     */
    private void addChoice(int index) {
        if (choosedItems[currentPosition] != -1) {
            // If the scan reaches an occupied last slot, the pick is not recorded and the search
            // does not wrap around to the front.
            if (currentPosition == choosedItems.length - 1) return;
            currentPosition = (currentPosition + 1) % choosedItems.length;
            addChoice(index);
            return;
        }
        choosedItems[currentPosition] = index;
        currentPosition = (currentPosition + 1) % choosedItems.length;
    }

    /**
     * Clears the slot holding index, then makes one left-to-right pass that moves each following
     * value into the empty slot before it, pushing -1 toward the end.
     */
    private void removeChoice(int index) {
        for (int i = 0; i < choosedItems.length; i++) {
            if (choosedItems[i] == index) {
                choosedItems[i] = -1;
                break;
            }
        }
        // Example: [2, 0, 1] without 0 becomes [2, -1, 1], then [2, 1, -1] with currentPosition 0,
        // so the next pick lands in slot 2.
        for (int i = 0; i < choosedItems.length; i++) {
            if (choosedItems[i] == -1) {
                if (i + 1 < choosedItems.length) {
                    choosedItems[i] = choosedItems[i+1];
                    choosedItems[i+1] = -1;
                    currentPosition = 0; // addChoice goes on to the first free slot
                }
            }
        }
    }

    /**
     * Does nothing when no answer was saved; otherwise it hides the chip whose index tag equals
     * any saved index.
     */
    private void setChoiceViewVisibility(View v) {
        if (userAnswers != null && userAnswers.length > 0) {
            String viewIndex = v.getTag().toString();
            for (int i = 0; i < userAnswers.length; i++) {
                if (viewIndex.equals(userAnswers[i])) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void initChoosedItems() {
        answerContainer.removeAllViews();
        if (userAnswers != null && userAnswers.length > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 300);
            for (int i=0; i<userAnswers.length; i++) {
                // Empty entries, such as those from a doubled dash, are skipped.
                if(TextUtils.isEmpty(userAnswers[i])) {continue;}
                final View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.wcjz_choice_item, null);
                Logger.e("devtrace2016-initChoosedItems-answers[" + i + "]: " + userAnswers[i]);
                // Each saved index must be within items, otherwise items[index] throws.
                int index = Integer.valueOf(userAnswers[i]);
                final TextView newItem = (TextView) view.findViewById(R.id.wcjz_choice_item_text);
                newItem.setTag(R.id.tag_one, Utils.getChoiceItemResId(i));
                newItem.setTag(R.id.tag_two, items[index]);
                newItem.setTag(R.id.tag_three, index);
                newItem.setText(items[index]);
                newItem.setPadding(Utils.dp2px(getActivity(), 8),
                        Utils.dp2px(getActivity(), 5),
                        Utils.dp2px(getActivity(), 8),
                        Utils.dp2px(getActivity(), 5));
                newItem.setOnClickListener(new AnswerItemClickListener());
                newItem.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
                answerContainer.addView(view);
                // Replaying the saved indexes through addChoice in order, starting from the slot
                // reset, restores the slots as they were saved.
                addChoice(index);
                resultStrs.add(items[index]);
            }
        }
        // Runs even with no saved answer, so an empty resultStrs blanks the shown text.
        answerText.setText(array2String());
    }

    private class AnswerItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int index = Integer.valueOf(v.getTag(R.id.tag_three).toString());
            // The source chip reappears in the choice row at its original place.
            mChoicesView[index].setVisibility(View.VISIBLE);
            if (resultShowed) {
                getView().findViewById(R.id.choice_result).setBackgroundResource(R.drawable.ic_tmbj);
                resultShowed = false;
            }
            // List.remove drops the first equal text, so with two identical pieces the earlier one
            // leaves resultStrs.
            resultStrs.remove(v.getTag(R.id.tag_two).toString());
            answerText.setText(array2String());
            answerContainer.removeView(v);
            // The slot is cleared by index rather than by text, so choosedItems stays tied to the
            // exact chip tapped.
            removeChoice(index);
            ViewGroup vg = (ViewGroup)v.getParent();
            vg.removeView(v);
        }
    }

    @Override
    public List<UploadFailedRecordData> getUploadRecordData() {
        // When nothing is picked there is nothing to save, and null is returned.
        if (TextUtils.isEmpty(answerText.getText().toString())) {
            return null;
        }
        List<UploadFailedRecordData> datas = new ArrayList<UploadFailedRecordData>();
        UploadFailedRecordData record = new UploadFailedRecordData();
        // Exam ids are set only outside training mode.
        if (!isTraining) {
            record.setEpID(epID);
            record.setgID(gid);
            record.setEpeID(epeid);
            record.setId(topic.getEid());
        }
        record.settId(topic.getEid());
        // The cast applies before the division, so 12500 ms gives "12" seconds.
        record.setTime((int) (System.currentTimeMillis() - startTime) / 1000 + "");
        // Grading compares the joined texts rather than the indexes, so any piece order that
        // produces an accepted string counts as correct.
        if (checkAnswer(answerText.getText().toString())) {
            record.setResult("1");
            record.setScore(score);
            topic.setIsCorrect(1);
        } else {
            topic.setIsCorrect(0);
            record.setResult("0");
            record.setScore("0");
        }
        // Slots are read up to the first -1, so [2, 0, 1] gives "2-0-1-", the format that onResume
        // splits.
        String answerIndexes = "";
        for (int i = 0; i < choosedItems.length; i++) {
            if (choosedItems[i] == -1) {
                break;
            }
            answerIndexes += choosedItems[i] + "-";
        }
        topic.setUserAnswer(answerIndexes);
        record.setAnswer(answerIndexes);
        record.setAnswerIndex(answerIndexes);
        // The second argument is 1 for training records and 0 for exam records.
        if (isTraining) {
            DBAnswerRecordMgr.getInstance().upgrade(record, 1);
        } else {
            DBAnswerRecordMgr.getInstance().upgrade(record, 0);
            // Exam answers are also written to the topic table, using the result just decided.
            upgradeUserAnswer(answerIndexes, Integer.valueOf(record.getResult()));
        }
        datas.add(record);
        return datas;
    }

    private void upgradeUserAnswer(String answer, int iscorrect) {
        // Unlike the record's time in seconds, this elapsed time is passed in milliseconds.
        long usedTime = System.currentTimeMillis() - startTime;
        String getScore = "0";
        if (iscorrect == 1) {
            getScore = score;
        }
        // -1 sits in the argument where XCTKFragment passes a child id.
        DBTopicMgr.getInstance().upgradeAnswer(
                answer, iscorrect, topic.getEid(), -1, gid, usedTime + "", getScore);
    }

    private boolean checkAnswer(String uanswer) {
        boolean matched = false;
        if (uanswer != null) {
            // Accepted answers are split on "|" or spaces, so "AB|BA" accepts either "AB" or "BA";
            // a null input returns false.
            String[] mAnswers = topic.getAnswer().replace("|", " ").split(" ");
            if (mAnswers != null && mAnswers.length >= 1) {
                for (String s : mAnswers) {
                    if (uanswer.equals(s)) {
                        matched = true;
                        break;
                    }
                }
            }
        }
        return matched;
    }
}
