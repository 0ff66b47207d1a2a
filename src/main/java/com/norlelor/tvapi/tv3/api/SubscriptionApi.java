/*
 * Lazily builds the JAPIGroup for the subscription host and registers fifteen GET items on it,
 * each a URL template of %s placeholders paired with a pass-through callback and keyed by a name
 * from SubscriptionItemNames. Most dingyue and watchlater items come in pairs: one takes an
 * authcookie value, and a ForAnonymity variant takes a ckuid value instead. The synchronized
 * getCertPath rewrites the host, swaps in a local prefix if one is mapped, then picks http for
 * local or staging servers and https otherwise.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;
import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;

import java.util.Map;

public final class SubscriptionApi extends BaseApi
{
    /**
     * Registers the subscription check keyed by authcookie; the template has five %s placeholders
     * in the order subType, subKey, authcookie, channelId, agent_type.
     */
    private void addCheckCollectItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("dingyue/api/isSubscribed.action?subType=%s&subKey=%s&authcookie=%s&channelId=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        CheckCollectCallback callback = new CheckCollectCallback();
        this.group.createAPIItem(SubscriptionItemNames.checkCollectName, config, callback);
    }

    /**
     * Uses the same isSubscribed.action template as checkCollect, but with ckuid in the third
     * placeholder instead of authcookie, and registers it under the ForAnonymity name.
     */
    private void addCheckCollectAnonymousItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("dingyue/api/isSubscribed.action?subType=%s&subKey=%s&ckuid=%s&channelId=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        CheckCollectAnonymousCallback callback = new CheckCollectAnonymousCallback();
        this.group.createAPIItem(SubscriptionItemNames.checkCollectAnonymousName, config, callback);
    }

    /**
     * Registers the delete-all item with three placeholders (authcookie, antiCsrf, agent_type);
     * syn=false is fixed in the template and takes no value.
     */
    private void addClearCollectItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("apis/watchlater/deleteAllSubscriptions.action?authcookie=%s&antiCsrf=%s&agent_type=%s&syn=false", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        ClearCollectCallback callback = new ClearCollectCallback();
        this.group.createAPIItem(SubscriptionItemNames.clearCollectName, config, callback);
    }

    /**
     * Registers the anonymous delete-all item; the first of its three placeholders is ckuid
     * instead of authcookie, and antiCsrf and agent_type follow as in clearCollect.
     */
    private void addClearCollectAnonymousItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("apis/watchlater/deleteAllSubscriptions.action?ckuid=%s&antiCsrf=%s&agent_type=%s&syn=false", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        ClearCollectAnonymousCallback callback = new ClearCollectAnonymousCallback();
        this.group.createAPIItem(SubscriptionItemNames.clearCollectAnonymousName, config, callback);
    }

    private void addCollectListItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("apis/watchlater/list.action?authcookie=%s&page=%s&pageSize=%s&all=0&agent_type=%s&containsUgc=0&copyright=4&subTypes=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        CollectListCallback callback = new CollectListCallback();
        this.group.createAPIItem(SubscriptionItemNames.collectListName, config, callback);
    }

    /**
     * Registers the anonymous paged list, which matches collectList except that ckuid replaces
     * authcookie as the first placeholder.
     */
    private void addCollectListAnonymousItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("apis/watchlater/list.action?ckuid=%s&page=%s&pageSize=%s&all=0&agent_type=%s&containsUgc=0&copyright=4&subTypes=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        CollectListAnonymousCallback callback = new CollectListAnonymousCallback();
        this.group.createAPIItem(SubscriptionItemNames.collectListAnonymousName, config, callback);
    }

    /**
     * Registers the unsubscribe item with six placeholders: subType, subKey, authcookie,
     * channelId, antiCsrf, agent_type. That is one more than the check item, because antiCsrf is
     * inserted before agent_type.
     */
    private void addCancelCollectItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("dingyue/api/unsubscribe.action?subType=%s&subKey=%s&authcookie=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        CancelCollectCallback callback = new CancelCollectCallback();
        this.group.createAPIItem(SubscriptionItemNames.cancelCollectName, config, callback);
    }

    /**
     * Registers the anonymous unsubscribe item; ckuid takes the third of its six placeholders,
     * where cancelCollect expects authcookie.
     */
    private void addCancelCollectAnonymousItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("dingyue/api/unsubscribe.action?subType=%s&subKey=%s&ckuid=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        CancelCollectAnonymousCallback callback = new CancelCollectAnonymousCallback();
        this.group.createAPIItem(SubscriptionItemNames.cancelCollectAnonymousName, config, callback);
    }

    /**
     * Registers the subscribe.action item; its six placeholders follow the same order as
     * cancelCollect, so both take the same parameter layout.
     */
    private void addUploadCollectItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("dingyue/api/subscribe.action?subType=%s&subKey=%s&authcookie=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        UploadCollectCallback callback = new UploadCollectCallback();
        this.group.createAPIItem(SubscriptionItemNames.uploadCollectName, config, callback);
    }

    /**
     * Registers the anonymous subscribe.action item, with ckuid as the third of its six
     * placeholders.
     */
    private void addUploadCollectAnonymousItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("dingyue/api/subscribe.action?subType=%s&subKey=%s&ckuid=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        UploadCollectAnonymousCallback callback = new UploadCollectAnonymousCallback();
        this.group.createAPIItem(SubscriptionItemNames.uploadCollectAnonymousName, config, callback);
    }

    /**
     * Registers the merge item, the only template that takes both authcookie and ckuid; antiCsrf
     * and agent_type follow, for four placeholders in all.
     */
    private void addMergeCollectsItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("apis/uwl/merge?authcookie=%s&ckuid=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        MergeCollectsCallback callback = new MergeCollectsCallback();
        this.group.createAPIItem(SubscriptionItemNames.mergeCollectsName, config, callback);
    }

    /**
     * Registers the services/subscribe add item with three placeholders (authcookie, subKeys,
     * agentType) and subType fixed at 2. This family spells agentType, while the dingyue and
     * watchlater templates use agent_type.
     */
    private void addSubscribeItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("services/subscribe/add.htm?authcookie=%s&subType=2&subKeys=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        SubscribeCallback callback = new SubscribeCallback();
        this.group.createAPIItem(SubscriptionItemNames.subscribeName, config, callback);
    }

    /**
     * Registers the cancel counterpart of the add item, with the same three placeholders and the
     * fixed subType=2.
     */
    private void addUnSubscribeItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("services/subscribe/cancel.htm?authcookie=%s&subType=2&subKeys=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        UnSubscribeCallback callback = new UnSubscribeCallback();
        this.group.createAPIItem(SubscriptionItemNames.unSubscribeName, config, callback);
    }

    /**
     * Registers the count-and-state item; it has the same three placeholders as add and cancel, so
     * one parameter layout fits all three.
     */
    private void addSubscribeStateItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("services/subscribe/countAndState.htm?authcookie=%s&subType=2&subKeys=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        SubscribeStateCallback callback = new SubscribeStateCallback();
        this.group.createAPIItem(SubscriptionItemNames.subscribeStateName, config, callback);
    }

    /**
     * Registers the services/subscribe list item with six placeholders: authcookie, page, rows,
     * filmType, sort, agentType. Unlike the three items above, its template has no fixed subType.
     */
    private void addSubscribeListItem()
    {
        JAPIItemConfig config = new JAPIItemConfig("services/subscribe/tv/list.htm?authcookie=%s&page=%s&rows=%s&filmType=%s&sort=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
        SubscribeListCallback callback = new SubscribeListCallback();
        this.group.createAPIItem(SubscriptionItemNames.subscribeListName, config, callback);
    }

    // Builds the API group once and registers its items.
    @Override
    protected final synchronized void getCertPath()
    {
        // Because this null check sits inside a synchronized method, the group is built once per
        // instance; concurrent first callers wait on the lock and then find the group already set.
        if (this.group == null)
        {
            // replaceDomain runs before the local lookup, so the prefix map must be keyed by the
            // rewritten host, not by this literal.
            String host = BaseApi.replaceDomain("subscription.service.example");
            // A local prefix for the host (as PassportApi reads it) is served over http.
            Map<String, String> prefixMap = TVApiConfig.get().getLocalPrefixMap();
            boolean local = prefixMap.containsKey(host);
            // If the map has an entry for the host, the mapped value replaces the host string
            // entirely; otherwise the rewritten host is kept.
            host = local ? prefixMap.get(host) : host;
            JAPIGroupConfig config;

            // Plain http with no certificate path is chosen for a mapped local host, or whenever
            // the configured server string contains "staging"; String.contains makes that test
            // case-sensitive.
            if (local || TVApiConfig.get().getServer().contains("staging"))
            {
                config = new JAPIGroupConfig(host, "http", false, "", 2, 10000L, 15000L);
            }
            else
            {
                // This is the only branch that passes a certificate path to the group config, and
                // it runs only when CertUtils2 reports the certificate as valid.
                if (CertUtils2.isCertValid())
                {
                    config = new JAPIGroupConfig(host, "https", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
                    ApiLogger.log("SubscriptionUniversalApi", "cert file exists");
                }
                else
                {
                    // Without a valid certificate the connection still uses https, just with an
                    // empty certificate path.
                    config = new JAPIGroupConfig(host, "https", false, "", 2, 10000L, 15000L);
                }
            }

            // The group must exist before the registrations below, which all call createAPIItem on
            // it. Its last argument comes from BaseApi.isCertValid, a separate check from the
            // CertUtils2 one above.
            this.group = new JAPIGroup(config, null, BaseApi.isCertValid());

            // Each registration below creates a fresh config and callback instance, so no callback
            // object is shared between items.
            JAPIItemConfig checkCollectConfig = new JAPIItemConfig("dingyue/api/isSubscribed.action?subType=%s&subKey=%s&authcookie=%s&channelId=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            CheckCollectCallback checkCollectCallback = new CheckCollectCallback();
            this.group.createAPIItem(SubscriptionItemNames.checkCollectName, checkCollectConfig, checkCollectCallback);

            JAPIItemConfig checkCollectAnonymousConfig = new JAPIItemConfig("dingyue/api/isSubscribed.action?subType=%s&subKey=%s&ckuid=%s&channelId=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            CheckCollectAnonymousCallback checkCollectAnonymousCallback = new CheckCollectAnonymousCallback();
            this.group.createAPIItem(SubscriptionItemNames.checkCollectAnonymousName, checkCollectAnonymousConfig, checkCollectAnonymousCallback);

            JAPIItemConfig clearCollectConfig = new JAPIItemConfig("apis/watchlater/deleteAllSubscriptions.action?authcookie=%s&antiCsrf=%s&agent_type=%s&syn=false", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            ClearCollectCallback clearCollectCallback = new ClearCollectCallback();
            this.group.createAPIItem(SubscriptionItemNames.clearCollectName, clearCollectConfig, clearCollectCallback);

            JAPIItemConfig clearCollectAnonymousConfig = new JAPIItemConfig("apis/watchlater/deleteAllSubscriptions.action?ckuid=%s&antiCsrf=%s&agent_type=%s&syn=false", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            ClearCollectAnonymousCallback clearCollectAnonymousCallback = new ClearCollectAnonymousCallback();
            this.group.createAPIItem(SubscriptionItemNames.clearCollectAnonymousName, clearCollectAnonymousConfig, clearCollectAnonymousCallback);

            // The two list items are the only dingyue or watchlater templates with paging values,
            // passed as their second and third placeholders.
            JAPIItemConfig collectListConfig = new JAPIItemConfig("apis/watchlater/list.action?authcookie=%s&page=%s&pageSize=%s&all=0&agent_type=%s&containsUgc=0&copyright=4&subTypes=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            CollectListCallback collectListCallback = new CollectListCallback();
            this.group.createAPIItem(SubscriptionItemNames.collectListName, collectListConfig, collectListCallback);

            JAPIItemConfig collectListAnonymousConfig = new JAPIItemConfig("apis/watchlater/list.action?ckuid=%s&page=%s&pageSize=%s&all=0&agent_type=%s&containsUgc=0&copyright=4&subTypes=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            CollectListAnonymousCallback collectListAnonymousCallback = new CollectListAnonymousCallback();
            this.group.createAPIItem(SubscriptionItemNames.collectListAnonymousName, collectListAnonymousConfig, collectListAnonymousCallback);

            JAPIItemConfig cancelCollectConfig = new JAPIItemConfig("dingyue/api/unsubscribe.action?subType=%s&subKey=%s&authcookie=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            CancelCollectCallback cancelCollectCallback = new CancelCollectCallback();
            this.group.createAPIItem(SubscriptionItemNames.cancelCollectName, cancelCollectConfig, cancelCollectCallback);

            JAPIItemConfig cancelCollectAnonymousConfig = new JAPIItemConfig("dingyue/api/unsubscribe.action?subType=%s&subKey=%s&ckuid=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            CancelCollectAnonymousCallback cancelCollectAnonymousCallback = new CancelCollectAnonymousCallback();
            this.group.createAPIItem(SubscriptionItemNames.cancelCollectAnonymousName, cancelCollectAnonymousConfig, cancelCollectAnonymousCallback);

            JAPIItemConfig uploadCollectConfig = new JAPIItemConfig("dingyue/api/subscribe.action?subType=%s&subKey=%s&authcookie=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            UploadCollectCallback uploadCollectCallback = new UploadCollectCallback();
            this.group.createAPIItem(SubscriptionItemNames.uploadCollectName, uploadCollectConfig, uploadCollectCallback);

            JAPIItemConfig uploadCollectAnonymousConfig = new JAPIItemConfig("dingyue/api/subscribe.action?subType=%s&subKey=%s&ckuid=%s&channelId=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            UploadCollectAnonymousCallback uploadCollectAnonymousCallback = new UploadCollectAnonymousCallback();
            this.group.createAPIItem(SubscriptionItemNames.uploadCollectAnonymousName, uploadCollectAnonymousConfig, uploadCollectAnonymousCallback);

            // Merge has no ForAnonymity variant; its single template carries both authcookie and
            // ckuid.
            JAPIItemConfig mergeCollectsConfig = new JAPIItemConfig("apis/uwl/merge?authcookie=%s&ckuid=%s&antiCsrf=%s&agent_type=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            MergeCollectsCallback mergeCollectsCallback = new MergeCollectsCallback();
            this.group.createAPIItem(SubscriptionItemNames.mergeCollectsName, mergeCollectsConfig, mergeCollectsCallback);

            // The four services/subscribe items that follow all put authcookie first and use the
            // agentType spelling.
            JAPIItemConfig subscribeConfig = new JAPIItemConfig("services/subscribe/add.htm?authcookie=%s&subType=2&subKeys=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            SubscribeCallback subscribeCallback = new SubscribeCallback();
            this.group.createAPIItem(SubscriptionItemNames.subscribeName, subscribeConfig, subscribeCallback);

            JAPIItemConfig unSubscribeConfig = new JAPIItemConfig("services/subscribe/cancel.htm?authcookie=%s&subType=2&subKeys=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            UnSubscribeCallback unSubscribeCallback = new UnSubscribeCallback();
            this.group.createAPIItem(SubscriptionItemNames.unSubscribeName, unSubscribeConfig, unSubscribeCallback);

            JAPIItemConfig subscribeListConfig = new JAPIItemConfig("services/subscribe/tv/list.htm?authcookie=%s&page=%s&rows=%s&filmType=%s&sort=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            SubscribeListCallback subscribeListCallback = new SubscribeListCallback();
            this.group.createAPIItem(SubscriptionItemNames.subscribeListName, subscribeListConfig, subscribeListCallback);

            // This is the last registration; after it the group holds items under all fifteen
            // names in SubscriptionItemNames.
            JAPIItemConfig subscribeStateConfig = new JAPIItemConfig("services/subscribe/countAndState.htm?authcookie=%s&subType=2&subKeys=%s&agentType=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
            SubscribeStateCallback subscribeStateCallback = new SubscribeStateCallback();
            this.group.createAPIItem(SubscriptionItemNames.subscribeStateName, subscribeStateConfig, subscribeStateCallback);
        }
    }

    /**
     * Keys under which getCertPath creates the items. Each anonymous key is its base key plus
     * ForAnonymity, and all fifteen keys are distinct.
     */
    public static final class SubscriptionItemNames
    {
        private static String checkCollectName = "checkCollect";
        private static String checkCollectAnonymousName = "checkCollectForAnonymity";
        private static String clearCollectName = "clearCollect";
        private static String clearCollectAnonymousName = "clearCollectForAnonymity";
        private static String collectListName = "collectList";
        private static String collectListAnonymousName = "collectListForAnonymity";
        private static String cancelCollectName = "cancelCollect";
        private static String cancelCollectAnonymousName = "cancelCollectForAnonymity";
        private static String uploadCollectName = "uploadCollect";
        private static String uploadCollectAnonymousName = "uploadCollectForAnonymity";
        /**
         * Merge has no ForAnonymity counterpart, since its one item takes both identities.
         */
        private static String mergeCollectsName = "mergeCollects";
        private static String subscribeName = "subscribe";
        private static String unSubscribeName = "unSubscribe";
        private static String subscribeStateName = "subscribeState";
        private static String subscribeListName = "subscribeList";
    }
}
