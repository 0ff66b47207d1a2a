package com.norlelor.video.module.plugincenter.bean.download.loadstrategy;

import com.norlelor.video.module.plugincenter.bean.download.stat.SysStat;

/**
 * Keeps the speed limit the download was given, whatever the load.
 */
public class SimpleLoadStrategy implements ILoadStrategy {

    @Override
    public long getDownloadLimitSpeed(SysStat sysStat, long currentLimit) {
        return currentLimit;
    }
}
