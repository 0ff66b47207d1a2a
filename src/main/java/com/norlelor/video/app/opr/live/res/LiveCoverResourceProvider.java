/*
 * Supplies drawable resource IDs to the live layout through the LiveLayoutMetrics getters; each
 * getter returns a drawable resource ID rather than a measurement.
 */
package com.norlelor.video.app.opr.live.res;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveLayoutMetrics;
import com.sccngitv.rzd.R;

/**
 * Provision of live layer resources.
 *
 */
public class LiveCoverResourceProvider implements LiveLayoutMetrics
{

    @Override
    public int getMarginLeft()
    {
        // Returns the buy-VIP window drawable when an account is logged in and the login window
        // drawable otherwise, checking again on each call.
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())
                ? R.drawable.opr_live_buy_vip_window : R.drawable.opr_live_login_window;
    }

    @Override
    public int getMarginTop()
    {
        return R.drawable.a_opr_icon_program_live;
    }

    @Override
    public int getMarginRight()
    {
        return R.drawable.share_live_cover_default_image;
    }

    @Override
    public int getMarginBottom()
    {
        return R.drawable.a_opr_state_living;
    }
}
