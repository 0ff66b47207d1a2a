package com.norlelor.video.lib.share.ifimpl.dynamic;

// 统一接口
interface ICallback {
    /**
     * 需要在加载时，执行默认占位图，在主线程中执行
     */
    void setDefaultUIPreRequest();
}
