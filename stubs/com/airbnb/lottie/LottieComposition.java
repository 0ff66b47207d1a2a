/*
 * Stand-in for com.airbnb.lottie.LottieComposition of lottie (an aar that needs androidx appcompat,
 * which cannot be had here; lottie is a renderer, so this is a plain stand-in). It reads the
 * animation JSON for what the view needs to run it: frame range and rate, and image assets.
 * Layers and shapes are not drawn.
 */
package com.airbnb.lottie;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LottieComposition {
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;
    private final List<LottieImageAsset> images;

    private LottieComposition(JSONObject json) {
        startFrame = json.getFloatValue("ip");
        endFrame = json.getFloatValue("op");
        frameRate = json.getFloatValue("fr");
        List<LottieImageAsset> list = new ArrayList<>();
        JSONArray assets = json.getJSONArray("assets");
        if (assets != null) {
            for (int i = 0; i < assets.size(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                if (asset != null && asset.containsKey("p")) {
                    list.add(new LottieImageAsset(asset.getString("p")));
                }
            }
        }
        images = Collections.unmodifiableList(list);
    }

    public List<LottieImageAsset> getImages() {
        return images;
    }

    /** The animation's length in ms: (out point - in point) / frame rate. */
    public long getDuration() {
        return frameRate <= 0 ? 0 : (long) ((endFrame - startFrame) / frameRate * 1000);
    }

    public static class Factory {
        /**
         * Reads the stream and tells the listener on the main thread; a stream that is not an
         * animation JSON gives null.
         */
        public static void fromInputStream(Context context, InputStream stream, final OnCompositionLoadedListener listener) {
            final LottieComposition composition = read(stream);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompositionLoaded(composition);
                }
            });
        }

        /** Reads an animation JSON already parsed; one that is not an animation JSON gives null. */
        public static LottieComposition fromJsonSync(Resources res, org.json.JSONObject json) {
            JSONObject parsed = json == null ? null : JSON.parseObject(json.toString());
            return parsed == null ? null : new LottieComposition(parsed);
        }

        private static LottieComposition read(InputStream stream) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                JSONObject json = JSON.parseObject(out.toString("UTF-8"));
                return json == null ? null : new LottieComposition(json);
            } catch (IOException | RuntimeException e) {
                return null;
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
