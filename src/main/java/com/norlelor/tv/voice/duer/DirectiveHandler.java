/*
 * Contract shared by every handler level: turn a parsed Directive into a VoiceEvent, or return
 * null when the handler does not act on it.
 */
package com.norlelor.tv.voice.duer;

import com.norlelor.tv.voice.VoiceEvent;

public interface DirectiveHandler {
    /**
     * 处理指令
     *
     * @param directive
     * @param callback
     */
    VoiceEvent handle(Directive directive, Callback callback);

    interface Callback {
        void onSuccess(String action);

        void onFailed(String action);
    }
}
