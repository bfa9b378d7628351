/*
 * Builds a fill-in-the-blank exercise: each sentence of a topic has one bracketed gap, and tapping
 * a choice from a shared word bank fills the focused gap. setTopic must run first to split the
 * word bank and size the per-choice arrays. updateView then lays out the sentences before the
 * choices, so restored answers can gray out the choices they use. The shared state is
 * choosedItemsIndex, which holds for each choice the index of the sentence using it, or -1, so
 * each choice fills at most one gap and each gap holds at most one choice. Tapping a sentence
 * focuses and empties it, tapping a choice fills, moves or frees a gap, and getUploadRecordData
 * turns the final mapping into result records.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.model.TopicChildren;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.Constants;
import com.teldavio.utils.Logger;
import com.teldavio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选词填空题
 */
public class XCTKTopicView extends LinearLayout{

	 private Context mContext;

	 private View mViews;

	 private LinearLayout mChoiceView;

	 private LinearLayout mIssueView;

	 private Topic mTopic;

	 /**
	  * Index of the sentence the next tapped choice will fill; starts at the first sentence and
	  * advances cyclically after each fill.
	  */
	 private int currentFocus = 0;

	 private String[] choices;

	 /**
	  * Per choice, the index of the sentence it fills, or -1 when free; setTopic resets every
	  * entry to -1.
	  */
	 private int[] choosedItemsIndex;

	 /**
	  * One inflated row per sentence, indexed like topicChildrenList; it stays null until
	  * updateView first builds the layout, which is how that method detects a repeat call.
	  */
	 private View mSubContainerView[] ;

	 private List<TopicChildren> topicChildrenList;

	 /**
	  * Choice views indexed like choices, so a choice index maps straight to its view.
	  */
	 private TextView[] optionsView;

	 private String[] userAnswers;

	 private int answerResult = Constants.ANSWER_UNKNOWN;

	 private boolean isTraining = false;

	 private List<UploadFailedRecordData> mUploadDataList;

	 private int epeID = 0;

	 /**
	  * Set when the layout is first built; getUploadRecordData measures answer time from it.
	  */
	 private long startTime;

    public XCTKTopicView(Context context) {
    	super(context);
    	mContext = context;
    	initView();
    }

    public XCTKTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }


    private void initView() {
    	mViews = LayoutInflater.from(mContext).inflate(R.layout.practise_xctk_view, null);
    	mChoiceView = (LinearLayout) mViews.findViewById(R.id.xctk_choices_layout);
    	mIssueView = (LinearLayout) mViews.findViewById(R.id.xctk_issue_layout);
    	addView(mViews);
    	mUploadDataList = new ArrayList<>();
    }

    /**
     * 更新View显示
     */
    public void updateView() {

    	if( null== topicChildrenList || topicChildrenList.size() <= 0 || null != mSubContainerView ) {// 已显示过（如再次onResume）就保留当前的视图和已选答案
    		return;
    	}
    	mSubContainerView = new View[topicChildrenList.size()];

    	// Sentences must come first: showSubject records restored answers in choosedItemsIndex,
    	// and showChoices reads that through checkUsed to gray those choices; in the other order
    	// every choice would look free.
    	showSubject(mIssueView);
    	showChoices(mChoiceView);
    	startTime = System.currentTimeMillis();
    }

    public void setUserAnswer(String answer) {

    	if( !TextUtils.isEmpty(answer)) {
        	userAnswers = answer.split(",");
    	}
    }

    public void setTopic(Topic mTopic, int epeId, boolean isTraining) {

    	this.mTopic = mTopic;
    	this.epeID = epeId;
    	this.isTraining = isTraining;

    	topicChildrenList = mTopic.getChildren();
    	// Choices may be separated by '|' or spaces, so "a|b c" gives three choices; a choice
    	// cannot contain a space, and doubled separators such as "a||b" yield an empty middle
    	// choice.
    	choices = mTopic.getItems().replace("|", " ").split(" ");

    	if( null != choices && choices.length > 0 ) {
    		optionsView = new TextView[choices.length];
    		choosedItemsIndex = new int[choices.length];
    		for( int i = 0; i < choosedItemsIndex.length; i ++ ) {
    			choosedItemsIndex[i] = -1;
    		}
    	}
    }

    private void showChoices(ViewGroup containView) {

    	FlowLayout view = new FlowLayout(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        float density = Utils.getDensity(mContext);
        view.setPadding(0, Utils.dp2px(density, 15), 0, Utils.dp2px(density, 15));
        TextView choiceItemView;

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, Utils.dp2px(density, 5), 0, 0);

		ColorStateList csl = mContext.getResources().getColorStateList(R.color.letter_color);

		int i = 0;
		for (String text : choices) {
			choiceItemView = new TextView(mContext);
			setChoiceItemProperty(choiceItemView, i, csl, density, text, lp);
			view.addView(choiceItemView);

			optionsView[i] = choiceItemView;
			i ++;
		}

		containView.addView(view);
    }

    private void setChoiceItemProperty(TextView choiceItemView, int i,
			ColorStateList csl, float density, String text, LayoutParams lp) {
		String letter = Utils.getChoosableLetter(i);

		choiceItemView.setId(Utils.getChoiceItemResId(i));
		choiceItemView.setTextColor(mContext.getResources().getColor(R.color.letter_color));
		choiceItemView.setTextSize(Utils.sp2px(mContext, 8.0F));
		choiceItemView.setText(letter + "." + text);
		// The choice index kept under tag_one is what ChoiceItemClicked reads back to know which
		// choice was tapped.
		choiceItemView.setTag(R.id.tag_one, i);
		choiceItemView.setLayoutParams(lp);
		choiceItemView.setGravity(Gravity.CENTER);
		choiceItemView.setPadding(Utils.dp2px(density, 15), Utils.dp2px(density, 5), Utils.dp2px(density, 15), Utils.dp2px(density, 5));
		choiceItemView.setOnClickListener(new ChoiceItemClicked());
		// A choice already placed in a sentence by a restored answer gets the gray used look; a
		// free choice gets the focus frame.
		if( checkUsed(i) ) {
			choiceItemView.setBackgroundResource(R.drawable.round_corner_frame_btn);
			choiceItemView.setTextColor(mContext.getResources().getColor(R.color.gray));
		} else {
			choiceItemView.setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
			choiceItemView.setTextColor(mContext.getResources().getColor(R.color.letter_color));
		}
	}

	private void showSubject(LinearLayout containerView) {

    	int i = 0;
    	for( TopicChildren children : topicChildrenList ) {
    		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.practice_xctk_view, null);
    		int id = Utils.getSubjectResId(i);
    		view.setId(id);
    		TextView tv = (TextView) view.findViewById(R.id.subject_index);
    		TextView subject = (TextView) view.findViewById(R.id.practice_xctk_view_subject);
    		String text = children.getSubject();
    		Logger.e("tester2016 - subject: " + text + " ----------------------------- ");

    		// tag_two holds this sentence's index for focusing; tag_one will hold, as a string,
    		// the index of the choice last placed here.
    		view.setTag(R.id.tag_two, i);
    		mSubContainerView[i] = view;

    		String answer = children.getUserAnswer();
    		tv.setText((i + 1) + ".");
    		String subjectText = children.getSubject();
    		if( !TextUtils.isEmpty(answer) ) {
    			Logger.i("tester-XCTK showSubject-answer: " + answer);
    			// A saved letter is written between the brackets padded by spaces, so answer B
    			// gives "( B )".
    			subjectText = formatSubjectString(subjectText, " " + answer + " ");
    			view.setTag(R.id.tag_one, "" + Utils.getIndexFromLetter(answer));
    			// Restores the mapping so the choice counts as used by this sentence; the letter
    			// must map to an index inside the choices array.
    			choosedItemsIndex[Utils.getIndexFromLetter(answer)] = i;
    		}

			subject.setText(subjectText);
    		view.setBackgroundColor(getResources().getColor(R.color.gray));
    		// Tapping a sentence focuses it and empties its gap, freeing whatever choice filled
    		// it.
    		view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView txt = (TextView) v.findViewById(R.id.practice_xctk_view_subject);
					currentFocus = (int) v.getTag(R.id.tag_two);
					Logger.e("tester-XCTK tag_one: " + v.getTag(R.id.tag_one));
					String answer = (String) v.getTag(R.id.tag_one);
					if( !TextUtils.isEmpty(answer) ) {
						int choiceItemIndex = Integer.valueOf(answer);
						// tag_one can be stale once its choice has moved to another sentence, so
						// the choice is freed only while it still points at this sentence.
						if( choiceItemIndex >= 0 && choosedItemsIndex[choiceItemIndex] == currentFocus ) {
							optionsView[choiceItemIndex].setTextColor(getResources().getColor(R.color.color_39a0ff));
							optionsView[choiceItemIndex].setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
							choosedItemsIndex[choiceItemIndex] = -1;
						}
					}
					// Four spaces restore an empty gap between the brackets.
					txt.setText(formatSubjectString(txt.getText().toString(), "    "));
					removeUsedItem(currentFocus);
					updateBgColor(currentFocus);
					Logger.e("tester2016-onClick-currentFocus: " + currentFocus + " -- " + txt.getText());
				}
    		});
    		containerView.addView(view);
    		i++;
    	}

    	// The first sentence starts focused; this also replaces the gray background each row was
    	// given above.
    	updateBgColor(0);
    }

    private boolean checkUsed(int choiceItemIndex) {
    	boolean exist = false;

    	if( choosedItemsIndex[choiceItemIndex] != -1 ) {
    		exist = true;
    	}
    	return exist;
    }

    /**
     * Frees every choice mapped to the given sentence and restores its free look; because a gap
     * holds one choice, at most one entry matches.
     */
    private void removeUsedItem(int indexSubject) {
    	for( int i = 0; i < choosedItemsIndex.length; i ++ ) {
    		if( indexSubject == choosedItemsIndex[i] ) {
    			choosedItemsIndex[i] = -1;
    			optionsView[i].setTextColor(getResources().getColor(R.color.color_39a0ff));
    			optionsView[i].setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
    		}
    	}
    }

    /**
     * Tapping a used choice takes it back: its sentence's gap is blanked and that sentence gets
     * focus so it can be refilled. Tapping a free choice first frees whatever filled the focused
     * gap, then assigns the choice there, writes its letter, and moves focus on.
     */
    private void updateUsedWords(TextView txt, String chooseAnswer, int choiceItemIndex) {

    	if( checkUsed(choiceItemIndex) ) {
    		optionsView[choiceItemIndex].setTextColor(getResources().getColor(R.color.color_39a0ff));
			optionsView[choiceItemIndex].setBackgroundResource(R.drawable.round_corner_frame_focus_btn);

			if( choosedItemsIndex[choiceItemIndex] != -1) {
				currentFocus = choosedItemsIndex[choiceItemIndex];
				TextView sub = (TextView) mSubContainerView[currentFocus].findViewById(R.id.practice_xctk_view_subject);
				sub.setText(formatSubjectString(sub.getText().toString(), "    "));
				updateBgColor(currentFocus);
				choosedItemsIndex[choiceItemIndex] = -1;
			}

    	} else {

    		optionsView[choiceItemIndex].setTextColor(getResources().getColor(R.color.gray));
			optionsView[choiceItemIndex].setBackgroundResource(R.drawable.round_corner_frame_btn);
			removeUsedItem(currentFocus);
			choosedItemsIndex[choiceItemIndex] = currentFocus;

	    	txt.setText(formatSubjectString(txt.getText().toString(), chooseAnswer));
	    	// Focus wraps around, so with 3 sentences focus 2 becomes 0.
	    	currentFocus = (currentFocus + 1) % topicChildrenList.size();
	    	updateBgColor(currentFocus);
    	}
    }

    /**
     * Reads the tapped choice index, stores it on the focused sentence row under tag_one so a
     * later tap on that row can free it, and hands the choice's letter to updateUsedWords.
     */
    private class ChoiceItemClicked implements OnClickListener {

		@Override
		public void onClick(View v) {

			Logger.e("tester2016-itemClick: " + v.getTag(R.id.tag_one).toString());
			//取得当前获得焦点View控件
			View group = mSubContainerView[currentFocus];
			//获得focus View里面的TextView控件
			TextView subject = (TextView) group.findViewById(R.id.practice_xctk_view_subject);
			String tag = v.getTag(R.id.tag_one).toString();
			group.setTag(R.id.tag_one, tag);
			String chooseAnswer = Utils.getChoosableLetter(Integer.valueOf(tag));
			updateUsedWords(subject, chooseAnswer, Integer.valueOf(v.getTag(R.id.tag_one).toString()));
		}

    }

    /**
     * Gives only the focused row the highlight color and paints every other row white.
     */
    private void updateBgColor(int focusSubjectPosition) {

    	int len = mSubContainerView.length;
    	for( int i = 0; i < len; i++ ) {
    		View group = mSubContainerView[i];
    		if( i == focusSubjectPosition) {
    			group.setBackgroundColor(getResources().getColor(R.color.header_dividing_line));
    		} else {
    			group.setBackgroundColor(getResources().getColor(R.color.white));
    		}
    	}
    }

    /**
     * Replaces what lies between the first "(" and the first ")" and keeps both brackets: "I (  )
     * go" with " A " gives "I ( A ) go". The text must contain "(" before ")" for the substrings
     * to be valid.
     */
    private String formatSubjectString(String org, String replace) {
    	int startBrackets = org.indexOf("(");
    	int endBrackets = org.indexOf(")");
        String startSubstr = org.substring(0, startBrackets + 1);
        String endSubstr = org.substring(endBrackets);

    	return (startSubstr + replace + endSubstr);
    }

    /**
     * Builds one record per used choice. The sentence's answer is read as a 1-based choice
     * position, so choice index 1 is correct when the answer is "2". The chosen letter is also
     * stored back on the sentence as its user answer. Records are appended to the view's list,
     * which keeps earlier entries across calls.
     */
    public List<UploadFailedRecordData> getUploadRecordData() {

    	UploadFailedRecordData uploadData;
    	for( int i = 0; i < choosedItemsIndex.length; i ++ ) {

    		if(choosedItemsIndex[i] != -1) {
    			uploadData = new UploadFailedRecordData();

    			TopicChildren topicChildren = topicChildrenList.get(choosedItemsIndex[i]);

    	    	// The stored answer must parse as an integer, or Integer.valueOf throws
    	    	// NumberFormatException.
    	    	int answer = Integer.valueOf(topicChildren.getAnswer());
    			if( i + 1 == answer ) {
    				uploadData.setResult("1");
    				topicChildren.setIsCorrect(1);
    			} else {
    				uploadData.setResult("0");
    				topicChildren.setIsCorrect(0);
    			}
    			uploadData.setAnswer(Utils.getChoosableLetter(i));
    			topicChildren.setUserAnswer(Utils.getChoosableLetter(i));

    			uploadData.settId(mTopic.getEid());
    			uploadData.setcId(topicChildren.getEid());
    			// The cast applies to the millisecond difference before the integer division,
    			// giving whole seconds: 12500 ms gives "12".
    			uploadData.setTime("" + (int)(System.currentTimeMillis() - startTime) / 1000);
    			mUploadDataList.add(uploadData);
    		}
    	}
    	return mUploadDataList;
    }

}
