/*
 * Downloads a URL into a local file and reports start, progress, success or failure through
 * IFileDownloadCallBack. createTargetFile first prepares an empty file at the target path,
 * creating parent directories as needed. download then streams the response into it and deletes
 * the file if an exception occurs mid-transfer.
 */
package com.soldedex.startv.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    static String LOG_TAG = FileDownloader.class.getSimpleName();

    /**
     * An existing file is deleted and recreated empty. Otherwise each ancestor prefix of the path
     * is built in turn and created if missing, then the file itself. A creation error is reported
     * through onFailure, and download then stops on the missing file before onStart.
     */
    private static File createTargetFile(String targetFile, IFileDownloadCallBack callBack) {
        File osTargetFile = new File(targetFile);
        if (osTargetFile.exists() && osTargetFile.isFile()) {
            osTargetFile.delete();
            osTargetFile = new File(targetFile);
            try {
                osTargetFile.createNewFile();
            } catch (IOException e) {
                if (callBack != null) callBack.onFailure(e);
                Log.e(LOG_TAG, "Create file error", e);
            }
            Log.e(LOG_TAG, "11111111" + (osTargetFile != null) + " " + osTargetFile.exists() + " " + osTargetFile.isFile());
        } else {
            String splits[] = targetFile.split("/");
            String path = "";
            for (int i = 0; i < splits.length - 1; i++) {
                path += "/" + splits[i];
                File fileTemp = new File(path);
                Log.e(LOG_TAG, "split " + i + " : " + splits[i] + " path = " + path);
                if (!fileTemp.exists()) {
                    fileTemp.mkdirs();
                }
            }
            osTargetFile = new File(targetFile);
            try {
                osTargetFile.createNewFile();
            } catch (IOException e) {
                if (callBack != null) callBack.onFailure(e);
                Log.e(LOG_TAG, "Create file error", e);
            }
            Log.e(LOG_TAG, "22222222" + (osTargetFile != null) + " " + osTargetFile.exists() + " " + osTargetFile.isFile());
        }
        return osTargetFile;
    }

    public static void download(String url, String targetFile, IFileDownloadCallBack callBack) {
        FileOutputStream fops = null;
        InputStream is = null;
        HttpURLConnection httpConn = null;
        File osTargetFile = createTargetFile(targetFile, callBack);
        // Returning here means onStart is never called after a failed file creation.
        if (osTargetFile == null || !osTargetFile.exists() || !osTargetFile.isFile()) {
            return;
        }
        if (callBack != null) callBack.onStart();
        try {
            URL httpUrl = new URL(url);
            httpConn = (HttpURLConnection) httpUrl.openConnection();
            // Both timeouts are 3 seconds; a stall longer than that on read throws and goes to the
            // catch.
            httpConn.setConnectTimeout(3000);
            httpConn.setReadTimeout(3000);
            int conLength = httpConn.getContentLength();
            int rate = 0;
            int total = 0;
            // Percent per byte. For a 204800-byte body, after 51 full 1024-byte reads total =
            // 52224 and progress = 25.
            double pr = 100.00 / conLength;
            is = httpConn.getInputStream();
            if (is != null) {
                fops = new FileOutputStream(osTargetFile);
                byte[] bytes = new byte[1024];
                int c;
                // The loop ends when read returns -1.
                while (conLength < 0 || total <= conLength) { // -1: no length given, read to the end
                    c = is.read(bytes);
                    if (c == -1)
                        break;
                    fops.write(bytes, 0, c);
                    total += c;
                    // Progress is first reported on the 51st read and then on every 50th;
                    // completion always reports 100 before onSuccess.
                    if (rate >= 50) {
                        if (callBack != null) callBack.onProgress((int) (total * pr));
                        rate = 0;
                    }
                    rate++;
                }
                if (callBack != null) callBack.onProgress(100);
                if (callBack != null) callBack.onSuccess(osTargetFile);
            }
        } catch (Exception e) {
            // A partial file is removed, so a failed download leaves no target file behind.
            if (osTargetFile != null && osTargetFile.exists() && osTargetFile.isFile())
                osTargetFile.delete();
            if (callBack != null)
                callBack.onFailure(e);
            Log.e(LOG_TAG, e.toString());
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            if (fops != null) {
                try {
                    fops.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, e.getMessage());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e1) {
                            Log.e(LOG_TAG, e1.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls on success come in the order onStart, onProgress, onProgress(100), onSuccess. On
     * failure onFailure is called, with onStart first if the file was created.
     */
    public interface IFileDownloadCallBack {
        void onStart();

        void onProgress(int progress);

        void onSuccess(File file);

        void onFailure(Exception e);
    }
}
