/*
 * Event message carrying an Application and its process name in public fields set by the sender.
 */
package com.norlelor.video.module.plugincenter.event;

import android.app.Application;

import com.norlelor.video.module.message.exbean.BaseEventBusMessageEvent;

public class LifecycleApplicationLaunchBefore extends BaseEventBusMessageEvent {

    public Application application;
    public String processName;
}
