/*
 * Error carrying a type string and a wrapped throwable. It extends Throwable, not Exception, so
 * catch (Exception e) misses it; the wrapped throwable is not passed on as the cause, so read it
 * through getThrowable.
 */
package com.norlelor.sdk.plugin;

public class LoadProviderException extends Throwable {//定义插件错误异常
    private static final long serialVersionUID = 4326863282812033176L;

    private Throwable mThrowable;
    public String mType;

    public LoadProviderException(String type, Throwable t) {
        mType = type;
        mThrowable = t;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public String getType() {
        return mType;
    }

    /**
     * Each call also prints the wrapped throwable's stack trace to standard error.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("LoadProviderException(")
                .append("type=")
                .append(mType)
                .append(", throwable=")
                .append(mThrowable != null ? mThrowable.toString() : "")
                .append(")");

        if (mThrowable != null) {
            mThrowable.printStackTrace();
        }

        return sb.toString();
    }
}
