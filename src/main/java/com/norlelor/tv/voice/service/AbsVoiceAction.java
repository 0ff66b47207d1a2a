package com.norlelor.tv.voice.service;

import com.norlelor.tv.voice.VoiceEvent;

/**
 * One voice command a screen or listener supports: the event it declares, how keywords compare,
 * the filter that decides whether an incoming event is meant for it, and what it does.
 */
public abstract class AbsVoiceAction {
    private final VoiceEvent supportedEvent;
    private final KeyWordType keyWordType;

    public AbsVoiceAction(VoiceEvent supportedEvent) {
        this(supportedEvent, KeyWordType.DEFAULT);
    }

    public AbsVoiceAction(VoiceEvent supportedEvent, KeyWordType keyWordType) {
        this.supportedEvent = supportedEvent;
        this.keyWordType = keyWordType;
    }

    public VoiceEvent getSupportedEvent() {
        return supportedEvent;
    }

    public KeyWordType getSupportedKeyWordType() {
        return keyWordType;
    }

    protected IVoiceFilter getVoiceFilter() {
        return DefaultVoiceFilter.getDefault();
    }

    /**
     * Handles an accepted event; true consumes it.
     */
    protected abstract boolean dispatchVoiceEvent(VoiceEvent event);

    /**
     * Client context this action registers with the voice service; null for none.
     */
    protected String registerVoiceEvent() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getName() + "{" + supportedEvent + ", " + keyWordType + "}";
    }
}
