/*
 * A marker interface with no members, which the tab page types here implement or extend so they
 * share one type.
 */
package com.norlelor.video.app.epg.home.component.homepage;

public interface TabPageBase {
}
