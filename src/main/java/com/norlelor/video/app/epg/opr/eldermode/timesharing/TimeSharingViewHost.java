/*
 * A marker type for views that can be attached to a TimeSharingBindable.
 */
package com.norlelor.video.app.epg.opr.eldermode.timesharing;

public interface TimeSharingViewHost {
}
