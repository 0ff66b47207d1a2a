/*
 * Reads HCDN-related debug settings from a lazily created singleton over the CacheStore group
 * debug_hcdn_setting and converts each stored position into a state number. Every int getter first
 * checks key presence and returns -1 when nothing is stored, then switches on the stored int;
 * unknown values are logged and also yield -1. toJsonString calls all the getters and packs their
 * results, plus one raw string, under fixed JSON keys, so every key appears in the output even
 * when its setting is unset.
 */
package com.norlelor.video.app.player.utils.cache;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class PlayerInfoProvider {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static PlayerInfoProvider instance = null;
    private CacheStore cacheStore = null;

    private PlayerInfoProvider() {
        this.cacheStore = new CacheStore("debug_hcdn_setting");
    }

    public static PlayerInfoProvider getInstance() {
        if(instance == null) {
            instance = new PlayerInfoProvider();
        }
        return instance;
    }

    /**
     * The id picks which ability key to read. Mapping: POS_ON (1) gives 1, POS_OFF (2) gives 0,
     * POS_DEF (0) gives -1; for example a stored 2 returns 0, while a stored 7 is logged and
     * returns the initial -1.
     */
    public int getHcdnAbilityState(int id) {
        if(!cacheStore.hasResource(id)) {
            return -1;
        }

        int pos = cacheStore.getIntResource(id, -1);
        int state = -1;
        switch (pos) {
            case POS_ON:
                state = 1;
                break;

            case POS_OFF:
                state = 0;
                break;

            case POS_DEF:
                state = -1;
                break;

            default:
                LogUtils.d("HcdnAdvanceSettingCache", "why am i came here, pos=" + pos);
                break;
        }
        return state;
    }

    /**
     * Same presence check and position mapping as getHcdnAbilityState, fixed to the
     * sp_hcdnls_range key.
     */
    public int getHcdnLocalServerSupportRange() {
        if(!cacheStore.hasResource(R.id.sp_hcdnls_range)) {
            return -1;
        }

        int pos = cacheStore.getIntResource(R.id.sp_hcdnls_range, -1);
        int state = -1;
        switch (pos) {
            case POS_ON:
                state = 1;
                break;

            case POS_OFF:
                state = 0;
                break;

            case POS_DEF:
                state = -1;
                break;

            default:
                LogUtils.d("HcdnAdvanceSettingCache", "(getHcdnLocalserverSupportRange)why am i came here, pos=" + pos);
                break;
        }
        return state;
    }

    /**
     * Same mapping as getHcdnAbilityState, applied to the sp_hcdn_usedisk key.
     */
    public int getHcdnUseDisk() {
        if(!cacheStore.hasResource(R.id.sp_hcdn_usedisk)) {
            return -1;
        }

        int pos = cacheStore.getIntResource(R.id.sp_hcdn_usedisk, -1);
        int state = -1;
        switch (pos) {
            case POS_ON:
                state = 1;
                break;

            case POS_OFF:
                state = 0;
                break;

            case POS_DEF:
                state = -1;
                break;

            default:
                LogUtils.d("HcdnAdvanceSettingCache", "(getHcdnUseDisk)why am i came here, pos=" + pos);
                break;
        }
        return state;
    }

    /**
     * The on/off mapping is reversed here: POS_ON gives 0 and POS_OFF gives 1, so a stored 1
     * returns 0; POS_DEF and unknown values still give -1.
     */
    public int getLimitHcdnCpuLevel() {
        if(!cacheStore.hasResource(R.id.sp_hcdn_cpulimit)) {
            return -1;
        }

        int pos = cacheStore.getIntResource(R.id.sp_hcdn_cpulimit, -1);
        int state = -1;
        switch (pos) {
            case POS_ON:
                state = 0;
                break;

            case POS_OFF:
                state = 1;
                break;

            case POS_DEF:
                state = -1;
                break;

            default:
                LogUtils.d("HcdnAdvanceSettingCache", "(getLimitHcdnCpuLevel)why am i came here, pos=" + pos);
                break;
        }
        return state;
    }

    /**
     * Positions 1 to 5 are shifted down by one to levels 0 to 4, for example a stored 3 returns 2;
     * POS_DEF, 6 or any other value gives -1.
     */
    public int getLimitHcdnMemoryLevel() {
        if(!cacheStore.hasResource(R.id.sp_hcdn_memlevel)) {
            return -1;
        }

        int pos = cacheStore.getIntResource(R.id.sp_hcdn_memlevel, -1);
        int state = -1;
        switch (pos) {
            case POS_DEF:
                state = -1;
                break;

            case 1:
                state = 0;
                break;

            case 2:
                state = 1;
                break;

            case 3:
                state = 2;
                break;

            case 4:
                state = 3;
                break;

            case 5:
                state = 4;
                break;

            default:
                LogUtils.d("HcdnAdvanceSettingCache", "(getLimitHcdnMemoryLevel)why am i came here, pos=" + pos);
                break;
        }
        return state;
    }

    public CacheStore getCacheStore() {
        return this.cacheStore;
    }

    /**
     * Returns the stored string, or an empty string when the key holds no value.
     */
    private String getStringResourceOrEmpty(int id) {
        if(!cacheStore.hasResource(id)) {
            return "";
        }
        return cacheStore.getStringResource(id, "");
    }

    /**
     * Output key names do not always echo the resource id read: key_i_hcdn_ability_flv2ts reads
     * sp_hcdnability_flv2hls, and the two multiaudio keys read the dolby video and dolby audio
     * ids.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        object.put("key_i_limit_cpu_level", getLimitHcdnCpuLevel());
        object.put("key_i_limit_mem_level", getLimitHcdnMemoryLevel());
        object.put("key_i_hcdn_use_disk", getHcdnUseDisk());
        object.put("key_i_hcdnls_support_range", getHcdnLocalServerSupportRange());
        object.put("key_i_hcdn_ability_264ts", getHcdnAbilityState(R.id.sp_hcdnability_264ts));
        object.put("key_i_hcdn_ability_265", getHcdnAbilityState(R.id.sp_hcdnability_265));
        object.put("key_i_hcdn_ability_flv2ts", getHcdnAbilityState(R.id.sp_hcdnability_flv2hls));
        object.put("key_i_hcdn_ability_multiaudio_video", getHcdnAbilityState(R.id.sp_hcdnability_dolby_video));
        object.put("key_i_hcdn_ability_multiaudio_audio", getHcdnAbilityState(R.id.sp_hcdnability_dolby_audio));
        object.put("key_i_hcdn_ability_preview", getHcdnAbilityState(R.id.sp_hcdnability_preview));
        object.put("key_i_hcdn_ability_ad_ts", getHcdnAbilityState(R.id.sp_hcdnability_adts));
        object.put("key_i_hcdn_ability_ad_flv", getHcdnAbilityState(R.id.sp_hcdnability_adf4v));
        object.put("key_i_hcdn_ability_drm_watermark", getHcdnAbilityState(R.id.sp_hcdnability_drm_watermark));
        object.put("key_i_hcdn_ability_drm_nowatermark", getHcdnAbilityState(R.id.sp_hcdnability_drm_non_watermark));
        object.put("key_i_hcdn_ability_nodrm_watermark", getHcdnAbilityState(R.id.sp_hcdnability_non_drm_watermark));
        object.put("key_i_hcdn_ability_live", getHcdnAbilityState(R.id.sp_hcdnability_live));
        object.put("key_s_hcdnls_json_params", getStringResourceOrEmpty(R.id.et_hcdnls_json_param));

        String jsonString = object.toString();
        LogUtils.d("HcdnAdvanceSettingCache", "toJsonString(), return " + jsonString);
        return jsonString;
    }

    /**
     * Stored position codes used as case labels in the switches above; being static final
     * constants, they are valid labels even though declared after the methods.
     */
    private final static int POS_DEF = 0;
    private final static int POS_ON = 1;
    private final static int POS_OFF = 2;
}
