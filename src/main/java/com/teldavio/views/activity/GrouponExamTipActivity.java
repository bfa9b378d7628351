/*
 * Shows a tip screen whose only button opens MainActivity; this screen does not finish itself when
 * the button is used.
 */
package com.teldavio.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teldavio.hschinese.R;

public class GrouponExamTipActivity extends BaseActivity {

    private Button mStartNowBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupon_exam_tip);

        initView();
    }

    /**
     * Called once from onCreate after setContentView, which findViewById needs in order to find
     * the button.
     */
    private void initView() {
        mStartNowBtn = (Button) findViewById(R.id.group_exam_tip);
        mStartNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(GrouponExamTipActivity.this, MainActivity.class);
                startActivity(it);
            }
        });
    }
}
