/*
 * Draws a ring with a grey full circle underneath and a blue arc on top whose sweep is 360 *
 * progress / max. The fields are read and written under the view's lock, and the setters use
 * postInvalidate, so progress can be set from a background thread.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldavio.utils.Utils;

/**
 * 圆环进度条，进度为 progress/max；可在子线程中更新
 */
public class RoundProgressBar extends View {
    /** 圆环底色 */
    private static final int ROUND_COLOR = 0xFFE1E1E1;
    /** 进度颜色 */
    private static final int PROGRESS_COLOR = 0xFF39A0FF;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private float mRoundWidth;
    /**
     * With the default max of 100, progress works as a percentage.
     */
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoundWidth = Utils.dp2px(context, 5);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The stroke is centred on the oval, so taking the stroke width off keeps it inside the
        // view. For example, a 100x80 px view with a 10 px stroke gives a radius of (80 - 10) / 2
        // = 35.
        float radius = (Math.min(getWidth(), getHeight()) - mRoundWidth) / 2;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        mPaint.setColor(ROUND_COLOR);
        canvas.drawOval(mOval, mPaint);
        // A max of zero or less skips the arc, so there is no division by zero.
        if (max > 0) {
            mPaint.setColor(PROGRESS_COLOR);
            // The arc starts at 12 o'clock (-90 degrees) and runs clockwise, so progress 25 of max
            // 100 sweeps 90 degrees, a quarter ring.
            canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
