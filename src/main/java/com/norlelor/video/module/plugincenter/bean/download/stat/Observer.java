package com.norlelor.video.module.plugincenter.bean.download.stat;

/**
 * Receives the system load each time it is sampled.
 */
public interface Observer {
    void update(SysStat sysStat);
}
