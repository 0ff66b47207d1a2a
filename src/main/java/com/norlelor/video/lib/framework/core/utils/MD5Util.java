package com.norlelor.video.lib.framework.core.utils;

/**
 * md5 of strings and files: the same helper as com.norlelor.video.plugincenter.download.utils.MD5Util,
 * which this name joins.
 */
public class MD5Util extends com.norlelor.video.plugincenter.download.utils.MD5Util {
}
