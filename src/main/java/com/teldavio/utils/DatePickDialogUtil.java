/*
 * Shows a date picker that starts at a given timestamp or at today, and on confirm passes the
 * picked day's local midnight, as a millisecond string, to the dialog's callback and to the
 * optionally set one.
 */
package com.teldavio.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 描述: 日期选择对话框，确定后回调所选日期（当天0点）的毫秒时间戳；
 * onCreateDialog 的回调之外，另设的选择回调也会收到所选日期
 */
public class DatePickDialogUtil {

    private Activity mActivity;
    private String initDateTime;
    private SelectDateTimeCallBack mCallBack;

    public interface SelectDateTimeCallBack {
        void isConfirm(String edString);
    }

    /**
     * @param initDateTime 初始日期的毫秒时间戳，为空时是今天
     * @param mode         0：选择日期
     */
    public DatePickDialogUtil(Activity activity, String initDateTime, int mode) {
        this.mActivity = activity;
        this.initDateTime = initDateTime;
    }

    public void setSelectDateTimeCallBack(SelectDateTimeCallBack callBack) {
        this.mCallBack = callBack;
    }

    public DatePickerDialog onCreateDialog(final SelectDateTimeCallBack callBack) {
        Calendar calendar = Calendar.getInstance();
        // A non-empty initDateTime must be decimal milliseconds; any other text makes Long.valueOf
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(initDateTime)) {
            calendar.setTimeInMillis(Long.valueOf(initDateTime));
        }
        DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                // clear() zeroes every field, so set() leaves hour, minute, second and millisecond
                // at zero; DatePicker and Calendar both count months from 0.
                selected.clear();
                selected.set(year, monthOfYear, dayOfMonth);
                // The callback passed in here is called without a null check, so it must not be
                // null; both callbacks get the same value.
                callBack.isConfirm(String.valueOf(selected.getTimeInMillis()));
                if (mCallBack != null) {
                    mCallBack.isConfirm(String.valueOf(selected.getTimeInMillis()));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
