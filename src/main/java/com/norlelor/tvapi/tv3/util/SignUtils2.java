package com.norlelor.tvapi.tv3.util;

import com.norlelor.tvapi.crypto.AesUtils;
import com.norlelor.tvapi.crypto.HashUtil;

import java.util.List;

/**
 * Signing for the phone-code request: the account is sent AES-encrypted with a key made from the
 * agent type, the parameters are signed as in SignUtils.
 */
public class SignUtils2 {

    public static String encryptAccount(String account, String agenttype) {
        try {
            return AesUtils.encrypt(account, HashUtil.hash(agenttype));
        } catch (Exception e) {
            return "";
        }
    }

    public static String sign(List<String> params) {
        return SignUtils.sign(params);
    }
}
