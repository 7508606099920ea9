/*
 * Downloads data library files one after another into a directory, checks them and reports each
 * outcome to DownloadManager. In downloadAll, each item goes through download, which streams it to
 * a ".tmp" file and checks its length and MD5. A file that passes is renamed to its final name and
 * added to the done list. downloadAll then unzips compressed files to "<id>.db" or renames plain
 * ones, and finally signals that the update is finished. terminate stops the loop between files; a
 * transfer in progress stops when checkId leaves DownloadManager's thread map.
 */
package com.zenlanor.security.update;

import android.content.Context;
import android.util.Log;

import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.MD5Util;
import com.zenlanor.security.utils.SdcardUtil;
import com.zenlanor.security.utils.ZipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataDownloader {

	/**
	 * Codes passed to notifyDownLoadError to say which stage failed.
	 */
	public static final byte ERROR_CONNECT_TIMEOUT = 1;
	public static final byte ERROR_UNZIP_FIALED = 2;
	public static final byte ERROR_RESPONSE_FAILED = 3;
	public static final byte ERROR_RECEIVED_SIZE_WRONG = 4;
	public static final byte ERROR_MD5_CHECK_FAILED = 5;
	public static final byte ERROR_OPEN_CONNECTION = 6;
	protected static final int HTTP_TIMEOUT = 30 * 1000;

	protected static final String REQUEST_METHOD = "GET";
	private Context mContext;

	private List<DataLibInfo> mDoneList = null;

	private volatile boolean mTerminate = false;
	private boolean mIsDownloading = false;

	/**
	 * Static, so download calls from all instances run one at a time.
	 */
	private static final byte[] sLock = new byte[0];
	/**
	 * String literals are interned, so every instance unzips under this same lock.
	 */
	private static final String sJUNKDBLOCK = "mLock";

	public DataDownloader(Context cxt) {
		mDoneList = new ArrayList<DataLibInfo>();
		mContext = cxt;
	}

	public void downloadAll(List<DataLibInfo> update, String savePath, String checkId, boolean isSlience) {
		mIsDownloading = true;

		// Cleared so that the list, as exposed by getDoneList, holds only this run's successes.
		if (!mDoneList.isEmpty()) {
			mDoneList.clear();
		}

		mTerminate = false;

		// mTerminate is read before each file and is volatile, so a terminate call from another
		// thread is seen.
		for (Iterator<DataLibInfo> iter = update.iterator(); iter.hasNext() && !mTerminate;) {
			DataLibInfo info = iter.next();
			download(info, savePath, checkId, isSlience);
			if (info.mIsCompressed) {
				String fileName = FileUtil.addSlash(savePath) + info.mId + ".zip";
				File unzipFile = new File(fileName);
				// Only files that download added to the done list are unzipped, so a leftover zip
				// from an earlier run is ignored.
				if (unzipFile.exists() && mDoneList.contains(info)) {
					String unzipPath = FileUtil.addSlash(savePath) + info.mId + ".db";
					boolean unzipResult = true;
					synchronized (sJUNKDBLOCK) {
						unzipResult = ZipHelper.unzip(fileName, unzipPath);
					}

					if (!unzipResult) {// 解压失败
						if (Logger.isDEG())
							Logger.d("DataDownloader", "解压失败");
						DownloadManager.getInstance(mContext).notifyDownLoadError(info, ERROR_UNZIP_FIALED);
					} else {
						Logger.e("GC", "库文件...升级成功！");
						DownloadManager.getInstance(mContext).notifyDownLoadFinish(info, isSlience);
					}

				}
			} else if (new File(FileUtil.addSlash(savePath) + info.mId)
					.renameTo(new File(FileUtil.addSlash(savePath) + info.mId + ".db"))) {
				// A plain library lands under its bare id; the rename to ".db" fails when download
				// did not produce the file, and then no finish is reported.
				DownloadManager.getInstance(mContext).notifyDownLoadFinish(info, isSlience);
			}
		}
		DownloadManager.getInstance(mContext).notifyUpdateFinish();
		mIsDownloading = false;
	}

	/**
	 * Holds sLock for the whole transfer, including the MD5 check.
	 */
	public void download(DataLibInfo libInfo, String savePath, String checkId, boolean isSlience) {
		synchronized (sLock) {
			String name = libInfo.mId;
			if (libInfo.isCompressed()) {
				name += ".zip";
			}

			URL downLoadUrl = null;
			URLConnection conn = null;
			int totalLen = 0;
			int recvLen = 0;
			FileOutputStream outFileStream = null;
			InputStream inputStream = null;
			String filePath = null;
			int prePos = 0;
			try {
				Log.d("DataDownloader", "http.mDownLoadUrl=" + libInfo.mDownLoadUrl);
				try {
					downLoadUrl = new URL(libInfo.mDownLoadUrl);
				} catch (MalformedURLException e2) {
					e2.printStackTrace();
				}
				conn = downLoadUrl.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(HTTP_TIMEOUT);
				conn.setReadTimeout(HTTP_TIMEOUT);
				conn.setUseCaches(false);

				if (conn instanceof HttpURLConnection) {
					HttpURLConnection http = (HttpURLConnection) conn;

					http.setRequestMethod(REQUEST_METHOD);
				}

				try {
					conn.connect();
				} catch (IOException e) {
					if (Logger.isDEG()) {
						e.printStackTrace();
					}
					DownloadManager.getInstance(mContext).notifyDownLoadError(libInfo, ERROR_CONNECT_TIMEOUT);
					return;
				}

				if (conn instanceof HttpURLConnection) {
					HttpURLConnection http = (HttpURLConnection) conn;

					if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
						if (Logger.isDEG()) {
							Log.d("DataDownloader", "http.getResponseCode() != 200");
						}
						DownloadManager.getInstance(mContext).notifyDownLoadError(libInfo, ERROR_RESPONSE_FAILED);
						return;
					}
				}

				totalLen = conn.getContentLength();

				// Needs more free internal space than twice the content length; for example, a 10
				// MB file needs over 20 MB. An unknown length (-1) gives -2, so any free space
				// passes.
				if (SdcardUtil.getAvailableInternalMemorySize() > totalLen * 2) {
					if ((new File(savePath)).exists() == false) {
						(new File(savePath)).mkdirs();
					}

					filePath = FileUtil.addSlash(savePath) + name;

					recvLen = 0;

					inputStream = conn.getInputStream();
					byte[] buf = new byte[8192];
					int rlen = 0;

					// The finally block deletes this temp file, which removes a partial file after
					// a failure and does nothing after a successful rename.
					File outFile = new File(filePath + ".tmp");
					outFileStream = new FileOutputStream(outFile);

					// Removing checkId from the thread map ends the transfer with no notice, and
					// the temp file is then deleted.
					while (DownloadManager.getInstance(mContext).isInThreadMap(checkId)) {
						rlen = inputStream.read(buf);

						if (rlen > 0) {
							outFileStream.write(buf, 0, rlen);
							recvLen += rlen;
							// Example: 5000 of 20000 bytes gives 25. Only percentages higher than
							// the last one are sent, and an unknown length gives negative values
							// that are never sent.
							int newPos = (int) (recvLen * 100.0 / totalLen);

							if (!isSlience && newPos > prePos) {
								DownloadManager.getInstance(mContext).notifyProgressUpdate(libInfo.mId, newPos);
								prePos = newPos;
							}

						} else {
							// end of stream: verify size and MD5 before moving the temp file into place
							if (totalLen <= 0 || totalLen == recvLen) {
								String recvMD5 = MD5Util.getFileMD5(outFile);

								// A null MD5 in the library info skips verification.
								if (recvMD5.equals(libInfo.mMD5) || libInfo.mMD5 == null) {
									outFile.renameTo(new File(filePath));
									FileUtil.chmodFile(filePath, "644");
									mDoneList.add(libInfo);
								} else {
									DownloadManager.getInstance(mContext).notifyDownLoadError(libInfo, ERROR_MD5_CHECK_FAILED);
								}

							} else {
								// A size mismatch is reported only when not silent; in silent mode
								// the file is simply dropped.
								if (!isSlience) {
									DownloadManager.getInstance(mContext).notifyDownLoadError(libInfo,
											ERROR_RECEIVED_SIZE_WRONG);
								}
							}
							break;
						}
					}

				} else {
					DownloadManager.getInstance(mContext).notifyDiskNotEnough();
					return;
				}

			} catch (Exception e) {
				if (Logger.isDEG()) {
					e.printStackTrace();
				}

				Logger.e("GC", "库文件 下载失败！");
				// Any other exception, including read errors mid-stream, is reported as an
				// open-connection error.
				DownloadManager.getInstance(mContext).notifyDownLoadError(libInfo, ERROR_OPEN_CONNECTION);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				if (outFileStream != null) {
					try {
						outFileStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				try {
					File tmpfile = new File(filePath + ".tmp");
					tmpfile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the live list, which the next downloadAll clears.
	 */
	public List<DataLibInfo> getDoneList() {
		return mDoneList;
	}

	/**
	 * Takes effect before the next file; the current download still runs to its end.
	 */
	public void terminate() {
		mTerminate = true;
	}

	public boolean isDownloading() {
		return mIsDownloading;
	}
}
