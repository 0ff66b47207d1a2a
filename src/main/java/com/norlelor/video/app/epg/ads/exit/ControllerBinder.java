/*
 * Lets a view receive the controller that drives it, typed by T.
 */
package com.norlelor.video.app.epg.ads.exit;

public abstract interface ControllerBinder<T>
{
    public abstract void bindController(T t);
}
