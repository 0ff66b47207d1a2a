/*
 * A home proxy base that also acts as the voice-service activity wrapper and vocal handler. On
 * builds that support voice it registers itself with VoiceManager on resume and passes null on
 * pause. It offers no voice actions unless a subclass overrides getSupportedVoices.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.IActivityWrapper;
import com.norlelor.tv.voice.service.IVocal;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.lib.share.project.Project;

import java.util.ArrayList;
import java.util.List;

public abstract class VoiceHomeProxy extends HomeProxyBase implements IVocal, IActivityWrapper {
    @Override
    public Activity getDelegateActivity() {
        return this.activity;
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        // A new empty list is returned on each call.
        return new ArrayList<>();
    }

    @Override
    public IVocal getVocal() {
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Project.getInstance().getBuild().isSupportVoice()) {
            // The status update in super runs before the voice manager is told about the pause.
            VoiceManager.instance().onActivityPause(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Project.getInstance().getBuild().isSupportVoice()) {
            VoiceManager.instance().onActivityResume(this);
        }
    }
}
