/*
 * Reads display and filtering facts from promotion EPG resources: whether a live program is still
 * running, whether the app meets a minimum version, and which icon, name and click seat to show.
 * isVersionSupported compares the first two dot-separated numbers of the resource's minversion
 * with those of the build's version string. getRseat reuses getShowName.
 */
package com.norlelor.video.lib.share.helper;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.project.Project;

public class PromotionResHelper {

    public static boolean isProgramNotEnded(EPGData epgData) {
        if (epgData == null) {
            return false;
        }

        // Server time, not the device clock, is the reference.
        long serverTimeMillis = DeviceUtils.getServerTimeMillis();
        // chooseLiveTime runs first, so endTime is read after that call has acted on the data; an
        // endTime that does not parse counts as 0, and the program is treated as ended.
        epgData.chooseLiveTime();

        return StringUtils.parse(epgData.endTime, 0L) > serverTimeMillis;
    }

    /**
     * 检测最低版本号，包括读取数据、数据错误提示等
     *
     * @param data
     * @return
     */
    public static boolean isVersionSupported(EPGData data) {
        // data and its kvPairs must not be null.
        final String minversion = data.kvPairs.minversion;
        // 无值，默认为true，都可显示
        if (StringUtils.isEmpty(minversion)) {
            return true;
        }

        // 分割版本号，计算最小兼容版本
        String[] verArray = minversion.split("\\.");
        if (verArray.length < 2) { // 不是2段以上格式
            LogUtils.d("PromotionDataHelper", "checkShowByMinVersion, min version is too short, min version : ", minversion);
            return false;
        }
        // Only the first two segments count: a minversion of 5.2.9 is compared as 5.2.
        int mainVersion = 0;
        int secondVersion = 0;
        try {
            mainVersion = Integer.parseInt(verArray[0]);
            secondVersion = Integer.parseInt(verArray[1]);
        } catch (NumberFormatException e) {
            LogUtils.d("PromotionDataHelper", "checkShowByMinVersion, NumberFormatException, min version : " + minversion + ", e", e);
            return false;
        } catch (Exception e) {
            LogUtils.d("PromotionDataHelper", "checkShowByMinVersion, Exception, min version : " + minversion + ", e", e);
            return false;
        }

        final String curVersion = Project.getInstance().getBuild().getVersionString();
        LogUtils.d("PromotionDataHelper", "checkShowByMinVersion, local version : ", curVersion);

        // 开始计算本地版本“自然版本号”
        verArray = curVersion.split("\\.");
        if (verArray.length < 2) {
            LogUtils.d("PromotionDataHelper", "checkShowByMinVersion, local version is too short, local version : ", curVersion);
            return false;
        }
        int localMainVersion = 0;
        int localSecondVersion = 0;
        try {
            localMainVersion = Integer.parseInt(verArray[0]);
            localSecondVersion = Integer.parseInt(verArray[1]);
        } catch (NumberFormatException e) {
            LogUtils.d("PromotionDataHelper", "checkShowByMinVersion, NumberFormatException, local version : " + curVersion + ", e", e);
            return false;
        } catch (Exception e) {
            LogUtils.d("PromotionDataHelper", "checkShowByMinVersion,  Exception, local version : " + curVersion + ", e", e);
            return false;
        }

        // 判断最小支持版本
        if (localMainVersion <= mainVersion && (localMainVersion != mainVersion || localSecondVersion < secondVersion)) {
            LogUtils.d("PromotionDataHelper", "checkShowByMinVersion, min version is greater than local version, ",
                    "min version :", minversion, ", local version : ", curVersion);
            return false;
        }
        return true;
    }

    /**
     * Null for null data or missing kvPairs.
     */
    public static String getTvIcon(EPGData epgData) {
        if (epgData == null) {
            return null;
        }

        EPGData.KvPairs kvPairs = epgData.kvPairs;
        return kvPairs != null ? kvPairs.tvIcon : null;
    }

    // 依次取 resDesc、resName、shortName、name 中第一个非空值
    public static String getShowName(EPGData epgData) {
        if (epgData == null) {
            return null;
        }
        if (!StringUtils.isEmpty(epgData.resDesc)) {
            return epgData.resDesc;
        }
        if (!StringUtils.isEmpty(epgData.resName)) {
            return epgData.resName;
        }
        if (!StringUtils.isEmpty(epgData.shortName)) {
            return epgData.shortName;
        }
        if (!StringUtils.isEmpty(epgData.name)) {
            return epgData.name;
        }
        // Null when the input is null or every field is empty, which getRseat turns into "".
        return null;
    }

    /** The rseat of a top entry's click pingback: the name it shows ("" when it has none). */
    public static String getRseat(EPGData epgData) {
        String name = getShowName(epgData);
        return name == null ? "" : name;
    }

    public static boolean isPointType(EPGData epgData) {
        if (epgData != null) {
            EPGData.KvPairs kvPairs = epgData.kvPairs;
            if (kvPairs != null) {
                // Exact, case-sensitive match; a null finfo gives false.
                return "point".equals(kvPairs.finfo);
            }
        }
        return false;
    }
}
