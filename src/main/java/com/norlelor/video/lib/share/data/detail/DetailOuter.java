/*
 * Exposes the album detail requests behind one facade: favourite ("collect") checks, adds,
 * cancels, clears and lists, both for logged-in and anonymous users; subscriptions; uid and device
 * binding; EPG, resource, package content and vod lookups; authorization; and ad and banner info.
 * Each method forwards its arguments to a single method of the shared DetailRequests instance,
 * along with the caller's Observer, whose type parameters name the result and error types
 * delivered to it. Where an isTest flag exists, it is passed through unchanged. No call here
 * depends on another having run first.
 */
package com.norlelor.video.lib.share.data.detail;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.AuthVideoResult;
import com.norlelor.tvapi.tv3.result.BannerShowResult;
import com.norlelor.tvapi.tv3.result.CollectListResult;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.SubcribeResult;
import com.norlelor.tvapi.tv3.result.VodInfoResult;
import com.norlelor.tvapi.vrs.result.ApiResultPackageContent;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.data.Observer;

public class DetailOuter {
    /**
     * One DetailRequests per facade, shared by every call. It is package-private, so classes in
     * this package can reach it.
     */
    DetailRequests mRequests = new DetailRequests();

    /**
     * check user favorite collect status
     */
    public void getFavInfoInLogin(Observer<ApiResult, ApiException> observer, String uid, String ptId, String albumId, String deviceId, boolean isTest) {
        // The logged-in check names the user by uid. The anonymous variants instead identify the
        // caller by deviceId together with deviceIdmd5.
        mRequests.checkCollect(observer, uid, ptId, albumId, deviceId, isTest);
    }

    /**
     * check user favorite collect status for normal user
     */
    public void getFavInfoWithoutLogin(Observer<ApiResult, ApiException> observer, String ptId, String albumId, String deviceIdmd5, String deviceId, boolean isTest) {
        mRequests.checkCollectAnonymity(observer, ptId, albumId, deviceIdmd5, deviceId, isTest);
    }

    /**
     * add user favorite for normal user, without login
     */
    public void addFavNormal(Observer<ApiResult, ApiException> observer, String ptId, String albumId, String deviceIdmd5, String deviceId, boolean isTest) {
        // Anonymous writes are keyed by ptId, albumId and both device id forms; no cookie or user
        // id is sent.
        mRequests.uploadCollectAnonymity(observer, ptId, albumId, deviceIdmd5, deviceId, isTest);
    }

    /**
     * clear all user favorites for normal user
     */
    public void clearAllFavNormal(Observer<ApiResult, ApiException> observer, String ptId, boolean isTest) {
        // Only ptId and isTest are forwarded, so the clear is not narrowed by album, device or
        // user at this layer.
        mRequests.clearCollectAnonymity(observer, ptId, isTest);
    }

    /**
     * user collect list for normal user
     */
    public void getFavListNormal(Observer<CollectListResult, ApiException> observer, String ptId, String deviceId, String deviceIdmd5, boolean isTest) {
        // The order deviceId then deviceIdmd5 is kept as received; addFavNormal takes these two
        // the other way round, so check the order when calling.
        mRequests.queryCollectListAnonymity(observer, ptId, deviceId, deviceIdmd5, isTest);
    }

    /**
     * cancel user favorite for normal user
     */
    public void cancelFavNormal(Observer<ApiResult, ApiException> observer, String ptId, String albumId, String deviceid, String deviceIdmd5, boolean isTest) {
        mRequests.cancelCollectAnonymity(observer, ptId, albumId, deviceid, deviceIdmd5, isTest);
    }

    /**
     * user collect list for user with login
     *
     * @param isTest:接口是否做测试
     */
    public void getFavListLogin(Observer<CollectListResult, ApiException> observer, String ptId, String authcookie, String authuid, boolean isTest) {
        // Logged-in calls carry authcookie and authuid where the anonymous ones carry device
        // identifiers.
        mRequests.queryCollectList(observer, ptId, authcookie, authuid, isTest);
    }

    /**
     * clear all user favorites for user with login
     *
     * @param isTest:接口是否做测试
     */
    public void clearAllFavLogin(Observer<ApiResult, ApiException> observer, String ptId, boolean isTest) {
        mRequests.clearCollect(observer, ptId, isTest);
    }

    /**
     * cancel user favorite for user with login
     */
    public void cancelFavLogin(Observer<ApiResult, ApiException> observer, String ptId, String albumId, String authcookie, String authuid, boolean isTest) {
        mRequests.cancelCollect(observer, ptId, albumId, authuid, authcookie, isTest);
    }

    /**
     * add user favorite
     */
    public void addFavLogin(Observer<ApiResult, ApiException> observer, String ptId, String albumId, String authcookie, String authuid, boolean isTest) {
        mRequests.uploadCollect(observer, ptId, albumId, authcookie, authuid, isTest);
    }

    /**
     * 绑定用户Id与设备Id的关系.
     *
     * @param observer
     * @param uid:用户ID
     * @param deviceId:设备id
     */
    public void bindUidWithDeviceId(Observer<SubcribeResult, ApiException> observer, String uid, String deviceId, boolean isTest) {
        // The observer gets a SubcribeResult, the same result type as the subscription queries
        // below.
        mRequests.relateDevice(observer, uid, deviceId, isTest);
    }

    /**
     * 获取单专辑信息
     */
    public void getEpgInfo(Observer<EpgResult, ApiException> observer, String aid, boolean isTest) {
        // The observer receives an EpgResult, the class in this package that turns EPG data into
        // AlbumDetailInfo.
        mRequests.queryEpgData(observer, aid, isTest);
    }

    /**
     * query Subscribe information
     */
    public void getSubcribeInfo(Observer<SubcribeResult, ApiException> observer, String deviceId, String uid, String tvid, boolean isTest) {
        mRequests.querySubscribe(observer, deviceId, uid, tvid, isTest);
    }

    public void deleteSubcribe(Observer<SubcribeResult, ApiException> observer, String referId, String deviceId, String uid, boolean isTest) {
        // Takes the same arguments in the same order as addSubcribe, so removing and adding a
        // subscription mirror each other.
        mRequests.deleteSubscribe(observer, referId, deviceId, uid, isTest);
    }

    /**
     * 添加订阅
     */
    public void addSubcribe(Observer<SubcribeResult, ApiException> observer, String referId, String deviceId, String uid, boolean isTest) {
        mRequests.postSubscribe(observer, referId, deviceId, uid, isTest);
    }

    /**
     * 删除所有订阅
     */
    public void clearAllSubscribe(Observer<ApiResult, ApiException> observer, String referId, String deviceId, boolean isTest) {
        // Reports through a plain ApiResult, while the other subscription calls yield
        // SubcribeResult.
        mRequests.deleteAllSubscribe(observer, referId, deviceId, isTest);
    }

    /**
     * 解除用户与设备的绑定关系
     *
     * @param observer
     * @param cookie
     * @param userid   用户Id
     */
    public void unBindUidWithDeviceId(Observer<SubcribeResult, ApiException> observer, String cookie, String userid, boolean isTest) {
        // Unbinding is keyed by cookie and user id only; no device id is passed, unlike
        // bindUidWithDeviceId.
        mRequests.unrelateDevice(observer, cookie, userid, isTest);
    }

    /**
     * 获取影片授权信息
     *
     * @param observer
     * @param albumId
     * @param videoId
     * @param channelId
     * @param uid
     */
    public void getVipAuthorizedInfo(Observer<AuthVideoResult, ApiException> observer, String albumId, String videoId, String channelId, String uid, boolean isTest) {
        mRequests.requestAuthVipVideo(observer, albumId, videoId, channelId, uid, isTest);
    }

    /**
     * 获取slot 广告信息
     *
     * @param observer
     * @param from     请求广告的from
     * @param slotId   获取广告的slotId
     * @param cid      专辑的频道ID
     * @param aid      专辑的剧集ID
     */
    public void getAdBannerInfo(Observer<String, Exception> observer, String from, String slotId, String cid, String aid, boolean isTest) {
        // This is the only call whose observer takes a raw String result and a plain Exception
        // instead of ApiException.
        mRequests.requestAztAd(observer, from, slotId, cid, aid, isTest);
    }

    public void getBannerInfo(Observer<BannerShowResult, ApiException> observer, String appkey, String deviceId, String uid, String channelId, String albumId, boolean isTest) {
        mRequests.requestBannerShow(observer, appkey, deviceId, uid, channelId, albumId, isTest);
    }

    /**
     * 获取电影 也就是查询接口
     *
     * @param observer
     * @param albumId
     */
    public void getResourceApi(Observer<ResourceResult, ApiException> observer, String albumId, String channelId, String uid, String tvid, boolean isTest) {
        mRequests.requestResource(observer, albumId, channelId, uid, tvid, isTest);
    }

    /**
     * 获取电影(获取分期专辑包下的视频列表)
     *
     * @param observer
     * @param albumId
     */
    public void getPackageContentOfAlbum(Observer<ApiResultPackageContent, ApiException> observer, String albumId, String channelId) {
        // This call and getVodInfo take no isTest flag, so the test switch cannot be set for them
        // through this facade.
        mRequests.requestPackageContent(observer, albumId, channelId);
    }

    /**
     * 获取单个视频的属性、鉴权信息
     *
     * @param observer
     * @param albumId
     */
    public void getVodInfo(Observer<VodInfoResult, ApiException> observer, String albumId, boolean supportHevc) {
        mRequests.requestVodInfo(observer, albumId, supportHevc);
    }
}
