package com.android.network;

import com.android.common.SdkLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET, run on an executor: onSuccess gets the open connection of a 200 answer,
 * onFailure the status code (-1 when the request failed) and the reason.
 */
public abstract class Request implements Runnable {
    protected final String url;
    private int timeOut = 15000;

    public Request(String url) {
        this.url = url;
    }

    public Request setTimeOut(int millis) {
        this.timeOut = millis;
        return this;
    }

    public abstract void onSuccess(HttpURLConnection conn);

    public void onFailure(int code, String error) {
        SdkLog.log("Request#fails " + url + " " + code + " " + error);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                onSuccess(conn);
            } else {
                onFailure(code, conn.getResponseMessage());
            }
        } catch (Exception e) {
            onFailure(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
