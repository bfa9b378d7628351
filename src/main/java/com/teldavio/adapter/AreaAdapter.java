/*
 * Backs a list of country rows mixed with section-title rows, binding each entry of a shared
 * Country list into one recycled row layout through a cached ViewHolder. initData sets a register
 * flag and a chosen country name, and getView reads both on every bind, so rows bound before the
 * call keep their old look until they are bound again. In register mode every country row shows
 * its dialling code. Otherwise the code slot shows a "chosen" label only on the row whose name
 * equals the chosen area.
 */
package com.teldavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.model.Country;
import com.teldavio.utils.Logger;

import java.util.List;

public class AreaAdapter extends BaseAdapter{
    /**
     * The caller's list is stored by reference, so getCount and getView see any later changes to
     * it.
     */
    private List<Country> mData = null;
    private Context mContext = null;
    private boolean isRegister = false;
    /**
     * Compared by equals with each row's country name when not in register mode, and kept until
     * initData replaces it.
     */
    private String choosedArea = "";
    public AreaAdapter(Context cxt, List<Country> mData) {
        this.mContext = cxt;
        this.mData = mData;
    }
    public void initData(boolean isRegister, String choosedArea){
        this.isRegister = isRegister;
        this.choosedArea = choosedArea;
        Logger.i("devtag-area adapter: " + this.choosedArea);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // Inflates and looks up the three TextViews only for a new row, then keeps them in the
        // holder as the view's tag so recycled rows skip findViewById.
        if(convertView == null){
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.country_code_item, parent ,false);
            mHolder.mTitleTv = (TextView)convertView.findViewById(R.id.area_title_tv);
            mHolder.mNameTv = (TextView)convertView.findViewById(R.id.area_country_name);
            mHolder.mCodeTv = (TextView)convertView.findViewById(R.id.area_country_code);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        Country mCountry = mData.get(position);
        // Each branch sets the visibility of every view it relies on, because a recycled view may
        // last have shown the other kind of row.
        if(mCountry.isTitle()){//title
            mHolder.mNameTv.setVisibility(View.GONE);
            mHolder.mCodeTv.setVisibility(View.GONE);
            mHolder.mTitleTv.setVisibility(View.VISIBLE);
            mHolder.mTitleTv.setText(mCountry.getAreaName());
        }else{
            mHolder.mNameTv.setVisibility(View.VISIBLE);
            mHolder.mTitleTv.setVisibility(View.GONE);
            mHolder.mNameTv.setText(mCountry.getCountry());
            // The code is shown with a leading plus, so a country whose code is 86 reads "+86".
            if(isRegister){
                mHolder.mCodeTv.setVisibility(View.VISIBLE);
                mHolder.mCodeTv.setText("+"+mCountry.getCode());
            }else{
                // getCountry() must not be null here, or equals throws.
                if(mCountry.getCountry().equals(choosedArea)){
                    mHolder.mCodeTv.setVisibility(View.VISIBLE);
                    mHolder.mCodeTv.setText(mContext.getResources().getString(R.string.choosed_area));
                }else{
                    // Hidden explicitly so a recycled row that last showed the chosen label does
                    // not keep it.
                    mHolder.mCodeTv.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }
    private class ViewHolder{
        public TextView mTitleTv;
        public TextView mNameTv;
        public TextView mCodeTv;
    }
}
