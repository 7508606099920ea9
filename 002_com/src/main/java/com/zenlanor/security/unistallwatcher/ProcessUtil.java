package com.zenlanor.security.unistallwatcher;

import android.util.Log;

import com.zenlanor.security.utils.IOUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Finds processes in /proc. Android lets an app end only processes of its own uid.
 */
public class ProcessUtil {
	private static final String TAG = "ProcessUtil";

	/**
	 * Ends every process of our uid, other than this one, whose command line matches regex.
	 */
	public static void killAllProcessWithOurUid(String regex) {
		Pattern pattern = Pattern.compile(regex);
		int myUid = android.os.Process.myUid();
		int myPid = android.os.Process.myPid();
		File[] dirs = new File("/proc").listFiles();
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			int pid;
			try {
				pid = Integer.parseInt(dir.getName());
			} catch (NumberFormatException e) {
				continue;
			}
			if (pid == myPid || getUid(dir) != myUid) {
				continue;
			}
			String cmdline = getCmdline(dir);
			if (cmdline != null && pattern.matcher(cmdline).matches()) {
				Log.d(TAG, "kill " + pid + " " + cmdline);
				android.os.Process.killProcess(pid);
			}
		}
	}

	/** The real uid from /proc/<pid>/status, or -1. */
	private static int getUid(File procDir) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(new File(procDir, "status")));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Uid:")) {
					return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
				}
			}
		} catch (Exception e) {
			// the process has gone
		} finally {
			IOUtilities.closeStream(reader);
		}
		return -1;
	}

	/** The command line with its arguments joined by spaces, or null. */
	private static String getCmdline(File procDir) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(procDir, "cmdline"));
			byte[] buf = new byte[4096];
			int len = in.read(buf);
			if (len <= 0) {
				return null;
			}
			return new String(buf, 0, len, "UTF-8").replace('\0', ' ').trim();
		} catch (Exception e) {
			return null;
		} finally {
			IOUtilities.closeStream(in);
		}
	}
}
