package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;

/**
 * Base for route processors: every route passes the network state check before anything else, and
 * concrete subclasses supply only the route path.
 */
public abstract class BaseActionProcessor implements JumpProcessor {
    private String resolveTabSrc() {
        return PingBackUtils.getTabSrc();
    }

    /**
     * The dispatcher flag is ignored here, so dispatched and direct routes get the same checks.
     */
    @Override
    public void process(Context context, Postcard postcard, Object object, boolean dispatcher) {

        processCommon(context, postcard, object);
    }

    /**
     * Stops the route when the network state check fails; otherwise tags routes
     * coming from uikit items with the current tab source.
     */
    protected void processCommon(Context context, Postcard postcard, Object object) {
        boolean isLegal;
        NetworkStatePresenter.getInstance().setContext(context);
        isLegal = NetworkStatePresenter.getInstance().checkStateIllegal();
        // An intercepted postcard must not be tagged, so the method returns before reading extras.
        if (!isLegal) {
            postcard.setType(RouteType.UNKNOWN); // stops the route: ARouter starts nothing for an unknown type
            return;
        }
        Bundle extra = postcard.getExtras();
        // The constant sits on the left so that a missing "_common_from_" value yields false
        // rather than a crash.
        if ("uikit_item".equals(extra.getString("_common_from_"))) {
            String tabSrc = resolveTabSrc();
            postcard.withString("tab_src", tabSrc);
            LogUtils.i("ScnCommonProcessor", "postcard=", postcard);
        }
    }
}
