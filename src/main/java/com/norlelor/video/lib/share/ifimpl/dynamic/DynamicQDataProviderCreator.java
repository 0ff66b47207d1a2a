/*
 * Factory that returns a fresh DynamicQDataProvider on every call; callers get no shared instance.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicQDataProvider;

public class DynamicQDataProviderCreator {
    public static IDynamicQDataProvider create() {
        return new DynamicQDataProvider();
    }
}
