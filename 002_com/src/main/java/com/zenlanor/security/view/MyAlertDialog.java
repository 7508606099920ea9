package com.zenlanor.security.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog: a title bar (icon, title, optional arrow), a message, a panel holding a
 * custom view, and a row with the negative and positive buttons. Parts that are not set stay
 * hidden. The views are built in code, so it needs no resources.
 * <p>
 * A button click calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE, then dismisses the
 * dialog. The dialog reads the builder's settings when it is first shown, so settings made after
 * create() but before show() are used too; Builder.reApply also applies cancelable and the cancel
 * listener, and refreshes a dialog that is already showing.
 */
public class MyAlertDialog extends Dialog {

    private static final int COLOR_BACKGROUND = Color.WHITE;
    private static final int COLOR_TITLE_BAR = 0xFF2B8BE6;
    private static final int COLOR_TITLE_TEXT = Color.WHITE;
    private static final int COLOR_MESSAGE_TEXT = 0xFF333333;
    private static final int COLOR_BUTTON_TEXT = 0xFF2B8BE6;
    private static final int COLOR_DIVIDER = 0xFFE0E0E0;
    private static final int COLOR_BUTTON_PRESSED = 0xFFEEEEEE;

    private Params mParams;

    private boolean mViewsBuilt = false;
    private LinearLayout mContentLayout;
    private LinearLayout mTitleLayout;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mArrowView;
    private TextView mMessageView;
    private FrameLayout mCustomPanel;
    private View mButtonDivider;
    private LinearLayout mButtonLayout;
    private TextView mNegativeButton;
    private View mButtonSplit;
    private TextView mPositiveButton;

    private MyAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildViews());
        mViewsBuilt = true;
        bindParams();

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int width = Math.min(dm.widthPixels - dp(32), dp(400));
            window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private View buildViews() {
        Context context = getContext();
        float radius = dp(6);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable rootBg = new GradientDrawable();
        rootBg.setColor(COLOR_BACKGROUND);
        rootBg.setCornerRadius(radius);
        root.setBackgroundDrawable(rootBg);

        // Title, message and custom panel: the "content" that setContentBg/ContentClickListen use.
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mContentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleLayout.setMinimumHeight(dp(48));
        mTitleLayout.setPadding(dp(16), dp(8), dp(16), dp(8));
        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(COLOR_TITLE_BAR);
        titleBg.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        mTitleLayout.setBackgroundDrawable(titleBg);
        mContentLayout.addView(mTitleLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(28), dp(28));
        iconLp.rightMargin = dp(10);
        mTitleLayout.addView(mIconView, iconLp);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(COLOR_TITLE_TEXT);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleLayout.addView(mTitleView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mArrowView = new TextView(context);
        mArrowView.setText("\u203A");
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mArrowView.setTextColor(COLOR_TITLE_TEXT);
        mArrowView.setPadding(dp(8), 0, 0, 0);
        mTitleLayout.addView(mArrowView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessageView.setTextColor(COLOR_MESSAGE_TEXT);
        mMessageView.setLineSpacing(dp(2), 1f);
        mMessageView.setPadding(dp(20), dp(18), dp(20), dp(18));
        mContentLayout.addView(mMessageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCustomPanel = new FrameLayout(context);
        mContentLayout.addView(mCustomPanel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mButtonDivider = new View(context);
        mButtonDivider.setBackgroundColor(COLOR_DIVIDER);
        root.addView(mButtonDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));

        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mButtonLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mNegativeButton = createButton(context, DialogInterface.BUTTON_NEGATIVE);
        mButtonLayout.addView(mNegativeButton, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        mButtonSplit = new View(context);
        mButtonSplit.setBackgroundColor(COLOR_DIVIDER);
        mButtonLayout.addView(mButtonSplit, new LinearLayout.LayoutParams(
                Math.max(1, dp(0.5f)), ViewGroup.LayoutParams.MATCH_PARENT));

        mPositiveButton = createButton(context, DialogInterface.BUTTON_POSITIVE);
        mButtonLayout.addView(mPositiveButton, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return root;
    }

    private TextView createButton(Context context, final int which) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(COLOR_BUTTON_TEXT);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setPadding(dp(8), 0, dp(8), 0);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(COLOR_BUTTON_PRESSED));
        bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        button.setBackgroundDrawable(bg);
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(which);
            }
        });
        return button;
    }

    private void onButtonClick(int which) {
        DialogInterface.OnClickListener listener = null;
        if (mParams != null) {
            listener = which == DialogInterface.BUTTON_POSITIVE
                    ? mParams.mPositiveListener : mParams.mNegativeListener;
        }
        if (listener != null) {
            listener.onClick(this, which);
        }
        dismiss();
    }

    /** Shows the settings of mParams in the views (main thread, after onCreate). */
    private void bindParams() {
        if (!mViewsBuilt || mParams == null) {
            return;
        }
        Params p = mParams;

        boolean hasTitle = !TextUtils.isEmpty(p.mTitle);
        mTitleLayout.setVisibility(hasTitle || p.mIconId != 0 ? View.VISIBLE : View.GONE);
        mTitleView.setText(p.mTitle);
        mTitleView.setTextColor(p.mTitleTextColor);
        if (p.mIconId != 0) {
            mIconView.setImageResource(p.mIconId);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }
        mArrowView.setTextColor(p.mTitleTextColor);
        mArrowView.setVisibility(p.mShowTitleArrow ? View.VISIBLE : View.GONE);

        mMessageView.setText(p.mMessage);
        mMessageView.setVisibility(TextUtils.isEmpty(p.mMessage) ? View.GONE : View.VISIBLE);

        View custom = p.mView;
        if (custom == null) {
            mCustomPanel.removeAllViews();
            mCustomPanel.setVisibility(View.GONE);
        } else {
            if (custom.getParent() != mCustomPanel) {
                mCustomPanel.removeAllViews();
                ViewParent parent = custom.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(custom);
                }
                mCustomPanel.addView(custom, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mCustomPanel.setVisibility(View.VISIBLE);
        }
        if (p.mHasCustomPanelColor) {
            mCustomPanel.setBackgroundColor(p.mCustomPanelColor);
        }

        if (p.mContentBgId != 0) {
            mContentLayout.setBackgroundResource(p.mContentBgId);
        }
        if (p.mContentClickListener != null) {
            mContentLayout.setOnClickListener(p.mContentClickListener);
        } else {
            mContentLayout.setOnClickListener(null);
            mContentLayout.setClickable(false);
        }

        boolean hasNegative = bindButton(mNegativeButton, p.mNegativeText, p.mNegativeTextColor);
        mNegativeButton.getPaint().setFakeBoldText(p.mNegativeFakeBold);
        boolean hasPositive = bindButton(mPositiveButton, p.mPositiveText, p.mPositiveTextColor);
        mButtonSplit.setVisibility(hasNegative && hasPositive ? View.VISIBLE : View.GONE);
        boolean hasButtons = hasNegative || hasPositive;
        mButtonLayout.setVisibility(hasButtons ? View.VISIBLE : View.GONE);
        mButtonDivider.setVisibility(hasButtons ? View.VISIBLE : View.GONE);
    }

    private static boolean bindButton(TextView button, CharSequence text, ColorStateList color) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return false;
        }
        button.setText(text);
        if (color != null) {
            button.setTextColor(color);
        } else {
            button.setTextColor(COLOR_BUTTON_TEXT);
        }
        button.setVisibility(View.VISIBLE);
        return true;
    }

    /** Settings shared by a Builder and the dialogs it made. */
    private static class Params {
        final Context mContext;
        CharSequence mTitle;
        int mTitleTextColor = COLOR_TITLE_TEXT;
        int mIconId;
        boolean mShowTitleArrow;
        CharSequence mMessage;
        View mView;
        boolean mHasCustomPanelColor;
        int mCustomPanelColor;
        int mContentBgId;
        View.OnClickListener mContentClickListener;
        CharSequence mPositiveText;
        DialogInterface.OnClickListener mPositiveListener;
        ColorStateList mPositiveTextColor;
        CharSequence mNegativeText;
        DialogInterface.OnClickListener mNegativeListener;
        ColorStateList mNegativeTextColor;
        boolean mNegativeFakeBold;
        boolean mCancelable = true;
        DialogInterface.OnCancelListener mOnCancelListener;

        Params(Context context) {
            mContext = context;
        }
    }

    public static class Builder {

        private final Params P;

        public Builder(Context context) {
            P = new Params(context);
        }

        public Builder setTitle(int titleId) {
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            P.mTitleTextColor = color;
            return this;
        }

        public Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        /** Shows an arrow at the end of the title bar (the content opens something). */
        public Builder showTitleArrow() {
            P.mShowTitleArrow = true;
            return this;
        }

        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        /** The view shown in the custom panel, below the message. */
        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        public Builder setCustomPanelColor(int color) {
            P.mHasCustomPanelColor = true;
            P.mCustomPanelColor = color;
            return this;
        }

        /** Background of the content (title bar, message and custom panel). */
        public Builder setContentBg(int resId) {
            P.mContentBgId = resId;
            return this;
        }

        /** Click listener of the content (title bar, message and custom panel). */
        public Builder setContentClickListen(View.OnClickListener listener) {
            P.mContentClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveText = text;
            P.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(P.mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeText = text;
            P.mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColor(ColorStateList color) {
            P.mPositiveTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(ColorStateList color) {
            P.mNegativeTextColor = color;
            return this;
        }

        public Builder setNegativeBtnFakeBold(boolean fakeBold) {
            P.mNegativeFakeBold = fakeBold;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            P.mOnCancelListener = listener;
            return this;
        }

        public MyAlertDialog create() {
            MyAlertDialog dialog = new MyAlertDialog(P.mContext);
            reApply(dialog);
            return dialog;
        }

        /**
         * Puts this builder's current settings on a dialog it created before: cancelable, the
         * cancel listener, and the views if the dialog was already shown.
         */
        public void reApply(MyAlertDialog dialog) {
            if (dialog == null) {
                return;
            }
            dialog.mParams = P;
            dialog.setCancelable(P.mCancelable);
            dialog.setOnCancelListener(P.mOnCancelListener);
            dialog.bindParams();
        }

        /** Creates the dialog and shows it; outside touches cancel it only if cancelable is true. */
        public MyAlertDialog showIsOutsideCancelable(boolean cancelable) {
            MyAlertDialog dialog = create();
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
