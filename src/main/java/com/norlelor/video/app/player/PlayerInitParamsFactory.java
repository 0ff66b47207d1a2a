/*
 * Builds the SDK init Parameter for one source type, a set of flags and sizes read by the player
 * when it is created. Most ad, watermark and interaction flags come from comparing sourceType
 * against fixed groups of types and from DataUtils.isVipSource. PlayerDynamicConfig supplies the
 * ad guide and webview values. Fixed-size and preload settings come from PlayerSdkManager's config
 * provider when one is set, and from the stored PlayerConfig otherwise.
 */
package com.norlelor.video.app.player;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.prefs.PlayerConfig;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.PlayerDynamicConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.sdk.player.SourceType;

public class PlayerInitParamsFactory {
    private static final String TAG = "PlayerInitParamsFactory";

    public static Parameter createInitParams(SourceType sourceType) {
        LogUtils.i(TAG, "createPlayerInitParams type=", sourceType);
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_is_startup_ad", sourceType == SourceType.STARTUP_AD);
        if (sourceType == SourceType.VOD || sourceType == SourceType.PUSH_VOD) {
            parameter.setBoolean("b_interact_video", true);
        }
        // If BundleUtils does not treat this type as focused preview scale, the branch below
        // overwrites this mode with the provider's or PlayerConfig's value.
        if (sourceType == SourceType.FOCUSED_PREVIEW_SCALE) {
            parameter.setInt32("i_force_video_size_mode", 200);
        }
        parameter.setBoolean("b_ad_show_countdown", true);
        // The purchase tip is on for every type except carousel, startup ad and VIP sources; for
        // example VOD gives true and CAROUSEL gives false.
        if (sourceType != SourceType.CAROUSEL && sourceType != SourceType.STARTUP_AD && !DataUtils.isVipSource(sourceType)) {
            parameter.setBoolean("b_ad_show_purchase_tip", true);
        } else {
            parameter.setBoolean("b_ad_show_purchase_tip", false);
        }
        if (DataUtils.isVipSource(sourceType)) {
            parameter.setBoolean("b_ad_show_jump_hint", false);
        } else {
            parameter.setBoolean("b_ad_show_jump_hint", true);
        }
        // The watermark is off only for these six types and on for every other type, including VOD
        // and PUSH_VOD.
        if (sourceType != SourceType.AIWATCH && sourceType != SourceType.CAROUSEL && sourceType != SourceType.LIVE && sourceType != SourceType.STARTUP_AD && sourceType != SourceType.PUSH_DLNA && sourceType != SourceType.BACKGROUND_CARD) {
            parameter.setBoolean("f_show_water_mark", true);
        } else {
            parameter.setBoolean("f_show_water_mark", false);
        }
        parameter.setBoolean("b_ad_open_vip_guide", PlayerDynamicConfig.isOpenAdVipGuide());
        parameter.setString("s_ad_webview_json", PlayerDynamicConfig.getWebJsonParams());
        parameter.setBoolean("b_ad_original_ad_seek", PlayerDynamicConfig.isOriginalAdSeekEnabled2());
        IConfigProvider configProvider = PlayerSdkManager.getInstance().getConfigProvider();
        // The fixed size is chosen by precedence: the fixed value for focused preview scale, then
        // the provider's keys, then PlayerConfig with 0 as the default, logging a warning because
        // no provider is present.
        if (BundleUtils.isFocusedPreviewScale(sourceType)) {
            parameter.setInt32("i_set_fixed_size_type", 103);
        } else if (configProvider != null) {
            parameter.setInt32("i_set_fixed_size_type", configProvider.getInt("setFixedSize"));
            parameter.setInt32("i_force_video_size_mode", configProvider.getInt("force_video_size_mode"));
        } else {
            parameter.setInt32("i_set_fixed_size_type", PlayerConfig.getInstance().getFixedSize(0));
            parameter.setInt32("i_force_video_size_mode", PlayerConfig.getInstance().getForceVideoSizeMode(0));
            LogUtils.w(TAG, "createPlayerInitParams. whiteList is null !!!");
        }
        // Without a provider, b_enable_mediapreload is never set. With one, both the provider flag
        // and the device's function mode must allow VOD preload.
        if (configProvider != null) {
            boolean enablePreload = configProvider.getBoolean("enable_play_vod_preload")
                    && FunctionModeTool.get().isSupportVodPlayPreload();
            parameter.setBoolean("b_enable_mediapreload", enablePreload);
        }
        return parameter;
    }
}
