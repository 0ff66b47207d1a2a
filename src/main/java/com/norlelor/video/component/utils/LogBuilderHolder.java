/*
 * Gives each thread its own 250-character StringBuilder that starts with "[TID n] ". On that same
 * thread, it stores the prefix length in LOG.prefixLength so that LOG can cut the builder back to
 * it.
 */
package com.norlelor.video.component.utils;

final class LogBuilderHolder extends ThreadLocal<StringBuilder> {
    LogBuilderHolder() {
    }

    protected StringBuilder createBuilder() {
        StringBuilder builder = new StringBuilder(250);
        builder.append("[TID ");
        builder.append(android.os.Process.myTid());
        builder.append("] ");
        LOG.prefixLength.set(Integer.valueOf(builder.length()));
        return builder;
    }

    @Override
    protected StringBuilder initialValue() {
        return createBuilder();
    }
}
