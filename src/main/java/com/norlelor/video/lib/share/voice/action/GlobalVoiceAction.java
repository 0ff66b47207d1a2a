/*
 * Turns a recognised voice keyword into an app action. The actions are opening a channel tab, the
 * purchase web page, home or the personal tab, switching between child, elder and normal modes,
 * and volume, mute and exit through SystemFuncController. Mode switches first check the current
 * mode through the home mode helper. Every matched keyword reports true even when such a check
 * skips the action, and only unmatched keywords report false.
 */
package com.norlelor.video.lib.share.voice.action;

import android.os.SystemClock;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.voice.util.ContentTypeMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalVoiceAction extends AbsVoiceAction {
    public GlobalVoiceAction(VoiceEvent voiceEvent) {
        super(voiceEvent);
    }

    @Override // com.norlelor.tv.voice.service.AbsVoiceAction
    protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
        LogUtils.d("BaseGlobalAbsVoiceAction", "voice event key word, receive event time = ", voiceEvent.getKeyword(), ", ", Long.valueOf(SystemClock.elapsedRealtime()));
        // str is shared by two branches: OpenTab fills it with the tab name and OpenMy with a mode
        // hint; otherwise it stays empty.
        boolean equals = "OpenTab".equals(voiceEvent.getKeyword());
        String str = "";
        if (equals) {
            try {
                // The tab name is the "tab" field of the JSON in the "payload" extra; if parsing
                // fails, the error is logged and the page still opens with an empty name.
                str = new JSONObject(voiceEvent.getExtras().getString("payload")).optString("tab");
            } catch (JSONException e) {
                LogUtils.e("BaseGlobalAbsVoiceAction", "json exception = ", e);
            }
            LogUtils.d("BaseGlobalAbsVoiceAction", "tabName = ", str);
            // The category id is looked up from the tab name, and the same name plus a fixed
            // suffix is the page label, e.g. tab "X" gives "X_tab栏".
            CreateInterfaceTools.createEpgEntry().startChannelPage(VoiceManager.instance().getSmartContext(), ContentTypeMapper.getCategoryId(str), str + "_tab栏", "", true);
        } else if ("OpenBuy".equals(voiceEvent.getKeyword())) {
            ARouter.getInstance().build("/web/common").withInt("currentPageType", 1).navigation(VoiceManager.instance().getSmartContext());
        } else if ("OpenHome".equals(voiceEvent.getKeyword())) {
            // Posts "home_press" on the bus before navigating back to the home activity.
            ExtendDataBus.getInstance().postName("home_press");
            CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(VoiceManager.instance().getSmartContext(), true);
        } else if ("OpenMy".equals(voiceEvent.getKeyword())) {
            // In child mode OpenMy does nothing but still counts as handled; in elder mode the
            // page gets "elder_mode", otherwise an empty string.
            if (!GetInterfaceTools.getHomeModeHelper().isChildMode()) {
                if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
                    str = "elder_mode";
                }
                CreateInterfaceTools.createEpgEntry().startMyTabHomePage(VoiceManager.instance().getSmartContext(), true, str);
            }
        } else if ("OpenChild".equals(voiceEvent.getKeyword())) {
            CreateInterfaceTools.createEpgEntry().startChildModeActivity(VoiceManager.instance().getSmartContext());
        } else if ("CancelChild".equals(voiceEvent.getKeyword())) {
        } else {
            if ("OpenOlder".equals(voiceEvent.getKeyword())) {
                // Elder mode opens only when the dynamic config enables it and child mode is off.
                if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().isEnableElderMode() && !GetInterfaceTools.getHomeModeHelper().isChildMode()) {
                    CreateInterfaceTools.createEpgEntry().startElderModeActivity(VoiceManager.instance().getSmartContext());
                }
            } else if ("CancelOlder".equals(voiceEvent.getKeyword())) {
                // Leaving elder mode does nothing unless elder mode is active.
                if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
                    CreateInterfaceTools.createEpgEntry().startNormalModeActivity(VoiceManager.instance().getSmartContext());
                }
            } else if ("OpenNormal".equals(voiceEvent.getKeyword())) {
                if (!GetInterfaceTools.getHomeModeHelper().isChildMode()) {
                    CreateInterfaceTools.createEpgEntry().startNormalModeActivity(VoiceManager.instance().getSmartContext());
                }
            } else if ("AdjustVolume".equals(voiceEvent.getKeyword())) {
                // A relative step here, while SetVolume passes an absolute level, each read from
                // its own extras key.
                SystemFuncController.adjustVolume(voiceEvent.getExtras().getInt("adjust_volume"));
            } else if ("SetMute".equals(voiceEvent.getKeyword())) {
                SystemFuncController.setMute(voiceEvent.getExtras().getBoolean("set_mute"));
            } else if ("SetVolume".equals(voiceEvent.getKeyword())) {
                SystemFuncController.setVolume(voiceEvent.getExtras().getInt("set_volume"));
            } else if ("Exit".equals(voiceEvent.getKeyword()) || "Back".equals(voiceEvent.getKeyword())) {
                // Exit and Back both close the app.
                SystemFuncController.exitApp();
            } else {
                return false;
            }
        }
        return true;
    }
}
