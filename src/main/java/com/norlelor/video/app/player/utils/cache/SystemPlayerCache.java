package com.norlelor.video.app.player.utils.cache;

import com.sccngitv.rzd.R;

public class SystemPlayerCache extends CapabilityOptions {
    private static SystemPlayerCache instance;

    public SystemPlayerCache() {
        // Hands fixed names, a string resource and a layout resource to CapabilityOptions, which
        // provides getCacheStore.
        super("system_cache", "system_options", R.string.system_player, R.layout.layout_system_player_adapter_options);
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static SystemPlayerCache getInstance() {
        if (instance == null) {
            instance = new SystemPlayerCache();
        }

        return instance;
    }

    /**
     * True once any value is stored, even 0, so callers can tell an explicit setting from the
     * default.
     */
    public boolean hasSetFixedSize() {
        return this.getCacheStore().hasResource(R.id.sp_set_fixed_size);
    }

    public boolean hasLocalServerType() {
        return this.getCacheStore().hasResource(R.id.sp_localserver_type);
    }

    public boolean hasPauseBeforeSeek() {
        return this.getCacheStore().hasResource(R.id.sp_pause_before_seek);
    }

    public boolean hasPermitSeekBeforeStart() {
        return this.getCacheStore().hasResource(R.id.sp_permit_seek_before_start);
    }

    public boolean hasDoStartAfterSeekComplete() {
        return this.getCacheStore().hasResource(R.id.sp_do_start_after_seek_complete);
    }

    public boolean hasResetInsteadStop() {
        return this.getCacheStore().hasResource(R.id.sp_reset_instead_stop);
    }

    public boolean hasSupportSurfaceFormat() {
        return this.getCacheStore().hasResource(R.id.sp_support_surface_format);
    }

    public boolean hasSupportFilterDiscontinuity() {
        return this.getCacheStore().hasResource(R.id.sp_support_filter_discontinuty);
    }

    public boolean hasUniplayerConfigDolby() {
        return this.getCacheStore().hasResource(R.id.sp_uniplayerdata_config_dolby);
    }

    public boolean hasUniplayerConfigAd() {
        return this.getCacheStore().hasResource(R.id.sp_uniplayerdata_config_ad);
    }

    public boolean hasUpdateSurfaceviewAfterStart() {
        return this.getCacheStore().hasResource(R.id.sp_update_surfaceview_after_start);
    }

    public int getSurfaceSizeMode() {
        // Only a stored 1 yields 101; 0, a missing entry or any other value yields 100.
        return this.getCacheStore().getIntResource(R.id.sp_set_fixed_size, 0) == 1 ? 101 : 100;
    }

    /**
     * Types 1, 2 and 3 are mutually exclusive; a stored 0 or a missing entry makes all three
     * false.
     */
    public boolean isLocalServerType1() {
        return this.getCacheStore().getIntResource(R.id.sp_localserver_type, 0) == 1;
    }

    public boolean isLocalServerType2() {
        return this.getCacheStore().getIntResource(R.id.sp_localserver_type, 0) == 2;
    }

    public boolean isLocalServerType3() {
        return this.getCacheStore().getIntResource(R.id.sp_localserver_type, 0) == 3;
    }

    public boolean isPauseBeforeSeek() {
        return 1 == this.getCacheStore().getIntResource(R.id.sp_pause_before_seek, 0);
    }

    public boolean isPermitSeekBeforeStart() {
        // Inverted compared with the other flags: seeking before start is permitted unless the
        // stored value is exactly 1, so a missing entry returns true.
        return this.getCacheStore().getIntResource(R.id.sp_permit_seek_before_start, 0) != 1;
    }

    public boolean isDoStartAfterSeekComplete() {
        return 1 == this.getCacheStore().getIntResource(R.id.sp_do_start_after_seek_complete, 0);
    }

    public boolean isResetInsteadStop() {
        return 1 == this.getCacheStore().getIntResource(R.id.sp_reset_instead_stop, 0);
    }

    public boolean isSupportFilterDiscontinuity() {
        return 1 == this.getCacheStore().getIntResource(R.id.sp_support_filter_discontinuty, 0);
    }

    public int getSurfaceFormat() {
        // Collapses the stored value to 1 or 0, so a stored 2 yields 0.
        return 1 == this.getCacheStore().getIntResource(R.id.sp_support_surface_format, 0) ? 1 : 0;
    }

    public boolean isUniplayerDolbyEnabled() {
        // Like the ad flag below, only a stored 1 enables this; any other value or a missing entry
        // reads as disabled.
        return 1 == this.getCacheStore().getIntResource(R.id.sp_uniplayerdata_config_dolby, 0);
    }

    public boolean isUniplayerAdEnabled() {
        return 1 == this.getCacheStore().getIntResource(R.id.sp_uniplayerdata_config_ad, 0);
    }

    public boolean isUpdateSurfaceviewAfterStart() {
        // An unset entry reads as false, the same as an explicit 0.
        return 1 == this.getCacheStore().getIntResource(R.id.sp_update_surfaceview_after_start, 0);
    }
}
