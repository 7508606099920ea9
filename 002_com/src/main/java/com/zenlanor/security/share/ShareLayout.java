/*
 * Shows a share dialog that lists apps able to receive a text or image share, and launches the
 * chosen app with ACTION_SEND. The constructor inflates the dialog and shows it at once with an
 * empty grid. showShareLayout must then be called to load the app list and the message.
 * GridAdapter draws its rows from mAppList, and each tap dismisses the dialog and passes that
 * position to startShare. Icons loaded by the adapter are kept so recycleDrawable can detach them
 * when the dialog closes.
 */
package com.zenlanor.security.share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareLayout {

    private View mRootView;

    private GridView mGridView;

    private Context mContext;

    private TextView mCancelView;

    private Dialog mDialog;

    private String mMsgText;

    private String mMsgTitle;

    private String mImgPath;

    private List<ResolveInfo> mAppList;

    private GridAdapter mAdapter;

    /**
     * Holds every icon handed to an ImageView, so recycleDrawable can clear its callback.
     */
    private List<Drawable> mDrawableList = new ArrayList<Drawable>();

    public ShareLayout(Context context) {
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The dialog is shown before its content view is set, so the caller sees it immediately.
        mDialog = new Dialog(mContext, R.style.share_dialog);
        mDialog.getWindow().setWindowAnimations(R.style.share_dialog_anim);
        mDialog.show();
        // Dismiss, cancel and the cancel button all call recycleDrawable. Because that method
        // clears the list, a second call during the same close does nothing further.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                recycleDrawable();

            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                recycleDrawable();

            }
        });
        mRootView = mInflater.inflate(R.layout.share_layout, null);

        mDialog.setContentView(mRootView);
        mGridView = (GridView) mRootView.findViewById(R.id.share_gridview);

        mCancelView = (TextView) mRootView.findViewById(R.id.cancel_tv);

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                recycleDrawable();
            }
        });

        // Starts empty, so getCount returns 0 until showShareLayout supplies the list.
        mAppList = new ArrayList<ResolveInfo>();

        mAdapter = new GridAdapter();

        mGridView.setAdapter(mAdapter);
    }

    public void showShareLayout(String activityTitle, String msgTitle, String msgText, String imgpath) {
        mMsgText = msgText;
        mMsgTitle = msgTitle;
        mImgPath = imgpath;
        // A non-empty image path selects apps that accept pictures; otherwise apps that accept
        // text are listed.
        if (imgpath != null && !imgpath.equals(""))
            mAppList = ShareUtils.getSharePicApps(mContext);
        else {
            mAppList = ShareUtils.getShareTextApps(mContext);
        }
        mAdapter.notifyDataSetChanged();
        // For one to four apps, the grid height becomes the app count times the item height,
        // divided by two. For example, 3 apps with an 80px item height gives 120px. With zero
        // apps, or five or more, the layout height is left as it is.
        if (mAppList != null && mAppList.size() < 5 && mAppList.size() > 0) {
            ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
            float share_item_height = mContext.getResources().getDimension(R.dimen.share_item_height);
            lp.height = (int) (mAppList.size() * share_item_height / 2);
            mGridView.setLayoutParams(lp);
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int index = position;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.share_item_view, null);
            }
            if (mAppList != null && mAppList.size() > 0) {

                // When the count is even, the last two items get bottom padding, for example
                // positions 2 and 3 of 4. When it is odd, only the last item does, for example
                // position 4 of 5. Every other item is reset to zero because a recycled
                // convertView may keep padding from an earlier position.
                if (mAppList.size() % 2 == 0) {
                    if (index == mAppList.size() - 1 || index == mAppList.size() - 2) {
                        convertView.setPadding(0, 0, 0, (int) mContext.getResources()
                                .getDimension(R.dimen.share_grid_view_bottom_margin));
                    } else
                        convertView.setPadding(0,0,0,0);
                } else {
                    if (index == mAppList.size() - 1) {
                        convertView.setPadding(0, 0, 0, (int) mContext.getResources()
                                .getDimension(R.dimen.share_grid_view_bottom_margin));
                    } else
                        convertView.setPadding(0,0,0,0);
                }
            }
            PackageManager pm = mContext.getPackageManager();
            RelativeLayout action_rl = (RelativeLayout) convertView.findViewById(R.id.share_item_ll);
            ImageView app_imageview = (ImageView) convertView.findViewById(R.id.share_app_img);
            TextView app_textview = (TextView) convertView.findViewById(R.id.share_app_tv);
            ResolveInfo app = mAppList.get(position);
            // Every getView call appends to mDrawableList, so the list grows with scrolling until
            // recycleDrawable clears it.
            Drawable drawable = app.loadIcon(pm);
            app_imageview.setImageDrawable(drawable);
            mDrawableList.add(drawable);
            app_textview.setText(app.loadLabel(pm));
            // index is captured on each bind, so a recycled view gets a listener for the position
            // it now shows.
            action_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    startShare(index);
                }
            });

            return convertView;
        }
    }

    private void startShare(int index) {
        ResolveInfo reInfo = mAppList.get(index);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Targets the chosen activity directly by its package and class name.
        intent.setComponent(new ComponentName(reInfo.activityInfo.packageName, reInfo.activityInfo.name));
        // A path that does not name an existing file adds no stream and sets no MIME type. A null
        // path shares plain text.
        if (mImgPath != null) {
            File f = new File(mImgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/png");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, mMsgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, mMsgText);
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * Clearing each callback stops the drawable from holding a reference back to its view.
     * Clearing the list then drops the drawables themselves.
     */
    public void recycleDrawable() {
        if (mDrawableList != null) {
            for (int i = 0; i < mDrawableList.size(); i++) {
                Drawable d = mDrawableList.get(i);
                if (d != null) {
                    d.setCallback(null);
                }
            }
        }
        mDrawableList.clear();

    }

}
