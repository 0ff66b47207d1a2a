package com.norlelor.video.lib.share.data.viewinter;

/**
 * View基础类
 * 对于使用ViewModel来管理数据的View，需要实现该接口
 */
public interface BaseView {
}
