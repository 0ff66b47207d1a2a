/*
 * Parses plugin-list JSON as an update result by passing it, with the target host version from
 * VersionUtils, to JsonParser.parsePluginUpdateResult, and returns that result unchanged.
 */
package com.norlelor.video.plugincenter.download.network.api.mock;

import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.plugincenter.download.network.api.JsonParser;
import com.norlelor.video.plugincenter.util.VersionUtils;

public class HostPluginFetcher implements IParser<PluginListInfo> {
    @Override
    public PluginListInfo parse(String mMockJson) {
        String hostVersion = VersionUtils.getTargetHostVersion(false);
        return JsonParser.parsePluginUpdateResult(mMockJson, hostVersion);
    }
}
