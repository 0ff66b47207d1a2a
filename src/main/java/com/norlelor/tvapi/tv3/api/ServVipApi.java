/*
 * Lazily builds the JAPIGroup for the VIP host and registers two GET items on it, a VOD info query
 * and a purchase by activation code. Each item pairs a URL template of %s placeholders with a
 * pass-through callback and is keyed by a name from ServVipItemNames. The synchronized getCertPath
 * does this once, choosing https with or without a certificate path depending on CertUtils2.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;
import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;

public final class ServVipApi extends BaseApi
{
    /**
     * This literal goes through BaseApi.replaceDomain before the group is built, so the host
     * actually used may differ from it.
     */
    private static final String VIP_HOST = "vip.service.example";

    /**
     * Registers the VOD info item; its GET template has a single %s placeholder at P00001, and
     * status=0 is fixed.
     */
    private void addQueryVodInfoItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("services/queryVodInfo.action?P00001=%s&status=0", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
        QueryVodInfoCallback callback = new QueryVodInfoCallback();
        this.group.createAPIItem(ServVipItemNames.queryVodInfoName, config, callback);
    }

    /**
     * Registers the purchase item; its template has five %s placeholders (expCard, vd, platform,
     * P00001, limitCode), while payType, cid and version are fixed.
     */
    private void addBuyProductItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("pay/exp_pay.action?expCard=%s&payType=6&vd=%s&cid=CLIENT_ID_PLACEHOLDER&version=1.1&platform=%s&P00001=%s&limitCode=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
        BuyProductCallback callback = new BuyProductCallback();
        this.group.createAPIItem(ServVipItemNames.buyProductName, config, callback);
    }

    // Builds the API group once and registers its items.
    @Override
    protected final synchronized void getCertPath()
    {
        // Together with the synchronized modifier, this null check lets only the first call build
        // the group; later calls return at once.
        if (this.group == null)
        {
            String host = BaseApi.replaceDomain(VIP_HOST);
            JAPIGroupConfig config;

            // When the certificate is valid, its path goes into the https config and the case is
            // logged; otherwise https is used with an empty path.
            if (CertUtils2.isCertValid())
            {
                config = new JAPIGroupConfig(host, "https", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
                ApiLogger.log("ServVipUniversalApi", "cert file exists");
            }
            else
            {
                config = new JAPIGroupConfig(host, "https", false, "", 2, 10000L, 15000L);
            }

            this.group = new JAPIGroup(config, null, BaseApi.isCertValid());

            JAPIItemConfig queryVodInfoConfig = new JAPIItemConfig("services/queryVodInfo.action?P00001=%s&status=0", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
            QueryVodInfoCallback queryVodInfoCallback = new QueryVodInfoCallback();
            this.group.createAPIItem(ServVipItemNames.queryVodInfoName, queryVodInfoConfig, queryVodInfoCallback);

            JAPIItemConfig buyProductConfig = new JAPIItemConfig("pay/exp_pay.action?expCard=%s&payType=6&vd=%s&cid=CLIENT_ID_PLACEHOLDER&version=1.1&platform=%s&P00001=%s&limitCode=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
            BuyProductCallback buyProductCallback = new BuyProductCallback();
            this.group.createAPIItem(ServVipItemNames.buyProductName, buyProductConfig, buyProductCallback);
        }
    }

    /**
     * Keys for the two items; the fields are private static, so only code inside ServVipApi reads
     * them.
     */
    public static final class ServVipItemNames
    {
        private static String queryVodInfoName = "queryVodInfo";
        private static String buyProductName = "buyProductByActivationCode";
    }
}
