/*
 * Declares one yes-or-no check that implementers answer through isMet.
 */
package com.norlelor.video.lib.share.data.focus;

public interface FocusCondition {

    /**
     * 返回此条件是否满足
     * 
     * @return 是否满足
     */
    public boolean isMet();
}
