/*
 * Plain holder for an update answer with no constructor of its own, so every field starts null and
 * is set directly; toString shows bundles through the list's own toString.
 */
package com.norlelor.video.plugincenter.download.network.entity;

import com.norlelor.video.module.plugincenter.bean.download.PluginBundle;

import java.util.List;

public class PluginUpdateResult {

    public String uuid;
    public String version;
    public String upTip;
    public String response;
    public List<PluginBundle> bundles;

    public String toString() {
        return "PluginUpdateResult{uuid=\'" + this.uuid + '\'' + ", version=\'" + this.version + '\'' + ", upTip=\'" + this.upTip + '\'' + ", response=\'" + this.response + '\'' + ", bundles=" + this.bundles + '}';
    }
}
