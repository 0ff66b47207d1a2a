/*
 * A singleton that keeps a list of PlayTimePositionChecker2 items and runs a thread of its own.
 * Every change to or walk over that list is posted to the thread's Handler, so the list is only
 * touched on that thread and the tasks run in the order they were posted. Callers register items
 * with addCheckPoint, start checks with check and drop all items with clear. Of the player
 * callbacks, only onBufferChanged acts, by calling check.
 */
package com.norlelor.video.app.player.utils.dayPlayTime;

import android.os.Handler;
import android.os.HandlerThread;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayTimePositionChecker;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;

public class PlayTimePositionChecker implements PlayerEventListener,IPlayTimePositionChecker
{
    private final String tag =  "player/PlayTimePositionChecker@" + Integer.toHexString(hashCode());
    private static PlayTimePositionChecker instance;
    /**
     * This list is read and changed only inside tasks that run on handler's thread, so it needs no
     * locking.
     */
    private ArrayList<PlayTimePositionChecker2> checkItems = new ArrayList<PlayTimePositionChecker2>();
    private final Handler handler;

    /**
     * The method is synchronized so that concurrent first calls create exactly one instance, and
     * with it one background thread.
     */
    public static synchronized  PlayTimePositionChecker getInstance()
    {
        if(instance == null)
        {
            instance = new PlayTimePositionChecker();
        }
        return instance;
    }

    private PlayTimePositionChecker()
    {
        LogUtils.d(tag, "PlayTimePositionChecker()");
        HandlerThread handlerThread = new HandlerThread("PlayTimePositionCheckerThread");
        handlerThread.start();
        // The Handler is bound to the new thread's Looper, so every posted Runnable runs there,
        // one at a time.
        handler = new Handler(handlerThread.getLooper());
    }


    @Override
    public void onVideoChanged(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
    public void onVideoLoaded(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
    public void onPrepared(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
    public void onStarted2(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
    public void onPaused(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
    public void onStopped2(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
    public void onCompleted2(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
    public boolean onErrorHandled(ExtendedMediaPlayer player, IVideo video, ISdkError error)
    {

        // Returns true for every error and does nothing else.
        return true;
    }

    @Override
    public void onReleased(ExtendedMediaPlayer player, IVideo video)
    {

    }

    @Override
  public void onSeekProgress(ExtendedMediaPlayer player, IVideo video, int seek_progress)
  {

  }

    @Override
  public void onSeeked(ExtendedMediaPlayer player, IVideo video, int position, boolean fromUser)
  {

  }

    @Override
    public void onBufferChanged(ExtendedMediaPlayer player, IVideo video, boolean isBuffering)
    {
        // Runs on both edges, when buffering starts and when it ends.
        check();
    }

    @Override
    public void onRenderingStarted(ExtendedMediaPlayer player, IVideo video)
    {

    }


    @Override
    public void clear()
    {
        // Because this is posted, it runs after any add tasks posted earlier, so those items are
        // released as well before the list is emptied.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (PlayTimePositionChecker2 checkItem : checkItems)
                {
                    checkItem.release();
                }
                checkItems.clear();
            }
        });
    }

    @Override
    public void check()
    {
        // Each item's startCheck2 runs on the handler thread; the items were also given this same
        // handler when created.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (final PlayTimePositionChecker2 checkItem : PlayTimePositionChecker.this.checkItems)
                {
                    checkItem.startCheck2();
                }
            }
        });

    }

    @Override
    public void addCheckPoint(int interval, PositionChecker.OnCheckPointReachListener<Long> listener, ListenerType type,String id)
    {
        LogUtils.d(tag, "addPositionCheckerItemInfo, interval=", interval, ", listener=", listener, ", ListenerType=", type, ", id=", id);
        // The add is deferred. A check posted before this task will not see the new item, and one
        // posted after it will.
        handler.post(new AddCheckerItemTask(interval,listener , type, id));
    }

    /**
     * Holds the arguments of one addCheckPoint call until the task runs on the handler thread,
     * where the list can be changed.
     */
    private class AddCheckerItemTask implements Runnable
    {
        private int interval;
        private PositionChecker.OnCheckPointReachListener<Long> listener;
        private ListenerType type;
        private String itemId;


        public AddCheckerItemTask(int interval,PositionChecker.OnCheckPointReachListener<Long> listener,ListenerType type,String id)
        {
            this.interval = interval;
            this.listener = listener;
            this.type = type;
            this.itemId = id;
        }

        @Override
        public void run()
        {
            LogUtils.i(tag, "addPositionCheckerItemInfo === run === ");
            // The new item is given the same handler, so its own work can also be posted to this
            // thread.
            checkItems.add(new PlayTimePositionChecker2(handler,interval,listener,type,itemId));
        }
    }
}
