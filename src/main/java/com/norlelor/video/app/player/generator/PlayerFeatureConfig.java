/*
 * Builds the initial option Bundle for a player from its SourceType. A static EnumMap pairs each
 * listed type with a small applier that writes that scene's boolean flags and, for some types, an
 * ad scene and a video ratio. createBundle looks up the applier and runs it on a new Bundle; types
 * with no entry get an empty Bundle. Appliers hold no state and are created once when the class
 * loads. Keys an applier does not write are absent from the result.
 */
package com.norlelor.video.app.player.generator;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.util.EnumMap;

public class PlayerFeatureConfig {
    /**
     * Writes one scene's settings into the given Bundle and keeps nothing between calls.
     */
    private interface FeatureApplier{
        void apply(Bundle bundle);
    }

    /**
     * Filled once by an instance initializer on an anonymous EnumMap subclass. A new SourceType
     * gets settings only when a put is added here. A second put for the same type would replace
     * the first.
     */
    private static final EnumMap<SourceType, FeatureApplier> featureMap = new EnumMap<SourceType, FeatureApplier>(SourceType.class){{
        put(SourceType.VOD,new VodFeature());
        put(SourceType.PUSH_VOD,new PushVodFeature());
        put(SourceType.OPEN_API,new OpenApiFeature());
        put(SourceType.BO_DAN,new BoDanFeature());
        put(SourceType.AIWATCH,new AiwatchFeature());
        put(SourceType.AIWATCH_NEW,new AiwatchNewFeature());
        put(SourceType.SUI_KE,new SuiKeFeature());
        put(SourceType.SHORT_EXPLORE,new ShortExploreFeature());
        put(SourceType.PERSONALIZE_TAB,new PersonalizeTabFeature());
        put(SourceType.FOCUSED_PREVIEW_SCALE,new FocusedPreviewScaleFeature());
        put(SourceType.BACKGROUND_CARD,new BackgroundCardFeature());
        put(SourceType.PUSH_QRCODE_VOD,new PushQrcodeVodFeature());
        put(SourceType.PUSH_QRCODE_LIVE,new PushQrcodeLiveFeature());
        put(SourceType.STARTUP_AD,new StartupAdFeature());
        put(SourceType.CAROUSEL,new CarouselFeature());
        put(SourceType.LIVE,new LiveFeature());
        put(SourceType.PUSH_DLNA,new PushDlnaFeature());
        put(SourceType.PUSH_LIVE,new PushLiveFeature());
        put(SourceType.OPR_AI_NEWS,new OprAiNewsFeature());
        put(SourceType.SHORT_TO_FEATURE,new ShortToFeature());
        put(SourceType.UPLOADER_DETAIL,new UploaderDetailFeature());
        put(SourceType.SUPPER_MOVIE,new SupperMovieFeature());
        put(SourceType.MULTI_DIM_CARD,new MultiDimCardFeature());
    }};
    /**
     * Each call returns a new Bundle, so a caller can change its copy without affecting other
     * callers. For example, VOD yields seven true flags, while a type not in the map yields an
     * empty Bundle.
     */
    public static Bundle createBundle(@NonNull SourceType type){
        Bundle bundle = new Bundle();
        FeatureApplier applier = featureMap.get(type);
        // Unmapped types are not an error; they simply get no preset keys.
        if (applier != null) {
            applier.apply(bundle);
        }
        return bundle;
    }
    private static class VodFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // The widest set: every enable flag written here is true. OPEN_API gets this set minus
            // pokemon and interactive video.
            bundle.putBoolean("enable_pokemon",true);
            bundle.putBoolean("enable_danmaku",true);
            bundle.putBoolean("enable_interactive_video",true);
            bundle.putBoolean("enable_ai_recognize",true);
            bundle.putBoolean("enable_play_next_button",true);
            bundle.putBoolean("enable_single_movie_loop",true);
            bundle.putBoolean("enable_highlight", true);
        }
    }
    private static class PushVodFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putBoolean("enable_interactive_video",true);
            bundle.putBoolean("enable_danmaku",true);
            // Both the TV play check and history recording are turned off. Writing false stores
            // the key, so a reader's default value is not used.
            bundle.putBoolean("disable_tv_play_check",true);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class OpenApiFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // Same as VodFeature without enable_pokemon and enable_interactive_video.
            bundle.putBoolean("enable_danmaku",true);
            bundle.putBoolean("enable_ai_recognize",true);
            bundle.putBoolean("enable_play_next_button",true);
            bundle.putBoolean("enable_single_movie_loop",true);
            bundle.putBoolean("enable_highlight", true);
        }
    }
    private static class BoDanFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // Same as OpenApiFeature minus enable_highlight.
            bundle.putBoolean("enable_danmaku",true);
            bundle.putBoolean("enable_ai_recognize",true);
            bundle.putBoolean("enable_play_next_button",true);
            bundle.putBoolean("enable_single_movie_loop",true);
        }
    }
    private static class AiwatchFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // The only type with video_ratio 1; the personalize-tab group uses 5. It also keeps
            // the front ad in small windows by writing false to the skip flag.
            bundle.putSerializable("player_ad_scene", PlayerScene.WATCH_AS_YOU_LIKE);
            bundle.putInt("video_ratio", 1);
            bundle.putBoolean("support_auto_reduce_bit_stream", true);
            bundle.putBoolean("is_small_window_skip_front_ad", false);
            bundle.putBoolean("disable_show_loading", true);
            bundle.putBoolean("enable_about_play_next_tip", true);
        }
    }
    private static class AiwatchNewFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // Writes the same two keys as SuiKeFeature and ShortExploreFeature, so these three
            // types end up with identical bundles.
            bundle.putSerializable("player_ad_scene", PlayerScene.SHORT_VIDEO);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class SuiKeFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putSerializable("player_ad_scene", PlayerScene.SHORT_VIDEO);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class ShortExploreFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putSerializable("player_ad_scene", PlayerScene.SHORT_VIDEO);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class PersonalizeTabFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // This type and the next two share the ad scene and video_ratio 5. They differ in the
            // loading and overlay flags: this one hides loading, the next hides overlays, and
            // BackgroundCardFeature hides both.
            bundle.putSerializable("player_ad_scene", PlayerScene.PERSONALIZE_TAB);
            bundle.putInt("video_ratio", 5);
            bundle.putBoolean("disable_show_loading", true);
            bundle.putBoolean("disable_micro_progress_bar",true);
        }
    }
    private static class FocusedPreviewScaleFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putSerializable("player_ad_scene", PlayerScene.PERSONALIZE_TAB);
            bundle.putInt("video_ratio", 5);
            bundle.putBoolean("disable_micro_progress_bar",true);
            bundle.putBoolean("disable_player_overlays",true);
        }
    }
    private static class BackgroundCardFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // The union of the two preceding appliers: both the loading indicator and the overlays
            // are disabled.
            bundle.putSerializable("player_ad_scene", PlayerScene.PERSONALIZE_TAB);
            bundle.putInt("video_ratio", 5);
            bundle.putBoolean("disable_micro_progress_bar",true);
            bundle.putBoolean("disable_show_loading", true);
            bundle.putBoolean("disable_player_overlays",true);
        }
    }
    private static class PushQrcodeVodFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // Differs from PushQrcodeLiveFeature only by enabling danmaku here instead of turning
            // seek preview off.
            bundle.putBoolean("enable_danmaku",true);
            bundle.putSerializable("player_ad_scene", PlayerScene.QRCODE_PUSH);
            bundle.putBoolean("disable_tv_play_check",true);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class PushQrcodeLiveFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putSerializable("player_ad_scene", PlayerScene.QRCODE_PUSH);
            bundle.putBoolean("enable_seek_preview",false);
            bundle.putBoolean("disable_tv_play_check",true);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class StartupAdFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // Only hides the loading indicator and the micro progress bar; no ad scene is set.
            bundle.putBoolean("disable_show_loading",true);
            bundle.putBoolean("disable_micro_progress_bar",true);
        }
    }
    private static class CarouselFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putBoolean("disable_micro_progress_bar",true);
            bundle.putBoolean("enable_seek_preview",false);
        }
    }
    private static class LiveFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // CarouselFeature's two keys plus history recording turned off.
            bundle.putBoolean("disable_micro_progress_bar",true);
            bundle.putBoolean("enable_seek_preview",false);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class PushDlnaFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // Writes the same keys and values as PushLiveFeature, so DLNA and live pushes get
            // identical bundles.
            bundle.putBoolean("enable_seek_preview",false);
            bundle.putBoolean("disable_tv_play_check",true);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class PushLiveFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putBoolean("enable_seek_preview",false);
            bundle.putBoolean("disable_tv_play_check",true);
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class OprAiNewsFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // The only key written for this type; everything else is left absent.
            bundle.putBoolean("disable_tv_play_check",true);
        }
    }
    private static class ShortToFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // ShortToFeature and UploaderDetailFeature write only this one key.
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class UploaderDetailFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putBoolean("support_history_record",false);
        }
    }
    private static class SupperMovieFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            bundle.putBoolean("support_history_record",false);
            // This key is upper case while the others are lower case. Bundle keys are
            // case-sensitive, so the reader must use exactly this spelling.
            bundle.putBoolean("SUPPORT_SCORE",false);
            bundle.putBoolean("disable_show_loading",true);
            // Together with the disable flags below, this turns off looping, scoring, history and
            // most on-screen chrome.
            bundle.putBoolean("enable_playlist_loop",false);
            bundle.putBoolean("disable_micro_progress_bar",true);
            bundle.putBoolean("disable_player_overlays",true);
        }
    }
    private static class MultiDimCardFeature implements FeatureApplier{
        @Override
        public void apply(Bundle bundle) {
            // Turns off overlays only.
            bundle.putBoolean("disable_player_overlays",true);
        }
    }
}
