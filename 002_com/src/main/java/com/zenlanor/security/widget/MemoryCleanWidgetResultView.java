package com.zenlanor.security.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.utils.SizeUtil;

/**
 * Result window of the rocket launch: shows the freed size, then removes its own window and
 * starts MemoryCleanWidgetService again, which turns the bubble back on.
 */
public class MemoryCleanWidgetResultView extends FrameLayout {

    private static final long SHOW_TIME = 2000;

    public MemoryCleanWidgetResultView(Context context, long cleanedSize) {
        super(context);
        View.inflate(context, R.layout.memory_clean_widget_result_layout, this);
        TextView resultTv = (TextView) findViewById(R.id.widget_result_text);
        resultTv.setText(context.getString(R.string.release_size, SizeUtil.formatSizeAd(cleanedSize)));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Context app = SecurityApplication.getInstance();
                WidgetWindowManager.getInstance().removeResultWindow(app);
                app.startService(new Intent(app, MemoryCleanWidgetService.class));
            }
        }, SHOW_TIME);
    }
}
