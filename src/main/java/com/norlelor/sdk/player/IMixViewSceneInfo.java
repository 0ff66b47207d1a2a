/*
 * Read-only description of a scene set: its count, default id, layout, scene list and mix flag.
 */
package com.norlelor.sdk.player;

import java.util.List;

public interface IMixViewSceneInfo {
    public int getNum();

    public int getDefaultId();

    public String getLayout();

    public List<IViewScene> getViewSceneList();

    public boolean isMix();
}
