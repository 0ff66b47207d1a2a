/*
 * Contract for a highlight container that exposes its action policy and HighLightAdapter and
 * accepts a listener told which position holds focus.
 */
package com.norlelor.video.app.albumdetail.uikit.highlight.card;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.video.app.albumdetail.uikit.HighLightAdapter;

public interface HighlightHost {

    ActionPolicy getActionPolicy();

    /**
     * Adapter
     *
     * @return Adapter
     */
    HighLightAdapter getAdapter();

    /**
     * 焦点定位回调
     *
     * @param listener listener
     */
    void setFocusPositionListener(FocusPositionListener listener);
}
