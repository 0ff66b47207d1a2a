/*
 * Builds and posts two pingback maps for one card: a type 22 map sent through the mirror method
 * and a type 21 map sent through the other posting method. Both carry the current tab name, the
 * card model's name and the same event id. That id is made once in the constructor, so every
 * pingback from one sender instance shares it, and data fields are filled in only when data is
 * non-null.
 */
package com.norlelor.video.app.epg.pingback;

import com.norlelor.uikit.card.Card;
import com.norlelor.video.app.epg.home.data.BarrageItemData;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.Map;
import java.util.UUID;

public class CardPingbackSender
{
    /**
     * 32 hex characters taken from a random UUID with its dashes removed, fixed for the life of
     * this sender.
     */
    private String eventId;

    public CardPingbackSender() {
        this.eventId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    public void postCardPingback(final Card card, final BarrageItemData data) {
        if (card == null) {
            return;
        }
        final PingBackParams pingBackParams = new PingBackParams();
        final PingBackParams chainedParams = pingBackParams.add("t", "22").add("bstp", "1").add("rpage", "tab_".concat(HomePingbackHelper.getInstance().getCurrentTabName())).add("block", "card_".concat(card.getModel().getName())).add("ce", this.eventId);
        final String emptyBucket = "";
        // When data is null, c1 and qpid are sent as empty strings rather than left out, and a
        // null qipu id is also sent empty.
        chainedParams.add("pbv", "").add("c1", (data == null) ? "" : String.valueOf(data.getChannelId())).add("qpid", (data == null) ? "" : ((data.getQipuId() == null) ? "" : data.getQipuId()));
        final Map<String, String> kv = pingBackParams.build();
        // Stat params and then extra params are merged after build, so on a shared key they
        // overwrite the base fields, and extra params win over stat params.
        if (data != null && data.getStatParams() != null) {
            kv.putAll(data.getStatParams());
        }
        if (data != null && data.getExtraParams() != null) {
            kv.putAll(data.getExtraParams());
        }
        PingBack.getInstance().postQYPingbackToMirror(kv);
        final PingBackParams pingBackParams2 = new PingBackParams();
        // Carries the same event id under e instead of ce and the same tab under qtcurl instead of
        // rpage, plus empty s2, s3 and s4 fields.
        pingBackParams2.add("t", "21").add("bstp", "1").add("qtcurl", "tab_".concat(HomePingbackHelper.getInstance().getCurrentTabName())).add("block", "card_".concat(card.getModel().getName())).add("e", this.eventId).add("pbv", "").add("s2", "").add("s3", "").add("s4", "").add("c1", (data == null) ? "" : String.valueOf(data.getChannelId())).add("qpid", (data == null) ? "" : ((data.getQipuId() == null) ? "" : data.getQipuId()));
        final Map<String, String> kv2 = pingBackParams2.build();
        if (data != null && data.getStatParams() != null) {
            kv2.putAll(data.getStatParams());
        }
        if (data != null) {
            // Joins video id and qipu id with a comma; string concatenation writes a null id as
            // the text "null".
            kv2.put("itemlist", data.getVideoId() + "," + data.getQipuId());
            if (data.getRecAttributes() != null) {
                // Each of the three recommendation keys is written whenever the attributes object
                // exists, with an empty string for a missing value.
                kv2.put("event_id", (data.getRecAttributes().getString("event_id") == null) ? "" : data.getRecAttributes().getString("event_id"));
                kv2.put("area", (data.getRecAttributes().getString("area") == null) ? "" : data.getRecAttributes().getString("area"));
                kv2.put("bucket", (data.getRecAttributes().getString("bucket") == null) ? emptyBucket : data.getRecAttributes().getString("bucket"));
            }
        }
        PingBack.getInstance().postPingBackToLongYuan(kv2);
    }
}
