package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.BasePresenter;

/**
 * The "change a batch" item of the movie magic card (type 2025): MovieMagicChangeItemView shows it
 * from the item's model.
 */
public class MovieMagicChangeItem extends Item implements BasePresenter {
}
