package com.norlelor.video.app.setting.message.base;

/**
 * A view that receives its presenter after construction.
 */
public interface View2<T extends Presenter> {
    void setPresenter(T presenter);
}
