/*
 * Builds the text lines the VIP area shows about the current account's entitlements, along with
 * the user's display name and a deadline string. Each public description method reads the account
 * manager's user type and collects a live line, an on-demand line and, when partner on-demand is
 * enabled, a partner line from the private helpers. It may then replace or fill the list with a
 * single summary string. The helpers fetch the user type again and return null when they have no
 * line, which callers use to skip it.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoHelper {

    /**
     * Returns null under isVipType20Status5, so no live line is added. When isVipType20Active
     * holds and isOprFusion is false, it gives only the formatted date plus a fixed suffix.
     * Otherwise it shows a day count for deadlines under seven days away and the formatted date
     * beyond that. isVipType20Status3 yields a fixed expiry string, and any other state returns
     * null. userInfo is used without a null check, so callers must check it first.
     */
    private static String getExpireLiveText() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (userInfo.isVipType20Status5()) {
            return null;
        }
        String str = null;
        if (userInfo.isVipType20Active()) {
            long timestamp = userInfo.getVipType20Deadline();
            LogUtils.i("UserInfoHelper", "#getOprLiveVipDeadLine, timestamp = ", timestamp);
            if (!Project.getInstance().getBuild().isOprFusion()) {
                str = sdfDate.format(new Date(timestamp)) + "直播权益到期";
                return str;
            }
            // Whole days left against server time, truncated by integer division. A deadline 2.5
            // days ahead gives 2 and is shown as 3 via days + 1. A deadline more than a day past
            // goes negative and falls to the date branch.
            long days = timestamp - DeviceUtils.getServerTimeMillis();
            days /= 1000 * 60 * 60 * 24;

            if (days >= 0 && days < 7) {
                str = ResourceUtil.getStr(R.string.opr_vip_expire_days_live, days + 1);
            } else {
                str = ResourceUtil.getStr(R.string.opr_vip_deadline_live, sdfDate.format(new Date(timestamp)));
            }
        } else if (userInfo.isVipType20Status3()) {
            str = ResourceUtil.getStr(R.string.opr_vip_expire_live);
        }
        return str;
    }

    /**
     * A null user type yields only the not-activated-all string. Otherwise lines are added in
     * live, on-demand, partner order.
     */
    public static List<CharSequence> getVipDescriptions() {
        List<CharSequence> result = new ArrayList<>();
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (userInfo == null) {
            result.add(ResourceUtil.getStr(R.string.opr_vip_no_activate_all));
            return result;
        }
        String str = getExpireLiveText();
        if (str != null) {
            result.add(str);
        }
        str = getVodExpireText();
        if (str != null) {
            result.add(str);
        }
        if (GroupAccountUtils.isPartnerVodEnabled()) {
            str = getPartnerVodExpireText();
            if (str != null) {
                result.add(str);
            }
        }
        // Outside status 5, the account counts as fully expired only if isVipType20Status3 and
        // isVipType5Expired hold, and also isVipType21Status3 when partner on-demand is enabled.
        // In that case the gathered lines are cleared for one expire-all string. Otherwise an
        // empty list gets the not-activated-all string. Under status 5, an empty list gets the
        // on-demand not-activated string instead.
        if (!userInfo.isVipType20Status5()) {
            boolean isFinalExpired = userInfo.isVipType20Status3() && userInfo.isVipType5Expired();
            if (GroupAccountUtils.isPartnerVodEnabled()) {
                isFinalExpired = isFinalExpired && userInfo.isVipType21Status3();
            }
            if (isFinalExpired) {
                result.clear();
                result.add(ResourceUtil.getStr(R.string.opr_vip_expire_all));
            } else if (result.isEmpty()) {
                result.add(ResourceUtil.getStr(R.string.opr_vip_no_activate_all));
            }
        } else {
            if (result.isEmpty()) {
                result.add(ResourceUtil.getStr(R.string.opr_vip_no_activate_vod));
            }
        }

        return result;
    }

    /**
     * Same shape as the live helper, but the active deadline comes from getTvGoldVipTimeStamp, and
     * isOprFusion2 chooses between the date-only form and the day-count form. When
     * isVipType5Expired, isOprFusion2 also picks which expiry string is returned. Returns null
     * when the plan is neither active nor expired.
     */
    private static String getVodExpireText() {
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        String str = null;
        if (userInfo.isVipType5Active()) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            long timestamp = GetInterfaceTools.getIGalaAccountManager().getTvGoldVipTimeStamp();
            LogUtils.i("UserInfoHelper", "#getOprVipDeadLine, timestamp = ", timestamp);
            if (!GroupAccountUtils.isOprFusion2()) {
                str = sdfDate.format(new Date(timestamp)) + "点播权益到期";
                return str;
            }
            long days = timestamp - DeviceUtils.getServerTimeMillis();
            days /= 1000 * 60 * 60 * 24;

            if (days >= 0 && days < 7) {
                str = ResourceUtil.getStr(R.string.opr_vip_expire_days_vod, days + 1);
            } else {
                str = ResourceUtil.getStr(R.string.opr_vip_deadline_vod, sdfDate.format(new Date(timestamp)));
            }
        } else if (userInfo.isVipType5Expired()) {
            if (!GroupAccountUtils.isOprFusion2()) {
                str = ResourceUtil.getStr(R.string.opr_vip_expire_vod_xiaoguo);
            } else {
                str = ResourceUtil.getStr(R.string.opr_vip_expire_vod);
            }

        }
        return str;
    }

    /**
     * Tab variant of getVipDescriptions, with the same gathering and summary rules but tab
     * strings. Under isVipType20Status5 with nothing gathered, isOprFusion2 picks which on-demand
     * not-activated string is used.
     */
    public static List<CharSequence> getVipTabDescriptions() {
        List<CharSequence> result = new ArrayList<>();
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (userInfo == null) {
            result.add(ResourceUtil.getStr(R.string.opr_vip_tab_no_activate_all));
            return result;
        }
        String str = getExpireLiveText();
        if (str != null) {
            result.add(str);
        }
        str = getVodExpireText();
        if (str != null) {
            result.add(str);
        }
        if (GroupAccountUtils.isPartnerVodEnabled()) {
            str = getPartnerVodExpireText();
            if (str != null) {
                result.add(str);
            }
        }
        if (!userInfo.isVipType20Status5()) {
            boolean isFinalExpired = userInfo.isVipType20Status3() && userInfo.isVipType5Expired();
            if (GroupAccountUtils.isPartnerVodEnabled()) {
                isFinalExpired = isFinalExpired && userInfo.isVipType21Status3();
            }
            if (isFinalExpired) {
                result.clear();
                result.add(ResourceUtil.getStr(R.string.opr_vip_tab_expire_all));
            } else if (result.isEmpty()) {
                result.add(ResourceUtil.getStr(R.string.opr_vip_tab_no_activate_all));
            }
        } else {
            if (result.isEmpty()) {
                if (GroupAccountUtils.isOprFusion2()) {
                    result.add(ResourceUtil.getStr(R.string.opr_vip_tab_no_activate_vod));
                } else {
                    result.add(ResourceUtil.getStr(R.string.opr_vip_tab_no_activate_vod_xiaoguo));
                }
            }
        }
        return result;
    }

    /**
     * There is no build check here: an active deadline always uses the day count under seven days
     * and the date beyond. isVipType21Status3 gives the expiry string; otherwise the result is
     * null.
     */
    private static String getPartnerVodExpireText() {
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        String str = null;
        if (userInfo.isVipType21Active()) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            long timestamp = userInfo.getVipType21Deadline();
            LogUtils.i("UserInfoHelper", "#getScnVodVipDeadLine, timestamp = ", timestamp);
            long days = timestamp - DeviceUtils.getServerTimeMillis();
            days /= 1000 * 60 * 60 * 24;

            if (days >= 0 && days < 7) {
                str = ResourceUtil.getStr(R.string.opr_vip_expire_days_scn_vod, days + 1);
            } else {
                str = ResourceUtil.getStr(R.string.opr_vip_deadline_scn_vod, sdfDate.format(new Date(timestamp)));
            }
        } else if (userInfo.isVipType21Status3()) {
            str = ResourceUtil.getStr(R.string.opr_vip_expire_scn_vod);
        }
        return str;
    }

    /**
     * An IPTV-supplied name wins when custom_getUserName is true. On isOprProject builds, a DVB
     * live setup returns the group device id, then a non-empty phone is formatted, else the raw
     * user name is used, all without a prefix. Operator builds return the formatted user name with
     * a TVUSER_ prefix. Other builds prefix the formatted phone or, without one, the raw user
     * name.
     */
    public static String getUserDisplayName() {
        if (IPTVInterface_share.custom_getUserName()) {
            return IPTVInterface_share.getUserName();
        }
        String phoneNumber = GetInterfaceTools.getIGalaAccountManager().getUserPhone();
        String userName;
        if (Project.getInstance().getBuild().isOprProject()) {
            if (GroupAccountUtils.isDvbLive()) {
                userName = new OprAccountHolder().getDiffImpl().getGroupAccountDeviceId();
                return userName;
            } else if (!StringUtils.isEmpty(phoneNumber)) {
                userName = AccountErrorMessages.formatPhone(phoneNumber);
                return userName;
            }
            userName = GetInterfaceTools.getIGalaAccountManager().getUserName();
            return userName;
        } else if (Project.getInstance().getBuild().isOperatorVersion()) {
            userName = AccountErrorMessages.formatUserName(GetInterfaceTools.getIGalaAccountManager().getUserName());
            return "TVUSER_" + userName;
        } else {
            if (!StringUtils.isEmpty(phoneNumber)) {
                userName = AccountErrorMessages.formatPhone(phoneNumber);
                return "TVUSER_" + userName;
            }
            userName = GetInterfaceTools.getIGalaAccountManager().getUserName();
            return "TVUSER_" + userName;
        }
    }

    /**
     * Uses the diamond timestamp when isTvDiamondVip holds and the gold one otherwise. A value of
     * -1 returns an empty string; any other value is formatted with the caller's pattern plus a
     * fixed suffix.
     */
    public static String formatVipDeadline(String pattern) {
        SimpleDateFormat sdfDate = new SimpleDateFormat(pattern, Locale.CHINA);
        long timestamp;
        if (GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip()) {
            timestamp = GetInterfaceTools.getIGalaAccountManager().getTvDiamondVipTimeStamp();
        } else {
            timestamp = GetInterfaceTools.getIGalaAccountManager().getTvGoldVipTimeStamp();
        }
        LogUtils.i("UserInfoHelper", "#getVipDeadLine, timestamp = ", timestamp);
        if (timestamp == -1) {
            return "";
        } else {
            return sdfDate.format(new Date(timestamp)) + "到期";
        }
    }

    /**
     * True only for a non-null user type whose isVipType8Inactive reports true.
     */
    public static boolean hasVipUserType() {
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (userInfo == null) {
            return false;
        } else if (userInfo.isVipType8Inactive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the user type is non-null and both isVipType5Expired and isVipType20Status3
     * hold. Unlike the description methods, it ignores partner on-demand status.
     */
    public static boolean isVipExpiredOnly() {
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if (userInfo == null) {
            return false;
        } else if (userInfo.isVipType5Expired() && userInfo.isVipType20Status3()) {
            return true;
        } else {
            return false;
        }
    }
}
