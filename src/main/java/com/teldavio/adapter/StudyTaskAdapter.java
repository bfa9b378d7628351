/*
 * Shows study-plan tasks as rows that have a title and then either a progress bar with a
 * "progress/total" count or a plain text line. Which layout a row gets depends on the task's entry
 * value and its total. Each row is inflated once, and a ViewHolder is kept as the view's tag.
 */
package com.teldavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.model.StudyPlayTask;

import java.util.List;

public class StudyTaskAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * The caller's list is held by reference, so getCount reads its current size.
     */
    private List<StudyPlayTask> mData = null;
    public StudyTaskAdapter(Context cxt, List<StudyPlayTask> mData) {
        this.mContext = cxt;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if(convertView == null){
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.study_task_item, parent ,false);
            // The holder is tagged while still empty. Its fields are filled below on every bind,
            // so a recycled row simply gets the same views assigned again.
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }

        StudyPlayTask taskData = mData.get(position);
        mHolder.mTitleTv = (TextView) convertView.findViewById(R.id.task_title);
        mHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.task_progress_bar);
        mHolder.mDescriptionTv = (TextView) convertView.findViewById(R.id.task_description);
        mHolder.mProgressTv = (TextView) convertView.findViewById(R.id.task_progress_tv);
        mHolder.mSimpleTv = (TextView) convertView.findViewById(R.id.simple_title);
        mHolder.mTitleTv.setText(taskData.getTitle());
        // The progress layout is used only when entry is not 1 and total is above 1. With entry 0,
        // total 5 and progress 2, the bar has max 5 at 2 and the text reads "2/5". With entry 1,
        // or a total of 1 or less, only the description text is shown.
        if(taskData.getEntry() != 1 && taskData.getTotal() > 1){
            mHolder.mSimpleTv.setVisibility(View.GONE);
            mHolder.mProgressTv.setVisibility(View.VISIBLE);
            mHolder.mProgressBar.setVisibility(View.VISIBLE);
            // Max is set before progress, because ProgressBar clamps progress to the current max.
            mHolder.mProgressBar.setMax(taskData.getTotal());
            mHolder.mProgressBar.setProgress(taskData.getProgress());
            mHolder.mProgressTv.setText(taskData.getProgress()+"/"+taskData.getTotal());
        }else{
            // Both progress views are hidden explicitly, since a recycled row may last have shown
            // them.
            mHolder.mProgressTv.setVisibility(View.GONE);
            mHolder.mProgressBar.setVisibility(View.GONE);
            mHolder.mSimpleTv.setVisibility(View.VISIBLE);
            // The description goes into the simple title view here.
            mHolder.mSimpleTv.setText(taskData.getDescription());
        }

        return convertView;
    }
    private class ViewHolder{
        public TextView mTitleTv;
        public ProgressBar mProgressBar;
        public TextView mDescriptionTv;
        public TextView mProgressTv;
        public TextView mSimpleTv;
    }


}
