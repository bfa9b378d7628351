/*
 * Inflates a test layout and returns it as the fragment's view; it looks up a container and an
 * XZTTopicView but gives them no data or listeners.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teldavio.hschinese.R;
import com.teldavio.views.widget.XZTTopicView;

public class CommunityFragment extends Fragment {
    private View mView;
    private LinearLayout mContainerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_commu_test,container,false);
        mContainerView = (LinearLayout) mView.findViewById(R.id.test_container);
        XZTTopicView view = (XZTTopicView) mView.findViewById(R.id.dct_topic_view);
        return mView  ;
    }
}
