/*
 * Forwards player lifecycle events to an EventReporter implementation that is loaded by class name
 * at runtime. The constructor tries to instantiate it, and only on success registers three
 * receivers on the OverlayContext: preparing, which passes the video, prepared, and the general
 * state event. If the class is absent or cannot be created, nothing is registered and no reporter
 * method is ever called.
 */
package com.norlelor.video.app.player.common;

import android.annotation.SuppressLint;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnStatePreparedEvent;
import com.norlelor.video.share.player.framework.event.OnStatePreparingEvent;

public class PlayerEventReporter
{
    /**
     * Started and resumed both report onStarted; sleep, awake and any other states are not
     * forwarded.
     */
    private class PlayerStateReceiver
        implements
            EventReceiver<OnPlayerStateEvent>
    {
        @Override
        public void onReceive(OnPlayerStateEvent event)
        {
            switch (event.getState())
            {
                case ON_STARTED:
                case ON_RESUME:
                    reporter.onStarted();
                    break;

                case ON_PAUSED:
                    reporter.onPaused();
                    break;

                case ON_COMPLETED:
                    reporter.onCompleted();
                    break;

                case ON_STOPPED:
                    reporter.onStopping();
                    break;
                
                case ON_ERROR:
                    reporter.onError();
                    break;

                default:
                    break;
            }
        }
    }

    private class PreparingEventReceiver
        implements
            EventReceiver<OnStatePreparingEvent>
    {
        @Override
        public void onReceive(OnStatePreparingEvent event)
        {
            reporter.onPreparing(event.getVideo());
        }
    }

    private class PreparedEventReceiver
        implements
            EventReceiver<OnStatePreparedEvent>
    {
        @Override
        public void onReceive(OnStatePreparedEvent event)
        {
            reporter.onPrepared();
        }
    }

    private EventReporter reporter;

    /**
     * newInstance needs an accessible no-argument constructor. Any Exception, such as a missing
     * class or a failed cast, leaves reporter null.
     */
    @SuppressLint("NewApi")
    public PlayerEventReporter(OverlayContext context)
    {
        try
        {
            Class<?> clazz = Class.forName("com.norlelor.video.app.player.openapi.ProjectEventReporter");
            reporter = (EventReporter)clazz.newInstance();
        }
        catch (Exception e)
        {
            reporter = null;
        }

        // Receivers are registered only for a loaded reporter, so the receiver classes never call
        // a null reporter.
        if (reporter != null)
        {
            LogUtils.d("SProjectEventReporter", "mReporter=", reporter);
            context.registerReceiver(
                OnStatePreparingEvent.class,
                new PreparingEventReceiver());
            context.registerReceiver(
                OnStatePreparedEvent.class,
                new PreparedEventReceiver());
            context.registerReceiver(
                OnPlayerStateEvent.class,
                new PlayerStateReceiver());
        }

    }

}
