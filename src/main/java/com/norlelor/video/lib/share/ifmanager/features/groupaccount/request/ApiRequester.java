/*
 * Contract for requests that return nothing directly and hand either a T or an ApiException to an
 * Observer; requestPage adds page and limit to the arguments requestList takes.
 */
package com.norlelor.video.lib.share.ifmanager.features.groupaccount.request;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.share.data.Observer;

public interface ApiRequester {

    <T> void requestPage(String fid, String key, String type, String count, String key2, int page, int limit,
                         Class<T> typeToken, Observer<T, ApiException> observer, boolean cache);

    <T> void requestList(String fid, String key, String type, String count, Class<T> typeToken,
                         Observer<T, ApiException> observer, boolean cache);
}
