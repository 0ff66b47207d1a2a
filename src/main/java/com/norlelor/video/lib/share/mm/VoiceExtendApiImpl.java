/*
 * Implements the voice API by forwarding most calls to the client from VoiceTransClientProvider
 * and by building voice-bar JSON strings locally. The generateVoiceBarUploadContent overloads fill
 * the fields they lack with empty strings and all end in the six-argument version. The unregister
 * helpers also use those overloads to build their payloads. A shared instance is created lazily by
 * getInstance, and the dispatch inherited from BaseVoiceModule routes module messages into these
 * methods.
 */
package com.norlelor.video.lib.share.mm;

import android.content.Context;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.opr.ProcessChecker;
import com.norlelor.video.app.opr.VoiceApkConnectManager;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore;
import com.norlelor.video.lib.share.voice.filter.VoiceFilterLoader;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.voice.VoiceHandlerFactory;
import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.norlelor.video.lib.share.voice.data.parser.PayloadParser;
import com.norlelor.video.lib.share.voice.interaction.CustomUserInteractionsFactory;

@Module(api = IVoiceExtendApi.class, v2 = true, value = "Voice")
@Keep
public class VoiceExtendApiImpl extends BaseVoiceModule{

    private static final String TAG  = "VoiceExtendApiImpl";
    /**
     * Created on the first getCustomUserInteactions call and reused afterwards.
     */
    private ConfigStore mCustomUserInteractions = null;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to threads that skip the synchronized block.
     */
    private static volatile VoiceExtendApiImpl instance = null;
    @SingletonMethod(false)
    public static VoiceExtendApiImpl getInstance() {
        if (instance == null) {
            synchronized (VoiceExtendApiImpl.class) {
                if (instance == null) {
                    instance = new VoiceExtendApiImpl();
                }
            }
        }
        return instance;
    }
    
    /**
     * The client is looked up on each call rather than stored, so every forward uses whatever
     * client the provider returns at that moment.
     */
    @Override
    public void sendAppInfo(){
        VoiceTransClientProvider.getClient().sendAppInfo();
    }
     
    @Override
    public void updateVoicebar(String viewId, String tag, String jsonObject){
        VoiceTransClientProvider.getClient().updateVoicebar(viewId, tag, jsonObject);
    }
    
    /**
     * Builds a fastjson object with the keys tab, channel_id, channel_name, entity_id, tags and
     * page_code, then serialises it. Empty strings are written as empty values, while null
     * arguments are left out because fastjson skips null entries by default. For example, tab
     * "home" with every other argument null gives {"tab":"home"}.
     */
    @Override
    public String generateVoiceBarUploadContent(String tab, String channelId, String channelName,
        String entityId, String tags, String pageCode)
            {
        JSONObject result = new JSONObject();
        result.put("tab", tab);
        result.put("channel_id", channelId);
        result.put("channel_name", channelName);
        result.put("entity_id", entityId);
        result.put("tags", tags);
        result.put("page_code", pageCode);
        LogUtils.d(TAG, "generateVoiceBarUploadContent>result.toJSONString() = ", result.toJSONString());
        return result.toJSONString();
    }
    
    @Override
    public void sendUserInfo(String uid, String userName)
    {
        VoiceTransClientProvider.getClient().sendUserInfo(uid,userName);
    }

    @Override
    public void unregisterWithForceHide(String viewId, String content)
            {
        VoiceTransClientProvider.getClient().unregisterWithForceHide(viewId, content);
    }
    
    @Override
    public void sendPlayerData(String pid, long csqep, long cap, long cd, VoicePlayerScreenMode vsm, VoicePlayerAction vpa, boolean isPay)
            {
        VoiceTransClientProvider.getClient().sendPlayerData(pid, csqep, cap, cd, vsm, vpa, isPay);
    }
    
    @Override
    public void dismissVoiceWindow(boolean payDismiss)
    {
        VoiceTransClientProvider.getClient().dismissVoiceWindow(payDismiss);
    }
    
    /**
     * Returns the client's boolean unchanged; BaseVoiceModule action 0 hands it back boxed.
     */
    @Override
    public boolean sendVoiceInfo(String viewId, String tag, String jsonObject)
    {
        return VoiceTransClientProvider.getClient().sendVoiceInfo(viewId, tag, jsonObject);
    }
    
    @Override
    public String getVoiceInfo(String viewId, String tag, String jsonObject)
    {
        return VoiceTransClientProvider.getClient().getVoiceInfo(viewId, tag, jsonObject);
    }

    @Override
    public void initVoice() {
        // Does nothing unless the build supports voice. The service connection is set up in
        // whichever process calls this method. Voice handlers are loaded into VoiceFilterLoader
        // only in the main process, and only after the connection setup.
        if (Project.getInstance().getBuild().isSupportVoice()) {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            new VoiceApkConnectManager().initVoiceXtvService(context);
            if (ProcessChecker.isCurrentProcessMain(context)) {
                LogUtils.d(TAG, "initVoiceListener in main process");
                VoiceFilterLoader.load(VoiceHandlerFactory.createVoiceHandlers(), null);
            }
        }
    }

    @Override
    public void sendAreaCode(String ac, String ca) {
        VoiceTransClientProvider.getClient().sendAreaCode(ac, ca);
    }

    @Override
    public ConfigStore getCustomUserInteactions() {
        // The factory's result is cached on the first call. If the factory returns null, the next
        // call tries again.
        if (mCustomUserInteractions == null) {
            mCustomUserInteractions = CustomUserInteractionsFactory.create();
        }
        return mCustomUserInteractions;
    }

    /**
     * Both channel lookups delegate to PayloadParser and return its result as an untyped Object.
     */
    @Override
    public Object getLiveChannelInfoByName(String name) {
        return PayloadParser.parseLiveChannelByName(name);
    }

    @Override
    public Object getLiveChannelInfoByNumber(String chnNo) {
        return PayloadParser.parseLiveChannelByNumber(chnNo);
    }

    /**
     * The json argument becomes the payload's page_code. For example, json "detail" gives
     * page_code "detail" with every other field empty. The literal "unRegisterPage" goes in the
     * first (viewId) slot of sendVoiceInfo and viewId goes in the tag slot. The boolean result is
     * dropped.
     */
    @Override
    public void unregisterPage(String viewId, String json) {
        String content = generateVoiceBarUploadContent(json);
        VoiceTransClientProvider.getClient().sendVoiceInfo("unRegisterPage", viewId, content);
    }

    /**
     * Same as the two-argument form, except that json fills both the tag slot and the payload's
     * page_code.
     */
    @Override
    public void unregisterPage(String json) {
        String content = generateVoiceBarUploadContent(json);
        VoiceTransClientProvider.getClient().sendVoiceInfo("unRegisterPage", json, content);
    }
    
    @Override
    public void unregisterWithForceHide(String viewId, boolean isForceHide)
            {
        // When isForceHide is true, the content is a payload whose page_code is the view id: "v1"
        // gives page_code "v1". When it is false, the content is an empty string.
        String content = isForceHide ? generateVoiceBarUploadContent(viewId) : "";
        VoiceTransClientProvider.getClient().unregisterWithForceHide(viewId, content);
    }
    
    @Override
    public void unregisterWithForceHide(String viewId)
    {
        // Defaults to force-hide, so the view id also becomes the payload's page code.
        unregisterWithForceHide(viewId, true);
    }
    
    /**
     * The shorter overloads differ only in which fields become empty strings. This one blanks
     * tags, the next also blanks entity_id, then channel_name, then channel_id, and the
     * one-argument form blanks everything but page_code.
     */
    @Override
    public String generateVoiceBarUploadContent(String tab, String channelId, String channelName, String entityId, String pageCode) {
        return generateVoiceBarUploadContent(tab, channelId, channelName, entityId, "", pageCode);
    }

    @Override
    public String generateVoiceBarUploadContent(String tab, String channelId, String channelName, String pageCode) {
        return generateVoiceBarUploadContent(tab, channelId, channelName, "", "", pageCode);
    }

    @Override
    public String generateVoiceBarUploadContent(String tab, String channelId, String pageCode) {
        return generateVoiceBarUploadContent(tab, channelId, "", "", "", pageCode);
    }

    @Override
    public String generateVoiceBarUploadContent(String tab, String pageCode) {
        return generateVoiceBarUploadContent(tab, "", "", "", "", pageCode);
    }

    @Override
    public String generateVoiceBarUploadContent(String pageCode) {
        return generateVoiceBarUploadContent("", "", "", "", "", pageCode);
    }

}
