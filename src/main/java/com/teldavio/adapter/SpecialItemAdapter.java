/*
 * Lists special-training categories, each row showing the name, right answers out of total, and a
 * right-rate percentage, with the numbers coloured through an HTML font tag. Tapping a row sends
 * an analytics event for category ids 1 to 6 to Adjust and to the Google Analytics tracker. It
 * then opens PractiseActivity with practise_type 1 and the category id. Each row view keeps its
 * ViewHolder and the category id under two separate keyed tags, so the two never overwrite each
 * other when views are recycled.
 */
package com.teldavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.teldavio.hschinese.R;
import com.teldavio.model.SpecialTrainingListData;
import com.teldavio.utils.Logger;
import com.teldavio.views.MainApplication;
import com.teldavio.views.activity.PractiseActivity;

import java.util.List;

public class SpecialItemAdapter extends BaseAdapter {
    private List<SpecialTrainingListData> mData = null;
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater mInflater = null;
    private Context context;

    public  SpecialItemAdapter(Context cxt, List<SpecialTrainingListData> mData){
        this.mData = mData;
        this.mInflater = LayoutInflater.from(cxt);
        context = cxt;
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
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.special_training_title_item, null);
            mHolder.mItemRightRageTv = (TextView) convertView.findViewById(R.id.special_right_rate_tv);
            mHolder.mItemTitleTv = (TextView) convertView.findViewById(R.id.special_training_item_tv);
            // The holder goes under tag_one because tag_two on the same view carries the category
            // id.
            convertView.setTag(R.id.tag_one, mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag(R.id.tag_one);
        }
        SpecialTrainingListData itemData = this.mData.get(position);
        // A name "Grammar" with 3 rights and 10 total renders as "Grammar(3/10)" with the 3 in
        // blue once Html.fromHtml parses the font tag.
        String itemTitle = itemData.getName() + "(<font color=\"#39a0ff\">" + itemData.getRights()+"</font>" + "/" + itemData.getTotal()+")";
        // Prefixed by the right_rate string resource. A rate of 30 renders as that prefix followed
        // by a blue "30" and "%".
        String rateStr = context.getResources().getString(R.string.right_rate) +
                "<font color=\"#39a0ff\">"+
                itemData.getRate()+"</font>" + "%";
        mHolder.mItemRightRageTv.setText(Html.fromHtml(rateStr));
        mHolder.mItemTitleTv.setText(Html.fromHtml(itemTitle));

        // Re-set on every bind, so the listener reads the id of the row the view shows at click
        // time, not one from before recycling.
        convertView.setTag(R.id.tag_two, Integer.valueOf(itemData.getId()));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is turned back into an int through toString and Integer.valueOf.
                int id = Integer.valueOf(v.getTag(R.id.tag_two).toString());
                Intent it = new Intent(context, PractiseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("practise_type", 1);
                bundle.putInt("id", id);
                it.putExtras(bundle);
                //add tracking adjust events
                addTDEvent(id);
                context.startActivity(it);
                Logger.i("devtag - special-training-onItemClicked: "+id);

            }
        });

        return convertView;
    }

    /**
     * Maps each id from 1 to 6 to its own event token and sends that token both as an Adjust event
     * and as the label of a Google Analytics "ui"/"open" event. Any other id sends nothing.
     * MainApplication.getTracker() must return a tracker for ids 1 to 6, or send throws.
     */
    private void addTDEvent(int id){
        if(id == 1){
            AdjustEvent adjustEvent = new AdjustEvent("rlu60r");
            Adjust.trackEvent(adjustEvent);
            MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                    .setLabel("rlu60r")
                    .build());
        }else if(id == 2){
            AdjustEvent adjustEvent = new AdjustEvent("3sdbxe");
            Adjust.trackEvent(adjustEvent);
            MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                    .setLabel("3sdbxe")
                    .build());
        }else if(id == 3){
            AdjustEvent adjustEvent = new AdjustEvent("i2xayy");
            Adjust.trackEvent(adjustEvent);
            MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                    .setLabel("i2xayy")
                    .build());
        }else if(id == 4){
            AdjustEvent adjustEvent = new AdjustEvent("6ef5oi");
            Adjust.trackEvent(adjustEvent);
            MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                    .setLabel("6ef5oi")
                    .build());
        }else if(id == 5){
            AdjustEvent adjustEvent = new AdjustEvent("n2eu23");
            Adjust.trackEvent(adjustEvent);
            MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                    .setLabel("n2eu23")
                    .build());
        }else if(id == 6){
            AdjustEvent adjustEvent = new AdjustEvent("9j0c76");
            Adjust.trackEvent(adjustEvent);
            MainApplication.getTracker().send(new HitBuilders.EventBuilder("ui", "open")
                    .setLabel("9j0c76")
                    .build());
        }
    }

    private class ViewHolder{
        public TextView mItemTitleTv;
        public TextView mItemRightRageTv;
    }


}
