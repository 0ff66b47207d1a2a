package com.norlelor.video.lib.share.utilsopr.rxjava;

import io.reactivex.disposables.Disposable;

/**
 * 支持取消请求的宿主接口
 */
public interface RequestHost {
    /**
     * 持有后台任务对象
     */
    void addDisposable(Disposable d);

    /**
     * 获取 host 标识
     */
    String getTag();
}
