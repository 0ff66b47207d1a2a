/*
 * Single shared holder for a homepage label, created on the first getInstance call through the
 * nested holder class. The album pingback interceptor reads the label for watchlater clicks.
 */
package com.norlelor.video.lib.share.albumlist.pingback;

public class HomepageLabelHolder {

    private String label;

    private static class SingletonHolder {
        private static final HomepageLabelHolder instance = new HomepageLabelHolder();
    }

    public static HomepageLabelHolder getInstance() {
        return SingletonHolder.instance;
    }

    public void clear() {
        label = null;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
