/*
 * Startup parameters for the player: identity fields such as business user, platform, device, app
 * version and the p1 and p2 ids, logging switches and paths, configuration and data directories, a
 * memory ceiling and an extension string. Every field starts empty, zero or false, so unset values
 * reach the consumer as those defaults.
 */
package com.norvabex.player.mcto;

/**
 * 播放器启动参数.
 */
public class MctoPlayerParams {
    public String   business_user = "";                             // 商业版使用者
    /**
     * The default 0 matches none of the MctoPlayerPlatform constants.
     */
    public int      platform = 0;                                   // 使用平台
    public String   platform_code = "";                             // platform_code
    public boolean  print_in_console = false;                       // 是否打印日志在控制台
    public String   log_path_file = "";                             // 日志文件路径
    public String   config_root_directory = "";                     // 播放器配置(config)目录路径
    public String   data_root_directory = "";                       // 播放器数据目录路径
    public String   module_path_json = "";                          // module_path.json路径
    public String   global_domain = "";

    public int      max_memory_size = 0;                            // 播放器最大内存限制
    public String   app_version = "";                               // app版本
    public String   device_id = "";                                 // 设备ID
    public int      p1_id = 0;                                      // p1
    public int      p2_id = 0;                                      // p2
    public String   extend_info = "";
}
