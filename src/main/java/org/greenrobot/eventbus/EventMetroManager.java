/*
 * Holds a process-wide singleton that lazily builds one EventMetro, registers subscribers on it,
 * and turns activity lifecycle phases into typed events. Setup order matters. addEventIndex must
 * come before the bus is first built, and initEventMetro should set both activity names before
 * registerLifecycle. The first sendEvent also triggers a one-time registration of module
 * subscribers through a shared flag. For the post-splash activity, create and resume fan out into
 * one immediate event plus staged follow-ups, both on the main thread and through ThreadUtils,
 * after 0, 5, 10 and 30 seconds.
 */
package org.greenrobot.eventbus;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.video.module.GlobalSubscriberAutoRegister;
import com.norlelor.video.module.events.Lifecycle_Activity;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreate;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreateGroup1;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreateGroup1_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreateGroup2;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreateGroup2_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreateGroup3;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreate_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnDestroy;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnPause;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResume;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResumeGroup1;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResumeGroup1_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResumeGroup2;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResumeGroup2_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResumeGroup3;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResumeGroup3_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnResume_Async;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnStart;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnStop;
import com.norlelor.video.module.events.Lifecycle_Splash_OnCreate;
import com.norlelor.video.module.events.Lifecycle_Splash_OnDestroy;
import com.norlelor.video.module.events.Lifecycle_Splash_OnPause;
import com.norlelor.video.module.events.Lifecycle_Splash_OnResume;
import com.norlelor.video.module.events.Lifecycle_Splash_OnStart;
import com.norlelor.video.module.events.Lifecycle_Splash_OnStop;
import com.norlelor.video.module.icommunication.ICommunication;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.utils.ThreadUtils;
import com.norlelor.video.module.v2.MMConfigHolder;
import com.norlelor.video.module.v2.ModuleManager;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventMetroManager {
    private static final String TAG = "EventMetro";
    /**
     * Volatile so the double-checked build in getEventMetro publishes a fully constructed bus to
     * other threads.
     */
    private volatile EventMetro mEventMetro;
    /**
     * Collects subscriber indexes until getEventMetro first calls build().
     */
    private EventMetroBuilder mEventMetroBuilder = EventMetro.builder();
    /**
     * Bound to the main looper, so postSync delivers its events on the UI thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Compared with Activity.getClass().getName(), so both names must be fully qualified class
     * names.
     */
    private String postSplashActivityName;
    private String splashActivityName;

    /**
     * Holder idiom: the JVM creates INSTANCED on the first getInstance() call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class EventMetroManagerHolder {
        private static final EventMetroManager INSTANCED = new EventMetroManager();
    }

    /**
     * Phase 1 sends OnCreate at once on the caller's thread. It then queues Group1, Group2 and
     * Group3 on the main thread after 5000, 10000 and 30000 ms, and the four async variants after
     * 0, 5000, 10000 and 30000 ms. Phase 3 does the same with the resume events, and any other
     * phase sends nothing here.
     */
    private void dispatchPostSplashCreateResumeEvent(Activity activity, byte lifecyclePhase) {
        if (lifecyclePhase == (byte) 1) {
            getInstance().sendEvent(new Lifecycle_PostSplash_OnCreate().setActivity(activity));
            // Each delay is counted from this call, not from the previous group, so Group2 fires
            // about 10 s after create, not 15 s.
            postSync(5, new Lifecycle_PostSplash_OnCreateGroup1().setActivity(activity));
            postSync(10, new Lifecycle_PostSplash_OnCreateGroup2().setActivity(activity));
            postSync(30, new Lifecycle_PostSplash_OnCreateGroup3().setActivity(activity));
            postAsync(0, new Lifecycle_PostSplash_OnCreate_Async().setActivity(activity));
            postAsync(5, new Lifecycle_PostSplash_OnCreateGroup1_Async().setActivity(activity));
            postAsync(10, new Lifecycle_PostSplash_OnCreateGroup2_Async().setActivity(activity));
            postAsync(30, new Lifecycle_PostSplash_OnCreateGroup3_Async().setActivity(activity));
        } else if (lifecyclePhase == (byte) 3) {
            getInstance().sendEvent(new Lifecycle_PostSplash_OnResume().setActivity(activity));
            postSync(5, new Lifecycle_PostSplash_OnResumeGroup1().setActivity(activity));
            postSync(10, new Lifecycle_PostSplash_OnResumeGroup2().setActivity(activity));
            postSync(30, new Lifecycle_PostSplash_OnResumeGroup3().setActivity(activity));
            postAsync(0, new Lifecycle_PostSplash_OnResume_Async().setActivity(activity));
            postAsync(5, new Lifecycle_PostSplash_OnResumeGroup1_Async().setActivity(activity));
            postAsync(10, new Lifecycle_PostSplash_OnResumeGroup2_Async().setActivity(activity));
            postAsync(30, new Lifecycle_PostSplash_OnResumeGroup3_Async().setActivity(activity));
        }
    }

    /**
     * Double-checked locking: only the first caller builds the bus, and later index additions are
     * not applied to it.
     */
    private EventMetro getEventMetro() {
        if (this.mEventMetro == null) {
            synchronized (this) {
                if (this.mEventMetro == null) {
                    this.mEventMetro = this.mEventMetroBuilder.build();
                }
            }
        }
        return this.mEventMetro;
    }

    public static EventMetroManager getInstance() {
        return EventMetroManagerHolder.INSTANCED;
    }

    /**
     * Converts seconds to milliseconds, e.g. 5 becomes 5000. The tag passed along is the
     * activity's class name, or "EventMetro" when the event has no activity.
     */
    private void postAsync(long delayInSeconds, final Lifecycle_Activity levelGroupEvent) {
        String tag = levelGroupEvent.getActivity() != null ? levelGroupEvent.getActivity().getClass().getName() : TAG;
        ThreadUtils.execute(new Runnable() {
            public void run() {
                // Goes through sendEvent, so a delayed event can still trigger the one-time
                // subscriber registration.
                EventMetroManager.getInstance().sendEvent(levelGroupEvent);
            }
        }, (delayInSeconds * 1000), tag);
    }

    private void postSync(long delayInSeconds, final Lifecycle_Activity levelGroupEvent) {
        this.mUiHandler.postDelayed(new Runnable() {
            public void run() {
                EventMetroManager.getInstance().sendEvent(levelGroupEvent);
            }
        }, (delayInSeconds * 1000));
    }

    /**
     * Has effect only before the first getEventMetro call, because the bus is built from the
     * builder once.
     */
    public void addEventIndex(SubscriberInfoIndex eventIndex) {
        this.mEventMetroBuilder.addIndex(eventIndex);
    }

    public String getPostSplashActivityName() {
        return this.postSplashActivityName;
    }

    public String getSplashActivityName() {
        return this.splashActivityName;
    }

    public void initEventMetro(String splashActivityName, String postSplashActivityName) {
        getInstance().setSplashActivityName(splashActivityName);
        getInstance().setPostSplashActivityName(postSplashActivityName);
    }

    /**
     * Activities that are neither splash nor post-splash produce no event. If both names point to
     * the same class, the post-splash branch wins. For phase 2, the splash OnStart is replaced by
     * PostSplash_OnStart, and for phases 1 and 3 the early return drops the splash event.
     */
    public void postLifecycleEvent(Activity activity, boolean isSplashActivity, boolean isPostSplashActivity, byte lifecyclePhase) {
        if (isSplashActivity || isPostSplashActivity) {
            Lifecycle_Activity levelEvent = null;
            if (isSplashActivity) {
                switch (lifecyclePhase) {
                    case (byte) 1:
                        levelEvent = new Lifecycle_Splash_OnCreate();
                        break;
                    case (byte) 2:
                        levelEvent = new Lifecycle_Splash_OnStart();
                        break;
                    case (byte) 3:
                        levelEvent = new Lifecycle_Splash_OnResume();
                        break;
                    case (byte) 4:
                        levelEvent = new Lifecycle_Splash_OnPause();
                        break;
                    case (byte) 5:
                        levelEvent = new Lifecycle_Splash_OnStop();
                        break;
                    case (byte) 6:
                        levelEvent = new Lifecycle_Splash_OnDestroy();
                        break;
                }
            }
            if (isPostSplashActivity) {
                switch (lifecyclePhase) {
                    case (byte) 1:
                    case (byte) 3:
                        dispatchPostSplashCreateResumeEvent(activity, lifecyclePhase);
                        return;
                    case (byte) 2:
                        levelEvent = new Lifecycle_PostSplash_OnStart();
                        break;
                    case (byte) 4:
                        levelEvent = new Lifecycle_PostSplash_OnPause();
                        break;
                    case (byte) 5:
                        levelEvent = new Lifecycle_PostSplash_OnStop();
                        break;
                    case (byte) 6:
                        levelEvent = new Lifecycle_PostSplash_OnDestroy();
                        break;
                }
            }
            // Phase codes outside 1 to 6 leave levelEvent null, so nothing is sent.
            if (levelEvent != null) {
                levelEvent.setActivity(activity);
                sendEvent(levelEvent);
            }
        }
    }

    public void registerLifecycle(Application app) {
        registerLifecycle(app, null);
    }

    public void registerSubscriber(ICommunication communication) {
        EventBus eventBus = getEventMetro();
        // Skips subscribers already on the bus, so calling this again for the same object does not
        // register it twice.
        if (!eventBus.isRegistered(communication)) {
            eventBus.register((Object) communication);
        }
    }

    public void sendEvent(Object obj) {
        // The flag is set before registering, so a sendEvent made during registerSubscribers does
        // not start registration again.
        if (!MMConfigHolder.sEventInited) {
            MMConfigHolder.sEventInited = true;
            LogUtils.d(TAG, ">>> Lazy register module subscribers...");
            GlobalSubscriberAutoRegister.registerSubscribers(ModuleManager.getContext(), null);
        }
        getEventMetro().post(obj);
    }

    public void setPostSplashActivityName(String postSplashActivityName) {
        this.postSplashActivityName = postSplashActivityName;
    }

    public void setSplashActivityName(String splashActivityName) {
        this.splashActivityName = splashActivityName;
    }

    private EventMetroManager() {
    }

    public void registerLifecycle(Application app, @Nullable Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        // Only debug builds enforce that both names are set. In other builds, missing names just
        // mean no activity matches, and no splash or post-splash events are sent.
        if (LogUtils.isDebug() && ModuleManager.isUseEventMetroForBiz() && (TextUtils.isEmpty(getInstance().getSplashActivityName()) || TextUtils.isEmpty(getInstance().getPostSplashActivityName()))) {
            throw new RuntimeException("Must initEventMetro with 'splashActivity' and 'postSplashActivity' !");
        }
        // When the business flag is off, no callbacks are registered and lifecycle events are
        // never posted.
        if (ModuleManager.isUseEventMetroForBiz()) {
            // A null argument falls back to the default EventMetroLifecycleCallbacks.
            if (activityLifecycleCallbacks == null) {
                activityLifecycleCallbacks = new EventMetroLifecycleCallbacks();
            }
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }
}
