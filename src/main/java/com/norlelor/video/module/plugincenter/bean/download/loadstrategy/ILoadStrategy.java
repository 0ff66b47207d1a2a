package com.norlelor.video.module.plugincenter.bean.download.loadstrategy;

import com.norlelor.video.module.plugincenter.bean.download.stat.SysStat;

/**
 * Decides a download's speed limit from the system's load.
 */
public interface ILoadStrategy {

    /**
     * @param sysStat      the load just sampled
     * @param currentLimit the limit in force
     * @return the limit to use from now on
     */
    long getDownloadLimitSpeed(SysStat sysStat, long currentLimit);
}
