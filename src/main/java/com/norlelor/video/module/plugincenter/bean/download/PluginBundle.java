package com.norlelor.video.module.plugincenter.bean.download;

import java.util.List;

/**
 * One plugin of the server's plugin update list ("bundles").
 */
public class PluginBundle {
    public int action;
    public String uri;
    public String pkg;
    public String icon;
    public String version;
    public String option;
    public String md5;
    public String url;
    public PluginPlatmodel platModel;
    public PluginPlatmodel chipVer;
    public PluginPlatmodel osVer;
    public PluginPlatmodel mac;
    public List<PluginDependency> dependencies;

    @Override
    public String toString() {
        return "PluginBundle{pkg='" + pkg + "', version='" + version + "', url='" + url + "', action=" + action + '}';
    }
}
