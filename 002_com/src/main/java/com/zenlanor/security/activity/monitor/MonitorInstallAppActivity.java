/*
 * Shows a prompt about APK files left behind after installs, for one app or several. The extras of
 * each incoming intent become an InstallApkJunk in multipleJunks. onCreate records the first one
 * and shows a single-app InstallAlertInfo dialog for the inst_other type, and onNewIntent appends
 * another and shows a combined dialog listing every recorded app with their total size. The
 * combined clean-up deletes the files of all entries on a background task, then shows a toast and
 * finishes. The back key finishes and opens the home screen, and the lifecycle methods pair start
 * and stop calls for two analytics engines.
 */
package com.zenlanor.security.activity.monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.utils.Commons;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.ToastUtil;
import com.zenlanor.security.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MonitorInstallAppActivity extends Activity {
	/**
	 * Extra key naming the dialog type; the keys and values match those in
	 * MonitorUnistallAppActivity.
	 */
	public static final String EXTRA_TYPE_DLG = "MonitorUninstallActivity_type_dlg";
	public static final String DLG_TYPE_UNINST_OTHER = "unst_other";
	public static final String DLG_TYPE_INST_OTHER = "inst_other";
	private boolean mbActivityFinish;
	private boolean isRubbishClean = false;//是否执行垃圾清理过
	private long totalMultipleSize;
	/**
	 * Grows by one entry per intent and is never cleared during the life of this instance.
	 */
	private List<InstallApkJunk> multipleJunks = new ArrayList<MonitorInstallAppActivity.InstallApkJunk>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Recorded before the type check, so the first app is included if a later intent shows the
		// combined list.
		saveIntentData(intent.getExtras());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		String dlg_type = intent.getStringExtra(EXTRA_TYPE_DLG);
		// equals is called on the extra directly, so the type extra must be present. Any value
		// other than inst_other shows no dialog.
		if (dlg_type.equals(DLG_TYPE_INST_OTHER)) {//安装后弹框，只有一个apk
		  AlertInfo alertDialog = new InstallAlertInfo();
		  alertDialog.prepareAlertTemplate(intent.getExtras(), this);
		} 
		Commons.cancelActivityTransition(this);
	}

	/**
	 * A missing size becomes 0 and a missing filelist stays null. A null list later makes
	 * onClickDelete's addAll throw, and the clean-up button's catch prints that exception.
	 */
	private void saveIntentData(Bundle bundle) {
		long mApkSize = bundle.getLong("size", 0);
		String mAppName = bundle.getString("name");
		String pkgName = bundle.getString("pkgname");
		ArrayList<String> apkPaths = bundle.getStringArrayList("filelist");
		
		InstallApkJunk junk = new InstallApkJunk();
		junk.mApkSize = mApkSize;
		junk.mAppName = mAppName;
		junk.pkgName = pkgName;
		junk.apkPaths = apkPaths;
		
		multipleJunks.add(junk);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		saveIntentData(intent.getExtras());
		// The dialog covers every recorded entry, including the one from onCreate, so a second
		// intent gives a count of 2.
		showMultipleApks();
	}
	private void showMultipleApks() {
		// Reset and summed again on each show. For example, entries of 3 MB and 5 MB give 8 MB in
		// both the description and the toast.
		totalMultipleSize = 0;
		for (InstallApkJunk junk : multipleJunks) {
			totalMultipleSize += junk.mApkSize;
		}
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(this);
		detailDlg.setContentBg(R.drawable.tool_content_selector);
		// Unlike AlertInfo, a content click here sends no analytics before opening the
		// fragment-loading intent.
		detailDlg.setContentClickListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.zenlanor.intent.phoneclean.action.LOAD_FRAGMENT"));
				finish();
			}
		});
		detailDlg.setTitle(getString(R.string.app_name));
		detailDlg.setTitleTextColor(getResources().getColor(R.color.white));
		detailDlg.setIcon(R.drawable.icon_title_logo);
		detailDlg.showTitleArrow();

		// 立刻清理按钮
		detailDlg.setNegativeButton(getString(R.string.clean_up), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					onClickDelete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 取消按钮
		detailDlg.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling the combined dialog sends no analytics event, unlike the single-app
				// InstallAlertInfo.
				finish();
				Commons.cancelActivityTransition(MonitorInstallAppActivity.this);
			}
		});

		// 组合view
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_multiple_install_content, null);
		TextView tv_multiple_des = (TextView) view.findViewById(R.id.tv_multiple_des);
		ListView mListView = (ListView) view.findViewById(R.id.lv_multiple_apks);
		// The adapter holds the same list instance, not a copy.
		mListView.setAdapter(new DataAdapter(multipleJunks));
		
		CheckBox cb_remind = (CheckBox) view.findViewById(R.id.cb_remind);
		// Same preference writes as InstallAlertInfo, but the checked state is not kept and no
		// event is sent on dismiss.
		cb_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPreferenceUtil.putInstallApkNotifyTime(System.currentTimeMillis());
				} else {
					SharedPreferenceUtil.putInstallApkNotifyTime(0);
				}
			}
		});

		// The string gets the entry count and the formatted total as its two format arguments.
		tv_multiple_des.setText(Html.fromHtml(getString(R.string.multiple_install, multipleJunks.size(),SizeUtil.formatSize(totalMultipleSize, 2))));
		detailDlg.setView(view);
		detailDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				Commons.cancelActivityTransition(MonitorInstallAppActivity.this);
			}
		});
		detailDlg.showIsOutsideCancelable(false);
	}

	protected void onClickDelete() {
		// Paths are gathered on the main thread before the task starts, so the background loop
		// reads a fixed local list.
		final List<String> apkPaths = new ArrayList<String>();
		for (InstallApkJunk junk :  multipleJunks) {
			apkPaths.addAll(junk.apkPaths);
		}
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				for (String path : apkPaths) {
					FileUtil.deleteFile(path);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Reports the total computed at the last showMultipleApks call, not the size
				// actually freed.
				ToastUtil.makeTextWithLogo(SecurityApplication.getInstance(), getString(R.string.unistall_release, SizeUtil.formatSize(totalMultipleSize, 2)), Toast.LENGTH_LONG).show();
				finish();
				Commons.cancelActivityTransition(MonitorInstallAppActivity.this);
			}
		};
		task.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled; it finishes, opens the home screen
		// and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goHome();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goHome() {
		finish();
		Commons.cancelActivityTransition(this);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The home intent is started after finish, so the user lands on the launcher rather than
		// on the activity underneath.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mbActivityFinish = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// EA_ENGINE_FLURRY is paired with onStart/onStop. The install view event is sent on every
		// start.
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStart(this);
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "view_install.apk", null, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStop(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// EA_ENGINE_BAIDU is paired with onResume/onPause.
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU).onStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU).onStop(this);
	}

	private class DataAdapter extends BaseAdapter {
		private List<InstallApkJunk> multipleJunks;

		public DataAdapter(List<InstallApkJunk> multipleJunks) {
			this.multipleJunks = multipleJunks;
		}

		@Override
		public int getCount() {
			return multipleJunks.size();
		}

		@Override
		public InstallApkJunk getItem(int position) {
			return multipleJunks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Views are recycled, so the icon, size and name are set again on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InstallApkJunk junk = getItem(position);

			if (convertView == null) {
				convertView = View.inflate(MonitorInstallAppActivity.this, R.layout.list_multiple_apks_adapter, null);
			}
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			BitmapLoader.getInstance().loadDrawable(iv_icon, junk.pkgName, BitmapLoader.TaskType.INSTALLED_APK);
			tv_size.setText(SizeUtil.formatSize(junk.mApkSize, 2));
			tv_name.setText(junk.mAppName);
			return convertView;
		}
	}

	/**
	 * One entry per received intent; apkPaths may be null if the intent had no filelist.
	 */
	public static class InstallApkJunk {
		public String mAppName;
		public long mApkSize;
		public String pkgName;
		public ArrayList<String> apkPaths;
	}
}
