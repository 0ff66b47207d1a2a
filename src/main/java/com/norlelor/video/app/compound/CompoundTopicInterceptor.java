/*
 * Runs before navigation to the compound topic page through ARouter. It checks network state first
 * and cancels the route when that check fails. Otherwise, for routes started from a UI kit item,
 * it adds pingback extras built from the current home tab name.
 */
package com.norlelor.video.app.compound;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IUnitInterceptor;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IHomePingbackApi;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.module.v2.ModuleManager;

@Route(path = "/subject/compoundTopic", group = "unitInterceptor")
public class CompoundTopicInterceptor implements IUnitInterceptor {

    @Override
    public Postcard onIntercept(Context context, Postcard postcard) {
        String source = postcard.getExtras().getString("_common_from_");
        // The presenter is a shared singleton, so the context must be set before the state check
        // uses it.
        NetworkStatePresenter.getInstance().setContext(context);
        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
            postcard.setType(RouteType.UNKNOWN); // stops the route
            return postcard;
        }
        if ("uikit_item".equals(source)) {
            // With a tab name of "movie", this adds from "movie_rec" and tab_src "tab_movie";
            // routes from other sources pass through unchanged.
            postcard.withString("from", getCurrentTabName() + "_rec")
                    .withString("tab_src", "tab_" + getCurrentTabName());
            LogUtils.e("CompoundTopicInterceptor","compoundTopic postcard=",postcard);
        }
        return postcard;
    }
    private String getCurrentTabName() {
        return ModuleManager.getModule("HomePingback", IHomePingbackApi.class).getTabName();
    }
}
