/*
 * Shows one in-class sentence-building question: a picture loaded over the network, a given word
 * and a text box for the learner's answer. onCreateView reads the arguments, takes the paper id
 * from preferences outside training, builds the views and starts the timer; onResume refills the
 * box from the answer saved on the topic. When asked for upload data, getUploadRecordData turns a
 * non-empty answer into one record, writes it to the answer-record and topic tables and returns
 * it. Images go through one Volley queue and memory cache shared by every instance.
 */
package com.teldavio.views.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.widget.HsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>
 *     课堂阅词造句试题
 *</p>
 **/
@SuppressLint("NewApi")
public class KtyczjTopicFragment extends BaseFragment{

    private EditText mEditView;
    private View mView;
    private HsDialog mDialog;
    /**
     * Static, so the first instance that loads an image creates the queue and cache and every
     * later instance reuses them.
     */
    private static ImageLoader imageLoader;

    private String score;
    private String userAnswer;

    /**
     * Wall-clock milliseconds when the view was built; both elapsed times below are measured from
     * it.
     */
    private long startTime;
    private int epeid;
    private int gid;
    private int epID;

    /**
     * Picks record mode 1 instead of 0 when saving, and skips reading epID from preferences.
     */
    private boolean isTraining = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getParams();

        // Outside training the paper id comes from preferences; an empty stored string leaves epID
        // at 0.
        if (!isTraining){
            String epIDStr = SharedPreferenceUtil.getStringPrefs(getActivity(),Constants.PREFS_HSK_EPID);
            if (!TextUtils.isEmpty(epIDStr)){
                epID = Integer.valueOf(epIDStr);
            }
        }

        mView = inflater.inflate(R.layout.fragment_ktyczj_topic, container, false);

        initView();

        startTime = System.currentTimeMillis();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The topic's stored answer replaces the pre_answer read from the arguments, so coming
        // back to this page shows the last answer saved by getUploadRecordData.
        userAnswer = topic.getUserAnswer();
        if (!TextUtils.isEmpty(userAnswer)) {
            mEditView.setText(userAnswer);
        }
        //清除播放器
        AudioHttpPlayer.getInstance().stop();
    }

    /**
     * Must run before initView and onResume, since both read the topic set here; getArguments must
     * not be null.
     */
    private void getParams(){
        Bundle bundle = getArguments();
        topic = (Topic) bundle.getSerializable("topic_data");
        score = bundle.getString("score");
        epeid = bundle.getInt("epeid");
        gid = bundle.getInt("gid");
        userAnswer = bundle.getString("pre_answer");
        isTraining = bundle.getBoolean("is_training");
    }

    private void initView(){
        ImageView imgView = (ImageView)mView.findViewById(R.id.main_pic);
        // Placeholder shown until the download finishes.
        imgView.setImageResource(R.drawable.ic_voice_hud);
        loadImage(imgView,topic.getImage());

        TextView word = (TextView)mView.findViewById(R.id.choosable_word);
        word.setText(topic.getSubject());

        mEditView = (EditText)mView.findViewById(R.id.ktwcjz_answer_tv);

        mDialog = new HsDialog(getActivity(),R.style.pop_dialog, "Dialog Msg ...", false, false);
    }

    private void loadImage(ImageView view, String url) {
        //缓存机制：一个请求队列和图片缓存，所有页面共用
        if (imageLoader == null) {
            // The application context keeps the shared queue from holding on to one activity.
            RequestQueue mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            imageLoader = new ImageLoader(mQueue, new BitmapCache());
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(view,
                R.drawable.ic_voice_hud, R.drawable.ic_voice_hud);
        // Volley scales the image to fit at most 200 by 200 pixels; the same placeholder is shown
        // while loading and on error.
        imageLoader.get(url, listener, 200, 200);
    }

    @Override
    public List<UploadFailedRecordData> getUploadRecordData(){
        String answer = mEditView.getText().toString();
        List<UploadFailedRecordData> listData;
        // An empty box means nothing to upload, and the caller gets null rather than an empty
        // list.
        if(TextUtils.isEmpty(answer)){
            listData = null;
        }else{
            listData = new ArrayList<UploadFailedRecordData>();
            UploadFailedRecordData data = new UploadFailedRecordData();
            data.settId(topic.getEid());
            data.setgID(gid);
            data.setId(topic.getEid());
            data.setEpeID(epeid);
            // The cast binds before the division, so the elapsed milliseconds become an int and
            // are then divided: 45,300 ms gives "45".
            data.setTime(""+(int)(System.currentTimeMillis()-startTime)/1000);
            // Free-text answers are not graded here: score and result are "0" and the topic is
            // marked -1.
            data.setScore("0");
            topic.setIsCorrect(-1);
            data.setEpID(epID);
            data.setResult("0");
            data.setAnswer(answer);

            // Second argument is 1 for training records and 0 otherwise.
            if(isTraining){
                DBAnswerRecordMgr.getInstance().upgrade(data, 1);
            }else{
                DBAnswerRecordMgr.getInstance().upgrade(data, 0);
            }

            topic.setUserAnswer(answer);
            //set the used time
            topic.setUsedTime(data.getTime());
            // Passing 0 makes upgradeUserAnswer store a score of "0".
            upgradeUserAnswer(answer,0);
            listData.add(data);
        }

        return listData;
    }

    private void upgradeUserAnswer(String answer,int iscorrect){
        String getScore;
        // Unlike the record time above, this elapsed time stays in milliseconds: 45,300 ms is
        // stored as "45300".
        long usedTime = System.currentTimeMillis() - startTime;
        // Only 1 earns the score from the arguments; any other value stores "0".
        if(iscorrect == 1){
            getScore = score;
        }else{
            getScore = "0";
        }
        DBTopicMgr.getInstance().upgradeAnswer(answer,iscorrect, topic.getEid(),-1,gid, "" + usedTime, getScore);
    }

    static class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> cache;

        public BitmapCache() {
            // The limit is in bytes because sizeOf returns byte counts: 8 × 1024 × 1024 =
            // 8,388,608, room for about 52 images of 200 × 200 at 4 bytes per pixel (160,000 bytes
            // each) before the least recently used are evicted.
            int maxSize = 8 * 1024 * 1024;
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Row bytes times height is the bitmap's memory size, e.g. 800 × 200 =
                    // 160,000.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }

    }
}
