package com.norlelor.hcdndownloader.cleanassistant.scanner;

import android.content.Context;

import com.norlelor.hcdndownloader.cleanassistant.cachedefine.CacheInfo;

import java.util.ArrayList;

/**
 * 该接口定义扫描任务操作方法，以及实现该方法的类的通用接口
 */
public interface TaskRunnableScanMethods {
    /**
     * 获取应用的Context对象
     * @return                应用的Context上下文
     */
    Context getContext();

    /**
     * 获取当前扫描到的缓存数据
     * @return                缓存的ArrayList
     */
    ArrayList<CacheInfo> getCurrentCacheInfo();

    /**
     * 获取packageName对应的缓存信息
     * @param packageName    包名
     * @return               缓存信息对象指针
     */
    CacheInfo getCacheInfo(String packageName);

    /**
     * 检查是否非空
     * @return true, 空； false，非空
     */
    boolean HasNoCacheInfo();

    /**
     * 添加CacheInfo对象
     * @param cacheInfo 缓存信息对象
     */
    void addCacheInfo(CacheInfo cacheInfo);

    /**
     * 记录扫描线程
     * @param thread    线程指针
     */
    void setScanThread(Thread thread);

    /**
     * 记录扫描耗时
     * @param time_cost 耗时
     */
    void setScanTimeCost(long time_cost);

    /**
     * 处理当前扫描状态
     * @param state  扫描状态枚举常量
     * @param obj    扫描状态相关的对象，如异常情况下为该线程的task
     */
    void handleScanState(int state, Object obj);
}
