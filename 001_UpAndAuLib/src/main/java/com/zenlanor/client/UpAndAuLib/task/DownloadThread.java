package com.zenlanor.client.UpAndAuLib.task;

import android.content.Context;

import com.zenlanor.client.UpAndAuLib.cache.ApkFileCache;
import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk下载任务: 先写入临时文件, 下载完成后改名为ApkFileCache的缓存文件
 * 
 */
public abstract class DownloadThread extends Thread {
	private Context mContext;

	private ULibResponse mResp;

	public DownloadThread(Context ctx, ULibResponse resp) {
		mContext = ctx.getApplicationContext();
		mResp = resp;
	}

	/**
	 * 下载进度
	 */
	protected abstract void onPublish(long current, long total);

	/**
	 * 下载结束, 失败时为null (任务被中断后不回调)
	 */
	protected abstract void onDownloadOver(String localPath);

	@Override
	public void run() {
		String localPath = null;
		File tmpFile = null;
		try {
			File cacheFile = new ApkFileCache(mContext, mResp.getmDownloadUrl(), mResp.getmVersionCode())
					.getCacheFile();
			tmpFile = new File(cacheFile.getAbsolutePath() + ".tmp");
			HttpURLConnection conn = (HttpURLConnection) new URL(mResp.getmDownloadUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			long total = conn.getContentLength();
			if (total <= 0) {
				total = mResp.getmSize();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[8192];
				long current = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					if (isInterrupted()) {
						break;
					}
					out.write(buffer, 0, len);
					current += len;
					onPublish(current, total);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			if (!isInterrupted() && tmpFile.renameTo(cacheFile)) {
				localPath = cacheFile.getAbsolutePath();
			}
		} catch (Exception e) {
			localPath = null;
		}
		if (tmpFile != null && tmpFile.exists()) {
			tmpFile.delete();
		}
		if (isInterrupted()) {
			return;
		}
		onDownloadOver(localPath);
	}
}
