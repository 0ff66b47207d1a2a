package com.norlelor.video.app.epg.home.util;

import android.content.Context;

import com.norlelor.corner.ItemInfoBuilder;
import com.norlelor.corner.ItemResourceType;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.Action;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.EPGDataHelper;
import com.norlelor.video.lib.share.helper.PromotionResHelper;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IResourceOperateImageUtils;

/**
 * The operate images' resources (start screen, exit dialog, screensaver, top bar): whether one can be
 * jumped to, its pingback values, and the jump itself through the action router.
 */
public class HomeOperateUtil {
    private static final String TAG = "HomeOperateUtil";

    private static final IResourceOperateImageUtils OPERATE_IMAGE_UTILS = new IResourceOperateImageUtils() {
        @Override
        public boolean isSupportResType(EPGData epgData, IDynamicResult.OperationImageType type) {
            return isSupportResourceType(epgData, type);
        }

        @Override
        public boolean isSupportJump(EPGData data) {
            return HomeOperateUtil.isSupportJump(data);
        }

        @Override
        public boolean isPointData(EPGData data) {
            return PromotionResHelper.isPointType(data);
        }

        @Override
        public String getRValue(EPGData epgData) {
            return getPingbackR(epgData);
        }

        @Override
        public void onClick(Context context, EPGData data, ResourceOperatePingbackModel rModel) {
            onClickJump(context, data, rModel);
        }

        @Override
        public ResourceOperatePingbackModel getPingbackModel(EPGData epgData, IDynamicResult.OperationImageType type) {
            return createPingbackModel(epgData, type);
        }
    };

    /** The screensaver's view of these rules. */
    public static IResourceOperateImageUtils getOperateImageUtils() {
        return OPERATE_IMAGE_UTILS;
    }

    /** A resource can be jumped to when its item type maps to a page. */
    public static boolean isSupportJump(EPGData data) {
        return data != null && ItemResourceType.getTypeByTv(data) != ItemResourceType.NONE;
    }

    /** An operate image of a real place shows a resource of a known item type. */
    public static boolean isSupportResourceType(EPGData data, IDynamicResult.OperationImageType type) {
        return type != null && type != IDynamicResult.OperationImageType.NONE
                && EPGDataHelper.getItemType(data) != ItemDataType.NONE;
    }

    /** Any start image that holds data may be skipped with the back key. */
    public static boolean isSupportJumpOver(EPGData data) {
        return data != null;
    }

    /** The pingback's r: the resource's id, empty without data. */
    public static String getPingbackR(EPGData data) {
        return data == null ? "" : String.valueOf(data.qipuId);
    }

    /** A pingback model for a click on the image; the callers fill in s1, s2, the enter type and the income source. */
    public static ResourceOperatePingbackModel createPingbackModel(EPGData data, IDynamicResult.OperationImageType type) {
        return new ResourceOperatePingbackModel();
    }

    /** Opens the resource's page through the action router. */
    public static void onClickJump(Context context, EPGData data, ResourceOperatePingbackModel pingbackModel) {
        Action action = isSupportJump(data) ? ItemInfoBuilder.buildAction(data) : null;
        if (action == null) {
            onClickForNotJump(context);
            return;
        }
        GetInterfaceTools.getIActionRouter().startAction(context, action, data, pingbackModel);
    }

    /** A click on an image that leads nowhere. */
    public static void onClickForNotJump(Context context) {
        LogUtils.i(TAG, "operate image has no jump target");
    }
}
