/*
 * Holds one gallery item's display state and data: background and start/end margins resolved from
 * resources when the instance is created, aspect ratio, title, and a selection flag that click
 * handling rewrites. It also carries its index, source item model, album and plugin name.
 */
package com.norlelor.video.lib.share.knowledge;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 展开后图集里每一项相关信息
 *
 */
public class KnowledgeItem {

    /**
     * 背景资源
     */
    public int backgroundRes = R.drawable.share_knowledge_item_bg;

    /**
     * 左间距
     */
    public int marginStart = ResourceUtil.getDimen(R.dimen.dimen_47dp);
    /**
     * 右间距
     */
    public int marginEnd = ResourceUtil.getDimen(R.dimen.dimen_24dp);
    /**
     * 长宽比
     */
    public float ratio;
    /**
     * 标题
     */
    public String title;
    /**
     * 是否选中状态
     */
    public boolean selected = false;
    /**
     * 原始数据
     */
    public ItemInfoModel itemInfo;

    public int index;

    public Album album;

    /**
     * The plugin that shows the album block.
     */
    public String pluginName;
}
