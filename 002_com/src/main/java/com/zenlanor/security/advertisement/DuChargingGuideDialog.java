/*
 * Shows a prompt whose whole body is one tap target. The tap dismisses the dialog, switches
 * ChargingManager on, stores that choice under the "key_quick_charging_enabled" preference,
 * notifies the optional listener and sends a tracking event.
 */
package com.zenlanor.security.advertisement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.dianxinos.lockscreen.ChargingManager;

public class DuChargingGuideDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnDialogClickListener mListener;
    public DuChargingGuideDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.charging_guide_dialog);

        // A transparent window background leaves only the layout's own shape visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setupViews();
    }

    private void setupViews(){
        findViewById(R.id.dialog_container).setOnClickListener(this);
        TextView description = (TextView) findViewById(R.id.charging_description_tv);
        // The description string is parsed as HTML, so its markup shows as styled text.
        description.setText(Html.fromHtml(mContext.getResources().getString(R.string.charging_guide_description)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_container:
                dismiss();
                // Uses the application context, so the manager is not tied to this dialog's
                // context.
                ChargingManager chargingManager = ChargingManager.getInstance(mContext.getApplicationContext());
                chargingManager.setOpen(true);
                SharedPreferenceUtil.putKeyBoolean("key_quick_charging_enabled", true);
                // The listener is optional; without setListener the tap still enables the feature.
                if (mListener != null) {
                    mListener.onDialogClicked();
                }
                Tracker.DefaultTracker.trackEvent("quick_charging_guide", "click"
                        , "quick_charging_guide");
                break;
            default:
                break;
        }
    }

    public interface OnDialogClickListener {
        public void onDialogClicked();
    }
}
