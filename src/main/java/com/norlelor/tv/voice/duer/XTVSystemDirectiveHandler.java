/*
 * Routes system-level directives. dispatchSystemDirective recognises 21 names. Five of them
 * (TurnOn, Restart, PowerOff, Exit and Back) become a bare VoiceEvent of type 18, named after the
 * directive and with no extras. The other sixteen are handed to
 * DirectiveGroupHandler.dispatchDirective together with the callback and return null; they cover
 * picture settings, hibernate and standby, navigation, signal source, software update and system
 * commands. An unknown name or an incomplete directive also returns null, so a null result alone
 * does not show whether the directive was delegated or dropped.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVSystemDirectiveHandler extends DirectiveNameHandler {
   private final Context context;

    XTVSystemDirectiveHandler(Context context) {
        this.context = context;
    }

    /**
     * Guards against a null directive, a null payload, and a null or empty name. The payload must
     * be present even though none of the five event-producing handlers reads it.
     */
    @Override
    public VoiceEvent handle(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVSystem", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchSystemDirective(directive, callback);
    }

    /**
     * A chain of exact, case-sensitive name matches, tested in order, where the first match
     * returns. No name appears twice, so reordering the checks would not change any outcome.
     */
    private VoiceEvent dispatchSystemDirective(Directive directive, DirectiveHandler.Callback callback) {
        if ("TurnOn".equals(directive.name)) {
            return handleTurnOn(directive, callback);
        }
        if ("Restart".equals(directive.name)) {
            return handleRestart(directive, callback);
        }
        if ("PowerOff".equals(directive.name)) {
            return handlePowerOff(directive, callback);
        }
        if ("Hibernate".equals(directive.name)) {
            return handleHibernate(directive, callback);
        }
        if ("Standby".equals(directive.name)) {
            return handleStandby(directive, callback);
        }
        if ("SetContrast".equals(directive.name)) {
            return handleSetContrast(directive, callback);
        }
        if ("AdjustContrast".equals(directive.name)) {
            return handleAdjustContrast(directive, callback);
        }
        if ("SetBrightness".equals(directive.name)) {
            return handleSetBrightness(directive, callback);
        }
        if ("AdjustBrightness".equals(directive.name)) {
            return handleAdjustBrightness(directive, callback);
        }
        if ("SetColor".equals(directive.name)) {
            return handleSetColor(directive, callback);
        }
        if ("AdjustColor".equals(directive.name)) {
            return handleAdjustColor(directive, callback);
        }
        if ("Go".equals(directive.name)) {
            return handleGo(directive, callback);
        }
        if ("Exit".equals(directive.name)) {
            return handleExit(directive, callback);
        }
        if ("Back".equals(directive.name)) {
            return handleBack(directive, callback);
        }
        if ("NextPage".equals(directive.name)) {
            return handleNextPage(directive, callback);
        }
        if ("PreviousPage".equals(directive.name)) {
            return handlePreviousPage(directive, callback);
        }
        if ("GotoPage".equals(directive.name)) {
            return handleGotoPage(directive, callback);
        }
        if ("SystemSoftwareUpdate".equals(directive.name)) {
            return handleSystemSoftwareUpdate(directive, callback);
        }
        if ("GotoItem".equals(directive.name)) {
            return handleGotoItem(directive, callback);
        }
        if ("SwitchSignalSource".equals(directive.name)) {
            return handleSwitchSignalSource(directive, callback);
        }
        if ("SystemCommand".equals(directive.name)) {
            return handleSystemCommand(directive, callback);
        }
        return null;
    }

    /**
     * Picture adjustments are not interpreted here; the directive goes unchanged to
     * DirectiveGroupHandler along with the callback. The colour and contrast handlers and the Set
     * variants below do the same.
     */
    protected VoiceEvent handleAdjustBrightness(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleAdjustColor(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleAdjustContrast(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Produces an event with no extras, so the payload is dropped and the receiver sees only type
     * 18 and the name Back.
     */
    protected VoiceEvent handleBack(Directive directive, DirectiveHandler.Callback callback) {
        return new VoiceEvent(18, directive.name);
    }

    /**
     * Like handleBack, the event carries only type 18 and the name Exit.
     */
    protected VoiceEvent handleExit(Directive directive, DirectiveHandler.Callback callback) {
        return new VoiceEvent(18, directive.name);
    }

    /**
     * Delegated, with the Go payload passed through untouched for DirectiveGroupHandler to read.
     */
    protected VoiceEvent handleGo(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Item and page navigation (GotoItem, GotoPage, NextPage, PreviousPage) is delegated rather
     * than turned into an event here.
     */
    protected VoiceEvent handleGotoItem(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleGotoPage(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Hibernate is delegated, whereas PowerOff and Restart produce events directly in this class.
     */
    protected VoiceEvent handleHibernate(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleNextPage(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * PowerOff yields a bare event named PowerOff with no extras, in the same way as TurnOn and
     * Restart.
     */
    protected VoiceEvent handlePowerOff(Directive directive, DirectiveHandler.Callback callback) {
        return new VoiceEvent(18, directive.name);
    }

    protected VoiceEvent handlePreviousPage(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleRestart(Directive directive, DirectiveHandler.Callback callback) {
        return new VoiceEvent(18, directive.name);
    }

    protected VoiceEvent handleSetBrightness(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleSetColor(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleSetContrast(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Standby is delegated in the same way as Hibernate, not turned into an event.
     */
    protected VoiceEvent handleStandby(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Switching the signal source is delegated with the callback and returns null.
     */
    protected VoiceEvent handleSwitchSignalSource(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * Generic system commands are forwarded unchanged to DirectiveGroupHandler.
     */
    protected VoiceEvent handleSystemCommand(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * A software-update request is delegated like the other non-event directives and returns null.
     */
    protected VoiceEvent handleSystemSoftwareUpdate(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    /**
     * TurnOn yields a bare event. The payload is required by handle but is not copied into the
     * event.
     */
    protected VoiceEvent handleTurnOn(Directive directive, DirectiveHandler.Callback callback) {
        return new VoiceEvent(18, directive.name);
    }
}
