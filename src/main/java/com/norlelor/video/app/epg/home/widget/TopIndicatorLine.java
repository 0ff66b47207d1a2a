/*
 * Indicator line image that restyles itself when the skin changes. updateSkin reads the current
 * tab model from SkinTransformUtils and uses that tab's indicator drawable when one is returned.
 * Otherwise it falls back to a bundled VIP or regular line drawable.
 */
package com.norlelor.video.app.epg.home.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.theme.SkinUpdateListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TopIndicatorLine extends ImageView implements SkinUpdateListener {
    public TopIndicatorLine(Context context) {
        super(context);
    }

    public TopIndicatorLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopIndicatorLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateSkin() {
        TabModel tabModel = SkinTransformUtils.getInstance().getTabModel();
        // Without a tab model the method returns without touching the image, so the previous
        // drawable stays shown.
        if (tabModel != null) {
            Drawable indicatorLineDrawable = SkinTransformUtils.getInstance().getIndicatorLineDrawable(tabModel.getId());
            // A null skin drawable for the tab id means the packaged fallback is chosen by whether
            // the tab is a VIP tab.
            if (indicatorLineDrawable == null) {
                if (tabModel.isVipTab()) {
                    indicatorLineDrawable = ResourceUtil.getDrawable(R.drawable.epg_tab_bar_decorated_vip_line);
                } else {
                    indicatorLineDrawable = ResourceUtil.getDrawable(R.drawable.share_tab_bar_decorated_line);
                }
            }
            setImageDrawable(indicatorLineDrawable);
        }
    }
}
