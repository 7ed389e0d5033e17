/*
 * Reports a list of exception messages to a test-event endpoint, sending one GET request per
 * message with the message URL-encoded into the query string. The requests run one after another
 * on a single background thread. Callers therefore return at once, and the response codes are only
 * logged.
 */
package com.easefun.polyvsdk.log;

import android.util.Log;

import com.easefun.polyvsdk.SDKUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PolyvTestEvent {
    public static final String TAG = PolyvTestEvent.class.getSimpleName();
    /**
     * A single worker thread, so queued requests run in submission order and never in parallel.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void sendExceptionListToTestEvent(String pid, List<String> exceptionList) {
        for (String msg : exceptionList) {
            // Kept as the description if UTF-8 encoding throws, so a request is still sent for
            // that message.
            String desc = "url encoder error";
            try {
                desc = URLEncoder.encode(msg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            StringBuilder requestUrl = new StringBuilder();
            // The pid is appended as given, without URL encoding; only desc is encoded.
            requestUrl.append("http://events.example/test_event").append("?pid=").append(pid).append("&desc=").append(desc);
            sendHttpRequest(requestUrl.toString());
        }
    }

    private static void sendHttpRequest(final String urlStr) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // getResponseCode completes the request; the code is logged and not checked.
                    int code = conn.getResponseCode();
                    Log.d(TAG, String.format("%s responseCode=%d", urlStr, code));
                } catch (MalformedURLException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                } catch (IOException e) {
                    // Failures are logged and dropped, so one failed message does not stop the
                    // queued ones.
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                } finally {
                    // Releases the connection whether the request succeeded or threw.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        });
    }
}
