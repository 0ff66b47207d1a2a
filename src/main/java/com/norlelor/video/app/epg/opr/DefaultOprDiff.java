/*
 * Fallback implementation of OprDiffApi in which most hooks do nothing. Tab info updates are
 * always allowed, and the dialog and login fragment hooks each return a newly created default
 * object.
 */
package com.norlelor.video.app.epg.opr;

import android.content.Context;

import com.norlelor.uikit.UIKitBuilder;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.BaseLoginFragment;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

public class DefaultOprDiff implements OprDiffApi {
    /**
     * Disregards the dialog argument and returns a new GlobalDialog built from the given context,
     * so callers get a fresh dialog rather than their configured one.
     */
    @Override
    public GlobalDialog configNetworkErrorDialog(Context context, GlobalDialog dialog) {
        // 默认实现
        return new GlobalDialog(context);
    }

    @Override
    public boolean isCanUpdateTabInfo() {
        // Returning true lets callers go ahead with tab info updates unconditionally.
        return true;
    }

    @Override
    public void registerSpecialLiveItem(UIKitBuilder builder) {

    }

    @Override
    public void buildOprCards(CardUpdateMessage cardMessage) {

    }

    @Override
    public BaseLoginFragment createLoginDeviceFragment() {
        // Each call creates a new BaseLoginFragment, so no instance is shared between callers.
        return new BaseLoginFragment();
    }

    @Override
    public void initNetWorkManager() {

    }

    @Override
    public void initElderTimeSharingLiveComponent(UIKitEngine engine) {

    }

    @Override
    public void onPageForceStop(Item filterItem) {

    }

    @Override
    public void startCustomApp(Context context, String packageName) {

    }


}
