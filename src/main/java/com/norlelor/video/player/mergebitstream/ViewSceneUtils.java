package com.norlelor.video.player.mergebitstream;

import android.util.SparseArray;

import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.VideoStream;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * View-scene (multi-camera) helpers of the bit-stream managers.
 */
public class ViewSceneUtils {

    /** The view scenes the player reported, by id (what a stream's getViewSceneId() names). */
    public static SparseArray<IViewScene> parseViewScene(List<IViewScene> viewScenes) {
        SparseArray<IViewScene> map = new SparseArray<>();
        if (viewScenes != null) {
            for (IViewScene scene : viewScenes) {
                if (scene != null) {
                    map.put(scene.getId(), scene);
                }
            }
        }
        return map;
    }

    /**
     * The distinct video streams of the list, in its order, at most limit of them (the merge manager passes twice its
     * view-scene count); a limit of 0 (a media without view scenes) keeps them all.
     */
    public static LinkedHashSet<VideoStream> handlerViewSceneList(List<VideoStream> videoStreams, int limit) {
        LinkedHashSet<VideoStream> result = new LinkedHashSet<>();
        if (videoStreams != null) {
            for (VideoStream stream : videoStreams) {
                if (limit > 0 && result.size() >= limit) {
                    break;
                }
                if (stream != null) {
                    result.add(stream);
                }
            }
        }
        return result;
    }
}
