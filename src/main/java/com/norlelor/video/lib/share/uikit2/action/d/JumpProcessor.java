package com.norlelor.video.lib.share.uikit2.action.d;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * <p> 跳转处理器
 */
public interface JumpProcessor {
    /**
     * 跳转逻辑
     *
     * @param source    如果为uikit2,则返回Item对象
     */
    void process(Context context, Postcard postcard, Object source, boolean isLoast);

    /**
     * @description 获取跳转路径
     */
    String getRoutePath();
}
