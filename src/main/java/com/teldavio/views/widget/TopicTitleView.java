/*
 * Header view for a topic; it inflates practise_timu_dxzt and holds that layout's audio icon and
 * text label. setTopic stores the topic and adjusts the header: for type "dxzt" the text label is
 * removed from the layout and clicks on the audio icon go to onClick.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;

public class TopicTitleView extends LinearLayout implements View.OnClickListener {
	private View mViews;
	private Context mContext;
	private boolean isPlaying = false;
	private TextView mTimuText;
	private ImageView mAudioImgView;
	private Topic mTopic;
	

	public TopicTitleView(Context context) {
		super(context);
		mViews = LayoutInflater.from(context).inflate(
				R.layout.practise_timu_dxzt, null);
		mContext = context;
		// initView looks the icon and label up inside mViews, so the layout must be inflated
		// first; setTopic relies on these lookups.
		initView();
		addView(mViews);

	}

	public TopicTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mViews = LayoutInflater.from(context).inflate(
				R.layout.practise_timu_dxzt, null);
		mContext = context;

		initView();

		addView(mViews);

	}

	private void initView() {
		mAudioImgView = (ImageView) mViews
				.findViewById(R.id.practise_timu_dxzt_audio);
		mTimuText = (TextView) mViews.findViewById(R.id.practise_timu_dxzt_txt);

	}

	/**
	 * @param mTopic
	 *            the mTopic to set
	 */
	public void setTopic(Topic mTopic) {
		this.mTopic = mTopic;
		updateView();
	}

	private void updateView() {
		String type = mTopic.getType();
		mTopic.getSubtype();
		// Other topic types leave the label visible and the icon without a click listener.
		if ("dxzt".equals(type)) {
			mTimuText.setVisibility(View.GONE);
			mAudioImgView.setOnClickListener(this);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.practise_timu_dxzt_audio:

			break;

		default:
			break;
		}

	}

}
