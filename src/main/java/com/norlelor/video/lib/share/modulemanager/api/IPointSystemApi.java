/*
 * Declares the "PointSystem" module for point tasks. Void SEND calls start sign-in, first-login,
 * list, watch-video and WeChat-bind tasks, reporting through PointTaskCallback where one is taken.
 * enablePoint and getPointTaskList read state. Point-reach listeners are registered and
 * unregistered as a pair typed on Long positions.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.tvapi.tv3.result.model.PointTask;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;

import java.util.List;

@ModuleApi(id = 0x36000000, name = "PointSystem")
public interface IPointSystemApi extends IMMApi {
    @Method(id = 1, type = MethodType.SEND)
    void initHintListener();

    @Method(id = 2, type = MethodType.GET)
    boolean enablePoint();

    /**
     * onSuccess carries the task id, two completion flags, the point type and the points added;
     * onFailed carries no detail, so callers learn nothing of the cause.
     */
    interface PointTaskCallback {
        void onSuccess(int taskID, boolean isTaskCompleted, boolean isFirstComplete, int pointType, int increasePoint);
        void onFailed();
    }

    @Method(id = 3, type = MethodType.SEND)
    void executeFirstLoginTask(PointTaskCallback callback, boolean isTicket);

    /**
     * The two executeSignTask overloads share a name, so their distinct method ids, 4 and 5, are
     * what set them apart in the annotations.
     */
    @Method(id = 4, type = MethodType.SEND)
    void executeSignTask(PointTaskCallback callback);

    /**
     * With no callback, the caller gets no success or failure signal from this call.
     */
    @Method(id = 5, type = MethodType.SEND)
    void executeSignTask();

    @Method(id = 6, type = MethodType.SEND)
    void executePointListTask(PointTaskCallback callback);

    @Method(id = 7, type = MethodType.GET)
    List<PointTask> getPointTaskList();

    @Method(id = 8, type = MethodType.SEND)
    void executeWatchVideoTask();

    @Method(id = 10, type = MethodType.SEND)
    void executeBindWeChatPointTask();

    /**
     * Registers and unregisters take the same listener type, parameterised on Long.
     */
    @Method(id = 11, type = MethodType.SEND)
    void registerPointReachListener(PositionChecker.OnCheckPointReachListener<Long> listener);

    @Method(id = 12, type = MethodType.SEND)
    void unregisterPointReachListener(PositionChecker.OnCheckPointReachListener<Long> listener);

    /**
     * Takes i plus a show interval and a maximum count, all as ints.
     */
    @Method(id = 13, type = MethodType.SEND)
    void showPointToast(int i, int showInterval, int maxCount);
}
