/*
 * Resolves a VIP corner image URL from the dynamic data model when constructed. Only the key
 * "hdvipmark_zc" sets a URL; any other key leaves it null, which loadImage14 reports as failure
 * code 1.
 */
package com.norlelor.video.lib.share.d;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

public class InteractVipCornerUrlProvider implements ImageUrlProvider{

    private String url;

    public InteractVipCornerUrlProvider(String key) {
        IDynamicResult iDynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (StringUtils.equals(key, "hdvipmark_zc")) {
            url = iDynamicResult.getInteractZCVipConner();
        }
    }

    @Override
    public String getUrl() {
        return this.url;
    }
}
