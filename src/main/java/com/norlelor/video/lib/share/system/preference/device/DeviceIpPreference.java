/*
 * Stores a public IP string under one key of the "about_setting_device" preference and reads it
 * back, opening a new AppPreference on each call. When the stored value is missing or empty, the
 * read returns the runtime device IP instead.
 */
package com.norlelor.video.lib.share.system.preference.device;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * ip工具类
 */
public class DeviceIpPreference {
    private static String prefName = "about_setting_device";
    private static String publicIpKey = "save_public_ip";
    
	//获取外网ip，未保存时取设备ip
    public static String getPublicIp(Context context)
    {
        AppPreference pref = new AppPreference(context, prefName);
        
        String ip = pref.get(publicIpKey, "");
        
        if (StringUtils.isEmpty(ip))
        {
            ip = AppRuntimeEnv.get().getDeviceIp();
        }
        return ip;
    }
    
    //保存外网ip
    public static void savePublicIp(Context context, String ip)
    {
        AppPreference pref = new AppPreference(context, prefName);
        
        // Saving an empty string makes later getPublicIp calls fall back to the device IP again.
        pref.save(publicIpKey, ip);
    }
}
