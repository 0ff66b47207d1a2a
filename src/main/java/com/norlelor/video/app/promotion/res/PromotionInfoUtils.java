package com.norlelor.video.app.promotion.res;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;

/**
 * Reads a promoted app's message: its document and the app info in it; a download or page address
 * counts only as an http(s) URL.
 */
class PromotionInfoUtils {
    static PromotionMessage.Document getDocumentInfo(PromotionMessage message) {
        return message == null ? null : message.getDocument();
    }

    static PromotionAppInfo getAppInfo(PromotionMessage message) {
        PromotionMessage.Document document = getDocumentInfo(message);
        return document == null ? null : document.getAppInfo();
    }

    static boolean isValidUrl(String url) {
        return !StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
