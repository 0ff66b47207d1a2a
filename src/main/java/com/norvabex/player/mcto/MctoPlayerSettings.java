package com.norvabex.player.mcto;

/**
 * 基础配置.
 */
public class MctoPlayerSettings {
    public int      preload_offset_endtime = 30*1000;   //预加载时长 单位ms 默认30s
    public boolean  skip_titles = false;                //是否跳过片头 默认false
    public boolean  skip_trailer = false;               //是否跳过片尾 默认false
    public boolean  mute = false;                       //是否静音
    public boolean  adaptive_bitstream = false;         //是否自动升降码率
    /**
     * bs_lowest and bs_highest are bitstream codes, not ordered numbers.
     */
    public int      bs_lowest = 96;                     //自适应最低码率
    public int      bs_highest = 2;                     //自适应最高码率
    public int      scale = 0;
    public int      subtitle_lang = 0;                  //字幕语言
    public int      subtitle_render = 0;                //字幕渲染方式
    public String   decoder_type = "";                  //解码方式
    public String   extend_info = "";                   //扩展字段
}
