/*
 * Builds the parameter bundle handed to the AI watch page when it opens, and posts the tab-focus
 * pingback. buildParams maps the animation type to an s3 label, stores the tab source through
 * PingBackUtils, and fills the station, qpid, ext1 and playlocation entries.
 * sendTabFocusedPingback posts a fixed set of values.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.Bundle;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.lib.share.uikit2.action.server.data.model.QpidHolder;

public class AIWatchPingbackHelper {


    public Bundle buildParams(AIWatchUtils.AnimType animType,
                              String tabSource,
                              String stationId,
                              String stationTitle,
                              boolean isFull,
                              String qpid){
        // A type other than TAB, ITEM or BOTTOM leaves s3 null in the bundle.
        String strAnimType = null;
        if (animType == AIWatchUtils.AnimType.TAB) {
            strAnimType = "firsttab";
        } else if (animType == AIWatchUtils.AnimType.ITEM) {
            strAnimType = "item";
        } else if (animType == AIWatchUtils.AnimType.BOTTOM){
            strAnimType = "bottom";
        }

        LogUtils.i("AIWatchPingback", new Object[]{"params = ", tabSource, ",", strAnimType, ",", stationId});
        // Besides filling the bundle, the tab source is also stored through PingBackUtils.
        PingBackUtils.setTabSrc(tabSource);

        Bundle bundle = new Bundle();

        bundle.putString("from", "aiplay");
        bundle.putString("s3", strAnimType);
        bundle.putString("tab_source", tabSource);
        bundle.putString("station_id", stationId);
        bundle.putString("station_title", stationTitle);

        QpidHolder holder = new QpidHolder(qpid);
        bundle.putSerializable("aiwatch_qpid", holder.getQpid());

        // If the station id or title is empty or the holder has no qpid, ext1 is empty and
        // isbicard is saved as false. Otherwise ext1 comes from getBI_Ext1.
        if (StringUtils.isEmpty(stationId) || StringUtils.isEmpty(stationTitle) || holder.getQpid() == null) {
            bundle.putString("ext1", "");
            PingbackUtils2.saveIsbicard("false");
        } else {
            String bi_ext1 = PingbackUtils2.getBI_Ext1("");
            bundle.putString("ext1", bi_ext1);
        }

        // AIWatchAnimation always passes true, so its bundles carry the full-screen value.
        if (!isFull) {
            bundle.putString("playlocation", "aiplay_tab");
        } else {
            bundle.putString("playlocation", "aiplay_full");
        }
        // The two flags are written to the feature bundle obtained from bundle, while the outer
        // bundle is what gets returned.
        Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(bundle);

        featureBundle.putBoolean("support_history_record", false);
        featureBundle.putBoolean("enable_auto_play_next", false);
        return bundle;
    }

    /**
     * Called from the full-screen mode's delayed entry runnable right after the TAB enter starts.
     */
    public void sendTabFocusedPingback() {
        LogUtils.i("AIWatchPingback", "sent aiwatch tab focused pingback.");

        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams.add("t", "20").add("rt", "i")
                .add("rpage", "tab栏").add("block", "tabguide").add("rseat", "left").add("count", "0");
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
    }
}
