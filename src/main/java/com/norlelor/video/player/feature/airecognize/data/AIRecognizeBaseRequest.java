/*
 * Lets requests be grouped into a tree and reports completion once a request and its zipped
 * sub-requests have all finished. zip attaches children and makes this request their parent. A
 * finish, whether this request's own through notifyFinish or a child's through
 * onSubRequestFinished, goes through processRequest, which records it in finishedRequests under
 * the instance lock. When the recorded count exceeds the number of sub-requests, onAllFinished
 * receives a snapshot list. The completion is then forwarded to the parent, so results bubble up
 * level by level.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AIRecognizeBaseRequest {

    private final String tag = "AIRecognizeController_BaseRequest@" + Integer.toHexString(hashCode());

    protected AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Flipped once by notifyFinish; after that retry does nothing.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Children added by zip, without duplicates; its size is the threshold that processRequest
     * compares against.
     */
    private List<AIRecognizeBaseRequest> subRequests = new ArrayList<>();
    /**
     * Distinct requests whose finish has been recorded, possibly including this one; guarded by
     * the instance lock.
     */
    private List<AIRecognizeBaseRequest> finishedRequests = new ArrayList<>();
    private AIRecognizeBaseRequest parentRequest;

    protected abstract void onStart();

    /**
     * 重试
     */
    protected abstract void onRetry();

    /**
     * 都完成时回调
     */
    protected abstract void onAllFinished(List<AIRecognizeBaseRequest> finishedRequests);

    /**
     * @return 请求类型
     */
    public abstract int getRequestType();

    /**
     * The flag is set before handing over to the subclass, so isStarted already returns true
     * inside onStart.
     */
    public void start() {
        this.started.set(true);
        this.onStart();
    }

    public boolean isStarted() {
        return this.started.get();
    }

    /**
     * 请求结束
     */
    protected void notifyFinish() {
        LogUtils.i(this.tag, "notify Request finish");
        if (this.started.get()) {
            // 调用顺序异常
            return;
        }
        // compareAndSet turns a second call into a no-op, so this request is recorded at most once
        // even if finish is reported from several threads.
        if (!this.finished.compareAndSet(false, true)) {
            // 已调用该函数
            return;
        }

        processRequest(this);
    }

    /**
     * 子请求结束
     */
    protected void onSubRequestFinished(AIRecognizeBaseRequest request) {
        if (this.started.get()) {
            // 调用顺序异常
            return;
        }

        processRequest(request);
    }

    /**
     * 重试
     */
    public void retry() {
        if (this.finished.get()) {
            // 已完成
            return;
        }
        onRetry();
    }

    /**
     * 将请求组合起来
     */
    public AIRecognizeBaseRequest zip(AIRecognizeBaseRequest... requests) {
        Object objs = requests;
        if (objs != null) {
            AIRecognizeBaseRequest[] temp = requests;
            // Each child gets this request as its parent, so its own completion is reported here;
            // a child zipped twice is listed once.
            for (AIRecognizeBaseRequest request : temp) {
                request.setParent(this);
                if (!this.subRequests.contains(request)) {
                    this.subRequests.add(request);
                }
            }
        }
        return this;
    }

    private void setParent(AIRecognizeBaseRequest request) {
        this.parentRequest = request;
    }

    private void processRequest(AIRecognizeBaseRequest finishedRequest) {
        // 请求结束
        ArrayList<AIRecognizeBaseRequest> reqList = null;
        synchronized (this) {
            if (!this.finishedRequests.contains(finishedRequest)) {
                this.finishedRequests.add(finishedRequest);
            }

            LogUtils.i(this.tag, "processRequest all FinishedRequests size:",
                    this.finishedRequests.size(), ",sub zip request size:", this.subRequests.size(),
                    ",current finished  request:", finishedRequest);
            // Example: with two sub-requests, the third distinct entry (both children plus this
            // request) makes the size 3 > 2 and completes the group.
            if (this.finishedRequests.size() > this.subRequests.size()) {
                // The snapshot is taken under the lock so that onAllFinished and the parent call
                // run outside it; the list handed on always includes this request.
                reqList = new ArrayList<>(this.finishedRequests);
                if (!reqList.contains(this)) {
                    reqList.add(this);
                }
            }
        }

        if (reqList != null) {
            onAllFinished(reqList);

            // The parent counts this request as one of its finished children, so a group completes
            // only after its nested groups have.
            AIRecognizeBaseRequest parent = this.parentRequest;
            if (parent != null) {
                parent.onSubRequestFinished(this);
            }
        }
    }
}
