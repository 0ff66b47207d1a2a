/*
 * Holds one playing item's video properties in plain public fields that callers read and write
 * directly, with no checks or synchronization. Reset puts every field back to the same value its
 * declaration gives, so a single instance can be reused from one item to the next. Defaults are
 * not uniform: some fields start at 0, some at 1, 2 or 25, and several start at -1.
 */
package com.norvabex.player.mcto;

public class MctoPlayerVideoInfo {
    /** 标志bitstream等信息是否有效 **/
    public boolean valid = false;
    /** 节目id **/
    public String tvid = "";
    /** 专辑id **/
    public String albumid = "";
    /** 码流 **/
    public int bitstream = 2;
    /** 是否有音频流 **/
    public boolean has_audio = false;
    /** 是否有视频流 **/
    public boolean has_video = false;
    /** 是否使用硬解 **/
    public boolean hw_acc = false;
    /** 视频高度 **/
    public int height = 0;
    /** 视频宽度 **/
    public int width = 0;
    /** 帧率 **/
    public int frame_rate = 25;
    /** 丢帧数 **/
    public int dropped_frames = 0;
    /** 平均下载速度 **/
    public int average_speed = 0;
    /** 下载速度 **/
    public int speed = 0;
    /** 音频编码 **/
    public int audio_codec = 0;
    /** 视频编码 **/
    public int video_codec = 0;
    /** 播放正片时间 **/
    public int total_play_time = 0;
    /** 当前影片总的播放时间 **/
    public int total_current_movie_play_time = 0;
    /** 片头时间 **/
    public long title_time = -1;
    /** 片尾开始时间 **/
    public long trailer_time = -1;
    /** 视频维度 **/
    public int dimension_type = 1;
    /** VR标志**/
    public int pano_type = 1;
    /** 实时流判断标志**/
    public int stream_type = 1;
    /** VR渲染类型 **/
    public int vr_render_type = -1;
    /** 扩展信息 **/
    public String extend_info = "";
    /** 视频文件大小**/
    public long video_size = -1;
    /** 音频文件大小**/
    public long audio_size = -1;
    /** 播放的源类型 **/
    public int play_src_type = 0;
    /** 视频封装格式 **/
    public int file_container = 1;
    /** HDR类型 **/
    public int hdr_type = -1;
    /** 版权类型 **/
    public int drm_type = 0;
    /** 阻断类型 **/
    public int blocked_type = 0;

    /**
     * Each assignment here must match the field's declared initializer. A field added above but
     * not added here keeps the previous item's value after a reset. For example, frame_rate
     * returns to 25 and title_time returns to -1, not to 0.
     */
    public void Reset() {
        valid = false;
        tvid = "";
        albumid = "";
        bitstream = 2;
        has_audio = false;
        has_video = false;
        hw_acc = false;
        height = 0;
        width = 0;
        frame_rate = 25;
        dropped_frames = 0;
        average_speed = 0;
        speed = 0;
        video_codec = 0;
        audio_codec = 0;
        total_play_time = 0;
        total_current_movie_play_time = 0;
        title_time = -1;
        trailer_time = -1;
        dimension_type = 1;
        pano_type = 1;
        stream_type = 1;
        vr_render_type = -1;
        // Strings are reset to empty rather than null, so readers of tvid, albumid and extend_info
        // after a reset do not need a null check.
        extend_info = "";
        video_size = -1;
        audio_size = -1;
        play_src_type = 0;
        file_container = 1;
        hdr_type = -1;
        drm_type = 0;
        blocked_type = 0;
    }
}
