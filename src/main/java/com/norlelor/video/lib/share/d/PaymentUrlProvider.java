/*
 * Resolves a payment image URL from the dynamic data model when constructed. "lock" selects the
 * lock URL and "unlock" the unlock URL. Any other key leaves the URL null, which loadImage14
 * reports as failure code 1.
 */
package com.norlelor.video.lib.share.d;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;

public class PaymentUrlProvider implements ImageUrlProvider {
    private String url;

    public PaymentUrlProvider(String key) {
        IDynamicResult iDynamicResult = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (StringUtils.equals(key, "lock")) {
            url = iDynamicResult.getPaymentLockURL();
        } else if (StringUtils.equals(key, "unlock")) {
            url = iDynamicResult.getPaymentUnlockURL();
        }
    }

    public String getUrl() {
        return url;
    }
}
