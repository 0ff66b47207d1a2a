/*
 * Adapts image UI parameters for the player and resolves image URLs against the script model.
 * Absolute http or https URLs pass through unchanged. Relative paths are either joined to the
 * model's root path or opened as a local stream through the model.
 */
package com.norlelor.video.player.feature.interact.script.data;

import android.text.TextUtils;

import com.norlelor.sdk.player.interact.InteractImgInfo;
import com.norlelor.video.player.feature.interact.model.InteractScriptModel;
import com.norlelor.video.player.feature.interact.model.bean.interactiveblock.uiinfoparam.InteractUIParamImgs;

import java.io.InputStream;

public class ISEImgInfo implements InteractImgInfo {
    private InteractUIParamImgs mInteractUIParamImgs;
    private InteractScriptModel mInteractScriptModel;

    public ISEImgInfo(InteractUIParamImgs InteractUIParamImgs, InteractScriptModel InteractScriptModel) {
        this.mInteractUIParamImgs = InteractUIParamImgs;
        this.mInteractScriptModel = InteractScriptModel;
    }

    public String getId() {
        if (this.mInteractUIParamImgs != null) {
            return this.mInteractUIParamImgs.getId();
        }
        return "";
    }

    /**
     * A stream is returned only for a non-empty relative path when both the model and the
     * parameters are present; remote, empty or null URLs give null.
     */
    public InputStream getLocalInputStream() {
        if (!(this.mInteractScriptModel == null || this.mInteractUIParamImgs == null)) {
            String url = this.mInteractUIParamImgs.getUrl();
            if (!(TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://"))) {
                return this.mInteractScriptModel.getFileInputStream(url);
            }
        }
        return null;
    }

    public String getType() {
        return "NORMAL";
    }

    public String getUrl() {
        if (this.mInteractUIParamImgs != null) {
            String url = this.mInteractUIParamImgs.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://") || this.mInteractScriptModel == null) {
                    return url;
                }
                // For example, "img/a.png" becomes the root path + "/img/a.png"; without a model
                // the relative path is returned unchanged.
                return this.mInteractScriptModel.getRootPath() + "/" + url;
            }
        }
        return null;
    }
}
