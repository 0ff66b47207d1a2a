/*
 * Identifies a player slot by an integer index. equals and hashCode use only that index, and
 * toString serialises the object with fastjson.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import com.alibaba.fastjson.JSON;

public class LivePosition {
    private int index;

    public int getIndex() {
        return this.index;
    }

    /**
     * The body is empty, so the tag is not stored and affects neither equality nor the JSON
     * output.
     */
    public void setTag(final String tag) {
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LivePosition.class != o.getClass()) {
            return false;
        }
        final LivePosition livePosition = (LivePosition)o;
        return this.index == livePosition.index;
    }

    @Override
    public int hashCode() {
        // Uses the index itself as the hash, so equal positions hash alike.
        return this.index;
    }

    @Override
    public String toString() {
        return JSON.toJSONString((Object)this);
    }
}
