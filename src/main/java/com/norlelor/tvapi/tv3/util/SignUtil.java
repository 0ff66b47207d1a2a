package com.norlelor.tvapi.tv3.util;

import com.norlelor.tvapi.crypto.HashUtil;

/**
 * Sign of the VIP check: the MD5 of the auth cookie and the agent type.
 */
public class SignUtil {

    public static String sign(String authcookie, String agenttype) {
        return HashUtil.hash(authcookie + "|" + agenttype);
    }
}
