/*
 * Holds a view's current and initial visibility codes for printing through toString.
 */
package com.norlelor.video.app.epg.home.component;

import android.util.SparseIntArray;

public class ViewAttachInfo {
    public int visibility;
    public int initialVisibility;
    /**
     * This field is package-private and is left out of toString.
     */
    SparseIntArray mViewsVisibility;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append("ViewAttatchInfo{");
        sb.append(this.visibility).append(" ").append(this.initialVisibility);
        sb.append('}');
        return sb.toString();
    }
}
