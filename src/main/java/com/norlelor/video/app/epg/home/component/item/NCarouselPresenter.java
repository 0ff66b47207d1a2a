package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;

/**
 * The carousel item (type 214): a standard poster item; there is no carousel player
 * for it.
 */
public class NCarouselPresenter extends BaseBtnItem {
}
