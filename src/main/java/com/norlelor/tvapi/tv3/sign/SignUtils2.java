package com.norlelor.tvapi.tv3.sign;

import com.norlelor.tvapi.crypto.HashUtil;

/**
 * Checks the sign of a VIP check answer: the MD5 of the agent type and the data.
 */
public class SignUtils2 {

    public static boolean verifySign(String sign, String agenttype, String data) {
        return sign.equals(HashUtil.hash(agenttype + "|" + data));
    }
}
