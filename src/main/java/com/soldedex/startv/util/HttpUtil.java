/*
 * Performs HTTP GET and JSON POST requests through one lazily created Apache HttpClient. Both
 * methods lock on the class, so requests run one at a time, and both return null on any exception.
 */
package com.soldedex.startv.util;

import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpUtil {

    private final static String LOG_TAG = HttpUtil.class.getName();

    /**
     * Shared by all calls; created once by ensureClient with 3-second connect and socket timeouts.
     */
    private static HttpClient client;

    public static InputStream get(String url, Bundle parameters) {
        synchronized (HttpUtil.class) {
            if (parameters != null) {
                url = url + "?" + buildQuery(parameters);
            }
            ensureClient();
            Log.e(LOG_TAG, "url = " + url);

            HttpGet get = new HttpGet(url);
            try {
                HttpResponse response = client.execute(get);
                // The caller receives the raw entity stream and is responsible for reading it.
                return response.getEntity().getContent();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Http Get error", e);
                return null;
            }
        }
    }

    /**
     * Keys are joined with "&" in keySet order and values are URL-encoded, so {a: "x y"} gives
     * "a=x+y".
     */
    public static String buildQuery(Bundle parameters) {
        if (parameters == null) return "";
        StringBuilder query = new StringBuilder();
        boolean isFirst = true;
        for (String key : parameters.keySet()) {
            if (isFirst) isFirst = false;
            else query.append("&");
            query.append(key + "=" + URLEncoder.encode(parameters.getString(key)));
        }
        return query.toString();
    }

    /**
     * Sends json as a UTF-8 body with a JSON content type. The caller must check for null, as
     * fetchAppInfo does.
     */
    public static HttpResponse post(String url, String json) {
        synchronized (HttpUtil.class) {
            ensureClient();
            HttpPost request = new HttpPost(url);

            try {
                Log.e(LOG_TAG, "url = " + url);

                request.addHeader("Content-Type", "application/json");
                StringEntity stringEntity = new StringEntity(json, "UTF-8");
                stringEntity.setContentType("text/json");
                stringEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));

                request.setEntity(stringEntity);
                return client.execute(request);
            } catch (Exception e) {
                Log.i(LOG_TAG, e.toString());
                return null;
            }
        }
    }

    private static void ensureClient() {
        // Runs only inside the synchronized blocks of get and post, so the client is created once.
        if (client == null) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 3000);
            client = new DefaultHttpClient(params);
        }
    }
}
