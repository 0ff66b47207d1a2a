package com.norlelor.video.app.opr.cis;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The operator's content service (CIS) on the data server: the pages and the tab list of the
 * fusion home, asked for by version, province, city and group. Answers are JSON; a caller that asks
 * for String gets the text as it came. With cache set, an answer already had for the same request
 * is handed back without asking again.
 */
public class CisDataSource implements ApiRequester {
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    @Override
    public <T> void requestPage(String version, String provinceId, String cityId, String groupId, String pageId,
                                int pageNo, int pageSize, Class<T> typeToken, Observer<T, ApiException> observer,
                                boolean cache) {
        BaseRequest request = HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/cis/page")
                .param("version", version).param("provinceId", provinceId).param("cityId", cityId)
                .param("groupId", groupId).param("pageId", pageId).param("pageNo", String.valueOf(pageNo))
                .param("pageSize", String.valueOf(pageSize));
        send(request, "cis_page|" + version + "|" + provinceId + "|" + cityId + "|" + groupId + "|" + pageId
                + "|" + pageNo + "|" + pageSize, typeToken, observer, cache);
    }

    @Override
    public <T> void requestList(String version, String provinceId, String cityId, String groupId,
                                Class<T> typeToken, Observer<T, ApiException> observer, boolean cache) {
        BaseRequest request = HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/cis/list")
                .param("version", version).param("provinceId", provinceId).param("cityId", cityId)
                .param("groupId", groupId);
        send(request, "cis_list|" + version + "|" + provinceId + "|" + cityId + "|" + groupId, typeToken, observer,
                cache);
    }

    private <T> void send(BaseRequest request, final String key, final Class<T> typeToken,
                          final Observer<T, ApiException> observer, boolean cache) {
        String cached = CACHE.get(key);
        if (cache && cached != null) {
            observer.onComplete(convert(cached, typeToken));
            return;
        }
        request.requestName(key.substring(0, key.indexOf('|'))).execute(new HttpCallBack<String>() {
            @Override
            public void onResponse(String body) {
                CACHE.put(key, body);
                observer.onComplete(convert(body, typeToken));
            }

            @Override
            public void onFailure(com.norlelor.tvapi.api.ApiException e) {
                observer.onError(new ApiException(e.getHttpCode(), String.valueOf(e.getErrorCode()), e.getUrl(),
                        new Exception(e.getError(), e.getThrowable())));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(String body, Class<T> typeToken) {
        return typeToken == String.class ? (T) body : JSON.parseObject(body, typeToken);
    }
}
