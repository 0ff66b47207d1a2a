package com.norlelor.tvapi.tv3.sign;

import com.norlelor.tvapi.tv3.util.SignUtils;

import java.util.List;

/**
 * Signs the parameter list of the account check, as SignUtils does.
 */
public class ParamSigner {

    public static String sign(List<String> params) {
        return SignUtils.sign(params);
    }
}
