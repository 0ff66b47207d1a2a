/*
 * Holds P2P configuration: a platform code defaulting to MctoPlayerPlatform.P_GPhone, a type,
 * cache limits, a device id and an extension string. max_cache_file_size is a long while
 * max_cache_size is an int.
 */
package com.norvabex.player.mcto;

/**
 * 播放器P2P参数.配置P2P设置时的参数信息.
 */
public class MctoPlayerP2PParams {
    public int      platform = MctoPlayerPlatform.P_GPhone;         //[in]端类型
    public String   platform_code = "";                             //[in]platform_code
    public int      type = 0;                                       //[in]类型
    public int      max_cache_size = 0;                             //[in]最大缓存大小
    public long     max_cache_file_size = 0;                        //[in]最大文件缓存
    public String   device_id = "";                                 //[in]device_id
    public String   extend_info = "";                               //[in]extend_info
}
