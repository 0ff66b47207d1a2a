package com.norlelor.sdk.player.interact;

import java.io.InputStream;

/**
 * One image of an interactive block, by url or from the downloaded script package.
 */
public interface InteractImgInfo {
    String getId();

    String getType();

    String getUrl();

    InputStream getLocalInputStream();
}
