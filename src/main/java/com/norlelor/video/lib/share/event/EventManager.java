/*
 * Attaches one EventController to each Activity by storing it as a tag on the Activity's content
 * view, so every caller holding that Activity reaches the same controller. registerEventManager
 * must run first: it creates the controller when the tag is empty, or replaces the tag when it
 * holds another type. getEventController and unregisterEventManager only look the controller up,
 * returning null or doing nothing if none exists. Non-Activity contexts never get a controller,
 * and the manager itself is a lazily created singleton.
 */
package com.norlelor.video.lib.share.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class EventManager {
    private static EventManager instance;
    private static final String TAG = "EventManager";
    private EventManager() {

    }

    /**
     * With create false this only reads the tag; with create true it installs a new controller,
     * even over an unrelated object already stored under the same id.
     */
    private EventController findEventController(Context context, boolean create) {
        EventController eventController = null;
        Object tag;
        if(context instanceof Activity) {
            Activity act = (Activity)context;
            View contentView = act.findViewById(android.R.id.content);
            tag = contentView.getTag(R.id.detail_event_manager_id);
            if(tag == null) {
                if(!create) {
                    LogUtils.i(TAG, "findEventController >>> EventManager not register by DetailManager");
                } else {
                    eventController = new EventController();
                    contentView.setTag(R.id.detail_event_manager_id, eventController);
                }
            } else if(tag instanceof EventController) {
                eventController = (EventController)tag;
            } else {
                LogUtils.i(TAG, "findEventController contentView tag id : detail_event_manager_id used by cls " + tag.getClass().getCanonicalName());
                if(create) {
                    eventController = new EventController();
                    contentView.setTag(R.id.detail_event_manager_id, eventController);
                    LogUtils.e(TAG, "findEventController contentView tag id : detail_event_manager_id used by cls " + EventController.class.getCanonicalName() + "change EventController");
                }
            }
        } else {
            // Covers non-Activity contexts and null, since instanceof is false for null.
            LogUtils.i(TAG, "findEventController >>> context is " + context);
        }

        return eventController;
    }

    public static synchronized EventManager getInstance() {
        if(instance == null) {
            // Creation happens under the class lock, so concurrent first calls share one instance.
            instance = new EventManager();
        }

        return instance;
    }

    public synchronized EventController getEventController(Context context) {
        if(context == null) {
            LogUtils.i(TAG, "getEventController context is null !");
            return null;
        } else {
            LogUtils.i(TAG, "getEventController start !");
            EventController fc = this.findEventController(context, false);
            return fc;
        }
    }

    /** The page's event controller, to post events through (getEventController's). */
    public EventController getDispatcher(Context context) {
        return getEventController(context);
    }

    public synchronized void registerEventManager(Context context) {
        if(context == null) {
            LogUtils.i(TAG, "register context is null !");
        } else {
            EventController eventController = this.findEventController(context, true);
            if(eventController != null) {
                LogUtils.i(TAG, "register to ContentView context is ： " + context);
            } else {
                LogUtils.i(TAG, "register fail !");
            }

        }
    }

    public void unregisterEventManager(Context context) {
        // No controller is created here; a null or unregistered context just leaves nothing to
        // clear.
        EventController eventController = this.findEventController(context, false);
        if(eventController != null) {
            // Listeners are removed but the controller stays on the view, so later registrations
            // reuse it.
            eventController.unregisterAllEventListeners();
        }
    }
}
