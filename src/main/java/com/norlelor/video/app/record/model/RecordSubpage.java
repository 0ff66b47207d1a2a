/*
 * Plain holder pairing a foot-left refresh page with its page id, tag name, block name and tag
 * rseat strings, all public and mutable.
 */
package com.norlelor.video.app.record.model;

import com.norlelor.video.app.record.IFootEnum;

public class RecordSubpage {
    public IFootEnum.FootLeftRefreshPage parent;
    public String pageId;
    public String tagName;
    public String blockName;
    public String tagRseat;

    /**
     * Leaves every field null for callers to assign directly.
     */
    public RecordSubpage() {
    }

    public RecordSubpage(IFootEnum.FootLeftRefreshPage parent, String pageId, String tagName, String blockName, String tagRseat) {
        this.parent = parent;
        this.pageId = pageId;
        this.tagName = tagName;
        this.blockName = blockName;
        this.tagRseat = tagRseat;
    }
}
