/*
 * Template for a modal alert shown over a host activity: subclasses supply parameters, description
 * HTML, an optional icon and reactions to each user action, while showInfo builds the dialog and
 * wires these hooks into it. prepareAlertTemplate is the entry point. It stores the activity,
 * calls loadAppParam and then showInfo, which reads getDes and loadIcon, so subclass fields must
 * be filled in loadAppParam before they are used. Clicking the content, pressing the cancel button
 * or cancelling the dialog each finish the host, while the clean-up button leaves finishing to
 * onClickDelete.
 */
package com.zenlanor.security.activity.monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.Commons;
import com.zenlanor.security.view.MyAlertDialog;

/**
 * 提醒信息的模板
 * 获取详情：调用prepareAlertTemplate
 * 加载图标：重写loadIcon()方法
 * 处理点击：重写onClickDialogTitle，onClickDelete，onClickCancle，onChecked，onDialogDimss方法
 *
 */
public abstract class AlertInfo {
    /**
     * Null until prepareAlertTemplate runs; every hook that uses it runs after that.
     */
    protected Activity activity;
    protected abstract String getDes();

    /**
     * The default does nothing, so the icon from the layout stays as it is.
     */
    protected   void loadIcon(ImageView iv_icon){

    }
    protected abstract void onClickDialogTitle();
    protected abstract void onClickDelete();
    protected abstract void onClickCancle();
    protected abstract void onChecked(boolean isChecked);
    protected abstract void onDialogDimss();
    protected abstract void loadAppParam(Bundle bundle);
    /**
     * Final so that the order is fixed: parameters are loaded before the dialog is built.
     */
    public  final void   prepareAlertTemplate(Bundle bundle,Activity activity){
        this.activity=activity;
        loadAppParam(bundle);//加载参数，给变量赋值
        showInfo(activity);
    }

    protected void showInfo(final Activity activity) {

        MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(activity);
        detailDlg.setContentBg(R.drawable.tool_content_selector);
        detailDlg.setContentClickListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The subclass hook runs before the fragment-loading intent starts and the host
                // finishes.
                onClickDialogTitle();
                activity.startActivity(new Intent("com.zenlanor.intent.phoneclean.action.LOAD_FRAGMENT"));
                activity.finish();
            }
        });
        detailDlg.setTitle(activity.getString(R.string.app_name));
        detailDlg.setTitleTextColor(activity.getResources().getColor(R.color.white));
        detailDlg.setIcon(R.drawable.icon_title_logo);
        detailDlg.showTitleArrow();

        // 立刻清理按钮
        detailDlg.setNegativeButton(activity.getString(R.string.clean_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exceptions from the subclass are printed and swallowed. This handler does not
                // finish the host itself, so onClickDelete has to do that.
                try {
                    onClickDelete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 取消按钮
        detailDlg.setPositiveButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickCancle();
                activity.finish();
                Commons.cancelActivityTransition(activity);
            }
        });

        // 组合view
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_monitorunistall_content, null);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        loadIcon(iv_icon);
        CheckBox cb_remind = (CheckBox) view.findViewById(R.id.cb_remind);
        cb_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChecked(isChecked);
            }
        });

        // The description is parsed as HTML, so markup in the string resource is rendered rather
        // than shown as text.
        tv_des.setText(Html.fromHtml(getDes()));
        detailDlg.setView(view);
        // Cancelling the dialog, for example with the back key, finishes the host but calls no
        // subclass hook.
        detailDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
                Commons.cancelActivityTransition(activity);
            }
        });
        MyAlertDialog dlg = detailDlg.showIsOutsideCancelable(false);
        // The dismiss listener goes on the shown dialog, so onDialogDimss runs whenever that
        // dialog is dismissed, whichever path closed it.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDimss();
            }
        });
    }


}
