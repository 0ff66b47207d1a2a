/*
 * Routes bound to the player screens pass through this base before any subclass logic. onIntercept
 * runs a network-state gate, records a pingback source from the route tag, then returns whatever
 * the subclass's intercept returns. The gate is skipped only for the "/opr/live/player" path while
 * GroupAccountUtils.isDvbLive() is true. Subclasses supply getLogTag, which is read once at
 * construction, and intercept.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.template.IUnitInterceptor;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;

public abstract class BaseInterceptor implements IUnitInterceptor {

    protected final String logTag;

    /**
     * getLogTag runs here, before any subclass field is initialised, so an implementation should
     * return a constant rather than read its own fields.
     */
    public BaseInterceptor() {
        this.logTag = getLogTag();
    }

    abstract String getLogTag();

    /**
     * Yields the parent model's name, or "" when the item, its parent or the parent's model is
     * null.
     */
    private String getItemGroupName(Item item) {
        String itemGroupName = "";
        if (item != null && item.getParent() != null && item.getParent().getModel() != null) {
            itemGroupName = item.getParent().getModel().getName();
        }
        return itemGroupName;
    }

    private boolean isLivePlayerPath(Postcard postcard) {
        return GroupAccountUtils.isDvbLive() && TextUtils.equals("/opr/live/player", postcard.getPath());
    }

    private void reportPingback(Postcard postcard) {
        if (postcard == null) {
            return;
        }
        if (postcard.getTag() instanceof Item) {
            Item item = (Item) postcard.getTag();
            // The s2 source is the current tab name and the item's group name joined by '_'; a tab
            // "Home" with an ungrouped item gives "Home_".
            String s2 = PingBackCollectionFieldUtils.getTabName() + '_' + getItemGroupName(item);
            LogUtils.d(logTag, "s2=", s2);
            LivePingback.setS2Source(s2);
        }
    }

    @Override
    public Postcard onIntercept(Context context, Postcard postcard) {
        if (!isLivePlayerPath(postcard)) {
            NetworkStatePresenter.getInstance().setContext(context);
            // When checkStateIllegal() returns false, the postcard is returned as UNKNOWN at once,
            // so neither the pingback nor the subclass's intercept runs; the presenter is handed
            // the caller's context before the check.
            if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
                postcard.setType(RouteType.UNKNOWN); // stops the route
                return postcard;
            }
        }

        reportPingback(postcard);

        return intercept(context, postcard);
    }

    abstract Postcard intercept(Context context, Postcard postcard);
}
