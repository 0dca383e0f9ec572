/*
 * Installs as a process-wide crash handler. When a thread dies from an uncaught throwable,
 * uncaughtException builds a plain-text report and appends it to a file at the root of external
 * storage. The report holds the time, message, cause and stack trace, the device build fields, the
 * heap sizes, and the internal and external storage sizes from the helpers below, each turned into
 * text by formatSize. After writing, it passes the throwable on to the handler that was the
 * default when this class was loaded.
 */
package com.soldedex.startv.application;

import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Built eagerly when the class loads. StarApplication reaches it through getInstance before it
	 * calls setDefaultUncaughtExceptionHandler, so the constructor sees the previous default, not
	 * this object.
	 */
	static final ExceptionHandler instance = new ExceptionHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private ExceptionHandler() {
		// The captured handler is called last in uncaughtException, so the normal crash handling
		// still runs after the report is written.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static ExceptionHandler getInstance() {
		return instance;
	}

	/*
	 * 获取文件所在的父目录路径
	 */
	public static String getParentPath(String path) {
		// Example: "/a/b/c.txt" gives "/a/b". A path with no separator gives "".
		int index = path.lastIndexOf(File.separator);
		if (index == -1)
			return "";
		return path.substring(0, index);
	}

	/*
	 * 确定目录存在
	 */
	public static boolean ensureParentDir(String filePath) {
		String parentPath = getParentPath(filePath);
		File parent = new File(parentPath);
		if (parent.exists() && parent.isDirectory())
			return true;
		// writeToFile does not check this result. If the directory cannot be made, the FileWriter
		// constructor fails with an IOException instead.
		return parent.mkdirs();
	}

	/*
	 * 将字符串写入到文本文件中
	 */
	public static boolean writeToFile(String filePath, String content,
			boolean append) {
		// Null or empty content returns false before any directory or file is touched.
		if (content == null || content.isEmpty())
			return false;

		FileWriter writer = null;
		try {
			ensureParentDir(filePath);
			writer = new FileWriter(filePath, append);
			writer.write(content);
			writer.close();
			return true;
		} catch (IOException e) {
			Log.e("ExceptionHandler", "IOException occurred. ");
			e.printStackTrace();
		} finally {
			if (writer != null)
				try {
					// Closes the writer on the failure paths. On success it was already closed,
					// and closing a closed FileWriter has no effect.
					writer.close();
				} catch (IOException e) {
					Log.e("ExceptionHandler", "IOException occurred. ");
					e.printStackTrace();
				}
		}
		return false;
	}

	public String formatSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// Finds how many times 1024 fits, rounded down. Example: 1536 gives
		// log10(1536)/log10(1024) ≈ 1.06, so 1, then 1536/1024 = 1.5, printed as "1.5 kB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		// The pattern keeps at most one decimal and adds grouping separators, for example "1,023
		// B".
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}

	public String getInternalFreeSpace() {
		File dir = Environment.getDataDirectory();
		StatFs stat = new StatFs(dir.getPath());
		// Bytes are computed as available blocks times block size, multiplied as longs.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return formatSize(availableBlocks * blockSize);
	}

	public String formatTimestamp(long timestamp) {
		// Formats in the device's default time zone and locale.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date date = new Date();
		date.setTime(timestamp);
		return df.format(date);
	}

	public String getInternalTotalSpace() {
		File dir = Environment.getDataDirectory();
		StatFs stat = new StatFs(dir.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return formatSize(totalBlocks * blockSize);
	}

	public String getExternalFreeSpace() {
		String state = Environment.getExternalStorageState();
		// Sizes are read only when external storage is mounted. Otherwise a fixed text goes into
		// the report in place of the size.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dir.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return formatSize(availableBlocks * blockSize);
		} else {
			return "SDCard not present";
		}
	}

	public String getExternalTotalSpace() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dir.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return formatSize(totalBlocks * blockSize);
		} else {
			return "SDCard not present";
		}
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable thr) {
		Log.e("ExceptionHandler", thr.toString());
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		thr.printStackTrace(pw);
		// Lifts the thread policy so the disk reads and writes below are allowed even if the
		// crashing thread is the main thread.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);
		// Fields are separated by CRLF, but each total/free pair of storage sizes shares one line,
		// joined by a space.
		String crashLog = "Date: "
				+ formatTimestamp(System.currentTimeMillis()) + "\r\n"
				+ "Message: " + thr.getMessage() + "\r\n" + "Localized_Message: "
				+ thr.getLocalizedMessage() + "\r\n" + "Cause: "
				+ thr.getCause() + "\r\n" + "Stack_Trace: " + sw.toString()
				+ "\r\n" + "Brand: " + Build.BRAND + "\r\n" + "Device: "
				+ Build.DEVICE + "\r\n" + "Model: " + Build.MODEL + "\r\n"
				+ "Product: " + Build.PRODUCT + "\r\n" + "SDK: "
				+ Build.VERSION.SDK + "\r\n" + "Release: "
				+ Build.VERSION.RELEASE + "\r\n" + "Incremental: "
				+ Build.VERSION.INCREMENTAL + "\r\n" + "VM_Heap_Size: "
				+ formatSize(Runtime.getRuntime().totalMemory()) + "\r\n"
				+ "VM_free_Heap_Size: "
				+ formatSize(Runtime.getRuntime().freeMemory()) + "\r\n"
				+ "Native_Allocated_Size: "
				+ formatSize(Debug.getNativeHeapAllocatedSize()) + "\r\n"
				+ "Internal_Memory_Size: " + getInternalTotalSpace() + " "
				+ "External_Memory_Size: " + getExternalTotalSpace()
				+ "\r\n" + "Internal_Free_Space: " + getInternalFreeSpace()
				+ " " + "External_Free_Space: " + getExternalFreeSpace()
				+ "\r\n";
		// Opened in append mode so reports pile up. The extra CRLF leaves a blank line between
		// them.
		writeToFile(Environment.getExternalStorageDirectory().getPath()
				+ "/star-crash.txt", crashLog + "\r\n", true);
		defaultHandler.uncaughtException(thread, thr);
	}
}
