package com.norlelor.uikit.page;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运行时可见的数据标记注解。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Data {
}
