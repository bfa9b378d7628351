/*
 * Fills a grid with one numbered cell per Topic and colours each cell by that topic's answer
 * result. Tapping a cell stores two shared preferences, the flag "is_translating" set to true and
 * the tapped index as "translate_pos", then finishes the hosting activity. Whatever screen resumes
 * next can read the two values. The adapter's context must be a ReportActivity, or the cast in the
 * click handler throws.
 */
package com.teldavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.model.Topic;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.activity.ReportActivity;

import java.util.List;

public class ErrorTopicAdapter extends BaseAdapter {
    private List<Topic> mTopicData;
    private Context mContext = null;

    public ErrorTopicAdapter(Context cxt, List<Topic> mData) {
        this.mTopicData = mData;
        this.mContext = cxt;
    }

    @Override
    public int getCount() {
        return mTopicData.size();
    }

    @Override
    public Object getItem(int position) {
        return mTopicData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.error_topic_gridview_item, parent, false);
            mHolder.text = (TextView) convertView.findViewById(R.id.error_topic_gv_item_text);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        Topic topic = mTopicData.get(position);
        // An isCorrect value of 1 picks the correct drawable and 0 picks the error drawable. Any
        // other value picks the unknown drawable.
        if(topic.getIsCorrect() == 1){
            mHolder.text.setBackgroundResource(R.drawable.circle_correct_topic_gv_item);
        }else if(topic.getIsCorrect() == 0){
            mHolder.text.setBackgroundResource(R.drawable.circle_error_topic_gv_item);
        }else{
            mHolder.text.setBackgroundResource(R.drawable.circle_unknown_topic_gv_item);
        }
        // Numbers are 1-based, so position 0 shows "1" and position 9 shows "10".
        mHolder.text.setText(position+1+"");
        // The position is stored on the TextView so the listener reads the index of the tapped
        // view. A new listener is set on every bind and replaces the one from the row this view
        // showed before.
        mHolder.text.setTag(position);

        mHolder.text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                // Both preferences are written before finish, so they are stored by the time the
                // activity closes.
                SharedPreferenceUtil.setBooleanSharedPrefs(mContext, "is_translating", true);
                SharedPreferenceUtil.setIntSharedPrefs(mContext, "translate_pos", pos);
                ((ReportActivity) mContext).finish();
            }
        });
        return convertView;
    }
    private class ViewHolder{
        public TextView text;
    }
}
