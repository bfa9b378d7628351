/*
 * Builds a practice screen with a row of five lettered choice items on top and five numbered
 * subject rows below, inside a layout that DragFragment can split. The choices flow left to right
 * in a FlowLayout, and tapping one disables it through Utils. Tapping a subject row moves the
 * highlight to that row, tracked by the id in curSubjectId. If chosenAnswer holds a choice view id
 * for that row, the tap blanks the row's answer text, re-enables that choice and resets the slot
 * to 0.
 */
package com.teldavio.views.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.FlowLayout;

public class DWTFragment extends DragFragment {

	private LinearLayout questionContainer;
	private LinearLayout answerContainer;
	private ViewGroup mFlowContainer;

	private View mView;
	/**
	 * Holds one slot per subject row: the view id of the choice placed there, or 0 when the row is
	 * empty; the row index comes from each subject view's tag_two.
	 */
	private int[] chosenAnswer = new int[5];
	/**
	 * Holds the view id of the highlighted subject row; 0 means no row has been highlighted yet.
	 */
	private int curSubjectId;
	private int[] subjectIDs = new int[5];

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_dwt, container, false);
		// initView must run first, because setQuestionView and setAnswerView add children to the
		// containers it looks up.
		initView();
		initData();
		setQuestionView();
		setAnswerView();
		return mView;
	}

	private void initView() {
		// The drag-split fields inherited from DragFragment are filled from this layout so the
		// base class can resize the primary and secondary containers.
		main_lin = (LinearLayout) mView.findViewById(R.id.main_lin);
		questionContainer = (LinearLayout) mView
				.findViewById(R.id.container_layout);
		answerContainer = (LinearLayout) mView
				.findViewById(R.id.answer_container_layout);
		mainFirstContainer = mView.findViewById(R.id.primary_container);
		mainSecondContainer = mView.findViewById(R.id.second_container);
		// 获取选项容器
		mFlowContainer = (ViewGroup) mView.findViewById(R.id.container_layout);
	}

	private void initData() {
		getArguments();
	}

	private void setQuestionView() {
		ViewGroup container = new FlowLayout(getActivity());
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParams);

		float density = Utils.getDensity(getActivity());

		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.setMargins(0, Utils.dp2px(density, 5), 0, 0);
		ColorStateList letterColor = getActivity().getResources()
				.getColorStateList(R.color.letter_color);

		// Creates exactly five choices; for i = 2 the body text is " i 2", and
		// setChoiceItemProperty puts the letter from Utils.getChoosableLetter(2) in front of it.
		for (int i = 0; i < 5; i++) {
			TextView choiceItem = new TextView(getActivity());
			String text = " i " + i;
			setChoiceItemProperty(choiceItem, i, letterColor, density, text,
					itemParams);
			container.addView(choiceItem);
		}

		if (container != null) {
			questionContainer.addView(container);
		}

	}

	private void setAnswerView() {
		showSubject(answerContainer);
	}

	private void setChoiceItemProperty(TextView choiceItem, int i,
			ColorStateList letterColor, float density, String text,
			android.widget.LinearLayout.LayoutParams itemParams) {
		String letter = Utils.getChoosableLetter(i);
		// Each choice gets an id from its index, so it can later be found again with findViewById.
		choiceItem.setId(Utils.getChoiceItemResId(i));
		choiceItem.setTextColor(getActivity().getResources().getColor(
				R.color.letter_color));
		choiceItem.setText(letter + "." + text);

		// The tag keeps the body text without the letter prefix, so click handlers can read the
		// bare choice text.
		choiceItem.setTag(R.id.tag_one, text);
		choiceItem.setLayoutParams(itemParams);
		choiceItem.setPadding(Utils.dp2px(density, 30),
				Utils.dp2px(density, 20), 0, Utils.dp2px(density, 10));

		choiceItem.setOnClickListener(new ChoiceItemClicked());
	}

	private class ChoiceItemClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Utils.disableView(v, getActivity());
		}

	}

	private void showSubject(LinearLayout container) {
		for (int i = 0; i < 5; i++) {
			LinearLayout subjectView = (LinearLayout) LayoutInflater.from(
					getActivity())
					.inflate(R.layout.practice_single_topic_subject, null);
			int subjectId = Utils.getSubjectResId(i);
			subjectView.setId(subjectId);
			subjectIDs[i] = subjectId;

			TextView subjectOrder = (TextView) subjectView
					.findViewById(R.id.subject_order);

			View resultView = subjectView.findViewById(R.id.choice_result);
			// The marker 1 in the result view's tag is set before any click.
			resultView.setTag(R.id.tag_one, 1);

			subjectOrder.setText((i + 1) + ".");

			// Must run after inflation, because setSubjectContent inserts children at positions 1
			// and 2 of the inflated row, after its existing first child.
			String correctAnswer = setSubjectContent(subjectView, i, false);
			subjectView.setTag(R.id.tag_one, correctAnswer);
			subjectView.setTag(R.id.tag_two, i);

			subjectView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the highlight from the row selected before, if any, before the
					// tapped row becomes the current one.
					if (curSubjectId != 0) {
						getView().findViewById(curSubjectId).setBackgroundColor(
								Color.TRANSPARENT);
					}
					curSubjectId = v.getId();
					Utils.chooseItem(getView().findViewById(curSubjectId));
					View resultView = v.findViewById(R.id.choice_result);
					resultView.setBackgroundResource(R.drawable.ic_tmbj);
					// tag_two was set to the row index i, so this gives the row's slot in
					// chosenAnswer.
					int choiceIndex = Integer.parseInt(v.getTag(R.id.tag_two)
							.toString());
					// 判断是否已经选择过
					if (chosenAnswer[choiceIndex] != 0) {
						((TextView) v.findViewById(R.id.chosen_answer))
								.setText(R.string.blank_chosen_answer);
						// 将所选择的答案恢复
						Utils.enableView(
								getView().findViewById(
										chosenAnswer[choiceIndex]),
								getActivity());
						chosenAnswer[choiceIndex] = 0;
					}

				}
			});
			container.addView(subjectView);
		}
	}

	/**
	 * Builds the subject sentence and returns the answer written between square brackets. For i =
	 * 3 the text "3 test test test." has no "]", so the answer is "" and the sentence stays the
	 * same.
	 */
	private String setSubjectContent(ViewGroup container, int i, boolean needPy) {
		String text = i + " test test test.";
		// For a text like "a[b]c" this takes "b", the characters between the first "[" and the
		// first "]".
		String correctAnswer = text.indexOf("]") < 0 ? "" : text.substring(
				text.indexOf("[") + 1, text.indexOf("]"));
		// The greedy pattern replaces everything from the first "[" to the last "]" with a pair of
		// tabs in parentheses, so "a[b]c" turns into "a(\t\t)c".
		text = text.replaceAll("\\[.*\\]", "(\t\t)");
		String sentence = text.replaceAll("\\|", "\n");

		TextView subjectText = new TextView(getActivity());
		addSubjectText(container, subjectText, sentence, needPy);
		return correctAnswer;
	}

	private void addSubjectText(ViewGroup container, TextView subjectText,
			String sentence, boolean needPy) {
		subjectText.setId(R.id.subject_text);
		subjectText.setText(sentence);
		// The sentence goes in at index 1, right after the row's first child. The answer label
		// goes in at index 2 afterwards, so the order of these two insertions matters.
		container.addView(subjectText, 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subjectText.setLayoutParams(params);
		subjectText.setPadding(Utils.dp2px(10), 0, 0, 0);

		TextView chosenAnswer = new TextView(getActivity());
		chosenAnswer.setId(R.id.chosen_answer);
		chosenAnswer.setPadding(Utils.dp2px(10), 0, Utils.dp2px(50), 0);
		chosenAnswer.setText(R.string.blank_chosen_answer);
		// The label shares the WRAP_CONTENT params object with the sentence view.
		chosenAnswer.setLayoutParams(params);
		container.addView(chosenAnswer, 2);
	}
}
