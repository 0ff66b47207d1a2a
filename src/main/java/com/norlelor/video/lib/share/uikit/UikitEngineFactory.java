/*
 * Builds a UIKitEngine around a new AppUIKitBuilder, so the app's item and card types get
 * registered. It then gives the engine's page a FocusActionPolicy bound to that page and
 * share_uikit_loading as its default loading layout.
 */
package com.norlelor.video.lib.share.uikit;

import android.content.Context;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.lib.share.actionpolicy.FocusActionPolicy;
import com.sccngitv.rzd.R;

public class UikitEngineFactory {
    public static UIKitEngine createEngine(Context context) {
        UIKitEngine uiKitEngine = UIKitEngine.newInstance(new AppUIKitBuilder(context));
        Page page = uiKitEngine.getPage();
        page.registerActionPolicy(new FocusActionPolicy(page));
        page.addDefaultLoading(R.layout.share_uikit_loading);
        return uiKitEngine;
    }
}
