package com.zenlanor.security.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the screens that carry the title bar (layout title_bar: ll_title_left, titleTextView).
 */
public class BaseActivity extends Activity {

    protected void showBackButton() {
        View back = findViewById(com.zenlanor.clean.R.id.ll_title_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void showTitle(String title) {
        ((TextView) findViewById(com.zenlanor.clean.R.id.titleTextView)).setText(title);
    }
}
