/*
 * Does the same list bookkeeping as BaseActivity for screens built on FragmentActivity: it adds
 * itself on create and removes itself on destroy.
 */
package com.teldavio.views.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teldavio.views.MainApplication;

public class BaseFragmentActivity extends FragmentActivity {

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
