/*
 * Presenter that only reports an int loading resource.
 */
package com.norlelor.uikit.contract;

public class LoadingContract {

    public interface Presenter {
        int getLoadingResource();
    }
}
