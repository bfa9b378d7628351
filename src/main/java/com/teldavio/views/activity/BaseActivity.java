/*
 * Adds each activity to MainApplication's shared list on create and removes it on destroy, so
 * removeAndFinish can find and finish it.
 */
package com.teldavio.views.activity;

import android.app.Activity;
import android.os.Bundle;

import com.teldavio.views.MainApplication;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().getAllAtys().add(this);
    }

    @Override
    protected void onDestroy() {
        MainApplication.getInstance().getAllAtys().remove(this);
        super.onDestroy();
    }
}
