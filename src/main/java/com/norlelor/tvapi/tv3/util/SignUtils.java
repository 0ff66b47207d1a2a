package com.norlelor.tvapi.tv3.util;

import com.norlelor.tvapi.crypto.HashUtil;

import java.util.List;

/**
 * Passport signing: a password is sent as the MD5 of itself and the agent type, a parameter list
 * is signed with the MD5 of its values joined by "|".
 */
public class SignUtils {

    public static String sign(String password, String agenttype) {
        return HashUtil.hash(password + "|" + agenttype);
    }

    public static String sign(List<String> params) {
        StringBuilder joined = new StringBuilder();
        for (String param : params) {
            joined.append(param == null ? "" : param).append('|');
        }
        if (joined.length() > 0) {
            joined.setLength(joined.length() - 1);
        }
        return HashUtil.hash(joined.toString());
    }
}
