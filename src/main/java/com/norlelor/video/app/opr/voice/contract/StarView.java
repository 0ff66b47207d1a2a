/*
 * View contract that shows a Star, reports an int detail count and accepts a text-click listener
 * for ClickableTextView.
 */
package com.norlelor.video.app.opr.voice.contract;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.app.opr.voice.view.widget.ClickableTextView;

public interface StarView {
    int getDetailDescRealCount();

    void setData(Star star);

    void setTextClickedListener(ClickableTextView.OnTextClickedListener listener);
}
