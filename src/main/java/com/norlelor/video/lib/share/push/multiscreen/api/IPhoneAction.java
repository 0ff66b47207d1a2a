package com.norlelor.video.lib.share.push.multiscreen.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

import java.util.List;
import java.util.Map;

/**
 * Method ids are the wire contract. Id 11 is unused, so do not renumber existing ids.
 */
@ModuleApi(id = 0x39c00000, name = "PhoneAction")
@Keep
public interface IPhoneAction {
    /**
     * Alias of MethodType.SEND, exposed on the interface.
     */
    public static final MethodType SEND = MethodType.SEND;

    /**
     * 当有推送播放时，调用该方法设置推送视频信息
     *
     * @param videoInfo 设置的视频信息
     */
    @Method(id = 0, type = MethodType.SEND)
    void onPushVideoEvent(BasePushVideo videoInfo);

    /**
     * 通知播放器退出，该方法返回的boolean值表示当前播放器是否成功退出
     *
     * @return 返回true,播放器已经退出, 否则仍在前台
     */
    @Method(id = 1, type = MethodType.GET)
    boolean onStopPush();

    /**
     * 切换按键点事件，该方法返回的boolean值表示当前按键是否被处理
     *
     * @param keyEvent 当前发生的按键事件
     * @return 返回true, 按键被处理，否则未被处理
     */
    @Method(id = 2, type = MethodType.GET)
    boolean onKeyChanged(final int keyEvent);

    /**
     * 通知播放器seek，该方法返回的boolean值表示当前seek事件是否被处理
     *
     * @param val seek长度
     * @return 返回true, seek事件被处理，否则未被处理
     */
    @Method(id = 3, type = MethodType.GET)
    boolean onSeekChanged(long val);


    /**
     * 通知播放器切换码率,该方法返回的boolean值表示当前码率切换事件是否被处理
     *
     * @param resolution 码率
     * @return 返回true, 码率切换事件被处理，否则未被处理
     */
    @Method(id = 4, type = MethodType.GET)
    boolean onResolutionChanged(String resolution);


    /**
     * 获取当前播放位置
     *
     * @return 返回当前播放器位置
     */
    @Method(id = 5, type = MethodType.GET)
    long getPlayPosition();

    /**
     * 获取当前播放总时长
     *
     * @return 返回当前播放总时长
     */
    @Method(id = 6, type = MethodType.GET)
    int onGetDuration();

    /**
     * 当推送播放列表时，调用此方法
     *
     * @param videoInfo 播放列表
     */
    @Method(id = 7, type = MethodType.SEND)
    void onPushPlayList(List<Object> videoInfo);

    /**
     * 暂停播放时调用该方法
     */
    @Method(id = 8, type =  MethodType.SEND)
    void onPause();

    /**
     * 将播放器恢复到前台
     */
    @Method(id = 9, type =  MethodType.SEND)
    void onResume();

    /**
     * 处理未被处理的按键消息
     *
     * @param keyKind 待处理按键事件
     */
    @Method(id = 10, type = MethodType.SEND)
    void onKeyEvent(Object keyKind);

    /**
     * @param keyKind
     */
    @Method(id = 12, type = MethodType.SEND)
    void onSeekEvent(Object keyKind);

    /**
     * @param keyKind
     */
    @Method(id = 13, type = MethodType.SEND)
    void onNotifyEvent(Object keyKind, String msg);

    /**
     * 发送pingback数据
     *
     * @param params pingback请求参数
     */
    @Method(id = 14, type = MethodType.SEND)
    void sendPingback(Map<String, String> params);

    /**
     * 该方法返回String类型数据给调用方
     *
     * @param senData 传递数据
     * @return 返回处理数据String类型
     */
    @Method(id = 15, type = MethodType.GET)
    String extendMethod(String senData);


    /**
     * 切换视图
     *
     * @param method 切换的方法
     * @return Boolean值，
     */
    @Method(id = 16, type = MethodType.GET)
    boolean changeView(String method);
}
