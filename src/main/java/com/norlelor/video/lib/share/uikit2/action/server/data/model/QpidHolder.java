package com.norlelor.video.lib.share.uikit2.action.server.data.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

/**
 * A video chosen by its qipu id, as the AI-watch start hands it on (the "aiwatch_qpid" extra the
 * player reads as an EPGData): none when the id is empty or not a number.
 */
public class QpidHolder {
    private final EPGData qpid;

    public QpidHolder(String qpid) {
        EPGData data = null;
        if (!StringUtils.isEmpty(qpid)) {
            try {
                data = new EPGData();
                data.qipuId = Long.parseLong(qpid.trim());
            } catch (NumberFormatException e) {
                data = null;
            }
        }
        this.qpid = data;
    }

    public EPGData getQpid() {
        return qpid;
    }
}
