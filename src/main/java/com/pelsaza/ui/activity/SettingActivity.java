package com.pelsaza.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.pelsaza.ui.BaseActivity;

/**
 * Shows the PC address the home screen passed in the "ip" extra (empty when it has none).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getIntent().getStringExtra("ip"));
        setContentView(text);
    }
}
