/*
 * A topic page whose translation section is shown or hidden by broadcasts; every other override
 * passes straight to BaseFragment. The receiver is registered on the host activity when the view
 * is created and unregistered in onDestroyView, so it reacts only while the view exists. Showing
 * the section also focuses it and scrolls the page to the bottom.
 */
package com.teldavio.views.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.teldavio.hschinese.R;
import com.teldavio.interfaces.NextGroupListener;
import com.teldavio.interfaces.NextTopicListener;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.Constants;

import java.util.HashMap;
import java.util.List;

public class TestFragment extends BaseFragment {
    private View view;

    private ScrollView mScollView;
    private View mTranslateLayout;
    private TranslateReceiver mRecevier;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test, container, false);
        mScollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mTranslateLayout = view.findViewById(R.id.practise_translate);
        registerReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void setNextGroupListener(NextGroupListener nextGroupListener) {
        super.setNextGroupListener(nextGroupListener);
    }

    @Override
    public void setNextTopicListener(NextTopicListener nextTopicListener) {
        super.setNextTopicListener(nextTopicListener);
    }

    @Override
    public void setAnswerMap(HashMap<Integer, String> map) {
        super.setAnswerMap(map);
    }

    @Override
    protected void setTopic(Topic t) {
        super.setTopic(t);
    }

    @Override
    public void logTopic() {
        super.logTopic();
    }

    @Override
    public List<UploadFailedRecordData> getUploadRecordData() {
        return super.getUploadRecordData();
    }

    /**
     * Handles only the two translate actions registered in registerReceiver; any other action
     * falls through with no effect.
     */
    private class TranslateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.BROADCAST_SHOW_TRANSLATE.equals(action)) {
                mTranslateLayout.setVisibility(View.VISIBLE);
                mTranslateLayout.requestFocus();
                // fullScroll with FOCUS_DOWN moves to the bottom of the scroll content after the
                // section becomes visible.
                mScollView.fullScroll(ScrollView.FOCUS_DOWN);
                // Measures the section with no size limits once it is visible.
                measureViewSize(mTranslateLayout);
            } else if (Constants.BROADCAST_HIDE_TRANSLATE.equals(action)) {
                mTranslateLayout.setVisibility(View.GONE);
                mTranslateLayout.clearFocus();
            }
        }
    }

    /**
     * One receiver listens for both actions; it is attached to the activity rather than the
     * fragment, so it must be removed before the view goes away.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(Constants.BROADCAST_SHOW_TRANSLATE);
        filter.addAction(Constants.BROADCAST_HIDE_TRANSLATE);

        mRecevier = new TranslateReceiver();
        getActivity().registerReceiver(mRecevier, filter);
    }

    private void unregisterReceiver() {
        // Clearing the field after unregistering keeps a second call from unregistering again,
        // which Android rejects with an IllegalArgumentException.
        if (mRecevier != null) {
            getActivity().unregisterReceiver(mRecevier);
            mRecevier = null;
        }
    }

    /**
     * 测量View的宽高
     */
    public static Point measureViewSize(View view) {
        // Both specs are UNSPECIFIED with size 0, so the view reports the size it wants without
        // parent limits; the point holds that measured width and height.
        Point p = new Point();
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        p.set(view.getMeasuredWidth(), view.getMeasuredHeight());
        return p;
    }

}
