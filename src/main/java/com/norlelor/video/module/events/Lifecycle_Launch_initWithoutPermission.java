/*
 * Payload of two public fields, an application and a process name, which callers set directly.
 */
package com.norlelor.video.module.events;

import android.app.Application;
import android.support.annotation.Keep;

@Keep
public class Lifecycle_Launch_initWithoutPermission {
    public Application application;
    public String processname;
}
