/*
 * Builds a two-part drag screen: it inflates the drag layout, hands the inherited fields the main
 * layout, both containers and the drag handle, and fills the question and answer areas. Each area
 * gets its own copy of the same question layout, inflated with no parent, so that layout's root
 * layout parameters are not applied. setupDragListener is called last, once all these inherited
 * view fields are assigned. The lifecycle overrides only call through to the base class.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teldavio.hschinese.R;

public class MoreFragment extends DragFragment {
    private LinearLayout questionContainer;
    private LinearLayout answerContainer;
    private int[] prevChosen;
    private int[] subjectIds;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_drag_view, container, false);
        main_lin = (LinearLayout) view.findViewById(R.id.main_lin);
        questionContainer = (LinearLayout) view.findViewById(R.id.container_layout);
        answerContainer = (LinearLayout) view.findViewById(R.id.answer_container_layout);
        mainFirstContainer = view.findViewById(R.id.primary_container);
        mainSecondContainer = view.findViewById(R.id.second_container);
        mHandler = view.findViewById(R.id.handler_drag);
        // Both setup calls need the two containers found above, so they run after the lookups.
        setupQuestionView();
        setupAnswerView();
        setupDragListener();
        return view;
    }


    private void setupQuestionView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.container_question_view, null);
        questionContainer.addView(v);
    }

    private void setupAnswerView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.container_question_view, null);
        answerContainer.addView(v);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
