/*
 * Static helpers that treat an Album as a partner title when it is a PartnerVideoModel: image
 * lookup, detail-page navigation, a short-clip test and history detection. Each helper checks the
 * runtime type first. Other albums get a neutral result: an empty string, true, false or no
 * action. Navigation sends the model's extend JSON through ARouter and shows a toast if the route
 * fails. The user-id helper depends on login state.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.sccngitv.rzd.R;

public class PartnerRecordTools {
    /**
     * 获取伙伴合作平台影片图片地址
     *
     * @param album     影片信息
     * @param photoSize 图片尺寸类型
     * @return 伙伴合作平台影片图片地址
     */
    public static String getPartnerAlbumImageUrl(Album album, PicSizeUtils.PhotoSize photoSize) {
        // Delegates to the model, which turns the size into an index and reads its stored URL
        // lists; non-partner albums get an empty string.
        if (album instanceof PartnerVideoModel) {
            return ((PartnerVideoModel) album).getAlbumImageUrl(photoSize);
        }
        return "";
    }

    /**
     * 已登录时返回账号的UID，未登录时返回默认用户id
     *
     * @return 当前用户id
     */
    public static String getCurrentUserId() {
        // Login state is queried on each call, so the returned id follows login and logout.
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        return isLogin ? GetInterfaceTools.getIGalaAccountManager().getUID() : AppRuntimeEnv.get().getDefaultUserId();
    }

    /**
     * 跳转到伙伴合作平台影片详情页
     *
     * @param album
     */
    public static void goToAlbumDetail(Context context, Album album) {
        if (album instanceof PartnerVideoModel) {
            PartnerVideoModel partnerVideoModel = (PartnerVideoModel) album;
            // The raw extend JSON is passed unchanged as the detail page's play data, along with
            // the current tab source from PingBackUtils.
            String extendJsonStr = partnerVideoModel.extendStr;
            String tab_src = PingBackUtils.getTabSrc();
            LogUtils.i("OprPluginRecordTools", "goToScnAlbumDetailActivity： extendJsonStr =", extendJsonStr);
            // FLAG_ACTIVITY_NEW_TASK lets the route start from a non-Activity context.
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of the target
            // instead of stacking a new one.
            ARouter.getInstance()
                    .build("/opr/plugin/detail")
                    .withString("scn_play_data", extendJsonStr)
                    .withString("tab_src",tab_src)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(context, new NavigationCallback() {
                        @Override
                        public void onFound(Postcard postcard) {
                            LogUtils.d("OprPluginRecordTools", "onFound");
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            // A route that is not found and a route blocked by an interceptor both
                            // end in the same failure toast; onFound and onArrival only log.
                            LogUtils.d("OprPluginRecordTools", "onLost");
                            showPlayFailureToast(context);
                        }

                        @Override
                        public void onArrival(Postcard postcard) {
                            LogUtils.d("OprPluginRecordTools", "onArrival");
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {
                            LogUtils.d("OprPluginRecordTools", "onInterrupt");
                            showPlayFailureToast(context);
                        }
                    });
        }
    }

    private static void showPlayFailureToast(Context context) {
        IQToast.showText(R.string.epg_searchresult_click_failure, 2000);
    }

    /**
     * 时长小于1200秒且qpId不为空并与tvQid相同时返回false，其余情况返回true
     *
     * @param album
     */
    public static boolean isNormalAlbum(Album album) {
        if (album instanceof PartnerVideoModel) {
            PartnerVideoModel partnerVideoModel = (PartnerVideoModel) album;
            // Returns false only when all three hold: length below 1200, a non-empty qpId, and
            // qpId equal to tvQid. Example: len "600" with qpId and tvQid both "a1" gives false,
            // while len "1500" gives true whatever the ids. The -1 fallback passed here counts as
            // below 1200.
            return !(StringUtils.parse(album.len, -1L) < 1200 && !TextUtils.isEmpty(partnerVideoModel.qpId) &&
                    TextUtils.equals(partnerVideoModel.qpId, partnerVideoModel.tvQid));
        }
        return true;
    }

    /**
     * 判断是否为伙伴合作平台的历史记录
     *
     * @param historyInfo 历史记录
     * @return true:是伙伴合作平台的历史记录, false:不是伙伴合作平台的历史记录
     */
    public static boolean isPartnerVideoHistory(HistoryInfo historyInfo) {
        // A null record is logged and reported as not partner instead of throwing.
        if (historyInfo == null) {
            LogUtils.e("OprPluginRecordTools", "isPartnerVideoHistory: historyInfo is null");
            return false;
        }

        return isPartnerVideo(historyInfo.getAlbum());
    }

    /**
     * 判断是否为伙伴合作平台的影片
     *
     * @param album 影片信息
     * @return true:是伙伴合作平台的影片, false:不是伙伴合作平台的影片
     */
    public static boolean isPartnerVideo(Album album) {
        // instanceof is false for null, so a null album is simply not a partner title.
        return album instanceof PartnerVideoModel;
    }
}
