/*
 * Lifecycle contract for view models: a LifecycleObserver that also gets one call per stage of a
 * view, from create through start, resume, pause, stop and destroy, plus state saving, with
 * onLifecycleChanged as the single entry that BaseViewModel routes to the stage methods.
 */
package com.norlelor.video.lib.share.data.viewinter;

import android.os.Bundle;

import com.norlelor.video.lib.share.data.lifecycle.LifecycleObserver;
import com.norlelor.video.lib.share.data.lifecycle.LifecycleOwner;

import java.io.Serializable;

/**
 * View Model的生命周期
 */
public interface IViewLifecycle extends LifecycleObserver, Serializable {
    void onCreate(Bundle bundle);
    void onDestroy();
    /**
     * 获取View回调时的生命周期通知
     * @param owner 生命周期
     * @param status 当前状态，如果关心状态的变化，需要对该字段进行判断
     * @param from 获取View生命周期回调时传递过来的参数
     */
    @Override
    void onLifecycleChanged(LifecycleOwner owner, int status, Object from);
    void onPause();
    void onResume();
    void onSaveInstanceState(Bundle bundle);
    void onStart();
    void onStop();
}
