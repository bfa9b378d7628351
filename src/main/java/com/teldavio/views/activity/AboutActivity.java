/*
 * Shows the about screen, with a header whose left button closes the activity and the app's
 * version name read from the package manager and put into a formatted string.
 */
package com.teldavio.views.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldavio.hschinese.R;
import com.teldavio.views.widget.Header;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Header header = (Header) findViewById(R.id.about_header);
        header.setTitle(getResources().getString(R.string.about_title));
        // The header's right image is hidden on this screen.
        header.setRightImgVisibility(View.GONE);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the package lookup fails, the stack trace is printed and the version text keeps
        // whatever the layout gives it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getResources().getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
