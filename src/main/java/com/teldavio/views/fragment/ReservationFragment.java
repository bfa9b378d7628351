/*
 * Builds a reservation form screen with a header, date and time pickers, name, sex and phone
 * inputs, and a submit button, all wired in initView right after inflation. The fragment itself is
 * the click listener for the date, time and submit views, and onClick dispatches on the view id. A
 * date tap opens a DatePickDialogUtil dialog whose confirm callback turns the returned millisecond
 * string into a yyyy-MM-dd label on the date view. A submit tap calls reservation.
 */
package com.teldavio.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.utils.DatePickDialogUtil;
import com.teldavio.utils.Logger;
import com.teldavio.utils.Utils;
import com.teldavio.views.widget.Header;

public class ReservationFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private Header mHeader;
    private TextView mDatePickText, mTimePickText;
    private EditText mUsernameEdit, mSexEdit, mPhoneEdit;
    private TextView mSubmitText;
    private DatePickDialogUtil mDatePickUtil;
    private DatePickDialogUtil mTimePickUtil;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false so the fragment system attaches the
        // returned view. initView must run after this because every lookup goes through mView.
        mView = inflater.inflate(R.layout.fragment_reservation, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mHeader = (Header) mView.findViewById(R.id.reservation_header);
        // The header's left image is hidden and its title comes from a string resource.
        mHeader.setLeftImgVisibility(View.INVISIBLE);
        mHeader.setTitle(getResources().getString(R.string.reservation_title));

        mSubmitText = (TextView) mView.findViewById(R.id.reservation_submit);
        mSubmitText.setOnClickListener(this);

        mDatePickText = (TextView) mView.findViewById(R.id.reservation_date);
        mDatePickText.setOnClickListener(this);

        mTimePickText = (TextView) mView.findViewById(R.id.reservation_time);
        mTimePickText.setOnClickListener(this);

        mUsernameEdit = (EditText) mView.findViewById(R.id.reservation_name);
        mSexEdit = (EditText) mView.findViewById(R.id.reservation_sex);
        mPhoneEdit = (EditText) mView.findViewById(R.id.reservation_phone_number);
    }

    /**
     * Handed to each new date dialog as its starting value.
     */
    private String time;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reservation_date) {
            // A new dialog helper is built on every tap and replaces the one held in
            // mDatePickUtil.
            mDatePickUtil = new DatePickDialogUtil(getActivity(), time, 0);
            mDatePickUtil.onCreateDialog(new DatePickDialogUtil.SelectDateTimeCallBack() {
                @Override
                public void isConfirm(String edString) {
                    // edString must hold a decimal long of milliseconds. Otherwise Long.valueOf
                    // throws NumberFormatException inside this callback.
                    String tDate = Utils.formatTimeStamp(Long.valueOf(edString), "yyyy-MM-dd");
                    Logger.e("devtag2016- edString: " + edString);
                    mDatePickText.setText(tDate);
                }
            });
            // This second callback is registered through the setter and only logs the value it
            // receives.
            mDatePickUtil.setSelectDateTimeCallBack(new DatePickDialogUtil.SelectDateTimeCallBack() {
                @Override
                public void isConfirm(String edString) {
                    Logger.e("devtag2016 - select edString: " + edString);
                }
            });
        } else if (id == R.id.reservation_time) {

        } else if (id == R.id.reservation_submit) {
            reservation();
        }
    }

    private void reservation() {

    }
}
