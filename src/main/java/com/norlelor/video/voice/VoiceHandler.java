/*
 * Subclasses supply action handling, data handling, the enabled state and the name. By default
 * there are no commands and the hint is an empty string.
 */
package com.norlelor.video.voice;

import android.os.ParcelFileDescriptor;

import com.almefen.aidl.VoiceAction;

import java.util.ArrayList;
import java.util.List;

public abstract class VoiceHandler {
    public abstract void handleAction(VoiceAction action);

    public abstract void handleData(String command, int pid, ParcelFileDescriptor fd);

    public abstract boolean isEnabled();

    public abstract String getName();

    /**
     * A new list is returned on each call, so callers can modify it.
     */
    public List<String> getCommandList() {
        ArrayList<String> commands = new ArrayList<String>();
        return commands;
    }

    public String getHint() {
        return "";
    }
}
