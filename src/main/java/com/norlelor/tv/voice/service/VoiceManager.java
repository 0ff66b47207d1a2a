package com.norlelor.tv.voice.service;

import android.app.Activity;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tv.voice.VoiceAction;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.core.Log;
import com.norlelor.tv.voice.duer.DirectiveHandlerHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.voice.aidl.VoiceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes what the voice service sends: actions go to the action listeners, directives become
 * VoiceEvents that go to the supported actions of the resumed screen first and then to the
 * registered listeners, lowest priority number first, until one action consumes the event.
 */
public class VoiceManager {
    private static final String TAG = "VoiceManager";
    private static final VoiceManager INSTANCE = new VoiceManager();

    private final List<IVoiceActionListener> actionListeners = new CopyOnWriteArrayList<>();
    private final List<Registration> listeners = new ArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<IVocal> currentVocal = new WeakReference<>(null);
    private volatile String customUserInteractions;
    private boolean directiveHandlersSet;

    public static VoiceManager instance() {
        return INSTANCE;
    }

    public void addVoiceActionListener(IVoiceActionListener listener) {
        if (listener != null && !actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }

    public synchronized void addListener(int priority, IVocal listener) {
        removeListener(listener);
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority <= priority) {
            i++;
        }
        listeners.add(i, new Registration(priority, listener));
    }

    public synchronized void removeListener(IVocal listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).vocal == listener) {
                listeners.remove(i);
            }
        }
    }

    public synchronized void onActivityResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        currentVocal = new WeakReference<>(activity instanceof IVocal ? (IVocal) activity : null);
    }

    public synchronized void onActivityResume(IActivityWrapper wrapper) {
        currentActivity = new WeakReference<>(wrapper.getDelegateActivity());
        currentVocal = new WeakReference<>(wrapper.getVocal());
    }

    /**
     * A null activity, or the resumed one, leaves no screen current.
     */
    public synchronized void onActivityPause(Activity activity) {
        if (activity == null || activity == currentActivity.get()) {
            currentActivity = new WeakReference<>(null);
            currentVocal = new WeakReference<>(null);
        }
    }

    /**
     * The resumed activity, or the application context when there is none.
     */
    public Context getSmartContext() {
        Activity activity = currentActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return AppRuntimeEnv.get().getApplicationContext();
    }

    public void dispatchVoiceAction(VoiceAction action) {
        for (IVoiceActionListener listener : actionListeners) {
            listener.onVoiceAction(action);
        }
    }

    /**
     * A directive from the service (inline, or size bytes in fd) is routed to its handler and the
     * event it gives is dispatched.
     */
    public void onTransmit(String directive, int size, ParcelFileDescriptor fd) {
        String json = VoiceHelper.getDirective(directive, size, fd);
        VoiceEvent event;
        try {
            synchronized (this) {
                if (!directiveHandlersSet) {
                    DirectiveHandlerHelper.setCustomDirectiveHandler(AppRuntimeEnv.get().getApplicationContext());
                    directiveHandlersSet = true;
                }
            }
            event = DirectiveHandlerHelper.handleDirective(json, null);
        } catch (Exception e) {
            Log.e(TAG, "onTransmit: directive not handled: " + json, e);
            return;
        }
        if (event != null) {
            dispatchVoiceEvent(event);
        }
    }

    public boolean dispatchVoiceEvent(VoiceEvent event) {
        for (AbsVoiceAction action : getSupportedVoices()) {
            if (action != null && action.getVoiceFilter().accept(action, event) && action.dispatchVoiceEvent(event)) {
                Log.d(TAG, "dispatchVoiceEvent " + event + " handled by " + action);
                return true;
            }
        }
        Log.d(TAG, "dispatchVoiceEvent " + event + " not handled");
        return false;
    }

    /**
     * The client context for the service: the first state that a registered action gives, with
     * the custom utterances when they are enabled.
     */
    public String registerClientContext() {
        JSONObject context = null;
        for (AbsVoiceAction action : getSupportedVoices()) {
            if (action != null && action.getSupportedEvent() != null
                    && action.getSupportedEvent().getType() == VoiceEvent.TYPE_REGISTER) {
                String state = action.registerVoiceEvent();
                if (!TextUtils.isEmpty(state)) {
                    context = JSON.parseObject(state);
                    break;
                }
            }
        }
        String custom = customUserInteractions;
        if (!TextUtils.isEmpty(custom)) {
            if (context == null) {
                context = new JSONObject();
            }
            context.put("customUserInteraction", JSON.parseObject(custom));
        }
        return context == null ? "" : context.toJSONString();
    }

    public void enableCustomUserInteractions(String payload) {
        customUserInteractions = payload;
    }

    public void disableCustomUserInteractions() {
        customUserInteractions = null;
    }

    private List<AbsVoiceAction> getSupportedVoices() {
        List<AbsVoiceAction> actions = new ArrayList<>();
        List<IVocal> vocals = new ArrayList<>();
        synchronized (this) {
            vocals.add(currentVocal.get());
            for (Registration registration : listeners) {
                vocals.add(registration.vocal);
            }
        }
        for (IVocal vocal : vocals) {
            List<AbsVoiceAction> supported = vocal == null ? null : vocal.getSupportedVoices();
            if (supported != null) {
                actions.addAll(supported);
            }
        }
        return actions;
    }

    private static final class Registration {
        final int priority;
        final IVocal vocal;

        Registration(int priority, IVocal vocal) {
            this.priority = priority;
            this.vocal = vocal;
        }
    }
}
