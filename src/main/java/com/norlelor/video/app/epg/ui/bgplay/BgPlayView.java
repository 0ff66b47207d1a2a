/*
 * Extends a card adapter host with play view reset, poster hiding, start and stop callbacks, and
 * the play item.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.CardAdapterHost;

public interface BgPlayView extends CardAdapterHost {
    void resetPlayView();
    void hidePoster();
    void onPlayStart();
    void onPlayStop();
    Item getPlayItem();
}
