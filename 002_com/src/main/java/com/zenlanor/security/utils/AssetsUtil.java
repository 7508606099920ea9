/*
 * Copies a file packed in the app's assets to a path on disk, using either the application's asset
 * manager or an Activity's. Bytes are first written to the destination name plus ".bak". Only
 * after the copy finishes is that file renamed to the real name, and each method returns the
 * result of that rename. The copyFileFromApk methods fall back to the asset name plus ".zip" when
 * the plain asset or its .bak file cannot be opened: they copy the archive, extract only its first
 * entry into the .bak file and delete the archive. Exceptions are caught inside each method rather
 * than passed to the caller.
 */
package com.zenlanor.security.utils;

import android.app.Activity;
import android.content.res.AssetManager;

import com.zenlanor.security.SecurityApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetsUtil {
	public static final String FILE_NAME_CLEAN = "cycleanbases.db";
	public static final String FILE_NAME_AVBASES = "avbases";
	public static final String FILE_NAME_CLEANBASES = "cycleanbases";
	/**
	 * Staging suffix: the copy goes to dest + ".bak", so the destination name appears only after
	 * all bytes are written.
	 */
	private static final String SUFFIX_BAK = ".bak";
	private static final String SUFFIX_ZIP = ".zip";

	public static final String SHARE_PIC_01 = "share_01.png";
	public static final String SHARE_PIC_02 = "share_02.png";
	public static final String SHARE_PIC_03 = "share_03.png";

	/**
	 * Copies asset srcFileName to destFileName through the .bak file, with no zip fallback; if
	 * either open fails, nothing is copied and false is returned.
	 */
	public static boolean copyFromAssert(String srcFileName, String destFileName) {
		boolean index = false;
		InputStream inputStream = null;
		FileOutputStream bakOutputStream = null;
		try {
			AssetManager am = SecurityApplication.getInstance().getAssets();
			try {
				inputStream = am.open(srcFileName);
				bakOutputStream = new FileOutputStream(destFileName
						+ SUFFIX_BAK);
			} catch (IOException e) {

			}

			byte[] buffer = new byte[1024 * 4];
			int ch = 0;
			while ((ch = inputStream.read(buffer)) > 0) {
				bakOutputStream.write(buffer, 0, ch);
			}
			bakOutputStream.flush();
			bakOutputStream.close();
			bakOutputStream = null;

			index = new File(destFileName + SUFFIX_BAK)
					.renameTo(new File(destFileName));

			// Removes any dest + ".zip" left on disk, the name the zip fallback in copyFileFromApk
			// uses; delete just returns false when there is none.
			File tempFile = new File(destFileName + SUFFIX_ZIP);
			tempFile.delete();

		} catch (Exception e) {
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (bakOutputStream != null) {
					bakOutputStream.close();
				}
			} catch (Exception e) {

			}
		}

		return index;
	}

	/**
	 * Example: for src "avbases" and dest d with only "avbases.zip" packed, the archive is copied
	 * to d.zip.bak and renamed to d.zip. Its first entry is written to d.bak, d.zip is deleted,
	 * and d.bak is renamed to d; that last rename is the return value.
	 */
	public static boolean copyFileFromApk(String srcFileName,
			String destFileName) {
		boolean index = false;
		InputStream inputStream = null;
		FileOutputStream bakOutputStream = null;
		try {
			boolean bUnpackZipFile = false;
			AssetManager am = SecurityApplication.getInstance().getAssets();
			try {
				inputStream = am.open(srcFileName);
				bakOutputStream = new FileOutputStream(destFileName
						+ SUFFIX_BAK);
			} catch (IOException e) {
			}
			// A missing plain asset leaves inputStream null, and an unwritable d.bak leaves
			// bakOutputStream null. An opened plain stream is closed before being replaced by the
			// zip stream.
			if (inputStream == null || bakOutputStream == null) {
				if (inputStream != null) {
					inputStream.close();
				}
				/**
				 * 先使用SUFFIX_BAK,如果失败则使用ZIP；
				 */
				try {
					inputStream = am.open(srcFileName + SUFFIX_ZIP);
					bakOutputStream = new FileOutputStream(destFileName
							+ SUFFIX_ZIP + SUFFIX_BAK);
					bUnpackZipFile = true;
				} catch (Exception e) {
					return index;
				}
			}

			byte[] buffer = new byte[1024 * 4];
			int ch = 0;
			while ((ch = inputStream.read(buffer)) > 0) {
				bakOutputStream.write(buffer, 0, ch);
			}
			bakOutputStream.flush();
			bakOutputStream.close();
			bakOutputStream = null;
			if (bUnpackZipFile) {
				// This result is overwritten by the final rename, so only the last step decides
				// the return value.
				index = new File(destFileName + SUFFIX_ZIP + SUFFIX_BAK)
						.renameTo(new File(destFileName + SUFFIX_ZIP));

				ZipFile zipFile = null;
				InputStream zipIs = null;
				FileOutputStream fileOutStream = null;
				BufferedOutputStream bos = null;
				try {
					zipFile = new ZipFile(destFileName + SUFFIX_ZIP);
					Enumeration zipEntries = zipFile.entries();
					// The loop body ends in break, so only the first entry is extracted and an
					// archive with no entries writes nothing to d.bak.
					while (zipEntries.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) zipEntries.nextElement();
						zipIs = new BufferedInputStream(
								zipFile.getInputStream(entry));
						File xentry = new File(destFileName + SUFFIX_BAK);
						fileOutStream = new FileOutputStream(xentry);
						bos = new BufferedOutputStream(fileOutStream, 1024 * 4);

						int len = 1024 * 4;
						int bytesRead;
						byte data[] = new byte[1024 * 4];
						while ((bytesRead = zipIs.read(data, 0, len)) != -1) {
							bos.write(data, 0, bytesRead);
						}
						bos.flush();
						bos.close();
						zipIs.close();
						fileOutStream.close();
						break;
					}

					zipFile.close();
					// Reached only after a successful extraction; on failure the catch returns
					// first and d.zip stays on disk.
					new File(destFileName + SUFFIX_ZIP).delete();
				} catch (Exception e) {
					// Extraction errors are logged and end the method with false, so the
					// .bak file is not renamed.
					e.printStackTrace();
					return false;
				} finally {
					if (fileOutStream != null) {
						fileOutStream.close();
					}
					if (zipIs != null) {
						zipIs.close();
					}
					if (bos != null) {
						bos.close();
					}
					if (zipFile != null) {
						zipFile.close();
					}
				}
			}
			// Both paths end here, because the plain copy and the extracted entry each land in
			// d.bak.
			index = new File(destFileName + SUFFIX_BAK)
					.renameTo(new File(destFileName));

		} catch (Exception e) {
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (bakOutputStream != null) {
					bakOutputStream.close();
				}
			} catch (Exception e) {

			}
		}
		return index;
	}

	/**
	 * Same steps as the two-argument overload but using the given Activity's assets. An extraction
	 * failure here reaches the outer catch, which skips deleting d.zip and the final rename.
	 */
	public static boolean copyFileFromApk(Activity activity,
			String srcFileName, String destFileName) {
		boolean index = false;
		InputStream inputStream = null;
		FileOutputStream bakOutputStream = null;
		try {
			boolean bUnpackZipFile = false;
			AssetManager am = activity.getAssets();
			try {
				inputStream = am.open(srcFileName);
				bakOutputStream = new FileOutputStream(destFileName
						+ SUFFIX_BAK);
			} catch (IOException e) {

			}
			if (inputStream == null || bakOutputStream == null) {
				if (inputStream != null) {
					inputStream.close();
				}
				/**
				 * 先使用SUFFIX_BAK,如果失败则使用ZIP；
				 */
				try {
					inputStream = am.open(srcFileName + SUFFIX_ZIP);
					bakOutputStream = new FileOutputStream(destFileName
							+ SUFFIX_ZIP + SUFFIX_BAK);
					bUnpackZipFile = true;
				} catch (Exception e) {
					return index;
				}
			}

			byte[] buffer = new byte[1024 * 4];
			int ch = 0;
			while ((ch = inputStream.read(buffer)) > 0) {
				bakOutputStream.write(buffer, 0, ch);
			}
			bakOutputStream.flush();
			bakOutputStream.close();
			bakOutputStream = null;
			if (bUnpackZipFile) {
				index = new File(destFileName + SUFFIX_ZIP + SUFFIX_BAK)
						.renameTo(new File(destFileName + SUFFIX_ZIP));

				// Opened outside the try, so an unreadable archive skips the finally below and
				// goes straight to the outer catch.
				ZipFile zipFile = new ZipFile(destFileName + SUFFIX_ZIP);
				InputStream zipIs = null;
				FileOutputStream fileOutStream = null;
				try {
					Enumeration zipEntries = zipFile.entries();
					while (zipEntries.hasMoreElements()) {
						ZipEntry entry = (ZipEntry) zipEntries.nextElement();
						zipIs = new BufferedInputStream(
								zipFile.getInputStream(entry));
						File xentry = new File(destFileName + SUFFIX_BAK);
						fileOutStream = new FileOutputStream(xentry);
						BufferedOutputStream bos = new BufferedOutputStream(fileOutStream, 1024 * 4);

						int len = 1024 * 4;
						int bytesRead;
						byte data[] = new byte[1024 * 4];
						while ((bytesRead = zipIs.read(data, 0, len)) != -1) {
							bos.write(data, 0, bytesRead);
						}
						bos.flush();
						bos.close();
						zipIs.close();
						fileOutStream.close();
						break;
					}
				} finally {
					if (zipIs != null) {
						zipIs.close();
					}
					if (fileOutStream != null) {
						fileOutStream.close();
					}
					zipFile.close();
				}

				new File(destFileName + SUFFIX_ZIP).delete();
			}
			index = new File(destFileName + SUFFIX_BAK)
					.renameTo(new File(destFileName));

		} catch (Exception e) {
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (bakOutputStream != null) {
					bakOutputStream.close();
				}
			} catch (Exception e) {

			}
		}
		return index;
	}

}
