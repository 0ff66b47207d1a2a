/*
 * Elder-mode item that spans the full row width and reports type 2036. When clicked, it sends a
 * tab-click pingback and opens the normal-mode activity.
 */
package com.norlelor.video.app.epg.home.eldermode.bottom;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.childmode.ChildModePingback;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;

/**
 * [Title]老人模式返回普通模式Item
 */
public class ElderModeBackItem extends Item implements ElderModeBottomClickListener {
    @Override
    public int getWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getType() {
        return 2036;
    }

    @Override
    public void onClick(View view) {
        // The view's context launches the activity, so a null view does nothing, not even the
        // pingback.
        if (view != null) {
            ChildModePingback.sendElderTabClickPingBack();
            CreateInterfaceTools.createEpgEntry().startNormalModeActivity(view.getContext());
        }
    }
}
