/*
 * Serializable holder for a type, a list of values, and minimum and maximum version strings, with
 * no behavior of its own.
 */
package com.norlelor.video.module.plugincenter.bean.download;

import java.io.Serializable;
import java.util.List;

public class PluginPlatmodel implements Serializable {

    private static final long serialVersionUID = -9183625900087414513L;

    public List<String> vals;

    public String minVer;

    public String type;

    public String maxVer;
}
