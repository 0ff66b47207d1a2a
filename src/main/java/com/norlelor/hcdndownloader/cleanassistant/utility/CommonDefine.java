package com.norlelor.hcdndownloader.cleanassistant.utility;

/**
 * 该类定义所有类的通用常量
 */
public class CommonDefine {
    // 函数调用log的前缀
    public static final String CLEAN_ASSISTANT_TAG = "[CleanAssistant]";
}
