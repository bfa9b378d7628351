package com.teldavio.views.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 通过拖动分割该主题页面的上下布局
 * 可根据布局文件，找到需要拖动的布局
 * 1. main_lin;mainFirstContainer;mainSecondContainer;mHandler
 */
@SuppressLint("ClickableViewAccessibility")
public class DragFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * 主体布局
     */
    protected LinearLayout main_lin;
    /**
     * 仅仅用于拖动
     */
    protected View mHandler;
    /**
     * 计算拖动的点位置
     */
    private float mPointerOffset;

    /**
     * 第一个布局（题干,可根据布局文件自行添加）
     */
    protected View mainFirstContainer;
    /**
     * 第二个布局（选项 droView 等，可根据布局文件自行添加）
     */
    protected View mainSecondContainer;
    /**
     * 标记是否被拖动
     */
    private boolean mDragging;

    /**
     * Both values are applied as raw pixels: they are compared with getRawY and measured heights
     * with no density scaling.
     */
    private static final int MAXIMIZED_VIEW_BOTTOM_DIP = 250;
    private static final int MAXIMIZED_VIEW_TOP_DIP = 300;

    /**
     * 设置拖动图片的监听事件
     */
    protected void setupDragListener() {
        // mHandler must be assigned before this call, or it throws a NullPointerException.
        mHandler.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        // Every action on the handle returns true. Consuming ACTION_DOWN is what keeps the MOVE
        // and UP events coming to this listener.
        if (v == mHandler) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 按下操作
                mDragging = true;
                // Remember the offset between the pointer and the primary
                // container's bottom so that dragging keeps it stable.
                mPointerOffset = event.getRawY()
                        - mainFirstContainer.getMeasuredHeight();
                ret = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 拖动操作
                final float newY = event.getRawY();

                // Moves at or above 300 px from the screen top are ignored, so the primary
                // container cannot be shrunk from there.
                if (mDragging && newY > MAXIMIZED_VIEW_TOP_DIP) {
                    setPrimaryContentHeight((int) (newY - mPointerOffset));
                }
                ret = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mDragging = false;
                ret = true;

            } else {
                ret = true;
            }
        }
        return ret;

    }

    /**
     * Updates the height of the primary content.
     *
     * @param newHeight The new height, in pixels.
     * @return True if the height was updated, or false if nothing was done
     */
    private boolean setPrimaryContentHeight(int newHeight) {
        boolean ret = false;
        // Clamps the height to between 0 and the main_lin height minus 250. A 1200 px main_lin
        // caps it at 950. Below 250 the cap is negative, and then the height stays unchanged.
        newHeight = Math
                .max(0, newHeight);
        newHeight = Math.min(newHeight,
                main_lin.getMeasuredHeight()
                        - MAXIMIZED_VIEW_BOTTOM_DIP);
        LinearLayout.LayoutParams primaryLp = (LinearLayout.LayoutParams) mainFirstContainer
                .getLayoutParams();

        // While the second container is collapsed to 0, only shrinking the primary one is
        // accepted.
        if (mainSecondContainer.getMeasuredHeight() >= 1
                || newHeight <= primaryLp.height) {

            if (newHeight >= 0) {
                primaryLp.height = newHeight;
                // Weight 0 makes the fixed height take effect instead of a share by weight.
                primaryLp.weight = 0;
            }

            unMinimizeSecondaryContent();
            mainFirstContainer.setLayoutParams(primaryLp);
            ret = true;

        }
        return ret;
    }

    /*
     * Lets the secondary container take the remaining space by weight.
     */
    private void unMinimizeSecondaryContent() {
        LinearLayout.LayoutParams secondaryLp = (LinearLayout.LayoutParams) mainSecondContainer
                .getLayoutParams();
        secondaryLp.weight = 1;
        mainSecondContainer.setLayoutParams(secondaryLp);

    }
}
