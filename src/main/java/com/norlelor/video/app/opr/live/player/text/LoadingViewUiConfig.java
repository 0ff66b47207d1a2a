/*
 * Reads loading-view dimensions from resources through the context supplied at construction. To
 * apply the background, it looks up a locally stored path and passes it to the shared background
 * manager, unless picture compression is supported.
 */
package com.norlelor.video.app.opr.live.player.text;

import android.content.Context;

import com.norlelor.video.app.opr.live.player.loading.LoadingBackgroundManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.sccngitv.rzd.R;

public class LoadingViewUiConfig implements LoadingViewConfig {
    private static final String TAG = "Live/LiveLoadingViewUiConfig";

    private Context context;

    public LoadingViewUiConfig(Context context) {
        this.context = context;

    }

    @Override
    public int getAnimMarginTop() {
        return getDimensionOrZero(R.dimen.loading_anim_margintop);
    }

    @Override
    public int getTextSize() {
        return getDimensionOrZero(R.dimen.video_play_text_size);
    }

    private String loadBackgroundPath() {
        // The path is read under a fixed key, so every instance loads the same background source.
        String path = DynamicResManager.get().loadPathByLocal("playerBackColourUrl");
        LogUtils.d(TAG, "getLoadingBgPath path=" + path);
        return path;
    }

    @Override
    public int getTextMarginHorizontal() {
        return getDimensionOrZero(R.dimen.loading_txt_name_margin_left_and_right);
    }

    private int getDimensionOrZero(int r) {
        // A zero id returns 0 instead of being looked up. Any nonzero id is resolved through the
        // context's resources.
        return r != 0 ? context.getResources().getDimensionPixelSize(r) : 0;
    }

    @Override
    public void applyBackground() {
        // When picture compression is supported, the method returns before any path is read, so no
        // background is loaded.
        if (FunctionModeTool.get().isSupportPlayerPicCompress()) {
            return;
        }
        String path = loadBackgroundPath();
        LoadingBackgroundManager.getInstance(context).loadBackground(path);
    }
}
