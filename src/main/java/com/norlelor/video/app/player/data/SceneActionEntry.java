/*
 * Binds a scene key to the runnable performed for it; the type is read from key.sceneType once at
 * construction, so a null key fails there with a NullPointerException.
 */
package com.norlelor.video.app.player.data;

import com.norlelor.video.lib.share.sdk.player.ISceneActionData;

public class SceneActionEntry implements ISceneActionData {
    private SceneKey key;
    private SceneType type;
    private Runnable action;

    public SceneActionEntry(SceneKey key, Runnable action) {
        this.key = key;
        this.type = key.sceneType;
        this.action = action;
    }

    @Override
    public Runnable getAction() {
        return this.action;
    }

    @Override
    public SceneKey getKey() {
        return key;
    }

    @Override
    public SceneType getType() {
        return type;
    }
}
