/*
 * Base for parsers that reduce a server JSON reply to one pass flag; the flag starts true, so an
 * unparsed result reads as passed.
 */
package com.norlelor.video.app.player.data;

import org.json.JSONObject;

/**
 * 授权解析结果的接口定义。
 */
public abstract class AuthResult {
    /** 授权请求结果：为true，代表鉴权通过；为false，代表鉴权未通过。 */
    protected boolean authPassed = true;

    public boolean getAuthPassed() {
        return authPassed;
    }

    /**
     * 解析授权接口返回数据。
     * 
     * @param data：服务器返回的json数据。
     */
    public abstract void parseResponse(JSONObject data);
}
