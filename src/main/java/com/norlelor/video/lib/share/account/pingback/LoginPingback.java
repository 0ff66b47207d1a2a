/*
 * Builds login-related analytics events as key-value maps with PingBackParams and posts them
 * through PingBack. Some events go only to the non-mirror post, some only to
 * postQYPingbackToMirror, and many methods send a non-mirror event followed by a related mirror
 * event. Mirror events pass page names through toRpage. Many methods also hand the built map to
 * report, whose body is empty.
 */
package com.norlelor.video.lib.share.account.pingback;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.Map;

/**
 * 登录统计埋点
 */
public class LoginPingback
{
    private static LoginPingback instance;
    private String lastSource;
    
    /**
     * Created lazily without locking.
     */
    public static LoginPingback getInstance()
    {
        if (instance == null)
        {
            instance = new LoginPingback();
        }
        return instance;
    }
    
    // "account"页面按"login_page"上报
    private String toRpage(String rpage){
        // Any other value, including null, passes through unchanged; calling equals on the literal
        // avoids a null dereference.
        if("account".equals(rpage)){
            return "login_page";
        }else{
            return rpage;
        }
    }
    
    /**
     * 退出登录并登录成功事件
     * 
     * @param image
     * @param block
     * @param rseat
     */
    public void postLogoutLoginSuccess(String image, String block, String rseat)
    {
        // The map is built twice: once for the non-mirror post and once for report. A mirror stat
        // event then follows, with image as a and block as lsource.
        PingBackParams params = new PingBackParams().add("t", "5")
        .add("a", image)
        .add("s1", block)
        .add("s2", rseat);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        
        report("postLogoutLoginSuccessPingback", params.build());
        postStatMirror(image, block);
    }
    
    /**
     * 模块登录成功事件
     * 
     * @param image
     * @param block
     * @param duration
     */
    public void postModuleLoginSuccess(final String image, final String block, final long duration)
    {
        // td holds the duration in decimal, for example 1500 gives "1500". The mirror stat pairs
        // image and block as in postLogoutLoginSuccess.
        PingBackParams params = new PingBackParams().add("t", "5")
        .add("a", image)
        .add("s1", block)
        .add("td", String.valueOf(duration));
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        
        report("postModuleLoginSuccessPingback", params.build());
        postStatMirror(image, block);
    }
    
    public void postLoginResult(String image, String block)
    {
        // Non-mirror post only, with no mirror stat, unlike postLoginResultAndStat.
        PingBackParams params = new PingBackParams().add("t", "5")
        .add("a", image)
        .add("s1", block);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
    
    public void postErrorEvent(String pfec, String ec, String qpid)
    {
        // The pfec argument goes under key ec, and ec goes under key pfec. e is a fresh event id
        // on every call.
        PingBackParams params = new PingBackParams().add("t", "0")
        .add("ec", pfec)
        .add("pfec", ec)
        .add("e", PingBackUtils.createEventId())
        .add("apiname", qpid);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
    
    public void postApiError(String pfec, String ec, String qpid, ApiException e)
    {
        // A null exception gives an empty errurl instead of a dereference; otherwise the
        // exception's URL is sent.
        PingBackParams params = new PingBackParams().add("t", "0")
        .add("ec", pfec)
        .add("pfec", ec)
        .add("errurl", e != null ? e.getUrl() : "")
        .add("e", PingBackUtils.createEventId())
        .add("apiname", qpid);

        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public void postIntention(String qtcurl, String block, String channel, String qpid)
    {
        // This event has no t key, and intention is always empty.
        PingBackParams params = new PingBackParams().add("qtcurl", qtcurl)
        .add("block", block)
        .add("c1", channel)
        .add("qpid", qpid)
        .add("intention", "");

        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    public void postTvApiError(String pfec, String ec, String qpid,com.norlelor.tvapi.tv3.ApiException e)
    {
        // The tv3 exception is not read, so the map has the same keys as postErrorEvent.
        PingBackParams params = new PingBackParams().add("t", "0")
        .add("ec", pfec)
        .add("pfec", ec)
        .add("e", PingBackUtils.createEventId())
        .add("apiname", qpid);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
    
    public String getSource(){
        return lastSource;
    }

    /**
     * 登录方式统计
     */
    public void postLoginTypeSuccess(String s1, String lgttype)
    {
        // a is fixed at 8. The same s1 and lgttype are then mirrored as a t 37 event, with s1
        // renamed to lsource.
        PingBackParams params = new PingBackParams().add("t", "5")
        .add("a", "8")
        .add("s1", s1) // 来源
        .add("lgttype", lgttype); // 登录方式
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        postLoginTypeMirror(s1, lgttype);
    }
    
    public void postLoginTypeMirror(String s1, String lgttype)
    {
        PingBackParams params = new PingBackParams().add("t", "37")
        .add("a", "8")
        .add("lsource", s1) // 来源
        .add("lgttype", lgttype);// 登录方式
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }
    
    public void postLoginResultAndStat(String action, String s1)
    {
        // action and s1 are sent first as a and s1 on the non-mirror post, then as a and lsource
        // with stat 999 on the mirror.
        PingBackParams params = new PingBackParams().add("t", "5")
        .add("a", action)
        .add("s1", s1);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        postStatMirror(action, s1);
    }
    
    public void postStatMirror(String action, String s1)
    {
        PingBackParams params = new PingBackParams().add("t", "37")
        .add("a", action)
        .add("stat", "999")
        .add("lsource", s1);
        PingBack.getInstance().postQYPingbackToMirror(params.build());
    }
    
    public void postLoginWxClick(String sqtcurl, String block, boolean isDefault, String s1, String rseat)
    {
        // focus records whether the login option was the default one ("default") or was switched
        // to ("switch").
        String switchAB = isDefault ? "default" : "switch";
        PingBackParams params = new PingBackParams().add("t", "21")
        .add("qtcurl", sqtcurl)
        .add("block", block)
        .add("c1", "")
        .add("qpid", "")
        .add("focus", switchAB)
        .add("s1", s1);
        
        // 仅微信登录模块上报rseat
        if ("login_wx".equals(block))
        {
            params.add("rseat", rseat);
        }
        else
        {
            // Clearing rseat also leaves out subsection in the block-show mirror event, because
            // postLoginBlockShow adds subsection only when it is non-null.
            rseat = null;
        }
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // sqtcurl is passed as the rpage of the block-show event, so "account" becomes login_page
        // there.
        postLoginBlockShow(sqtcurl, block, rseat);
    }
    
    public void postLoginClickEvent(String rseat, String rpage, String block, String s1)
    {
        // The arguments land under other keys: rseat as block, rpage as rseat, and block as rpage.
        PingBackParams params = new PingBackParams().add("t", "20")
        .add("block", rseat)
        .add("rt", "i")
        .add("rseat", rpage)
        .add("rpage", block)
        .add("s1", s1);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        // The mirror click is sent only when the argument named block, which was sent as rpage, is
        // "account". For example, rseat "login_QR" and rpage "tvlogin" send page login_page, block
        // tv_login and rseat tv_login.
        if ("account".equals(block))
        {
            String page = "login_page";
            String seat = "login_QR".equals(rseat) ? "tv_login" : rseat;
            String ext = "tvlogin".equals(rpage) ? "tv_login" : rpage;
            postLoginClick(page, seat, ext);
        }
    }
    
    public void postTvLoginBlockShow(String sqtcurl, String block, String s1)
    {
        // tvlogin 1 marks this show. The mirror block show carries no subsection.
        PingBackParams params = new PingBackParams().add("t", "21")
        .add("bstp", "1")
        .add("qtcurl", sqtcurl)
        .add("block", block)
        .add("tvlogin", "1")
        .add("s1", s1);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        
        postLoginBlockShow(sqtcurl, block, null);
    }
    
    public void postSpendTime(String s2, long time)
    {
        // The time argument is not sent; only s2 and the fixed ct are.
        PingBackParams params = new PingBackParams().add("t", "11")
        .add("ct", "150619_code")
        .add("s2", s2);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }
    
    public void postClick(String block, String rseat, String rpage)
    {
        PingBackParams params = new PingBackParams().add("t", "20")
        .add("c1", "")
        .add("r", "")
        .add("block", block)
        .add("rseat", rseat)
        .add("rpage", rpage);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        
        report("postClickPingback", params.build());
        // The arguments are passed in postLoginClick's order (rpage, block, rseat), so the mirror
        // keys match the non-mirror event.
        postLoginClick(rpage, block, rseat);
    }
    
    public void postClickWithDuration(String rseat, String rpage, String block, long duration)
    {
        // As in postLoginClickEvent, rseat goes under block, rpage under rseat, and block under
        // rpage. td carries the duration in decimal.
        PingBackParams params = new PingBackParams().add("t", "20")
        .add("c1", "")
        .add("r", "")
        .add("block", rseat)
        .add("rseat", rpage)
        .add("rpage", block)
        .add("td", String.valueOf(duration));
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        
        report("postClickPingback", params.build());
        // The reordered arguments give the mirror event the same key-value pairs as the non-mirror
        // event above.
        getInstance().postLoginClick(block, rseat, rpage);
    }

    public void postClickLogin(String block, String rpage, String rseat, String s1)
    {
        // rpage goes under key rseat, and rseat under key rpage. The mirror call below reorders
        // them the same way, so both events agree.
        PingBackParams params = new PingBackParams().add("t", "20")
        .add("block", block)
        .add("rt", "i")
        .add("rseat", rpage)
        .add("rpage", rseat)
        .add("s1", s1);
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        
        postLoginClick(rseat, block, rpage);
    }

    /**
     * 前版登录新增埋点
     */
    public void postLoginBlockShow(String rpage, String block, String subsection)
    {
        // Mirror only. ce is a fresh event id, position is always empty, and subsection is added
        // only when non-null.
        PingBackParams params = new PingBackParams().add("t", "21")
                .add("rpage", toRpage(rpage))
                .add("block", block)
                .add("position", "")
                .add("bstp", "1")
                .add("ce", PingBackUtils.createEventId());
        if (subsection != null)
        {
            params.add("subsection", subsection);
        }

        Map<String, String> map = params.build();
        PingBack.getInstance().postQYPingbackToMirror(map);
        report("postLoginBlockShowPingback2", map);
    }

    public void postLoginClick(String rpage, String block, String rseat)
    {
        // A mirror click event with a fresh ce and empty c1 and r. It is shared by several methods
        // that send a non-mirror click first.
        Map<String, String> map =
                new PingBackParams()
                        .add("t", "20")
                        .add("rpage", toRpage(rpage))
                        .add("block", block)
                        .add("rseat", rseat).add("c1", "")
                        .add("r", "")
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId()).build();
        PingBack.getInstance().postQYPingbackToMirror(map);
        report("postLoginClickPingback2", map);
    }

    /**
     * 模块展示埋点
     * 
     * @param rpage
     * @param block
     * @param rseat
     */
    public void postModuleShow(String rpage, String block, String rseat)
    {
        // The qtcurl key carries rpage in the non-mirror event. The mirror follows as a t 36
        // module show.
        PingBackParams params = new PingBackParams().add("t", "21")
        .add("qtcurl", rpage)
        .add("block", block)
        .add("c1", "")
        .add("rseat", rseat)
        .add("qpid", "");
        
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        
        report("postLoginModuleShowPingback", params.build());
        postModuleShowMirror(rpage, block, rseat);
    }

    public void postModuleShowMirror(String rpage, String block, String rseat)
    {
        // r_switch is fixed at 0 and position is empty. Each call gets a new ce event id.
        Map<String, String> map =
                new PingBackParams()
                        .add("t", "36")
                        .add("rpage", toRpage(rpage))
                        .add("block", block)
                        .add("rseat", rseat).add("c1", "")
                        .add("r", "")
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId())
                        .add("position", "")
                        .add("r_switch", "0").build();
        PingBack.getInstance().postQYPingbackToMirror(map);
        report("postLoginModuleShowPingback2", map);
    }

    /**
     * 页面展示埋点
     * 
     * @param pageName
     * @param qtcurl
     * @param add_type
     * @param status
     */
    public void postPageShow(String pageName, String qtcurl, String add_type, String status)
    {
        // qtcurl, add_type and status travel as s2, s3 and s4. Only the page name goes through
        // toRpage.
        Map<String, String> map =
                new PingBackParams()
                        .add("t", "22")
                        .add("rpage", toRpage(pageName))
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId())
                        .add("s2", qtcurl)
                        .add("s3", add_type)
                        .add("s4", status).build();
        PingBack.getInstance().postQYPingbackToMirror(map);
        report("postLoginPageShowPingback2", map);
    }

    /**
     * 页面停留时间埋点
     * 
     * @param pageName
     * @param duration
     */
    public void postPageStay(String pageName, long duration)
    {
        // tm holds the stay duration in decimal, for example 3000 gives "3000".
        Map<String, String> map =
                new PingBackParams().add("t", "30")
                        .add("rpage", toRpage(pageName))
                        .add("bstp", "1")
                        .add("ce", PingBackUtils.createEventId())
                        .add("tm", String.valueOf(duration)).build();
        PingBack.getInstance().postQYPingbackToMirror(map);
        report("postLoginPageStayPingback2", map);
    }

    public void postQrShow(String qtcurl, String block, String s1, String rseat)
    {
            PingBackParams params = new PingBackParams().add("t", "21")
            .add("qtcurl", qtcurl)
            .add("block", block)
            .add("c1", "")
            .add("qpid", "")
            .add("s1", s1);
            
            // rseat is left out only for the login_wx block paired with the login_QR seat; any
            // other pair includes it.
            if (!("login_wx".equals(block) && "login_QR".equals(rseat)))
            {
                params.add("rseat", rseat);
            }
            
            PingBack.getInstance().postPingBackToLongYuan(params.build());
            
            report("postLoginQrShowPingback", params.build());
            // The block show is skipped when qtcurl equals this fixed string. For login_wx the
            // block show carries rseat as its subsection, and other blocks carry none. The
            // module-show mirror below is sent in every case.
            if(!"\u5168\u90e8\u8bb0\u5f55".equals(qtcurl)){
                postLoginBlockShow(qtcurl, block, "login_wx".equals(block) ? rseat : null);
            }
            postModuleShowMirror(qtcurl, block, rseat);
    }

    /**
     * 登录页(块)展示: rpage and block, from s1 (the page that opened the login); rseat only when
     * given.
     */
    public void sendPageShow(String rpage, String block, String s1)
    {
        sendPageShow(rpage, block, s1, null);
    }

    public void sendPageShow(String rpage, String block, String s1, String rseat)
    {
        PingBackParams params = new PingBackParams().add("t", "21")
                .add("rpage", toRpage(rpage))
                .add("block", block)
                .add("s1", s1)
                .add("bstp", "1")
                .add("ce", PingBackUtils.createEventId());
        // rseat is added only when given; the three-argument overload passes null.
        if (rseat != null)
        {
            params.add("rseat", rseat);
        }
        Map<String, String> map = params.build();
        PingBack.getInstance().postQYPingbackToMirror(map);
        report("sendPageShowPingback", map);
    }

    /**
     * 提示展示 (a tip of the page, such as a wrong phone number): a block show of the tip.
     */
    public void sendTipShow(String rpage, String block, String s1, String rseat)
    {
        // Sends the same event as sendPageShow, with the tip's rseat.
        sendPageShow(rpage, block, s1, rseat);
    }

    /**
     * 登录页点击
     */
    public void sendClick(String rseat, String block, String rpage, String s1)
    {
        // Mirror only, unlike the click methods that post to both.
        Map<String, String> map = new PingBackParams().add("t", "20")
                .add("rpage", toRpage(rpage))
                .add("block", block)
                .add("rseat", rseat)
                .add("s1", s1)
                .add("bstp", "1")
                .add("ce", PingBackUtils.createEventId()).build();
        PingBack.getInstance().postQYPingbackToMirror(map);
        report("sendClickPingback", map);
    }

    /**
     * 接口错误: the page (rpage), the server's error code and the api that failed.
     */
    public void sendError(String rpage, String code, String apiName)
    {
        // Non-mirror post only; the page goes through toRpage and the error code goes under key
        // ec.
        PingBackParams params = new PingBackParams().add("t", "0")
                .add("rpage", toRpage(rpage))
                .add("ec", code)
                .add("e", PingBackUtils.createEventId())
                .add("apiname", apiName);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * 点击 (qt): an action name (such as a group account's login failure) in block, rseat, rpage.
     */
    public void postQtClick(String block, String rseat, String rpage, String s1)
    {
        // Unlike sendClick, rpage is sent as given, without toRpage, and only to the non-mirror
        // post.
        PingBackParams params = new PingBackParams().add("t", "20")
                .add("block", block)
                .add("rseat", rseat)
                .add("rpage", rpage)
                .add("s1", s1);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    private static void report(String p, Map<String, String> map)
    {
        // 不做处理
    }
}
