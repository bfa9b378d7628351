/*
 * Shows one page of the level-check test. The page's position picks a Topic from
 * HSKLevelCheckActivity.mCheckTopics. Its type, subtype, a training flag set to true and the topic
 * itself go to FragmentFactory, which builds the question fragment placed in this page.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.views.activity.HSKLevelCheckActivity;

/**
 * 入门测试的一页：按位置显示一道题
 */
public class HSKLevelCheckFragment extends BaseFragment {

    /**
     * The position is stored in the arguments rather than a field, so it survives fragment
     * recreation.
     */
    public static Fragment newInstance(int position) {
        HSKLevelCheckFragment fm = new HSKLevelCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fm.setArguments(bundle);
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hsk_level_check, container, false);
        // The child fragment is added only on first creation, because the child manager restores
        // it otherwise.
        if (savedInstanceState == null) {
            // mCheckTopics must already be filled and hold this position, or get throws
            // IndexOutOfBoundsException.
            Topic topic = HSKLevelCheckActivity.mCheckTopics.get(getArguments().getInt("position"));
            Bundle bundle = new Bundle();
            bundle.putString("topic_type", topic.getType());
            bundle.putInt("topic_subtype", topic.getSubtype());
            bundle.putBoolean("is_training", true);
            bundle.putSerializable("topic_data", topic);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.hsk_level_check_container, FragmentFactory.generateFragment(bundle)).commit();
        }
        return view;
    }
}
