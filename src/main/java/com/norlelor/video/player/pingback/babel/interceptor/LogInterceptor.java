/*
 * Logs a pingback's identity and settings before passing it down the chain, and its params after
 * the rest of the chain returns. It then hands back the same pingback it read, whatever later
 * steps return.
 */
package com.norlelor.video.player.pingback.babel.interceptor;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.pingback.babel.BabelPingback;

public class LogInterceptor implements Interceptor2 {
    private final String tag = "BabelLogInterceptor@" + Integer.toHexString(hashCode());
    /**
     * Reused for every message and emptied after each log call, so each message starts from a
     * blank buffer.
     */
    private StringBuilder builder = new StringBuilder();

    @Override
    public BabelPingback intercept(Chain chain) {
        BabelPingback p = chain.getPingback();
        logBasicInfo(p);

        // Runs every later interceptor before the params line is written.
        chain.proceed(p);

        logParamsInfo(p);
        return p;
    }


    private void logBasicInfo(BabelPingback p) {
        // A null pingback gets a single notice line, yet intercept still passes it to proceed.
        if (p == null) {
            LogUtils.i(tag, "pingback is null");
            return;
        }

        builder.append("logBasicInfo: id = ")
                .append(p.getPingbackId())
                .append(" , type = ")
                .append(p.getType())
                .append(" , tag = ")
                .append(p.getTag())
                .append(" , scene =")
                .append(p.getScene())
                .append(" checkNullList = ")
                .append(p.getParamKeys())
                .append(" interceptors = ")
                .append(p.getPipelineSteps())
                .append(" , mDelayTimeMs = ")
                .append(p.getDelayMs());
        LogUtils.i(tag, builder.toString());
        builder.delete(0, builder.length());
    }

    private void logParamsInfo(BabelPingback p) {
        if (p == null) {
            LogUtils.i(tag, "pingback is null");
            return;
        }

        builder.append("logParamsInfo: params = ").append(p.getParams());
        LogUtils.i(tag, builder.toString());
        builder.delete(0, builder.length());
    }
}
