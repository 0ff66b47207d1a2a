/*
 * Lets a view receive the presenter of type T that drives it.
 */
package com.norlelor.video.app.setting.message.base;

public interface MvpView<T extends Presenter> {
    void setPresenter(T presenter);
}
