/*
 * Lets code outside this package get a JsonConfigDataProvider despite its package-private
 * constructor. Each call builds a new instance, which loads local config at once.
 */
package com.norlelor.video.lib.share.ifimpl.web.config;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfigDataProvider;

public class JsonConfigDataProviderCreator {
    public static JSConfigDataProvider create() {
        LogUtils.d("JsonConfigDataProviderCreator", "create");
        return new JsonConfigDataProvider();
    }
}
