/*
 * Sends one GET to a fixed url on its own thread and logs only the response status code; the body
 * is never read. Any failure is logged as a warning, and the connection is closed either way in
 * the finally block.
 */
package com.dataeye.tracking.sdk.core;

import com.dataeye.tracking.sdk.core.util.DCLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one HTTP GET to the given url off the calling thread.
 */
public class RequestThread extends Thread {

    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 5000;

    private final String url;

    public RequestThread(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        DCLog.error("echo request: " + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            // getResponseCode is what actually sends the request and waits for the status line.
            DCLog.debug("echo response code: " + conn.getResponseCode());
        } catch (Exception e) {
            DCLog.warn("echo request failed: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
