/*
 * Base fragment that holds state shared by question pages: listeners for moving to the next topic
 * or group, the current Topic and an answer map set by the host. Each resume logs the concrete
 * class name and sends it to the analytics tracker as a screen view. Subclasses override
 * getUploadRecordData to return answer records; the default returns null, meaning there is nothing
 * to upload.
 */
package com.teldavio.views.fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.teldavio.interfaces.NetworkStatusListener;
import com.teldavio.interfaces.NextGroupListener;
import com.teldavio.interfaces.NextTopicListener;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.Logger;
import com.teldavio.utils.NetworkUtil;
import com.teldavio.views.MainApplication;

import java.util.HashMap;
import java.util.List;

public class BaseFragment extends Fragment {
    protected NextTopicListener nextTopicListener;
    protected NextGroupListener nextGroupListener;
    protected boolean isNetworkAvailable = true;
    protected Topic topic = null;
    protected HashMap<Integer, String> mAnswerMap;

    public void setNextGroupListener(NextGroupListener nextGroupListener) {
        this.nextGroupListener = nextGroupListener;
    }

    @Override
    public void onResume() {
        Logger.e("dbgtag-SimpleName: " + this.getClass().getSimpleName());
        // Uses the runtime subclass name, so each question type reports as its own screen.
        MainApplication.getTracker().setScreenName(this.getClass().getSimpleName());
        MainApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    public void setNextTopicListener(NextTopicListener nextTopicListener) {
        this.nextTopicListener = nextTopicListener;
    }


    public void setAnswerMap(HashMap<Integer, String> mAnswerMap) {
        this.mAnswerMap = mAnswerMap;
    }

    protected void setTopic(Topic t) {
        this.topic = t;
    }

    public void logTopic() {
        if (topic != null)
            Logger.e("dbgtag2016" + topic.getSubject() + " -- " + topic.getEid());
    }

    public void entryReport() {

    }

    public List<UploadFailedRecordData> getUploadRecordData() {
        return null;
    }

    public void setNetworkStatusListener(NetworkStatusListener l) {
        // Registers with the NetworkUtil instance for the host activity, so call this only while
        // attached, when getActivity is non-null.
        NetworkUtil.getInstance(getActivity()).addNetworkListener(l);
    }

}
