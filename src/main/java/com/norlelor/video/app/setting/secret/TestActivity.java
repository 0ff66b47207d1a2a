/*
 * Test screen that wires three buttons from its layout to one click handler, which passes every
 * click on to onButtonClick.
 */
package com.norlelor.video.app.setting.secret;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.sccngitv.rzd.R;

public class TestActivity extends QBaseActivity implements View.OnClickListener {

    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;

    private void initViews() {
        // The layout must be set before the lookups; otherwise they return null and
        // setOnClickListener throws.
        setContentView(R.layout.a_setting_activity_my_test);

        firstButton = findViewById(R.id.btn1);
        secondButton = findViewById(R.id.btn2);
        thirdButton = findViewById(R.id.btn3);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    private void onButtonClick() {
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not inspected, so all three buttons lead to the same call.
        onButtonClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
