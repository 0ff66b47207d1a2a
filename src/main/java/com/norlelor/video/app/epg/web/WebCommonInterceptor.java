/*
 * Intercepts routes to the common web page and decides, step by step, whether to stop the route,
 * mark it for playback, or let it go on. Each helper that returns true stops the checks; one that
 * sets the route type to UNKNOWN also ends the original navigation. The DVB login and external web
 * view check comes first. Then come the URL play type, the album JSON and operator payment. Last,
 * the web flags are set. When playback is needed, the player is initialized, and the page is
 * opened again through the green channel, which skips the interceptors.
 */
package com.norlelor.video.app.epg.web;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.ICacheable;
import com.alibaba.android.arouter.facade.template.IUnitInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.v2.ModuleManager;

/**
 * web模块桥接
 */
@Route(path = "/web/common", group = "unitInterceptor")
public class WebCommonInterceptor implements IUnitInterceptor, ICacheable {


	/**
	 * Returns the postcard on every path; only its type and extras decide what the router does
	 * next.
	 */
	@Override public Postcard onIntercept(Context context,
			Postcard postcard) {
        Bundle extras = postcard.getExtras();
        // Without extras there is nothing to inspect, so the route goes on unchanged.
        if (extras == null) {
            return postcard;
        }
        if (WebViewRouteHelper.handleExtra(context, postcard, extras)) {
            return postcard;
        }
        // applyPlayTypeByUrl always returns false, so this only adds play extras and never ends
        // the chain here.
        if (applyPlayTypeByUrl(postcard, extras)) {
            return postcard;
        }
        if (interceptPurchase(context, postcard, extras)) {
            return postcard;
        }

        applyWebFlags(context, postcard);
        // Reads the same extras the earlier steps wrote into, so a jika-star URL or page type 16
        // lands here.
        if (extras.getBoolean("needPlayFunc")) {
            initPlayerThenNavigate(context, postcard);
            postcard.setType(RouteType.UNKNOWN); // stops the route
        }
		return postcard;
	}

    private boolean interceptPurchase(Context context, Postcard postcard, Bundle extras) {
        // Reads the page type before the operator check; with no value it is 0 and no play flags
        // are added.
        int currentPageType = extras.getInt("currentPageType");
        Album mAlbum = (Album) extras.getSerializable("album");
        String albumJson = JsonUtils.toJson(mAlbum);
        // albumJson is added before payment, so it is present even when the route is stopped.
        postcard.withString("albumJson", albumJson);
        // The check is on unless the caller sets purchaseCheckOperatorVersion to false.
        if (extras.getBoolean("purchaseCheckOperatorVersion", true) && payForOperator(context, postcard)) {
            postcard.setType(RouteType.UNKNOWN); // stops the route
            return true;
        }
        // Page type 16 gets the same play type 2 and playback flag as the jika-star URL.
        if (currentPageType == 16) {
            postcard.withInt("play_type", 2);
            postcard.withBoolean("needPlayFunc", true);
        }
        return false;
    }

    private boolean applyPlayTypeByUrl(Postcard postcard, Bundle extras) {
        String pageUrl = extras.getString("pageUrl");
        if (pageUrl != null && pageUrl.contains("activity/jika-star.html")) {
            postcard.withInt("play_type", 2);
            postcard.withBoolean("needPlayFunc", true);
        }
        return false;
    }

    private void initPlayerThenNavigate(Context context, Postcard postcard) {
        // Without pre-init support, the player is initialized with no callback and navigation
        // follows at once. With pre-init support, navigation waits for PlayerCallback.onSuccess.
        if (!FunctionModeTool.get().isSupportPreInitPlayer()) {
            GetInterfaceTools.getPlayerProvider().initialize(context, null, false);
            if (postcard != null) {
                // the green channel goes past this interceptor (arouter-api keeps no request code or callback on the postcard)
                postcard.greenChannel().navigation(context);
            }
        } else {
            GetInterfaceTools.getPlayerProvider().initialize(context, new PlayerCallback(context, postcard), true);
        }
    }

    private void applyWebFlags(Context context, Postcard postcard) {
        // Sets a shared static flag for the base activity when the route starts from one.
        if (context instanceof QBaseActivity) {
            QBaseActivity.isLoaderWEBActivity = true;
        }
        // a non-activity context needs a new task to start the web page
        if (context instanceof Application || context instanceof Service) {
            postcard.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * In an operator build, every path returns true, so the route is always stopped there. It
     * stops on a failed login, or on a failed third-party auth for a non-VIP user when third auth
     * is supported (after posting a sticky third_auth_completed event). Otherwise it stops after
     * starting payment. Non-operator builds return false.
     */
    private boolean payForOperator(Context context,Postcard postcard){
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            if(!ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkLogin())
            {
                return true;
            }

            LogUtils.d("WebCommonInterceptor", "OpenApkDebug isVip = ", GetInterfaceTools.getIGalaAccountManager().isVip());
            if(!GetInterfaceTools.getIGalaAccountManager().isVip() && Project.getInstance().getBuild().isSupportThirdAuth())
            {
                boolean result = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkThirdAuth();
                LogUtils.d("WebCommonInterceptor", "OpenApkDebug isDevAuthSuccess() = " ,result);
                if(!result)
                {
                    ExtendDataBus.getInstance().postStickyName("third_auth_completed");
                    return true;
                }
            }

            int requestCode= -1; // arouter-api keeps no request code on the postcard: that of navigation(Context)

            LogUtils.d("WebCommonInterceptor", "OpenApkDebug go to startPay, requestCode = ",requestCode );

            // The album comes from the same extras, and the operator feature may adjust it for
            // single payment before startPay.
            Album mAlbum = (Album) postcard.getExtras().getSerializable("album");
            Album finalAlbum = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).prepareSinglePayAlbum(mAlbum, postcard);

            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).startPay(finalAlbum, context, requestCode);
            return true;
        }
        return false;
    }

	@Override public boolean cacheInstance() {
		return true;
	}

    /**
     * Reopens the page through the green channel once the player is ready. Loading and cancel do
     * nothing, so a canceled initialization leaves the page unopened.
     */
    private class PlayerCallback implements IPlayerProvider.OnStateChangedListener {
        private Context context;
        private Postcard postcard;

        public PlayerCallback(Context context, Postcard postcard) {
            this.context = context;
            this.postcard = postcard;
        }
        @Override
        public void onSuccess() {
            postcard.greenChannel().navigation(context);
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onCanceled() {

        }
    }

}
