package com.norlelor.video.player.mergebitstream;

import android.util.SparseArray;

import com.norlelor.sdk.player.IViewScene;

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
}
