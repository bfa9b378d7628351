/*
 * A LinearLayout that inflates a title row holding a progress bar, a title label and a ratio
 * label. Callers set the group title and a "current/total" ratio, and both setters also keep the
 * values in fields.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavio.hschinese.R;

/**
 * 共用题组前面的标题View
 */
public class CommonGroupTopicTitleView extends LinearLayout {
    private Context mContext;
    private View mView;
    private ProgressBar mProgressBar;
    private TextView mTitleTv;
    private TextView mProcessTv;

    private int mMax;
    private int mProcess;
    private String mTitleStr;


    public CommonGroupTopicTitleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CommonGroupTopicTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added as the only child, so the root layout
        // parameters from the XML are not applied.
        mView = LayoutInflater.from(mContext).inflate(R.layout.common_topic_process, null);
        mProgressBar = (ProgressBar)mView.findViewById(R.id.common_topic_process);
        mTitleTv = (TextView)mView.findViewById(R.id.common_topic_title);
        mProcessTv = (TextView)mView.findViewById(R.id.common_topic_ratio);
        addView(mView);
    }

    /** 设置进度文本（当前/总数） */
    public void setProcess(int process, int max){
        mProcess = process;
        mMax = max;
        // The values are shown as given, with no range check; for example, setProcess(3, 10)
        // displays "3/10".
        mProcessTv.setText(process + "/" + max);
    }

    /** 设置titleView显示的文字 */
    public void setGroupTitle(String title){
        mTitleStr = title;
        mTitleTv.setText(title);
    }
}
