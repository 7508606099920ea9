/*
 * Shows a dialog over this activity describing leftover data for one fixed app name with a fixed
 * size, built from the dialog_app_cache_detail layout. The title, description text and size label
 * all come from constants rather than from the incoming intent. The dialog builder is configured
 * first, then the custom view is filled in, and the dialog is shown last.
 */
package com.zenlanor.security.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.SpannableUtil;
import com.zenlanor.security.view.MyAlertDialog;

public class MonitorUninstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BEHIND takes the orientation of the activity below this one in the stack, so the dialog
        // does not rotate the screen on its own.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        MyAlertDialog.Builder baseDialog = new MyAlertDialog.Builder(this);
        baseDialog.setTitle("墨迹天气")
                .setNegativeButton(getString(R.string.clean_up), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog,
                                              int which) {
                    }
                });
        baseDialog.setPositiveButton(R.string.cancel, null);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_app_cache_detail, null);
        TextView description = ((TextView) view.findViewById(R.id.tv_des));
        // The tested literal is non-empty, so the description row is always made visible.
        if (!TextUtils.isEmpty("墨迹天气")) {
            view.findViewById(R.id.ll_des).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_des).setVisibility(View.GONE);
        }

        description.setText(Html
                .fromHtml(getString(R.string.gc_list_redisual_details_des,
                        "墨迹天气")));
        TextView cacheSizeView = ((TextView) view
                .findViewById(R.id.tv_size));
        // Passes 20 * 1024 = 20480 bytes and 2 to SizeUtil.formatSize.
        String cachesize = SizeUtil.formatSize(20 * 1024L, 2);
        cacheSizeView.setText(SpannableUtil.DlgMsgformat(String.format(
                getString(R.string.gc_list_sys_cache_details_size,
                cachesize))));
        // Showing comes last so the view is attached before display; false is passed for
        // outside-touch cancelling.
        baseDialog.setView(view).showIsOutsideCancelable(false);
    }

}
