/*
 * Turns an alarm broadcast into a study reminder: when the study-notice preference is on, it opens
 * DialogActivity; otherwise it does nothing.
 */
package com.teldavio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.activity.DialogActivity;

public class AlarmReceiver extends BroadcastReceiver {
	
	public AlarmReceiver() {
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isNoticeOn = SharedPreferenceUtil.getBooleanPrefs(context, Constants.PREFS_STUDY_NOTICE_ON, false);
		if(isNoticeOn) {
			Intent it = new Intent(context, DialogActivity.class);
			// A receiver's context is not an activity, so starting one from here needs a new task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}
	
}
