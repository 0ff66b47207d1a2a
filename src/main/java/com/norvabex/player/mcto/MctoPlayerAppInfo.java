/*
 * Plain holder grouping a player callback handler, settings, an extension string and an optional
 * data-capture listener, all null or empty by default.
 */
package com.norvabex.player.mcto;

/**
 * 播放器app信息.
 */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler       handler = null;         //播放器回调
    public MctoPlayerSettings       settings = null;        //设置
    public String                   extend_info = "";       //延展信息
    public IMctoPlayerDataListener   data_listener = null;   //截取数据
}
