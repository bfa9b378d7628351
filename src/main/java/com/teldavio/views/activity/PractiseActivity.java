/*
 * Hosts one practise fragment in practise_container. If the launching intent carries any extras, a
 * SpecialTrainPractiseFragment gets those extras as its arguments, otherwise a plain
 * PractiseFragment is shown.
 */
package com.teldavio.views.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teldavio.hschinese.R;
import com.teldavio.views.fragment.PractiseFragment;
import com.teldavio.views.fragment.SpecialTrainPractiseFragment;

/**
 * 练习界面：带 practise_type 时为学习计划/专项训练/解析，否则为模拟考试分组练习
 */
public class PractiseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practise);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment;
            if (extras != null) {
                fragment = new SpecialTrainPractiseFragment();
                fragment.setArguments(extras);
            } else {
                fragment = new PractiseFragment();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.practise_container, fragment).commit();
        }
    }
}
