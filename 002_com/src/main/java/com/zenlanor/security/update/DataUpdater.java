/*
 * Brings the app's data libraries up to date in two passes: first from copies packaged in assets,
 * then from a server. Each pass parses a version-info XML and compares its main version with the
 * info file kept in the files directory. It then fills a shared update list with libraries whose
 * own version is newer or whose .db file is missing. The local pass copies those libraries out of
 * assets at once. The server pass hands them to the downloader and rewrites the local info XML.
 * updateFinish resets the list, monitor and DownloadManager registration between runs.
 */
package com.zenlanor.security.update;

import android.content.Context;
import android.util.Log;

import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.NetworkUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.ZipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the DownloadManager singleton during a server check so download callbacks
 * reach onDataDownLoadFinish and onUpdateFinish; updateFinish unregisters it.
 */
public class DataUpdater implements DownloadManager.DataDownloadListener{
	private static final String DATABASE_FILE_TYPE = "sqlite";
	private static final String DATABASE_INFO_FILENAME = "cleaner_data_info_cfg.xml";
	/**
	 * Error codes passed to DataUpdateMonitor.onDataLibCheckError; NETWORK_ERROR is also handed to
	 * onDataDownLoadError when a non-silent check finds no network.
	 */
	public static final byte NETWORK_ERROR = 1;
	public static final byte OBTAIN_INFOFILE_ERROR = 2;
	private static final String SERVER_INFOFILE_URL = "http://download.updates.example/cleaner_data_info_cfg.xml";
	private static final int VERSION_INFO_SIZE = 4;
	private static final String sJUNKDBLOCK = "mLock";
	private List<DataLibInfo> mUpdateList;
	/**
	 * Result of the last server check, reported through onDataLibCheckFinish; every path through
	 * checkOnServer and dealDataInfo sets it again.
	 */
	private boolean isCheckOk = true;
	/**
	 * Running sum of mSize over the queued entries, kept in step by addToUpdataList and reset to 0
	 * by clearUpdateList.
	 */
	private int mUpdateSize = 0;
	private boolean mIsUpdating;
	private DataDownloader mDataDownloader;
	/**
	 * Static, so one lock is shared by every DataUpdater instance; it guards the update list and
	 * the reads of library versions from databases and preferences.
	 */
	private static final byte[] sLock = new byte[0];
	/**
	 * Downloaded server info XML in the internal tmp dir; updateFinish deletes it.
	 */
	private File mTmpServerInfoFile;
	private String serverMainVersion;
	private Context mContext;
	private List<OnDataUpdateListener> mUpdateListeners = null;
	/**
	 * Set through setMonitor and set to null by updateFinish, so a monitor has to be set again
	 * before each check to receive events.
	 */
	private DataUpdateMonitor mMonitor;
	/**
	 * Key this updater uses in DownloadManager's thread map, also passed with each download.
	 */
	private String mTag="";

	public DataUpdater(Context context, String tag) {
		mTag=tag;
		mContext = context;
		mIsUpdating = false;
		mUpdateList = new ArrayList<DataLibInfo>();
		mUpdateListeners = new ArrayList<OnDataUpdateListener>();
		mDataDownloader = new DataDownloader(mContext);
	}

	public void addListener(OnDataUpdateListener listerner) {
		mUpdateListeners.add(listerner);
	}

	public void removeListener(OnDataUpdateListener listerner) {
		if (mUpdateListeners.contains(listerner)) {
			mUpdateListeners.remove(listerner);
		}
	}

	public void notifyDataChange(String updateFileName) {
		if (!mUpdateListeners.isEmpty()) {
			for (OnDataUpdateListener listener : mUpdateListeners) {
				listener.notifyDataChange(updateFileName);
			}
		}
	}

	public void setMonitor(DataUpdateMonitor monitor) {
		mMonitor = monitor;
	}

	/**
	 * Runs the local pass before the server pass. When the local pass copies libraries it clears
	 * the update list afterwards, so the server pass builds its own list.
	 */
	public void check(Context con, boolean isSilence) {
		setUpdate(true);
		if (mMonitor != null) {
			mMonitor.onDataLibCheckStart();
		}
		checkOnLocal(con);
		checkOnServer(con, isSilence);
	}

	// 检查本地升级，主要针对安装和覆盖
	private void checkOnLocal(Context con) {
		File nativeDataDir = con.getFilesDir();
		// 把临时版本信息库的assets移到...files文件夹中, 以*.tmp结尾
		boolean exportOK = FileUtil.exportAssetFileAsTmp(con, DATABASE_INFO_FILENAME,
				FileUtil.addSlash(nativeDataDir.getAbsolutePath())
						+ DATABASE_INFO_FILENAME);

		// If the asset info file cannot be exported, the whole local pass is skipped.
		if (exportOK) {
			// 把从..files文件下的tmp文件转换为File格式
			String assetsInfoFilePath = FileUtil.addSlash(nativeDataDir
					.getAbsolutePath()) + DATABASE_INFO_FILENAME + ".tmp";
			File assetsInfoFile = new File(assetsInfoFilePath);
			// 把tmp文件加载入paser
			DataInfoXMLPaser assetsPaser = new DataInfoXMLPaser(
					assetsInfoFilePath);
			// 把临时文件中的数据库信息的文本信息加载到list
			List<DataLibInfo> assetsInfoList = assetsPaser.readXmlToList();
			// A null list from the parser ends the pass with the .tmp copy left in place.
			if(assetsInfoList==null){
				return;
			}

			// 把已经从assets中导出的本地xml文件转换为File格式
			String localInfoFilePath = FileUtil.addSlash(nativeDataDir
					.getAbsolutePath()) + DATABASE_INFO_FILENAME;
			File localInfoFile = new File(localInfoFilePath);

			// 检查本地xml中最近的版本号和导出的..files文件下的版本号，
			if (localInfoFile != null && localInfoFile.exists()) {
				DataInfoXMLPaser nativeInfoPaser = new DataInfoXMLPaser(
						localInfoFilePath);
				nativeInfoPaser.readXmlToList();

				if (!checkMainVersion(assetsPaser, nativeInfoPaser)) {
					return;
				}
			}

			// Libraries with no .db file are queued outright; existing ones are queued only when
			// checkFileNeedUpdate finds the asset version newer.
			obtainNativeUpdateList(con, assetsInfoList, nativeDataDir);

			if (!isUpdateListEmpty()) {
				updateNativeLibs(con, nativeDataDir);
				// 更新xml文件，用导出的本地xml文本替换已经下载的xml文本
				assetsInfoFile.renameTo(new File(FileUtil
						.addSlash(nativeDataDir.getAbsolutePath())
						+ DATABASE_INFO_FILENAME));
			}

			// Checked after the rename above, so when libraries were just copied the file already
			// exists and this is skipped; it covers a first run where nothing needed copying.
			if (!localInfoFile.exists()) {
				assetsInfoFile.renameTo(new File(FileUtil
						.addSlash(nativeDataDir.getAbsolutePath())
						+ DATABASE_INFO_FILENAME));
			}
			
		}
	}

	private void obtainNativeUpdateList(Context con,
			List<DataLibInfo> assetsInfoList, File nativeDataDir) {
		if (assetsInfoList != null && assetsInfoList.size() > 0) {
			for (DataLibInfo assetsLibInfo : assetsInfoList) {
				// A library's file is <mId>.db, e.g. mId cycleanbases maps to
				// files/cycleanbases.db.
				File nativeLib = new File(FileUtil.addSlash(nativeDataDir
						.getAbsolutePath()) + assetsLibInfo.mId + ".db");
				if (nativeLib.exists()) {
					checkFileNeedUpdate(con, nativeLib, assetsLibInfo);
				} else {
					mUpdateList.add(assetsLibInfo);
				}
			}
		}
	}

	/**
	 * Copies every queued library out of assets. For a compressed entry with mId cycleanbases, the
	 * asset cycleanbases.zip is exported to files/cycleanbases.zip.tmp, renamed to
	 * cycleanbases.zip, then unzipped to cycleanbases.db. An uncompressed entry goes from its .tmp
	 * copy straight to <mId>.db.
	 */
	private void updateNativeLibs(Context con, File nativeDataDir) {
		for (DataLibInfo libInfo : getUpdateList()) {
			String srcFile;
			if (libInfo.mIsCompressed) {
				srcFile = libInfo.mId + ".zip";
			} else {
				srcFile = libInfo.mId;
			}

			String targetFile = FileUtil.addSlash(nativeDataDir
					.getAbsolutePath()) + srcFile;
			boolean exportOK = FileUtil.exportAssetFileAsTmp(con, srcFile,
					targetFile);
			// A failed export skips that library and sends no change notice.
			if (exportOK) {
				String exportFilePath = targetFile + ".tmp";
				File exportFile = new File(exportFilePath);
				exportFile.renameTo(new File(FileUtil.addSlash(nativeDataDir
						.getAbsolutePath()) + srcFile + (libInfo.mIsCompressed ? "" : ".db")));

				if (libInfo.mIsCompressed) {
					String unzipDstFile = FileUtil.addSlash(nativeDataDir
							.getAbsolutePath()) + libInfo.mId + ".db";
					ZipHelper.unzip(targetFile, unzipDstFile);
				}

				// Listeners hear about each library as soon as it is in place, not once at the
				// end.
				notifyDataChange(libInfo.mId);
			}

		}
		clearUpdateList();
	}

	/**
	 * Can be called on its own, without the local pass that check runs first. It registers with
	 * DownloadManager before anything else.
	 */
	public void checkOnServer(Context con, boolean isSilence) {
		if (mMonitor != null) {
			mMonitor.onDataLibCheckStart();
		}
		DownloadManager.getInstance(mContext).addListener(this);
		// The monitor is told of the failure before updateFinish, because updateFinish sets
		// mMonitor to null.
		if (!NetworkUtil.isNetworkAvailable(con)) {

			isCheckOk = false;

			if (mMonitor != null) {
				mMonitor.onDataLibCheckError(NETWORK_ERROR);
				mMonitor.onDataLibCheckFinish(isCheckOk);
			}
			updateFinish();
			if(!isSilence){
				onDataDownLoadError(null, NETWORK_ERROR);
			}
		}
		else {

			// The info file is fetched as a library entry whose id is the file name, with a null
			// MD5.
			DataLibInfo infoData = new DataLibInfo();
			infoData.mId = DATABASE_INFO_FILENAME;
			infoData.mDownLoadUrl = SERVER_INFOFILE_URL;
			infoData.mMD5 = null;
			// A non-silent check removes the LOADING_ACTIVITY and NETWORK_CHANGE entries from the
			// thread map before downloading.
			if(!isSilence){
				DownloadManager.getInstance(mContext).removeToThreadMap(DownloadManager.LOADING_ACTIVITY);
				DownloadManager.getInstance(mContext).removeToThreadMap(DownloadManager.NETWORK_CHANGE);
			}
			dealDataInfo(con, infoData,isSilence);

		}
	}

	/**
	 * Success is judged only by whether the info file exists in the internal tmp dir after
	 * download returns; if it is absent, OBTAIN_INFOFILE_ERROR is reported.
	 */
	private void dealDataInfo(Context con,DataLibInfo infoData, boolean isSilence){
		mDataDownloader.download(infoData, FileUtil.getInternalTmpDir(),mTag, isSilence);

		String serverInfoFilePath = FileUtil.addSlash(FileUtil
				.getInternalTmpDir()) + DATABASE_INFO_FILENAME;

		mTmpServerInfoFile = new File(serverInfoFilePath);

		if (mTmpServerInfoFile.exists()) {
			
			DataInfoXMLPaser serverInfoPaser = new DataInfoXMLPaser(
					serverInfoFilePath);
			List<DataLibInfo> serverInfoList = serverInfoPaser.readXmlToList();
			Log.i("XMLPaser", "server="+serverInfoPaser.getMainVersion());
			if (serverInfoPaser != null) {
				serverMainVersion = serverInfoPaser.getMainVersion();
			}

			File localDataDir = con.getFilesDir();
			String localInfoFilePath = FileUtil.addSlash(localDataDir
					.getAbsolutePath()) + DATABASE_INFO_FILENAME;
			DataInfoXMLPaser localInfoPaser = new DataInfoXMLPaser(
					localInfoFilePath);
			List<DataLibInfo> localInfoList = localInfoPaser.readXmlToList();

			// A null list on either side fails the check. Otherwise the check counts as successful
			// even when the server's main version is not newer and nothing is queued.
			if (serverInfoList == null || localInfoList == null) {
				isCheckOk = false;
			} else {
				// Per-library comparison happens only when the server's main version is strictly
				// newer, e.g. server 2.1 against local 2.0.9: the second segments compare 1
				// against 0.
				if (checkMainVersion(serverInfoPaser, localInfoPaser)) {
					obtainServerUpdateList(con, localInfoList, serverInfoList,
							localDataDir, isSilence);
					// Every registered DownloadManager listener, this updater included, is told
					// nothing needs downloading.
					if(isUpdateListEmpty()){
						DownloadManager.getInstance(mContext).notifyNoNeedUpdate();
					}
				}
				isCheckOk = true;
			}
		} else {
			if (mMonitor != null) {
				mMonitor.onDataLibCheckError(OBTAIN_INFOFILE_ERROR);
			}
			isCheckOk = false;
		}
		if (mMonitor != null) {
			mMonitor.onDataLibCheckFinish(isCheckOk);
		}
		
		// On the updateAll path this method does not call updateFinish; onUpdateFinish calls it
		// when DownloadManager.notifyUpdateFinish runs.
		if (!isCheckOk || mUpdateList.isEmpty()) {
			updateFinish();
		} else {
			updateAll(con, mTag, isSilence);
		}
	
		
	}
	
	/**
	 * Only libraries listed in both the local and server files are considered, with ids matched
	 * case-insensitively, so a server-only library is never queued. A non-silent check skips
	 * server entries flagged mIsSilence, and the inner loop stops at the first id match.
	 */
	private synchronized void obtainServerUpdateList(Context con,
			List<DataLibInfo> localInfoList, List<DataLibInfo> serverInfoList,
			File nativeDataDir, boolean isSilence) {

		for (DataLibInfo localLibInfo : localInfoList) {
			for (DataLibInfo serverLibInfo : serverInfoList) {
				if(!isSilence && serverLibInfo.mIsSilence){
					continue;
				}
				if (localLibInfo.mId.equalsIgnoreCase(serverLibInfo.mId)) {
					File nativeLib;
					synchronized (sLock) {

						nativeLib = new File(FileUtil
								.addSlash(nativeDataDir.getAbsolutePath())
								+ localLibInfo.mId + ".db");
					}

					if (nativeLib != null && nativeLib.exists()) {
						checkFileNeedUpdate(con, nativeLib, serverLibInfo);
					} else {
						// A library listed locally but with no .db on disk is queued whatever its
						// version.
						addToUpdataList(serverLibInfo);
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns true only when both parsers report a main version and the native one compares lower;
	 * equal or missing versions give false.
	 */
	private boolean checkMainVersion(DataInfoXMLPaser outerInfo,
			DataInfoXMLPaser nativeInfo) {
	     Log.d("Version", nativeInfo.getMainVersion()+"  "+outerInfo.getMainVersion());
		boolean isOuterNewer = false;
		if (nativeInfo != null && nativeInfo.getMainVersion() != null
				&& outerInfo != null && outerInfo.getMainVersion() != null) {
			isOuterNewer = (compareVersion(nativeInfo.getMainVersion(),
					outerInfo.getMainVersion()) < 0);
		}

		return isOuterNewer;
	}

	/**
	 * Compares dot-separated versions segment by segment, padding the shorter one with 0, so 1.0
	 * equals 1 and 1.2 is lower than 1.10 (2 < 10). If either segment is not a valid long, that
	 * pair falls back to a case-insensitive string comparison.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareToIgnoreCase(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Picks the installed version by entry: sqlite-type entries read it from inside the .db,
	 * cycleanbases reads it from preferences, and any other entry is never queued here.
	 */
	private void checkFileNeedUpdate(Context con, File nativeFile,
			DataLibInfo outerLibInfo) {
		if (DATABASE_FILE_TYPE.equalsIgnoreCase(outerLibInfo.mType)) {
			String dbVersion;
			synchronized (sLock) {
				DataUpdateDBHelper dbHelper = new DataUpdateDBHelper(con,
						nativeFile.getAbsolutePath(), 1);
				dbVersion= dbHelper.getVersion();
				dbHelper.close();
			}
			// A database that reports no version is left as it is.
			if (dbVersion!= null) {
				if (compareVersion(outerLibInfo.mVersion, dbVersion) > 0) {
					addToUpdataList(outerLibInfo);
				}
			}
		}else if ("avbases".equals(outerLibInfo.mId)){
			// avbases 不在此处检查版本
		}else if ("cycleanbases".equals(outerLibInfo.mId)){
			String version;
			synchronized (sLock) {
				// DownloadManager.notifyDownLoadFinish writes this preference after a cycleanbases
				// download, which is what keeps it current.
				version=SharedPreferenceUtil.getJunkDBVersion();
			}
			Log.d("DB", "version="+version+"  outerLibInfo="+outerLibInfo.mVersion);
			if (compareVersion(version, outerLibInfo.mVersion)<0){
				addToUpdataList(outerLibInfo);
			}
		}
	}

	/**
	 * Downloads the queue into the files directory, writes the downloader's done list into the
	 * local info XML, then empties the done list so the next run starts without those entries.
	 */
	private void updateAll(Context con, String tag,boolean isSilence) {
		
		String targetPath = con.getFilesDir().getAbsolutePath();
		List<DataLibInfo> updateList = getUpdateList();
		
		mDataDownloader.downloadAll(updateList, targetPath, tag,isSilence);
		
		File localDataDir = con.getFilesDir();
		String localInfoFilePath = FileUtil.addSlash(localDataDir
				.getAbsolutePath()) + DATABASE_INFO_FILENAME;
		DataInfoXMLPaser localInfoPaser = new DataInfoXMLPaser(
				localInfoFilePath);
		localInfoPaser.readXmlToList();
		localInfoPaser.updateXml(mDataDownloader.getDoneList(), con);
		mDataDownloader.getDoneList().clear();
		
	}

	public boolean isUpdating() {
		return mIsUpdating;
	}

	public void setUpdate(boolean isUpdate) {
		mIsUpdating = isUpdate;
	}

	/**
	 * Several paths end here: no network, a failed or empty server check, and onUpdateFinish.
	 */
	public void updateFinish() {
		synchronized (sLock) {
			clearUpdateList();
		}
		if (mTmpServerInfoFile != null && mTmpServerInfoFile.exists()) {
			mTmpServerInfoFile.delete();
		}
		mIsUpdating = false;
		mMonitor = null;
		DownloadManager.getInstance(mContext).removeListener(this);
	}

	/**
	 * Returns the list object itself, the same one addToUpdataList and clearUpdateList change; the
	 * lock covers only reading the reference.
	 */
	public List<DataLibInfo> getUpdateList() {
		synchronized (sLock) {
			return mUpdateList;
		}
	}

	/**
	 * Skips an entry whose mId is already queued (exact, case-sensitive match), so adding ids a,
	 * b, a leaves two entries and mUpdateSize counts each once.
	 */
	public void addToUpdataList(DataLibInfo dataInfo) {
		synchronized (sLock) {
			if (mUpdateList != null) {
				int size = mUpdateList.size();
				if (size == 0) {
					mUpdateList.add(dataInfo);
					mUpdateSize += dataInfo.mSize;
				} else {
					// 已在列表中的库不重复添加
					for (int i = 0; i < size; i++) {
						if (mUpdateList.get(i).mId.equals(dataInfo.mId)) {
							return;
						}
					}
					mUpdateList.add(dataInfo);
					mUpdateSize += dataInfo.mSize;
				}
			}
		}
	}

	public void clearUpdateList() {
		synchronized (sLock) {
			if (mUpdateList != null) {
				mUpdateList.clear();
				mUpdateSize = 0;
			}
		}
	}

	// 判断待更新列表是否为空
	public boolean isUpdateListEmpty() {
		synchronized (sLock) {
			// A null list counts as empty.
			return mUpdateList != null ? mUpdateList.isEmpty() : true;
		}
	}

	@Override
	public void onDataDownLoadStart() {

	}

	/**
	 * Turns each finished download into a data-change notice keyed by library id; null data is
	 * ignored.
	 */
	@Override
	public void onDataDownLoadFinish(DataLibInfo data) {
		if(data!=null){
			notifyDataChange(data.mId);
			
		}
	}

	/**
	 * Frees this updater's tag in the thread map; data and type are not used.
	 */
	@Override
	public void onDataDownLoadError(DataLibInfo data, byte type) {
		DownloadManager.getInstance(mContext).removeToThreadMap(mTag);
	}

	@Override
	public void onDataDiskNotEnough() {
		
	}

	@Override
	public void onDataProgressUpdate(String id, int progress) {
		
	}

	/**
	 * Receives a start signal, possibly an error code, and a finish carrying isCheckOk.
	 */
	public interface DataUpdateMonitor {
		public void onDataLibCheckStart();

		public void onDataLibCheckError(byte errorType);

		public void onDataLibCheckFinish(boolean isCheckOk);
	}

	@Override
	public void onNoNeedUpdate() {
		
	}

	/**
	 * notifyUpdateFinish walks listeners backwards, so this callback may unregister the updater
	 * via updateFinish.
	 */
	@Override
	public void onUpdateFinish() {
		updateFinish();
	}

}
