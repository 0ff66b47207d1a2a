/*
 * Adds, removes and queries favorites for an album through DetailOuter, and reports each outcome
 * to a SubscribeCallback. Every operation first runs updateFavData, which derives a collect type
 * and key from the album into two static fields, then reads them back as request parameters. A
 * logged-in user is identified by the account's auth cookie, and any other user by the runtime's
 * default user id. Only logged-in add and remove also notify the watch-track module, and only when
 * its feature check passes; only a logged-in add reports to the open-API reporter.
 */
package com.norlelor.video.lib.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.type.CollectType;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.detail.DetailOuter;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

public class SubscribeUtils {

    /**
     * Shared scratch space: each updateFavData call overwrites subType and subKey, so a caller
     * must read them right after its own call, before another album is processed.
     */
    public static class SubscribeDataHelper {
        public static String subKey;
        public static String subType;

        /**
         * Derives subType and subKey for the favorites requests; on a null album it logs and
         * returns without touching the stored pair.
         */
        public static void updateFavData(Album album) {
            if (album == null) {
                LogUtils.e("SubscribeUtils/DataHelper", "updateFavData: invalid album");
                return;
            }

            // An album that already carries a nonzero subType and a non-empty subKey is used as
            // is; for example, subType 7 with subKey "abc" stores "7" and "abc".
            if (album.subType != 0 && !StringUtils.isEmpty(album.subKey)) {
                subType = String.valueOf(album.subType);
                subKey = album.subKey;
                LogUtils.e("SubscribeUtils/DataHelper",
                        "album.subType != 0 updateFavData: subType=", subType, ", subKey=", subKey);
                return;
            }
            // Otherwise the type comes from the album: a series whose source code is neither empty
            // nor "0" is SOURCE, any other series is SERIES, and a non-series is SINGLE.
            if (album.isSeries()) {
                if (!TextUtils.isEmpty(album.sourceCode) && !album.sourceCode.equals("0")) {
                    subType = String.valueOf(CollectType.SOURCE.getValue());
                } else {
                    subType = String.valueOf(CollectType.SERIES.getValue());
                }
            } else {
                subType = String.valueOf(CollectType.SINGLE.getValue());
            }

            // Only channel 1 keys on tvQid; channels 2, 3, 4, 15 and every other value all key on
            // qpId.
            switch (album.chnId) {
                case 1:
                    subKey = album.tvQid;
                    break;
                case 2:
                case 4:
                case 3:
                case 15:
                    subKey = album.qpId;
                    break;
                default:
                    subKey = album.qpId;
                    break;
            }

            LogUtils.e("SubscribeUtils/DataHelper", "updateFavData: subType=", subType, ", subKey=", subKey);
        }
    }

    /**
     * action: 1 query, 2 cancel, 3 add
     */
    public interface SubscribeCallback {
        /**
         * result is true when the request completed and false when it failed; the response body is
         * never examined here.
         */
        void onSubscribeResult(Album album, int action, boolean result);
    }

    /**
     * 取消收藏
     */
    public static void cancelSubscribe(final Context context,
                                       final Album album,
                                       final SubscribeCallback callback) {
        // Runs updateFavData first and copies the pair into locals, so the request uses this
        // album's key even if the statics change later.
        final DetailOuter dOuter = new DetailOuter();
        SubscribeDataHelper.updateFavData(album);
        String subType = SubscribeDataHelper.subType;
        String subKey = SubscribeDataHelper.subKey;
        // Logged-in users are identified by the account's auth cookie; the channel id is passed as
        // a decimal string.
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            dOuter.cancelFavLogin(new Observer<ApiResult, ApiException>() {
                // The subscription handle is not kept, so these requests are not tied to any
                // host's disposal.
                @Override
                public void onSubscribe(Observable disposable) {
                }

                @Override
                public void onComplete(ApiResult data) {
                    LogUtils.d("SubscribeUtils", "cancelSubscribe success");
                    // The watch-track record is updated only for logged-in users and only when
                    // this feature check passes, before the callback fires.
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavRemoved(album);
                    }
                    callback.onSubscribeResult(album, 2, true);
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.e("SubscribeUtils", "cancelSubscribe failed");
                    callback.onSubscribeResult(album, 2, false);
                }
            }, subType, subKey, album.chnId + "", authCookie, false);
        } else {
            // Guests are identified by the runtime's default user id instead of a cookie, and a
            // successful guest cancel skips the watch-track update.
            String userId = AppRuntimeEnv.get().getDefaultUserId();
            dOuter.cancelFavNormal(new Observer<ApiResult, ApiException>() {
                @Override
                public void onSubscribe(Observable disposable) {
                }

                @Override
                public void onComplete(ApiResult data) {
                    LogUtils.d("SubscribeUtils", "cancelSubscribe success");
                    callback.onSubscribeResult(album, 2, true);
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.e("SubscribeUtils", "cancelSubscribe failed");
                    callback.onSubscribeResult(album, 2, false);
                }
            }, subType, subKey, String.valueOf(album.chnId), userId, false);
        }
    }

    /**
     * 查询收藏状态
     */
    public static void querySubscribe(final Context context,
                                      final Album album,
                                      final SubscribeCallback callback) {
        // Same derivation as in cancelSubscribe; the locals hold this album's pair for the request
        // below.
        SubscribeDataHelper.updateFavData(album);
        String subKey = SubscribeDataHelper.subKey;
        String subType = SubscribeDataHelper.subType;

        DetailOuter dOuter = new DetailOuter();
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            dOuter.getFavInfoInLogin(new Observer<ApiResult, ApiException>() {
                @Override
                public void onSubscribe(Observable disposable) {
                }

                @Override
                public void onComplete(ApiResult value) {
                    LogUtils.d("SubscribeUtils", "querySubscribe success");
                    callback.onSubscribeResult(album, 1, true);
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.d("SubscribeUtils", "querySubscribe failed");
                    callback.onSubscribeResult(album, 1, false);
                }
            }, subType, subKey, authCookie, album.chnId + "", false);
        } else {
            String userId = AppRuntimeEnv.get().getDefaultUserId();
            dOuter.getFavInfoWithoutLogin(new Observer<ApiResult, ApiException>() {
                @Override
                public void onSubscribe(Observable disposable) {
                }

                @Override
                public void onComplete(ApiResult value) {
                    LogUtils.d("SubscribeUtils", "querySubscribe success");
                    callback.onSubscribeResult(album, 1, true);
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.d("SubscribeUtils", "querySubscribe failed");
                    callback.onSubscribeResult(album, 1, false);
                }
            }, subType, subKey, userId, album.chnId + "", false);
        }
    }

    /**
     * 添加收藏
     */
    public static void addSubscribe(final Context context,
                                    final Album album,
                                    final SubscribeCallback callback) {
        // Unlike the other two methods, this one reads the statics while building the request
        // arguments rather than copying them first; that read happens synchronously in this call,
        // right after updateFavData.
        final DetailOuter dOuter = new DetailOuter();
        SubscribeDataHelper.updateFavData(album);
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            dOuter.addFavLogin(new Observer<ApiResult, ApiException>() {
                @Override
                public void onComplete(ApiResult data) {
                    LogUtils.d("SubscribeUtils", "subscribe add successful ");
                    // On a logged-in add, the open-API reporter records the favorite before the
                    // watch-track update and the callback.
                    GetInterfaceTools.getOpenapiReporterManager().onAddFavRecord(album);
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavAdded(album);
                    }
                    callback.onSubscribeResult(album, 3, true);
                }

                @Override
                public void onError(ApiException e) {
                    // The error's code and HTTP code are logged for diagnosis before false is
                    // reported.
                    LogUtils.e("SubscribeUtils", "subscribe add exception : ",
                            e, " e.getCode() :", e.getCode(), " http code :",e.getHttpCode());
                    callback.onSubscribeResult(album, 3, false);
                }

                @Override
                public void onSubscribe(Observable disposable) {
                }
            }, SubscribeDataHelper.subType, SubscribeDataHelper.subKey, authCookie, album.chnId + "", false);
        } else {
            String userId = AppRuntimeEnv.get().getDefaultUserId();
            // A guest add only invokes the callback, with no reporter or watch-track notification.
            dOuter.addFavNormal(new Observer<ApiResult, ApiException>() {
                @Override
                public void onComplete(ApiResult data) {
                    LogUtils.d("SubscribeUtils", "subscribe add successful ");
                    callback.onSubscribeResult(album, 3, true);
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.e("SubscribeUtils", "subscribe add exception : ", e,
                            " e.getCode() ", e.getCode(), " http code :", e.getHttpCode());
                    callback.onSubscribeResult(album, 3, false);
                }

                @Override
                public void onSubscribe(Observable disposable) {
                }
            }, SubscribeDataHelper.subType, SubscribeDataHelper.subKey, String.valueOf(album.chnId), userId, false);
        }
    }
}
