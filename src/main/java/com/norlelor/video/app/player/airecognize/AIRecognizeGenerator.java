/*
 * Assembles the recognition overlay for one player view. The constructor stores its dependencies
 * and then builds the config provider, the gate, the events transfer, the voice controller and the
 * voice adapter. It hands them, with the player view and the PlayerViewController singleton, to
 * AIRecognizeControllerFactory.createOverlayController. The voice controller is also given to the
 * JustCareController when one is supplied, so both share the same recognition state.
 */
package com.norlelor.video.app.player.airecognize;

import android.content.Context;
import android.util.Log;

import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.justcare.JustCareController;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.player.module.airecognize.AIRecognizeControllerFactory;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.OverlayContext;

import base.dispatch.common.core.ListenerGroup;

public class AIRecognizeGenerator {
    private AIRecognizeEventsTransfer eventsTransfer;
    private final String logTag = "Player/airecognize/AIRecognizeGenerator@" + Integer.toHexString(hashCode());
    private PingbackSender pageHelper;
    private OverlayContext overlayContext;
    private PlayParams playParams;
    private Context context;
    private SpecialEventSender eventSender = null;
    private GalaPlayerView playerView;
    private AIRecognizeVoiceController recognizeState;
    /**
     * Holds the events transfer after it is added as a listener.
     */
    private final ObjectTypeRef listenerHolder = new ObjectTypeRef();

    public AIRecognizeGenerator(Context context, OverlayContext overlayContext, PlayParams playParams, GalaPlayerView root, PingbackSender pageHelper, JustCareController helper, SpecialEventSender eventSender) {
        this.context = context;
        this.overlayContext = overlayContext;
        this.playParams = playParams;
        this.playerView = root;
        this.pageHelper = pageHelper;
        this.eventSender = eventSender;
        // Called only after every field is assigned, because building the controller reads all of
        // them.
        createAIRecognizeController(helper);
    }

    private void createAIRecognizeController(JustCareController helper) {
        Log.i(this.logTag, "createAIRecognizeController()");
        AIRecognizeConfigImpl config = new AIRecognizeConfigImpl();
        AIRecognizeCallbackImpl gate = new AIRecognizeCallbackImpl(this.context, this.overlayContext);
        // Built only when absent. Since this runs only from the constructor, there is one transfer
        // per generator.
        if (this.eventsTransfer == null) {
            this.eventsTransfer = new AIRecognizeEventsTransfer(this.context, this.overlayContext, this.pageHelper, this.playParams);
            this.eventsTransfer.setEventSender(this.eventSender);
            this.listenerHolder.addListener(this.eventsTransfer);
        }
        // The same instance goes to the adapter and to the JustCare helper.
        this.recognizeState = new AIRecognizeVoiceController(this.overlayContext);
        AIRecognizeVoiceAdapter adapter = new AIRecognizeVoiceAdapter(this.overlayContext, this.playerView, this.recognizeState);
        AIRecognizeControllerFactory.createOverlayController(this.playerView, adapter, PlayerViewController.getInstance(), config, gate, this.eventsTransfer);
        // The helper is optional. When it is null, only the overlay uses the voice controller.
        if (helper != null) {
            helper.setVoiceController(this.recognizeState);
        }
    }

    class ObjectTypeRef extends ListenerGroup<Object> {
        ObjectTypeRef() {
        }
    }
}
