package com.norlelor.uikit.core;

/**
 * Names the holder type that a binder works with.
 */
public class ViewHolderCreator {

    public static class ViewHolder {
    }
}
