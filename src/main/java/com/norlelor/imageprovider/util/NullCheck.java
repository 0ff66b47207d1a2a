package com.norlelor.imageprovider.util;

public class NullCheck {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("argument must not be null");
        }
        return value;
    }
}
