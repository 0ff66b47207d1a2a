package com.norlelor.video.app.setting.message.base;

/**
 * Marker type for presenters that an MvpView can be bound to.
 */
public interface Presenter {
}
