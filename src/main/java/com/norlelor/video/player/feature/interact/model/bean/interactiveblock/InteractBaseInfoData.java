/*
 * Holds the header of an interaction protocol file as five strings: player type, protocol version,
 * interaction mode, file name and whole-file version. It has no parsing of its own. Each field
 * stays null until its setter runs, and the getters return exactly what was set.
 * InteractUIInfoParam keeps one of these as its base information.
 */
package com.norlelor.video.player.feature.interact.model.bean.interactiveblock;

public class InteractBaseInfoData {
    // 插入式互动节点
    public static final String INTERACT_MODE_INSERT = "0";
    // 分支式互动节点
    public static final String INTERACT_MODE_BRANCH = "1";

    /*protocol version data base information*/
    // 播放器类型
    private String mPlayerType;
    // 协议版本
    private String mProtocalVersion;
    // 协议文件业务类型'0'->剧内互动
    private String mInteractMode;
    // 协议文件名{channelid}_{albunmid}_{tvid}.js
    private String mFileName;
    /*协议文件版本，表示整个协议文件的版本*/
    private String mFileVersion;

    public InteractBaseInfoData() {
    }

    public String getPlayerType() {
        return mPlayerType;
    }

    public void setPlayerType(String playerType) {
        mPlayerType = playerType;
    }

    public String getProtocalVersion() {
        return mProtocalVersion;
    }

    public void setProtocalVersion(String protocalVersion) {
        mProtocalVersion = protocalVersion;
    }

    public String getInteractMode() {
        return mInteractMode;
    }

    /**
     * Stores the mode string as given, with no check against INTERACT_MODE_INSERT ("0") or
     * INTERACT_MODE_BRANCH ("1").
     */
    public void setInteractMode(String interactMode) {
        mInteractMode = interactMode;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileVersion() {
        return mFileVersion;
    }

    public void setFileVersion(String fileVersion) {
        mFileVersion = fileVersion;
    }
}
