/*
 * Turns CountDownTimer callbacks into Handler messages, so the receiving Handler decides what each
 * tick updates. start and cancel are inherited from CountDownTimer.
 */
package com.teldavio.utils;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 描述: 倒计时，每次计时向handler发送消息1（obj为剩余毫秒数），结束时发送消息2
 */
public class CountTimer extends CountDownTimer {

    private static final int UI_TICKER_COUNT = 1;
    private static final int UI_TICKER_FINISH = 2;
    private Handler mHandler;

    public CountTimer(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        this.mHandler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // obj is a boxed Long, so handlers must cast it to Long.
        mHandler.obtainMessage(UI_TICKER_COUNT, millisUntilFinished).sendToTarget();
    }

    @Override
    public void onFinish() {
        mHandler.sendEmptyMessage(UI_TICKER_FINISH);
    }
}
