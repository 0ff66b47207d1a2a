/*
 * Rewrites URLs by swapping one host name for its paired host, using one lazily created instance
 * that holds the host pairs. The static forward flag picks the direction and is shared by every
 * caller. When it is true a key host becomes its value, and when it is false a value host becomes
 * its key. replaceHost checks that a match sits on host boundaries before replacing, then logs
 * each input and output.
 */
package com.landerel.gala.media;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HostMapper {


    private static HostMapper instance;
    public static boolean forward = true;


    private Map<String,String> hostMap ;

    private HostMapper() {
        hostMap = new HashMap<String, String>();
        hostMap.put("msg.source.example","msg.mirror.example");
    }

    public static synchronized HostMapper getInstance() {
        if (null == instance) {
            instance = new HostMapper();
        }
        return instance;
    }

    public void setForward(boolean forward){
        HostMapper.forward = forward;
    }


    public String replaceHost(String url){
        String result = url;
        if (null != hostMap && null != url){
            for (Map.Entry<String, String> item : hostMap.entrySet()) {
                String source = forward ? item.getKey() : item.getValue();
                // The host must start the url or follow a '.' or '/'
                int idx = url.indexOf(source);
                if ((idx != 0) && (idx <= 0 || ('.' != url.charAt(idx - 1) && '/' != url.charAt(idx - 1)))) {
                    continue;
                }
                // The host must end the URL or be followed by '.', '/' or ':'. This stops
                // "msg.source.example.x" from matching, although '.' still lets it through.
                int end = idx + source.length();
                if (end == url.length() || (end < url.length() && ('.' == url.charAt(end) || '/' == url.charAt(end) || ':' == url.charAt(end)))){
                    result = url.replace(source,forward ? item.getValue() : item.getKey());
                    break;
                }
            }
        }
        Log.d("HostManager",url + "===>" + result);
        return result;
    }
}
