/*
 * Builds a TextureViewEx and tags it with Integer 2, the value the view also reports from
 * getVideoViewTag and surface events.
 */
package com.norlelor.video.player.player.surface;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class TextureViewCreator implements ViewCreator {

    @Override
    public View createView(final Context context) {
        final TextureView textureView = new TextureViewEx(context);
        textureView.setTag(Integer.valueOf(2));
        return textureView;
    }

}
