/*
 * Lists the practice tasks of a study plan, each row showing a type icon, title, description,
 * progress bar and "progress/total" count. Rows whose progress differs from their total get a
 * click listener. It reports an event for the task type to Adjust and to the Google Analytics
 * tracker, then opens PractiseActivity with practise_type 0, is_task true and the task id.
 * Finished rows have their listener cleared. The holder sits in the view's default tag, and the
 * task id sits in the keyed tag tag_two.
 */
package com.teldavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.teldavio.hschinese.R;
import com.teldavio.model.StudyPlayTask;
import com.teldavio.views.MainApplication;
import com.teldavio.views.activity.PractiseActivity;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so getCount reads its current size.
     */
    private List<StudyPlayTask> mData;
    private Context mContext;
    public TaskAdapter(Context cxt, List<StudyPlayTask> mData) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if(convertView == null){
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.study_plan_list_item, parent ,false);
            // The holder is tagged while empty and its fields are filled below on every bind.
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        mHolder.mTitleTv = (TextView) convertView.findViewById(R.id.type_text);
        mHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.task_progress_bar);
        mHolder.mDescTv = (TextView) convertView.findViewById(R.id.task_description);
        mHolder.mRateTv = (TextView) convertView.findViewById(R.id.task_progress_tv);
        mHolder.mIconImg = (ImageView)convertView.findViewById(R.id.task_icon);
        // Declared final so the listener created for this bind can read the row's task type.
        final StudyPlayTask taskData = this.mData.get(position);
        // With the constant string on the left of equals, a null type matches no branch instead of
        // throwing.
        if("practice_listen".equals(taskData.getType())){
            mHolder.mIconImg.setImageResource(R.drawable.ic_listening_task);
        }else if("practice_read".equals(taskData.getType())){
            mHolder.mIconImg.setImageResource(R.drawable.ic_reading_task);
        }else if("practice_write".equals(taskData.getType())){
            mHolder.mIconImg.setImageResource(R.drawable.ic_writing_task);
        }
        mHolder.mTitleTv.setText(taskData.getTitle());
        mHolder.mDescTv.setText(taskData.getDescription());
        // Max is set before progress so the new progress is not clamped to a max left from a
        // recycled row. A task with progress 3 and total 5 shows the bar at 3 of 5 and the text
        // "3/5".
        mHolder.mProgressBar.setMax(taskData.getTotal());
        mHolder.mProgressBar.setProgress(taskData.getProgress());
        mHolder.mRateTv.setText(taskData.getProgress()+"/"+taskData.getTotal());
        // keyed tag so the ViewHolder tag stays intact for recycling
        convertView.setTag(R.id.tag_two, Integer.valueOf(taskData.getTaskID()));
        // A task counts as finished only when progress equals total exactly, so any other pair,
        // including progress above total, keeps the row clickable.
        if(taskData.getProgress() != taskData.getTotal()){
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event token is chosen from this row's task type. A type other than the
                    // three known ones sends no event but still opens the practice screen.
                    if("practice_listen".equals(taskData.getType())){
                        //add tracking for practice listening-label: 77mhyi
                        AdjustEvent adjustEvent = new AdjustEvent("77mhyi");
                        Adjust.trackEvent(adjustEvent);

                        MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                                .setLabel("77mhyi").build());
                    }else if("practice_read".equals(taskData.getType())){
                        //add tracking for practice reading-label: n7qp1d
                        AdjustEvent adjustEvent = new AdjustEvent("n7qp1d");
                        Adjust.trackEvent(adjustEvent);
                        MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                                .setLabel("n7qp1d").build());
                    }else if("practice_write".equals(taskData.getType())){
                        //add tracking for practice writting-label: jqad3i
                        AdjustEvent adjustEvent = new AdjustEvent("jqad3i");
                        Adjust.trackEvent(adjustEvent);

                        MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                                .setLabel("jqad3i").build());
                    }
                    // The id is read back from the clicked view's tag_two. That tag is set on
                    // every bind just above, so it is never null here.
                    int taskId = (Integer)v.getTag(R.id.tag_two);
                    Intent it = new Intent(mContext, PractiseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("practise_type", 0);
                    bundle.putBoolean("is_task", true);
                    bundle.putInt("taskId", taskId);
                    it.putExtras(bundle);
                    mContext.startActivity(it);
                }
            });
        }else{
            // The listener is cleared so a recycled view that last showed an unfinished task does
            // not open a task from a finished row.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }


    private class ViewHolder{
        public TextView mTitleTv;
        public TextView mRateTv;
        public TextView mDescTv;
        public ProgressBar mProgressBar;
        public ImageView mIconImg;
    }

}
