package com.norvabex.player.mcto;

/**
 *  播放参数.
 */
public class MctoPlayerMovieParams {
    public MctoPlayerMovieSetting   player_movie_setting = null;    //播放器音画设置 null值代表没有设置
    public int      type = 1;                                       //[in] 类型
    public String   tvid = "";                                      //[in] tvid
    public String   vid = "";                                       //[in] 视频id
    public int      cupid_vvid = 0;                                 //[in] cupid vvid
    /**
     * -1 means no start time; Prepare narrows it to int.
     */
    public long     start_time = -1;                                //[in] 开始时间
    public String   filename = "";                                  //[in] 文件名
    public boolean  is_charge = false;                              //[in] 是否付费
    public boolean  is_video_offline = false;                       //[in] 是否离线视频
    public String   vrs_param = "";                                 //[in] vrs接口参数
    public String   vrs_vd_data = "";                               //[in] vd数据
    public String   extend_info = "";                               //[in] 扩展信息
}
