/*
 * Holds the UI script reference for an interactive block: script id, script file name, parameter
 * file name and a parameter string, plus an optional parsed parameter object.
 * InteractInteractiveBlockData.parser fills the four strings but does not set the parameter
 * object, which stays null until setInteractUIInfoParam is called.
 */
package com.norlelor.video.player.feature.interact.model.bean.interactiveblock;

public class InteractUIInfo {
    
    // lua的id
    private String mLuaid;
    // lua文件名
    private String mUIFile;
    // lua脚本参数文件名
    private String mParaFile;
    // 要传给lua的参数
    private String mLuaPara;
    // UIInfoParam
    private InteractUIInfoParam mInteractUIInfoParam = null;
    
    public InteractUIInfo() {
    }
    
    public String getLuaid() {
        return mLuaid;
    }

    public String getLuaFile() {
        return mUIFile;
    }

    public String getParaFile() {
        return mParaFile;
    }

    public String getLuaPara() {
        return mLuaPara;
    }

    public void setLuaid(String luaid) {
        mLuaid = luaid;
    }

    public void setLuaFile(String luaFile) {
        // The file name handed in as luaFile is stored in mUIFile and read back by getLuaFile.
        mUIFile = luaFile;
    }

    public void setParaFile(String paraFile) {
        mParaFile = paraFile;
    }

    public void setLuaPara(String luaPara) {
        mLuaPara = luaPara;
    }
    
    public InteractUIInfoParam getInteractUIInfoParam() {
        return mInteractUIInfoParam;
    }

    public void setInteractUIInfoParam(final InteractUIInfoParam param) {
        mInteractUIInfoParam = param;

    }
}
