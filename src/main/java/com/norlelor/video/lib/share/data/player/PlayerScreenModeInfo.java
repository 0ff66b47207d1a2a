/*
 * Carries a page id and a full-screen flag, plus a BEFORE or AFTER type and a flag for a switched
 * video.
 */
package com.norlelor.video.lib.share.data.player;

public class PlayerScreenModeInfo {
    public static enum Type {
        BEFORE, AFTER
    }
    
    public boolean isFullScreen = false;
    public int pageId = -1;
    public Type type;
    public boolean isVideoSwitched = false;
    
    /**
     * The shorter constructors default type to BEFORE and isVideoSwitched to false.
     */
    public PlayerScreenModeInfo(int pageId, boolean isFullScreen){
        this(pageId, isFullScreen, Type.BEFORE);
    }
    
    public PlayerScreenModeInfo(int pageId, boolean isFullScreen, Type type){
        this(pageId, isFullScreen, type, false);
    }
    
    public PlayerScreenModeInfo(int pageId, boolean isFullScreen, Type type, boolean isVideoSwitched){
        this.pageId = pageId;
        this.isFullScreen = isFullScreen;
        this.type = type;
        this.isVideoSwitched = isVideoSwitched;
    }
}
