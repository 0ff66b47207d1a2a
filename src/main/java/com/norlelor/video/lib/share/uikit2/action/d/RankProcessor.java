/*
 * Adds ranking and pingback extras to a route postcard before it opens the rank page. It acts only
 * when the flag argument is false and the source is an Item of type 301; otherwise the postcard is
 * left unchanged.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;

public class RankProcessor implements JumpProcessor {

    private String getCardBlock(Item item) {
        // Passes the parent card's model, or null when the item or its parent is missing.
        return PingbackUtils2.getCardShowBlockValueV1(item != null ? item.getParent() != null ? item.getParent().getModel() : null : null);
    }

    private String getPageTab(Context context) {
        PingbackPage pageType = PingbackPageResolver.getPingbackPage(context);

        String tab = "";
        // Only the home page yields tab_ plus the current tab name; any other page gives an empty
        // s2.
        if (PingbackPage.HomePage == pageType) {
            tab = "tab_" + PingBackCollectionFieldUtils.getTabName();
        }

        return tab;
    }

    private String getItemRank(Item item) {
        // One-based rank: item index 0 gives 1. The same value is used for fr_homepage_label and
        // for s4.
        return String.valueOf(SessionUtils.getItemIndex(item) + 1);
    }

    @Override
    public void process(Context context, Postcard postcard, Object source, boolean intent) {
        if (intent) {
            //不跳转
        } else {
            if (source != null && source instanceof Item) {
                Item item = (Item) source;
                if (301 == item.getType()) {

                    String rank = getItemRank(item);

                    postcard.withString("fr_homepage_label", rank);
                    postcard.withString("facebook", "1");
                    postcard.withString("player_from", "home_rank");

                    //PingBack标准字段值传递
                    postcard.withString("s2", getPageTab(context));
                    postcard.withString("s3", getCardBlock(item));
                    postcard.withString("s4", rank);
                }
            }
        }
    }

    @Override
    public String getRoutePath() {
        return "/rank/main";
    }

}
