/*
 * Shared base for the top-bar VIP display strategies: holds the tip model set through setMode and
 * derives the tip text from it, shortening it to fit beside or without the VIP text that
 * subclasses supply.
 */
package com.norlelor.video.lib.share.common.widget.topbar.vip;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.lib.share.common.model.ActionBarVipTipModel;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SmallWindowPingUtils;
import com.sccngitv.rzd.R;

public abstract class AbstractActionBarVipShowStrategy implements ActionBarVipShowStrategy {
    protected ActionBarVipTipModel model;
    protected ImageLoader mLoader = new ImageLoader();

    @Override
    @NonNull
    public String getVipTipText() {
        if (model != null) {
            if (model.text == null) {
                return "";
            }
            // Limit passed to truncate: 22 beside VIP text, 34 when getVipText() is exactly empty;
            // a null getVipText() keeps 22.
            int length = 22;
            if ("".equals(getVipText())) {
                // 仅显示tip，所以可以多显示一点
                length = 34;
            }
            // 超长时截断，并追加省略号
            String text = SmallWindowPingUtils.truncate(model.text, length);
            // Example: a model text that truncate shortens is passed through the share_ellipsize
            // string with the shortened text; an unchanged text is returned as is.
            if (!TextUtils.equals(text, model.text)) {
                text = ResourceUtil.getStr(R.string.share_ellipsize, text);
                if (text == null) {
                    return "";
                }
            }
            return text;
        }
        return "";
    }

    @Override
    public boolean onlyVipTipText() {
        // True only when the VIP text is exactly empty and the tip text is not; a null VIP text
        // gives false.
        if ("".equals(getVipText())) {
            return !TextUtils.isEmpty(getVipTipText());
        }
        return false;
    }

    @Override
    public void setMode(ActionBarVipTipModel model) {
        this.model = model;
    }
}
