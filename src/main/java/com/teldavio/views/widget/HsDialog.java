/*
 * Builds a wait dialog in code as a padded horizontal row holding a spinner and a white message on
 * a translucent black background, with no title bar.
 */
package com.teldavio.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavio.utils.Utils;

/**
 * 等待对话框：转圈 + 提示文字
 */
public class HsDialog extends Dialog {

    /**
     * @param context 上下文
     * @param theme 对话框样式
     * @param msg 提示文字
     * @param cancelable 能否用返回键取消
     * @param canceledOnTouchOutside 点击对话框外部是否取消
     */
    public HsDialog(Context context, int theme, String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, theme);
        // 16dp is converted to pixels once and used for both the outer padding and the gap between
        // the spinner and the text.
        int padding = Utils.dp2px(context, 16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // The alpha byte 0xCC makes the black background about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(getContext()));
        TextView msgTv = new TextView(getContext());
        msgTv.setText(msg);
        msgTv.setTextColor(Color.WHITE);
        msgTv.setPadding(padding, 0, 0, 0);
        layout.addView(msgTv);

        // This must come before setContentView, because the window feature cannot be requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
