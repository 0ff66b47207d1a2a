/*
 * Maps playback directives to VoiceEvents, mostly through VoiceEventFactory: stepping between
 * episodes, pausing and resuming, seeking, choosing an episode and skipping intros. handle rejects
 * incomplete directives, and dispatchPlayerDirective then picks a handler by exact name. Each
 * handler reads from the payload only the number it needs. Speed and 3D-mode directives go to
 * DirectiveGroupHandler instead and yield null. An unknown name also yields null, as does a
 * payload value that asks for no action.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;

public class XTVPlayerDirectiveHandler extends DirectiveNameHandler {
    private final Context context;

    XTVPlayerDirectiveHandler(Context context) {
        this.context = context;
    }

    /**
     * A null directive, a null payload, or a null or empty name returns null. The payload check
     * matters because the seek and episode handlers read the payload without checking it again.
     */
    @Override
    public VoiceEvent handle(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchPlayerDirective(directive, callback);
    }

    private VoiceEvent dispatchPlayerDirective(Directive directive, DirectiveHandler.Callback callback) {
        if ("Previous".equals(directive.name)) {
            return handlePrevious(directive, callback);
        }
        if ("Next".equals(directive.name)) {
            return handleNext(directive, callback);
        }
        if ("GotoEpisode".equals(directive.name)) {
            return handleGotoEpisode(directive, callback);
        }
        if ("Pause".equals(directive.name)) {
            return handlePause(directive, callback);
        }
        if ("Continue".equals(directive.name)) {
            return handleContinue(directive, callback);
        }
        if ("AdjustPlaybackProgress".equals(directive.name)) {
            return handleAdjustPlaybackProgress(directive, callback);
        }
        if ("SetPlaybackProgress".equals(directive.name)) {
            return handleSetPlaybackProgress(directive, callback);
        }
        if ("SetPlaybackSpeed".equals(directive.name)) {
            return handleSetPlaybackSpeed(directive, callback);
        }
        if ("Switch3DMode".equals(directive.name)) {
            return handleSwitch3DMode(directive, callback);
        }
        if ("SkipFilmTile".equals(directive.name)) {
            return handleSkipFilmTile(directive, callback);
        }
        return null;
    }

    /**
     * Handles a relative seek. offsetInSeconds is scaled by 1000, so -15 becomes
     * createSeekOffsetEvent(-15000). An offset of zero means no movement and returns null.
     */
    protected VoiceEvent handleAdjustPlaybackProgress(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle AdjustPlaybackProgress directive = " + directive);
        long offset = directive.payload.getLong("offsetInSeconds");
        if (offset != 0) {
            return VoiceEventFactory.createSeekOffsetEvent(1000 * offset);
        }
        return null;
    }

    /**
     * Resuming is expressed as a keywords event with a fixed keyword string, not as a dedicated
     * event type.
     */
    protected VoiceEvent handleContinue(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle continue directive = " + directive);
        return VoiceEventFactory.createKeywordsEvent("播放");
    }

    /**
     * The payload "value" selects the episode. A positive value gives a SelectEpisode keywords
     * event whose extras hold it as the int "index", so value 3 gives index 3. The value -1 gives
     * a separate fixed-keyword event, and 0 or any other negative value returns null.
     */
    protected VoiceEvent handleGotoEpisode(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle GotoEpisode directive = " + directive);
        long index = directive.payload.getLong("value");
        VoiceEvent voiceEvent = null;
        if (index > 0) {
            voiceEvent = VoiceEventFactory.createKeywordsEvent("SelectEpisode");
            Bundle data = new Bundle();
            data.putInt("index", (int) index);
            voiceEvent.putExtras(data);
        }
        if (index == -1) {
            voiceEvent = VoiceEventFactory.createKeywordsEvent("最后一集");
        }
        return voiceEvent;
    }

    protected VoiceEvent handleNext(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle next directive = " + directive);
        return VoiceEventFactory.createNextEpisodeEvent();
    }

    protected VoiceEvent handlePause(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle pause directive = " + directive);
        return VoiceEventFactory.createKeywordsEvent("暂停");
    }

    protected VoiceEvent handlePrevious(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle previous directive = " + directive);
        return VoiceEventFactory.createPreviousEpisodeEvent();
    }

    /**
     * Handles an absolute seek: offsetInSeconds 90 becomes createSeekToEvent(90000). Only -1 is
     * treated as giving no position, so 0 still seeks to the start. The relative handler, by
     * contrast, ignores 0.
     */
    protected VoiceEvent handleSetPlaybackProgress(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle continue directive = " + directive);
        long offset = directive.payload.getLong("offsetInSeconds");
        if (offset != -1) {
            return VoiceEventFactory.createSeekToEvent(1000 * offset);
        }
        return null;
    }

    /**
     * Passes the directive to DirectiveGroupHandler along with the callback; no event is produced
     * here.
     */
    protected VoiceEvent handleSetPlaybackSpeed(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Also delegated to DirectiveGroupHandler with the callback, and returns null.
     */
    protected VoiceEvent handleSwitch3DMode(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * The payload is never read, so every SkipFilmTile directive yields the same fixed-keyword
     * event.
     */
    protected VoiceEvent handleSkipFilmTile(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVPlayer", "handle handleSkipFilmTile directive = " + directive);
        return VoiceEventFactory.createKeywordsEvent("开启跳过片头片尾");
    }
}
