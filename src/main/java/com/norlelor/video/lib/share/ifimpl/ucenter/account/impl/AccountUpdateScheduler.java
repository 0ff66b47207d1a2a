/*
 * Keeps the account auth cookie renewed through a self-rescheduling request loop on a dedicated
 * handler thread. All state changes happen in messages handled on that one thread, so the flags,
 * request id and retry count need no locking. scheduleUpdate posts a schedule message, which
 * starts a request. The request calls renewCookie with a callback that posts its outcome back,
 * tagged with the request id. Success, failure or timeout for the current id then queues the next
 * request, so once started the loop keeps running.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.result.ApiResultData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.concurrent.TimeUnit;

public class AccountUpdateScheduler{
    /**
     * The result messages carry a SparseArray keyed 0 = request id, 1 = result and 2 = exception;
     * MSG_SCHEDULE uses key 3 for the urgent flag and key 4 for the callback.
     */
    private static final int           MSG_SCHEDULE    = 1;
    private static final int           MSG_REQUEST     = 2;
    private static final int           MSG_SUCCESS     = 3;
    private static final int           MSG_EXCEPTION   = 4;
    private static final int           MSG_TIMEOUT     = 5;

    //失败时允许重试的最大次数
    private static final int           MAX_RETRY_TIMES = 3;
    //调度Id
    private long                       mRequestId      = 0;
    // 正在请求中
    private boolean                    mInRequesting   = false;
    //正在调度中
    private boolean                    mInScheduling   = false;
    /**
     * Incremented at each request start, so the first attempt makes it 0. Failures at counts 0, 1
     * and 2 are below MAX_RETRY_TIMES and retry after five minutes. The fourth failure sees 3,
     * resets the count to -1 and waits a day.
     */
    private int                        mRetryTimes     = -1;
    /**
     * The last non-null callback given to a request; it also receives the outcome of later
     * rescheduled requests, which pass null.
     */
    private IApiCallback<ApiResultData> mCallback;
    private final long                  mRetryDelayMillis;
    private final long                  mMaxRetryDelayMillis;
    private final long                  mSuccessDelayMillis;
    private final long                  mTimeoutMillis;
    /**
     * Holder idiom: the instance, and with it the handler thread, is created on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static AccountUpdateScheduler instance = new AccountUpdateScheduler();
    }

    public static AccountUpdateScheduler getInstance() {
        return InstanceHolder.instance;
    }


    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            LogUtils.d(mLogTag, "handleMessage", ", msg.what=", msg.what, ", mRequestId=",
                    mRequestId);
            switch (msg.what) {
            case MSG_SCHEDULE:
                handleSchedule(msg);
                break;
            case MSG_REQUEST:
                handleRequest(msg);
                break;
            case MSG_SUCCESS:
                handleSuccess(msg);
                break;
            case MSG_EXCEPTION:
                handleException(msg);
                break;
            case MSG_TIMEOUT:
                handleTimeout(msg);
                break;
            default:
                break;
            }
            // Returning true marks the message as consumed.
            return true;
        }

    };
    private final String mLogTag =
          LogRecordUtils.buildLogTag(AccountUpdateScheduler.this, "home/HomeTipInfoHelper");

    private final Handler mHandler;

    // 将结果连同请求Id一起投递回处理线程
    private class RequestCallback implements IApiCallback<ApiResultData> {

        /**
         * Id captured when the request was issued, so results that arrive after a newer request
         * has started can be recognised and ignored.
         */
        private final long mRequestId;

        private RequestCallback(final long requestId) {
            mRequestId = requestId;
        }

        @Override
        public void onSuccess(ApiResultData result) {
            // This runs on whatever thread renewCookie calls back on; posting the message moves
            // the state changes onto the handler thread.
            final Message message = mHandler.obtainMessage(MSG_SUCCESS);
            final SparseArray<Object> params = new SparseArray<>();
            params.put(0, mRequestId);
            params.put(1, result);
            message.obj = params;
            mHandler.sendMessage(message);
        }

        @Override
        public void onException(ApiException ex) {
            final Message message = mHandler.obtainMessage(MSG_EXCEPTION);
            final SparseArray<Object> params = new SparseArray<>();
            params.put(0, mRequestId);
            params.put(2, ex);
            message.obj = params;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Missing or mistyped entries leave the id at 0 and the exception null; ids start at 1 once a
     * request has run.
     */
    private void handleException(Message msg) {
        final SparseArray<Object> params = msg.obj instanceof SparseArray ? (SparseArray<Object>) msg.obj : null;
        long requestId = 0;
        ApiException exception = null;
        if (params != null) {
            final Object o0 = params.get(0);
            if (o0 instanceof Number) {
                requestId = ((Number) o0).longValue();
            }
            final Object o2 = params.get(2);
            if (o2 instanceof ApiException) {
                exception = (ApiException) o2;
            }
        }
        // Only the result for the newest request id acts.
        if (mRequestId == requestId) {
            if (mCallback != null) {
                mCallback.onException(exception);
            }
            mInRequesting = false;
            cancelTimeout();
            reSchedule(false);
        }
    }

    private void handleRequest(Message msg) {
        LogUtils.d(mLogTag,  "onRequest, mInRequesting=", mInRequesting);
        // Prevents overlapping renewals. A request message that arrives while one is in flight is
        // dropped; the result or the timeout that ends the current request queues the next one.
        if (mInRequesting) {
            return;
        }
        final IApiCallback<ApiResultData> callback = msg.obj instanceof IApiCallback ? (IApiCallback<ApiResultData>) msg.obj : null;
        mInRequesting = true;
        ++mRequestId;
        ++mRetryTimes;
        // Clears other queued requests so only one delayed chain exists, and drops results still
        // queued from earlier ids.
        mHandler.removeMessages(MSG_REQUEST);
        mHandler.removeMessages(MSG_SUCCESS);
        mHandler.removeMessages(MSG_EXCEPTION);
        // Armed before the call, so a callback that never arrives still ends the request after ten
        // minutes.
        startTimeout(mRequestId, mTimeoutMillis);
        if (callback != null) {
            mCallback = callback;
        }
        LogUtils.d(mLogTag,   "start renew authcookie.");
        GetInterfaceTools.getIGalaAccountManager().renewCookie(new RequestCallback(mRequestId));
    }

    private void handleSchedule(final Message msg) {
        LogUtils.d(mLogTag, "onSchedule, mInScheduling=",
                mInScheduling);
        final SparseArray<Object> params = msg.obj instanceof SparseArray ? (SparseArray<Object>) msg.obj : null;
        boolean urgent = false;
        IApiCallback<ApiResultData> callback = null;
        if (params != null) {
            final Object o3 = params.get(3);
            if (o3 instanceof Boolean) {
                urgent = ((Boolean) o3).booleanValue();
            }
            final Object o4 = params.get(4);
            if (o4 instanceof IApiCallback) {
                callback = (IApiCallback<ApiResultData>) o4;
            }
        }
        // An urgent schedule restarts the loop even while it runs. Non-urgent ones are dropped
        // once scheduling has begun, and nothing in this class clears mInScheduling.
        if (!urgent && mInScheduling) {
            return;
        }
        mInScheduling = true;
        // Zero delay: the request runs as soon as the handler thread reaches it, carrying the
        // callback to install.
        scheduleRequest(0, callback);
    }

    private void handleSuccess(Message msg) {
        final SparseArray<Object> params = msg.obj instanceof SparseArray ? (SparseArray<Object>) msg.obj : null;
        long requestId = 0;
        ApiResultData result = null;
        if (params != null) {
            final Object o0 = params.get(0);
            if (o0 instanceof Number) {
                requestId = ((Number) o0).longValue();
            }
            final Object o2 = params.get(1);
            if (o2 instanceof ApiResultData) {
                result = (ApiResultData) o2;
            }
        }
        if (mRequestId == requestId) {
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
            mInRequesting = false;
            cancelTimeout();
            reSchedule(true);
        }
    }

    private void handleTimeout(Message msg) {
        // The timeout stores the id as a boxed Long; any other type maps to 0.
        final long requestId = msg.obj instanceof Number ? ((Number) msg.obj).longValue() : 0;
        if (mRequestId == requestId) {
            // No callback is told about a timeout; it counts as a failure for the retry logic.
            mInRequesting = false;
            reSchedule(false);
        }
    }

    /**
     * Chooses the next delay: a day after success, five minutes while retries remain, otherwise a
     * day with the count reset.
     */
    private void reSchedule(boolean success) {
        LogUtils.d(mLogTag, "reSchedule, success=", success, ", mRetryTimes=",
                mRetryTimes);
        if (success) {
            mRetryTimes = -1;
            scheduleRequest(mSuccessDelayMillis, null);
        } else if (mRetryTimes < MAX_RETRY_TIMES) {
            scheduleRequest(mRetryDelayMillis, null);
        } else {
            mRetryTimes = -1;
            scheduleRequest(mMaxRetryDelayMillis, null);
        }
    }

    private void scheduleRequest(final long delayMillis, final IApiCallback<ApiResultData> callback) {
        final Message msg = mHandler.obtainMessage(MSG_REQUEST);
        msg.obj = callback;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    private void scheduleMessageDelayed(final boolean urgent,
                                        final long delayMillis,
                                        final IApiCallback<ApiResultData> callback) {
        final Message msg = mHandler.obtainMessage(MSG_SCHEDULE);
        final SparseArray<Object> params = new SparseArray<>();
        params.put(3, urgent);
        params.put(4, callback);
        msg.obj = params;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    private void startTimeout(long requestId, long delayMillis) {
        // Keeps at most one timeout pending, replacing any earlier one.
        cancelTimeout();
        Message msg = mHandler.obtainMessage(MSG_TIMEOUT);
        msg.obj = requestId;
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    private void cancelTimeout() {
        mHandler.removeMessages(MSG_TIMEOUT);
    }

    /**
     * Because it is not urgent, only the first call starts the loop and installs its callback.
     */
    public void scheduleUpdate(final long delayMillis, final IApiCallback<ApiResultData> callback) {
        scheduleMessageDelayed(false, delayMillis, callback);
    }

    private AccountUpdateScheduler() {
        HandlerThread ht =  new HandlerThread("account_update_service");
        ht.start();
        mHandler = new Handler(ht.getLooper(), mHandlerCallback);

          // 请求失败后 五分钟重试
        mRetryDelayMillis = TimeUnit.MINUTES.toMillis(5);
        // 重试次数用尽后 一天后再试
        mMaxRetryDelayMillis = TimeUnit.DAYS.toMillis(1);
        mSuccessDelayMillis = TimeUnit.DAYS.toMillis(1);
        // 十分钟请求超时
        mTimeoutMillis = TimeUnit.MINUTES.toMillis(10);
    }

}
