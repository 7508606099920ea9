/*
 * Shows short toasts from text or a string resource. It can also build a custom Toast from the
 * toast_clean layout with the message rendered in tv_main.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.clean.R;

public class ToastUtil {
	public static void show(Context ctx, CharSequence string) {
		Toast.makeText(ctx, string, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context ctx, int id) {
		Toast.makeText(ctx, id, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 创建带图标的消息
	 *
	 * @param text 要显示的文本
	 * @return 返回带图标的Toast
	 */
	public static Toast makeTextWithLogo(Context context, CharSequence text, int duration) {
		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.toast_clean, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_main);
		// The text is parsed as HTML, so markup such as <b> renders and literal '<' or '&' must be
		// escaped.
		tv.setText(Html.fromHtml(text.toString()));
		result.setView(v);
		result.setDuration(duration);

		// The Toast is only built and configured; the caller must call show().
		return result;
	}
}
