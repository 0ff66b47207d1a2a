package com.norlelor.corner;

/**
 * 功能类型
 */
public enum FuncsType {
    /**
     * Keys passed to FuncsProvider.get to fetch a feature setting.
     */
    isShowToppay, // 是否开启超前点播/超前付费
    isStarToppay,
    toppayCorner, // icon角标
    diamondCorner, // icon角标
}
