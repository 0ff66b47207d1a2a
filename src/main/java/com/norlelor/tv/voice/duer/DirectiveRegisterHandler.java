/*
 * Maps namespace constants to handler instances in the shared DirectiveHandlers, reached through
 * DirectiveHandlerHelper before directives are handled. Every call goes through
 * registerNamespaceHandler, so each namespace ends up with exactly one handler, and calling this
 * method again replaces all of them with new instances.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;

/**
 * 指令注册 , 各个模块指令key信息
 */
public class DirectiveRegisterHandler {
    /**
     * The context goes only to handlers whose constructors take one; the image-recognition,
     * voice-input, voice-print and star handlers are built without it.
     */
    public static void setCustomDirectiveHandler(Context context, DirectiveHandlers directiveHandlers) {
        // 系统控制
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.TV_SYSTEM_CONTROL, new XTVSystemDirectiveHandler(context));
        // 应用管理
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.APP_LAUNCHER, new XTVLaunchAppDirectiveHandler(context));
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.APP, new XTVTryLaunchAppDirectiveHandler(context));
        // 播放器控制
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.TV_PLAYER_CONTROL, new XTVPlayerDirectiveHandler(context));
        // Live TV has its own namespace and handler, separate from the player-control namespace
        // registered just above.
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.TV_LIVE, new XTVLiveDirectiveHandler(context));
        // 音量控制
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.SPEAKER_CONTROLLER, new XTVSpeakerControllerDirectiveHandler(context));
        // 影视详情
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.VIDEO_ON_DEMAND_METADATA, new XTVVideoDemandMetadataDirectiveHandler(context));
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.VIDEO_PLAYER, new XTVVideoPlayerDirectiveHandler(context));

        /**
         * 自定义指令
         */
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.COMPOSITE_RESULTS, new XTVCompositeResultsHandler(context));
        // CUSTOM_USER_INTERACTION reduces the payload to its url field, while
        // GLOBAL_CUSTOM_USER_INTERACTION below forwards the whole payload under the directive
        // name.
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.CUSTOM_USER_INTERACTION, new XTVCustomDirectiveHandler(context));
        // 全局语义
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.GLOBAL_CUSTOM_USER_INTERACTION, new XTVGlobalCustomDirectiveHandler(context));

        // 运营位控制
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.SCREEN, new XTVScreenDirectiveHandler(context));
        // XTVImageRecognitionHandler dispatches again on the directive name itself and covers both
        // the plain and the homeai-prefixed screenshot names.
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.IMAGE, new XTVImageRecognitionHandler());

        // 声纹注册
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.VOICE_INPUT, new XTVVoiceInputDirectiveHandler());
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.VOICE_PRINT, new XTVVoicePrintDirectiveHandler());

        // Homeai 明星
        directiveHandlers.registerNamespaceHandler(DirectiveConstants.HOMEAI_STAR, new HomeaiStarDirectiveHandler());
    }
}
