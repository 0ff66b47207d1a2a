/*
 * Supplies the group-account helper lazily: the first call tries to create OprOfShareDiffImpl by
 * reflection, and if that yields nothing it substitutes DefaultOprImpl, caching the result for all
 * later calls.
 */
package com.norlelor.video.lib.share.ifimpl.opr;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.IGroupAccountHelper;
import com.norlelor.video.lib.share.utils.Reflect;
import com.norlelor.video.lib.share.utils.ReflectException;

public class OprAccountHolder {
    /**
     * Stays null until getDiffImpl first runs, then holds the one shared helper.
     */
    private IGroupAccountHelper diffImpl = null;

    // Loaded by reflection; builds without the operator implementation fall back to DefaultOprImpl.
    private IGroupAccountHelper createDiffImpl() {
        try {
            return (IGroupAccountHelper) Reflect.on("com.norlelor.video.lib.share.ifimpl.opr.OprOfShareDiffImpl").create().get();
        } catch (ReflectException e) {
            e.printStackTrace();
            return null;
        }
    }

    public IGroupAccountHelper getDiffImpl() {
        if (this.diffImpl == null) {
            this.diffImpl = createDiffImpl();
        }
        // A second check is needed because a failed reflection attempt leaves the field null, so
        // the method never returns null.
        if (this.diffImpl == null) {
            LogUtils.e("OprDiffHelper", "mDiff is null!");
            this.diffImpl = new DefaultOprImpl();
        }
        return this.diffImpl;
    }
}
