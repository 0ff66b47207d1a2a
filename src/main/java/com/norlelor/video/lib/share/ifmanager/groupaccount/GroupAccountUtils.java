package com.norlelor.video.lib.share.ifmanager.groupaccount;

import android.text.TextUtils;

import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.project.Project;

public class GroupAccountUtils {
    /**
     * Each check compares the build's operator DVB type by exact case-sensitive match;
     * TextUtils.equals treats a null type as no match.
     */
    public static boolean isBgcDvbType() {
        return TextUtils.equals("bgc", Project.getInstance().getBuild().getOprDvbType());
    }

    public static boolean isGsbtnDvbType() {
        return TextUtils.equals("gsbtn", Project.getInstance().getBuild().getOprDvbType());
    }

    public static boolean isHenanDvbType() {
        return TextUtils.equals("henan", Project.getInstance().getBuild().getOprDvbType());
    }

    public static boolean isHn189DvbType() {
        return TextUtils.equals("hn189", Project.getInstance().getBuild().getOprDvbType());
    }

    public static boolean isHncDvbType() {
        return TextUtils.equals("hnc", Project.getInstance().getBuild().getOprDvbType());
    }

    /**
     * Requires both the hnc type and the live build flag; isDvbLive checks the flag alone for any
     * type.
     */
    public static boolean isHncDvbLive() {
        return isHncDvbType() && Project.getInstance().getBuild().isOprDvbLive();
    }

    public static boolean isHncOrHn189() {
        return isHncDvbType() || isHn189DvbType();
    }

    public static boolean isDvbLive() {
        return Project.getInstance().getBuild().isOprDvbLive();
    }

    /** Live TV mode (the channel list is titled as TV live): the DVB live build. Our reading. */
    public static boolean isLiveTvMode() {
        return isDvbLive();
    }

    /**
     * The live player's program info broadcast (LiveInfoObserver, "<package>.action.LIVE_MSG") is
     * for the operator's system, so it is sent in DVB live builds.
     */
    public static boolean isBroadcastEnabled() {
        return isDvbLive();
    }

    public static boolean isOprFusion2() {
        return Project.getInstance().getBuild().isOprFusion();
    }

    /** A fusion build (the operator's account joined with ours): the build's fusion flag. */
    public static boolean isFusionEnabled() {
        return isOprFusion2();
    }

    public static boolean isSccnDvbType() {
        return TextUtils.equals("sccn", Project.getInstance().getBuild()
                .getOprDvbType());
    }

    /**
     * The partner on-demand rights (VIP type 21) come from the sccn account's scn_vod_vip_info, so
     * they are shown in sccn builds.
     */
    public static boolean isPartnerVodEnabled() {
        return isSccnDvbType();
    }

    /**
     * Same as isSccnDvbType combined with the fusion build flag.
     */
    public static boolean isSccnFusion() {
        boolean sccnDvbType = TextUtils.equals("sccn", Project.getInstance().getBuild()
                .getOprDvbType());
        boolean isFusion = isOprFusion2();
        return sccnDvbType && isFusion;
    }

    /**
     * Adds the requirement that the build is not the home version, so it is true only for sccn
     * fusion builds that are not home builds.
     */
    public static boolean isSccnFusionNotHome(){
        boolean sccnDvbType = TextUtils.equals("sccn", Project.getInstance().getBuild()
                .getOprDvbType());
        boolean isFusion = isOprFusion2();
        boolean isHome = Project.getInstance().getBuild().isHomeVersion();
        return sccnDvbType && isFusion && !isHome;
    }

    /**
     * Whether the device is signed in with a group (operator) account that holds rights.
     */
    public static boolean isGroupAccountEnabled() {
        return new OprAccountHolder().getDiffImpl().isGroupAccountRights();
    }
}
