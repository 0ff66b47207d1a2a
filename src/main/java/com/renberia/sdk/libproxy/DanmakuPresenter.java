/*
 * Control surface for a danmaku layer driven by a video player: clients pass positions in
 * milliseconds, add danmaku, and change visibility, playback state and display settings. Positions
 * are boxed so that null can be passed; DanmakuPresenterImpl treats a null position in show and
 * start as a call without any position.
 */
package com.renberia.sdk.libproxy;

import com.renberia.sdk.displayconfig.DanmakuSettings;
import com.renberia.sdk.displayconfig.TextStyleProvider;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;

public interface DanmakuPresenter {

    /**
     * 进度更新
     */
    void updatePosition(Long positionMs);


    /**
     * 添加一条弹幕
     */

    void addDanmaku(BaseDanmaku danmaku);


    /**
     * 添加多条弹幕
     */
    void addDanmakus(DanmakuList danmakus);

    /**
     * 显示弹幕
     */
    void show(Long positionMs);

    /**
     * 种类屏蔽
     */
    void setBlockTypes(int... types);

    /**
     * 清空显示的弹幕
     */
    void clear();

    /**
     * 显示或隐藏
     */
    void setVisible(boolean visible);

    /**
     * 设置文字样式策略
     */
    void setStyleProvider(TextStyleProvider provider);

    /**
     * 是否可用
     */
    boolean isEnabled();

    void start(Long positionMs);

    void resume(Long positionMs);

    void hide();

    /**
     * Applies only the settings whose bits are set in the settings object's type mask.
     */
    void onSettingChanged(DanmakuSettings settings);

    boolean isPaused();

    boolean isShowing();

    void setTransparency(int progress);

    /**
     * The player's rate in percent, 100 being normal speed.
     */
    void setPlayRate(int rate);

    void pause();

    void release();

    void seekTo(Long positionMs);

    void setTouchFlag(boolean flag);

}
