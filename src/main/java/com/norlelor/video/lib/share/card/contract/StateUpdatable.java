/*
 * Callback that refreshes a view from state; TaskPresenter.setStateListener accepts it.
 */
package com.norlelor.video.lib.share.card.contract;

public interface StateUpdatable {
    void updateViewByState();
}
