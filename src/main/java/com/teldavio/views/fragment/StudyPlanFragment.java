/*
 * Shows the study plan screen by inflating its layout; initView has an empty body, so nothing
 * beyond the inflated views is set up.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavio.hschinese.R;

public class StudyPlanFragment extends Fragment {
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_study_plan, container, false);
        initView();
        return mView;
    }

    private void initView() {

    }

}
