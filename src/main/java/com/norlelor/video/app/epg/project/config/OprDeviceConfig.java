/*
 * Reports USB storage as available only when the fixed mount point /mnt/sda exists, overriding the
 * DeviceConfigBase method.
 */
package com.norlelor.video.app.epg.project.config;

import com.norlelor.video.widget.util.LogUtils;

import java.io.File;

public class OprDeviceConfig extends DeviceConfigBase
{
    @Override
    public boolean isUsbDeviceAvailable()
    {
        File usbDir = new File("/mnt/sda");
        if(usbDir.exists())
        {
            LogUtils.i("OprDeviceConfig", "usb exsit ");
            return true;
        }

        return false;
    }

}
