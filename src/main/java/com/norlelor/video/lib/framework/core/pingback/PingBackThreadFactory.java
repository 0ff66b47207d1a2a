/*
 * Keeps the base numbering but uses the prefix PingBackThread, giving names like "PingBackThread
 * #1".
 */
package com.norlelor.video.lib.framework.core.pingback;

/**
 * 线程工厂，构造 PingBackThread 线程
 */
public class PingBackThreadFactory extends BaseThreadFactory {

    public PingBackThreadFactory() {
        namePrefix = "PingBackThread";
    }




}
