package com.soldedex.startv.util;

import com.soldedex.startv.application.ExceptionHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * Reads the whole stream and closes it. Bytes are decoded as ISO-8859-1, one char per byte, so
     * callers can re-decode a field with getBytes("ISO-8859-1"). A null stream gives null.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("ISO-8859-1");
        } finally {
            in.close();
        }
    }

    /**
     * Same contract as ExceptionHandler.writeToFile: errors are logged, false is returned.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        return ExceptionHandler.writeToFile(filePath, content, append);
    }
}
