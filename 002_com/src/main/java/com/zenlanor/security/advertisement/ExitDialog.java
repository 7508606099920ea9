/*
 * Untitled dialog with a transparent window that asks whether to leave: the quit choice dismisses
 * it and finishes the host activity, and the other choice only dismisses it.
 */
package com.zenlanor.security.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenlanor.clean.R;

public class ExitDialog extends Dialog implements View.OnClickListener
{
    public interface OnDialogClickListener
    {
        void onDialogClicked();
    }

    private Context mContext;
    private DuChargingGuideDialog.OnDialogClickListener mListener;

    public ExitDialog(Context context)
    {
        super(context);
        // The context is kept so the quit choice can finish it; it must be an Activity or the cast
        // in onClick throws ClassCastException.
        this.mContext = context;
    }

    public void setListener(DuChargingGuideDialog.OnDialogClickListener listener)
    {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; once content is set, requesting a
        // window feature throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setupViews();
    }

    private void setupViews()
    {
        findViewById(R.id.quit_tv).setOnClickListener(this);
        findViewById(R.id.not_now_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.quit_tv:
                // The dialog is dismissed before its activity finishes, so its window is not left
                // attached to a finished activity.
                dismiss();
                ((Activity)mContext).finish();
                break;
            case R.id.not_now_tv:
                dismiss();
                break;
        }
    }
}
