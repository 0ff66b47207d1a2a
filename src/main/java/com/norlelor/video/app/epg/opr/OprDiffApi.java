/*
 * Operator-specific hooks the EPG calls to launch custom apps, build operator cards, set up the
 * network error dialog and device login fragment, register live UIKit types, configure network
 * checks and decide whether tab info may update.
 */
package com.norlelor.video.app.epg.opr;

import android.content.Context;

import com.norlelor.uikit.UIKitBuilder;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.BaseLoginFragment;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

public interface OprDiffApi {
    /**
     * In OprDiffImpl, param is a JSON string parsed into jump data that holds an action name and a
     * nested parameter JSON.
     */
    void startCustomApp(Context context, String param);

    void buildOprCards(CardUpdateMessage msg);

    GlobalDialog configNetworkErrorDialog(Context context, GlobalDialog dialog);

    BaseLoginFragment createLoginDeviceFragment();

    void initElderTimeSharingLiveComponent(UIKitEngine uiKitEngine);

    void initNetWorkManager();

    boolean isCanUpdateTabInfo();

    void onPageForceStop(Item item);

    void registerSpecialLiveItem(UIKitBuilder builder);
}
