/*
 * Shows a single-choice question whose options come from the topic's '|' or space separated items,
 * either with audio for subtype 4 or with a reading passage and question for subtype 5. setTopic
 * must come before updateView, since it binds the child views, splits the options and prepares the
 * playback listener. updateView then builds one row per option, highlights an earlier answer and,
 * for subtype 4, starts the audio once. Tapping an option records its letter and whether it is
 * right, which getUploadRecordData reports. While audio plays, a background thread polls the
 * player to drive the round progress bar until playback ends or stopThread is called.
 */
package com.teldavio.views.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.hschinese.R;
import com.teldavio.interfaces.NextGroupListener;
import com.teldavio.interfaces.NextTopicListener;
import com.teldavio.interfaces.PlayReadyListener;
import com.teldavio.model.DataItemBase;
import com.teldavio.model.Topic;
import com.teldavio.model.UploadFailedRecordData;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.Logger;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class XZTTopicView  extends LinearLayout implements View.OnClickListener{

    private Context mContext;

    private View mView;

    private LinearLayout mContainer;

    private TextView choiceLetterText;

    private TextView choiceDescText;

    private TextView questionText;

    private TextView stemText;

    private ImageView voiceImg;

    private Topic mTopic;

    private String type;

    private Activity mActivity;

    /**
     * One row per option, indexed like mItems; initView sizes it and updateView fills it.
     */
    private ViewGroup[] mItemViews;

    private String[] mItems;

    private NextTopicListener mNextTopicListener;

    private NextGroupListener mNextGroupListener;

    private PlayReadyListener mPlayReadyListener;

    private boolean isPlaying = false;

    /**
     * Letter of the last tapped option; null until a tap.
     */
    private String answer;

    /**
     * Stays ANSWER_UNKNOWN until an option is tapped, and getUploadRecordData returns null in that
     * state.
     */
    private int answerResult = Constants.ANSWER_UNKNOWN;

    private long startTime = 0;

    private RoundProgressBar mProcessBar = null;

    private String[] userAnswers;

    private boolean isTraining = false;

    /**
     * Stop flag shared with the progress thread: playback completion or stopThread sets it and
     * ends the polling loop.
     */
    private boolean isComplete = false;

    private static final int MESSAGE_UPDATE_PROGRESS = 1001;

    private Handler mHandler;

    /**
     * Last polled playback position, written by the progress thread.
     */
    private int progress = 0;

    private List<DataItemBase> choiceItems;

    /**
     * Only inflates the layout; child views are bound in initView once setTopic supplies the
     * topic.
     */
    public XZTTopicView(Context context) {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.practice_dct_view, null);
        addView(mView);
    }

    public XZTTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.practice_dct_view, null);
        addView(mView);
    }

    /**
     * Needs mTopic already set. Only type "xzt" with subtype 4 or 5 assigns mItems, which the
     * array allocation at the end relies on.
     */
    private void initView() {
        mContainer = (LinearLayout) mView.findViewById(R.id.dct_view_container);
        voiceImg = (ImageView) mView.findViewById(R.id.dct_view_voice_img);
        questionText = (TextView) mView.findViewById(R.id.dct_view_question_txt);
        stemText = (TextView) mView.findViewById(R.id.dct_view_subject_txt);
        mProcessBar = (RoundProgressBar) mView.findViewById(R.id.dct_round_process_bar);
        mProcessBar.setProgress(0);

        // Subtype 4 is the listening form: the stem and question are hidden, leaving the options
        // and the audio.
        if( "xzt".equals(mTopic.getType()) && mTopic.getSubtype()== 4) {
        	System.out.println("tester - items: " + mTopic.getItems());

        	stemText.setVisibility(View.GONE);
        	questionText.setVisibility(View.GONE);
        	mItems = mTopic.getItems().replace("|", " ").split(" ");

        	if( mItems.length <= 0) {
        		return;
        	}
        } else if( "xzt".equals(mTopic.getType()) && mTopic.getSubtype() == 5) {
            stemText.setText("\t\t\t\t" + mTopic.getSubject());
            questionText.setText("* " + mTopic.getQuestion());

            mView.findViewById(R.id.dct_voice_container).setVisibility(View.GONE);
            mItems = mTopic.getItems().replace("|", " ").split(" ");
        }
        mItemViews = new ViewGroup[mItems.length];
    }

    /**
     * Returns the option index of an earlier answer, or -1 when there is none. In training mode
     * the answer comes from the stored record for this topic in DBAnswerRecordMgr, otherwise from
     * the topic itself.
     */
    private int getPreAnswer() {
    	int index = -1;
        String answer = null;
        if (isTraining) {
            answer = DBAnswerRecordMgr.getInstance().getTrainingAnswer(mTopic.getEid(), -1);
        } else {
            answer = mTopic.getUserAnswer();
        }
        Logger.e("tester-xzt-view-answer: " + answer);
        if( !TextUtils.isEmpty(answer)) {
        	index = Utils.getIndexFromLetter(answer);
        }

        return index;
    }

    public void updateView() {

    	int index = getPreAnswer();

        mProcessBar.setProgress(0);
        // Rows are rebuilt from scratch on each call, so calling again does not duplicate options.
        mContainer.removeAllViews();
        ViewGroup layout;
        for (int i = 0; i < mItems.length; i++) {
            layout = (ViewGroup)
                    LayoutInflater.from(mContext).inflate(R.layout.practice_choice_item,
                            null, false);
            // 设置TAG，方便在下面点击处理中根据TAG找到相应的选项
            layout.setTag(i + "");
            choiceLetterText = (TextView) layout.findViewById(R.id.choice_letter);
            choiceDescText = (TextView) layout.findViewById(R.id.choice_description);
            choiceLetterText.setText(Utils.getChoosableLetter(i));
            choiceDescText.setText(mItems[i]);
            
            layout.setOnClickListener(new ItemClickListener());
            
            mItemViews[i] = layout;
            // 将Item添加到容器中方便达到显示之目的。
            mContainer.addView(layout);
            // The earlier answer, if any, gets the focus frame; an index of -1 matches no row.
            if( i == index ) {
            	layout.findViewById(R.id.choice_text_layout).setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
            }
        }

        if(mTopic.getSubtype() == 4) {
        	// With the is_translating preference on, the subject text is revealed under the
        	// options.
        	boolean isTranslate = SharedPreferenceUtil.getBooleanPrefs(mContext, "is_translating", false);
        	if (isTranslate) {
        		stemText.setVisibility(View.VISIBLE);
        		stemText.setText(mTopic.getSubject());
            }
        	// isPlaying keeps repeated updateView calls from restarting the audio.
        	if( !isPlaying ) {
        		isPlaying = true;
                AudioHttpPlayer.getInstance().play(mTopic.getAudio());
        	}
        }
    }

    /**
     * The order matters: initView needs mTopic, initListener creates mPlayReadyListener before the
     * voice button can hand it to the player, and startTime starts the answer timing.
     */
    public void setTopic(Topic mTopic, String type, boolean isTraining) {
        this.mTopic = mTopic;
        this.type = type;
        this.isTraining = isTraining;
        initView();
        initListener();
        startTime = System.currentTimeMillis();

        if( mTopic.getSubtype() == 4 ) {
            questionText.setText(mTopic.getQuestion());
            voiceImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player's own state is checked, so a tap during playback is ignored; this
					// handler registers the progress listener before playing.
					isPlaying = AudioHttpPlayer.getInstance().isPlaying();
					if( !isPlaying ) {
						AudioHttpPlayer.getInstance().setPlayReadyListener(mPlayReadyListener);
						isPlaying = true;
		                AudioHttpPlayer.getInstance().play(XZTTopicView.this.mTopic.getAudio());
					}
				}
            });
        }
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


    /**
     * 设置当前的Activity
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    public void setNextTopicListener(NextTopicListener nextTopicListener) {
        this.mNextTopicListener = nextTopicListener;
    }

    public void setUserAnswer(String answer) {

    	if( !TextUtils.isEmpty(answer) ) {
    		userAnswers = answer.split(",");
    	}
    }


	/**
     * 设置NextGroupListener
     * @param nextGroupListener
     */
    public void setNextGroupListener(NextGroupListener nextGroupListener) {
        this.mNextGroupListener = nextGroupListener;
    }

	/**
	 * Returns null until an option is tapped, otherwise a one-element list with the chosen letter;
	 * the time spent and the record id are set only outside training.
	 */
	public List<UploadFailedRecordData> getUploadRecordData() {
        if (answerResult == Constants.ANSWER_UNKNOWN) {
            return null;
        } 
        UploadFailedRecordData uploadData = new UploadFailedRecordData();
        if (!isTraining) {
            // Whole seconds since setTopic, so 7900 ms gives "7".
            uploadData.setTime((int) ((System.currentTimeMillis() - startTime) / 1000) + "");
            uploadData.setId(mTopic.getEid());
        }
        uploadData.settId(mTopic.getEid());
        uploadData.setAnswer(answer);
        List<UploadFailedRecordData> list = new ArrayList<UploadFailedRecordData>();
        list.add(uploadData);
        return list;
	}
    
    /**
     * 清楚非点击view的背景
     * @param clickedId 点击ID
     */
    private void clearUnClickBgs(int clickedId) {
        for (int i = 0; i < mItemViews.length; i++) {
            if (i != clickedId) {
            	mItemViews[i].findViewById(R.id.choice_text_layout).setBackgroundResource(R.drawable.round_corner_frame_btn);
                
                TextView tv = (TextView)mItemViews[i].findViewById(R.id.choice_description);
                tv.setTextColor(getResources().getColor(R.color.color_646464));
            }
        }
    }
    
    /**
     * The topic answer is compared with the row tag, so it is read as a zero-based index string:
     * answer "2" marks the third option correct. The chosen option's letter is kept in answer for
     * upload.
     */
    private class ItemClickListener implements OnClickListener {

    	
		@Override
		public void onClick(View v) {

	        System.out.println("tester2016-" + mTopic.getAnswer() + " -- " + v.getTag().toString());
	        // The tag was set to the row index as a string in updateView.
	        int index = Integer.valueOf(v.getTag().toString());
	        answer = Utils.getChoosableLetter(index);
	        if( mTopic.getAnswer().equals(v.getTag().toString())) {
	        	answerResult = Constants.ANSWER_CORRECT;
	        } else {
	        	answerResult = Constants.ANSWER_WRONG;
	        }
	        
            mItemViews[index].findViewById(R.id.choice_text_layout).setBackgroundResource(R.drawable.round_corner_frame_focus_btn);
            
            TextView tv = (TextView)mItemViews[index].findViewById(R.id.choice_description);
	        tv.setTextColor(getResources().getColor(R.color.color_39a0ff));
	        clearUnClickBgs(index);
			
		}
    	
    }
    
    /**
     * Creates the listener that is handed to the player when playback starts from the voice
     * button.
     */
    private void initListener() {
    	mPlayReadyListener = new PlayReadyListener() {

			@Override
			public void onReady(int duration) {
				Logger.e("tester2016 - duration: " + duration);
				isComplete = false;
				// The bar's maximum is the duration, so polled positions map directly to progress.
				mProcessBar.setMax(duration);
				updateProgress(duration);
			}

			@Override
			public void onComplete() {
				mProcessBar.setProgress(0);
				// Setting the flag ends the polling loop at its next check.
				isComplete = true;
			}
    		
    	};
    }

    /**
     * Polls the player position every 50 ms on a new thread and mirrors it on the bar. The loop
     * ends when the position reaches the duration, when isComplete is set, or when the player
     * reports -1 or a position past the bar's maximum, which fills the bar first. Afterwards the
     * bar resets to 0 and the player is stopped.
     */
    private void updateProgress(final int duration) {
    	progress = 0;
    	new Thread(new Runnable() {

			@Override
			public void run() {

				while( progress < duration && !isComplete ) {
					progress =  AudioHttpPlayer.getInstance().getCurrentPosition();
					if( progress > mProcessBar.getMax() || progress == -1 ) {
						mProcessBar.setProgress(mProcessBar.getMax());
						break;
					}
					mProcessBar.setProgress(progress);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mProcessBar.setProgress(0);
				AudioHttpPlayer.getInstance().stop();
			}
    		
    	}).start();
    }
    
    /**
     * Ends the progress loop at its next check; that thread then resets the bar and stops the
     * player.
     */
    public void stopThread() {
    	isComplete = true;
    }

}
