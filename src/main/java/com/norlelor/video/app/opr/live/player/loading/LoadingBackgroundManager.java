package com.norlelor.video.app.opr.live.player.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

/**
 * The loading screen's background from the dynamic resources (a local image file): loaded by
 * loadBackground, then handed to the loading view as a drawable with its size. Without a loaded
 * image there is no drawable and the size is 0.
 */
public class LoadingBackgroundManager {
    private static LoadingBackgroundManager instance;
    private final Context context;
    private Bitmap background;

    private LoadingBackgroundManager(Context context) {
        this.context = context;
    }

    public static synchronized LoadingBackgroundManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoadingBackgroundManager(context.getApplicationContext());
        }
        return instance;
    }

    public void loadBackground(String path) {
        if (!TextUtils.isEmpty(path)) {
            background = BitmapFactory.decodeFile(path);
        }
    }

    public BitmapDrawable getBackgroundDrawable() {
        return background == null ? null : new BitmapDrawable(context.getResources(), background);
    }

    public float getBgWidth() {
        return background == null ? 0 : background.getWidth();
    }

    public float getBgHeight() {
        return background == null ? 0 : background.getHeight();
    }
}
