/*
 * Draws a switch as a pill whose colour shows the state, with a white knob at the left when off
 * and at the right when on. A tap goes through performClick, which flips the state, redraws and
 * notifies the listener. setChecked changes the state and redraws but does not notify the
 * listener.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldavio.utils.Utils;

/**
 * 开关控件：点击切换开/关并通知监听器；setChecked()只改变状态，不通知监听器
 */
public class WiperSwitch extends View {
    /** 打开时的底色 */
    private static final int ON_COLOR = 0xFF39A0FF;
    /** 关闭时的底色 */
    private static final int OFF_COLOR = 0xFFD1D1D1;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private float mDensity;
    private boolean mChecked = false;
    private OnChangedListener mListener;

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = Utils.getDensity(context);
        // Being clickable lets a tap reach performClick.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50x30 dp, and resolveSize still honours exact or at-most sizes from
        // the parent.
        setMeasuredDimension(resolveSize((int) (50 * mDensity), widthMeasureSpec),
                resolveSize((int) (30 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes the pill's ends round. The knob is 2dp smaller to
        // leave a rim. For example, a 150x90 px view at density 3 gives radius 45, knob radius 39,
        // and a knob centre at x=45 or x=105.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mChecked ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mChecked ? getWidth() - radius : radius, radius, radius - 2 * mDensity, mPaint);
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so the listener gets the new value.
        // super.performClick then fires any OnClickListener.
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) {
            mListener.OnChanged(this, mChecked);
        }
        return super.performClick();
    }

    /**
     * The listener is not called here, so code that sets the initial state does not trigger change
     * handling.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }
}
