package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.base;

/**
 * The data behind a home widget (a tab, a status listener): the title it shows.
 */
public class BaseWidgetData {
    protected String widgetTitle;
}
