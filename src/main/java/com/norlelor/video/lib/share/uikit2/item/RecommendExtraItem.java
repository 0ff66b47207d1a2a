/*
 * A BasePresenter item whose only own behavior is reporting item type 2025.
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.BasePresenter;

public class RecommendExtraItem extends Item implements BasePresenter {
    @Override
    public int getType() {
        return 2025;
    }
}
