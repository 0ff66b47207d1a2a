package com.norlelor.video.player.Tip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One player toast, as ToastManager creates it: generate() shows the message as an Android toast for its display
 * time (Toast.LENGTH_SHORT or LENGTH_LONG), and tells ToastManager, its ToastCallback, of the show and, once the
 * toast is gone, of the hide with the toast's type, so the manager shows the next toast it holds.
 */
public class AINewsPresenter {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final CharSequence message;
    private final int displayTime;
    private final int type;

    private AINewsPresenter(Context context, CharSequence message, int displayTime, int type) {
        this.context = context;
        this.message = message;
        this.displayTime = displayTime;
        this.type = type;
    }

    public static AINewsPresenter create(Context context, CharSequence message, int displayTime, int type) {
        return new AINewsPresenter(context, message, displayTime, type);
    }

    public void generate() {
        if (context == null || message == null) {
            return;
        }
        final ToastCallback callback = ToastManager.getInstance();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                int length = displayTime == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                Toast.makeText(context, message, length).show();
                callback.onToastShow(type);
                MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onToastHide(type);
                    }
                }, length == Toast.LENGTH_LONG ? 3500 : 2000);
            }
        });
    }
}
