package com.norlelor.video.lib.share.sns;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.pugc.model.SnsDetailInfoModel;
import com.norlelor.video.lib.share.pugc.model.SnsDetailVideosModel;
import com.norlelor.video.lib.share.pugc.model.SnsFollowActionModel;
import com.norlelor.video.lib.share.pugc.model.SnsFollowInfoModel;
import com.norlelor.video.lib.share.utils.UserUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Requests of the uploader (hao) service on the data server, beside its follow list
 * (PugcFollowingRepository's api/hao/following): an uploader's detail and published videos, follow
 * and unfollow, and which of some uploaders the signed-in user follows. Each answer counts only with
 * the code "A00000"; anything else ends in onFailure.
 */
public class SnsDataRequest {
    private static final String TAG = "SnsDataRequest";
    private static final String CODE_SUCCESS = "A00000";
    private static final String BASE_URL = ServerUrlHelper.getBaseUrl() + "api/hao/";
    /** Videos a page of an uploader's published list. */
    public static final int PAGE_SIZE = 20;

    public interface DataCallback<T> {
        void onSuccess(T result);

        void onFailure();
    }

    private static BaseRequest request(String call, boolean async) {
        return HttpFactory.get(BASE_URL + call)
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("agentversion", Project.getInstance().getBuild().getVersionString())
                .param("c_uid", UserUtil.getLoginUserId())
                .param("m_device_id", TVApiConfig.get().getPassportId())
                .async(async)
                .requestName("Sns_" + call);
    }

    private static void failed(String call, ApiException e, DataCallback<?> callback) {
        LogUtils.e(TAG, call, " failed: ", e);
        callback.onFailure();
    }

    private static boolean ok(String call, String code, String msg) {
        if (CODE_SUCCESS.equals(code)) {
            return true;
        }
        LogUtils.e(TAG, call, " answered code ", code, ", msg ", msg);
        return false;
    }

    /** Follows (follow true) or unfollows the uploader uid for the signed-in user. */
    public static void followUser(String uid, boolean follow, final DataCallback<Boolean> callback) {
        final String call = follow ? "follow" : "unfollow";
        request(call, true).param("uid", uid).execute(new HttpCallBack<SnsFollowActionModel>() {
            @Override
            public void onResponse(SnsFollowActionModel result) {
                if (result != null && ok(call, result.code, result.msg)) {
                    callback.onSuccess(true);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                failed(call, e, callback);
            }
        });
    }

    /** The uploader uid: name, avatar, badge, fans and whether the signed-in user follows. */
    public static void getHaoDetail(String uid, final DataCallback<SnsDetailInfoModel> callback) {
        request("detail", true).param("uid", uid).execute(new HttpCallBack<SnsDetailInfoModel>() {
            @Override
            public void onResponse(SnsDetailInfoModel result) {
                if (result != null && ok("detail", result.code, result.msg)) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                failed("detail", e, callback);
            }
        });
    }

    /** One page (from 1, PAGE_SIZE a page) of the videos the uploader uid published, newest first. */
    public static void getHaoPublishVideos(String uid, int pageIndex, final DataCallback<SnsDetailVideosModel> callback) {
        request("videos", true).param("uid", uid)
                .param("pg_num", String.valueOf(pageIndex))
                .param("pg_size", String.valueOf(PAGE_SIZE))
                .execute(new HttpCallBack<SnsDetailVideosModel>() {
                    @Override
                    public void onResponse(SnsDetailVideosModel result) {
                        if (result != null && ok("videos", result.code, result.msg)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        failed("videos", e, callback);
                    }
                });
    }

    /** Which of the uploaders uids the signed-in user follows (their uids). */
    public static void getFollowingInfo(String[] uids, DataCallback<Set<String>> callback) {
        requestFollowingInfo(uids, callback, true);
    }

    /** As getFollowingInfo; async false answers on the calling thread. */
    public static void requestFollowingInfo(String[] uids, final DataCallback<Set<String>> callback, boolean async) {
        StringBuilder ids = new StringBuilder();
        for (String uid : uids) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(uid);
        }
        request("followInfo", async).param("uids", ids.toString()).execute(new HttpCallBack<SnsFollowInfoModel>() {
            @Override
            public void onResponse(SnsFollowInfoModel result) {
                if (result == null || !ok("followInfo", result.code, result.msg)) {
                    callback.onFailure();
                    return;
                }
                Set<String> followed = new HashSet<>();
                if (result.data != null && result.data.users != null) {
                    for (SnsFollowInfoModel.DataBean.UsersBean user : result.data.users) {
                        if (user.has_followed) {
                            followed.add(user.uid);
                        }
                    }
                }
                callback.onSuccess(followed);
            }

            @Override
            public void onFailure(ApiException e) {
                failed("followInfo", e, callback);
            }
        });
    }
}
