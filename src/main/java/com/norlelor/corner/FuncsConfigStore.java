/*
 * A singleton FuncsProvider that passes each get on to a delegate provider and returns the
 * delegate's result unchanged.
 */
package com.norlelor.corner;

public class FuncsConfigStore implements FuncsProvider {
    private FuncsProvider delegate;

    private static class InstanceHolder {
        static final FuncsConfigStore INSTANCE = new FuncsConfigStore();
    }

    public static FuncsConfigStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Object get(FuncsType key) {
        // While no delegate is set, every lookup returns null.
        Object result = null;
        if (delegate != null) {
            result = delegate.get(key);
        }
        return result;
    }
}
