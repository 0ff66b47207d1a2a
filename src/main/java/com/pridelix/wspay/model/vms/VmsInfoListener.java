package com.pridelix.wspay.model.vms;

/**
 * Told when the device-info service of the assistant app gets connected or goes away.
 */
interface VmsInfoListener {
    void onConnected();

    void onDisconnected();
}
