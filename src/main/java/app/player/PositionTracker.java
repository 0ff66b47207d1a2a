/*
 * Runs one background task that passes the MediaPlayer to PlayTimeTracker.update() about every 30
 * ms. PlayerCore calls start() when playback begins and stop() on stop, reset, release or error.
 * The semaphore lets only one loop run at a time, so a new task waits until the cancelled one has
 * reset PlayTimeTracker.
 */
package app.player;

import android.media.MediaPlayer;

import app.task.StoppableTask;
import app.task.TaskManager2;

import java.util.concurrent.Semaphore;

public class PositionTracker {
    private static volatile PositionTracker instance;
    private StoppableTask<?> task = null;
    private volatile MediaPlayer player = null;
    private final Semaphore lock = new Semaphore(1);

    private PositionTracker() {
    }

    static PositionTracker getInstance() {
        if (instance == null) {
            synchronized (PositionTracker.class) { // 同步化
                if (instance == null) {
                    instance = new PositionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A second start before stop() is ignored and keeps the first player.
     */
    void start(MediaPlayer mediaPlayer) {
        if (task == null) {
            this.player = mediaPlayer;
            TaskManager2 taskManager2 = TaskManager2.getInstance();
            TrackingTask newTask = new TrackingTask();
            taskManager2.submit(newTask);
            task = newTask;
        }
    }

    void stop() {
        if (task != null) {
            player = null;
            TaskManager2.getInstance().cancel(task);
            task = null;
        }
    }

    private class TrackingTask implements StoppableTask<Boolean> {

        @Override
        public Boolean call() {
            boolean acquired = false;
            try {
                lock.acquire();
                acquired = true;
                // Ends when the interrupt flag is seen or, through the catch, when sleep() is
                // interrupted.
                while (!Thread.interrupted()) {
                    if (player != null) {
                        long currentTime = System.currentTimeMillis();
                        PlayTimeTracker.getInstance().update(currentTime, player);
                        Thread.sleep(30);
                    }
                }
            } catch (Exception ignore) {
            } finally {
                // Only a task that held the permit resets the shared position, so one interrupted
                // while waiting in acquire() cannot wipe the state of the loop that is running.
                if (acquired) {
                    PlayTimeTracker.getInstance().reset();
                    lock.release();
                }
            }
            return Boolean.TRUE;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public void setRunning(boolean run) {
        }
    }
}
