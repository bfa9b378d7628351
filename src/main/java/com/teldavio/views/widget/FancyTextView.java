/*
 * A TextView subclass with only the XML inflation constructor, so it adds no behaviour of its own.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 引导页的开始按钮
 */
public class FancyTextView extends TextView {

    public FancyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
