/*
 * Callback through which parsed bit-stream configuration data is handed to a listener.
 */
package com.norlelor.video.player.mergebitstream;

public interface IBitStreamConfigListener {
    /**
     * 传递码流配置数据
     * @param bitStreamConfigData - 码流配置数据
     */
    void notifyConfigData(BitStreamConfigModel bitStreamConfigData);
}
