package com.norlelor.video.app.setting.message.base;

/**
 * Marker type for presenters that a View2 can be bound to.
 */
public interface Presenter {
}
