/*
 * Shared tab layout sizes, converted once from design values through ResourceUtil.getPx when the
 * interface constants are first initialised.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import com.norlelor.video.lib.share.utils.ResourceUtil;

interface TabDimens {
    int tabLayoutWidth = ResourceUtil.getPx(1752);
    int tabPadding = ResourceUtil.getPx(45);
    int tabItemWidth = ResourceUtil.getPx(67);
    int tabItemHeight = ResourceUtil.getPx(37);
    int firstTabLeftOffset = ResourceUtil.getPx(30);
    int tabTextPadding = ResourceUtil.getPx(30);
    int maxImageWidth = ResourceUtil.getPx(300);
}
