/*
 * Serializable holder for the host plugin list info, which is its only state; toString labels the
 * field as lastHostPluginListInfo.
 */
package com.norlelor.video.module.plugincenter.bean;

import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;

import java.io.Serializable;

public class HostPluginInformation implements Serializable
{
    private static final long serialVersionUID = -5104896729862255430L;
    //host插件列表信息
    public PluginListInfo hostPluginListInfo;

    @Override
    public String toString()
    {
        return "HostPluginInformation{" +
                "lastHostPluginListInfo=" + hostPluginListInfo +
                '}';
    }
}
