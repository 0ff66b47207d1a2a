/*
 * Wraps a set of remote calls (collect, subscribe, device relation, resource, VOD info, VIP auth,
 * banner, package content, EPG data and an ad fetch) so that each one reports its outcome to an
 * Observer. Most methods take the observer, the request values and an isSync flag, then pick a
 * synchronous or asynchronous form of the same endpoint. Results go to the observer through
 * ObserverHelper: a success goes to onComplete and a failure goes to onError. Library exceptions
 * from the tv3 and http layers are rebuilt as the app-level ApiException, carrying a code, the
 * HTTP status as text and the URL. Some methods signal onSubscribe before the request and others
 * do not, so observers of different calls see different event sequences.
 */
package com.norlelor.video.lib.share.data.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.AuthVideoResult;
import com.norlelor.tvapi.tv3.result.BannerShowResult;
import com.norlelor.tvapi.tv3.result.CollectListResult;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.SubcribeResult;
import com.norlelor.tvapi.tv3.result.VodInfoResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.vrs.IVrsCallback;
import com.norlelor.tvapi.vrs.VrsHelper;
import com.norlelor.tvapi.vrs.result.ApiResultPackageContent;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.remoteapi.ContentApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields: every value a request needs arrives as a method argument, and nothing is kept
 * between calls. The class is package-private, so only code in this package can create it or call
 * its methods.
 */
class DetailRequests {

    /**
     * Runs ITVApi.checkCollect with the ids in the order user, device, album, video. On failure,
     * the message comes from the wrapped exception's getMessage rather than from the tv3
     * exception's toString, and the five-argument ApiException constructor is used with null as
     * its last argument.
     */
    public void checkCollect(final Observer<ApiResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        // onSubscribe fires with a null value before either branch runs, so it precedes the
        // request whether the call is synchronous or asynchronous.
        ObserverHelper.onSubscribe(observer, null);
        // isSync selects callSync, and the return that follows stops the method from falling
        // through to callAsync, which would send a second request with the same ids.
        if (isSync) {
            ITVApi.checkCollect().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    // Example of the translation: a tv3 failure with HTTP status 404 becomes an
                    // ApiException whose status field is the text "404", next to the tv3 code and
                    // the request URL.
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, user_id, device_id, album_id, video_id);
            return;
        }
        ITVApi.checkCollect().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, user_id, device_id, album_id, video_id);
    }

    /**
     * Same flow as checkCollect against the anonymity endpoint, including the early onSubscribe
     * and the getMessage-based error text. Unlike the upload and cancel anonymity calls, album_id
     * and video_id go through in their declared order, with no swap.
     */
    public void checkCollectAnonymity(final Observer<ApiResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        ObserverHelper.onSubscribe(observer, null);
        if (isSync) {
            ITVApi.checkCollectAnonymity().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, user_id, device_id, album_id, video_id);
            return;
        }
        ITVApi.checkCollectAnonymity().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, user_id, device_id, album_id, video_id);
    }

    /**
     * No onSubscribe is sent here, so the observer sees only onComplete or onError. Failures are
     * described with the tv3 exception's toString and the four-argument ApiException constructor,
     * the style shared by the other collect write and list calls.
     */
    public void uploadCollect(final Observer<ApiResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        if (isSync) {
            ITVApi.uploadCollect().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id, device_id, album_id, video_id);
            return;
        }
        // The asynchronous branch passes the same four ids in the same order as the synchronous
        // one, so the endpoint receives identical arguments either way.
        ITVApi.uploadCollect().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id, device_id, album_id, video_id);
    }

    /**
     * Mirrors uploadCollect against the cancelCollect endpoint, with the same four ids in declared
     * order and the same toString-based error text. Only the endpoint accessor differs, so keeping
     * the two in step means editing four callbacks.
     */
    public void cancelCollect(final Observer<ApiResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        if (isSync) {
            ITVApi.cancelCollect().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id, device_id, album_id, video_id);
            return;
        }
        ITVApi.cancelCollect().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id, device_id, album_id, video_id);
    }

    // The anonymity api takes the last two ids in swapped order.
    public void uploadCollectAnonymity(final Observer<ApiResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        // Callers still pass album_id before video_id like every other collect call. The swap
        // happens only in the argument lists below, and both branches carry it, so the sync and
        // async requests agree.
        if (isSync) {
            ITVApi.uploadCollectAnonymity().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id, device_id, video_id, album_id);
            return;
        }
        ITVApi.uploadCollectAnonymity().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id, device_id, video_id, album_id);
    }

    // The anonymity api takes the last two ids in swapped order.
    public void cancelCollectAnonymity(final Observer<ApiResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        // As in uploadCollectAnonymity, the swap appears in both the callSync and callAsync
        // argument lists. Editing one branch without the other would make the two modes send
        // different ids in those positions.
        if (isSync) {
            ITVApi.cancelCollectAnonymity().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id, device_id, video_id, album_id);
            return;
        }
        ITVApi.cancelCollectAnonymity().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id, device_id, video_id, album_id);
    }

    /**
     * Takes only the user id and forwards it as the single argument. The anonymous counterpart
     * below takes only the device id, so the choice between the two decides which identifier the
     * request names.
     */
    public void clearCollect(final Observer<ApiResult, ApiException> observer, String user_id, boolean isSync) {
        if (isSync) {
            ITVApi.clearCollect().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id);
            return;
        }
        ITVApi.clearCollect().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id);
    }

    /**
     * Forwards device_id as the only argument, with no user id. Otherwise it follows the same
     * pattern as clearCollect: no onSubscribe, and errors rebuilt from toString.
     */
    public void clearCollectAnonymity(final Observer<ApiResult, ApiException> observer, String device_id, boolean isSync) {
        if (isSync) {
            ITVApi.clearCollectAnonymity().callSync(new IApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, device_id);
            return;
        }
        ITVApi.clearCollectAnonymity().callAsync(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, device_id);
    }

    /**
     * page is passed through as a string, with no parsing or range check. Any value the caller
     * supplies reaches collectList unchanged, and the observer is typed on CollectListResult
     * rather than ApiResult.
     */
    public void queryCollectList(final Observer<CollectListResult, ApiException> observer, String user_id, String device_id, String page, boolean isSync) {
        if (isSync) {
            ITVApi.collectList().callSync(new IApiCallback<CollectListResult>() {
                @Override
                public void onSuccess(CollectListResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id, device_id, page);
            return;
        }
        ITVApi.collectList().callAsync(new IApiCallback<CollectListResult>() {
            @Override
            public void onSuccess(CollectListResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id, device_id, page);
    }

    /**
     * Unlike clearCollectAnonymity, which sends only the device id, this anonymity call forwards
     * user_id, device_id and page, in the same order as queryCollectList.
     */
    public void queryCollectListAnonymity(final Observer<CollectListResult, ApiException> observer, String user_id, String device_id, String page, boolean isSync) {
        if (isSync) {
            ITVApi.collectListAnonymity().callSync(new IApiCallback<CollectListResult>() {
                @Override
                public void onSuccess(CollectListResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id, device_id, page);
            return;
        }
        ITVApi.collectListAnonymity().callAsync(new IApiCallback<CollectListResult>() {
            @Override
            public void onSuccess(CollectListResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id, device_id, page);
    }

    /**
     * Signals onSubscribe first, then queries resourceApi with the four ids in declared order. Its
     * failures use the toString message, whereas the other tv3 calls that signal onSubscribe first
     * (checkCollect, checkCollectAnonymity, requestVodInfo, requestAuthVipVideo,
     * requestBannerShow) use the wrapped exception's getMessage.
     */
    public void requestResource(final Observer<ResourceResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        ObserverHelper.onSubscribe(observer, null);
        if (isSync) {
            ITVApi.resourceApi().callSync(new IApiCallback<ResourceResult>() {
                @Override
                public void onSuccess(ResourceResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, user_id, device_id, album_id, video_id);
            return;
        }
        ITVApi.resourceApi().callAsync(new IApiCallback<ResourceResult>() {
            @Override
            public void onSuccess(ResourceResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, user_id, device_id, album_id, video_id);
    }

    /**
     * Sends play_time as the only argument, exactly as given, with no formatting or validation
     * here. The observer receives a VodInfoResult on success.
     */
    public void requestVodInfo(final Observer<VodInfoResult, ApiException> observer, String play_time, boolean isSync) {
        ObserverHelper.onSubscribe(observer, null);
        if (isSync) {
            ITVApi.queryVodInfo().callSync(new IApiCallback<VodInfoResult>() {
                @Override
                public void onSuccess(VodInfoResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, play_time);
            return;
        }
        ITVApi.queryVodInfo().callAsync(new IApiCallback<VodInfoResult>() {
            @Override
            public void onSuccess(VodInfoResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, play_time);
    }

    /**
     * Uses the shared subscribeOnlineApi endpoint with "get" as its first argument. postSubscribe,
     * deleteSubscribe and deleteAllSubscribe use the same endpoint with "post", "delete" and
     * "delete_all", so that leading string alone separates these four operations. Here the fourth
     * value is album_id.
     */
    public void querySubscribe(final Observer<SubcribeResult, ApiException> observer, String user_id, String device_id, String album_id, boolean isSync) {
        if (isSync) {
            ITVApi.subscribeOnlineApi().callSync(new IApiCallback<SubcribeResult>() {
                @Override
                public void onSuccess(SubcribeResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, "get", user_id, device_id, album_id);
            return;
        }
        ITVApi.subscribeOnlineApi().callAsync(new IApiCallback<SubcribeResult>() {
            @Override
            public void onSuccess(SubcribeResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, "get", user_id, device_id, album_id);
    }

    /**
     * Same endpoint as querySubscribe, with "post" first; the order string takes the position
     * album_id holds in querySubscribe. Both branches must send the same leading string, or sync
     * and async callers would trigger different operations.
     */
    public void postSubscribe(final Observer<SubcribeResult, ApiException> observer, String user_id, String device_id, String order, boolean isSync) {
        if (isSync) {
            ITVApi.subscribeOnlineApi().callSync(new IApiCallback<SubcribeResult>() {
                @Override
                public void onSuccess(SubcribeResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, "post", user_id, device_id, order);
            return;
        }
        ITVApi.subscribeOnlineApi().callAsync(new IApiCallback<SubcribeResult>() {
            @Override
            public void onSuccess(SubcribeResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, "post", user_id, device_id, order);
    }

    /**
     * Identical to postSubscribe except for the leading "delete", so the order value sent here
     * selects what the endpoint acts on.
     */
    public void deleteSubscribe(final Observer<SubcribeResult, ApiException> observer, String user_id, String device_id, String order, boolean isSync) {
        if (isSync) {
            ITVApi.subscribeOnlineApi().callSync(new IApiCallback<SubcribeResult>() {
                @Override
                public void onSuccess(SubcribeResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, "delete", user_id, device_id, order);
            return;
        }
        ITVApi.subscribeOnlineApi().callAsync(new IApiCallback<SubcribeResult>() {
            @Override
            public void onSuccess(SubcribeResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, "delete", user_id, device_id, order);
    }

    /**
     * Sends only the user and device ids after "delete_all", one argument fewer than the other
     * subscribe calls. The callback receives a SubcribeResult and hands it as is to an observer
     * declared on ApiResult.
     */
    public void deleteAllSubscribe(final Observer<ApiResult, ApiException> observer, String user_id, String device_id, boolean isSync) {
        if (isSync) {
            ITVApi.subscribeOnlineApi().callSync(new IApiCallback<SubcribeResult>() {
                @Override
                public void onSuccess(SubcribeResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, "delete_all", user_id, device_id);
            return;
        }
        ITVApi.subscribeOnlineApi().callAsync(new IApiCallback<SubcribeResult>() {
            @Override
            public void onSuccess(SubcribeResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, "delete_all", user_id, device_id);
    }

    /**
     * Calls userRelateDeviceApi with "post" ahead of the user and device ids; unrelateDevice uses
     * the same endpoint with "delete". Errors use the toString form, unlike the subscribe calls,
     * which use the wrapped exception's message.
     */
    public void relateDevice(final Observer<SubcribeResult, ApiException> observer, String user_id, String device_id, boolean isSync) {
        if (isSync) {
            ITVApi.userRelateDeviceApi().callSync(new IApiCallback<SubcribeResult>() {
                @Override
                public void onSuccess(SubcribeResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, "post", user_id, device_id);
            return;
        }
        ITVApi.userRelateDeviceApi().callAsync(new IApiCallback<SubcribeResult>() {
            @Override
            public void onSuccess(SubcribeResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, "post", user_id, device_id);
    }

    /**
     * Differs from relateDevice only in the leading "delete"; no onSubscribe is sent, and both
     * branches must keep the same leading string.
     */
    public void unrelateDevice(final Observer<SubcribeResult, ApiException> observer, String user_id, String device_id, boolean isSync) {
        if (isSync) {
            ITVApi.userRelateDeviceApi().callSync(new IApiCallback<SubcribeResult>() {
                @Override
                public void onSuccess(SubcribeResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
                }
            }, "delete", user_id, device_id);
            return;
        }
        ITVApi.userRelateDeviceApi().callAsync(new IApiCallback<SubcribeResult>() {
            @Override
            public void onSuccess(SubcribeResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.toString(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl()));
            }
        }, "delete", user_id, device_id);
    }

    /**
     * Signals onSubscribe, then asks authVipVideoApi about the album and video with the user and
     * device ids in front. The observer gets an AuthVideoResult on success, or an ApiException
     * built from the wrapped exception's message.
     */
    public void requestAuthVipVideo(final Observer<AuthVideoResult, ApiException> observer, String user_id, String device_id, String album_id, String video_id, boolean isSync) {
        ObserverHelper.onSubscribe(observer, null);
        if (isSync) {
            ITVApi.authVipVideoApi().callSync(new IApiCallback<AuthVideoResult>() {
                @Override
                public void onSuccess(AuthVideoResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, user_id, device_id, album_id, video_id);
            return;
        }
        ITVApi.authVipVideoApi().callAsync(new IApiCallback<AuthVideoResult>() {
            @Override
            public void onSuccess(AuthVideoResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, user_id, device_id, album_id, video_id);
    }

    /**
     * Sends five values in the order user, device, place, album, play_time. place_id sits between
     * device and album here, unlike the four-id calls, and no video id is sent.
     */
    public void requestBannerShow(final Observer<BannerShowResult, ApiException> observer, String user_id, String device_id, String place_id, String album_id, String play_time, boolean isSync) {
        ObserverHelper.onSubscribe(observer, null);
        if (isSync) {
            ITVApi.bannerShowApi().callSync(new IApiCallback<BannerShowResult>() {
                @Override
                public void onSuccess(BannerShowResult result) {
                    ObserverHelper.onComplete(observer, result);
                }

                @Override
                public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                    ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
                }
            }, user_id, device_id, place_id, album_id, play_time);
            return;
        }
        ITVApi.bannerShowApi().callAsync(new IApiCallback<BannerShowResult>() {
            @Override
            public void onSuccess(BannerShowResult result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                ObserverHelper.onError(observer, new ApiException(e.getException().getMessage(), e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl(), null));
            }
        }, user_id, device_id, place_id, album_id, play_time);
    }

    /**
     * Has no isSync flag: VrsHelper.packageContentOfAlbum.call is the only path. Its callback
     * already reports the app-level ApiException, so failures reach the observer unchanged instead
     * of being rebuilt.
     */
    public void requestPackageContent(final Observer<ApiResultPackageContent, ApiException> observer, String tv_id, String tag_id) {
        ObserverHelper.onSubscribe(observer, null);
        VrsHelper.packageContentOfAlbum.call(new IVrsCallback<ApiResultPackageContent>() {
            @Override
            public void onSuccess(ApiResultPackageContent result) {
                ObserverHelper.onComplete(observer, result);
            }

            @Override
            public void onException(ApiException exception) {
                ObserverHelper.onError(observer, exception);
            }
        }, tv_id, tag_id);
    }

    /**
     * Fetches EPG information through ContentApi as a raw string and parses it here, rather than
     * receiving a typed result as the ITVApi calls do. The observer gets an EpgResult built from
     * one parsed object, or an ApiException.
     */
    public void queryEpgData(final Observer<EpgResult, ApiException> observer, String project, boolean isSync) {
        ObserverHelper.onSubscribe(observer, null);
        // The content api takes the opposite flag: false for a synchronous request.
        if (isSync) {
            ContentApi.requestEpgInfo(false, new HttpCallBack<String>() {
                @Override
                public void onResponse(String rspStr) {
                    // An empty body counts as a failure with code "-101" and status "200", because
                    // the HTTP exchange itself returned a body callback rather than onFailure.
                    if (StringUtils.isEmpty(rspStr)) {
                        ApiException e = new ApiException("", "-101", "200", "", null);
                        ObserverHelper.onError(observer, e);
                        return;
                    }
                    try {
                        // Only the "data" member of the top-level JSON object is mapped to
                        // EPGData, and the rest of the body is ignored. The single object goes
                        // into a one-element list because EpgResult is built from a list.
                        EPGData data = JSON.parseObject(rspStr).getObject("data", EPGData.class);
                        List<EPGData> epgData = new ArrayList<>();
                        epgData.add(data);
                        EpgResult result = new EpgResult(epgData);
                        ObserverHelper.onComplete(observer, result);
                    } catch (JSONException e2) {
                        ApiException e3 = new ApiException("", "-101", "200", "", null);
                        ObserverHelper.onError(observer, e3);
                    }
                }

                @Override
                public void onFailure(com.norlelor.tvapi.api.ApiException data) {
                    // When the http-layer failure carries no throwable, the message is the empty
                    // string instead of a call on null. getError becomes the code, and the numeric
                    // HTTP code becomes text.
                    ObserverHelper.onError(observer, new ApiException(data.getThrowable() == null ? "" : data.getThrowable().getMessage(), data.getError(), String.valueOf(data.getHttpCode()), data.getUrl(), null));
                }
            }, project);
            return;
        }
        // The asynchronous branch repeats the empty check, the parsing and the error mapping step
        // for step, so any change to how the body is read has to be made in both callbacks.
        ContentApi.requestEpgInfo(true, new HttpCallBack<String>() {
            @Override
            public void onResponse(String rspStr) {
                if (StringUtils.isEmpty(rspStr)) {
                    ApiException e = new ApiException("", "-101", "200", "", null);
                    ObserverHelper.onError(observer, e);
                    return;
                }
                try {
                    EPGData data = JSON.parseObject(rspStr).getObject("data", EPGData.class);
                    List<EPGData> epgData = new ArrayList<>();
                    epgData.add(data);
                    EpgResult result = new EpgResult(epgData);
                    ObserverHelper.onComplete(observer, result);
                } catch (JSONException e2) {
                    ApiException e3 = new ApiException("", "-101", "200", "", null);
                    ObserverHelper.onError(observer, e3);
                }
            }

            @Override
            public void onFailure(com.norlelor.tvapi.api.ApiException data) {
                ObserverHelper.onError(observer, new ApiException(data.getThrowable() == null ? "" : data.getThrowable().getMessage(), data.getError(), String.valueOf(data.getHttpCode()), data.getUrl(), null));
            }
        }, project);
    }

    /**
     * Fetches an ad value as a String through the IAdApi from GetInterfaceTools. zone is passed
     * first, even though it is the last parameter here: fetchAztAd receives zone, channelId,
     * albumId, vId. The observer's error type is Exception, but no path in this method calls
     * onError.
     */
    public void requestAztAd(final Observer<String, Exception> observer, final String channelId, final String albumId, final String vId, final String zone, boolean isSync) {
        if (isSync) {
            // On the synchronous path, onSubscribe and onComplete both run on the calling thread
            // before the method returns, with the fetch in between.
            ObserverHelper.onSubscribe(observer, null);
            ObserverHelper.onComplete(observer, GetInterfaceTools.getIAdApi().fetchAztAd(zone, channelId, albumId, vId));
            return;
        }
        // Otherwise, the fetch is wrapped in a Job and enqueued on the JobManager singleton. The
        // parameters are final so the anonymous Job can capture them. onSubscribe is deferred into
        // doWork, so the observer hears nothing until the job starts.
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                ObserverHelper.onSubscribe(observer, null);
                String value = GetInterfaceTools.getIAdApi().fetchAztAd(zone, channelId, albumId, vId);
                // The fetched string goes to onComplete exactly as fetchAztAd returned it, with no
                // check for an empty value.
                ObserverHelper.onComplete(observer, value);
            }
        }));
    }
}
