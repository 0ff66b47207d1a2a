/*
 * Plain holder for what a message dialog needs: an image URL, a display name, a style number, a
 * list of contents and a cancel delay. The constructor sets all of them, but every field stays
 * public and mutable.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

public class MsgDialogParams {
    public List<IMsgContent> contents;
    public long delayCancelTime;
    public String imgUrl;
    public String showName;
    public int style;

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * contents.
     */
    public MsgDialogParams(String imgUrl, String showName, int style, List<IMsgContent> contents, long delayCancelTime) {
        this.imgUrl = imgUrl;
        this.showName = showName;
        this.style = style;
        this.contents = contents;
        this.delayCancelTime = delayCancelTime;
    }

    /**
     * Labels the delay as mDelayCancelTime and appends contents.size from ListUtils.getCount, so
     * the list appears both in full and by its size.
     */
    public String toString() {
        return "MsgDialogParams{imgUrl='" + this.imgUrl + '\'' + ", showName='" + this.showName + '\'' + ", style=" + this.style + ", contents=" + this.contents + ", mDelayCancelTime=" + this.delayCancelTime + ", contents.size=" + ListUtils.getCount(this.contents) + '}';
    }
}
