/*
 * Passes Bundles to a started component through a shared five-slot RingBuffer rather than inside
 * the intent. wrapIntentExtras2 or wrapPostcardExtras creates an empty Bundle and caches it. Its
 * slot index goes in "EXTRA_PLAYER_INDEX", and the caller fills the returned Bundle.
 * restoreIntentExtras2 later reads that index and copies the cached Bundle into the receiving
 * intent.
 */
package com.norlelor.video.lib.share.detail.utils;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.norlelor.video.lib.framework.core.cache.RingBuffer;
import com.norlelor.video.widget.util.LogUtils;

public class DetailIntentUtils {
    public final static RingBuffer<Bundle> bundleCache = new RingBuffer<>(5);

    public static synchronized boolean restoreIntentExtras2(Intent intent) {
        int index = intent.getIntExtra("EXTRA_PLAYER_INDEX", -1);
        LogUtils.d("DetailIntentUtils", new Object[]{"restoreIntentExtras(), index=", index});
        // A missing extra gives -1 and no lookup; the index must lie within the buffer's capacity.
        Bundle ext = (index >= 0 && index < bundleCache.getCapacity()) ? bundleCache.get(index) : null;
        if (ext != null) {
            intent.putExtras(ext);
        }
        return (ext != null);
    }

    /** Puts back the extras wrapped for this intent (restoreIntentExtras2); false when none are kept. */
    public static boolean canRestore(Intent intent) {
        // Not a pure check: when a bundle is cached, its extras are already merged into the
        // intent.
        return restoreIntentExtras2(intent);
    }

    public static synchronized Bundle wrapIntentExtras2(Intent intent) {
        Bundle ext = new Bundle();
        int index = bundleCache.add(ext); // ext放进bundleCache
        // With a null intent the bundle is still cached, but no index is recorded to find it by.
        if (intent != null) {
            intent.putExtra("EXTRA_PLAYER_INDEX", index);
        }
        LogUtils.d("DetailIntentUtils", new Object[]{"wrapIntentExtras(), index=", index});
        return ext;
    }
    public static synchronized Bundle wrapPostcardExtras(Postcard intentBuilder) {
        Bundle ext = new Bundle();
        int index = bundleCache.add(ext); // ext放进bundleCache
        intentBuilder.withInt("EXTRA_PLAYER_INDEX", index);
        LogUtils.d("DetailIntentUtils", new Object[]{"wrapIntentExtras(), index=", index});
        return ext;
    }
}
