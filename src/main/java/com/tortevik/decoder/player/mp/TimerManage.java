package com.tortevik.decoder.player.mp;

import android.media.MediaPlayer;

/**
 * Reads the position of the playing system player every few ms into Timer, from start to stop.
 */
public final class TimerManage {
    private static final TimerManage INSTANCE = new TimerManage();
    private static final long PERIOD_MS = 20;
    private Thread thread;

    private TimerManage() {
    }

    public static TimerManage getInstance() {
        return INSTANCE;
    }

    public synchronized void start(final MediaPlayer player) {
        stop();
        Timer.getInstance().setPlayTime(0);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Timer.getInstance().setPlayTime(player.getCurrentPosition());
                        Thread.sleep(PERIOD_MS);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // the player was stopped or released under us
                        return;
                    }
                }
            }
        }, "TimerManage");
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
