/*
 * Finds the device's public IP by fetching a JSON reply from an echo service over HTTP, parsing it
 * into an EchoInfo and pulling the first dotted IPv4 address out of its t field. fetchLocalIp
 * drives the chain httpGet, parseEchoInfo, extractIp. A failed request, a reply that is not JSON
 * and a value holding no address each end as an empty string, not as null or an exception.
 */
package com.norlelor.video.player.feedback.common.ip;

import com.norlelor.video.player.feedback.tracker.bean.EchoInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicIpFetcher
{
    /**
     * Gets the IP involved in the text
     * 
     * @param ipStr
     *            The text containing the IP
     * @return IP
     */
    private static String extractIp(String ipStr)
    {
        // Null or empty input returns an empty string without running the regex.
        if (ipStr == null || ipStr.equals(""))
        {
            return "";
        }
        String regex = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(ipStr);
        // Only the first address found is returned; text without one gives an empty string.
        if (m.find())
        {
            String ip = m.group();
            return ip;
        }

        return "";
    }

    /**
     * Fetches the device's public IP address from the echo service
     * 
     * @return IP
     */
    public static String fetchLocalIp()
    {
        // A failed request returns null, which makes parseEchoInfo return null and this method
        // return an empty string.
        String result = httpGet("http://echo.example/v.f4v");
        EchoInfo info = parseEchoInfo(result);
        if (info != null)
        {
            String ipStr = info.getUserIp();
            // Passing the value through extractIp means only a dotted IPv4 address, or an empty
            // string, comes back.
            String ip = PublicIpFetcher.extractIp(ipStr);
            return ip;
        }
        else
        {
            return "";
        }

    }

    /**
     * Parse the information captured from the URL into an object.
     * 
     * @param jsonStr
     *            Json string obtained from URL
     * @return {@link EchoInfo} instance
     */
    private static EchoInfo parseEchoInfo(String jsonStr)
    {
        // Returns null for null input or for text that is not a JSON object. Missing keys become
        // empty strings through optString, so a reply without t gives an EchoInfo whose user IP is
        // empty.
        EchoInfo result = null;
        if (jsonStr != null)
        {
            try
            {
                result = new EchoInfo();
                JSONObject obj = new JSONObject(jsonStr);
                String t, m, time, version, l, z;
                t = obj.optString("t");
                m = obj.optString("m");
                time = obj.optString("time");
                version = obj.optString("v");
                l = obj.optString("l");
                z = obj.optString("z");
                result.setUserIp(t);
                result.setM(m);
                result.setTime(time);
                result.setVersion(version);
                result.setDispIp(l);
                result.setZIp(z);
            }
            catch (JSONException ex)
            {
                result = null;
            }

        }
        return result;
    }

    /**
     * Take the result of the URL, trying at most twice
     * 
     * @param target
     *            URL address
     * @return The result of the URL capture
     */
    private static String httpGet(String target)
    {
        // Makes at most two attempts. A 200 reply returns the body decoded as UTF-8 at once. An
        // IOException, a non-200 reply or any other exception each count as one try, and null is
        // returned after two failed tries.
        int retryCount = 0;
        do
        {
            try
            {
                URL url = new URL(target.trim());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                try
                {
                    int responseCode = con.getResponseCode();
                    if (responseCode == 200)
                    {
                        InputStream input = con.getInputStream();
                        try
                        {
                            byte[] buffer = new byte[1024];
                            int len;
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            while ((len = input.read(buffer)) != -1)
                            {
                                bos.write(buffer, 0, len);
                                bos.flush();
                            }
                            String resString = bos.toString("utf-8");
                            return resString;
                        }
                        finally
                        {
                            input.close();
                        }
                    }
                }
                finally
                {
                    // Releases the connection on every path, including the early return of the
                    // body.
                    con.disconnect();
                }
            }
            catch (IOException ex)
            {
                retryCount++;
                ex.printStackTrace();
                // continue jumps to the loop test and skips the increment below, so each failure
                // is counted once.
                continue;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            retryCount++;
        }
        while (retryCount < 2);
        return null;
    }

}
