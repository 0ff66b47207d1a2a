/*
 * Lets the list ask whether a load is running or all data is loaded, and request more.
 */
package com.norlelor.video.app.albumdetail.rank;

public abstract interface LoadMoreCallback {


    public abstract boolean isLoading();

    public abstract boolean isAllLoaded();

    public abstract void loadMore(int position);

}
