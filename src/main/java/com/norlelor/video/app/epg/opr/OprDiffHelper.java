/*
 * Resolves the OprDiffApi implementation lazily, on the first getDiff call, by reflectively
 * creating OprDiffImpl and falling back to DefaultOprDiff if that fails. The result is cached in
 * the diff field, so later calls return the same instance.
 */
package com.norlelor.video.app.epg.opr;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.Reflect;
import com.norlelor.video.lib.share.utils.ReflectException;

public class OprDiffHelper {
    /**
     * Starts null and is filled on the first getDiff call, then reused.
     */
    private OprDiffApi diff = null;

    private OprDiffApi createDiffImpl() {
        try {
            // OprDiffImpl 类不存在时会抛出 ReflectException
            return Reflect.on("com.norlelor.video.app.epg.opr.OprDiffImpl")
                    .create()
                    .get();
        } catch (ReflectException e) {
            e.printStackTrace();
        }
        // A null return here is what makes getDiff switch to the default implementation.
        return null;
    }

    public OprDiffApi getDiff() {
        if (diff == null) {
            diff = createDiffImpl();
        }

        // This check follows the creation attempt so a failed reflection still yields a usable
        // non-null implementation; getDiff therefore never returns null.
        if (diff == null) {
            LogUtils.e("OprDiffHelper", "mDiff is null!");
            diff = new DefaultOprDiff();
        }
        return diff;
    }
}
