/*
 * Plain user-info holder; Prepare parses userType and extendInfo as JSON and copies passportId and
 * passportCookie into PlayerConfig.
 */
package com.norvabex.player.mcto;

/** 用户信息. 用于配置用户信息. */
public class MctoPlayerUserInfo {
    public String	userType	= "";
    public String	passportId	= "";
    public String	passportCookie	= "";
    public String	userMail	= "";
    public String	extendInfo = "";
}
