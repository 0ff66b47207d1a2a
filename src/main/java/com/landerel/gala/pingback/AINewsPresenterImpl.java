package com.landerel.gala.pingback;

import android.util.Log;

import com.landerel.gala.media.HostMapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one pingback (JSON) to the message host; true when the host answers 200.
 */
public class AINewsPresenterImpl {
    /** The pingback address; HostMapper may swap its host for the mirror one. */
    public static String url = "http://msg.source.example/";

    public static boolean send(String pingback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HostMapper.getInstance().replaceHost(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(pingback.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            conn.disconnect();
            return ok;
        } catch (Exception e) {
            Log.e("Pingback", "send failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
