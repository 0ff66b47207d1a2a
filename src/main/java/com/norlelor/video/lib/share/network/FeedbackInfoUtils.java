/*
 * Builds one feedback text from the client version, MAC address, device IP and DNS. Each value is
 * put into its own localized format string, and the parts are joined in that order. Newlines are
 * added only between parts, so the text has no trailing newline.
 */
package com.norlelor.video.lib.share.network;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.sccngitv.rzd.R;

/**
 * 描述：生成反馈信息
 */

public class FeedbackInfoUtils
{

    public static String getFeedbackInfo(Context context)
    {
       String version = AppClientUtils.getClientVersion();
        String mac = DeviceUtils.getMacAddr();
        String ip = AppRuntimeEnv.get().getDeviceIp();
        String DNS = DeviceUtils.getDNS();
        //处理换行
        version = version + "\n";
        // The MAC part always ends with a newline because the IP part always follows it.
        mac = mac + "\n";
        String versionres;
        String macres;
        String ipres;
        String DNSres;
        versionres = String.format(context.getString(R.string.feed_back_version),version);
        macres = String.format(context.getString(R.string.feed_back_mac),mac);
        // With no DNS, the IP part is the last line and gets no trailing newline. The DNS slot
        // then takes the DNS value as it is instead of a formatted string.
        if(StringUtils.isEmpty(DNS))
        {
            ipres = String.format(context.getString(R.string.feed_back_ip),ip);
            DNSres = DNS;
        }
        else
        {
            // The newline is added only here, because a DNS line follows.
            ip = ip +"\n";
            ipres = String.format(context.getString(R.string.feed_back_ip),ip);
            DNSres = String.format(context.getString(R.string.feed_back_dns),DNS);
        }


        return versionres+macres+ipres+DNSres;

    }
}
