package com.norlelor.video.lib.share.voice.filter;

import com.norlelor.tv.voice.service.Filter;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.lib.share.voice2.VoiceFilterListener;
import com.norlelor.video.lib.share.voice2.VoiceListenerBase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Registers the given voice listeners with VoiceManager at their category, then hands the caller
 * the filter that picks the resource id fields (static ints) a semantic translator reads.
 */
public class VoiceFilterLoader {
    public static void load(List<VoiceListenerBase> listeners, VoiceFilterListener filterListener) {
        if (listeners != null) {
            for (VoiceListenerBase listener : listeners) {
                VoiceManager.instance().addListener(listener.getCategory(), listener);
            }
        }
        if (filterListener != null) {
            filterListener.onFilter(new Filter() {
                @Override
                public boolean access(Field field) {
                    return Modifier.isStatic(field.getModifiers()) && field.getType() == int.class;
                }
            });
        }
    }
}
