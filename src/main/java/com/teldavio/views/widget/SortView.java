/*
 * Shows a topic's items as a vertical list of lettered, clickable rows inside an inflated
 * practice_sort layout. setTopic must be called after construction; it splits the topic's item
 * string and appends one row per item to pxt_main_container.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.utils.Utils;

public class SortView extends LinearLayout {
	private View mViews;
	private Context mContext;
	/**
	 * Item texts from the last setTopic call.
	 */
	private String[] mItems;
	private Topic mTopic;
	private LinearLayout mMainContainer;
	
	public SortView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public SortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	private void initView(){
		mViews = LayoutInflater.from(mContext).inflate(R.layout.practice_sort, null);
		mMainContainer= (LinearLayout)mViews.findViewById(R.id.pxt_main_container);
		addView(mViews);
	}
	public void setTopic(Topic t){
		mTopic=t;
		String itemStr = mTopic.getItems();
		// A null or empty item string leaves the container unchanged. Otherwise rows are appended,
		// so rows from an earlier call remain.
		if (!TextUtils.isEmpty(itemStr)) {
			// "|" becomes a space before splitting, so "a|b c" gives three items; adjacent
			// separators give an empty item and an empty row.
			mItems = itemStr.replace("|", " ").split(" ");
			showChoosableItems(mMainContainer);
		}
	}
	
	  private void showChoosableItems(LinearLayout container) {
	    	// One LayoutParams instance, with a 15px top margin, is shared by every row.
	    	LinearLayout.LayoutParams lp =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//创建布局参数
	    	lp.setMargins(0, 15, 0, 0);

			int order = 0;
			LinearLayout subjectView;
			for (String item : mItems) {
				subjectView=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.practice_sort_topic_subject, null);
				
				// Each row's id and letter come from its zero-based position, which is also stored
				// in tag_two for the click handler.
				int subjectId=Utils.getSubjectResId(order);
				subjectView.setId(subjectId);
				TextView subjectOrder = (TextView) subjectView.findViewById(R.id.subject_order);
				TextView subjectText = (TextView) subjectView.findViewById(R.id.subject_text);

				String letter = Utils.getChoosableLetter(order);//ABCD
				subjectOrder.setText(letter + ".");
				subjectText.setText(item);
				subjectView.setTag(R.id.tag_one,letter);
				subjectView.setTag(R.id.tag_two,order);

				subjectView.setLayoutParams(lp);
				
				subjectView.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						String userStr=v.getTag(R.id.tag_one).toString();
						int id=Integer.parseInt(v.getTag(R.id.tag_two).toString());
						
					}
				});
				container.addView(subjectView);
				order++;
			}
	    	
	    }

}
