/*
 * Abstract IVocal base that keeps the category passed at construction. It answers
 * getSupportedVoices with whatever list the subclass builds in getVoiceActions, so subclasses
 * supply only that list.
 */
package com.norlelor.video.lib.share.voice2;

import android.content.Context;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.IVocal;

import java.util.List;

public abstract class VoiceListenerBase implements IVocal {
    private int category = -1;
    public VoiceListenerBase(Context context, int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        return getVoiceActions();
    }

    protected abstract List<AbsVoiceAction> getVoiceActions();
}
