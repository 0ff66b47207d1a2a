/*
 * Holds one tab name in a lazily created process-wide instance; the name is null until setTabName
 * is called.
 */
package com.norlelor.video.app.epg.home.pingback2;

public class PingBackTabHolder {
    private static PingBackTabHolder instance;
    private String tabName;

    private PingBackTabHolder() {
    }

    public static PingBackTabHolder getInstance(){
        if (instance == null) {
            instance = new PingBackTabHolder();
        }
        return instance;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
