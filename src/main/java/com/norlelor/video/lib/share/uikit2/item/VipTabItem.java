package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.ReadyChecker;

/**
 * The logo line at the bottom of a home page (type 2027, shown by ButtomQiyiLogoItemView). It is
 * "ready" for the VIP logo when its page wears the VIP tab's skin.
 */
public class VipTabItem extends Item implements ReadyChecker {

    @Override
    public int getType() {
        return 2027;
    }

    @Override
    public boolean isReady() {
        return "_vip".equals(getSkinEndsWith());
    }
}
