/*
 * Resolves the VIP corner image URL from the dynamic data model when constructed. Only the key
 * "hdvipmark" sets it; other keys leave it null, and loadImage14 then fails with code 1.
 */
package com.norlelor.video.lib.share.d;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

public class VipCornerUrlProvider implements ImageUrlProvider {
    private String url;

    public VipCornerUrlProvider(String key) {
        IDynamicResult iDynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (StringUtils.equals(key, "hdvipmark")) {
            url = iDynamicResult.getVipConner();
        }
    }

    public String getUrl() {
        return url;
    }
}
