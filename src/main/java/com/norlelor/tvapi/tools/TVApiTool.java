package com.norlelor.tvapi.tools;

import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.tvapi.type.PayMarkType;

/**
 * Conversions between the codes of the TV API and the client's types.
 */
public class TVApiTool {
    /** Answers larger than this many characters are not parsed. */
    private static final int MAX_RESPONSE_SIZE = 5 * 1024 * 1024;

    private static final PayMarkType[] PAY_MARKS = {PayMarkType.NONE_MARK, PayMarkType.VIP_MARK,
            PayMarkType.PAY_ON_DEMAND_MARK, PayMarkType.COUPONS_ON_DEMAND_MARK};

    public static ContentType getContentType(int contentType) {
        return ContentType.of(contentType);
    }

    /** The channel does not change the type here; it is kept for callers that pass it. */
    public static ContentType getContentType(int contentType, int chnId) {
        return ContentType.of(contentType);
    }

    public static int getContentTypeValue(ContentType contentType) {
        return contentType == null ? ContentType.OTHER.getValue() : contentType.getValue();
    }

    /** 0: none, 1: VIP, 2: pay on demand, 3: coupons on demand; other codes give DEFAULT. */
    public static PayMarkType getPayMarkType(int payMark) {
        return payMark >= 0 && payMark < PAY_MARKS.length ? PAY_MARKS[payMark] : PayMarkType.DEFAULT;
    }

    public static int getPayMarkValue(PayMarkType payMarkType) {
        for (int i = 0; i < PAY_MARKS.length; i++) {
            if (PAY_MARKS[i] == payMarkType) {
                return i;
            }
        }
        return 0;
    }

    /** The first of the comma-separated VIP types of an album, "" when it has none. */
    public static String toVrsVipType(String vipType) {
        return vipType == null ? "" : vipType.split(",")[0].trim();
    }

    /** Puts the configured domain in place of the built-in one. */
    public static String parseLicenceUrl(String url) {
        String domain = TVApiConfig.get().getDomain();
        return domain == null || domain.isEmpty() ? url : url.replace("vendor.example", domain);
    }

    /** True for an answer that is present and small enough to parse. */
    public static boolean checkStringSize(String response) {
        return response != null && response.length() <= MAX_RESPONSE_SIZE;
    }
}
