/*
 * Registers the home screen with the voice extension module. Each static method builds a voice-bar
 * upload payload through IVoiceExtendApi and sends it as a "registerPage" message for "homePage".
 * The payload is labelled as elder mode, child mode or the currently selected home tab.
 */
package com.norlelor.video.app.epg.home.voice;

import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;

public class VoiceRegistrationHelper {
    public static void registerElderMode() {
        IVoiceExtendApi voiceExtendApi = ModuleApiProvider.getVoiceExtendApi();
        voiceExtendApi.sendVoiceInfo("registerPage", "homePage", voiceExtendApi.generateVoiceBarUploadContent("长辈", "eldermode"));
    }

    public static void registerChildMode() {
        IVoiceExtendApi voiceExtendApi = ModuleApiProvider.getVoiceExtendApi();
        // Child mode passes an extra value, the number 15 as a string, before its mode key, while
        // elder mode uses the two-argument payload form.
        voiceExtendApi.sendVoiceInfo("registerPage", "homePage", voiceExtendApi.generateVoiceBarUploadContent("儿童", String.valueOf(15), "childmode"));
    }

    public static void registerHomePage() {
        String str = "";
        String valueOf;
        // When the current tab is not a TabInfo, including when it is null, the title and channel
        // id both go out as empty strings.
        if (HomePingbackHelper.getInstance().getCurrentTab() instanceof TabInfo) {
            str = ((TabInfo) HomePingbackHelper.getInstance().getCurrentTab()).getTitle();
            valueOf = String.valueOf(((TabInfo) HomePingbackHelper.getInstance().getCurrentTab()).getChannelId());
        } else {
            valueOf = "";
        }
        IVoiceExtendApi voiceExtendApi = ModuleApiProvider.getVoiceExtendApi();
        voiceExtendApi.sendVoiceInfo("registerPage", "homePage", voiceExtendApi.generateVoiceBarUploadContent(str, valueOf, "homePage"));
    }
}
