package com.norlelor.sdk.player;

/**
 * Config provider.
 */
public interface IConfigProvider {
    /**
     * Get string by a key.
     * 
     * @param key string key
     * @return string
     */
    public String getString(String key);

    /**
     * Get boolean by a key.
     * 
     * @param key boolean key
     * @return boolean
     */
    public boolean getBoolean(String key);
    
    /**
     * Get int by a key.
     * 
     * @param key int key
     * @return int
     */
    public int getInt(String key);

    /**
     * Keys for configuration.
     *
     */
    public class Keys {
        /** PlayerAdaptation key. */
        public static final String kKeyPlayerAdaptationProfile = "player_adaptation_profile";
        /** The key of surface format */
        public static final String kKeySurfaceFortmat = "surfaceFormat";
        /** The switch key to support animation */
        public static final String kKeySupportAnimation = "supportAnimation";
        /** The switch key to small screen playback */
        public final static String kKeySupportSmallWindow = "smallWindow";
        /** The switch key to change the size of surface view */
        public final static String kKeySetFixedSize = "setFixedSize";
        /**
         * Key to configure setting in develop mode.
         */
        public static final String kKeyDevelopMode = "develop_mode";
        /**
         * Key to configure HCDN.
         */
        public static final String kKeyOpenHcdn = "open_hcdn";
        /**
         * Media profile key.
         */
        public static final String kKeyMediaProfile = "media_profile";
        /**
         * Key for forcing video size mode.
         */
        public static final String kKeyForceVideoSizeMode = "force_video_size_mode";
        /**
         * Key to show the player lab item.
         */
        public static final String kKeyShowPlayerLabItem = "show_player_lab_item";
        /**
         * final string params--"support_multi_audio_track"
         */
        public final static String kKeySupportMultiAudio = "support_multi_audio_track";
        /**
         * use sound pool
         */
        public final static String kKeySupportSoundPool = "support_sound_pool";

        /**
         * support cache hot movie
         */
        public final static String kKeySupportCacheHotMovie = "support_cache_hot_movie";

        /**
         * support mp4
         */
        public final static String kKeySupportMp4 = "support_mp4";

        /**
         * support set media player audio volume
         */
        public final static String kKeySupportMediaPlayerSetVolume = "support_mediaplayer_set_volume";

        /**
         * open plug-in io balance
         */
        public final static String kKeyOpenPluginIOBalance = "open_plugin_io_balance";
        /**
         * seek preview
         */
        public final static String kKeySeekPreview = "seek_preview";
        /**
         * final string params--"need_filter_discontinuty"
         */
        public final static String kKeyFilterDiscontinuty = "need_filter_discontinuty";
        
        /**
         * final string params--"last_ts_seekable"
         */
        public final static String kKeyLastTsSeekable = "last_ts_seekable";

        /**
         * player type configuration
         */
        public final static String kKeyPlayerTypeConfig = "player_type_config";
        /**
         * puma debug settings
         */
        public final static String kKey_Puma_Debug_Settings = "puma_debug_settings";
        
        /**
         * key for switch not release player.
         */
        public final static String kKeyDisableNotReleasePlayerWhenStop = "disable_not_release_player_when_stop";
        
        /**
         * final string params--"play_inspect_methods"
         */
        public final static String kKeyPlayInspectMethod = "play_inspect_methods";
        /**
         * final string params--"disableGifForCarousel"
         */
        public final static String kKeyDisableGifForCarousel = "disableGifForCarousel";
        /**
         * final string params--"disableGifForDetailPage"
         */
        public final static String kKeyDisableGifForDetailPage = "disableGifForDetailPage";
        /**
         * final string params--"pause_before_seek"
         */
        public final static String kKeyPauseBeforeSeek = "pause_before_seek";
        /**
         * final string params--"seek_before_start"
         */
        public final static String kKeySupportSeekBeforeStart = "seek_before_start";
        
        /**
         * final string params--"preview_all_split"
         */
        public final static String kKeyPreviewAllSplit = "preview_all_split";
        
        /**
         * final string params--"uniplayer_data_config_json"
         */
        public final static String kKeyUniPlayerDataConfig = "uniplayer_data_config_json";
        
        /** disable dynamic play vod preload switch */
        public final static String kKeyDisableDynamicVodPlayPreload = "disable_dynamic_play_vod_preload";
        
        /** play vod preload switch */
        public final static String kKeyEnableVodPlayPreload = "enable_play_vod_preload";
        
        /** Disable play vod preload switch */
        public final static String kKeyDisableVodPlayPreload = "disable_play_vod_preload";

        /** Enable startup player switch */
        public final static String kKeyEnableStartupPlayer = "enable_startup_player";
        
        /** Error config info */
        public final static String kKeyErrorConfigInfo = "error_config_info";
        
        /** update surface view after start */
        public final static String kKeyUpdateSurfaceviewAfterStart = "update_surfaceview_after_start";
        
        /**
         * Key of getting the start player from player debug page 
       */
         public static final String kKeyStartPlayerFromDebugPage = "start_player_from_debug_page";
         
        /**
         * use fd for local playback switch
         */
        public final static String kKeyUseFdForLocalPlayback = "use_fd_local_playback";
        
        /**
         * disable java async player switch
         */
        public final static String kKeyDisableJavaAsyncPlayer = "disable_java_async_player";

        /**
         * enable reset surface
         */
        public final static String kKeyEnableResetSurface = "enable_reset_surface";
        
        /** Enable TextureView switch */
        public final static String kKeyEnableTextureView = "enable_textureview";
        
        /** Focus preload switch */
        public static final String kKeyEnableFocusPreLoad = "enable_focus_preload";
        
        /** Focus preload use useract pb enable switch */
        public static final String kKeyEnableFocusPreLoadUseractPb = "enable_focus_preload_useract_pb";
        
        /** multi process switch */
        public final static String kKeyMultiProcessSwitch = "multi_process_switch";
        
        /** Focus preload delay time */
        public final static String kKeyFocusPreloadDelay = "focus_preload_delay";
        
        /** Log level switch*/
        public final static String kKeyLogLevel = "log_level";
        
        /** Current position correct duration*/
        public final static String kKeyCurrentPositionCorrectDuration = "current_position_correct_duration";

        /** Enable logcat switch */
        public static final String kKeyEnableLogcat = "enable_logcat";
        
        /** Switch to disable hcdn multi process */
        public static final String kKeyDisableHcdnMultiProc = "disable_hcdn_multi_proc";
        
        /** Switch to get isDetailPlayerRemoveFetchAlbumInfo */
        public static final String kKeyIsDetailPlayerRemoveFetchAlbumInfo = "is_detail_player_remove_fetch_album_info";

        /** Players capability config */
        public static final String kKeyPlayersCapability = "players_capability";

        /** Hcdn clean enabled switch */
        public static final String kKeyHcdnCleanEnabled = "hcdn_clean_enabled";
        
        /**
         * The last keys have no doc comments. Each one's string value is the lookup name passed to
         * getString, getBoolean or getInt.
         */
        public final static String kKeyHevcBgDetectionConfig = "hevc_bg_detection_config";
        
        /**
         * The key name says it holds ad cache parameters. The format of its value is decided by
         * whoever reads it.
         */
        public final static String kKeyAdCacheParams = "ad_cache_params";
        
        public final static String kKeyDanmakuRowsSupport = "danmaku_rows_support";
        
        public final static String kKeyEnableVideoChangeLoading = "enable_video_change_loading";
        
        public final static String kKeyEnableInspectH265 = "enable_inspect_h265";
    }
}
