/*
 * Builds and posts the show and click ping-backs for the sports floating layer. Both skip sending
 * when the tab title is blank or the model is null. Both use a tab code of "tab_" plus the title
 * and a block code built by joining the model's interface, strategy and cover codes with "_" and
 * adding "_block". The click ping-back also sends a matching "_rseat" code and the link's aid.
 */
package com.norlelor.video.app.epg.home.widget.sportFloating;

import com.norlelor.tvapi.tv3.result.model.LinkType;
import com.norlelor.video.app.epg.home.data.model.SportFloatingModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class SportFloatingPingBack {
    private static String buildBlockCode(SportFloatingModel model) {
        // For example, codes "a", "b" and "c" give "a_b_c_block"; a null field is written as
        // "null" by string concatenation.
        return model.interfaceCode + "_" + model.strategyCode + "_"+model.coverCode + "_block";
    }

    private static String buildTabCode(String sportTabTitle) {
        // A title of "Sports" gives "tab_Sports".
        return "tab_" + sportTabTitle;
    }

    private static String buildRseatCode(SportFloatingModel model) {
        return model.interfaceCode + "_" + model.strategyCode + "_"+model.coverCode + "_rseat";
    }

    public static void sendClickPingBack(String sportTabTitle, SportFloatingModel model) {
        if (StringUtils.isTrimEmpty(sportTabTitle) || model == null) {
            return;
        }
        String tab = buildTabCode(sportTabTitle);
        String block = buildBlockCode(model);
        String rseatCode = buildRseatCode(model);

        LinkType res = model.linkType;
        // A missing link or a null aid is sent as an empty string rather than skipping the
        // ping-back.
        String r = res == null ? null : res.aid;
        if (r == null) {
            r = "";
        }

        PingBackParams params = new PingBackParams();
        // The click event uses t "20" and the page code as rpage, while the show event below uses
        // t "21" and puts the same code in qtcurl.
        params.add("t", "20")
                .add("rpage", tab)
                .add("block", block)
                .add("rseat", rseatCode)
                .add("c1", "")
                .add("r", r)
                .add("bstp", "56")
                .add("mcnt", "qiyue_interact");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public static void sendShowPingBack(String sportTabTitle, SportFloatingModel model) {
        if (StringUtils.isTrimEmpty(sportTabTitle) || model == null) {
            return;
        }
        String tab = buildTabCode(sportTabTitle);
        String block = buildBlockCode(model);

        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", tab)
                .add("block", block)
                .add("c1", "")
                .add("qpid", "")
                .add("bstp", "56")
                .add("mcnt", "qiyue_interact");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
}
