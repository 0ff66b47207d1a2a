/*
 * Declares the callback API, under a fixed module id, that reports playback events and changes to
 * playback properties. Every method except extendMethod is marked SEND and returns nothing.
 * extendMethod is marked GET and passes one string in and returns one string, which carries calls
 * that have no method of their own.
 */
package com.norlelor.video.lib.share.push.multiscreen.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x3A000000, name = "TvCallback")
@Keep
public interface ITVCallback extends IMMApi {
    public static final MethodType SEND = MethodType.SEND;

    @Method(id = 0, type = MethodType.SEND)
    void setMediaPlay(int state, String info, String title, String extra);

    @Method(id = 1, type = MethodType.SEND)
    void setMediaPause(int state);

    @Method(id = 2, type = MethodType.SEND)
    void setMediaStop(String info);

    @Method(id = 3, type = MethodType.SEND)
    void setMediaFinish(String info);

    @Method(id = 4, type = MethodType.SEND)
    void changeDolby(int state, boolean enabled);

    @Method(id = 5, type = MethodType.SEND)
    void changeDuration(int state, int duration);

    @Method(id = 6, type = MethodType.SEND)
    void changeRate(int state, float rate);

    @Method(id = 7, type = MethodType.SEND)
    void changeRes(int state, int res);

    /**
     * Sends the whole resolution list as an int array, while changeRes sends a single int value.
     */
    @Method(id = 8, type = MethodType.SEND)
    void changeResList(int state, int[] resList);

    @Method(id = 9, type = MethodType.SEND)
    void changePurchase(int state, boolean purchase, String info, String detail, String extra);

    /**
     * Sends only the position, without the state argument that the media and change callbacks
     * above take.
     */
    @Method(id = 10, type = MethodType.SEND)
    void changePosition(int position);

    @Method(id = 11, type = MethodType.SEND)
    void onSeekFinish();

    @Method(id = 12, type = MethodType.SEND)
    void setDeviceName(String name);

    /**
     * stop takes no arguments, while setMediaStop passes an info string.
     */
    @Method(id = 13, type = MethodType.SEND)
    void stop();

    /**
     * 使用该方法进行多进程方法调用，返回String类型数据
     *
     * @param senData 传递字符串数据
     * @return 返回字符串数据
     */
    @Method(id = 14, type = MethodType.GET)
    String extendMethod(String senData);

    /**
     * 切换视图列表
     *
     * @param viewName  View 名称
     * @param entry     参数
     * @param viewIndex View 序号
     */
    @Method(id = 15, type = MethodType.SEND)
    void changeViewList(String viewName, String entry, int viewIndex);
}
