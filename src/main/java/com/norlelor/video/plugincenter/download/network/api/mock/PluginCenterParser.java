/*
 * Parses plugin-center JSON for one package: parse combines the package name given at construction
 * with the target app version from VersionUtils, and returns the result of
 * JsonParser.parsePluginCenterResult as is.
 */
package com.norlelor.video.plugincenter.download.network.api.mock;

import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.plugincenter.download.network.api.JsonParser;
import com.norlelor.video.plugincenter.util.VersionUtils;

public class PluginCenterParser implements IParser<PluginListInfo> {

    private String packageName;

    public PluginCenterParser(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public PluginListInfo parse(String mMockJson) {
        String appVersionName = VersionUtils.getTargetAppVersion(false);
        PluginListInfo pluginListInfo = JsonParser
                .parsePluginCenterResult(mMockJson, packageName, appVersionName);
        return pluginListInfo;
    }
}
